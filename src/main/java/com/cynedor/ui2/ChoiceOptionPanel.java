/*
 * Offers a choice between a decimal spinner, a whole-number spinner and the inherited alternative
 * field, with radio buttons picking which one is active. buildLayout adds a radio row and a
 * spinner row below the row that startRow builds. actionPerformed enables only the input that
 * belongs to the clicked radio and focuses it. getValue and getText read whichever input's radio
 * is selected, returning null when none is.
 */
package com.cynedor.ui2;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SpinnerNumberModel;

import com.cynedor.ui.DecimalSpinnerModel;
import com.cynedor.ui.SpinnerField;
import com.cynedor.ui.TrackedRadioButton;

public class ChoiceOptionPanel extends ColumnHandler implements ActionListener {
	/**
	 * Main decimal input, registered as the inherited editor; it is read when editorRadio is
	 * selected.
	 */
	protected SpinnerField valueSpinner;
	protected TrackedRadioButton textRadio;
	protected SpinnerField numberSpinner;
	/**
	 * Caption of textRadio, set once by the static initializer when the class loads.
	 */
	final static private String label;

	public ChoiceOptionPanel() {
		buildLayout();
	}

	private void buildLayout() {
		this.valueSpinner = new SpinnerField(new DecimalSpinnerModel());
		this.valueSpinner.setEnabledAndEditable(true);
		// Registering the spinner as editor lets actionPerformed and requestFocus enable and focus
		// it through the shared field.
		this.editor = this.valueSpinner;
		this.row = 0;
		startRow();
		// startRow fills row 0, so the row is advanced before the radio is placed beneath it.
		this.row++;
		this.column = 0;
		this.textRadio = new TrackedRadioButton(label, false);
		this.textRadio.addActionListener(this);
		this.buttonGroup.add(this.textRadio);
		this.constraints.anchor = GridBagConstraints.NORTHWEST;
		this.constraints.gridx = this.column;
		this.constraints.gridy = this.row;
		// REMAINDER makes the radio span to the end of its row.
		this.constraints.gridwidth = GridBagConstraints.REMAINDER;
		this.constraints.gridheight = 1;
		this.constraints.fill = GridBagConstraints.HORIZONTAL;
		this.constraints.insets = new Insets(0, 0, 0, 10);
		this.constraints.weightx = .1;
		this.constraints.weighty = 0;
		layout.setConstraints(this.textRadio, this.constraints);
		this.add(this.textRadio);
		this.row++;
		// Number Spinner
		this.column = 0;
		this.numberSpinner = new SpinnerField(new SpinnerNumberModel());
		// The number spinner starts disabled; only a click on textRadio in actionPerformed enables
		// it.
		this.numberSpinner.setEnabled(false);
		this.constraints.anchor = GridBagConstraints.NORTHWEST;
		this.constraints.gridx = this.column;
		this.constraints.gridy = this.row;
		this.constraints.gridwidth = GridBagConstraints.REMAINDER;
		this.constraints.gridheight = 1;
		this.constraints.fill = GridBagConstraints.HORIZONTAL;
		// The left inset of 15 indents the spinner under its radio.
		this.constraints.insets = new Insets(0, 15, 0, 0);
		this.constraints.weightx = .1;
		this.constraints.weighty = 0;
		layout.setConstraints(this.numberSpinner, this.constraints);
		this.add(this.numberSpinner);
		// finishLayout runs only after every row has been added.
		this.finishLayout();
		this.editor.requestFocus();
	}

	@Override
	public String getValue() {
		// Radios are tested in a fixed order (editor, text, alternative), and the first selected
		// one decides the result.
		if (this.editorRadio.isSelected())
			return (String) this.valueSpinner.getValue();
		if (this.textRadio.isSelected()) {
			// The spinner's Integer is turned into decimal text; for example, 5 gives "5".
			return ((Integer) this.numberSpinner.getValue()).toString() + ""; 
		}
		if (this.altRadio.isSelected())
			return super.getValue();

		return null;
	}

	@Override
	public String getText() {
		if (this.editorRadio.isSelected())
			return (String) this.valueSpinner.getValue();
		if (this.textRadio.isSelected()) {
			return ((Integer) this.numberSpinner.getValue()).toString()+ "";
		}
		if (this.altRadio.isSelected())
			return super.getText();

		return null;
	}

	@Override
	public void requestFocus() {
		// When the flag is 0, the method stops after focusing the editor or the number spinner.
		// Otherwise the later radio checks still run.
		int flag = AppContext.getFlag();
		super.requestFocus();
		if (this.editorRadio.isSelected()) {
			this.editor.requestFocus();
			if (flag == 0)
				return;
		}
		if (this.textRadio.isSelected()) {
			this.numberSpinner.requestFocus();
			if (flag == 0)
				return;
		}
		if (this.altRadio.isSelected())
			this.altField.requestFocus();
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Each branch disables the other two inputs before enabling and focusing its own, so only
		// one input stays editable. A branch returns early only when the state flag is nonzero.
		int state = AppContext.getStateFlag();
		Component source = (Component) e.getSource();
		if (source == this.editorRadio) {
			this.numberSpinner.setEnabled(false);
			this.altField.setEnabled(false);
			this.editor.setEnabled(true);
			this.editor.requestFocus();
			if (state != 0)
				return;
		}
		if (source == this.textRadio) {
			this.editor.setEnabled(false);
			this.altField.setEnabled(false);
			this.numberSpinner.setEnabled(true);
			this.numberSpinner.requestFocus();
			if (state != 0)
				return;
		}
		if (source == this.altRadio) {
			this.editor.setEnabled(false);
			this.numberSpinner.setEnabled(false);
			this.altField.setEnabled(true);
			this.altField.requestFocus();
		}
	}

	static {
		// Unpacks the label with key 90
		char[] letters = "".toCharArray();
		// Each char is XORed with 90 combined with one of seven values chosen by i % 7, so the
		// mask repeats every seven chars; index 8 uses the same value as index 1, because 8 % 7 =
		// 1.
		int i = 0;
		do {
			// This guard stops the loop on empty input, since a do loop body otherwise runs at
			// least once.
			if (i >= letters.length) break;
			letters[i] ^= 90 ^ ((i % 7) == 0 ? 0x19
					: (i % 7) == 1 ? 0x4a : (i % 7) == 2 ? 0x37
							: (i % 7) == 3 ? 0x4c
									: (i % 7) == 4 ? 0x6
											: (i % 7) == 5 ? 0x36
													: 0x1b);
			i++;
		} while (i < letters.length);
		// intern returns the pooled instance for equal text.
		label = new String(letters).intern();
	}
}
