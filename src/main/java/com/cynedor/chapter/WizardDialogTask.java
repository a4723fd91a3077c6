/*
 * compute builds a settings dialog for the owner's current editor. onStart clears the busy state,
 * shows the dialog with AppContext marked as having a dialog open only around setVisible, and
 * reloads the database lists. On confirmation it sets busy again, refreshes the navigator and
 * starts a PostSetupTask, which clears busy once the owner's current task finishes.
 */
package com.cynedor.chapter;

import com.cynedor.ui2.AppContext;
import com.cynedor.ui2.SettingsDialog;
import com.cynedor.util.CancelableTask;

class WizardDialogTask extends CancelableTask {
    private SettingsDialog dialog;
    final MainFrame owner;


    WizardDialogTask(final MainFrame owner) {
        this.owner=owner;
    }

    @Override
    public Object compute() {
        this.dialog=new SettingsDialog(this.owner, this.owner.getCurrentEditor());
        return null;
    }

    @Override
    public void onStart() {
        this.owner.setBusy(false);
        AppContext.setDialogOpen(true);
        this.dialog.setVisible(true);
        AppContext.setDialogOpen(false);
        AppContext.getDatabase().reloadLists();
        if(this.dialog.isConfirmed()){
            this.owner.setBusy(true);
            this.owner.getNavigator().refresh();
            PostSetupTask fw=new PostSetupTask(this);
            fw.start();
        }
        this.dialog.dispose();
    }
}
