package com.cynedor.ui2;

import com.cynedor.ui.Dialogs;
import com.cynedor.ui.FileChooserDialog;
import com.cynedor.ui.LocalizedButton;
import com.cynedor.ui.PopupListener;
import com.cynedor.ui.PrintProgress;
import com.cynedor.ui.ProgressPanel;
import com.cynedor.ui.VectorList;
import com.cynedor.widgets.base.WizardPage;
import com.cynedor.util.CancelableTask;
import com.cynedor.util.DateUtil;
import com.cynedor.util.Settings;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.NumberFormat;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;

/**
 * Wizard page that displays processing progress.
 */
class ResultsPanel2 extends WizardPage implements ActionListener, PopupListener {
    //The progress list.
    private JScrollPane scrollPane;
    VectorList table;

    //Button to load a list from a file.
    private LocalizedButton actionButton;

    //Processing state.
    private CancelableTask worker;
    int step; //next number.
    int increment; //numbered increment.
    String prefix;
    private String suffix;
    private int numberWidth; //numbered number width.
    boolean ready;

    //Owner.
    final ProgressDialog owner;

    private static final String[] strings;

    static {
        String[] decoded = new String[18];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0006';
        int offset = -1;
        outer: while (true) {
            int seed = 4;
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
                            seed = 30;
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
                                mask = 21;
                                break;
                            case 1:
                                mask = 83;
                                break;
                            case 2:
                                mask = 43;
                                break;
                            case 3:
                                mask = 111;
                                break;
                            case 4:
                                mask = 54;
                                break;
                            case 5:
                                mask = 46;
                                break;
                            default:
                                mask = 120;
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
    public ResultsPanel2(ProgressDialog owner) {
        super(Settings.getInstance().getString(strings[17]), Settings.getInstance().getString(strings[11]));
        this.owner = owner;
        JPanel main = new JPanel();
        main.setLayout(new BorderLayout());
        owner.progressPanel = new ProgressPanel();
        owner.progressPanel.setMessage(strings[14]);
        main.add(owner.progressPanel);

        // Create list sharing the owner's model.
        table = new VectorList(owner.listener.getModel());
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.setItems(owner.items);
        scrollPane = new JScrollPane(table);
        main.add(scrollPane);

        //action button.
        JPanel actionPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 0));
        actionPanel.setBorder(BorderFactory.createEmptyBorder(5, 0, 0, 0));
        actionButton = new LocalizedButton(Settings.getInstance().getString(strings[5]));
        actionButton.addActionListener(this);
        actionPanel.add(actionButton);
        main.add(actionPanel);
        add(main);
        nextAllowed = false;
        finishAllowed = false;
        ProgressDialog.contentOf(owner).getControls().putValue(strings[4], strings[9]);
     }

    /**
     * Called when wizard panel is shown.
     */
    @Override
    public void onShow() {
        //Get the current model for display.
        int updateMode = AppContext.getUpdateMode();
        //return if the store already has an entry.
        if (getStore().lookup(strings[8]) != null) {
            return;
        }
        int mode = (Integer)getStore().lookup(strings[15]);
        //each case falls through to the next unless updateMode is set.
        switch(mode) {
            case 1:
                owner.listener = new VectorList(AppContext.getDatabase().getListingValues(), 1);
                if (updateMode != 0) {
                    break;
                }
            case 2:
                owner.listener = new VectorList(((AppContext)owner.getParentWindow()).getCurrentView().collectItems(true, false), 1);
                if (updateMode != 0) {
                    break;
                }
            case 3:
                owner.listener = new VectorList(((AppContext)owner.getParentWindow()).getCurrentView().getItems(), 1);
                break;
        }
        table.setModel(owner.listener.getModel());
        owner.progressPanel.setMaximum(owner.listener.getModel().getSize());

        //Create the worker to update the progress.
        worker = new BatchLookupTask(this, mode);
        ready = false;
        worker.setData(this);
        worker.start(); //start processing.
    }

    /**
     * Return help topic.
     * @return topic String
     */
    @Override
    public String helpTopic() {
        return strings[12];
    }

    /**
     * Format the field using the supplied argument definition.
     */
    public String formatStatus(long index, String name, TextOptionPanel2 arg) {
       int action = arg.getMode();
       if(action == 1) return arg.getText(); //action overides status.
       String status = AppContext.getDatabase().getColumnValue(index, name);
       switch(action) {
           case 2:
               if(status != null) {
                  status = DateUtil.moveLeadingWordToEnd(status);
               }
               break;
           case 3:
               if(status != null) {
                  status = status.toUpperCase();
               }
               break;
       }
       return status;
    }

