/*
 * Sleeps a quarter second in compute, and asks the date range dialog for its initial focus in
 * onStart.
 */
package com.cynedor.ui2;

import com.cynedor.util.CancelableTask;

class DelayedRefreshTask2 extends CancelableTask {
	final DateRangeDialog target;

	DelayedRefreshTask2(DateRangeDialog target) {
		this.target = target;
	}

	@Override
	public Object compute() {
		try {
			Thread.sleep(250L);
		} catch (InterruptedException ignored) {
		}
		return null;
	}

	@Override
	public void onStart() {
		target.requestInitialFocus();
	}
}
