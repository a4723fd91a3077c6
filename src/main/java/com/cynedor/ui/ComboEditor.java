/*
 * Lets a combo box be edited through a ClipboardTextField by forwarding the ComboBoxEditor calls
 * to that field. The field holds the item as plain text. setItem writes an object's text into it
 * and getItem reads the text back.
 */
package com.cynedor.ui;

import java.awt.Component;
import java.awt.event.ActionListener;

import javax.swing.ComboBoxEditor;

/**
 * A ComboBoxEditor implementation for ClipboardTextFields
 */
public class ComboEditor
        implements ComboBoxEditor {
    
    /** Creates a new instance of ComboEditor */
    public ComboEditor(BorderedPanel owner) {
        this.owner = owner;
        // Starts empty, with a preferred width of 30 columns.
        textField = new ClipboardTextField("", 30);
    }
    
    @Override
    public void addActionListener(ActionListener l) {
        this.textField.addActionListener(l);
    }
    
    @Override
    public void removeActionListener(ActionListener l) {
        this.textField.removeActionListener(l);
    }
    
    @Override
    public void selectAll() {
        this.textField.selectAll();
    }
    
    @Override
    public Object getItem() {
        // Returns the field's current text as a String, so an object passed to setItem comes back
        // as its toString form, not as the object itself.
        return this.textField.getText();
    }
    
    @Override
    public void setItem(Object object) {        
        // A null item blanks the field rather than showing any text for null.
        if (null != object) {
            this.textField.setText(object.toString());
        } else {
            this.textField.setText("");
        }
    }
    
    @Override
    public Component getEditorComponent() {
        return this.textField;
    }

    protected ClipboardTextField textField;
    final BorderedPanel owner;
}
