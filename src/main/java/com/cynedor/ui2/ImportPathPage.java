package com.cynedor.ui2;

import com.cynedor.ui.ClipboardTextField;
import com.cynedor.ui.Dialogs;
import com.cynedor.ui.FileChooserDialog;
import com.cynedor.ui.LocalizedButton;
import com.cynedor.ui.TextLabel;
import com.cynedor.widgets.base.WizardPage;
import com.cynedor.util.DateUtil;
import com.cynedor.util.FileUtil;
import com.cynedor.util.Settings;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;

class ImportPathPage extends WizardPage implements ActionListener, DocumentListener {
    protected ClipboardTextField pathField;
    // data folder of the chosen installation, read by the download worker
    String dataPath;
    protected LocalizedButton browseButton;
    final ExtensionFilterDialog wizard;

    public ImportPathPage(ExtensionFilterDialog wizard) {
        super(Settings.getInstance().getString(strings[8]), Settings.getInstance().getString(strings[19]));
        this.wizard = wizard;
        GridBagLayout layout = new GridBagLayout();
        GridBagConstraints cc = new GridBagConstraints();
        JPanel panel = new JPanel(layout);

        TextLabel pathLabel = new TextLabel(strings[20]);
        cc.anchor = GridBagConstraints.WEST;
        cc.gridx = 0;
        cc.gridy = 0;
        cc.fill = GridBagConstraints.VERTICAL;
        cc.gridwidth = 1;
        cc.gridheight = 1;
        cc.insets = new Insets(15, 10, 0, 10);
        cc.weightx = 0;
        cc.weighty = 0;
        layout.setConstraints(pathLabel, cc);
        panel.add(pathLabel);
        pathField = new ClipboardTextField(20);
        pathField.getDocument()
                 .addDocumentListener(this);
        cc.anchor = GridBagConstraints.WEST;
        cc.gridx = 1;
        cc.gridy = 0;
        cc.fill = GridBagConstraints.HORIZONTAL;
        cc.gridwidth = 1;
        cc.gridheight = 1;
        cc.insets = new Insets(15, 10, 0, 0);
        cc.weightx = 0.1;
        cc.weighty = 0;
        layout.setConstraints(pathField, cc);
        panel.add(pathField);
        browseButton = new LocalizedButton(Settings.getInstance().getString(strings[18]));
        browseButton.addActionListener(this);
        cc.anchor = GridBagConstraints.WEST;
        cc.gridx = 2;
        cc.gridy = 0;
        cc.fill = GridBagConstraints.NONE;
        cc.gridwidth = 1;
        cc.gridheight = 1;
        cc.insets = new Insets(15, 5, 0, 10);
        cc.weightx = 0;
        cc.weighty = 0;
        layout.setConstraints(browseButton, cc);
        panel.add(browseButton);
        TextLabel padder = new TextLabel();
        cc.anchor = GridBagConstraints.WEST;
        cc.gridx = 0;
        cc.gridy = 2;
        cc.fill = GridBagConstraints.VERTICAL;
        cc.gridwidth = 1;
        cc.gridheight = GridBagConstraints.REMAINDER;
        cc.insets = new Insets(0, 0, 0, 0);
        cc.weightx = 0;
        cc.weighty = 0.1;
        layout.setConstraints(padder, cc);
        panel.add(padder);
        JPanel outer = new JPanel(new BorderLayout());
        outer.add(panel);
        add(outer);
        ExtensionFilterDialog.contentOf(wizard)
                             .getKeyValueStore()
                             .bindKeyValue(strings[0], strings[26]);
    }

