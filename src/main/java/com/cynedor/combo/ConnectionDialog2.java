/*
 * Shows a form for a JDBC connection's user, password, URL, driver class, driver jar and catalog
 * path. The form is filled from stored settings, a passed Database profile or one of several mode
 * presets, and the result is written back to settings under a caller-given key prefix. buildLayout
 * lays out the grid, records the mode-0 values in the saved* fields and selects the first mode;
 * choosing a mode goes through actionPerformed to loadPreset, which rewrites the fields. OK and
 * Test both run validateFields first: OK then saves and closes, while Test registers the driver
 * and opens a short-lived connection to report its metadata. Labels, setting keys and message
 * texts come from the static strings table, which the static initializer fills when the class is
 * initialized, before any constructor runs.
 */
package com.cynedor.combo;

import com.cynedor.ui2.Database;
import com.cynedor.ui.ClipboardTextField;
import com.cynedor.ui.ComboBoxField;
import com.cynedor.ui.Dialogs;
import com.cynedor.ui.Environment;
import com.cynedor.ui.BaseDialog;
import com.cynedor.ui.FileChooserDialog;
import com.cynedor.ui.LocalizedButton;
import com.cynedor.ui.MainFrame;
import com.cynedor.ui.TextLabel;
import com.cynedor.util.FileUtil;
import com.cynedor.util.TextUtil;
import com.cynedor.util.Settings;
import com.cynedor.util.LogConfig;
import com.cynedor.util.DateUtil;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

import javax.swing.JPanel;
import javax.swing.JPasswordField;

import org.apache.commons.text.WordUtils;

/**
 * A dialog for entering database connection settings.
 */
public class ConnectionDialog2 extends BaseDialog implements ActionListener {

    /**
     * Prepended to each setting key read for the initial field values and to each key written by
     * saveSettings, so one dialog class can keep separate connection settings per caller.
     */
    private String keyPrefix;

    private JPanel formPanel;
    private ComboBoxField modeBox;
    private ClipboardTextField userField;
    private JPasswordField passwordField;
    private ClipboardTextField urlField;
    private ClipboardTextField driverField;
    private ClipboardTextField jarPathField;
    private LocalizedButton browseJarButton;
    private ClipboardTextField catalogField;
    private LocalizedButton browseCatalogButton;
    private LocalizedButton testButton;
    /**
     * Optional profile passed by the third constructor; buildLayout reads it to fill the saved*
     * values, and it stays null for the other two constructors.
     */
    private Database profile;
    /**
     * The saved* fields hold the mode-0 preset that loadPreset(0) copies back into the form;
     * buildLayout fills them once, either from settings keys without the prefix or from the
     * profile.
     */
    private String savedUser;
    private String savedPassword;
    private String savedUrl;
    private String savedDriver;
    private String savedJarPath;
    private String savedCatalog;


    /**
     * The dialog title is looked up in settings under a key from the static table; this owner type
     * uses a different title key than the Environment constructors.
     */
    public ConnectionDialog2(MainFrame owner, String keyPrefix) {
        super(owner, Settings.getInstance().getString(strings[50]), true);
        this.keyPrefix = keyPrefix;
        this.profile = null;
        buildLayout();

    }

    /**
     * Leaves profile null, so buildLayout takes the mode-0 values from the unprefixed settings
     * keys.
     */
    public ConnectionDialog2(Environment owner, String keyPrefix) {
        super(owner, Settings.getInstance().getString(strings[21]), true);
        this.keyPrefix = keyPrefix;
        this.profile = null;
        buildLayout();
    }

    /**
     * Same as the previous constructor, except that the given profile is stored before
     * buildLayout, which can then take the mode-0 values from it.
     */
    public ConnectionDialog2(Environment owner, String keyPrefix, Database profile) {
        super(owner, Settings.getInstance().getString(strings[21]), true);
        this.keyPrefix = keyPrefix;
        this.profile = profile;
        buildLayout();
    }

