/*
 * Builds a settings page with checkboxes, a folder path and browse button, and a depth spinner,
 * fills each from the shared settings when constructed, and writes them back when saved. The page
 * is its own listener: the browse button opens a directory chooser that is created lazily, and
 * item changes on two checkboxes enable or disable the controls that depend on them. save runs
 * validateInput first, so nothing is written while monitoring is on with a blank or non-directory
 * path. All label and settings-key texts come from the strings array, which the static initializer
 * fills once before any instance exists.
 */
package com.cynedor.ui2;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;

import javax.swing.BoxLayout;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.SpinnerNumberModel;

import com.cynedor.ui.BasePanel;
import com.cynedor.ui.ClipboardTextField;
import com.cynedor.ui.Dialogs;
import com.cynedor.ui.FileChooserDialog;
import com.cynedor.ui.LocalizedButton;
import com.cynedor.ui.ResettableCheckBox;
import com.cynedor.ui.SpinnerField;
import com.cynedor.ui.TextLabel;
import com.cynedor.ui.TitledPanel;
import com.cynedor.util.DateUtil;

/**
 * buildLayout must run before validateInput, save or either listener, since they all use the
 * control fields it creates; the constructor guarantees this.
 */
public class FolderOptionsPanel extends BasePanel implements ActionListener, ItemListener {

    private ResettableCheckBox startupCheck;
    private ResettableCheckBox rememberCheck;
    private ResettableCheckBox enabledCheck;
    
    private ClipboardTextField pathField;
    private LocalizedButton browseButton;
    /**
     * Created on the first browse click and then kept, so later clicks reuse the same dialog.
     */
    private FileChooserDialog fileChooser;
    private ResettableCheckBox subfolderCheck;
    /**
     * The model limits the depth to MIN_DEPTH through MAX_DEPTH, which is 5 to 25 in steps of 1.
     */
    private SpinnerField depthSpinner;
    private ResettableCheckBox recursiveCheck;
    
    public FolderOptionsPanel() {
    	// Class initialization runs the static initializer before any constructor, so strings is
    	// already filled here.
    	super(strings[11], null);
        this.buildLayout();
    }

