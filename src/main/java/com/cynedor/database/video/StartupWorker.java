/*
 * compute chooses the collection from owner.startFile and upgrades a version 3.0 database. It
 * resets the view and, unless a setting stops it, queues uiUpdater, waits for the synchronizer
 * task and refreshes sets. onStart enables or disables menu items, shows the window and closes the
 * splash. It runs the first-use confirmation, quitting if that is cancelled, and opens help, the
 * navigator and a browser page. The two methods share state through AppContext.collection, which
 * compute must set before onStart reads it.
 */
package com.cynedor.database.video;

import com.cynedor.util.Settings;
import com.cynedor.help.Help;
import com.cynedor.ui.Dialogs;
import com.cynedor.ui.PageNavigatorDialog;
import com.cynedor.ui2.AppContext;
import com.cynedor.ui2.ConfirmDialog;
import com.cynedor.ui2.MacApplicationMenu;
import com.cynedor.util.BrowserLauncher;
import com.cynedor.util.CancelableTask;
import com.cynedor.util.DateUtil;
import com.cynedor.util.LogConfig;

import java.io.File;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.SwingUtilities;

/**
 * Performs initial loading of the database.
 */
class StartupWorker extends CancelableTask {
    /**
     * Passed to SwingUtilities.invokeLater in compute; it is given this worker.
     */
    final Runnable uiUpdater = new UiRefresher(this);
    final MainFrame owner;

    StartupWorker(MainFrame owner) {
        this.owner = owner;
    }

    @Override
    public Object compute() {
        try {
            // Without a start file, a default-constructed VideoDatabase is used.
            if (owner.startFile != null) {
                LogConfig.debugLogger.debug(strings[8] + owner.startFile);
                // the quote is a blank literal: unquoting is passed over while it is blank
                if (!"".isEmpty() && owner.startFile.startsWith("")) {
                    if (owner.startFile.endsWith("")) {
                        // Removes one character from each end, so a 12-character value keeps its
                        // middle 10.
                        owner.startFile = owner.startFile.substring(1, owner.startFile.length() - 1);
                    }
                }
                File propertiesFile = new File(owner.getDatabaseProperties());
                LogConfig.debugLogger.debug(strings[19] + propertiesFile.getAbsolutePath());
                LogConfig.debugLogger.debug(strings[13] + propertiesFile.exists());
                // A missing properties file gives an error dialog and an empty VideoDatabase;
                // otherwise the database is opened from the owner's JDBC path.
                if (!propertiesFile.exists()) {
                    Dialogs.showError(null, null, Settings.getInstance().format(strings[6], new Object[]{owner.startFile}), Settings.getInstance().getString(strings[15]));
                    AppContext.collection = new VideoDatabase();
                } else {
                    AppContext.collection = new VideoDatabase(owner.getDatabaseJdbcPath(), false);
                    LogConfig.debugLogger.debug(strings[11] + AppContext.collection.getLocation());
                }
            } else {
                AppContext.collection = new VideoDatabase();
            }
            if (AppContext.collection.isOpen()) {
                // Only version 3.0 is upgraded. The detail-view item is disabled during the
                // upgrade and afterwards set from a setting that defaults to true. The collection
                // returned by upgrade replaces the old one.
                if (AppContext.collection.getVersion() == 3.0) {
                    AppContext.detailViewItem.setEnabled(false);
                    AppContext.collection = AppContext.collection.upgrade();
                    AppContext.detailViewItem.setEnabled(Settings.getInstance().getBoolean(strings[18], true));
                }
            }
            // The openness check is repeated on the collection that may have been replaced just
            // above.
            if (AppContext.collection.isOpen()) {
                owner.resetView();
                owner.showEditor(52, true);
                // This setting defaults to true; when it is false, compute ends here and skips the
                // queued refresh, the wait and refreshSets.
                if (!Settings.getInstance().getBoolean(strings[7], true))
                    return null;
            } else {
                // With a closed collection nothing more is loaded; onStart then shows a status
                // text.
                return null;
            }
            SwingUtilities.invokeLater(uiUpdater);
            // refreshSets runs only after any synchronizer task held by the owner has finished.
            CancelableTask synchronizerTask = owner.getTask();
            if (synchronizerTask != null) {
                synchronizerTask.waitForFinish();
            }
            owner.refreshSets();
        } catch (Exception e) {
            // Exceptions are only logged, and AppContext.collection keeps whatever value it was
            // last given.
            LogConfig.debugLogger.debug(e, e);
        }
        return null;
    }

