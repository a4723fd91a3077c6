package com.cynedor.ui2;

import com.cynedor.ui.PopupListener;
import com.cynedor.ui.PrintProgress;
import com.cynedor.ui.ProgressPanel2;
import com.cynedor.ui.Dialogs;
import com.cynedor.util.CancelableTask;
import com.cynedor.util.DateUtil;
import com.cynedor.util.Settings;
import com.cynedor.widgets.base.ObservableStore;
import com.cynedor.widgets.base.WizardPage;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

class OptionsPage extends WizardPage implements ActionListener,PopupListener {
    public OptionsPage(OptionsDialog owner) {
        super(Settings.getInstance().getString(strings[11]), Settings.getInstance().getString(strings[6]));
        this.owner = owner;
        owner.progressPanel = new ProgressPanel2();
        OptionsDialog.setCancelButton(owner, owner.progressPanel.getCloseButton());
        OptionsDialog.getCancelButton(owner).addActionListener(this);
        JPanel panel = new JPanel();
        panel.setLayout(new BorderLayout());
        panel.add(owner.progressPanel, strings[51]);
        add(panel, strings[46]);
        nextAllowed = false;
        finishAllowed = false;

    }
    @Override
    public void onShow() {
        ObservableStore store = OptionsDialog.getWizard(owner).getStore();
        int status = AppContext.getStatus();
        int libraryType = (Integer)store.lookup(strings[40]);
        OptionsDialog.libraryTypeSettings().setInt(strings[19], libraryType);
        OptionsDialog.wizardFlagSettings().setBoolean(strings[28], (Boolean)store.lookup(strings[42]));
        OptionsDialog.wizardOptionSettings().setBoolean(strings[49], (Boolean)store.lookup(strings[43]));
        OptionsDialog.wizardChoiceSettings().setBoolean(strings[21], (Boolean)store.lookup(strings[20]));
        OptionsDialog.wizardCountSettings().setInteger(strings[27], (Integer)store.lookup(strings[8]));
        File file = new File((String)store.lookup(strings[36]));
        String path = file.getParent();
        if (path == null)
            path = OptionsDialog.appSettings().getDataDirectory();
        // Stores the location for the chosen library type; a nonzero status stops after the first match.
        locations: {
            if (libraryType==5) {
                OptionsDialog.directorySettings().setString(strings[47], path);
                if (status!=0)
                    break locations;
            }
            if (libraryType==3) {
                OptionsDialog.filePathSettings().setString(strings[22], file.getAbsolutePath());
                if (status!=0)
                    break locations;
            }

            if (libraryType==4) {
                OptionsDialog.documentPathSettings().setString(strings[33], file.getAbsolutePath());
                if (status!=0)
                    break locations;
            }
            if (libraryType==6) {
                OptionsDialog.sourcePathSettings().setString(strings[14], file.getAbsolutePath());
                if (status!=0)
                    break locations;
            }
            if (libraryType==2) {
                OptionsDialog.folderSettings().setString(strings[1], path);
                OptionsDialog.fileNameSettings().setString(strings[23], file.getName());
                if (status!=0)
                    break locations;
            }
            OptionsDialog.defaultFolderSettings().setString(strings[30], path);
            OptionsDialog.defaultFileNameSettings().setString(strings[37], file.getName());
        }

        OptionsDialog.displayFlagSettings().setBoolean(strings[9], (Boolean)store.lookup(strings[50]));
        OptionsDialog.displayCountSettings().setInteger(strings[24], (Integer)store.lookup(strings[13]));
        Boolean authorsReversed = (Boolean)store.lookup(strings[44]);
        if (!DateUtil.isEmpty(authorsReversed))
            OptionsDialog.authorsReversedSettings().setBoolean(strings[5], authorsReversed);
        String authorSort = (String)store.lookup(strings[32]);
        if (!DateUtil.isBlank(authorSort))
            OptionsDialog.authorSortSettings().setString(strings[41], authorSort);
        Boolean showImages = (Boolean)store.lookup(strings[34]);
        if (!DateUtil.isEmpty(showImages))
            OptionsDialog.showImagesSettings().setBoolean(strings[48], showImages);
        Integer columns = (Integer)store.lookup(strings[10]);
        if (!DateUtil.isEmpty(columns))
            OptionsDialog.columnsSettings().setInteger(strings[0], columns);
        Integer type = (Integer)store.lookup(strings[18]);
        if (!DateUtil.isEmpty(type))
            OptionsDialog.typeSettings().setInteger(strings[39], type);
        Integer wrap = (Integer)store.lookup(strings[29]);
        if (!DateUtil.isEmpty(wrap))
            OptionsDialog.wrapSettings().setInteger(strings[16], wrap);
        Boolean lineNumbers = (Boolean)store.lookup(strings[2]);
        if (!DateUtil.isEmpty(lineNumbers))
            OptionsDialog.lineNumbersSettings().setBoolean(strings[35], lineNumbers);
        String splits = (String)store.lookup(strings[12]);
        if (!DateUtil.isBlank(splits))
            OptionsDialog.splitsSettings().setString(strings[17], splits);
        OptionsDialog.getButtonPanel(owner).getBackAction().setAllowed(false);


        if (getProperties().lookup(strings[7])!=null)
            return;
        worker = new PageLoader(this);
        worker.start();
        OptionsDialog.getModel(owner).getKeyValues().bindKeyValue(strings[31], strings[45]);
    }

