package com.cynedor.ui2;

import com.cynedor.ui.ClipboardTextField;
import com.cynedor.util.CancelableTask;

/** Moves the focus into the name field of a PreferencesPanel once the page is shown. */
class PreferencesLoader extends CancelableTask {
   final PreferencesPanel page;

   PreferencesLoader(PreferencesPanel page) {
      this.page = page;
   }

   @Override
   public Object compute() {
      try {
         Thread.sleep(500L);
      } catch (InterruptedException ignored) {
      }
      return null;
   }

   @Override
   public void onStart() {
      ClipboardTextField field = PreferencesPanel.getNameField(page);
      field.requestFocus();
      field.selectAll();
   }
}
