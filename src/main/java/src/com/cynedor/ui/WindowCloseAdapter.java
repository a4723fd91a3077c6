package com.cynedor.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** Implements WindowAdapter windowClosing by calling MainFrame. */
class WindowCloseAdapter extends WindowAdapter {
	final MainFrame owner;
	/** Not publicly instantiable. */
	WindowCloseAdapter(MainFrame owner) {
		super();
		this.owner = owner;
	}
	
	@Override
	public void windowClosing(WindowEvent e) {
		owner.closeWindow();
	}
}
