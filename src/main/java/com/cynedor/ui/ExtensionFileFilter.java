package com.cynedor.ui;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * This is a convenience implementation of the FileFilter interface that filters out all files except for those of type
 * extension or whose status is directory. It is capable of being chosen, or not.
 */
public class ExtensionFileFilter extends FileFilter {
	private static final String EXTENSION_PREFIX = decode("");

	/**
	 * Decodes an encoded string.
	 */
	private static String decode(String encoded) {
		int[] mask = {62, 127, 66, 61, 79, 62, 107};
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			chars[i] = (char) (chars[i] ^ (67 ^ mask[i % 7]));
		}
		return new String(chars).intern();
	}

	/**
	 * Creates a new instance.
	 *
	 * @param extension   the extension to check for
	 * @param description the file description
	 */
	public ExtensionFileFilter(String extension, String description) {
		this.extension = extension;
		this.description = description;
		active = true;
	}

	/**
	 * Returns true if this file is of type extension or directory, false otherwise.
	 *
	 * @param f the File to accept or not accept.
	 */
	public boolean accept(File f) {
		if (f != null) {
			if (f.isDirectory())
				return true;
			String extension = f.getName().toLowerCase();
			if (extension.endsWith(this.extension)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Getter.
	 *
	 * @return a human readable description for the type of file(s)
	 */
	public String getDescription() {
		// build the full description once
		if (fullDescription == null) {
			if (description == null || isActive()) {
				if (description != null) {
					fullDescription = description;
				} else {
					fullDescription = "";
				}
				fullDescription += EXTENSION_PREFIX;
				fullDescription += extension;
				fullDescription += ")";
			} else {
				fullDescription = description;
			}
		}
		return fullDescription;
	}

	/**
	 * Getter.
	 */
	public boolean isActive() {
		return active;
	}

	// the file extension to accept or not accept
	protected String extension;
	// the human readable description for this extension
	protected String description;
	// the full description
	protected String fullDescription;
	// this file filter is active
	protected boolean active;

}
