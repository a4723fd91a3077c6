/*
 * Builds a preferences panel that shows source entries in a checkable list, lets the user edit one
 * field of the selected entry, pick a class from a combo box and toggle an enabled box, and writes
 * all of it back to the shared settings. Each list entry is one string that joins four fields with
 * a separator: name, key, attributes and timeout. Selecting a row goes through valueChanged, which
 * first calls commitEdit to fold the text field back into the previously selected entry and then
 * loads the new entry's attribute field. save also calls commitEdit before it splits every entry
 * and writes its timeout and attributes under per-key settings. All labels and setting-key
 * suffixes come from the TEXT table, which is built once in the static initializer.
 */
package com.cynedor.console;

import com.cynedor.ui.BasePanel;
import com.cynedor.ui.ClipboardTextField;
import com.cynedor.ui.CheckableListPanel;
import com.cynedor.ui.ComboBoxField;
import com.cynedor.ui.Dialogs;
import com.cynedor.ui.ResettableCheckBox;
import com.cynedor.ui.TextLabel;
import com.cynedor.util.DateUtil;
import com.cynedor.util.LogConfig;
import com.cynedor.util.Settings;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * UI panel for configuring source preferences for a set of Sources.
 */
public class SourcePrefsPanel extends BasePanel implements ListSelectionListener
{

	final MainFrame owner;
	private boolean editable;

	private CheckableListPanel itemList;

	private ClipboardTextField valueArea;
	/**
	 * Position of the entry whose attribute field valueArea shows, or -1 when there is none;
	 * commitEdit writes back only to this position.
	 */
	private int selectedIndex;
	private ComboBoxField typeCombo;
	private ResettableCheckBox enabledBox;

	/**
	 * Prepended to every setting key and label key the panel reads or writes.
	 */
	private String keyPrefix;

	/**
	 * Table of 36 strings filled by the static initializer; labels and key suffixes are looked up
	 * in it by index.
	 */
	private static final String[] TEXT;

	static
	{
		// Decode the encoded string table
		String[] table = new String[36];
		int count = 0;
		String[] blobs = { "", "" };
		int[] keys = { 109, 14 };
		int[] firstLengths = { 14, 15 };
		// Each blob is cut into consecutive chunks: the first chunk's length comes from
		// firstLengths, and each later length is the char stored just before that chunk. Each
		// chunk is decoded with its blob's key and stored in order. A blob with no characters left
		// at the start of the loop fills every remaining slot with an empty string.
		for (int part = 0; part < blobs.length; part++)
		{
			String blob = blobs[part];
			int length = firstLengths[part];
			int pos = 0;
			while (true)
			{
				if (pos >= blob.length()) { Arrays.fill(table, count, table.length, ""); break; }
				table[count++] = decode(blob.substring(pos, pos + length), keys[part]);
				pos += length;
				if (pos >= blob.length())
				{
					break;
				}
				length = blob.charAt(pos);
				pos++;
			}
		}
		TEXT = table;
	}

	/**
	 * XORs each char with the key combined with a mask that cycles through seven fixed values by
	 * position, then interns the result. The do-while reads position 0 before it tests the length,
	 * so a chunk must hold at least one char.
	 */
	private static String decode( String chunk, int key )
	{
		char[] chars = chunk.toCharArray();
		int index = 0;
		do
		{
			int mask;
			switch (index % 7)
			{
				case 0:
					mask = 78;
					break;
				case 1:
					mask = 100;
					break;
				case 2:
					mask = 22;
					break;
				case 3:
					mask = 13;
					break;
				case 4:
					mask = 33;
					break;
				case 5:
					mask = 64;
					break;
				default:
					mask = 29;
					break;
			}
			chars[index] = (char) (chars[index] ^ (key ^ mask));
			index++;
		}
		while (index < chars.length);
		return new String(chars).intern();
	}

