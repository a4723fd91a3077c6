package com.cynedor.ui;

import javax.swing.text.DefaultFormatter;
import javax.swing.text.DefaultFormatterFactory;

/**
 * Formatter factory whose default formatter inserts text instead of overwriting it.
 */
class InsertModeFormatterFactory extends DefaultFormatterFactory {
	public InsertModeFormatterFactory() {
		super();
		DefaultFormatter formatter = new DefaultFormatter();
		formatter.setOverwriteMode(false);
		setDefaultFormatter(formatter);
	}
}
