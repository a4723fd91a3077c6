/*
 * Waits in compute for the editor's active task, if there is one, to finish, and logs any
 * exception instead of letting it escape; onStart then moves focus back to the editor's focus
 * field and clears the application's busy state.
 */
package com.cynedor.ui2;

import com.cynedor.util.CancelableTask;
import com.cynedor.util.LogConfig;

class CloseTask extends CancelableTask {
    final ConfigPanel owner;

    CloseTask(ConfigPanel configPanel) {
        this.owner = configPanel;
    }

    @Override
    public Object compute() {
        try {
            CancelableTask task = this.owner.app.editor.getActiveTask();
            if (task != null) {
                task.waitForFinish();
            }
        } catch (Exception ex) {
            LogConfig.debugLogger.debug(ex, ex);
        }
        return null;
    }

    @Override
    public void onStart() {
        this.owner.app.editor.getFocusField().requestFocus();
        this.owner.app.setBusy(false);
    }
}
