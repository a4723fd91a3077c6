package com.cynedor.album;

/**
 * A task to display a status message.
 */
class StatusTask implements Runnable {
   final StartupTask controller;
   StatusTask(StartupTask controller) {
       super();
       this.controller=controller;
   }
   @Override
   public void run() {
       controller.owner.splash.loadPage(80, message);
	}
	private static final String message;

	// Decodes the message; the first char is decoded even when the string is shorter than two chars
	static {
		char[] charArray = "".toCharArray();
		int index = 0;
		if (charArray.length > 0) do {
			char mask;
			switch (index % 7) {
				case 0:
					mask = '.';
					break;
				case 1:
					mask = '%';
					break;
				case 2:
					mask = 'u';
					break;
				case 3:
					mask = 'm';
					break;
				case 4:
					mask = '=';
					break;
				case 5:
					mask = 'N';
					break;
				default:
					mask = '_';
			}
			charArray[index] = (char) (charArray[index] ^ (86 ^ mask));
			index++;
		} while (index < charArray.length);
		message = new String(charArray).intern();
	}
}
