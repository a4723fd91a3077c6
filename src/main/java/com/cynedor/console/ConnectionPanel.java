package com.cynedor.console;

import com.cynedor.util.Settings;
import com.cynedor.ui.BasePanel;
import com.cynedor.ui.ClipboardTextField;
import com.cynedor.ui.ComboBoxField;
import com.cynedor.ui.Dialogs;
import com.cynedor.ui.TextLabel;
import com.cynedor.util.BackgroundStrings;
import com.cynedor.util.DateUtil;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JPanel;

class ConnectionPanel extends BasePanel {
    private String title;
    private ComboBoxField choiceBox;
    protected ClipboardTextField nameField;
    protected ClipboardTextField portField;
    protected ClipboardTextField userField;
    final MainFrame owner;

    public ConnectionPanel(MainFrame owner, String title) {
        super(title + strings[8], title + strings[0]);
        this.owner = owner;
        this.title = title;

        JPanel panel = new JPanel();
        GridBagLayout layout = new GridBagLayout();
        GridBagConstraints gridConstraints = new GridBagConstraints();
        panel.setLayout(layout);

        int y = 0;
        int x;

        x = 0;
        TextLabel label = new TextLabel(strings[10]);
        gridConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridConstraints.gridx = x;
        gridConstraints.gridy = y;
        gridConstraints.gridwidth = 1;
        gridConstraints.gridheight = 1;
        gridConstraints.fill = GridBagConstraints.VERTICAL;
        gridConstraints.weightx = 0;
        gridConstraints.weighty = 0;
        gridConstraints.insets = new Insets(10, 15, 5, 5);
        layout.setConstraints(label, gridConstraints);
        panel.add(label);

        x++;
        choiceBox = new ComboBoxField();
        choiceBox.setEditable(false);
        gridConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridConstraints.gridx = x;
        gridConstraints.gridy = y;
        gridConstraints.gridwidth = 1;
        gridConstraints.gridheight = 1;
        gridConstraints.fill = GridBagConstraints.NONE;
        gridConstraints.weightx = 0;
        gridConstraints.weighty = 0;
        gridConstraints.insets = new Insets(10, 5, 5, 5);
        layout.setConstraints(choiceBox, gridConstraints);
        panel.add(choiceBox);

        y++;
        x = 0;
        label = new TextLabel(strings[9]);
        gridConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridConstraints.gridx = x;
        gridConstraints.gridy = y;
        gridConstraints.gridwidth = 1;
        gridConstraints.gridheight = 1;
        gridConstraints.fill = GridBagConstraints.VERTICAL;
        gridConstraints.insets = new Insets(10, 15, 5, 5);
        gridConstraints.weightx = 0;
        gridConstraints.weighty = 0;
        layout.setConstraints(label, gridConstraints);
        panel.add(label);

        x++;
        nameField = new ClipboardTextField(6, 5);
        nameField.setInputMode(1);
        gridConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridConstraints.gridx = x;
        gridConstraints.gridy = y;
        gridConstraints.gridwidth = 1;
        gridConstraints.gridheight = 1;
        gridConstraints.fill = GridBagConstraints.NONE;
        gridConstraints.insets = new Insets(10, 5, 5, 5);
        gridConstraints.weightx = 0;
        gridConstraints.weighty = 0;
        layout.setConstraints(nameField, gridConstraints);
        panel.add(nameField);

        y++;
        x = 0;
        label = new TextLabel(strings[12]);
        gridConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridConstraints.gridx = x;
        gridConstraints.gridy = y;
        gridConstraints.gridwidth = 1;
        gridConstraints.gridheight = 1;
        gridConstraints.fill = GridBagConstraints.VERTICAL;
        gridConstraints.insets = new Insets(10, 15, 5, 5);
        gridConstraints.weightx = 0;
        gridConstraints.weighty = 0;
        layout.setConstraints(label, gridConstraints);
        panel.add(label);

        x++;
        portField = new ClipboardTextField(6, 5);
        portField.setInputMode(1);
        gridConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridConstraints.gridx = x;
        gridConstraints.gridy = y;
        gridConstraints.gridwidth = 1;
        gridConstraints.gridheight = 1;
        gridConstraints.fill = GridBagConstraints.NONE;
        gridConstraints.insets = new Insets(10, 5, 5, 5);
        gridConstraints.weightx = 0;
        gridConstraints.weighty = 0;
        layout.setConstraints(portField, gridConstraints);
        panel.add(portField);

        y++;
        x = 0;
        label = new TextLabel(strings[5]);
        gridConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridConstraints.gridx = x;
        gridConstraints.gridy = y;
        gridConstraints.gridwidth = 1;
        gridConstraints.gridheight = 1;
        gridConstraints.fill = GridBagConstraints.VERTICAL;
        gridConstraints.insets = new Insets(10, 15, 5, 5);
        gridConstraints.weightx = 0;
        gridConstraints.weighty = 0;
        layout.setConstraints(label, gridConstraints);
        panel.add(label);

        x++;
        userField = new ClipboardTextField(6, 5);
        userField.setInputMode(1);
        gridConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridConstraints.gridx = x;
        gridConstraints.gridy = y;
        gridConstraints.gridwidth = 1;
        gridConstraints.gridheight = 1;
        gridConstraints.fill = GridBagConstraints.NONE;
        gridConstraints.insets = new Insets(10, 5, 5, 5);
        gridConstraints.weightx = 0;
        gridConstraints.weighty = 0;
        layout.setConstraints(userField, gridConstraints);
        panel.add(userField);

        y++;
        x = 3;
        label = new TextLabel();
        gridConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridConstraints.gridx = x;
        gridConstraints.gridy = y;
        gridConstraints.gridwidth = 1;
        gridConstraints.gridheight = 1;
        gridConstraints.fill = GridBagConstraints.BOTH;
        gridConstraints.insets = new Insets(0, 0, 0, 0);
        gridConstraints.weightx = .1;
        gridConstraints.weighty = .1;
        layout.setConstraints(label, gridConstraints);
        panel.add(label);

        nameField.setText(settings.getString(strings[2]));
        portField.setText(settings.getString(strings[4]));
        userField.setText(settings.getString(strings[13]));
        String[] choices = BackgroundStrings.getStrings();
        if (!DateUtil.isEmpty(choices)) {
            choiceBox.setModel(new DefaultComboBoxModel<>(choices));
            choiceBox.setSelectedIndex(0);
        }
        nameField.requestFocus();
        this.add(panel, strings[11]);
    }

