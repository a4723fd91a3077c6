/*
 * Abstract list model that keeps a Vector of items plus an array of RowComparator2 entries, one
 * per item position. sort records the key, order and search text in fields, rebuilds the entries
 * and orders them with Arrays.sort, so the resulting order is whatever RowComparator2 defines.
 * getEntryValue maps a sorted position back to an item row. Subclasses supply loading and lookup.
 */
package com.cynedor.ui2;

import com.cynedor.util.Settings;
import com.cynedor.ui.BaseTreeModel;
import com.cynedor.ui.SortedTableModel;

import java.util.Arrays;
import java.util.Comparator;
import java.util.Vector;

public abstract class SortableListModel extends BaseTreeModel{
	public abstract int count();
	public abstract int indexOfId( long id);
	public abstract MediaObject getMediaObject( int position);
	public abstract void load( Vector images);
	/**
	 * Stores the new position before reloading, so load sees the updated index.
	 */
	public void setPosition( int position) {
		index = position;
		load( items);
	}
	public abstract MediaObject toMediaObject( Object obj);
	public abstract Object getItem( int index);
	public void sort( String sortKey,  String sortOrder) {
		sort( sortKey,  sortOrder,  null);
	}
	/**
	 * The third argument is stored as searchText, and the two-argument form passes null.
	 */
	public void sort( String columnKey,  String shipSortOrder,  String shipSorKey) {
		sortKey = columnKey;
		sortOrder = shipSortOrder;
		searchText = shipSorKey;
		buildEntries();
		Arrays.sort( entries);
	}
	protected void buildEntries() {
		int doubleX = AppContext.loopFlag();
		int dx = 0;
		// Each entry is built with its own item index. When doubleX is nonzero, the loop stops
		// after the first entry.
		entries = new RowComparator2[items.size()];
		while( dx < entries.length) {
			entries[dx] = new RowComparator2( this,  dx);
			dx++;
			if( doubleX != 0)
				break;
		}
	}
	/**
	 * A position outside entries prints the trace and returns -1 instead of a row.
	 */
	protected int getEntryValue( int index) {
		try {
			return entries[index].getRow();
		}
		catch( ArrayIndexOutOfBoundsException e) {
			e.printStackTrace();
		}
		return -1;
	}
	protected Comparator comparatorFor( String key) {
			// A boolean setting named by keyword chooses between the object comparator and the
			// default comparator.
			if( Settings.getInstance().getBoolean(keyword))
				return SortedTableModel.objectComparator;
		return SortedTableModel.defaultComparator;
	}
	protected String sortOrder;
	protected String sortKey;
	protected String searchText;
	protected RowComparator2 entries[];
	protected Vector items;
	protected int index;
	private static final String keyword;

	// decodes the packed keyword
	static {
		char chars[] = "".toCharArray();
		int mask[] = { 113,  76,  3,  111,  54,  72,  33 };
		for( int i = 0; i < chars.length; i++)
			chars[i] = (char)(chars[i] ^ (99 ^ mask[i % 7]));
		keyword = new String( chars).intern();
	}

}
