package com.cynedor.chapter;

import com.cynedor.util.Settings;
import com.cynedor.ui.Dialogs;
import com.cynedor.ui.PageNavigatorDialog;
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
    final Runnable repaintTask = new ActionButton(this);
    final MainFrame owner;

    WindowSetupTask(final MainFrame owner) {
        this.owner=owner;
    }


    @Override
    public Object compute() {
        try {
                    if (MainFrame.getQueryText(owner)!=null) {
                        com.cynedor.util.LogConfig.debugLogger.debug(strings[3]+MainFrame.getSearchText(owner));
                        if (MainFrame.getFindText(owner).startsWith("")) {
                        if (MainFrame.getLookupText(owner).endsWith(""))
                                MainFrame.setCurrentTitle(owner, MainFrame.getSortText(owner).substring(1, MainFrame.getFilterText(owner).length()-1));
                        }
                        File possibleDataBase=new File(MainFrame.getStatusText(owner));
                        com.cynedor.util.LogConfig.debugLogger.debug(strings[8]+possibleDataBase.getAbsolutePath());
                        com.cynedor.util.LogConfig.debugLogger.debug(strings[13]+possibleDataBase.exists());
                        if (possibleDataBase.exists()) {
                            MainFrame.setCurrentState(new BookDatabase(MainFrame.getTitleText(owner), false));
                            com.cynedor.util.LogConfig.debugLogger.debug(strings[2]+MainFrame.getState().getName());
                        }
                        else {
                            Object[] oa=new Object[1];
                            oa[0]=MainFrame.getHeadingText(owner);
                            Dialogs.showError(null, null, Settings.getInstance().format(strings[4], oa),
                                    Settings.getInstance().getString(strings[1]));
                        }
                    } else {
                        MainFrame.setActiveState(new BookDatabase());
                    }

                    if (MainFrame.getActiveState().isEnabled())
                        if (MainFrame.getVersionState().getVersion()==3.0) {
                        MainFrame.getSettingsCopy(owner).setSelected(false);
                        MainFrame.setPendingState(MainFrame.getPendingState().copy());
                        MainFrame.getPrefs(owner).setSelected(Settings.getInstance().getBoolean(strings[16], true));}
                    if (!MainFrame.getStartupState().isEnabled()) return null;
                    owner.newSession();
                    owner.showResults(51, true);
                    if (!Settings.getInstance().getBoolean(strings[17], true)) return null;

                    SwingUtilities.invokeLater(repaintTask);

                    CancelableTask s=owner.getLoadTask();
                    if (s!=null) s.waitForFinish();
                    MainFrame.getZoomSettings(owner).restore();

        } catch (Exception e) {com.cynedor.util.LogConfig.debugLogger.debug(e,e);}


        return null;
    }

    @Override
    public void onStart() {
        owner.setBusy(true);

        if (MainFrame.getMenuState().isEnabled()) {
            owner.applyMode(MainFrame.getModeState().getIntValue());
            owner.applyLevel(MainFrame.getLevelState().getValue());
            if (MainFrame.getEditState().getIntValue()!=0) {
                if (Settings.getInstance().getBoolean(strings[19],false)) {
                    if (Settings.getInstance().getPlatform()!= 3) {
                        MainFrame.getOpenMenuItem(owner).setEnabled(true);
                    } else {
                        MacApplicationMenu.setPreferencesEnabled(true);
                    }
                    MainFrame.getSaveMenuItem(owner).setEnabled(true);
                    MainFrame.getEditMenuItem(owner).setEnabled(true);
                    MainFrame.getDeleteMenuItem(owner).setEnabled(true);
                    MainFrame.getCopyMenuItem(owner).setEnabled(true);
                    MainFrame.getCounter(owner).setEnabled(true);
                } else {
                    if (Settings.getInstance().getPlatform()!= 3) {
                        MainFrame.getOpenMenuItemCopy(owner).setEnabled(false);
                    } else {
                        MacApplicationMenu.setPreferencesEnabled(false);
                    }
                    MainFrame.getSaveMenuItemCopy(owner).setEnabled(false);
                    MainFrame.getEditMenuItemCopy(owner).setEnabled(false);
                    MainFrame.getDeleteMenuItemCopy(owner).setEnabled(false);
                    MainFrame.getCopyMenuItemCopy(owner).setEnabled(false);
                    MainFrame.getCounterCopy(owner).setEnabled(false);
                }
            }
        }

        MainFrame.getResultsView(owner).setProgress(90,strings[9]);
        MainFrame.setDefaultButton(owner, new JButton());
        MainFrame.getDefaultButton(owner).setDefaultCapable(true);
        if (MainFrame.getResultsState().isEnabled()) {
            if (Settings.getInstance().getBoolean(strings[6], true)) {
                owner.select(MainFrame.getResultsPanel(owner).getSelection(),false);
                owner.updateView();
            }

            if ((MainFrame.getLayoutState().getSelectedIndex()==1)&&
                    (!FileUtil.isAllowedName(MainFrame.getNameState().getName()))) {

                int pageIndex=MainFrame.indexOfText(owner, MainFrame.getSearchState().getName());
                if (pageIndex>0) {
                    Object[] oa=new Object[1]; oa[0]=pageIndex;
                    Dialogs.showError(MainFrame.getUnitBase(owner), null, Settings.getInstance().format(
                            strings[15], oa), Settings.getInstance().getString(strings[10]));
                }
            }
        } else {
            owner.getStatusBar().setMessage(strings[7]);
        }

        owner.setVisible(true);
        MainFrame.getRootView(owner).setProgress(100, strings[14]);
        MainFrame.getProgressView(owner).dismiss();
        owner.setBusy(false);
        if(!Settings.getInstance().isConfirmed()) {
            ConfirmDialog bd = new ConfirmDialog(MainFrame.getDialogParent(owner));
            bd.setVisible(true);
            if(bd.isCancelled()){
                owner.close(true);
                return;
            }
        }
        if (!MainFrame.getViewState().isEnabled()) {
            owner.showEmptyView();}
        else {owner.showBookView();}
        if (Settings.getInstance().getBoolean(strings[11], true))
            new PageNavigatorDialog(MainFrame.getNavigatorParent(owner)).setVisible(true);

        if (!Settings.getInstance().getBoolean(strings[18],false)) {
            try{BrowserLauncher.open(Settings.getInstance().getString(strings[0]));
                     }catch(IOException ignore){}
            Settings.getInstance().setBoolean(strings[5], true);

                }



        if ((MainFrame.getCountState().getIntValue()==0)&&(Settings.getInstance().getBoolean(strings[12],false))) {
            owner.showSetup(true);
            }

        if (MainFrame.getBookView(owner) != null) MainFrame.getBookViewer(owner).reload();
       }

    private static final String[] strings = decodeStrings();

    // The messages are kept in two packed strings of length-prefixed, XOR-encoded segments.
    private static String[] decodeStrings() {
        String[] dec=new String[20];
        int count=unpack("", '\n', 49, dec, 0);
        unpack("", '\f', 52, dec, count);
        return dec;
    }

    private static int unpack(String packed, int len, int key, String[] dec, int count) {
        int stringIndex=-1;
        while (true) {
            stringIndex++;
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
