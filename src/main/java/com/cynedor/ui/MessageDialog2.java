/*
 * Builds a message dialog with a large title, a message line, an optional image panel, a fixed
 * ok/cancel bar and an optional column of caller-supplied buttons. Font names, button labels and
 * command prefixes come from a string table that the static initializer builds once per class
 * load. Each constructor stores title, message and image path and then calls buildLayout.
 * addButton relies on the grid cursor, the constraints and the filler label that buildLayout
 * creates, so it can only run afterwards. actionPerformed routes clicks: ok disposes and confirms,
 * cancel opens help, and any other button records its index in selectedIndex and disposes.
 */
package com.cynedor.ui;

import com.cynedor.help.Help;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

import com.cynedor.widgets.base.ShadowBorder;
import com.cynedor.widgets.base.TitledPanel;

public class MessageDialog2 extends Environment implements ActionListener {
    /**
     * Assigned only by the static initializer; slots the decoding loop does not reach are filled
     * by Arrays.fill before assignment, so no element is null.
     */
    private static final String[] strings;

    // Decodes the obfuscated string table
    static {
        // Nine slots; the code below reads indices 0, 1, 2, 3, 5 and 7.
        String[] decoded = new String[9];
        int count = 0;
        String data = "";
        // The loop ends once offset reaches this length.
        int dataLength = ""
                .length();
        // Length of the first chunk; each later chunk length is read from the character at the
        // current offset, so the source is a run of length-prefixed chunks.
        char chunkLength = '\t';
        int offset = -1;
        // Each pass steps past a length character, slices chunkLength characters, XORs every
        // character in place, interns the result into the next slot and reads the next length
        // character.
        outer: while (true) {
            // Key for the first source; it is switched to 27 when decoding moves to the second
            // source.
            int key = 87;
            offset++;
            // Stops once the offset runs past the data, fills the remaining slots and publishes
            // the table, so strings is assigned on this path as well.
            if (offset >= data.length()) { java.util.Arrays.fill(decoded, count, decoded.length, ""); strings = decoded; break; }
            String chunk = data.substring(offset, offset + chunkLength);
            int stage = -1;
            while (true) {
                int currentStage = stage;
                int stageCopy = stage;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int index = 0;
                int limit = charCount;
                char[] buffer = chars;
                int mask = key;
                int done;
                // done picks which half of the loop runs next: 1 first tests whether every
                // character is processed, and 0 XORs the character at index.
                if (charCount <= 1) {
                    done = 0;
                } else {
                    done = 1;
                }
                while (true) {
                    if (done != 0) {
                        int remaining = limit;
                        char[] target = buffer;
                        int maskCopy = mask;
                        limit = remaining;
                        // Every character of the chunk is processed, so the buffer now holds the
                        // finished string.
                        if (remaining <= index) {
                            String value = new String(buffer).intern();
                            int limitCopy = limit;
                            // Stage -1 goes straight to the next chunk of the same source; stage 0
                            // publishes the table and ends decoding when its source runs out.
                            switch (currentStage) {
                                case 0:
                                    decoded[count++] = value;
                                    if ((offset += chunkLength) < dataLength) {
                                        chunkLength = data.charAt(offset);
                                        break;
                                    }
                                    strings = decoded;
                                    break outer;
                                default:
                                    decoded[count++] = value;
                                    if ((offset += chunkLength) < dataLength) {
                                        chunkLength = data.charAt(offset);
                                        continue outer;
                                    }
                                    // The first source is used up, so decoding restarts on a
                                    // second source with chunk length 13, key 27 and stage 0.
                                    data = "";
                                    dataLength = "".length();
                                    chunkLength = '\r';
                                    offset = -1;
                                    break;
                            }
                            key = 27;
                            offset++;
                            chunk = data.substring(offset, offset + chunkLength);
                            stage = 0;
                            break;
                        }
                        done = 0;
                        continue;
                    }
                    int xorKey = mask;
                    char[] target = buffer;
                    int at = index;
                    while (true) {
                        char[] out = target;
                        int outAt = at;
                        int currentKey = xorKey;
                        char ch = target[at];
                        int salt;
                        // The salt cycles with index mod 7, and each character becomes ch ^ (key ^
                        // salt); for example at index 9 (9 % 7 = 2, salt 108) with key 87 the
                        // character is XORed with 59.
                        switch (index % 7) {
                            case 0:
                                salt = 54;
                                break;
                            case 1:
                                salt = 79;
                                break;
                            case 2:
                                salt = 108;
                                break;
                            case 3:
                                salt = 125;
                                break;
                            case 4:
                                salt = 79;
                                break;
                            case 5:
                                salt = 58;
                                break;
                            default:
                                salt = 100;
                                break;
                        }
                        out[outAt] = (char) (ch ^ (currentKey ^ salt));
                        index++;
                        // mask holds the nonzero key, so one character is handled per inner pass
                        // before control goes back to the completion test.
                        if (mask != 0) {
                            done = 1;
                            break;
                        }
                        xorKey = mask;
                        target = buffer;
                        at = mask;
                    }
                }
            }
        }
    }

