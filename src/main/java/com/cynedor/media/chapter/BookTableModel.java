package com.cynedor.media.chapter;

import com.cynedor.chapter.BookObject;
import com.cynedor.ui2.ColumnModel;
import com.cynedor.ui2.MediaObject;

import java.util.Vector;

/**
 * The columns of the books of a list: one column per property of the item, in the item's order.
 */
public class BookTableModel extends ColumnModel {

	/** the item whose properties name the columns */
	private static final MediaObject COLUMNS = new BookObject();

	public BookTableModel() {
		super(COLUMNS);
	}

	public BookTableModel(Vector data) {
		this();
		this.data = data;
	}
}
