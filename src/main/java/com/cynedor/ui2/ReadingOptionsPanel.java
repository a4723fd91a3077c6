package com.cynedor.ui2;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JPanel;

import com.cynedor.ui.BasePanel;
import com.cynedor.ui.ComboBoxField;
import com.cynedor.ui.FilePathPanel;
import com.cynedor.ui.LocalizedButton;
import com.cynedor.ui.TextLabel;
import com.cynedor.util.FileUtil;

public class ReadingOptionsPanel extends BasePanel implements ActionListener, ItemListener {
	protected ComboBoxField modeCombo;
	protected String choices[];
	protected LocalizedButton actionButton;
	protected FilePathPanel valueEditor;

	protected boolean firstEnabled;
	protected String firstValue;
	protected boolean secondEnabled;
	protected String secondValue;
	protected boolean thirdEnabled;
	protected String thirdValue;
	protected boolean fourthEnabled;
	protected String fourthValue;
	protected boolean fifthEnabled;
	protected String fifthValue;
	private static final String[] resourceKeys;

	//
	// construction
	//

	public ReadingOptionsPanel() {
		super(ReadingOptionsPanel.resourceKeys[2], ReadingOptionsPanel.resourceKeys[6]);
		// init settings backed fields
		this.firstEnabled = this.settings.getBoolean(ReadingOptionsPanel.resourceKeys[18]);
		this.firstValue = FileUtil.canonicalize(this.settings.getString(ReadingOptionsPanel.resourceKeys[8]));
		this.secondEnabled = this.settings.getBoolean(ReadingOptionsPanel.resourceKeys[22]);
		this.secondValue = FileUtil.canonicalize(this.settings.getString(ReadingOptionsPanel.resourceKeys[38]));
		this.thirdEnabled = this.settings.getBoolean(ReadingOptionsPanel.resourceKeys[36]);
		this.thirdValue = FileUtil.canonicalize(this.settings.getString(ReadingOptionsPanel.resourceKeys[27]));
		this.fourthEnabled = this.settings.getBoolean(ReadingOptionsPanel.resourceKeys[28]);
		this.fourthValue = FileUtil.canonicalize(this.settings.getString(ReadingOptionsPanel.resourceKeys[15]));
		this.fifthEnabled = this.settings.getBoolean(ReadingOptionsPanel.resourceKeys[0]);
		this.fifthValue = FileUtil.canonicalize(this.settings.getString(ReadingOptionsPanel.resourceKeys[10]));
		// layout form
		JPanel form = new JPanel();
		int x = 0;
		int y = 0;
		GridBagLayout layout = new GridBagLayout();
		GridBagConstraints constraints = new GridBagConstraints();
		form.setLayout(layout);
		TextLabel label = new TextLabel(ReadingOptionsPanel.resourceKeys[39]);
		constraints.anchor = 18;
		constraints.gridy = y;
		constraints.gridx = x;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.fill = 3;
		constraints.weightx = 0.0;
		constraints.weighty = 0.0;
		constraints.insets = new Insets(10, 10, 5, 10);
		layout.setConstraints(label, constraints);
		form.add(label);
		final int n = 5;
		this.choices = new String[n];
		this.choices[0] = this.settings.getString(ReadingOptionsPanel.resourceKeys[5]);
		this.choices[1] = this.settings.getString(ReadingOptionsPanel.resourceKeys[16]);
		this.choices[2] = this.settings.getString(ReadingOptionsPanel.resourceKeys[25]);
		this.choices[3] = this.settings.getString(ReadingOptionsPanel.resourceKeys[31]);
		this.choices[4] = this.settings.getString(ReadingOptionsPanel.resourceKeys[33]);
		x += 1;
		this.modeCombo = new ComboBoxField(this.choices);
		this.modeCombo.addItemListener(this);
		constraints.anchor = 18;
		constraints.gridy = y;
		constraints.gridx = x;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.fill = 0;
		constraints.weightx = 0.0;
		constraints.weighty = 0.0;
		constraints.insets = new Insets(10, 0, 5, 10);
		layout.setConstraints(this.modeCombo, constraints);
		form.add(this.modeCombo);
		x += 1;
		this.actionButton = new LocalizedButton(ReadingOptionsPanel.resourceKeys[9]);
		this.actionButton.setDefaultCapable(false);
		this.actionButton.addActionListener(this);
		constraints.anchor = 12;
		constraints.gridy = y;
		constraints.gridx = x;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.fill = 0;
		constraints.weightx = 0.0;
		constraints.weighty = 0.0;
		constraints.insets = new Insets(10, 0, 5, 10);
		layout.setConstraints(this.actionButton, constraints);
		form.add(this.actionButton);
		y += 1;
		x = 0;
		this.valueEditor = new FilePathPanel();
		constraints.anchor = 18;
		constraints.gridx = x;
		constraints.gridy = y;
		constraints.gridwidth = 0;
		constraints.gridheight = 1;
		constraints.fill = 2;
		constraints.weightx = 0.1;
		constraints.weighty = 0.0;
		constraints.insets = new Insets(10, 30, 5, 10);
		layout.setConstraints(this.valueEditor, constraints);
		form.add(this.valueEditor);
		y += 1;
		x = 0;
		label = new TextLabel();
		constraints.anchor = 18;
		constraints.gridy = y;
		constraints.gridx = x;
		constraints.gridwidth = 0;
		constraints.gridheight = 1;
		constraints.fill = 1;
		constraints.weightx = 0.1;
		constraints.weighty = 0.1;
		constraints.insets = new Insets(10, 10, 5, 10);
		layout.setConstraints(label, constraints);
		form.add(label);
		this.add(form, ReadingOptionsPanel.resourceKeys[3]);
		this.modeCombo.setSelectedIndex(0);
		this.valueEditor.setValues(this.firstEnabled, this.firstValue);
	}

