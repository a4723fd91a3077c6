package com.cynedor.ui;

/**
 * Compares floats given as Float or String values.
 * A null or invalid value sorts before a valid one.
 */
final class FloatComparator extends ValueComparator {

	FloatComparator() {
		super(Float.class, Float::valueOf);
	}
}
