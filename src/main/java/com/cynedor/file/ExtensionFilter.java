/*
 * Filters file names by extension. A name is accepted when the text from the last separator
 * onward, upper-cased, equals one of two extension strings unpacked when the class loads; a name
 * without the separator is rejected. The static state array works as a shared switch: while it is
 * non-null, every rejected name flips MainFrame's busy flag.
 */
package com.cynedor.file;

import com.cynedor.ui.MainFrame;

import java.io.File;
import java.io.FilenameFilter;

public class ExtensionFilter implements FilenameFilter {
    /**
     * Static and shared by all instances; accept reads it once per call.
     */
    private static int state[] = null;
    /**
     * Compared with an upper-cased suffix, so an entry containing lower-case letters could never
     * match.
     */
    private static final String extensions[];

    static {
        // Starting from null keeps the busy-flag toggle in accept off until a caller passes an
        // array to setState.
        setState(null);
        extensions = unpack("", 4, 2);
    }
 
    public ExtensionFilter() {
    }
 
    public boolean accept(File dir, String name) {
        // The state is read once at the start, so the whole call acts on a single value.
        int oldState[] = ExtensionFilter.getState();
        int i = name.lastIndexOf("");
        if(i == -1)
            return false;
 
        // The suffix keeps the separator, so each extension entry must include it as well.
        String ext = name.substring(i).toUpperCase();
        if(ext.equals(extensions[1]) || name.substring(i).toUpperCase().equals(extensions[0]))
            return true;
 
        // Only rejected names reach this point; two rejections in a row restore the original busy
        // flag.
        if(oldState != null)
            MainFrame.setBusy(!MainFrame.isBusy());
 
        return false;
    }
 
    public static void setState(int i[]) {
        state = i;
    }
 
    public static int[] getState() {
        return state;
    }

    // Splits the packed constant into its segments; each later segment is preceded by its length.
    private static String[] unpack(String packed, int firstLength, int count) {
        // Segment one has firstLength chars. The char after each segment gives the next segment's
        // length as its code value; with firstLength 4, chars 0–3 form segment one and char 4
        // holds the next length.
        String[] strings = new String[count];
        int n = 0;
        int length = firstLength;
        int index = 0;
        while(true) {
            if (index >= packed.length()) { java.util.Arrays.fill(strings, n, strings.length, ""); return strings; }
            strings[n++] = decrypt(packed.substring(index, index + length));
            index += length;
            if(index >= packed.length())
                return strings;
            length = packed.charAt(index);
            index++;
        }
    }

    // Decodes a string constant stored in obfuscated form.
    private static String decrypt(String s) {
        // Each char is XORed with a key taken from its position modulo 7, so the routine is its
        // own inverse.
        char chars[] = s.toCharArray();
        int i = 0;
        do {
            int mask;
            switch(i % 7) {
            case 0:
                mask = 106;
                break;
            case 1:
                mask = 19;
                break;
            case 2:
                mask = 49;
                break;
            case 3:
                mask = 61;
                break;
            case 4:
                mask = 94;
                break;
            case 5:
                mask = 7;
                break;
            default:
                mask = 51;
                break;
            }
            chars[i] = (char)(chars[i] ^ (90 ^ mask));
            i++;
        } while(i < chars.length);
        return (new String(chars)).intern();
    }
 
}
