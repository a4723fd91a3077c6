/*
 * Lets the user pick an archive path for an OptionsDialog2 wizard, through a text field or a
 * browse button that opens a FileChooserDialog. Every edit to the field passes through
 * changedUpdate, which allows finishing only while the text is not blank. When the user moves
 * forward, canLeave rejects a directory or a missing file, then opens the path as a ZipFile and
 * looks for two entries named by Settings keys. It writes the outcome into the owner's shared
 * modified and sourcePath fields, which stay unchanged whenever the page refuses to advance.
 */
package com.cynedor.ui2;

import com.cynedor.ui.ClipboardTextField;
import com.cynedor.ui.Dialogs;
import com.cynedor.ui.FileChooserDialog;
import com.cynedor.ui.LocalizedButton;
import com.cynedor.ui.TextLabel;
import com.cynedor.widgets.base.WizardPage;
import com.cynedor.util.DateUtil;
import com.cynedor.util.Settings;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.zip.ZipFile;

import javax.swing.JPanel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;

/**
 * The page serves as its own listener, taking both browse-button clicks and path-field edits.
 */
class ZipImportPage extends WizardPage implements ActionListener, javax.swing.event.DocumentListener

{

    private static final String[] strings;
    /**
     * The hosting dialog; canLeave writes its modified and sourcePath fields.
     */
    final OptionsDialog2 owner;
    protected ClipboardTextField pathField;
    protected LocalizedButton browseButton;

    public ZipImportPage(OptionsDialog2 owner) {
        super(Settings.getInstance().getString(strings[9]),
                Settings.getInstance().getString(strings[7])
        );
        this.owner = owner;
        GridBagLayout layout = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();
        JPanel panel = new JPanel(layout);
        TextLabel label1 = new TextLabel(
                strings[19]
		);
        // All three widgets sit in row 0: label in column 0, field in column 1, button in column
        // 2. Only the field has a nonzero weightx and horizontal fill, so it alone takes any extra
        // width.
        c.anchor = java.awt.GridBagConstraints.WEST;
        c.gridx = 0;
        c.gridy = 0;
        c.fill = java.awt.GridBagConstraints.NONE;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.insets = new java.awt.Insets(0, 10, 0, 10);
        c.weightx = 0;
        c.weighty = 0;
        layout.setConstraints(label1, c);
        panel.add(label1);

        pathField = new ClipboardTextField(20);
        // The listener is attached before refreshPath fills the field, so the first text goes
        // through changedUpdate and sets finishAllowed.
        pathField.getDocument().addDocumentListener(this);
        c.anchor = java.awt.GridBagConstraints.WEST;
        c.gridx = 1;
        c.gridy = 0;
        c.fill = java.awt.GridBagConstraints.HORIZONTAL;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.insets = new java.awt.Insets(0, 10, 0, 0);
        c.weightx = .1;
        c.weighty = 0;
        layout.setConstraints(pathField, c);
        panel.add(pathField);

        browseButton = new LocalizedButton(Settings.getInstance().getString(strings[0])
        );
        browseButton.addActionListener(this);
        c.anchor = java.awt.GridBagConstraints.WEST;
        c.gridx = 2;
        c.gridy = 0;
        c.fill = java.awt.GridBagConstraints.NONE;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.insets = new java.awt.Insets(0, 5, 0, 10);
        c.weightx = 0;
        c.weighty = 0;
        layout.setConstraints(browseButton, c);
        panel.add(browseButton);

		// The grid panel goes in a BorderLayout centre so that it takes the page's remaining
		// space.
		JPanel center = new JPanel(new BorderLayout());
		center.add(panel);
		add(center);

        // Reads the stored path and passes the data directory as the second argument, then loads
        // the result into the field.
        refreshPath();
        OptionsDialog2.contentOf(owner).getKeyValueStore().bindKeyValue(strings[2],strings[3]);

    }

    @Override
    public void onShow() {
        // Both finish and next are turned off each time the page appears; later edits change only
        // finishAllowed.
        OptionsDialog2.contentOf(owner).getButtonBar().setFinishAllowed(false);
        nextAllowed = false;
    }

    @Override
    public String helpTopic() {
        return strings[13];
    }

    public void refreshPath() {
        pathField.setText(Settings.getInstance().getString(strings[1], Settings.getDataDirectory())
        );
    }

