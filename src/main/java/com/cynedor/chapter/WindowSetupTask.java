/*
 * Finishes application start-up in two stages. compute opens the collection named by the owner's
 * start file, or an empty default one, upgrades it when needed and resets the view. If a setting
 * allows, it also waits for the owner's current task and refreshes the sets. onStart sets the menu
 * state, completes and closes the splash screen and shows the frame. It then runs a confirmation
 * dialog that can quit, and opens help, the page navigator and a browser page according to
 * settings.
 */
package com.cynedor.chapter;

import com.cynedor.util.Settings;
import com.cynedor.ui.Dialogs;
import com.cynedor.ui.PageNavigatorDialog;
import com.cynedor.help.Help;
import com.cynedor.ui2.AppContext;
import com.cynedor.ui2.ConfirmDialog;
import com.cynedor.ui2.MacApplicationMenu;
import com.cynedor.util.BrowserLauncher;
import com.cynedor.util.CancelableTask;
import com.cynedor.util.FileUtil;

import java.io.File;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.SwingUtilities;

class WindowSetupTask extends CancelableTask {
    /** Shows the progress of the start on the splash screen. */
    final Runnable repaintTask = new Runnable() {
        @Override
        public void run() {
            owner.splash.loadPage(80, strings[9]);
        }
    };
    final MainFrame owner;

    WindowSetupTask(final MainFrame owner) {
        this.owner=owner;
    }


    @Override
    public Object compute() {
        try {
                    if (owner.startFile!=null) {
                        com.cynedor.util.LogConfig.debugLogger.debug(strings[3]+owner.startFile);
                        // the quote is a blank literal: unquoting is passed over while it is blank
                        if (!"".isEmpty() && owner.startFile.startsWith("")) {
                        if (owner.startFile.endsWith(""))
                                owner.startFile=owner.startFile.substring(1, owner.startFile.length()-1);
                        }
                        // The file is opened if it exists as given or if
                        // BookDatabase.existsWithSuffix accepts it with argument 1. Otherwise the
                        // error names the start file and an empty default collection is used
                        // instead.
                        File possibleDataBase=new File(owner.startFile);
                        com.cynedor.util.LogConfig.debugLogger.debug(strings[8]+possibleDataBase.getAbsolutePath());
                        com.cynedor.util.LogConfig.debugLogger.debug(strings[13]+possibleDataBase.exists());
                        if (possibleDataBase.exists() || BookDatabase.existsWithSuffix(owner.startFile, 1)) {
                            AppContext.collection=new BookDatabase(owner.startFile, false);
                            com.cynedor.util.LogConfig.debugLogger.debug(strings[2]+AppContext.collection.getPath());
                        }
                        else {
                            Object[] oa=new Object[1];
                            oa[0]=owner.startFile;
                            Dialogs.showError(null, null, Settings.getInstance().format(strings[4], oa),
                                    Settings.getInstance().getString(strings[1]));
                            AppContext.collection=new BookDatabase();
                        }
                    } else {
                        AppContext.collection=new BookDatabase();
                    }

                    // The inner test is the only statement of the outer one, so an upgrade is
                    // tried only for an enabled collection at version 3.0. The detail view item is
                    // cleared during the upgrade and then restored from its setting, default true.
                    if (AppContext.collection.isEnabled())
                        if (AppContext.collection.getVersion()==3.0) {
                        AppContext.detailViewItem.setSelected(false);
                        AppContext.collection=AppContext.collection.upgrade();
                        AppContext.detailViewItem.setSelected(Settings.getInstance().getBoolean(strings[16], true));}
                    // A disabled collection, including one returned disabled by the upgrade, stops
                    // the work here before the view is reset.
                    if (!AppContext.collection.isEnabled()) return null;
                    owner.resetView();
                    owner.showEditor(51, true);
                    // When this setting is false, both the splash step at 80 and the set refresh
                    // are skipped. When it is true, refreshSets runs only after the owner's
                    // current task, if any, has finished.
                    if (!Settings.getInstance().getBoolean(strings[17], true)) return null;

                    // invokeLater runs the splash update later on the Swing event dispatch thread.
                    SwingUtilities.invokeLater(repaintTask);

                    CancelableTask s=owner.getTask();
                    if (s!=null) s.waitForFinish();
                    owner.refreshSets();

        } catch (Exception e) {com.cynedor.util.LogConfig.debugLogger.debug(e,e);}


        return null;
    }

