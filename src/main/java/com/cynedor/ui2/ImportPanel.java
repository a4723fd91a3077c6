package com.cynedor.ui2;

import com.cynedor.util.Settings;
import com.cynedor.widgets.base.WizardPage;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import com.cynedor.ui.PopupListener;
import com.cynedor.ui.PrintProgress;
import com.cynedor.ui.Dialogs;
import com.cynedor.ui.ProgressPanel;
import com.cynedor.util.LogConfig;
import com.cynedor.util.ErrorDialog;
import com.cynedor.util.CancelableTask;

public class ImportPanel extends WizardPage implements ActionListener, PopupListener {
   final SaveWizard frame;
   private CancelableTask worker;
   private String status;
   private boolean finished;
   private boolean paused;

   private Database result;

   private static final String[] strings;

   // Decodes the encoded string table at class load time.
   static {
      String[] table = new String[32];
      int count = 0;
      String data = "";
      int dataLength = ""
            .length();
      char chunk = '\n';
      int offset = -1;
      outer: while (true) {
         int key = 59;
         offset++;
         if (offset >= data.length()) { java.util.Arrays.fill(table, ""); strings = table; break outer; }
         String part = data.substring(offset, offset + chunk);
         int mode = -1;
         while (true) {
            int state = mode;
            int stateCopy = mode;
            char[] chars = part.toCharArray();
            int charCount = chars.length;
            int index = 0;
            int limit = charCount;
            char[] buffer = chars;
            int keyCopy = key;
            int pending;
            if (charCount <= 1) {
               pending = 0;
            } else {
               pending = 1;
            }
            while (true) {
               if (pending != 0) {
                  int limitCopy = limit;
                  char[] bufferCopy = buffer;
                  int keySnapshot = keyCopy;
                  limit = limitCopy;
                  if (limitCopy <= index) {
                     String decoded = new String(buffer).intern();
                     int remaining = limit;
                     switch (state) {
                        case 0:
                           table[count++] = decoded;
                           if ((offset += chunk) < dataLength) {
                              chunk = data.charAt(offset);
                              break;
                           }
                           strings = table;
                           break outer;
                        default:
                           table[count++] = decoded;
                           if ((offset += chunk) < dataLength) {
                              chunk = data.charAt(offset);
                              continue outer;
                           }
                           data = "";
                           dataLength = ""
                                 .length();
                           chunk = '\u0002';
                           offset = -1;
                           break;
                     }
                     key = 41;
                     offset++;
                     part = data.substring(offset, offset + chunk);
                     mode = 0;
                     break;
                  }
                  pending = 0;
                  continue;
               }
               int keyValue = keyCopy;
               char[] target = buffer;
               int position = index;
               while (true) {
                  char[] output = target;
                  int slot = position;
                  int mask = keyValue;
                  char ch = target[position];
                  int salt;
                  switch (index % 7) {
                     case 0:
                        salt = 104;
                        break;
                     case 1:
                        salt = 25;
                        break;
                     case 2:
                        salt = 12;
                        break;
                     case 3:
                        salt = 7;
                        break;
                     case 4:
                        salt = 58;
                        break;
                     case 5:
                        salt = 114;
                        break;
                     default:
                        salt = 1;
                        break;
                  }
                  output[slot] = (char) (ch ^ (mask ^ salt));
                  index++;
                  if (keyCopy != 0) {
                     pending = 1;
                     break;
                  }
                  keyValue = keyCopy;
                  target = buffer;
                  position = keyCopy;
               }
            }
         }
      }
   }

   public ImportPanel(SaveWizard f_) {
      super(Settings.getInstance().getString(strings[7]), Settings.getInstance().getString(strings[27]));
      frame = f_;
      JPanel panel = new JPanel();
      panel.setLayout(new BorderLayout());
      frame.statusField = new ProgressPanel();
      frame.statusField.setMessage(strings[13]);
      panel.add(frame.statusField);
      add(panel);
      nextAllowed = false;
      finishAllowed = false;
      SaveWizard.contentOf(frame).getKeyValueStore().bindKeyValue(strings[14], strings[20]);
   }

   @Override
   public void onShow() {
      if (this.getStore().lookup(strings[12]) != null) {
         return;
      }
      paused = false;
      AppContext.instance.getStatusPanel().setText(strings[11]);
      worker = new DownloadTask2(this);
      worker.setData(this);
      worker.start();
   }

