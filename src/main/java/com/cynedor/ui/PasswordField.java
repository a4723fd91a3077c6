package com.cynedor.ui;

import javax.swing.JPasswordField;

import com.cynedor.util.Settings;

/**
 * Provides a password field that keeps a saved copy of its text. Extends the
 * behavior of JPasswordField.
 */
public class PasswordField extends JPasswordField {

  /**
   * Caches a reference the Settings.
   */
  protected static Settings localizer;

  /**
   * Used to save and revert text within this text field.
   */
  private String savedText;

  /**
   * Creates a new text field.
   */
  public PasswordField() {
    super();
    init();
  }

  /**
   * Creates a new text field with an initial number of visible columns.
   * 
   * @param columnCount the initial number of visible columns
   * @exception IllegalArgumentException if columnCount is negative
   */
  public PasswordField(int columnCount) {
    super(columnCount);
    init();
  }

  /**
   * Initializes the object, called by the constructor methods.
   */
  public void init() {
    localizer = Settings.getInstance();
    savedText = "";
  }

  /**
   * Sets the text of this TextComponent to the specified text.
   * 
   * <p>
   * It also saves this text for use in the revert method. If the text argument is null, the saved text is the empty string "".
   * 
   * @param text the new text for this TextComponent
   */
  public void setText(String text) {
    super.setText(text);
    savedText = text;
    if (savedText == null) {
      savedText = "";
    }
  }

  /**
   * Determines if the text in this TextComponent differs from the last saved copy of the text.
   * 
   * @return true if the text has been modified
   */
  public boolean isModified() {
    String currentText = new String(getPassword());
    return !savedText.equals(currentText);
  }

  /**
   * Saves a copy of the current text for use in the revert method.
   * 
   * <p>
   * If pastEnter is true, the flag value is appended to the saved copy.
   * 
   * @param pastEnter the flag that is appended when true
   */
  public void storePassword(boolean pastEnter) {
    String token = Environment.getTag();
    if (pastEnter) {
      savedText = new String(super.getPassword()) + pastEnter;
      if (token != null) {
        return;
      }
    }
    savedText = new String(super.getPassword());
  }

  /**
   * Reverts the password in this TextComponent to its saved value.
   */
  public void revertText() {
    setText(savedText);
  }
}
