/*
 * Shows a wizard page that reports the counters held by its ProgressDialog owner in a two-column
 * grid of caption and value labels, and saves dialog state when the user moves on. All caption
 * text, setting keys and the help topic are read by index from a static string table that is built
 * once when the class loads. The constructor builds the layout and makes the page the listener of
 * its single button. onShow fills the value labels from the owner. canAdvance writes the owner's
 * list, its title, two store flags and the dialog size into Settings before allowing the step.
 */
package com.cynedor.ui2;

import com.cynedor.ui.LocalizedButton;
import com.cynedor.ui.TextLabel;
import com.cynedor.widgets.base.WizardPage;
import com.cynedor.util.LogConfig;
import com.cynedor.util.Settings;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

class CacheInfoPanel extends WizardPage implements ActionListener {
	/**
	 * Package-visible so the page can read the owner's counters and call its save and dialog
	 * methods; it is set once in the constructor.
	 */
	final ProgressDialog owner;
	/**
	 * Value labels for the second column; they stay blank until onShow copies the owner's counters
	 * into them.
	 */
	private TextLabel countLabel;
	private TextLabel sizeLabel;
	private TextLabel hitsLabel;
	private TextLabel entriesLabel;
	private TextLabel pagesLabel;
	private TextLabel fileLabel;
	private TextLabel lastUsedLabel;
	private LocalizedButton	clearButton;

	/** string table, decoded once when the class is loaded */
	private static final String[] KEY;

	static {
		// Nineteen slots, matching the highest index used below, KEY[18]; count is the next slot
		// to fill and rises by one for each decoded part.
		final String[] keys = new String[19];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		// Length of the first part; every later part's length is read from the char that follows
		// the previous part.
		char partLength = '\u0011';
		// Starts at -1 because each pass of the loop increments pos before reading.
		int pos = -1;
		int seed = 100;
		boolean lastPart = false;
		while (true) {
			pos++;
			// When the position is past the packed text, every slot is filled with an empty string
			// and decoding ends, so no slot is left null.
			if (pos >= packed.length()) { java.util.Arrays.fill(keys, ""); break; }
			final char[] chars = packed.substring(pos, pos + partLength).toCharArray();
			int n = 0;
			do {
				int mask;
				// The mask repeats every seven chars and is combined with the current pass's seed,
				// so each char is flipped by seed ^ mask for its position.
				switch (n % 7) {
				case 0:
					mask = 69;
					break;
				case 1:
					mask = 98;
					break;
				case 2:
					mask = 24;
					break;
				case 3:
					mask = 105;
					break;
				case 4:
					mask = 64;
					break;
				case 5:
					mask = 51;
					break;
				default:
					mask = 20;
					break;
				}
				// XOR is its own inverse, so applying the same key to the result again would give
				// back the packed char.
				chars[n] = (char) (chars[n] ^ (seed ^ mask));
				n++;
			} while (n < chars.length);
			// Interned so that equal keys share one String instance.
			keys[count++] = new String(chars).intern();
			// Moves past the part just decoded, onto its length char or onto the end of the text.
			pos += partLength;
			// More text remains, so the char here gives the next part's length; the increment at
			// the top of the loop then skips that char.
			if (pos < packedLength) {
				partLength = packed.charAt(pos);
			} else if (!lastPart) {
				packed = "";
				packedLength = packed.length();
				partLength = '\u0010';
				pos = -1;
				seed = 11;
				lastPart = true;
			} else {
				break;
			}
		}
		KEY = keys;
	}

