/*
 * Builds a settings page of titled groups holding one number spinner and eight check boxes,
 * stacked as rows of a single GridBagLayout column, and writes their states back to settings on
 * save. Texts and settings keys are taken by index from a static string table, which the static
 * initializer fills once, at class load, by XOR-decoding length-prefixed segments. The constructor
 * and save both rely on that table. save stops and returns false when validateInput rejects the
 * input; otherwise it stores the spinner as an int and each box's selection as a boolean, then
 * returns true.
 */
package com.cynedor.ui2;

import com.cynedor.util.Settings;
import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;

import javax.swing.JPanel;
import javax.swing.SpinnerNumberModel;

import com.cynedor.ui.BasePanel;
import com.cynedor.ui.ResettableCheckBox;
import com.cynedor.ui.SpinnerField;
import com.cynedor.ui.TextLabel;
import com.cynedor.ui.TitledPanel;

public class CacheOptionsPage extends BasePanel {

	private SpinnerField pageSpinner;
	private ResettableCheckBox firstCheck;
	private ResettableCheckBox secondCheck;
	private ResettableCheckBox thirdCheck;
	private ResettableCheckBox fourthCheck;
	private ResettableCheckBox fifthCheck;
	private ResettableCheckBox sixthCheck;
	private ResettableCheckBox seventhCheck;
	private ResettableCheckBox eighthCheck;

	public CacheOptionsPage() {

		super(strings[7], strings[37]);

		// All groups go into this panel as rows of column 0. row is pre-incremented, so the first
		// group sits at gridy 1.
		JPanel top = new JPanel();
		GridBagLayout jbf = new GridBagLayout();
		GridBagConstraints gbc = new GridBagConstraints();
		top.setLayout(jbf);
		int row = 0;

		// construct the controls
		TitledPanel performance = new TitledPanel(new FlowLayout(FlowLayout.LEFT, 15, 4), strings[28]);
		TextLabel pageLabel = new TextLabel(strings[10]);
		performance.add(pageLabel);
		// The model starts at 0, is bounded to 0..999 and steps by 1.
		pageSpinner = new SpinnerField(new SpinnerNumberModel(0, 0, 999, 1));
		pageSpinner.setEditorColumns(ThemeMetrics.padding());
		pageSpinner.setValue(Integer.valueOf(Settings.getInstance().getInt(strings[9], 0)));
		performance.add(pageSpinner);
		firstCheck = new ResettableCheckBox(strings[35], strings[38]);
		performance.add(firstCheck);
		// construct the panel
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.gridx = 0;
		gbc.gridy = ++row;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.gridheight = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = .1;
		gbc.weighty = 0;
		gbc.insets = new Insets(5, 10, 5, 10);
		jbf.setConstraints(performance, gbc);
		top.add(performance);

		TitledPanel check = new TitledPanel(new BorderLayout(), strings[0]);
		check.add(new TextLabel(strings[1]));
		secondCheck = new ResettableCheckBox(strings[23], strings[3]);
		JPanel temp =new JPanel(new FlowLayout(FlowLayout.LEFT, 15, 2));
		temp.add(secondCheck);
		check.add(temp);

		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.gridx = 0;
		gbc.gridy = ++row;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.gridheight = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = .1;
		gbc.weighty = 0;
		gbc.insets = new Insets(5, 10, 5, 10);
		jbf.setConstraints(check, gbc);
		top.add(check);

		TitledPanel dictionary = new TitledPanel(new BorderLayout(), strings[24]);
		dictionary.add(new TextLabel(strings[12]));
		thirdCheck = new ResettableCheckBox(strings[27], strings[8]);
		temp =new JPanel(new FlowLayout(FlowLayout.LEFT, 15, 2));
		temp.add(thirdCheck);
		dictionary.add(temp);

		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.gridx = 0;
		gbc.gridy = ++row;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.gridheight = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = .1;
		gbc.weighty = 0;
		gbc.insets = new Insets(5, 10, 5, 10);
		jbf.setConstraints(dictionary, gbc);
		top.add(dictionary);

		TitledPanel html = new TitledPanel(new BorderLayout(), strings[36]);
		html.add(new TextLabel(strings[29]));
		fourthCheck = new ResettableCheckBox(strings[32], strings[20]);
		temp =new JPanel(new FlowLayout(FlowLayout.LEFT, 15, 2));
		temp.add(fourthCheck);
		html.add(temp);

		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.gridx = 0;
		gbc.gridy = ++row;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.gridheight = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = .1;
		gbc.weighty = 0;
		gbc.insets = new Insets(5, 10, 5, 10);
		jbf.setConstraints(html, gbc);
		top.add(html);

		// GridLayout fills row by row in add order: the fifth and sixth boxes form the first row,
		// the seventh and eighth the second.
		TitledPanel other = new TitledPanel(new GridLayout(2,2), strings[4]);
		fifthCheck = new ResettableCheckBox(strings[33], strings[21]);
		other.add(fifthCheck);
		sixthCheck = new ResettableCheckBox(strings[14], strings[22]);
		other.add(sixthCheck);
		seventhCheck = new ResettableCheckBox(strings[31], strings[5]);
		other.add(seventhCheck);
		eighthCheck = new ResettableCheckBox(strings[6], strings[2]);
		other.add(eighthCheck);

		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.gridx = 0;
		gbc.gridy = ++row;
		// The width here is 1 rather than REMAINDER, but since every row starts at column 0 the
		// grid has one column either way.
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = .1;
		gbc.weighty = 0;
		gbc.insets = new Insets(5, 10, 5, 10);
		jbf.setConstraints(other, gbc);
		top.add(other);

		// This empty label in the last row is the only component with vertical weight. Extra
		// height therefore collects below the groups, keeping them pinned to the top.
		TextLabel tempLabel = new TextLabel();
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.gridx = 0;
		gbc.gridy = ++row;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.gridheight = 1;
		gbc.fill = GridBagConstraints.VERTICAL;
		gbc.weightx = 0;
		gbc.weighty = .1;
		gbc.insets = new Insets(0, 0, 0, 0);
		jbf.setConstraints(tempLabel, gbc);
		top.add(tempLabel);

		super.add(top, strings[18]);
	}