    /**
     * Builds a three-column GridBagLayout form with a label in column 0, an input in column 1 and
     * an optional browse button in column 2. Rows run from 0 (mode) to 7 (the test button), and
     * the listeners are wired before the initial mode is selected.
     */
    private void buildLayout() {
        setCenteredSize(400, 300);
        // This local array hides the static field of the same name, which is why every lookup
        // below names ConnectionDialog2.strings explicitly; the local value is only checked for
        // null.
        String strings[] = Database.getStringTable();
        GridBagLayout layout = new GridBagLayout();
        GridBagConstraints constraints = new GridBagConstraints();
        formPanel = new JPanel(layout);

        // mode
        int row = 0;
        // row and col are advanced by hand so that each label/input pair lands at (0,row) and
        // (1,row). For example, the jar path row is reached after five row++ steps, so it sits at
        // row 5.
        int col = 0;
        // The constraints object is reused for every component, so each block sets every property
        // again; leaving one out would silently inherit the previous component's value.
        TextLabel modeLabel = new TextLabel(ConnectionDialog2.strings[45]);
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = col;
        constraints.gridy = row;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.VERTICAL;
        constraints.weightx = 0;
        constraints.weighty = 0;
        // Labels get 10-pixel side insets and zero weight, while inputs get weightx 1, so only the
        // input column stretches when the dialog widens.
        constraints.insets = new Insets(2, 10, 2, 10);
        layout.setConstraints(modeLabel, constraints);
        formPanel.add(modeLabel);

        col++;
        // The combo's entries come from a settings list, and their order must match the case
        // numbers in loadPreset because the selected index is passed straight through.
        modeBox = new ComboBoxField(settings.getList(ConnectionDialog2.strings[69]));
        modeBox.addActionListener(this);
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = col;
        constraints.gridy = row;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weightx = 1;
        constraints.weighty = 0;
        constraints.insets = new Insets(2, 10, 2, 0);
        layout.setConstraints(modeBox, constraints);
        formPanel.add(modeBox);

        // user
        row++;
        col = 0;
        TextLabel userLabel = new TextLabel(ConnectionDialog2.strings[35]);
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = col;
        constraints.gridy = row;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.VERTICAL;
        constraints.weightx = 0;
        constraints.weighty = 0;
        constraints.insets = new Insets(2, 10, 2, 10);
        layout.setConstraints(userLabel, constraints);
        formPanel.add(userLabel);

        col++;
        // The initial text comes from keyPrefix plus a table key, with an empty-string default;
        // the mode-0 preset loaded later may overwrite it.
        userField = new ClipboardTextField(settings.getString(keyPrefix + ConnectionDialog2.strings[15], ""), 20);
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = col;
        constraints.gridy = row;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weightx = 1;
        constraints.weighty = 0;
        constraints.insets = new Insets(2, 10, 2, 0);
        layout.setConstraints(userField, constraints);
        formPanel.add(userField);

        // password
        row++;
        col = 0;
        TextLabel passwordLabel = new TextLabel(ConnectionDialog2.strings[26]);
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = col;
        constraints.gridy = row;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.VERTICAL;
        constraints.weightx = 0;
        constraints.weighty = 0;
        constraints.insets = new Insets(2, 10, 2, 10);
        layout.setConstraints(passwordLabel, constraints);
        formPanel.add(passwordLabel);

        col++;
        // No default is passed here, unlike the text fields, so the password field gets whatever
        // settings returns for a missing key.
        passwordField = new JPasswordField(settings.getString(keyPrefix + ConnectionDialog2.strings[68]), 20);
        // Copies the text field's font so that the password row matches the other inputs.
        passwordField.setFont(userField.getFont());
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = col;
        constraints.gridy = row;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weightx = 1;
        constraints.weighty = 0;
        constraints.insets = new Insets(2, 10, 2, 0);
        layout.setConstraints(passwordField, constraints);
        formPanel.add(passwordField);

        // url
        row++;
        col = 0;
        TextLabel urlLabel = new TextLabel(ConnectionDialog2.strings[11]);
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = col;
        constraints.gridy = row;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.VERTICAL;
        constraints.weightx = 0;
        constraints.weighty = 0;
        constraints.insets = new Insets(2, 10, 2, 10);
        layout.setConstraints(urlLabel, constraints);
        formPanel.add(urlLabel);

        col++;
        // The URL, jar and catalog fields are 40 columns wide, compared with 20 for user and
        // driver, to fit longer paths.
        urlField = new ClipboardTextField(settings.getString(keyPrefix + ConnectionDialog2.strings[1], ""), 40);
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = col;
        constraints.gridy = row;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weightx = 1;
        constraints.weighty = 0;
        constraints.insets = new Insets(2, 10, 2, 0);
        layout.setConstraints(urlField, constraints);
        formPanel.add(urlField);

        // driver
        row++;
        col = 0;
        TextLabel driverLabel = new TextLabel(ConnectionDialog2.strings[70]);
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = col;
        constraints.gridy = row;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.VERTICAL;
        constraints.weightx = 0;
        constraints.weighty = 0;
        constraints.insets = new Insets(2, 10, 2, 10);
        layout.setConstraints(driverLabel, constraints);
        formPanel.add(driverLabel);

        col++;
        driverField = new ClipboardTextField(settings.getString(keyPrefix + ConnectionDialog2.strings[12], ""), 20);
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = col;
        constraints.gridy = row;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weightx = 1;
        constraints.weighty = 0;
        constraints.insets = new Insets(2, 10, 2, 0);
        layout.setConstraints(driverField, constraints);
        formPanel.add(driverField);

        // jar path
        row++;
        col = 0;
        TextLabel jarLabel = new TextLabel(ConnectionDialog2.strings[55]);
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = col;
        constraints.gridy = row;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.VERTICAL;
        constraints.weightx = 0;
        constraints.weighty = 0;
        constraints.insets = new Insets(2, 10, 2, 10);
        layout.setConstraints(jarLabel, constraints);
        formPanel.add(jarLabel);

        col++;
        jarPathField = new ClipboardTextField(settings.getString(keyPrefix + ConnectionDialog2.strings[25], ""), 40);
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = col;
        constraints.gridy = row;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weightx = 1;
        constraints.weighty = 0;
        constraints.insets = new Insets(2, 10, 2, 0);
        layout.setConstraints(jarPathField, constraints);
        formPanel.add(jarPathField);

        col++;
        // The browse buttons sit in column 2 with fill NONE and zero weight, so they keep their
        // preferred size beside the stretching field.
        browseJarButton = new LocalizedButton(ConnectionDialog2.strings[47]);
        browseJarButton.addActionListener(this);
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = col;
        constraints.gridy = row;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.NONE;
        constraints.weightx = 0;
        constraints.weighty = 0;
        // Browse buttons use 0 vertical insets, unlike the 2-pixel insets elsewhere, so their
        // taller height does not push the row apart.
        constraints.insets = new Insets(0, 5, 0, 10);
        layout.setConstraints(browseJarButton, constraints);
        formPanel.add(browseJarButton);

        // catalog
        row++;
        col = 0;
        TextLabel catalogLabel = new TextLabel(ConnectionDialog2.strings[8]);
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = col;
        constraints.gridy = row;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.VERTICAL;
        constraints.weightx = 0;
        constraints.weighty = 0;
        constraints.insets = new Insets(2, 10, 2, 10);
        layout.setConstraints(catalogLabel, constraints);
        formPanel.add(catalogLabel);

        col++;
        catalogField = new ClipboardTextField(settings.getString(keyPrefix + ConnectionDialog2.strings[36], ""), 40);
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = col;
        constraints.gridy = row;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weightx = 1;
        constraints.weighty = 0;
        constraints.insets = new Insets(2, 10, 2, 0);
        layout.setConstraints(catalogField, constraints);
        formPanel.add(catalogField);

        col++;
        browseCatalogButton = new LocalizedButton(ConnectionDialog2.strings[32]);
        browseCatalogButton.addActionListener(this);
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = col;
        constraints.gridy = row;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.NONE;
        constraints.weightx = 0;
        constraints.weighty = 0;
        constraints.insets = new Insets(0, 5, 0, 10);
        layout.setConstraints(browseCatalogButton, constraints);
        formPanel.add(browseCatalogButton);

        // test
        row++;
        col = 0;
        // The test button is placed at row 7, column 0, and spans all three columns.
        testButton = new LocalizedButton(ConnectionDialog2.strings[61]);
        testButton.addActionListener(this);
        constraints.anchor = GridBagConstraints.NORTH;
        constraints.gridx = col;
        constraints.gridy = row;
        // With gridwidth 3, fill NONE and anchor NORTH, the button is centered across the whole
        // form width instead of stretching.
        constraints.gridwidth = 3;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.NONE;
        constraints.weightx = 0;
        constraints.weighty = 0;
        constraints.insets = new Insets(5, 5, 10, 10);
        layout.setConstraints(testButton, constraints);
        formPanel.add(testButton);

        // complete
        getContentPane().add(formPanel);

        // listeners
        okButton.addActionListener(this);
        // The inherited OK, Cancel and Help buttons share actionPerformed with the form's own
        // controls, which tells them apart by comparing event sources.
        cancelButton.addActionListener(this);
        helpButton.addActionListener(this);

        // add preset definitions from scratch or from passed profile
        if (profile == null) {
            // Values for a new connection are read from settings keys without keyPrefix, whereas
            // the fields above used prefixed keys.
            savedUser = settings.getString(ConnectionDialog2.strings[4], "");
            savedPassword = settings.getString(ConnectionDialog2.strings[44]);
            savedUrl = settings.getString(ConnectionDialog2.strings[40], "");
            savedDriver = settings.getString(ConnectionDialog2.strings[23], "");
            savedJarPath = settings.getString(ConnectionDialog2.strings[20], "");
            savedCatalog = settings.getString(ConnectionDialog2.strings[58], "");
            if (strings == null) {
                modeBox.setSelectedIndex(0);
                pack();
                return;
            }
        }
        // Profile values replace the saved* set only when the profile's mode is 2; for any other
        // mode they are not copied.
        if (profile.getMode() == 2) {
            savedUser = profile.getUser();
            savedPassword = profile.getPassword();
            savedUrl = profile.getUrl();
            savedDriver = profile.getDriverClass();
            savedJarPath = profile.getDriverJar();
            savedCatalog = profile.getOptions();
        }
        // Selecting index 0 is done after the saved* fields are set, so if this selection raises
        // an action event, loadPreset(0) finds them ready.
        modeBox.setSelectedIndex(0);
        pack();
    }

