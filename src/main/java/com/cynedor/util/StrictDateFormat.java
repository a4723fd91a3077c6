/*
 * Date format with lenient parsing off, so out-of-range fields fail to parse.
 */
package com.cynedor.util;

import java.text.SimpleDateFormat;

class StrictDateFormat extends SimpleDateFormat {
	public StrictDateFormat(String pattern) {
		super(pattern);
		this.setLenient(false);
	}
}
