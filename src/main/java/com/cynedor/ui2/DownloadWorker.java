/*
 * Copies the data folder recorded on folderPage to the path typed on filePage, reporting a
 * 0-of-100 step, then a 100-of-100 step or an error step, to the PopupListener given as task data.
 * onStart then reads the Boolean result to update the page and the button bars.
 */
package com.cynedor.ui2;

import com.cynedor.ui.PopupListener;
import com.cynedor.ui.PrintProgress;
import com.cynedor.util.CancelableTask;
import com.cynedor.util.FileUtil;
import com.cynedor.util.LogConfig;

/**
 * Copies the collection of the chosen installation (the data folder found by ImportPathPage)
 * to the path chosen on FolderPathPanel, reporting the start and the end to the page.
 */
class DownloadWorker extends CancelableTask {
   final DownloadPanel page;

   DownloadWorker(DownloadPanel page) {
      this.page = page;
   }

   @Override
   public Object compute() {
      // The task data must be a PopupListener, or this cast throws ClassCastException.
      PopupListener listener = (PopupListener) getData();
      String source = page.dialog.folderPage.dataPath;
      String target = page.dialog.filePage.pathField.getText();
      PrintProgress progress = new PrintProgress(this);
      progress.setValue(0);
      progress.setMaximum(100);
      listener.onItemAdded(progress);
      try {
         FileUtil.copyDirectory(source, target);
         // filePath is set only after the copy succeeds, so it stays unchanged on failure.
         page.filePath = target;
         progress = new PrintProgress(this);
         progress.setValue(100);
         progress.setMaximum(100);
         listener.onItemAdded(progress);
         return Boolean.TRUE;
      } catch (Exception e) {
         LogConfig.debugLogger.debug(e, e);
         progress = new PrintProgress(this);
         progress.setMessage(e.getMessage());
         progress.setError(e);
         listener.onItemRemoved(progress);
         return Boolean.FALSE;
      }
   }

   @Override
   public void onStart() {
      // A null or FALSE result counts as not done, so only TRUE runs finishRename and enables
      // Finish.
      boolean done = Boolean.TRUE.equals(getResult());
      if (done)
         page.finishRename();
      page.dialog.buttonBar.increment();
      DownloadPanel.setFinished(page, done);
      ExtensionFilterDialog.contentOf(page.dialog).getButtonBar().setFinishAllowed(done);
   }
}
