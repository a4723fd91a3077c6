package com.cynedor.ui2;

import com.cynedor.util.CancelableTask;

/**
 * Prepares the data of an export panel in the background and updates the panel when done.
 */
class PanelTask extends CancelableTask {

	final ImageExportPanel owner;

	PanelTask(ImageExportPanel owner) {
		this.owner = owner;
	}

	@Override
	public Object compute() {
		owner.prepare();
		return null;
	}

	@Override
	public void onStart() {
		owner.update();
	}
}
