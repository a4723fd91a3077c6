package com.cynedor.ui2;

import com.cynedor.util.CancelableTask;

class ProgressWorker extends CancelableTask {
    final AppContext owner;

    private MainFrame dialog;
    ProgressWorker(AppContext owner) {

        this.owner = owner;
    }

    @Override
    public Object compute() {
        dialog = new MainFrame(owner.getFrame());
        dialog.load(owner.getSettings());
        return null;
    }

    @Override
    public void onStart() {
        owner.setBusy(false);
        AppContext.setDialogOpen(true);
        dialog.setVisible(true);
        AppContext.setDialogOpen(false);
        AppContext.getDatabaseManager().refresh();
        if (dialog.isAccepted()) {
            owner.setBusy(true);
            AppContext.getReloadTask(owner).start();
            new SyncAction2(this).start();
        }
        dialog.dispose();
    }
}
