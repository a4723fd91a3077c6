package com.cynedor.combo;

import com.cynedor.util.DateUtil;
import com.cynedor.util.Settings;

/**
 * Base of the objects read from and written to a collection's rows.
 */
public class DatabaseObject {

	protected static Settings _prefs = Settings.getInstance();

	/** Names are shown first name first, else by their sort value. */
	protected static boolean _nameFirstLast = _prefs == null || _prefs.getBoolean("", true);

	protected String url;

	public DatabaseObject() {
	}

	/** The value trimmed and cut to the column's length; null stays null. */
	protected String setValue(String value, int maxLength) {
		if (value == null) {
			return null;
		}
		value = value.trim();
		if (maxLength > 0 && value.length() > maxLength) {
			value = value.substring(0, maxLength).trim();
		}
		return value;
	}

	/** The name of the list's item with the id, or "". */
	protected String setValue(long id, ItemLookup lookup) {
		if (id == -1 || lookup == null) {
			return "";
		}
		Item item = lookup.findById(id);
		return item == null ? "" : item.getName();
	}

	/** The name as it is shown: first name first, or by its sort value. */
	protected String getName(String name, String sortName) {
		if (_nameFirstLast || DateUtil.isBlank(sortName)) {
			return name;
		}
		return sortName;
	}

	public String getURL() {
		return url;
	}

	public void setURL(String url) {
		this.url = setValue(url, 255);
	}
}
