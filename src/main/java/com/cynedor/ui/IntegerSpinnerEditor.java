package com.cynedor.ui;

import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JFormattedTextField;
import javax.swing.JSpinner;
import javax.swing.JTextField;

import com.cynedor.util.DateUtil;

public class IntegerSpinnerEditor extends JSpinner.NumberEditor implements KeyListener {

	/**
	 * Creates a new instance.
	 *
	 * @param spinner owner spinner
	 */
	public IntegerSpinnerEditor(SpinnerField spinner) {
		super(spinner);
		final JFormattedTextField ftf = getTextField();
		ftf.setHorizontalAlignment(JTextField.RIGHT);
		JFormattedTextField.AbstractFormatterFactory factory = new InsertModeFormatterFactory();
		ftf.setFormatterFactory(factory);
		ftf.addKeyListener(this);
	}

	/**
	 * Overriden to do nothing.
	 */
	public void keyPressed(KeyEvent e) {
	}

	/**
	 * Overriden to do nothing.
	 */
	public void keyReleased(KeyEvent e) {
	}

	/**
	 * Prevent any but an integer key.
	 */
	public void keyTyped(KeyEvent e) {
		// if ctl down, do nothing
		char c = e.getKeyChar();
		if ((e.isMetaDown()) || (e.isControlDown()))
			return;
		if ((c != KeyEvent.VK_BACK_SPACE) && (c != KeyEvent.VK_DELETE)) {
			if (c == KeyEvent.VK_TAB)
				return;
			if (c == KeyEvent.VK_ENTER)
				return;
			// allow only numbers from 0 to 9, and do nothing otherwise
			if ((c < KeyEvent.VK_0) || (c > KeyEvent.VK_9)) {
				e.consume();
				Toolkit.getDefaultToolkit().beep();
			}
			return;
		}
		// prevent an empty field
		JTextField textField = getTextField();
		if (DateUtil.isBlank(textField.getText()))
			textField.setText("0");
	}

}
