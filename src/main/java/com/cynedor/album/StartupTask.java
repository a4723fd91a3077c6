/*
 * Opens the album collection at startup and prepares the main window. compute picks the
 * collection: the file in owner.startFile if it exists directly or through existsWithSuffix,
 * otherwise an empty AlbumTable. It then upgrades a version 3.0 table, resets the view, shows
 * editor 51, posts postRunnable to the event queue and waits on the window's current task before
 * refreshing sets. onStart toggles menu items by a setting, advances and closes the splash, shows
 * the window, quits if the registration prompt is cancelled, and opens help, the navigator dialog
 * and a browser page according to settings. Every label, message format and setting key comes from
 * the strings table built in the static block.
 */
package com.cynedor.album;

import com.cynedor.util.Settings;
import com.cynedor.help.Help;
import com.cynedor.ui.Dialogs;
import com.cynedor.ui.PageNavigatorDialog;
import com.cynedor.ui2.AppContext;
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
        // testing is read once, and in every labeled block below it decides whether a break leaves
        // the block or execution falls through to the statements after it.
        final boolean testing = AlbumTable.isTesting();
        try {
            // When a start file is given and testing is off, the break keeps the table from
            // openTable; otherwise execution reaches the fresh empty AlbumTable at the end.
            createTable: {
                if ( owner.startFile != null ) {
                    LogConfig.debugLogger.debug(strings[14] + owner.startFile);
                    // the quote is a blank literal: unquoting is passed over while it is blank
                    if ( !"".isEmpty() && owner.startFile.startsWith("") ) {
                        if ( owner.startFile.endsWith("") )
                            owner.startFile = owner.startFile.substring(1, owner.startFile.length() - 1);
                    }
                    File file = new File(owner.startFile);
                    LogConfig.debugLogger.debug(strings[13] + file.getAbsolutePath());
                    LogConfig.debugLogger.debug(strings[7] + file.exists());
                    openTable: {
                        // A file missing on disk still counts as present when
                        // existsWithSuffix(startFile, 24) reports it, so the error appears only
                        // when both checks fail.
                        if ( !file.exists() && !AlbumTable.existsWithSuffix(owner.startFile, 24) ) {
                            // The message formats strings[18] with the start file path as its only
                            // argument, under the title from strings[10].
                            Dialogs.showError(null, null, Settings.getInstance().format(strings[18], new Object[]{owner.startFile}), Settings.getInstance().getString(strings[10]));
                            AppContext.collection = new AlbumTable();
                            // Outside testing the empty table stays and openTable ends; in testing
                            // the code goes on to open startFile anyway.
                            if ( !testing ) break openTable;
                        }
                        AppContext.collection = new AlbumTable(owner.startFile, false);
                        LogConfig.debugLogger.debug(strings[19] + AppContext.collection.getPath());
                    }
                    if ( !testing ) break createTable;
                }
                AppContext.collection = new AlbumTable();
            }

            if ( AppContext.collection.isOpen() ) {
                // A version 3.0 table is replaced by the result of upgrade(); the detail view item
                // stays disabled during the upgrade and is then set from the strings[11] setting,
                // default true.
                if ( AppContext.collection.getVersion() == 3.0 ) {
                    AppContext.detailViewItem.setEnabled(false);
                    AppContext.collection = AppContext.collection.upgrade();
                    AppContext.detailViewItem.setEnabled(Settings.getInstance().getBoolean(strings[11], true));
                }
            }

            // Nothing more is prepared for a closed collection; onStart shows the help contents
            // for that case.
            if ( !AppContext.collection.isOpen() ) return null;
            this.owner.resetView();
            this.owner.showEditor(51, true);
            // The setting at strings[9], default true, gates the posting of postRunnable and the
            // sets refresh.
            if ( !Settings.getInstance().getBoolean(strings[9], true) ) return null;

            // postRunnable runs later on the event thread, while this thread blocks on the
            // window's current task, if any, before refreshSets.
            SwingUtilities.invokeLater(postRunnable);
            // wait for the pending task to finish
            CancelableTask t = this.owner.getTask();
            if ( t != null ) t.waitForFinish();
            owner.refreshSets();
        } catch ( Exception ex ) {
            // Any exception is only logged, and compute still returns null with
            // AppContext.collection holding whatever was assigned before the failure.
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
        // Busy stays set while menus, the editor and the splash are prepared, and is cleared just
        // after the splash closes.
        owner.setBusy(true);
        owner.updateActions();
        if ( AppContext.collection.isOpen() ) {
            this.owner.setItemCount(AppContext.collection.getCount());
            this.owner.setCollectionName(AppContext.collection.getTitle());
            // Items are toggled only for an open, non-empty collection: the strings[0] setting,
            // default false, enables them and otherwise they are disabled.
            if ( AppContext.collection.getCount() != 0 ) {
                disableItems: {
                    if ( Settings.getInstance().getBoolean(strings[0], false) ) {
                        enablePreferences: {
                            // When getMode() is 3, only MacApplicationMenu is toggled; otherwise
                            // preferencesItem is, and in testing MacApplicationMenu as well.
                            if ( Settings.getInstance().getMode() != 3 ) {
                                this.owner.preferencesItem.setEnabled(true);
                                if ( !testing ) break enablePreferences;
                            }
                            MacApplicationMenu.setPreferencesEnabled(true);
                        }
                        this.owner.searchItem.setEnabled(true);
                        this.owner.reportItem.setEnabled(true);
                        this.owner.exportItem.setEnabled(true);
                        this.owner.importItem.setEnabled(true);
                        this.owner.printItem.setEnabled(true);
                        // Outside testing this break skips the disabling block; in testing the
                        // items are enabled and then disabled again.
                        if ( !testing ) break disableItems;
                    }
                    disablePreferences: {
                        if ( Settings.getInstance().getMode() != 3 ) {
                            this.owner.preferencesItem.setEnabled(false);
                            if ( !testing ) break disablePreferences;
                        }
                        MacApplicationMenu.setPreferencesEnabled(false);
                    }
                    this.owner.searchItem.setEnabled(false);
                    this.owner.reportItem.setEnabled(false);
                    this.owner.exportItem.setEnabled(false);
                    this.owner.importItem.setEnabled(false);
                    this.owner.printItem.setEnabled(false);
                }
            }
        }

        // The splash advances to 90 with the label from strings[17].
        owner.splash.loadPage(90, strings[17]);

        this.owner.defaultButton = new JButton();
        this.owner.defaultButton.setDefaultCapable(true);
        showStatus: {
            if ( AppContext.collection.isOpen() ) {
                // When the strings[6] setting is true (the default), the editor switches to the
                // navigator's mode and the filter is cleared.
                if ( Settings.getInstance().getBoolean(strings[6], true) ) {
                    owner.showEditor(owner.getNavigator().getMode(), false);
                    owner.applyFilter(null);
                }
                // The forbidden-name check runs only for a mode 1 collection whose path
                // isAllowedName rejects; any other open collection ends showStatus without setting
                // the status text.
                if ( AppContext.collection.getMode() != 1 || FileUtil.isAllowedName(AppContext.collection.getPath()) )
                    break showStatus;
                // warn user if the database contains forbidden names
                String path = AppContext.collection.getPath();
                // The count is the number of characters removeIllegalChars strips, so a
                // 20-character path that shrinks to 18 gives 2 and triggers the warning.
                int forbiddenNames = path.length() - FileUtil.removeIllegalChars(path).length();
                if ( forbiddenNames > 0 ) {
                    Dialogs.showError(this.owner, null,
                            Settings.getInstance().format(strings[2], new Object[]{forbiddenNames}), Settings.getInstance().getString(strings[8]));
                }
                if ( !testing ) break showStatus;
            }
            // Reached only for a closed collection or in testing; the status panel then shows
            // strings[4].
            owner.getStatusPanel().setText(strings[4]);
        }

        // make ourselves visible
        this.owner.setVisible(true);
        // The splash reaches 100 with the label from strings[1] just before it closes.
        this.owner.splash.loadPage(100, strings[1]);

        // the splash screen is closed once the window shows
        this.owner.splash.close();

        // return from busy state
        owner.setBusy(false);

        // When the settings report no registration, a ConfirmDialog is shown; cancelling it quits
        // and skips the help, navigator and browser steps.
        if ( !Settings.getInstance().isRegistered() ) {
            ConfirmDialog confirmDialog = new ConfirmDialog(this.owner);
            confirmDialog.setVisible(true);
            if ( confirmDialog.isCancelled() ) {
                owner.quit();
                return;
            }
        }
        showHelp: {
            // A closed collection gets the help contents and an open one the index; in testing
            // both are shown.
            if ( !AppContext.collection.isOpen() ) {
                Help.showContents(owner);
                if ( !testing ) break showHelp;
            }
            Help.showIndex(owner);
        }
        // The page navigator dialog opens when the strings[15] setting is true, the default.
        if ( Settings.getInstance().getBoolean(strings[15], true) )
            new PageNavigatorDialog(this.owner).setVisible(true);

        // When the strings[5] setting is false, the address in strings[3] is opened and
        // strings[16] is set true; an IOException from the launch is ignored and the flag is still
        // written.
        if ( !Settings.getInstance().getBoolean(strings[5], false) ) {
            try {
                BrowserLauncher.open(Settings.getInstance().getString(strings[3]));
            } catch ( IOException ex ) {
                // ignored
            }
            Settings.getInstance().setBoolean(strings[16], true);
        }

        // Detail view is switched on only for an empty collection, and only when the strings[12]
        // setting is true.
        if ( !(AppContext.collection.getCount() != 0) && Settings.getInstance().getBoolean(strings[12], false) )
            this.owner.setDetailView(true);
        // catalogPanel may be null, and it is updated only when present.
        if ( this.owner.catalogPanel != null ) this.owner.catalogPanel.update();
    }

    /**
     * Set once by the static block with 20 entries; indexes 0 to 19 serve as setting keys, message
     * formats and labels above.
     */
    private static final String[] strings;

    // two packed tables, each chunk preceded by its length
    static {
        // Each packed string is split into chunks whose length is given by firstLength for the
        // first chunk and by the char just after each chunk for the next; each chunk's chars are
        // XORed with seed[part] XOR a key cycling through seven values by position.
        String[] packed = { "", "" };
        int[] firstLength = { 14, 12 };
        int[] seed = { 59, 41 };

        // complete runs across both parts, so the strings from part 1 fill the slots after those
        // from part 0.
        int complete = 0;
        String result[] = new String[20];
        for (int part = 0; part < packed.length; part++) {
            String ctxt = packed[part];
            int chunkLength = firstLength[part];
            // pos starts at -1 because each pass increments it first; after a chunk pos sits on
            // the length char, which the increment skips, so with length 14 the chunk covers chars
            // 0 to 13, char 14 holds the next length and the next chunk starts at 15.
            int pos = -1;
            while (true) {
                pos++;
                // A chunk that would run past the end fills every slot from complete onward with
                // empty strings and ends this part.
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
                    // For example at i = 9, i % 7 is 2, so in part 0 the char is XORed with 59 ^
                    // 28, which is 39.
                    chars[i] = (char) (chars[i] ^ (seed[part] ^ key));
                }
                result[complete++] = new String(chars).intern();
                pos += chunkLength;
                if (pos >= ctxt.length()) {
                    break;
                }
                // The next chunk's length is the numeric value of the char at pos.
                chunkLength = ctxt.charAt(pos);
            }
        }
        strings = result;
    }

    final MainWindow owner;

    /**
     * Built with this task and posted to the event queue by compute.
     */
    final Runnable postRunnable = new StatusTask(this);

}
