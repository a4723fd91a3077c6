package com.cynedor.album;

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
 * Background task for startup processing.
 */
class StartupTask extends CancelableTask {

    StartupTask(MainWindow owner) {
        this.owner = owner;
    }

    /**
     * Compute the task and return the result.
     */
    @Override
    public Object compute() {
        final boolean testing = AlbumTable.isTesting();
        try {
            createTable: {
                if ( MainWindow.getDatabasePath(owner) != null ) {
                    LogConfig.debugLogger.debug(strings[14] + MainWindow.getDatabaseName(owner));
                    if ( MainWindow.getQuotedPath(owner).startsWith("") ) {
                        if ( MainWindow.getQuotedPathEnd(owner).endsWith("") )
                            MainWindow.setDatabasePath(owner, MainWindow.getPathToTrim(owner).substring(1, MainWindow.getTrimmedPathSource(owner).length() - 1));
                    }
                    File file = new File(MainWindow.getDatabaseFileName(owner));
                    LogConfig.debugLogger.debug(strings[13] + file.getAbsolutePath());
                    LogConfig.debugLogger.debug(strings[7] + file.exists());
                    openTable: {
                        if ( !file.exists() ) {
                            Dialogs.showError(null, null, Settings.getInstance().format(strings[18], new Object[]{MainWindow.getDatabaseTitle(this.owner)}), Settings.getInstance().getString(strings[10]));
                            if ( !testing ) break openTable;
                        }
                        MainWindow.setOpenTable(new AlbumTable(MainWindow.getDatabaseLocation(this.owner), false));
                        LogConfig.debugLogger.debug(strings[19] + MainWindow.getOpenedTable().getPath());
                    }
                    if ( !testing ) break createTable;
                }
                MainWindow.setEmptyTable(new AlbumTable());
            }

            if ( MainWindow.getVersionCheckOption().isSet() ) {
                if ( MainWindow.getVersionOption().doubleValue() == 3.0 ) {
                    MainWindow.getVersionControl(this.owner).setEnabled(false);
                    MainWindow.applySelection(MainWindow.getViewOption().getSelection());
                    MainWindow.getVersionToggle(this.owner).setEnabled(Settings.getInstance().getBoolean(strings[11], true));
                }
            }

            if ( !MainWindow.getEditorOption().isSet() ) return null;
            this.owner.resetView();
            this.owner.showEditor(51, true);
            if ( !Settings.getInstance().getBoolean(strings[9], true) ) return null;

            SwingUtilities.invokeLater(postRunnable);
            // wait for the pending task to finish
            CancelableTask t = this.owner.getPendingTask();
            if ( t != null ) t.waitForFinish();
            MainWindow.getStartupAction(owner).execute();
        } catch ( Exception ex ) {
            LogConfig.debugLogger.debug(ex, ex);
        }
        return null;
    }

