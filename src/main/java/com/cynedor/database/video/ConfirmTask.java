/*
 * Builds a settings dialog for the owner's current editor in compute. onStart then shows it,
 * reloads the database lists and, when the dialog was confirmed, marks the owner busy, refreshes
 * the navigator and starts a ReadyTask. onStart uses the dialog that compute built, so compute
 * must run first.
 */
package com.cynedor.database.video;

import com.cynedor.ui2.AppContext;
import com.cynedor.ui2.SettingsDialog;
import com.cynedor.util.CancelableTask;

class ConfirmTask extends CancelableTask {
    final MainFrame owner;
    private SettingsDialog dialog;

    ConfirmTask(MainFrame owner) {
        this.owner = owner;
    }

    @Override
    public Object compute() {
        dialog = new SettingsDialog(owner, owner.getCurrentEditor());
        return null;
    }

    @Override
    public void onStart() {
        owner.setBusy(false);
        AppContext.setDialogOpen(true);
        dialog.setVisible(true);
        AppContext.setDialogOpen(false);
        AppContext.getDatabase().reloadLists();
        // The lists are reloaded whether or not the user confirmed; only a confirmed dialog leads
        // to the refresh and the follow-up task.
        boolean checkDatabase = dialog.isConfirmed();
        if (checkDatabase) {
            owner.setBusy(true);
            owner.getNavigator().refresh();
            new ReadyTask(this).start();
        }
        dialog.dispose();
    }
}
