package com.cynedor.ui;

import com.cynedor.help.Help;
import com.cynedor.util.DateUtil;
import com.cynedor.util.Settings;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

/**
 * A modal message dialog containing
 *  - title 
 *  - an icon beside the message
 *  - optional check box
 *  - standard buttons
 */
public class MessageDialog extends BaseDialog implements ActionListener {
	private static final String[] STRINGS;
	// the application settings
	private static Settings settings;

	static {
		String[] strings = new String[20];
		int count = decode(strings, 0, "", 10, 71);
		decode(strings, count, "", 12, 33);
		STRINGS = strings;
		settings = Settings.getInstance();
	}
	// title
	protected String titleKey;
	// dialog type
	protected int dialogType;
	// icon type
	protected int iconType;
	// message
	protected String messageText;
	// check text
	protected String checkKey;
	// check box, null if no check text
	protected ResettableCheckBox dontShowAgain;
	// result
	protected int result;
	// retry button
	protected LocalizedButton retryButton;

	/**
	 * Decodes the length-prefixed segments of an encoded string into the target array.
	 *
	 * @return the next free index in the target array
	 */
	private static int decode(String[] target, int index, String encoded, int firstLength, int key) {
		int[] mask = {28, 113, 62, 45, 17, 58, 118};
		int length = firstLength;
		int position = 0;
		while (true) {
			if (position + length > encoded.length()) { java.util.Arrays.fill(target, index, target.length, ""); return index; }
			char[] chars = encoded.substring(position, position + length).toCharArray();
			for (int i = 0; i < chars.length; i++) {
				chars[i] = (char) (chars[i] ^ (key ^ mask[i % 7]));
			}
			target[index++] = new String(chars).intern();
			position += length;
			if (position >= encoded.length()) {
				return index;
			}
			length = encoded.charAt(position);
			position++;
		}
	}

	/**
	 * Creates a new instance.
	 */
	public MessageDialog(MainFrame owner, String titleKey, String checkKey, int type, int iconType, String message) {
		super(owner, settings.getString(titleKey), true); // modal
		dialogType = type;
		this.titleKey = titleKey;
		this.iconType = iconType;
		messageText = message;
		this.checkKey = checkKey;
		// default result
		result = 4;
		// build the layout
		buildLayout();
	}

	private void buildLayout() {

		GridBagLayout bagLayout = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();

		// create the main panel
		JPanel main = new JPanel(bagLayout);
		int gridx = 0, gridy = 0;

		// choose the icon for the icon type
		String key = null;
		switch (iconType) {
			case 1:
				key = STRINGS[17];
				break;
			case 2:
				key = STRINGS[16];
				break;
			case 3:
				key = STRINGS[7];
				break;
			case 4:
				key = STRINGS[8];
				break;
			default:
				key = STRINGS[1];
				break;
		}

		// create icon
		JLabel iconLabel = new JLabel(UIManager.getDefaults().getIcon(key));
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridy = gridy;
		c.gridx = gridx;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.fill = GridBagConstraints.NONE;
		c.weighty = 0;
		c.weightx = 0;
		c.insets = new Insets(10, 10, 5, 10);
		bagLayout.setConstraints(iconLabel, c);
		main.add(iconLabel, c);
		gridx++;

		// create label for text
		TextLabel messageLabel = new TextLabel(messageText);
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridy = gridy;
		c.gridx = gridx;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.gridheight = 1;
		c.fill = GridBagConstraints.BOTH;
		c.weighty = 0;
		c.weightx = .1;
		c.insets = new Insets(10, 10, 5, 10);
		bagLayout.setConstraints(messageLabel, c);
		main.add(messageLabel, c);

		// check box for "don't show this again"
		if (!DateUtil.isBlank(checkKey)) {
			// add the check box
			gridx = 0;
			gridy++;
			dontShowAgain = new ResettableCheckBox(STRINGS[18]);
			c.anchor = GridBagConstraints.NORTHWEST;
			c.gridy = gridy;
			c.gridx = gridx;
			c.gridwidth = GridBagConstraints.REMAINDER;
			c.gridheight = 1;
			c.fill = GridBagConstraints.NONE;
			c.weighty = 0;
			c.weightx = 0;
			c.insets = new Insets(10, 10, 0, 0);
			bagLayout.setConstraints(dontShowAgain, c);
			main.add(dontShowAgain, c);
		}

		// add an unexposed label to force the rows into the top of the container
		gridx = 0;
		gridy++;
		TextLabel unexposedLabel = new TextLabel();
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridy = gridy;
		c.gridx = gridx;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.gridheight = 0;
		c.fill = GridBagConstraints.VERTICAL;
		c.weighty = 0.2;
		c.weightx = 0.1;
		c.insets = new Insets(0, 0, 20, 0);
		bagLayout.setConstraints(unexposedLabel, c);
		main.add(unexposedLabel, c);

		// position this panel into th main border panel
		getContentPane().add(main);

		// wire the dialog buttons
		okButton.setActionCommand(STRINGS[11]);
		okButton.addActionListener(this);
		cancelButton.setActionCommand(STRINGS[5]);
		cancelButton.addActionListener(this);
		switch (dialogType) {
			case 1:
				okButton.setLabel(STRINGS[12]);
				cancelButton.setLabel(STRINGS[2]);
				break;
			case 2:
				okButton.setLabel(STRINGS[0]);
				retryButton = addButton(STRINGS[13]);
				retryButton.setActionCommand(STRINGS[19]);
				retryButton.addActionListener(this);
				break;
			case 4:
				cancelButton.setVisible(false);
				break;
			default:
				// do nothing
				break;
		}
		extraButton.setActionCommand(STRINGS[14]);
		extraButton.addActionListener(this);
		extraButton.setVisible(false);

		// size the dialog
		setMinimumSize(new Dimension(300, 100));
		pack();
		recenter();
	}

	/**
	 * Handle button events by setting the result value and disposing the dialog.
	 */
	public void actionPerformed(ActionEvent e) {

		// get the event command
		String command = e.getActionCommand();
		if (command.equals(STRINGS[9])) {
			result = 3;
			// store the don't show again settings
			if (!DateUtil.isBlank(checkKey) && dontShowAgain.isSelected())
				settings.setBoolean(checkKey, false);
			dispose();
		}
		if (command.equals(STRINGS[4])) {
			result = 2;
			dispose();
		}
		if (command.equals(STRINGS[3])) {
			switch (dialogType) {
				case 1:
					result = 2;
					break;
				default:
					result = 4;
					break;
			}
			dispose();
		}
		if (command.equals(STRINGS[10])) {
			Help.showHelp(this, STRINGS[6]);
		}
	}
}
