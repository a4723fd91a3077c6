package com.cynedor.ui.dialog;

/**
 * Contains string constants that are decoded when the class is loaded.
 */
public class StringConstants {

    public static final String[] constants;

    static {
        String[] strs = new String[3];
        int j = 0;
        String packed = "";
        int packedLength = "".length();
        char cF = '\u0004';
        int i = -1;

        while (true) {
            i++;
            if (i >= packed.length()) { java.util.Arrays.fill(strs, j, strs.length, ""); break; }
            char ac[] = packed.substring(i, i + cF).toCharArray();

            int l = 0;
            do {
                ac[l] = (char) (ac[l] ^ ( 78 ^
                    ( l % 7 == 0 ?
                        61 :
                        l % 7 == 1 ?
                            70 :
                            l % 7 == 2 ?
                                17 :
                                l % 7 == 3 ?
                                    31 :
                                    l % 7 == 4 ?
                                        82 :
                                        l % 7 == 5 ?
                                            56 :
                                            82 )));
                l++;
            } while (l < ac.length);

            strs[j++] = new String(ac).intern();
            if ((i += cF) >= packedLength) {
                break;
            }

            // Each following chunk starts with its length
            cF = packed.charAt(i);
        }

        constants = new String[] {
            strs[0], strs[1], strs[2]
        };
    }
}