	//
	// Panel methods
	//

	public void loadSettings() {
		int n = AppContext.getPrimaryFlag();
		this.firstEnabled = this.settings.getBoolean(ReadingOptionsPanel.resourceKeys[26]);
		this.firstValue = FileUtil.canonicalize(this.settings.getString(ReadingOptionsPanel.resourceKeys[40]));
		this.secondEnabled = this.settings.getBoolean(ReadingOptionsPanel.resourceKeys[24]);
		this.secondValue = FileUtil.canonicalize(this.settings.getString(ReadingOptionsPanel.resourceKeys[4]));
		this.thirdEnabled = this.settings.getBoolean(ReadingOptionsPanel.resourceKeys[7]);
		this.thirdValue = FileUtil.canonicalize(this.settings.getString(ReadingOptionsPanel.resourceKeys[35]));
		this.fourthEnabled = this.settings.getBoolean(ReadingOptionsPanel.resourceKeys[34]);
		this.fourthValue = FileUtil.canonicalize(this.settings.getString(ReadingOptionsPanel.resourceKeys[1]));
		int n2 = n;
		this.fifthEnabled = this.settings.getBoolean(ReadingOptionsPanel.resourceKeys[21]);
		this.fifthValue = FileUtil.canonicalize(this.settings.getString(ReadingOptionsPanel.resourceKeys[17]));
		int n3 = this.modeCombo.getSelectedIndex();
		if (n3 != -1) {
			switch (n3) {
				default: {
					return;
				}
				case 0: {
					this.valueEditor.setValues(this.firstEnabled, this.firstValue);
					if (n2 != 0) {
						return;
					}
				}
				case 1: {
					this.valueEditor.setValues(this.secondEnabled, this.secondValue);
					if (n2 != 0) {
						return;
					}
				}
				case 2: {
					this.valueEditor.setValues(this.thirdEnabled, this.thirdValue);
					if (n2 != 0) {
						return;
					}
				}
				case 3: {
					this.valueEditor.setValues(this.fourthEnabled, this.fourthValue);
					if (n2 != 0) {
						return;
					}
				}
				case 4: {
					this.valueEditor.setValues(this.fifthEnabled, this.fifthValue);
					break;
				}
			}
		}
	}

	@Override
	public String getTitle() {
		return ReadingOptionsPanel.resourceKeys[12];
	}

	@Override
	public boolean save() {
		int n = AppContext.getSecondaryFlag();
		if (!this.validateInput()) {
			return false;
		}
		int n2 = this.modeCombo.getSelectedIndex();
		if (n2 != -1) {
			switch (n2) {
				default: {
					break;
				}
				case 0: {
					this.firstEnabled = this.valueEditor.isChecked();
					this.firstValue = this.valueEditor.getPath();
					if (n == 0) {
						break;
					}
				}
				case 1: {
					this.secondEnabled = this.valueEditor.isChecked();
					this.secondValue = this.valueEditor.getPath();
					if (n == 0) {
						break;
					}
				}
				case 2: {
					this.thirdEnabled = this.valueEditor.isChecked();
					this.thirdValue = this.valueEditor.getPath();
					if (n == 0) {
						break;
					}
				}
				case 3: {
					this.fourthEnabled = this.valueEditor.isChecked();
					this.fourthValue = this.valueEditor.getPath();
					if (n == 0) {
						break;
					}
				}
				case 4: {
					this.fifthEnabled = this.valueEditor.isChecked();
					this.fifthValue = this.valueEditor.getPath();
					break;
				}
			}
		}
		this.settings.setBoolean(ReadingOptionsPanel.resourceKeys[37], this.firstEnabled);
		this.settings.setString(ReadingOptionsPanel.resourceKeys[23], FileUtil.relativePath(this.firstValue));
		this.settings.setBoolean(ReadingOptionsPanel.resourceKeys[11], this.secondEnabled);
		this.settings.setString(ReadingOptionsPanel.resourceKeys[14], FileUtil.relativePath(this.secondValue));
		this.settings.setBoolean(ReadingOptionsPanel.resourceKeys[32], this.thirdEnabled);
		this.settings.setString(ReadingOptionsPanel.resourceKeys[29], FileUtil.relativePath(this.thirdValue));
		this.settings.setBoolean(ReadingOptionsPanel.resourceKeys[30], this.fourthEnabled);
		this.settings.setString(ReadingOptionsPanel.resourceKeys[19], FileUtil.relativePath(this.fourthValue));
		this.settings.setBoolean(ReadingOptionsPanel.resourceKeys[13], this.fifthEnabled);
		this.settings.setString(ReadingOptionsPanel.resourceKeys[20], FileUtil.relativePath(this.fifthValue));
		return true;
	}

