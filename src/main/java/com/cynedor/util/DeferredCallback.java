/*
 * Runs a BackgroundTask's compute, stores the result through setResultOf, and then queues the
 * callback on the Swing event thread.
 */
package com.cynedor.util;

import javax.swing.SwingUtilities;

class DeferredCallback implements Runnable {

    final BackgroundTask owner;
    final Runnable callback;

    DeferredCallback(final BackgroundTask task, final Runnable callback) {
        this.owner = task;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            BackgroundTask.setResultOf(owner, owner.compute());
        }
        finally {
            // Runs even if compute throws; in that case the exception leaves run here and the
            // callback below is never queued.
            owner.runner.clearThread();
        }
        SwingUtilities.invokeLater(callback);
    }
}