    @Override
    public void onStart() {
        // The owner stays busy through the whole setup; the busy state is cleared only after the
        // splash closes.
        owner.setBusy(true);
        owner.updateActions();
        if (AppContext.collection.isOpen()) {
            owner.setItemCount(AppContext.collection.getCount());
            owner.setCollectionName(AppContext.collection.getTitle());
            // Menu items are changed only for an open, non-empty collection, and are all enabled
            // or all disabled by one setting that defaults to false.
            if (AppContext.collection.getCount() != 0) {
                if (Settings.getInstance().getBoolean(strings[5], false)) {
                    // For platform value 3 the preferences switch goes through MacApplicationMenu
                    // instead of preferencesItem.
                    if (Settings.getInstance().getPlatform() != 3) {
                        owner.preferencesItem.setEnabled(true);
                    } else {
                        MacApplicationMenu.setPreferencesEnabled(true);
                    }
                    owner.searchItem.setEnabled(true);
                    owner.reportItem.setEnabled(true);
                    owner.exportItem.setEnabled(true);
                    owner.importItem.setEnabled(true);
                    owner.printItem.setEnabled(true);
                } else {
                    if (Settings.getInstance().getPlatform() != 3) {
                        owner.preferencesItem.setEnabled(false);
                    } else {
                        MacApplicationMenu.setPreferencesEnabled(false);
                    }
                    owner.searchItem.setEnabled(false);
                    owner.reportItem.setEnabled(false);
                    owner.exportItem.setEnabled(false);
                    owner.importItem.setEnabled(false);
                    owner.printItem.setEnabled(false);
                }
            }
        }
        // The splash advances to 90 before the window is shown and to 100 just before it is
        // closed.
        owner.splash.loadPage(90, strings[16]);
        // Each startup stores a new default-capable button on the owner.
        owner.defaultButton = new JButton();
        owner.defaultButton.setDefaultCapable(true);
        if (AppContext.collection.isOpen()) {
            if (Settings.getInstance().getBoolean(strings[4], true)) {
                owner.showEditor(owner.getNavigator().getMode(), false);
                owner.applyFilter(null);
            }
            // New files are checked for only in mode 1 with a non-blank location. A positive
            // count, such as 3, is formatted into the message shown by Dialogs.showError.
            if (AppContext.collection.getMode() == 1 && !DateUtil.isBlank(AppContext.collection.getLocation())) {
                int count = owner.checkForNewFiles(AppContext.collection.getLocation());
                if (count > 0)
                    Dialogs.showError(owner, null, Settings.getInstance().format(strings[3], new Object[]{count}), Settings.getInstance().getString(strings[9]));
            }
        } else
            owner.getStatusPanel().setText(strings[2]);
        owner.setVisible(true);

        owner.splash.loadPage(100, strings[17]);
        owner.splash.close();
        owner.setBusy(false);

        // While settings are unconfirmed, the confirmation dialog is shown. Cancelling it quits
        // the owner and returns, which skips help, the navigator, the browser and the detail-view
        // steps.
        if (!Settings.getInstance().isConfirmed()) {
            ConfirmDialog dialog = new ConfirmDialog(owner);
            dialog.setVisible(true);
            if (dialog.isCancelled()) {
                owner.quit();
                return;
            }
        }
        // Shows the help contents for a closed collection and the help index for an open one.
        if (!AppContext.collection.isOpen()) {
            Help.showContents(owner);
        } else {
            Help.showIndex(owner);
        }
        if (Settings.getInstance().getBoolean(strings[1], true)) {
            new PageNavigatorDialog(owner).setVisible(true);
        }
        // The page opens only while this setting, which defaults to false, is off. An IOException
        // from the browser is ignored, and another setting is then set to true.
        if (!Settings.getInstance().getBoolean(strings[14], false)) {
            try {
                BrowserLauncher.open(Settings.getInstance().getString(strings[12]));
            } catch (IOException e) {
            }
            Settings.getInstance().setBoolean(strings[0], true);
        }

        // An empty collection switches to the detail view when a setting that defaults to false is
        // on.
        if (AppContext.collection.getCount() == 0) {
            if (Settings.getInstance().getBoolean(strings[10], false))
                owner.setDetailView(true);
        }
        // catalogPanel may be null, so it is updated only when present.
        if (owner.catalogPanel != null) {
            owner.catalogPanel.update();
        }
    }

    /**
     * Holds twenty entries, read by fixed index, that serve as setting keys and display texts in
     * the methods above.
     */
    private static final String[] strings;

    // decodes the string table, stored in two encoded parts
    static {
        // Each part is read as a series of runs. Each run is followed by one character that gives
        // the length of the next run. The first part starts with a run length of 12 and key 86.
        // Every character is XORed with key ^ k, where k cycles through seven values; for example,
        // position 1 with key 86 gives 86 ^ 44 = 122.
        String[] table = new String[20];
        int offset = 0;
        String chunk = "";
        int counter = chunk.length();
        char next = 12;
        int index = -1;
        int key = 86;
        boolean lastPart = false;
        while (true) {
            index++;
            // When a part has no characters left, the remaining slots are filled with empty
            // strings so that none is null.
            if (index >= chunk.length()) { java.util.Arrays.fill(table, offset, table.length, ""); break; }
            char[] bytes = chunk.substring(index, index + next).toCharArray();
            int i = 0;
            do {
                char xorKey;
                switch (i % 7) {
                    case 0:
                        xorKey = 5;
                        break;
                    case 1:
                        xorKey = 44;
                        break;
                    case 2:
                        xorKey = 25;
                        break;
                    case 3:
                        xorKey = 19;
                        break;
                    case 4:
                        xorKey = 9;
                        break;
                    case 5:
                        xorKey = 89;
                        break;
                    default:
                        xorKey = 121;
                        break;
                }
                bytes[i] = (char) (bytes[i] ^ (key ^ xorKey));
                i++;
            } while (i < bytes.length);
            // Each run fills the next slot in order.
            table[offset++] = new String(bytes).intern();
            // index now points at the next run's length character, which the index++ at the top of
            // the loop steps over.
            index += next;
            if (index < counter) {
                next = chunk.charAt(index);
            } else if (!lastPart) {
                chunk = "";
                counter = chunk.length();
                next = 14;
                index = -1;
                key = 60;
                lastPart = true;
            } else {
                break;
            }
        }
        strings = table;
    }
}