    @Override
    public boolean canLeave(boolean tryingNext) {
        // Checks run only when moving forward; leaving in any other direction is always allowed.
        if (tryingNext) {
            String pathName = pathField.getText();
            File path = new File(pathName);
            // A directory is refused before the existence check, so it never reaches the zip test.
            if (path.isDirectory()) {
                Dialogs.showError(owner,
                        null,
                        Settings.getInstance().getString(strings[12]),
                        Settings.getInstance().getString(strings[21])
                );
                return false;
            }

            // When the name lacks the searched text, the suffix from describeType(19) is added and
            // written back to the field, so the checks below read the changed name.
            if (pathName.lastIndexOf("") == -1) {
                pathName += "" + FileChooserDialog.describeType(19);
                pathField.setText(pathName);
            }
            File filePath = new File(pathField.getText());
            if (!filePath.exists()) {
                Dialogs.showError(owner,
                        null,
                        Settings.getInstance().getString(strings[11]),
                        Settings.getInstance().getString(strings[8])
                );
                return false;
            }
            // try-with-resources closes the archive on every path, including the returns inside
            // the block.
            try (ZipFile file = new ZipFile(pathName)) {
                // The flag is cleared first, so a value from an earlier attempt does not carry
                // over.
                owner.modified = false;
                // The first entry found: the archive is accepted and modified stays false.
                if (file.getEntry(Settings.getInstance().getString(strings[6])) != null) {
                    // Entry found: the file is accepted as it is.
                } else {
                    // With only the second entry present, the user decides. Yes marks the owner as
                    // modified; no keeps the user on this page.
                    if (file.getEntry(Settings.getInstance().getString(strings[16])) != null) {
                        if (Dialogs.confirmYesNo(owner,
                                true,
                                Settings.getInstance().getString(strings[20]),
                                Settings.getInstance().getString(strings[10])
                )) {
                            owner.modified = true;
                        } else {
                            return false;
                        }
                    } else {
                        // With neither entry present, the page shows an error and stays.
                        Dialogs.showError(owner,
                                null,
                                Settings.getInstance().getString(strings[18]),
                                Settings.getInstance().getString(strings[8])
                        );
                        return false;
                    }
                }
            } catch (IOException e) {
                // Any IOException from opening or reading the file, including a ZipException for a
                // file that is not a zip archive, is printed and reported, and the page stays.
                e.printStackTrace();
                Dialogs.showError(owner,
                        null,
                        Settings.getInstance().getString(strings[17]),
                        Settings.getInstance().getString(strings[8])
                );
                return false;
            }
            // The source path is stored only after every check has passed, and it is taken from
            // the field's current text.
            owner.sourcePath = pathField.getText();
        }
        return true;
    }

    // browse
    @Override
    public void actionPerformed(ActionEvent e) {
        Object button = e.getSource();
        if (button == browseButton) {
            // The chooser is set for a single selection, filter type 19 and dialog type 1 before
            // it opens.
            FileChooserDialog d = new FileChooserDialog(owner, 
                    Settings.getInstance().getString(strings[4]), null);
            d.setMultiple(false);
            d.setTitle(Settings.getInstance().getString(strings[5]));
            d.resetFilter();
            d.setFilterType(19);
            d.setDialogType(1);
            // make sure we show existing path if we can
            String path = pathField.getText();
            // A blank field falls back to the data directory, which also becomes the chooser's
            // directory path.
            if (DateUtil.isBlank(path)) {
                path = Settings.getDataDirectory();
                d.setDirectoryPath(path);
            }
            File f = new File(path);
            // A directory is both opened and selected; any other path is selected, so the chooser
            // can show where that file lies.
            if (f.isDirectory()) {
                d.setDirectory(f);
                d.setSelectedFile(f);
            } else {
                d.setSelectedFile(f);
            }

            d.show();
            String selectedPath = d.getSelectedPath();
            // A null selection means the chooser was closed without a choice, and the field stays
            // as it was.
            if (selectedPath == null)
                return;
            pathField.setText(selectedPath);
        }
    }

    @Override
    public void changedUpdate(DocumentEvent e) {
        Document d = e.getDocument();
        // Only edits to the path field's document change finishAllowed.
        if (d == pathField.getDocument()) {
            if (DateUtil.isBlank(pathField.getText())) {
                finishAllowed = false;
                return;
            }
            finishAllowed = true;
        }
    }

    @Override
    public void removeUpdate(DocumentEvent e) {
        // Removals and insertions both run the same blank check, so every edit updates
        // finishAllowed.
        changedUpdate(e);
    }

    @Override
    public void insertUpdate(DocumentEvent e) {
        changedUpdate(e);
    }

    // Decodes the page's string table.
    static
        {
            // Twenty-two slots cover the highest index read above, strings[21].
            String[] decoded = new String[22];
            int count = 0;
            String data = "";
            int dataLength = data.length();
            char chunkLength = 14;
            int offset = -1;
            int key = 32;
            boolean secondPart = false;
            while (true)
                {
                    offset++;
                    // Once the offset runs past the end of data, every slot is set to the empty
                    // string and decoding stops.
                    if (offset >= data.length()) { java.util.Arrays.fill(decoded, ""); break; }
                    char[] chars = data.substring(offset, offset + chunkLength).toCharArray();
                    int pos = 0;
                    do
                        {
                            int mask;
                            switch (pos % 7)
                                {
                                case 0:
                                    mask = 27;
                                    break;
                                case 1:
                                    mask = 91;
                                    break;
                                case 2:
                                    mask = 3;
                                    break;
                                case 3:
                                    mask = 118;
                                    break;
                                case 4:
                                    mask = 1;
                                    break;
                                case 5:
                                    mask = 87;
                                    break;
                                default:
                                    mask = 114;
                                    break;
                                }
                            // Each character is XORed with the key combined with a mask that
                            // repeats every seven positions.
                            chars[pos] = (char) (chars[pos] ^ (key ^ mask));
                            pos++;
                        }
                    while (pos < chars.length);
                    decoded[count++] = new String(chars).intern();
                    offset += chunkLength;
                    if (offset < dataLength)
                        {
                            // The character after each chunk sets the length of the next chunk.
                            chunkLength = data.charAt(offset);
                            continue;
                        }
                    // One second pass runs with key 115 and chunk length 14, and the loop ends
                    // after it.
                    if (secondPart)
                        break;
                    data = "";
                    dataLength = data.length();
                    chunkLength = 14;
                    offset = -1;
                    key = 115;
                    secondPart = true;
                }
            strings = decoded;
        }

}
