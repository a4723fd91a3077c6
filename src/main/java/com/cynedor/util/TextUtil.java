/*
 * Static string helpers for joining, searching and comparing without case, replacing and counting
 * substrings, and stripping separators or spaces, plus conversion between hex text and bytes and a
 * copy to the system clipboard. Most methods guard their input with DateUtil.isBlank and return it
 * as given, or a fixed fallback, when that check holds. A regex and a charset name come from a
 * string table that the static block at the end builds when the class loads.
 */
package com.cynedor.util;

import java.awt.Toolkit;
import java.nio.charset.Charset;
import java.text.DecimalFormatSymbols;
import java.util.regex.Pattern;

import com.cynedor.ui.MainFrame;

public class TextUtil {

    /**
     * Both pieces are trimmed, and the separator is added only when the trimmed toJoin is not
     * blank; when neither is blank, (" a ", " b ", ",") gives "a,b". A blank part returns toJoin
     * untrimmed.
     */
    public static String joinParts(String toJoin,
            String part,
            String separator) {
        if (DateUtil.isBlank(part)) return toJoin;
        toJoin = toJoin.trim();
        part = part.trim();
        if (!DateUtil.isBlank(toJoin))
            toJoin = (toJoin + separator);
        toJoin += (part);
        return toJoin;
    }

    public static boolean matchesPattern(String t) {
        // Pattern.matches requires the whole of t to match, not just a part; the regex is the
        // first entry of the string table.
        if (Pattern.matches(strings[0], t))
            return true;
        return false;
    }

    public static String removeGroupingSeparators(String s) {
        MainFrame[] mainFrames = Settings.getMainFrames();
        if (DateUtil.isBlank(s)) return s;
        char groupingSeparatorChar = new DecimalFormatSymbols().getGroupingSeparator();
        int index = -1;
        // Rebuilds the string around each hit until none are left, using the default locale's
        // grouping separator; with ',' as that separator, "1,234,567" becomes "1234567".
        while ((index = s.indexOf(groupingSeparatorChar)) != -1) {
            String head = s.substring(0, index);
            String tail = s.substring(index + 1);
            s = (head + tail);
        }
        return s;
    }

    public static String stripLeadingNonNumeric(String st) {
        MainFrame[] mainFrames = Settings.getMainFrames();
        if (DateUtil.isBlank(st)) return st;
        char decimalSeparatorChar = new DecimalFormatSymbols().getDecimalSeparator();
        st = st.trim();
        // Scans the bytes of the trimmed string in the platform's default encoding and returns
        // everything from the first ASCII digit or decimal-separator byte onward. With '.' as the
        // separator, "$ 12.50" gives "12.50"; when neither occurs, the result is "".
        byte[] bbb = st.getBytes();
        int index = 0;
        while (index < bbb.length) {
            if (bbb[index] >= '0' && bbb[index] <= '9') return new String(bbb, index, bbb.length - index);
            if (bbb[index] == decimalSeparatorChar) return new String(bbb, index, bbb.length - index);
            index++;
        }
        return "";
    }

    public static String trimTrailingSpaces(String s) {
        MainFrame[] mainFrames = Settings.getMainFrames();
        if (DateUtil.isBlank(s)) return s;
        // Only the plain space is removed, one char at a time; tabs and other trailing whitespace
        // stay.
        while (s.endsWith(" ")) {
            s = s.substring(0, s.length() - 1);
        }
        return s;
    }

    /** The value, or the default when the value is null or blank. */
    public static String orDefault(String value, String def) {
        return DateUtil.isBlank(value) ? def : value;
    }

    public static String replaceAll(String inS, String find, String replace) {
        MainFrame[] mainFrames = Settings.getMainFrames();
        if (DateUtil.isBlank(inS)) return inS;
        int index = 0;
        String outS = inS;
        // Matching is literal, not regex. The search resumes just past the inserted replacement,
        // so text inside a replacement is never matched again: replacing "a" with "aa" in "aa"
        // gives "aaaa" and stops. An empty find returns the input unchanged.
        while (find.length() > 0 && (index = outS.indexOf(find, index)) != -1) {
            String head = outS.substring(0, index);
            String tail = outS.substring(index + find.length());
            outS = (head + replace + tail);
            index += replace.length();
        }
        return outS;
    }

