/*
 * Builds an options dialog for the owner frame's current editor in compute, then onStart clears
 * the busy state, shows the dialog and disposes it. onStart needs compute to have set the dialog
 * first.
 */
package com.cynedor.chapter;

import com.cynedor.ui2.OptionsDialog;
import com.cynedor.util.CancelableTask;

class LoadingDialogTask extends CancelableTask {
    final MainFrame owner;
    private OptionsDialog dialog;

    LoadingDialogTask(MainFrame owner) {
        super();
        this.owner=owner;
    }

    @Override
    public Object compute() {
        this.dialog=new OptionsDialog(this.owner, this.owner.getCurrentEditor());
        return null;
    }

    @Override
    public void onStart() {
        this.owner.setBusy(false);
        this.dialog.setVisible(true);
        this.dialog.dispose();
    }
}
