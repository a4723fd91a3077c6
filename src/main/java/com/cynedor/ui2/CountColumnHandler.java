package com.cynedor.ui2;

import com.cynedor.ui.SpinnerField;
import com.cynedor.ui.TrackedRadioButton;

import java.awt.GridBagConstraints;
import java.awt.Insets;

import javax.swing.SpinnerNumberModel;

/**
 * Editor of a count column (read or played count): set the count to a quantity, add the quantity
 * to it or take the quantity from it.
 */
public class CountColumnHandler extends ColumnHandler {

	protected SpinnerField quantitySpinner = new SpinnerField(new SpinnerNumberModel(1, 0, Integer.MAX_VALUE, 1));
	protected TrackedRadioButton addRadio;
	protected TrackedRadioButton subtractRadio;

	public CountColumnHandler() {
		editor = quantitySpinner;
		row = 0;
		startRow();
		addRadio = addRadioRow();
		subtractRadio = addRadioRow();
		finishLayout();
	}

	private TrackedRadioButton addRadioRow() {
		row++;
		column = 0;
		TrackedRadioButton radio = new TrackedRadioButton("", false);
		radio.addActionListener(this);
		buttonGroup.add(radio);
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = column;
		constraints.gridy = row;
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.insets = new Insets(0, 0, 0, 10);
		constraints.weightx = .1;
		constraints.weighty = 0;
		layout.setConstraints(radio, constraints);
		add(radio);
		return radio;
	}

	/** 1 set the count to the quantity, 2 add the quantity, 3 take it away. */
	public int getMode() {
		if (addRadio.isSelected())
			return 2;
		if (subtractRadio.isSelected())
			return 3;
		return 1;
	}

	/** The quantity. */
	@Override
	public String getText() {
		return "" + quantitySpinner.getValue();
	}

	@Override
	public String getValue() {
		return getText();
	}
}
