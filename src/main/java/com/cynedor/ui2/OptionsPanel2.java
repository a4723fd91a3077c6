/*
 * Offers four mutually exclusive radio choices on a wizard page and records the chosen number, 1
 * to 4, in the page store. The constructor stacks the buttons, preselects one from saved settings
 * and puts a default value into the owner's controls. onShow counts the database items and the
 * items in the current reader view, writes those counts into the owner and into the button texts,
 * and enables only the choices that have items. actionPerformed stores the choice, canLeave reads
 * it back and binds key-value pairs in the owner's store, and the owner decides whether cancelling
 * is allowed.
 */
package com.cynedor.ui2;

import com.cynedor.ui.TextLabel;
import com.cynedor.ui.TrackedRadioButton;
import com.cynedor.widgets.base.WizardPage;
import com.cynedor.util.Settings;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;

class OptionsPanel2 extends WizardPage implements ActionListener {

	/**
	 * Choice 1, enabled by onShow only when the database count is above 0.
	 */
	protected TrackedRadioButton firstOption;
	/**
	 * Choice 2, enabled only when the current view's index is above 0.
	 */
	protected TrackedRadioButton secondOption;
	/**
	 * Choice 3, enabled only when the current view has items.
	 */
	protected TrackedRadioButton thirdOption;
	/**
	 * Choice 4, enabled under the same condition as choice 1.
	 */
	protected TrackedRadioButton fourthOption;
	/**
	 * Receives totalCount, listIndex and listCount from onShow, and decides whether cancelling is
	 * allowed.
	 */
	final ProgressDialog owner;
	private static final String[] strings;

