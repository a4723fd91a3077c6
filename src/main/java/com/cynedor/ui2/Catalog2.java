/*
 * Builds a settings panel with these controls: a checkable list of entries, a field that edits the
 * url part of the selected entry, a category combo box, a check box that enables a note field, and
 * a choice box. Each list row is one string joining four parts in the order info, id, url and
 * remarks. The constructor builds these rows from the settings, and valueChanged and
 * updateSelected split and rebuild them as the selection moves, with selectedIndex naming the row
 * shown in valueField. save first pushes the shown value back into its row, then writes every
 * row's parts and the control states to the settings.
 */
package com.cynedor.ui2;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import com.cynedor.ui.BasePanel;
import com.cynedor.ui.CheckableListPanel;
import com.cynedor.ui.ClipboardTextField;
import com.cynedor.ui.ComboBoxField;
import com.cynedor.ui.ResettableCheckBox;
import com.cynedor.ui.TextLabel;
import com.cynedor.util.BackgroundStrings;
import com.cynedor.util.DateUtil;
import com.cynedor.util.LogConfig;
import com.cynedor.util.Settings;

/**
 * Settings panel listing the entries with their values.
 */
public class Catalog2 extends BasePanel implements ItemListener, ListSelectionListener {

    private ResettableCheckBox enabledCheckBox;
    private ComboBoxField choiceBox;
    private CheckableListPanel list;
    private ClipboardTextField noteField;
    /**
     * Shows and edits the url part of the row at selectedIndex; its text reaches the list only
     * through updateSelected.
     */
    private ClipboardTextField valueField;
    /**
     * Row whose url is currently shown in valueField; -1 means no row yet, and updateSelected then
     * writes nothing back.
     */
    private int selectedIndex;
    private ComboBoxField categoryBox;
    /**
     * Starts from the inherited settings' writability and is cleared when a lock level is set; it
     * gates the list, the check box, valueField and noteField, but not the two combo boxes.
     */
    private boolean editable;

    /** Texts used by this panel, stored encoded. */
    private static final String[] strings;

    // decodes the texts, read as length-prefixed parts from two encoded blocks
    static {
        // Sized for every index the panel reads, 0 to 35; count advances by one per decoded part.
        String[] decoded = new String[36];
        int count = 0;
        String encoded = "";
        int length = encoded.length();
        // Length of the first part of a block; after each part, the char at the new position gives
        // the length of the next part.
        char partLength = '\u0010';
        int pos = -1;
        int key = 93;
        boolean lastBlock = false;
        while (true) {
            pos++;
            // If the read position lies at or past the end of the current block, every entry is
            // reset to an empty string and decoding stops.
            if (pos >= encoded.length()) { java.util.Arrays.fill(decoded, ""); break; }
            String part = encoded.substring(pos, pos + partLength);
            decoded[count++] = decode(part, key);
            // Skipping past the part lands on the next length char; once the block is used up,
            // control falls through to the block switch below.
            if ((pos += partLength) < length) {
                partLength = encoded.charAt(pos);
                continue;
            }
            // The second block is the last one, so finishing it ends the loop.
            if (lastBlock)
                break;
            encoded = "";
            length = encoded.length();
            partLength = '\u0010';
            pos = -1;
            // The second block is decoded with a different key than the first (34 instead of 93).
            key = 34;
            lastBlock = true;
        }
        strings = decoded;
    }

