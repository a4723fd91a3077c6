package com.cynedor.ui2;

import com.cynedor.ui.PrintProgress;
import com.cynedor.ui.ProgressPanel;

/** Shows one step of the archive task of an ImportDialog on the event thread. */
class ErrorDialogTask implements Runnable {
   final ImportDialog dialog;
   final PrintProgress progress;

   ErrorDialogTask(ImportDialog dialog, PrintProgress progress) {
      this.dialog = dialog;
      this.progress = progress;
   }

   @Override
   public void run() {
      ProgressPanel view = ImportDialog.getLogView(dialog);
      view.setMaximum(progress.getMaximum());
      view.setValue(progress.getValue());
      if (progress.getMessage() != null)
         view.setMessage(progress.getMessage());
   }
}
