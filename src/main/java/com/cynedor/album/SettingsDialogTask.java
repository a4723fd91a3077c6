/*
 * Runs the settings dialog for the main window's current editor: compute builds it, and onStart
 * shows it with the shared dialog-open flag raised, reloads the database lists and, if confirmed,
 * refreshes the navigator and starts a SettingsApplyTask.
 */
package com.cynedor.album;

import com.cynedor.ui2.AppContext;
import com.cynedor.ui2.SettingsDialog;
import com.cynedor.util.CancelableTask;

class SettingsDialogTask extends CancelableTask {
    SettingsDialogTask(MainWindow owner) {
        this.owner = owner;
    }
    /**
     * Compute the task and return the result.
     */
    @Override
    public Object compute() {
        dialog = new SettingsDialog(this.owner, this.owner.getCurrentEditor());
        return null;
    }
    /**
     * Called once compute() has finished.
     */
    @Override
    public void onStart() {
        owner.setBusy(false);
        // The flag is raised only around setVisible and cleared before the lists are reloaded.
        AppContext.setDialogOpen(true);
        dialog.setVisible(true);
        AppContext.setDialogOpen(false);
        AppContext.getDatabase().reloadLists();
        if ( dialog.isConfirmed() ) {
            // Busy is set again before the navigator refresh, and this task is passed as the
            // SettingsApplyTask's argument.
            owner.setBusy(true);
            owner.getNavigator().refresh();
            (new SettingsApplyTask(this)).start();
        }
        // Disposal happens on both paths, after the apply task is started when confirmed.
        dialog.dispose();
    }
    final MainWindow owner;
    private SettingsDialog dialog;
}
