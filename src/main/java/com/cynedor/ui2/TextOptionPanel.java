/*
 * Edits a date typed into a DateField, or uses the inherited alternative field, with two radios
 * choosing the source. getValue and getText return the editor's raw text, and validateInput checks
 * it before it is accepted. Blank text or the alternative side passes; text that cannot be
 * committed brings up an error dialog and sends focus back to the date editor. The dialog texts
 * come from settings keys held in a static table.
 */
package com.cynedor.ui2;

import com.cynedor.ui.DateField;
import com.cynedor.ui.Dialogs;
import com.cynedor.ui.MainFrame;
import com.cynedor.util.DateUtil;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class TextOptionPanel extends ColumnHandler implements ActionListener {
  /**
   * The DateField is built with true; its editor text, not a parsed date, is what both getters
   * return.
   */
  protected DateField textInput = new DateField(true);

  public TextOptionPanel() {
    initComponents();
  }

  private void initComponents() {
    // init editor component
    editor = textInput;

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
      return textInput.getEditorText();
    else if (altRadio.isSelected())
      return super.getValue();
    else
      return null;
  }

  @Override
  public String getText() {
    if (editorRadio.isSelected())
      return textInput.getEditorText();
    else if (altRadio.isSelected())
      return super.getText();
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
  public boolean validateInput() {
    // Validation applies only to the editor side; if the alternative radio is selected, true is
    // returned without checking anything.
    if (editorRadio.isSelected()) {
      if (!DateUtil.isBlank(textInput.getEditorText())) {
        // A false result from commitIfValid(true) marks the text as invalid; the method then shows
        // the error, refocuses the editor and returns false.
        if (!textInput.commitIfValid(true)) {
          Dialogs.showError(MainFrame.findAncestorWindow(textInput), null, settings
          .getString(messages[1]), settings.getString(messages[0]));
          textInput.focusEditor();
          return false;
        }
      }
    }
    return true;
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

  private static final String[] messages;

  // decode the string table
  static {
    // Decodes a two-entry message table with the same chunked XOR scheme, mixing 90 with a key
    // picked by index mod 7.
    String[] decoded = new String[2];
    int count = 0;
    String data = "";
    int dataLength = data.length();
    int chunkLength = 17;
    int pos = -1;
    while (true) {
      pos++;
      if (pos >= data.length()) { java.util.Arrays.fill(decoded, ""); break; }
      char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
      int index = 0;
      do {
        int key;
        switch (index % 7) {
          case 0:
            key = 122;
            break;
          case 1:
            key = 22;
            break;
          case 2:
            key = 75;
            break;
          case 3:
            key = 123;
            break;
          case 4:
            key = 75;
            break;
          case 5:
            key = 89;
            break;
          default:
            key = 57;
            break;
        }
        chars[index] = (char) (chars[index] ^ (90 ^ key));
        index++;
      } while (index < chars.length);
      decoded[count++] = new String(chars).intern();
      pos += chunkLength;
      if (pos >= dataLength)
        break;
      chunkLength = data.charAt(pos);
    }
    messages = decoded;
  }
}
