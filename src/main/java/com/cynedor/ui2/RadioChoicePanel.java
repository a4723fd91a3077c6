/*
 * Presents a wizard page with three mutually exclusive radio buttons whose choice is written as 1,
 * 2 or 3 into the page store. The constructor preselects a button from stored settings and records
 * the current setting in the dialog's controls. onShow enables or removes options based on the
 * dialog's count and a value in the page store, then binds a key in the dialog's key/value store
 * to one of four entries. actionPerformed handles clicks on the buttons and allows finishing
 * again.
 */
package com.cynedor.ui2;

import com.cynedor.widgets.base.AlignedLayout;
import com.cynedor.widgets.base.WizardPage;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;

import com.cynedor.ui.TrackedRadioButton;
import com.cynedor.util.Settings;

// RadioChoicePanel allows the user to pick one of three choices
class RadioChoicePanel extends WizardPage implements ActionListener {
	protected JPanel choicePanel;
	protected ButtonGroup group;
	protected TrackedRadioButton firstOption;
	protected TrackedRadioButton secondOption;
	protected TrackedRadioButton thirdOption;
	final OptionsDialog owner;
	private static final String[] STRINGS;

	// decode the packed string table
	static {
		// Built by the same chunked XOR decoding as in DisplayPreferencesPanel, with its own
		// masks, keys and lengths, and the same fallback to all-empty strings.
		final String[] decoded= new String[20];
		int count= 0;
		String packed= "";
		int packedLength= packed.length();
		int chunkLength= 19;
		int position= -1;
		int key= 67;
		boolean lastPart= false;
		while (true) {
			++position;
			if (position >= packed.length()) { java.util.Arrays.fill(decoded, ""); break; }
			final char[] chars= packed.substring(position, position + chunkLength).toCharArray();
			int index= 0;
			do {
				final int mask;
				switch (index % 7) {
					case 0:
						mask= 127;
						break;
					case 1:
						mask= 91;
						break;
					case 2:
						mask= 17;
						break;
					case 3:
						mask= 60;
						break;
					case 4:
						mask= 3;
						break;
					case 5:
						mask= 55;
						break;
					default:
						mask= 5;
						break;
				}
				chars[index]= (char) (chars[index] ^ (key ^ mask));
				++index;
			} while (index < chars.length);
			decoded[count++]= new String(chars).intern();
			position+= chunkLength;
			if (position < packedLength) {
				// the next chunk's length is stored in front of it
				chunkLength= packed.charAt(position);
			} else if (lastPart) {
				break;
			} else {
				packed= "";
				packedLength= packed.length();
				chunkLength= 3;
				position= -1;
				key= 96;
				lastPart= true;
			}
		}
		STRINGS= decoded;
	}


	public RadioChoicePanel(final OptionsDialog z) {
		super(Settings.getInstance().getString(STRINGS[8]), Settings.getInstance().getString(STRINGS[19]));
		owner= z;
		choicePanel= new JPanel();
		// Three rows in one column, with 5-pixel gaps.
		choicePanel.setLayout(new GridLayout(3, 1, 5, 5));
// first option
		group= new ButtonGroup();
		// Initial selection: the first button when setting STRINGS[1] equals 1; the second or
		// third when setting STRINGS[12] equals 2 or 3.
		firstOption= new TrackedRadioButton(Settings.getInstance().getString(STRINGS[14]),
				Settings.getInstance().getInt(STRINGS[1]) == 1);
		choicePanel.add(firstOption);
		firstOption.addActionListener(this);
		group.add(firstOption);
// second option
		secondOption= new TrackedRadioButton(Settings.getInstance().getString(STRINGS[7]),
				Settings.getInstance().getInt(STRINGS[12]) == 2);
		choicePanel.add(secondOption);
		secondOption.addActionListener(this);
		group.add(secondOption);
// third option
		thirdOption= new TrackedRadioButton(Settings.getInstance().getString(STRINGS[11]),
				Settings.getInstance().getInt(STRINGS[12]) == 3);
// the root panel is AlignedLayout
		final JPanel root= new JPanel();
		root.setLayout(new AlignedLayout());
		// choicePanel holds only the first two options here; the third gets its panel slot,
		// listener and group membership in onShow.
		root.add(choicePanel);
		add(root);
// by default, we permit the choices to be accepted
		finishAllowed= true;
		// Publishes the current STRINGS[12] setting under STRINGS[9] in the dialog controls, as an
		// Integer.
		OptionsDialog.contentOf(z).getControls().putValue(STRINGS[9], Integer.valueOf(Settings.getInstance().getInt(STRINGS[12])));
	}