    @Override
    public void setVisible(boolean visible) {
        // The focus task is started before super.setVisible because, if the dialog is modal, that
        // call blocks until the dialog closes.
        if (visible)
            new TableFocusTask(this).start();
        super.setVisible(visible);
    }

    /**
     * Test the current connection settings without saving them.
     */
    public boolean testConnection() {

        // register driver
        try {
            // The driver class name and jar path are trimmed before registration. A
            // ClassNotFoundException is reported with its message formatted into an error dialog,
            // and the method returns false before any connection attempt.
            Database.registerDriver(driverField.getText().trim(), jarPathField.getText().trim());
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            // show driver registration error
            Object params[] = {e.getMessage()};
            // The error text is built with settings.format, with the exception message as the only
            // parameter.
            Dialogs.showError(this, null, settings.format(ConnectionDialog2.strings[16], params), settings.getString(ConnectionDialog2.strings[9]));

            return false;
        }
        // connect
        try {
            // The connection properties carry three entries: one fixed pair taken from the table,
            // plus the trimmed user name and the password under their table keys.
            Properties properties = new Properties();
            properties.setProperty(ConnectionDialog2.strings[60], ConnectionDialog2.strings[7]);
            properties.setProperty(ConnectionDialog2.strings[64], userField.getText().trim());
            // The password is read as a char array from the field and passed untrimmed, unlike the
            // other fields.
            properties.setProperty(ConnectionDialog2.strings[14], new String(passwordField.getPassword()));
            // The URL is trimmed so that stray spaces pasted around it do not reach DriverManager.
            Connection connection = DriverManager.getConnection(urlField.getText().trim(), properties);
            DatabaseMetaData metaData = connection.getMetaData();
            // The format parameters are, in order, the connection URL (passed through
            // DateUtil.wrapLines), the driver name and the driver version, so the message pattern
            // must use indexes 0 to 2 in that order.
            Object params[] = {DateUtil.wrapLines(metaData.getURL()), metaData.getDriverName(), metaData.getDriverVersion()};
            String message = settings.format(ConnectionDialog2.strings[57], params);
            LogConfig.debugLogger.debug(message);
            Dialogs.showInfo(this, null, message, settings.getString(ConnectionDialog2.strings[10]));
            connection.close();
            return true;
        } catch (SQLException e) {
            LogConfig.debugLogger.debug(e, e);
            // The exception text is taken through DateUtil.messageOf before being examined.
            String message = DateUtil.messageOf(e);
            // The prefix test ignores case. A message that already starts with the table prefix is
            // shown unchanged; any other message is wrapped and framed first.
            if (!TextUtil.startsWithIgnoreCase(message, ConnectionDialog2.strings[18])) {
                // WordUtils.wrap breaks the text at 100 characters with the table's line
                // separator, and its true flag also splits single words longer than 100
                // characters. The wrapped text is then framed by two further table strings.
                message = ConnectionDialog2.strings[65] + WordUtils.wrap(message, 100, ConnectionDialog2.strings[0], true) + ConnectionDialog2.strings[19];
            }
            Object params[] = {message};
            Dialogs.showError(this, null, settings.format(ConnectionDialog2.strings[37], params), settings.getString(ConnectionDialog2.strings[9]));

            return false;
        }

    }

