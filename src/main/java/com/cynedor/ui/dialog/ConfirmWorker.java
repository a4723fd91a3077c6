/*
 * Builds a settings dialog in compute, which must run before onStart because onStart uses that
 * field; onStart shows it with the app-wide dialog-open flag set and reloads database lists only
 * when it was confirmed.
 */
package com.cynedor.ui.dialog;

import com.cynedor.ui2.AppContext;
import com.cynedor.ui2.SettingsDialog;

class ConfirmWorker extends com.cynedor.util.CancelableTask {
	final MainFrame owner;

	ConfirmWorker(MainFrame owner) {
		this.owner = owner;
	}
	private SettingsDialog dialog;
	@Override
	public Object compute() {
		dialog = new SettingsDialog(owner,owner.getCurrentEditor());
		dialog.setActive(false);
		return null;
	}

	@Override
	public void onStart() {
		owner.setBusy(false);
		AppContext.setDialogOpen(true);
		dialog.setVisible(true);
		AppContext.setDialogOpen(false);
		if (dialog.isConfirmed()) {
			AppContext.getDatabase( ).reloadLists( );
		}
		dialog.dispose( );
	}

}
