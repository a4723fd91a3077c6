/*
 * Builds a settings page whose combo boxes, check boxes and database-backed selector take their
 * starting values from the shared settings store, and writes their state back to that store in
 * save. A file section lists the plain, visible files of a folder under the data directory. Its
 * two buttons go through actionPerformed to exportFile, which copies a user-chosen file into that
 * folder, and to deleteSelected, which deletes a file by the selected name after confirmation.
 * Both then call refreshFileList, which rebuilds the file list and sets whether delete is enabled.
 * Every key, label and title is looked up by index in the static strings table, which is filled
 * once when the class loads.
 */
package com.cynedor.ui2;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JPanel;

import com.cynedor.combo.CachedComboBox;
import com.cynedor.ui.BaseDialog;
import com.cynedor.ui.ComboBoxField;
import com.cynedor.ui.Dialogs;
import com.cynedor.ui.FileChooserDialog;
import com.cynedor.ui.LocalizedButton;
import com.cynedor.ui.ResettableCheckBox;
import com.cynedor.ui.TextLabel;
import com.cynedor.ui.TitledPanel;
import com.cynedor.util.DateUtil;
import com.cynedor.util.FileUtil;

/**
 * Registers itself as the action listener of both file buttons and as the filename filter used
 * when listing the folder; the widget fields are kept so that save can read them later.
 */
public class FilePreferencesPanel extends SettingsBase2 implements ActionListener, FilenameFilter {
	private BaseDialog frame;
	private ComboBoxField styleBox;
	private ComboBoxField sizeBox;
	private ResettableCheckBox autoSaveCheck;
	private ComboBoxField colorBox;
	protected ComboBoxField fileBox;
	protected LocalizedButton applyButton;
	protected LocalizedButton deleteButton;
	private CachedComboBox scaleSpinner;
	private ResettableCheckBox showHiddenCheck;
	private ResettableCheckBox confirmCheck;

