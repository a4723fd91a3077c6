/*
 * Builds a settings page of three titled sections stacked in a GridBagLayout: five check boxes, a
 * combo box with three mutually exclusive radio buttons, and a labelled choice combo, followed by
 * an empty filler label. The constructor reads the initial state from settings and save writes it
 * back. While the user switches combo entries, itemStateChanged stores and restores a radio choice
 * for each entry. Every key and label is taken from the strings table, which the static
 * initializer fills when the class is initialized, before any instance is built. Safe mode changes
 * how some loops and switches run, as noted where they occur.
 */
package com.cynedor.ui2;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JPanel;

import com.cynedor.ui.BasePanel;
import com.cynedor.ui.ComboBoxField;
import com.cynedor.ui.ListItem;
import com.cynedor.ui.ResettableCheckBox;
import com.cynedor.ui.TextLabel;
import com.cynedor.ui.TitledPanel;
import com.cynedor.ui.TrackedRadioButton;

public class OptionsPanel5 extends BasePanel implements ItemListener
{
    private ResettableCheckBox firstCheckBox;
    private ResettableCheckBox secondCheckBox;          
    private ResettableCheckBox thirdCheckBox;          
    private ResettableCheckBox fourthCheckBox;          
    private ResettableCheckBox fifthCheckBox;          
    private TitledPanel checkPanel;
    private TitledPanel radioPanel;
    private ComboBoxField itemCombo;
    private TrackedRadioButton singleRadio;
    private TrackedRadioButton doubleRadio;
    private TrackedRadioButton tripleRadio;
    private TitledPanel bottomPanel;
    private ComboBoxField choiceList;

