/*
 * Shows a wizard page where the user picks one database column from a combo box and configures it
 * in a detail area below. The combo lists columns whose titles come from Settings, minus a few
 * excluded keys, sorted through Collections.sort. Choosing an entry asks the database for that
 * column's handler, stores it in owner.source and places it in the detail panel. canLeave and
 * getSource then read that same owner.source, so a selection must have been made before the page
 * can be left. Leaving forward checks the handler, binds navigation keys in the owner's key-value
 * store and records the selection and the handler's value.
 */
package com.cynedor.ui2;

import com.cynedor.ui.TextLabel;
import com.cynedor.widgets.base.WizardPage;
import com.cynedor.util.DateUtil;
import com.cynedor.util.LogConfig;
import com.cynedor.util.Pair;
import com.cynedor.util.Settings;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Collections;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JPanel;

////////////////////////////////
// Wizard page selecting a source
////////////////////////////////
class LibraryPage extends WizardPage implements ItemListener {
	// ///////////////////
	// Attributes
	// ///////////////////
	final ProgressDialog owner;
	/**
	 * Pairs of (title, column key); the combo box is built on this same Vector, so a combo index
	 * is also an index here.
	 */
	private Vector items;
	private JComboBox sourceCombo;
	private JPanel detailPanel;
	/**
	 * Label table filled once by the static block below; the constructor and every page method
	 * look labels up by index.
	 */
	private static final String[] labels5;