	public CacheInfoPanel(final ProgressDialog owner) {
		// Both page strings passed to WizardPage are localized through Settings using table keys,
		// so KEY must be filled before any instance exists, which the static block ensures.
		super(Settings.getInstance().getString(KEY[8]), Settings.getInstance().getString(KEY[11]));
		this.owner = owner;

		final GridBagLayout layout = new GridBagLayout();
		final GridBagConstraints constraints = new GridBagConstraints();
		final JPanel panel = new JPanel(layout);
		// An empty border of 25 pixels at the top, 10 on the left, 10 at the bottom and 5 on the
		// right surrounds the grid.
		panel.setBorder(BorderFactory.createEmptyBorder(25, 10, 10, 5));

		// Column 0 holds captions and column 1 holds values; r advances after each caption/value
		// pair, so each pair gets its own row.
		final int c0 = 0, c1 = 1;
		int r = 0;

		// One GridBagConstraints object is reused for every component, so every field is reset
		// before each setConstraints call, which stores a copy of the current values.
		TextLabel label = new TextLabel(KEY[18]);
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = c0;
		constraints.gridy = r;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.NONE;
		// The 20-pixel right inset separates a caption from its value, and the 3-pixel bottom
		// inset spaces the rows.
		constraints.insets = new Insets(0, 0, 3, 20);
		constraints.weightx = 0;
		constraints.weighty = 0;
		layout.setConstraints(label, constraints);
		panel.add(label);

		this.countLabel = new TextLabel();
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = c1;
		constraints.gridy = r;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.NONE;
		constraints.insets = new Insets(0, 0, 3, 0);
		constraints.weightx = 0;
		constraints.weighty = 0;
		layout.setConstraints(countLabel, constraints);
		panel.add(countLabel);
		r++;

		label = new TextLabel(KEY[16]);
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = c0;
		constraints.gridy = r;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.NONE;
		constraints.insets = new Insets(0, 0, 3, 20);
		constraints.weightx = 0;
		constraints.weighty = 0;
		layout.setConstraints(label, constraints);
		panel.add(label);

		this.sizeLabel = new TextLabel();
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = c1;
		constraints.gridy = r;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.NONE;
		constraints.insets = new Insets(0, 0, 3, 0);
		constraints.weightx = 0;
		constraints.weighty = 0;
		layout.setConstraints(sizeLabel, constraints);
		panel.add(sizeLabel);
		r++;

		label = new TextLabel(KEY[0]);
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = c0;
		constraints.gridy = r;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.NONE;
		constraints.insets = new Insets(0, 0, 3, 20);
		constraints.weightx = 0;
		constraints.weighty = 0;
		layout.setConstraints(label, constraints);
		panel.add(label);

		this.hitsLabel = new TextLabel();
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = c1;
		constraints.gridy = r;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.NONE;
		constraints.insets = new Insets(0, 0, 3, 0);
		constraints.weightx = 0;
		constraints.weighty = 0;
		layout.setConstraints(hitsLabel, constraints);
		panel.add(hitsLabel);
		r++;

		label = new TextLabel(KEY[4]);
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = c0;
		constraints.gridy = r;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.NONE;
		constraints.insets = new Insets(0, 0, 3, 20);
		constraints.weightx = 0;
		constraints.weighty = 0;
		layout.setConstraints(label, constraints);
		panel.add(label);

		this.lastUsedLabel = new TextLabel();
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = c1;
		constraints.gridy = r;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.NONE;
		constraints.insets = new Insets(0, 0, 3, 0);
		constraints.weightx = 0;
		constraints.weighty = 0;
		layout.setConstraints(lastUsedLabel, constraints);
		panel.add(lastUsedLabel);
		r++;

		label = new TextLabel(KEY[2]);
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = c0;
		constraints.gridy = r;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.NONE;
		constraints.insets = new Insets(0, 0, 3, 20);
		constraints.weightx = 0;
		constraints.weighty = 0;
		layout.setConstraints(label, constraints);
		panel.add(label);

		this.entriesLabel = new TextLabel();
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = c1;
		constraints.gridy = r;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.NONE;
		constraints.insets = new Insets(0, 0, 3, 0);
		constraints.weightx = 0;
		constraints.weighty = 0;
		layout.setConstraints(entriesLabel, constraints);
		panel.add(entriesLabel);
		r++;

		label = new TextLabel(KEY[12]);
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = c0;
		constraints.gridy = r;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.NONE;
		constraints.insets = new Insets(0, 0, 3, 20);
		constraints.weightx = 0;
		constraints.weighty = 0;
		layout.setConstraints(label, constraints);
		panel.add(label);

		this.pagesLabel = new TextLabel();
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = c1;
		constraints.gridy = r;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.NONE;
		constraints.insets = new Insets(0, 0, 3, 0);
		constraints.weightx = 0;
		constraints.weighty = 0;
		layout.setConstraints(pagesLabel, constraints);
		panel.add(pagesLabel);
		r++;

		label = new TextLabel(KEY[14]);
		// Top alignment for both cells of this row keeps caption and value aligned at their upper
		// edge if the value grows taller.
		label.setVerticalAlignment(SwingConstants.TOP);
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = c0;
		constraints.gridy = r;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.NONE;
		constraints.insets = new Insets(0, 0, 3, 20);
		constraints.weightx = 0;
		constraints.weighty = 0;
		layout.setConstraints(label, constraints);
		panel.add(label);

		this.fileLabel = new TextLabel();
		fileLabel.setVerticalAlignment(SwingConstants.TOP);
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = c1;
		constraints.gridy = r;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.NONE;
		constraints.insets = new Insets(0, 0, 3, 0);
		constraints.weightx = 0;
		constraints.weighty = 0;
		layout.setConstraints(fileLabel, constraints);
		panel.add(fileLabel);
		r++;

		//---  button
		this.clearButton = new LocalizedButton(Settings.getInstance().getString(KEY[10]));
		// The page itself handles the click, in actionPerformed.
		this.clearButton.addActionListener(this);
		constraints.anchor = GridBagConstraints.CENTER;
		constraints.gridx = c0;
		constraints.gridy = r;
		// The button spans both columns, and the 100-pixel left inset shifts the centered button
		// to the right.
		constraints.gridwidth = 2;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.NONE;
		constraints.insets = new Insets(10, 100, 0, 0);
		constraints.weightx = 0;
		constraints.weighty = 0;
		layout.setConstraints(clearButton, constraints);
		panel.add(clearButton);
		r++;

		//--- filler
		final TextLabel filler = new TextLabel();
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = c0;
		constraints.gridy = r;
		// The filler takes the remaining rows and columns and is the only component with nonzero
		// weights, so it absorbs all extra space and keeps the grid packed at the top left.
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		constraints.gridheight = GridBagConstraints.REMAINDER;
		constraints.fill = GridBagConstraints.BOTH;
		constraints.insets = new Insets(0, 0, 0, 0);
		constraints.weightx = 0.1;
		constraints.weighty = 0.1;
		layout.setConstraints(filler, constraints);
		panel.add(filler);

		add(panel);

		// Puts an empty string under a table key in the controls of the owner's content when the
		// page is built.
		ProgressDialog.contentOf(owner).getControls().putValue(KEY[3], "");
	}