    /**
     * Format the name using the supplied numbered argument and a default starting number of 1.
     */
    public String formatNumbered(RangeOptionPanel arg) {
        int runMode = AppContext.getRunMode();
        if(arg.getMode() == 1) return arg.getNote(); //action overides status.
        if(prefix == null) {
            //initialize parameters.
            try {
                step = Integer.parseInt(arg.getPages());
            }
            catch(NumberFormatException e) {
            }
            step = Math.max(step, 1); //disallow zero.
            try {
                increment = Integer.parseInt(arg.getCopies());
            }
            catch(NumberFormatException e) {
            }
            increment = Math.max(increment, 1); //disallow zero.

            //Locate the placeholder in the pattern.
            String pat = arg.getNote();
            int pos = pat.indexOf("");
            if(pos == -1) return pat; //invalid pattern
            prefix = "";
            if(pos > 0) {                                              
                prefix = pat.substring(0, pos);
            }                                         
            suffix = "";
            if(pos < pat.length()) suffix = pat.substring(pos);
            pos = suffix.lastIndexOf("");
            if(pos < suffix.length() - 1) {
                suffix = suffix.substring(pos + 1);
                if(runMode != 0) suffix = "";
            }
            else {
                suffix = "";
            }
            numberWidth = pos + 1;
        }
        String number = "" + step;
        while(number.length() < numberWidth) {
            number = "" + number;
            if(runMode != 0) break;
        }
        step += increment; //increment step.
        return prefix + number + suffix;
        }

    /**
     * If the pattern ends with the marker, returns the looked-up field value multiplied
     * by the pattern's amount divided by 100, formatted as currency.
     * @return String with formatted amount based on book field.
     */
    public String formatCurrency(long index, String name, String pat) {
        if(!pat.endsWith("")) return pat; //no match.
        String goal = AppContext.getDatabase().getColumnValue(index, name);
        double value = owner.parseAmount(goal);
        if(value == 0.0) return goal; //nothing to multiply.
        NumberFormat currencyFormat = NumberFormat.getCurrencyInstance(); //format based on default locale.
        return currencyFormat.format(value * owner.parseAmount(pat) / 100.0);
    }

    /**
     * Format the field using the supplied argument and the quantity definition.
     */
    public String formatQuantity(long index, String name, CountColumnHandler arg) {
        int runMode = AppContext.getRunMode();
        int action = arg.getMode();
        int quantity = 0;
        try {
            quantity = Integer.parseInt(arg.getText());
        }
        catch(NumberFormatException e) {
        }
        if(action == 1) return "" + quantity; //action overides status.
        String status = AppContext.getDatabase().getColumnValue(index, name);
        int cur = 0;
        try {
            cur = Integer.parseInt(status);
        }
        catch(NumberFormatException e) {
        }
        if(action == 2) {
            cur += quantity;
        }
        else if(action == 3) {
            cur -= quantity;
            cur = Math.max(cur, 0); //disallow negative.
        }
        return "" + cur;
    }

    /**
     * Look up the value of the named field.
     * @return String value of the field.
     */
    public String lookupText(long index, String name) {
        String status = AppContext.getDatabase().getColumnValue(index, name);
        return status;
    }

    /**
     * Handler called when item is added to process.
     */
    @Override
    public void onItemAdded(PrintProgress thread) {
        //schedule an update on the ui thread.
        final ListUpdater updater = new ListUpdater(this, thread);
        try {
            SwingUtilities.invokeAndWait(updater);
        }
        catch(Exception ignore) {
        }
    }

    /**
     * Handler that reports an error for the supplied item.
     */
    @Override
    public void onItemRemoved(PrintProgress thread) {
        Dialogs.showError(owner.getDialog(), null, thread.getMessage(),
                Settings.getInstance().getString(strings[3]));
    }

    /**
     * Return the owner component.
     * @return Component appropriate for dialog owner.
     */
    @Override
    public Component getListenerComponent() {
       return owner.getDialog();
    }

    /**
     * Invoked when an action occurs.
     */
    @Override
    public void actionPerformed(ActionEvent event) {
        int runMode = AppContext.getRunMode();
        Component src = (Component)event.getSource();
        if(src == actionButton) {
           //Let the user choose a file.
            FileChooserDialog dlg = new FileChooserDialog(owner.getDialog(), Settings.getInstance().getString(strings[7]), 
                    Settings.getInstance().getString(strings[13]));
            dlg.setFilterType(2);
            dlg.setDialogType(2);
            dlg.show();
            if(dlg.getSelectedPath() != null) {
                String path = dlg.getSelectedPath();
                //remember the chosen directory.
                Settings.getInstance().setString(strings[10], dlg.getDirectory().getPath());
                if(runMode != 0) return;
                //load the file into the list.
                owner.saveList(table, path);
            }
        }
    }

    /**
     * Returns true if wizard may be cancelled.
     * @return boolean
     */
    @Override
    public boolean canCancel() {
       if(owner.state != 0) return true;
       if(owner.confirmCancel()) {
           //provide user feedback.
           owner.progressPanel.setMessage( strings[2]);
           owner.progressPanel.increment();
           //stop the worker.
           if(worker != null) worker.cancel();
           return true;
           }
       return false;
    }
}
