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
	final ProgressDialog owner;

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
			if (position >= data.length()) { java.util.Arrays.fill(decoded, ""); break; }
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
	public SourcePanel(final ProgressDialog owner) {
		super(Settings.getInstance().getString(strings[32]),
				Settings.getInstance().getString(strings[17]));
		this.owner = owner;
		// The layout manager
		GridBagLayout gridBag = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();

		JPanel panel = new JPanel(gridBag);
		panel.setBorder(BorderFactory.createEmptyBorder(25, 10, 10, 5));
		int row = 0;
		owner.itemList = new ClipboardTextField(25);
		owner.itemList.setFireActionOnEnter(true);
		owner.itemList.addActionListener(this);
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridx = 0;
		c.gridy = row;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(0, 0, 3, 0);
		c.weightx = 0.1;
		c.weighty = 0;
		gridBag.setConstraints(owner.itemList, c);
		panel.add(owner.itemList);

		JPanel subPanel = new JPanel(new GridLayout(4, 0));
		this.openButton = new LocalizedButton(Settings.getInstance().getString(strings[6]));
		this.openButton.addActionListener(this);
		subPanel.add(this.openButton);

		this.pathField = new LocalizedButton(Settings.getInstance().getString(strings[21]));
		this.pathField.addActionListener(this);
		subPanel.add(this.pathField);

		this.newButton = new LocalizedButton(Settings.getInstance().getString(strings[38]));
		this.newButton.addActionListener(this);
		subPanel.add(this.newButton);

		this.urlButton = new LocalizedButton(Settings.getInstance().getString(strings[7]));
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
		owner.listener = new VectorList(owner.listModel);

		owner.listener.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		owner.listener.setDeleteEnabled(true);
		owner.listener.addListSelectionListener(this);

		owner.items = new Vector<>(10);
		owner.items.addElement(new ListItem(Settings.getInstance().getString(strings[22]),
				0));
		owner.items
				.addElement(new ListItem(Settings.getInstance().getString(strings[39]),
						1));
		owner.items.addElement(new ListItem(Settings.getInstance().getString(strings[24]),
				2));
		owner.items.addElement(new ListItem(Settings.getInstance().getString(strings[40]),
				3));
		owner.items.addElement(new ListItem(Settings.getInstance().getString(strings[0]),
				4));
		owner.items.addElement(new ListItem(Settings.getInstance().getString(strings[25]),
				5));
		owner.items.addElement(new ListItem(Settings.getInstance().getString(strings[5]),
				6));
		owner.items.addElement(new ListItem(Settings.getInstance().getString(strings[43]),
				7));
		owner.items.addElement(new ListItem(Settings.getInstance().getString(strings[11]),
				8));
		owner.items.addElement(new ListItem(Settings.getInstance().getString(strings[45]),
				9));

		owner.listener.setItems(owner.items);
		owner.scrollPane = new JScrollPane(owner.listener);

		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridx = 0;
		c.gridy = row;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.fill = GridBagConstraints.BOTH;
		c.insets = new Insets(0, 0, 3, 0);
		c.weightx = 0.1;
		c.weighty = 0.1;
		gridBag.setConstraints(owner.scrollPane, c);
		panel.add(owner.scrollPane);

		if (Settings.getInstance().getBoolean(strings[10]) == false) {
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
		add(panel);
		ProgressDialog.contentOf(owner).getControls().putValue(strings[29], strings[44]);

		this.answered = false;
		this.answer = PromptDialog.UNANSWERED;
	}

	@Override
	public void onShow() {
		// disable the finish button
		ProgressDialog.contentOf(owner).getButtonBar().setFinishAllowed(false);
		// set the focus into the ISBN field
		FocusFieldTask task = new FocusFieldTask(
				owner);
		task.start();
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
			owner.saveList(owner.listener, owner.title);
		}
		// remember options
		if (Settings.getInstance().getBoolean(strings[33]) == false) {
			getStore()
					.putValue(strings[30], Boolean.valueOf(this.optionBox.isSelected()));
		} else {
			getStore().putValue(strings[41], Boolean.valueOf(false));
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
			File f = new File(owner.title);
			if (!f.exists()) {
				Dialogs.showError(owner.getDialog(), null, Settings.getInstance().getString(
								strings[1]), Settings.getInstance().getString(
								strings[13]));
			} else {
				owner.startImport(owner.title);
			}
		}

		if (e.getSource() == this.pathField) {
			owner.chooseFile();
		}

		if (e.getSource() == this.newButton) {
			owner.parentDialog = new FileChooserDialog(
					owner.getDialog(),
					Settings.getInstance().getString(strings[42]),
					Settings.getInstance().getString(strings[9]));
			owner.parentDialog.setDialogType(2);
			owner.parentDialog.setFileSelectionMode(1);
			owner.parentDialog.showDialog();

			String newFilename = owner.parentDialog.getSelectedPath();
			if (newFilename == null) {
				return;
			} else {
				owner.startImport(owner.parentDialog.getSelectedPath());
			}
		}

		if (e.getSource() == this.urlButton) {
			FileChooserDialog fcd2 = new FileChooserDialog(
					owner.getDialog(), Settings.getInstance()
							.getString(strings[12]), Settings.getInstance().getString(
							strings[28]));
			fcd2.setDialogType(2);
			fcd2.setFileSelectionMode(2);
			fcd2.showDialog();

			String str = fcd2.getSelectedPath();
			if (str == null) {
				return;
			}

			Settings.getInstance().setString(
					strings[28], fcd2.getDirectory().getPath());

			owner.saveList(owner.listener, str);
		}

		if (e.getSource() == owner.itemList) {
			String newIsbn = null;
			if (DateUtil.isBlank(owner.itemList
					.getText())) {
				// show some error message
				if (owner.announcer != null && Settings.getInstance().getBoolean(
						strings[2])) {
					owner.announcer.play(
							strings[26]);
				}
				owner.itemList.requestFocus();
				owner.itemList.selectAll();
				return;
			}
			String s2;
			ListItem item;

			// scanner input
			if (owner.detectEncoding) {
				s2 = IsbnUtils.parseSerialNumber(owner.getDialog(), owner.itemList
						.getText());
				if (s2 != null) {
					newIsbn = IsbnUtils.insertHyphen(s2);
					item = new ListItem(newIsbn, 8);
				} else {
					s2 = IsbnUtils.resolveIsbn(owner.getDialog(),
							owner.itemList.getText());
					item = new ListItem(s2, 1);
					if (s2 != null) {
						// update the search textField
						owner.itemList.setText(s2);
						String correctedIsbn = IsbnUtils.normalizeIsbn(s2);
						if (correctedIsbn == null) {
							if (Settings.getInstance().getBoolean(strings[35]) == false) {
								if (answered == false) {
									Object [] array = new Object [1];
									array[0] = s2;
									PromptDialog pd = new PromptDialog(
										owner.getDialog(), strings[36],
										Settings.getInstance().format(strings[16],  array),
										PromptDialog.YES_NO);
									pd.setVisible( true);
									this.answer = pd.getOption();
									this.answered = pd.isApplyToAll();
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
						s2 = IsbnUtils.stripHyphens(s2);
						newIsbn = IsbnUtils.hyphenateIsbn(s2);
						if (newIsbn.equals(s2) == false) {
							String badIsbn2 = IsbnUtils
									.toCheckedIsbn(s2);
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
				s2 = IsbnUtils.normalizeCheckDigit(owner.itemList.getText());
				owner.itemList.setText(s2);
				if (IsbnUtils.isValidCheckDigit(s2)) {
					newIsbn = s2;
					item = new ListItem(newIsbn, 7);
				} else {
					if (answered == false) {
						Object [] array = new Object [1];
						array[0] = s2;
						PromptDialog pd = new PromptDialog(
							owner.getDialog(), strings[36],
							Settings.getInstance().format(strings[27],  array),
							PromptDialog.YES_NO);
						pd.setVisible(true);
						this.answer = pd.getOption();
						this.answered = pd.isApplyToAll();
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
				if (owner.announcer != null && Settings.getInstance().getBoolean(
						strings[15])) {
					owner.announcer.play(
							strings[19]);
				}

				owner.itemList.requestFocus();
				owner.itemList.selectAll();
				return;
			}

			// add the isbn to the listbox if not already there
			if (Settings.getInstance().getBoolean(
					strings[10]) != false
					|| (this.optionBox.isSelected()) != false
					|| !owner.listModel.contains(item)) {
				owner.listModel.addElement(item);
				owner.listener.setSelectedIndex(owner.listModel
						.size() - 1);
				owner.listener.ensureIndexIsVisible(
						owner.listModel.size() - 1);
				// update the search textField
				owner.itemList.setText( newIsbn);
				owner.itemList.requestFocus();
				owner.itemList.selectAll();
				if (owner.announcer != null && Settings.getInstance().getBoolean(
						strings[20])) {
					owner.announcer.play(
							strings[4]);
				}
			} else {
				// if duplicate found, help or warning
				if (owner.announcer != null && Settings.getInstance().getBoolean(strings[14])) {
					owner.announcer.play(
							strings[3]);
				}
				// update the search textField
				owner.itemList.setText( newIsbn);
				owner.itemList.requestFocus();
				owner.itemList.selectAll();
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
		if (owner.listener.getModel().getSize() == 0) {
			finishAllowed = false;
			this.urlButton.setEnabled(false);
		} else {
			finishAllowed = true;
			this.urlButton.setEnabled(true);
		}
		getStore().putValue(
				strings[18],"" + owner.listener.getModel().getSize());
	}

	/**
	 * Is our imports empty?
	 * 
	 * @return boolean
	 */
	public boolean isEmpty() {
		return owner.listener.getModel().getSize() == 0;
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
