package com.cynedor.ui;

import java.text.DecimalFormatSymbols;

import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

import com.cynedor.util.DateUtil;

public class DecimalSpinnerModel2 extends SpinnerNumberModel {

  /**
   * The reference the system decimal separator.
   */
  private char decimalSeparator;

  /**
   * Glues the spinner model to the text field
   */
  private SpinnerField spinner;

  public DecimalSpinnerModel2(double value, double minimum, double maximum, double stepSize) {
    super(value, minimum, maximum, stepSize);
    initSeparator();
  }

  private void initSeparator() {
    decimalSeparator = DecimalFormatSymbols.getInstance().getDecimalSeparator();
  }

  public void setSpinner(SpinnerField spinner) {
    this.spinner = spinner;
  }

  /**
   * Returns the next number in the sequence, stepping by one or by a tenth
   * depending on the value and the caret position.
   * 
   * @return the next Number in the sequence
   */
  public Object getNextValue() {
    String token = Environment.getTag();
    Object value = this.getValue();
    double x = ((Number) value).doubleValue();
    boolean isInteger = (x == (int) x);
    adjust: {
      if (spinner == null) {
        x += 1.0;
        if (token != null) {
          break adjust;
        }
      }
      if (isInteger || isCaretBeforeSeparator()) {
        x += 1.0;
        if (token != null) {
          break adjust;
        }
      }
      x += 0.1;
      if (x == (long) x) {
        x -= 1.0;
      }
    }
    return (x == (int) x) ? ((Object)(int) x) : (Object) x;
  }

  /**
   * Returns the previous number in the sequence, stepping by one or by a tenth
   * depending on the value and the caret position.
   * 
   * @return the previous value or <code>null</code> if the value is zero
   */
  public Object getPreviousValue() {
    String token = Environment.getTag();
    double x = ((Number) getValue()).doubleValue();
    boolean isInteger = (x == (int) x);
    if (x == 0.0) {
      return null;
    }
    adjust: {
      if (spinner == null) {
        --x;
        if (token != null) {
          break adjust;
        }
      }
      if (isInteger || isCaretBeforeSeparator()) {
        if (x >= 1.0) {
          --x;
          if (token != null) {
            break adjust;
          }
        } else {

          // no need to go below zero
          break adjust;
        }
      }
      x -= 0.1;
      double fraction = x - ((long) x);
      boolean insideFraction = ((fraction >= 0.98500) & (fraction <= 0.99500));
      if (insideFraction) {
        x += 1.0;
      }
    }
    return (x == (int) x) ? ((Object)(int) x) : (Object) x;
  }

  /**
   * Returns TRUE if the caret in the spinner is before the decimal point.
   * 
   * @return if the caret is located before the separator
   */
  private boolean isCaretBeforeSeparator() {

    // grab the text field from the spinner widget
    JTextField textField = ((JSpinner.DefaultEditor) spinner.getEditor()).getTextField();
    int position = textField.getCaretPosition();

    // grab the text from the text field (it may have incomplete user entry)
    String text = textField.getText();
    if (DateUtil.isBlank(text)) {
      return false;
    }
    int decimalPoint = -1;
    return position <= text.indexOf(decimalSeparator);
  }
}
