/*
 * When run, puts a fixed message into the owner frame's status field. The static block builds that
 * message once, at class load, by XOR-decoding a packed character array.
 */
package com.cynedor.ui2;

class StatusUpdateTask2 implements Runnable {
	final ImportPanel owner;
	private static final String message;

	StatusUpdateTask2(final ImportPanel owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void run() {
		this.owner.frame.statusField.setMessage(StatusUpdateTask2.message);
	}

	// decode the packed message text
	static {
		char[] chars = "".toCharArray();
		int length = chars.length;
		int index = 0;
		do {
			// The check comes before the first pass, so the do-while never indexes a zero-length
			// array.
			if (index >= chars.length) break;
			int key;
			switch (index % 7) {
				case 0:
					key = 124;
					break;
				case 1:
					key = 2;
					break;
				case 2:
					key = 34;
					break;
				case 3:
					key = 106;
					break;
				case 4:
					key = 95;
					break;
				case 5:
					key = 15;
					break;
				default:
					key = 116;
					break;
			}
			// Each character is XORed with 100 combined with one of seven keys chosen by position
			// modulo 7, so the key pattern repeats every seven characters.
			chars[index] = (char)(chars[index] ^ (100 ^ key));
			index++;
		} while (index < length);
		message = new String(chars).intern();
	}
}
