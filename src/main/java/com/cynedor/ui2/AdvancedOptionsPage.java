package com.cynedor.ui2;

import com.cynedor.ui.TextLabel;

/**
 * Last page of the export wizard: the counts of the export that has run (exported, cancelled,
 * failed, errors).
 */
class AdvancedOptionsPage extends CountsPage {
   final OptionsDialog owner;
   private final TextLabel exportedField = new TextLabel();
   private final TextLabel cancelledField = new TextLabel();
   private final TextLabel failedField = new TextLabel();
   private final TextLabel errorsField = new TextLabel();

   AdvancedOptionsPage(OptionsDialog owner) {
      this.owner = owner;
      addCounts(exportedField, cancelledField, failedField, errorsField);
   }

   @Override
   public void onShow() {
      if (owner.owner == null)
         return;
      showCounts(owner.owner.getExported(), owner.owner.getCancelled(), owner.owner.getFailed(), owner.owner.getErrors());
   }
}
