package com.cynedor.ui;

/**
 * Compares longs given as Long or String values.
 * A null or invalid value sorts before a valid one.
 */
final class LongComparator extends ValueComparator {

	LongComparator() {
		super(Long.class, Long::valueOf);
	}
}
