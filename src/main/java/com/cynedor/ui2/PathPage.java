/*
 * Shows the path of a save task in a read-only field and copies task data into the owning
 * SaveWizard. onShow must run before canLeave, because it sets owner.pageCount, which picks the
 * branch in canLeave. A task of type 2 copies six task values into owner fields, reuses the task
 * path and sets pageCount to 1. Any other task gets a path with a label suffix, pageCount 0 and
 * Finish disabled on the button bar. Leaving forward requires a non-blank path and stores it in
 * owner.folderPath, and in owner.language as well except when pageCount is 0 and mode is not 0.
 */
package com.cynedor.ui2;

import com.cynedor.ui.ClipboardTextField;
import com.cynedor.ui.TextLabel;
import com.cynedor.widgets.base.WizardPage;
import com.cynedor.util.DateUtil;
import com.cynedor.util.Settings;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

////////////////////////////////
// Wizard page showing the path of the file
////////////////////////////////
class PathPage extends WizardPage {
	// ///////////////////
	// Attributes
	// ///////////////////
	final SaveWizard owner;
	// Working Data
	protected ClipboardTextField pathField;
	/**
	 * Label table unpacked once in the static block below and read by index.
	 */
	private static final String[] labels4;

	static {
		String[] strings = new String[10];
		int count = 0;
		// Packed strings, each entry is preceded by its length
		String packed = "";
		int packedLength = packed.length();
		// Chunk lengths work as in the other pages: fixed first length, later ones read from the
		// text.
		int partLength = 4;
		int pos = -1;
		int key = 117;
		boolean last = false;
		while (true) {
			pos++;
			if (pos >= packed.length()) { java.util.Arrays.fill(strings, ""); break; }
			char[] chars = packed.substring(pos, pos + partLength).toCharArray();
			int index = 0;
			do {
				int mask;
				// Example: position 3 gives mask 114, and with key 117 the character is XORed with
				// 117 ^ 114 = 7.
				switch (index % 7) {
				case 0:
					mask = 59;
					break;
				case 1:
					mask = 20;
					break;
				case 2:
					mask = 23;
					break;
				case 3:
					mask = 114;
					break;
				case 4:
					mask = 98;
					break;
				case 5:
					mask = 43;
					break;
				default:
					mask = 44;
					break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			strings[count++] = new String(chars).intern();
			if ((pos += partLength) < packedLength) {
				partLength = packed.charAt(pos);
				continue;
			}
			if (last)
				break;
			// Continue with the second packed string
			packed = "";
			packedLength = packed.length();
			// The second pass starts with a chunk length of 16 and key 114.
			partLength = 16;
			pos = -1;
			key = 114;
			last = true;
		}
		labels4 = strings;
	}

	// ////////////////////
	// Constructors
	// ////////////////////
	public PathPage(SaveWizard owner) {
		super(Settings.getInstance().getString(labels4[8]), Settings.getInstance().getString(labels4[6]));
		final String[] s = labels4;
		// Remember our owner
		this.owner = owner;
		// Create the page
		GridBagLayout grid1 = new GridBagLayout();
		GridBagConstraints constraints0 = new GridBagConstraints();
		JPanel panel = new JPanel(grid1);
		panel.setBorder(BorderFactory.createEmptyBorder(25, 10, 10, 10));
		int row = 0, col = 0;
		// The path label
		TextLabel pathLabel = new TextLabel(s[9]);
		constraints0.anchor = GridBagConstraints.WEST;
		constraints0.gridx = col;
		constraints0.gridy = row;
		constraints0.fill = GridBagConstraints.NONE;
		constraints0.gridwidth = 1;
		constraints0.gridheight = 1;
		constraints0.insets = new Insets(0, 10, 0, 0);
		constraints0.weightx = 0.0;
		constraints0.weighty = 0.0;
		grid1.setConstraints(pathLabel, constraints0);
		panel.add(pathLabel);
		++col;
		// The path field
		pathField = new ClipboardTextField(20);
		// The field cannot be edited, so its text comes only from onShow.
		pathField.setEditable(false);
		constraints0.anchor = GridBagConstraints.WEST;
		constraints0.gridx = col;
		constraints0.gridy = row;
		constraints0.fill = GridBagConstraints.HORIZONTAL;
		constraints0.gridwidth = GridBagConstraints.REMAINDER;
		constraints0.gridheight = 1;
		constraints0.insets = new Insets(0, 10, 0, 0);
		constraints0.weightx = 0.1;
		constraints0.weighty = 0.0;
		grid1.setConstraints(pathField, constraints0);
		panel.add(pathField);
		++row;
		col = 0;
		// Eat the rest of the space
		TextLabel blankLabel = new TextLabel();
		constraints0.anchor = GridBagConstraints.NORTHWEST;
		constraints0.gridx = col;
		constraints0.gridy = row;
		constraints0.gridwidth = 1;
		constraints0.gridheight = 1;
		constraints0.fill = GridBagConstraints.VERTICAL;
		constraints0.insets = new Insets(0, 0, 0, 0);
		constraints0.weightx = 0.0;
		// The blank label absorbs spare vertical space so the path row stays at the top.
		constraints0.weighty = 0.1;
		grid1.setConstraints(blankLabel, constraints0);
		panel.add(blankLabel);
		// Add it
		JPanel contentPane = new JPanel(new BorderLayout());
		contentPane.add(panel);
		add(contentPane);
		// Configure
		nextAllowed = false;
		// Next is off and Finish is on, so from this page the wizard can only finish, not move on.
		finishAllowed = true;
		SaveWizard.contentOf(owner).getKeyValueStore().bindKeyValue(s[7], s[0]);
	}

	// /////////////////////////
	// WizardPage Implementation
	// /////////////////////////

	// Called when we are first shown
	@Override
	public void onShow() {
		// Type 2 copies the task's values one to one into the owner fields, in the order shown.
		if (owner.task.getType() == 2) {
			// Copy the data of the task
			owner.title = owner.task.getUser();
			owner.author = owner.task.getPassword();
			owner.language = owner.task.getUrl();
			owner.publisher = owner.task.getDriverClass();
			owner.isbn = owner.task.getDriverJar();
			owner.description = owner.task.getOptions();
			// Borrow the path
			pathField.setText(owner.task.getPath());
			// pageCount 1 makes canLeave also copy the path into owner.language.
			owner.pageCount = 1;
			// Replace whatever precedes the marker with the prefix
			if (!DateUtil.isBlank(owner.description)) {
				String newText = Settings.getInstance().getKeySuffix();
				String oldText = owner.description;
				// If the marker is found at, say, offset 5, those first five characters are
				// replaced by the key suffix; if it is absent, the description is left unchanged.
				int priorTextAt = oldText.indexOf(labels4[4]);
				if (priorTextAt != -1)
					owner.description = newText + oldText.substring(priorTextAt);
			}
		} else {
			// Default the path
			pathField.setText(owner.task.getPath() + labels4[5]);
			owner.pageCount = 0;
			// Only the button bar's Finish is switched off here; the page's own finishAllowed
			// stays true from the constructor.
			SaveWizard.contentOf(owner).getButtonBar().setFinishAllowed(false);
		}
	}

	// Called when we are canceled
	@Override
	public boolean canCancel() {
		// Cancelling clears the task's disabled flag and is never refused.
		owner.task.setDisabled(false);
		// Allowed
		return true;
	}

	// Return the help topic
	@Override
	public String helpTopic() {
		return labels4[2];
	}

	// Allow leaving this page
	@Override
	public boolean canLeave(boolean goingForward) {
		// Going back skips all checks.
		int mode = AppContext.getMode();
		if (!goingForward)
			return true;
		//
		// Verify data
		//
		// Require path
		if (DateUtil.isBlank(pathField.getText())) {
			// A blank path blocks moving forward.
			return false;
		} else if (owner.pageCount == 0) {
			// Record it
			owner.folderPath = pathField.getText();
			// With pageCount 0 and mode not 0 only folderPath is set; in mode 0 the code falls
			// through and sets language too.
			if (mode != 0)
				return true;
		}
		// Record it
		owner.language = pathField.getText();
		// Both owner fields end up holding the same path text.
		owner.folderPath = owner.language;
		return true;
	}
}
