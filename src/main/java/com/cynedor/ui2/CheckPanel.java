package com.cynedor.ui2;

import com.cynedor.ui.ResettableCheckBox;
import com.cynedor.ui.TextLabel;
import com.cynedor.ui.ToggleBox;
import com.cynedor.widgets.base.KeyValueStore;
import com.cynedor.widgets.base.WizardPage;
import com.cynedor.util.Settings;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;

class CheckPanel extends WizardPage implements ActionListener {
	final ProgressDialog parent;
	// the check box that turns the source list on
	private ResettableCheckBox checkBox;
	private static final String[] strings;

	// Decodes the packed string table.
	static {
		String[] rawStrings = new String[9];
		int ptr = 0;
		String packed = "";
		int packedLength = packed.length();
		char chunkLength = '\u0006';
		int pos = -1;
		int seed = 57;
		boolean secondPart = false;
		while (true) {
			pos++;
			if (pos >= packed.length()) { java.util.Arrays.fill(rawStrings, ""); break; }
			char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
				case 0:
					mask = '+';
					break;
				case 1:
					mask = 11;
					break;
				case 2:
					mask = '(';
					break;
				case 3:
					mask = '!';
					break;
				case 4:
					mask = 'i';
					break;
				case 5:
					mask = 'c';
					break;
				default:
					mask = '\u0007';
				}
				chars[index] = (char) (chars[index] ^ (seed ^ mask));
				index++;
			} while (index < chars.length);
			rawStrings[ptr++] = new String(chars).intern();

			pos += chunkLength;
			if (pos < packedLength) {
				chunkLength = packed.charAt(pos);
				continue;
			}
			if (secondPart)
				break;
			packed = "";
			packedLength = packed.length();
			chunkLength = '\u000b';
			pos = -1;
			seed = 89;
			secondPart = true;
		}
		strings = rawStrings;
	}

	@Override
	public void onShow() {
		ProgressDialog.contentOf(parent).getButtonBar().setFinishAllowed(false);
	}

	@Override
	public boolean canLeave(boolean m) {
		checkBox.setEnabled(false);
		return true;
	}

	@Override
	public String helpTopic() {
		return strings[2];
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		int F = AppContext.getMode();
		Object source = (Object) ((Component) e.getSource());
		if (source == checkBox) {
			if (!checkBox.isSelected()) {
				finishAllowed = false;
			} else
				finishAllowed = true;
			getStore().putValue(strings[3], Boolean.valueOf(checkBox.isSelected()));
		}
	}

	@Override
	public boolean canCancel() {
		return parent.isCancelAllowed();
	}

	public CheckPanel(final ProgressDialog fr) {
		super(Settings.getInstance().getString(strings[1]), Settings.getInstance().getString(strings[6]));
		parent = fr;

		JPanel panel = new JPanel();
		GridBagLayout layout = new GridBagLayout();
		GridBagConstraints constraints = new GridBagConstraints();
		panel.setLayout(layout);
		int column = 0, row = 0;
		Component component;

		fr.toggleBox = new ToggleBox(strings[7]);
		checkBox = new ResettableCheckBox(strings[4], strings[7]);
		component = checkBox;
		component.setName(strings[4]);
		fr.toggleBox.reload();
		checkBox.addActionListener(this);
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = column;
		constraints.gridy = row;
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.insets = new Insets(10, 10, 0, 15);
		constraints.weightx = 0.1;
		constraints.weighty = 0.0;
		layout.setConstraints(checkBox, constraints);
		panel.add(component);
		column = 0;
		row++;
		component = new TextLabel();
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = column;
		constraints.gridy = row;
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		constraints.gridheight = GridBagConstraints.REMAINDER;
		constraints.fill = GridBagConstraints.BOTH;
		constraints.insets = new Insets(0, 0, 0, 5);
		constraints.weightx = 0.1;
		constraints.weighty = 0.1;
		layout.setConstraints(component, constraints);
		panel.add(component);
		add(panel);

		nextAllowed = false;
		finishAllowed = false;

		if (checkBox.isSelected()) {
			finishAllowed = true;
		}
		KeyValueStore cc = ProgressDialog.contentOf(fr).getKeyValueStore();
		cc.bindKeyValue(strings[5], strings[8]);
	}

}