    /**
     * Validate required fields and alert if any are missing.
     *
     * @return whether all required fields have data
     */
    public boolean validateFields() {
        // The checks run in the order URL, driver, catalog, and stop at the first blank one, which
        // gets the error dialog and keyboard focus. User, password and jar path are never
        // required.
        if (DateUtil.isBlank(urlField.getText().trim())) {
            Dialogs.showError(this, null, settings.getString(ConnectionDialog2.strings[33]), settings.getString(ConnectionDialog2.strings[27]));
            urlField.requestFocus();
            return false;
        }
        if (DateUtil.isBlank(driverField.getText().trim())) {
            Dialogs.showError(this, null, settings.getString(ConnectionDialog2.strings[56]), settings.getString(ConnectionDialog2.strings[9]));
            driverField.requestFocus();
            return false;
        }
        // The catalog is required even though the connection test never reads it; testConnection
        // is only reached after this check passes.
        if (DateUtil.isBlank(catalogField.getText().trim())) {
            Dialogs.showError(this, null, settings.getString(ConnectionDialog2.strings[34]), settings.getString(ConnectionDialog2.strings[9]));
            catalogField.requestFocus();
            return false;
        }
        return true;
    }

    /**
     * Load a preset based on the selected mode.
     *
     * @param mode the index of the selected mode
     */
    public void loadPreset(int mode) {
        String strings[] = Database.getStringTable();
        // The jar path field and its browse button are re-enabled on every call, whatever the
        // mode, before any case runs.
        jarPathField.setEnabled(true);
        browseJarButton.setEnabled(true);
        // Each case sets URL, driver, jar path and catalog, but only case 0 touches user and
        // password, so switching to modes 1 to 4 keeps whatever credentials were typed. An index
        // outside 0 to 4, such as -1 when nothing is selected, matches no case and leaves the
        // fields unchanged.
        switch (mode) {
            case 0: // as provided by settings file or passed profile
                // Case 0 restores exactly the six values captured in buildLayout, including the
                // password.
                userField.setText(savedUser);
                passwordField.setText(savedPassword);
                urlField.setText(savedUrl);
                driverField.setText(savedDriver);
                jarPathField.setText(savedJarPath);
                catalogField.setText(savedCatalog);
                if (strings == null) break;
            case 1:
                // Mode 1 takes its URL and driver class directly from settings.
                urlField.setText(settings.getString(ConnectionDialog2.strings[54]));
                driverField.setText(settings.getString(ConnectionDialog2.strings[30]));
                // Mode 1 finds its jar by searching a configured directory for a file whose name
                // contains a configured fragment, using findJarPath.
                jarPathField.setText(findJarPath(settings.getString(ConnectionDialog2.strings[49]), settings.getString(ConnectionDialog2.strings[24])));
                // The catalog path joins a configured base with a relative setting converted to
                // the platform's separator style.
                catalogField.setText(FileUtil.joinPath(settings.getString(ConnectionDialog2.strings[2]), FileUtil.toPlatformPath(settings.getString(ConnectionDialog2.strings[28]))));
                if (strings == null) break;
            case 2:
                urlField.setText(settings.getString(ConnectionDialog2.strings[46]));
                driverField.setText(settings.getString(ConnectionDialog2.strings[31]));
                // Modes 2 to 4 resolve paths under the same base setting that findJarPath uses;
                // mode 2 resolves both the jar and the catalog there, while modes 3 and 4 take the
                // jar path directly from settings.
                jarPathField.setText(FileUtil.joinPath(settings.getString(ConnectionDialog2.strings[48]), FileUtil.toPlatformPath(settings.getString(ConnectionDialog2.strings[66]))));
                catalogField.setText(FileUtil.joinPath(settings.getString(ConnectionDialog2.strings[48]), FileUtil.toPlatformPath(settings.getString(ConnectionDialog2.strings[5]))));
                if (strings == null) break;
            case 3:
                urlField.setText(settings.getString(ConnectionDialog2.strings[42]));
                driverField.setText(settings.getString(ConnectionDialog2.strings[6]));
                jarPathField.setText(settings.getString(ConnectionDialog2.strings[39]));
                catalogField.setText(FileUtil.joinPath(settings.getString(ConnectionDialog2.strings[48]), FileUtil.toPlatformPath(settings.getString(ConnectionDialog2.strings[52]))));
                if (strings == null) break;
            case 4:
                urlField.setText(settings.getString(ConnectionDialog2.strings[22]));
                driverField.setText(settings.getString(ConnectionDialog2.strings[67]));
                jarPathField.setText(settings.getString(ConnectionDialog2.strings[17]));
                catalogField.setText(FileUtil.joinPath(settings.getString(ConnectionDialog2.strings[48]), FileUtil.toPlatformPath(settings.getString(ConnectionDialog2.strings[43]))));
        }
    }