	/**
	 * Constructs a panel with the given list of source keys.
	 */
	public SourcePrefsPanel( MainFrame owner, String[] itemKeys, String keyPrefix )
	{
		super(keyPrefix + TEXT[22], keyPrefix + TEXT[25]);
		this.owner = owner;
		this.keyPrefix = keyPrefix;
		// A non-null server key makes the list-building loops below stop after their first entry.
		boolean isServerLibrary = (ServerDialog.getServerKey() != null);
		// Editability starts from whether the settings are writable. Read-only settings also get a
		// different heading, while a nonzero lock level turns editing off without changing the
		// heading.
		this.editable = settings.isWritable();
		if (!editable)
		{
			setHeading(this.keyPrefix + TEXT[7]);
		}
		else if (Settings.getLockLevel() != 0)
		{
			editable = false;
		}
		JPanel panel = new JPanel();
		GridBagLayout layout = new GridBagLayout();
		GridBagConstraints gbc = new GridBagConstraints();
		panel.setLayout(layout);

		String tempKey = null;
		int row = 0;
		int col = 0;
		// Row 0 holds the enabled check box alone at the top left; it is disabled when the panel
		// is not editable.
		enabledBox = new ResettableCheckBox(keyPrefix + TEXT[0], keyPrefix + TEXT[28]);
		enabledBox.setEnabled(editable);
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.gridx = col;
		gbc.gridy = row;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.fill = GridBagConstraints.NONE;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.insets = new Insets(15, 5, 0, 10);
		layout.setConstraints(enabledBox, gbc);
		panel.add(enabledBox);
		//
		// Source property list
		// =================
		row++;
		col = 0;
		TextLabel sourceListLabel = new TextLabel(keyPrefix + TEXT[35]);
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.gridx = col;
		gbc.gridy = row;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.fill = GridBagConstraints.VERTICAL;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.insets = new Insets(10, 25, 0, 10);
		layout.setConstraints(sourceListLabel, gbc);
		panel.add(sourceListLabel);
		col++;
		Vector items = new Vector();
		// These writes happen on every construction, before the list is read, and two of them
		// depend on the current values of other prefixed keys.
		settings.setString(keyPrefix + TEXT[2], TEXT[11]);
		if (!settings.getString(keyPrefix + TEXT[21], TEXT[1]).equals(TEXT[4]))
		{
			settings.setString(keyPrefix + TEXT[15], TEXT[8]);
		}
		if (!settings.getString(keyPrefix + TEXT[32], TEXT[4]).equals(TEXT[4]))
		{
			settings.setString(keyPrefix + TEXT[31], TEXT[8]);
		}

		settings.setString(keyPrefix + TEXT[26], TEXT[8]);
		// add to selection list
		for (int i = 0; i < itemKeys.length; i++)
		{
			// Each key is replaced in the caller's own array by a combined entry, so itemKeys no
			// longer holds plain keys after this loop.
			String itemKey = itemKeys[i];
			String name = loadValue(itemKey);
			if (DateUtil.isBlank(name))
			{
				LogConfig.debugLogger.debug(TEXT[19] + itemKey);
			}
			String attributes = settings.getString(keyPrefix + TEXT[27] + itemKey, "");
			// A stored attribute equal to TEXT[20] counts as no attributes.
			if (attributes.equals(TEXT[20]))
			{
				attributes = "";
			}
			String timeout = settings.getString(keyPrefix + TEXT[10] + itemKey, TEXT[3]);
			// A null name from loadValue is joined in as the text null.
			tempKey = name + "" + itemKey + "" + attributes + "" + timeout;
			itemKeys[i] = tempKey;
			if(isServerLibrary)
				break;
		}
		// Entries are ordered with KeyComparator before they are copied into the Vector handed to
		// CheckableListPanel.
		Arrays.sort(itemKeys, new KeyComparator(this));
		for (int i = 0; i < itemKeys.length; i++)
		{
			items.addElement(itemKeys[i]);
			if(isServerLibrary)
				break;
		}

		itemList = new CheckableListPanel(null, items, false);
		itemList.setVisibleRowCount(5);
		itemList.addSelectionListener(this);
		itemList.setEnabled(editable);
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.gridx = col;
		gbc.gridy = row;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.fill = GridBagConstraints.NONE;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.insets = new Insets(10, 0, 0, 10);
		layout.setConstraints(itemList, gbc);
		panel.add(itemList);
		col++; // spacer
		TextLabel spacer = new TextLabel();
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.gridx = col;
		gbc.gridy = row;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.gridheight = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		// The spacer takes the remaining columns and the row's only horizontal weight, so extra
		// width goes to it and not to the list.
		gbc.weightx = 0.1;
		gbc.weighty = 0.0;
		gbc.insets = new Insets(0, 0, 0, 0);
		layout.setConstraints(spacer, gbc);
		panel.add(spacer);

		//
		// Source value
		// ============
		row++;
		col = 0;
		TextLabel valueLabel = new TextLabel(keyPrefix + TEXT[34]);
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.gridx = col;
		gbc.gridy = row;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.fill = GridBagConstraints.VERTICAL;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.insets = new Insets(5, 25, 0, 10);
		layout.setConstraints(valueLabel, gbc);
		panel.add(valueLabel);
		col++;
		valueArea = new ClipboardTextField(5, 5);
		valueArea.setEditable(editable);
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.gridx = col;
		gbc.gridy = row;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.fill = GridBagConstraints.NONE;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.insets = new Insets(5, 0, 0, 10);
		layout.setConstraints(valueArea, gbc);
		panel.add(valueArea);

		//
		// Source class
		// ============
		row++;
		col = 0;
		TextLabel classLabel = new TextLabel(keyPrefix + TEXT[29]);
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.gridx = col;
		gbc.gridy = row;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.fill = GridBagConstraints.VERTICAL;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.insets = new Insets(5, 25, 0, 10);
		layout.setConstraints(classLabel, gbc);
		panel.add(classLabel);
		col++;
		Vector classList = settings.getList(keyPrefix + TEXT[24]);
		typeCombo = new ComboBoxField(classList);
		// Clamps the stored class index to the last entry: a stored 7 with three classes selects
		// 2, and an empty class list gives -1.
		typeCombo.setSelectedIndex(Math.min(settings.getInt(keyPrefix + TEXT[13], 0), classList.size() - 1));
		typeCombo.setEditable(false);
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.gridx = col;
		gbc.gridy = row;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.fill = GridBagConstraints.NONE;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.insets = new Insets(5, 0, 0, 10);
		layout.setConstraints(typeCombo, gbc);
		panel.add(typeCombo);

		// spacer to push th elayout to the top of the enclosing view
		row++;
		col = 0;
		TextLabel label1 = new TextLabel();
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.gridx = col;
		gbc.gridy = row;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.gridheight = 1;
		gbc.fill = GridBagConstraints.VERTICAL;
		gbc.weightx = 0.0;
		// This is the grid's only vertical weight, so extra height goes to this last row and the
		// controls stay at the top.
		gbc.weighty = 0.1;
		gbc.insets = new Insets(10, 0, 0, 10);
		layout.setConstraints(label1, gbc);
		panel.add(label1);
		// add panel
		add(panel, TEXT[14]);
		// Set to -1 before row 0 is selected, so any selection event this triggers finds no
		// earlier entry for commitEdit to overwrite. The field's default of 0 would instead write
		// the current text field contents into entry 0.
		selectedIndex = -1;
		itemList.setSelectedIndex(0);
	}

