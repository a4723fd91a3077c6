package com.cynedor.ui2;

import com.cynedor.help.Help;
import com.cynedor.ui.Dialogs;
import com.cynedor.ui.BaseDialog;
import com.cynedor.ui.DateField;
import com.cynedor.ui.LocalizedButton;
import com.cynedor.ui.TextLabel;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;

public class DueDateDialog extends BaseDialog implements ActionListener {

	private JPanel contentPanel;

	protected TextLabel messageLabel;
	protected DateField fromDateField;
	protected DateField dueDateField;
	private LocalizedButton selectDefaultButton;

	public DueDateDialog(AppContext context) {
		super(context, strings[2], true);

		GridBagLayout gridbag = new GridBagLayout();
		GridBagConstraints gbc = new GridBagConstraints();

		contentPanel = new JPanel(gridbag);
		contentPanel.setBorder(BorderFactory.createEmptyBorder(10, 0, 15, 0));

		messageLabel = new TextLabel();
		messageLabel.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
		messageLabel.setHorizontalAlignment(SwingConstants.CENTER);

		int y = 0;
		int x = 0;

		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.gridx = x;
		gbc.gridy = y;
		gbc.gridwidth = 0;
		gbc.gridheight = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 0.1;
		gbc.weighty = 0;
		gbc.insets = new Insets(10, 10, 5, 10);
		gridbag.setConstraints(messageLabel, gbc);
		contentPanel.add(messageLabel);

		// fromDate label

		TextLabel fromLabel = new TextLabel(strings[11]);
		y++;
		x = 0;

		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.gridx = x;
		gbc.gridy = y;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.fill = GridBagConstraints.VERTICAL;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.insets = new Insets(10, 10, 5, 10);
		gridbag.setConstraints(fromLabel, gbc);
		contentPanel.add(fromLabel);

		// from Date field( single date)

		fromDateField = new DateField(true);
		x++;

		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.gridx = x;
		gbc.gridy = y;
		gbc.gridwidth = 0;
		gbc.gridheight = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 0.1;
		gbc.weighty = 0;
		gbc.insets = new Insets(10, 10, 5, 10);
		gridbag.setConstraints(fromDateField, gbc);
		contentPanel.add(fromDateField);

		// Date Due label

		TextLabel dueLabel = new TextLabel(strings[12]);
		y++;
		x = 0;

		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.gridx = x;
		gbc.gridy = y;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.fill = GridBagConstraints.VERTICAL;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.insets = new Insets(10, 10, 5, 10);
		gridbag.setConstraints(dueLabel, gbc);
		contentPanel.add(dueLabel);

		// Due Date picker field( single date)

		dueDateField = new DateField(true);

		// the number of days from settings is added to today's date

		Date now = new Date();
		Date dueDate = new Date(now.getTime() + settings.getInt(strings[9]) * 86400000L);
		dueDateField.applyDate(dueDate);

		x++;

		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.gridx = x;
		gbc.gridy = y;
		gbc.gridwidth = 0;
		gbc.gridheight = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 0.1;
		gbc.weighty = 0;
		gbc.insets = new Insets(10, 10, 5, 10);
		gridbag.setConstraints(dueDateField, gbc);
		contentPanel.add(dueDateField);

		// space left over at bottom

		TextLabel placeholder = new TextLabel();

		y++;
		x = 0;

		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.gridx = x;
		gbc.gridy = y;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.fill = GridBagConstraints.VERTICAL;
		gbc.weightx = 0;
		gbc.weighty = 0.1;
		gbc.insets = new Insets(0, 0, 0, 0);

		gridbag.setConstraints(placeholder, gbc);
		contentPanel.add(placeholder);

		getContentPane().add(contentPanel);

		okButton.addActionListener(this);

		selectDefaultButton = addButton(strings[3]);
		selectDefaultButton.addActionListener(this);
		cancelButton.addActionListener(this);
		helpButton.addActionListener(this);
		setCenteredSize(400, 300);

	}

	public void showMessage(String message) {
		String text = settings.format(strings[10], new Object[] { message });
		messageLabel.setText(text);

	}

	public void resetDueDate() {
		dueDateField.focusEditor();
		dueDateField.requestFocus();
	}

	@Override
	public void setVisible(boolean show) {
		if (show) {
			new DelayedStatusRefreshTask(this).start();

		}
		super.setVisible(show);
	}

	public Date getFromDate() {
		return fromDateField.getDateValue();
	}

	public Date getDueDate() {
		return dueDateField.getDateValue();
	}

	public boolean validateInput() {

		if (fromDateField.getDateValue() == null) {
			Dialogs.showError(this, null, settings.getString(strings[1]), settings.getString(strings[4]));
			fromDateField.requestFocus();
			return false;
		}

		if (dueDateField.getDateValue() == null) {
			Dialogs.showError(this, null, settings.getString(strings[0]), settings.getString(strings[6]));
			dueDateField.requestFocus();
			return false;
		}

		return true;

	}

	/**
	 * handles button clicks
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		Component source = (Component) e.getSource();
		if (source == okButton) {
			if (!validateInput()) {
				return;
			}
			setVisible(false);
		}

		// default extension from today

		if (source == selectDefaultButton) {
			Date now = new Date();
			Date dueDate = new Date(now.getTime() + (settings.getInt(strings[8]) * 86400000L));
			dueDateField.applyDate(dueDate);
		}

		// sets from to today and due to the default extension
		// from today, then closes the dialog

		if (source == cancelButton) {
			Date now = new Date();
			fromDateField.applyDate(now);
			Date dueDate = new Date(now.getTime() + (settings.getInt(strings[8]) * 86400000L));
			dueDateField.applyDate(dueDate);
			setVisible(false);
		}

		// help button

		if (source == helpButton) {
			Help.showHelp(this, strings[7]);
		}

	}

	private static final String[] strings;

	// decodes the dialog's strings from two packed blocks
	static {
		String[] decoded = new String[13];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		int chunkLength = '\u0013';
		int key = 11;
		int pos = -1;
		boolean secondBlock = false;
		while (true) {
			pos++;
			if (pos >= packed.length()) { java.util.Arrays.fill(decoded, ""); break; }
			char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
					case 0:
						mask = 97;
						break;
					case 1:
						mask = 46;
						break;
					case 2:
						mask = 4;
						break;
					case 3:
						mask = 81;
						break;
					case 4:
						mask = 12;
						break;
					case 5:
						mask = 47;
						break;
					default:
						mask = 108;
						break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			pos += chunkLength;
			if (pos < packedLength) {
				chunkLength = packed.charAt(pos);
			} else if (!secondBlock) {
				packed = "";
				packedLength = packed.length();
				chunkLength = '\u000f';
				key = 5;
				pos = -1;
				secondBlock = true;
			} else {
				break;
			}
		}
		strings = decoded;
	}
}
