package com.cynedor.ui2;

import com.cynedor.ui.PrintProgress;

/** Shows one step of the install task of a TaskPanel on the event thread. */
class ItemAddedRunnable implements Runnable {
   final TaskPanel page;
   final PrintProgress progress;

   ItemAddedRunnable(TaskPanel page, PrintProgress progress) {
      this.page = page;
      this.progress = progress;
   }

   @Override
   public void run() {
      if (page.owner.progress == null)
         return;
      page.owner.progress.setMaximum(progress.getMaximum());
      page.owner.progress.setValue(progress.getValue());
      if (progress.getMessage() != null)
         page.owner.progress.setMessage(progress.getMessage());
   }
}
