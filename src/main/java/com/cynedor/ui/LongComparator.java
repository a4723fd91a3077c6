package com.cynedor.ui;

import java.util.Comparator;

/**
 * Compares longs given as Long or String values.
 * A null or invalid value sorts before a valid one.
 */
final class LongComparator implements Comparator {

	public int compare(Object a, Object b) {
		Long v1 = toValue(a);
		Long v2 = toValue(b);
		if (v1 == null && v2 == null)
			return 0;
		if (v1 == null)
			return -1;
		if (v2 == null)
			return 1;
		return v1.compareTo(v2);
	}

	private static Long toValue(Object value) {
		if (value instanceof Long)
			return (Long) value;
		if (value == null)
			return null;
		try {
			return Long.valueOf(value.toString().trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}
}
