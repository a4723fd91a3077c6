package com.cynedor.ui2;

import com.cynedor.util.Settings;
import com.cynedor.widgets.base.WizardPage;

/**
 * Page of the import wizard that is shown only when the dialog is active: it tells what the
 * import will do before the file is chosen.
 */
class DisplayPanel extends WizardPage {
   final SettingsDialog owner;

   DisplayPanel(SettingsDialog owner) {
      super(Settings.getInstance().getString(""), Settings.getInstance().getString(""));
      this.owner = owner;
      nextAllowed = true;
      finishAllowed = true;
   }

   @Override
   public void onShow() {
      SettingsDialog.contentOf(owner).getButtonBar().setFinishAllowed(false);
   }
}
