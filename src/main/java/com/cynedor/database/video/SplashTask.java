/*
 * Builds an options dialog for the owner's current editor in compute; onStart clears the owner's
 * busy state, shows the dialog and then disposes of it.
 */
package com.cynedor.database.video;

import com.cynedor.ui2.OptionsDialog;
import com.cynedor.util.CancelableTask;

class SplashTask extends CancelableTask {
    final MainFrame owner;
    private OptionsDialog dialog;

    SplashTask(MainFrame owner) {
        this.owner = owner;
    }

    @Override
    public Object compute() {
        dialog = new OptionsDialog(owner, owner.getCurrentEditor());
        return null;
    }

    @Override
    public void onStart() {
        owner.setBusy(false);
        dialog.setVisible(true);
        dialog.dispose();
    }
}
