/*
 * Wraps one Image so it can be handed to Swing data transfer as the image flavor, logging each
 * query through the shared debug logger. getTransferDataFlavors advertises only
 * DataFlavor.imageFlavor, and isDataFlavorSupported and getTransferData accept that flavor alone.
 * The log texts come from a static table that decode fills once when the class loads.
 */
package com.cynedor.ui;

import java.awt.Image;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

import com.cynedor.util.LogConfig;

class ImageTransferable implements Transferable {
    protected Image image;
    final ImageLabel owner;
    public ImageTransferable(final ImageLabel owner,Image image) {
        super();
        this.owner = owner;
        this.image = image;
    }

    /**
     * @see java.awt.datatransfer.Transferable#getTransferDataFlavors()
     */
    public DataFlavor[] getTransferDataFlavors() {
        LogConfig.debugLogger.debug(strings[6]);
        return new DataFlavor[]{DataFlavor.imageFlavor};
    }
    /**
     * @see java.awt.datatransfer.Transferable#getTransferData(java.awt.datatransfer.DataFlavor)
     */
    public Object getTransferData(DataFlavor flavour) throws UnsupportedFlavorException, IOException {
        LogConfig.debugLogger.debug(strings[0]+flavour.getParameter(strings[5]));
        // Flavors are compared with equals, so any flavor other than the image flavor falls
        // through to the UnsupportedFlavorException below, as the Transferable contract expects.
        if (flavour.equals(DataFlavor.imageFlavor)) {
            LogConfig.debugLogger.debug(strings[4]);
            return image;
        }
        LogConfig.debugLogger.debug(strings[1]);
        throw new UnsupportedFlavorException(flavour);
    }
    /**
     * @see java.awt.datatransfer.Transferable#isDataFlavorSupported(java.awt.datatransfer.DataFlavor)
     */
    public boolean isDataFlavorSupported(DataFlavor flavour) {
    LogConfig.debugLogger.debug(strings[2]);
        if (flavour.equals(DataFlavor.imageFlavor)) {
            LogConfig.debugLogger.debug(strings[3]);
            return true;
        }
        return false;
    }
    private static final String[] strings;
    // the string table is stored encoded and decoded once when the class is loaded
    static {
      String[] decoded = new String[7];
      int count = decode(decoded, 0, "", 20, 124);
      decode(decoded, count, "", 20, 121);
      strings = decoded;
    }
    /**
     * Splits data into chunks: the first is firstLength chars long, and each later chunk's length
     * is the single char that follows the previous chunk. Each char is XORed with key and a mask
     * picked by its position in the chunk. The result is interned into target starting at count.
     * It returns the next free slot, and if data runs out before a chunk starts, the remaining
     * slots are filled with empty strings.
     */
    private static int decode(String[] target, int count, String data, int firstLength, int key) {
      int chunkLength = firstLength;
      int start = 0;
      while (true) {
        if (start >= data.length()) { java.util.Arrays.fill(target, count, target.length, ""); return count; }
        char[] chars = data.substring(start, start + chunkLength).toCharArray();
        int index = 0;
        do {
          chars[index] = (char) (chars[index] ^ (key ^ mask(index)));
          index++;
        } while (index < chars.length);
        target[count++] = new String(chars).intern();
        start += chunkLength;
        if (start >= data.length()) {
          return count;
        }
        chunkLength = data.charAt(start);
        start++;
      }
    }
    /**
     * Cycles through seven values by index modulo 7, so positions 0 and 7 of a chunk get the same
     * mask.
     */
    private static int mask(int index) {
      switch (index % 7) {
        case 0:
          return 45;
        case 1:
          return 97;
        case 2:
          return 118;
        case 3:
          return 124;
        case 4:
          return 42;
        case 5:
          return 13;
        default:
          return 41;
      }
    }
  }