	public boolean isUnchanged()
	{
		// Reports unchanged only when the check box, the list and the combo all report no change;
		// the text field itself is not checked.
		if (!enabledBox.isChanged() && !itemList.isModified() && !typeCombo.isChanged())
		{
			return true;
		}
		return false;
	}

	/**
	 * Resets change tracking on the same three controls that isUnchanged checks, while
	 * enableFields calls their revert, reset and restoreSelection methods.
	 */
	public void disableFields()
	{
		enabledBox.applyChange(false);
		itemList.setModified(false);
		typeCombo.setModified(false);
	}

	public void enableFields()
	{
		enabledBox.revert();
		itemList.reset();
		typeCombo.restoreSelection();
	}

	@Override
	public String getTitle()
	{
		return TEXT[33];
	}

	/**
	 * Looks up the stored value for the given item key.
	 */
	public String loadValue(String itemKey)
	{
		// Logs the key and returns null when the stored value is blank. Otherwise it keeps only
		// the trimmed text before the first separator, and returns a value without a separator
		// untrimmed.
		String value = settings.getString(keyPrefix + TEXT[23] + itemKey);
		if (DateUtil.isBlank(value))
		{
			LogConfig.debugLogger.debug(TEXT[5] + itemKey);
			return null;
		}
		else
		{
			// Keep only the part before the separator
			int bar = value.indexOf("");
			if (bar != -1)
			{
				value = value.substring(0, bar).trim();
			}
		}
		return value;
	}

	/**
	 * Verifies the information in the panel is valid Returns true if the
	 * information is valid, false otherwise.
	 */
	@Override
	public boolean validateInput()
	{
		boolean result = true;
		String message = null;
		String title = null;
		if (!result)
		{
			message = MainFrame.messages.getString(TEXT[9]);
			title = MainFrame.messages.getString(TEXT[18]);
			Dialogs.showError(this, null, message, title);
			return false;
		}
		return true;
	}

