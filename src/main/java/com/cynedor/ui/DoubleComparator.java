package com.cynedor.ui;

/**
 * Compares doubles given as Double or String values.
 * A null or invalid value sorts before a valid one.
 */
final class DoubleComparator extends ValueComparator {

	DoubleComparator() {
		super(Double.class, Double::valueOf);
	}
}
