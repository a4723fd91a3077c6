package com.cynedor.ui2;

import com.cynedor.ui.ClipboardTextField;
import com.cynedor.ui.ComboBoxField;
import com.cynedor.ui.Dialogs;
import com.cynedor.ui.FileChooserDialog;
import com.cynedor.ui.LocalizedButton;
import com.cynedor.ui.TextLabel;
import com.cynedor.widgets.base.ObservableStore;
import com.cynedor.widgets.base.WizardPage;
import com.cynedor.util.DateUtil;
import com.cynedor.util.Settings;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JPanel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class LibraryFolderPanel extends WizardPage implements ActionListener, DocumentListener {

	protected ClipboardTextField pathField;
	protected LocalizedButton browseButton;
	protected ComboBoxField choice;
	final AppSettings owner;


	public LibraryFolderPanel(AppSettings owner) {
		super(Settings.getInstance().getString(strings[11]),Settings.getInstance().getString(strings[18]));
		this.owner =owner;
		// gather the content
		GridBagLayout layout = new GridBagLayout();
		GridBagConstraints constraints = new GridBagConstraints();
		JPanel panel = new JPanel(layout);

		// create current path label
		TextLabel label = new TextLabel(strings[10]);
		constraints.anchor = GridBagConstraints.WEST;
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.fill = GridBagConstraints.VERTICAL;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.insets = new Insets(15, 10, 0, 10);
		constraints.weightx = 0.0;
		constraints.weighty = 0.0;
		layout.setConstraints(label, constraints);
		panel.add(label);

		// create current path field
		pathField = new ClipboardTextField(20);
		pathField.getDocument().addDocumentListener(this);
		constraints.anchor = GridBagConstraints.WEST;
		constraints.gridx = 1;
		constraints.gridy = 0;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.insets = new Insets(15, 10, 0, 0);
		constraints.weightx = 0.1;
		constraints.weighty = 0.0;
		layout.setConstraints(pathField, constraints);
		panel.add(pathField);

		// create browse button
		browseButton = new LocalizedButton(Settings.getInstance().getString(strings[1]));
		browseButton.addActionListener(this);
		constraints.anchor = GridBagConstraints.WEST;
		constraints.gridx = 2;
		constraints.gridy = 0;
		constraints.fill = GridBagConstraints.NONE;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.insets = new Insets(15, 5, 0, 10);
		constraints.weightx = 0.0;
		constraints.weighty = 0.0;
		layout.setConstraints(browseButton, constraints);
		panel.add(browseButton);

		// create choice label
		TextLabel label2 = new TextLabel(strings[14]);
		constraints.anchor = GridBagConstraints.WEST;
		constraints.gridx = 0;
		constraints.gridy = 1;
		constraints.fill = GridBagConstraints.VERTICAL;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.insets = new Insets(5, 10, 0, 10);
		constraints.weightx = 0.0;
		constraints.weighty = 0.0;
		layout.setConstraints(label2, constraints);
		panel.add(label2);

		// create choice
		choice = new ComboBoxField(Settings.getInstance().getList(strings[4]));
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = 1;
		constraints.gridy = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.insets = new Insets(5, 10, 0, 0);
		constraints.weightx = 0.0;
		constraints.weighty = 0.0;
		layout.setConstraints(choice, constraints);
		panel.add(choice);

		// create space filler
		TextLabel filler = new TextLabel();
		constraints.anchor = GridBagConstraints.WEST;
		constraints.gridx = 0;
		constraints.gridy = 2;
		constraints.fill = GridBagConstraints.VERTICAL;
		constraints.gridwidth = 1;
		constraints.gridheight = GridBagConstraints.REMAINDER;
		constraints.insets = new Insets(0, 0, 0, 0);
		constraints.weightx = 0.0;
		constraints.weighty = 0.1;
		layout.setConstraints(filler, constraints);
		panel.add(filler);

		// complete construction
		JPanel holder = new JPanel(new BorderLayout());
		holder.add(panel);
		add(holder);
		AppSettings.contentOf(owner).getKeyValueStore().bindKeyValue(strings[0],strings[6]);

	}


	@Override
	public String helpTopic() {
		return strings[8];
	}


	// validate the folder and store the values
	@Override
	public boolean canLeave(boolean forward) {
		if (forward) {
			String name = pathField.getText();
			File folder = new File(name);
			if (!folder.isDirectory() || !folder.exists() || DateUtil.isBlank(name)) {
				Dialogs.showError(owner,null, Settings.getInstance().getString(strings[13]) , Settings.getInstance().getString(strings[3]));
				pathField.requestFocus();
				return false;
			} else if (!folder.canWrite()) {
				Dialogs.showError(owner,null, Settings.getInstance().getString(strings[17]) , Settings.getInstance().getString(strings[15]));
				pathField.requestFocus();
				return false;
			} else {
				ObservableStore store = getStore();
				store.putValue(strings[9] , pathField.getText());
				getStore().putValue(strings[5] , Integer.valueOf(choice.getSelectedIndex()));
				return true;
			}
		}
		return true;
	}


	@Override
	public void onShow() {
		nextAllowed = false;
		AppSettings.contentOf(owner).getButtonBar().setFinishAllowed(false);
	}


	@Override
	public void actionPerformed(ActionEvent event) {
		int flag = AppContext.getFlag();
		if( event.getSource() == browseButton ){
			if( owner.folderChooser == null ){
				owner.folderChooser = new FileChooserDialog(owner, Settings.getInstance().getString(strings[7]),null);
				owner.folderChooser.setDialogType(2);
				owner.folderChooser.setFileSelectionMode(1);
				owner.folderChooser.setMultiple(false);
			}
			// extract selected path if any
			String name = pathField.getText();
			selectFile: {
				if( DateUtil.isBlank(name)){
					owner.folderChooser.setDirectoryPath("");
					if (flag == 0) {
						break selectFile;
					}
				}
				// open to current folder
				owner.folderChooser.setSelectedFile( new File(name));
			}
			owner.folderChooser.showDialog();
		
			// extract the selected file and store it
			String result = owner.folderChooser.getSelectedPath();
			if( result == null ){
				finishAllowed = false;
				return;
			}
			finishAllowed = true;
			pathField.setText( result );
			AppSettings.contentOf(owner).getButtonBar().updateButtons(strings[2]);
		}
	}


	@Override
	public void changedUpdate(DocumentEvent event) {
		int flag = AppContext.getFlag();
		if( event.getDocument() == pathField.getDocument() ){
			// enable finish
			String name = pathField.getText();
			if( name.equals("")){
				finishAllowed = false;
				if (flag != 0) {
					finishAllowed = true;
				}
			}else{
				finishAllowed = true;
			}
			// trigger state change
			AppSettings.contentOf(owner).getButtonBar().updateButtons(strings[0]);
			
		}
	}


	@Override
	public void insertUpdate(DocumentEvent event) {
		changedUpdate(event);
	}


	@Override
	public void removeUpdate(DocumentEvent event) {
		changedUpdate(event);
	}

	// decoded string table
	private static final String[] strings;

	static {
		String[] decoded = new String[19];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		char chunkLength = '\u0005';
		int position = -1;
		int key = 22;
		boolean lastPart = false;
		while (true) {
			position++;
			if (position >= data.length()) { java.util.Arrays.fill(decoded, ""); break; }
			char[] chars = data.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 17;
					break;
				case 1:
					mask = 126;
					break;
				case 2:
					mask = 13;
					break;
				case 3:
					mask = 119;
					break;
				case 4:
					mask = 118;
					break;
				case 5:
					mask = 121;
					break;
				default:
					mask = 6;
					break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			// each following chunk starts with its length
			if ((position += chunkLength) < dataLength) {
				chunkLength = data.charAt(position);
				continue;
			}
			if (lastPart) {
				break;
			}
			data = "";
			dataLength = "".length();
			chunkLength = '\u0011';
			position = -1;
			key = 84;
			lastPart = true;
		}
		strings = decoded;
	}
}
