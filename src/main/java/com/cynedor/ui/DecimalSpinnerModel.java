package com.cynedor.ui;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Currency;
import java.util.Locale;

import javax.swing.AbstractSpinnerModel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerModel;

import com.cynedor.util.DateUtil;
import com.cynedor.util.LogConfig;
import com.cynedor.util.TextUtil;

public class DecimalSpinnerModel extends AbstractSpinnerModel implements SpinnerModel {
    private Double value = 0.00d;
    private char decimalSeparator;
    private NumberFormat format;
    private SpinnerField spinner;
    private static final String[] messages;

    // decodes the log messages
    static {
        String[] tmp = new String[2];
        int tmpIndex = 0;
        String encodedStr = "";
        int encodedLen = encodedStr.length();
        char chunkLen = '\u001f';
        int pos = -1;
        while (true) {
            pos++;
            if (pos >= encodedStr.length()) { java.util.Arrays.fill(tmp, tmpIndex, tmp.length, ""); break; }
            char[] chars = encodedStr.substring(pos, pos + chunkLen).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                case 0:
                    mask = 52;
                    break;
                case 1:
                    mask = 66;
                    break;
                case 2:
                    mask = 41;
                    break;
                case 3:
                    mask = 85;
                    break;
                case 4:
                    mask = 118;
                    break;
                case 5:
                    mask = 52;
                    break;
                default:
                    mask = 117;
                    break;
                }
                chars[index] = (char) (chars[index] ^ (8 ^ mask));
                index++;
            } while (index < chars.length);
            tmp[tmpIndex++] = new String(chars).intern();
            pos += chunkLen;
            if (pos >= encodedLen)
                break;
            chunkLen = encodedStr.charAt(pos);
        }
        messages = tmp;
    }

    public DecimalSpinnerModel() {
        initFormat();
    }

    private void initFormat() {
        DecimalFormat defaultFormat = new DecimalFormat();
        DecimalFormatSymbols symbols = defaultFormat.getDecimalFormatSymbols();
        decimalSeparator = symbols.getDecimalSeparator();
        format = NumberFormat.getNumberInstance();
        // a locale without a country has no currency: the number format keeps its own digits
        if (!Locale.getDefault().getCountry().isEmpty()) {
            Currency defaultCurrency = Currency.getInstance(Locale.getDefault());
            format.setMinimumFractionDigits(defaultCurrency.getDefaultFractionDigits());
        }
    }

    /**
     * Sets the spinner whose caret position decides whether the whole number or the decimal value is
     * incremented/decremented.
     */
    public void setSpinner(SpinnerField spinner) {
        this.spinner = spinner;
    }

    /**
     * Increments digit following the decimal separator if present and the caret is after the decimal separator, otherwise increments the
     * digit preceding the decimal separator. For example, if the current value is 999.01, if the carat is before the decimal separator the
     * resulting value will be 1000.01, otherwise the resulting value would be 999.02.
     * 
     */
    @Override
    public Object getNextValue() {
        final String key = Environment.getTag();
        double nextValue = value;
        if (spinner == null) {
            nextValue += 0.01d;
            if (key != null)
                return nextValue;
        }
        if (isCaretBeforeSeparator()) {
            nextValue += 1.00d;
            if (key != null)
                return nextValue;
        }
        nextValue += 0.01d;
        if (nextValue == (long) nextValue) {
            nextValue--;
        }
        return nextValue;
    }

    /*
     * Decrements digit following the decimal separator if present and the caret is after the decimal separator, otherwise decrements the
     * digit preceding the decimal separator. For example, if the current value is 999.01, if the carat is before the decimal separator
     * the resulting value will be 998.01, otherwise the resulting value would be 999.00.
     *
     */
    @Override
    public Object getPreviousValue() {
        final String key = Environment.getTag();
        double previousValue = value;
        if (previousValue == 0) {
            return null;
        }
        if (spinner == null) {
            previousValue -= 0.01d;
            if (key != null)
                return previousValue;
        }
        if (isCaretBeforeSeparator()) {
            if (previousValue >= 1.00d) {
                previousValue -= 1.00d;
                if (key != null)
                    return previousValue;
            } else {
                return previousValue;
            }
        }
        previousValue -= 0.01d;

        //keep the whole number when the decimal part wraps around
        double x = previousValue - (long) previousValue;
        if (x >= 0.985d & x <= 0.995d) {
            previousValue += 1.00d;
        }
        return previousValue;
    }

    /**
     * Returns formatted value
     */
    @Override
    public Object getValue() {
        return format.format(value);
    }

    /**
     * Stores the value for future incremental changes.
     */
    @Override
    public void setValue(Object value) {
        final String key = Environment.getTag();
        double oldValue = this.value;
        assign: {
            if (value instanceof String) {
                String valueString = (String) value;
                valueString = TextUtil.removeGroupingSeparators(valueString);
                valueString = TextUtil.stripLeadingNonNumeric(valueString);
                try {
                    this.value = Double.valueOf(valueString);
                    break assign;
                } catch (NumberFormatException e) {
                    try {
                        LogConfig.debugLogger.debug(messages[1] + valueString);
                        this.value = NumberFormat.getInstance().parse(valueString).doubleValue();
                    } catch (java.text.ParseException ex) {
                        LogConfig.debugLogger.debug(messages[0] + valueString);
                    }
                    if (key != null)
                        break assign;
                }
            }
            if (value instanceof Double) {
                this.value = (Double) value;
                if (key != null)
                    break assign;
            }
            try {
                this.value = (Double) value;
            } catch (Exception e) {
                e.printStackTrace();
                this.value = 0.00;
            }
        }
        if (oldValue != this.value)
            fireStateChanged();
    }

    private boolean isCaretBeforeSeparator() {
        JSpinner.DefaultEditor editor = (JSpinner.DefaultEditor) spinner.getEditor();
        JTextField textField = editor.getTextField();
        int caretPosition = textField.getCaretPosition();
        String text = textField.getText();
        if (DateUtil.isBlank(text))
            return false;
        int pos = text.indexOf(decimalSeparator);
        return caretPosition <= pos;
    }
}
