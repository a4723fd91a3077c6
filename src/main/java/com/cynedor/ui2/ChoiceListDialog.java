package com.cynedor.ui2;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

import com.cynedor.ui.BaseDialog;

/**
 * A dialog of a lookup list that lists names for a single choice; OK hands the choice to the subclass.
 */
abstract class ChoiceListDialog extends BaseDialog implements ActionListener {

	final ItemListWindow owner;
	protected final JList<String> choices;

	ChoiceListDialog(ItemListWindow owner, Vector<String> names) {
		super(owner, true);
		this.owner = owner;
		choices = new JList<String>(names);
		choices.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		getContentPane().add(new JScrollPane(choices), BorderLayout.CENTER);
		okButton.addActionListener(this);
		cancelButton.addActionListener(this);
		pack();
		setLocationRelativeTo(owner);
	}

	public void showDialog() {
		setVisible(true);
	}

	/** Takes the choice of the list (OK). */
	protected abstract void choose();

	@Override
	public void actionPerformed(ActionEvent e) {
		setVisible(false);
		if (e.getSource() == okButton)
			choose();
		dispose();
	}
}
