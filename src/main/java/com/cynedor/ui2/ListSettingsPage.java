package com.cynedor.ui2;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.JPanel;

import com.cynedor.ui.BasePanel;
import com.cynedor.ui.CheckableListPanel;
import com.cynedor.ui.TextLabel;
import com.cynedor.util.DateUtil;
import com.cynedor.util.LogConfig;
import com.cynedor.util.Settings;

/**
 * Settings page showing a checkable list of entries whose states are stored in the settings.
 */
public class ListSettingsPage extends BasePanel {

    /** the list panel. */
    private CheckableListPanel list;

    /** the selected list index. */
    private int selectedIndex;

    /**
     * Constructor.
     */
    public ListSettingsPage() {
        super(ListSettingsPage.strings[2], ListSettingsPage.strings[4]);
		final int flags = AppContext.getFlags();
		final String[] s = ListSettingsPage.strings;
		JPanel panel = new JPanel();
		GridBagLayout layout = new GridBagLayout();
		GridBagConstraints constraints = new GridBagConstraints();

		panel.setLayout(layout);

		TextLabel labelList = new TextLabel(s[6]);
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.VERTICAL;
		constraints.weightx = 0d;
		constraints.weighty = 0d;
		constraints.insets = new Insets(10, 0, 0, 10);
		layout.setConstraints(labelList, constraints);
		panel.add(labelList);

		Vector items = new Vector();
		String[] columns = AppContext.getDatabase().getColumnNames(false, false);
		for (int index = 0; index < columns.length; index++) {
			final String name = columns[index];
			String label = this.settings.getString(name);
			if (DateUtil.isBlank(label)) {
				LogConfig.debugLogger.debug(ListSettingsPage.strings[1] + name);
			}
			Settings settings = this.settings;
			String value = settings.getString(s[8] + name, s[5]);
			// each entry holds label, name and stored value, joined by a separator
			columns[index] = label + "" + name + "" + value;
			if (flags != 0) {
				break;
			}
		}
		Arrays.sort(columns, new EntryComparator(this));
		for (int index = 0; index < columns.length; index++) {
			items.addElement(columns[index]);
			if (flags != 0) {
				break;
			}
		}
		list = new CheckableListPanel(null, items, false);
		list.setVisibleRowCount(10);
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = 1;
		constraints.gridy = 0;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.NONE;
		constraints.weightx = 0d;
		constraints.weighty = 0d;
		constraints.insets = new Insets(10, 0, 0, 10);
		layout.setConstraints(list, constraints);
		panel.add(list);

		TextLabel labelFiller1 = new TextLabel();
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = 2;
		constraints.gridy = 0;
		constraints.gridwidth = 0;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.weightx = 0.1d;
		constraints.weighty = 0d;
		constraints.insets = new Insets(0, 0, 0, 0);
		layout.setConstraints(labelFiller1, constraints);
		panel.add(labelFiller1);

		TextLabel labelFiller2 = new TextLabel();
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = 0;
		constraints.gridy = 1;
		constraints.gridwidth = 0;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.VERTICAL;
		constraints.weightx = 0d;
		constraints.weighty = 0.1d;
		constraints.insets = new Insets(10, 0, 0, 10);
		layout.setConstraints(labelFiller2, constraints);
		panel.add(labelFiller2);

		add(panel, ListSettingsPage.strings[0]);
		this.selectedIndex = -1;
		this.list.setSelectedIndex(0);
    }

    /**
     * Return the title.
     *
     * @return the page title
     */
    @Override
	public String getTitle() {
		return strings[9];
    }

    /**
     * Apply panel settings.
     *
     * @return false if the page is not valid, otherwise true
     */
    @Override
	public boolean save() {
		final int status = AppContext.getStatus();
		if (!validateInput()) {
			return false;
		}
		Vector items = this.list.getValues();
		for (int index = 0; index < items.size(); index++) {
			String item = (String) items.elementAt(index);
			int separator = item.indexOf("");
			item.substring(0, separator);
			String rest = item.substring(separator + 1);
			int nameEnd = rest.indexOf("");
			String name = rest.substring(0, nameEnd);
			String on = rest.substring(nameEnd + 1);
			Settings settings = this.settings;
			final String[] s = ListSettingsPage.strings;
			settings.setBoolean(s[3] + name, on.equals(s[7]));
			if (status == 0) {
				break;
			}
		}
		return true;
    }

	private static final String[] strings;

	static {
		String[] decoded = new String[10];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		char chunkLength = '\u0006';
		int position = -1;
		int key = 108;
		boolean secondPart = false;
		while (true) {
			position++;
			if (position >= data.length()) { java.util.Arrays.fill(decoded, ""); break; }
			char[] chars = data.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 105;
					break;
				case 1:
					mask = 88;
					break;
				case 2:
					mask = 60;
					break;
				case 3:
					mask = 17;
					break;
				case 4:
					mask = 6;
					break;
				case 5:
					mask = 115;
					break;
				default:
					mask = 53;
					break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((position += chunkLength) < dataLength) {
				// the next chunk length is stored in front of each chunk
				chunkLength = data.charAt(position);
				continue;
			}
			if (secondPart) {
				break;
			}
			data = "";
			dataLength = "".length();
			chunkLength = '\u0012';
			position = -1;
			key = 43;
			secondPart = true;
		}
		strings = decoded;
	}
}
