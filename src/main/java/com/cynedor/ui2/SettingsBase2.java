package com.cynedor.ui2;

import java.util.Vector;

import com.cynedor.ui.BasePanel;
import com.cynedor.util.LogConfig;

public abstract class SettingsBase2 extends BasePanel {

	// Each entry holds the values of one numbered settings group, joined by a separator.
	protected static Vector entries;
	private static final String[] lookupStrings;

	// Decodes the string table.
	static {
		final String[] table = new String[19];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		char chunkLength = '\u0007';
		int position = -1;
		int seed = 13;
		boolean lastPart = false;
		while (true) {
			position++;
			if (position >= data.length()) { java.util.Arrays.fill(table, ""); break; }
			final char[] chars = data.substring(position, position + chunkLength).toCharArray();
			int n = 0;
			do {
				final int mask;
				switch (n % 7) {
				case 0:
					mask = 78;
					break;
				case 1:
					mask = 59;
					break;
				case 2:
					mask = 96;
					break;
				case 3:
					mask = 54;
					break;
				case 4:
					mask = 87;
					break;
				case 5:
					mask = 42;
					break;
				default:
					mask = 120;
					break;
				}
				chars[n] = (char) (chars[n] ^ (seed ^ mask));
				n++;
			} while (n < chars.length);
			table[count++] = new String(chars).intern();
			position += chunkLength;
			if (position < dataLength) {
				chunkLength = data.charAt(position);
				continue;
			}
			if (lastPart)
				break;
			data = "";
			dataLength = data.length();
			chunkLength = '\n';
			position = -1;
			seed = 98;
			lastPart = true;
		}
		lookupStrings = table;
	}

	public SettingsBase2(final String anavar, final String anavar2) {
		super(anavar, anavar2);
	}

	protected String getString(final int anint) {
		if (null == entries)
			return "";

		final String anavar = ((String) entries.elementAt(anint));
		final int anint2 = anavar.indexOf("");
		if (-1 == anint2)
			return "";

		return anavar.substring(0, anint2);
	}

	protected int getInt(final int anint) {
		if (null == entries)
			return -1;

		final String anavar = ((String) entries.elementAt(anint));
		int anint2 = anavar.indexOf("");
		if (-1 == anint2)
			return -1;

		final String anavar2 = anavar.substring(anint2 + 1);
		anint2 = anavar2.indexOf("");
		if (-1 == anint2)
			return -1;

		final String number = anavar2.substring(0, anint2);
		try {
			return Integer.parseInt(number);
		} catch (final NumberFormatException e) {
			LogConfig.debugLogger.debug(e, e);
			return -1;
		}
	}

	protected void loadEntries() {
		entries = new Vector();
		for (int anint = 0;; anint++) {
			final int value = this.settings.getInt(lookupStrings[7] + anint + lookupStrings[15], -1);
			if (-1 == value)
				return;
			String entry = this.settings.getString(lookupStrings[2] + anint, "");
			LogConfig.debugLogger.debug(lookupStrings[3] + entry);
			entry += ""
					+ value
					+ ""
					+ this.settings.getString(lookupStrings[2] + anint + lookupStrings[4], "")
					+ ""
					+ this.settings.getString(lookupStrings[2] + anint + lookupStrings[1], "")
					+ ""
					+ this.settings.getString(lookupStrings[2] + anint + lookupStrings[9], "")
					+ ""
					+ this.settings.getString(lookupStrings[2] + anint + lookupStrings[11], "")
					+ ""
					+ this.settings.getString(lookupStrings[2] + anint + lookupStrings[0], "")
					+ ""
					+ this.settings.getString(lookupStrings[2] + anint + lookupStrings[17], "")
					+ ""
					+ this.settings.getString(lookupStrings[2] + anint + lookupStrings[12], "");
			entries.addElement(entry);
		}
	}