    // builds the options layout
    public void buildLayout() {
        JPanel itemizedPanel = new JPanel();
        GridBagLayout gb = new GridBagLayout();
        // Every row shares this one constraints object, so each block below resets all of its
        // fields instead of relying on values left by the previous row. setConstraints stores a
        // copy, so later changes do not affect rows already added.
        GridBagConstraints gc = new GridBagConstraints();
        itemizedPanel.setLayout(gb);

        int y = 0;
        int x = 0;
        
        this.startupCheck = new ResettableCheckBox(strings[29], this.settings.getBoolean(strings[6])); 
        gc.anchor = GridBagConstraints.NORTHWEST;
        gc.gridx = x;
        gc.gridy = y;
        // REMAINDER ends the row, so each component sits alone on its own grid row in column 0.
        gc.gridwidth = GridBagConstraints.REMAINDER;
        gc.gridheight = 1;
        gc.fill = GridBagConstraints.HORIZONTAL;
        gc.weightx = 0.0;
        gc.weighty = 0;
        gc.insets = new Insets(10,10,0,10);
        gb.setConstraints(this.startupCheck, gc);
        itemizedPanel.add(this.startupCheck);
        y++;

        this.rememberCheck = new ResettableCheckBox(strings[9], this.settings.getBoolean(strings[28])); 
        gc.anchor = GridBagConstraints.NORTHWEST;
        gc.gridx = x;
        gc.gridy = y;
        gc.gridwidth = GridBagConstraints.REMAINDER;
        gc.gridheight = 1;
        gc.fill = GridBagConstraints.HORIZONTAL;
        gc.weightx = 0.0;
        gc.weighty = 0;
        gc.insets = new Insets(10,10,0,10);
        gb.setConstraints(this.rememberCheck, gc);
        itemizedPanel.add(this.rememberCheck);
        y++;

        this.enabledCheck = new ResettableCheckBox(strings[3], this.settings.getBoolean(strings[22]));
        // Only the enable and subfolder checkboxes are observed, and their changes drive the
        // enabled state of the monitoring controls through itemStateChanged.
        this.enabledCheck.addItemListener(this);
        gc.anchor = GridBagConstraints.NORTHWEST;
        gc.gridx = x;
        gc.gridy = y;
        gc.gridwidth = GridBagConstraints.REMAINDER;
        gc.gridheight = 1;
        gc.fill = GridBagConstraints.HORIZONTAL;
        gc.weightx = 0.0;
        gc.weighty = 0;
        gc.insets = new Insets(10,10,0,10);
        gb.setConstraints(this.enabledCheck, gc);
        itemizedPanel.add(this.enabledCheck);
        
        // Groups the monitoring controls in a vertical box with one left-aligned flow row per
        // group, and becomes the fourth grid row (y = 3).
        com.cynedor.ui.TitledPanel monitorPanel = new com.cynedor.ui.TitledPanel(strings[21]);
        monitorPanel.setLayout(new BoxLayout(monitorPanel,BoxLayout.Y_AXIS));

        JPanel subPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        subPanel.add(new com.cynedor.ui.TextLabel(strings[25]));
        this.pathField = new ClipboardTextField(25);
        this.pathField.setText(this.settings.getString(strings[31])); 
        subPanel.add(this.pathField);
        this.browseButton = new com.cynedor.ui.LocalizedButton(strings[5]); 
        this.browseButton.addActionListener(this);
        subPanel.add(this.browseButton);
        monitorPanel.add(subPanel);
        
        subPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        this.subfolderCheck = new ResettableCheckBox(strings[30], this.settings.getBoolean(strings[19])); 
        this.subfolderCheck.addItemListener(this);
        subPanel.add(this.subfolderCheck);
        monitorPanel.add(subPanel);
        
        // The horizontal gap of 20 spaces the leading label, the spinner and the trailing label
        // apart, and the vertical gap is 0.
        subPanel = new JPanel(new FlowLayout(FlowLayout.LEFT,20,0));
        subPanel.add(new com.cynedor.ui.TextLabel(strings[16])); 
        this.depthSpinner = new com.cynedor.ui.SpinnerField(new SpinnerNumberModel(MIN_DEPTH,MIN_DEPTH,MAX_DEPTH,1)); 
        this.depthSpinner.setEditorColumns(ThemeMetrics.padding());
        // Replaces the model's initial MIN_DEPTH with the stored depth.
        this.depthSpinner.setValue(this.settings.getInt(strings[26])); 
        subPanel.add(this.depthSpinner);
        subPanel.add(new com.cynedor.ui.TextLabel(strings[10])); 
        monitorPanel.add(subPanel);
        
        subPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        this.recursiveCheck = new ResettableCheckBox(strings[4], this.settings.getBoolean(strings[18]));
        subPanel.add(this.recursiveCheck);
        monitorPanel.add(subPanel);
        
        // enable the monitoring controls to match the checkboxes
        if (this.enabledCheck.isSelected()) {
            this.pathField.setEnabled(true);
            this.browseButton.setEnabled(true);
            this.subfolderCheck.setEnabled(true);
            this.depthSpinner.setEnabled(true);
            this.recursiveCheck.setEnabled(true);
            // Depth only matters when subfolders are included, so the spinner stays disabled even
            // with monitoring on. For example, with enable checked and subfolder unchecked, the
            // path, browse, subfolder and recursive controls are enabled but depth is not, the
            // same rule itemStateChanged applies.
            if (! this.subfolderCheck.isSelected()) {
                this.depthSpinner.setEnabled(false);
            }
        }
        else {
            this.pathField.setEnabled(false);
            this.browseButton.setEnabled(false);
            this.subfolderCheck.setEnabled(false);
            this.depthSpinner.setEnabled(false);
            this.recursiveCheck.setEnabled(false);
        }
        
        // y was not advanced after the enable checkbox, so this step moves from row 2 to row 3 for
        // the monitoring group.
        y++;
        x = 0;
        gc.anchor = GridBagConstraints.NORTHWEST;
        gc.gridx = x;
        gc.gridy = y;
        gc.gridwidth = GridBagConstraints.REMAINDER;
        gc.gridheight = 1;
        gc.fill = GridBagConstraints.HORIZONTAL;
        // Nonzero horizontal weight lets the column widen with the panel, so the HORIZONTAL fill
        // stretches the rows.
        gc.weightx = 0.1;
        gc.weighty = 0;
        gc.insets = new Insets(10,10,5,10);
        gb.setConstraints(monitorPanel, gc);
        itemizedPanel.add(monitorPanel);
        
        // empty label takes up the remaining vertical space
        TextLabel padLabel = new TextLabel();
        y++;
        x = 0;
        gc.anchor = GridBagConstraints.NORTHWEST;
        gc.gridx = x;
        gc.gridy = y;
        gc.gridwidth = GridBagConstraints.REMAINDER;
        gc.gridheight = 1;
        gc.fill = GridBagConstraints.VERTICAL;
        gc.weightx = 0;
        // This is the only row with vertical weight, so it receives all extra height and keeps the
        // rows above pinned to the top.
        gc.weighty = 0.1;
        gc.insets = new Insets(0,0,0,0);
        gb.setConstraints(padLabel, gc);
        itemizedPanel.add(padLabel);
        this.add(itemizedPanel,strings[23]);
    }

