/*
 * Copies the wizard's chosen options from the dialog's control store into the application settings
 * when the page is shown, then runs a PageLoader task in the background and shows its progress in
 * a ProgressPanel2. The panel's close button cancels that task. Progress items are handed to a
 * StatusUpdateTask on the Swing event thread, and removed items are shown as error dialogs. The
 * page opens with both next and finish disabled, and helper tasks enable finish through
 * setFinishAllowed. Every key and label comes from the strings table, which is built once when the
 * class loads.
 */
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
        // The panel and its close button are stored on the owner, and actionPerformed later
        // matches the event source against owner.localButton by identity.
        owner.progress = new ProgressPanel2();
        owner.localButton = owner.progress.getCloseButton();
        owner.localButton.addActionListener(this);
        JPanel panel = new JPanel();
        panel.setLayout(new BorderLayout());
        panel.add(owner.progress);
        add(panel);
        // Starting with next and finish off means the user cannot leave the page until a helper
        // calls setFinishAllowed.
        nextAllowed = false;
        finishAllowed = false;

    }
    @Override
    public void onShow() {
        ObservableStore store = OptionsDialog.contentOf(owner).getControls();
        int status = AppContext.getStatus();
        // The store must hold a non-null Integer under this key, because unboxing null into the
        // int throws NullPointerException.
        int libraryType = (Integer)store.lookup(strings[40]);
        Settings.getInstance().setInt(strings[19], libraryType);
        Settings.getInstance().setBoolean(strings[28], (Boolean)store.lookup(strings[42]));
        Settings.getInstance().setBoolean(strings[49], (Boolean)store.lookup(strings[43]));
        Settings.getInstance().setBoolean(strings[21], (Boolean)store.lookup(strings[20]));
        Settings.getInstance().setInt(strings[27], (Integer)store.lookup(strings[8]));
        File file = new File((String)store.lookup(strings[36]));
        exportFile = file;
        String path = file.getParent();
        // getParent is null for a bare name such as "lib.db", so the settings data directory is
        // used instead.
        if (path == null)
            path = Settings.getDataDirectory();
        // Stores the location for the chosen library type.
        locations: {
            // With "exports/lib.db", type 5 saves only "exports"; types 3, 4 and 6 each save the
            // absolute path, resolved against the working directory; type 2 saves "exports" and
            // "lib.db" under separate keys.
            if (libraryType==5) {
                Settings.getInstance().setString(strings[47], path);
                break locations;
            }
            if (libraryType==3) {
                Settings.getInstance().setString(strings[22], file.getAbsolutePath());
                break locations;
            }

            if (libraryType==4) {
                Settings.getInstance().setString(strings[33], file.getAbsolutePath());
                break locations;
            }
            if (libraryType==6) {
                Settings.getInstance().setString(strings[14], file.getAbsolutePath());
                break locations;
            }
            if (libraryType==2) {
                Settings.getInstance().setString(strings[1], path);
                Settings.getInstance().setString(strings[23], file.getName());
                break locations;
            }
            // Any type not matched above, including 0 and 1, lands here and saves directory and
            // name under their own pair of keys.
            Settings.getInstance().setString(strings[30], path);
            Settings.getInstance().setString(strings[37], file.getName());
        }

        Settings.getInstance().setBoolean(strings[9], (Boolean)store.lookup(strings[50]));
        Settings.getInstance().setInt(strings[24], (Integer)store.lookup(strings[13]));
        Boolean authorsReversed = (Boolean)store.lookup(strings[44]);
        // Optional values are written only when the DateUtil check passes, so otherwise the
        // previously saved setting is kept.
        if (!DateUtil.isEmpty(authorsReversed))
            Settings.getInstance().setBoolean(strings[5], authorsReversed);
        String authorSort = (String)store.lookup(strings[32]);
        if (!DateUtil.isBlank(authorSort))
            Settings.getInstance().setString(strings[41], authorSort);
        Boolean showImages = (Boolean)store.lookup(strings[34]);
        // Boolean.TRUE.equals treats null as false, and exportImages is set even when the setting
        // below is not written.
        exportImages = Boolean.TRUE.equals(showImages);
        if (!DateUtil.isEmpty(showImages))
            Settings.getInstance().setBoolean(strings[48], showImages);
        Integer columns = (Integer)store.lookup(strings[10]);
        if (!DateUtil.isEmpty(columns))
            Settings.getInstance().setInt(strings[0], columns);
        Integer type = (Integer)store.lookup(strings[18]);
        if (!DateUtil.isEmpty(type))
            Settings.getInstance().setInt(strings[39], type);
        Integer wrap = (Integer)store.lookup(strings[29]);
        if (!DateUtil.isEmpty(wrap))
            Settings.getInstance().setInt(strings[16], wrap);
        Boolean lineNumbers = (Boolean)store.lookup(strings[2]);
        if (!DateUtil.isEmpty(lineNumbers))
            Settings.getInstance().setBoolean(strings[35], lineNumbers);
        String splits = (String)store.lookup(strings[12]);
        if (!DateUtil.isBlank(splits))
            Settings.getInstance().setString(strings[17], splits);
        // The back button is disabled once the settings above have been written.
        OptionsDialog.contentOf(owner).getButtonBar().getBackButton().setEnabled(false);


        // If the page store already holds this key, the method returns before starting a loader or
        // binding the key-value pair.
        if (getStore().lookup(strings[7])!=null)
            return;
        // The task is kept in the worker field so that the close button can cancel it.
        worker = new PageLoader(this);
        worker.start();
        OptionsDialog.contentOf(owner).getKeyValueStore().bindKeyValue(strings[31], strings[45]);
    }

    @Override
    public String helpTopic() {
        // Editions 1 to 3 have their own help topic, and every other value gets the default topic.
        switch (AppContext.getEdition()) {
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
            // invokeAndWait blocks the calling thread until the status update has run on the event
            // thread, and any exception it throws is dropped.
            SwingUtilities.invokeAndWait(runnable);
        } catch (Exception e) {
        }
    }

    @Override
    public void onItemRemoved(PrintProgress item) {
        Dialogs.showError(owner.getParentWindow(),null,item.getMessage(),Settings.getInstance().getString(strings[15]));
    }

    @Override
    public Component getListenerComponent() {
        return owner.getParentWindow();
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        if ((Component)event.getSource()==owner.localButton) {
            owner.progress.setMessage(strings[25]);
            // Filling the bar to its maximum makes the progress look complete. worker is still
            // null if onShow never started a loader, hence the check.
            owner.progress.setValue(owner.progress.getMaximum());
            if (worker!=null)
                worker.cancel();
        }
    }

    // Lets the page's helper tasks change whether finishing is allowed.
    static boolean setFinishAllowed(OptionsPage page, boolean allowed) {
        page.finishAllowed = allowed;
        // The value passed in is returned so that the call can be used inside an expression.
        return allowed;
    }

    final OptionsDialog owner;
    protected CancelableTask worker;
    // the file and images chosen for the export, read by the page loader
    File exportFile;
    boolean exportImages;

    /**
     * Holds 52 entries that are indexed by position throughout the class.
     */
    private static final String strings[];
    static {
        String[] decoded = new String[52];
        // The second block continues filling from the count returned for the first block.
        int count = decodeBlock("", 14, 32, decoded, 0);
        decodeBlock("", 15, 43, decoded, count);
        strings = decoded;
    }

    // Each block holds strings prefixed by their length; the length of the first one is passed in.
    private static int decodeBlock(String block, int firstLength, int key, String[] target, int count) {
        // With firstLength 2 and a block of "ab", a char of code 3, then "xyz": the first segment
        // is "ab", the code 3 becomes the next length, and the loop skips that char, reads "xyz",
        // reaches the end at 6 and returns a count of 2.
        int length = block.length();
        int segmentLength = firstLength;
        int index = -1;
        while (true) {
            index++;
            // Running out of input at the start of a pass fills every slot after count with "".
            if (index >= block.length()) { java.util.Arrays.fill(target, count, target.length, ""); return count; }
            target[count++] = decodeSegment(block.substring(index, index + segmentLength), key);
            index += segmentLength;
            if (index >= length)
                return count;
            // The char's numeric code is taken as the length of the following segment.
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
            // At index 8 the mask is 72 (since 8 % 7 is 1), so with key 32 the char is XORed with
            // 32 ^ 72 = 104. Applying the same XOR again restores the input.
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        // Interning lets equal decoded strings share one instance.
        return new String(chars).intern();
    }
}
