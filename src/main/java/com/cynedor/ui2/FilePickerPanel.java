package com.cynedor.ui2;

import com.cynedor.ui.ClipboardTextField;
import com.cynedor.ui.ComboBoxField;
import com.cynedor.ui.Dialogs;
import com.cynedor.ui.FileChooserDialog;
import com.cynedor.ui.LocalizedButton;
import com.cynedor.ui.TextLabel;
import com.cynedor.widgets.base.WizardPage;
import com.cynedor.util.FileUtil;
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
import javax.swing.text.Document;

class FilePickerPanel extends WizardPage implements ActionListener, DocumentListener {
    JPanel contentPanel;
    protected ClipboardTextField pathField;
    protected LocalizedButton browseButton;
    protected FileChooserDialog fileChooser;
    protected TextLabel typeLabel;
    protected ComboBoxField typeCombo;
    protected int rowIndex;
    final SettingsDialog owner;
    private static final String[] strings;

    // Decodes the string table: length-prefixed chunks, each XORed with a rotating mask.
    static {
        String[] decoded = new String[27];
        int count = 0;
        String source = "";
        int sourceLength = ""
                .length();
        char chunkLength = '\u0010';
        int position = -1;
        outer: while (true) {
            int key = 20;
            position++;
            if (position >= source.length()) { java.util.Arrays.fill(decoded, ""); strings = decoded; break outer; }
            String chunk = source.substring(position, position + chunkLength);
            int batch = -1;
            while (true) {
                int currentBatch = batch;
                int batchCopy = batch;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int index = 0;
                int limit = charCount;
                char[] buffer = chars;
                int chunkKey = key;
                int pending;
                if (charCount <= 1) {
                    pending = 0;
                } else {
                    pending = 1;
                }
                while (true) {
                    if (pending != 0) {
                        int limitCopy = limit;
                        char[] bufferCopy = buffer;
                        int keyCopy = chunkKey;
                        limit = limitCopy;
                        if (limitCopy <= index) {
                            String value = new String(buffer).intern();
                            int limitValue = limit;
                            switch (currentBatch) {
                                case 0:
                                    decoded[count++] = value;
                                    if ((position += chunkLength) < sourceLength) {
                                        chunkLength = source.charAt(position);
                                        break;
                                    }
                                    strings = decoded;
                                    break outer;
                                default:
                                    decoded[count++] = value;
                                    if ((position += chunkLength) < sourceLength) {
                                        chunkLength = source.charAt(position);
                                        continue outer;
                                    }
                                    source = "";
                                    sourceLength = "".length();
                                    chunkLength = '\u000f';
                                    position = -1;
                                    break;
                            }
                            key = 16;
                            position++;
                            chunk = source.substring(position, position + chunkLength);
                            batch = 0;
                            break;
                        }
                        pending = 0;
                        continue;
                    }
                    int mixKey = chunkKey;
                    char[] target = buffer;
                    int targetIndex = index;
                    while (true) {
                        char[] output = target;
                        int outputIndex = targetIndex;
                        int currentKey = mixKey;
                        char current = target[targetIndex];
                        int mask;
                        switch (index % 7) {
                            case 0:
                                mask = 104;
                                break;
                            case 1:
                                mask = 127;
                                break;
                            case 2:
                                mask = 46;
                                break;
                            case 3:
                                mask = 88;
                                break;
                            case 4:
                                mask = 72;
                                break;
                            case 5:
                                mask = 14;
                                break;
                            default:
                                mask = 15;
                                break;
                        }
                        output[outputIndex] = (char) (current ^ (currentKey ^ mask));
                        index++;
                        if (chunkKey != 0) {
                            pending = 1;
                            break;
                        }
                        mixKey = chunkKey;
                        target = buffer;
                        targetIndex = chunkKey;
                    }
                }
            }
        }
    }

    public FilePickerPanel(SettingsDialog dia) {
        super(Settings.getInstance().getString(strings[14]), Settings.getInstance().getString(strings[4]));
        owner = dia;
        GridBagLayout grid = new GridBagLayout();
        GridBagConstraints constr = new GridBagConstraints();
        contentPanel = new JPanel(grid);
        TextLabel pathLabel = new TextLabel(strings[7]);
        constr.anchor = GridBagConstraints.WEST;
        constr.gridx = 0;
        constr.gridy = 0;
        constr.fill = GridBagConstraints.NONE;
        constr.gridwidth = 1;
        constr.gridheight = 1;
        constr.insets = new Insets(0, 10, 0, 10);
        constr.weightx = 0.0;
        constr.weighty = 0.0;
        grid.setConstraints(pathLabel, constr);
        contentPanel.add(pathLabel);
        pathField = new ClipboardTextField(20);
        pathField.getDocument().addDocumentListener(this);
        constr.anchor = GridBagConstraints.WEST;
        constr.gridx = 1;
        constr.gridy = 0;
        constr.fill = GridBagConstraints.HORIZONTAL;
        constr.gridwidth = 1;
        constr.gridheight = 1;
        constr.insets = new Insets(0, 10, 0, 0);
        constr.weightx = 0.1;
        constr.weighty = 0.0;
        grid.setConstraints(pathField, constr);
        contentPanel.add(pathField);
        browseButton = new LocalizedButton(Settings.getInstance().getString(strings[10]));
        browseButton.addActionListener(this);
        constr.anchor = GridBagConstraints.WEST;
        constr.gridx = 2;
        constr.gridy = 0;
        constr.fill = GridBagConstraints.NONE;
        constr.gridwidth = 1;
        constr.gridheight = 1;
        constr.insets = new Insets(0, 5, 0, 10);
        constr.weightx = 0.0;
        constr.weighty = 0.0;
        grid.setConstraints(browseButton, constr);
        contentPanel.add(browseButton);
        rowIndex = 1;
        typeLabel = new TextLabel(strings[9]);
        typeCombo = new ComboBoxField(Settings.getInstance().getList(strings[17]));
        typeCombo.setSelectedIndex(0);
        JPanel p = new JPanel(new BorderLayout());
        p.add(contentPanel);
        add(p);
        SettingsDialog.contentOf(dia).getControls().putValue(strings[2], strings[5]);
    }

