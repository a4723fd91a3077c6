package com.cynedor.ui2;

import com.cynedor.ui.ClipboardTextField;
import com.cynedor.ui.Dialogs;
import com.cynedor.ui.FileChooserDialog;
import com.cynedor.ui.ListItem;
import com.cynedor.ui.LocalizedButton;
import com.cynedor.ui.ResettableCheckBox;
import com.cynedor.ui.VectorList;
import com.cynedor.widgets.base.WizardPage;
import com.cynedor.util.DateUtil;
import com.cynedor.util.IsbnUtils;
import com.cynedor.util.Settings;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class SourcePanel extends WizardPage implements
		ActionListener, ListSelectionListener {
	// The buttons for selecting source
	private LocalizedButton openButton;
	private LocalizedButton pathField;
	private LocalizedButton newButton;
	private LocalizedButton urlButton;

	// The optional checkbox
	protected ResettableCheckBox optionBox;

	// Indicates whether user has been asked if they want to import a known bad
	// ISBN.
	private boolean answered;
	// Caches the user's answer
	private int answer;

	// Reference back to your context
	final AppContext2 owner;

	// Encoded text table, decoded once when the class is loaded
	private static final String[] strings;

	static {
		String[] decoded = new String[46];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		char chunkLength = '\f';
		int position = -1;
		int key = 120;
		boolean secondPart = false;
		while (true) {
			position++;
			char[] chars = data.substring(position, position + chunkLength)
					.toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 2;
					break;
				case 1:
					mask = 40;
					break;
				case 2:
					mask = 51;
					break;
				case 3:
					mask = 48;
					break;
				case 4:
					mask = 106;
					break;
				case 5:
					mask = 34;
					break;
				default:
					mask = 51;
					break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			position += chunkLength;
			if (position < dataLength) {
				chunkLength = data.charAt(position);
				continue;
			}
			if (secondPart) {
				break;
			}
			// switch over to the second encoded block
			data = "";
			dataLength = "".length();
			chunkLength = '\u0006';
			position = -1;
			key = 104;
			secondPart = true;
		}
		strings = decoded;
	}

	/**
	 * Constructor
	 * 
	 * @param owner the owning context
	 */
	public SourcePanel(final AppContext2 owner) {
		super(Settings.getInstance().getString(strings[32]),
				Settings.getInstance().getString(strings[17]));
		this.owner = owner;
		// The layout manager
		GridBagLayout gridBag = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();

		JPanel panel = new JPanel(gridBag);
		panel.setBorder(BorderFactory.createEmptyBorder(25, 10, 10, 5));
		int row = 0;
		owner.isbnField = new ClipboardTextField(25);
		owner.isbnField.setSelectOnFocus(true);
		owner.isbnField.addActionListener(this);
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridx = 0;
		c.gridy = row;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(0, 0, 3, 0);
		c.weightx = 0.1;
		c.weighty = 0;
		gridBag.setConstraints(owner.isbnField, c);
		panel.add(owner.isbnField);

		JPanel subPanel = new JPanel(new GridLayout(4, 0));
		this.openButton = new LocalizedButton(AppContext2.openLabelSettings().getString(strings[6]));
		this.openButton.addActionListener(this);
		subPanel.add(this.openButton);

		this.pathField = new LocalizedButton(AppContext2.pathLabelSettings().getString(strings[21]));
		this.pathField.addActionListener(this);
		subPanel.add(this.pathField);

		this.newButton = new LocalizedButton(AppContext2.newLabelSettings().getString(strings[38]));
		this.newButton.addActionListener(this);
		subPanel.add(this.newButton);

		this.urlButton = new LocalizedButton(AppContext2.exportLabelSettings().getString(strings[7]));
		this.urlButton.setEnabled(false);
		this.urlButton.addActionListener(this);
		subPanel.add(this.urlButton);

		c.anchor = GridBagConstraints.CENTER;
		c.gridx = 1;
		c.gridy = row;
		c.gridwidth = 1;
		c.gridheight = 2;
		c.fill = GridBagConstraints.NONE;
		c.insets = new Insets(0, 5, 3, 0);
		c.weightx = 0;
		c.weighty = 0;
		gridBag.setConstraints(subPanel, c);
		panel.add(subPanel, c);
		row++;

		owner.listModel = new DefaultListModel<>();
		owner.isbnList = new VectorList(owner.listModel);

		owner.isbnList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		owner.isbnList.setDeleteEnabled(true);
		owner.isbnList.addListSelectionListener(this);

		owner.choices = new Vector<>(10);
		owner.choices.addElement(new ListItem(AppContext2.firstChoiceSettings().getLabel(strings[22]),
				0));
		owner.choices
				.addElement(new ListItem(AppContext2.secondChoiceSettings().getLabel(strings[39]),
						1));
		owner.choices.addElement(new ListItem(AppContext2.thirdChoiceSettings().getLabel(strings[24]),
				2));
		owner.choices.addElement(new ListItem(AppContext2.fourthChoiceSettings().getLabel(strings[40]),
				3));
		owner.choices.addElement(new ListItem(AppContext2.fifthChoiceSettings().getLabel(strings[0]),
				4));
		owner.choices.addElement(new ListItem(AppContext2.sixthChoiceSettings().getLabel(strings[25]),
				5));
		owner.choices.addElement(new ListItem(AppContext2.seventhChoiceSettings().getLabel(strings[5]),
				6));
		owner.choices.addElement(new ListItem(AppContext2.eighthChoiceSettings().getLabel(strings[43]),
				7));
		owner.choices.addElement(new ListItem(AppContext2.ninthChoiceSettings().getLabel(strings[11]),
				8));
		owner.choices.addElement(new ListItem(AppContext2.tenthChoiceSettings().getLabel(strings[45]),
				9));

		owner.isbnList.setItems(owner.choices);
		owner.listScroller = new JScrollPane(owner.isbnList);

		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridx = 0;
		c.gridy = row;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.fill = GridBagConstraints.BOTH;
		c.insets = new Insets(0, 0, 3, 0);
		c.weightx = 0.1;
		c.weighty = 0.1;
		gridBag.setConstraints(owner.listScroller, c);
		panel.add(owner.listScroller);

		if (AppContext2.duplicateOptionSettings().getBoolean(strings[10]) == false) {
			row++;
			this.optionBox = new ResettableCheckBox(
			  strings[37],
			  strings[23]);

			c.anchor = GridBagConstraints.NORTHWEST;
			c.gridx = 0;
			c.gridy = row;
			c.gridwidth = 1;
			c.gridheight = 1;
			c.fill = GridBagConstraints.NONE;
			c.insets = new Insets(0, 0, 3, 0);
			c.weightx = 0.0;
			c.weighty = 0.0;
			gridBag.setConstraints(this.optionBox, c);
			panel.add(this.optionBox);
		}

		// add the content panel
		add(panel, strings[34]);
		AppContext2.settingsOf(owner).getPreferences().put(strings[29], strings[44]);

		this.answered = false;
		this.answer = PromptDialog.UNANSWERED;
	}

	@Override
	public void onShow() {
		// disable the finish button
		AppContext2.wizardOf(owner).getFinishButton().setActive(false);
		// set the focus into the ISBN field
		FocusFieldTask task = new FocusFieldTask(
				this);
		task.schedule();
	}

	/**
	 * Return an optional help topic
	 * 
	 * @return String
	 */
	@Override
	public String helpTopic() {
		return strings[31];
	}

	/**
	 * Check for goBack/goNext
	 * 
	 * @param finish -
	 *            if true we are attempting to finish
	 * @return boolean
	 */
	@Override
	public boolean canLeave(final boolean finish) {
		boolean ok = true;
		if (finish) {
			owner.saveList(owner.isbnList, owner.fileName);
		}
		// remember options
		if (AppContext2.leaveSettings().getBoolean(strings[33]) == false) {
			getStore()
					.put(strings[30], Boolean.valueOf(this.optionBox.isSelected()));
		} else {
			getStore().put(strings[41], Boolean.valueOf(false));
		}
		return ok;
	}

	/**
	 * Handle events from the open/import buttons and search field
	 * 
	 * @param e -
	 *            the ActionEvent
	 */
	@Override
	public void actionPerformed(final ActionEvent e) {
		if (e.getSource() == this.openButton) {
			File f = new File(owner.fileName);
			if (!f.exists()) {
				Dialogs.showError(owner.getFrame(), null, AppContext2
						.openErrorTitleSettings().getString(
								strings[1]), AppContext2.openErrorTextSettings().getString(
								strings[13]));
			} else {
				owner.openFile(owner.fileName);
			}
		}

		if (e.getSource() == this.pathField) {
			owner.browseFile();
		}

		if (e.getSource() == this.newButton) {
			owner.fileChooser = new FileChooserDialog(
					owner.getFrame(),
					AppContext2.newTitleSettings().getString(strings[42]),
					AppContext2.newFileSettings().getString(strings[9]));
			owner.fileChooser.setDialogType(2);
			owner.fileChooser.setSelectionMode(1);
			owner.fileChooser.showDialog();

			String newFilename = owner.fileChooser.getSelectedPath();
			if (newFilename == null) {
				return;
			} else {
				owner.openFile(owner.fileChooser.getSelectedPath());
			}
		}

		if (e.getSource() == this.urlButton) {
			FileChooserDialog fcd2 = new FileChooserDialog(
					owner.getFrame(), AppContext2.exportTitleSettings()
							.getString(strings[12]), AppContext2.exportDirSettings().getString(
							strings[28]));
			fcd2.setDialogType(2);
			fcd2.setSelectionMode(2);
			fcd2.showDialog();

			String str = fcd2.getSelectedPath();
			if (str == null) {
				return;
			}

			AppContext2.exportStoreSettings().setString(
					strings[28], fcd2.getSelectedFile().getPath());

			owner.saveList(owner.isbnList, str);
		}

		if (e.getSource() == owner.isbnField) {
			String newIsbn = null;
			if (DateUtil.isBlank(owner.isbnField
					.getText())) {
				// show some error message
				if (owner.helpPanel != null && AppContext2.blankInputSettings().getBoolean(
						strings[2])) {
					owner.helpPanel.showHelp(
							strings[26]);
				}
				owner.isbnField.requestFocus();
				owner.isbnField.selectAll();
				return;
			}
			String s2;
			ListItem item;

			// scanner input
			if (owner.scannerMode) {
				s2 = IsbnUtils.readScannedCode(owner.getFrame(), owner.isbnField
						.getText());
				if (s2 != null) {
					newIsbn = IsbnUtils.formatScannedCode(s2);
					item = new ListItem(newIsbn, 8);
				} else {
					s2 = IsbnUtils.readScannedIsbn(owner.getFrame(),
							owner.isbnField.getText());
					item = new ListItem(s2, 1);
					if (s2 != null) {
						// update the search textField
						owner.isbnField.setText(s2);
						String correctedIsbn = IsbnUtils.correctIsbn(s2);
						if (correctedIsbn == null) {
							if (AppContext2.badIsbnSettings().getBoolean(strings[35]) == false) {
								if (answered == false) {
									Object [] array = new Object [1];
									array[0] = s2;
									PromptDialog pd = new PromptDialog(
										owner.getFrame(), strings[36],
										AppContext2.badIsbnPromptSettings().format(strings[16],  array),
										PromptDialog.YES_NO);
									pd.setVisible( true);
									this.answer = pd.getAnswer();
									this.answered = pd.isRemembered();
								}
								if (this.answer ==	 PromptDialog.NO){
									//user does not want to take it
									s2 = null;
								}
							}
						} else {
							s2 = correctedIsbn;
						}
					}
					if (s2 != null) {
						s2 = IsbnUtils.normalize(s2);
						newIsbn = IsbnUtils.convertIsbn(s2);
						if (newIsbn.equals(s2) == false) {
							String badIsbn2 = IsbnUtils
									.alternateIsbn(s2);
							if (badIsbn2.equals(s2) == false) {
								item = new ListItem(
										newIsbn + strings[8]
												+ badIsbn2 + "", 7);
							} else {
								item = new ListItem(newIsbn,
										7);
							}
						}
					}
				}
			} else {
				s2 = IsbnUtils.clean(owner.isbnField.getText());
				owner.isbnField.setText(s2);
				if (IsbnUtils.isValid(s2)) {
					newIsbn = s2;
					item = new ListItem(newIsbn, 7);
				} else {
					if (answered == false) {
						Object [] array = new Object [1];
						array[0] = s2;
						PromptDialog pd = new PromptDialog(
							owner.getFrame(), strings[36],
							AppContext2.invalidIsbnPromptSettings().format(strings[27],  array),
							PromptDialog.YES_NO);
						pd.setVisible(true);
						this.answer = pd.getAnswer();
						this.answered = pd.isRemembered();
					}
					if (this.answer ==	 PromptDialog.NO){
						//user does not want to take it
						s2 = null;
					} else {
						newIsbn = s2;
					}
					item = new ListItem(
							newIsbn, 1);
				}
			}
			if (s2 == null) {
				// show some error message
				if (owner.helpPanel != null && AppContext2.rejectedInputSettings().getBoolean(
						strings[15])) {
					owner.helpPanel.showHelp(
							strings[19]);
				}

				owner.isbnField.requestFocus();
				owner.isbnField.selectAll();
				return;
			}

			// add the isbn to the listbox if not already there
			if (AppContext2.duplicateCheckSettings().getBoolean(
					strings[10]) != false
					|| (this.optionBox.isSelected()) != false
					|| !owner.listModel.contains(item)) {
				owner.listModel.addElement(item);
				owner.isbnList.setSelectedIndex(owner.listModel
						.size() - 1);
				owner.isbnList.ensureIndexIsVisible(
						owner.listModel.size() - 1);
				// update the search textField
				owner.isbnField.setText( newIsbn);
				owner.isbnField.requestFocus();
				owner.isbnField.selectAll();
				if (owner.helpPanel != null && AppContext2.addedHelpSettings().getBoolean(
						strings[20])) {
					owner.helpPanel.showHelp(
							strings[4]);
				}
			} else {
				// if duplicate found, help or warning
				if (owner.helpPanel != null && AppContext2.duplicateHelpSettings().getBoolean(strings[14])) {
					owner.helpPanel.showHelp(
							strings[3]);
				}
				// update the search textField
				owner.isbnField.setText( newIsbn);
				owner.isbnField.requestFocus();
				owner.isbnField.selectAll();
			}
		}
	}

	/**
	 * Handle selection change
	 * 
	 * @param e -
	 *            the event
	 */
	@Override
	public void valueChanged(final ListSelectionEvent e) {
		if (owner.isbnList.getModel().getSize() == 0) {
			finishAllowed = false;
			this.urlButton.setEnabled(false);
		} else {
			finishAllowed = true;
			this.urlButton.setEnabled(true);
		}
		getStore().put(
				strings[18],"" + owner.isbnList.getModel().getSize());
	}

	/**
	 * Is our imports empty?
	 * 
	 * @return boolean
	 */
	public boolean isEmpty() {
		return owner.isbnList.getModel().getSize() == 0;
	}

	/**
	 * Can the wizard be cancelled?
	 * 
	 * @return boolean
	 */
	@Override
	public boolean canCancel() {
		return owner.isCancelAllowed();
	}
}
