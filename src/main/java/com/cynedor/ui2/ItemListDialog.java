package com.cynedor.ui2;

import java.util.Vector;

/**
 * Lists the titles of the items of a lookup list; the chosen one is selected in the list.
 */
class ItemListDialog extends ChoiceListDialog {

	ItemListDialog(ItemListWindow owner) {
		super(owner, titlesOf(owner));
	}

	private static Vector<String> titlesOf(ItemListWindow owner) {
		MediaTableModel model = (MediaTableModel) owner.table.getModel();
		Vector<String> names = new Vector<String>();
		for (int row = 0; row < model.getRowCount(); row++) {
			MediaObject item = model.getItem(row);
			names.addElement(item == null ? "" : item.getTitle());
		}
		return names;
	}

	@Override
	protected void choose() {
		int row = choices.getSelectedIndex();
		if (row != -1) {
			owner.table.setRowSelectionInterval(row, row);
			owner.table.scrollToRow(row, true);
		}
	}
}
