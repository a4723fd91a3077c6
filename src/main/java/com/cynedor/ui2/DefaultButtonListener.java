package com.cynedor.ui2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Escape in a ConfirmDialog: clicks the cancel button of the key entry view when it is shown,
 * and the continue button of the message view otherwise.
 */
class DefaultButtonListener implements ActionListener {
   final ConfirmDialog dialog;

   DefaultButtonListener(ConfirmDialog dialog) {
      this.dialog = dialog;
   }

   @Override
   public void actionPerformed(ActionEvent ae) {
      int T = AppContext.getControlFlag();
      if (dialog.getContentPane().isAncestorOf(dialog.entryPanel)) {
         dialog.cancelButton.doClick();
         if (T == 0)
            return;
      }
      dialog.continueButton.doClick();
   }
}
