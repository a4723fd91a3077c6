package com.cynedor.ui;

import java.util.Comparator;

/**
 * Compares two integers given as Integer or String values.
 */
final class NumberComparator implements Comparator {

	/**
	 * Compares two numbers.
	 * <li/>Note: a null or invalid value is treated as less than a valid one.
	 */
	public int compare(Object a, Object b) {
		// convert to Integers
		Integer i1 = null;
		Integer i2 = null;
		try {
			if (a instanceof Integer)
				i1 = (Integer) a;
			else
				i1 = Integer.valueOf((String) a);
		} catch (NumberFormatException e) {
			// invalid integer -- leave it null
		}
		try {
			if (b instanceof Integer)
				i2 = (Integer) b;
			else
				i2 = Integer.valueOf((String) b);
		} catch (NumberFormatException e) {
			// invalid integer -- leave it null
		}

		if ((i1 == null) && (i2 == null))
			return 0;
		else if (i1 == null)
			return -1;
		else if (i2 == null)
			return 1;

		return i1.compareTo(i2);
	}
}
