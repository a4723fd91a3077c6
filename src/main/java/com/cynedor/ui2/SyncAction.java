package com.cynedor.ui2;

import com.cynedor.util.CancelableTask;

/**
 * Waits for the search that refreshes the catalog after a wizard changed the collection, then
 * gives the window back to the user.
 */
class SyncAction extends CancelableTask {

	final AppContext owner;

	SyncAction(AppContext owner) {
		this.owner = owner;
	}

	@Override
	public Object compute() {
		CancelableTask task = owner.getTask();
		if (task != null) {
			try {
				task.waitForFinish();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		return null;
	}

	@Override
	public void onStart() {
		owner.setBusy(false);
		owner.updateActions();
	}
}