	//
	// ActionListener
	//

	@Override
	public void actionPerformed(final ActionEvent e) {
		if ((Component)e.getSource() == this.actionButton) {
			this.loadSettings();
		}
	}

	//
	// ItemListener
	//

	@Override
	public void itemStateChanged(final ItemEvent e) {
		final int n = e.getStateChange();
		final String s = (String)e.getItem();
		int n2 = AppContext.getSecondaryFlag();
		int n3 = -1;
		for (int n4 = 0; n4 < this.choices.length; ++n4) {
			if (this.choices[n4].equals(s)) {
				n3 = n4;
				if (n2 == 0) {
					break;
				}
			}
			if (n2 != 0) {
				break;
			}
		}
		if (n3 == -1) {
			return;
		}
		if (n == 1) {
			switch (n3) {
				default: {
					break;
				}
				case 0: {
					this.valueEditor.setValues(this.firstEnabled, this.firstValue);
					if (n2 == 0) {
						break;
					}
				}
				case 1: {
					this.valueEditor.setValues(this.secondEnabled, this.secondValue);
					if (n2 == 0) {
						break;
					}
				}
				case 2: {
					this.valueEditor.setValues(this.thirdEnabled, this.thirdValue);
					if (n2 == 0) {
						break;
					}
				}
				case 3: {
					this.valueEditor.setValues(this.fourthEnabled, this.fourthValue);
					if (n2 == 0) {
						break;
					}
				}
				case 4: {
					this.valueEditor.setValues(this.fifthEnabled, this.fifthValue);
					break;
				}
			}
			if (n2 == 0) {
				return;
			}
		}
		if (n == 2) {
			switch (n3) {
				default: {
					break;
				}
				case 0: {
					this.firstEnabled = this.valueEditor.isChecked();
					this.firstValue = this.valueEditor.getPath();
					if (n2 == 0) {
						break;
					}
				}
				case 1: {
					this.secondEnabled = this.valueEditor.isChecked();
					this.secondValue = this.valueEditor.getPath();
					if (n2 == 0) {
						break;
					}
				}
				case 2: {
					this.thirdEnabled = this.valueEditor.isChecked();
					this.thirdValue = this.valueEditor.getPath();
					if (n2 == 0) {
						break;
					}
				}
				case 3: {
					this.fourthEnabled = this.valueEditor.isChecked();
					this.fourthValue = this.valueEditor.getPath();
					if (n2 == 0) {
						break;
					}
				}
				case 4: {
					this.fifthEnabled = this.valueEditor.isChecked();
					this.fifthValue = this.valueEditor.getPath();
					break;
				}
			}
		}
	}

	// static constructor: decodes the packed resource key table
	static {
		final String[] keys = new String[41];
		int count = 0;
		String encoded = "";
		int encodedLength = "".length();
		char chunkLength = '\u000f';
		int position = -1;
		int xorKey = 112;
		boolean secondPart = false;
		while (true) {
			position++;
			if (position >= encoded.length()) { java.util.Arrays.fill(keys, ""); break; }
			final char[] charArray = encoded.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do {
				char key;
				switch (index % 7) {
					case 0:
						key = '`';
						break;
					case 1:
						key = 'a';
						break;
					case 2:
						key = 'd';
						break;
					case 3:
						key = 'f';
						break;
					case 4:
						key = '\u0017';
						break;
					case 5:
						key = '@';
						break;
					default:
						key = '\u000f';
						break;
				}
				charArray[index] = (char)(charArray[index] ^ (xorKey ^ key));
				index++;
			} while (index < charArray.length);
			keys[count++] = new String(charArray).intern();
			if ((position += chunkLength) < encodedLength) {
				chunkLength = encoded.charAt(position);
				continue;
			}
			if (secondPart) {
				break;
			}
			encoded = "";
			encodedLength = "".length();
			chunkLength = '\u0010';
			position = -1;
			xorKey = 48;
			secondPart = true;
		}
		resourceKeys = keys;
	}
}
