package com.cynedor.ui;

import java.text.MessageFormat;
import java.util.Vector;

import com.cynedor.util.Settings;

/**
 * A cursor over a named list of entries kept in the settings (the sources and scripts of the
 * lookups, the choices of a page). Each line of the list is an entry, its fields are separated
 * by tabs: name, source, address, tag, script.
 */
public class ToggleBox {

	public static final int NAME = 0;
	public static final int SOURCE = 1;
	public static final int ADDRESS = 2;
	public static final int TAG = 3;
	public static final int SCRIPT = 4;

	/** The settings key of the list. */
	private final String name;
	private final Vector<String[]> entries = new Vector<String[]>();
	private int position = -1;

	public ToggleBox(String name) {
		this.name = name;
		reload();
	}

	/** Reads the entries of the list from the settings. */
	public void reload() {
		entries.clear();
		String list = Settings.getInstance().getString(name, "");
		if (list != null)
			for (String line : list.split("\n"))
				if (line.trim().length() > 0)
					entries.addElement(line.split("\t", -1));
		position = -1;
	}

	/** Forgets the entries. */
	public void clear() {
		entries.clear();
		position = -1;
	}

	public int size() {
		return entries.size();
	}

	/** Moves before the first entry. */
	public void rewind() {
		position = -1;
	}

	/** Moves to the next entry; false when there is none. */
	public boolean hasNext() {
		if (position < entries.size())
			position++;
		return position < entries.size();
	}

	/** The name of the entry, or "" before the first and after the last entry. */
	public String current() {
		return field(NAME);
	}

	/** Moves to the entry. */
	public void select(int index) {
		if (index >= 0 && index < entries.size())
			position = index;
	}

	/** Moves to the entry with the name. */
	public void select(Object entryName) {
		for (int i = 0; i < entries.size(); i++)
			if (entries.elementAt(i)[NAME].equals(String.valueOf(entryName))) {
				select(i);
				return;
			}
	}

	/** The field of the entry with the code put in for its placeholder ({0}), or null when the entry has none. */
	public String getField(int field, String code) {
		if (position < 0 || position >= entries.size() || field >= entries.elementAt(position).length)
			return null;
		return MessageFormat.format(entries.elementAt(position)[field], code);
	}

	/** The source of the entry with the code put in for its placeholder ({0}); "" when the entry has none. */
	public String sourceFor(String code) {
		return code == null ? "" : MessageFormat.format(field(SOURCE), code);
	}

	/** The tag of the entry. */
	public String tag() {
		return field(TAG);
	}

	/** The script of the entry. */
	public String scriptPath() {
		return field(SCRIPT);
	}

	private String field(int index) {
		if (position < 0 || position >= entries.size())
			return "";
		String[] entry = entries.elementAt(position);
		return index < entry.length ? entry[index] : "";
	}
}
