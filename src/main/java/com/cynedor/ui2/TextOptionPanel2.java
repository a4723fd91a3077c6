/*
 * Offers four modes: a free-text field as the inherited editor, two radios whose text comes from
 * settings, and the inherited alternative field. getText resolves every mode to text. getValue
 * covers only the editor and alternative modes. validateInput rejects a blank editor entry with an
 * error dialog and refocuses the field. Captions, settings keys and dialog strings come from the
 * static initializer, which unpacks them the same way as RangeOptionPanel's.
 */
package com.cynedor.ui2;

import com.cynedor.util.Settings;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import com.cynedor.ui.ClipboardTextField;
import com.cynedor.ui.Dialogs;
import com.cynedor.ui.MainFrame;
import com.cynedor.ui.TrackedRadioButton;
import com.cynedor.util.DateUtil;

public class TextOptionPanel2 extends ColumnHandler implements ActionListener {
	protected ClipboardTextField textField;
	protected TrackedRadioButton numberRadio;
	protected TrackedRadioButton textRadio;
	/**
	 * Set once at class load. label2 and label1 are radio captions, label0 and label5 are settings
	 * keys read by getText, and label3 and label4 are keys for the error dialog's strings.
	 */
	final static private String label0;
	final static private String label1;
	final static private String label2;
	final static private String label3;
	final static private String label4;
	final static private String label5;

	public TextOptionPanel2() {
		buildLayout();
	}

	private void buildLayout() {
		this.textField = new ClipboardTextField(25, 256);
		this.editor = this.textField;
		this.row = 0;
		startRow();
		this.row++;
		this.column = 0;
		// Neither radio here has an input of its own; the text each selects is looked up in
		// settings.
		this.numberRadio = new TrackedRadioButton(label2, false);
		this.numberRadio.addActionListener(this);
		this.buttonGroup.add(this.numberRadio);
		this.constraints.anchor = GridBagConstraints.NORTHWEST;
		this.constraints.gridx = this.column;
		this.constraints.gridy = this.row;
		this.constraints.gridwidth = GridBagConstraints.REMAINDER;
		this.constraints.gridheight = 1;
		this.constraints.fill = GridBagConstraints.HORIZONTAL;
		this.constraints.insets = new Insets(0, 0, 0, 10);
		this.constraints.weightx = .1;
		this.constraints.weighty = 0;
		layout.setConstraints(this.numberRadio, this.constraints);
		this.add(this.numberRadio);
		this.row++;
		this.column = 0;
		this.textRadio = new TrackedRadioButton(label1, false);
		this.textRadio.addActionListener(this);
		this.buttonGroup.add(this.textRadio);
		this.constraints.anchor = GridBagConstraints.NORTHWEST;
		this.constraints.gridx = this.column;
		this.constraints.gridy = this.row;
		this.constraints.gridwidth = GridBagConstraints.REMAINDER;
		this.constraints.gridheight = 1;
		this.constraints.fill = GridBagConstraints.HORIZONTAL;
		this.constraints.insets = new Insets(0, 0, 0, 10);
		this.constraints.weightx = .1;
		this.constraints.weighty = 0;
		layout.setConstraints(this.textRadio, this.constraints);
		this.add(this.textRadio);
		this.finishLayout();
		this.editor.requestFocus();
	}

	/**
	 * Returns 3 for textRadio, for the alternative mode and when nothing is selected.
	 */
	public int getMode() {
		if (this.editorRadio.isSelected())
			return 1;
		if (this.numberRadio.isSelected())
			return 2;
		return 3;
	}

	@Override
	public String getValue() {
		// Returns null for both settings-backed radios, which only getText resolves.
		if (this.editorRadio.isSelected())
			return this.textField.getText();
		if (this.altRadio.isSelected())
			return super.getValue();
		return null;
	}

	@Override
	public String getText() {
		if (this.editorRadio.isSelected())
			return this.textField.getText();
		// Each call looks up the value anew, so later settings changes show up.
		if (this.numberRadio.isSelected())
			return settings.getString(label0);
		if (this.textRadio.isSelected())
			return settings.getString(label5);
		if (this.altRadio.isSelected())
			return super.getText();
		return null;
	}

	@Override
	public boolean validateInput() {
		// Only editor mode is checked, and every other mode passes. Blank text triggers a dialog
		// on the panel's ancestor window, using strings looked up under label3 and label4; then
		// focus returns to the field and false is returned.
		if (this.editorRadio.isSelected()) {
			if (DateUtil.isBlank(this.textField.getText())) {
				Window window = MainFrame
						.findAncestorWindow(TextOptionPanel2.this);
				Dialogs.showError(window, null,
						Settings.getInstance().getString(label3),
						Settings.getInstance().getString(label4));
				this.textField.requestFocus();
				return false;
			}
		}
		return true;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The editor and alternative branches return early only when the flag is 0. Any source
		// that does not return, including both settings radios, reaches the last two lines, which
		// disable the editor and the alternative field.
		int flag = AppContext.getFlag();
		Component source = (Component) e.getSource();
		if (source == this.editorRadio) {
			this.altField.setEnabled(false);
			this.editor.setEnabled(true);
			this.editor.requestFocus();
			if (flag == 0)
				return;
		}
		if (source == this.altRadio) {
			this.editor.setEnabled(false);
			this.altField.setEnabled(true);
			this.altField.requestFocus();
			if (flag == 0)
				return;
		}
		this.editor.setEnabled(false);
		this.altField.setEnabled(false);
	}

	static {
		// Unpacks the labels: segments of the first packed string use key 51,
		// segments of the second one use key 121; each following segment's
		// length is stored in the char before it
		final String[] labels = new String[6];
		int nextLabel = 0;
		String chunk = "";
		int chunkLength = chunk.length();
		// As in RangeOptionPanel, with part 13 the first segment covers chars 0 to 12, its length
		// char sits at 13 and the next segment starts at 14.
		int part = 13;
		int chunkOffset = -1;
		int seed = 51;
		boolean secondChunk = false;
		while (true) {
			chunkOffset++;
			// Past the end of the packed string, all six labels are overwritten with the empty
			// string and unpacking ends.
			if (chunkOffset >= chunk.length()) { java.util.Arrays.fill(labels, ""); break; }
			char[] letters = chunk.substring(chunkOffset, chunkOffset + part)
					.toCharArray();
			int i = 0;
			do {
				// The mask is the seed XORed with one of seven values picked by i % 7.
				letters[i] ^= seed ^ ((i % 7) == 0 ? 0x43
						: (i % 7) == 1 ? 0x7c : (i % 7) == 2 ? 0x75
								: (i % 7) == 3 ? 0x47
										: (i % 7) == 4 ? 0x35
												: (i % 7) == 5 ? 0x36
														: 0x49);
				i++;
			} while (i < letters.length);
			labels[nextLabel++] = new String(letters).intern();
			// The offset now points at the next segment's length char, if any remains.
			if ((chunkOffset += part) < chunkLength) {
				part = chunk.charAt(chunkOffset);
				continue;
			}
			if (secondChunk)
				break;
			// Switches to the second packed string with first length 17 and seed 121, resetting
			// the offset to -1.
			chunk = "";
			chunkLength = chunk.length();
			part = 17;
			chunkOffset = -1;
			seed = 121;
			secondChunk = true;
		}
		// Labels are copied out by index in unpacking order.
		label0 = labels[0];
		label1 = labels[1];
		label2 = labels[2];
		label3 = labels[3];
		label4 = labels[4];
		label5 = labels[5];
	}
}