	public OptionsPanel2(final ProgressDialog owner) {
		super(
			Settings.getInstance().getString(OptionsPanel2.strings[12]),
			Settings.getInstance().getString(OptionsPanel2.strings[13]));
		this.owner = owner;
		String[] s = OptionsPanel2.strings;
		// set up panel
		GridBagLayout layout1 = new GridBagLayout();
		GridBagConstraints cstr1 = new GridBagConstraints();
		JPanel panel1 = new JPanel(layout1);
		// initialize row
		int y = 0;
		// The ButtonGroup makes the four buttons mutually exclusive, so at most one stays
		// selected.
		ButtonGroup bg = new ButtonGroup();
		// first option
		this.firstOption = new TrackedRadioButton(
			Settings.getInstance().getString(s[2]),
			Settings.getInstance().getInt(
				s[11],
				1) == 1);
		this.firstOption.addActionListener(this);
		bg.add(this.firstOption);
		cstr1.anchor = GridBagConstraints.NORTHWEST;
		cstr1.gridx = 0;
		cstr1.gridy = y;
		cstr1.gridwidth = GridBagConstraints.REMAINDER;
		cstr1.gridheight = 1;
		cstr1.fill = GridBagConstraints.HORIZONTAL;
		// The first row gets a 10 px top inset, and the rows after it get 3 px.
		cstr1.insets = new Insets(
			10,
			10,
			0,
			10);
		cstr1.weightx = 0.1;
		cstr1.weighty = 0;
		layout1.setConstraints(this.firstOption, cstr1);
		panel1.add(this.firstOption);
		y++;
		// second option
		this.secondOption = new TrackedRadioButton(
			Settings.getInstance().getString(s[9]),
			Settings.getInstance().getInt(s[16]) == 2);
		this.secondOption.addActionListener(this);
		bg.add(this.secondOption);
		cstr1.anchor = GridBagConstraints.NORTHWEST;
		cstr1.gridx = 0;
		cstr1.gridy = y;
		cstr1.gridwidth = GridBagConstraints.REMAINDER;
		cstr1.gridheight = 1;
		cstr1.fill = GridBagConstraints.HORIZONTAL;
		cstr1.insets = new Insets(
			3,
			10,
			0,
			10);
		cstr1.weightx = 0.1;
		cstr1.weighty = 0;
		layout1.setConstraints(this.secondOption, cstr1);
		panel1.add(this.secondOption);
		y++;
		// third option
		this.thirdOption = new TrackedRadioButton(
			Settings.getInstance().getString(s[10]),
			Settings.getInstance().getInt(s[16]) == 3);
		this.thirdOption.addActionListener(this);
		bg.add(this.thirdOption);
		cstr1.anchor = GridBagConstraints.NORTHWEST;
		cstr1.gridx = 0;
		cstr1.gridy = y;
		cstr1.gridwidth = GridBagConstraints.REMAINDER;
		cstr1.gridheight = 1;
		cstr1.fill = GridBagConstraints.HORIZONTAL;
		cstr1.insets = new Insets(
			3,
			10,
			0,
			10);
		cstr1.weightx = 0.1;
		cstr1.weighty = 0;
		layout1.setConstraints(this.thirdOption, cstr1);
		panel1.add(this.thirdOption);
		y++;
		// fourth option
		this.fourthOption = new TrackedRadioButton(
			Settings.getInstance().getString(s[6]),
			Settings.getInstance().getInt(s[16]) == 4);
		this.fourthOption.addActionListener(this);
		bg.add(this.fourthOption);
		cstr1.anchor = GridBagConstraints.NORTHWEST;
		cstr1.gridx = 0;
		cstr1.gridy = y;
		cstr1.gridwidth = GridBagConstraints.REMAINDER;
		cstr1.gridheight = 1;
		cstr1.fill = GridBagConstraints.HORIZONTAL;
		cstr1.insets = new Insets(
			3,
			10,
			0,
			10);
		cstr1.weightx = 0.1;
		cstr1.weighty = 0;
		layout1.setConstraints(this.fourthOption, cstr1);
		panel1.add(this.fourthOption);
		y++;
		// filler pushes everything to top of panel
		TextLabel filler1 = new TextLabel();
		cstr1.anchor = GridBagConstraints.NORTHWEST;
		cstr1.gridx = 0;
		cstr1.gridy = y;
		cstr1.gridwidth = GridBagConstraints.REMAINDER;
		// The filler takes all remaining rows and, as the only component with weighty above 0,
		// absorbs the spare height.
		cstr1.gridheight = GridBagConstraints.REMAINDER;
		cstr1.fill = GridBagConstraints.BOTH;
		cstr1.insets = new Insets(
			0,
			0,
			0,
			0);
		cstr1.weightx = 0.1;
		cstr1.weighty = 0.1;
		layout1.setConstraints(filler1, cstr1);
		panel1.add(filler1);
		this.add(
			panel1);
		// we can finish on the first panel
		this.finishAllowed = true;
		// Stores the saved choice from s[16] as an Integer, defaulting to 1, under key s[0] in the
		// owner's controls.
		ProgressDialog.contentOf(owner).getControls().putValue(
			s[0],
			Integer.valueOf(Settings.getInstance().getInt(
				s[16],
				1)));
	}

	@Override
	public void onShow() {
		// Finishing is blocked on the button bar and on the page, and every choice is disabled,
		// before the counts decide what to re-enable.
		ProgressDialog.contentOf(this.owner).getButtonBar().setFinishAllowed(false);
		// disable everything
		this.firstOption.setEnabled(false);
		this.secondOption.setEnabled(false);
		this.thirdOption.setEnabled(false);
		this.fourthOption.setEnabled(false);
		this.finishAllowed = false;
		Object[] args = new Object[1];
		// see what we have available
		this.owner.totalCount = AppContext.getDatabase().getCount();
		args[0] = this.owner.totalCount;
		this.firstOption.setText(Settings.getInstance().format(
			OptionsPanel2.strings[17],
			args));
		if (this.owner.totalCount > 0) {
			// the library has items
			this.firstOption.setEnabled(true);
			this.fourthOption.setEnabled(true);
			this.finishAllowed = true;
		}
		// Throws ClassCastException if the parent window is not an AppContext. When there is no
		// current view, the texts of buttons 2 and 3 are left unchanged and both buttons stay
		// disabled.
		ReaderView selection = ((AppContext) this.owner.getParentWindow()).getCurrentView();
		if (selection != null) {
			// see if we have a selection
			this.owner.listIndex = selection.getIndex();
			args[0] = this.owner.listIndex;
			this.secondOption.setText(Settings.getInstance().format(
				OptionsPanel2.strings[8],
				args));
			// enable for selected items
			if (this.owner.listIndex > 0) {
				this.secondOption.setEnabled(true);
			}
			// see if we have any items
			this.owner.listCount = selection.getCount();
			args[0] = this.owner.listCount;
			this.thirdOption.setText(Settings.getInstance().format(
				OptionsPanel2.strings[4],
				args));
			// enable for items
			if (this.owner.listCount > 0) {
				this.thirdOption.setEnabled(true);
			}
		}
	}

