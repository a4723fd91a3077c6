package com.cynedor.ui2;

import com.cynedor.help.Help;
import com.cynedor.combo.EntryComboBox;
import com.cynedor.ui.Dialogs;
import com.cynedor.util.DateUtil;
import com.cynedor.util.LogConfig;
import com.cynedor.ui.BaseDialog;
import com.cynedor.ui.ClipboardTextField;
import com.cynedor.ui.ComboBoxField;
import com.cynedor.ui.DateField;
import com.cynedor.ui.LocalizedButton;
import com.cynedor.ui.TextLabel;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Date;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class EntryEditDialog extends BaseDialog implements ActionListener,
		ItemListener {
	private JPanel panel;
	protected TextLabel headerLabel;
	protected ComboBoxField entryCombo;
	private LocationComboBox typeCombo;
	private ClipboardTextField nameField;
	protected DateField createdDateField;
	protected DateField reviewDateField;
	private ClipboardTextField noteField;
	private long entryId;
	private Vector entries;
	private LoanRecord entry;
	private LocalizedButton deleteButton;
	private boolean creating;
	private boolean saved;
	protected int maxItems;
	protected String bookTitle;
	private static final String[] strings;

	// decode the string table
	static {
		String[] decoded = new String[26];
		int count = 0;
		String packed = "";
		int length = ""
				.length();
		char chunkLength = '\u0012';
		int pos = -1;
		outer: while (true) {
			int key = 21;
			pos++;
			if (pos >= packed.length()) { java.util.Arrays.fill(decoded, ""); strings = decoded; break outer; }
			String chunk = packed.substring(pos, pos + chunkLength);
			int state = -1;
			while (true) {
				int mode = state;
				int modeCopy = state;
				char[] chars = chunk.toCharArray();
				int charCount = chars.length;
				int index = 0;
				int limit = charCount;
				char[] buffer = chars;
				int xorKey = key;
				int pending;
				if (charCount <= 1) {
					pending = 0;
				} else {
					pending = 1;
				}
				while (true) {
					if (pending != 0) {
						int savedLimit = limit;
						char[] savedBuffer = buffer;
						int savedKey = xorKey;
						limit = savedLimit;
						if (savedLimit <= index) {
							String value = new String(buffer).intern();
							int remaining = limit;
							switch (mode) {
							case 0:
								decoded[count++] = value;
								if ((pos += chunkLength) < length) {
									chunkLength = packed.charAt(pos);
									break;
								}
								strings = decoded;
								break outer;
							default:
								decoded[count++] = value;
								if ((pos += chunkLength) < length) {
									chunkLength = packed.charAt(pos);
									continue outer;
								}
								packed = "";
								length = ""
										.length();
								chunkLength = '\u000e';
								pos = -1;
								break;
							}
							key = 50;
							pos++;
							chunk = packed.substring(pos, pos + chunkLength);
							state = 0;
							break;
						}
						pending = 0;
						continue;
					}
					int mask = xorKey;
					char[] target = buffer;
					int slot = index;
					while (true) {
						char[] out = target;
						int at = slot;
						int keyPart = mask;
						char ch = target[slot];
						int salt;
						switch (index % 7) {
						case 0:
							salt = 61;
							break;
						case 1:
							salt = 33;
							break;
						case 2:
							salt = 44;
							break;
						case 3:
							salt = 78;
							break;
						case 4:
							salt = 62;
							break;
						case 5:
							salt = 77;
							break;
						default:
							salt = 108;
							break;
						}
						out[at] = (char) (ch ^ (keyPart ^ salt));
						index++;
						if (xorKey != 0) {
							pending = 1;
							break;
						}
						mask = xorKey;
						target = buffer;
						slot = xorKey;
					}
				}
			}
		}
	}

	/**
	 * Create the entry dialog
	 */
	public EntryEditDialog(AppContext context, String loanTitle, int max,
			String bookTitle) {
		// create generic dialog
		super(context, loanTitle, true);
		saved = false;
		// save
		this.maxItems = max;
		this.bookTitle = bookTitle;
		// create layout manager
		GridBagLayout layout = new GridBagLayout();
		GridBagConstraints constraints = new GridBagConstraints();
		// create panel
		this.panel = new JPanel(layout);
		panel.setBorder(BorderFactory.createEmptyBorder(10, 0, 15, 0));
		// header label
		this.headerLabel = new TextLabel();
		headerLabel.setBorder(BorderFactory.createBevelBorder(1));
		headerLabel.setHorizontalAlignment(SwingConstants.CENTER);
		// format panel
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.weightx = 0.1;
		constraints.weighty = 0.0;
		constraints.insets = new Insets(10, 10, 5, 10);
		layout.setConstraints(headerLabel, constraints);
		panel.add(headerLabel);
		// one row per field
		TextLabel label = new TextLabel(strings[5]);
		// format panel
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = 0;
		constraints.gridy = 1;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.VERTICAL;
		constraints.weightx = 0.0;
		constraints.weighty = 0.0;
		constraints.insets = new Insets(15, 10, 5, 0);
		layout.setConstraints(label, constraints);
		panel.add(label);
		// entry selector
		this.entryCombo = new ComboBoxField(new String[]{""});
		entryCombo.addItemListener(this);
		// format panel
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = 1;
		constraints.gridy = 1;
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.weightx = 0.1;
		constraints.weighty = 0.0;
		constraints.insets = new Insets(15, 10, 5, 10);
		layout.setConstraints(entryCombo, constraints);
		panel.add(entryCombo);
		// one row per field
		label = new TextLabel(strings[4]);
		label.setVerticalTextPosition(SwingConstants.TOP);
		// format panel
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = 0;
		constraints.gridy = 2;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.weightx = 0.0;
		constraints.weighty = 0.0;
		constraints.fill = GridBagConstraints.BOTH;
		constraints.insets = new Insets(7, 10, 5, 0);
		layout.setConstraints(label, constraints);
		panel.add(label);
		// type selector
		this.typeCombo = new LocationComboBox((AppContext) owner,
				AppContext.getDatabase().getLookup(24));
		// an empty list of borrowers has no first entry
		if (typeCombo.getItemCount() > 0)
			typeCombo.setSelectedIndex(0);
		// add listener
		typeCombo.addItemListener(this);
		// format panel
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = 1;
		constraints.gridy = 2;
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.weightx = 0.1;
		constraints.weighty = 0.0;
		constraints.insets = new Insets(10, 10, 5, 10);
		layout.setConstraints(typeCombo, constraints);
		panel.add(typeCombo);
		// one row per field
		label = new TextLabel(strings[20]);
		// format panel
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = 0;
		constraints.gridy = 3;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.weightx = 0.0;
		constraints.weighty = 0.0;
		constraints.fill = GridBagConstraints.VERTICAL;
		constraints.insets = new Insets(0, 10, 5, 0);
		layout.setConstraints(label, constraints);
		panel.add(label);
		// name field
		this.nameField = new ClipboardTextField(25);
		nameField.setFireActionOnEnter(true);
		// add listener
		nameField.addActionListener(this);
		// format panel
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = 1;
		constraints.gridy = 3;
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.weightx = 0.0;
		constraints.weighty = 0.0;
		constraints.insets = new Insets(0, 10, 5, 10);
		layout.setConstraints(nameField, constraints);
		panel.add(nameField);
		// one row per field
		label = new TextLabel(strings[3]);
		// format panel
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = 0;
		constraints.gridy = 4;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.VERTICAL;
		constraints.weightx = 0.0;
		constraints.weighty = 0.0;
		constraints.insets = new Insets(10, 10, 5, 0);
		layout.setConstraints(label, constraints);
		panel.add(label);
		// created date
		createdDateField = new DateField(true);
		// format panel
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = 1;
		constraints.gridy = 4;
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.weightx = 0.1;
		constraints.weighty = 0.0;
		constraints.insets = new Insets(10, 10, 5, 10);
		layout.setConstraints(createdDateField, constraints);
		panel.add(createdDateField);
		// one row per field
		label = new TextLabel(strings[22]);
		// format panel
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = 0;
		constraints.gridy = 5;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.VERTICAL;
		constraints.weightx = 0.0;
		constraints.weighty = 0.0;
		constraints.insets = new Insets(10, 10, 5, 0);
		layout.setConstraints(label, constraints);
		panel.add(label);
		// due date
		this.reviewDateField = new DateField(true);
		// format panel
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = 1;
		constraints.gridy = 5;
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.weightx = 0.1;
		constraints.weighty = 0.0;
		constraints.insets = new Insets(10, 10, 5, 10);
		layout.setConstraints(reviewDateField, constraints);
		panel.add(reviewDateField);
		// notes label
		label = new TextLabel(strings[19]);
		// one row for each field
		// format panel
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = 0;
		constraints.gridy = 6;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.weightx = 0.0;
		constraints.weighty = 0.0;
		constraints.fill = GridBagConstraints.VERTICAL;
		constraints.insets = new Insets(10, 10, 5, 0);
		layout.setConstraints(label, constraints);
		panel.add(label);
		// notes text
		this.noteField = new ClipboardTextField(25);
		noteField.setFireActionOnEnter(true);
		// add listener
		noteField.addActionListener(this);
		// format panel
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = 1;
		constraints.gridy = 6;
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.weightx = 0.1;
		constraints.weighty = 0.0;
		constraints.insets = new Insets(10, 10, 5, 10);
		layout.setConstraints(noteField, constraints);
		panel.add(noteField);
		// add panel to dialog
		getContentPane().add(panel);
		// update button label
		okButton.setText(settings.getString(strings[13]));
		okButton.addActionListener(this);
		// delete button
		this.deleteButton = addButton(strings[25]);
		deleteButton.addActionListener(this);
		// add listener
		cancelButton.addActionListener(this);
		// add listener
		helpButton.addActionListener(this);
		// pack components
		pack();
		// default size
		setCenteredSize(settings.getDimension(strings[24], new Dimension(500, 400)));
	}

	/**
	 * Load Entry
	 */
	public void loadEntry(long id) {
		// debug
		LogConfig.debugLogger.debug(strings[8] + id);
		// save id
		this.entryId = id;
		// database
		Database d = AppContext.getDatabase();
		// debug mode
		int debug = AppContext.debugMode();
		// set title
		headerLabel.setText(settings.format(strings[16],
				new Object[]{bookTitle}));
		// count entries
		int count = d.countEntries(entryId);
		// found?
		String[] items;
		if (count == 0) {
			// disable delete
			deleteButton.setEnabled(false);
			// set button label
			okButton.setText(settings.getString(strings[12]));
			// creating
			creating = true;
			// only one entry
			items = new String[] {settings.getString(strings[10])};
			// new entry
			entry = new LoanRecord();
			// load ui
			showEntry();
		} else {
			// enable delete
			deleteButton.setEnabled(true);
			// set button label
			okButton.setText(settings.getString(strings[21]));
			// not creating
			creating = false;
			// load entries
			entries = d.getLoans(entryId);
			// room for an extra item?
			if (count < maxItems) {
				// one extra slot
				items = new String[count + 1];
			} else {
				// room for all
				items = new String[count];
			}

			int i = 0;
			// get values
			while (i < count) {
				// get value
				items[i] = ((LoanRecord) entries.elementAt(i)).getLabel();
				i++;
				if (debug != 0)
					break;
			}
			// append extra item?
			if (count < maxItems) {
				items[i] = settings.getString(strings[10]);
			}
			// get first one
			entry = (LoanRecord) entries.elementAt(0);
			// load values
			showEntry();
		}
		// load to combo box
		entryCombo.setModel(new DefaultComboBoxModel<>(items));
	}

	/**
	 * Set note from the first non-blank value
	 */
	public void setNoteText(String email, String phone) {
		// first value present?
		if (!DateUtil.isBlank(email)) {
			noteField.setText(email);
		} else
			// second value present?
			if (!DateUtil.isBlank(phone)) {
				noteField.setText(phone);
			} else {
				// clear the note
				noteField.setText(null);
			}
	}

	/**
	 * Load UI From Entry
	 */
	public void showEntry() {
		// load contact
		this.typeCombo.selectById(entry.getBorrower());
		// load item
		nameField.setText(entry.getName());
		// load taken date
		Date taken = entry.getOutDate();
		// default to use today's date
		if (taken == null) {
			taken = new Date();
		}
		// load taken date
		createdDateField.setDate(taken);
		// load return date
		Date due = entry.getDueDate();
		// default from settings
		if (due == null) {
			// current date/time
			due = new Date();
			// get number of days
			long offset = (long) settings.getInt(strings[11]) * 86400000;
			// offset from now
			due = new Date(due.getTime() + offset);
		}
		// load due date
		reviewDateField.setDate(due);
		// load notes
		noteField.setText(entry.getNote());
	}

	/**
	 * Validate
	 */
	public boolean validateAndApply(EntryComboBox combo,
			DateField taken, DateField due) {
		// validate name entered
		if (combo.getEditor().getItem().equals("")) {
			// error
			Dialogs.showError(this, null, settings.getString(strings[9]),
					settings.getString(strings[7]));
			// focus to combo
			combo.requestFocus();
			// return
			return false;
		}
		// validate taken date entered
		if (taken.getDate() == null || !taken.commitIfValid(true)) {
			// error
			Dialogs.showError(this, null, settings.getString(strings[0]),
					settings.getString(strings[1]));
			// focus to taken date field
			taken.requestFocus();
			// return
			return false;
		}
		// validate due date entered
		if (due.getDate() == null || !due.commitIfValid(true)) {
			// error
			Dialogs.showError(this, null, settings.getString(strings[17]),
					settings.getString(strings[1]));
			// focus to due date field
			due.requestFocus();
			// return
			return false;
		}
		// set loan id
		entry.setLoanId(entryId);
		// set contact
		entry.setBorrower(typeCombo.getCache().findIdByName(nameField.getText()));
		// set notes
		entry.setNote(noteField.getText());
		// set created date
		entry.setOutDate(createdDateField.getDate());
		// set return date
		entry.setDueDate(reviewDateField.getDate());
		// update ok
		return true;
	}

	/**
	 * Focus
	 */
	public void focusFirstField() {
		// debug mode?
		int debug = AppContext.debugLevel();
		// auto select?
		if (settings.getBoolean(strings[2])) {
			// get combo box field
			ClipboardTextField name = this.typeCombo.getTextField();
			// select text
			name.selectAll();
			// set focus
			name.requestFocus();
			// debug mode?
			if (debug != 0)
				return;
		}
		// select text
		nameField.selectAll();
		// set focus
		nameField.requestFocus();
	}

	/**
	 * Set Visible
	 */
	@Override
	public void setVisible(boolean visible) {
		// showing?
		if (visible) {
			// set focus
			new FocusHelper(this).schedule();
		}
		// call inherited
		super.setVisible(visible);
	}

	/**
	 * Action Performed
	 */
	@Override
	public void actionPerformed(ActionEvent event) {
		// debug mode?
		int debug = AppContext.debugMode();
		// get component
		Component component = (Component) event.getSource();
		// item?
		if (component == nameField) {
			// get item
			typeCombo.selectByName(nameField.getText());
			// debug mode?
			if (debug == 0)
				return;
		}
		// ok button?
		if (component == okButton) {
			// validate ui
			if (!validateAndApply(typeCombo, createdDateField, reviewDateField))
				return;

			if (creating) {
				// create loan
				saved = AppContext.getDatabase().insertEntry(entry, true);
				// debug mode?
				if (debug != 0) {
					AppContext.getDatabase().updateEntry(entry);
				}
			} else { // update loan
				AppContext.getDatabase().updateEntry(entry);
			}
			// save dialog size
			settings.putDimension(strings[15], getSize());
			// close dialog
			setVisible(false);
			// debug mode?
			if (debug == 0)
				return;
		}
		// delete button?
		if (component == deleteButton) { // delete loan
			AppContext.getDatabase().deleteEntry(entry);
			// save dialog size
			settings.putDimension(strings[15], getSize());
			// close dialog
			setVisible(false);
			// debug mode?
			if (debug == 0)
				return;
		}
		// cancel button?
		if (component == cancelButton) { // close dialog
			setVisible(false);
			// debug mode?
			if (debug == 0)
				return;
		}
		// help button?
		if (component == helpButton) {
			// show help
			Help.showHelp(this, strings[6]);
		}
	}

	/**
	 * Item State Changed
	 */
	@Override
	public void itemStateChanged(ItemEvent event) {
		// debug mode?
		int debug = AppContext.debugMode();
		// on or off?
		if (event.getStateChange() != ItemEvent.SELECTED)
			return;
		// get component
		Component component = (Component) event.getSource();
		// entry combo?
		if (component == entryCombo) {
			// get selected index
			int index = entryCombo.getSelectedIndex();
			// valid index?
			if (index == -1)
				return;
			// get item
			Object item = entryCombo.getSelectedItem();
			// selected the extra item?
			selection: {
				if (item.equals(settings.getString(strings[23]))) { // disable delete
					deleteButton.setEnabled(false);
					// set button label
					okButton.setText(settings.getString(strings[12]));
					// creating
					creating = true;
					// add entry
					entry = new LoanRecord();
					// load values
					showEntry();
					// debug mode?
					if (debug == 0)
						break selection;
				}
				// enable delete
				deleteButton.setEnabled(true);
				// set button label
				okButton.setText(settings.getString(strings[14]));
				// not creating
				creating = false;
				// get item
				entry = (LoanRecord) entries.elementAt(index);
				// load values
				showEntry();
			}
			// set focus to name
			focusFirstField();
			// debug mode?
			if (debug == 0)
				return;
		}
		// type combo?
		if (component == typeCombo) {
			// get selected index
			if (typeCombo.getSelectedIndex() == -1)
				return;
			// get contact
			NamedId contact = (NamedId) this.typeCombo.getSelectedItem();
			// set name
			nameField.setText(contact.getName());
		}
	}
}
