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
 * Lists the titles of the items of a lookup list; the chosen one is selected in the list.
 */
class ItemListDialog extends BaseDialog implements ActionListener {

	final ItemListWindow owner;
	private final JList<String> titles;

	ItemListDialog(ItemListWindow owner) {
		super(owner, true);
		this.owner = owner;
		MediaTableModel model = (MediaTableModel) owner.table.getModel();
		Vector<String> names = new Vector<String>();
		for (int row = 0; row < model.getRowCount(); row++) {
			MediaObject item = model.getItem(row);
			names.addElement(item == null ? "" : item.getTitle());
		}
		titles = new JList<String>(names);
		titles.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		getContentPane().add(new JScrollPane(titles), BorderLayout.CENTER);
		okButton.addActionListener(this);
		cancelButton.addActionListener(this);
		pack();
		setLocationRelativeTo(owner);
	}

	public void showDialog() {
		setVisible(true);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		setVisible(false);
		int row = titles.getSelectedIndex();
		if (e.getSource() == okButton && row != -1) {
			owner.table.setRowSelectionInterval(row, row);
			owner.table.scrollToRow(row, true);
		}
		dispose();
	}
}
