/*
 * Builds an options page of four titled sections stacked in one grid: a general section with one
 * check box, a display section of four check boxes plus a tag text field with a reset button, a
 * pair of grouped radio buttons, and an editable list with add, edit and delete buttons. Every
 * label and settings key is taken by index from the static strings table, which the static
 * initializer fills before any instance exists. The constructor reads stored values into the
 * widgets, and the button and list listeners edit them in place. save writes them back through the
 * inherited settings object.
 */
package com.cynedor.ui2;

import com.cynedor.util.Settings;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import com.cynedor.util.DateUtil;
import com.cynedor.ui.ClipboardTextField;
import com.cynedor.ui.Dialogs;
import com.cynedor.ui.ListItem;
import com.cynedor.ui.LocalizedButton;
import com.cynedor.ui.ResettableCheckBox;
import com.cynedor.ui.SortableListPanel;
import com.cynedor.ui.TextLabel;
import com.cynedor.ui.TitledPanel;
import com.cynedor.ui.TrackedRadioButton;

/**
 * Registers itself as the action listener of all four buttons and as the selection listener of the
 * list, so actionPerformed and valueChanged tell senders apart by comparing the event source with
 * the fields.
 */
public class OptionsPanel4 extends SettingsBase2 implements  ActionListener, ListSelectionListener {   
    private ResettableCheckBox   autoStartBox;
    private ResettableCheckBox   keepOpenBox;
    private ResettableCheckBox   confirmBox;
    private ClipboardTextField   tagField;
    protected LocalizedButton   resetButton;
    private ResettableCheckBox    showHiddenBox;
    private ResettableCheckBox    wrapBox;
	private TrackedRadioButton enabledOption;
	private TrackedRadioButton disabledOption;
	private SortableListPanel   itemList;
    protected LocalizedButton   addButton;
    protected LocalizedButton   editButton;
    protected LocalizedButton   deleteButton;
    /**
     * Filled once by the static initializer; every index used in this class must stay below its 48
     * slots.
     */
    private static final String[] strings;

