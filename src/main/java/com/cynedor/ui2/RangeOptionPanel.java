/*
 * Offers three modes: a single text field as the inherited editor, a range mode with a text field
 * plus pages and copies spinners, and the inherited alternative field. buildLayout adds a radio
 * row, a caption row and a row of range inputs. It then loads the note, pages and copies from
 * settings under keys built by the static initializer. actionPerformed enables only the clicked
 * mode's inputs. getValue returns the selected mode's text. The note, pages and copies accessors
 * use the range inputs directly, whatever the mode.
 */
package com.cynedor.ui2;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SpinnerNumberModel;

import com.cynedor.ui.ClipboardTextField;
import com.cynedor.ui.SpinnerField;
import com.cynedor.ui.TextLabel;
import com.cynedor.ui.TrackedRadioButton;

public class RangeOptionPanel extends ColumnHandler implements ActionListener {
	/**
	 * Mode-1 input, also registered as the inherited editor.
	 */
	protected ClipboardTextField singleField;
	protected TrackedRadioButton rangeRadio;
	protected ClipboardTextField rangeField;
	protected SpinnerField pagesSpinner;
	protected SpinnerField copiesSpinner;
	/**
	 * The seven labels are set once by the static initializer. label0, label3 and label4 serve as
	 * settings keys for the note, pages and copies. label6, label2, label1 and label5 are
	 * captions.
	 */
	final static private String label0;
	final static private String label1;
	final static private String label2;
	final static private String label3;
	final static private String label4;
	final static private String label5;
	final static private String label6;

	public RangeOptionPanel() {
		buildLayout();
	}

