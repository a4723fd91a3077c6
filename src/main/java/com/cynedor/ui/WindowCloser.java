package com.cynedor.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** Closes a FormDialog when its window is closed. */
class WindowCloser extends WindowAdapter {
	final FormDialog owner;

	WindowCloser(FormDialog owner) {
		this.owner = owner;
	}

	@Override
	public void windowClosing(WindowEvent e) {
		owner.close();
	}
}