    public boolean allFilled() {
        if (nameField.isModified() || portField.isModified() || userField.isModified())
            return false;
        return true;
    }

    public void disableFields() {
        nameField.saveText(false);
        portField.saveText(false);
        userField.saveText(false);
    }

    public void clearFields() {
        nameField.revert();
        portField.revert();
        userField.revert();
    }

    @Override
    public boolean validateInput() {
        if (!isValidPort(nameField.getText())) {
            nameField.requestFocus();
            return false;
        }
        if (!isValidPort(portField.getText())) {
            portField.requestFocus();
            return false;
        }
        if (!isValidPort(userField.getText())) {
            userField.requestFocus();
            return false;
        }
        return true;
    }

    @Override
    public boolean save() {
        if (!validateInput())
            return false;
        settings.setString(strings[14], nameField.getText());
        settings.setString(strings[6], portField.getText());
        settings.setString(strings[7], userField.getText());
        return true;
    }

    // Accepts a number between 0 and 65535; shows an error dialog otherwise.
    public boolean isValidPort(String value) {
        boolean valid = true;
        String key = ServerDialog.getServerKey();
        if (DateUtil.isBlank(value)) {
            valid = false;
        }
        if (valid || key != null) {
            try {
                int number = Integer.parseInt(value);
                if (number < 0 || number > 65535) {
                    valid = false;
                }
            } catch (NumberFormatException ignored) {
                valid = false;
            }
        }
        if (!valid) {
            Dialogs.showError(this, null, Settings.getInstance().getString(strings[3]), Settings.getInstance().getString(strings[1]));
            return false;
        }
        return true;
    }

    @Override
    public String getHelpTopic() {
        return null;
    }

    private static final String[] strings;

    // Builds the string table from two encoded segments; each entry is prefixed by its length.
    static {
        String[] table = new String[15];
        int count = 0;

        String data = "";
        int index = 0;
        char length = '\u000e';
        while (true) {
            if (index + length > data.length()) { java.util.Arrays.fill(table, count, table.length, ""); break; }
            table[count++] = decode(data.substring(index, index + length), 97);
            index += length;
            if (index >= data.length()) {
                break;
            }
            length = data.charAt(index);
            index++;
        }

        data = "";
        index = 0;
        length = '\t';
        while (true) {
            if (index + length > data.length()) { java.util.Arrays.fill(table, count, table.length, ""); break; }
            table[count++] = decode(data.substring(index, index + length), 80);
            index += length;
            if (index >= data.length()) {
                break;
            }
            length = data.charAt(index);
            index++;
        }

        strings = table;
    }

    private static String decode(String part, int key) {
        char[] chars = part.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 16;
                    break;
                case 1:
                    mask = 21;
                    break;
                case 2:
                    mask = 38;
                    break;
                case 3:
                    mask = 18;
                    break;
                case 4:
                    mask = 120;
                    break;
                case 5:
                    mask = 38;
                    break;
                default:
                    mask = 90;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