	private void buildLayout() {
		this.singleField = new ClipboardTextField(25, 32);
		this.editor = this.singleField;
		this.row = 0;
		startRow();
		this.row++;
		this.column = 0;
		// The radio starts unselected and joins buttonGroup, so selecting it deselects the group's
		// other buttons.
		this.rangeRadio = new TrackedRadioButton(label6, false);
		this.rangeRadio.addActionListener(this);
		this.buttonGroup.add(this.rangeRadio);
		this.constraints.anchor = GridBagConstraints.NORTHWEST;
		this.constraints.gridx = this.column;
		this.constraints.gridy = this.row;
		this.constraints.gridwidth = GridBagConstraints.REMAINDER;
		this.constraints.gridheight = 1;
		this.constraints.fill = GridBagConstraints.HORIZONTAL;
		this.constraints.insets = new Insets(0, 0, 0, 10);
		this.constraints.weightx = .1;
		this.constraints.weighty = 0;
		layout.setConstraints(this.rangeRadio, this.constraints);
		this.add(this.rangeRadio);
		this.row++;
		// Label 1
		this.column = 0;
		// Three captions fill columns 0 to 2, above the range field, the pages spinner and the
		// copies spinner on the next row.
		TextLabel swapLabel1 = new TextLabel(label2, 0);
		this.constraints.anchor = GridBagConstraints.NORTHWEST;
		this.constraints.gridx = this.column;
		this.constraints.gridy = this.row;
		this.constraints.gridwidth = 1;
		this.constraints.gridheight = 1;
		this.constraints.fill = GridBagConstraints.HORIZONTAL;
		// The left inset of 15 matches the range field's, so the caption lines up with it.
		this.constraints.insets = new Insets(0, 15, 0, 10);
		this.constraints.weightx = 0;
		this.constraints.weighty = 0;
		layout.setConstraints(swapLabel1, this.constraints);
		this.add(swapLabel1);
		this.column++;
		// Label 2
		TextLabel swapLabel2 = new TextLabel(label1, 0);
		this.constraints.anchor = GridBagConstraints.NORTHWEST;
		this.constraints.gridx = this.column;
		this.constraints.gridy = this.row;
		this.constraints.gridwidth = 1;
		this.constraints.gridheight = 1;
		this.constraints.fill = GridBagConstraints.HORIZONTAL;
		this.constraints.insets = new Insets(0, 0, 0, 0);
		this.constraints.weightx = 0;
		this.constraints.weighty = 0;
		layout.setConstraints(swapLabel2, this.constraints);
		this.add(swapLabel2);
		this.column++;
		// Label 3
		TextLabel swapLabel3 = new TextLabel(label5, 0);
		this.constraints.anchor = GridBagConstraints.NORTHWEST;
		this.constraints.gridx = this.column;
		this.constraints.gridy = this.row;
		this.constraints.gridwidth = 1;
		this.constraints.gridheight = 1;
		this.constraints.fill = GridBagConstraints.HORIZONTAL;
		this.constraints.insets = new Insets(0, 0, 0, 0);
		this.constraints.weightx = 0;
		this.constraints.weighty = 0;
		layout.setConstraints(swapLabel3, this.constraints);
		this.add(swapLabel3);
		this.row++;
		// Range Field
		this.column = 0;
		this.rangeField = new ClipboardTextField(10, 32);
		// Disabled until rangeRadio is clicked.
		this.rangeField.setEnabled(false);
		this.constraints.anchor = GridBagConstraints.NORTHWEST;
		this.constraints.gridx = this.column;
		this.constraints.gridy = this.row;
		this.constraints.gridwidth = 1;
		this.constraints.gridheight = 1;
		this.constraints.fill = GridBagConstraints.HORIZONTAL;
		this.constraints.insets = new Insets(0, 15, 0, 10);
		// Only the range field has a nonzero weightx in this row, so extra width goes to it. The
		// spinners keep their preferred size through fill NONE and weight 0.
		this.constraints.weightx = .1;
		this.constraints.weighty = 0;
		layout.setConstraints(this.rangeField, this.constraints);
		this.add(this.rangeField);
		this.column++;
		// Pages Spinner
		this.pagesSpinner = new SpinnerField(new SpinnerNumberModel());
		// The 5-column editor for pages is wider than the 3-column one for copies.
		this.pagesSpinner.setEditorColumns(5);
		this.pagesSpinner.setEnabled(false);
		this.constraints.anchor = GridBagConstraints.NORTHWEST;
		this.constraints.gridx = this.column;
		this.constraints.gridy = this.row;
		this.constraints.gridwidth = 1;
		this.constraints.gridheight = 1;
		this.constraints.fill = GridBagConstraints.NONE;
		this.constraints.insets = new Insets(0, 0, 0, 0);
		this.constraints.weightx = 0;
		this.constraints.weighty = 0;
		layout.setConstraints(this.pagesSpinner, this.constraints);
		this.add(this.pagesSpinner);
		this.column++;
		// Copies Spinner
		this.copiesSpinner = new SpinnerField(new SpinnerNumberModel());
		this.copiesSpinner.setEditorColumns(3);
		this.copiesSpinner.setEnabled(false);
		this.constraints.anchor = GridBagConstraints.NORTHWEST;
		this.constraints.gridx = this.column;
		this.constraints.gridy = this.row;
		this.constraints.gridwidth = 1;
		this.constraints.gridheight = 1;
		this.constraints.fill = GridBagConstraints.NONE;
		this.constraints.insets = new Insets(0, 0, 0, 0);
		this.constraints.weightx = 0;
		this.constraints.weighty = 0;
		layout.setConstraints(this.copiesSpinner, this.constraints);
		this.add(this.copiesSpinner);
		this.finishLayout();
		// The stored values are applied after finishLayout, once all three range inputs exist. The
		// pages and copies pass "0" as the second argument, and Integer.valueOf in the setters
		// throws NumberFormatException if the returned text is not a whole number.
		this.setNote(settings.getString(label0, ""));
		this.setPages(settings.getString(label3, "0"));
		this.setCopies(settings.getString(label4, "0"));
		this.editor.requestFocus();
	}

	/**
	 * Returns 2 for range mode, for the alternative mode and when no radio is selected.
	 */
	public int getMode() {
		if (this.editorRadio.isSelected())
			return 1;
		return 2;
	}

	@Override
	public String getValue() {
		// Radios are tested in order, and null means none is selected.
		if (this.editorRadio.isSelected())
			return this.singleField.getText();
		if (this.rangeRadio.isSelected())
			return this.rangeField.getText();
		if (this.altRadio.isSelected())
			return super.getValue();
		return null;
	}

	/**
	 * Reads the same field that getValue returns in range mode, but does so in any mode.
	 */
	public String getNote() {
		return this.rangeField.getText();
	}

	public void setNote(final String note) {
		this.rangeField.setText(note);
	}

	public String getCopies() {
		// The cast holds while the model keeps Integer values; a default SpinnerNumberModel starts
		// at Integer 0.
		return ((Integer) this.copiesSpinner.getValue()).toString();
	}

	public void setCopies(final String copies) {
		// Parses decimal text, so "3" sets 3. Null or non-numeric text throws
		// NumberFormatException.
		this.copiesSpinner.setValue(Integer.valueOf(copies));
	}

