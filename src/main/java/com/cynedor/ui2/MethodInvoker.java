/*
 * Runnable that, when run, has the target panel's handler invoke a method named by a static string
 * built once at class load, passing the index given at construction as the only argument.
 */
package com.cynedor.ui2;

class MethodInvoker implements Runnable {

	Object[] args;
	final int index;
	final ImageExportPanel target;
	private static final String methodName;

	// Decodes the string constant.
	static {
		final char[] chars = "".toCharArray();
		int n = 0;
		do {
			if (n >= chars.length) break;
			final int mask;
			switch (n % 7) {
			case 0:
				mask = 12;
				break;
			case 1:
				mask = 55;
				break;
			case 2:
				mask = 26;
				break;
			case 3:
				mask = 87;
				break;
			case 4:
				mask = 77;
				break;
			case 5:
				mask = 61;
				break;
			default:
				mask = 71;
				break;
			}
			// The key for each character is 8 XOR a mask chosen by n % 7, so the masks repeat
			// every seven characters.
			chars[n] = (char) (chars[n] ^ (8 ^ mask));
			n++;
		} while (n < chars.length);
		methodName = new String(chars).intern();
	}

	MethodInvoker(final ImageExportPanel target, final int index) {
		this.target = target;
		this.index = index;
		// The index is autoboxed to an Integer and wrapped once, so every run passes the same
		// one-element array.
		this.args = new Object[] { index };
	}

	@Override
	public void run() {
		this.target.handler.invoke(methodName, this.args);
	}

}