	public OptionsPanel4(){
		super(strings[46], strings[7] );
        // Runs before the list is built because the inherited entries it fills are handed to the
        // list and also sized for the state loop further down.
        loadEntries();
        JPanel rootPanel = new JPanel();
        GridBagLayout layout =  new GridBagLayout();
        GridBagConstraints constraints = new GridBagConstraints();
        rootPanel.setLayout( layout );
        // The grid has one row of two cells but holds only the auto-start box.
        TitledPanel generalPanel = new TitledPanel( new GridLayout(1,2), strings[24] );
       	autoStartBox = new ResettableCheckBox( strings[36], strings[25] );
        generalPanel.add( autoStartBox );
        GridBagLayout displayLayout =  new GridBagLayout();
        GridBagConstraints displayConstraints = new GridBagConstraints();
        TitledPanel displayPanel = new TitledPanel( displayLayout, strings[5] );
        // row and col act as a cursor over the display grid; each component below resets every
        // shared constraint field before setConstraints, which stores a copy, so the one
        // constraints object can be reused.
        int row = 0;
        int col = 0;
        keepOpenBox = new ResettableCheckBox(  strings[17], strings[29] );
        displayConstraints.anchor = GridBagConstraints.NORTHWEST;
        displayConstraints.gridx = col;displayConstraints.gridy = row;
        displayConstraints.gridwidth=  displayConstraints.gridheight= 1;
        displayConstraints.fill = GridBagConstraints.HORIZONTAL;
        displayConstraints.weightx = 0.0; displayConstraints.weighty = 0.0;
        // Ten pixels on the left and five on the right of each cell, with no vertical padding.
        displayConstraints.insets = new Insets( 0,10,0,5 );
        displayLayout.setConstraints( keepOpenBox,displayConstraints );
        displayPanel.add( keepOpenBox);
        col++;
        confirmBox = new ResettableCheckBox(  strings[6], strings[13] );
        displayConstraints.anchor = GridBagConstraints.NORTHWEST;
        displayConstraints.gridx = col;displayConstraints.gridy = row;
        displayConstraints.gridwidth=  displayConstraints.gridheight = 1;
        displayConstraints.fill = GridBagConstraints.HORIZONTAL;
        displayConstraints.weightx =.0; displayConstraints.weighty = 0;
        displayConstraints.insets = new Insets( 0,10,0,5 );
        displayLayout.setConstraints( confirmBox, displayConstraints );
        displayPanel.add( confirmBox);
        col++;
        // An empty label spans the rest of the first row; its nonzero weightx lets this trailing
        // column absorb spare width instead of the zero-weight first column.
        TextLabel blank1 = new TextLabel();
        displayConstraints.anchor = GridBagConstraints.NORTHWEST;
        displayConstraints.gridx = col;displayConstraints.gridy = row;
        displayConstraints.gridwidth=  GridBagConstraints.REMAINDER;
        displayConstraints.gridheight = 1;
        displayConstraints.fill = GridBagConstraints.HORIZONTAL;
        displayConstraints.weightx = .1; displayConstraints.weighty = 0;
        displayConstraints.insets = new Insets( 0,10,0,5 );
        displayLayout.setConstraints( blank1,displayConstraints );
        displayPanel.add( blank1 );
        row++;col =0;
        // The second row repeats the pattern with two zero-weight boxes, starting again at column
        // 0.
        showHiddenBox = new ResettableCheckBox(  strings[9], strings[18] );
        displayConstraints.anchor=GridBagConstraints.NORTHWEST;
        displayConstraints.gridx = col;
        displayConstraints.gridy = row;
        displayConstraints.gridwidth=  displayConstraints.gridheight= 1;
        displayConstraints.fill = GridBagConstraints.HORIZONTAL;
        displayConstraints.weightx =.0; displayConstraints.weighty = 0.0;
        displayConstraints.insets = new Insets( 0,10,0,5 );
        displayLayout.setConstraints( showHiddenBox,displayConstraints );
        displayPanel.add( showHiddenBox );
        col++;
         wrapBox = new ResettableCheckBox(  strings[14], strings[37] );
        displayConstraints.anchor = GridBagConstraints.NORTHWEST;
        displayConstraints.gridx = col;displayConstraints.gridy = row;
        displayConstraints.gridwidth=  displayConstraints.gridheight= 1;
        displayConstraints.fill = GridBagConstraints.HORIZONTAL;
        displayConstraints.weightx =.0; displayConstraints.weighty = 0.0;
        displayConstraints.insets = new Insets( 0,10,0,5 );
        displayLayout.setConstraints( wrapBox,displayConstraints );
        displayPanel.add( wrapBox);
        // tag editor
        row++;
        col = 0;
        TextLabel tagLabel = new TextLabel( strings[33] );
        displayConstraints.anchor = GridBagConstraints.NORTHWEST;
        displayConstraints.gridx= col; displayConstraints.gridy = row;
        displayConstraints.gridwidth=  displayConstraints.gridheight = 1;
        displayConstraints.fill = GridBagConstraints.BOTH;
        displayConstraints.weightx = .0; displayConstraints.weighty = 0;
        displayConstraints.insets = new Insets( 0,10,0,5 );
        displayLayout.setConstraints( tagLabel,displayConstraints );
        displayPanel.add( tagLabel );
        col++;
        // Starts with the stored list for that key joined by the separator, so the user edits all
        // tags as one line of text.
        tagField = new ClipboardTextField( joinWithSeparator( strings[11] ) );
        tagField.setColumns(12);
        displayConstraints.anchor = GridBagConstraints.NORTHWEST;
        displayConstraints.gridx = col;displayConstraints.gridy = row;
        displayConstraints.gridwidth=  displayConstraints.gridheight = 1;
        displayConstraints.fill = GridBagConstraints.HORIZONTAL;
        displayConstraints.weightx =.1; displayConstraints.weighty = 0;
        // Three pixels above and below give the text field vertical room that the other cells
        // lack.
        displayConstraints.insets = new Insets( 3,10,3,5 );
        displayLayout.setConstraints( tagField,displayConstraints );
        displayPanel.add( tagField );
        col++;
        resetButton = new LocalizedButton( strings[10] );
        // Not default-capable, so the button cannot become the root pane's default button and
        // pressing Enter does not trigger a reset.
        resetButton.setDefaultCapable( false );
        resetButton.addActionListener( this );
        displayConstraints.anchor = GridBagConstraints.NORTHWEST;
        displayConstraints.gridx = col;displayConstraints.gridy = row;
        displayConstraints.gridwidth=  displayConstraints.gridheight= 1;
        // NONE keeps the button at its preferred size inside its cell.
        displayConstraints.fill = GridBagConstraints.NONE;
        displayConstraints.weightx =.0; displayConstraints.weighty = 0.0;
        displayConstraints.insets = new Insets( 0,0,0,5 );
        displayLayout.setConstraints( resetButton, displayConstraints );
        displayPanel.add( resetButton );
        row++;
        // The note goes on the next row in column 1, directly beneath the text field.
        col= 1;
        TextLabel edit_note = new TextLabel( strings[0], 0 );
        displayConstraints.anchor = GridBagConstraints.CENTER;
        displayConstraints.gridx = col;displayConstraints.gridy = row;
        displayConstraints.gridwidth=  displayConstraints.gridheight= 1;displayConstraints.weightx = .0; displayConstraints.weighty = 0;
        displayConstraints.fill = GridBagConstraints.HORIZONTAL;
        displayConstraints.insets = new Insets( 0,10,0,5 );
        displayLayout.setConstraints( edit_note, displayConstraints );
        displayPanel.add( edit_note );
        TitledPanel importPanel = new TitledPanel( new FlowLayout( FlowLayout.LEFT ), strings[30] );
        // Grouping makes the two radio buttons mutually exclusive.
        ButtonGroup group = new ButtonGroup();
        // Start states come from Settings with true passed as the fallback; the disabled button's
        // state is the negation of a different key than the enabled button's.
        enabledOption = new TrackedRadioButton( strings[1], Settings.getInstance().getBoolean( strings[31], true ) );
        group.add( enabledOption );
        importPanel.add( enabledOption );
        disabledOption = new TrackedRadioButton(  strings[32], !Settings.getInstance().getBoolean( strings[21], true ) );
        group.add( disabledOption );
        importPanel.add( disabledOption );
        BorderLayout listLayout =  new BorderLayout();
        TitledPanel listPanel = new TitledPanel( listLayout, strings[44] );
        // The list is built over the inherited entries, with an empty title and no border of its
        // own inside the titled panel.
        itemList = new SortableListPanel(  "", entries );
        itemList.setBorder( BorderFactory.createEmptyBorder() );
        itemList.setMouseListening( false );
        // Four is also the cutoff valueChanged uses: rows below index 4 allow only add.
        itemList.setFixedCount(4);
        itemList.addSelectionListener( this );
        // The primary menu holds four items valued 1 to 4, whose labels are read from Settings.
        Vector primary =  new Vector(4);
        primary.addElement( new ListItem( Settings.getInstance().getString( strings[8] ), 1  ) );
        primary.addElement( new ListItem( Settings.getInstance().getString( strings[3] ), 2  ) );
        primary.addElement( new ListItem( Settings.getInstance().getString( strings[4] ), 3  ) );
        primary.addElement( new ListItem( Settings.getInstance().getString( strings[40] ), 4  ) );
        itemList.setPrimaryMenu( primary ) ;
        // No secondary menu is set; the cast fixes the null argument's type as Vector.
        itemList.setSecondaryMenu( (Vector) null  );
        // apply the stored state of every entry
        int size = entries.size();
        for (int i = 0; i < size; i++){
            itemList.setItemState(i, getInt(i) );
        }
        listPanel.add(itemList);
        JPanel buttonPanel= new JPanel(new FlowLayout(FlowLayout.LEFT));
        addButton = new LocalizedButton( Settings.getInstance().getString( strings[26] ) );
        addButton.addActionListener( this );
        buttonPanel.add( addButton );
        editButton = new LocalizedButton( Settings.getInstance().getString( strings[23] ) );
        // Edit and delete start disabled; valueChanged turns them on only for rows at index 4 or
        // above.
        editButton.setEnabled( false );
        editButton.addActionListener( this );
        buttonPanel.add( editButton );
        deleteButton = new LocalizedButton( Settings.getInstance().getString( strings[43] ) );
        deleteButton.setEnabled( false );
        deleteButton.addActionListener( this );
        buttonPanel.add( deleteButton );
        listPanel.add( buttonPanel );
        // The sections are stacked one per row in the root grid; the first three span all columns
        // and get no vertical weight.
        row = 0; col = 0;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = col;
        constraints.gridy = row;
        constraints.gridwidth=  constraints.REMAINDER;
        constraints.gridheight = 1;
        constraints.fill =GridBagConstraints.HORIZONTAL;
        constraints.weightx = .1;
        constraints.weighty =.0;
        constraints.insets = new Insets(4, 10, 4, 10);
        layout.setConstraints( generalPanel, constraints );
        rootPanel.add( generalPanel );
        row++; col= 0;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = col;
        constraints.gridy = row;
        constraints.gridwidth=  constraints.REMAINDER;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weightx = .1;
        constraints.weighty =.0;
        constraints.insets = new Insets(4, 10, 4, 10);
        layout.setConstraints( displayPanel, constraints );
        rootPanel.add( displayPanel );
        row++; col= 0;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = col;
        constraints.gridy = row;
        constraints.gridwidth=  constraints.REMAINDER;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weightx = .1;
        constraints.weighty =.0;
        constraints.insets = new Insets(4, 10, 4, 10);
        layout.setConstraints( importPanel, constraints );
        rootPanel.add( importPanel );
        row++; col=  0;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = col;
        constraints.gridy = row;
        constraints.gridwidth=  1;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.BOTH;
        constraints.weightx = .1;
        // The list section is the only one with fill BOTH and nonzero weighty, so it takes all
        // extra height when the page grows.
        constraints.weighty =.1;
        constraints.insets = new Insets(4, 10, 4, 10);
        layout.setConstraints( listPanel, constraints );
        rootPanel.add( listPanel );
        // The whole root panel is added to this page under a constraint taken from the strings
        // table.
        add( rootPanel, strings[2] );
        // Selecting row 0 puts the list on a fixed row, whose add-only button state matches edit
        // and delete being created disabled.
        itemList.setSelectedIndex(0);

    }

