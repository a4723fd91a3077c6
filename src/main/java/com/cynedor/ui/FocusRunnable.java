/*
 * Moves keyboard focus to the target field's list and then arms its popup, in that order, each
 * time run is called.
 */
package com.cynedor.ui;

class FocusRunnable
    implements Runnable {

    @Override
    public void run() {
        ListPopupField.getList(target).requestFocus();
        ListPopupField.setPopupArmed(target, true);
    }
    
    FocusRunnable(ListPopupField owner) {
        target = owner;
    }

    final ListPopupField target;
   
}