    @Override
    public void onStart() {
        owner.setBusy(true);
        owner.updateActions();

        if (AppContext.collection.isEnabled()) {
            owner.setItemCount(AppContext.collection.getCount());
            owner.setCollectionName(AppContext.collection.getTitle());
            // Menu items change only for an enabled collection with items; with zero items they
            // keep their current state. One setting, default false, switches preferences, search,
            // report, export, import and print together. On platform 3, preferences are toggled
            // through MacApplicationMenu instead of preferencesItem.
            if (AppContext.collection.getCount()!=0) {
                if (Settings.getInstance().getBoolean(strings[19],false)) {
                    if (Settings.getInstance().getPlatform()!= 3) {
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
                    if (Settings.getInstance().getPlatform()!= 3) {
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

        owner.splash.loadPage(90,strings[9]);
        owner.defaultButton=new JButton();
        owner.defaultButton.setDefaultCapable(true);
        if (AppContext.collection.isEnabled()) {
            if (Settings.getInstance().getBoolean(strings[6], true)) {
                owner.showEditor(owner.getNavigator().getMode(),false);
                owner.applyFilter(null);
            }

            // In mode 1, a path that FileUtil rejects is measured: the count of illegal characters
            // is the length lost by removing them. For example, a 30-character path that shrinks
            // to 27 gives 3, and the error is shown only when that count is above zero.
            if ((AppContext.collection.getMode()==1)&&
                    (!FileUtil.isAllowedName(AppContext.collection.getPath()))) {

                String path=AppContext.collection.getPath();
                int pageIndex=path.length()-FileUtil.removeIllegalChars(path).length();
                if (pageIndex>0) {
                    Object[] oa=new Object[1]; oa[0]=pageIndex;
                    Dialogs.showError(owner, null, Settings.getInstance().format(
                            strings[15], oa), Settings.getInstance().getString(strings[10]));
                }
            }
        } else {
            owner.getStatusPanel().setText(strings[7]);
        }

        owner.setVisible(true);
        owner.splash.loadPage(100, strings[14]);
        owner.splash.close();
        owner.setBusy(false);
        // While the confirmation is not recorded, cancelling the dialog quits and returns, which
        // skips help, the navigator dialog and the browser step.
        if(!Settings.getInstance().isConfirmed()) {
            ConfirmDialog bd = new ConfirmDialog(owner);
            bd.setVisible(true);
            if(bd.isCancelled()){
                owner.quit();
                return;
            }
        }
        // Help opens at its contents when no collection is enabled, and at its index otherwise.
        if (!AppContext.collection.isEnabled()) {
            Help.showContents(owner);}
        else {Help.showIndex(owner);}
        if (Settings.getInstance().getBoolean(strings[11], true))
            new PageNavigatorDialog(owner).setVisible(true);

        // The browser is opened only while this setting is false. An IOException is ignored, and a
        // second setting is set to true whether or not opening succeeded.
        if (!Settings.getInstance().getBoolean(strings[18],false)) {
            try{BrowserLauncher.open(Settings.getInstance().getString(strings[0]));
                     }catch(IOException ignore){}
            Settings.getInstance().setBoolean(strings[5], true);

                }



        // An empty collection switches to the detail view only when its setting, default false, is
        // true.
        if ((AppContext.collection.getCount()==0)&&(Settings.getInstance().getBoolean(strings[12],false))) {
            owner.setDetailView(true);
            }

        if (owner.getCurrentView() != null) owner.getCurrentView().reset();
       }

    private static final String[] strings = decodeStrings();

    // The messages are kept in two packed strings of length-prefixed, XOR-encoded segments.
    private static String[] decodeStrings() {
        // The twenty slots cover the indexes 0 to 19 used above. The first unpack fills from slot
        // 0 with segment length 10 and key 49, and the second continues from the returned count
        // with length 12 and key 52.
        String[] dec=new String[20];
        int count=unpack("", '\n', 49, dec, 0);
        unpack("", '\f', 52, dec, count);
        return dec;
    }

    /**
     * Each segment is len characters, each XORed with key XOR mask(i), where i restarts at 0 for
     * every segment. Trace: with len 3 at start, characters 0 to 2 form a string and stringIndex
     * becomes 3. The character at 3 is read as the next length, and the loop's increment moves on
     * to 4. Returns the number of slots filled.
     */
    private static int unpack(String packed, int len, int key, String[] dec, int count) {
        int stringIndex=-1;
        while (true) {
            stringIndex++;
            // Reaching the end at the top of the loop, which includes an empty packed string,
            // fills the slots from count onward with empty strings. Ending at the later check
            // returns without filling them.
            if (stringIndex >= packed.length()) { java.util.Arrays.fill(dec, count, dec.length, ""); return count; }
            char[] charArr=packed.substring(stringIndex, stringIndex+len).toCharArray();
            // the first character is decoded before the length is checked
            int i=0;
            do {
                charArr[i]=(char) (charArr[i]^(key^mask(i)));
                i++;
            } while (i<charArr.length);
            dec[count++]=new String(charArr).intern();
            stringIndex+=len;
            if (stringIndex>=packed.length()) return count;
            len=packed.charAt(stringIndex);
        }
    }

    private static int mask(int index) {
        switch (index%7) {
            case 0: return 44;
            case 1: return 127;
            case 2: return 75;
            case 3: return 31;
            case 4: return 117;
            case 5: return 69;
            default: return 41;
        }
    }
}
