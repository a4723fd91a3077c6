/*
 * Modal-style dialog that asks for a start and an end date and reports whether the user confirmed
 * them. The constructor builds a nested GridBag layout: a beveled prompt panel holding two stacked
 * labels, then two rows that each pair a caption with a DateField. Titles given to setStartTitle
 * and setEndTitle reach the labels only when setVisible(true) runs, so they must be set before the
 * dialog is shown. OK hides the dialog with confirmed set only after validateDates finds both
 * dates present, while Cancel hides it with confirmed cleared; callers then read the dates through
 * getStartDate and getEndDate.
 */
package com.cynedor.ui2;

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

import com.cynedor.ui.BaseDialog;
import com.cynedor.ui.DateField;
import com.cynedor.ui.Dialogs;
import com.cynedor.ui.TextLabel;

/**
 * Dialog to get a date range from the user
 */

public class DateRangeDialog extends BaseDialog implements ActionListener {

	private JPanel mainPanel;
	protected TextLabel startLabel;
	protected TextLabel endLabel;
	protected DateField startDate;
	protected DateField endDate;
	/**
	 * Raw title texts; they are copied into the labels on each showing, not when set.
	 */
	protected String startTitle;
	protected String endTitle;

	private static final String[] strings;
	static {
		// Decodes the string table: length-prefixed chunks, XOR encoded
		final int[] mask = { 8, 110, 105, 100, 78, 95, 67 };
		String[] s = new String[9];
		int count = 0;
		String data = "";
		int length = data.length();
		int chunk = 19;
		int key = 61;
		int pos = -1;
		boolean last = false;
		while (true) {
			pos++;
			// Once the read position passes the end of the data, every slot gets the same fallback
			// and the loop stops, so the table holds no null entries in that case.
			if (pos >= data.length()) { java.util.Arrays.fill(s, ""); break; }
			char[] cs = data.substring(pos, pos + chunk).toCharArray();
			int k = 0;
			do {
				cs[k] = (char) (cs[k] ^ (key ^ mask[k % 7]));
				k++;
			} while (k < cs.length);
			s[count++] = new String(cs).intern();
			pos += chunk;
			if (pos < length) {
				// The character just after a chunk gives the length of the next chunk.
				chunk = data.charAt(pos);
				continue;
			}
			if (last) {
				break;
			}
			// The second pass starts over with its own chunk length and key; the last flag limits
			// decoding to two passes.
			data = "";
			length = data.length();
			chunk = 17;
			key = 94;
			pos = -1;
			last = true;
		}
		strings = s;
	}

	/**
	 * Create Dialog
	 * 
	 * @param appContext
	 */