	@Override
	public String getTitle(){
		return( strings[34] );
	}

	@Override
	public boolean save(){
        // Input that fails validation aborts before anything is written, and false is returned.
        if (!validateInput() )
            return(false);
        // Each check box is stored as a boolean under its own key.
        settings.setBoolean(  strings[16],  autoStartBox.isSelected() );
        settings.setBoolean(  strings[27],  keepOpenBox.isSelected() );
        settings.setBoolean(  strings[41], confirmBox.isSelected() );
        settings.setBoolean(  strings[47], showHiddenBox.isSelected() );
        settings.setBoolean(  strings[19], wrapBox.isSelected() );
        // tag fields
        String tagValues =  tagField.getText();
        // A blank tag field leaves the stored tag list unchanged.
        if ( !DateUtil.isBlank( tagValues ) ){
            Vector list = new Vector();
            int position = -1;
            while ( !DateUtil.isBlank( tagValues ) && (position = tagValues.indexOf( "" )) != -1  ){
                String tag = tagValues.substring( 0, position ).trim();
                tagValues = tagValues.substring( position + 1 ).trim();
                list.addElement( tag  );
            }
            // Text left over after the loop becomes the final tag.
            if ( !DateUtil.isBlank( tagValues ) )
                list.addElement( tagValues );
            // The list is written only when at least one tag was collected.
            if ( list.size() > 0  )
                settings.setList( strings[28], list );
        }
        // Only the enabled button's state is written, under the key whose negation set the
        // disabled button's initial state.
        settings.setBoolean(  strings[21], enabledOption.isSelected() );
        // The superclass save runs after this page's own values are set, and the integer key is
        // reset to 0 only after it.
        super.save();
        settings.setInt( strings[39], 0 );
         return(true);
    }

