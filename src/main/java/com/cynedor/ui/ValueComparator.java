package com.cynedor.ui;

import java.util.Comparator;
import java.util.function.Function;

/**
 * Compares values given as values of the type or as String values: a null or invalid value sorts
 * before a valid one.
 */
abstract class ValueComparator implements Comparator {

	private final Class type;
	private final Function<String, Comparable> parser;

	ValueComparator(Class type, Function<String, Comparable> parser) {
		this.type = type;
		this.parser = parser;
	}

	public int compare(Object a, Object b) {
		Comparable v1 = toValue(a);
		Comparable v2 = toValue(b);
		if (v1 == null && v2 == null)
			return 0;
		if (v1 == null)
			return -1;
		if (v2 == null)
			return 1;
		return v1.compareTo(v2);
	}

	private Comparable toValue(Object value) {
		if (type.isInstance(value))
			return (Comparable) value;
		if (value == null)
			return null;
		try {
			return parser.apply(value.toString().trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}
}
