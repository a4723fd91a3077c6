/*
 * Builds and runs a Swing settings panel for one activation profile, chosen by keyPrefix, which
 * prefixes every settings and message key it reads or writes. The constructor lays out the enable
 * flag, key file path with a browse button, a mode list, a password, a name and a four-group
 * serial with a paste button, and an autorenew flag, then loads their values from settings. Button
 * clicks reach actionPerformed, which either fills the key path through chooseFile or parses
 * clipboard text through pasteFromClipboard. save runs validateInput before writing anything back.
 * isBlank, disableAll and clearAll work over the same ten controls to track and undo edits.
 */
package com.cynedor.console;

import com.cynedor.ui.LocalizedButton;
import com.cynedor.ui.BasePanel;
import com.cynedor.ui.ClipboardTextField;
import com.cynedor.ui.ComboBoxField;
import com.cynedor.ui.Dialogs;
import com.cynedor.ui.FileChooserDialog;
import com.cynedor.ui.PasswordField;
import com.cynedor.ui.ResettableCheckBox;
import com.cynedor.ui.TextLabel;
import com.cynedor.ui.TitledPanel;
import com.cynedor.util.DateUtil;
import com.cynedor.util.LogConfig;
import com.cynedor.util.Settings;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;

import javax.swing.JPanel;

/**
 * Panel for activation key settings and serial numbers.
 */
class ActivationPanel extends BasePanel implements ActionListener, ItemListener {

    /**
     * Master switch: its state drives setControlsEnabled, and validateInput only checks the other
     * fields while it is selected.
     */
    protected ResettableCheckBox enableCheck = null;
    protected ClipboardTextField keyField = null;
    protected LocalizedButton browseButton = null;

    /**
     * Filled from the settings list read in the constructor, and its index is what save stores.
     */
    protected ComboBoxField modeCombo = null;
    private PasswordField passwordField;
    /**
     * Despite its name this field holds the registered name: it is loaded from the texts[2]
     * setting and passed as the name argument to isRegistered.
     */
    protected ClipboardTextField serialField = null;
    /**
     * Read-only serial prefix taken from settings; it is left out of setControlsEnabled and the
     * change-tracking methods, so it stays disabled and is never edited here.
     */
    protected ClipboardTextField prefixField = null;
    /**
     * The four group fields each hold one block of the serial and are joined after the prefix when
     * the serial is rebuilt in validateInput and save.
     */
    protected ClipboardTextField groupOneField = null;
    protected ClipboardTextField groupTwoField = null;
    protected ClipboardTextField groupThreeField = null;
    protected ClipboardTextField groupFourField = null;
    protected LocalizedButton pasteButton = null;

    /**
     * Kept for the event handlers and save, which build their settings keys from it after the
     * constructor returns.
     */
    private String keyPrefix = null;

    protected ResettableCheckBox autoRenewCheck;

    /**
     * Used only as the parent frame for the file chooser in chooseFile.
     */
    final MainFrame owner;

    /** Text keys, decoded when the class is loaded. */
    private static final String[] texts;

