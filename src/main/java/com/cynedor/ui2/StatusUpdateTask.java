/*
 * Mirrors one PrintProgress onto the progress of the owner's owner when run, setting a formatted
 * message from the current value and maximum, then copying both numbers across. Nothing happens
 * while that target progress is null.
 */
package com.cynedor.ui2;

import com.cynedor.ui.PrintProgress;

class StatusUpdateTask implements Runnable {

	final OptionsPage owner;

	Object[] args;

	final PrintProgress progress;
	private static final String eventName;

	// decodes the status message key
	static {
		char[] chars = "".toCharArray();
		int index = 0;
		do {
			if (index >= chars.length) break;
			int mask;
			switch (index % 7) {
				case 0:
					mask = 19;
					break;
				case 1:
					mask = 81;
					break;
				case 2:
					mask = 101;
					break;
				case 3:
					mask = 82;
					break;
				case 4:
					mask = 92;
					break;
				case 5:
					mask = 124;
					break;
				default:
					mask = 43;
					break;
			}
			chars[index] = (char) (chars[index] ^ (63 ^ mask));
			index++;
		} while (index < chars.length);
		eventName = new String(chars).intern();
	}

	StatusUpdateTask(OptionsPage owner, PrintProgress progress) {
		this.owner = owner;
		this.progress = progress;
		// Reused on every run: slot 0 holds the source value and slot 1 its maximum, as the
		// message format arguments.
		this.args = new Object[2];
	}

	@Override
	public void run() {
		if (owner.owner.progress != null) {
			args[0] = progress.getValue();
			args[1] = progress.getMaximum();
			owner.owner.progress.setFormattedMessage(eventName, args);
			// The target shows one less than the source value, e.g. source at 5 of 10 gives 4 of
			// 10.
			owner.owner.progress.setValue(progress.getValue() - 1);
			owner.owner.progress.setMaximum(progress.getMaximum());
		}
	}

}
