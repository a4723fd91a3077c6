package com.cynedor.ui;

import java.util.Comparator;

import com.cynedor.util.DateUtil;

/**
 * Compares two sort key strings.
 */
final class SortKeyComparator implements Comparator {

	/**
	 * Compares two Objects for ordering.
	 * 
	 * @param obj1 the first object to compare
	 * @param obj2 the second object to compare
	 * @return a negative integer, zero, or a positive integer as the first object
	 *         is less than, equal to, or greater than the second.
	 */
	public int compare(Object obj1, Object obj2) {
		if (obj1 == null && obj2 == null) {
			return 0;
		}
		if (obj1 == null) {
			return -1;
		}
		if (obj2 == null) {
			return 1;
		}
		obj1 = DateUtil.applyReplacements((String) obj1);
		obj2 = DateUtil.applyReplacements((String) obj2);
		if (SortedTableModel.caseSensitive || SortedTableModel.sortAscending) {
			obj1 = DateUtil.removeLeadingWord((String) obj1);
			obj2 = DateUtil.removeLeadingWord((String) obj2);
		}
		if (!SortedTableModel.ignoreNulls) {
			obj1 = ((String) obj1).toLowerCase();
			obj2 = ((String) obj2).toLowerCase();
		}
		return obj1.toString().compareTo(obj2.toString());
	}
}
