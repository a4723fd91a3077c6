package com.cynedor.ui;

import java.util.Comparator;

/**
 * Compares floats given as Float or String values.
 * A null or invalid value sorts before a valid one.
 */
final class FloatComparator implements Comparator {

	public int compare(Object a, Object b) {
		Float v1 = toValue(a);
		Float v2 = toValue(b);
		if (v1 == null && v2 == null)
			return 0;
		if (v1 == null)
			return -1;
		if (v2 == null)
			return 1;
		return v1.compareTo(v2);
	}

	private static Float toValue(Object value) {
		if (value instanceof Float)
			return (Float) value;
		if (value == null)
			return null;
		try {
			return Float.valueOf(value.toString().trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}
}
