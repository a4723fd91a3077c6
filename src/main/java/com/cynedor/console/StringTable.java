/*
 * Builds a three-entry string table when the class loads; AppBootstrap.startup passes it to
 * settings.loadStrings.
 */
package com.cynedor.console;

public class StringTable {
	public static final String[] strings;

	static {
		// decode the encoded block; every chunk after the first is preceded by its length
		String[] decoded = new String[3];
		int count = 0;
		String encoded = "";
		int length = encoded.length();
		int chunkLength = 6;
		int pos = -1;
		while (true) {
			pos++;
			if (pos >= encoded.length()) { java.util.Arrays.fill(decoded, count, decoded.length, ""); break; }
			char[] chars = encoded.substring(pos, pos + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 10;
					break;
				case 1:
					mask = 67;
					break;
				case 2:
					mask = 70;
					break;
				case 3:
					mask = 61;
					break;
				case 4:
					mask = 23;
					break;
				case 5:
					mask = 59;
					break;
				default:
					mask = 16;
					break;
				}
				// Each character is XORed with 92 combined with a mask chosen by position modulo
				// 7; position 0 gives 92 ^ 10 = 86.
				chars[index] = (char) (chars[index] ^ (92 ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			pos += chunkLength;
			if (pos >= length) {
				break;
			}
			chunkLength = encoded.charAt(pos);
		}
		// Copies the three decoded entries into a fresh array for the public field.
		strings = new String[] { decoded[0], decoded[1], decoded[2] };
	}
}