    @Override
    public boolean validateInput() {
        // if enabled verify that the path exists
        if (this.enabledCheck.isSelected()) {
            // A blank path is reported and focus returns to the field so a path can be typed at
            // once.
            if (DateUtil.isBlank(this.pathField.getText())) {
                Dialogs.showError(javax.swing.SwingUtilities.getWindowAncestor(this), null, this.settings.getString(strings[27]),this.settings.getString(strings[20])); 
                this.pathField.requestFocus();
                return false;
            }
            final File file = new File(this.pathField.getText());
            // A path that is missing or names a regular file fails here, and unlike the blank
            // case, focus is not moved.
            if ( ! file.exists() || ! file.isDirectory()) {
                Dialogs.showError(javax.swing.SwingUtilities.getWindowAncestor(this), null, this.settings.getString(strings[7]),this.settings.getString(strings[14])); 
                return false;
            }
        }
        // Reached when monitoring is off, where any path text is accepted, or when the path names
        // an existing directory.
        return true;
    }

    @Override
    public String getTitle() {
        return strings[1]; 
    }

    @Override
    public boolean save() {
        
        // verify that the path exists
        if (! this.validateInput()) {
            // Returning before any setter leaves the stored settings untouched on failure, so a
            // save writes either all seven values or none.
            return false;
        }
        
        this.settings.setBoolean(strings[24], this.startupCheck.isSelected());
        this.settings.setBoolean(strings[15], this.rememberCheck.isSelected());
        this.settings.setBoolean(strings[12], this.enabledCheck.isSelected());
        this.settings.setString(strings[13], this.pathField.getText()); 
        this.settings.setBoolean(strings[0], this.subfolderCheck.isSelected());
        // The cast relies on the spinner value being an Integer, as set from an int in
        // buildLayout.
        this.settings.setInt(strings[17], (Integer)this.depthSpinner.getValue()); 
        this.settings.setBoolean(strings[2], this.recursiveCheck.isSelected());
        return true;
    }