	// the panel is being shown
	@Override
	public void onShow() {
		final int state= AppContext.getStateFlag();
		// Finishing is turned off on every show; a click on any registered button sets
		// finishAllowed again.
		OptionsDialog.contentOf(owner).getButtonBar().setFinishAllowed(false);
		// The second option can be chosen only while the owner's count is positive.
		if (owner.owner.getCount() > 0) {
			secondOption.setEnabled(true);
		} else {
			secondOption.setEnabled(false);
		}
// for some values the third option is removed
		final int value= (Integer) getStore().lookup(STRINGS[3]);
		// The lookup is unboxed to int, so the page store must hold an Integer under STRINGS[3]; a
		// missing entry throws NullPointerException. The values 4 and 5 hide the third option.
		if (value == 5 || value == 4) {
			// The ancestor check limits the removal and the default selection to shows where the
			// third option is still on the panel.
			if (choicePanel.isAncestorOf(thirdOption)) {
				choicePanel.remove(thirdOption);
				thirdOption.removeActionListener(this);
				group.remove(thirdOption);
// choose a default value when none is chosen
				if (!firstOption.isSelected() && !secondOption.isSelected()) {
					firstOption.setSelected(true);
				}
			}
		} else {
			// For any other value, the third option is added back with its listener and group
			// membership.
			choicePanel.add(thirdOption);
			thirdOption.addActionListener(this);
			group.add(thirdOption);
		}
		// Chooses the bound value: 3, 5, 8, 9 and 10 give STRINGS[17]; 6 gives STRINGS[5];
		// otherwise STRINGS[15] if the owner is loaded, else STRINGS[6]. Example: value 5 first
		// removes the third option and then binds STRINGS[17].
		if (value == 3 || value == 5 || value == 9 || value == 8 || value == 10) {
			OptionsDialog.contentOf(owner).getKeyValueStore().bindKeyValue(STRINGS[18], STRINGS[17]);
			return;
		}
		if (value == 6) {
			OptionsDialog.contentOf(owner).getKeyValueStore().bindKeyValue(STRINGS[18], STRINGS[5]);
			return;
		}
		if (owner.loaded) {
			// Only in the loaded case is STRINGS[0] in the controls set to false before binding.
			OptionsDialog.contentOf(owner).getControls().putValue(STRINGS[0], Boolean.valueOf(false));
			OptionsDialog.contentOf(owner).getKeyValueStore().bindKeyValue(STRINGS[18], STRINGS[15]);
			return;
		}
		OptionsDialog.contentOf(owner).getKeyValueStore().bindKeyValue(STRINGS[18], STRINGS[6]);
	}


	// return the help topic
	@Override
	public String helpTopic() {
		// Editions 1 to 3 each have their own topic; any other value uses STRINGS[2].
		switch (AppContext.getEdition()) {
			case 1:
				return STRINGS[10];
			case 2:
				return STRINGS[16];
			case 3:
				return STRINGS[4];
			default:
				return STRINGS[2];
		}
	}


	// an action has been performed - is will apply to our radio buttons
	@Override
	public void actionPerformed(final ActionEvent ae) {
		finishAllowed= true;
		final int state= AppContext.getStateFlag();
		final Object source= ae.getSource();
		if (source == firstOption) {
			// The page store receives 1, 2 or 3 under STRINGS[18], according to which button
			// fired.
			getStore().putValue(STRINGS[18], Integer.valueOf(1));
			// A nonzero state returns early, which only skips the later source comparisons; the
			// source is a single object, so those could not match and the stored value is the same
			// either way.
			if (state != 0) {
				return;
			}
		}
		if (source == secondOption) {
			getStore().putValue(STRINGS[18], Integer.valueOf(2));
			if (state != 0) {
				return;
			}
		}
		if (source == thirdOption) {
			getStore().putValue(STRINGS[18], Integer.valueOf(3));
		}
	}
}
