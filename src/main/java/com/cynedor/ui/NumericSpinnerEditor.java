package com.cynedor.ui;

import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.beans.PropertyChangeEvent;
import java.text.DecimalFormatSymbols;

import javax.swing.JFormattedTextField;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;

import com.cynedor.util.DateUtil;

/**
 * An editor for a JSpinner supporting input of numeric values.
 *
 * @see JSpinner
 * @see JSpinner.NumberEditor
 */
public class NumericSpinnerEditor extends JSpinner.NumberEditor implements KeyListener {

  private char decimalSeparator;

  public NumericSpinnerEditor(SpinnerField spinner) {
    super(spinner);
    this.decimalSeparator =  new DecimalFormatSymbols().getDecimalSeparator();
    JFormattedTextField ftf = getTextField();
    ftf.setHorizontalAlignment(JTextField.RIGHT);
    ftf.setFormatterFactory(new InsertModeFormatterFactory());
    ftf.addKeyListener(this);
    ftf.addPropertyChangeListener(this);
  }

  public void keyPressed(KeyEvent e) {
  }

  public void keyReleased(KeyEvent e) {
  }

  public void keyTyped(KeyEvent e) {
    char c = e.getKeyChar();
    if (e.isControlDown() || e.isMetaDown()) return;
    if (c == KeyEvent.VK_BACK_SPACE || c == KeyEvent.VK_DELETE) {
      JTextField field = getTextField();
      String input = field.getText();
      if (DateUtil.isBlank(input)) {
        field.setText("");
      }
      return;
    } else if (c == KeyEvent.VK_TAB || c == KeyEvent.VK_ENTER)
      return;
    else if (c == decimalSeparator) {
      // only allow one .
      getTextField().cut();
      String number = getTextField().getText();
      if (number.indexOf(decimalSeparator) == -1) {
        return;  // ok its cut
      }
    } else if (c >= '0' && c <= '9') {
      return;
    }
    // another illegal key, just beep
    e.consume();
    Toolkit.getDefaultToolkit().beep();
  }
  
  public void stateChanged(ChangeEvent e) {
    JFormattedTextField ftf = getTextField();
    int pos = ftf.getCaretPosition();
    ftf.setValue(((SpinnerField) e.getSource()).getValue());
    ftf.setCaretPosition(Math.min(pos, ftf.getDocument().getLength()));
  }

  public void propertyChange(PropertyChangeEvent ev) {
    JSpinner spinner = getSpinner();
    if (spinner == null) return;
    Object source = ev.getSource();
    if (!(source instanceof JFormattedTextField)) return;
    JFormattedTextField textField = (JFormattedTextField) source;
    String name = ev.getPropertyName();
    if (name.equals(propertyNames[1])||name.equals(propertyNames[0])) {
      String s = getTextField().getText();
      Object newvalue = getTextField().getValue();
      Object oldvalue = spinner.getValue();
      try {
        newvalue = Integer.parseInt(s);
      } catch (NumberFormatException e) {
        try {
          double d = Double.parseDouble(s.replace(decimalSeparator,'.'));
          newvalue = d;
        } catch (NumberFormatException e2) {
          e2.printStackTrace();
        }
      }
     if (((Number) oldvalue).doubleValue() == ((Number)newvalue).doubleValue()){
       // nothing is done when the value is unchanged
     }
     try {
        spinner.setValue(newvalue);
      } catch (IllegalArgumentException iae) {
        try {
          textField.setValue(oldvalue);
        } catch (IllegalArgumentException iae2) {
          // ignore
        }
      }
    }
  }

  private final static String[] propertyNames;
  // Decode the string table used by this class.
  static {
    String[] temp = new String[2];
    int count = 0;
    String data = "";
    int dataLength = "".length();
    char pieceLength = '\u0005';
    int pos = -1;
    while (true) {
      pos++;
      if (pos >= data.length()) { java.util.Arrays.fill(temp, count, temp.length, ""); break; }
      char[] ac = data.substring(pos, pos + pieceLength).toCharArray();
      int j = 0;
      do {
        int key;
        switch (j % 7) {
          case 0:
            key = 7;
            break;
          case 1:
            key = 125;
            break;
          case 2:
            key = 41;
            break;
          case 3:
            key = 110;
            break;
          case 4:
            key = 35;
            break;
          case 5:
            key = 122;
            break;
          default:
            key = 15;
            break;
        }
        ac[j] = (char) (ac[j] ^ (93 ^ key));
        j++;
      } while (j < ac.length);
      temp[count++] = new String(ac).intern();
      if ((pos += pieceLength) >= dataLength)
        break;
      pieceLength = data.charAt(pos);
    }
    propertyNames = temp;
  }
}
