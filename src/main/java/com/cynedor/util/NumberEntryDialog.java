/*
 * Asks for a whole number in a dialog laid out as an instruction row, a read-only status row and
 * an input row. setStatus writes the status field and getInput reads the input field.
 * actionPerformed records each action command, lets OK close the dialog only when validateInput
 * accepts the text, and isConfirmed and isCancelled read the recorded command after the dialog is
 * disposed. Showing the dialog also starts a DelayedFocusTask and packs the window.
 */
package com.cynedor.util;

import com.cynedor.help.Help;
import com.cynedor.ui.Dialogs;
import com.cynedor.ui.BaseDialog;
import com.cynedor.ui.ClipboardTextField;
import com.cynedor.ui.Environment;
import com.cynedor.ui.MainFrame;
import com.cynedor.ui.TextLabel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class NumberEntryDialog extends BaseDialog implements ActionListener {


    private JPanel panel;
    /**
     * Settings instance fetched once by the static block and used for the title lookups in the
     * constructors.
     */
    private static Settings strings;
    protected ClipboardTextField resultField;
    /**
     * Null until the first action event; afterwards holds the last command received.
     */
    private String command;
    protected ClipboardTextField inputField;

	/**
	 * Filled by the static block below with the same chunk and XOR scheme as ErrorDialog's table,
	 * using its own keys and mask.
	 */
	private static final String[] labels;

    // Decodes the dialog's string table.
    static {
        String[] decoded = new String[17];
        int count = 0;
        String[] blocks = { "", "" };
        int[] firstLengths = { 18, 18 };
        int[] keys = { 4, 34 };
        int[] mask = { 103, 108, 123, 77, 103, 103, 82 };
        for (int block = 0; block < blocks.length; block++) {
            String data = blocks[block];
            int length = data.length();
            int chunkLength = firstLengths[block];
            int position = 0;
            while (true) {
                if (position >= data.length()) { java.util.Arrays.fill(decoded, count, decoded.length, ""); break; }
                char[] chars = data.substring(position, position + chunkLength).toCharArray();
                int index = 0;
                do {
                    chars[index] = (char) (chars[index] ^ (keys[block] ^ mask[index % 7]));
                    index++;
                } while (index < chars.length);
                decoded[count++] = new String(chars).intern();
                position += chunkLength;
                if (position >= length) {
                    break;
                }
                chunkLength = data.charAt(position);
                position++;
            }
        }
        labels = decoded;
        // Set after the table is filled, and before any constructor can run, since the
        // constructors need it for their titles.
        strings = Settings.getInstance();
    }

    public NumberEntryDialog(MainFrame owner) {
        super(owner, strings.getString(labels[3]), true); //$NON-NLS-1$
        buildLayout();
    }

    public NumberEntryDialog(Environment env) {
        super(env, strings.getString(labels[9]), true); //$NON-NLS-1$
        buildLayout();
    }

    private void buildLayout() {
        setCenteredSize(475, 200);
        GridBagLayout gbl = new GridBagLayout();
        // One constraints object is reused for all rows; GridBagLayout.setConstraints stores a
        // copy, so later changes to gbc do not move components already set.
        GridBagConstraints gbc = new GridBagConstraints();
        panel = new JPanel(gbl);

        TextLabel instructions = new TextLabel(labels[5]);
        instructions.setVerticalAlignment(SwingConstants.TOP);
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.gridx = 0;
        gbc.gridy = 0;
        // REMAINDER lets the instructions span both columns of row 0.
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.gridheight = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.weightx = 0;
        gbc.insets = new Insets(0, 10, 10, 10);
        gbl.setConstraints(instructions, gbc);
        panel.add(instructions, gbc);

        TextLabel statusLabel = new TextLabel(labels[7]);
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.fill = GridBagConstraints.VERTICAL;
        gbc.weightx = 0;
        gbc.insets = new Insets(10, 10, 5, 10);
        gbl.setConstraints(statusLabel, gbc);
        panel.add(statusLabel, gbc);

        resultField = new ClipboardTextField();
        resultField.setEditable(false);
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.gridx = 1;
        gbc.gridy = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        // Weight 1.0 on the column 1 fields alone gives them all extra width when the dialog
        // grows.
        gbc.weightx = 1.0;
        gbc.gridheight = 1;
        gbc.insets = new Insets(10, 10, 5, 10);
        gbl.setConstraints(resultField, gbc);
        // Added without constraints, so the setConstraints call above is what places this field in
        // row 1, column 1.
        panel.add(resultField);

        TextLabel inputLabel = new TextLabel(labels[16]);
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.gridx = 0;
        gbc.gridy = 2;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.fill = GridBagConstraints.VERTICAL;
        gbc.weightx = 0;
        gbc.insets = new Insets(5, 10, 10, 10);
        gbl.setConstraints(inputLabel, gbc);
        panel.add(inputLabel, gbc);

        inputField = new ClipboardTextField();
        inputField.setInputMode(1);
        // validateInput checks the 3 to 8 character length again, so this limit is not the only
        // check.
        inputField.setMaxLength(8);
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.gridx = 1;
        gbc.gridy = 2;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 1.0;
        gbc.gridheight = 1;
        gbc.insets = new Insets(5, 10, 10, 10);
        gbl.setConstraints(inputField, gbc);
        panel.add(inputField);

        getContentPane().add(panel);
        okButton.setActionCommand(labels[10]);
        okButton.addActionListener(this);
        cancelButton.setActionCommand(labels[13]);
        cancelButton.addActionListener(this);
        helpButton.setActionCommand(labels[6]);
        helpButton.addActionListener(this);

    }

    @Override
    public void setVisible(final boolean visible) {
        if (visible) {
            // Started only when showing; pack() runs in both cases and sizes the window to its
            // contents' preferred size.
            new DelayedFocusTask(this).start();
        }
        pack();
        super.setVisible(visible);
    }

    public String getInput() {
        return inputField.getText();
    }
    
    public void setStatus(final String status) {
        resultField.setText(status);
    }

    /**
     * Rejects in three steps, each showing an error and returning false: blank text, text
     * Long.parseLong cannot read, and a length outside 3 to 8 characters. The length counts a
     * sign, so "-12" passes while "42" fails although it parses; a 20-digit string fails at the
     * parse step before its length is checked.
     */
    public boolean validateInput() {
        String text = inputField.getText();
        if (DateUtil.isBlank(text)) {
            Dialogs.showError(
                    null,
                    null,
                    settings.getString(labels[15]),
                    settings.getString(labels[1]));
            return false;
        }
        try {
            Long.parseLong(text);
        }
        catch (NumberFormatException e) {
            Dialogs.showError(
                    null,
                    null,
                    settings.getString(labels[0]),
                    settings.getString(labels[14]));
            return false;
        }
        // Checked after parsing, and shows the same error title and message as the non-numeric
        // case.
        if (text.length() < 3 || text.length() > 8) {
            Dialogs.showError(
                    null,
                    null,
                    settings.getString(labels[0]),
                    settings.getString(labels[14]));
            return false;
        }
        return true;
    }


    @Override
    public boolean isConfirmed() {
        // Before any action event, command is null; isConfirmed counts that as not confirmed and
        // isCancelled counts it as cancelled, as far as DateUtil.isBlank treats it as blank.
        if (DateUtil.isBlank(command)) {
            return false;
        }
        return command.equals(labels[2]);
    }

    @Override
    public boolean isCancelled() {
        if (DateUtil.isBlank(command)) {
            return true;
        }
        return command.equals(labels[4]);
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        // Stored first so that isConfirmed and isCancelled see it after dispose; an OK press that
        // fails validation stays recorded while the dialog remains open.
        command = e.getActionCommand();
        if (command.equals(labels[2])) {
            if (!validateInput()) {
                return;
            }
            dispose();
        }
        else if (command.equals(labels[4])) {
            dispose();
        }
        else if (command.equals(labels[12])) {
            Help.showMessage(this, labels[11]);
        }
    }
}