    /**
     * Called once compute() has finished.
     */
    @Override
    public void onStart() {
        final boolean testing = AlbumTable.isTesting();
        owner.setBusyState(true);
        if ( MainWindow.getLayoutOption().isSet() ) {
            this.owner.selectTab(MainWindow.getTabOption().intValue());
            this.owner.openWindow(MainWindow.getWindowOption().getValue());
            if ( MainWindow.getMenuOption().intValue() != 0 ) {
                disableItems: {
                    if ( Settings.getInstance().getBoolean(strings[0], false) ) {
                        enablePreferences: {
                            if ( Settings.getInstance().getMode() != 3 ) {
                                MainWindow.getPreferencesItem(this.owner).setEnabled(true);
                                if ( !testing ) break enablePreferences;
                            }
                            MacApplicationMenu.setPreferencesEnabled(true);
                        }
                        MainWindow.getSearchItem(this.owner).setEnabled(true);
                        MainWindow.getReportItem(this.owner).setEnabled(true);
                        MainWindow.getExportItem(this.owner).setEnabled(true);
                        MainWindow.getImportItem(this.owner).setEnabled(true);
                        MainWindow.getPrintItem(this.owner).setEnabled(true);
                        if ( !testing ) break disableItems;
                    }
                    disablePreferences: {
                        if ( Settings.getInstance().getMode() != 3 ) {
                            MainWindow.getPreferencesMenuItem(this.owner).setEnabled(false);
                            if ( !testing ) break disablePreferences;
                        }
                        MacApplicationMenu.setPreferencesEnabled(false);
                    }
                    MainWindow.getSearchMenuItem(this.owner).setEnabled(false);
                    MainWindow.getReportMenuItem(this.owner).setEnabled(false);
                    MainWindow.getExportMenuItem(this.owner).setEnabled(false);
                    MainWindow.getImportMenuItem(this.owner).setEnabled(false);
                    MainWindow.getPrintMenuItem(this.owner).setEnabled(false);
                }
            }
        }

        MainWindow.getSplash(owner).setProgress(90, strings[17]);

        MainWindow.setDefaultButton(this.owner, new JButton());
        MainWindow.getDefaultButton(this.owner).setDefaultCapable(true);
        showStatus: {
            if ( MainWindow.getRestoreOption().isSet() ) {
                if ( Settings.getInstance().getBoolean(strings[6], true) ) {
                    owner.showEditor(MainWindow.getSavedView(this.owner).getIndex(), false);
                    owner.refreshDisplay();
                }
                if ( MainWindow.getTableVersionInfo().getVersion() != 1 || FileUtil.isAllowedName(MainWindow.getNameCheckTable().getPath()) )
                    break showStatus;
                // warn user if the database contains forbidden names
                int forbiddenNames = MainWindow.countForbiddenNames(owner, MainWindow.getNameCountTable().getPath());
                if ( forbiddenNames > 0 ) {
                    Dialogs.showError(MainWindow.getContext(this.owner), null,
                            Settings.getInstance().format(strings[2], new Object[]{forbiddenNames}), Settings.getInstance().getString(strings[8]));
                }
                if ( !testing ) break showStatus;
            }
            owner.getStatusPanel().setText(strings[4]);
        }

        // make ourselves visible
        this.owner.setVisible(true);
        MainWindow.getSplashWindow(this.owner).setProgress(100, strings[1]);

        MainWindow.getTimer(owner).start();

        // return from busy state
        owner.setBusyState(false);

        if ( !Settings.getInstance().isRegistered() ) {
            ConfirmDialog confirmDialog = new ConfirmDialog(MainWindow.getDialogParent(this.owner));
            confirmDialog.setVisible(true);
            if ( confirmDialog.isConfirmed() ) {
                owner.setSearchEnabled(true);
                return;
            }
        }
        showHelp: {
            if ( !MainWindow.getHelpOption().isSet() ) {
                owner.showStartupHelp();
                if ( !testing ) break showHelp;
            }
            owner.showHelp();
        }
        if ( Settings.getInstance().getBoolean(strings[15], true) )
            new PageNavigatorDialog(MainWindow.getNavigatorParent(this.owner)).setVisible(true);

        if ( !Settings.getInstance().getBoolean(strings[5], false) ) {
            try {
                BrowserLauncher.open(Settings.getInstance().getString(strings[3]));
            } catch ( IOException ex ) {
                // ignored
            }
            Settings.getInstance().setBoolean(strings[16], true);
        }

        if ( !(MainWindow.getCompactOption().intValue() != 0) && Settings.getInstance().getBoolean(strings[12], false) )
            this.owner.setCompact(true);
        if ( MainWindow.getUpdateCheck(owner) != null ) MainWindow.getUpdateChecker(owner).check();
    }

    private static final String[] strings;

    // two packed tables, each chunk preceded by its length
    static {
        String[] packed = { "", "" };
        int[] firstLength = { 14, 12 };
        int[] seed = { 59, 41 };

        int complete = 0;
        String result[] = new String[20];
        for (int part = 0; part < packed.length; part++) {
            String ctxt = packed[part];
            int chunkLength = firstLength[part];
            int pos = -1;
            while (true) {
                pos++;
                if (pos + chunkLength > ctxt.length()) { java.util.Arrays.fill(result, complete, result.length, ""); break; }
                char[] chars = ctxt.substring(pos, pos + chunkLength).toCharArray();
                for (int i = 0; i < chars.length; i++) {
                    int key;
                    switch (i % 7) {
                        case 0:
                            key = 99;
                            break;
                        case 1:
                            key = 73;
                            break;
                        case 2:
                            key = 28;
                            break;
                        case 3:
                            key = 77;
                            break;
                        case 4:
                            key = 26;
                            break;
                        case 5:
                            key = 59;
                            break;
                        default:
                            key = 95;
                            break;
                    }
                    chars[i] = (char) (chars[i] ^ (seed[part] ^ key));
                }
                result[complete++] = new String(chars).intern();
                pos += chunkLength;
                if (pos >= ctxt.length()) {
                    break;
                }
                chunkLength = ctxt.charAt(pos);
            }
        }
        strings = result;
    }

    final MainWindow owner;

    final Runnable postRunnable = new StatusTask(this);

}
