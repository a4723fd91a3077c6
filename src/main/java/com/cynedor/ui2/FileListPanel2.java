/*
 * A wizard page for collecting entries typed or scanned into a text field into a list, where the
 * field, list model, list and scroll pane are built here but kept on the owning ProgressDialog, so
 * other code reaching the owner shares them. Pressing Enter in the field runs a validation path:
 * in one mode the text goes through IsbnUtils resolving, normalizing and hyphenating; in the other
 * only a check digit is normalized and tested. Rejected or duplicate input is refused with an
 * optional sound, and accepted items are appended and selected. The buttons import from
 * owner.title or a chosen file, pick a file, or export the list. Selection events switch export
 * and finish on or off and publish the item count, and moving forward saves the list to
 * owner.title.
 */
package com.cynedor.ui2;

import com.cynedor.ui.ClipboardTextField;
import com.cynedor.ui.Dialogs;
import com.cynedor.ui.FileChooserDialog;
import com.cynedor.ui.ListItem;
import com.cynedor.ui.LocalizedButton;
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

import javax.swing.DefaultListModel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class FileListPanel2 extends WizardPage implements ActionListener, ListSelectionListener {
	private LocalizedButton openButton;
	private LocalizedButton refreshButton;
	private LocalizedButton browseButton;
	private LocalizedButton exportButton;
	/**
	 * Taken from the prompt's apply-to-all choice; once true, later failing entries reuse
	 * promptResult without showing the prompt again.
	 */
	private boolean promptShown;
	private int promptResult;
	/**
	 * The dialog whose fields hold the widgets built here; all list state is read and written
	 * through it.
	 */
	final ProgressDialog owner;

	/**
	 * Builds the page: the entry field, the item list and the file buttons.
	 * 
	 * @param owner The frame that holds the list state
	 */
	public FileListPanel2(ProgressDialog owner) {
		super(Settings.getInstance().getString(strings[17]),
				Settings.getInstance().getString(strings[21]));
		this.owner = owner;
		GridBagLayout gridbag = new GridBagLayout();
		GridBagConstraints g = new GridBagConstraints();
		JPanel top = new JPanel(gridbag);
		int row = 0;
		// entry field
		owner.itemList = new ClipboardTextField(25);
		owner.itemList.setFireActionOnEnter(true);
		owner.itemList.addActionListener(this);
		g.anchor = GridBagConstraints.NORTHWEST;
		g.gridx = 0;
		g.gridy = row;
		g.gridwidth = 1;
		g.gridheight = 1;
		g.fill = GridBagConstraints.BOTH;
		g.insets = new Insets(10, 10, 0, 0);
		g.weightx = 0.1;
		g.weighty = 0.0;
		gridbag.setConstraints(owner.itemList, g);
		top.add(owner.itemList);

		// Four rows, one per button, filled in the order the buttons are added.
		JPanel b = new JPanel(new GridLayout(4, 0));
		openButton = new LocalizedButton(Settings.getInstance().getString(strings[25	]));
		openButton.addActionListener(this);
		b.add(openButton);
		refreshButton = new LocalizedButton(Settings.getInstance().getString(strings[12	]));
		refreshButton.addActionListener(this);
		b.add(refreshButton);
		browseButton = new LocalizedButton(Settings.getInstance().getString(strings[15	]));
		browseButton.addActionListener(this);
		b.add(browseButton);
		exportButton = new LocalizedButton(Settings.getInstance().getString(strings[20	]));
		// Export starts disabled; valueChanged enables it once the list has entries.
		exportButton.setEnabled(false);
		exportButton.addActionListener(this);
		b.add(exportButton);

		g.anchor = GridBagConstraints.CENTER;
		g.gridx = 1;
		g.gridy = row;
		g.gridwidth = 1;
		// The button column spans two rows, so it sits beside both the field and the list.
		g.gridheight = 2;
		g.fill = GridBagConstraints.NONE;
		g.insets = new Insets(10, 5, 0, 0);
		g.weightx = 0;
		g.weighty = 0;
		gridbag.setConstraints(b, g);
		top.add(b, g);
		row++;
		// The model is created first because the list is built around it, and the duplicate check
		// in actionPerformed queries this same model.
		owner.listModel = new DefaultListModel<ListItem>();
		owner.listener = new VectorList(owner.listModel);
		owner.listener.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		owner.listener.setDeleteEnabled(true);
		owner.listener.addListSelectionListener(this);
		// The popup menu comes from the owner, so owner.listMenu is read at construction time.
		owner.listener.setComponentPopupMenu(owner.listMenu);
		owner.scrollPane = new JScrollPane(owner.listener);
		g.anchor = GridBagConstraints.NORTHWEST;
		g.gridx = 0;
		g.gridy = row;
		g.gridwidth = 1;
		g.gridheight = 1;
		g.fill = GridBagConstraints.BOTH;
		g.insets = new Insets(3, 10, 0, 0);
		g.weightx = 0.1;
		g.weighty = 0.1;
		gridbag.setConstraints(owner.scrollPane, g);
		top.add(owner.scrollPane);
		add(top);

		ProgressDialog.contentOf(owner).getControls().putValue(strings[28],strings[10]);
	}

	@Override
	public void onShow() {
		// Finish is switched off whenever the page appears; only valueChanged sets finishAllowed
		// back to true.
		ProgressDialog.contentOf(owner).getButtonBar().setFinishAllowed(false);
		new FocusFieldTask(owner).start();
	}

	@Override
	public String helpTopic() {
		return strings[13];
	}

	/**
	 * Saves the list to the current file when moving forward.
	 * 
	 * @return success
	 */
	@Override
	public boolean canLeave(boolean forward) {
		if(forward) {
			// The list is saved to owner.title; returning true means this page never blocks
			// navigation in either direction.
			owner.saveList(owner.listener,owner.title);
		}
		return true;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		int flag = AppContext.getFlag();
		Object o = e.getSource();
		if (o == openButton) {
			// open
			File f = new File(owner.title);
			if (!f.exists()) {
				Dialogs.showError(owner.getDialog(), null, Settings.getInstance().getString(strings[19	]),
									Settings.getInstance().getString(strings[11	]));
				if (flag != 0) {
					owner.startImport(owner.title);
				}
			} else {
				owner.startImport(owner.title);
			}
			if (flag == 0)
				return;
		}
		if (o == refreshButton) {
			owner.chooseFile();
			if (flag == 0)
				return;
		}
		if (o == browseButton) {
			// The chooser is stored on the owner, so its selected path stays reachable after the
			// dialog closes.
			owner.parentDialog = new FileChooserDialog(owner.getDialog(),
					Settings.getInstance().getString(strings[27	]),
					Settings.getInstance().getString(strings[24	]));
			owner.parentDialog.setFilterType(2);
			owner.parentDialog.setDialogType(1);
			owner.parentDialog.show();
			// if selected, import
			if (owner.parentDialog.getSelectedPath() == null) {
				// dialog was cancelled
				return;
			}
			owner.startImport(owner.parentDialog.getSelectedPath());
			if (flag == 0)
				return;
		}
		if (o == exportButton) {
			// prompt to save a file
			FileChooserDialog chooser = new FileChooserDialog(owner.getDialog(),
					Settings.getInstance().getString(strings[0	]),
					Settings.getInstance().getString(strings[1	]));
			chooser.setFilterType(2);
			chooser.setDialogType(2);
			chooser.show();
			if (chooser.getSelectedPath() == null) {
				// dialog was cancelled
				return;
			}
			String selected = chooser.getSelectedPath();
			// persist the location
			Settings.getInstance().setString(strings[1	], chooser.getDirectory().getPath());
			if (flag != 0)
				return;
			owner.saveList(owner.listener, selected);
			if (flag == 0)
				return;
		}
		if (o == owner.itemList) {
			// enter pressed in the entry field
			String text = null;
			ListItem li = null;
			String isbn = null;
			// Blank input plays a sound only when an announcer exists and the setting is on, then
			// refocuses and selects the field so the next typing replaces it.
			if (DateUtil.isBlank(owner.itemList.getText())) {
				// invalid
				if (owner.announcer != null && Settings.getInstance().getBoolean(strings[5	]))
					owner.announcer.play(strings[26	]);
				owner.itemList.requestFocus();
				owner.itemList.selectAll();
				return;
			}
			// else we have some kind of text
			if (owner.detectEncoding) {
				// isbn
				text = IsbnUtils.resolveIsbn(owner.getDialog(), owner.itemList.getText());
				li = new ListItem(text, 1);
				if (text != null) {
					owner.itemList.setText(text);
					// try to correct the isbn check digit
					isbn = IsbnUtils.normalizeIsbn(text);
					if (isbn == null) {
						// ask the user unless told not to ask again
						if (!promptShown) {
							Object[] args = {text};
							PromptDialog prompt = new PromptDialog(owner.getDialog(), strings[18],
									Settings.getInstance().format(strings[3],args), PromptDialog.YES_NO);
							prompt.setVisible(true);
							promptResult = prompt.getOption();
							promptShown = prompt.isApplyToAll();
						}
						if (promptResult == PromptDialog.NO) {
							text = null;
						}
					} else {
						text = isbn;
					}
				}
				if (text != null) {
					// The stripped text is hyphenated. When that changes it, the item becomes kind
					// 7. When the checked form also differs, both forms are joined with a
					// separator. Otherwise the kind 1 item from the resolved text is kept.
					text = IsbnUtils.stripHyphens(text);
					isbn = IsbnUtils.hyphenateIsbn(text);
					if (!isbn.equals(text)) {
						String checked = IsbnUtils.toCheckedIsbn(text);
						if (!checked.equals(text)) {
							// show both forms in the list
							li = new ListItem(isbn + strings[16	] + checked + "", 7);
							if (flag != 0)
								li = new ListItem(isbn, 7);
						} else {
							li = new ListItem(isbn, 7);
						}
					}
				}
			} else {
				// barcode
				text = IsbnUtils.normalizeCheckDigit(owner.itemList.getText());
				owner.itemList.setText(text);
				if (!IsbnUtils.isValidCheckDigit(text)) {
					// ask the user unless told not to ask again
					if (!promptShown) {
						Object args[] = {text};
						PromptDialog prompt = new PromptDialog(owner.getDialog(),strings[18],
								Settings.getInstance().format(strings[2],args),PromptDialog.YES_NO);
						prompt.setVisible(true);
						promptResult = prompt.getOption();
						promptShown = prompt.isApplyToAll();
					}
					if (promptResult == PromptDialog.NO) {
						text = null;
					} else {
						isbn = text;
					}
					li = new ListItem(isbn, 1);
				} else {
					// already valid, nothing to do
					isbn = text;
					li = new ListItem(isbn, 7);
				}
			}
			// see if this looks valid
			if (text == null) {
				// invalid
				if (owner.announcer != null && Settings.getInstance().getBoolean(strings[4	]))
					owner.announcer.play(strings[6	]);
				owner.itemList.requestFocus();
				owner.itemList.selectAll();
				return;
			}
			// ensure the item isn't already listed
			if (owner.listModel.contains(li)) {
				if (owner.announcer != null && Settings.getInstance().getBoolean(strings[14	]))
					owner.announcer.play(strings[8	]);
				owner.itemList.setText(isbn);
				owner.itemList.requestFocus();
				owner.itemList.selectAll();
				return;
			}
			// else add it
			owner.listModel.addElement(li);
			owner.listener.setSelectedIndex(owner.listModel.size()-1);
			owner.listener.ensureIndexIsVisible(owner.listModel.size()-1);
			// The accepted value stays selected in the field so the next scan overwrites it.
			owner.itemList.setText(isbn);
			owner.itemList.requestFocus();
			owner.itemList.selectAll();
			if (owner.announcer != null && Settings.getInstance().getBoolean(strings[7	]))
				owner.announcer.play(strings[22	]);
		}
	}

	// ListSelectionListener
	/**
	 * Respond to list selection events for list
	 * 
	 * @param e The event
	 */
	@Override
	public void valueChanged(ListSelectionEvent e) {
		int flag = AppContext.getFlag();
		// An empty list turns finish and export off; any entries turn both on.
		if (owner.listener.getModel().getSize() == 0) {
			finishAllowed = false;
			exportButton.setEnabled(false);
			if (flag != 0) {
				finishAllowed = true;
				exportButton.setEnabled(true);
			}
		} else {
			finishAllowed = true;
			exportButton.setEnabled(true);
		}
		// The current item count is stored as a string on every selection event.
		getStore().putValue(strings[23	],""+owner.listener.getModel().getSize());
	}

	/**
	 * Reads the shared list model, so it reflects items added through actionPerformed as well as
	 * deletions in the list.
	 */
	public boolean isEmpty() {
		return owner.listener.getModel().getSize() == 0;
	}

	@Override
	public boolean canCancel() {
		// Cancel permission is delegated to the owner.
		return owner.isCancelAllowed();
	}

	/**
	 * Lookup table for the settings keys, labels, help topic and sound names used above, filled
	 * once in the static block when the class loads.
	 */
	private static final String[] strings;

	// Decodes the string table.
	static {
		// Each segment of the current data is XORed character by character with the key combined
		// with a seven-step mask cycle. The result is interned into the next slot, and the
		// character after a segment gives the next segment's length. When the first data runs out,
		// a second pass starts with a different key, and the second exhaustion ends the loop.
		String[] table = new String[29];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		int segmentLength = 23;
		int position = -1;
		int key = 124;
		boolean secondPart = false;
		while (true) {
			position++;
			if (position >= data.length()) { java.util.Arrays.fill(table, ""); break; }
			char[] chars = data.substring(position, position + segmentLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
					case 0:
						mask = 96;
						break;
					case 1:
						mask = 59;
						break;
					case 2:
						mask = 114;
						break;
					case 3:
						mask = 13;
						break;
					case 4:
						mask = 5;
						break;
					case 5:
						mask = 2;
						break;
					default:
						mask = 21;
						break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			table[count++] = new String(chars).intern();
			position += segmentLength;
			if (position < dataLength) {
				segmentLength = data.charAt(position);
				continue;
			}
			if (secondPart) {
				break;
			}
			data = "";
			dataLength = "".length();
			segmentLength = 23;
			position = -1;
			key = 38;
			secondPart = true;
		}
		strings = table;
	}
}
