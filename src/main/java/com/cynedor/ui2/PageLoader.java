package com.cynedor.ui2;

import com.cynedor.util.CancelableTask;
import com.cynedor.util.Settings;

/**
 * Runs the export of an OptionsPage in the background: the collection file into the chosen
 * folder, then the images when they were asked for; the page hears of each step.
 */
class PageLoader extends CancelableTask {
   final OptionsPage page;

   PageLoader(OptionsPage page) {
      this.page = page;
   }

   @Override
   public Object compute() {
      if (!(page.owner.owner instanceof ImageExportPanel) || page.exportFile == null)
         return Boolean.FALSE;
      ImageExportPanel exporter = (ImageExportPanel) page.owner.owner;
      String folder = page.exportFile.getParent();
      if (folder == null)
         folder = Settings.getDataDirectory();
      exporter.exportFile(folder, page);
      if (page.exportImages && !isCancelled())
         exporter.exportImages(folder, page);
      return Boolean.TRUE;
   }

   @Override
   public void onStart() {
      page.owner.progress.setValue(page.owner.progress.getMaximum());
      OptionsPage.setFinishAllowed(page, true);
      OptionsDialog.contentOf(page.owner).getButtonBar().setFinishAllowed(true);
      OptionsDialog.contentOf(page.owner).getButtonBar().updateButtons(OptionsDialog.contentOf(page.owner).getKeyValueStore().getSelectedValue());
   }
}
