package com.cynedor.database.video;

import com.cynedor.util.Settings;
import com.cynedor.ui.Dialogs;
import com.cynedor.ui.PageNavigatorDialog;
import com.cynedor.ui2.ConfirmDialog;
import com.cynedor.ui2.MacApplicationMenu;
import com.cynedor.util.BrowserLauncher;
import com.cynedor.util.CancelableTask;
import com.cynedor.util.FileUtil;
import com.cynedor.util.LogConfig;

import java.io.File;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.SwingUtilities;

/**
 * Performs initial loading of the database.
 */
class StartupWorker extends CancelableTask {
    final Runnable uiUpdater = new UiRefresher(this);
    final MainFrame owner;

    StartupWorker(MainFrame owner) {
        this.owner = owner;
    }

    @Override
    public Object compute() {
        try {
            if (owner.databasePath != null) {
                LogConfig.debugLogger.debug(strings[8] + owner.databasePath);
                if (owner.databasePath.startsWith("")) {
                    if (owner.databasePath.endsWith("")) {
                        owner.databasePath = owner.databasePath.substring(1, owner.databasePath.length() - 1);
                    }
                }
                File propertiesFile = new File(owner.getDatabaseProperties());
                LogConfig.debugLogger.debug(strings[19] + propertiesFile.getAbsolutePath());
                LogConfig.debugLogger.debug(strings[13] + propertiesFile.exists());
                if (!propertiesFile.exists()) {
                    Dialogs.showError(null, null, Settings.getInstance().format(strings[6], new Object[]{owner.fileLocation}), Settings.getInstance().getString(strings[15]));
                } else {
                    MainFrame.database = new VideoDatabase(owner.getDatabaseJdbcPath(), false);
                    LogConfig.debugLogger.debug(strings[11] + MainFrame.database.getLocation());
                }
            } else {
                MainFrame.database = new VideoDatabase();
            }
            if (MainFrame.database.isOpen()) {
                if (MainFrame.database.getVersion() == 3.0) {
                    owner.backupOption.setValue(false);
                    MainFrame.database = MainFrame.database.upgrade();
                    owner.backupOption.setValue(Settings.getInstance().getBoolean(strings[18], true));
                }
            }
            if (MainFrame.database.isOpen()) {
                owner.newLibrary();
                owner.showTab(52, true);
                if (!Settings.getInstance().getBoolean(strings[7], true))
                    return null;
            } else {
                return null;
            }
            SwingUtilities.invokeLater(uiUpdater);
            CancelableTask synchronizerTask = owner.getSynchronizerTask();
            if (synchronizerTask != null) {
                synchronizerTask.waitForFinish();
            }
            owner.book.refresh();
        } catch (Exception e) {
            LogConfig.debugLogger.debug(e, e);
        }
        return null;
    }

    @Override
    public void onStart() {
        owner.setBusy(true);
        if (MainFrame.database.isOpen()) {
            owner.setItemCount(MainFrame.database.getCount());
            owner.updateTitle(MainFrame.database.getName());
            if (MainFrame.database.getCount() != 0) {
                if (Settings.getInstance().getBoolean(strings[5], false)) {
                    if (Settings.getInstance().getPlatform() != 3) {
                        owner.preferencesMenuItem.setEnabled(true);
                    } else {
                        MacApplicationMenu.setPreferencesEnabled(true);
                    }
                    owner.serverMenu.setEnabled(true);
                    owner.browserMenu.setEnabled(true);
                    owner.toolIcons.setEnabled(true);
                    owner.databaseMenu.setEnabled(true);
                    owner.collectionMenu.setEnabled(true);
                } else {
                    if (Settings.getInstance().getPlatform() != 3) {
                        owner.preferencesMenuItem.setEnabled(false);
                    } else {
                        MacApplicationMenu.setPreferencesEnabled(false);
                    }
                    owner.serverMenu.setEnabled(false);
                    owner.browserMenu.setEnabled(false);
                    owner.toolIcons.setEnabled(false);
                    owner.databaseMenu.setEnabled(false);
                    owner.collectionMenu.setEnabled(false);
                }
            }
        }
        owner.splash.setProgress(90, strings[16]);
        owner.background = new JButton();
        owner.background.setDefaultCapable(true);
        if (MainFrame.database.isOpen()) {
            if (Settings.getInstance().getBoolean(strings[4], true)) {
                owner.showTab(owner.library.getId(), false);
                owner.refreshView();
            }
            if (MainFrame.database.getMode() == 1 && !FileUtil.isBlank(MainFrame.database.getLocation())) {
                int count = owner.checkForNewFiles(MainFrame.database.getLocation());
                if (count > 0)
                    Dialogs.showError(owner.frameContext, null, Settings.getInstance().format(strings[3], new Object[]{count}), Settings.getInstance().getString(strings[9]));
            }
        } else
            owner.getStatusBar().setMessage(strings[2]);
        owner.setVisible(true);

        owner.splash.setProgress(100, strings[17]);
        owner.bookEditor.notifyMainWindowOpen();
        owner.setBusy(false);

        if (!Settings.getInstance().isConfirmed()) {
            ConfirmDialog dialog = new ConfirmDialog(owner.background);
            dialog.setVisible(true);
            if (dialog.isCancelled()) {
                owner.shutdown(true);
                return;
            }
        }
        if (!MainFrame.database.isOpen()) {
            owner.showStartPage();
        } else {
            owner.restoreLastView();
        }
        if (Settings.getInstance().getBoolean(strings[1], true)) {
            new PageNavigatorDialog(owner.frameContext).setVisible(true);
        }
        if (!Settings.getInstance().getBoolean(strings[14], false)) {
            try {
                BrowserLauncher.open(Settings.getInstance().getString(strings[12]));
            } catch (IOException e) {
            }
            Settings.getInstance().setBoolean(strings[0], true);
        }

        if (MainFrame.database.getCount() == 0) {
            if (Settings.getInstance().getBoolean(strings[10], false))
                owner.convertToJpg(true);
        }
        if (owner.bookEdit != null) {
            owner.bookEdit.update();
        }
    }

    private static final String[] strings;

    // decodes the string table, stored in two encoded parts
    static {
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
            table[offset++] = new String(bytes).intern();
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
