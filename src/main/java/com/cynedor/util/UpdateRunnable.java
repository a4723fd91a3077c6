/*
 * Copies the owner's statusText and progressValue into its progress display; with progress null, a
 * run does nothing.
 */
package com.cynedor.util;

class UpdateRunnable implements Runnable {
    final MainWindow owner;

    UpdateRunnable(MainWindow owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.progress != null) {
            owner.progress.setMessage(owner.statusText);
            owner.progress.setValue(owner.progressValue);
        }
    }
}