	@Override
	public boolean save() {
		for (int anint = 0; -1 != this.settings.getInt(lookupStrings[2] + anint + lookupStrings[13],
				-1); anint++) {
			this.settings.remove(lookupStrings[2] + anint);
			this.settings.remove(lookupStrings[2] + anint + lookupStrings[13]);
			this.settings.remove(lookupStrings[2] + anint + lookupStrings[18]);
			this.settings.remove(lookupStrings[2] + anint + lookupStrings[16]);
			this.settings.remove(lookupStrings[2] + anint + lookupStrings[5]);
			this.settings.remove(lookupStrings[2] + anint + lookupStrings[8]);
			this.settings.remove(lookupStrings[2] + anint + lookupStrings[14]);
			this.settings.remove(lookupStrings[2] + anint + lookupStrings[6]);
			this.settings.remove(lookupStrings[2] + anint + lookupStrings[10]);
		}

		final int size = null == entries ? 0 : entries.size();
		for (int anint = 0; anint < size; anint++) {
			String anavar = (String) entries.elementAt(anint);
			int anint2 = anavar.indexOf("");
			if (-1 != anint2) {
				final String anavar3 = anavar.substring(0, anint2);
				anavar = anavar.substring(anint2 + 1);
				anint2 = anavar.indexOf("");
				if (!anavar3.equals(""))
					this.settings.setString(lookupStrings[2] + anint, anavar3);
			}
			if (-1 != anint2) {
				final String anavar3 = anavar.substring(0, anint2);
				anavar = anavar.substring(anint2 + 1);
				anint2 = anavar.indexOf("");
				if (!anavar3.equals(""))
					this.settings.setString(lookupStrings[2] + anint + lookupStrings[13], anavar3);
			}
			if (-1 != anint2) {
				final String anavar3 = anavar.substring(0, anint2);
				anavar = anavar.substring(anint2 + 1);
				anint2 = anavar.indexOf("");
				if (!anavar3.equals(""))
					this.settings.setString(lookupStrings[2] + anint + lookupStrings[18], anavar3);
			}
			if (-1 != anint2) {
				final String anavar3 = anavar.substring(0, anint2);
				anavar = anavar.substring(anint2 + 1);
				anint2 = anavar.indexOf("");
				if (!anavar3.equals(""))
					this.settings.setString(lookupStrings[2] + anint + lookupStrings[16], anavar3);
			}
			if (-1 != anint2) {
				final String anavar3 = anavar.substring(0, anint2);
				anavar = anavar.substring(anint2 + 1);
				anint2 = anavar.indexOf("");
				if (!anavar3.equals(""))
					this.settings.setString(lookupStrings[2] + anint + lookupStrings[5], anavar3);
			}
			if (-1 != anint2) {
				final String anavar3 = anavar.substring(0, anint2);
				anavar = anavar.substring(anint2 + 1);
				anint2 = anavar.indexOf("");
				if (!anavar3.equals(""))
					this.settings.setString(lookupStrings[2] + anint + lookupStrings[8], anavar3);
			}
			if (-1 != anint2) {
				final String anavar3 = anavar.substring(0, anint2);
				anavar = anavar.substring(anint2 + 1);
				anint2 = anavar.indexOf("");
				if (!anavar3.equals(""))
					this.settings.setString(lookupStrings[2] + anint + lookupStrings[14], anavar3);
			}
			if (-1 != anint2) {
				final String anavar3 = anavar.substring(0, anint2);
				anavar = anavar.substring(anint2 + 1);
				anint2 = anavar.indexOf("");
				if (!anavar3.equals(""))
					this.settings.setString(lookupStrings[2] + anint + lookupStrings[6], anavar3);
			}
			if (-1 != anint2) {
				final String anavar3 = anavar.substring(0, anint2);
				if (!anavar3.equals(""))
					this.settings.setString(lookupStrings[2] + anint + lookupStrings[10], anavar3);
			}
		}
		return true;
	}
}
