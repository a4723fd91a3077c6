package com.cynedor.ui2;

import com.cynedor.ui.PrintProgress;

/** Shows one step of the import of a SettingsPanel2 on the event thread. */
class ChapterSection implements Runnable {
   final SettingsPanel2 page;
   final PrintProgress progress;

   ChapterSection(SettingsPanel2 page, PrintProgress progress) {
      this.page = page;
      this.progress = progress;
   }

   @Override
   public void run() {
      if (page.owner.tabs == null)
         return;
      page.owner.tabs.setMaximum(progress.getMaximum());
      page.owner.tabs.setValue(progress.getValue());
      if (progress.getMessage() != null)
         page.owner.tabs.setMessage(progress.getMessage());
   }
}