    /**
     * Appends the separator after every stored value, then cuts the last separator off the end.
     * With values a and b and a separator written sep, the loop builds a sep b sep and the result
     * is a sep b.
     */
    protected String joinWithSeparator( String key  ){
        String values[] = Settings.getInstance().getStringArray( key );
        String joined = "";
        for ( int i = 0; i < values.length; i++)
            joined += values[i] + strings[15];
        return( joined.substring(0, joined.length() - strings[15].length() ) );
    }

    @Override
    public void actionPerformed(ActionEvent event){

        // The cast serves only the identity comparisons with the button fields; every branch works
        // on the list's current selection.
        Component source = (Component)event.getSource();
        if ( source == addButton ){
            String title = settings.getString( strings[45] );
            String prompt = settings.getString( strings[42] );
            // A null answer leaves the list unchanged; otherwise the text is inserted at the
            // selected index.
            String input = Dialogs.promptInput(this,title, prompt );
            if ( input  != null )
                itemList.insertItem( itemList.getSelectedIndex(), input );
        }else if ( source == editButton ){
            String title = settings.getString( strings[22] );
            String prompt = settings.getString( strings[38] );
            // Replaces the selected row's text with the answer; a null answer changes nothing.
            String input = Dialogs.promptInput(this, title, prompt );
            if ( input  != null )
                itemList.setItemText( itemList.getSelectedIndex(), input );

        }else if ( source == deleteButton ){
            // Removes the selected row; valueChanged enables this button only when that index is 4
            // or more.
            itemList.removeItem( itemList.getSelectedIndex() );
        }else if ( source ==  resetButton ){
            // Copies the list under one key onto the key that save writes tags to, then refills
            // the field from that key, discarding unsaved edits in the field.
            Vector tags = settings.getList( strings[20] );
            settings.setList( strings[28], tags );
            tagField.setText( joinWithSeparator(  strings[28] ) );
       }
    }

