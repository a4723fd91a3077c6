/*
 * Edits one line of text, optionally length-capped, or picks from the inherited alternative field,
 * with two radios choosing which. It overrides getText only: on the alternative side it returns
 * the second element of the Pair selected in altField. getValue is left to the superclass.
 */
package com.cynedor.ui2;

import com.cynedor.ui.ClipboardTextField;
import com.cynedor.util.Pair;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class TextFieldOption extends ColumnHandler implements ActionListener {
  protected ClipboardTextField textField = new ClipboardTextField();

  public TextFieldOption() {
    initComponents();
  }

  /**
   * Applies the length cap before layout; the no-argument constructor sets no cap here.
   */
  public TextFieldOption(int maxLength) {
    textField.setMaxLength(maxLength);
    initComponents();
  }

  private void initComponents() {
    // init editor component
    editor = textField;

    // initialize layout position variables
    row = 0;

    // lay out components
    createRadios();
    addComponents();

    // initial focus is editor
    editor.requestFocus();
  }

  @Override
  public String getText() {
    // With neither radio selected the result is null.
    if (editorRadio.isSelected())
      return textField.getText();
    else if (altRadio.isSelected())
      return (String) ((Pair) altField.getSelectedItem()).getSecond();
    else
      return null;
  }

  @Override
  public void requestFocus() {
    super.requestFocus();
    if (editorRadio.isSelected())
      editor.requestFocus();
    else if (altRadio.isSelected())
      altField.requestFocus();
  }

  @Override
  public void actionPerformed(ActionEvent event) {
    Component source = (Component) event.getSource();
    if (source == editorRadio) {
      altField.setEnabled(false);
      editor.setEnabled(true);
      editor.requestFocus();
    }
    if (source == altRadio) {
      editor.setEnabled(false);
      altField.setEnabled(true);
      altField.requestFocus();
    }
  }
}
