package com.cynedor.ui.dialog;

import javax.swing.ImageIcon;

import com.cynedor.ui.SortableTableModel;
import com.cynedor.util.Settings;

class IconPairTableModel extends SortableTableModel {
	// collaborators
	private Settings resources;
	private SortableTableModel baseModel;
	// internal state
	private ImageIcon firstIcon;
	private ImageIcon secondIcon;
	final SelectionList owner;
	private static final String[] labelKeys;

	static {
		String[] decoded = new String[5];
		int count = 0;
		String encoded = "";
		int length = "".length();
		char chunkLength = '\r';
		int pos = -1;
		outer: while (true) {
			int key = 1;
			pos++;
			if (pos >= encoded.length()) { java.util.Arrays.fill(decoded, count, decoded.length, ""); labelKeys = decoded; break; }
			String chunk = encoded.substring(pos, pos + chunkLength);
			int nextPhase = -1;
			while (true) {
				int phase = nextPhase;
				char[] chars = chunk.toCharArray();
				int charCount = chars.length;
				int index = 0;
				int currentKey = key;
				int checkEnd;
				if (charCount <= 1) {
					checkEnd = 0;
				} else {
					checkEnd = 1;
				}
				while (true) {
					if (checkEnd != 0) {
						if (charCount <= index) {
							String value = new String(chars).intern();
							switch (phase) {
							case 0:
								decoded[count++] = value;
								if ((pos += chunkLength) < length) {
									chunkLength = encoded.charAt(pos);
									break;
								}
								labelKeys = decoded;
								break outer;
							default:
								decoded[count++] = value;
								if ((pos += chunkLength) < length) {
									chunkLength = encoded.charAt(pos);
									continue outer;
								}
								encoded = "";
								length = "".length();
								chunkLength = '\u000f';
								pos = -1;
								break;
							}
							key = 29;
							pos++;
							chunk = encoded.substring(pos, pos + chunkLength);
							nextPhase = 0;
							break;
						}
						checkEnd = 0;
						continue;
					}
					int mixKey = currentKey;
					int at = index;
					while (true) {
						char ch = chars[at];
						int salt;
						switch (index % 7) {
						case 0:
							salt = 34;
							break;
						case 1:
							salt = 85;
							break;
						case 2:
							salt = 75;
							break;
						case 3:
							salt = 30;
							break;
						case 4:
							salt = 74;
							break;
						case 5:
							salt = 104;
							break;
						default:
							salt = 68;
							break;
						}
						chars[at] = (char) (ch ^ (mixKey ^ salt));
						index++;
						if (currentKey != 0) {
							checkEnd = 1;
							break;
						}
						mixKey = currentKey;
						at = currentKey;
					}
				}
			}
		}
	}

	/**
	 * construct a two-column model that shows one icon per column on every
	 * row of the base model
	 */
	public IconPairTableModel(SelectionList owner,
			SortableTableModel baseModel) {
		super();
		this.owner = owner;
		this.baseModel = baseModel;
		loadIcons();
	}

	/**
	 * load the icons
	 */
	private void loadIcons() {
		resources = Settings.getInstance();
		secondIcon = resources.getIcon(labelKeys[4]);
		firstIcon = resources.getIcon(labelKeys[0]);
	}

	@Override
	public int getColumnCount() {
		return 2;
	}

	@Override
	public String getColumnName(int columnIndex) {
		return " ";
	}

	/** The icon columns have no type of their own (0, as the row header of the media lists). */
	@Override
	public int getColumnType(int column) {
		return 0;
	}

	@Override
	public int getSortIndex(int column) {
		return -1;
	}

	@Override
	public int getRowCount() {
		return baseModel.getRowCount();
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		switch (columnIndex) {
		case 0:
			return firstIcon;
		case 1:
			return secondIcon;
		}
		return null;
	}

	/**
	 * return the header tooltip, or null when tooltips are turned off
	 */
	@Override
	public String getColumnTitle(int columnIndex) {
		if (!resources.getBoolean(labelKeys[2], true))
			return null;
		switch (columnIndex) {
		case 0:
			return resources.getString(labelKeys[1]);
		case 1:
			return resources.getString(labelKeys[3]);
		}
		return null;
	}
}
