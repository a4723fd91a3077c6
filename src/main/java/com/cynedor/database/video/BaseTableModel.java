package com.cynedor.database.video;

import com.cynedor.ui2.ColumnModel;
import com.cynedor.ui2.MediaObject;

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
		super(COLUMNS);
	}

	public BaseTableModel(Vector data) {
		this();
		this.data = data;
		this.videoList = data;
	}

	/** Sets the videos of the rows. */
	public void setVideoList(Vector items) {
		videoList = items;
		setData(items);
	}

	/** The column name of the property shown in the column; blank for the columns a subclass adds. */
	public String getFieldName(int column) {
		return getColumnLabelKey(column);
	}

	/** The index of the column's default cell editor; -1 for none. */
	public int defaultEditorIndex(int column) {
		return -1;
	}
}
