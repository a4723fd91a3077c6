package com.cynedor.ui;

import java.util.Comparator;

/**
 * Compares booleans given as Boolean or String values ("true" in any case is true): false sorts
 * before true, a null value before both.
 */
final class NotificationSink implements Comparator {

	public int compare(Object a, Object b) {
		Boolean v1 = toValue(a);
		Boolean v2 = toValue(b);
		if (v1 == null && v2 == null)
			return 0;
		if (v1 == null)
			return -1;
		if (v2 == null)
			return 1;
		return v1.compareTo(v2);
	}

	private static Boolean toValue(Object value) {
		if (value instanceof Boolean)
			return (Boolean) value;
		return value == null ? null : Boolean.valueOf(value.toString().trim());
	}
}
