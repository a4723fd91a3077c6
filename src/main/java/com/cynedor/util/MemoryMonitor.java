/*
 * Polls the JVM's Runtime for total and free heap, takes used memory as their difference and
 * writes all three to the debug logger every three seconds. run loops on the running flag, which
 * shutdown clears from another thread; an interrupt during the sleep ends the loop at once.
 */
package com.cynedor.util;

/**
 * Logs total, used and free memory every three seconds until stopped.
 */
public class MemoryMonitor extends Thread {
	protected Runtime runtime;
	protected boolean running;
	private static final String[] messages;

	public MemoryMonitor() {
		runtime = Runtime.getRuntime();
	}

	@Override
	public void run() {
		long used = 0L;
		long free = 0L;
		long total = 0L;
		// running is set true when run starts, so a shutdown call made before the thread begins
		// running has no effect.
		for (running = true; running;) {
			total = runtime.totalMemory();
			free = runtime.freeMemory();
			// Values are in bytes; for example 256 MB total with 64 MB free gives 192 MB used.
			used = total - free;
			log(messages[0] + total + messages[2] + used + messages[1] + free);
			try {
				// After shutdown, the loop ends only when the current sleep finishes, up to three
				// seconds later.
				sleep(3000L);
			} catch (InterruptedException interruptedexception) {
				return;
			}
		}
	}

	private void log(String s) {
		LogConfig.debugLogger.debug(s);
	}

	public void shutdown() {
		running = false;
	}

	static {
		// Builds the three log-label slots; Arrays.fill pads any slot the loop does not reach, so
		// no entry is null.
		String strings[] = new String[3];
		int offset = -1;
		int index = 0;
		String packed = "";
		int length = packed.length();
		char count = '\032';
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
					key = 123;
					break;

				case 1: // '\001'
					key = 112;
					break;

				case 2: // '\002'
					key = 97;
					break;

				case 3: // '\003'
					key = 42;
					break;

				case 4: // '\004'
					key = 93;
					break;

				case 5: // '\005'
					key = 64;
					break;

				default:
					key = 78;
					break;
				}
				key = 69 ^ (key ^ ch);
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
