/*
 * Restores a MainFrame's normal cursor when an action fires, by calling setWaitCursor(false) on
 * the frame given at construction.
 */
package com.cynedor.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Implements ActionListener for setWaitCursor. */
class WaitCursorResetListener implements ActionListener {
	final MainFrame owner;
	/** Not publicly instantiable. */
	WaitCursorResetListener(MainFrame owner) {
		super();
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent e) {
		owner.setWaitCursor(false);
	}
}