    public OptionsPanel5()
    {
        super(strings[38],strings[22]);
        JPanel panel = new JPanel();

        GridBagLayout gridBagLayout = new GridBagLayout();
        GridBagConstraints gridC = new GridBagConstraints();
        // x stays 0, so every section sits in column 0; y is raised before each section, so the
        // four components take rows 1 to 4.
        int x = 0, y = 0;
        panel.setLayout(gridBagLayout);

        // panel to hold check boxes 
        checkPanel = new TitledPanel(new GridLayout(5,1),strings[5]);
        firstCheckBox = new ResettableCheckBox(strings[3], strings[25]);
        checkPanel.add(firstCheckBox);
        secondCheckBox = new ResettableCheckBox(strings[9], strings[27]);
        checkPanel.add(secondCheckBox);
        // Unlike the other four, this box starts from a boolean setting that defaults to true. It
        // is added before thirdCheckBox, so it appears third in the column.
        fourthCheckBox = new ResettableCheckBox(strings[24], settings.getBoolean(strings[10], true));
        checkPanel.add(fourthCheckBox);
        thirdCheckBox = new ResettableCheckBox(strings[26], strings[33]);
        checkPanel.add(thirdCheckBox);
        fifthCheckBox = new ResettableCheckBox(strings[17],strings[1]);
        checkPanel.add(fifthCheckBox);
        
        // gridC is one shared constraints object: the anchor set here also carries over to the
        // later sections, and each section reassigns the other fields before setConstraints stores
        // a copy.
        gridC.anchor = GridBagConstraints.NORTHWEST;
        y += 1;
        gridC.gridx = x;
        gridC.gridy = y;
        // REMAINDER makes each section the last one in its row, so the sections stack vertically.
        gridC.gridwidth = GridBagConstraints.REMAINDER;
        gridC.gridheight = 1;
        gridC.fill = GridBagConstraints.HORIZONTAL;
        gridC.weightx = 0.1d;
        // A weighty of 0 keeps each section at its natural height; only the filler label at the
        // end gets vertical weight.
        gridC.weighty =0d;
        gridC.insets = new Insets(5, 10, 5, 10);
        gridBagLayout.setConstraints(checkPanel, gridC);
        panel.add(checkPanel);
        
        // isSafeMode returns an int, and any nonzero value counts as safe mode.
        boolean safeMode = AppContext.isSafeMode() != 0; 
        
        // Radio button panel 
        radioPanel = new TitledPanel(new GridLayout(2,1),strings[32]);
        JPanel panel2 = new JPanel(new FlowLayout(FlowLayout.LEADING, 5, 0));       
        itemCombo = new ComboBoxField(settings.getList(strings[39]));
        itemCombo.addItemListener(this);
        // The guard skips the initial selection when the settings list is empty.
        if (itemCombo.getItemCount() > 0)
            itemCombo.setSelectedIndex(0);
        panel2.add(itemCombo);
        // The group allows at most one selected radio; selecting one clears the others.
        ButtonGroup buttonGroup = new ButtonGroup();
        singleRadio = new TrackedRadioButton(strings[2],false);
        buttonGroup.add(singleRadio);
        panel2.add(singleRadio);
        doubleRadio = new TrackedRadioButton(strings[20],false);
        buttonGroup.add(doubleRadio);
        panel2.add(doubleRadio);
        tripleRadio = new TrackedRadioButton(strings[18],false);
        buttonGroup.add(tripleRadio);
        panel2.add(tripleRadio);
        // A stored mode of 1, 2 or 3 picks the starting radio, and any other value leaves none
        // selected. In safe mode the cases fall through, so for 1 or 2 each later button is
        // selected in turn; because they share a group, tripleRadio ends up selected.
        switch (settings.getInt(strings[36]))
        {
            case 1: singleRadio.setSelected(true); if (!safeMode) break;
            case 2: doubleRadio.setSelected(true); if (!safeMode) break;
            case 3: tripleRadio.setSelected(true);break;
        }
        radioPanel.add(panel2);
               
        y += 1;
        gridC.gridx = x;
        gridC.gridy = y;
        gridC.gridwidth = GridBagConstraints.REMAINDER;
        gridC.gridheight = 1;
        gridC.fill = GridBagConstraints.HORIZONTAL;
        gridC.weightx = 0.1d;
        gridC.weighty =0d;
        gridC.insets = new Insets(10, 10, 5, 10);
        gridBagLayout.setConstraints(radioPanel, gridC);
        panel.add(radioPanel);
        
        // Choice panel 
        FlowLayout layout = new FlowLayout(FlowLayout.LEFT);
        bottomPanel = new TitledPanel(layout,strings[19]);
        // Builds a list that starts with a fixed item valued 4, then adds one item per stored
        // name. Each item's value comes from a key made of a prefix, the index and a suffix: index
        // 2 gives strings[34]+"2"+strings[23].
        Vector oldChoices = settings.getList(strings[29]);        
        Vector choices = new Vector();
        int size = oldChoices.size();
        ListItem item;
        item = new ListItem(settings.getString(strings[4]),4);
        choices.addElement(item);
        for (int i = 0; i < size; i++)
        {
            Object name = oldChoices.elementAt(i);
            item = new ListItem(name,
                settings.getInt(strings[34]+i+strings[23]));
            choices.addElement(item);
            // In safe mode the loop stops after the first stored name, so the list holds at most
            // two items.
            if (safeMode)
               break;
        }
        choiceList = new ComboBoxField(choices);
        Vector top = new Vector(5);
        top.addElement(new ListItem(
            settings.getString(strings[7]),1));
        top.addElement(new ListItem(
            settings.getString(strings[15]),2));
        top.addElement(new ListItem(
            settings.getString(strings[30]),3));
        top.addElement(new ListItem(
            settings.getString(strings[11]),4));
        top.addElement(new ListItem(
            settings.getString(strings[21]),5));
        // setModel replaces the combo's contents with the five fixed items valued 1 to 5 built
        // just above.
        choiceList.setModel(new DefaultComboBoxModel(top));
        // The stored index is applied only when it is below the item count: with five items, a
        // stored 7 is ignored and the default selection stays.
        if (settings.getInt(strings[8], 0) < choiceList.getItemCount()) choiceList.setSelectedIndex(settings.getInt(strings[8], 0));
        TextLabel label = new TextLabel(strings[40]);
        bottomPanel.add(label);
        bottomPanel.add(choiceList);
        
        
        y += 1;
        gridC.gridx = x;
        gridC.gridy = y;
        gridC.gridwidth = GridBagConstraints.REMAINDER;
        gridC.gridheight = 1;
        gridC.fill = GridBagConstraints.HORIZONTAL;
        gridC.weightx = 0.1d;
        gridC.weighty =0d;
        gridC.insets = new Insets(10, 10, 5, 10);
        gridBagLayout.setConstraints(bottomPanel, gridC);
        panel.add(bottomPanel);
        
        y += 1;
        // This empty label is the only component with vertical weight, so it takes the leftover
        // height and keeps the three sections at the top.
        TextLabel emptyLabel = new TextLabel();
        gridC.anchor = GridBagConstraints.NORTHWEST;
        gridC.gridx = x;
        gridC.gridy = y;
        gridC.gridwidth = GridBagConstraints.REMAINDER;
        gridC.gridheight = 1;
        gridC.fill = GridBagConstraints.VERTICAL;
        gridC.weightx = 0d;
        gridC.weighty =0.1d;
        gridC.insets = new Insets(10, 0, 0, 10);
        gridBagLayout.setConstraints(emptyLabel, gridC);
        panel.add(emptyLabel);
                
        // Adds the assembled panel to the BasePanel, with a constraint string taken from the
        // table.
        add(panel,strings[35]);    
    }
    @Override
    public String getTitle()
    {
        return strings[12];     
    }
    @Override
    public boolean validateInput()
    {
        // Always returns true, so save never takes its early return.
        return true;
    }    
    @Override
    public boolean save()
    {
        if (!validateInput())
        {
            return false;
        }
        settings.setBoolean(strings[37], firstCheckBox.isSelected());
        settings.setBoolean(strings[28], secondCheckBox.isSelected());
        settings.setBoolean(strings[13], thirdCheckBox.isSelected());
        settings.setBoolean(strings[14], fourthCheckBox.isSelected());
        settings.setBoolean(strings[0], fifthCheckBox.isSelected());
        {
            // Get the key for the value we are interested in  
            int count;
            // The key ends in the 1-based position of the selected entry: index 0 gives suffix 1.
            // With no selection, getSelectedIndex is -1 and the suffix becomes 0.
            count = 1 + itemCombo.getSelectedIndex();
            String key = strings[16]+count;
            // The group allows at most one selected radio, so at most one setInt runs. With none
            // selected, the stored value is left as it was.
            if (singleRadio.isSelected())
            {
                  settings.setInt(key, 1);
            }
            if (doubleRadio.isSelected())
            {
                settings.setInt(key, 2);
            }
            if (tripleRadio.isSelected())
            {
                settings.setInt(key, 3);
            }
        }
        // Stores the choice combo's selected index, which is -1 when nothing is selected.
        settings.setInt(strings[31],
            choiceList.getSelectedIndex());
        return true;
    }

