package com.cynedor.ui;

import java.util.Comparator;

/**
 * Compares doubles given as Double or String values.
 * A null or invalid value sorts before a valid one.
 */
final class DoubleComparator implements Comparator {

	public int compare(Object a, Object b) {
		Double v1 = toValue(a);
		Double v2 = toValue(b);
		if (v1 == null && v2 == null)
			return 0;
		if (v1 == null)
			return -1;
		if (v2 == null)
			return 1;
		return v1.compareTo(v2);
	}

	private static Double toValue(Object value) {
		if (value instanceof Double)
			return (Double) value;
		if (value == null)
			return null;
		try {
			return Double.valueOf(value.toString().trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}
}
