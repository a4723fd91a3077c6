/*
 * Builds a settings page of four titled sections stacked with a GridBagLayout: a number spinner,
 * two mutually exclusive radio buttons, and two separate check boxes, with an empty filler label
 * below them. The constructor sets the spinner from an int in the inherited settings store. save
 * runs validateInput first, and only if it passes writes the spinner value, the first radio
 * button's state and both check box states under keys from the static string table. The static
 * initializer builds that table when the class loads, before the constructor reads it.
 */
package com.cynedor.ui2;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.SpinnerNumberModel;

import com.cynedor.ui.BasePanel;
import com.cynedor.ui.ResettableCheckBox;
import com.cynedor.ui.SpinnerField;
import com.cynedor.ui.TextLabel;
import com.cynedor.ui.TitledPanel;
import com.cynedor.ui.TrackedRadioButton;

public class PageOptionsPanel extends BasePanel {
	private SpinnerField pageSpinner;
	private TrackedRadioButton firstRadio, secondRadio;
	private ResettableCheckBox startBox, endBox;
	public PageOptionsPanel() {
		super( PageOptionsPanel.stringTable[9], PageOptionsPanel.stringTable[8]);
		final String[] strings = PageOptionsPanel.stringTable;
		JPanel panel = new JPanel();
		int row = 0;
		int col = 0;
		GridBagLayout layout = new GridBagLayout();
		GridBagConstraints constraints = new GridBagConstraints();
		panel.setLayout( layout);
		TitledPanel aPanel = new TitledPanel( new FlowLayout( FlowLayout.LEFT, 15, 4), strings[26]);
		aPanel.add( new TextLabel( strings[13]));
		// The spinner allows 0 to 999 in steps of 1. Its starting 0 is replaced by the stored
		// value on the next line. Building the model from int arguments makes its values Integers,
		// which the cast in save relies on.
		pageSpinner = new SpinnerField( new SpinnerNumberModel( 0, 0, 999, 1));
		pageSpinner.setEditorColumns( ThemeMetrics.padding());
		pageSpinner.setValue( settings.getInt( strings[21]));
		aPanel.add( pageSpinner);
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = col;
		constraints.gridy = row;
		// REMAINDER ends the row, so every section gets a full-width row of its own.
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.weightx = 0.1;
		constraints.weighty = 0.0;
		constraints.insets = new Insets( 5, 10, 5, 10);
		// setConstraints copies the constraints, so the one object is safely reset and reused for
		// each later section.
		layout.setConstraints( aPanel, constraints);
		panel.add( aPanel);
		// Reassigning aPanel does not affect the section already added; the variable is reused for
		// each new section.
		aPanel = new TitledPanel( new BorderLayout(), strings[19]);
		aPanel.add( new TextLabel( strings[5]));
		ButtonGroup group = new ButtonGroup();
		firstRadio = new TrackedRadioButton( strings[24], strings[3]);
		group.add( firstRadio);
		// The second button starts as the inverse of the first, so exactly one of the pair begins
		// selected. The ButtonGroup then keeps just one selected, which is why save stores only
		// firstRadio.
		secondRadio = new TrackedRadioButton( strings[4], !firstRadio.isSelected());
		group.add( secondRadio);
		JPanel subPanel = new JPanel( new FlowLayout( FlowLayout.LEFT, 15, 2));
		subPanel.add( firstRadio);
		subPanel.add( secondRadio);
		aPanel.add( subPanel);
		++row;
		col = 0;
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = col;
		constraints.gridy = row;
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.weightx = 0.1;
		constraints.weighty = 0.0;
		constraints.insets = new Insets( 5, 10, 5, 10);
		layout.setConstraints( aPanel, constraints);
		panel.add( aPanel);
		aPanel = new TitledPanel( new BorderLayout(), strings[18]);
		aPanel.add( new TextLabel( strings[11]));
		startBox = new ResettableCheckBox( strings[25], strings[14]);
		// A fresh subPanel is needed here because the earlier one already holds the radio buttons.
		subPanel = new JPanel( new FlowLayout( FlowLayout.LEFT, 15, 2));
		subPanel.add( startBox);
		aPanel.add( subPanel);
		++row;
		col = 0;
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = col;
		constraints.gridy = row;
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.weightx = 0.1;
		constraints.weighty = 0.0;
		constraints.insets = new Insets( 5, 10, 5, 10);
		layout.setConstraints( aPanel, constraints);
		panel.add( aPanel);
		aPanel = new TitledPanel( new BorderLayout(), strings[12]);
		aPanel.add( new TextLabel( strings[23]));
		endBox = new ResettableCheckBox( strings[17], strings[6]);
		subPanel = new JPanel( new FlowLayout( FlowLayout.LEFT, 15, 2));
		subPanel.add( endBox);
		aPanel.add( subPanel);
		++row;
		col = 0;
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = col;
		constraints.gridy = row;
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.weightx = 0.1;
		constraints.weighty = 0.0;
		constraints.insets = new Insets( 5, 10, 5, 10);
		layout.setConstraints( aPanel, constraints);
		panel.add( aPanel);
		// Filler row: its weighty of 0.1 is the only vertical weight, so it absorbs spare height
		// and the four sections stay at the top.
		TextLabel label = new TextLabel();
		++row;
		col = 0;
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = col;
		constraints.gridy = row;
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.VERTICAL;
		constraints.weightx = 0.0;
		// Every section row above uses weighty 0.0, so this label alone takes the extra height.
		constraints.weighty = 0.1;
		constraints.insets = new Insets( 0, 0, 0, 0);
		layout.setConstraints( label, constraints);
		panel.add( label);
		add( panel, strings[2]);
	}
	@Override
	public String getTitle() {
		return PageOptionsPanel.stringTable[27];
	}
	@Override
	public boolean save() {
		// A failed validation returns false before any setting is written.
		if ( !validateInput()) {
			return false;
		}
		// getValue returns Object; the Integer cast holds because the model was built from int
		// values.
		settings.setInt( PageOptionsPanel.stringTable[20], (Integer)pageSpinner.getValue());
		// Only the first radio button's state is saved; the second's state is its inverse.
		settings.setBoolean( PageOptionsPanel.stringTable[10], firstRadio.isSelected());
		settings.setBoolean( PageOptionsPanel.stringTable[7], startBox.isSelected());
		settings.setBoolean( PageOptionsPanel.stringTable[16], endBox.isSelected());
		return true;
	}
	private static final String[] stringTable;
	// decodes the string table: length-prefixed chunks, each char xored with a phase key and a position mask
	static {
		final String[] strings = new String[28];
		int index = 0;
		String data = "";
		int count = data.length();
		// Fixed length of the first chunk; later lengths come from the character that follows each
		// chunk.
		char key = 5;
		int offset = -1;
		decode: while (true) {
			int action = 102;
			if (offset + 1 >= data.length()) { java.util.Arrays.fill(strings, ""); break decode; }
			String dataSub = data.substring( ++offset, ( offset+key));
			int subAction = -1;
			while (true) {
				final char[] chars = dataSub.toCharArray();
				final int aCount = chars.length;
				int pos = 0;
				do {
					int mask;
					// Masks repeat every 7 positions; for example, position 9 gives 9%7 = 2 and
					// uses case 2's mask.
					switch ( pos%7) {
					case 0:
						mask = 94;
						break;
					case 1:
						mask = 112;
						break;
					case 2:
						mask = 19;
						break;
					case 3:
						mask = 98;
						break;
					case 4:
						mask = 44;
						break;
					case 5:
						mask = 110;
						break;
					default:
						mask = 5;
						break;
					}
					chars[pos] ^= ( action^mask);
					++pos;
				} while ( pos<aCount);
				String result = new String(chars).intern();
				switch ( subAction) {
				case 0:
					strings[index++] = result;
					// Adding key moves offset onto the next length character. If it is past the
					// end, the second segment is finished and decoding stops.
					if ( ( offset += key)<count) {
						key = data.charAt( offset);
						break;
					}
					break decode;
				default:
					strings[index++] = result;
					if ( ( offset += key)<count) {
						key = data.charAt( offset);
						continue decode;
					}
					// When the first segment ends, the decoder moves to the second segment with
					// length 16 and offset -1.
					data = "";
					count = data.length();
					key = 16;
					offset = -1;
					break;
				}
				action = 107;
				dataSub = data.substring( ++offset, ( offset+key));
				subAction = 0;
			}
		}
		stringTable = strings;
	}
}
