package com.cynedor.ui2;

import java.util.Comparator;

/**
 * Compares two titles, ignoring everything from the first semicolon on
 */
class TitleComparator implements Comparator {
	final Catalog2 catalog;

	/**
	 * Creates the comparator
	 *
	 * @param catalog
	 */
	TitleComparator(Catalog2 catalog) {
		this.catalog = catalog;
	}// Constructor

	/** @see java.util.Comparator#compare(java.lang.Object, java.lang.Object) */
	@Override
	public int compare(Object a1, Object a2) {
		// extract titles
		String s1 = (String) a1;
		String s2 = (String) a2;
		// compare
		s1 = stripSuffix(s1);
		s2 = stripSuffix(s2);
		int cmp = s1.compareTo(s2);
		return cmp;
	}// compare

	private String stripSuffix(String title) {
		int i = title.indexOf(";");
		if(i!=-1){
			title=title.substring(0,i);
		}//if
		return title;
	}

}