	@Override
	public String getTitle() {

		return strings[15];
	}

	@Override
	public boolean save() {

		// On failed validation this method writes nothing, so no partial set of values from this
		// page is stored.
		if (!validateInput()) {

			return false;
		}
		// The cast expects an Integer, which a SpinnerNumberModel built from int arguments
		// produces.
		settings.setInt(strings[25], (Integer) pageSpinner.getValue());
		settings.setBoolean(strings[19], firstCheck.isSelected());
		settings.setBoolean(strings[17], secondCheck.isSelected());
		settings.setBoolean(strings[41], thirdCheck.isSelected());
		settings.setBoolean(strings[30], fourthCheck.isSelected());
		settings.setBoolean(strings[42], fifthCheck.isSelected());
		settings.setBoolean(strings[39], sixthCheck.isSelected());
		settings.setBoolean(strings[11], seventhCheck.isSelected());
		settings.setBoolean(strings[16], eighthCheck.isSelected());
		return true;
	}
    /**
     * Lookup table of 43 entries, indexed by the constructor, getTitle and save. It is assigned
     * only after the static initializer finishes decoding.
     */
    private static final String[] strings;

    // decodes the string table from two encoded blocks
    static {
        String[] decoded = new String[43];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        // Length of the first segment. Each later segment's length is the data character just
        // before it, read after the previous segment is consumed.
        char segmentLength = '\u0010';
        int pos = -1;
        outer:
        while (true) {
            // The first block decodes with key 69. After it is exhausted, the loop switches to the
            // second block and key 10.
            int key = 69;
            pos++;
            // This is reached only when the first block holds no data. Every slot then gets the
            // same fill value and decoding stops.
            if (pos >= data.length()) { java.util.Arrays.fill(decoded, ""); break outer; }
            String segment = data.substring(pos, pos + segmentLength);
            int part = -1;
            while (true) {
                char[] chars = segment.toCharArray();
                int index = 0;
                do {
                    int mask;
                    // Each character is XORed with key ^ mask, the mask cycling through seven
                    // fixed values by position. Applying the same XOR again restores the input.
                    switch (index % 7) {
                    case 0:
                        mask = 57;
                        break;
                    case 1:
                        mask = 117;
                        break;
                    case 2:
                        mask = 52;
                        break;
                    case 3:
                        mask = 59;
                        break;
                    case 4:
                        mask = 93;
                        break;
                    case 5:
                        mask = 114;
                        break;
                    default:
                        mask = 74;
                        break;
                    }
                    chars[index] = (char) (chars[index] ^ (key ^ mask));
                } while (++index < chars.length);

                // Interning makes equal entries share one instance.
                String value = new String(chars).intern();
                // part is -1 for the first block and 0 for the second. Running out of the second
                // block ends decoding. Running out of the first swaps in the second block's data,
                // its starting length and a reset position.
                if (part == 0) {
                    decoded[count++] = value;
                    if ((pos += segmentLength) < dataLength) {
                        segmentLength = data.charAt(pos);
                    } else {
                        break outer;
                    }
                } else {
                    decoded[count++] = value;
                    if ((pos += segmentLength) < dataLength) {
                        segmentLength = data.charAt(pos);
                        continue outer;
                    }
                    data = "";
                    dataLength = "".length();
                    segmentLength = '\u0011';
                    pos = -1;
                }
                key = 10;
                pos++;
                segment = data.substring(pos, pos + segmentLength);
                part = 0;
            }
        }
        // count must stay within 43, or the store into decoded throws
        // ArrayIndexOutOfBoundsException before this assignment.
        strings = decoded;
    }
}
