package com.cynedor.ui2;

import javax.swing.SwingUtilities;

/**
 * Moves the focus to the first field of a loan dialog once the dialog is shown.
 */
class FocusHelper implements Runnable {

	final EntryEditDialog owner;

	FocusHelper(EntryEditDialog owner) {
		this.owner = owner;
	}

	/** Runs once the events that show the dialog are done. */
	public void schedule() {
		SwingUtilities.invokeLater(this);
	}

	@Override
	public void run() {
		owner.focusFirstField();
	}
}
