/*
 * Edits one value either through a lookup-backed combo box or through the inherited alternative
 * field, with two radio buttons choosing the source. The constructor builds the combo from the
 * given lookup, clears its selection and hands it to the inherited layout. actionPerformed then
 * enables only the chosen side. getValue and getText read from whichever radio is selected and
 * return null when neither is.
 */
package com.cynedor.ui2;

import com.cynedor.combo.EntryComboBox;
import com.cynedor.combo.Item;
import com.cynedor.combo.ItemLookup;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class ComboBoxOption extends ColumnHandler implements ActionListener {
  protected EntryComboBox comboBox;

  public ComboBoxOption(ItemLookup lookup) {
    comboBox = new EntryComboBox(lookup);
    initComponents();
  }

  /**
   * The combo is assigned to editor before createRadios and addComponents run, so those inherited
   * calls find it already set.
   */
  private void initComponents() {
    // deselect combo box
    comboBox.setSelectedIndex(-1);

    // init editor component
    editor = comboBox;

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
    if (editorRadio.isSelected()) {
      // getOrCreateId is called only for its effect on the combo; its result is dropped and the
      // typed editor text is returned instead.
      comboBox.getOrCreateId();
      return (String) comboBox.getEditor().getItem();
    } else if (altRadio.isSelected()) {
      return super.getValue();
    } else {
      return null;
    }
  }

  @Override
  public String getText() {
    if (editorRadio.isSelected()) {
      // An id of -1 yields an empty string; otherwise the selection may be plain typed text or an
      // Item, whose name is used.
      if (comboBox.getOrCreateId() == -1) {
        return "";
      } else {
        Object selected = comboBox.getSelectedItem();
        return selected instanceof String ? (String) selected : ((Item) selected).getName();
      }
    } else if (altRadio.isSelected()) {
      return super.getText();
    } else {
      return null;
    }
  }

  @Override
  public void requestFocus() {
    super.requestFocus();
    if (editorRadio.isSelected())
      return;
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
