package com.cynedor.ui2;

import java.util.Comparator;

/**
 * Orders the entries of a ListSettingsPage by their label: the part before the first semicolon.
 */
class EntryComparator implements Comparator {
	final ListSettingsPage page;

	EntryComparator(ListSettingsPage page) {
		this.page = page;
	}

	@Override
	public int compare(Object a, Object b) {
		return label((String) a).compareTo(label((String) b));
	}

	private String label(String entry) {
		int i = entry.indexOf(";");
		return i == -1 ? entry : entry.substring(0, i);
	}
}
