package com.cynedor.ui2;

import com.cynedor.ui.PrintProgress;
import com.cynedor.ui.VectorList;

/**
 * Shows one step of an ImportPanel2's loader on the event thread: the progress and the current
 * entry of the list.
 */
class AddItemTask implements Runnable {
   final ImportPanel2 owner;
   final PrintProgress progress;

   AddItemTask(ImportPanel2 owner, PrintProgress progress) {
      this.owner = owner;
      this.progress = progress;
   }

   @Override
   public void run() {
      if (owner.owner.progressPanel == null)
         return;
      int index = progress.getValue() - 1;
      owner.owner.progressPanel.setMaximum(progress.getMaximum());
      owner.owner.progressPanel.setValue(index);
      VectorList list = ImportPanel2.getFileList(owner);
      if (index >= 0 && list.getSelectedIndex() != index) {
         list.setSelectedIndex(index);
         list.ensureIndexIsVisible(index);
      }
      list.repaint();
   }
}
