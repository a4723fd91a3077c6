/*
 * Turns a cookie header string received from a given URL into name, value, domain, path, expiry
 * and secure fields. The constructor first splits off the name/value pair. It then searches the
 * rest of the text, case-insensitively, for attribute keys taken from the string table, and cuts
 * each value at the next separator before handing it to a helper that stores it. Identity uses
 * only domain, path and name, so cookies differing only in value, expiry or secure flag compare
 * equal and hash alike. The static initializer fills the string table, and both the parsing and
 * toString read from it.
 */
package com.cynedor.http;

import com.cynedor.util.LogConfig;

import java.io.Serializable;
import java.net.URL;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Objects;

/**
 * Represents a cookie
 *
 */
public class Cookie implements Serializable {
    public String name;
    public String value;
    /**
     * Stays null when no expiry attribute is present, and also when the date text does not parse,
     * since parseExpires does not reject bad input.
     */
    public Date expires; // PARSED: null if SESSION cookie
    public String expiresText; // null if SESSION cookie
    public boolean secure;
    public String domain;
    public String path;

    /**
     * Throws when a domain attribute, or the URL host when no domain is given, fails the suffix
     * check in checkDomain. The cookie is then never built.
     */
    public Cookie(URL url, String string) throws Exception {
        String endOfName = "";
        int c = string.indexOf(endOfName);
        if (c == -1) {
            // With no separator, the whole string is the name/value part and all attributes keep
            // their defaults.
            parseNameValue(string);
        } else {
            parseNameValue(string.substring(0, c));
            string = string.substring(c + 1);
            c = string.toUpperCase().indexOf(strings[2]);
            if (c != -1) {
                // The fixed offset skips past the matched key, so it has to agree with the length
                // of that table entry.
                String domain = string.substring(c + 7);
                c = domain.indexOf(endOfName);
                if (c == -1) {
                    checkDomain(url, domain);
                } else {
                    domain = domain.substring(0, c);
                    checkDomain(url, domain);
                }
            } else {
                // With no domain attribute, the request host itself is checked. A host always ends
                // with itself, so this branch cannot throw.
                checkDomain(url, url.getHost());
            }
            c = string.toUpperCase().indexOf(strings[4]);
            if (c != -1) {
                String path = string.substring(c + 5);
                c = path.indexOf(endOfName);
                if (c == -1) {
                    setPath(path);
                } else {
                    path = path.substring(0, c);
                    setPath(path);
                }
            }
            c = string.toUpperCase().indexOf(strings[7]);
            if (c != -1) {
                // The offset of 8 assumes the length of the matched expiry key, as the domain and
                // path offsets do for their keys.
                String expires = string.substring(c + 8);
                c = expires.indexOf(endOfName);
                if (c == -1) {
                    parseExpires(expires);
                } else {
                    expires = expires.substring(0, c);
                    parseExpires(expires);
                }
            }
            c = string.toUpperCase().indexOf(strings[8]);
            if (c != -1) {
                // Unlike the other attributes, this takes text from the start of the attribute
                // section rather than from the matched key.
                String secure = string;
                c = secure.indexOf(endOfName);
                if (c == -1) {
                    parseSecure(secure);
                } else {
                    secure = secure.substring(0, c);
                    parseSecure(secure);
                }
            }
        }
    }

    private void parseNameValue(String header) {
        String endOfName = "";
        // Only the first separator splits, so any later separators stay inside the value. With no
        // separator, value stays null.
        int c = header.indexOf(endOfName);
        if (c == -1) {
            name = header;
        } else {
            name = header.substring(0, c);
            header = header.substring(c + 1);
            value = header;
        }
    }

    private void checkDomain(URL url, String domain) throws Exception {
        String host = url.getHost();
        if (host.endsWith(domain)) {
            this.domain = domain;
            return;
        }
        Exception exception = new Exception(strings[6] + domain + strings[13] + host);
        LogConfig.debugLogger.debug(exception.getMessage());
        throw exception;
    }

    private void setPath(String path) {
        this.path = path;
    }

    private void parseExpires(String expiresText) {
        this.expiresText = expiresText;
        SimpleDateFormat sdf = new SimpleDateFormat(strings[10]);
        ParsePosition pp = new ParsePosition(0);
        // The ParsePosition overload returns null instead of throwing on unparseable text, leaving
        // expiresText set while expires is null.
        expires = sdf.parse(expiresText, pp);
    }

    private void parseSecure(String header) {
        // This compares the whole uppercased text, so the flag is set only on an exact
        // case-insensitive match with the table entry.
        if (header.toUpperCase().equals(strings[1])) {
            secure = true;
        } else {
            secure = false;
        }
    }

    @Override
    public boolean equals(Object object) {
        Cookie matchCookie = (Cookie) object;
        // Path goes through Objects.equals because it stays null when no path attribute was seen,
        // while domain and name are compared directly.
        if (domain.equals(matchCookie.domain) && Objects.equals(path, matchCookie.path) && name.equals(matchCookie.name)) {
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Concatenates the same three fields that equals compares, so equal cookies always give
        // the same hash. A null path contributes "null".
        return (domain + path + name).hashCode();
    }

    @Override
    public String toString() {
        return strings[11] + name + strings[3] + value + strings[0] + domain + strings[12] + path + strings[5] + expires + strings[14] + expiresText + strings[9] +
                secure;
    }

    private static final String[] strings;

    // Builds the string table by decoding the encoded chunks
    static {
        // Builds the 15-entry lookup table. Each chunk is XORed character by character with the
        // key combined with one of seven constants picked by position modulo 7. The character
        // after a chunk gives the next chunk's length. When the first encoded text runs out, the
        // loop switches once to a second text with a new length and key.
        String[] strings1 = new String[15];
        int i = 0;
        String string = "";
        int length = string.length();
        char decodeCharacter = (char) 8;
        int counter = -1;
        int key = 44;
        boolean secondPart = false;
        while (true) {
            counter += 1;
            // Slots not yet decoded are filled with empty strings, so no table entry is ever left
            // null.
            if (counter >= string.length()) { java.util.Arrays.fill(strings1, i, strings1.length, ""); break; }
            String workString = string.substring(counter, counter + decodeCharacter);
            char[] workChars = workString.toCharArray();
            int index = 0;
            do {
                int w = workChars[index];
                switch (index % 7) {
                    case 0:
                        workChars[index] = (char) (w ^ (key ^ 76));
                        break;
                    case 1:
                        workChars[index] = (char) (w ^ (key ^ 95));
                        break;
                    case 2:
                        workChars[index] = (char) (w ^ (key ^ 116));
                        break;
                    case 3:
                        workChars[index] = (char) (w ^ (key ^ 37));
                        break;
                    case 4:
                        workChars[index] = (char) (w ^ (key ^ 22));
                        break;
                    case 5:
                        workChars[index] = (char) (w ^ (key ^ 33));
                        break;
                    default:
                        workChars[index] = (char) (w ^ (key ^ 95));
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
            decodeCharacter = (char) 10;
            counter = -1;
            key = 37;
        }
        strings = strings1;
    }
}
