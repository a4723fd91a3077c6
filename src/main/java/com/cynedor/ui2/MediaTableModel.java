package com.cynedor.ui2;

import java.util.Comparator;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import com.cynedor.ui.SortedTableModel;

/**
 * The items of a field set in the order of its sort columns.
 */
public class MediaTableModel extends SortedTableModel {

	/** The rows of the field set that were edited and not yet saved. */
	private final Set<Integer> modified = new HashSet<Integer>();

	public MediaTableModel(ColumnModel columns) {
		super(columns);
		columns.addTableModelListener(new TableModelListener() {
			@Override
			public void tableChanged(TableModelEvent e) {
				// new rows: the row map and the marks start over; an edited cell keeps them
				if (e.getType() != TableModelEvent.UPDATE || e.getFirstRow() == TableModelEvent.HEADER_ROW
						|| e.getLastRow() == Integer.MAX_VALUE) {
					modified.clear();
					buildRowMap();
				}
				fireTableChanged(new TableModelEvent(MediaTableModel.this));
			}
		});
	}

	/** The field set that holds the items. */
	public ColumnModel getColumnModel() {
		return (ColumnModel) source;
	}

	/** The settings key of the column. */
	public String getColumnKey(int column) {
		return getColumnModel().getColumnLabelKey(column);
	}

	/** The sort columns (ColumnSpec) of the last sort. */
	public Vector getSortColumns() {
		return sortColumns == null ? new Vector() : sortColumns;
	}

	/** Rows compare by the sort values of the field set. */
	@Override
	protected void buildRowMap() {
		int numRows = getRowCount();
		sortedRows = new TableRowComparator[numRows];
		for (int i = 0; i < numRows; i++)
			sortedRows[i] = new TableRowComparator(this, i);
	}

	@Override
	public Comparator getComparator(int columnIndex) {
		return getColumnModel().getComparator(columnIndex);
	}

	/** The item shown in the row. */
	public MediaObject getItem(int row) {
		Vector items = getItems();
		int index = toSourceRow(row);
		if (items == null || index < 0 || index >= items.size())
			return null;
		return (MediaObject) items.elementAt(index);
	}

	/** The items of the field set. */
	public Vector getItems() {
		return getColumnModel().getItems();
	}

	/** The row that shows the item with the row key, or -1. */
	public int indexOf(long rowKey) {
		Vector items = getItems();
		if (items == null)
			return -1;
		for (int i = 0; i < items.size(); i++)
			if (((MediaObject) items.elementAt(i)).getRowKey() == rowKey)
				return toViewRow(i);
		return -1;
	}

	/** Edits mark the row as modified. */
	@Override
	public void setValueAt(Object value, int rowIndex, int columnIndex) {
		super.setValueAt(value, rowIndex, columnIndex);
		modified.add(Integer.valueOf(toSourceRow(rowIndex)));
	}

	/** Whether the row was edited and not yet saved. */
	public boolean isModified(int row) {
		return modified.contains(Integer.valueOf(toSourceRow(row)));
	}

	/** Marks the row as edited or saved. */
	public void setModified(int row, boolean changed) {
		Integer index = Integer.valueOf(toSourceRow(row));
		if (changed)
			modified.add(index);
		else
			modified.remove(index);
	}
}
