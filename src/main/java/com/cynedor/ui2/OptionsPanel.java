package com.cynedor.ui2;

import com.cynedor.util.Settings;
import com.cynedor.ui.ResettableCheckBox;
import com.cynedor.widgets.base.WizardPage;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JPanel;

class OptionsPanel extends WizardPage implements ItemListener {
	protected ResettableCheckBox enabledBox;
	protected ResettableCheckBox secondBox;
	protected ResettableCheckBox thirdBox;
	protected ResettableCheckBox dependentBox;
	final OptionsDialog2 settings;

	public OptionsPanel(OptionsDialog2 settings) {
		super(Settings.getInstance().getString(strings[4]), Settings.getInstance().getString(strings[0]));
		this.settings = settings;

		JPanel validatePanel = new JPanel();
		GridBagLayout gbl = new GridBagLayout();
		GridBagConstraints gb = new GridBagConstraints();
		validatePanel.setLayout(gbl);
		int y = 0;
		int x = 0;
		{
			enabledBox = new ResettableCheckBox(strings[7], strings[3]);
			enabledBox.addItemListener(this);

			gb.anchor = 18 /*GridBagConstraints.NORTHWEST*/;
			gb.gridx = x;
			gb.gridy = y;
			gb.gridwidth = GridBagConstraints.REMAINDER; //end row=0
			gb.gridheight = 1;
			gb.fill = GridBagConstraints.HORIZONTAL;
			gb.insets = new Insets(10, 10, 0, 15); //top padding=10
			gb.weightx = 0.1;
			gb.weighty = 0.0;
			gbl.setConstraints(enabledBox, gb);
			validatePanel.add(enabledBox);

			y++; //next row
		}
		int flag = AppContext.primaryFlag();
		{
			x = 0;
			secondBox = new ResettableCheckBox(strings[5], false);
			secondBox.addItemListener(this);
			gb.anchor = 18 /*GridBagConstraints.NORTHWEST*/;
			gb.gridx = x;
			gb.gridy = y;
			gb.gridwidth = GridBagConstraints.REMAINDER; //end row=0
			gb.gridheight = 1;
			gb.fill = GridBagConstraints.HORIZONTAL;
			gb.insets = new Insets(0, 10, 0, 15);
			gb.weightx = 0.1;
			gb.weighty = 0.0;
			gbl.setConstraints(secondBox, gb);
			validatePanel.add(secondBox);

			y++; //next row
		}
		{
			x = 0;
			thirdBox = new ResettableCheckBox(strings[1], false);
			thirdBox.addItemListener(this);
			gb.anchor = 18 /*GridBagConstraints.NORTHWEST*/;
			gb.gridx = x;
			gb.gridy = y;
			gb.gridwidth = GridBagConstraints.REMAINDER; //end row=0
			gb.gridheight = 1;
			gb.fill = GridBagConstraints.HORIZONTAL;
			gb.insets = new Insets(0, 10, 0, 15);
			gb.weightx = 0.1;
			gb.weighty = 0.0;
			gbl.setConstraints(thirdBox, gb);
			validatePanel.add(thirdBox);

			y++; //next row
		}
		{
			x = 0;
			dependentBox = new ResettableCheckBox(strings[8], false);
			dependentBox.addItemListener(this);
			gb.anchor = 18 /*GridBagConstraints.NORTHWEST*/;
			gb.gridx = x;
			gb.gridy = y;
			gb.gridwidth = GridBagConstraints.REMAINDER; //end row=0
			gb.gridheight = 1;
			gb.fill = GridBagConstraints.HORIZONTAL;
			gb.insets = new Insets(0, 10, 0, 15);
			gb.weightx = 0.1;
			gb.weighty = 0.0;
			gbl.setConstraints(dependentBox, gb);
			validatePanel.add(dependentBox);
		}
		this.add(validatePanel);

		if (enabledBox.isSelected()) {
			dependentBox.setEnabled(true);
			if (flag == 0)
				dependentBox.setEnabled(false);
		} else {
			dependentBox.setEnabled(false);
		}
		nextAllowed = true;
		finishAllowed = false;
		if (enabledBox.isSelected() || secondBox.isSelected() || thirdBox.isSelected())
			finishAllowed = true;
	}

	@Override
	public void onShow() {
		int flag = AppContext.secondaryFlag();
		OptionsDialog2.contentOf(settings).getButtonBar().setFinishAllowed(false);
		if (enabledBox.isSelected()) {
			dependentBox.setEnabled(true);
			if (flag != 0)
				dependentBox.setEnabled(false);
		} else {
			dependentBox.setEnabled(false);
		}
		if (enabledBox.isSelected() || secondBox.isSelected() || thirdBox.isSelected()) {
			finishAllowed = true;
			if (flag == 0)
				return;
		}
		finishAllowed = false;
	}

	@Override
	public boolean canLeave(boolean e) {
		settings.enabled = enabledBox.isSelected();
		int flag = AppContext.secondaryFlag();
		settings.complete = secondBox.isSelected();
		settings.active = thirdBox.isSelected();
		settings.visible = dependentBox.isSelected();

		if (enabledBox.isSelected()) {
			OptionsDialog2.contentOf(settings).getControls().putValue(strings[10], strings[12]);
			if (flag == 0)
				return true;
		}
		OptionsDialog2.contentOf(settings).getControls().putValue(strings[2], strings[11]);
		return true;
	}

	@Override
	public String helpTopic() {
		return strings[9];
	}

	@Override
	public void itemStateChanged(ItemEvent e) {
		int flag = AppContext.primaryFlag();

		if (enabledBox.isSelected() || secondBox.isSelected() || thirdBox.isSelected()) {
			finishAllowed = true;
			if (flag == 0)
				finishAllowed = false;
		} else
			finishAllowed = false;

		if (enabledBox.isSelected()) {
			dependentBox.setEnabled(true);
			if (flag == 0)
				dependentBox.setEnabled(false);
		} else {
			dependentBox.setEnabled(false);
		}
		settings.enabled = enabledBox.isSelected();
		settings.complete = secondBox.isSelected();
		settings.active = thirdBox.isSelected();
		settings.visible = dependentBox.isSelected();

	}

	private final static String strings[];

	// decodes the string table from two length-prefixed, XOR-masked blocks
	static {
		String[] decoded = new String[13];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		char chunkLength = '\r';
		int pos = -1;
		int key = 81;
		boolean secondBlock = false;
		while (true) {
			pos++;
			if (pos >= data.length()) { java.util.Arrays.fill(decoded, ""); break; }
			char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
			int k = 0;
			do {
				int mask;
				switch (k % 7) {
					case 0:
						mask = 78;
						break;
					case 1:
						mask = 112;
						break;
					case 2:
						mask = 72;
						break;
					case 3:
						mask = 122;
						break;
					case 4:
						mask = 102;
						break;
					case 5:
						mask = 47;
						break;
					default:
						mask = 117;
						break;
				}
				chars[k] = (char) (chars[k] ^ (key ^ mask));
				k++;
			} while (k < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((pos += chunkLength) < dataLength) {
				chunkLength = data.charAt(pos);
				continue;
			}
			if (secondBlock)
				break;
			data = "";
			dataLength = "".length();
			chunkLength = '\u0006';
			pos = -1;
			key = 124;
			secondBlock = true;
		}
		strings = decoded;
	}
}
