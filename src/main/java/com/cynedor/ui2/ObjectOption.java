/*
 * Edits one value as a file path typed into a FilePathField, or through the inherited alternative
 * field, with two radios choosing which one counts. getValue and getText return the same path text
 * on the editor side and defer to the superclass on the other.
 */
package com.cynedor.ui2;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class ObjectOption extends ColumnHandler implements ActionListener {
  protected FilePathField valueField = new FilePathField();

  public ObjectOption() {
    initComponents();
  }

  private void initComponents() {
    // init editor component
    editor = valueField;

    // initialize layout position variables
    row = 0;

    // lay out components
    createRadios();
    addComponents();

    // initial focus is editor
    editor.requestFocus();
  }

  @Override
  public String getValue() {
    if (editorRadio.isSelected())
      return valueField.getText();
    else if (altRadio.isSelected())
      return super.getValue();
    else
      return null;
  }

  @Override
  public String getText() {
    if (editorRadio.isSelected())
      return valueField.getText();
    else if (altRadio.isSelected())
      return super.getText();
    else
      return null;
  }

  @Override
  public void requestFocus() {
    super.requestFocus();
    // The inherited focus request comes first, then focus moves to whichever side's radio is
    // selected; with neither selected, only super's request is made.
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
