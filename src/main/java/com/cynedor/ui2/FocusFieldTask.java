package com.cynedor.ui2;

import com.cynedor.util.CancelableTask;

/**
 * Requests focus for the path field after a short delay.
 */
class FocusFieldTask extends CancelableTask {
	final ProgressDialog target;

	FocusFieldTask(ProgressDialog target) {
		this.target = target;
	}

	@Override
	public Object compute() {
		try {
			Thread.sleep(500L);
		} catch (InterruptedException ignored) {
		}
		return null;
	}

	@Override
	public void onStart() {
		target.itemList.requestFocus();
	}
}
