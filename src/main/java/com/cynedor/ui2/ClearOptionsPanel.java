package com.cynedor.ui2;

import com.cynedor.util.Settings;
import com.cynedor.widgets.base.ObservableStore;
import com.cynedor.widgets.base.WizardPage;
import com.cynedor.ui.Dialogs;
import com.cynedor.ui.ResettableCheckBox;
import com.cynedor.ui.TextLabel;
import com.cynedor.util.TextUtil;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JPanel;

@SuppressWarnings("serial")
class ClearOptionsPanel extends WizardPage implements ItemListener {
	protected ResettableCheckBox primaryCheckBox;
	protected ResettableCheckBox secondaryCheckBox;
	protected ResettableCheckBox tertiaryCheckBox;
	final AppSettings owner;

	public ClearOptionsPanel(final AppSettings owner) {
		super(Settings.getInstance().getString(strings[20]), Settings.getInstance()
				.getString(strings[17]));
		this.owner = owner;
		JPanel panel = new JPanel();
		GridBagLayout layout = new GridBagLayout();
		GridBagConstraints constraints = new GridBagConstraints();
		panel.setLayout(layout);
		int row = 0;
		this.primaryCheckBox = new ResettableCheckBox(strings[14], true);
		this.primaryCheckBox.addItemListener(this);
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = 0;
		constraints.gridy = row;
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.insets = new Insets(15, 10, 5, 15);
		constraints.weightx = 0.1;
		constraints.weighty = 0.0;
		layout.setConstraints(this.primaryCheckBox, constraints);
		panel.add(this.primaryCheckBox);
		row++;
		this.secondaryCheckBox = new ResettableCheckBox(strings[7], true);
		this.secondaryCheckBox.addItemListener(this);
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = 0;
		constraints.gridy = row;
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.insets = new Insets(5, 10, 5, 15);
		constraints.weightx = 0.1;
		constraints.weighty = 0.0;
		layout.setConstraints(this.secondaryCheckBox, constraints);
		panel.add(this.secondaryCheckBox);
		row++;
		this.tertiaryCheckBox = new ResettableCheckBox(strings[9], true);
		this.tertiaryCheckBox.addItemListener(this);
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = 0;
		constraints.gridy = row;
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.insets = new Insets(5, 10, 5, 15);
		constraints.weightx = 0.1;
		constraints.weighty = 0.0;
		layout.setConstraints(this.tertiaryCheckBox, constraints);
		panel.add(this.tertiaryCheckBox);
		row++;
		// fills the remaining vertical space below the check boxes
		TextLabel spacer = new TextLabel();
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = 0;
		constraints.gridy = row;
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		constraints.gridheight = GridBagConstraints.REMAINDER;
		constraints.fill = GridBagConstraints.VERTICAL;
		constraints.insets = new Insets(15, 0, 0, 0);
		constraints.weightx = 0.0;
		constraints.weighty = 0.1;
		layout.setConstraints(spacer, constraints);
		panel.add(spacer);
		this.add(panel);
		this.nextAllowed = true;
		this.finishAllowed = true;
	}

	@Override
	public void onShow() {
		int status = AppContext.getStatus();
		AppSettings.contentOf(this.owner).getButtonBar().setFinishAllowed(false);
		if (this.primaryCheckBox.isSelected()
				|| this.secondaryCheckBox.isSelected()
				|| this.tertiaryCheckBox.isSelected()) {
			this.finishAllowed = true;
		} else {
			this.finishAllowed = false;
		}
		if (AppContext.getDatabase().getType() != 1) {
			this.secondaryCheckBox.setSelected(false);
			this.secondaryCheckBox.setEnabled(false);
		}
		AppSettings.contentOf(this.owner).getButtonBar().updateButtons(strings[0]);
	}

	@Override
	public boolean canLeave(final boolean forward) {
		if (!forward) {
			return true;
		}
		if (this.primaryCheckBox.isSelected()) {
			String directory = Settings.getInstance().getInstallDirectory();
			ObservableStore data = getStore();
			if (TextUtil.orDefault((String) data.lookup(strings[5]),
					strings[15]).toLowerCase().startsWith(
					directory.toLowerCase())) {
				Dialogs.showError(this.owner, null,
						Settings.getInstance().getString(strings[18]),
						Settings.getInstance().getString(strings[6]));
				return false;
			}
		}
		if (this.secondaryCheckBox.isSelected()) {
			String directory = AppContext.getDatabase().getLocation();
			ObservableStore data = getStore();
			if (TextUtil.orDefault((String) data.lookup(strings[3]),
					strings[4]).toLowerCase().startsWith(
					directory.toLowerCase())) {
				Dialogs.showError(this.owner, null,
						Settings.getInstance().getString(strings[16]),
						Settings.getInstance().getString(strings[2]));
				return false;
			}
		}
		if (this.tertiaryCheckBox.isSelected()) {
			AppContext.getDatabase().getLocation();
			ObservableStore data = getStore();
			if (TextUtil.orDefault((String) data.lookup(strings[3]),
					strings[4]).toLowerCase().startsWith(
					AppContext.getDatabase().getLocation().toLowerCase())) {
				Dialogs.showError(this.owner, null,
						Settings.getInstance().getString(strings[19]),
						Settings.getInstance().getString(strings[2]));
				return false;
			}
		}
		ObservableStore data = getStore();
		data.putValue(strings[13],
				Boolean.valueOf(this.primaryCheckBox.isSelected()));
		getStore().putValue(strings[12],
				Boolean.valueOf(this.secondaryCheckBox.isSelected()));
		getStore().putValue(strings[10],
				Boolean.valueOf(this.tertiaryCheckBox.isSelected()));
		Settings.getInstance().setString(strings[21], strings[11]);
		return true;
	}

	@Override
	public String helpTopic() {
		return strings[1];
	}

	@Override
	public void itemStateChanged(final ItemEvent event) {
		int status = AppContext.getStatus();
		if (this.primaryCheckBox.isSelected()
				|| this.secondaryCheckBox.isSelected()
				|| this.tertiaryCheckBox.isSelected()) {
			this.finishAllowed = true;
		} else {
			this.finishAllowed = false;
		}
		AppSettings.contentOf(this.owner).getButtonBar().updateButtons(strings[0]);
	}

	private static final String[] strings;
	// Decodes the string table from two length-prefixed blocks.
	static {
		String[] decoded = new String[22];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		char segmentLength = '\u0007';
		int position = -1;
		int key = 19;
		boolean secondBlock = false;
		while (true) {
			position++;
			if (position >= data.length()) { java.util.Arrays.fill(decoded, ""); break; }
			String segment = data.substring(position, position
					+ segmentLength);
			char[] chars = segment.toCharArray();
			int index = 0;
			// segments of at most one character are decoded once before the bounds check
			boolean checkBounds = chars.length > 1;
			while (!checkBounds || index < chars.length) {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 119;
					break;
				case 1:
					mask = 115;
					break;
				case 2:
					mask = 58;
					break;
				case 3:
					mask = 59;
					break;
				case 4:
					mask = 38;
					break;
				case 5:
					mask = 81;
					break;
				default:
					mask = 39;
					break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
				checkBounds = true;
			}
			decoded[count++] = new String(chars).intern();
			position += segmentLength;
			if (position < dataLength) {
				segmentLength = data.charAt(position);
				continue;
			}
			if (secondBlock) {
				break;
			}
			data = "";
			dataLength = "".length();
			segmentLength = '\u000e';
			position = -1;
			key = 62;
			secondBlock = true;
		}
		strings = decoded;
	}

}
