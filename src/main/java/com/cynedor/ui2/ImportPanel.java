package com.cynedor.ui2;

import com.cynedor.widgets.base.WizardPage;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import com.cynedor.gui.TaskListener;
import com.cynedor.gui.TaskEvent;
import com.cynedor.gui.MessageBox;
import com.cynedor.gui.StatusLabel;
import com.cynedor.util.Resources;
import com.cynedor.util.Logs;
import com.cynedor.util.ErrorReporter;
import com.cynedor.util.Worker;

public class ImportPanel extends WizardPage implements ActionListener, TaskListener {
   final ImportWizard frame;
   private Worker worker;
   private String status;
   private boolean finished;
   private boolean paused;

   private ImportResult result;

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

   public ImportPanel(ImportWizard f_) {
      super(Resources.getInstance().getString(strings[7]), Resources.getInstance().getString(strings[27]));
      frame = f_;
      JPanel panel = new JPanel();
      panel.setLayout(new BorderLayout());
      frame.statusField = new StatusLabel();
      frame.statusField.setStatus(strings[13]);
      panel.add(frame.statusField, strings[24]);
      add(panel, strings[10]);
      nextAllowed = false;
      finishAllowed = false;
      ImportWizard.getWizardDialog(frame).getHeader().setText(strings[14], strings[20]);
   }

   @Override
   public void onShow() {
      if (this.getStore().get(strings[12]) != null) {
         return;
      }
      paused = false;
      AppContext.current.getStatusBar().setMessage(strings[11]);
      worker = new ImportWorker(this);
      worker.setData(this);
      worker.execute();
   }

   protected boolean importFile(String filename, String path, TaskListener parent) {
      Logs.general.debug(strings[16] + filename);
      Logs.general.debug(strings[26] + path);
      boolean retVal = false;
      String exportFile = ImportWizard.dataFolder().getPath() + System.getProperty(strings[17]) + AppContext.getProfileName() + strings[21];
      File file = new File(exportFile);

      if (file.exists()) {
         file.delete();
      }
      Logs.detail.debug(strings[9] + exportFile);
      Logs.general.debug(strings[9] + exportFile);
      status = ImportWizard.exportMessages().getString(strings[4]);
      try {
         retVal = frame.exporter.exportTo(exportFile, parent);
         if (!retVal) {
            return retVal;
         }
         status = ImportWizard.writeMessages().getString(strings[19]);
         try {
            Runnable run = new DataStatusUpdater(this);
            SwingUtilities.invokeAndWait(run);
         } catch (Exception ignore) {
         }
         try {
            Logs.general.debug(strings[31] + path);
            result = null;
            result = frame.exporter.importData(exportFile, path, false, parent);
            if (result != null) {
               ImportWizard.dataView().add(result);
            }
         } catch (Exception e) {
            throw e;
         }
         retVal = result != null;
      } catch (Exception e) {
         Logs.detail.debug(e, e);
      }
      return retVal;
   }

   protected boolean importFiles(String filename, String path, String path1,
                                 String path2, String path3, String path4,
                                 String path5, TaskListener parent) {
      Logs.general.debug(strings[18] + filename);
      Logs.general.debug(strings[22] + path3);
      boolean retVal = false;
      String exportFile = ImportWizard.fileFolder().getPath() + System.getProperty(strings[6]) + strings[2];
      File file = new File(exportFile);

      if (file.exists()) {
         file.delete();
      }
      Logs.detail.debug(strings[5] + exportFile);
      Logs.general.debug(strings[9] + exportFile);
      status = ImportWizard.fileExportMessages().getString(strings[1]);
      try {
         retVal = frame.exporter.exportTo(exportFile, parent);
         if (!retVal) {
            return retVal;
         }
         status = ImportWizard.fileWriteMessages().getString(strings[8]);
         try {
            Runnable run = new FileStatusUpdater(this);
            SwingUtilities.invokeAndWait(run);
         } catch (Exception ignore) {
         }
         try {
            Logs.general.debug(strings[28] + path3);
            result = null;
            result = frame.exporter.importFileData(exportFile, path, path1, path2, path3, path4, path5, parent);
            if (result != null) {
               ImportWizard.fileView().add(result);
            }
         } catch (Exception e) {
            throw e;
         }
         retVal = result != null;
      } catch (Exception e) {
         Logs.detail.debug(e, e);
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
   public void onItemAdded(TaskEvent item) {
      Runnable runnable = new ProgressUpdater(this, item);

      try {
         SwingUtilities.invokeAndWait(runnable);
      } catch (Exception ignore) {
      }
   }

   @Override
   public void onItemRemoved(TaskEvent item) {

      String status = strings[29] + frame.source + strings[25] + frame.target + strings[30];
      int mode = AppContext.getMode();

      Logs.general.debug(status);
      if (item.getException() != null) {
         ErrorReporter.showErrorDialogFor(ImportWizard.getWindow(frame), status + item.getMessage(), item.getException());
         if (mode != 0) {
            Logs.general.debug(item.getMessage());
            Logs.general.debug(item.getException());
            return;
         }
      }
      MessageBox.showError(ImportWizard.getWindow(frame), null, status + item.getMessage(), ImportWizard.errorMessages().getString(strings[15]));
      Logs.general.debug(item.getMessage());
      Logs.general.debug(item.getException());
   }

   @Override
   public java.awt.Component getOwner() {
      return ImportWizard.getWindow(frame);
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
      Logs.detail.debug(strings[3]);
      frame.statusField.setStatus(strings[23]);
      paused = true;
      ImportWizard.getNavigation(frame).getCancelButton().setEnabled(false);
      return false;

   }

   // Accessors used by the worker and status helper classes.
   static boolean setFinished(ImportPanel panel, boolean value) {
      panel.finished = value;
      return value;
   }

   static ImportResult getResult(ImportPanel panel) {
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