    @Override
    public void onShow() {
        nextAllowed = false;
        ExtensionFilterDialog.contentOf(wizard)
                             .getButtonBar()
                             .setFinishAllowed(false);
    }
    @Override
    public String helpTopic() {
        return strings[22];
    }
    @Override
    public boolean canLeave(boolean moveNext) {
        if (moveNext) {
            try {
                String path = pathField.getText();
                File f = new File(path);
                if (!f.isDirectory() || !f.exists() || DateUtil.isBlank(path)) {
                    Dialogs.showError(wizard,
                                      null,
                                      Settings.getInstance().getString(strings[13]),
                                      Settings.getInstance().getString(strings[16]));
                    pathField.requestFocus();
                    return false;
                }

                getStore().putValue(strings[27], pathField.getText());
                int major = AppContext.getEdition();
                AppContext.getPatchVersion();
                File settings = new File(FileUtil.joinPath(FileUtil.joinPath(path, strings[9]),
                                                           strings[10]));

                if (!settings.exists()) {
                    Dialogs.showError(wizard,
                                      null,
                                      (Settings.getInstance()
                                                            .getString(strings[15])),
                                      (Settings.getInstance()
                                                            .getString(strings[14])));
                    pathField.requestFocus();
                    return false;
                } else {
                    String fileName = null;
                    if (major == 1) {
                        fileName = strings[12];
                    } else if (major == 2) {
                        fileName = strings[3];
                    } else if (major == 3) {
                        fileName = strings[24];
                    }

                    // do a quick check of the key/values
                    try {
                        Properties props = new Properties();
                        settings = new File(settings, fileName);
                        FileInputStream stream = new FileInputStream(settings);
                        props.load(stream);
                        stream.close();

                        boolean keysOK = false;
                        String version = props.getProperty(strings[1],
                                                           strings[17]);
                        String user = props.getProperty(strings[11], "");
                        String dir = props.getProperty(strings[5], "");

                        if (version != null && version.equals(strings[4])) {
                            keysOK = true;
                            getStore().putValue(strings[21], user);
                            String converted = FileUtil.toPlatformPath(dir);
                            int idx = converted.indexOf(Settings.getInstance().getString(strings[7]) + strings[28]);

                            if (idx != -1) {
                                converted = converted.substring(idx);
                            }

                            String absolutePath = new File(pathField.getText(), converted).getAbsolutePath();
                            getStore().putValue(strings[6],
                                                absolutePath);
                            dataPath = absolutePath;
                        }

                        if (!keysOK) {
                            Dialogs.showError(wizard,
                                              null,
                                              (Settings.getInstance()
                                                                    .getString(strings[15])),
                                              Settings.getInstance()
                                                                   .getString(strings[14]));
                            pathField.requestFocus();
                            return false;
                        }
                    } catch (Exception x) {
                        x.printStackTrace();
                        Dialogs.showError(wizard,
                                          null,
                                          (Settings.getInstance()
                                                                .getString(strings[15])),
                                          Settings.getInstance()
                                                               .getString(strings[14]));
                        pathField.requestFocus();
                        return false;
                    }
                }
            } catch (Exception x) {
                throw x;
            }
        }
        return true;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();
        if (source == browseButton) {
            FileChooserDialog fcd = new FileChooserDialog(wizard,
                                                          Settings.getInstance()
                                                                               .getString(strings[23]),
                                                          null);
            fcd.setDialogType(2);
            fcd.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
            fcd.setMultiple(false);

            String currentPath = pathField.getText();
            if (DateUtil.isBlank(currentPath)) {
                fcd.setDirectoryPath("");
            }

            fcd.setSelectedFile(new File(currentPath));
            fcd.show();

            String path = fcd.getSelectedPath();
            if (path == null) {
                finishAllowed = false;
                return;
            } else {
                finishAllowed = true;
            }

            pathField.setText(path);
            ExtensionFilterDialog.contentOf(wizard)
                                 .getButtonBar()
                                 .updateButtons(strings[25]);
        }
    }
    // DocumentListener methods
    @Override
    public void changedUpdate(DocumentEvent e) {
        Document d = e.getDocument();
        if (d == pathField.getDocument()) {
            String path = pathField.getText();
            if (path.equals("")) {
                finishAllowed = false;
            } else {
                finishAllowed = true;
            }
            ExtensionFilterDialog.contentOf(wizard)
                                 .getButtonBar()
                                 .updateButtons(strings[25]);
        }
    }
    @Override
    public void insertUpdate(DocumentEvent e) {
        changedUpdate(e);
    }
    @Override
    public void removeUpdate(DocumentEvent e) {
        changedUpdate(e);
    }
    private static final String[] strings;

    // Decodes the string table from two encoded blocks of length-prefixed chunks.
    static {

        String[] result = new String[30];
        int resultIndex = 0;
        String s = "";
        int len = s.length();
        char n = '\u0005';
        int i = -1;
        int key = 45;
        boolean lastBlock = false;
        while (true) {
            i++;
            if (i >= s.length()) { java.util.Arrays.fill(result, ""); break; }
            String s1 = s.substring(i, i + n);
            char[] chars = s1.toCharArray();
            int j = 0;
            do {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 59;
                        break;
                    case 1:
                        mask = 114;
                        break;
                    case 2:
                        mask = 114;
                        break;
                    case 3:
                        mask = 35;
                        break;
                    case 4:
                        mask = 111;
                        break;
                    case 5:
                        mask = 56;
                        break;
                    default:
                        mask = 26;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (key ^ mask));
                j++;
            } while (j < chars.length);
            result[resultIndex++] = new String(chars).intern();
            if ((i += n) < len) {
                n = s.charAt(i);
                continue;
            }
            if (lastBlock) {
                break;
            }
            s = "";
            len = s.length();
            n = '\n';
            i = -1;
            key = 60;
            lastBlock = true;
        }
        strings = result;
    }
}
