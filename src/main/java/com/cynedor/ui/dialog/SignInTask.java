/*
 * Signs in by asking InputDialog.checkAccess about three data stores in turn, opening each store
 * with the user's credentials when the answer matches table entry 12, and otherwise installing a
 * disabled store with no credentials. A fourth answer picks which store AppContext uses as its
 * alternate database. compute records its outcome in the warned, noErrors and completed flags, and
 * onStart reads them to either show an error and notify the listener of failure, or refresh the
 * main frame and call onFinish.
 */
package com.cynedor.ui.dialog;

import com.cynedor.util.Settings;
import com.cynedor.combo.InputDialog;
import com.cynedor.event.DataEvent;
import com.cynedor.event.StateListener;
import com.cynedor.ui.Dialogs;
import com.cynedor.ui2.AppContext;
import com.cynedor.ui2.Database;
import com.cynedor.album.AlbumTable;
import com.cynedor.chapter.BookDatabase;
import com.cynedor.database.video.VideoDatabase;
import com.cynedor.util.CancelableTask;
import com.cynedor.util.DateUtil;
import com.cynedor.util.LogConfig;

/**
 * Checks the user's access to each data store and opens the stores.
 */
class SignInTask extends CancelableTask {

   private static final String[] s;

   static {
      // the string table is stored XOR-encoded in two parts of length-prefixed chunks
      String[] table = new String[17];
      int count = 0;
      String data = "";
      int dataLength = data.length();
      // Each chunk's length is the character that follows the previous chunk; only the first
      // length of each part comes from a constant, 34 here and 12 for the second part.
      int chunkLength = '"';
      int pos = -1;
      int key = 60;
      boolean lastPart = false;
      while (true) {
         pos++;
         // Slots that no chunk reached are set to empty strings before the loop ends.
         if (pos >= data.length()) { java.util.Arrays.fill(table, count, table.length, ""); break; }
         table[count++] = decode(data.substring(pos, pos + chunkLength), key);
         pos += chunkLength;
         if (pos < dataLength) {
            chunkLength = data.charAt(pos);
            continue;
         }
         if (lastPart) {
            break;
         }
         // The second part restarts the scan with its own data, first length and key.
         data = "";
         dataLength = data.length();
         chunkLength = '\f';
         pos = -1;
         key = 100;
         lastPart = true;
      }
      s = table;
   }

   /**
    * Each character is XORed with key ^ mask, where the mask repeats every seven positions, so
    * position 8 uses the same mask as position 1.
    */
   private static String decode(String chunk, int key) {
      char[] chars = chunk.toCharArray();
      int index = 0;
      do {
         int mask;
         switch (index % 7) {
         case 0:
            mask = 7;
            break;
         case 1:
            mask = 58;
            break;
         case 2:
            mask = 126;
            break;
         case 3:
            mask = 118;
            break;
         case 4:
            mask = 8;
            break;
         case 5:
            mask = 100;
            break;
         default:
            mask = 59;
            break;
         }
         chars[index] = (char) (chars[index] ^ (key ^ mask));
         index++;
      } while (index < chars.length);
      // Interning makes equal decoded strings share one instance.
      return new String(chars).intern();
   }

   final MainFrame owner;
   final String username;

   final String password;
   final StateListener listener;
   /**
    * warned, noErrors and completed are written by compute and read by onStart to choose between
    * the error and success paths.
    */
   private boolean warned;
   private boolean noErrors;

   private boolean completed;

   SignInTask(MainFrame owner, String username, String password,
              StateListener listener) {
      this.owner = owner;
      this.username = username;
      this.password = password;
      this.listener = listener;
   }

