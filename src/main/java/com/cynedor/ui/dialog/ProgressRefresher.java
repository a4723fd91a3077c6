package com.cynedor.ui.dialog;

/**
 * Shows the progress of the sign-in attempts of a StartupProgressTask in the window's progress panel
 * (run on the event thread).
 */
class ProgressRefresher implements Runnable {

    final StartupProgressTask owner;

    ProgressRefresher(StartupProgressTask task) {
        owner = task;
    }

    @Override
    public void run() {
        owner.owner.progressPanel.setValue(owner.owner.progressValue);
    }
}