    @Override
    public void valueChanged(ListSelectionEvent event ){

        JComponent source =  (JComponent)event.getSource();
        if ( source == itemList ){
            // Intermediate events are ignored while the selection is still changing, so the
            // buttons update once per settled selection.
            if ( event.getValueIsAdjusting()  )
                return;
            if (  itemList.getItemCount() < 0){
                addButton.setEnabled( false );
                editButton.setEnabled( false );
                deleteButton.setEnabled( false );
                return;
            }
            // With nothing selected, all three buttons are disabled.
            if (  itemList.getSelectedIndex() == -1){
                addButton.setEnabled( false );
                editButton.setEnabled( false );
                deleteButton.setEnabled( false );
                return;
            }
            // Rows 0 to 3 allow add but not edit or delete; for example index 2 enables only add,
            // while index 5 reaches the else branch and enables all three.
            if ( itemList.getSelectedIndex() < 4){
                addButton.setEnabled( true );
                editButton.setEnabled( false );
                deleteButton.setEnabled( false );
                return;
            }else{
                addButton.setEnabled( true );
                editButton.setEnabled( true );
                deleteButton.setEnabled( true );
            }
        }
    }

    // decodes the packed string table: two blocks of length-prefixed chunks, each with its own mask
    static {
        // 48 slots, one for each index used by this class.
        String[] decoded = new String[48];
        int count = 0;
        String encoded = "";
        int length = encoded.length();
        // The first chunk's length is set here; each later chunk's length is read from the
        // character that follows the previous chunk.
        char chunkLength = '\u0012';
        // Starting at -1 lets the increment at the top of each pass land on the first character of
        // the first chunk, and on later passes step over the length character.
        int position = -1;
        int mask = 9;
        boolean lastBlock = false;
        while (true) {
            position++;
            // Running past the end of the text fills the whole table with empty strings and stops
            // the loop.
            if (position >= encoded.length()) { java.util.Arrays.fill(decoded, ""); break; }
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int key;
                // The key repeats every 7 characters by position within the chunk and is combined
                // with the block's mask, so applying the same XOR again restores each character.
                switch (index % 7) {
                    case 0: key = 68; break;
                    case 1: key = 22; break;
                    case 2: key = 49; break;
                    case 3: key = 71; break;
                    case 4: key = 68; break;
                    case 5: key = 120; break;
                    default: key = 49; break;
                }
                chars[index] = (char) (chars[index] ^ (mask ^ key));
                index++;
            } while (index < chars.length);
            // Interning lets equal decoded strings share one instance.
            decoded[count++] = new String(chars).intern();
            // After moving past the chunk, position sits on the next length character if one
            // remains.
            position += chunkLength;
            if (position < length) {
                chunkLength = encoded.charAt(position);
                continue;
            }
            // When the first block runs out, the text, first chunk length and mask switch to the
            // second block's values; running out of the second block ends the loop.
            if (lastBlock)
                break;
            encoded = "";
            length = encoded.length();
            chunkLength = '\u0010';
            position = -1;
            mask = 58;
            lastBlock = true;
        }
        // The static field is assigned only after the whole table has been built.
        strings = decoded;
    }
}
