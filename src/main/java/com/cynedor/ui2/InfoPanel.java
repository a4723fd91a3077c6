/*
 * Shows a wizard page with two caption and value rows whose values are read from the page store
 * each time the page is shown. The constructor lays out a two-column GridBagLayout grid, marks the
 * page as finishable and binds one key-value pair in the owning ProgressDialog's content. onShow
 * then copies two looked-up strings into the bold labels, and the owner decides whether cancelling
 * is allowed. Every caption, key and the help topic is taken from the strings table, which the
 * static initializer fills before any constructor runs.
 */
package com.cynedor.ui2;

import com.cynedor.ui.SwingHelper;
import com.cynedor.ui.TextLabel;
import com.cynedor.widgets.base.WizardPage;
import com.cynedor.util.Settings;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

class InfoPanel extends WizardPage {

	/**
	 * Bold label in row 0, written only by onShow, so it stays blank until the page is first
	 * shown.
	 */
	private TextLabel valueLabel;
	private TextLabel descriptionLabel;
	/**
	 * Kept so canCancel can ask the dialog whether cancelling is allowed.
	 */
	final ProgressDialog owner;
	/**
	 * Ten entries, indexed 0 to 9, assigned exactly once by the static initializer below.
	 */
	private static final String[] strings;

	public InfoPanel(final ProgressDialog owner) {
		// Both texts passed to WizardPage are looked up through Settings using keys from the
		// strings table.
		super(
			Settings.getInstance().getString(InfoPanel.strings[6]),
			Settings.getInstance().getString(InfoPanel.strings[4]));
		this.owner = owner;
		// set up panel
		GridBagLayout layout1 = new GridBagLayout();
		GridBagConstraints cstr1 = new GridBagConstraints();
		JPanel panel1 = new JPanel(layout1);
		// The empty border pads the grid by 25 px at the top, 10 px left and bottom, and 5 px
		// right.
		panel1.setBorder(
			BorderFactory.createEmptyBorder(
				25,
				10,
				10,
				5));
		// initialize row, use for positioning
		int y = 0;
		// set up value caption
		TextLabel vCaption = new TextLabel(
			InfoPanel.strings[2]);
		// top left align
		cstr1.anchor = GridBagConstraints.NORTHWEST;
		// The caption sits in column 0 with weightx 0, so it keeps its preferred width, and the 20
		// px right inset separates it from the value.
		cstr1.gridx = 0;
		cstr1.gridy = y;
		cstr1.gridwidth = 1;
		cstr1.gridheight = 1;
		cstr1.fill = GridBagConstraints.NONE;
		cstr1.insets = new Insets(
			0,
			0,
			3,
			20);
		cstr1.weightx = 0;
		cstr1.weighty = 0;
		layout1.setConstraints(vCaption, cstr1);
		panel1.add(vCaption);
		// set up value
		this.valueLabel = new TextLabel();
		this.valueLabel.setFont(SwingHelper.boldFont(this.valueLabel.getFont()));
		// top left align
		cstr1.anchor = GridBagConstraints.NORTHWEST;
		// The value spans the rest of the row and takes all spare width (weightx 1), so a long
		// value stretches to the right instead of pushing the caption.
		cstr1.gridx = 1;
		cstr1.gridy = y;
		cstr1.gridwidth = GridBagConstraints.REMAINDER;
		cstr1.gridheight = 1;
		cstr1.fill = GridBagConstraints.HORIZONTAL;
		cstr1.insets = new Insets(
			0,
			0,
			3,
			0);
		cstr1.weightx = 1;
		cstr1.weighty = 0;
		layout1.setConstraints(this.valueLabel, cstr1);
		panel1.add(this.valueLabel);
		y++;
		// set up description caption
		TextLabel dCaption = new TextLabel(
			InfoPanel.strings[5]);
		dCaption.setVerticalAlignment(SwingConstants.TOP);
		// top left align
		cstr1.anchor = GridBagConstraints.NORTHWEST;
		cstr1.gridx = 0;
		cstr1.gridy = y;
		cstr1.gridwidth = 1;
		cstr1.gridheight = 1;
		// Vertical fill lets the caption grow with the row, while its TOP alignment keeps the text
		// level with the first line of the description.
		cstr1.fill = GridBagConstraints.VERTICAL;
		cstr1.insets = new Insets(
			0,
			0,
			3,
			20);
		cstr1.weightx = 0;
		// Row 1 gets weighty .1 while row 0 has 0, so any extra panel height goes to the
		// description row and the value row stays compact at the top.
		cstr1.weighty = .1;
		layout1.setConstraints(dCaption, cstr1);
		panel1.add(dCaption);
		// set up description
		this.descriptionLabel = new TextLabel();
		this.descriptionLabel.setVerticalAlignment(SwingConstants.TOP);
		this.descriptionLabel.setFont(SwingHelper.boldFont(this.descriptionLabel.getFont()));
		// top left align
		cstr1.anchor = GridBagConstraints.NORTHWEST;
		cstr1.gridx = 1;
		cstr1.gridy = y;
		cstr1.gridwidth = GridBagConstraints.REMAINDER;
		cstr1.gridheight = 1;
		// Filling both ways lets a multi-line description use the whole area that remains.
		cstr1.fill = GridBagConstraints.BOTH;
		cstr1.insets = new Insets(
			0,
			0,
			3,
			0);
		cstr1.weightx = .1;
		cstr1.weighty = .1;
		layout1.setConstraints(this.descriptionLabel, cstr1);
		panel1.add(this.descriptionLabel);
		this.add(
			panel1);
		// we can finish on the first page
		this.finishAllowed = true;
		// The binding is made once per page instance, in the constructor, not on every show.
		ProgressDialog.contentOf(owner).getKeyValueStore().bindKeyValue(InfoPanel.strings[0], InfoPanel.strings[1]);
	}

