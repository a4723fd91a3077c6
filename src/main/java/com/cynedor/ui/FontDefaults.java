/*
 * Supplies fonts from user preference settings, falling back to the look-and-feel menu font, and
 * can copy a preferred font into UIManager defaults. The static block fills fontKeys once at class
 * load. loadFont and applyFonts read the Settings singleton on every call and use different slots
 * of that array, so the font loadFont returns and the one applyFonts installs come from separate
 * settings.
 */
package com.cynedor.ui;

import java.awt.Font;

import javax.swing.JMenu;
import javax.swing.UIManager;

import com.cynedor.util.Settings;

/**
 * utility for retrieving menu fonts and fonts from user preference settings
 */
public class FontDefaults {
	private static final String[] fontKeys;
	// decodes the font keys; the second part uses another key
	static {
		String[] tmp = new String[5];
		int tmpIndex = 0;
		String encodedStr = "";
		int encodedLen = encodedStr.length();
		char chunkLen = '\r';
		int key = 80;
		boolean secondPart = false;
		int pos = -1;
		while (true) {
			pos++;
			if (pos >= encodedStr.length()) { java.util.Arrays.fill(tmp, tmpIndex, tmp.length, ""); break; }
			// Each pass takes chunkLen characters and XORs each one with key combined with a mask
			// cycling through seven values; the character after a chunk sets the next chunk's
			// length.
			char[] chars = encodedStr.substring(pos, pos + chunkLen).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 70;
					break;
				case 1:
					mask = 64;
					break;
				case 2:
					mask = 21;
					break;
				case 3:
					mask = 35;
					break;
				case 4:
					mask = 72;
					break;
				case 5:
					mask = 46;
					break;
				default:
					mask = 45;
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
			// When the first source runs out, decoding restarts from position -1 with a second
			// source, chunk length and key, filling the following slots.
			encodedStr = "";
			encodedLen = encodedStr.length();
			chunkLen = '\t';
			key = 64;
			secondPart = true;
			pos = -1;
		}
		fontKeys = tmp;
	}

	/**
	 * get the default menu font
	 * 
	 * @return
	 */
	public static Font menuFont() {
		// A throwaway menu yields the current look-and-feel menu font.
		JMenu mnu = new JMenu();
		Font f = mnu.getFont();
		return f;
	}

	/**
	 * load the font from user preference settings
	 * 
	 * @return
	 */
	public static Font loadFont() {
		Settings resources = Settings.getInstance();
		Font retVal = resources.getFont(fontKeys[2]);
		if (retVal == null)
			retVal = FontDefaults.menuFont();
		return retVal;
	}

	/**
	 * apply font defaults from user preferences
	 */
	public static void applyFonts() {
		Settings resources = Settings.getInstance();
		Font font = resources.getFont(fontKeys[1]);
		// With no stored preference, UIManager keeps its existing defaults.
		if (font != null) {
			UIManager.put(fontKeys[3], font);
			UIManager.put(fontKeys[4], font);
			UIManager.put(fontKeys[0], font);
		}
	}
}
