/*
 * Runs one refresh of the main frame: it takes the next index from the shared Settings singleton,
 * shows that view, loads the row value for it and then writes status texts. A static string table,
 * built once when the class loads, supplies the keys passed to Settings.getString.
 */
package com.cynedor.chapter;

import com.cynedor.util.Settings;

class RefreshTask implements Runnable {
    
    RefreshTask(MainFrame mainFrame) {
        // The frame is kept in a final field and used on every run.
        this.mainFrame = mainFrame;
        }

    @Override
    public void run() {
        // The index is read once into a local so that showView and getRowValue work on the same
        // value.
        final int binding = Settings.getInstance().nextIndex();
        mainFrame.showView(binding, false);
        try {
            mainFrame.getRowValue(binding);
        }catch (IllegalArgumentException iae){
            // Only an IllegalArgumentException from getRowValue is caught; it is printed and row 0
            // is loaded instead, while exceptions from showView propagate.
            iae.printStackTrace();
            mainFrame.getRowValue(0);
        }
        // The status panel is set three times in a row, with entries 2, 1 and 0 in that order,
        // each resolved through Settings.getString.
        mainFrame.getStatusPanel().setText(Settings.getInstance().getString(strings[2]));
        mainFrame.getStatusPanel().setText(Settings.getInstance().getString(strings[1]));
        mainFrame.getStatusPanel().setText(Settings.getInstance().getString(strings[0]));
        }
        
    
    final MainFrame mainFrame;
    

    private static final String[] strings;

    // decode the string table
    static {
        // Fills three entries by walking the encoded text in chunks: the first chunk is 21
        // characters long, each character is XORed with rotor ^ m, where m depends on its position
        // modulo 7, and the character right after a chunk gives the length of the next one.
        final String[] strArr = new String[3];
        int count = 0;
        final String encoded = "";
        final int contextLen = encoded.length();
        int buffPos = 21;
        final int rotor = 124;
        int ctr = -1;

        while (true) {
            ctr++;
            // When the cursor runs past the end before all three entries are set, the remaining
            // slots get "" so no entry of strings is null.
            if (ctr >= encoded.length()) { java.util.Arrays.fill(strArr, count, strArr.length, ""); break; }
            final char[] charr = encoded.substring(ctr, ctr + buffPos).toCharArray();
            int i = 0;
            do {
                int m;
                switch (i % 7) {
                    case 0:
                        m = 126;
                        break;
                    case 1:
                        m = 97;
                        break;
                    case 2:
                        m = 11;
                        break;
                    case 3:
                        m = 122;
                        break;
                    case 4:
                        m = 92;
                        break;
                    case 5:
                        m = 55;
                        break;
                    default:
                        m = 1;
                        break;
                }
                charr[i] = (char) (charr[i] ^ (rotor ^ m));
                i++;
            } while (i < charr.length);
            // Each decoded chunk is interned and stored at the next free index.
            strArr[count++] = new String(charr).intern();

            ctr += buffPos;
            if (ctr >= contextLen)
                break;
            buffPos = encoded.charAt(ctr);
        }
        strings = strArr;
    }
    

}
