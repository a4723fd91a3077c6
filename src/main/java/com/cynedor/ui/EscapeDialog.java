package com.cynedor.ui;

import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JComponent;
import javax.swing.KeyStroke;

import com.cynedor.widgets.base.ViewerPanel;

/**
 * A dialog that cancels its page view's input when Escape is pressed.
 */
public class EscapeDialog extends Environment {

    protected ViewerPanel content;

    /**
     * Creates a new instance of EscapeDialog
     */
    public EscapeDialog(MainFrame owner, String title, boolean modal) {
        super(owner, title, modal);
        registerEscapeKey();
    }

    private void registerEscapeKey(){
  		ActionListener action = new EscapeKeyListener(this);
      		KeyStroke escape = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false);
      		getRootPane().registerKeyboardAction(action, escape, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
  	}
    
    public boolean isInputValid(){
        return content.getButtonBar().isFinished();
    }

    /** A wizard is accepted when it was left with its Finish button. */
    @Override
    public boolean isConfirmed(){
        return content != null && isInputValid();
    }
}
