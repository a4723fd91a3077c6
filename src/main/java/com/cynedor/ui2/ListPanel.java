package com.cynedor.ui2;

import com.cynedor.ui.CheckableListPanel;
import com.cynedor.ui.TrackedRadioButton;
import com.cynedor.widgets.base.KeyValueStore;
import com.cynedor.widgets.base.ObservableStore;
import com.cynedor.widgets.base.WizardPage;
import com.cynedor.util.DateUtil;
import com.cynedor.util.LogConfig;
import com.cynedor.util.Settings;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collections;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class ListPanel extends WizardPage implements ActionListener,
		ListSelectionListener {
	private Vector entries;
	private CheckableListPanel entryList;
	final ProgressDialog parent;
	private TrackedRadioButton firstRadio, secondRadio;
	private static final String[] strings;

	// Decodes the packed string table.
	static {
		String[] rawStrings = new String[30];
		int ptr = 0;
		String packed = "";
		int packedLength = packed.length();
		char chunkLength = '\u0016';
		int pos = -1;
		int seed = 106;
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
					mask = ']';
					break;
				case 1:
					mask = 'Z';
					break;
				case 2:
					mask = '\u0011';
					break;
				case 3:
					mask = '8';
					break;
				case 4:
					mask = 'G';
					break;
				case 5:
					mask = 'C';
					break;
				default:
					mask = 'T';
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
			chunkLength = '\u0006';
			pos = -1;
			seed = 95;
			secondPart = true;
		}
		strings = rawStrings;
	}

	public ListPanel(final ProgressDialog fr) {
		super(Settings.getInstance().getString(strings[15]), Settings.getInstance().getString(strings[1]));
		final int F = AppContext.getMode();
		parent = fr;

		JPanel panel;
		Settings settings;
		GridBagLayout layout = new GridBagLayout();
		GridBagConstraints constraints = new GridBagConstraints();
		panel = new JPanel(layout);
		int column = 0, row = 0;

		entries = new Vector();
		String[] names = AppContext.getDatabase().getColumnNames(false, true);
		for (int j = 0; j < names.length; j++) {
			final String r = names[j];
			String key = Settings.getInstance().getString(r);
			if (DateUtil.isBlank(key))
				LogConfig.debugLogger.debug(strings[0] + r);
			if (!r.equals(strings[4])
					&& (!r.equals(strings[14]) || F == 0)) {
				settings = Settings.getInstance();
				String globPat = settings.getString(strings[10] + r);
				if ((globPat) != null) {
					entries.addElement(key + "" + r + ""
							+ globPat + "" + strings[16]);
					continue;
				}

				entries.addElement(key + "" + r
						+ "" + "" + "" + strings[18]);
			}
		}
		settings = Settings.getInstance();
		String userDir = settings.getString(strings[9]);
		if ((userDir) != null)
			entries.addElement(Settings.getInstance().getString(strings[17])
					+ "" + strings[20] + "" + userDir + "" + strings[8]);
		if (userDir == null || F == 0)
			entries.addElement(Settings.getInstance().getString(strings[20]) + ""
					+ strings[20] + "" + "" + ""
					+ strings[19]);
		if ((AppContext.getDatabase().getTitle()).equalsIgnoreCase(strings[22])) {
			String sll = Settings.getInstance().getString(strings[27]);
			if ((sll) != null)
				entries.addElement(Settings.getInstance().getString(strings[3])
						+ "" + strings[13] + "" + sll + "" + strings[8]);
			if (sll == null || F == 0)
				entries.addElement(Settings.getInstance().getString(strings[13])
						+ "" + strings[13] + "" + "" + "" + strings[19]);
		}
		Collections.sort(entries, new SemicolonComparator(fr));
		entryList = new CheckableListPanel(null, entries);
		entryList.addSelectionListener(this);

		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = column;
		constraints.gridy = row;
		constraints.gridwidth = 2;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.BOTH;
		constraints.insets = new Insets(10, 10, 0, 0);
		constraints.weightx = 0.1;
		constraints.weighty = 0.1;
		layout.setConstraints(entryList, constraints);
		panel.add(entryList);
		column = 0;
		row++;

		Component button;
		ButtonGroup group = new ButtonGroup();
		button = firstRadio = new TrackedRadioButton(
				strings[26], false);
		firstRadio.addActionListener(this);
		group.add(firstRadio);
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = column;
		constraints.gridy = row;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.NONE;
		constraints.insets = new Insets(3, 10, 0, 0);
		constraints.weightx = 0.0;
		constraints.weighty = 0.0;
		layout.setConstraints(button, constraints);
		panel.add(button);
		column++;
		button = secondRadio = new TrackedRadioButton(
				strings[6], false);
		secondRadio.addActionListener(this);
		group.add(secondRadio);
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = column;
		constraints.gridy = row;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.NONE;
		constraints.insets = new Insets(3, 10, 0, 0);
		constraints.weightx = 0.0;
		constraints.weighty = 0.0;
		layout.setConstraints(button, constraints);
		panel.add(button);

		add(panel);
		KeyValueStore cc = ProgressDialog.contentOf(fr).getKeyValueStore();
		cc.bindKeyValue(strings[28], strings[23]);

		entryList.setSelectedIndex(0);
	} // ListPanel ()

	@Override
	public void onShow() {
		int F = AppContext.getMode();
		ProgressDialog.contentOf(parent).getButtonBar().setFinishAllowed(false);
		if (entryList.countMarked() == 0) {
			finishAllowed = false;
			if (F != 0)
				return;
		}
		finishAllowed = true;
	}

	@Override
	public boolean canLeave(boolean m) {
		int F = AppContext.getMode();
		ObservableStore f = getStore();
		if (((Integer) f.lookup(strings[2])).intValue() == 4) {
			KeyValueStore cc = ProgressDialog.contentOf(parent).getKeyValueStore();
			cc.bindValueKey(strings[28], strings[7]);
			if (F != 0)
				return true;
		}
		KeyValueStore cc = ProgressDialog.contentOf(parent).getKeyValueStore();
		cc.bindValueKey(strings[28], strings[5]);
		return true;
	}

	@Override
	public String helpTopic() {
		return strings[24];
	}

	@Override
	public boolean canCancel() {
		return parent.isCancelAllowed();
	}

	public Vector getEntries() {
		return entries;
	}

	public void applyEntries() {
		String entry, value, key;
		int eSize = entries.size();
		int F = AppContext.getMode();
		for (int i = 0; i < eSize; i++) {
			entry = (String) entries.elementAt(i);
			entry = entry.substring(entry.indexOf("") + 1);
			int split = entry.indexOf("");
			key = entry.substring(0, split);
			if (entry.endsWith(strings[11])) {
				value = entry.substring(split + 1, entry.length() - 5);
				Settings.getInstance().setString(strings[25] + key, value);
				continue;
			}
			Settings.getInstance().remove(strings[25] + key);
		}
	}

	public void updateEntry(int index, String keyValue) {
		final String entry;
		entry = (String) entries.elementAt(index);
		int iCS = entry.indexOf("");
		String domain = entry.substring(0, iCS);
		String newString = entry.substring(iCS + 1);
		iCS = newString.indexOf("");
		String user = newString.substring(0, iCS);
		newString = newString.substring(iCS + 1);
		iCS = newString.indexOf("");
		String key = newString.substring(0, iCS);
		String value = newString.substring(iCS + 1);
		newString = domain + "" + user + ""
				+ keyValue + "" + value;
		entries.setElementAt(newString, index);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		int F = AppContext.getMode();
		final Object p = (Component) e.getSource();
		if (p == firstRadio) {
			updateEntry(entryList.getSelectedIndex(), "");
			if (F != 0)
				return;
		}
		if (p == secondRadio)
			updateEntry(entryList.getSelectedIndex(), "");
	}

	@Override
	public void valueChanged(ListSelectionEvent lse) {
		final int F = AppContext.getMode();
		final int selIndex;
		selIndex = entryList.getSelectedIndex();
		if (selIndex != -1) {
			if (((String) entries.elementAt(selIndex)).indexOf(strings[29]
					+ "") != -1) {
				firstRadio.setSelected(true);
				if (F == 0)
					secondRadio.setSelected(true);
			} else
				secondRadio.setSelected(true);
			if (F == 0)
				firstRadio.setSelected(true);
		} else
			firstRadio.setSelected(true);
		if (entryList.countMarked() == 0) {
			finishAllowed = false;
			if (F == 0)
				finishAllowed = true;
		} else
			finishAllowed = true;
		ProgressDialog.contentOf(parent).getButtonBar().updateButtons(strings[21]);
	}
} // ListPanel