   protected boolean importFile(String filename, String path, PopupListener parent) {
      LogConfig.mainLogger.debug(strings[16] + filename);
      LogConfig.mainLogger.debug(strings[26] + path);
      boolean retVal = false;
      String exportFile = Settings.getDataDirectory() + System.getProperty(strings[17]) + AppContext.getDatabase().getFileName() + strings[21];
      File file = new File(exportFile);

      if (file.exists()) {
         file.delete();
      }
      LogConfig.debugLogger.debug(strings[9] + exportFile);
      LogConfig.mainLogger.debug(strings[9] + exportFile);
      status = Settings.getInstance().getString(strings[4]);
      try {
         retVal = CollectionArchive.write(frame.task, exportFile, parent, worker);
         if (!retVal) {
            return retVal;
         }
         status = Settings.getInstance().getString(strings[19]);
         try {
            Runnable run = new StatusUpdateTask2(this);
            SwingUtilities.invokeAndWait(run);
         } catch (Exception ignore) {
         }
         try {
            LogConfig.mainLogger.debug(strings[31] + path);
            result = null;
            result = CollectionArchive.read(frame.task, exportFile, path);
         } catch (Exception e) {
            throw e;
         }
         retVal = result != null;
      } catch (Exception e) {
         LogConfig.debugLogger.debug(e, e);
      }
      return retVal;
   }

   protected boolean importFiles(String filename, String path, String path1,
                                 String path2, String path3, String path4,
                                 String path5, PopupListener parent) {
      LogConfig.mainLogger.debug(strings[18] + filename);
      LogConfig.mainLogger.debug(strings[22] + path3);
      boolean retVal = false;
      String exportFile = Settings.getDataDirectory() + System.getProperty(strings[6]) + strings[2];
      File file = new File(exportFile);

      if (file.exists()) {
         file.delete();
      }
      LogConfig.debugLogger.debug(strings[5] + exportFile);
      LogConfig.mainLogger.debug(strings[9] + exportFile);
      status = Settings.getInstance().getString(strings[1]);
      try {
         retVal = CollectionArchive.write(frame.task, exportFile, parent, worker);
         if (!retVal) {
            return retVal;
         }
         status = Settings.getInstance().getString(strings[8]);
         try {
            Runnable run = new StatusUpdateTask2(this);
            SwingUtilities.invokeAndWait(run);
         } catch (Exception ignore) {
         }
         try {
            LogConfig.mainLogger.debug(strings[28] + path3);
            result = null;
            result = frame.task.create(path, path1, path2, path3, path4, path5, true);
         } catch (Exception e) {
            throw e;
         }
         retVal = result != null;
      } catch (Exception e) {
         LogConfig.debugLogger.debug(e, e);
      }
      return retVal;
   }

   @Override
   public String helpTopic() {
      return strings[0];
   }


   @Override
   public boolean canLeave(boolean forward) {
      return true;
   }

   @Override
   public void onItemAdded(PrintProgress item) {
      Runnable runnable = new ProgressTask(this, item);

      try {
         SwingUtilities.invokeAndWait(runnable);
      } catch (Exception ignore) {
      }
   }

   @Override
   public void onItemRemoved(PrintProgress item) {

      String status = strings[29] + frame.folderPath + strings[25] + frame.fileName + strings[30];
      int mode = AppContext.getMode();

      LogConfig.mainLogger.debug(status);
      if (item.getError() != null) {
         ErrorDialog.showErrorDialogFor(frame, status + item.getMessage(), item.getError());
         if (mode != 0) {
            LogConfig.mainLogger.debug(item.getMessage());
            LogConfig.mainLogger.debug(item.getError());
            return;
         }
      }
      Dialogs.showError(frame, null, status + item.getMessage(), Settings.getInstance().getString(strings[15]));
      LogConfig.mainLogger.debug(item.getMessage());
      LogConfig.mainLogger.debug(item.getError());
   }

   @Override
   public java.awt.Component getListenerComponent() {
      return frame;
   }

   @Override
   public void actionPerformed(ActionEvent e) {

      Component source = (Component) e.getSource();

   }


   @Override
   public boolean canCancel() {
      if (finished) {
         return true;
      }
      LogConfig.debugLogger.debug(strings[3]);
      frame.statusField.setMessage(strings[23]);
      paused = true;
      SaveWizard.contentOf(frame).getButtonBar().setCancelEnabled(false);
      return false;

   }

   // Accessors used by the worker and status helper classes.
   static boolean setFinished(ImportPanel panel, boolean value) {
      panel.finished = value;
      return value;
   }

   static Database getResult(ImportPanel panel) {
      return panel.result;
   }

   static boolean allowFinish(ImportPanel panel, boolean value) {
      panel.finishAllowed = value;
      return value;
   }

   static boolean setFinishAllowed(ImportPanel panel, boolean value) {
      panel.finishAllowed = value;
      return value;
   }

   static String getStatus(ImportPanel panel) {
      return panel.status;
   }

   static boolean isPaused(ImportPanel panel) {
      return panel.paused;
   }

}
