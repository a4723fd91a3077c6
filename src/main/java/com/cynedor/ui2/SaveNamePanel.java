package com.cynedor.ui2;

import com.cynedor.combo.ChoiceDialog3;
import com.cynedor.combo.ConnectionDialog2;
import com.cynedor.ui2.Database;
import com.cynedor.ui.ClipboardTextField;
import com.cynedor.ui.Dialogs;
import com.cynedor.ui.FileChooserDialog;
import com.cynedor.ui.LocalizedButton;
import com.cynedor.ui.TextLabel;
import com.cynedor.widgets.base.WizardPage;
import com.cynedor.util.DateUtil;
import com.cynedor.util.FileUtil;
import com.cynedor.util.Settings;
import com.cynedor.util.TextUtil;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;

public class SaveNamePanel extends WizardPage implements ActionListener, DocumentListener {

	// **** Controls ****

	protected ClipboardTextField												nameField;
	protected LocalizedButton													browseButton;

	// **** Members ****

	final SaveWizard															owner;

	private static final String												strings[];

	// Decodes the obfuscated string table: two encoded parts, each a series of length-prefixed chunks.
	static {
		String[] decoded = new String[27];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		char chunkLength = '\u0014';
		int position = -1;
		int mask = 29;
		boolean secondPart = false;
		while (true) {
			position++;
			if (position >= data.length()) { java.util.Arrays.fill(decoded, ""); break; }
			char[] chars = data.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do {
				int key;
				switch (index % 7) {
				case 0:
					key = 15;
					break;
				case 1:
					key = 121;
					break;
				case 2:
					key = 36;
					break;
				case 3:
					key = 108;
					break;
				case 4:
					key = 105;
					break;
				case 5:
					key = 30;
					break;
				default:
					key = 48;
					break;
				}
				chars[index] = (char) (chars[index] ^ (mask ^ key));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			position += chunkLength;
			if (position < dataLength) {
				chunkLength = data.charAt(position);
				continue;
			}
			if (secondPart)
				break;
			data = "";
			dataLength = "".length();
			chunkLength = '\u0006';
			position = -1;
			mask = 82;
			secondPart = true;
		}
		strings = decoded;
	}

	public SaveNamePanel(SaveWizard wizard){
		super(Settings.getInstance().getString(strings[22]),Settings.getInstance().getString(strings[2]));

		owner = wizard;

		// **** Layout ****

		final GridBagLayout thisLayout = new GridBagLayout();
		final GridBagConstraints constraints = new GridBagConstraints();

		JPanel panel;
		TextLabel label;

		// **** Panel ****

		panel = new JPanel(thisLayout);
		panel.setBorder(BorderFactory.createEmptyBorder(25,10,10,10));
		int y=0;
		int x=0;
		label = new TextLabel(strings[1]);
		constraints.anchor = GridBagConstraints.WEST;
		constraints.gridx = x;
		constraints.gridy = y;
		constraints.fill = GridBagConstraints.NONE;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.insets = new Insets(0,10,0,0);
		constraints.weightx = 0.0;
		constraints.weighty = 0.0;
		thisLayout.setConstraints (label, constraints);
		panel.add (label);
		x++;
		nameField = new ClipboardTextField(20);
		nameField.getDocument().addDocumentListener(this);
		constraints.anchor = GridBagConstraints.WEST;
		constraints.gridx = x;
		constraints.gridy = y;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.gridwidth = GridBagConstraints.REMAINDER;	// END of LINE
		constraints.gridheight = 1;
		constraints.insets = new Insets(0,10,0,0);
		constraints.weightx = 0.1;
		constraints.weighty = 0.0;
		thisLayout.setConstraints (nameField, constraints);
		panel.add (nameField);
		y++;
		// **** Browse button ****
		x=1;
		browseButton = new LocalizedButton(Settings.getInstance().getString(strings[17]));
		browseButton.addActionListener(this);

		constraints.anchor = GridBagConstraints.WEST;
		constraints.gridx = x;
		constraints.gridy = y;
		constraints.fill = GridBagConstraints.NONE;				// NONE
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.insets = new Insets(0,10,0,0);
		constraints.weightx = 0.0;
		constraints.weighty = 0.0;
		thisLayout.setConstraints (browseButton, constraints);
		panel.add (browseButton);
		y++;
		x=0;

		// **** FILLER ****

		label = new TextLabel();
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = x;
		constraints.gridy = y;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.VERTICAL;
		constraints.insets = new Insets(0,0,0,0);
		constraints.weightx = 0;
		constraints.weighty = 0.1;
		thisLayout.setConstraints(label,constraints);
		panel.add(label);

		// **** Layout ****

		final JPanel container = new JPanel(new BorderLayout());
		container.add(panel);
		add(container);
		nextAllowed = true;
		SaveWizard.contentOf(wizard).getControls().putValue(strings[10],strings[4]);
	}

	//
	// Callbacks
	//

	@Override
	public void onShow() {
		int debug = AppContext.getDebugMode();
		SaveWizard.contentOf(owner).getButtonBar().setFinishAllowed(false);


		// Build a default file name from the database path if none was entered

		if(owner.task.getType()==1) {
			if(!DateUtil.isBlank(nameField.getText()))
				return;
			String filePath = owner.task.getPath();
			File file = new File(filePath);
			String directoryPath = file.getParent();
			String fileName = file.getName();
			String typeDescription = "" + FileChooserDialog.describeType(owner.task.getFileType());
			String extension = typeDescription.substring(0,typeDescription.length()-6);
			String defaultExtension = extension + "";
			while(TextUtil.indexOfIgnoreCase(directoryPath,defaultExtension)!=-1)
			{
				File dir = new File(directoryPath);
				directoryPath = dir.getParent();
				if(debug!=0)
					break;
			}
			if(Settings.getInstance().getMode()==1
			&& TextUtil.indexOfIgnoreCase(directoryPath,strings[21])!=-1)
				directoryPath = Settings.getDefaultDirectory();
			if(Settings.getInstance().getMode()==3
			&& TextUtil.indexOfIgnoreCase(directoryPath,strings[13])!=-1)
				directoryPath = Settings.getDefaultDirectory();
			fileName = fileName.substring(0,fileName.length()-defaultExtension.length());
			filePath = directoryPath+System.getProperty(strings[15])+fileName+typeDescription;
			filePath = filePath.substring(0,filePath.length()-5);
			filePath = SaveWizard.backupPathOf(owner,filePath);
			nameField.setText(filePath);
			if(debug==0)
				return;
		}

		if(owner.task.getType()==2) {
			nameField.setText(owner.task.getTitle());
		}
	}

	@Override
	public boolean canCancel() {
		owner.task.setDisabled(false);
		return true;
	}

	@Override
	public String helpTopic() { return strings[5]; }

	/**
	 * Validates the entered name before moving on to the next page.
	 **/

	@Override
	public boolean canLeave(boolean next)  {
		int debug = AppContext.getDebugMode();
		if (!next)
			return true;

		String language = nameField.getText();

		if(DateUtil.isBlank(language))
			return false; // No Action

		// **** Name chosen as a file ****

		if(owner.pageCount==0)
		{
			language = SaveWizard.backupPathOf(owner,language);
			nameField.setText(language);
			if(Database.existsWithSuffix(language,owner.task.getFileType())) {

				Dialogs.showError(owner,
					null,
					Settings.getInstance().getString(strings[12]
					), Settings.getInstance().getString(strings[6])
				);
				return false;
			}

			if(!FileUtil.isAllowedName(language)) {
				Toolkit.getDefaultToolkit().beep();
				if(!Dialogs.confirmOkCancel(this,
					Settings.getInstance().getString(strings[18]
					), Settings.getInstance().getString(strings[19])
				))
					return false;
			}

			owner.fileName = nameField.getText();
			if(debug==0)
				return true;
		}
		owner.language = nameField.getText();
		owner.fileName = owner.language;
		return true;
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		int debug = AppContext.getTraceMode();
		Object source = event.getSource();

		// Browse a File Name

		if (source == browseButton)
		{
			switch(Settings.getInstance().getInt(strings[20],0))
			{
			case 0:
				chooseFile();
				owner.pageCount=0;
				if(debug==0)
					return;
				break;

			case 1:
				break;

			default:
				return;
			}
			ChoiceDialog3 dialog =
			new ChoiceDialog3(SaveWizard.selfOf(owner));
			dialog.setVisible(true);
			if(dialog.isCancelled())
				return;
			owner.pageCount = dialog.getSelectedIndex();
			switch(owner.pageCount)
			{
			case 0:
				chooseFile();
				return;

			case 1:
				editSettings();
				return;

			default:
				break;
			}
		}
	}
	@Override
	public void changedUpdate(DocumentEvent event) {
		int debug = AppContext.getTraceMode();
		Document source = event.getDocument();

		if(source==nameField.getDocument()) {
			if(nameField.getText().equals(""))
			{
				finishAllowed = false;
				if(debug==0)
					return;
			}
			finishAllowed = true;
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

	public String chooseFile() {
		final SaveWizard container = SaveWizard.selfOf(owner);
		FileChooserDialog dialog = new FileChooserDialog(container,
				Settings.getInstance().getString(strings[3]),null);
		dialog.setMultiple(false);
		dialog.setTitle(Settings.getInstance().getString(strings[0]));
		dialog.resetFilter();
		dialog.setAcceptAllFileFilterUsed(false);
		dialog.setFilterType(owner.task.getFileType());
		int debug = AppContext.getDebugMode();
		dialog.setDialogType(2);
		String filename = nameField.getText();
		if(DateUtil.isBlank(filename)
		|| TextUtil.startsWithIgnoreCase(filename,strings[9]))
		{
			filename = Settings.getDefaultDirectory();
			dialog.setDirectoryPath(filename);
			if(debug!=0)
				dialog.setDirectoryPath(FileUtil.parentDirectory(new File(filename)).getPath());
		}
		else {
			File previousFile = new File(filename);
			dialog.setDirectoryPath(FileUtil.parentDirectory(previousFile).getPath());
		}
		dialog.showDialog();
		String path = dialog.getSelectedPath();
		if(DateUtil.isBlank(path))
			return null;
		String filePath = SaveWizard.backupPathOf(owner,path);
		nameField.setText(filePath);
		return filePath;
	}

	public String editSettings() {
		final SaveWizard container = SaveWizard.selfOf(this.owner);
		ConnectionDialog2 dialog =
			new ConnectionDialog2(container,strings[11],owner.task);
		dialog.setVisible(true);
		if(dialog.isCancelled())
			return null;
		owner.title		= Settings.getInstance().getString(strings[26]);
		owner.author	= Settings.getInstance().getString(strings[23]);
		owner.language		= Settings.getInstance().getString(strings[7]);
		owner.publisher	= Settings.getInstance().getString(strings[24]);
		owner.isbn		= Settings.getInstance().getString(strings[16]);
		owner.description= Settings.getInstance().getString(strings[14]);
		nameField.setText(owner.language);
		return owner.language;
	}
}
