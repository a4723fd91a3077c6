/*
 * Creates an options dialog for the current editor in compute, marked loaded and changed; onStart
 * clears the frame's busy state, shows the dialog and then disposes it.
 */
package com.cynedor.ui.dialog;

import com.cynedor.ui2.OptionsDialog;

class ProgressWorker extends com.cynedor.util.CancelableTask {
	final MainFrame owner;

	ProgressWorker(MainFrame owner) {
		this.owner = owner;
	}

	private OptionsDialog dialog;

	@Override
	public Object compute() {
		dialog = new OptionsDialog(owner,owner.getCurrentEditor());
		dialog.setLoaded(true);
		dialog.setChanged(true);
		return null;
	}

	@Override
	public void onStart() {
		owner.setBusy(false);
		dialog.setVisible(true);
		dialog.dispose( );
	}

}
