/*
 * Runnable that, when run, hands the owner frame's splash a message string that is built once when
 * the class loads.
 */
package com.cynedor.ui.dialog;

/**
 * A task that shows a message through the main frame.
 */
class ShowMessageTask implements Runnable {
	
    final StartupTask owner;
	
    private static final String message;
	
	static {
        char ac[] = "".toCharArray();
        int k = 0;
        if (ac.length > 0) do {
            // Each character is XORed with 23 combined with a key picked by its position modulo
            // seven, so keys repeat every seven characters; position 8, for example, uses the key
            // for 1, which is 43.
            ac[k] = (char) (ac[k] ^ ( 23 ^
                ( k % 7 == 0 ?
                    52 :
                    k % 7 == 1 ?
                        43 :
                        k % 7 == 2 ?
                            11 :
                            k % 7 == 3 ?
                                6 :
                                k % 7 == 4 ?
                                    18 :
                                    k % 7 == 5 ?
                                        58 :
                                        113 )));
            k++;
        } while (k < ac.length);
        message = (new String(ac)).intern();
    }
			
    ShowMessageTask(StartupTask task) {
        owner = task;
    }
	
    @Override
    public void run() {
        // Reaches the splash through the owner, so it needs the owner's frame to be set first.
        owner.frame.splash.loadPage(80, message);
    }
}
