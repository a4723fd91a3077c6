/*
 * Creates and loads a ProgressDialog in compute, which must run before onStart. onStart shows the
 * dialog with the open flag set around it and then reloads the database lists. If the dialog is
 * accepted, it queues a refresh and starts a sync.
 */
package com.cynedor.ui2;

import com.cynedor.util.CancelableTask;
import com.cynedor.util.Settings;

class ProgressWorker extends CancelableTask {
    final AppContext owner;

    private ProgressDialog dialog;
    ProgressWorker(AppContext owner) {

        this.owner = owner;
    }

    @Override
    public Object compute() {
        dialog = new ProgressDialog(owner);
        dialog.load(Settings.getInstance());
        return null;
    }

    @Override
    public void onStart() {
        owner.setBusy(false);
        AppContext.setDialogOpen(true);
        dialog.setVisible(true);
        AppContext.setDialogOpen(false);
        // The lists are reloaded whether or not the dialog was accepted.
        AppContext.getDatabase().reloadLists();
        if (dialog.isAccepted()) {
            owner.setBusy(true);
            java.awt.EventQueue.invokeLater(new RefreshTask7(owner));
            new SyncAction(owner).start();
        }
        dialog.dispose();
    }
}