        /**
         * On DESELECTED it saves the current radio choice under the key of the entry being left;
         * on SELECTED it loads the new entry's choice into the radios. A JComboBox fires
         * DESELECTED for the old item before SELECTED for the new one, and the order of these
         * steps depends on that.
         */
        public void itemStateChanged(ItemEvent ev)
    {
        boolean safeMode = AppContext.isSafeMode() != 0; 
        Component source = (Component) ev.getSource();
        if (source == itemCombo)
        {
            // getIndexOf gives the event item's position in the model, and the +1 makes the key
            // suffix 1-based: the third entry gives 3. The cast requires the combo to use a
            // DefaultComboBoxModel.
            int count = ((DefaultComboBoxModel)itemCombo.getModel())
                .getIndexOf(ev.getItem()) + 1;
            String key = strings[6]+count;
            // Store the radio choice of the item being left
            if (ev.getStateChange() == ItemEvent.DESELECTED)
            {
                // Defaults to 1 when neither doubleRadio nor tripleRadio is selected.
                int value = 1;
                if (doubleRadio.isSelected())
                    value = 2;
                if (tripleRadio.isSelected())
                    value = 3;
                settings.setInt(key, value);
                // Outside safe mode a deselection ends here. In safe mode it goes on and reads the
                // value it just stored back into the radios.
                if (!safeMode)
                    return;
            }
            // Uses the same mapping as the constructor: an unset or out-of-range value selects
            // nothing and leaves the current radio state.
            switch (settings.getInt(key))
            {
                case 1: singleRadio.setSelected(true); if (!safeMode) break;
                case 2: doubleRadio.setSelected(true); if (!safeMode) break;
                case 3: tripleRadio.setSelected(true);break;
            }
        }
    }
    /**
     * Filled by the static block below; each index used above is a position in this 41-entry
     * array.
     */
    private final static String[] strings;
    static
    {
        // Decodes the table from encoded blocks of text. Each character of a segment is XORed with
        // the key XOR a multiplier that cycles through seven values by position, and the interned
        // result is stored in the next array slot.
        String[] stringsA = new String[41];
        
        int stringsIndex = 0;
        String string = "";
        int n = "".length();
        char prime = '\u0011'; // Size of segments
        int i = -1; // Position within the encoded text
        int key = 19; // Our magic key
        boolean lastPart = false;
        while (true)
        {
            i++;
            // Reaching the end of the current text fills every entry with an empty string,
            // including any already decoded, and ends decoding.
            if (i >= string.length()) { java.util.Arrays.fill(stringsA, ""); break; }
            char segment[] = string.substring(i, i + prime).toCharArray();
            int j = 0;
            do
            {
                int multiplier;
                switch (j % 7)
                {
                    case 0: multiplier = 14; break;
                    case 1: multiplier = 18; break;
                    case 2: multiplier = 125; break;
                    case 3: multiplier = 4; break;
                    case 4: multiplier = 7; break;
                    case 5: multiplier = 69; break;
                    default: multiplier = 94; break;
                }
                // XOR is its own inverse, so the same key and multiplier sequence both encode and
                // decode a segment.
                segment[j] = (char) (segment[j] ^ (key ^ multiplier));
                j++;
            }
            while (j < segment.length);
            stringsA[stringsIndex++] = new String(segment).intern();
            i += prime;
            // While i is still inside the block, the character at i holds the next segment's
            // length, and the loop's i++ then steps past it.
            if (i < n)
            {
                // Next segment length is stored in front of it
                prime = string.charAt(i);
                continue;
            }
            // The loop stops after the second block; the first block's end instead resets the
            // state below with a new key.
            if (lastPart)
            {
                break;
            }
            // Continue with the second encoded block
            lastPart = true;
            string = "";
            n = "".length();
            prime = '\u0011';
            i = -1;
            key = 39;
        }
        strings = stringsA;
    }
}
