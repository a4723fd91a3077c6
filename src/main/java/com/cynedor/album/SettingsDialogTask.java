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
        dialog = new SettingsDialog(MainWindow.getSettingsParent(this.owner), MainWindow.getSettingsModel(this.owner));
        return null;
    }
    /**
     * Called once compute() has finished.
     */
    @Override
    public void onStart() {
        owner.setBusyState(false);
        AppContext.setDialogOpen(true);
        dialog.setVisible(true);
        AppContext.setDialogOpen(false);
        AppContext.getDatabase().refresh();
        if ( dialog.isApplied() ) {
            owner.setBusyState(true);
            MainWindow.getDisplay(owner).refresh();
            (new SettingsApplyTask(this)).start();
        }
        dialog.dispose();
    }
    final MainWindow owner;
    private SettingsDialog dialog;
}
