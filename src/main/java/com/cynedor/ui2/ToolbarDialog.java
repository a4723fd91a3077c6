package com.cynedor.ui2;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

/**
 * Shows a tool bar in a window of its own; closing the window puts the tool bar back.
 */
class ToolbarDialog extends JDialog {

	final Toolbar owner;
	private final Container home;

	ToolbarDialog(Toolbar owner) {
		super(SwingUtilities.getWindowAncestor(owner));
		this.owner = owner;
		this.home = owner.getParent();
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				close();
			}
		});
	}

	/** Moves the tool bar into the window and shows it. */
	public void open() {
		if (home != null)
			home.remove(owner);
		getContentPane().add(owner, BorderLayout.CENTER);
		pack();
		setLocationRelativeTo(getOwner());
		setVisible(true);
	}

	private void close() {
		getContentPane().remove(owner);
		if (home != null) {
			home.add(owner);
			home.validate();
			home.repaint();
		}
		dispose();
	}
}
