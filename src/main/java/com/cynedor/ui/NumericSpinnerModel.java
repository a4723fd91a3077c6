package com.cynedor.ui;

import javax.swing.AbstractSpinnerModel;
import javax.swing.JSpinner;
import javax.swing.SpinnerModel;

import com.cynedor.util.MinuteSecondTime;

/**
 * <p>Title: NumericSpinnerModel</p>
 */
public class NumericSpinnerModel extends AbstractSpinnerModel implements SpinnerModel {

  private SpinnerField spinner;
  private MinuteSecondTime value = new MinuteSecondTime(0);

  public NumericSpinnerModel() {
    init();
  }

  private void init() {
  }

  public void setSpinner(SpinnerField spinner) {
    this.spinner = spinner;
  }

  /**
   * Returns the next value without modifying the current one.
   *
   * @return  the next value
   *
   * @see #getPreviousValue
   *
   */
  public Object getNextValue() {
    MinuteSecondTime result = new MinuteSecondTime(value);
    if (spinner==null) {
      result.incrementSeconds();
    } else {
      int position = ((JSpinner.DefaultEditor)spinner.getEditor()).getTextField().getCaretPosition();

      // A caret within the first two positions steps the minutes, otherwise the seconds.

      if (position<=2) {
        result.incrementMinutes();
      } else {
        result.incrementSeconds();
      }
    }
    return result;
  }

  /**
   * Returns the previous value without modifying the current one.
   *
   * @return  the previous value
   *
   * @see #getNextValue
   */
  public Object getPreviousValue() {
    MinuteSecondTime result = new MinuteSecondTime(value);
    if (spinner==null) {
      result.decrementSeconds();
    } else {
      int position = ((JSpinner.DefaultEditor)spinner.getEditor()).getTextField().getCaretPosition();

      // A caret within the first two positions steps the minutes, otherwise the seconds.

      if (position<=2) {
        result.decrementMinutes();
      } else {
        result.decrementSeconds();
      }

    }
    return result;
  }

  /**
   * Returns the current value.
   *
   * @return the current value
   * @see #setValue
   * @see #addChangeListener
   */
  public Object getValue() {
    return value;
  }

  /**
   * Change the model's value and notify all its ChangeListeners.
   * Values that are not a MinuteSecondTime are ignored.
   *
   * @param element the current value for this sequence
   * @see #getValue
   * @see #addChangeListener
   */
  public void setValue(Object element) {
    if ((element instanceof MinuteSecondTime)) {
      this.value = (MinuteSecondTime) element;
      fireStateChanged();
    }
  }
}
