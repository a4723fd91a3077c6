package com.cynedor.ui2;

import com.cynedor.ui.Dialogs;
import com.cynedor.ui.PopupListener;
import com.cynedor.ui.PrintProgress;
import com.cynedor.ui.ProgressPanel2;
import com.cynedor.widgets.base.WizardPage;
import com.cynedor.util.CancelableTask;
import com.cynedor.util.Settings;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Wizard page that shows the progress of a running task.
 */
class SettingsPanel2 extends WizardPage implements ActionListener, PopupListener {
    protected CancelableTask task; //worker thread.

     //Owner.
    final SettingsDialog owner;

    // lets the import task allow the next step once it has run
    static boolean setFinished(SettingsPanel2 page, boolean finished) {
        page.finishAllowed = finished;
        return finished;
    }
    private static final String[] strings;

    static {
        String[] decoded = new String[13];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0011';
        int offset = -1;
        outer: while (true) {
            int seed = 38;
            offset++;
            if (offset >= packed.length()) { java.util.Arrays.fill(decoded, ""); strings = decoded; break outer; }
            String chunk = packed.substring(offset, offset + chunkLength);
            int stage = -1;
            while (true) {
                int currentStage = stage;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int pos = 0;
                int currentSeed = seed;
                boolean checkEnd = charCount > 1;
                while (true) {
                    if (checkEnd) {
                        if (charCount <= pos) {
                            String value = new String(chars).intern();
                            switch (currentStage) {
                                case 0:
                                    decoded[count++] = value;
                                    if ((offset += chunkLength) < packedLength) {
                                        chunkLength = packed.charAt(offset);
                                        break;
                                    }
                                    strings = decoded;
                                    break outer;
                                default:
                                    decoded[count++] = value;
                                    if ((offset += chunkLength) < packedLength) {
                                        chunkLength = packed.charAt(offset);
                                        continue outer;
                                    }
                                    packed = "";
                                    packedLength = "".length();
                                    chunkLength = '\u0005';
                                    offset = -1;
                                    break;
                            }
                            seed = 56;
                            offset++;
                            chunk = packed.substring(offset, offset + chunkLength);
                            stage = 0;
                            break;
                        }
                        checkEnd = false;
                        continue;
                    }
                    int key = currentSeed;
                    int index = pos;
                    while (true) {
                        int mask;
                        switch (pos % 7) {
                            case 0:
                                mask = 121;
                                break;
                            case 1:
                                mask = 51;
                                break;
                            case 2:
                                mask = 32;
                                break;
                            case 3:
                                mask = 62;
                                break;
                            case 4:
                                mask = 59;
                                break;
                            case 5:
                                mask = 122;
                                break;
                            default:
                                mask = 45;
                                break;
                        }
                        chars[index] = (char) (chars[index] ^ (key ^ mask));
                        pos++;
                        if (currentSeed != 0) {
                            checkEnd = true;
                            break;
                        }
                        key = currentSeed;
                        index = currentSeed;
                    }
                }
            }
        }
    }

    /**
     * Construction.
     */
     public SettingsPanel2(SettingsDialog owner) {
        super(Settings.getInstance().getString(strings[9]), Settings.getInstance().getString(strings[6]));
        this.owner = owner;
        JPanel main = new JPanel();
        main.setLayout(new BorderLayout());

        //progress panel.
        owner.tabs = new ProgressPanel2();
        //hand the panel's close button to the owner.
        owner.currentPanel = owner.tabs.getCloseButton();
        owner.currentPanel.addActionListener(this);
        main.add(owner.tabs);
        add(main);
        nextAllowed = false;
        finishAllowed = false;
        SettingsDialog.contentOf(owner).getControls().putValue(strings[12], strings[5]);
    }

    /**
     * Called when wizard panel is shown.
     */
    @Override
    public void onShow() {
        SettingsDialog.contentOf(owner).getButtonBar().setFinishAllowed(false);
        //return if the store already has an entry.
        if(getStore().lookup(strings[1]) != null) {
            return;
        }
        //start the task.
        task = new RefreshTask(this);
        task.start();
    }

    /**
     * Return help topic.
     * @return topic String
     */
    @Override
    public String helpTopic() {
        switch(AppContext.getEdition()) {
          case 1:
              return strings[4];
          case 2:
              return strings[7];
          case 3:
              return strings[8];
          default:
              return strings[2];
        }
    }

    /**
     * Called when an item is added.
     */
    @Override
    public void onItemAdded(PrintProgress thread) {
        //schedule an update on the ui thread.
        ChapterSection run = new ChapterSection(this, thread);
        try {
            SwingUtilities.invokeAndWait(run);
        }
        catch(Exception ignore) {
        }
    }

    /**
     * Invoked when action occurs.
     */
    @Override
    public void actionPerformed(ActionEvent event) {
        Component src = (Component)event.getSource();
        if(src == owner.currentPanel) {
            owner.tabs.setMessage(strings[3]);
            owner.tabs.setValue(owner.tabs.getMaximum());
            if(task != null) task.cancel();
        }
    }

    /**
     * Reports an error for the supplied item.
     */
    @Override
    public void onItemRemoved(PrintProgress thread) {
        Dialogs.showError(owner, null, thread.getMessage(),
                Settings.getInstance().getString(strings[0]));
    }

    /**
     * Return the owner component.
     * @return Component appropriate for dialog owner.
     */
    @Override
    public Component getListenerComponent() {
       return owner;
    }
}
