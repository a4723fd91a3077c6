/*
 * Offers one value to the clipboard in two forms: a custom data flavor, built at construction from
 * a message-table entry, returns the raw value, and the standard string flavor returns a separate
 * text value. The four-entry message table is filled once, when the class loads, before any
 * instance uses it.
 */
package com.cynedor.util;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;

class ClipboardTransferable implements Transferable {

   private static final String[] messages = new String[4];

   static {
      // The second call starts at the index the first one returned, so the two packed sources fill
      // consecutive slots of the table.
      int next = unpack("", '\u0015', 92, messages, 0);
      unpack("", ' ', 104, messages, next);
   }

   private DataFlavor dataFlavor;
   private String value;
   private String textValue;

   /**
    * Splits a packed literal into length-prefixed chunks, unmasks each chunk and stores it
    * in {@code out} starting at {@code index}. Returns the index after the last stored entry.
    */
   private static int unpack(String packed, int length, int key, String[] out, int index) {
      int pos = 0;
      while (true) {
         // When no packed data remains, the rest of the table from index onward is filled with
         // empty strings and index is returned unchanged.
         if (pos >= packed.length()) { java.util.Arrays.fill(out, index, out.length, ""); return index; }
         char[] chars = packed.substring(pos, pos + length).toCharArray();
         int i = 0;
         do {
            int mask;
            switch (i % 7) {
               case 0:
                  mask = 116;
                  break;
               case 1:
                  mask = 108;
                  break;
               case 2:
                  mask = 88;
                  break;
               case 3:
                  mask = 34;
                  break;
               case 4:
                  mask = 100;
                  break;
               case 5:
                  mask = 65;
                  break;
               default:
                  mask = 100;
                  break;
            }
            // Each char is XORed with the key combined with a mask chosen by its position modulo
            // seven, so the same char code maps differently at different offsets within a chunk.
            chars[i] = (char) (chars[i] ^ (key ^ mask));
            i++;
         } while (i < chars.length);
         out[index++] = new String(chars).intern();
         pos += length;
         if (pos >= packed.length()) {
            return index;
         }
         // After each chunk, the next char of the packed string holds the following chunk's length
         // as its code value.
         length = packed.charAt(pos);
         pos++;
      }
   }

   public ClipboardTransferable(String value, String textValue) {
      this.value = value;
      this.textValue = textValue;
      try {
         // If the flavor's class can't be resolved, the error is printed and dataFlavor stays
         // null.
         dataFlavor = new DataFlavor(messages[2]);
      }
      catch (ClassNotFoundException e) {
         e.printStackTrace();
      }
   }

   public DataFlavor[] getTransferDataFlavors() {
      return new DataFlavor[] {dataFlavor, DataFlavor.stringFlavor};
   }

   public boolean isDataFlavorSupported(DataFlavor flavor) {
      if (flavor.equals(dataFlavor)) return true;
      if (flavor.equals(DataFlavor.stringFlavor)) return true;
      return false;
   }

   public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
      // The custom flavor is tested before the string flavor, so if both ever matched, the raw
      // value would be returned.
      if (flavor.equals(dataFlavor)) {
         LogConfig.debugLogger.debug(messages[3]);
         return value;
      }
      if (flavor.equals(DataFlavor.stringFlavor)) {
         LogConfig.debugLogger.debug(messages[0]);
         return textValue;
      }
      // Any other flavor is logged and rejected with UnsupportedFlavorException, as the
      // Transferable contract requires.
      LogConfig.debugLogger.debug(messages[1]);
      throw new UnsupportedFlavorException(flavor);
   }
}
