package com.cynedor.album;

import com.cynedor.util.CancelableTask;
import com.cynedor.util.LogConfig;

/**
 * Once the settings dialog applied its changes: waits for the search that shows the catalog
 * afresh, then gives the window back to the user.
 */
class SettingsApplyTask extends CancelableTask {

	final SettingsDialogTask owner;

	SettingsApplyTask(SettingsDialogTask owner) {
		this.owner = owner;
	}

	@Override
	public Object compute() {
		CancelableTask search = owner.owner.getTask();
		if (search != null) {
			try {
				search.waitForFinish();
			} catch (InterruptedException e) {
				LogConfig.debugLogger.debug(e, e);
			}
		}
		return null;
	}

	@Override
	public void onStart() {
		owner.owner.updateActions();
		owner.owner.setBusy(false);
	}
}
