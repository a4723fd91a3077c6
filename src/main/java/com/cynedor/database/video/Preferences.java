package com.cynedor.database.video;

import com.cynedor.util.CancelableTask;

/**
 * The report task of the template-report window: the selected template is written out for the
 * videos of the catalog, then shown in the window (the data: whether its lines wrap).
 */
class Preferences extends CancelableTask {
	final ScraperMenuAction frame;

	Preferences(ScraperMenuAction frame) {
		this.frame = frame;
	}

	@Override
	public Object compute() {
		return frame.buildReport();
	}

	@Override
	public void onStart() {
		frame.showReport((String) getResult(), Boolean.TRUE.equals(getData()));
	}
}
