/*
 * Builds a settings page of six check boxes in two titled groups, stacked with a GridBagLayout,
 * and writes their selections back to the inherited settings store. The constructor creates the
 * boxes, giving the title and date boxes starting states read from settings. save runs
 * validateInput first and writes only if it passes, storing each box's selection under a key from
 * the static string table. The static initializer fills that table when the class loads, before
 * the constructor, getTitle or save can read it.
 */
package com.cynedor.ui2;

import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;

import javax.swing.JPanel;

import com.cynedor.ui.ResettableCheckBox;
import com.cynedor.ui.TextLabel;
import com.cynedor.ui.TitledPanel;

public class DisplayOptionsPanel3 extends SettingsBase2 {
	private ColumnModel columns;
	private ResettableCheckBox titleBox, pathBox, dateBox, authorBox, pagesBox, notesBox;
	public DisplayOptionsPanel3( ColumnModel columns) {
		super( DisplayOptionsPanel3.stringTable[21], DisplayOptionsPanel3.stringTable[11]);
		this.columns = columns;
		final String[] strings = DisplayOptionsPanel3.stringTable;
		JPanel panel = new JPanel();
		GridBagLayout layout = new GridBagLayout();
		GridBagConstraints constraints = new GridBagConstraints();
		panel.setLayout( layout);
		TitledPanel fieldsPanel = new TitledPanel( new GridLayout( 2, 2), strings[1]);
		// The key is a table entry joined with settings.getKeySuffix(), so the value read depends
		// on the current suffix.
		titleBox = new ResettableCheckBox( strings[18], settings.getBoolean( ( strings[2]+settings.getKeySuffix()), true));
		fieldsPanel.add( titleBox);
		pathBox = new ResettableCheckBox( strings[17], ( strings[10]+settings.getKeySuffix()));
		fieldsPanel.add( pathBox);
		dateBox = new ResettableCheckBox( strings[16], settings.getBoolean( strings[14], true));
		fieldsPanel.add( dateBox);
		TitledPanel panel2 = new TitledPanel( new FlowLayout( FlowLayout.LEFT), strings[5]);
		authorBox  = new ResettableCheckBox( strings[15], strings[8]);
		panel2.add( authorBox);
		pagesBox = new ResettableCheckBox( strings[4], strings[22]);
		panel2.add( pagesBox);
		notesBox = new ResettableCheckBox( strings[19], strings[13]);
		panel2.add( notesBox);
		// row advances once per section (0, 1, 2), and col is reset to 0 each time, so every
		// section starts in the first column.
		int row = 0;
		int col = 0;
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = col;
		constraints.gridy = row;
		// REMAINDER makes each component the last in its row, so the sections stack as one column.
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		// A nonzero weightx with HORIZONTAL fill lets each group widen with the page.
		constraints.weightx = 0.1;
		constraints.weighty = 0.0;
		constraints.insets = new Insets( 10, 10, 5, 10);
		// setConstraints stores a copy, which is why the same constraints object can be changed
		// and reused for the next rows.
		layout.setConstraints( fieldsPanel, constraints);
		panel.add( fieldsPanel);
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
		layout.setConstraints( panel2, constraints);
		panel.add( panel2);
		++row;
		col = 0;
		// This empty label is a filler: it is the only component with a nonzero weighty, so it
		// takes all spare height and keeps the groups pinned to the top instead of centred.
		TextLabel label = new TextLabel();  
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = col;
		constraints.gridy = row;
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.VERTICAL;
		constraints.weightx = 0.0;
		constraints.weighty = 0.1;
		constraints.insets = new Insets( 0, 0, 0, 0);
		layout.setConstraints( label, constraints);
		panel.add( label);
		add( panel, strings[23]);
	}
	@Override
	public String getTitle() {
		return DisplayOptionsPanel3.stringTable[20];
	}
	@Override
	public boolean save() {
		// On failed validation nothing is written and false is returned.
		if ( !validateInput()) {
			return false;
		}
		// Only the path and title keys carry the key suffix; the other four keys are plain table
		// entries.
		settings.setBoolean( ( DisplayOptionsPanel3.stringTable[7]+settings.getKeySuffix()),
				pathBox.isSelected()); 
		settings.setBoolean( ( DisplayOptionsPanel3.stringTable[0]+settings.getKeySuffix()),
				titleBox.isSelected()); 
		settings.setBoolean( DisplayOptionsPanel3.stringTable[9],
				dateBox.isSelected());
		settings.setBoolean( DisplayOptionsPanel3.stringTable[6],
				authorBox.isSelected());
		settings.setBoolean(  DisplayOptionsPanel3.stringTable[12],
				pagesBox.isSelected());
		settings.setBoolean( DisplayOptionsPanel3.stringTable[3],
				notesBox.isSelected());
		return true;
	}
	private static final String[] stringTable;
	// decodes the string table: length-prefixed chunks, each char xored with a phase key and a position mask
	static {
		final String[] strings = new String[24];
		int index = 0;
		String data = "";
		int count = data.length();
		// key holds the length of the chunk about to be read; this first length is fixed, and
		// later lengths are read from the data.
		char key = 18;
		// Starting at -1 lets the ++offset in the substring call begin the first chunk at index 0.
		int offset = -1;
		decode: while (true) {
			int action = 116;
			if (offset + 1 >= data.length()) { java.util.Arrays.fill(strings, ""); break decode; }
			// ++offset runs before offset+key is evaluated, so the chunk is the key characters
			// that follow the previous length character.
			String dataSub = data.substring( ++offset, ( offset+key));
			int subAction = -1;
			while (true) {
				final char[] chars = dataSub.toCharArray();
				final int aCount = chars.length;
				int pos = 0;
				do {
					int mask;
					// The mask cycles with period 7; for example, position 8 gives 8%7 = 1 and
					// uses case 1's mask, and it is combined with the phase's action value.
					switch ( pos%7) {
					case 0:
						mask = 94;
						break;
					case 1:
						mask = 7;
						break;
					case 2:
						mask = 10;
						break;
					case 3:
						mask = 75;
						break;
					case 4:
						mask = 48;
						break;
					case 5:
						mask = 18;
						break;
					default:
						mask = 114;
						break;
					}
					chars[pos] ^= ( action^mask);
					++pos;
				} while ( pos<aCount);
				String result = new String(chars).intern();
				// subAction is -1 while the first segment is read and 0 for the second, which
				// changes what happens after each chunk.
				switch ( subAction) {
				case 0:
					strings[index++] = result;
					// offset+key lands on the character just past the chunk, which holds the next
					// chunk's length.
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
					// At the end of the first segment the loop switches to a second segment with a
					// fixed length of 16 and offset reset to -1. Leaving the switch then sets
					// action 34 and subAction 0.
					data = "";
					count = data.length();
					key = 16;
					offset = -1;
					break;
				}
				action = 34;
				dataSub = data.substring( ++offset, ( offset+key));
				subAction = 0;
			}
		}
		stringTable = strings;
	}
}
