package com.cynedor.ui;

import java.util.Comparator;

/**
 * Compares Doubles or numeric strings by value.
 * Strings that do not parse as numbers sort before all numbers.
 */

final class NumericStringComparator implements Comparator {

	@Override
	public int compare(Object o0, Object o1) {
		Double d0 = null;
		Double d1 = null;
		try {
			if (o0 instanceof Double) {
				d0 = (Double) o0;
			}
			else {
				d0 = Double.valueOf((String) o0);
			}
		}
		catch (NumberFormatException nfe) {
		}
		try {
			if (o1 instanceof Double) {
				d1 = (Double) o1;
			}
			else {
				d1 = Double.valueOf((String) o1);
			}
		}
		catch (NumberFormatException nfe) {
		}
		if (d0 == null && d1 == null) {
			return 0;
		}
		if (d0 == null) {
			return -1;
		}
		if (d1 == null) {
			return 1;
		}
		return d0.compareTo(d1);
	}
}