    /**
     * Find the path to a driver jar whose filename contains the partial string provided.
     *
     * @param directory    the directory path to search for jars in
     * @param partialPath  a substring expected in the jar path  (case-insensitive)
     */
    protected String findJarPath(String directory, String partialPath) {
        String strings[] = Database.getStringTable();
        // A blank fragment skips the search and returns the directory exactly as given, without
        // the base prefix.
        if (DateUtil.isBlank(partialPath)) return directory;
        // The search directory is the configured base joined with the given directory in platform
        // form. For example, a base of /opt and a directory of lib/jdbc would search /opt joined
        // with lib/jdbc.
        String expandedPath = FileUtil.joinPath(settings.getString(ConnectionDialog2.strings[48]), FileUtil.toPlatformPath(directory));
        // search for jar whose filename matches partial.  we will continue without this search if the directory is not valid
        try {
            // Any failure while listing, such as a missing directory, is caught below so that a
            // preset can still be loaded.
            String jarNames[] = FileUtil.listFiles(expandedPath);
            for (int i = 0; i < jarNames.length; i++) {
                // The match ignores case and looks anywhere in the file name. For example, a
                // fragment of abc matches libABC-1.jar, and the result is the expanded directory
                // joined with that name.
                if (TextUtil.indexOfIgnoreCase(jarNames[i], partialPath) != -1) {
                    return FileUtil.joinPath(expandedPath, jarNames[i]);
                }
                if (strings != null) break;
            }
        } catch (Exception e) {
            // fall back to the given directory
        }
        // The fallback returns the original unexpanded directory, not expandedPath.
        return directory;
    }

