/*
 * Finishes the work that a confirmed ConfirmTask starts. compute waits for the owner's current
 * synchronizer task, if there is one, and logs any exception instead of passing it on. onStart
 * then puts a status text built from message with the argument 0, shows the editor again in the
 * navigator's current mode, clears the filter and ends the busy state that ConfirmTask set.
 * message is built once, in the static initializer.
 */
package com.cynedor.database.video;

import com.cynedor.util.Settings;
import com.cynedor.util.CancelableTask;
import com.cynedor.util.LogConfig;

class ReadyTask extends CancelableTask {
    /**
     * The confirming task that started this one; its owner frame is reached through it.
     */
    final ConfirmTask parent;

    ReadyTask(ConfirmTask parent) {
        this.parent = parent;
    }

    @Override
    public Object compute() {
        try {
            CancelableTask synchronizerTask = parent.owner.getTask();
            if (synchronizerTask != null) {
                synchronizerTask.waitForFinish();
            }
        } catch (Exception e) {
            // A failed wait is only logged, and compute still returns null.
            LogConfig.debugLogger.debug(e, e);
        }
        return null;
    }

    @Override
    public void onStart() {
        parent.owner.getStatusPanel().setText(Settings.getInstance().format(message, new Object[] {0}));
        parent.owner.showEditor(parent.owner.getNavigator().getMode(), false);
        parent.owner.applyFilter(null);
        parent.owner.setBusy(false);
    }

    private static final String message;

    // decodes the status message
    static {
        // Each character is XORed with 2 ^ k, where k cycles through seven values by position. For
        // example, position 8 gives 8 % 7 = 1, so k is 40 and the mask is 2 ^ 40 = 42. The guard
        // skips the loop for an empty array.
        char[] bytes = "".toCharArray();
        int i = 0;
        if (bytes.length > 0) do {
            char xorKey;
            switch (i % 7) {
                case 0:
                    xorKey = 23;
                    break;
                case 1:
                    xorKey = 40;
                    break;
                case 2:
                    xorKey = 31;
                    break;
                case 3:
                    xorKey = 12;
                    break;
                case 4:
                    xorKey = 91;
                    break;
                case 5:
                    xorKey = 23;
                    break;
                default:
                    xorKey = 39;
                    break;
            }
            bytes[i] = (char) (bytes[i] ^ (2 ^ xorKey));
            i++;
        } while (i < bytes.length);
        message = (new String(bytes)).intern();
    }
}