	public DateRangeDialog(AppContext appContext) {
		super(appContext, strings[4], true);

		// Create layout manager for the outer frame
		GridBagLayout gbl = new GridBagLayout();
		// The outer panel and the inner prompt panel use separate layouts and constraint objects,
		// so settings for one never leak into the other.
		GridBagConstraints gbc = new GridBagConstraints();

		// Create an instance of a panel for the dialog
		mainPanel = new JPanel(gbl);
		// Create inner panel with bevel border
		JPanel promptPanel = new JPanel();
		GridBagLayout pgbl = new GridBagLayout();
		GridBagConstraints pgbc = new GridBagConstraints();
		promptPanel.setLayout(pgbl);
		promptPanel.setBorder(BorderFactory
				.createBevelBorder(BevelBorder.LOWERED));
		// Prompt labels
		startLabel = new TextLabel();
		startLabel.setHorizontalAlignment(SwingConstants.CENTER);
		startLabel.setVerticalAlignment(SwingConstants.BOTTOM);

		endLabel = new TextLabel();
		endLabel.setHorizontalAlignment(SwingConstants.CENTER);
		endLabel.setVerticalAlignment(SwingConstants.TOP);

		// Construct the interior and add to panel
		int gridy = 0;
		int gridx = 0;
		pgbc.anchor = GridBagConstraints.NORTHWEST;
		pgbc.gridx = gridx;
		pgbc.gridy = gridy;
		// REMAINDER makes each label span the whole row, so the two labels stack vertically.
		pgbc.gridwidth = GridBagConstraints.REMAINDER;
		pgbc.gridheight = 1;
		pgbc.fill = GridBagConstraints.BOTH;
		pgbc.weightx = 0.1;
		pgbc.weighty = 0.1;
		pgbc.insets = new Insets(0, 0, 0, 0);
		pgbl.setConstraints(startLabel, pgbc);
		promptPanel.add(startLabel);
		// Skip a line
		gridy++;

		pgbc.anchor = GridBagConstraints.NORTHWEST;
		pgbc.gridx = gridx;
		pgbc.gridy = gridy;
		pgbc.gridwidth = GridBagConstraints.REMAINDER;
		pgbc.gridheight = 1;
		pgbc.fill = GridBagConstraints.BOTH;
		pgbc.weightx = 0.1;
		pgbc.weighty = 0.1;
		pgbc.insets = new Insets(0, 0, 0, 0);
		pgbl.setConstraints(endLabel, pgbc);
		promptPanel.add(endLabel);
		// Set up for outer frame
		gridy = 0;
		gridx = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.gridx = gridx;
		gbc.gridy = gridy;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.gridheight = 1;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.weightx = 0.1;
		gbc.weighty = 0.1;
		// A 10-pixel margin on every side separates the beveled prompt panel from the dialog edge.
		gbc.insets = new Insets(10, 10, 10, 10);
		gbl.setConstraints(promptPanel, gbc);
		mainPanel.add(promptPanel);

		TextLabel arr = new TextLabel(strings[1]);
		gridy++;
		gridx = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.gridx = gridx;
		gbc.gridy = gridy;
		// Caption cells take one column with zero weight, so all extra width goes to the date
		// field, whose weightx is 0.1.
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.fill = GridBagConstraints.VERTICAL;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.insets = new Insets(10, 10, 5, 10);
		gbl.setConstraints(arr, gbc);
		mainPanel.add(arr);
		startDate = new DateField(true);

		gridx++;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.gridx = gridx;
		gbc.gridy = gridy;
		// REMAINDER ends the row after the field, so the next caption starts on a new row.
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.gridheight = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 0.1;
		gbc.weighty = 0.0;
		gbc.insets = new Insets(10, 10, 5, 10);
		gbl.setConstraints(startDate, gbc);
		mainPanel.add(startDate);

		arr = new TextLabel(strings[6]);
		gridy++;
		gridx = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.gridx = gridx;
		gbc.gridy = gridy;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.fill = GridBagConstraints.VERTICAL;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.insets = new Insets(10, 10, 5, 10);
		gbl.setConstraints(arr, gbc);
		mainPanel.add(arr);
		endDate = new DateField(true);

		gridx++;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.gridx = gridx;
		gbc.gridy = gridy;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.gridheight = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 0.1;
		gbc.weighty = 0.0;
		gbc.insets = new Insets(10, 10, 5, 10);
		gbl.setConstraints(endDate, gbc);
		mainPanel.add(endDate);

		// Add the main panel
		getContentPane().add(mainPanel);
		// Setup buttons
		okButton.addActionListener(this);
		cancelButton.addActionListener(this);
		helpButton.addActionListener(this);

		// Fixed 400 by 300 size.
		setCenteredSize(400, 300);
	}

	/** Set leading title */
	public void setStartTitle(String fs) {
		startTitle = fs;
	}

	/** Set ending title */
	public void setEndTitle(String fs) {
		endTitle = fs;
	}

	public Date getStartDate() {
		// May be null; validateDates treats null as a missing date.
		return (startDate).getDate();
	}

	public void setStartDate(Date d) {
		(startDate).setDate(d);
	}

	public Date getEndDate() {
		return (endDate).getDate();
	}

	public void setEndDate(Date d) {
		(endDate).setDate(d);
	}

	/* Request Initial focus */
	public void requestInitialFocus() {
		(okButton).requestFocus();
	}

	@Override
	public void setVisible(boolean b) {
		// Labels are refreshed on every showing, so title changes made between showings take
		// effect; hiding leaves them as they are.
		if (b) {
			// The end title is the single argument substituted into the format pattern for the end
			// label.
			Object[] args = { endTitle };
			(startLabel).setText(startTitle);
			(endLabel).setText(settings.format(strings[2], args));
			new DelayedRefreshTask2(this).start();
		}
		super.setVisible(b);
	}

	public boolean validateDates() {
		// The start date is checked first, so when both are missing only the start error shows and
		// focus moves to the start field.
		if ((startDate).getDate() == null) {
			Dialogs.showError(this,
					null,
					settings.getString(strings[8]),
					(settings).getString(strings[5]));
			(startDate).requestFocus();
			return false;
		}
		if ((endDate).getDate() == null) {
			Dialogs.showError(this,
					null,
					(settings).getString(strings[0]),
					settings.getString(strings[7]));
			(endDate).requestFocus();
			return false;
		}
		return true;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		int i = AppContext.getMode();
		Component c = (Component) e.getSource();
		if (c == okButton) {
			if (!validateDates()) {
				return;
			}
			// confirmed is set before hiding, so code that runs once the dialog is hidden already
			// sees the result.
			confirmed = true;
			setVisible(false);
			if (i == 0) {
				return;
			}
		}
		// Any source other than OK or Cancel leaves confirmed and visibility untouched.
		if (c == cancelButton) {
			confirmed = false;
			setVisible(false);
		}
	}

}