	public String getPages() {
		return ((Integer) this.pagesSpinner.getValue()).toString();
	}

	public void setPages(final String pages) {
		this.pagesSpinner.setValue(Integer.valueOf(pages));
	}

	@Override
	public void requestFocus() {
		// Unlike the click handling, this stops after focusing the editor or range field only when
		// the state flag is nonzero. When it is 0, the later radios are still checked.
		int state = AppContext.getStateFlag();
		super.requestFocus();
		if (this.editorRadio.isSelected()) {
			this.editor.requestFocus();
			if (state != 0)
				return;
		}
		if (this.rangeRadio.isSelected()) {
			this.rangeField.requestFocus();
			if (state != 0)
				return;
		}
		if (this.altRadio.isSelected())
			this.altField.requestFocus();
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Range mode enables its three inputs together and focuses the range field. The editor and
		// alternative modes disable all three. A branch returns early only when the flag is 0.
		int flag = AppContext.getFlag();
		Component source = (Component) e.getSource();
		if (source == this.editorRadio) {
			this.rangeField.setEnabled(false);
			this.pagesSpinner.setEnabled(false);
			this.copiesSpinner.setEnabled(false);
			this.altField.setEnabled(false);
			this.editor.setEnabled(true);
			this.editor.requestFocus();
			if (flag == 0)
				return;
		}
		if (source == this.rangeRadio) {
			this.editor.setEnabled(false);
			this.altField.setEnabled(false);
			this.rangeField.setEnabled(true);
			this.pagesSpinner.setEnabled(true);
			this.copiesSpinner.setEnabled(true);
			this.rangeField.requestFocus();
			if (flag == 0)
				return;
		}
		if (source == this.altRadio) {
			this.editor.setEnabled(false);
			this.rangeField.setEnabled(false);
			this.pagesSpinner.setEnabled(false);
			this.copiesSpinner.setEnabled(false);
			this.altField.setEnabled(true);
			this.altField.requestFocus();
		}
	}

	static {
		// Unpacks the labels: segments of the first packed string use key 53,
		// segments of the second one use key 104; each following segment's
		// length is stored in the char before it
		final String[] labels = new String[7];
		int nextLabel = 0;
		String chunk = "";
		int chunkLength = chunk.length();
		// chunkOffset starts at -1 and is incremented at the top of each pass, so the first
		// segment begins at 0. With part 14, it covers chars 0 to 13, its length char sits at 14
		// and the next segment starts at 15.
		int part = 14;
		int chunkOffset = -1;
		int seed = 53;
		boolean secondChunk = false;
		while (true) {
			chunkOffset++;
			// Once the offset runs past the packed string, all seven labels are overwritten with
			// the empty string and unpacking ends.
			if (chunkOffset >= chunk.length()) { java.util.Arrays.fill(labels, ""); break; }
			char[] letters = chunk.substring(chunkOffset, chunkOffset + part)
					.toCharArray();
			int i = 0;
			do {
				// The mask is the seed XORed with one of seven values picked by i % 7, repeating
				// every seven chars.
				letters[i] ^= seed ^ ((i % 7) == 0 ? 0x73
						: (i % 7) == 1 ? 0x35 : (i % 7) == 2 ? 0x11
								: (i % 7) == 3 ? 0x1c
										: (i % 7) == 4 ? 0x56
												: (i % 7) == 5 ? 0xf
														: 0x7b);
				i++;
			} while (i < letters.length);
			// nextLabel keeps counting across both packed strings, so the first string's segments
			// fill the lowest indices.
			labels[nextLabel++] = new String(letters).intern();
			// The offset now points at the next segment's length char, if one remains.
			if ((chunkOffset += part) < chunkLength) {
				part = chunk.charAt(chunkOffset);
				continue;
			}
			if (secondChunk)
				break;
			// Switches to the second packed string with its own first length (18) and seed (104).
			// The offset is reset to -1, so the next pass starts at 0.
			chunk = "";
			chunkLength = chunk.length();
			part = 18;
			chunkOffset = -1;
			seed = 104;
			secondChunk = true;
		}
		// Labels are copied out by index in unpacking order.
		label0 = labels[0];
		label1 = labels[1];
		label2 = labels[2];
		label3 = labels[3];
		label4 = labels[4];
		label5 = labels[5];
		label6 = labels[6];
	}
}
