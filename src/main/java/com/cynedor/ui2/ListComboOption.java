/*
 * Edits one value through a cached, lookup-backed combo box or through the inherited alternative
 * field, chosen by two radios. The combo starts with no selection and becomes the editor for the
 * inherited layout. On the editor side both getValue and getText return the name of the selected
 * Item.
 */
package com.cynedor.ui2;

import com.cynedor.combo.CachedComboBox;
import com.cynedor.combo.Item;
import com.cynedor.combo.ItemLookup;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class ListComboOption extends ColumnHandler implements ActionListener {
  protected CachedComboBox comboBox;

  public ListComboOption(ItemLookup lookup) {
    comboBox = new CachedComboBox(lookup);
    initComponents();
  }

  /**
   * Selection is cleared to index -1 before layout, so the combo opens empty rather than on the
   * first looked-up item.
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
    if (editorRadio.isSelected())
      return ((Item) comboBox.getSelectedItem()).getName();
    else if (altRadio.isSelected())
      return super.getValue();
    else return null;
  }

  @Override
  public String getText() {
    if (editorRadio.isSelected())
      return ((Item) comboBox.getSelectedItem()).getName();
    else if (altRadio.isSelected())
      return super.getText();
    else
      return null;
  }

  @Override
  public void requestFocus() {
    super.requestFocus();
    // With the editor radio selected, no focus request is made beyond the one passed to super.
    if (editorRadio.isSelected()) {
      return;
    } else if (altRadio.isSelected()) {
      altField.requestFocus();
    }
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
