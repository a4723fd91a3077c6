/*
 * Resolves a link string against a base URL and keeps the result as a parsed URL, logging each
 * stage to the debug logger. One branch prepends the base protocol and host. Otherwise, when the
 * first four characters, uppercased, differ from a table entry, the link is treated as relative to
 * the directory of the base file. Spaces are then removed before parsing. Callers read the outcome
 * through getUrl, which returns null if parsing failed.
 */
package com.cynedor.http;

import com.cynedor.util.LogConfig;

import java.net.MalformedURLException;
import java.net.URL;

public class InvalidUrlException extends RuntimeException {
    /**
     * Null when the resolved string is not a valid URL.
     */
    private URL parsedUrl;
    private String urlString;

    public InvalidUrlException(URL url, String string) {
        LogConfig.debugLogger.debug(strings[5] + url.toString());
        LogConfig.debugLogger.debug(strings[2] + string);
        if (string.startsWith("")) {
            string = url.getProtocol() + strings[1] + url.getHost() + string;
            LogConfig.debugLogger.debug(strings[0] + url.toString());
            LogConfig.debugLogger.debug(strings[6] + string);
        } else if (!string.substring(0, 4).toUpperCase().equals(strings[3])) {
            String path = url.getFile();
            // A result of -1 still works, because substring(0, 0) below yields an empty directory,
            // the same as the c == 0 case.
            int c = path.lastIndexOf("");
            if (c == 0) {
                path = "";
            } else {
                path = path.substring(0, c + 1);
            }
            string = url.getProtocol() + strings[7] + url.getHost() + path + string;
            LogConfig.debugLogger.debug(strings[0] + url.toString());
            LogConfig.debugLogger.debug(strings[6] + string);
        }
        // Spaces are dropped rather than encoded, so a link containing spaces resolves to a
        // different address than one with them escaped.
        this.urlString = string.replace(" ", "");
        try {
            parsedUrl = new URL(this.urlString);
        } catch (MalformedURLException mfe) {
            LogConfig.debugLogger.debug(strings[4]);
            LogConfig.debugLogger.debug(mfe, mfe);
        }
    }

    public URL getUrl() {
        return parsedUrl;
    }

    private static final String[] strings;

    // Builds the string table by decoding the encoded chunks
    static {
        // Fills the 8-entry table with the same chunked XOR scheme as the cookie class, using its
        // own lengths, keys and seven position constants. Any slots left undecoded become empty
        // strings.
        String[] strings1 = new String[8];
        int i = 0;
        String string = "";
        int length = string.length();
        char decodeCharacter = (char) 17;
        int counter = -1;
        int key = 69;
        boolean secondPart = false;
        while (true) {
            counter += 1;
            if (counter >= string.length()) { java.util.Arrays.fill(strings1, i, strings1.length, ""); break; }
            String workString = string.substring(counter, counter + decodeCharacter);
            char[] workChars = workString.toCharArray();
            int index = 0;
            do {
                int w = workChars[index];
                switch (index % 7) {
                    case 0:
                        workChars[index] = (char) (w ^ (key ^ 123));
                        break;
                    case 1:
                        workChars[index] = (char) (w ^ (key ^ 74));
                        break;
                    case 2:
                        workChars[index] = (char) (w ^ (key ^ 2));
                        break;
                    case 3:
                        workChars[index] = (char) (w ^ (key ^ 109));
                        break;
                    case 4:
                        workChars[index] = (char) (w ^ (key ^ 50));
                        break;
                    case 5:
                        workChars[index] = (char) (w ^ (key ^ 58));
                        break;
                    default:
                        workChars[index] = (char) (w ^ (key ^ 35));
                        break;
                }
                index += 1;
            } while (index < workChars.length);
            strings1[i++] = new String(workChars).intern();
            counter += decodeCharacter;
            if (counter < length) {
                decodeCharacter = string.charAt(counter);
                continue;
            }
            if (secondPart) {
                break;
            }
            secondPart = true;
            string = "";
            length = string.length();
            decodeCharacter = (char) 15;
            counter = -1;
            key = 117;
        }
        strings = strings1;
    }
}
