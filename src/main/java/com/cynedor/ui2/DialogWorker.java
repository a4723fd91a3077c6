/*
 * Builds a ProgressDialog in compute and loads it from the shared Settings. onStart needs compute
 * to have run first: it shows the dialog and, if accepted, sets busy, queues a RefreshTask7 and
 * starts a SyncAction.
 */
package com.cynedor.ui2;

import com.cynedor.util.CancelableTask;
import com.cynedor.util.Settings;

class DialogWorker extends CancelableTask {
  final AppContext owner;
  private ProgressDialog dialog;
    DialogWorker(AppContext dialog) {
        this.owner = dialog;
    }
    @Override
    public Object compute() {
      dialog = new ProgressDialog(owner);
      dialog.load(Settings.getInstance());
      return null;
    }
    @Override
    public void onStart() {
        // Busy is cleared before the dialog is shown, so the user can work in it, and set again
        // only once it is accepted.
        owner.setBusy(false);
        dialog.setVisible(true);
        if (dialog.isAccepted()) {
            owner.setBusy(true);
            java.awt.EventQueue.invokeLater(new RefreshTask7(owner));
            new SyncAction(owner).start();
        }
        dialog.dispose();
    }
}
