/*
 * Handles an action on an EscapeDialog by marking it not accepted and then cancelling through its
 * content's button bar; content must already be set.
 */
package com.cynedor.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EscapeKeyListener
        implements ActionListener {

    EscapeKeyListener(EscapeDialog owner) {
        this.owner = owner;        
    }
    
    @Override
    public void actionPerformed(ActionEvent e) {        
        owner.setAccepted(false);
        owner.content.getButtonBar().cancel();
    }

    final EscapeDialog owner;
}