	@Override
	public void onShow() {
		// set up value label
		this.valueLabel.setText((String) this.getStore().lookup(
			InfoPanel.strings[8]));
		this.descriptionLabel.setText((String) this.getStore().lookup(
			InfoPanel.strings[7]));
	}

	@Override
	public String helpTopic() {
		return InfoPanel.strings[9];
	}

	@Override
	public boolean canCancel() {
		return this.owner.isCancelAllowed();
	}


	// the strings are packed in two parts, each a run of length-prefixed masked chunks
	static {
		String[] decoded = new String[10];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		int chunkLength = 6;
		int index = -1;
		int seed = 8;
		boolean lastPart = false;
		while (true) {
			index++;
			// Once the index reaches the end of the current packed text, every slot is set to ""
			// and decoding stops at once.
			if (index >= packed.length()) { java.util.Arrays.fill(decoded, ""); strings = decoded; break; }
			char[] chars = packed.substring(index, index + chunkLength).toCharArray();
			int pos = 0;
			// unmask each char of the chunk
			do {
				int mask;
				switch (pos % 7) {
					case 0:
						mask = 6;
						break;
					case 1:
						mask = 58;
						break;
					case 2:
						mask = 87;
						break;
					case 3:
						mask = 104;
						break;
					case 4:
						mask = 64;
						break;
					case 5:
						mask = 116;
						break;
					default:
						mask = 126;
						break;
				}
				// Each char is XORed with seed ^ mask, where the mask cycles with pos % 7; for
				// example, seed 8 at pos 0 gives 8 ^ 6 = 14.
				chars[pos] = (char) (chars[pos] ^ (seed ^ mask));
				pos++;
			} while (pos < chars.length);
			decoded[count++] = new String(chars).intern();
			// After a chunk the index points at the char that holds the next chunk's length; the
			// index++ at the top of the loop then steps past it.
			if ((index += chunkLength) < packedLength) {
				chunkLength = packed.charAt(index);
				continue;
			}
			if (lastPart) {
				strings = decoded;
				break;
			}
			// The second part restarts the index and uses seed 100 with a first chunk length of 5.
			packed = "";
			packedLength = "".length();
			chunkLength = 5;
			index = -1;
			seed = 100;
			lastPart = true;
		}
	}
}
