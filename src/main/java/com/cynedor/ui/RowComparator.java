package com.cynedor.ui;

import java.util.Comparator;
import java.util.Iterator;

/**
 * Tracks a model row so that rows can be sorted by the sort columns of a table model.
 */
public class RowComparator implements Comparable {

	/**
	 * The model row.
	 */
	private int row;

	/**
	 * Creates a new instance.
	 */
	public RowComparator(SortedTableModel model, int row) {
		this.model = model;
		this.row = row;
	}

	/**
	 * Getter.
	 *
	 * @return the model row.
	 */
	public int getRow() {
		return row;
	}

	/**
	 * Compares this row to another according to the columns in the parent table model.
	 *
	 * @param o another RowComparator with which to compare.
	 * @return an integer less than, or greater than or equal to, zero indicating that this row comes before, or after,
	 * the given row.
	 */
	public int compareTo(Object o) {
		
		int row1x = getRow();
		int row2x = ((RowComparator) o).getRow();

		// iterate through the sort columns for a non-0 result
		for (Iterator iterator = model.sortColumns.iterator(); iterator.hasNext(); ) {
			ColumnSpec columnSpec = (ColumnSpec) iterator.next();
			// extract data from table
			int ms3 = columnSpec.getModelColumn();
			
			Object o1 = model.source.getValueAt(row1x, ms3);
			
			Object o2 = model.source.getValueAt(row2x, ms3);

			// sort based on a comparator for the data
			Comparator comparator = model.getComparator(ms3);
			int l = comparator.compare(o1, o2);
			if (l != 0) {
				// sort order 2 reverses the result
				if (columnSpec.getDirection() == 2) {
					l = -l;
				}
				return l;
			}
		}
		
		return 0;
	}

    final SortedTableModel model;

}
