package com.cynedor.ui2;

import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import com.cynedor.ui.SortedTableModel;

/**
 * The contacts of an entry table in the order of its sort columns.
 */
public class ItemTableModel extends SortedTableModel {

	/** The rows of the entry table that were edited and not yet saved. */
	private final Set<Integer> dirty = new HashSet<Integer>();

	public ItemTableModel(EntryTableModel entries) {
		super(entries);
		entries.addTableModelListener(new TableModelListener() {
			@Override
			public void tableChanged(TableModelEvent e) {
				// new rows: the row map and the marks start over; an edited cell keeps them
				if (e.getType() != TableModelEvent.UPDATE || e.getFirstRow() == TableModelEvent.HEADER_ROW
						|| e.getLastRow() == Integer.MAX_VALUE) {
					dirty.clear();
					buildRowMap();
				}
				fireTableChanged(new TableModelEvent(ItemTableModel.this));
			}
		});
	}

	private EntryTableModel getEntryModel() {
		return (EntryTableModel) source;
	}

	/** Sets the contacts. */
	public void setItems(Vector entries) {
		getEntryModel().setEntries(entries);
	}

	/** The contacts. */
	public Vector getItems() {
		return getEntryModel().getEntries();
	}

	/** The contact shown in the row. */
	public Contributor getItem(int row) {
		return getEntryModel().getEntry(toSourceRow(row));
	}

	/** The row that shows the contact with the id, or -1. */
	public int indexOf(long id) {
		Vector entries = getItems();
		if (entries == null)
			return -1;
		for (int i = 0; i < entries.size(); i++)
			if (((Contributor) entries.elementAt(i)).getId() == id)
				return toViewRow(i);
		return -1;
	}

	/** The key of the column. */
	public String getColumnKey(int column) {
		return getEntryModel().getHeaderText(column);
	}

	/** Edits mark the row. */
	@Override
	public void setValueAt(Object value, int row, int column) {
		super.setValueAt(value, row, column);
		dirty.add(Integer.valueOf(toSourceRow(row)));
	}

	/** Whether the row was edited and not yet saved. */
	public boolean isDirty(int row) {
		return dirty.contains(Integer.valueOf(toSourceRow(row)));
	}

	public void setDirty(int row, boolean changed) {
		Integer index = Integer.valueOf(toSourceRow(row));
		if (changed)
			dirty.add(index);
		else
			dirty.remove(index);
	}
}