   @Override
   public Object compute() {
      try {
         // Resetting the flags here keeps a reused task from carrying an earlier run's outcome.
         warned = false;
         noErrors = true;

         String access = InputDialog.checkAccess(owner,
                                          username, password, s[7]);
         // On any other first answer all three stores are built without credentials and not
         // disabled; completed stays false and noErrors stays true, so onStart shows no dialog
         // unless warned, and only sends the listener a failure event.
         if (!access.equals(s[16])) {
            MainFrame.primaryStore = new BookDatabase(null, null);
            MainFrame.secondaryStore = new AlbumTable(null, null);
            MainFrame.tertiaryStore = new VideoDatabase(null, null);
            AppContext.setDatabase(MainFrame.primaryStore);
            return null;
         }
         if (DateUtil.isBlank(access)) {
            warned = true;
         }
         // The same answer test is repeated for each store, so one store can be open while the
         // others are disabled.
         if (access.equals(s[12]))
            MainFrame.primaryStore =
               new BookDatabase(username, password);
         else {
            MainFrame.primaryStore = new BookDatabase(null, null);
            MainFrame.primaryStore.setDisabled(true);
         }

         access = InputDialog.checkAccess(owner,
                                   username, password, s[6]);
         if (access.equals(s[12]))
            MainFrame.secondaryStore =
               new AlbumTable(username, password);
         else {
            MainFrame.secondaryStore = new AlbumTable(null, null);
            MainFrame.secondaryStore.setDisabled(true);
         }
         access = InputDialog.checkAccess(owner,
                                   username, password, s[2]);
         if (access.equals(s[12]))
            MainFrame.tertiaryStore =
               new VideoDatabase(username, password);
         else {
            MainFrame.tertiaryStore = new VideoDatabase(null, null);
            MainFrame.tertiaryStore.setDisabled(true);
         }

         AppContext.setDatabase(MainFrame.primaryStore);
         // The alternate is cleared first, so when the answer matches none of entries 1, 14 or 4,
         // no alternate database is set.
         AppContext.setAlternateDatabase((Database) null);

         // the answer selects which store becomes the alternate database
         access = InputDialog.checkAccess(owner,
                                   username, password, s[5]);
         if (access.equals(s[1])) {
            LogConfig.debugLogger.debug(s[0]);
            AppContext.setAlternateDatabase(MainFrame.primaryStore);
         }
         else if (access.equals(s[14])) {
            LogConfig.debugLogger.debug(s[3]);
            AppContext.setAlternateDatabase(MainFrame.secondaryStore);
         }
         else if (access.equals(s[4])) {
            LogConfig.debugLogger.debug(s[8]);
            AppContext.setAlternateDatabase(MainFrame.tertiaryStore);
         }
         // When no store reports enabled, noErrors is cleared so onStart shows the second error
         // dialog.
         if (!MainFrame.primaryStore.isEnabled()
             && !(MainFrame.secondaryStore.isEnabled() || MainFrame.tertiaryStore.isEnabled())) {
            noErrors = false;
            completed = false;
            return null;
         }

         // Reached only when at least one store is enabled.
         owner.initStores();
         owner.showEditor(-1, true);

         completed = true;
      } catch (Exception e) {
         // An exception leaves completed false, so onStart takes the failure path with whatever
         // flags were already set.
         LogConfig.debugLogger.debug(e, e);
      }

      return null;
   }

   @Override
   public void onStart() {
      if (!completed) {
         // warned takes precedence; at most one error dialog is shown.
         if (warned) {
            Dialogs.showError(owner, null,
                                 Settings.getInstance().getString(s[11]),
                                 Settings.getInstance().getString(s[10]));
         }
         else if (!noErrors) {
            Dialogs.showError(owner, null,
                                 Settings.getInstance().getString(s[9]),
                                 Settings.getInstance().getString(s[13]));
         }

         if (listener != null) {
            // Failure is reported with a DataEvent built from -1 and null, while success calls
            // onFinish instead.
            listener.onEvent(new DataEvent(-1, null));
         }
         // The frame is left not busy on both the failure and the success path.
         owner.setBusy(false);
         return;
      }

      if (owner.activeView != null) {
         owner.activeView.reset();
      }
      // The editor is shown again in the mode it already has.
      owner.showEditor(owner.editorPanel.getMode(), false);
      owner.getStatusPanel().setText(s[15]);
      owner.applyLayout();
      owner.setInputEnabled(true);

      if (listener != null) {
         listener.onFinish();
      }

      owner.setBusy(false);
   }
}
