/*
 * Settings page with a single check box inside a titled panel, laid out by an outer and an inner
 * GridBagLayout. The constructor builds the layout and reads registration state from the inherited
 * settings. save() later writes the check box's selection back to those settings as a boolean. All
 * captions and the settings key come from the static string table by fixed index.
 */
package com.cynedor.ui2;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPanel;

import com.cynedor.ui.BasePanel;
import com.cynedor.ui.MainFrame;
import com.cynedor.ui.ResettableCheckBox;
import com.cynedor.ui.TextLabel;
import com.cynedor.ui.TitledPanel;

public class SettingsPanel3 extends BasePanel {

	/**
	 * Its selection is the only value this panel stores, read in save().
	 */
	private ResettableCheckBox checkBox;
	private static final String[] strings;
	protected MainFrame parent;

	// Decodes the string table.
	static {
		// Slots used by this class: 0 and 1 for the super constructor, 2 the title, 3 the settings
		// key, 4 the titled panel caption, 5 and 6 the check box, 7 the constraint passed to add.
		final String[] table = new String[8];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		char chunkLength = '\u0011';
		int position = -1;
		int seed = 93;
		boolean lastPart = false;
		while (true) {
			position++;
			if (position >= data.length()) { java.util.Arrays.fill(table, ""); break; }
			final char[] chars = data.substring(position, position + chunkLength).toCharArray();
			int n = 0;
			do {
				final int mask;
				switch (n % 7) {
				case 0:
					mask = 118;
					break;
				case 1:
					mask = 56;
					break;
				case 2:
					mask = 56;
					break;
				case 3:
					mask = 62;
					break;
				case 4:
					mask = 79;
					break;
				case 5:
					mask = 88;
					break;
				default:
					mask = 39;
					break;
				}
				// Each character is XORed with seed XOR a mask picked by n % 7, so the masks
				// repeat every seven characters.
				chars[n] = (char) (chars[n] ^ (seed ^ mask));
				n++;
			} while (n < chars.length);
			table[count++] = new String(chars).intern();
			position += chunkLength;
			// After a chunk, the next character of data gives the length of the following chunk.
			if (position < dataLength) {
				chunkLength = data.charAt(position);
				continue;
			}
			// Once the first data string is used up, one second pass runs with a new seed and
			// chunk length; the loop stops after that pass.
			if (lastPart)
				break;
			data = "";
			dataLength = data.length();
			chunkLength = '\u0012';
			position = -1;
			seed = 62;
			lastPart = true;
		}
		strings = table;
	}

	public SettingsPanel3(final MainFrame anavar) {
		super(SettingsPanel3.strings[0], SettingsPanel3.strings[1]);
		this.parent = anavar;
		final JPanel gridBagConstraints = new JPanel();
		final GridBagLayout gridBagLayout = new GridBagLayout();
		final GridBagConstraints constraints = new GridBagConstraints();
		gridBagConstraints.setLayout(gridBagLayout);

		int anint = 0;
		int i = 0;
		final GridBagLayout gridBagLayout2 = new GridBagLayout();
		final GridBagConstraints constraints2 = new GridBagConstraints();
		final TitledPanel titledPanel = new TitledPanel(gridBagLayout2, SettingsPanel3.strings[4]);

		anint = (i = 0);
		this.checkBox = new ResettableCheckBox(SettingsPanel3.strings[5], SettingsPanel3.strings[6]);
		// When settings are not registered, the box is cleared and disabled, so the user cannot
		// turn it on and save() then stores false.
		if (!super.settings.isRegistered()) {
			this.checkBox.setSelected(false);
			this.checkBox.setEnabled(false);
		}
		// Anchor 18 is NORTHWEST, gridwidth 0 is REMAINDER, so the box ends its row, and fill 0 is
		// NONE.
		constraints2.anchor = 18;
		constraints2.gridx = i;
		constraints2.gridy = anint;
		constraints2.gridwidth = 0;
		constraints2.gridheight = 1;
		constraints2.fill = 0;
		constraints2.weightx = 0.0;
		constraints2.weighty = 0.0;
		constraints2.insets = new Insets(10, 8, 5, 10);
		gridBagLayout2.setConstraints(this.checkBox, constraints2);
		titledPanel.add(this.checkBox);

		++i;
		final TextLabel textLabel = new TextLabel();
		constraints2.anchor = 18;
		constraints2.gridx = i;
		constraints2.gridy = anint;
		constraints2.gridwidth = 0;
		constraints2.gridheight = 1;
		// Fill 2 is HORIZONTAL; with weightx 0.1 this label takes the spare width of the row.
		constraints2.fill = 2;
		constraints2.weightx = 0.1;
		constraints2.weighty = 0.0;
		constraints2.insets = new Insets(0, 0, 0, 0);
		gridBagLayout2.setConstraints(textLabel, constraints2);
		titledPanel.add(textLabel);

		anint = 0;
		i = 0;
		constraints.anchor = 18;
		constraints.gridx = i;
		constraints.gridy = anint;
		constraints.gridwidth = 0;
		constraints.gridheight = 1;
		constraints.fill = 2;
		constraints.weightx = 0.1;
		constraints.weighty = 0.0;
		constraints.insets = new Insets(10, 10, 5, 10);
		gridBagLayout.setConstraints(titledPanel, constraints);
		gridBagConstraints.add(titledPanel);

		++anint;
		i = 0;
		final TextLabel textLabel2 = new TextLabel();
		constraints.anchor = 18;
		constraints.gridx = i;
		constraints.gridy = anint;
		constraints.gridwidth = 0;
		constraints.gridheight = 1;
		// Fill 3 is VERTICAL; as the only outer component with weighty above zero, this label
		// takes the extra height, which keeps the titled panel at the top.
		constraints.fill = 3;
		constraints.weightx = 0.0;
		constraints.weighty = 0.1;
		constraints.insets = new Insets(10, 0, 0, 10);
		gridBagLayout.setConstraints(textLabel2, constraints);
		gridBagConstraints.add(textLabel2);

		this.add(gridBagConstraints, SettingsPanel3.strings[7]);
	}

	@Override
	public String getTitle() {
		return SettingsPanel3.strings[2];
	}

	@Override
	public boolean isApplicable() {
		// Always true here, so the guard in save() never returns false for this class.
		return true;
	}

	@Override
	public boolean save() {
		if (!this.isApplicable())
			return false;
		super.settings.setBoolean(SettingsPanel3.strings[3], this.checkBox.isSelected());
		return true;
	}
}
