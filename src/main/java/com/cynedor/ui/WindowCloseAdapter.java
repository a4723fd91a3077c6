package com.cynedor.ui;

import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** Implements WindowAdapter windowClosing: a MainFrame closes through closeWindow, another window is disposed. */
public class WindowCloseAdapter extends WindowAdapter {
	final Window owner;
	public WindowCloseAdapter(Window owner) {
		super();
		this.owner = owner;
	}
	
	@Override
	public void windowClosing(WindowEvent e) {
		if (owner instanceof MainFrame)
			((MainFrame) owner).closeWindow();
		else
			owner.dispose();
	}
}
