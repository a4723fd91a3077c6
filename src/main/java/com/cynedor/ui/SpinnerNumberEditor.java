/*
 * Edits a SpinnerField's value as a right-aligned number in a formatted text field and filters
 * typed keys. Formatting comes from a NumberFormatterFactory. stateChanged copies the spinner's
 * value into the field and keeps the caret in place. keyTyped lets control and meta shortcuts,
 * deletion, Tab and Enter through, handles the colon separately and consumes any other non-digit
 * with a beep. A static initializer builds the text written back when deletion blanks the field.
 */
package com.cynedor.ui;

import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JFormattedTextField;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;

import com.cynedor.util.DateUtil;

/**
 * An editor for a SpinnerField, with a number formatter.
 */
public class SpinnerNumberEditor 
        extends JSpinner.DefaultEditor 
        implements KeyListener {     

    /**
     * Assigned once by the static block below; keyTyped writes it into the field when a deletion
     * leaves the field blank.
     */
    private final static String emptyValue;
    
    // Decodes the obfuscated empty value
    static {
        char[] chars = "".toCharArray();
        int charCount = chars.length;
        int index = 0;
        int limit = charCount;
        char[] buffer = chars;
        // Each character is XORed with this mask combined with a salt chosen by its index mod 7.
        int mask = 3;
        int done;
        // With exactly one character the XOR step runs before the completion test; with any other
        // length the test runs first.
        if (charCount == 1) {
            done = 0;
        } else {
            done = 1;
        }
        while (true) {
            if (done == 0) {
                int xorKey = mask;
                char[] target = buffer;
                int at = index;
                while (true) {
                    char[] out = target;
                    int outAt = at;
                    int currentKey = xorKey;
                    char ch = target[at];
                    int salt;
                    switch (index % 7) {
                        case 0:
                            salt = 75;
                            break;
                        case 1:
                            salt = 2;
                            break;
                        case 2:
                            salt = 127;
                            break;
                        case 3:
                            salt = 42;
                            break;
                        case 4:
                            salt = 60;
                            break;
                        case 5:
                            salt = 126;
                            break;
                        default:
                            salt = 69;
                            break;
                    }
                    out[outAt] = (char) (ch ^ (currentKey ^ salt));
                    index++;
                    // mask is 3 and never 0, so this inner loop handles exactly one character per
                    // pass.
                    if (mask != 0) {
                        break;
                    }
                    xorKey = mask;
                    target = buffer;
                    at = mask;
                }
                done = 1;
                continue;
            }
            int remaining = limit;
            char[] target = buffer;
            int maskCopy = mask;
            limit = remaining;
            // Once index reaches the length, every character is processed, and the interned result
            // becomes emptyValue.
            if (remaining <= index) {
                String value = new String(buffer).intern();
                int limitCopy = limit;
                emptyValue = value;
                break;
            }
            done = 0;
        }
    }
    
    /**
     * Creates an editor for the spinner
     * @param spinner the SpinnerField this editor controls
     */
    public SpinnerNumberEditor(SpinnerField spinner) {
        super(spinner);
                
        // Get the text field and set the alignment
        JFormattedTextField textField = getTextField();
        // Right alignment keeps the digits lined up on the right, as numbers usually are.
        textField.setHorizontalAlignment(JTextField.RIGHT);
        
        // Add our formatter
        textField.setFormatterFactory(new com.cynedor.ui.NumberFormatterFactory());
        
        //Lastly, lets add the handlers        
        textField.addKeyListener(this);
    }
    
    @Override
    public void stateChanged(ChangeEvent e) {
        JFormattedTextField textField = getTextField();
        // The caret is saved before setValue, which replaces the text.
        int caretPos = textField.getCaretPosition();
        textField.setValue(((SpinnerField)e.getSource()).getValue());
        // The saved caret is clamped to the new text length; for example a caret at 5 in text that
        // shrinks to 3 characters moves to 3.
        textField.setCaretPosition(Math.min(caretPos, textField.getDocument().getLength()));        
    }

    /**
     * Left empty: all filtering happens in keyTyped.
     */
    @Override
    public void keyPressed(KeyEvent keyEvent) {
    }
    
    @Override
    public void keyReleased(KeyEvent keyEvent) {
    }
    
    @Override
    public void keyTyped(KeyEvent keyEvent) {        
        char keyChar = keyEvent.getKeyChar();
        // With Control or Meta held, no filtering applies, so copy, paste and other shortcuts pass
        // through.
        if ((!keyEvent.isControlDown())&&(!keyEvent.isMetaDown())){
            
            // Backspace
            if((keyChar == KeyEvent.VK_BACK_SPACE)||(keyChar == KeyEvent.VK_DELETE)){
                JTextField textField = this.getTextField();
                String value = textField.getText();

                // If we just blanked the field, reset it
                if(DateUtil.isBlank(value)){
                    textField.setText(SpinnerNumberEditor.emptyValue);
                }
                return;
            }

            // Tab
            if(keyChar == KeyEvent.VK_TAB){
                return;
            }

            // Return
            if(keyChar == KeyEvent.VK_ENTER){
                return;
            }
            
            // Colon: cut the selection, then check the remaining text
            if (keyChar == ':'){
                // Cuts the current selection to the clipboard before the text is checked.
                this.getTextField().cut();
                
             
                if(this.getTextField().getText().indexOf("") != -1){
                    keyEvent.consume();
                    Toolkit.getDefaultToolkit().beep();
                }
    
                
                return;
            }

            // Discard invalid keys
            if((keyChar < 48) || (keyChar > 57)){
                keyEvent.consume();
                Toolkit.getDefaultToolkit().beep();
                return;
            }
        }
    }
}
