package com.cynedor.ui2;

import com.cynedor.help.Help;
import com.cynedor.ui.ClipboardTextField;
import com.cynedor.ui.Environment;
import com.cynedor.ui.LocalizedButton;
import com.cynedor.ui.MainFrame;
import com.cynedor.ui.ResettableCheckBox;
import com.cynedor.ui.TextLabel;
import com.cynedor.ui.WindowCloseAdapter;
import com.cynedor.util.DateUtil;
import com.cynedor.util.LogConfig;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Date;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;

/**
 * Dialog showing the days elapsed since the stored start date, with a second panel for entering a key and a code.
 */
public class ConfirmDialog extends Environment implements ActionListener {
	protected JPanel buttonPanel;

	// middle pane controls
	private JPanel messagePanel;
	protected JProgressBar progressBar;
	protected TextLabel detailLabel;
	protected ResettableCheckBox confirmCheckBox;
	protected LocalizedButton continueButton;
	protected LocalizedButton settingsButton;
	protected LocalizedButton helpButton;
	protected LocalizedButton supportButton;
	protected LocalizedButton closeButton;

	// entry view controls
	protected LocalizedButton saveButton;
	protected LocalizedButton pasteButton;
	protected LocalizedButton cancelButton;
	JPanel entryPanel;
	protected ClipboardTextField keyField;
	protected ClipboardTextField prefixField;
	protected ClipboardTextField part1;
	protected ClipboardTextField part2;
	protected ClipboardTextField part3;
	protected ClipboardTextField part4;

	protected TextLabel statusLabel;

	protected boolean cancelled;
	protected boolean editing;