    @Override
    public void onShow() {
        int flag = AppContext.getStateFlag();
        SettingsDialog.contentOf(this.owner).getButtonBar().setFinishAllowed(false);
        switch ((Integer) this.getStore().lookup(strings[8])) {
            case 0:
            case 1:
                if (contentPanel.isAncestorOf(this.typeCombo)) {
                    return;
                }
                GridBagLayout grid = (GridBagLayout) contentPanel.getLayout();
                GridBagConstraints constr = new GridBagConstraints();
                constr.anchor = GridBagConstraints.WEST;
                constr.gridx = 0;
                constr.gridy = this.rowIndex;
                constr.fill = GridBagConstraints.NONE;
                constr.gridwidth = 1;
                constr.gridheight = 1;
                constr.insets = new Insets(20, 10, 0, 10);
                constr.weightx = 0.0;
                constr.weighty = 0.0;
                grid.setConstraints(this.typeLabel, constr);
                contentPanel.add(this.typeLabel);
                constr.anchor = GridBagConstraints.NORTHWEST;
                constr.gridx = 1;
                constr.gridy = this.rowIndex;
                constr.fill = GridBagConstraints.NONE;
                constr.gridwidth = 1;
                constr.gridheight = 1;
                constr.insets = new Insets(20, 10, 0, 10);
                constr.weightx = 0.0;
                constr.weighty = 0.0;
                grid.setConstraints(typeCombo, constr);
                contentPanel.add(typeCombo);
                if (flag == 0) return;
            case 2:
            default:
                if (contentPanel.isAncestorOf(typeCombo)) {
                    contentPanel.remove(typeLabel);
                    contentPanel.remove(typeCombo);
                }
        }
    }

    @Override
    public String helpTopic() {
        switch (AppContext.getEdition()) {
            case 1:
                return strings[16];
            case 2:
                return strings[22];
            case 3:
                return strings[12];
            default:
                return strings[24];
        }
    }

    public void updateText() {
        int flag = AppContext.getStateFlag();
        int type = (Integer) this.getStore().lookup(strings[18]);
        String text = FileUtil.joinPath(Settings.getInstance().getString(strings[25]),
                Settings.getInstance().getString(strings[0]));
        int pathIndex = text.lastIndexOf("");
        if (pathIndex != -1) {
            text = text.substring(0, pathIndex);
        }
        switch (type) {
            case 0:
                text += "" + strings[26];
                if (flag == 0) break;
            case 1:
                text += "" + strings[15];
                if (flag == 0) break;
            case 2:
                text += "" + strings[1];
        }
        pathField.setText(text);
    }

    @Override
    public boolean canLeave(boolean next) {
        int flag = AppContext.getStatus();
        if (!next) {
            return true;
        }
        File file = new File(pathField.getText());
        if (!file.exists()) {
            Dialogs.showError(
                    owner, null, Settings.getInstance().getString(strings[21]),
                    Settings.getInstance().getString(strings[3]));
            return false;
        }
        int encoding = this.typeCombo.getSelectedIndex();
        if (encoding == 0) {
            encoding = FileUtil.detectEncoding(file);
            if (flag == 0) encoding--;
        } else {
            encoding--;
        }
        this.getStore().putValue(strings[13], Integer.valueOf(encoding));
        return true;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        int flag = AppContext.getStatus();
        if (event.getSource() != this.browseButton) return;
        if (this.fileChooser == null) {
            this.fileChooser = new FileChooserDialog(
                    owner,
                    Settings.getInstance().getString(strings[6]), null);
            this.fileChooser.setDialogType(1);
            this.fileChooser.setMultiple(false);
        }
        fileChooser.resetFilter();
        switch ((Integer) this.getStore().lookup(strings[18])) {
            case 0:
                this.fileChooser.setFilterType(4);
                this.fileChooser.setDirectoryPath(Settings.getInstance().getString(strings[20]));
                break;
            case 1:
                this.fileChooser.setFilterType(12);
                this.fileChooser.setDirectoryPath(Settings.getInstance().getString(strings[25]));
                break;
            case 2:
                this.fileChooser.setFilterType(15);
                this.fileChooser.setDirectoryPath(Settings.getInstance().getString(strings[25]));
            default:
        }
        this.fileChooser.showDialog();
        String path = this.fileChooser.getSelectedPath();
        if (path == null) return;
        this.pathField.setText(path);
    }

    @Override
    public void changedUpdate(DocumentEvent event) {
        int flag = AppContext.getStateFlag();
        Document document = event.getDocument();
        if (document != this.pathField.getDocument()) return;
        String text = this.pathField.getText();
        if (text.equals("")) {
            this.finishAllowed = false;
            if (flag != 0) this.finishAllowed = true;
        } else this.finishAllowed = true;
        this.getStore().putValue(strings[23], text);
    }

    @Override
    public void insertUpdate(DocumentEvent event) {
        changedUpdate(event);
    }

    @Override
    public void removeUpdate(DocumentEvent event) {
        changedUpdate(event);
    }
}
