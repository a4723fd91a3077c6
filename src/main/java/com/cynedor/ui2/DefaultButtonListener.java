package com.cynedor.ui2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener that clicks the primary button of the dialog when its extra
 * component is shown in the content pane, and the secondary button otherwise.
 */
class DefaultButtonListener implements ActionListener {
   final ConfirmDialog dialog;

   DefaultButtonListener(ConfirmDialog dialog) {
      this.dialog = dialog;
   }

   @Override
   public void actionPerformed(ActionEvent ae) {
      int T = AppContext.getControlFlag();
      if (dialog.getContentPane().isAncestorOf(ConfirmDialog.getExtraComponent(dialog))) {
         dialog.primaryButton.doClick();
         if (T == 0)
            return;
      }
      dialog.secondaryButton.doClick();
   }
}
