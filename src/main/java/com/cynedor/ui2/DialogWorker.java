package com.cynedor.ui2;

import com.cynedor.util.CancelableTask;

class DialogWorker extends CancelableTask {
  final AppContext owner;
  private DocumentView dialog;
    DialogWorker(AppContext dialog) {
        this.owner = dialog;
    }
    @Override
    public Object compute() {
      dialog = new DocumentView(owner.getFrame());
      dialog.load(owner.getSettings());
      return null;
    }
    @Override
    public void onStart() {
        owner.setBusy(false);
        dialog.setVisible(true);
        if (dialog.isAccepted()) {
            owner.setBusy(true);
            AppContext.getRefreshTask(owner).start();
            new SyncAction(this).start();
        }
        dialog.dispose();
    }
}
