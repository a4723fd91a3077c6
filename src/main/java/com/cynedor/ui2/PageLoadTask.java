package com.cynedor.ui2;


import com.cynedor.util.Settings;
import com.cynedor.ui.MainFrame;
import com.cynedor.ui.PopupListener;
import java.awt.Component;
import com.cynedor.widgets.base.ObservableStore;
import com.cynedor.util.CancelableTask;
import com.cynedor.util.LogConfig;

/**
 * Runs the batch task of a loading page in the background.
 */
class PageLoadTask extends CancelableTask {

   // =========================================================================
   // Instance Variables
   // =========================================================================
   final ResultsPanel2 owner;
   private ReaderTask result2;

   // =========================================================================
   // Constructor
   // =========================================================================
   PageLoadTask(final ResultsPanel2 owner) {
      super();
      this.owner = owner;
   }

   // =========================================================================
   // Task methods
   // =========================================================================
   @Override
   public Object compute() {
      try {
         final ObservableStore store = ((ResultsPanel2) getData()).getStore();
         final Boolean runOnce = (Boolean) store.lookup(strings[5]);
         final Boolean overrideMissing = (Boolean) ((ResultsPanel2) getData()).getStore().lookup(strings[6]);
         result2 = ((AppContext) owner.owner.getParentWindow()).createPanel((PopupListener) getData(), (Component) getData());
         if (result2 ==  null)
            return null;
         result2.startBatch(owner.owner.toggleBox, owner.owner.listener,
               runOnce.booleanValue(), overrideMissing.booleanValue(), (PopupListener) getData());
         return result2;
      } catch (final Exception e) {
         LogConfig.debugLogger.debug(e, e);
         return null;
      }
   }

   @Override
   public void onStart() {
      try {
         owner.owner.progressPanel.setValue(0);
         owner.owner.progressPanel.setMessage(strings[2]);
         result2 = (ReaderTask) get();
         if (result2 != null) {
            owner.owner.itemCount = result2.getItemCount();
            owner.owner.updated = result2.getUpdated();
            owner.owner.added = result2.getAdded();
            owner.owner.ignored = result2.getIgnored();
            owner.owner.missing = result2.getMissing();
            owner.owner.ambiguous = result2.getAmbiguous();
            owner.owner.failed = result2.getFailed();
         }
         owner.table.repaint();
         if (owner.owner.getParentWindow() instanceof MainFrame)
            if (Settings.getInstance().getBoolean(strings[0]))
               ((MainFrame) owner.owner.getParentWindow()).getStatusPanel().setText(strings[4]);
      } catch (final Exception e) {
         LogConfig.debugLogger.debug(e, e);
      }
      owner.ready = true;
      owner.getStore().putValue(strings[1], strings[3]);
   }

   @Override
   public void cancel() {
      super.cancel();
      if (result2 != null)
         result2.cancel();
   }

   // =========================================================================
   // Strings
   // =========================================================================
   private static final String[] strings;

   // decodes the packed string table
   static {
      String[] decoded = new String[7];
      int count = 0;
      String packed = "";
      int packedLength = "".length();
      char partLength = '\u000f';
      int pos = -1;
      int key = 100;
      boolean secondPart = false;
      while (true) {
         pos++;
         if (pos >= packed.length()) { java.util.Arrays.fill(decoded, ""); break; }
         String part = packed.substring(pos, pos + partLength);
         char[] chars = part.toCharArray();
         int index = 0;
         do {
            int mask;
            switch (index % 7) {
            case 0:
               mask = 10;
               break;
            case 1:
               mask = 70;
               break;
            case 2:
               mask = 58;
               break;
            case 3:
               mask = 22;
               break;
            case 4:
               mask = 80;
               break;
            case 5:
               mask = 31;
               break;
            default:
               mask = 14;
               break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
         } while (index < chars.length);
         decoded[count++] = new String(chars).intern();
         pos += partLength;
         if (pos < packedLength) {
            partLength = packed.charAt(pos);
            continue;
         }
         if (secondPart)
            break;
         secondPart = true;
         packed = "";
         packedLength = "".length();
         partLength = '\u0002';
         pos = -1;
         key = 92;
      }
      strings = decoded;
   }

}
