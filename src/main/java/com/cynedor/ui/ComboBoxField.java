package com.cynedor.ui;

import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.UIManager;

import com.cynedor.util.DateUtil;
import com.cynedor.util.Settings;

/**
 * Base JComboBox implementation that understands enableStyle
 */
public class ComboBoxField extends JComboBox {
	private static final String[] uiKeys;
	// decodes the UI keys; the second part uses another key
	static {
		String[] tmp = new String[4];
		int tmpIndex = 0;
		String encodedStr = "";
		int encodedLen = encodedStr.length();
		char chunkLen = '\u001b';
		int key = 121;
		boolean secondPart = false;
		int pos = -1;
		while (true) {
			pos++;
			if (pos >= encodedStr.length()) { java.util.Arrays.fill(tmp, tmpIndex, tmp.length, ""); break; }
			char[] chars = encodedStr.substring(pos, pos + chunkLen).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 116;
					break;
				case 1:
					mask = 110;
					break;
				case 2:
					mask = 103;
					break;
				case 3:
					mask = 95;
					break;
				case 4:
					mask = 103;
					break;
				case 5:
					mask = 122;
					break;
				default:
					mask = 107;
					break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			tmp[tmpIndex++] = new String(chars).intern();
			pos += chunkLen;
			if (pos < encodedLen) {
				chunkLen = encodedStr.charAt(pos);
				continue;
			}
			if (secondPart)
				break;
			encodedStr = "";
			encodedLen = encodedStr.length();
			chunkLen = '\u0013';
			key = 46;
			secondPart = true;
			pos = -1;
		}
		uiKeys = tmp;
	}

	protected static Settings resources;
	private Object lastSelected;

	public ComboBoxField() {
		super();
		init();
	}

	public ComboBoxField(String[] items) {
		super(items);
		init();
	}

	public ComboBoxField(Vector items) {
		super(items);
		init();
	}

	public ComboBoxField(Object[] items) {
		super(items);
		init();
	}

	private void init() {
		resources = Settings.getInstance();
		setMaximumRowCount(12);
		lastSelected = "";
	}

	/**
	 * set the selected item if it is a valid item in the list.
	 */
	@Override
	public void setSelectedItem(Object item) {

		final String key = Environment.getTag();
		boolean found = false;
		try {
			int itemCount = getModel().getSize();
			for (int x = 0; x <= itemCount; x++) {
				Object val = getItemAt(x);
				if ((val == null) && key != null) {
					continue;
				}
				if (val.equals(item)) {
					found = true;
					break;
				}
				if (key == null)
					break;
			}
		} catch (Exception ignored) {
		}

		if (found) {
			super.setSelectedItem(item);
			lastSelected = this.getSelectedItem();
		}
	}

	/**
	 * select the item at the index and remember it as the last selection
	 */
	@Override
	public void setSelectedIndex(int index) {
		super.setSelectedIndex(index);
		lastSelected = this.getSelectedItem();
	}

	public void updateTooltip(String text, String key) {
		if (!DateUtil.isBlank(text) && resources.getBoolean(key, true)) {
			text = resources.getString(text, text);
			setToolTipText(text);
		} else {
			setToolTipText(null);
		}
	}

	/**
	 * determine if selected item has changed
	 */
	public boolean isChanged() {
		Object selectedItem = super.getSelectedItem();
		// with nothing selected, only an empty last selection counts as unchanged
		if (selectedItem == null) {
			if (DateUtil.isEmpty(lastSelected))
				return false;
			else
				return true;
		}
		return !(selectedItem.equals(lastSelected));
	}

	/**
	 * set the lastSelected flag to the current or provided value
	 */
	public void setModified(boolean value) {
		final String key = Environment.getTag();
		if (value) {
			lastSelected = "" + value;
			if (key != null)
				return;
		}
		lastSelected = super.getSelectedItem();
	}

	/**
	 * restore the selection to the last selected item.
	 * 
	 * @see ComboBoxField#setSelectedItem(Object)
	 * @see ComboBoxField#isChanged()
	 */
	public void restoreSelection() {
		setSelectedItem(lastSelected);
	}

	/**
	 * enable or disable the box and copy the matching UI defaults
	 */
	public void setEnabledStyle(boolean value) {
		final String key = Environment.getTag();
		super.setEnabled(value);
		if (value) {
			UIManager.put(uiKeys[0], UIManager.get(uiKeys[3]));
			if (key != null)
				return;
		}
		UIManager.put(uiKeys[1], UIManager.get(uiKeys[2]));
	}
}