    /**
     * Reverses the encoding of one part by XOR-ing each char with key ^ mask. mask cycles through
     * seven fixed values by char index modulo 7, so chars 0 and 7 share a mask, and so on.
     */
    private static String decode(String part, int key) {
        char[] chars = part.toCharArray();
        int i = 0;
        do {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 65;
                    break;
                case 1:
                    mask = 114;
                    break;
                case 2:
                    mask = 66;
                    break;
                case 3:
                    mask = 114;
                    break;
                case 4:
                    mask = 95;
                    break;
                case 5:
                    mask = 78;
                    break;
                default:
                    mask = 122;
                    break;
            }
            // XOR is its own inverse, so applying the same key and mask that encoded a char
            // restores it.
            chars[i] = (char) (chars[i] ^ (key ^ mask));
            i++;
        } while (i < chars.length);
        // Interned so that equal texts share one instance.
        return new String(chars).intern();
    }

    /*
    * Instantiate a new Panel.
    */
    public Catalog2() {
        super(strings[31], strings[32]);
        // Read-only settings also get a different heading, while a nonzero lock level only
        // disables editing.
        editable = settings.isWritable();
        if (!editable)
        {
            setHeading(strings[24]);
        }
        if (editable && Settings.getLockLevel() != 0) {
            editable = false;
        }
        JPanel panel = new JPanel();
        GridBagLayout layout = new GridBagLayout();
        GridBagConstraints constraints = new GridBagConstraints();
        panel.setLayout(layout);

        // first row: label and list
        int y = 0;
        int x = 0;
        int gridheight = 1;
        int gridwidth = 1;
        TextLabel label = new TextLabel(strings[9]);
        // One constraints object is reused for every component; GridBagLayout.setConstraints
        // stores a copy, so each field must be reassigned before each call.
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = x++;
        constraints.gridy = y;
        constraints.gridheight = gridheight;
        constraints.gridwidth = gridwidth;
        constraints.fill = GridBagConstraints.VERTICAL;
        constraints.weightx = 0;
        constraints.weighty = 0;
        constraints.insets = new Insets(10, 0, 0, 10);
        layout.setConstraints(label, constraints);
        panel.add(label);

        // load selection list here
        Vector<String> locations = new Vector<String>();
        // Each key is an entry id; the loop below replaces each id in place with the joined row
        // string for that id.
        String[] locationKeys = AppContext.getDatabase().getKeys();

        // These writes happen before the rows are read; two of them depend on whether a stored
        // value differs from the text at strings[20].
        settings.setString(strings[19], strings[28]);
        if (!settings.getString(strings[14], strings[5]).equals(strings[20]))
            settings.setString(strings[4], strings[29]);
        if (!settings.getString(strings[35], strings[20]).equals(strings[20]))
            settings.setString(strings[15], strings[29]);
        settings.setString(strings[10], strings[29]);
        for (int i = 0; i < locationKeys.length; i++) {
            String id = locationKeys[i];
            String info = settings.getString(id);
            // A blank info part is only logged; the entry is still listed with it.
            if (DateUtil.isBlank(info))
                LogConfig.debugLogger.debug(strings[26] + id);
            String url = settings.getString(strings[25] + id, "");
            // A stored url equal to the text at strings[13] is shown as an empty value.
            if (url.equals(strings[13]))
                url = "";
            String remarks = settings.getString(strings[30] + id, strings[17]);
            // Rows are loaded from keys prefixed with strings[25] and strings[30], and save writes
            // to keys prefixed with strings[8] and strings[23].
            locationKeys[i] = info + "" + id + "" + url + "" + remarks;
        }
        // sort the entries
        Arrays.sort(locationKeys, new TitleComparator(this));
        // Copied after sorting, so list order follows the comparator, not the database key order.
        for (int i = 0; i < locationKeys.length; i++)
            locations.addElement(locationKeys[i]);

        list = new CheckableListPanel(null, locations, false);
        list.setVisibleRowCount(5);
        list.addSelectionListener(this);
        // A disabled list still holds all rows, so save writes them back unchanged apart from the
        // shown value.
        list.setEnabled(editable);
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = x;
        constraints.gridy = y;
        constraints.gridheight = gridheight;
        constraints.gridwidth = gridwidth;
        constraints.fill = GridBagConstraints.NONE;
        constraints.weightx = 0;
        constraints.weighty = 0;
        constraints.insets = new Insets(10, 0, 0, 10);
        layout.setConstraints(list, constraints);
        panel.add(list);
        x++;

        // add filler
        label = new TextLabel();
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = x;
        constraints.gridy = y;
        // REMAINDER together with weightx 0.1 lets this empty label take all spare width, so the
        // label and list columns keep their preferred sizes at the left.
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weightx = 0.1;
        constraints.weighty = 0;
        constraints.insets = new Insets(0, 0, 0, 0);
        layout.setConstraints(label, constraints);
        panel.add(label);

        y++;
        x = 0;
        label = new TextLabel(strings[27]);
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = x++;
        constraints.gridy = y;
        constraints.gridheight = gridheight;
        constraints.gridwidth = gridwidth;
        constraints.fill = GridBagConstraints.VERTICAL;
        constraints.weightx = 0;
        constraints.weighty = 0;
        constraints.insets = new Insets(5, 0, 0, 10);
        layout.setConstraints(label, constraints);
        panel.add(label);

        // add editable URL field
        valueField = new ClipboardTextField(5, 5);
        valueField.setEditable(editable);
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = x;
        constraints.gridy = y;
        constraints.gridheight = gridheight;
        constraints.gridwidth = gridwidth;
        constraints.fill = GridBagConstraints.NONE;
        constraints.weightx = 0;
        constraints.weighty = 0;
        constraints.insets = new Insets(5, 0, 0, 10);
        layout.setConstraints(valueField, constraints);
        panel.add(valueField);

        y++;
        x = 0;
        label = new TextLabel(strings[0]);
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = x++;
        constraints.gridy = y;
        constraints.gridheight = gridheight;
        constraints.gridwidth = gridwidth;
        constraints.fill = GridBagConstraints.VERTICAL;
        constraints.weightx = 0;
        constraints.weighty = 0;
        constraints.insets = new Insets(5, 0, 0, 10);
        layout.setConstraints(label, constraints);
        panel.add(label);

        Vector<String> categoryNames = settings.getList(strings[16]);
        categoryBox = new ComboBoxField(categoryNames);
        // The category box is preselected from a stored index and saved under a different key in
        // save.
        categoryBox.setSelectedIndex(settings.getInt(strings[7]));
        categoryBox.setEditable(false);
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = x++;
        constraints.gridy = y;
        constraints.gridheight = gridheight;
        constraints.gridwidth = gridwidth;
        constraints.fill = GridBagConstraints.NONE;
        constraints.weightx = 0;
        constraints.weighty = 0;
        constraints.insets = new Insets(5, 0, 0, 10);
        layout.setConstraints(categoryBox, constraints);
        panel.add(categoryBox);

        y++;
        x = 0;
        // The item listener is attached before the initial sync at the end of the constructor, so
        // later toggles keep noteField in step.
        enabledCheckBox = new ResettableCheckBox(strings[33], strings[21]);
        enabledCheckBox.addItemListener(this);
        enabledCheckBox.setEnabled(editable);
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = x;
        constraints.gridy = y;
        constraints.gridwidth = gridwidth;
        constraints.gridheight = gridheight;
        constraints.fill = GridBagConstraints.NONE;
        constraints.weightx = 0;
        constraints.weighty = 0;
        constraints.insets = new Insets(15, 0, 0, 10);
        layout.setConstraints(enabledCheckBox, constraints);
        panel.add(enabledCheckBox);
        y++;
        x = 0;

        label = new TextLabel(strings[34]);
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = x++;
        constraints.gridy = y;
        constraints.gridheight = gridheight;
        constraints.gridwidth = gridwidth;
        constraints.fill = GridBagConstraints.VERTICAL;
        constraints.weightx = 0;
        constraints.weighty = 0;
        constraints.insets = new Insets(5, 0, 0, 10);
        layout.setConstraints(label, constraints);
        panel.add(label);

        choiceBox = new ComboBoxField();
        choiceBox.setEditable(false);
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = x++;
        constraints.gridy = y;
        constraints.gridheight = gridheight;
        constraints.gridwidth = gridwidth;
        constraints.fill = GridBagConstraints.NONE;
        constraints.weightx = 0;
        constraints.weighty = 0;
        constraints.insets = new Insets(5, 0, 0, 10);
        layout.setConstraints(choiceBox, constraints);
        panel.add(choiceBox);
        y++;
        x = 0;


        label = new TextLabel(strings[6]);
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = x++;
        constraints.gridy = y;
        constraints.gridheight = gridheight;
        constraints.gridwidth = gridwidth;
        constraints.fill = GridBagConstraints.VERTICAL;
        constraints.weightx = 0;
        constraints.weighty = 0;
        constraints.insets = new Insets(5, 0, 0, 10);
        layout.setConstraints(label, constraints);
        panel.add(label);

        // insert notes here
        noteField = new ClipboardTextField(5, 5);
        // The stored note is read under strings[1] and written back under strings[12] only when
        // non-blank.
        noteField.setText(settings.getString(strings[1], ""));
        noteField.setEditable(editable);
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = x++;
        constraints.gridy = y;
        constraints.gridheight = gridheight;
        constraints.gridwidth = gridwidth;
        constraints.fill = GridBagConstraints.NONE;
        constraints.weightx = 0;
        constraints.weighty = 0;
        constraints.insets = new Insets(5, 0, 0, 10);
        layout.setConstraints(noteField, constraints);
        panel.add(noteField);
        y++;
        x = 0;

        // add filler
        label = new TextLabel();
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = x;
        constraints.gridy = y;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.VERTICAL;
        constraints.weightx = 0;
        // weighty 0.1 on this last row soaks up spare height, so all rows stay packed at the top.
        constraints.weighty = 0.1;
        constraints.insets = new Insets(0, 0, 0, 0);
        layout.setConstraints(label, constraints);
        panel.add(label);

        add(panel, strings[22]);
        // Set to -1 before selecting row 0, so that if the selection is reported to valueChanged,
        // updateSelected has no previous row to overwrite with the still-empty valueField.
        selectedIndex = -1;
        list.setSelectedIndex(0);
        // The item listener reacts only to changes, so the starting state of noteField is matched
        // to the check box here.
        if (!enabledCheckBox.isSelected())
            noteField.setEnabled(false);

        // fill the choice box with the available entries
        String[] images = BackgroundStrings.getStrings();
        // With no strings available, choiceBox keeps its empty default model and nothing is
        // selected.
        if (!DateUtil.isEmpty(images)) {
            DefaultComboBoxModel model = new DefaultComboBoxModel(images);
            choiceBox.setModel(model);
            choiceBox.setSelectedIndex(0);
        }
    }

    /*
    * Returns the panel title.
    */
    @Override
    public String getTitle() {
        return strings[18];
    }

    /*
    * Validates and stores the accumulated information.
    */
    @Override
    public boolean save() {
        // A failed validation returns false before anything is written.
        if (!validateInput())
            return false;

        // update current selection before storing anything
        updateSelected();

        // Runs after updateSelected so the row currently shown includes the value typed into
        // valueField.
        Vector values = list.getValues();
        for (int i = 0; i < values.size(); i++) {
            String s = (String) values.elementAt(i);
            // Splits the row at the separator into info, id, url and remarks, the same order the
            // constructor and updateSelected join them in.
            int j = s.indexOf("");
            String info = s.substring(0, j);
            s = s.substring(j + 1);
            j = s.indexOf("");
            String id = s.substring(0, j);
            s = s.substring(j + 1);
            j = s.indexOf("");
            String url = s.substring(0, j);
            String remarks = s.substring(j + 1);
            // update information in the settings
            settings.setString(strings[23] + id, remarks);
            // A blank url is stored as the int -1 under the same key instead of as an empty
            // string.
            if (!DateUtil.isBlank(url))
                settings.setString(strings[8] + id, url);
            else
                settings.setInt(strings[8] + id, -1);
        }

        // store status of individual controls
        settings.setInt(strings[11], categoryBox.getSelectedIndex());
        settings.setBoolean(strings[2], enabledCheckBox.isSelected());
        // A blank note is not written, so clearing the field leaves the previously stored note in
        // place.
        if (!DateUtil.isBlank(noteField.getText()))
            settings.setString(strings[12], noteField.getText());

        return true;
    }

    /**
     * Shows the value of the selected entry.
     *
     * @param event List selection event.
     */
    @Override
    public void valueChanged(ListSelectionEvent event) {
        JComponent c = (JComponent) event.getSource();
        // Only selection events from the entry list are handled.
        if (c != list)
            return;
        // Intermediate events while the user drags the selection are ignored; only the final
        // selection is handled.
        if (event.getValueIsAdjusting())
            return;
        // update previous selection
        updateSelected();

        selectedIndex = list.getSelectedIndex();

        // split the selected entry
        String s = (String) list.getValues().elementAt(selectedIndex);
        int i = s.indexOf("");
        String info = s.substring(0, i);
        s = s.substring(i + 1);
        i = s.indexOf("");
        String id = s.substring(0, i);
        s = s.substring(i + 1);
        i = s.indexOf("");
        String url = s.substring(0, i);
        String remarks = s.substring(i + 1);
        LogConfig.debugLogger.debug(strings[3] + id);
        // An entry with a blank id leaves valueField showing the previous text, although
        // selectedIndex already points to the new row.
        if (DateUtil.isBlank(id))
            return;

        valueField.setText(url);
    }

    /**
     * Enables the note field while the check box is selected.
     *
     * @param event Item event.
     */
    @Override
    public void itemStateChanged(ItemEvent event) {
        Component source = (Component) event.getSource();
        // noteField is enabled exactly while enabledCheckBox is selected.
        if (source == enabledCheckBox) {
            if (enabledCheckBox.isSelected()) {
                noteField.setEnabled(true);
            }
            else {
                noteField.setEnabled(false);
            }
        }
    }

    /**
     * Updates the selection list with the changed URL string.
     */
    private void updateSelected() {
        // Returns early before any row has been shown, as during construction.
        if (selectedIndex == -1)
            return;
        Vector values = list.getValues();
        String s = (String) values.elementAt(selectedIndex);
        int j = s.indexOf("");
        String info = s.substring(0, j);
        s = s.substring(j + 1);
        j = s.indexOf("");
        String id = s.substring(0, j);
        s = s.substring(j + 1);
        j = s.indexOf("");
        String url = s.substring(0, j);
        String remarks = s.substring(j + 1);
        // The stored url is replaced by the field text, while info, id and remarks are kept as
        // they were.
        url = valueField.getText();
        // Text that DateUtil.isBlank reports as blank is stored as an empty url.
        if (DateUtil.isBlank(url)) url = "";
        // Rebuilds the row in the same four-part order and writes it into the vector returned by
        // list.getValues() at the same index.
        values.setElementAt(info + "" + id + "" + url + "" + remarks, selectedIndex);
    }
}
