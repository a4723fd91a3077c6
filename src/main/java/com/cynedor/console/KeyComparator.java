/*
 * Compares keys lexicographically; a string without ';' is its own key, so "a;z" sorts before
 * "ab".
 */
package com.cynedor.console;

import java.util.Comparator;

/**
 * Orders strings by the part before the first ';'.
 */
class KeyComparator implements Comparator {
	final SourcePrefsPanel panel;

	KeyComparator(SourcePrefsPanel owner) {
		panel = owner;
	}


	public int compare(Object object, Object object1) {
		// Arguments must be Strings, or the cast throws ClassCastException.
		String s = keyPart((String) object);
		String s1 = keyPart((String) object1);
		return s.compareTo(s1);
	}

	private String keyPart(String s) {
		int i = s.indexOf(";");
		if(i != -1)
			s = s.substring(0, i);
		return s;
	}
}
