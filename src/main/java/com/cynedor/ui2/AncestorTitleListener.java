/*
 * Keeps a summary panel's title label fitted to its space when an ancestor container is resized;
 * moves are ignored. On each resize, if the label is showing, it reads a string from the owner's
 * control store under a fixed key and sets the label's text to an ellipsized form of that string.
 */
package com.cynedor.ui2;

import com.cynedor.ui.SwingHelper;
import com.cynedor.widgets.base.ObservableStore;

import java.awt.event.HierarchyBoundsListener;
import java.awt.event.HierarchyEvent;

/** Refreshes the title label text when an ancestor is resized. */
class AncestorTitleListener implements HierarchyBoundsListener {
   final AppSettings owner;
   final SummaryPanel2 label;
   /**
    * Built once, at class load, by the static block below, and then reused as the lookup key on
    * every resize.
    */
   private static final String key;
   static {
      final char[] decodeArray = "".toCharArray();
      final int magic = 28;
      int decodeIndex = 0;
      do {
         if (decodeIndex >= decodeArray.length) break;
         final int salt;
         // The mask cycles every seven characters, e.g. index 9 gives case 2, salt 38, mask 28 ^
         // 38 = 58.
         switch (decodeIndex % 7) {
            case 0:
               salt = 108;
               break;
            case 1:
               salt = 78;
               break;
            case 2:
               salt = 38;
               break;
            case 3:
               salt = 14;
               break;
            case 4:
               salt = 81;
               break;
            case 5:
               salt = 95;
               break;
            default:
               salt = 33;
               break;
         }
         decodeArray[decodeIndex] = (char) (decodeArray[decodeIndex] ^ (magic ^ salt));
         decodeIndex++;
      } while (decodeIndex < decodeArray.length);
      key = new String(decodeArray).intern();
   }

   AncestorTitleListener(SummaryPanel2 label, AppSettings owner) {
      this.label = label;
      this.owner = owner;
   }

   @Override
   public void ancestorMoved(HierarchyEvent he) {
      // noop
   }

   @Override
   public void ancestorResized(HierarchyEvent he) {
      String value;
      ObservableStore settings;
      // after we've been resized, refit the text to the label
      if (SummaryPanel2.getTitleLabel(label).isShowing()) {
         settings = AppSettings.contentOf(label.owner).getControls();
         // With no control store, the text is left unchanged.
         if (settings == null)
            return;
         value = (String) settings.lookup(key);
         SummaryPanel2.getTitleLabel(label).setText(SwingHelper.ellipsize(SummaryPanel2.getTitleLabel(label), value));
      }

   }

}