    public static int countOccurrences(String inStr, String toCount) {
        MainFrame[] mainFrames = Settings.getMainFrames();
        if (inStr == null) return 0;
        if (toCount == null || toCount.length() == 0) return 0;
        int result = 0;
        int index = 0;
        // The search restarts after each whole match, so matches don't overlap: "aa" in "aaaa"
        // counts 2, not 3.
        while ((index = inStr.indexOf(toCount, index)) != -1) {
            result++;
            index += toCount.length();
        }
        return result;
    }

    public static int indexOfIgnoreCase(String inStr, String toSearch) {
        if (DateUtil.isBlank(inStr)) return -1;
        // The index is taken in the lower-cased copy, so it lines up with inStr only when
        // lower-casing keeps the length.
        return inStr.toLowerCase().indexOf(toSearch.toLowerCase());
    }

    public static boolean startsWithIgnoreCase(String inStr, String toSearch) {
        if (DateUtil.isBlank(inStr)) return false;
        // The length check stops substring from throwing when toSearch is longer than inStr.
        if (inStr.length() < toSearch.length()) return false;
        String subStr = inStr.substring(0, toSearch.length());
        return subStr.equalsIgnoreCase(toSearch);
    }

    public static boolean endsWithIgnoreCase(String inStr, String toSearch) {
        if (DateUtil.isBlank(inStr)) return false;
        if (inStr.length() < toSearch.length()) return false;
        // The same length check applies here; the tail of inStr that is as long as toSearch is
        // compared without case.
        String subStr = inStr.substring(inStr.length() - toSearch.length());
        return subStr.equalsIgnoreCase(toSearch);
    }

    /** convert a string of hexadecimal bytes to an array of bytes */
    public static byte[] hexToBytes(String hex) {
        MainFrame[] mainFrames = Settings.getMainFrames();
        if (DateUtil.isBlank(hex)) return null;
        int l = hex.length();
        // Expects an even number of hex digits, two per byte with the high nibble first, so "1f"
        // gives 0x1F.
        byte[] res = new byte[l / 2];
        int index = 0;
        while (index < l) {
            res[index / 2] = (byte) ((Character.digit(hex.charAt(index), 16) << 4) + Character.digit(hex.charAt(index + 1), 16));
            index += 2;
        }
        return res;
    }

    public static String bytesToHex(byte[] bbb) {
        MainFrame[] mainFrames = Settings.getMainFrames();
        if (bbb == null) return null;
        final int l = bbb.length;
        byte[] cbb = new byte[l * 2];
        int idx_b = 0;
        int idx_c = 0;
        while (idx_b < l) {
            // The & 0x0f after the shift drops the sign bits, so a byte of -1 gives high 15 and
            // low 15, written by Character.forDigit as lower-case "ff".
            final byte high = (byte) ((byte) (bbb[idx_b] >> 4) & 0x0f);
            final byte low = (byte) (bbb[idx_b] & 0x0f);
            cbb[idx_c] = (byte) Character.forDigit(high, 16);
            cbb[idx_c + 1] = (byte) Character.forDigit(low, 16);
            idx_b++;
            idx_c += 2;
        }
        // Builds the string from the ASCII digit bytes, using the charset named by the second
        // entry of the string table.
        String result = new String(cbb, Charset.forName(strings[1]));
        return result;
    }

    public static void copyToClipboard(String string, String newline) {
        // Wraps the text and newline in ClipboardTransferable and sets it with a null owner, so no
        // callback comes when another program later replaces the clipboard contents.
        ClipboardTransferable text = new ClipboardTransferable(string, newline);
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(text, null);
    }

    private static final String[] strings;

    // decodes the obfuscated string table
    static {
        String[] decoded = new String[2];
        int decodedIndex = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        char chunkLength = '\u00f6';
        int position = -1;
        // Same chunked decoding as in LoggingThread but with its own seven masks; each chunk is
        // XORed and interned into the next of the two slots, and slots left over when the text
        // ends at a loop start become empty strings.
        while (true) {
            position++;
            if (position >= encoded.length()) { java.util.Arrays.fill(decoded, decodedIndex, decoded.length, ""); break; }
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 103;
                        break;
                    case 1:
                        mask = 98;
                        break;
                    case 2:
                        mask = 78;
                        break;
                    case 3:
                        mask = 72;
                        break;
                    case 4:
                        mask = 41;
                        break;
                    case 5:
                        mask = 42;
                        break;
                    default:
                        mask = 87;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (82 ^ mask));
                index++;
            } while (index < chars.length);
            decoded[decodedIndex++] = new String(chars).intern();
            if ((position += chunkLength) >= encodedLength) {
                break;
            }
            chunkLength = encoded.charAt(position);
        }
        strings = decoded;
    }
}
