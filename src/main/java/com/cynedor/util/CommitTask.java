/*
 * Runs a download on the main window as a CancelableTask and reports the outcome on the window's
 * progress display. compute does the work and returns a Boolean; onStart reads that Boolean back
 * through getResult, picks a message, fills the progress bar and clears the wait cursor.
 */
package com.cynedor.util;

import com.cynedor.ui.MainFrame;

/**
 * Runs the main window's commit in the background and reports the outcome.
 */
class CommitTask extends CancelableTask {

	CommitTask(MainWindow mainwindow) {
		form = mainwindow;
	}

	@Override
	public Object compute() {
		// writeTempFile runs whether or not the download succeeded; only the download's outcome is
		// returned.
		boolean flag = form.download();
		form.writeTempFile();
		return Boolean.valueOf(flag);
	}

	@Override
	public void onStart() {
		MainFrame frames[] = Settings.getMainFrames();
		// The cast and unboxing need a Boolean result, so a null result throws
		// NullPointerException here.
		boolean flag = ((Boolean) getResult()).booleanValue();
		if (flag) {
			// On success the message is formatted with the current record count as its single
			// argument.
			Object args[] = { Integer.valueOf(form.countRecords()) };
			form.progress.setMessage(Settings.getInstance().format(messages[0], args));
		} else {
			form.progress.setMessage(messages[1]);
		}
		// The bar is set to its maximum on both success and failure, so it always ends full.
		form.progress.setValue(form.progress.getMaximum());
		form.setWaitCursor(false);
	}

	final MainWindow form;
	private static final String messages[];
	static {
		// Builds the two message slots; Arrays.fill pads any slot the loop does not reach, so no
		// entry is null.
		String strings[] = new String[2];
		int offset = -1;
		int index = 0;
		String packed = "";
		int length = packed.length();
		char count = '\020';
		for (;;) {
			offset++;
			if (offset >= packed.length()) { java.util.Arrays.fill(strings, index, strings.length, ""); break; }
			char chars[] = packed.substring(offset, offset + count).toCharArray();
			int pos = 0;
			do {
				char ch = chars[pos];
				int key;
				switch (pos % 7) {
				case 0: // '\0'
					key = 124;
					break;

				case 1: // '\001'
					key = 78;
					break;

				case 2: // '\002'
					key = 20;
					break;

				case 3: // '\003'
					key = 16;
					break;

				case 4: // '\004'
					key = 20;
					break;

				case 5: // '\005'
					key = 116;
					break;

				default:
					key = 28;
					break;
				}
				key = 16 ^ (key ^ ch);
				chars[pos] = (char) key;
				pos++;
			} while (pos < chars.length);

			strings[index++] = (new String(chars)).intern();
			offset += count;
			if (offset >= length)
				break;
			count = packed.charAt(offset);
		}
		messages = strings;
	}
}
