/*
 * Builds a titled panel in which a checkbox gates a path text field and two buttons, and keeps
 * their enabled state in step with the checkbox and the field's text. The panel is the listener
 * for its own components, so checkbox item events, field document events and both buttons' action
 * events all come back here. Browsing opens a chooser seeded from the current path and writes the
 * choice into the field, which re-runs the document handler. The second button passes the field's
 * path to an audio player.
 */
package com.cynedor.ui;

import com.cynedor.audio.AudioPlayer;
import com.cynedor.util.DateUtil;
import com.cynedor.util.Settings;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;

import javax.swing.JPanel;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * A component consisting of a checkbox, a file path text field and
 * two buttons that are enabled/disabled based on the state of the
 * checkbox. The component is a JPanel.
 */
public class FilePathPanel extends JPanel
    implements ActionListener, DocumentListener, ItemListener {
	
    /**
     * Assigned in the static block, so it is ready before the border field below reads it.
     */
    protected static Settings bundle;
	
    /** Component that toggles subcomponent enabled state. */
    private ResettableCheckBox useCheckBox;

    /** Stores and displays the path to the file. */
    private ClipboardTextField pathField;

    /** Click to browse for file. */
    private LocalizedButton browseButton;
    
    /** Passes the path to the handler. */
    private LocalizedButton clearButton;

    /** Border to use for the panel. */
    private TitledBorder border =
        new TitledBorder(bundle.getString(labels[2]));
    
    /**
     * Null when the AudioPlayer class cannot be loaded, and the second button's action then does
     * nothing.
     */
    private AudioPlayer handler;
    
    
    /**
     * Constructor.
     */
    public FilePathPanel() {
        this.setBorder(border);
        this.initComponents();
    }
    
    private void initComponents() {
    
        this.setLayout(new BorderLayout());
        
        useCheckBox = new ResettableCheckBox(labels[5], false);
        useCheckBox.addItemListener(this);
        this.add(useCheckBox);
        
        //  Holds the path field and the two buttons.
        JPanel temp = new JPanel(new FlowLayout());
    
        pathField = new ClipboardTextField(30);
        // Typing, pasting and setText all reach changedUpdate through insertUpdate or
        // removeUpdate.
        pathField.getDocument().addDocumentListener(this);
        temp.add(pathField);
    
        browseButton = new LocalizedButton(labels[6]);
        browseButton.addActionListener(this);
        temp.add(browseButton);
        
        clearButton = new LocalizedButton(labels[0]);
        // The field starts empty, and changedUpdate enables this button once text appears.
        clearButton.setEnabled(false);      // initially
        clearButton.addActionListener(this);
        temp.add(clearButton);

        this.add(temp);

        // Only NoClassDefFoundError is caught, so a missing audio class leaves the panel usable
        // with handler null.
        try {           
            handler = new AudioPlayer();
        } catch (NoClassDefFoundError er) {
            handler = null;
        }
    }

    /** @return true when toggle is checked. */
    public boolean isChecked() {
        return useCheckBox.isSelected();
    }
    
    /** @return the path string that has been set. */
    public String getPath() {
        return this.pathField.getText();
    }
    
    /** Initializes the contents of the panel for initial display. */
    public void setValues(boolean toggle, String filepath) {
        String mode = Environment.getTag();
        useCheckBox.setSelected(toggle);
        pathField.setText(filepath);
        
        if (useCheckBox.isSelected()) {
            pathField.setEnabled(true);
            browseButton.setEnabled(true);
            clearButton.setEnabled(true);
            if (mode!=null) {
                return;
            }
        }
        pathField.setEnabled(false);
        browseButton.setEnabled(false);
        clearButton.setEnabled(false);
    }
    
    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();
        
        if (source==browseButton) {
            
            String s = pathField.getText();         // initial if any
            if (!DateUtil.isBlank(s)) {
                // prepopulate with a directory path
                File f = new File(s);
                // A non-blank path that is not a directory is cut to its parent so the chooser
                // opens in the containing folder; for a bare file name getParent returns null.
                if (!f.isDirectory()) {
                    s = f.getParent();              // use dir portion of path
                }
            }
            
            FileChooserDialog fc =
                new FileChooserDialog(
                    null, bundle.getString(labels[3]), s
                );
            
            fc.setDialogType(1);
            fc.show();
            
            // Null means the chooser closed without a selection, and the field keeps its text.
            s = fc.getSelectedPath();
            if (s==null) {
                // nothing selected
                return;
            }
            
            // Setting the text fires the document listener, which updates the second button.
            pathField.setText(s);
        }
        
        // The second button plays the entered path through the audio handler; blank text or a null
        // handler makes it do nothing.
        if (source==clearButton) {
            String path = pathField.getText();
            if (!DateUtil.isBlank(path)) {
                if (handler!=null) {
                    handler.play(path);
                }
            }
        }
    }
    
    /**
     * Enables the clear button only when a path has been entered.
     **/
    public void changedUpdate(DocumentEvent e) {

        String mode = Environment.getTag();
        String s = pathField.getText();
        if ( DateUtil.isBlank(s)) {
            this.clearButton.setEnabled(false);
            if (mode!=null) {
                return;
            }
        }
        
        this.clearButton.setEnabled(true);
    }
    
    
    /**
     * Insertions are routed to changedUpdate so each edit re-checks the text.
     */
    public void insertUpdate(DocumentEvent e) {
        this.changedUpdate(e);
    }
    
    /**
     * Removals take the same path, so clearing the field disables the second button.
     */
    public void removeUpdate(DocumentEvent e) {
        this.changedUpdate(e);
    }
    
    public void itemStateChanged(ItemEvent e) {
        String mode = Environment.getTag();
        // The cast expects a Component source; only events from the checkbox are acted on.
        Component c = (Component)e.getSource();
    
        if (c==this.useCheckBox) {
            if (useCheckBox.isSelected()) {
                pathField.setEnabled(true);
                browseButton.setEnabled(true);
                clearButton.setEnabled(true);
                if (mode!=null) {
                    return;
                }
            }
            pathField.setEnabled(false);
            browseButton.setEnabled(false);
            clearButton.setEnabled(false);
        }
    }

    /**
     * Seven label strings, read by index and filled by the static block; slots it does not decode
     * hold empty strings.
     */
    private static final String[] labels;
	
    // Decodes the label strings and loads the resource bundle.
	static {
        String[] decoded = new String[7];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int partLength = 11;
        int index = -1;
        int mask = 10;
        boolean secondPart = false;
        while (true) {
            index++;
            // Reaching the end of the packed text fills each remaining slot with an empty string
            // and ends the loop.
            if (index >= packed.length()) { java.util.Arrays.fill(decoded, count, decoded.length, ""); break; }
            char[] chars = packed.substring(index, index + partLength).toCharArray();
            int pos = 0;
            do {
                int key;
                switch (pos % 7) {
                    case 0:
                        key = 117;
                        break;
                    case 1:
                        key = 83;
                        break;
                    case 2:
                        key = 31;
                        break;
                    case 3:
                        key = 40;
                        break;
                    case 4:
                        key = 2;
                        break;
                    case 5:
                        key = 86;
                        break;
                    default:
                        key = 27;
                        break;
                }
                // Each character is XORed with mask ^ key, where key cycles through seven values
                // by position; at pos 8, pos % 7 is 1 so key is 83, and with mask 10 the XOR value
                // is 10 ^ 83 = 89.
                chars[pos] = (char) (chars[pos] ^ (mask ^ key));
                pos++;
            } while (pos < chars.length);
            decoded[count++] = new String(chars).intern();
            index += partLength;
            if (index < packedLength) {
                // The character right after a segment gives the next segment's length.
                partLength = packed.charAt(index);
                continue;
            }
            if (secondPart) {
                break;
            }
            // Once the first packed text is used up, a second pass starts with its own first
            // length and mask, and secondPart stops the loop after that pass.
            packed = "";
            packedLength = packed.length();
            partLength = 17;
            index = -1;
            mask = 106;
            secondPart = true;
        }
        labels = decoded;
		// Set in the same static block as labels, so both are ready before any instance field
		// initializer, such as the border, reads them.
		bundle = Settings.getInstance();
	}
}
