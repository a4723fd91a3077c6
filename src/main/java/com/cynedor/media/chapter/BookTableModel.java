package com.cynedor.media.chapter;

import com.cynedor.chapter.BookObject;
import com.cynedor.ui2.ColumnModel;
import com.cynedor.ui2.MediaObject;

import java.util.Comparator;
import java.util.Vector;

/**
 * The columns of the books of a list: one column per property of the item, in the item's order.
 */
public class BookTableModel extends ColumnModel {

	/** the item whose properties name the columns */
	private static final MediaObject COLUMNS = new BookObject();

	public BookTableModel() {
	}

	public BookTableModel(Vector data) {
		this.data = data;
	}

	@Override
	public int getColumnCount() {
		return COLUMNS.getPropertyCount();
	}

	@Override
	public String getColumnLabelKey(int columnIndex) {
		return COLUMNS.getPropertyColumn(columnIndex);
	}

	/** The item of the row, or null. */
	protected MediaObject itemAt(int rowIndex) {
		if (data == null || rowIndex < 0 || rowIndex >= data.size()) {
			return null;
		}
		return (MediaObject) data.elementAt(rowIndex);
	}

	@Override
	public Object fetchCell(int rowIndex, int columnIndex) {
		MediaObject item = itemAt(rowIndex);
		return item == null || columnIndex < 0 ? null : item.getPropertySortValue(columnIndex);
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		MediaObject item = itemAt(rowIndex);
		return item == null || columnIndex < 0 ? null : item.getPropertyValue(columnIndex);
	}

	@Override
	protected Comparator getColumnComparator(int columnIndex) {
		return null;
	}
}