	public FilePreferencesPanel(BaseDialog frame) {
		// Both superclass arguments and every later key or label come from the strings table, so
		// that table must already be filled, which the static initializer ensures before any
		// instance exists.
		super(strings[42], strings[45]);
		// properties
		this.frame = frame;
		// panels
		JPanel panel = new JPanel();
		GridBagLayout layout = new GridBagLayout();
		GridBagConstraints constraints = new GridBagConstraints();
		panel.setLayout(layout);
		TitledPanel displaySection = new TitledPanel(new BorderLayout(), strings[8]);
		JPanel comboPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 10, 2));
		comboPanel.add(new TextLabel(strings[31]));
		styleBox = new ComboBoxField(settings.getStringArray(strings[16]));
		// A stored index is applied only when it is below the item count; for example, a stored 4
		// with three items leaves the combo on its default selection.
		if (settings.getInt(strings[26], 0) < styleBox.getItemCount()) styleBox.setSelectedIndex(settings.getInt(strings[26], 0));
		comboPanel.add(styleBox);
		comboPanel.add(new TextLabel(strings[29]));
		sizeBox = new ComboBoxField(settings.getStringArray(strings[33]));
		if (settings.getInt(strings[0], 0) < sizeBox.getItemCount()) sizeBox.setSelectedIndex(settings.getInt(strings[0], 0));
		comboPanel.add(sizeBox);
		displaySection.add(comboPanel);
		autoSaveCheck = new ResettableCheckBox(strings[12], strings[19]);
		displaySection.add(autoSaveCheck);
		TitledPanel colorSection = new TitledPanel(new FlowLayout(FlowLayout.LEFT), strings[36]);
		colorBox = new ComboBoxField(settings.getStringArray(strings[44]));
		if (settings.getInt(strings[1], 0) < colorBox.getItemCount()) colorBox.setSelectedIndex(settings.getInt(strings[1], 0));
		colorSection.add(colorBox);
		TitledPanel fileSection = new TitledPanel(new FlowLayout(FlowLayout.LEFT), strings[28]);
		fileBox = new ComboBoxField();
		applyButton = new LocalizedButton(strings[13]);
		applyButton.addActionListener(this);
		deleteButton = new LocalizedButton(strings[5]);
		deleteButton.addActionListener(this);
		// This call must come after both buttons exist, because refreshFileList enables or
		// disables deleteButton and would fail on a null field.
		refreshFileList();
		fileSection.add(fileBox);
		fileSection.add(applyButton);
		fileSection.add(deleteButton);
		TitledPanel scaleSection = new TitledPanel(new FlowLayout(FlowLayout.LEFT), strings[15]);
		DatabaseLookup lookup = new DatabaseLookup(strings[39], 32, settings.getString(strings[46]));
		lookup.setIncludeEmpty(false);
		lookup.setPartialMatch(false);
		lookup.load(AppContext.getDatabase());
		DefaultComboBoxModel model = lookup.createModel();
		// The first entry of the model is dropped before rebuildIndex runs and before the combo is
		// built on the model, and only when the model is not empty.
		if (model.getSize() > 0)
			model.removeElementAt(0);
		lookup.rebuildIndex();
		scaleSpinner = new CachedComboBox(lookup, model);
		// When the setting is absent, id 3 is requested as the starting selection.
		scaleSpinner.selectById(settings.getInt(strings[34], 3));
		scaleSection.add(scaleSpinner);
		// miscellaneous
		TitledPanel optionsSection = new TitledPanel(new GridLayout(2, 1), strings[20]);
		showHiddenCheck = new ResettableCheckBox(strings[32], strings[3]);
		optionsSection.add(showHiddenCheck);
		confirmCheck = new ResettableCheckBox(strings[17], strings[37]);
		optionsSection.add(confirmCheck);
		// layout
		int gridy = 0;
		// Each section gets its own row by raising gridy; the same constraints object is reused,
		// so every field is set again for each component.
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = 0;
		constraints.gridy = gridy;
		// Only the first section and the filler span the remaining columns; the sections in
		// between take one column.
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.weightx = 0.1;
		constraints.weighty = 0;
		constraints.insets = new Insets(10, 10, 5, 10);
		layout.setConstraints(displaySection, constraints);
		panel.add(displaySection);
		gridy++;
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = 0;
		constraints.gridy = gridy;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.weightx = 0.1;
		constraints.weighty = 0;
		constraints.insets = new Insets(10, 10, 5, 10);
		layout.setConstraints(colorSection, constraints);
		panel.add(colorSection);
		gridy++;
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = 0;
		constraints.gridy = gridy;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.weightx = 0.1;
		constraints.weighty = 0;
		constraints.insets = new Insets(10, 10, 5, 10);
		layout.setConstraints(fileSection, constraints);
		panel.add(fileSection);
		gridy++;
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = 0;
		constraints.gridy = gridy;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.weightx = 0.1;
		constraints.weighty = 0;
		constraints.insets = new Insets(10, 10, 5, 10);
		layout.setConstraints(scaleSection, constraints);
		panel.add(scaleSection);
		gridy++;
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = 0;
		constraints.gridy = gridy;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.weightx = 0.1;
		constraints.weighty = 0;
		constraints.insets = new Insets(10, 10, 5, 10);
		layout.setConstraints(optionsSection, constraints);
		panel.add(optionsSection);
		gridy++;
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = 0;
		constraints.gridy = gridy;
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		constraints.gridheight = 1;
		// The filler is the only component with a non-zero weighty, so it absorbs any spare height
		// and keeps the sections packed at the top left.
		constraints.fill = GridBagConstraints.VERTICAL;
		constraints.weightx = 0;
		constraints.weighty = 0.1;
		constraints.insets = new Insets(0, 0, 0, 0);
		TextLabel filler = new TextLabel();
		layout.setConstraints(filler, constraints);
		panel.add(filler);
		add(panel, strings[30]);
	}

	public void refreshFileList() {
		// list the plain, visible files of the configured folder
		File dir = new File(settings.getDataDirectory() + settings.getString(strings[40]));
		// A missing folder yields an empty list, and accept keeps directories and hidden files out
		// of it.
		fileBox.setModel(new DefaultComboBoxModel(dir.isDirectory() ? dir.list(this) : new String[0]));
		if (fileBox.getItemCount() != 0) {
			fileBox.setSelectedItem(settings.getString(strings[18]));
		}
		// Delete is enabled only when at least two files are listed, so with a single file the
		// button is disabled and that file stays.
		if (fileBox.getItemCount() > 1) {
			deleteButton.setEnabled(true);
		} else {
			deleteButton.setEnabled(false);
		}
	}

	public void exportFile() {
		FileChooserDialog dialog = new FileChooserDialog(frame, settings.getString(strings[43]), settings.getString(strings[2]));
		dialog.setFilterType(6);
		dialog.setDialogType(1);
		dialog.setMultiple(false);
		dialog.show();
		// A null path means the dialog was dismissed, so nothing is copied and the list is left as
		// it is.
		if (dialog.getSelectedPath() == null) return;
		// The target folder is built the same way as in refreshFileList, so the copied file
		// appears in the refreshed list.
		String targetPath = FileUtil.joinPath(settings.getDataDirectory(), settings.getString(strings[40]));
		try {
			FileUtil.copyFile(dialog.getSelectedPath(), FileUtil.joinPath(targetPath, dialog.getSelectedFileName()));
			refreshFileList();
			// Selecting the copied name after the refresh overrides the stored selection that
			// refreshFileList just applied.
			fileBox.setSelectedItem(dialog.getSelectedFileName());
		} catch (IOException io) {
			Object[] args = {dialog.getSelectedPath(), io.getMessage()};
			// A null exception message is replaced with an empty string before the arguments are
			// formatted into the error text.
			if (args[1] == null) {
				args[1] = "";
			}
			Dialogs.showError(frame, null, settings.format(strings[41], args), settings.getString(strings[38]));
		}
	}

	public void deleteSelected() {
		String selected = (String)fileBox.getSelectedItem();
		// A blank selection, including none at all, returns before any confirmation is asked.
		if (DateUtil.isBlank(selected)) return;
		Object[] args = {selected};
		if (!Dialogs.confirm(this, settings.format(strings[23], args), settings.getString(strings[27]))) return;
		String targetPath = FileUtil.joinPath(settings.getDataDirectory(), settings.getString(strings[25]));
		File target = new File(targetPath, selected);
		// The delete happens only if the file exists, and the list is refreshed either way so the
		// combo matches the folder.
		if (target.exists()) {
			target.delete();
		}
		refreshFileList();
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Only the two buttons register this listener; events from any other source fall through
		// both branches and are ignored.
		Component source = (Component)e.getSource();
		if (source == applyButton) {
			exportFile();
		} else if (source == deleteButton) {
			deleteSelected();
		}
	}

	@Override
	public boolean accept(File dir, String name) {
		// Returning false excludes the entry, so dir.list keeps only entries that are neither
		// directories nor hidden.
		File file = new File(dir, name);
		if (file.isDirectory()) return false;
		if (file.isHidden()) return false;
		return true;
	}

	@Override
	public String getTitle() {
		return strings[14];
	}

	/**
	 * Returns false without writing any value when validateInput fails; otherwise it stores every
	 * widget's state and reports success.
	 */
	@Override
	public boolean save() {
		// sanity
		if (!validateInput()) return false;
		// save values
		settings.setInt(strings[4], styleBox.getSelectedIndex());
		settings.setInt(strings[22], sizeBox.getSelectedIndex());
		settings.setBoolean(strings[10], autoSaveCheck.isSelected());
		settings.setInt(strings[9], colorBox.getSelectedIndex());
		// With an empty file list there is no selection, so the stored file name is left
		// unchanged.
		if (fileBox.getSelectedItem() != null)
			settings.setString(strings[6], fileBox.getSelectedItem().toString());
		settings.setInt(strings[7], (int)scaleSpinner.getSelectedId());
		settings.setBoolean(strings[21], showHiddenCheck.isSelected());
		settings.setBoolean(strings[24], confirmCheck.isSelected());
		return true;
	}

	/**
	 * Holds 47 entries that are filled once in the static initializer and indexed by position
	 * throughout the class.
	 */
	private static final String[] strings;

	static {
		String[] decoded = new String[47];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		// The length of the first chunk is given here, while each later chunk's length is read
		// from the packed text.
		int chunkLength = '\u0012';
		int offset = -1;
		int key = 91;
		boolean lastPart = false;
		while (true) {
			offset++;
			// Once the offset reaches the end of the packed text, the whole table is set to empty
			// strings and decoding stops, which discards any entries already decoded.
			if (offset >= packed.length()) { java.util.Arrays.fill(decoded, ""); break; }
			char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				// The mask cycles with period seven over positions in the chunk, and each char is
				// XORed with key ^ mask; for example, position 8 gives 8 % 7 = 1, mask 58, and in
				// the first block 91 ^ 58 = 97.
				switch (index % 7) {
					case 0:
						mask = 27;
						break;
					case 1:
						mask = 58;
						break;
					case 2:
						mask = 39;
						break;
					case 3:
						mask = 51;
						break;
					case 4:
						mask = 58;
						break;
					case 5:
						mask = 42;
						break;
					default:
						mask = 125;
						break;
				}
				chars[index] = (char)(chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			// Entries are stored in decoding order, so an entry's index is its chunk's position
			// across both blocks.
			decoded[count++] = new String(chars).intern();
			// After the length char is read, the loop's offset++ steps past it to the next chunk's
			// first character.
			if ((offset += chunkLength) < packedLength) {
				// each further chunk is preceded by its length
				chunkLength = packed.charAt(offset);
				continue;
			}
			// lastPart becomes true only after the first block ends, so the end of the second
			// block ends the loop.
			if (lastPart) {
				break;
			}
			// the second block has its own key and first chunk length
			packed = "";
			packedLength = packed.length();
			chunkLength = '\u0013';
			// Resetting offset to -1 makes the loop's first increment land on position 0 of the
			// second block.
			offset = -1;
			key = 19;
			lastPart = true;
		}
		// Assigned once after decoding, so the final field is set only when the whole table has
		// been built.
		strings = decoded;
	}
}
