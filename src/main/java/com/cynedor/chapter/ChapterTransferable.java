/*
 * Carries a set of ChapterObject entries for AWT data transfer and offers them either in the
 * owning panel's chapter flavor or as plain text. Chapters are added one at a time with
 * addChapter, and comparisons against the panel's chapterFlavor decide what each call returns. For
 * the chapter flavor the receiver gets an Enumeration over the stored chapters, and for the string
 * flavor it gets each chapter's toString on its own line. Any other flavor yields null. Each
 * method writes debug log lines taken from a string table unpacked in the static block.
 */
package com.cynedor.chapter;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.Vector;

import com.cynedor.util.LogConfig;

class ChapterTransferable
        implements Transferable {
    /**
     * Keeps chapters in the order they were added, which becomes the order in both transfer forms.
     */
    protected Vector chapters;
    /**
     * This panel supplies chapterFlavor, and every flavor check in this class compares against it.
     */
    final ChapterListPanel source;
    private static final String[] strings;

    // Unpacks the message table used by the log calls below.
    static {
        // Unpacks the table the same way as in ChapterSet, XORing against the key and a
        // seven-position mask, with unfilled slots set to empty strings.
        String[] decoded = new String[10];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int partLength = 23;
        int pos = -1;
        int key = 112;
        boolean lastBlock = false;
        while (true) {
            pos++;
            if (pos >= packed.length()) { java.util.Arrays.fill(decoded, count, decoded.length, ""); break; }
            char[] chars = packed.substring(pos, pos + partLength).toCharArray();
            int k = 0;
            do {
                int mask;
                switch (k % 7) {
                    case 0:
                        mask = 8;
                        break;
                    case 1:
                        mask = 70;
                        break;
                    case 2:
                        mask = 60;
                        break;
                    case 3:
                        mask = 17;
                        break;
                    case 4:
                        mask = 56;
                        break;
                    case 5:
                        mask = 13;
                        break;
                    default:
                        mask = 58;
                        break;
                }
                chars[k] = (char) (chars[k] ^ (key ^ mask));
                k++;
            } while (k < chars.length);
            decoded[count++] = new String(chars).intern();
            pos += partLength;
            if (pos < packedLength) {
                partLength = packed.charAt(pos);
            } else if (lastBlock) {
                break;
            } else {
                // the second packed block uses its own key
                packed = "";
                packedLength = packed.length();
                partLength = 24;
                pos = -1;
                key = 15;
                lastBlock = true;
            }
        }
        strings = decoded;
    }

    public ChapterTransferable(ChapterListPanel chapterlistpanel) {
        source = chapterlistpanel;
        chapters = new Vector();
    }

    public void addChapter(ChapterObject dbchapter) {
        chapters.addElement(dbchapter);
    }

    @Override
    public DataFlavor[] getTransferDataFlavors() {
        LogConfig.debugLogger.debug(strings[8]);
        // Lists the chapter flavor first, which Transferable's ordering convention treats as the
        // preferred one, ahead of text.
        return (new DataFlavor[] {source.chapterFlavor, DataFlavor.stringFlavor});
    }

    @Override
    public Object getTransferData(DataFlavor dataflavor)
            throws UnsupportedFlavorException, IOException {
        boolean breakLoops = BookDatabase.hasDebugFlag();
        LogConfig.debugLogger.debug(strings[6] + dataflavor.getParameter(strings[2]));
        if (dataflavor.equals(source.chapterFlavor)) {
            LogConfig.debugLogger.debug(strings[5]);
            // The receiver gets an Enumeration rather than the Vector, and must cast each element
            // to ChapterObject.
            return chapters.elements();
        }
        if (dataflavor.equals(DataFlavor.stringFlavor)) {
            LogConfig.debugLogger.debug(strings[7]);
            int i = chapters.size();
            String s = "";
            for (int j = 0; j < i; j++) {
                String s1 = ((ChapterObject) chapters.get(j)).toString();
                // Ends every chapter line in a newline; for example, two chapters give "a\nb\n",
                // and no chapters give an empty string.
                s = s + s1 + "\n";
                if (breakLoops) {
                    break;
                }
            }

            LogConfig.debugLogger.debug(strings[3] + s);
            return s;
        } else {
            LogConfig.debugLogger.debug(strings[1]);
            // Returns null instead of throwing UnsupportedFlavorException, so callers should check
            // isDataFlavorSupported first.
            return null;
        }
    }

    @Override
    public boolean isDataFlavorSupported(DataFlavor dataflavor) {
        LogConfig.debugLogger.debug(strings[0]);
        // Matches getTransferData: only the two flavors it serves are reported as supported.
        if (dataflavor.equals(source.chapterFlavor)) {
            LogConfig.debugLogger.debug(strings[4]);
            return true;
        }
        if (dataflavor.equals(DataFlavor.stringFlavor)) {
            LogConfig.debugLogger.debug(strings[9]);
            return true;
        } else {
            return false;
        }
    }

}