    @Override
    public void actionPerformed(java.awt.event.ActionEvent e) {
        final java.awt.Component source = (java.awt.Component)e.getSource();
        // Only the browse button is registered here, and the source check ignores any other
        // source.
        if (source == this.browseButton) {
            if (this.fileChooser == null) {
                this.fileChooser = new FileChooserDialog(javax.swing.SwingUtilities.getWindowAncestor(this), this.settings.getString(strings[8]), null); 
                this.fileChooser.setMultiple(false);
            }
            // Directory mode applies only while this dialog is shown, and the chooser is set back
            // to files-only once show returns.
            this.fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
            this.fileChooser.resetFilter();
            // Opens the chooser at the path currently typed in the field.
            this.fileChooser.setDirectoryPath(this.pathField.getText());
            this.fileChooser.show();
            this.fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
            final String pathname = this.fileChooser.getSelectedPath();
            // A null result leaves the field's existing text unchanged.
            if (pathname == null) {
                return;
            }
            this.pathField.setText(pathname);
        }
    }
    
    @Override
    public void itemStateChanged(ItemEvent e) {
        final java.awt.Component source = (java.awt.Component)e.getSource();
        // Toggling monitoring enables or disables every monitoring control together, then
        // reapplies the subfolder rule for the depth spinner.
        if (source == this.enabledCheck) {
            if (this.enabledCheck.isSelected()) {
                this.pathField.setEnabled(true);
                this.browseButton.setEnabled(true);
                this.subfolderCheck.setEnabled(true);
                this.depthSpinner.setEnabled(true);
                this.recursiveCheck.setEnabled(true);
                if (! this.subfolderCheck.isSelected()) {
                    this.depthSpinner.setEnabled(false);
                }
            }
            else {
                this.pathField.setEnabled(false);
                this.browseButton.setEnabled(false);
                this.subfolderCheck.setEnabled(false);
                this.depthSpinner.setEnabled(false);
                this.recursiveCheck.setEnabled(false);
            }
        }
        // The subfolder box toggles only the depth spinner, and users can click it only while
        // monitoring is on, since it is disabled otherwise.
        if (source == this.subfolderCheck) {
            if (this.subfolderCheck.isSelected()) {
                this.depthSpinner.setEnabled(true);
            }
            else {
                this.depthSpinner.setEnabled(false);
            }
        }        
    }

    /**
     * Holds 32 texts filled by the static initializer, and the code uses the indexes directly as
     * labels and settings keys.
     */
    private static final String[] strings;
    /**
     * Bounds for the depth spinner model.
     */
    private static final int MIN_DEPTH = 5;
    private static final int MAX_DEPTH = 25;

    // the texts are stored encoded in length-prefixed chunks and decoded once on class load
    static {
        String[] decoded = new String[32];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        // Length of the first chunk; each later length is read from the character that follows the
        // previous chunk.
        char chunkLength = '\u0012';
        int pos = -1;
        int key = 104;
        boolean secondPart = false;
        while (true) {
            pos++;
            // Running past the end of the packed data fills every entry with an empty string and
            // stops decoding.
            if (pos >= packed.length()) { java.util.Arrays.fill(decoded, ""); break; }
            char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                // The mask cycles with period 7 over character positions, and each character is
                // XORed with key ^ mask. For example, with key 104 at position 0 the factor is 104
                // ^ 55 = 95.
                switch (index % 7) {
                    case 0:
                        mask = 55;
                        break;
                    case 1:
                        mask = 25;
                        break;
                    case 2:
                        mask = 27;
                        break;
                    case 3:
                        mask = 26;
                        break;
                    case 4:
                        mask = 4;
                        break;
                    case 5:
                        mask = 68;
                        break;
                    default:
                        mask = 106;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            // Interning lets equal texts share one instance.
            decoded[count++] = new String(chars).intern();
            // pos now points at the next length character, and the pos++ at the top of the loop
            // then steps to that chunk's first character.
            if ((pos += chunkLength) < packedLength) {
                chunkLength = packed.charAt(pos);
                continue;
            }
            // When the first packed string runs out, decoding switches once to a second one with
            // its own first length and key 40, appending to the same array; running out a second
            // time ends the loop.
            if (secondPart) {
                break;
            }
            secondPart = true;
            packed = "";
            packedLength = packed.length();
            chunkLength = '\u0011';
            pos = -1;
            key = 40;
        }
        strings = decoded;
    }
}
