/*
 * Opens the options dialog for the main window's current editor: compute builds the dialog, then
 * onStart clears the busy state, shows the dialog and disposes it.
 */
package com.cynedor.album;

import com.cynedor.ui2.OptionsDialog;
import com.cynedor.util.CancelableTask;

class ProgressDialogTask extends CancelableTask {
    ProgressDialogTask(MainWindow owner) {
        this.owner = owner;
    }
    /**
     * Compute the task and return the result.
     */
    @Override
    public Object compute() {
        dialog = new OptionsDialog(this.owner, this.owner.getCurrentEditor());
        return null;
    }
    /**
     * Called once compute() has finished.
     */
    @Override
    public void onStart() {
        owner.setBusy(false);
        dialog.setVisible(true);
        // Disposal comes right after setVisible, so a new task is needed to open the dialog again.
        dialog.dispose();
    }

    final MainWindow owner;
    private OptionsDialog dialog;
}