	static {
		String[] strings = new String[20];
		int count = 0;
		// Packed strings, each entry is preceded by its length
		String packed = "";
		int packedLength = packed.length();
		// The first chunk has a fixed length; each later length is the character that follows the
		// previous chunk.
		int partLength = 6;
		int pos = -1;
		int key = 25;
		boolean last = false;
		while (true) {
			pos++;
			// If the read position is at or past the end of the packed text, every slot gets one
			// fill value and unpacking stops.
			if (pos >= packed.length()) { java.util.Arrays.fill(strings, ""); break; }
			char[] chars = packed.substring(pos, pos + partLength).toCharArray();
			int index = 0;
			do {
				int mask;
				// The mask cycles over seven values by character position; each character is XORed
				// with key ^ mask, e.g. position 8 gives 8 % 7 = 1, mask 122, and 25 ^ 122 = 99.
				switch (index % 7) {
				case 0:
					mask = 21;
					break;
				case 1:
					mask = 122;
					break;
				case 2:
					mask = 25;
					break;
				case 3:
					mask = 45;
					break;
				case 4:
					mask = 9;
					break;
				case 5:
					mask = 68;
					break;
				default:
					mask = 104;
					break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			strings[count++] = new String(chars).intern();
			// Step past the chunk; if text remains, the character there holds the next length, and
			// the pos++ at the loop top skips over it.
			if ((pos += partLength) < packedLength) {
				partLength = packed.charAt(pos);
				continue;
			}
			// After the first packed text comes one second pass with key 102; last makes the loop
			// end after it.
			if (last)
				break;
			// Continue with the second packed string
			packed = "";
			packedLength = packed.length();
			partLength = 6;
			pos = -1;
			key = 102;
			last = true;
		}
		labels5 = strings;
	}

	// ///////////////////
	// Constructors
	// ///////////////////
	public LibraryPage(ProgressDialog owner) {
		super(Settings.getInstance().getString(labels5[3]), Settings.getInstance().getString(labels5[7]));
		// Mode 0 keeps columns that are otherwise filtered out: the s[2] key and columns without a
		// title.
		int mode = AppContext.getMode();
		final String[] s = labels5;
		// Remember our owner
		this.owner = owner;
		//
		// Build its content
		//
		// Create the page
		GridBagLayout grid = new GridBagLayout();
		GridBagConstraints constraints = new GridBagConstraints();
		JPanel panel = new JPanel(grid);
		int row = 0, col = 0;
		//
		// The source label
		//
		TextLabel sourceLabel = new TextLabel(s[6]);
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = col;
		constraints.gridy = row;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.VERTICAL;
		constraints.insets = new Insets(15, 5, 5, 5);
		constraints.weightx = 0.0;
		constraints.weighty = 0.0;
		grid.setConstraints(sourceLabel, constraints);
		panel.add(sourceLabel);
		//
		// The source combobox
		//
		// List the columns
		items = new Vector();
		// Three keys are always excluded; s[2] is excluded unless mode is 0.
		String[] columns = AppContext.getDatabase().getColumnNames(false, true);
		for (int i = 0; i < columns.length; i++) {
			String key = columns[i];
			if (!key.equals(s[15]) && !key.equals(s[8])
					&& !key.equals(s[19]) && (!key.equals(s[2]) || mode == 0)) {
				// Look up the name
				String title = Settings.getInstance().getString(key);
				// An untitled column is logged; outside mode 0 it is skipped, in mode 0 it is
				// listed with its blank title.
				if (DateUtil.isBlank(title)) {
					LogConfig.debugLogger.debug(s[16] + key);
					if (mode != 0)
						continue;
				}
				// Add the item
				items.addElement(new Pair(title, key));
			}
		}
		// Sort them
		Collections.sort(items);
		++col;
		sourceCombo = new JComboBox(items);
		// The listener is attached after construction, so no event is fired for whatever item the
		// combo selects at first.
		sourceCombo.addItemListener(this);
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = col;
		constraints.gridy = row;
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.insets = new Insets(15, 5, 5, 5);
		constraints.weightx = 0.1;
		constraints.weighty = 0.0;
		grid.setConstraints(sourceCombo, constraints);
		panel.add(sourceCombo);
		++row;
		col = 0;
		//
		// Detail
		//
		TextLabel detailLabel = new TextLabel(s[10]);
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = col;
		constraints.gridy = row;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.VERTICAL;
		constraints.insets = new Insets(5, 5, 5, 5);
		constraints.weightx = 0.0;
		constraints.weighty = 0.0;
		grid.setConstraints(detailLabel, constraints);
		panel.add(detailLabel);
		++col;
		detailPanel = new JPanel(new BorderLayout(0, 0));
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = col;
		constraints.gridy = row;
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.insets = new Insets(5, 5, 5, 5);
		constraints.weightx = 0.1;
		constraints.weighty = 0.1;
		grid.setConstraints(detailPanel, constraints);
		panel.add(detailPanel);
		++row;
		col = 0;
		//
		// Add in a filler
		//
		TextLabel filler = new TextLabel();
		// Arrange our constraints
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = col;
		constraints.gridy = row;
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		constraints.gridheight = GridBagConstraints.REMAINDER;
		// The filler takes all remaining space with full weights, keeping the rows packed at the
		// top left.
		constraints.fill = GridBagConstraints.BOTH;
		constraints.insets = new Insets(0, 0, 0, 0);
		constraints.weightx = 1.0;
		constraints.weighty = 1.0;
		grid.setConstraints(filler, constraints);
		panel.add(filler);
		add(panel);
		ProgressDialog.contentOf(owner).getKeyValueStore().bindKeyValue(s[0], s[17]);
		// Start with nothing selected
		sourceCombo.setSelectedIndex(-1);
		// Setting index -1 fires only a DESELECTED event, which itemStateChanged ignores, so no
		// handler is made and the detail area stays empty until the user picks.
		detailPanel.removeAll();
	}

	// /////////////////////////
	// WizardPage Implementation
	// /////////////////////////

	// Called when we are first shown
	@Override
	public void onShow() {
		int mode = AppContext.getMode();
		// The button bar's Finish is switched off; the page's own flag ends false only when
		// nothing is selected and mode is not 0.
		ProgressDialog.contentOf(owner).getButtonBar().setFinishAllowed(false);
		// Make sure something is selected
		if (sourceCombo.getSelectedIndex() == -1) {
			// Disable Finish
			finishAllowed = false;
			if (mode != 0)
				return;
		}
		// Enable Finish
		finishAllowed = true;
	}

	// Allow leaving this page
	@Override
	public boolean canLeave(boolean goingForward) {
		int mode = AppContext.getStateFlag();
		//
		// Verify data
		//
		// Let our column handler verify as well
		if (!owner.source.validateInput()) {
			// A failed check by the handler keeps the wizard on this page; owner.source must
			// already hold a handler, which itemStateChanged sets.
			return false;
		}
		// The stored value must be an Integer; labels5[13] stays bound to labels5[1] only when it
		// is 4 and the state flag is 0, otherwise it ends bound to labels5[4].
		if (((Integer) getStore().lookup(labels5[9])).intValue() == 4) {
			ProgressDialog.contentOf(owner).getKeyValueStore()
					.bindValueKey(labels5[13], labels5[1]);
			if (mode != 0)
				ProgressDialog.contentOf(owner).getKeyValueStore().bindValueKey(labels5[13], labels5[4]);
		} else
			ProgressDialog.contentOf(owner).getKeyValueStore().bindValueKey(labels5[13], labels5[4]);
		// Record the selected source
		getStore().putValue(labels5[11], sourceCombo.getSelectedItem());
		String filter = null;
		// The handler's value is stored only when non-null, so an earlier stored value is kept
		// otherwise.
		String sort = owner.source.getValue();
		if (sort != null)
			getStore().putValue(labels5[14], sort);
		// Allowed
		return true;
	}

	// Return the help topic for this page
	@Override
	public String helpTopic() {
		return labels5[5];
	}

	// Allow canceling the wizard
	@Override
	public boolean canCancel() {
		// Cancelling depends on the owner's confirmation.
		return owner.confirmCancel();
	}

	/////////////////
	// Accessors
	/////////////////

	public ColumnHandler getSource() {
		return owner.source;
	}

	/////////////////////////
	// ItemListener Implementation
	/////////////////////////
	@Override
	public void itemStateChanged(ItemEvent event) {
		int mode = AppContext.getStateFlag();
		// Ignore everything but new selected items
		if (event.getStateChange() != ItemEvent.SELECTED)
			return;
		// Clear the detail panel
		detailPanel.removeAll();
		// Create the handler for the selected key
		int index = sourceCombo.getSelectedIndex();
		// A SELECTED event comes only from a real selection, so the index is non-negative and maps
		// into items.
		Pair pair = (Pair) items.elementAt(index);
		String key = (String) pair.getSecond();
		Database application = AppContext.getDatabase();
		// The new handler replaces owner.source; the old one was removed from the detail panel
		// above.
		owner.source = application.getColumnHandler(key);
		detailPanel.add(owner.source);
		// Validating the parent re-lays out the page after the detail child was swapped.
		detailPanel.getParent().validate();
		// Disable finish, if nothing is selected
		if (index == -1) {
			finishAllowed = false;
			if (mode != 0)
				finishAllowed = true;
		} else
			finishAllowed = true;
		// Refresh the buttons so the changed finishAllowed takes effect.
		ProgressDialog.contentOf(owner).getButtonBar().updateButtons(labels5[13]);
		// Give the new selected column focus
		owner.source.requestFocus();
	}
}
