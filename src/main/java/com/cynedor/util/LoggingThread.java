/*
 * Opens a given target through MacApplicationMenu.openUrl on a thread of its own, writing debug
 * log lines before and after the call. The log text comes from a string table built once when the
 * class loads. An IOException from the open is printed to standard error and not passed on, so the
 * code that started the thread gets no signal of failure.
 */
package com.cynedor.util;

import com.cynedor.ui2.MacApplicationMenu;

import java.io.IOException;

final class LoggingThread extends Thread {
    /**
     * Passed unchanged to openUrl and appended to the first log line; it is fixed at construction.
     */
    final String target;

    LoggingThread(String target) {
        this.target = target;
    }

    @Override
    public void run() {
        try {
            LogConfig.debugLogger.debug(messages[1] + target);
            LogConfig.debugLogger.debug(messages[2]);
            // The open runs on this thread, so whoever called start is not held up by it; the next
            // log line is written only when openUrl returns without throwing.
            MacApplicationMenu.openUrl(target);
            LogConfig.debugLogger.debug(messages[0]);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static final String[] messages;

    // decodes the obfuscated string table
    static {
        String[] decoded = new String[3];
        int decodedIndex = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        char chunkLength = '\u0011';
        int position = -1;
        // Each pass takes chunkLength chars from position, XORs each char with a key that cycles
        // through seven masks, and interns the result into the next slot. The char just after a
        // chunk sets the next chunk's length, and the increment at the loop's top steps past it.
        // When the text runs out at a loop start, Arrays.fill sets the slots not yet filled to
        // empty strings.
        while (true) {
            position++;
            if (position >= encoded.length()) { java.util.Arrays.fill(decoded, decodedIndex, decoded.length, ""); break; }
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 124;
                        break;
                    case 1:
                        mask = 124;
                        break;
                    case 2:
                        mask = 77;
                        break;
                    case 3:
                        mask = 50;
                        break;
                    case 4:
                        mask = 12;
                        break;
                    case 5:
                        mask = 32;
                        break;
                    default:
                        mask = 94;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (61 ^ mask));
                index++;
            } while (index < chars.length);
            decoded[decodedIndex++] = new String(chars).intern();
            if ((position += chunkLength) >= encodedLength) {
                break;
            }
            chunkLength = encoded.charAt(position);
        }
        messages = decoded;
    }
}