    /**
     * Save the connection settings as a set of options in the settings file, prefixed
     * with the key prefix.
     */
    public void saveSettings() {
        // The six values are written under keyPrefix plus table keys. Text fields are trimmed
        // before saving, and the password is saved untrimmed.
        settings.setString(keyPrefix + ConnectionDialog2.strings[41], userField.getText().trim());
        settings.setString(keyPrefix + ConnectionDialog2.strings[62], new String(passwordField.getPassword()));
        settings.setString(keyPrefix + ConnectionDialog2.strings[59], urlField.getText().trim());
        settings.setString(keyPrefix + ConnectionDialog2.strings[3], driverField.getText().trim());
        settings.setString(keyPrefix + ConnectionDialog2.strings[63], jarPathField.getText().trim());
        settings.setString(keyPrefix + ConnectionDialog2.strings[53], catalogField.getText().trim());
    }

    // ===============================================================================
    // ActionListener Implementation
    // ===============================================================================

    /**
     * Handle action events.
     *
     * @param event the action event
     */
    @Override
    public void actionPerformed(ActionEvent event) {
        String strings[] = Database.getStringTable();
        // The source is compared by reference against each control, and each matching branch
        // returns unless the local table lookup came back non-null, in which case later checks run
        // as well.
        Component component = (Component) event.getSource();
        if (component == okButton) {
            // Invalid input returns before confirmed is set or anything is saved, so the dialog
            // stays open with focus on the first blank field.
            if (!validateFields()) return;
            confirmed = true;
            saveSettings();
            dispose();
            if (strings == null) return;
        }
        if (component == cancelButton) {
            dispose();
            if (strings == null) return;
        }
        if (component == helpButton) {
            com.cynedor.help.Help.showHelp(this, ConnectionDialog2.strings[29]);
            if (strings == null) return;
        }
        if (component == browseJarButton) {
            // The chooser starts from the current trimmed field text, and its owner argument is
            // null.
            FileChooserDialog browser = new FileChooserDialog(null, settings.getString(ConnectionDialog2.strings[38]), jarPathField.getText().trim());
            browser.resetFilter();
            browser.setDialogType(1);
            browser.show();
            // A null selected path, such as when the chooser is closed without choosing, leaves
            // the field text unchanged.
            if (browser.getSelectedPath() != null) {
                String selectedPath = browser.getSelectedPath();
                jarPathField.setText(selectedPath);
            }
            if (strings == null) return;
        }
        if (component == browseCatalogButton) {
            FileChooserDialog browser = new FileChooserDialog(null, settings.getString(ConnectionDialog2.strings[13]), catalogField.getText().trim());
            browser.resetFilter();
            browser.setDialogType(1);
            browser.setFileSelectionMode(1);
            browser.show();
            if (browser.getSelectedPath() != null) {
                String selectedPath = browser.getSelectedPath();
                catalogField.setText(selectedPath);
            }
            if (strings == null) return;
        }
        if (component == testButton) {
            // Testing requires the same fields as OK, and the boolean result of testConnection is
            // not used here; the dialogs it shows are the only feedback.
            if (!validateFields()) return;
            testConnection();
            if (strings == null) return;
        }
        // refresh presets
        if (component == modeBox) {
            // The combo's selected index is passed as the mode, so item order in the settings list
            // decides which preset each entry loads.
            loadPreset(modeBox.getSelectedIndex());
        }
    }