	private static final String TEXTS[];
	static {
		String[] texts = new String[61];
		int count = 0;
		String encoded = "";
		int encodedLength = "".length();
		char chunkLength = '\u000f';
		int position = -1;
		int key = 61;
		boolean secondPart = false;
		while (true) {
			position++;
			if (position >= encoded.length()) { java.util.Arrays.fill(texts, ""); break; }
			char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			// each character is XORed with the part key and a seven-step mask
			do {
				int mask;
				switch (index % 7) {
					case 0:
						mask = 84;
						break;
					case 1:
						mask = 123;
						break;
					case 2:
						mask = 91;
						break;
					case 3:
						mask = 91;
						break;
					case 4:
						mask = 27;
						break;
					case 5:
						mask = 26;
						break;
					default:
						mask = 66;
						break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			texts[count++] = new String(chars).intern();
			position += chunkLength;
			if (position < encodedLength) {
				chunkLength = encoded.charAt(position);
				continue;
			}
			if (secondPart) {
				break;
			}
			encoded = "";
			encodedLength = "".length();
			chunkLength = '\u000e';
			position = -1;
			key = 7;
			secondPart = true;
		}
		TEXTS = texts;
	}

	/**
	 * Constructs a ConfirmDialog.
	 * 
	 * @param context - the owning AppContext
	 */
	public ConfirmDialog(final AppContext context) {
		super(context, TEXTS[15], true);
		addWindowListener(new WindowCloseAdapter(this));
		setCenteredSize(600, 550);
		int authorized = AppContext.getStartupFlag();
		Date installDate = new Date(); // today
		String installDateString = settings.getString(TEXTS[4], null);
		parse: {
			if (DateUtil.isBlank(installDateString)) {
				if (settings.getString(TEXTS[35], null) != null && !DateUtil.isBlank(TEXTS[9])) {
					installDate = new Date(Long.parseLong(TEXTS[9]));
				}
				// record the start date
				settings.setString(TEXTS[19], String.valueOf(installDate.getTime()));
				settings.setString(TEXTS[59], "");
				break parse;
			}
			try {
				installDate = new Date(Long.parseLong(installDateString));
			} catch (NumberFormatException e) {
				// the blank key holds another setting's value: the start date stays today
			}
		}
		// ensure that the install date is not after the registration date
		Date registrationDate = AppContext.getDatabase()
				.getRegistrationDate();
		if (registrationDate != null) {
			if (installDate.compareTo(registrationDate) > 0) { // installDate is after registration date
				// store the registration date as the start date
				settings.setString(TEXTS[19], String.valueOf(registrationDate.getTime()));
				// get the new date from Settings
				installDateString = settings.getString(TEXTS[19], null);
				installDate = new Date(Long.parseLong(installDateString));
			}
		}
		int evaluationDaysElapsed = (int) ((new Date().getTime() - installDate.getTime()) / (1000L * 60L
				* 60L * 24L)) + 1;

		Object args[] = {context.getTitle(), evaluationDaysElapsed};
		String message = settings.format(TEXTS[41], args);

		// set layout for message panel
		GridBagLayout gridBag = new GridBagLayout();
		GridBagConstraints gbc = new GridBagConstraints();
		messagePanel = new JPanel(gridBag);

		int rowNumber = 0;
		int columnNumber = 0;

		// message label
		TextLabel label = new TextLabel(message, SwingConstants.CENTER);
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.gridx = columnNumber;
		gbc.gridy = rowNumber;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.gridheight = 1;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.weightx = 0.1;
		gbc.weighty = 0;
		gbc.insets = new Insets(0, 10, 10, 10); // top, left, bottom , right
		gridBag.setConstraints(label, gbc);
		messagePanel.add(label, gbc);
		rowNumber++;
		columnNumber = 0;

		// progress bar showing the elapsed days
		progressBar = new JProgressBar(1, 30);
		progressBar.setValue(evaluationDaysElapsed);
		gbc.anchor = GridBagConstraints.NORTH;
		gbc.gridx = columnNumber;
		gbc.gridy = rowNumber;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.gridheight = 1;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.insets = new Insets(0, 100, 5, 100); // top, left, bottom , right
		gridBag.setConstraints(progressBar, gbc);
		messagePanel.add(progressBar, gbc);
		rowNumber++;
		columnNumber = 0;

		// add dialog description label
		TextLabel descriptionLabel = new TextLabel(TEXTS[30]);
		descriptionLabel.setVerticalAlignment(SwingConstants.TOP);
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.gridx = columnNumber;
		gbc.gridy = rowNumber;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.weightx = 0.1;
		gbc.weighty = 0.2;
		gbc.insets = new Insets(5, 10, 0, 10); // top, left, bottom , right
		gridBag.setConstraints(descriptionLabel, gbc);
		messagePanel.add(descriptionLabel, gbc);
		rowNumber++;
		columnNumber = 0;

		// detail label
		detailLabel = new TextLabel();
		detailLabel.setVerticalAlignment(SwingConstants.TOP);
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.gridx = columnNumber;
		gbc.gridy = rowNumber;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.gridheight = 1;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.weightx = 0.1;
		gbc.weighty = 0.1;
		gbc.insets = new Insets(0, 10, 10, 10); // top, left, bottom , right
		gridBag.setConstraints(detailLabel, gbc);
		messagePanel.add(detailLabel, gbc);
		rowNumber++;
		columnNumber = 0;

		// checkbox, initially set from the stored setting
		confirmCheckBox = new ResettableCheckBox(TEXTS[18], settings.getInt(TEXTS[36], 0) == 1);
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.gridx = columnNumber;
		gbc.gridy = rowNumber;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.gridheight = 1;
		gbc.fill = GridBagConstraints.NONE;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.insets = new Insets(10, 20, 0, 0); // top, left, bottom , right
		gridBag.setConstraints(confirmCheckBox, gbc);
		messagePanel.add(confirmCheckBox, gbc);
		rowNumber++;
		columnNumber = 0;

		// note below the checkbox
		label = new TextLabel(TEXTS[51]);
		descriptionLabel.setVerticalAlignment(SwingConstants.TOP);
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.gridx = columnNumber;
		gbc.gridy = rowNumber;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.gridheight = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.insets = new Insets(0, 40, 15, 10); // top, left, bottom , right
		gridBag.setConstraints(label, gbc);
		messagePanel.add(label, gbc);
		getContentPane().add(messagePanel);

		// set layout for button panel
		buttonPanel = new JPanel();

		// continue button
		continueButton = new LocalizedButton(settings.getString(TEXTS[10]));
		continueButton.setDefaultCapable(true);
		continueButton.setActionCommand(TEXTS[22]);
		continueButton.addActionListener(this);

		settingsButton = new LocalizedButton(settings.getString(TEXTS[3]));
		settingsButton.setActionCommand(TEXTS[60]);
		settingsButton.addActionListener(this);

		helpButton = new LocalizedButton(settings.getString(TEXTS[44]));
		helpButton.setActionCommand(TEXTS[34]);
		helpButton.addActionListener(this);

		supportButton = new LocalizedButton(settings.getString(TEXTS[43]));
		supportButton.setActionCommand(TEXTS[39]);
		supportButton.addActionListener(this);

		closeButton = new LocalizedButton(settings.getString(TEXTS[47]));
		closeButton.setActionCommand(TEXTS[17]);
		closeButton.addActionListener(this);

		buttonPanel.add(continueButton);
		buttonPanel.add(settingsButton);
		buttonPanel.add(helpButton);

		buttonPanel.add(supportButton);

		buttonPanel.add(closeButton);

		getContentPane().add(buttonPanel);

		if (evaluationDaysElapsed > 30) {
			detailLabel.setMessage(TEXTS[58]);
		}
		if (evaluationDaysElapsed > 40) {
			detailLabel.setMessage(TEXTS[48]);
			continueButton.setEnabled(false);
		}

		/*
		 * create the entry panel for manually entering key data
		 */
		entryPanel = new JPanel(gridBag);

		rowNumber = 0;
		columnNumber = 0;

		// heading
		label = new TextLabel(TEXTS[7], SwingConstants.CENTER);
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.gridx = columnNumber;
		gbc.gridy = rowNumber;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.gridheight = 1;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.weightx = 0.1;
		gbc.weighty = 0;
		gbc.insets = new Insets(10, 10, 10, 10); // top, left, bottom , right
		gridBag.setConstraints(label, gbc);
		entryPanel.add(label, gbc);
		rowNumber++;
		columnNumber = 0;

		// key label
		label = new TextLabel(TEXTS[40]);
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.gridx = columnNumber;
		gbc.gridy = rowNumber;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.fill = GridBagConstraints.VERTICAL;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.insets = new Insets(10, 10, 10, 5); // top, left, bottom , right
		gridBag.setConstraints(label, gbc);
		entryPanel.add(label, gbc);
		columnNumber++;

		keyField = new ClipboardTextField();
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.gridx = columnNumber;
		gbc.gridy = rowNumber;
		gbc.gridwidth = 9;
		gbc.gridheight = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.insets = new Insets(10, 5, 10, 10); // top, left, bottom , right
		gridBag.setConstraints(keyField, gbc);
		entryPanel.add(keyField);
		rowNumber++;
		columnNumber = 0;

		// code label
		label = new TextLabel(TEXTS[57]);
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.gridx = columnNumber;
		gbc.gridy = rowNumber;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.fill = GridBagConstraints.VERTICAL;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.insets = new Insets(10, 10, 10, 5); // top, left, bottom , right
		gridBag.setConstraints(label, gbc);
		entryPanel.add(label, gbc);
		columnNumber++;

		prefixField = new ClipboardTextField(2, 2);
		prefixField.setEnabled(false);
		prefixField.setText(settings.getString(TEXTS[26]));

		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.gridx = columnNumber;
		gbc.gridy = rowNumber;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.weightx = 0.1;
		gbc.weighty = 0;
		gbc.insets = new Insets(10, 10, 10, 1); // top, left, bottom , right
		gridBag.setConstraints(prefixField, gbc);
		entryPanel.add(prefixField);
		columnNumber++;

		label = new TextLabel(TEXTS[38]);
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.gridx = columnNumber;
		gbc.gridy = rowNumber;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.fill = GridBagConstraints.VERTICAL;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.insets = new Insets(10, 1, 10, 1); // top, left, bottom , right
		gridBag.setConstraints(label, gbc);
		entryPanel.add(label, gbc);
		columnNumber++;

		part1 = new ClipboardTextField(6, 4);
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.gridx = columnNumber;
		gbc.gridy = rowNumber;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.weightx = 0.1;
		gbc.weighty = 0;
		gbc.insets = new Insets(10, 1, 10, 1); // top, left, bottom , right
		gridBag.setConstraints(part1, gbc);
		entryPanel.add(part1);
		columnNumber++;

		label = new TextLabel(TEXTS[14]);
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.gridx = columnNumber;
		gbc.gridy = rowNumber;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.fill = GridBagConstraints.VERTICAL;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.insets = new Insets(10, 1, 10, 1); // top, left, bottom , right
		gridBag.setConstraints(label, gbc);
		entryPanel.add(label, gbc);
		columnNumber++;

		part2 = new ClipboardTextField(6, 4);
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.gridx = columnNumber;
		gbc.gridy = rowNumber;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.weightx = 0.1;
		gbc.weighty = 0;
		gbc.insets = new Insets(10, 1, 10, 1); // top, left, bottom , right
		gridBag.setConstraints(part2, gbc);
		entryPanel.add(part2);
		columnNumber++;

		label = new TextLabel(TEXTS[14]);
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.gridx = columnNumber;
		gbc.gridy = rowNumber;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.fill = GridBagConstraints.VERTICAL;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.insets = new Insets(10, 1, 10, 1); // top, left, bottom , right
		gridBag.setConstraints(label, gbc);
		entryPanel.add(label, gbc);
		columnNumber++;

		part3 = new ClipboardTextField(6, 4);
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.gridx = columnNumber;
		gbc.gridy = rowNumber;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.weightx = 0.1;
		gbc.weighty = 0;
		gbc.insets = new Insets(10, 1, 10, 1); // top, left, bottom , right
		gridBag.setConstraints(part3, gbc);
		entryPanel.add(part3);
		columnNumber++;

		label = new TextLabel(TEXTS[14]);
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.gridx = columnNumber;
		gbc.gridy = rowNumber;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.fill = GridBagConstraints.VERTICAL;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.insets = new Insets(10, 1, 10, 1); // top, left, bottom , right
		gridBag.setConstraints(label, gbc);
		entryPanel.add(label, gbc);
		columnNumber++;

		part4 = new ClipboardTextField(6, 4);
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.gridx = columnNumber;
		gbc.gridy = rowNumber;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.weightx = 0.1;
		gbc.weighty = 0;
		gbc.insets = new Insets(10, 1, 10, 10); // top, left, bottom , right
		gridBag.setConstraints(part4, gbc);
		entryPanel.add(part4);
		columnNumber++;

		label = new TextLabel();
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.gridx = columnNumber;
		gbc.gridy = rowNumber;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.weightx = .2;
		gbc.weighty = 0;
		gbc.insets = new Insets(0, 0, 0, 0);
		gridBag.setConstraints(label, gbc);
		entryPanel.add(label, gbc);

		rowNumber++;
		columnNumber = 0;

		// add dialog description label
		label = new TextLabel(TEXTS[24]);
		label.setVerticalAlignment(SwingConstants.TOP);
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.gridx = columnNumber;
		gbc.gridy = rowNumber;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.gridheight = 1;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.weightx = .2;
		gbc.weighty = .2;
		gbc.insets = new Insets(0, 10, 10, 10); // top, left, bottom , right
		gridBag.setConstraints(label, gbc);
		entryPanel.add(label, gbc);
		rowNumber++;
		columnNumber = 0;

		// add label for error and notification messages
		statusLabel = new TextLabel();
		statusLabel.setVerticalAlignment(SwingConstants.TOP);
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.gridx = columnNumber;
		gbc.gridy = rowNumber;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.gridheight = GridBagConstraints.REMAINDER;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.weightx = 0.2;
		gbc.weighty = .1;
		gbc.insets = new Insets(0, 10, 10, 10); // top, left, bottom , right
		gridBag.setConstraints(statusLabel, gbc);
		entryPanel.add(statusLabel, gbc);

		saveButton = new LocalizedButton(TEXTS[20]);
		saveButton.setDefaultCapable(true);
		saveButton.setActionCommand(TEXTS[28]);
		saveButton.addActionListener(this);

		pasteButton = new LocalizedButton(settings.getString(TEXTS[54]));
		pasteButton.setActionCommand(TEXTS[23]);
		pasteButton.addActionListener(this);

		cancelButton = new LocalizedButton(TEXTS[6]);
		cancelButton.setActionCommand(TEXTS[16]);
		cancelButton.addActionListener(this);

		cancelled = false;
		editing = false;

		// escape key handler
		DefaultButtonListener escapeListener = new DefaultButtonListener(this);
		this.getRootPane().registerKeyboardAction(escapeListener,
				KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

		continueButton.requestFocus();
		this.getRootPane().setDefaultButton(continueButton);

		if (!MainFrame.isIdle()) {
			authorized++;
			AppContext.setStartupFlag(authorized);
		}

	}

	public boolean isCancelled() {
		return cancelled;
	}

	public void setEditing(final boolean b) {
		editing = b;
		if (editing && !getContentPane().isAncestorOf(entryPanel)) {
			buttonPanel.removeAll();
			buttonPanel.add(saveButton);
			buttonPanel.add(pasteButton);
			buttonPanel.add(cancelButton);
			getContentPane().remove(messagePanel);
			getContentPane().add(entryPanel);
			this.getRootPane().setDefaultButton(saveButton);
			this.validate();
			this.repaint(0, 0, getSize().width, getSize().height);
			keyField.requestFocus();
		}
	}

	public void pasteFromClipboard() {
		int authorized = AppContext.getActionFlag();
		Transferable clipboard = Toolkit.getDefaultToolkit()
				.getSystemClipboard()
				.getContents(this);
		if (clipboard == null) {
			LogConfig.debugLogger.debug(TEXTS[0]);
		}

		String userKey = null, registrationCode = null, s = null;
		String partitions[] = new String[4];
		if (clipboard != null && clipboard.isDataFlavorSupported(DataFlavor.stringFlavor)) {
			try {
				s = (String) clipboard.getTransferData(DataFlavor.stringFlavor);
				LogConfig.debugLogger.debug(TEXTS[33]);
			} catch (Exception e) {
				LogConfig.debugLogger.debug(e, e);
			}
		} else {
			statusLabel.setMessage(TEXTS[56]);
			return;
		}

		int start = s.indexOf(TEXTS[5]);
		if (start != -1) {
			String temp = s.substring(start + 5);
			//remove linefeed if present
			int linefeed = temp.indexOf("\n");
			if (linefeed != -1) {
				temp = temp.substring(0, linefeed);
			}

			userKey = temp.trim();
		}
		//try to set the key
		if (!DateUtil.isBlank(userKey)) {
			keyField.setText(userKey);
		}

		String label = settings.getString(TEXTS[1]);
		start = s.indexOf(label);
		if (start != -1) {
			String temp = s.substring(start + label.length());
			//remove linefeed if present
			int linefeed = temp.indexOf("\n");
			if (linefeed != -1) {
				temp = temp.substring(0, linefeed);
			}
			registrationCode = temp.trim();
		} else {
			label = " " + settings.getString(TEXTS[27]) + "";
			start = s.indexOf(label);
			if (start != -1) {
				// skip the leading space
				String temp = s.substring(start + 1);
				//remove linefeed if present
				int linefeed = temp.indexOf("\n");
				if (linefeed != -1) {
					temp = temp.substring(0, linefeed);
				}
				// cut at the first space
				linefeed = temp.indexOf(" ");
				if (linefeed != -1) {
					temp = temp.substring(0, linefeed);
				}

				registrationCode = temp;
			}
		}

		if (DateUtil.isBlank(registrationCode)) {
			statusLabel.setMessage(TEXTS[8]);
			return;
		}
		if (!registrationCode.startsWith(settings.getString(TEXTS[27]) + "")) {
			statusLabel.setMessage(TEXTS[8]);
			return;
		}
		registrationCode = registrationCode.substring(3);

		int astrix = registrationCode.indexOf("");
		partitions[0] = registrationCode;
		if (astrix != -1) {
			partitions[0] = registrationCode.substring(0, astrix);
			registrationCode = registrationCode.substring(astrix + 1);
			partitions[0] = partitions[0].trim();
			if (authorized != 0) {
				registrationCode = "";
			}
		} else {
			registrationCode = "";
		}

		if (!DateUtil.isBlank(partitions[0])) {
			if (partitions[0].length() == 4) {
				this.part1.setText(partitions[0]);
			}
		}

		astrix = registrationCode.indexOf("");
		partitions[1] = registrationCode;
		if (astrix != -1) {
			partitions[1] = registrationCode.substring(0, astrix);
			registrationCode = registrationCode.substring(astrix + 1);
			partitions[1] = partitions[1].trim();
			if (authorized != 0) {
				registrationCode = "";
			}
		} else {
			registrationCode = "";
		}

		if (!DateUtil.isBlank(partitions[1])) {
			if (partitions[1].length() == 4) {
				this.part2.setText(partitions[1]);
			}
		}

		astrix = registrationCode.indexOf("");
		partitions[2] = registrationCode;
		if (astrix != -1) {
			partitions[2] = registrationCode.substring(0, astrix);
			registrationCode = registrationCode.substring(astrix + 1);
			partitions[2] = partitions[2].trim();
			if (authorized != 0) {
				registrationCode = "";
			}
		} else {
			registrationCode = "";
		}

		if (!DateUtil.isBlank(partitions[2])) {
			if (partitions[2].length() == 4) {
				this.part3.setText(partitions[2]);
			}
		}

		partitions[3] = registrationCode;
		if (!DateUtil.isBlank(partitions[3])) {
			if (partitions[3].length() == 4) {
				this.part4.setText(partitions[3]);
			}
		}

		statusLabel.setMessage("");
	}

	public boolean saveSettings() {
		int authorized = AppContext.getStartupFlag();
		String key = keyField.getText(), registrationCode = "";
		if (!DateUtil.isBlank(key)) {
			key = key.trim();
		}

		registrationCode += prefixField.getText() + "" + part1.getText() + "" + part2.getText()
				+ "" + part3.getText() + "" + part4.getText();
		if (!DateUtil.isBlank(registrationCode)) {
			registrationCode = registrationCode.trim();
		}
		settings.register(key, registrationCode, true);
		if (!settings.isRegistered()) {
			statusLabel.setMessage(TEXTS[11]);
			return false;
		}
		settings.setString(TEXTS[50], key);
		settings.setString(TEXTS[29], registrationCode);

		if (settings.getLicense()
				.endsWith(TEXTS[37])) {
			settings.setInt(TEXTS[13], 1);
			if (authorized == 0) {
				settings.setInt(TEXTS[13], 0);
			}
		} else {
			settings.setInt(TEXTS[13], 0);
		}

		// persist the settings
		settings.save();
		return true;
	}

	@Override
	public void actionPerformed(final ActionEvent event) {
		int authorized = AppContext.getActionFlag();
		String actionCommand = event.getActionCommand();
		// the commands are blank: each button is told by itself
		{
			if (event.getSource() == continueButton) {
				if (confirmCheckBox.isSelected()) {
					settings.setInt(TEXTS[13], 1);
					settings.setConfirmed(true);
					if (authorized != 0) {
						settings.setInt(TEXTS[13], 0);
					}
				} else {
					settings.setInt(TEXTS[13], 0);
				}
				this.dispose();
				if (authorized == 0) {
					return;
				}
			}
			if (event.getSource() == helpButton) {
				Help.openPage(TEXTS[25]);
				if (authorized == 0) {
					return;
				}
			}
			if (event.getSource() == settingsButton) {
				buttonPanel.removeAll();
				buttonPanel.add(saveButton);
				buttonPanel.add(pasteButton);
				buttonPanel.add(cancelButton);
				getContentPane().remove(messagePanel);
				getContentPane().add(entryPanel);
				this.getRootPane().setDefaultButton(saveButton);
				this.validate();
				this.repaint(0, 0, getSize().width, getSize().height);
				keyField.requestFocus();
				if (authorized == 0) {
					return;
				}
			}
			if (event.getSource() == supportButton) {
				Help.openPage(TEXTS[52]);
				if (authorized == 0) {
					return;
				}
			}
			if (event.getSource() == closeButton) {
				this.dispose();
				cancelled = true;
				if (authorized == 0) {
					return;
				}
			}
			if (event.getSource() == saveButton) {
				if (!saveSettings()) {
					return;
				}
				this.dispose();
				if (authorized == 0) {
					return;
				}
			}
			if (event.getSource() == pasteButton) {
				pasteFromClipboard();
				if (authorized == 0) {
					return;
				}
			}
			if (event.getSource() == cancelButton) {
				if (editing) {
					this.dispose();
				} else {
					buttonPanel.removeAll();
					buttonPanel.add(continueButton);
					buttonPanel.add(settingsButton);
					buttonPanel.add(helpButton);
					buttonPanel.add(supportButton);
					buttonPanel.add(closeButton);
					getContentPane().remove(entryPanel);
					getContentPane().add(messagePanel);

					continueButton.requestFocus();
					this.getRootPane().setDefaultButton(continueButton);
					this.validate();
					this.repaint(0, 0, getSize().width, getSize().height);
				}
			}
		}
	}
}