	/** set the fields on entering the panel */
	@Override
	public void onShow() {
		// Each counter is turned into text by string concatenation; the rows show, from top to
		// bottom, itemCount, updated, added, ignored, missing, ambiguous and failed.
		countLabel.setText(owner.itemCount + "");
		sizeLabel.setText(owner.updated + "");
		hitsLabel.setText(owner.added + "");
		lastUsedLabel.setText(owner.ignored + "");
		entriesLabel.setText(owner.missing + "");
		pagesLabel.setText(owner.ambiguous + "");
		fileLabel.setText(owner.failed + "");
	}

	@Override
	public String helpTopic() {
		// The help topic is a fixed table entry.
		return KEY[13];
	}

	/**
	 * Saves the entered values; advancing is always allowed.
	 *
	 * @return true if ok to advance to the next panel
	 */
	@Override
	public boolean canAdvance() {
        // The owner's list is saved first, with its listener and title; the title setting is
        // written only when a title exists.
        owner.saveList(owner.listener, owner.title);
		if (owner.title != null) {
			Settings.getInstance().setString(KEY[17], owner.title);
        }

		// Two flags are copied from the page store into Settings, and each lookup result is cast
		// to Boolean.
		Settings.getInstance().setBoolean(KEY[6], (Boolean) getStore().lookup(KEY[9]));
		Settings.getInstance().setBoolean(KEY[7], (Boolean) getStore().lookup(KEY[1]));
		// Stores the dialog's current size as a dimension setting.
		Settings.getInstance().putDimension(KEY[5], owner.getDialog().getSize());
		// No check here can block the step.
		return true;
	}

	/** handle clicks on the button */
	@Override
	public void actionPerformed(ActionEvent e) {
		// Only clicks from clearButton are acted on, and that click opens the log file through
		// LogConfig.
		if ((Component) e.getSource() == clearButton) {
			LogConfig.openLogFile();
		}
	}
}