    protected String title;
    protected TextLabel messageLabel;
    protected String imagePath;
    protected String message;
    protected TitledPanel logo;

    protected JPanel contentPanel;
    protected GridBagLayout layout;
    protected GridBagConstraints gridConstraints;
    /**
     * Grid cursor that buildLayout and addButton advance as they place components in contentPanel.
     */
    protected int column;
    protected int row;
    protected JPanel buttonPanel;
    protected LocalizedButton okButton;
    protected LocalizedButton cancelButton;
    /**
     * Index given to the next button from addButton; it becomes the numeric suffix of that
     * button's action command.
     */
    protected int buttonIndex;
    /**
     * Stays -1 until an extra button is clicked and its command parses.
     */
    protected int selectedIndex;
    /**
     * Empty label with vertical weight that addButton keeps moving below the last button, so spare
     * height collects under the buttons.
     */
    protected TextLabel fillerLabel;
    
    public MessageDialog2(MainFrame owner, String title, String message, String imagePath, boolean modal) {
        super(owner, title, modal);
        
        // These must be set before buildLayout, which reads all three.
        this.title = title;
        this.imagePath = imagePath;
        this.message = message;
         
        this.buildLayout();        
    }
    
    /**
     * A modal message with one button per name below it.
     */
    public MessageDialog2(MainFrame owner, String message, String[] buttonNames) {
        // An index of -1 matches no button, so no default button is set.
        this(owner, message, buttonNames, -1);
    }

    /**
     * A modal message with one button per name below it; the button at defaultIndex (if there is
     * one) is the default button.
     */
    public MessageDialog2(MainFrame owner, String message, String[] buttonNames, int defaultIndex) {
        // Passes a null title and a null image path, so no image panel is built, and the dialog is
        // always modal.
        this(owner, null, message, null, true);
        for (int i = 0; i < buttonNames.length; i++) {
            LocalizedButton button = addButton(buttonNames[i]);
            // Only the button at defaultIndex becomes the root pane's default button; an index
            // outside the array leaves none.
            if (i == defaultIndex)
                getRootPane().setDefaultButton(button);
        }
        // Packs after all buttons are added so the size covers them, and recenters for that final
        // size.
        pack();
        recenter();
    }
    /**
     * Same as the MainFrame constructor, but owned by another Environment.
     */
    public MessageDialog2(Environment owner, String title, String message, String imagePath, boolean modal){
        super(owner, title, modal);
        
        this.title = title;
        this.imagePath = imagePath;
        this.message = message;
         
        this.buildLayout();
    }
    
