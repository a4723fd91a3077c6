package com.cynedor.media.album;

import com.cynedor.album.AlbumObject;
import com.cynedor.ui2.ColumnModel;
import com.cynedor.ui2.MediaObject;

import java.util.Vector;

/**
 * The columns of the albums of a list: one column per property of the item, in the item's order.
 */
public class AlbumTableModel extends ColumnModel {

	/** the item whose properties name the columns */
	private static final MediaObject COLUMNS = new AlbumObject();

	public AlbumTableModel() {
		super(COLUMNS);
	}

	public AlbumTableModel(Vector data) {
		this();
		this.data = data;
	}
}
