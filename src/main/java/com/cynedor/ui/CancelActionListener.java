/*
 * Handles an action on a BaseDialog by marking it not accepted and then clicking its cancel button
 * programmatically, so the cancel button's own listeners run next.
 */
package com.cynedor.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CancelActionListener
        implements ActionListener {

    CancelActionListener(BaseDialog owner) {
        this.owner = owner;  
    }
    
    @Override
    public void actionPerformed(ActionEvent e) {        
        owner.setAccepted(false);
        owner.cancelButton.doClick();
    }

    final BaseDialog owner;

    
}
