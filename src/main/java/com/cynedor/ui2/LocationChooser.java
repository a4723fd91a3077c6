/*
 * Modal dialog that lists the Item entries of the record store of the active database and lets the
 * user pick one. The caller can preselect an entry with selectId or selectName before showing the
 * dialog. OK, Cancel and a double click all close it through actionPerformed, which records
 * whether a choice was made. getSelection then loads the full Contributor for the chosen entry's
 * id.
 */
package com.cynedor.ui2;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

import com.cynedor.combo.Item;
import com.cynedor.ui.BaseDialog;

/**
 * Chooses a contact of the store of the contacts (the borrowers and their locations).
 */
public class LocationChooser extends BaseDialog implements ActionListener {

	private final DefaultListModel<Item> items = new DefaultListModel<Item>();
	private final JList<Item> list = new JList<Item>(items);
	private boolean accepted;

	public LocationChooser(AppContext owner) {
		super(owner, true);
		Database store = AppContext.getActiveDatabase();
		// With no active database the list stays empty.
		if (store != null) {
			DefaultComboBoxModel model = store.getRecordStore().createModel();
			// Only elements that are Item instances are copied; any other entries of the combo
			// model are skipped.
			for (int i = 0; i < model.getSize(); i++)
				if (model.getElementAt(i) instanceof Item)
					items.addElement((Item) model.getElementAt(i));
		}
		list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		list.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				// A double click on a selected row clicks OK, so it follows the same path through
				// actionPerformed as the button.
				if (e.getClickCount() == 2 && list.getSelectedIndex() != -1)
					okButton.doClick();
			}
		});
		getContentPane().add(new JScrollPane(list), BorderLayout.CENTER);
		okButton.addActionListener(this);
		cancelButton.addActionListener(this);
		pack();
		setLocationRelativeTo(owner);
	}

	/** Selects the contact with the id. */
	public void selectId(long id) {
		for (int i = 0; i < items.size(); i++)
			if (items.elementAt(i).getId() == id) {
				list.setSelectedIndex(i);
				list.ensureIndexIsVisible(i);
				return;
			}
	}

	/** Selects the first contact whose name starts with the text. */
	public void selectName(String name) {
		if (name == null)
			return;
		for (int i = 0; i < items.size(); i++)
			if (items.elementAt(i).getName().toLowerCase().startsWith(name.trim().toLowerCase())) {
				list.setSelectedIndex(i);
				list.ensureIndexIsVisible(i);
				return;
			}
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The result counts as accepted only when OK closed the dialog with a row selected.
		// Cancel, or OK with no selection, leaves it false.
		accepted = e.getSource() == okButton && list.getSelectedIndex() != -1;
		setVisible(false);
	}

	/** Whether the user chose a contact. */
	public boolean isAccepted() {
		return accepted;
	}

	/** The chosen contact, or null. */
	public Contributor getSelection() {
		Item item = list.getSelectedValue();
		// The contact is read again from the active database by the item's id. With no selection
		// the result is null.
		return item == null ? null : Contributor.loadById(AppContext.getActiveDatabase(), item.getId());
	}
}
