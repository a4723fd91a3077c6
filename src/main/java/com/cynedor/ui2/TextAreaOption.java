/*
 * Edits multi-line text in a wrapping, scrolled text area, or uses the inherited alternative
 * field, with two radios deciding which. The scroll pane is the editor handed to the inherited
 * layout, so focus and enabling go to the text area and scroll parts directly. getText returns the
 * raw text, while getValue escapes line breaks and wraps the result in markers from a static
 * table.
 */
package com.cynedor.ui2;

import com.cynedor.ui.EditTextArea;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JScrollPane;

public class TextAreaOption extends ColumnHandler implements ActionListener {
  protected EditTextArea textArea;
  protected JScrollPane scrollPane;

  public TextAreaOption() {
    textArea = new EditTextArea(4, 25);
    initComponents();
  }

  /**
   * Columns stay at 25 in both constructors; this one sets the row count and caps the text length.
   */
  public TextAreaOption(int rows, int maxLength) {
    textArea = new EditTextArea(rows, 25);
    textArea.setMaxLength(maxLength);
    initComponents();
  }

  private void initComponents() {
    // set appearance of text area
    textArea.setLineWrap(true);
    textArea.setWrapStyleWord(true);

    // create scroll pane to scroll text area
    scrollPane = new JScrollPane(textArea);

    // init editor component
    editor = scrollPane;

    // initialize layout position variables
    row = 0;

    // lay out components
    createRadios();
    addComponents();

    // initial focus is editor
    textArea.requestFocus();
  }

  @Override
  public String getValue() {
    if (editorRadio.isSelected()) {
      String text = getText();

      // escape new line characters
      String escaped = text.replace("\n", markers[2]);
      return markers[0] + escaped + markers[1];
    } else if (altRadio.isSelected()) {
      return super.getValue();
    } else {
      return null;
    }
  }

  @Override
  public String getText() {
    if (editorRadio.isSelected()) {
      return textArea.getText();
    } else if (altRadio.isSelected()) {
      return super.getText();
    } else {
      return null;
    }
  }

  @Override
  public void requestFocus() {
    super.requestFocus();
    if (editorRadio.isSelected()) {
      textArea.requestFocus();
    } else if (altRadio.isSelected()) {
      altField.requestFocus();
    }
  }

  @Override
  public void actionPerformed(ActionEvent event) {
    Component source = (Component) event.getSource();
    if (source == editorRadio) {
      altField.setEnabled(false);
      textArea.setEnabled(true);
      // Enabling the text area alone would leave the scroll pane and its vertical bar in their
      // earlier state, so all three are toggled together.
      scrollPane.setEnabled(true);
      scrollPane.getVerticalScrollBar().setEnabled(true);
      textArea.requestFocus();
    }
    if (source == altRadio) {
      textArea.setEnabled(false);
      scrollPane.setEnabled(false);
      scrollPane.getVerticalScrollBar().setEnabled(false);
      altField.setEnabled(true);
      altField.requestFocus();
    }
  }

  private static final String[] markers;

  // decode the string table
  static {
    // Decodes a three-entry table by the same chunk scheme: a fixed first chunk length, then a
    // length character before each later chunk. Each character is XORed against 59 combined with a
    // key chosen by index mod 7.
    String[] decoded = new String[3];
    int count = 0;
    String data = "";
    int dataLength = data.length();
    int chunkLength = 6;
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
            key = 82;
            break;
          case 1:
            key = 59;
            break;
          case 2:
            key = 71;
            break;
          case 3:
            key = 110;
            break;
          case 4:
            key = 113;
            break;
          case 5:
            key = 83;
            break;
          default:
            key = 71;
            break;
        }
        chars[index] = (char) (chars[index] ^ (59 ^ key));
        index++;
      } while (index < chars.length);
      decoded[count++] = new String(chars).intern();
      pos += chunkLength;
      if (pos >= dataLength)
        break;
      chunkLength = data.charAt(pos);
    }
    markers = decoded;
  }
}