	/**
	 * Saves the information in the panel.
	 */
	@Override
	public boolean save()
	{
		// With a server key, only the first list entry is saved, and its attribute key also gets
		// the int -1 right after the string.
		boolean isServerLibrary = (ServerDialog.getServerKey() != null);
		boolean result = true;
		if (!validateInput())
		{
			result = false;
			return result;
		}
		// Folds the text field into the selected entry first, so an edit that no selection change
		// has committed yet is still saved.
		commitEdit();
		Vector newValues = itemList.getValues();
		// Save the values as settings
		for (int i = 0; i < newValues.size(); i++)
		{
			String value = (String) newValues.elementAt(i);
			if (value.length() < 3)
				continue; // too short to hold the three separators
			// Splits on the first three separators into name (discarded), key, attributes and the
			// rest as timeout. A missing separator makes indexOf return -1, and the substring call
			// then throws.
			int end = value.indexOf("");
			value.substring(0, end);
			String rest = value.substring(end + 1);
			end = rest.indexOf("");
			String uuid = rest.substring(0, end);
			rest = rest.substring(end + 1);
			end = rest.indexOf("");
			String attributes = rest.substring(0, end);
			String timeout = rest.substring(end + 1);
			settings.setString(keyPrefix + TEXT[30] + uuid, timeout);
			// Blank attributes are stored as the int -1 under the same key instead of as a string.
			if (!DateUtil.isBlank(attributes))
			{
				settings.setString(keyPrefix + TEXT[17] + uuid, attributes);
				if(isServerLibrary)
					settings.setInt(keyPrefix + TEXT[17] + uuid, -1);
			}
			else
			{
				settings.setInt(keyPrefix + TEXT[17] + uuid, -1);
			}
			if(isServerLibrary)
				break;
		}
		// The combo position and check box state are written after all entries.
		settings.setInt(keyPrefix + TEXT[12], typeCombo.getSelectedIndex());
		settings.setBoolean(keyPrefix + TEXT[6], enabledBox.isSelected());
		return result;
	}

	// Call when the selection changes
	@Override
	public void valueChanged(ListSelectionEvent e)
	{
		// Handles only events from the source list; the cast expects every event source to be a
		// JComponent.
		if ((JComponent) e.getSource() != itemList)
		{
			return;
		}
		
		// Retrieve the values of the selected element into the editable fields
		if (e.getValueIsAdjusting())
			return;
				
		// Must run before selectedIndex changes, because it writes the text field into the
		// previously selected entry. In the reverse order, the old text would be copied into the
		// newly selected row.
		commitEdit();

		selectedIndex = itemList.getSelectedIndex();
		String item = (String) itemList.getValues().elementAt(selectedIndex);
		if (item.length() < 3)
			return; // too short to hold the three separators
		int limit = item.indexOf("");
		item.substring(0, limit);
		String rest = item.substring(limit + 1);
		limit = rest.indexOf("");
		String uuid = rest.substring(0, limit);
		rest = rest.substring(limit + 1);
		limit = rest.indexOf("");
		// The third field is the one the text field edits: for fields name, key, attr and timeout
		// it shows attr.
		String value = rest.substring(0, limit);
		rest.substring(limit + 1);
		LogConfig.debugLogger.debug(TEXT[16] + uuid);
		// An entry with a blank key leaves the text field unchanged.
		if (DateUtil.isBlank(uuid))
		{
			return;
		}
		valueArea.setText(value);
	}

	/**
	 * Saves any changes to the property value
	 */
	private void commitEdit()
	{
		// Nothing has been selected yet, as the constructor sets it.
		if (selectedIndex == -1)
		{
			return;
		}
		Vector values = this.itemList.getValues();
		String item = (String) values.elementAt(selectedIndex);
		if (item.length() < 3)
			return; // too short to hold the three separators
		// Keeps the name, key and timeout and replaces only the third field with the text field's
		// contents, storing blank text as empty.
		int limit = item.indexOf("");
		String property = item.substring(0, limit);
		String rest = item.substring(limit + 1);
		limit = rest.indexOf("");
		String uuid = rest.substring(0, limit);
		rest = rest.substring(limit + 1);
		limit = rest.indexOf("");
		rest.substring(0, limit);
		String timeout = rest.substring(limit + 1);

		// Rebuild the entry with the edited value
		String text = valueArea.getText();
		if (DateUtil.isBlank(text))
		{
			text = "";
		}
		values.setElementAt(property + "" + uuid + "" + text + "" + timeout, selectedIndex);
	}
}