    static {
        // Builds all 56 text keys; indices 0 to 55 are the ones this class reads, and any slot not
        // produced by the decoding loop is filled with an empty string.
        String[] decoded = new String[56];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        // The first chunk of each block has a fixed length (9 here, 8 in the second block); every
        // later chunk's length is read from the character just before it.
        int chunkLength = '\t';
        int pos = -1;
        int key = 90;
        boolean secondBlock = false;
        while (true) {
            pos++;
            // Running past the end of the packed data stops the whole loop and pads the rest of
            // the array with empty strings, so texts never holds null.
            if (pos >= packed.length()) { java.util.Arrays.fill(decoded, count, decoded.length, ""); break; }
            char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 38;
                        break;
                    case 1:
                        mask = 78;
                        break;
                    case 2:
                        mask = 2;
                        break;
                    case 3:
                        mask = 79;
                        break;
                    case 4:
                        mask = 72;
                        break;
                    case 5:
                        mask = 30;
                        break;
                    default:
                        mask = 85;
                        break;
                }
                // Each character is XORed with key ^ mask, where mask cycles through seven
                // constants by position; at index 0 of the first block that is 90 ^ 38 = 124.
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            pos += chunkLength;
            // pos now points at the length character of the next chunk; the loop's pos++ then
            // steps past it onto the chunk's text.
            if (pos < packedLength) {
                // each following chunk is preceded by its length
                chunkLength = packed.charAt(pos);
            } else if (!secondBlock) {
                // After the first block is used up, decoding switches once to a second block with
                // its own key and first-chunk length, and appends to the same array.
                packed = "";
                packedLength = "".length();
                chunkLength = '\b';
                pos = -1;
                key = 95;
                secondBlock = true;
            } else {
                break;
            }
        }
        // Assigned once, so every instance shares the same interned strings.
        texts = decoded;
    }


    /**
     * Constructor.
     * @param owner      main frame
     * @param keyPrefix  prefix for settings and message keys
     */
    public ActivationPanel( MainFrame owner, final String keyPrefix) {

        // Both superclass keys are built from keyPrefix, so each activation profile gets its own
        // title and description text.
        super( keyPrefix + texts[28], keyPrefix + texts[40]);

    this.owner = owner;

        this.keyPrefix = keyPrefix;


        int row = 0;
        int col = 0;

        // The outer grid holds only the titled frame at row 1 and a filler at row 2.
        JPanel mainPanel = new JPanel();

        GridBagLayout gridBagLayout = new GridBagLayout();
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        mainPanel.setLayout( gridBagLayout);

        // titled frame holding the activation fields
        col = 0;
        row = 0;
        // The titled frame has seven rows: enable, key file, mode, password, name, serial and
        // autorenew.
        TitledPanel tpFrame = new TitledPanel( keyPrefix + texts[12]);

        GridBagLayout subGbLayout = new GridBagLayout();
        GridBagConstraints subGbContraints = new GridBagConstraints();
        tpFrame.setLayout( subGbLayout);

        // enable
        enableCheck = new ResettableCheckBox( keyPrefix + texts[38]);
        enableCheck.addItemListener( this);

        // A single constraints object is reused for every child, so each block resets every field
        // it relies on; a value left over from the previous control would otherwise carry over.
        subGbContraints.anchor = GridBagConstraints.NORTHWEST;
        subGbContraints.gridx = col;
        subGbContraints.gridy = row;
        subGbContraints.fill = GridBagConstraints.NONE;
        // REMAINDER lets the checkbox span the whole row, so the three-column key row below can
        // sit under it.
        subGbContraints.gridwidth = GridBagConstraints.REMAINDER;
        subGbContraints.gridheight = 1;
        subGbContraints.insets = new Insets( 0, 5, 5, 5);
        subGbContraints.weightx = 0.0;
        subGbContraints.weighty = 0.0;
        subGbLayout.setConstraints( enableCheck, subGbContraints);
        tpFrame.add( enableCheck);
        col = 0;
        row++;


        // key file
        TextLabel keyLabel = new TextLabel( keyPrefix + texts[16]);
        // Key file row: the label, the path field and the browse button take columns 0, 1 and 2.
        subGbContraints.anchor = GridBagConstraints.SOUTHWEST;
        subGbContraints.gridx = col;
        subGbContraints.gridy = row;
        subGbContraints.gridwidth = 1;
        subGbContraints.gridheight = 1;
        subGbContraints.fill = GridBagConstraints.VERTICAL;
        subGbContraints.insets = new Insets( 0, 20, 5, 5);
        subGbContraints.weightx = 0.0;
        subGbContraints.weighty = 0.0;
        subGbLayout.setConstraints( keyLabel, subGbContraints);
        tpFrame.add( keyLabel);
        col++;


        // Only this field in the key row has a non-zero weightx, so it absorbs any extra width.
        keyField = new ClipboardTextField( 20);
        subGbContraints.anchor = GridBagConstraints.SOUTHWEST;

	String ser=ServerDialog.getServerKey();


        subGbContraints.gridx = col;
        subGbContraints.gridy = row;
        subGbContraints.fill = GridBagConstraints.HORIZONTAL;
        subGbContraints.gridwidth = 1;
        subGbContraints.gridheight = 1;
        subGbContraints.insets = new Insets( 0, 5, 5, 5);
        subGbContraints.weightx = 0.1;
        subGbContraints.weighty = 0.0;
        subGbLayout.setConstraints( keyField, subGbContraints);

	tpFrame.add( keyField);

        col++;

        // browse
        browseButton = new LocalizedButton( keyPrefix + texts[48]);
        browseButton.addActionListener( this);
        subGbContraints.anchor = GridBagConstraints.SOUTHWEST;
        subGbContraints.gridx = col;
        subGbContraints.gridy = row;
        subGbContraints.fill = GridBagConstraints.NONE;
        subGbContraints.gridwidth = 1;
        subGbContraints.gridheight = 1;
        subGbContraints.insets = new Insets( 0, 0, 5, 10);
        subGbContraints.weightx = 0.0;
        subGbContraints.weighty = 0.0;
        subGbLayout.setConstraints( browseButton, subGbContraints);
        tpFrame.add( browseButton);
        row++;
        col = 0;


        // mode
        TextLabel passwordLabel = new TextLabel( keyPrefix + texts[4]);
        // Despite its variable name, this label heads the mode row, which holds modeCombo.
        subGbContraints.anchor = GridBagConstraints.WEST;
        subGbContraints.gridx = col;
        subGbContraints.gridy = row;
        subGbContraints.gridwidth = 1;
        subGbContraints.gridheight = 1;
        subGbContraints.fill = GridBagConstraints.VERTICAL;
        subGbContraints.insets = new Insets( 0, 20, 5, 5);
        subGbContraints.weightx = 0.0;
        subGbContraints.weighty = 0.0;

        subGbLayout.setConstraints( passwordLabel, subGbContraints);
        tpFrame.add( passwordLabel);
    col++;

        // The combo's entries come straight from this settings list; the same list's size later
        // bounds the restored selection.
        java.util.Vector strPasswords=Settings.getInstance().getList(keyPrefix+texts[0]);

        modeCombo = new ComboBoxField( strPasswords);
        subGbContraints.anchor = GridBagConstraints.NORTHWEST;
        subGbContraints.gridx = col;
        subGbContraints.gridy = row;
        subGbContraints.fill = GridBagConstraints.HORIZONTAL;
        subGbContraints.gridwidth = GridBagConstraints.REMAINDER;
        subGbContraints.gridheight = 1;
        subGbContraints.insets = new Insets( 0, 5, 5, 10);
        subGbContraints.weightx = 0.1;
        subGbContraints.weighty = 0.0;

        subGbLayout.setConstraints( modeCombo, subGbContraints);
        tpFrame.add( modeCombo);

        row++;
        col = 0;


        // password
        TextLabel nameLabel = new TextLabel( keyPrefix + texts[29]);
        // Despite its variable name, this label heads the password row.
        subGbContraints.anchor = GridBagConstraints.NORTHWEST;
        subGbContraints.gridx = col;
        subGbContraints.gridy = row;
        subGbContraints.gridwidth = 1;
        subGbContraints.gridheight = 1;
        subGbContraints.fill = GridBagConstraints.VERTICAL;
        subGbContraints.insets = new Insets( 0, 20, 5, 5);
        subGbContraints.weightx = 0.0;
        subGbContraints.weighty = 0.0;
        subGbLayout.setConstraints( nameLabel, subGbContraints);
        tpFrame.add( nameLabel);
        col++;

        // This field is given a placeholder text rather than the stored value, as explained where
        // settings are loaded below.
        passwordField = new PasswordField(  25);
        subGbContraints.anchor = GridBagConstraints.NORTHWEST;
        subGbContraints.gridx = col;
        subGbContraints.gridy = row;
        subGbContraints.gridwidth = GridBagConstraints.REMAINDER;
        subGbContraints.gridheight = 1;
        subGbContraints.fill = GridBagConstraints.HORIZONTAL;
        subGbContraints.weightx = 0.0;
        subGbContraints.weighty = 0.0;
        subGbContraints.insets = new Insets( 0, 5, 5, 10);
        subGbLayout.setConstraints( passwordField, subGbContraints);
        tpFrame.add( passwordField);
        row++;
        col = 0;


        // name
        TextLabel policyLabel = new TextLabel( keyPrefix + texts[54]);
        // Despite its variable name, this label heads the name row, which holds serialField.
        subGbContraints.anchor = GridBagConstraints.NORTHWEST;
        subGbContraints.gridx = col;
        subGbContraints.gridy = row;
        subGbContraints.gridwidth = 1;
        subGbContraints.gridheight = 1;
        subGbContraints.fill = GridBagConstraints.VERTICAL;
        subGbContraints.weightx = 0.0;
        subGbContraints.weighty = 0.0;
        subGbContraints.insets = new Insets( 0, 20, 5, 5);
        subGbLayout.setConstraints( policyLabel, subGbContraints);
        tpFrame.add( policyLabel, subGbContraints);
        col++;


        // Built without a column count and no weightx, so its width comes from the HORIZONTAL fill
        // of the grid cell.
        serialField = new ClipboardTextField();
        subGbContraints.anchor = GridBagConstraints.NORTHWEST;
        subGbContraints.gridx = col;
        subGbContraints.gridy = row;
        subGbContraints.gridwidth = GridBagConstraints.REMAINDER;
        subGbContraints.gridheight = 1;
        subGbContraints.fill = GridBagConstraints.HORIZONTAL;
        subGbContraints.weightx = 0.0;
        subGbContraints.weighty = 0.0;
        subGbContraints.insets = new Insets( 0, 5, 5, 10);
        subGbLayout.setConstraints( serialField, subGbContraints);
        tpFrame.add( serialField);
        row++;
        col = 0;


        // serial
        TextLabel serialLabel = new TextLabel( keyPrefix + texts[41]);
        // The serial row puts all of its parts in one nested FlowLayout panel that fills the
        // second column.
        subGbContraints.anchor = GridBagConstraints.NORTHWEST;
        subGbContraints.gridx = col;
        subGbContraints.gridy = row;
        subGbContraints.gridwidth = 1;
        subGbContraints.gridheight = 1;
        subGbContraints.fill = GridBagConstraints.VERTICAL;
        subGbContraints.weightx = 0.0;
        subGbContraints.weighty = 0.0;
        subGbContraints.insets = new Insets( 0, 20, 5, 5);
        subGbLayout.setConstraints( serialLabel, subGbContraints);
        tpFrame.add( serialLabel);
        col++;

        // Left alignment with a 2-pixel horizontal gap and no vertical gap keeps the prefix, the
        // groups, the separators and the paste button on one compact line.
        JPanel serialPanel = new JPanel( new FlowLayout( FlowLayout.LEFT, 2, 0));

        // The prefix is shown but disabled; its text comes from settings, and validateInput and
        // save read it back with getText.
        prefixField = new ClipboardTextField( 2, 2);
        prefixField.setEnabled( false);
        prefixField.setText( Settings.getInstance().getString(keyPrefix+texts[45]));
        serialPanel.add( prefixField);


        serialPanel.add( new TextLabel( keyPrefix + texts[10]));

        // Each group field is followed by a separator label; groups three and four use the same
        // keyed separator text.
        groupOneField = new ClipboardTextField( 6, 4);
        serialPanel.add( groupOneField);

        serialPanel.add( new TextLabel( texts[27]));
        groupTwoField = new ClipboardTextField( 6, 4);
        serialPanel.add( groupTwoField);

        serialPanel.add( new TextLabel( keyPrefix + texts[49]));
        groupThreeField = new ClipboardTextField( 6, 4);
        serialPanel.add( groupThreeField);

        serialPanel.add( new TextLabel( keyPrefix + texts[49]));
        groupFourField = new ClipboardTextField( 6, 4);
        serialPanel.add( groupFourField);

        // Shares this panel's actionPerformed with browseButton; the handler tells them apart by
        // comparing the event source.
        pasteButton = new LocalizedButton( keyPrefix + texts[55]);
        pasteButton.addActionListener( this);
        serialPanel.add( pasteButton);

        // The serial panel spans the rest of the row so it lines up under the single-field rows
        // above.
        subGbContraints.anchor = GridBagConstraints.NORTHWEST;
        subGbContraints.gridx = col;
        subGbContraints.gridy = row;
        subGbContraints.fill = GridBagConstraints.HORIZONTAL;
        subGbContraints.gridwidth = GridBagConstraints.REMAINDER;
        subGbContraints.gridheight = 1;
        subGbContraints.weightx = 0.0;
        subGbContraints.weighty = 0.0;
        subGbContraints.insets = new Insets( 0, 5, 5, 8);
        subGbLayout.setConstraints( serialPanel, subGbContraints);
        tpFrame.add( serialPanel);
        row++;
        col = 0;


        // autorenew
        autoRenewCheck = new ResettableCheckBox( keyPrefix + texts[1]);
        autoRenewCheck.addItemListener( this);
        // This checkbox also registers as an item listener, but itemStateChanged acts only on
        // enableCheck, so its own toggles change nothing else.
        subGbContraints.anchor = GridBagConstraints.NORTHWEST;
        subGbContraints.gridx = col;
        subGbContraints.gridy = row;
        subGbContraints.fill = GridBagConstraints.NONE;
        subGbContraints.gridwidth = GridBagConstraints.REMAINDER;
        subGbContraints.gridheight = 1;
        subGbContraints.insets = new Insets( 0, 20, 5, 5);
        subGbContraints.weightx = 0.0;
        subGbContraints.weighty = 0.0;
        subGbLayout.setConstraints( autoRenewCheck, subGbContraints);
        tpFrame.add( autoRenewCheck);

        // add frame to main panel
        row = 1;
        // Row 1 leaves row 0 of the outer grid empty; the frame gets no weight, so it keeps its
        // preferred size.
        col = 0;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.gridx = col;
        gridBagConstraints.gridy = row;
        gridBagConstraints.gridwidth = 1;
        gridBagConstraints.gridheight = 1;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.insets = new Insets( 10, 10, 5, 10);
        gridBagConstraints.weightx = 0.0;
        gridBagConstraints.weighty = 0.0;
        gridBagLayout.setConstraints( tpFrame, gridBagConstraints);
        mainPanel.add( tpFrame);
        row++;
        col = 0;

        // filler
        TextLabel textLabel = new TextLabel();
        // The filler is the only weighted component, so it takes all spare space and keeps the
        // frame pinned to the top-left corner.
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.gridx = col;
        gridBagConstraints.gridy = row;
        gridBagConstraints.gridwidth = 1;
        gridBagConstraints.gridheight = 1;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.insets = new Insets( 0, 0, 0, 0);
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.weighty = 0.1;
        gridBagLayout.setConstraints( textLabel, gridBagConstraints);
        mainPanel.add( textLabel);

        // initialize values from settings
        enableCheck.setSelected( settings.getBoolean( keyPrefix+texts[7], false));
        // Values are loaded only after every control exists, because setControlsEnabled below
        // touches all of them.
        keyField.setText( settings.getString( keyPrefix+texts[30]));


        // password is not stored as an actual password but just a place-holding pretend
        // password if a password is present in settings.
        String storedPassword = settings.getString( keyPrefix+texts[11]);
        // Only the presence of a stored password is shown: the field gets the texts[35]
        // placeholder, not the stored value.
        if ( !DateUtil.isBlank( storedPassword)) {
            passwordField.setText( texts[35]);
        }

        // load mode combo
        modeCombo.setSelectedIndex( Math.min( settings.getInt( keyPrefix+texts[44], 0), strPasswords.size() - 1));

        // load name and serial fields
        serialField.setText( settings.getString( keyPrefix+texts[2]));
        // The stored serial is split into the group fields by fixed positions: skip 3 prefix
        // characters, then read 4-character groups each followed by one separator. For example,
        // XX-1111-2222-3333-4444 gives 1111, 2222, 3333 and 4444.
        String fullSerial = settings.getString( keyPrefix + texts[32]);
        // The minimum of 18 keeps every substring in range: after the 3-character skip 15
        // characters remain, then 10, then 5, and the fourth group comes out empty.
        if ( !DateUtil.isBlank( fullSerial) && fullSerial.length() >= 18) {

            // ignore the prefix, which has its own field
            String remainingSerial = fullSerial.substring( 3);
            // The stored mode index is capped at the last entry, so 5 with three entries selects
            // index 2; a negative stored value is not raised.
            String groupOne = remainingSerial.substring( 0, 4);
            groupOneField.setText( groupOne);

            // ignore delimiter between groups and get next group
            remainingSerial = remainingSerial.substring( 5);
            String groupTwo = remainingSerial.substring( 0, 4);
            groupTwoField.setText( groupTwo);

            // ignore delimiter between groups and get next group
            remainingSerial = remainingSerial.substring( 5);
            String groupThree = remainingSerial.substring( 0, 4);
            groupThreeField.setText( groupThree);

            // no need to parse off last group
            String fourthGroup = remainingSerial.substring( 5);
            groupFourField.setText( fourthGroup);
        }

        // setControlsEnabled must run after autorenew is loaded: a stored autorenew of true with
        // enable off ends up unselected, because disabling clears that box.
        autoRenewCheck.setSelected( settings.getBoolean( keyPrefix+texts[51], false));

        // apply enable state
        setControlsEnabled( enableCheck.isSelected());

        // The key field is the first editable control and gets the initial focus request.
        keyField.requestFocus();

        // add to contents
        add( mainPanel, texts[9]);

	if ( null != ser) {
	    MainFrame.setBusy( !MainFrame.isBusy());
	}
    }


    /**
     * Determine whether no field in the panel has been changed.
     */
    public boolean isBlank() {

        // this method relies on field state and ignores checks done elsewhere
        return !( keyField.isModified() || serialField.isModified()
            || groupOneField.isModified() || groupTwoField.isModified()
            || groupThreeField.isModified() || groupFourField.isModified()
            || enableCheck.isChanged() || modeCombo.isChanged()
            || passwordField.isModified() || autoRenewCheck.isChanged());
    }


    /**
     * Set internal baseline values for all fields.
     */
    public void disableAll() {

        // Calls the same per-control method on each of the ten controls that isBlank checks and
        // clearAll reverts; a new editable control has to be added to all three methods and to
        // setControlsEnabled.
        keyField.saveText( false);
        serialField.saveText( false);
        groupOneField.saveText( false);
        groupTwoField.saveText( false);
        groupThreeField.saveText( false);
        groupFourField.saveText( false);
        enableCheck.applyChange( false);
        modeCombo.setModified( false);
        passwordField.storePassword( false);
        autoRenewCheck.applyChange( false);

    }


    /**
     * Revert all fields to original state.
     */
    public void clearAll() {

        // Reverts each control through its own revert method, in the same order and over the same
        // set as disableAll; prefixField is not included.
        keyField.revert();
        serialField.revert();
        groupOneField.revert();
        groupTwoField.revert();
        groupThreeField.revert();
        groupFourField.revert();
        enableCheck.revert();
        modeCombo.restoreSelection();
        passwordField.revertText();
        autoRenewCheck.revert();

    }


    /**
     * Prepare autorenew checkbox state using activation key state and
     * return boolean indicating whether autorenew is selected.
     */
    public boolean applyAutoRenewState() {

        // if activation is not active then autorenew cannot be active either
        if ( !enableCheck.isSelected()) {
            // Applies the same rule as setControlsEnabled(false): autorenew can only stay selected
            // while activation is enabled.
            autoRenewCheck.setSelected( false);
        }

        // The result reflects any clearing done just above, so callers see the adjusted state.
        return autoRenewCheck.isSelected();
    }


    /**
     * Extract transferable data from clipboard, and update all fields.
     */
    public void pasteFromClipboard() {

	String ser=ServerDialog.getServerKey();


        // get transferable data from clipboard
        Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
        // Passing this panel as the requestor only identifies the caller; a null result means the
        // clipboard has nothing to offer, which is logged and ignored.
        final Transferable transferable = clipboard.getContents( this);
        // Both this check and the string-flavor check below have to pass before any field changes;
        // non-text content takes the error branch at the end of the method.
        if ( null == transferable) {
            LogConfig.debugLogger.debug( texts[42]);
            return;
        }

        // extract text data
        if ( transferable.isDataFlavorSupported( DataFlavor.stringFlavor)) {

            // Stays null if the transfer fails, since the exception is only logged and parsing
            // goes on.
            String data = null;

            // try to access clipboard; many things can go wrong so catch everything
            try {
                // The cast holds because stringFlavor's representation class is String.
                data = (String) transferable.getTransferData( DataFlavor.stringFlavor);
                LogConfig.debugLogger.debug( texts[53] + data);
            }
            catch ( Exception e) {
                LogConfig.debugLogger.debug( e, e);
            }

            // extract registered user from data if it is present
            final String SERIAL_TOKEN_ONE = texts[46];
            // The name stays null unless its token is found, and then the name field keeps its
            // current text.
            String name = null;

            // The name is taken from five characters after the start of the token, up to the first
            // newline, then trimmed.
            int nameIndex = data.indexOf( SERIAL_TOKEN_ONE);
            if ( -1 != nameIndex) {

                name = data.substring( nameIndex + 5);
                int carriageReturnIndex = name.indexOf( "\n");
                if ( -1 != carriageReturnIndex) {
                    name = name.substring( 0, carriageReturnIndex);
                }

                // set name
                name = name.trim();

            }

            // A blank or missing name leaves serialField unchanged rather than clearing it.
            if ( !DateUtil.isBlank( name)) {
                serialField.setText( name);
            }

            // clear all groups
            groupOneField.setText("");
            // The group fields are cleared before the serial is validated, so a rejected paste
            // leaves all four groups empty while the name may already be updated.
            groupTwoField.setText("");
            groupThreeField.setText("");
            groupFourField.setText("");

            // extract serial number
            final String SERIAL_TOKEN_TWO = new StringBuilder().append(Settings.getInstance().getString( keyPrefix+texts[19])).append( texts[14]).toString();
            // A labeled serial, marked by a setting-derived token plus texts[14], wins; only when
            // that token is absent does the code look for an unlabeled one.
            String serial = null;

            // scan for explicitly labeled serial number
            int serialIndex = data.indexOf( SERIAL_TOKEN_TWO);
            if ( -1 != serialIndex) {

                // A labeled serial runs from just after the token to the end of the line and is
                // trimmed.
                serial = data.substring( serialIndex + SERIAL_TOKEN_TWO.length());
                int carriageReturnIndex = serial.indexOf( "\n");
                if ( -1 != carriageReturnIndex) {
                    serial = serial.substring( 0, carriageReturnIndex);
                }
                serial = serial.trim();
            }
            else {

                // scan for unlabeled serial
                String underlinedSerialToken = new StringBuilder().append(" ").append(Settings.getInstance().getString( keyPrefix + texts[36])).append( "").toString();
                serialIndex = data.indexOf( underlinedSerialToken);
                if ( -1 != serialIndex) {

                    serial = data.substring( serialIndex);
                    int carriageReturnIndex = serial.indexOf( "\n");
                    if ( -1 != carriageReturnIndex) {
                        serial = serial.substring( 0, carriageReturnIndex);
                    }
                    int spaceIndex = serial.indexOf( " ");
                    if ( -1 != spaceIndex) {
                        serial = serial.substring( 0, spaceIndex);
                    }
                }
            }

            // verify that a serial was found
            if ( DateUtil.isBlank( serial)) {
                // A missing serial shows an error and moves the focus to the name field.
                Dialogs.showError( this, null, Settings.getInstance().getString( keyPrefix+texts[31]),
                    Settings.getInstance().getString( texts[43]));
                serialField.requestFocus();
                return;
            }

            // verify that the serial starts with the appropriate prefix
            String typePrefix = Settings.getInstance().getString( keyPrefix + texts[23]) + "";

            // The serial must begin with the type prefix from settings before the checksum is
            // tried.
            if ( !serial.startsWith( typePrefix)) {
                Dialogs.showError( this, null, Settings.getInstance().getString( keyPrefix+texts[31]),
                    Settings.getInstance().getString( texts[43]));
                serialField.selectAll();
                serialField.requestFocus();
                return;
            }

            // check checksum
            Settings.getInstance().loadStrings( StringTable.strings);
            // The name and serial are checked together, after the checksum strings are loaded on
            // the line above; validateInput keeps the same order.
            if ( !Settings.getInstance().isRegistered( name, serial, false)) {
                Dialogs.showError( this, null, Settings.getInstance().getString( keyPrefix+texts[15]),
                    Settings.getInstance().getString( texts[43]));
                serialField.selectAll();
                serialField.requestFocus();
                return;
            }

            // move valid parts of serial to individual group fields

            // trim prefix
            String remainingSerial = serial.substring( 3);

            // From here the validated serial, minus its first three characters, is cut into
            // groups; each of the first three pieces ends at the separator index found by indexOf.
            String temp = "";
            String groupString = null;

            // group 1
            int dashIndex = remainingSerial.indexOf( "");
            if ( -1 != dashIndex) {
                groupString = remainingSerial.substring( 0, dashIndex);
                temp = remainingSerial.substring( dashIndex + 1);
                groupString = groupString.trim();
                if ( null != ser) {
                    temp = "";
                }
            }
            else {
                groupString = remainingSerial;
                temp = "";
            }

            // fill in group field if string is properly formatted
            if ( !DateUtil.isBlank( groupString) && ( 4==groupString.length())) {
                // A group field is filled only when its trimmed piece is exactly four characters;
                // any other piece leaves the cleared field empty.
                groupOneField.setText( groupString);
            }

            // The next group is parsed from what follows the separator; when no separator was
            // found, temp is empty and the later groups stay blank.
            remainingSerial = temp;

            // group 2
            dashIndex = remainingSerial.indexOf( "");
            if ( -1 != dashIndex) {
                groupString = remainingSerial.substring( 0, dashIndex);
                temp = remainingSerial.substring( dashIndex + 1);
                groupString = groupString.trim();
                if ( null != ser) {
                    temp = "";
                }
            }
            else {
                groupString = remainingSerial;
                temp = "";
            }

            // fill in group field if string is properly formatted
            if ( !DateUtil.isBlank( groupString) && ( 4==groupString.length())) {
                groupTwoField.setText( groupString);
            }

            remainingSerial = temp;

            // group 3
            dashIndex = remainingSerial.indexOf( "");
            if ( -1 != dashIndex) {
                groupString = remainingSerial.substring( 0, dashIndex);
                temp = remainingSerial.substring( dashIndex + 1);
                groupString = groupString.trim();
                if ( null != ser) {
                    temp = "";
                }
            }
            else {
                groupString = remainingSerial;
                temp = "";
            }

            // fill in group field if string is properly formatted
            if ( !DateUtil.isBlank( groupString) && ( 4==groupString.length())) {
                groupThreeField.setText( groupString);
            }

            // group 4 is the rest
            if ( !DateUtil.isBlank( temp) && ( 4==temp.length())) {
                // The fourth group is whatever is left after the third piece, accepted only at
                // exactly four characters.
                groupFourField.setText( temp);
            }

        }
        else {
            // Non-text clipboard content leads to an error dialog and no field changes.
            Dialogs.showError( this, null, Settings.getInstance().getString( keyPrefix+texts[24]),
                Settings.getInstance().getString( texts[33]));
        }

    }


    /**
     * Validates dialog fields, and provides a console-specific message.
     */
    @Override
	public boolean validateInput() {

        // prepare the checksum strings
        Settings.getInstance().loadStrings( StringTable.strings);

        // key
        if ( enableCheck.isSelected()) {

            // The checks run in order — key path present, key file valid, then name and serial —
            // and the first failure shows its message, focuses the offending field and returns
            // false.
            if ( ( DateUtil.isBlank( keyField.getText().trim()))) {
                Dialogs.showError( this, null, Settings.getInstance().getString( keyPrefix+texts[47]),
                    Settings.getInstance().getString( texts[43]));
                keyField.requestFocus();
                return false;
            }

            // verify file exists and has valid file type
            String typeRestriction = null;

            // The required suffix depends on the profile; a prefix other than these three leaves
            // it null, and isValidFile then accepts any existing file.
            if ( keyPrefix.equals( MainFrame.LIBRARY)) {
                typeRestriction = texts[39];
            }
            else if ( keyPrefix.equals( MainFrame.READER)) {
                typeRestriction = texts[25];
            }
            else if ( keyPrefix.equals( MainFrame.ARCHIVE)) {
                typeRestriction = texts[50];
            }

            // The untrimmed path is checked, so surrounding spaces count as part of the file name.
            if ( !isValidFile( keyField.getText(), typeRestriction)) {
                Dialogs.showError( this, null, Settings.getInstance().getString( keyPrefix+texts[6]),
                    Settings.getInstance().getString( texts[18]));
                keyField.selectAll();
                keyField.requestFocus();
                return false;
            }

            // The serial is checked only when a name is entered; with a blank name, any group
            // contents pass unchecked.
            String name = new String( serialField.getText());
            if ( !DateUtil.isBlank( name)) {

                // serial number as entered
                String serial = new StringBuilder().append(prefixField.getText().trim()).append( "")
                    .append( groupOneField.getText().trim()).append( "")
                    .append( groupTwoField.getText().trim()).append( "")
                    .append( groupThreeField.getText().trim()).append( "")
                    .append( groupFourField.getText().trim())
                    .toString();

                // check name and serial
                if ( !Settings.getInstance().isRegistered( name, serial, false)) {
                    Dialogs.showError( this, null, Settings.getInstance().getString( keyPrefix+texts[17]),
                        Settings.getInstance().getString( texts[43]));
                    serialField.selectAll();
                    serialField.requestFocus();
                    return false;
                }

            }

        } // if enable

        // With activation disabled nothing is checked and the panel always validates.
        return true;
    }


    /**
     * Save settings from dialog fields.  Validate before saving.
     */
    @Override
	public boolean save() {

	String ser=ServerDialog.getServerKey();

        // validate fields
        if ( !validateInput()) {
            // Nothing is written unless every check passes, so a failed save leaves settings
            // unchanged.
            return false;
        }

        // Booleans are stored as their strings "true" or "false".
        settings.setString( keyPrefix+texts[37], "" + enableCheck.isSelected());
        settings.setString( keyPrefix+texts[52], keyField.getText());

        // password
        String password = new String( passwordField.getPassword());
        // A blank password field removes the texts[11] setting; a non-blank value is hashed only
        // when it differs from texts[8].
        if ( !DateUtil.isBlank( password)) {
            // Only the hash from Settings.hashPassword is stored, never the typed text.
            if ( !password.equals( texts[8])) {

                // password has been changed so update
                settings.setString( keyPrefix+texts[5], Settings.hashPassword( password));

		if ( null != ser) {
		     settings.remove( keyPrefix+texts[11]);
		}

            }
        }
	else {
	     settings.remove( keyPrefix+texts[11]);
	}

        // The mode is stored as an index into the settings list that filled the combo, as a
        // decimal string.
        settings.setString( keyPrefix+texts[21], "" + modeCombo.getSelectedIndex());

        // Name and serial are written only together and only when a name is entered; a blank name
        // leaves both stored values as they were.
        String name = new String( serialField.getText());
        if ( !DateUtil.isBlank( name)) {

            settings.setString( keyPrefix+texts[20], name);

            // serial number
            String serial = new StringBuilder().append(prefixField.getText().trim()).append( "")
                .append( groupOneField.getText().trim()).append( "")
                .append( groupTwoField.getText().trim()).append( "")
                .append( groupThreeField.getText().trim()).append( "")
                .append( groupFourField.getText().trim())
                .toString();

            // The serial is rebuilt from the prefix and the four trimmed group fields, the same
            // way validateInput rebuilt it before checking.
            settings.setString( keyPrefix+texts[3], serial);
        }

        // Written last, and reflects any clearing done by setControlsEnabled while activation was
        // off.
        settings.setString( keyPrefix+texts[34], "" + autoRenewCheck.isSelected());

        return true;
    }


    /** This panel has no message. */
    @Override
	public String getHelpTopic() {
        // Returning null means no help topic is linked to this panel.
        return null;
    }


    /**
     * Handles the browse and paste buttons.
     */
    @SuppressWarnings("cast")
    public void actionPerformed( java.awt.event.ActionEvent e) {

	String ser = ServerDialog.getServerKey();


        // The two buttons are told apart by identity, not by action command, so relabelling them
        // does not change the routing.
        Component buttonTemp = (Component) e.getSource();

        String command = e.getActionCommand();

        // The chooser's filter number is chosen from keyPrefix: 18 for LIBRARY, 26 for READER, 23
        // for ARCHIVE, otherwise -1.
        if ( buttonTemp == browseButton) {

            // set file filter type based on key type; with a server key every key type is checked
            int fileType = ( -1);

            if ( keyPrefix.equals( MainFrame.LIBRARY)) {
                fileType = 18;
            }
            if ( ( -1 == fileType || null != ser) && keyPrefix.equals( MainFrame.READER)) {
                fileType = 26;
            }
            if ( ( -1 == fileType || null != ser) && keyPrefix.equals( MainFrame.ARCHIVE)) {
                fileType = 23;
            }

            // display file chooser dialog
            String filePath = chooseFile( keyField.getText(), fileType);
            // Cancelling, or picking a file that does not exist, returns null and leaves the
            // current path alone.
            if ( !DateUtil.isBlank( filePath)) {
                keyField.setText( filePath);
            }

	    if ( null == ser) {
		return;
	    }

        }

        // paste
        if ( buttonTemp == pasteButton) {
            // All clipboard parsing and its error dialogs happen in pasteFromClipboard.
            pasteFromClipboard();
        }

    }


    /**
     * Enables/disables controls based on enableCheck state.
     */
    public void itemStateChanged( final ItemEvent e) {

        // The source is cast to Component only so it can be compared with enableCheck.
        Component comp = (Component) e.getSource();
        boolean selected = ( e.getStateChange() == ItemEvent.SELECTED);

        // Only enableCheck is handled; events from autoRenewCheck pass through without effect.
        if ( comp == enableCheck) {

            setControlsEnabled( selected);

            // Focus moves to the key field only when activation is switched on, not when it is
            // switched off.
            if ( selected) {
                keyField.requestFocus();
            }

        }

    }


    /*
     * Enables/disables controls.
     */
    public void setControlsEnabled( boolean enabled) {

        // Covers every editable control except prefixField, which stays disabled.
        keyField.setEnabled( enabled);
        browseButton.setEnabled( enabled);
        passwordField.setEnabled( enabled);
        modeCombo.setEnabled( enabled);
        serialField.setEnabled( enabled);
        groupOneField.setEnabled( enabled);
        groupTwoField.setEnabled( enabled);
        groupThreeField.setEnabled( enabled);
        groupFourField.setEnabled( enabled);
        pasteButton.setEnabled( enabled);
        autoRenewCheck.setEnabled( enabled);

        // Turning the controls off also clears autorenew, so it can never be saved as selected
        // while activation is disabled.
        if ( !enabled) {
            autoRenewCheck.setSelected( false);
        }

    }


    /**
     * Determine if file exists and has desired file type/extension.
     * @param filePath        full file path
     * @param requiredSuffix  suffix to enforce (case-insensitive), or blank for all
     */
    public boolean isValidFile( String filePath, String requiredSuffix) {

        // verify file path exists
        if ( DateUtil.isBlank( filePath)) {
            // A blank path fails before any file system access.
            return false;
        }

        // verify that file exists as entered
        File testFile = new File( filePath);
        // Existence is tested on the path exactly as entered, relative to the working directory if
        // it is not absolute.
        if ( !testFile.exists()) {
            return false;
        }

        // do not continue if no file type was specified
        if ( DateUtil.isBlank( requiredSuffix)) {
            // A null or blank suffix turns off the type check, so any existing path passes.
            return true;
        }

        // verify file type
        String suffix = requiredSuffix.toLowerCase();
        // Both sides are lower-cased, so a required suffix of key matches C:\keys\A.KEY.
        if ( !filePath.toLowerCase().endsWith( suffix)) {
            return false;
        }

        return true;
    }


    /**
     * Display dialog and select file.
     * @param currFilePath  current path, or blank for the default path
     * @param fileType      file filter type
     */
    @SuppressWarnings("boxing")
    protected String chooseFile( String currFilePath, final int fileType) {

        // initialize file path
        if ( DateUtil.isBlank( currFilePath)) {
            // A blank current path starts the chooser in the default directory from Settings.
            currFilePath = Settings.getDefaultDirectory();
        }

        // The chooser is parented to the owner frame and titled from a keyPrefix-specific setting.
        FileChooserDialog fc = new FileChooserDialog( owner.asFrame(),
            Settings.getInstance().getString( keyPrefix+texts[26]), currFilePath);
    // The dialog takes one file, with only the filter matching fileType and no accept-all option.
    fc.setFilterType( fileType);
    fc.setDialogType( 1);
    fc.setMultiple( false);
    fc.setAcceptAllFileFilterUsed( false);
        // The selected path is read after showDialog returns; a blank selection means the dialog
        // was cancelled.
        fc.showDialog();
        final String filePath = fc.getSelectedPath();

        // A selected path is accepted only if it exists; otherwise an error is shown and null is
        // returned.
        if ( !DateUtil.isBlank( filePath)) {

            // check to see that file exists
            File testFile = new File( filePath);
            if ( !testFile.exists()) {
                Dialogs.showError( this, null, Settings.getInstance().getString( keyPrefix+texts[22]),
                    Settings.getInstance().getString( texts[13]));
                return null;
            }

            return filePath;
        }

        // Callers treat null as no new path and leave the key field unchanged.
        return null;
    }
}
