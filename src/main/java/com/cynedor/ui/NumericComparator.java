package com.cynedor.ui;

import java.text.NumberFormat;
import java.util.Comparator;

import com.cynedor.util.DateUtil;

/**
 * Comparator that orders values as numbers.
 * Double values are compared as they are, other values
 * are taken as strings, normalized and parsed.
 * Values that cannot be parsed sort before all numbers.
 */

 final class NumericComparator implements Comparator {

	/**
	 * Compare two objects as double objects
	 */
	@Override
	public int compare(Object v1, Object v2) {
		String s1;
		String s2;
		Double d1 = null;
		Double d2 = null;
		NumberFormat nf = NumberFormat.getNumberInstance();
		if (v1 instanceof Double) {
			d1 = (Double) v1;
		} else {
			try {
				s1 = (String) v1;
				d1 = Double.valueOf(DateUtil.normalizeNumber(s1));
			} catch (NumberFormatException nfe) {
				// Double stayed null
			}
		}

		if (v2 instanceof Double) {
			d2 = (Double) v2;
		} else {
			try {
				s2 = (String) v2;
				d2 = Double.valueOf(DateUtil.normalizeNumber(s2));
			} catch (NumberFormatException nfe) {
				// Double stayed null
			}
		}

		if ((d1 == null) && (d2 == null)) return 0;
		if (d1 == null) return -1;
		if (d2 == null) return 1;

		return (d1.compareTo(d2));

	}
}