    private void buildLayout() {       
        try{
            setLayout(new BorderLayout());
            
            if(imagePath != null){
                logo = new TitledPanel(imagePath);
                add(logo);
            }
            
            layout = new GridBagLayout();
            gridConstraints = new GridBagConstraints();
            row = 0;
            column = 0;
        
            contentPanel = new JPanel(layout);
        
            // Add the title label
            TextLabel titleLabel = new TextLabel(title);
            // The title font name comes from the string table; the title is drawn plain at 24
            // points.
            String aboutFontName = strings[0];
        
        
            titleLabel.setFont(new Font(aboutFontName, Font.PLAIN, 24));
            titleLabel.setBorder(new ShadowBorder(5));
        
            gridConstraints.anchor = GridBagConstraints.NORTH;
            gridConstraints.gridx = 0;
            gridConstraints.gridy = row;
            // REMAINDER makes the title span every column, so it sits above the button column.
            gridConstraints.gridwidth = GridBagConstraints.REMAINDER;
            gridConstraints.gridheight = 1;
            gridConstraints.fill = GridBagConstraints.HORIZONTAL;
            gridConstraints.weightx = 0.2;
            gridConstraints.weighty = 0.0;
            // Insets are 10 on top and on both sides, with no gap below.
            gridConstraints.insets = new Insets(10, 10, 0, 10); 
      
            layout.setConstraints(titleLabel, gridConstraints);
            contentPanel.add(titleLabel);
            ++row;        

            // Add the message
            messageLabel = new TextLabel(message);
                
            gridConstraints.anchor = GridBagConstraints.NORTH;
            gridConstraints.gridx = 0;
            gridConstraints.gridy = row;
            gridConstraints.gridwidth = GridBagConstraints.REMAINDER;
            gridConstraints.gridheight = 1;
            gridConstraints.fill = GridBagConstraints.HORIZONTAL;
            gridConstraints.weightx = 0.2;
            gridConstraints.weighty = 0.0;
            // The 20-pixel bottom inset separates the message from the rows under it.
            gridConstraints.insets = new Insets(0, 10, 20, 10); 
         
            layout.setConstraints(messageLabel, gridConstraints);
            contentPanel.add(messageLabel);
            ++row;        
        
            // Add a blank line
            TextLabel jLabel2 = new TextLabel();
            // Empty labels in columns 0 and 2 of one row reserve the outer columns, so buttons
            // that addButton puts in column 1 sit between them.
            gridConstraints.anchor = GridBagConstraints.NORTH;
            gridConstraints.gridx = 0;
            gridConstraints.gridy = row;
            gridConstraints.gridwidth = 1;
            gridConstraints.gridheight =  1;
            gridConstraints.fill = GridBagConstraints.HORIZONTAL;
            gridConstraints.weightx = 0.2;
            gridConstraints.weighty = 0.0;
            gridConstraints.insets = new Insets(0, 0, 0, 0); 
            layout.setConstraints(jLabel2, gridConstraints);
            contentPanel.add(jLabel2);

            // Add another blank line
            jLabel2 = new TextLabel();
            gridConstraints.anchor = GridBagConstraints.NORTH;
            gridConstraints.gridx = 2;
            gridConstraints.gridy = row;
            gridConstraints.gridwidth = 1;
            gridConstraints.gridheight =  1;
            gridConstraints.fill = GridBagConstraints.HORIZONTAL;
            gridConstraints.weightx = 0.2;
            gridConstraints.weighty = 0.0;
            gridConstraints.insets = new Insets(0, 0, 0, 0); 
            layout.setConstraints(jLabel2, gridConstraints);
            contentPanel.add(jLabel2);

            // Add filler
            fillerLabel = new TextLabel();
            gridConstraints.anchor = GridBagConstraints.NORTH;
            gridConstraints.gridx = column;
            // The filler goes one row below the blanks; with vertical fill, weighty 0.1 and
            // weightx 0 it takes extra height without widening any column.
            gridConstraints.gridy = row + 1;
            gridConstraints.gridwidth = 1;
            gridConstraints.gridheight =  1;
            gridConstraints.fill = GridBagConstraints.VERTICAL;                                  
            gridConstraints.weightx = 0;          gridConstraints.weighty = 0.1;
            gridConstraints.insets = new Insets(0, 0, 0, 0); 
            layout.setConstraints(fillerLabel, gridConstraints);
            contentPanel.add(fillerLabel);
        
            add(contentPanel);
        
            buttonPanel = new JPanel();
            buttonPanel.setBorder(new ShadowBorder(1));
        
            // Add an ok button
            okButton =  new LocalizedButton(strings[7]);
            okButton.addActionListener(this);
            buttonPanel.add(okButton);
        
            cancelButton = new LocalizedButton(strings[1]);
            cancelButton.addActionListener(this);
            buttonPanel.add(cancelButton);
        
            add(buttonPanel);
        
            // Escape clicks the ok button
            DefaultButtonListener escapeListener = new DefaultButtonListener(this);
            // Escape, while focus is inside the dialog, runs DefaultButtonListener, which clicks
            // okButton and so leads to the same dispose-and-confirm path.
            getRootPane().registerKeyboardAction(escapeListener, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        
            // set flags
            confirmed = false;
            selectedIndex = -1;
            buttonIndex = 0;
        }
        catch(NumberFormatException ex){
            throw(ex);
        }
    }

    public LocalizedButton addButton(String text) {
        LocalizedButton button = null;
        // The filler is taken out and added again below the new button, so it always stays in the
        // last row.
        contentPanel.remove(fillerLabel);
        // Row advances twice per button, so one row is left empty above each button; for example
        // the first button after buildLayout goes to row 4 with the filler at row 5, and the
        // second goes to row 6 with the filler at row 7.
        ++row;
        column = 1;

        button = new LocalizedButton(text);
        // The command is a prefix from the table followed by buttonIndex, so the first button
        // added ends in 0; actionPerformed parses this number back.
        button.setActionCommand(strings[2] + buttonIndex);
        button.addActionListener(this);

        ++row;
        column = 1;
        gridConstraints.anchor = GridBagConstraints.NORTH;
        gridConstraints.gridx = column;
        gridConstraints.gridy = row;
        gridConstraints.gridwidth = 1;
        gridConstraints.gridheight =  1;
        gridConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridConstraints.weightx = 0.1;         
        gridConstraints.weighty = 0.0;
        gridConstraints.insets = new Insets(0, 10, 10, 10); 
        layout.setConstraints(button, gridConstraints);
        contentPanel.add(button);

        // Add filler
        gridConstraints.anchor = GridBagConstraints.NORTH;
        gridConstraints.gridx = column;
        gridConstraints.gridy = row + 1;
        gridConstraints.gridwidth = 1;
        gridConstraints.gridheight =  1;
        gridConstraints.fill = GridBagConstraints.VERTICAL;                             
        gridConstraints.weightx = 0;          gridConstraints.weighty = 0.1;
        gridConstraints.insets = new Insets(0, 0, 0, 0); 
        layout.setConstraints(fillerLabel, gridConstraints);
        contentPanel.add(fillerLabel);

        // Advanced only after the button is placed, so the indices follow the order in which
        // buttons were added.
        ++buttonIndex;
        return button;
    }

    public boolean isConfirmed() {
        // True only after the ok branch of actionPerformed has run, because buildLayout starts it
        // false.
        return confirmed;
    }

    public int getSelectedIndex() {
        // Returns -1 when no extra button was chosen or when its command never parsed.
        return selectedIndex;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        try{
            Component clicked = (Component)e.getSource();
            // Buttons are told apart by identity, not by their action commands, so ok and cancel
            // never reach the index parsing below.
            if (clicked == okButton) {
                // The dialog is disposed before confirmed is set, so code that reads isConfirmed
                // after a modal show returns sees the final value.
                dispose();
                confirmed = true;
            }else{
                if (clicked == cancelButton) {
                    // Cancel opens help with a message from the table and does not close the
                    // dialog.
                    String message = strings[5];
                    Help.showHelp(this, message);
                }
                else{
                    // Parse the button index from the action command
                    String cmd = e.getActionCommand();
                    // Only commands with this prefix close the dialog; any other command is
                    // ignored.
                    if (cmd.startsWith(strings[3])) {
                        try {
                           // The index is read from the characters after the first seven; if
                           // parsing fails, selectedIndex keeps its earlier value, and the dialog
                           // is still disposed.
                           selectedIndex = Integer.parseInt(cmd.substring(7));
                        } 
                        catch(RuntimeException nfe) {
                          // keep the previous index
                        }
                    dispose();
                    }
                }
            }
        }
        catch(NumberFormatException ex){
            throw(ex);
        }
    }

    
}
