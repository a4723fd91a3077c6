package com.cynedor.ui2;

import com.cynedor.util.DateUtil;
import com.cynedor.util.Settings;
import com.cynedor.ui.ResettableCheckBox;
import com.cynedor.ui.SortableListPanel;
import com.cynedor.ui.TextLabel;
import com.cynedor.ui.TrackedRadioButton;
import com.cynedor.widgets.base.ObservableStore;
import com.cynedor.widgets.base.WizardPage;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class SourceSelectionPanel extends WizardPage implements ActionListener,
		ListSelectionListener {
	private SortableListPanel m_sources;
	private TrackedRadioButton m_skipRadio;
	private TrackedRadioButton m_selectRadio;
	private ButtonGroup m_srcGroup;
	private ResettableCheckBox m_exportNotes;
	private ResettableCheckBox m_exportTags;
	final OptionsDialog owner;

	private static final String[] strings;

	// Decodes the packed string table.
	static {
		String[] decoded = new String[28];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char chunkLength = '\u000e';
		int offset = -1;
		outer: while (true) {
			int key = 35;
			offset++;
			if (offset >= packed.length()) { java.util.Arrays.fill(decoded, ""); strings = decoded; break outer; }
			String chunk = packed.substring(offset, offset + chunkLength);
			int pass = -1;
			while (true) {
				int state = pass;
				char[] chars = chunk.toCharArray();
				int charCount = chars.length;
				int pos = 0;
				int limit = charCount;
				char[] buffer = chars;
				int mask = key;
				int decoding;
				if (charCount <= 1)
					decoding = 0;
				else
					decoding = 1;
				while (true) {
					if (decoding != 0) {
						if (limit <= pos) {
							String value = new String(buffer).intern();
							switch (state) {
							case 0:
								decoded[count++] = value;
								if ((offset += chunkLength) < packedLength) {
									chunkLength = packed.charAt(offset);
									break;
								}
								strings = decoded;
								break outer;
							default:
								decoded[count++] = value;
								if ((offset += chunkLength) < packedLength) {
									chunkLength = packed.charAt(offset);
									continue outer;
								}
								packed = "";
								packedLength = "".length();
								chunkLength = '\u0005';
								offset = -1;
								break;
							}
							key = 32;
							offset++;
							chunk = packed.substring(offset, offset + chunkLength);
							pass = 0;
							break;
						}
						decoding = 0;
						continue;
					}
					int xorValue = mask;
					char[] target = buffer;
					int index = pos;
					while (true) {
						char current = target[index];
						int salt;
						switch (pos % 7) {
						case 0:
							salt = 89;
							break;
						case 1:
							salt = 114;
							break;
						case 2:
							salt = 25;
							break;
						case 3:
							salt = 46;
							break;
						case 4:
							salt = 115;
							break;
						case 5:
							salt = 11;
							break;
						default:
							salt = 91;
							break;
						}
						target[index] = (char) (current ^ (xorValue ^ salt));
						pos++;
						if (mask != 0) {
							decoding = 1;
							break;
						}
						xorValue = mask;
						target = buffer;
						index = mask;
					}
				}
			}
		}
	}

	public SourceSelectionPanel(OptionsDialog pDialog) {
		super(Settings.getInstance().getString(strings[7]),
				Settings.getInstance().getString(strings[12]));
		this.owner = pDialog;
		final GridBagLayout grid = new GridBagLayout();
		final GridBagConstraints constraints = new GridBagConstraints();
		final JPanel panel = new JPanel(grid);
		int _gridx = 0;
		int _gridy = 0;
		this.m_srcGroup = new ButtonGroup();
		this.m_skipRadio = new TrackedRadioButton((strings[17]), !Settings.getInstance().getBoolean(strings[21]));
		this.m_skipRadio.addActionListener(this);
		this.m_selectRadio = new TrackedRadioButton((strings[14]), Settings.getInstance().getBoolean(strings[9]));
		this.m_selectRadio.addActionListener(this);
		this.m_srcGroup.add(m_skipRadio);
		this.m_srcGroup.add(m_selectRadio);

		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = _gridx;
		constraints.gridy = _gridy;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		constraints.gridheight = 1;
		constraints.insets = new Insets(0, 10, 0, 10);
		grid.setConstraints(m_skipRadio, constraints);
		panel.add(this.m_skipRadio);

		_gridx++;
		final TextLabel t1 = new TextLabel();
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = _gridx;
		constraints.gridy = _gridy;
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.weightx = .1;
		constraints.weighty = 0;
		constraints.insets = new Insets(0, 0, 0, 0);
		grid.setConstraints(t1, constraints);
		panel.add(t1);
		_gridy++;
		_gridx = 0;
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = _gridx;
		constraints.gridy = _gridy;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		constraints.gridheight = 1;
		constraints.insets = new Insets(0, 10, 0, 10);
		grid.setConstraints(m_selectRadio, constraints);
		panel.add(this.m_selectRadio);
		final Vector srcV = new Vector();

		final String[] available = AppContext.getDatabase().getColumnNames(true, false);
		String remStr = Settings.getInstance().getString(strings[0], "");
		while (!remStr.equals("")) {
			String srcName = remStr;
			int pos = remStr.indexOf("");
			if (pos != -1) {
				srcName = remStr.substring(0, pos);
				remStr = remStr.substring(pos + 1);
			} else
				remStr = "";

			String display = Settings.getInstance().getString(srcName);
			if (!DateUtil.isBlank(display))
				srcV.addElement(display + "" + srcName + ""
						+ (strings[13]));
		}

		for (int i = 0; i < available.length; i++) {
			final String sourceName = available[i];
			final String str = Settings.getInstance().getString(sourceName);
			if (!srcV.contains(str + "" + sourceName + "" + (strings[24]))
					&& !DateUtil.isBlank(str))
				srcV.addElement(str + "" + sourceName + ""
						+ (strings[27]));
		}

		_gridy++;
		_gridx = 0;
		this.m_sources = new SortableListPanel(null, srcV, true);
		this.m_sources.addSelectionListener((ListSelectionListener) this);
		this.m_sources.setVisibleRowCount(6);
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = _gridx;
		constraints.gridy = _gridy;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		constraints.gridheight = 1;
		constraints.insets = new Insets(2, 10, 2, 10);
		grid.setConstraints(this.m_sources, constraints);
		panel.add(m_sources);
		if (this.m_skipRadio.isSelected()) {
			this.m_sources.setEnabled(false);
		} else
			this.m_sources.setEnabled(true);
		_gridy++;
		_gridx = 0;
		this.m_exportNotes = new ResettableCheckBox((strings[5]), (strings[20]));
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = _gridx;
		constraints.gridy = _gridy;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		constraints.gridheight = 1;
		constraints.insets = new Insets(0, 10, 0, 10);
		grid.setConstraints(m_exportNotes, constraints);
		panel.add(this.m_exportNotes);
		_gridy++;
		_gridx = 0;
		this.m_exportTags = new ResettableCheckBox((strings[18]),
				(strings[8]));
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = _gridx;
		constraints.gridy = _gridy;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		constraints.gridheight = 1;
		constraints.insets = new Insets(0, 10, 0, 10);
		grid.setConstraints(m_exportTags, constraints);
		panel.add(this.m_exportTags);
		final TextLabel t = new TextLabel();
		_gridy++;
		_gridx = 0;
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = _gridx;
		constraints.gridy = _gridy;
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.VERTICAL;
		constraints.weightx = 0;
		constraints.weighty = .1;
		constraints.insets = new Insets(0, 0, 0, 0);
		grid.setConstraints(t, constraints);
		panel.add(t);
		add(panel);
		finishAllowed = true;

	}

	@Override
	public void onShow() {
		int format = (Integer) getStore().lookup(strings[2]);
		if (format == 0 || format == 1) {
			this.m_exportTags.setEnabled(true);
			this.m_exportTags.setVisible(true);
		} else {
			this.m_exportTags.setEnabled(false);
			this.m_exportTags.setVisible(false);
		}
		if (this.m_sources.countFlagged() == 0)
			finishAllowed = false;
		else
			finishAllowed = true;

		OptionsDialog.contentOf(this.owner).getButtonBar().setFinishAllowed(false);

	}

	@Override
	public boolean canLeave(boolean direction) {
		if (!direction) {
			return true;
		} else {
			ObservableStore values = OptionsDialog.contentOf(this.owner)
					.getControls();
			if (this.m_skipRadio.isSelected())
				values.putValue(strings[9], Boolean.FALSE);
			else if (this.m_selectRadio.isSelected()) {
				values.putValue(strings[9], Boolean.TRUE);
				final String display = (strings[26]);
				Vector v = this.m_sources.getLabels();
				String srcStr = "";
				int nSelected = v.size();
				for (int i = 0; i < nSelected; i++) {
					String valueStr = (String) v.elementAt(i);
					if (valueStr.endsWith(display)) {
						final String sourceName = valueStr
								.substring((valueStr.indexOf("")) + 1);
						String tmp = sourceName.substring(0, sourceName
								.indexOf(""));
						srcStr += tmp + "";
					}

				}

				if (!DateUtil.isBlank(srcStr))
					values.putValue(strings[6], srcStr.substring(0, srcStr
							.length() - 1));

			}
			values.putValue(strings[10], Boolean.valueOf(this.m_exportNotes
					.isSelected()));
			values.putValue(strings[11], Boolean.valueOf(this.m_exportTags
					.isSelected()));
			if ((this.m_exportTags.isSelected())
					&& (this.m_exportTags.isEnabled()))
				OptionsDialog.contentOf(this.owner).getKeyValueStore()
						.bindKeyValue(strings[3], strings[4]);
			else
				OptionsDialog.contentOf(this.owner).getKeyValueStore()
						.bindKeyValue(strings[3], strings[15]);
			return true;
		}
	}

	@Override
	public String helpTopic() {
		switch (AppContext.getEdition()) {
		case 1:
			return strings[25];
		case 2:
			return strings[16];
		case 3:
			return strings[19];
		}
		return strings[1];
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		final Component src = (Component) e.getSource();
		if (src == this.m_skipRadio) {
			if (this.m_skipRadio.isSelected()) {
				this.m_sources.setEnabled(false);
				finishAllowed = true;
			} else {
				this.m_sources.setEnabled(true);
				if (this.m_sources.countFlagged() == 0)
					finishAllowed = false;
				else
					finishAllowed = true;
			}
			OptionsDialog.contentOf(this.owner).getButtonBar().updateButtons(strings[22]);
			return;
		}

		if (src == this.m_selectRadio) {
			if (this.m_selectRadio.isSelected()) {
				this.m_sources.setEnabled(true);
				if (this.m_sources.countFlagged() == 0)
					finishAllowed = false;
				else
					finishAllowed = true;
			} else {
				this.m_sources.setEnabled(false);
				finishAllowed = true;
			}
			OptionsDialog.contentOf(this.owner).getButtonBar().updateButtons(strings[3]);
		}

	}

	/**
	 * ListSelectionListener implementation
	 */
	@Override
	public void valueChanged(ListSelectionEvent ev) {
		if (!this.m_sources.isEnabled()) {
			finishAllowed = true;
		} else {
			if (this.m_sources.countFlagged() == 0)
				finishAllowed = false;
			else
				finishAllowed = true;
			OptionsDialog.contentOf(this.owner).getButtonBar().updateButtons(strings[3]);
		}
	}

}
