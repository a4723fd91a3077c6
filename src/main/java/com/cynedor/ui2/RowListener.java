package com.cynedor.ui2;

import javax.swing.ImageIcon;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import com.cynedor.ui.SortableTableModel;

/**
 * The model of the row header of a list view: for each row of the list the first two images of
 * its item, rows following the list as it changes.
 */
class RowListener extends SortableTableModel implements TableModelListener {

	final MediaListPanel owner;
	final SortableTableModel rows;

	RowListener(MediaListPanel owner, SortableTableModel rows) {
		this.owner = owner;
		this.rows = rows;
		rows.addTableModelListener(this);
	}

	@Override
	public int getRowCount() {
		return rows.getRowCount();
	}

	@Override
	public int getColumnCount() {
		return 2;
	}

	@Override
	public Class getColumnClass(int column) {
		return ImageIcon.class;
	}

	@Override
	public Object getValueAt(int row, int column) {
		MediaObject item = owner.getItemAt(row);
		if (item == null)
			return null;
		return column == 0 ? item.getImage1() : item.getImage2();
	}

	@Override
	public boolean isCellEditable(int row, int column) {
		return false;
	}

	@Override
	public int getColumnType(int column) {
		return 0;
	}

	@Override
	public String getColumnTitle(int column) {
		return "";
	}

	@Override
	public void tableChanged(TableModelEvent e) {
		fireTableDataChanged();
	}
}
