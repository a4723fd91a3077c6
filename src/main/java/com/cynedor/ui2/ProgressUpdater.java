package com.cynedor.ui2;

import com.cynedor.ui.PrintProgress;

/** Shows one step of the worker of a DownloadPanel on the event thread. */
class ProgressUpdater implements Runnable {
   final DownloadPanel page;
   final PrintProgress progress;

   ProgressUpdater(DownloadPanel page, PrintProgress progress) {
      this.page = page;
      this.progress = progress;
   }

   @Override
   public void run() {
      if (page.dialog.buttonBar == null)
         return;
      page.dialog.buttonBar.setMaximum(progress.getMaximum());
      page.dialog.buttonBar.setValue(progress.getValue());
      if (progress.getMessage() != null)
         page.dialog.buttonBar.setMessage(progress.getMessage());
   }
}
