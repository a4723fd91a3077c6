package com.cynedor.database.video;

import com.cynedor.ui2.ColumnModel;
import com.cynedor.ui2.MediaObject;

import java.util.Comparator;
import java.util.Vector;

/**
 * The columns of the videos of a list: one column per property of the item, in the item's order.
 */
public class BaseTableModel extends ColumnModel {

	/** the videos of the rows (the same list as the model's data) */
	protected Vector videoList;

	/** the item whose properties name the columns */
	private static final MediaObject COLUMNS = new VideoObject();

	public BaseTableModel() {
	}

	public BaseTableModel(Vector data) {
		this.data = data;
		this.videoList = data;
	}

	@Override
	public int getColumnCount() {
		return COLUMNS.getPropertyCount();
	}

	@Override
	public String getColumnLabelKey(int columnIndex) {
		return getFieldName(columnIndex);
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
		return item == null || columnIndex < 0 || columnIndex >= item.getPropertyCount() ? null : item.getPropertySortValue(columnIndex);
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		MediaObject item = itemAt(rowIndex);
		return item == null || columnIndex < 0 || columnIndex >= item.getPropertyCount() ? null : item.getPropertyValue(columnIndex);
	}

	@Override
	protected Comparator getColumnComparator(int columnIndex) {
		return null;
	}

	/** Sets the videos of the rows. */
	public void setVideoList(Vector items) {
		videoList = items;
		setData(items);
	}

	/** The column name of the property shown in the column; blank for the columns a subclass adds. */
	public String getFieldName(int column) {
		return column < COLUMNS.getPropertyCount() ? COLUMNS.getPropertyColumn(column) : "";
	}

	/** The index of the column's default cell editor; -1 for none. */
	public int defaultEditorIndex(int column) {
		return -1;
	}
}