    @Override
    public String helpTopic() {
        switch (AppContext.getAppType()) {
            case 1:
                return strings[38];
            case 2:
                return strings[4];
            case 3:
                return strings[3];
            default:
                return strings[26];
        }
    }
    @Override
    public void onItemAdded(PrintProgress item) {
        final Runnable runnable = new StatusUpdateTask(this,item);
        try {
            SwingUtilities.invokeAndWait(runnable);
        } catch (Exception e) {
        }
    }

    @Override
    public void onItemRemoved(PrintProgress item) {
        Dialogs.showError(OptionsDialog.getParentWindow(owner),null,item.getMessage(),OptionsDialog.messages().getString(strings[15]));
    }

    @Override
    public Component getOwner() {
        return OptionsDialog.getParentWindow(owner);
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        if ((Component)event.getSource()==OptionsDialog.getCancelButton(owner)) {
            owner.progressPanel.setMessage(strings[25]);
            owner.progressPanel.setValue(owner.progressPanel.getMaximum());
            if (worker!=null)
                worker.cancel();
        }
    }

    // Lets the page's helper tasks change whether finishing is allowed.
    static boolean setFinishAllowed(OptionsPage page, boolean allowed) {
        page.finishAllowed = allowed;
        return allowed;
    }

    final OptionsDialog owner;
    protected CancelableTask worker;

    private static final String strings[];
    static {
        String[] decoded = new String[52];
        int count = decodeBlock("", 14, 32, decoded, 0);
        decodeBlock("", 15, 43, decoded, count);
        strings = decoded;
    }

    // Each block holds strings prefixed by their length; the length of the first one is passed in.
    private static int decodeBlock(String block, int firstLength, int key, String[] target, int count) {
        int length = block.length();
        int segmentLength = firstLength;
        int index = -1;
        while (true) {
            index++;
            target[count++] = decodeSegment(block.substring(index, index + segmentLength), key);
            index += segmentLength;
            if (index >= length)
                return count;
            segmentLength = block.charAt(index);
        }
    }

    // XORs every character with the key and a repeating seven-value mask.
    private static String decodeSegment(String segment, int key) {
        char[] chars = segment.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
            case 0:
                mask = 85;
                break;
            case 1:
                mask = 72;
                break;
            case 2:
                mask = 53;
                break;
            case 3:
                mask = 118;
                break;
            case 4:
                mask = 104;
                break;
            case 5:
                mask = 18;
                break;
            default:
                mask = 101;
                break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }
}
