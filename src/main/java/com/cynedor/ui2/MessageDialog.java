/*
 * Builds a notice dialog holding a bordered panel with a message line and a detail line, plus a
 * check box, with only the OK button left. Callers set the mode and file name and build the
 * message from lines before showing the dialog. `setVisible(true)` fills both labels from those
 * fields. Pressing OK hides the dialog and, when the box is ticked, sets one of two boolean
 * settings to false, chosen by mode.
 */
package com.cynedor.ui2;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

import com.cynedor.ui.BaseDialog;
import com.cynedor.ui.ResettableCheckBox;
import com.cynedor.ui.TextLabel;

public class MessageDialog extends BaseDialog implements ActionListener {
    private JPanel contentPanel;
    protected TextLabel messageLabel;
    protected TextLabel detailLabel;
    protected int mode;
    protected String fileName;
    protected String message;
    protected ResettableCheckBox optionCheckBox;
    private static final String[] strings;

    public MessageDialog(AppContext owner) {
        super(owner, strings[2], true);
        GridBagLayout layout = new GridBagLayout();
        GridBagConstraints constraints = new GridBagConstraints();
        this.contentPanel = new JPanel(layout);
        JPanel panel = new JPanel();
        GridBagLayout panelLayout = new GridBagLayout();
        GridBagConstraints panelConstraints = new GridBagConstraints();
        panel.setLayout(panelLayout);
        panel.setBorder(BorderFactory.createBevelBorder(1));
        this.messageLabel = new TextLabel();
        this.messageLabel.setHorizontalAlignment(0);
        this.messageLabel.setVerticalAlignment(3);
        this.detailLabel = new TextLabel();
        this.detailLabel.setHorizontalAlignment(0);
        this.detailLabel.setVerticalAlignment(1);
        // 18 is `NORTHWEST`, `gridwidth` 0 is `REMAINDER`, so each label takes a whole row, and
        // `fill` 1 is `BOTH`; equal 0.1 weights split extra height between the two label rows.
        panelConstraints.anchor = 18;
        panelConstraints.gridx = 0;
        panelConstraints.gridy = 0;
        panelConstraints.gridwidth = 0;
        panelConstraints.gridheight = 1;
        panelConstraints.fill = 1;
        panelConstraints.weightx = 0.1d;
        panelConstraints.weighty = 0.1d;
        panelConstraints.insets = new Insets(0, 0, 0, 0);
        panelLayout.setConstraints(this.messageLabel, panelConstraints);
        panel.add(this.messageLabel);
        // The same constraints object is reused with every field reassigned; only `gridy` changes,
        // placing the detail label below the message.
        panelConstraints.anchor = 18;
        panelConstraints.gridx = 0;
        panelConstraints.gridy = 1;
        panelConstraints.gridwidth = 0;
        panelConstraints.gridheight = 1;
        panelConstraints.fill = 1;
        panelConstraints.weightx = 0.1d;
        panelConstraints.weighty = 0.1d;
        panelConstraints.insets = new Insets(0, 0, 0, 0);
        panelLayout.setConstraints(this.detailLabel, panelConstraints);
        panel.add(this.detailLabel);
        constraints.anchor = 18;
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.gridwidth = 0;
        constraints.gridheight = 1;
        constraints.fill = 1;
        constraints.weightx = 0.1d;
        constraints.weighty = 0.1d;
        // The outer cell gets a 10-pixel margin around the bordered panel.
        constraints.insets = new Insets(10, 10, 10, 10);
        layout.setConstraints(panel, constraints);
        this.contentPanel.add(panel);
        this.optionCheckBox = new ResettableCheckBox(strings[8]);
        constraints.anchor = 18;
        constraints.gridx = 0;
        constraints.gridy = 1;
        constraints.gridwidth = 0;
        constraints.gridheight = 1;
        // `fill` 0 is `NONE` and both weights are zero, so the check box keeps its preferred size
        // and all extra space goes to the bordered panel above.
        constraints.fill = 0;
        constraints.weightx = 0.0d;
        constraints.weighty = 0.0d;
        constraints.insets = new Insets(10, 10, 0, 0);
        layout.setConstraints(this.optionCheckBox, constraints);
        this.contentPanel.add(this.optionCheckBox, constraints);
        getContentPane().add(this.contentPanel);
        // Only OK is wired to this listener; cancel and help are taken out of the button panel.
        this.okButton.addActionListener(this);
        this.buttonPanel.remove(this.cancelButton);
        this.buttonPanel.remove(this.helpButton);
        setCenteredSize(400, 300);
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /**
     * Starts `message` from a fixed prefix, appends each non-null line followed by a separator,
     * then appends a suffix. For example, `{"a", null, "b"}` with flag 0 gives prefix, "a",
     * separator, "b", separator, suffix. A nonzero flag stops after the first element. A null
     * array throws at `lines.length`.
     */
    public void buildMessage(String[] lines) {
        int flag = AppContext.getLoopFlag();
        this.message = strings[5];
        int i = 0;
        while (i < lines.length) {
            if (lines[i] != null) {
                this.message += lines[i] + strings[7];
            }
            i++;
            if (flag != 0) {
                break;
            }
        }
        this.message += strings[4];
    }

    public void focusButton() {
        this.okButton.requestFocus();
    }

    @Override
    public void setVisible(boolean becomeVisible) {
        int flag = AppContext.getLoopFlag();
        // Labels are refreshed only when the dialog is becoming visible, so changes to `mode`,
        // `fileName` or `message` made while it is shown take effect on the next show.
        if (becomeVisible) {
            Object[] fileNameArg = new Object[]{this.fileName};
            // Mode 1 uses one detail format and every other mode another; with a nonzero flag,
            // mode 1 immediately overwrites both labels using the other format. `fileName` is the
            // single format argument.
            if (this.mode == 1) {
                this.messageLabel.setText(this.message);
                this.detailLabel.setText(this.settings.format(strings[9], fileNameArg));
                if (flag != 0) {
                    this.messageLabel.setText(this.message);
                    this.detailLabel.setText(this.settings.format(strings[6], fileNameArg));
                }
            } else {
                this.messageLabel.setText(this.message);
                this.detailLabel.setText(this.settings.format(strings[6], fileNameArg));
            }
            // Recentred after the texts change and before the superclass shows the dialog.
            recenter();
        }
        super.setVisible(becomeVisible);
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        int flag = AppContext.getLoopFlag();
        // The source is compared by identity, and only OK is registered, so other events do
        // nothing.
        if (((Component) event.getSource()) == this.okButton) {
            setVisible(false);
            if (this.mode == 1) {
                // In mode 1 with the box unticked, nothing is saved.
                if (!this.optionCheckBox.isSelected()) {
                    return;
                }
                this.settings.setBoolean(strings[1], false);
                if (flag == 0) {
                    return;
                }
            }
            // In modes other than 1, a ticked box clears the setting at `strings[0]`; mode 1
            // reaches this only with a nonzero flag.
            if (this.optionCheckBox.isSelected()) {
                this.settings.setBoolean(strings[0], false);
            }
        }
    }

    // Decodes the string table: length-prefixed segments, each char xored with a key and a 7-step mask.
    static {
        String[] decoded = new String[10];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char segmentLength = '\u0011';
        int offset = -1;
        int key = 123;
        boolean secondBlock = false;
        while (true) {
            offset++;
            if (offset >= data.length()) { java.util.Arrays.fill(decoded, ""); break; }
            char[] chars = data.substring(offset, offset + segmentLength).toCharArray();
            int pos = 0;
            do {
                int mask;
                switch (pos % 7) {
                    case 0:
                        mask = 115;
                        break;
                    case 1:
                        mask = 110;
                        break;
                    case 2:
                        mask = 95;
                        break;
                    case 3:
                        mask = 12;
                        break;
                    case 4:
                        mask = 127;
                        break;
                    case 5:
                        mask = 28;
                        break;
                    default:
                        mask = 60;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (key ^ mask));
                pos++;
            } while (pos < chars.length);
            decoded[count++] = new String(chars).intern();
            offset += segmentLength;
            if (offset < dataLength) {
                segmentLength = data.charAt(offset);
                continue;
            }
            if (secondBlock) {
                break;
            }
            data = "";
            dataLength = data.length();
            segmentLength = '\f';
            offset = -1;
            key = 125;
            secondBlock = true;
        }
        // Lookups in this class use indices 0 to 9 of this 10-entry array.
        strings = decoded;
    }
}
