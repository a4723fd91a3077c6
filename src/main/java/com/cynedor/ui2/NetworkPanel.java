package com.cynedor.ui2;

import com.cynedor.ui.TextLabel;

/** Last page of the import wizard: the counts of the rows imported, skipped and failed. */
class NetworkPanel extends CountsPage {
   final SettingsDialog owner;
   private final TextLabel importedField = new TextLabel();
   private final TextLabel skippedField = new TextLabel();
   private final TextLabel failedField = new TextLabel();

   NetworkPanel(SettingsDialog owner) {
      this.owner = owner;
      addCounts(importedField, skippedField, failedField);
   }

   @Override
   public void onShow() {
      showCounts(owner.imported, owner.skipped, owner.failed);
   }
}
