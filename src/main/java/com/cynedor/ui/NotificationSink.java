package com.cynedor.ui;

/**
 * Compares booleans given as Boolean or String values ("true" in any case is true): false sorts
 * before true, a null value before both.
 */
final class NotificationSink extends ValueComparator {

	NotificationSink() {
		super(Boolean.class, Boolean::valueOf);
	}
}
