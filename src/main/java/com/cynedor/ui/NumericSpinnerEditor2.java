package com.cynedor.ui;

import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.text.DecimalFormatSymbols;

import javax.swing.JFormattedTextField;
import javax.swing.JSpinner;
import javax.swing.event.ChangeEvent;

import com.cynedor.util.DateUtil;

// ---------------------------------------------------------------
// Class

public class NumericSpinnerEditor2 extends JSpinner.DefaultEditor implements KeyListener {

  // ---------------------------------------------------------------
  // Constants

  private static final String resetValue = decode("");

  // ---------------------------------------------------------------
  // Data Members

  private char decimalSeparator =
      new DecimalFormatSymbols().getDecimalSeparator();

  // ---------------------------------------------------------------
  // Constructor

  public NumericSpinnerEditor2(SpinnerField spinner) {
    super(spinner);
    JFormattedTextField textField = getTextField();
    textField.setHorizontalAlignment(JFormattedTextField.RIGHT);
    textField.setFormatterFactory(new InsertModeFormatterFactory());
    textField.addKeyListener(this);
  }

  // ---------------------------------------------------------------
  // Reverses the XOR masking applied to the string constant.

  private static String decode(String masked) {
    if (masked.length() == 0) return "";
    char[] chars = masked.toCharArray();
    int pos = 0;
    do {
      int mask;
      switch (pos % 7) {
        case 0:
          mask = 85;
          break;
        case 1:
          mask = 33;
          break;
        case 2:
          mask = 9;
          break;
        case 3:
          mask = 35;
          break;
        case 4:
          mask = 97;
          break;
        case 5:
          mask = 56;
          break;
        default:
          mask = 13;
          break;
      }
      chars[pos] = (char) (chars[pos] ^ (94 ^ mask));
      pos++;
    } while (pos < chars.length);
    return new String(chars).intern();
  }

  // ---------------------------------------------------------------
  // ChangeListener Interface Implementation

  public void stateChanged(ChangeEvent ce)
  {
    JFormattedTextField textField = getTextField();
    int editPos = textField.getCaretPosition();
    textField.setValue(((SpinnerField) ce.getSource()).getValue());
    try {
      textField.setCaretPosition(editPos);
    } catch (IllegalArgumentException ex) {
    }
  }

  // ---------------------------------------------------------------
  // KeyListener Interface Implementation

  /**
   * Invoked when a key has been pressed.
   * See the class description for {@link KeyEvent} for a definition of
   * a key pressed event.
   */
  public void keyPressed(KeyEvent event)
  {
  }

  /**
   * Invoked when a key has been released.
   * See the class description for {@link KeyEvent} for a definition of
   * a key released event.
   */
  public void keyReleased(KeyEvent event)
  {
  }

  /**
   * Invoked when a key has been typed.
   * See the class description for {@link KeyEvent} for a definition of
   * a key typed event.
   */
  public void keyTyped(KeyEvent event)
  {
    char ch = event.getKeyChar();
    if (event.isControlDown() || event.isMetaDown())
      return;

    if (ch == '\b' || ch == (char) 127)
    {
      if (DateUtil.isBlank(getTextField().getText())) {
        getSpinner().setValue(resetValue);
        getSpinner().setValue("0");
      }
      return;
    }

    // Allow tab and newline to proceed unimpeded
    if (ch == '\t' || ch == '\n')
      return;

    // decimal separator; only allow one.
    if (ch == decimalSeparator) {
      getTextField().cut();
      if (getTextField().getText().indexOf(decimalSeparator) == -1)
        return;
      event.consume();
      Toolkit.getDefaultToolkit().beep();
      return;
    }

    if (!(ch >= '0' && ch <= '9')) {
      // reject it
      event.consume();
      Toolkit.getDefaultToolkit().beep();
    }
  }
}
