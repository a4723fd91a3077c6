package com.cynedor.ui.dialog;

import com.cynedor.util.Settings;
import com.cynedor.combo.InputDialog;
import com.cynedor.ui.Dialogs;
import com.cynedor.util.CancelableTask;
import com.cynedor.util.LogConfig;

import javax.swing.SwingUtilities;

/**
 * Connects at startup, retrying a few times, and then opens the main view.
 */
class StartupProgressTask extends CancelableTask {

   private static final String[] s;

   static {
      // the string table is stored XOR-encoded in two parts of length-prefixed chunks
      String[] table = new String[14];
      int count = 0;
      String data = "";
      int dataLength = data.length();
      int chunkLength = '\u000e';
      int pos = -1;
      int key = 23;
      boolean lastPart = false;
      while (true) {
         pos++;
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
         data = "";
         dataLength = data.length();
         chunkLength = '\u0004';
         pos = -1;
         key = 46;
         lastPart = true;
      }
      s = table;
   }

   private static String decode(String chunk, int key) {
      char[] chars = chunk.toCharArray();
      int index = 0;
      do {
         int mask;
         switch (index % 7) {
         case 0:
            mask = 65;
            break;
         case 1:
            mask = 108;
            break;
         case 2:
            mask = 102;
            break;
         case 3:
            mask = 2;
            break;
         case 4:
            mask = 97;
            break;
         case 5:
            mask = 115;
            break;
         default:
            mask = 34;
            break;
         }
         chars[index] = (char) (chars[index] ^ (key ^ mask));
         index++;
      } while (index < chars.length);
      return new String(chars).intern();
   }

   final MainFrame owner;
   final String username;

   final String password;
   final Runnable refreshTask = new ProgressRefresher(this);

   StartupProgressTask(MainFrame owner, String username, String password) {
      this.owner = owner;
      this.username = username;
      this.password = password;
   }

   @Override
   public Object compute() {
      try {

         // retry the login up to MAX_ATTEMPTS times, pausing between attempts
         final int MAX_ATTEMPTS = 5;

         int attempts = 0;
         int timeOut = 10;
         while (true) {
            owner.progressValue = attempts * timeOut + timeOut;
            try {
               SwingUtilities.invokeAndWait(refreshTask);
            } catch (Exception e) {
            }
            try {
               owner.loginResult = InputDialog.connect(owner, username, password,
                                                            s[12], true);
            } catch (Exception e) {
               throw e;
            }
            if (owner.loginResult.equals(s[1])) {
               break;
            }
            try {
               Thread.sleep(500);
            } catch (InterruptedException e) {
            }
            if (++attempts >= MAX_ATTEMPTS) {
               break;
            }
         }
         if (!owner.loginResult.equals(s[5])) {
            return null;
         }

         owner.showMessage(Settings.getInstance().getString(s[13]),
                    Settings.getInstance().getString(s[9]));

         if (!MainFrame.primaryStore.isEnabled()
             && !(MainFrame.secondaryStore.isEnabled() || MainFrame.tertiaryStore.isEnabled())) {
            return null;
         }

         owner.initStores();

      } catch (Exception e) {
         LogConfig.debugLogger.debug(e, e);
      }

      return null;
   }

   @Override
   public void onStart() {
      if (!MainFrame.primaryStore.isEnabled()
          && !(MainFrame.secondaryStore.isEnabled() || MainFrame.tertiaryStore.isEnabled())) {
         owner.progressPanel.setValue(100);
         owner.progressPanel.setVisible(false);
         owner.getStatusPanel().setText(s[2]);
         owner.setBusy(false);
         Dialogs.showError(owner, null,
                              Settings.getInstance().format(s[10],
                                                      new Object[] { username,
                                                      InputDialog.getServerName(),
                                                      password }),
                              Settings.getInstance().getString(s[3]));
         owner.closeWindow();
         return;
      }
      try {
         owner.applyLayout();
         owner.progressPanel.setValue(100);
         owner.progressPanel.setMessage(s[8]);
         owner.progressPanel.setVisible(false);
         owner.editorPanel.setValue(s[0]);
         owner.showEditor(-1, true);

         if (Settings.getInstance().getBoolean(s[7], true)) {
            final CancelableTask helpTask = owner.getTask();
            if (null != helpTask) {
               helpTask.start();
            }
         }
         if (Settings.getInstance().getBoolean(s[4], true)) {
            owner.editorPanel.setMode(Settings.getInstance().getInt(
                  s[6], 0));
            owner.showEditor(owner.editorPanel.getMode(), false);
         } else {
            if (null != owner.editorPanel) {
               owner.editorPanel.clear();
            }
            owner.showEditor(-1, false);
            owner.getStatusPanel().setText(s[11]);
         }
         owner.setInputEnabled(true);
      } catch (Exception e) {
         // swallow application exceptions
         LogConfig.debugLogger.debug(e, e);
      }

      owner.setBusy(false);
   }
}
