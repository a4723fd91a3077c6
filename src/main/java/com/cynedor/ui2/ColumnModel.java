package com.cynedor.ui2;

import java.lang.reflect.Method;
import java.util.Comparator;
import java.util.Vector;

import com.cynedor.ui.SortableTableModel;
import com.cynedor.ui.SortedTableModel;
import com.cynedor.util.LogConfig;

/**
 * The columns of the items of a collection and the items shown in them: the field set of a
 * program. The rows are the items of {@link #data}; a program names its columns and reads
 * their cells.
 */
public abstract class ColumnModel extends SortableTableModel {

	/** The items of the rows. */
	protected Vector data;

	/** The height of the rows of the tables that show the model. */
	protected int rowHeight;

	/** The item whose properties name the columns, one column per property in the item's order (null where a model names its own). */
	private final MediaObject prototype;

	protected ColumnModel() {
		this(null);
	}

	protected ColumnModel(MediaObject prototype) {
		this.prototype = prototype;
	}

	@Override
	public int getColumnCount() {
		return prototype.getPropertyCount();
	}

	/** The settings key of the label of the column: the column name of its property; blank for the columns a subclass adds. */
	public String getColumnLabelKey(int columnIndex) {
		return columnIndex < prototype.getPropertyCount() ? prototype.getPropertyColumn(columnIndex) : "";
	}

	/** The item of the row, or null. */
	protected MediaObject itemAt(int rowIndex) {
		if (data == null || rowIndex < 0 || rowIndex >= data.size()) {
			return null;
		}
		return (MediaObject) data.elementAt(rowIndex);
	}

	/** The value of the cell by which its column sorts. */
	public Object fetchCell(int rowIndex, int columnIndex) {
		MediaObject item = itemAt(rowIndex);
		return item == null || columnIndex < 0 || columnIndex >= item.getPropertyCount() ? null : item.getPropertySortValue(columnIndex);
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		MediaObject item = itemAt(rowIndex);
		return item == null || columnIndex < 0 || columnIndex >= item.getPropertyCount() ? null : item.getPropertyValue(columnIndex);
	}

	/** The comparator of the column; null: the default one. */
	protected Comparator getColumnComparator(int columnIndex) {
		return null;
	}

	/** Sets the items of the rows. */
	public void setData(Vector data) {
		this.data = data;
		fireTableDataChanged();
	}

	/** The items of the rows. */
	public Vector getItems() {
		return data;
	}

	/** The row key of the item of the row: the id by which the views count its loans and delete it. */
	@Override
	public Object getRowValue(int rowIndex) {
		return ((MediaObject) data.elementAt(rowIndex)).getRowKeyStr();
	}

	@Override
	public int getRowCount() {
		return data == null ? 0 : data.size();
	}

	/** The localized label of the column. */
	@Override
	public String getColumnName(int columnIndex) {
		return settings.getString(getColumnLabelKey(columnIndex));
	}

	/** The labels of all columns. */
	public String[] getColumnNames() {
		String[] names = new String[getColumnCount()];
		for (int i = 0; i < names.length; i++)
			names[i] = getColumnName(i);
		return names;
	}

	/** The index of the column with the label, or -1. */
	public int indexOfColumn(String columnName) {
		String[] names = getColumnNames();
		for (int i = 0; i < names.length; i++)
			if (names[i].equals(columnName))
				return i;
		return -1;
	}

	/** The column whose values sort the column, or -1 when it sorts by its own values. */
	public int getSortIndex(int column) {
		return -1;
	}

	/** The tool tip of the column header. */
	public String getColumnTooltip(int columnIndex) {
		return getColumnName(columnIndex);
	}

	@Override
	public String getColumnTitle(int columnIndex) {
		return getColumnTooltip(columnIndex);
	}

	/** The type of the column for the renderers: plain text unless a program says otherwise. */
	@Override
	public int getColumnType(int columnIndex) {
		return 0;
	}

	/** The comparator of the column, or of the column that sorts it. */
	@Override
	protected Comparator getComparator(int columnIndex) {
		int sortIndex = getSortIndex(columnIndex);
		Comparator c = getColumnComparator(sortIndex == -1 ? columnIndex : sortIndex);
		return c != null ? c : SortedTableModel.defaultComparator;
	}

	/** The sort value of the cell, taken from the column that sorts its column. */
	public Object getSortValue(int rowIndex, int columnIndex) {
		int sortIndex = getSortIndex(columnIndex);
		return fetchCell(rowIndex, sortIndex == -1 ? columnIndex : sortIndex);
	}

	/**
	 * Calls a public method of the model by its name.
	 * @return the result of the method, or null when it fails
	 */
	public Object invoke(String methodName, Object[] args) {
		int count = args == null ? 0 : args.length;
		for (Method m : getClass().getMethods()) {
			if (m.getName().equals(methodName) && m.getParameterCount() == count) {
				try {
					return m.invoke(this, args);
				} catch (Exception e) {
					LogConfig.debugLogger.debug(e, e);
					return null;
				}
			}
		}
		return null;
	}
}
