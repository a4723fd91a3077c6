/*
 * compute waits half a second, stopping early if interrupted; onStart gives keyboard focus to the
 * ConnectionDialog2's user field.
 */
package com.cynedor.combo;

import com.cynedor.util.CancelableTask;

class TableFocusTask extends CancelableTask {
    final ConnectionDialog2 owner;
 
    TableFocusTask(ConnectionDialog2 connectiondialog2) {
        owner = connectiondialog2;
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
        ConnectionDialog2.getUserField(owner).requestFocus();
    }
 
}