    /**
     * Gives other classes of this package access to the user field of the dialog.
     */
    static ClipboardTextField getUserField(ConnectionDialog2 dialog) {
        // Package-private static accessor that returns the dialog's user field component itself,
        // not its text.
        return dialog.userField;
    }

    /**
     * Shared lookup table of every label, settings key, message pattern and help topic used by
     * this class, indexed by fixed positions from 0 to 70.
     */
    private static final String[] strings;

    // decodes the string table from its two encoded parts
    static {
        // The table always has 71 slots; any slot that the loop below does not fill is set to an
        // empty string, so no entry is ever null.
        String[] table = new String[71];
        int index = 0;
        String data = "";
        int limit = data.length();
        // The first chunk's length is fixed: 6 for the first part and 13 for the second. Each
        // later chunk's length is taken from the character just before it in the data.
        int chunkLength = 6;
        int position = -1;
        int key = 5;
        boolean secondPart = false;
        while (true) {
            position++;
            // If the next chunk would run past the end of the data, every remaining slot is filled
            // with empty strings and the loop ends.
            if (position + chunkLength > data.length()) { java.util.Arrays.fill(table, index, table.length, ""); break; }
            char[] chunk = data.substring(position, position + chunkLength).toCharArray();
            for (int i = 0; i < chunk.length; i++) {
                int mask;
                // The mask cycles through seven constants by character position within the chunk,
                // and each is combined with the part's key. For example, with key 5 the first
                // character is XORed with 5 ^ 7 = 2 and the second with 5 ^ 93 = 88.
                switch (i % 7) {
                    case 0:
                        mask = 7;
                        break;
                    case 1:
                        mask = 93;
                        break;
                    case 2:
                        mask = 15;
                        break;
                    case 3:
                        mask = 29;
                        break;
                    case 4:
                        mask = 82;
                        break;
                    case 5:
                        mask = 37;
                        break;
                    default:
                        mask = 71;
                        break;
                }
                // XOR is applied to each character separately, so the output string is as long as
                // its chunk.
                chunk[i] = (char) (chunk[i] ^ (key ^ mask));
            }
            // Each result is interned and stored in the next slot in sequence, so table indexes
            // follow the order of the chunks across both parts.
            table[index++] = new String(chunk).intern();
            position += chunkLength;
            // position now points just past the chunk. If it is still inside the data, the
            // character there is read as the next chunk length, and the loop's increment skips
            // over that length character.
            if (position < limit) {
                chunkLength = data.charAt(position);
                continue;
            }
            if (secondPart) {
                break;
            }
            // After the first part runs out, the loop resets position, chunk length and key and
            // reads the second part; the secondPart flag ends the loop when that part runs out as
            // well.
            data = "";
            limit = data.length();
            chunkLength = 13;
            position = -1;
            key = 34;
            secondPart = true;
        }
        // The filled table is assigned only after both parts are processed.
        strings = table;
    }

}
