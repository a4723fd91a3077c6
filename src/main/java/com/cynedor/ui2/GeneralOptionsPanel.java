package com.cynedor.ui2;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.UIManager;

import com.cynedor.ui.BasePanel;
import com.cynedor.ui.ClipboardTextField;
import com.cynedor.ui.Dialogs;
import com.cynedor.ui.FileChooserDialog;
import com.cynedor.ui.LocalizedButton;
import com.cynedor.ui.MainFrame;
import com.cynedor.ui.ResettableCheckBox;
import com.cynedor.ui.SwingHelper;
import com.cynedor.ui.TextLabel;
import com.cynedor.ui.TitledPanel;
import com.cynedor.ui.TrackedRadioButton;
import com.cynedor.util.DateUtil;
import com.cynedor.util.LogConfig;

/**
 * Options panel for settings that apply to the application in general.
 */
public class GeneralOptionsPanel extends BasePanel
    implements ActionListener, ItemListener {

    private UIManager.LookAndFeelInfo[] lookAndFeels;
    private TrackedRadioButton[] lookAndFeelButtons;
    private ResettableCheckBox showSplashCheckBox;
    private ResettableCheckBox checkForUpdatesCheckBox;

    // look and feel related checkboxes
    private ResettableCheckBox useSystemLookAndFeelCheckBox;

    private ResettableCheckBox customDirCheckBox;
    private ClipboardTextField customDirField;
    private LocalizedButton customDirBrowseButton;

    private ResettableCheckBox altDirCheckBox;
    private ClipboardTextField altDirField;
    private LocalizedButton altDirBrowseButton;

    private ResettableCheckBox openLastFileCheckBox;
    private ResettableCheckBox reopenLastCheckBox;

    protected ResettableCheckBox showToolbarCheckBox;
    protected ResettableCheckBox showStatusBarCheckBox;
    protected ResettableCheckBox confirmExitCheckBox;
    protected ResettableCheckBox promptOnCloseCheckBox;

    private ResettableCheckBox autoSaveCheckBox;

    public GeneralOptionsPanel() {
        super(STRINGS[60], null);

        buildUi();
    }

    public void buildUi() {
        JPanel panel = new JPanel();
        GridBagLayout layout = new GridBagLayout();
        GridBagConstraints constraints = new GridBagConstraints();
        int y = 0, x = 0;
        {
            panel.setLayout(layout);

            // initialize look and feel controls
            TitledPanel lookAndFeelPanel =
                new TitledPanel(STRINGS[59]);
            {
                lookAndFeelPanel.setLayout(new BorderLayout());
                ButtonGroup lookAndFeelButtonGroup = new ButtonGroup();
                JPanel lookAndFeelButtonPanel = new JPanel(new FlowLayout(
                    FlowLayout.LEFT, 5 /* horizontal */, 0 /* vertical */));
                {
                    lookAndFeels = UIManager.getInstalledLookAndFeels();
                    lookAndFeelButtons =
                        new TrackedRadioButton[lookAndFeels.length];
                    LogConfig.debugLogger.debug(STRINGS[25] +
                        UIManager.getLookAndFeel().getName());
                    for (int i = 0; i < lookAndFeels.length; i++) {
                        LogConfig.debugLogger.debug(
                            (new StringBuilder()).append(
                                STRINGS[47]).append(
                                lookAndFeels[i].getClassName()).append(
                                STRINGS[42]).append(
                                lookAndFeels[i].getName()).append(
                                    "").toString());

                        lookAndFeelButtons[i] =
                            new TrackedRadioButton(
                                lookAndFeels[i].getName(),
                                SwingHelper.isCurrentLookAndFeel(lookAndFeels[i]));

                        lookAndFeelButtons[i].addActionListener(this);
                        lookAndFeelButtonGroup.add(lookAndFeelButtons[i]);
                        lookAndFeelButtonPanel.add(lookAndFeelButtons[i]);
                    }
                }

                // initialize the checkbox related to using the system LAF
                useSystemLookAndFeelCheckBox =
                    new ResettableCheckBox(STRINGS[2], settings.getBoolean(
                        STRINGS[57]));

                // add the subpanels to the look and feel panel
                if (!settings.isLookAndFeelFixed()) {
                    lookAndFeelPanel.add(
                        lookAndFeelButtonPanel);
                } else {
                    lookAndFeelPanel.add(
                        useSystemLookAndFeelCheckBox);
                }

                JPanel programLaunchOptionsPanel =
                    new JPanel(new GridLayout(2, 0));
                {
                    showSplashCheckBox =
                        new ResettableCheckBox(STRINGS[63],
                            settings.getBoolean(STRINGS[18], true));
                    programLaunchOptionsPanel.add(showSplashCheckBox);

                    checkForUpdatesCheckBox =
                        new ResettableCheckBox(STRINGS[1],
                            settings.getBoolean(STRINGS[58]));
                    programLaunchOptionsPanel.add(checkForUpdatesCheckBox);
                }
                lookAndFeelPanel.add(programLaunchOptionsPanel);
            }
            constraints.anchor = GridBagConstraints.NORTHWEST;
            constraints.gridx = x;
            constraints.gridy = y;
            constraints.gridwidth = GridBagConstraints.REMAINDER;
            constraints.gridheight = 1;
            constraints.fill = GridBagConstraints.HORIZONTAL;
            constraints.weightx = 0.1;
            constraints.weighty = 0.0;
            constraints.insets = new Insets(10, 10, 5, 10);

            layout.setConstraints(lookAndFeelPanel, constraints);
            panel.add(lookAndFeelPanel);

            // initialize custom directory control
            TitledPanel customDirectoryPanel =
                new TitledPanel(new BorderLayout(), STRINGS[65]);
            {
                customDirCheckBox =
                    new ResettableCheckBox(STRINGS[4], STRINGS[34]);
                customDirCheckBox.addItemListener(this);

                customDirectoryPanel.add(customDirCheckBox);

                JPanel path = new JPanel(new FlowLayout(FlowLayout.LEFT) /* horizontal */);
                customDirField = new ClipboardTextField(25);
                customDirField.setText(settings.getString(STRINGS[56]));
                path.add(customDirField);

                customDirBrowseButton = new LocalizedButton(STRINGS[36]);
                customDirBrowseButton.addActionListener(this);
                path.add(customDirBrowseButton);

                customDirectoryPanel.add(path);
                // Based on the custom directory checkbox, disable the text
                // fields associated with it as appropriate
                if (customDirCheckBox.isSelected()) {
                    customDirField.setEnabled(false);
                    customDirBrowseButton.setEnabled(false);
                } else {
                    customDirField.setEnabled(true);
                    customDirBrowseButton.setEnabled(true);
                }
            }
            ++y;
            x = 0;
            // add the custom directory panel to the main layout
            constraints.anchor = GridBagConstraints.NORTHWEST;
            constraints.gridx = x;
            constraints.gridy = y;
            constraints.gridwidth = GridBagConstraints.REMAINDER;
            constraints.gridheight = 1;
            constraints.fill = GridBagConstraints.HORIZONTAL;
            constraints.weightx = 0.1;
            constraints.weighty = 0.0;
            constraints.insets = new Insets(10, 10, 5, 10);

            layout.setConstraints(customDirectoryPanel, constraints);
            panel.add(customDirectoryPanel);

            // initialize working directory control
            BorderLayout b = new BorderLayout();
            TitledPanel workingDirectoryPanel = new TitledPanel(b,
                STRINGS[20]); {
                altDirCheckBox = new ResettableCheckBox(STRINGS[3],
                    STRINGS[0]);
                altDirCheckBox.addItemListener(this);

                workingDirectoryPanel.add(altDirCheckBox);

                JPanel path = new JPanel(new FlowLayout(FlowLayout.LEFT) /* horizontal */);
                altDirField = new ClipboardTextField(25);
                altDirField.setText(settings.getString(STRINGS[28]));
                path.add(altDirField);

                altDirBrowseButton = new LocalizedButton(
                    STRINGS[48]);
                altDirBrowseButton.addActionListener(this);
                path.add(altDirBrowseButton);

                workingDirectoryPanel.add(path);
                // Based on the use alternate directory checkbox, disable the
                // text fields associated with it as appropriate
                if (altDirCheckBox.isSelected()) {
                    altDirField.setEnabled(false);
                    altDirBrowseButton.setEnabled(false);
                } else {
                    altDirField.setEnabled(true);
                    altDirBrowseButton.setEnabled(true);
                }
            }
            ++y;
            x = 0;

            // add the working directory panel to the main layout
            constraints.anchor = GridBagConstraints.NORTHWEST;
            constraints.gridx = x;
            constraints.gridy = y;
            constraints.gridwidth = GridBagConstraints.REMAINDER;
            constraints.gridheight = 1;
            constraints.fill = GridBagConstraints.HORIZONTAL;
            constraints.weightx = 0.1;
            constraints.weighty = 0.0;
            constraints.insets = new Insets(10, 10, 5, 10);

            layout.setConstraints(workingDirectoryPanel,
                constraints);
            panel.add(workingDirectoryPanel);
        }

        // initialize the previously opened file checkbox
        BorderLayout b = new BorderLayout(0, 0);

        TitledPanel previousPathPanel = new TitledPanel(b,
            STRINGS[13]);
        {
            JPanel previousPathPanelContents =
                new JPanel(new FlowLayout(FlowLayout.LEFT,
                    5 /* horizontal */, 0 /* vertical */));

            reopenLastCheckBox = new ResettableCheckBox(
                STRINGS[44],
                settings.getBoolean(STRINGS[5], true));
            previousPathPanelContents.add(reopenLastCheckBox);
            openLastFileCheckBox = new ResettableCheckBox(
                STRINGS[21],
                settings.getBoolean(STRINGS[19], false));
            previousPathPanelContents.add(openLastFileCheckBox);
            previousPathPanel.add(previousPathPanelContents);
        }
        ++y;
        x = 0;

        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = x;
        constraints.gridy = y;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weightx = 0.1;
        constraints.weighty = 0.0;
        constraints.insets = new Insets(0, 10, 5, 10);

        layout.setConstraints(previousPathPanel, constraints);
        panel.add(previousPathPanel);

        // create and initialize the window options panel
        {
            TitledPanel windowOptionsPanel = new TitledPanel(
                STRINGS[30]);
            windowOptionsPanel.setLayout(new GridLayout(3, 0));

            showToolbarCheckBox = new ResettableCheckBox(
                STRINGS[35],
                STRINGS[10]);
            windowOptionsPanel.add(showToolbarCheckBox);

            showStatusBarCheckBox = new ResettableCheckBox(
                STRINGS[54],
                settings.getBoolean(STRINGS[33], true));
            windowOptionsPanel.add(showStatusBarCheckBox);

            confirmExitCheckBox = new ResettableCheckBox(
                STRINGS[29],
                settings.getBoolean(STRINGS[24], false));

            promptOnCloseCheckBox =
                new ResettableCheckBox(
                    STRINGS[39],
                    !settings.getBoolean(STRINGS[12], true));

            if (AppContext.getDatabase().getMode() != Database.MODE_FILE) {
                windowOptionsPanel.add(confirmExitCheckBox);
            } else {
                windowOptionsPanel.add(promptOnCloseCheckBox);
            }

            ++y;
            x = 0;
            constraints.anchor = GridBagConstraints.NORTHWEST;
            constraints.gridx = x;
            constraints.gridy = y;
            constraints.gridwidth = 1;
            constraints.gridheight = 1;
            constraints.fill = GridBagConstraints.BOTH;
            constraints.weightx = 0.0;
            constraints.weighty = 0.0;
            constraints.insets = new Insets(10, 10, 5, 5);

            layout.setConstraints(windowOptionsPanel,constraints);
            panel.add(windowOptionsPanel);
        }

        // initialize the auto save panel options
        {
            TitledPanel autoSavePanel =
                new TitledPanel(STRINGS[31]);
            autoSavePanel.setLayout(new GridLayout(2 , 0));

            autoSaveCheckBox = new ResettableCheckBox(
                STRINGS[14],
                STRINGS[16]);
            autoSavePanel.add(autoSaveCheckBox);

            ++x;
            constraints.anchor = GridBagConstraints.NORTHWEST;
            constraints.gridx = x;
            constraints.gridy = y;
            constraints.gridwidth = GridBagConstraints.REMAINDER;
            constraints.gridheight = 1;
            constraints.fill = GridBagConstraints.HORIZONTAL;
            constraints.weightx = 0.1;
            constraints.weighty = 0.0;
            constraints.insets = new Insets(10, 5, 5, 10);

            layout.setConstraints(autoSavePanel, constraints);
            panel.add(autoSavePanel);

        }

        // at this point we have all our components in place so add some
        // vertical space to eat up the space and keep the components in
        // the top left corner
        TextLabel vSpace = new TextLabel();
        ++y;
        x = 0;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = x;
        constraints.gridy = y;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.BOTH;
        constraints.weightx = 0.0;
        constraints.weighty = 0.1;
        constraints.insets = new Insets(0, 0, 0, 0);

        layout.setConstraints(vSpace, constraints);
        panel.add(vSpace);

        // finally add the panel to the layout
        add(panel, STRINGS[7]);
    }

    @Override
    public boolean validateInput() {
        if ((customDirCheckBox.isSelected() != true) &&
            (DateUtil.isBlank(customDirField.getText()) == true)) {
            Dialogs.showError(
                MainFrame.findAncestorWindow(this),
                null,
                settings.getString(STRINGS[61]),
                settings.getString(STRINGS[43]));
            customDirField.requestFocus();
            return false;
        }

        if ((altDirCheckBox.isSelected() != true) &&
            (DateUtil.isBlank(altDirField.getText()) == true)) {
            Dialogs.showError(
                MainFrame.findAncestorWindow(this),
                null,
                settings.getString(STRINGS[15]),
                settings.getString(STRINGS[37]));
            altDirField.requestFocus();
            return false;
        }
        return true;
    }

    @Override
    public String getTitle() {
        return STRINGS[46];
    }

    @Override
    public boolean save() {
        if (validateInput() != true)
            return false;

        if (!settings.isLookAndFeelFixed()) {
            String selectedLookAndFeel = null;
            for (int i = 0; i < lookAndFeels.length; ++i) {
                if (lookAndFeelButtons[i].isSelected()) {
                    selectedLookAndFeel = lookAndFeels[i].getClassName();
                    break;
                }
            }

            settings.setString(
                STRINGS[22],
                selectedLookAndFeel);
            settings.setBoolean(
                STRINGS[52],
                useSystemLookAndFeelCheckBox.isSelected());
        } else {
            settings.setBoolean(
                STRINGS[52],
                useSystemLookAndFeelCheckBox.isSelected());
        }

        settings.setBoolean(
            STRINGS[17],
            checkForUpdatesCheckBox.isSelected());
        settings.setBoolean(
            STRINGS[51],
            showSplashCheckBox.isSelected());
        settings.setBoolean(
            STRINGS[62],
            customDirCheckBox.isSelected());
        settings.setString(
            STRINGS[8],
            customDirField.getText());
        settings.setBoolean(
            STRINGS[41],
            altDirCheckBox.isSelected());
        settings.setString(
            STRINGS[11],
            altDirField.getText());
        settings.setBoolean(
            STRINGS[6],
            openLastFileCheckBox.isSelected());
        settings.setBoolean(
            STRINGS[32],
            reopenLastCheckBox.isSelected());

        settings.setBoolean(
            STRINGS[38],
            showToolbarCheckBox.isSelected());
        settings.setBoolean(
            STRINGS[55],
            showStatusBarCheckBox.isSelected());
        settings.setBoolean(
            STRINGS[53],
            confirmExitCheckBox.isSelected());
        settings.setBoolean(
            STRINGS[26],
            !promptOnCloseCheckBox.isSelected());

        settings.setBoolean(
            STRINGS[27],
            autoSaveCheckBox.isSelected());

        return true;
    }

    // Button Callback Routines
    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        Component source = (Component)actionEvent.getSource();
        if (source == customDirBrowseButton) {
            FileChooserDialog browserDialog =
                new FileChooserDialog(
                    javax.swing.SwingUtilities.getWindowAncestor(this),
                    settings.getString(STRINGS[9]),
                    settings.getDataDirectory());
            browserDialog.setFilterType(5);
            browserDialog.setDialogType(1);
            browserDialog.show();
            if (browserDialog.getSelectedPath() != null)
                customDirField.setText(
                    browserDialog.getSelectedPath());
        }

        if (source == altDirBrowseButton) {
            FileChooserDialog browserDialog =
                new FileChooserDialog(
                    javax.swing.SwingUtilities.getWindowAncestor(this),
                    settings.getString(
                        STRINGS[45]),
                    settings.getDataDirectory());
            browserDialog.setFilterType(5);
            browserDialog.setDialogType(1);
            browserDialog.show();
            if (browserDialog.getSelectedPath() != null)
                altDirField.setText(browserDialog.getSelectedPath());
        }
    }

    @Override
    public void itemStateChanged(ItemEvent e) {
        Component source = (Component) e.getSource();

        if (source == customDirCheckBox) {
            if (customDirCheckBox.isSelected() == true) {
                customDirField.setEnabled(false);
                customDirBrowseButton.setEnabled(false);
            } else {
                customDirField.setEnabled(true);
                customDirBrowseButton.setEnabled(true);
            }
        }
        if (source == altDirCheckBox) {
            if (altDirCheckBox.isSelected() == true) {
                altDirField.setEnabled(false);
                altDirBrowseButton.setEnabled(false);
            } else {
                altDirField.setEnabled(true);
                altDirBrowseButton.setEnabled(true);
            }
        }
    }

    private static final String[] STRINGS;

    // Decodes the packed string table: each part is prefixed by its length
    static {
        String[] strings = new String[66];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char partLength = '\u000e';
        int index = -1;
        while (true) {
            index++;
            if (index >= data.length()) { java.util.Arrays.fill(strings, ""); break; }
            strings[count++] = decode(data.substring(index, index + partLength), 3);
            if ((index += partLength) >= dataLength) {
                break;
            }
            partLength = data.charAt(index);
        }
        data = "";
        dataLength = "".length();
        partLength = '\u0005';
        index = -1;
        while (true) {
            index++;
            if (index >= data.length()) { java.util.Arrays.fill(strings, ""); break; }
            strings[count++] = decode(data.substring(index, index + partLength), 20);
            if ((index += partLength) >= dataLength) {
                break;
            }
            partLength = data.charAt(index);
        }
        STRINGS = strings;
    }

    private static String decode(String part, int seed) {
        char[] chars = part.toCharArray();
        int position = 0;
        do {
            int key;
            switch (position % 7) {
                case 0:
                    key = 67;
                    break;
                case 1:
                    key = 121;
                    break;
                case 2:
                    key = 122;
                    break;
                case 3:
                    key = 70;
                    break;
                case 4:
                    key = 25;
                    break;
                case 5:
                    key = 13;
                    break;
                default:
                    key = 48;
                    break;
            }
            chars[position] = (char) (chars[position] ^ (seed ^ key));
            position++;
        } while (position < chars.length);
        return new String(chars).intern();
    }
}
