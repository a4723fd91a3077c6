package com.cynedor.ui;

import javax.swing.text.DefaultFormatter;
import javax.swing.text.DefaultFormatterFactory;

import com.cynedor.util.MinuteSecondTime;

/**
 * Formatter factory of the time spinner (SpinnerNumberEditor): the text is a MinuteSecondTime
 * ("m:ss", or a number of seconds), read back through its String constructor.
 */
class NumberFormatterFactory extends DefaultFormatterFactory {
	public NumberFormatterFactory() {
		super();
		DefaultFormatter formatter = new DefaultFormatter();
		formatter.setValueClass(MinuteSecondTime.class);
		formatter.setOverwriteMode(false);
		setDefaultFormatter(formatter);
	}
}
