/*
 * compute waits half a second, ending early without error if interrupted; onStart gives keyboard
 * focus to the ConnectionDialog's host field.
 */
package com.cynedor.combo;

import com.cynedor.util.CancelableTask;

class SearchFocusTask extends CancelableTask {
    final ConnectionDialog owner;
 
    SearchFocusTask(ConnectionDialog connectiondialog) {
        owner = connectiondialog;
    }
 
    @Override
    public Object compute() {
        try {
            Thread.sleep(500L);
        }
        catch(InterruptedException interruptedexception) {}
        return null;
    }
 
    @Override
    public void onStart() {
        ConnectionDialog.getHostField(owner).requestFocus();
    }
 
}
