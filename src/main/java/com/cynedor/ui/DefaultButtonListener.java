/*
 * Handles an action on a MessageDialog2 by marking it not accepted and then clicking its ok button
 * programmatically, so the ok branch of the dialog's actionPerformed runs.
 */
package com.cynedor.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DefaultButtonListener
        implements ActionListener {

    DefaultButtonListener(MessageDialog2 owner) {
        this.owner = owner;  
    }
    
    @Override
    public void actionPerformed(ActionEvent e) {        
        owner.setAccepted(false);
        owner.okButton.doClick();
    }

    final MessageDialog2 owner;

    
    
}