	@Override
	public boolean canLeave(boolean forward) {
		int mode = AppContext.modeFlag();
		// The stored Integer is unboxed, so a missing value throws NullPointerException.
		int choice = (Integer) this.getStore().lookup(OptionsPanel2.strings[15]);
		// Choice 4 binds an extra pair; when the mode flag is 0 it returns at once, skipping the
		// second binding.
		if (choice == 4) {
			ProgressDialog.contentOf(this.owner).getKeyValueStore().bindKeyValue(
				OptionsPanel2.strings[18],
				OptionsPanel2.strings[7]);
			if (mode == 0) {
				return true;
			}
		}
		ProgressDialog.contentOf(this.owner).getKeyValueStore().bindKeyValue(
			OptionsPanel2.strings[3],
			OptionsPanel2.strings[14]);
		// Every path returns true, so this page never blocks navigation.
		return true;
	}

	@Override
	public String helpTopic() {
		return OptionsPanel2.strings[5];
	}

	@Override
	public boolean canCancel() {
		return this.owner.isCancelAllowed();
	}

	@Override
	public void actionPerformed(final ActionEvent event) {
		// Any button press re-allows finishing, even if onShow had disabled it.
		this.finishAllowed = true;
		int state = AppContext.stateFlag();
		Object source = event.getSource();
		// The event source matches at most one button, so exactly one number from 1 to 4 is stored
		// under s[15], whatever the state flag is.
		if (source == this.firstOption) {
			this.getStore().putValue(
				OptionsPanel2.strings[15],
				1);
			if (state != 0) {
				return;
			}
		}
		if (source == this.secondOption) {
			this.getStore().putValue(
				OptionsPanel2.strings[15],
				2);
			if (state != 0) {
				return;
			}
		}
		if (source == this.thirdOption) {
			this.getStore().putValue(
				OptionsPanel2.strings[15],
				3);
			if (state != 0) {
				return;
			}
		}
		if (source == this.fourthOption) {
			this.getStore().putValue(
				OptionsPanel2.strings[15],
				4);
		}
	}


	// the strings are packed in two parts, each a run of length-prefixed masked chunks
	static {
		// Nineteen slots, filled in order as chunks are decoded, using the same scheme as in
		// InfoPanel.
		String[] decoded = new String[19];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		int chunkLength = 6;
		int index = -1;
		int seed = 127;
		boolean lastPart = false;
		while (true) {
			index++;
			if (index >= packed.length()) { java.util.Arrays.fill(decoded, ""); strings = decoded; break; }
			char[] chars = packed.substring(index, index + chunkLength).toCharArray();
			int pos = 0;
			// unmask each char of the chunk
			do {
				int mask;
				switch (pos % 7) {
					case 0:
						mask = 83;
						break;
					case 1:
						mask = 110;
						break;
					case 2:
						mask = 116;
						break;
					case 3:
						mask = 38;
						break;
					case 4:
						mask = 69;
						break;
					case 5:
						mask = 33;
						break;
					default:
						mask = 55;
						break;
				}
				// The value is XORed with seed ^ mask; seed 127 at pos 0 gives 127 ^ 83 = 44.
				chars[pos] = (char) (chars[pos] ^ (seed ^ mask));
				pos++;
			} while (pos < chars.length);
			decoded[count++] = new String(chars).intern();
			// The char after a chunk gives the next chunk's length, and the loop's index++ skips
			// past it.
			if ((index += chunkLength) < packedLength) {
				chunkLength = packed.charAt(index);
				continue;
			}
			if (lastPart) {
				strings = decoded;
				break;
			}
			// The second part uses seed 57 and a first chunk length of 17.
			packed = "";
			packedLength = "".length();
			chunkLength = 17;
			index = -1;
			seed = 57;
			lastPart = true;
		}
	}
}
