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
 * Chooses the source of the lookup of the selected rows of a lookup list and starts it.
 */
class LookupDialog extends BaseDialog implements ActionListener {

	final ItemListWindow owner;
	private final JList<String> sources;

	LookupDialog(ItemListWindow owner) {
		super(owner, true);
		this.owner = owner;
		Vector<String> names = new Vector<String>();
		owner.valueList.reload();
		owner.valueList.rewind();
		while (owner.valueList.hasNext())
			names.addElement(owner.valueList.current());
		sources = new JList<String>(names);
		sources.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		getContentPane().add(new JScrollPane(sources), BorderLayout.CENTER);
		okButton.addActionListener(this);
		cancelButton.addActionListener(this);
		pack();
		setLocationRelativeTo(owner);
	}

	/** Shows the dialog; OK looks the rows up from the chosen source, or from their own. */
	public void showDialog() {
		setVisible(true);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		setVisible(false);
		if (e.getSource() == okButton)
			owner.assignSource(sources.getSelectedValue());
		dispose();
	}
}
