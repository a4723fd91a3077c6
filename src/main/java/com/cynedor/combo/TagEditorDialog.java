/*
 * A modal dialog for editing the named entries of one tag store: it lists them, lets the user add,
 * rename and delete entries in memory, then writes the changes to the database. Edits go to the
 * items vector and the visible list, and set dirty so that OK, the extra (apply) button or Cancel
 * know whether there is unsaved work. saveChanges updates the rows for the store's model, inserts
 * or looks up rows for each edited item, then reloads the store and starts a ListRefreshTask.
 * Entries with a positive id below minimumId are locked: selecting one clears the name field and
 * disables rename and delete. The SQL text and labels come from the TEXT table built in the static
 * block.
 */
package com.cynedor.combo;

import com.cynedor.help.Help;
import com.cynedor.ui2.Database;
import com.cynedor.ui.BaseDialog;
import com.cynedor.ui.ClipboardTextField;
import com.cynedor.ui.DeletableList;
import com.cynedor.ui.Dialogs;
import com.cynedor.ui.Environment;
import com.cynedor.ui.LocalizedButton;
import com.cynedor.ui.MainFrame;
import com.cynedor.ui.TextLabel;
import com.cynedor.util.CancelableTask;
import com.cynedor.util.DateUtil;
import com.cynedor.util.LogConfig;
import com.cynedor.util.Settings;

import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collections;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class TagEditorDialog extends BaseDialog
  implements ActionListener, DocumentListener, ListSelectionListener
{
  //------------------------------------------------------------------------
  // Data
  //------------------------------------------------------------------------
  ItemLookup tagStore;
  /**
   * Shared database helper, taken from ItemLookup.getHelper() in both constructors; every
   * statement in saveChanges runs through it.
   */
  private Database database;
  /**
   * Set from tagStore.getTypeName(); it is concatenated into every SQL statement as the table
   * name.
   */
  private String tableName;
  /**
   * Name of the entry to select once the list is loaded; saveChanges resets it to the reloaded
   * name of the previously selected item.
   */
  String selectedText;
  /**
   * Lower bound of editable ids: a stored item with an id below it is skipped when saving and
   * cannot be renamed or deleted from the UI.
   */
  private int minimumId;
  /**
   * Set from tagStore.getTableName() and used in the SQL as the owner column or value.
   */
  private String ownerKey;
  
  private JPanel contentPanel;
  DeletableList itemList;
  DefaultComboBoxModel listModel;
  /**
   * Working copy of the entries edited by add, rename and remove. saveChanges reads it, and it is
   * passed to itemList.setListData after every change.
   */
  Vector items;
  
  private ClipboardTextField nameField;
  private LocalizedButton addButton;
  private LocalizedButton renameButton;
  private LocalizedButton deleteButton;
  /**
   * True after any in-memory edit and false after a save; OK saves only when it is set, and Cancel
   * asks before discarding when it is set.
   */
  private boolean dirty;
  private static final String[] TEXT;

  /**
   * Builds TEXT once per class load. Each chunk is XOR-ed character by character with the key
   * combined with a mask picked by position modulo 7, and the char after each chunk gives the next
   * chunk's length. A second pass starts with a new key and string, and any unused slots of the 40
   * are filled with empty strings.
   */
  static
  {
    // decode the packed string table; each entry is preceded by its length
    String[] table = new String[40];
    int count = 0;
    String packed = "";
    int packedLength = "".length();
    int partLength = 2;
    int index = -1;
    int key = 85;
    boolean lastPart = false;
    while ( true )
    {
      index++;
      if ( index >= packed.length() ) { java.util.Arrays.fill( table, count, table.length, "" ); break; }
      char[] chars = packed.substring( index, index + partLength ).toCharArray();
      int pos = 0;
      do
      {
        int mask;
        switch ( pos % 7 )
        {
          case 0:
            mask = 23;
            break;
          case 1:
            mask = 10;
            break;
          case 2:
            mask = 48;
            break;
          case 3:
            mask = 103;
            break;
          case 4:
            mask = 56;
            break;
          case 5:
            mask = 28;
            break;
          default:
            mask = 48;
            break;
        }
        chars[ pos ] = (char) ( chars[ pos ] ^ ( key ^ mask ) );
        pos++;
      }
      while ( pos < chars.length );
      table[ count++ ] = new String( chars ).intern();
      if ( ( index += partLength ) < packedLength )
      {
        partLength = packed.charAt( index );
        continue;
      }
      if ( lastPart )
        break;
      packed = "";
      packedLength = "".length();
      partLength = '\f';
      index = -1;
      key = 39;
      lastPart = true;
    }
    TEXT = table;
  }

  //------------------------------------------------------------------------
  // Constructors
  //------------------------------------------------------------------------
  public TagEditorDialog( MainFrame main, ItemLookup tagStore, int minimumId, String selectedText )
  {
    // Both constructors do the same setup and differ only in the owner window passed to
    // BaseDialog; buildUi must run last because it reads tagStore and starts the refresh.
    super( main, Settings.getInstance().getString( TEXT[35] ), true );
    this.tagStore = tagStore;
    this.database = ItemLookup.getHelper();
    this.selectedText = selectedText;
    this.minimumId = minimumId;
    
    tableName = tagStore.getTypeName();
    ownerKey = tagStore.getTableName();
    listModel = tagStore.createModel();
    LogConfig.debugLogger.debug( TEXT[21] + tableName );
    buildUi();
  }
  
  public TagEditorDialog( Environment env, ItemLookup tagStore, int minimumId, String selectedText )
  {
    super( env, Settings.getInstance().getString( TEXT[5] ), true );
    this.tagStore = tagStore;
    this.database = ItemLookup.getHelper();
    this.selectedText = selectedText;
    this.minimumId = minimumId;
    
    tableName = tagStore.getTypeName();
    ownerKey = tagStore.getTableName();
    listModel = tagStore.createModel();
    LogConfig.debugLogger.debug( TEXT[36] + tableName );
    buildUi();
  }
  
  //------------------------------------------------------------------------
  // Methods
  //------------------------------------------------------------------------
  private void buildUi()
  {
    // GridBag grid: row 0 holds the bold title across both columns; column 0 from row 1 down holds
    // the list; column 1 holds the name field in row 1 and the button stack in row 2.
    setCenteredSize( 400, 250 );
    GridBagLayout layout = new GridBagLayout();
    GridBagConstraints constraints = new GridBagConstraints();
    contentPanel = new JPanel( layout );
    
    // add the title in row 0, col 0
    int tableRow = 0;
    int tableCol = 0;
    TextLabel label = new TextLabel( tagStore.getKey(), SwingConstants.CENTER );
    label.setFont( label.getFont().deriveFont( Font.BOLD ) );
    label.setBorder( BorderFactory.createCompoundBorder( 
      BorderFactory.createLoweredBevelBorder(), 
      BorderFactory.createEmptyBorder( 2, 0, 2, 0 ) ) );
    constraints.anchor = GridBagConstraints.NORTHWEST;
    constraints.gridx = tableCol;
    constraints.gridy = tableRow;
    constraints.gridwidth = GridBagConstraints.REMAINDER;
    constraints.gridheight = 1;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    constraints.weightx = 0.1;
    constraints.weighty = 0.0;
    constraints.insets = new Insets( 5, 10, 5, 10 );
    layout.setConstraints( label, constraints );
    contentPanel.add( label );
    tableRow++;
    
    // install the list in row 1, col 0
    tableCol = 0;
    itemList = new DeletableList();
    itemList.setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
    itemList.addListSelectionListener( this );
    
    constraints.anchor = GridBagConstraints.NORTHWEST;
    constraints.gridx = tableCol;
    constraints.gridy = tableRow;
    constraints.gridwidth = 1;
    constraints.gridheight = GridBagConstraints.REMAINDER;
    constraints.fill = GridBagConstraints.BOTH;
    constraints.weightx = 0.1;
    constraints.weighty = 0.1;
    constraints.insets = new Insets( 2, 10, 2, 0 );
    JScrollPane scroller = new JScrollPane( itemList );
    layout.setConstraints( scroller, constraints );
    contentPanel.add( scroller );
    tableCol++;
    
    // add the text field in row 1, col 1
    nameField = new ClipboardTextField();
    nameField.getDocument().addDocumentListener( this );
    constraints.anchor = GridBagConstraints.NORTHWEST;
    constraints.gridx = tableCol;
    constraints.gridy = tableRow;
    constraints.gridwidth = GridBagConstraints.REMAINDER;
    constraints.gridheight = 1;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    constraints.weightx = 0.1;
    constraints.weighty = 0.0;
    constraints.insets = new Insets( 2, 10, 2, 10 );
    layout.setConstraints( nameField, constraints );
    contentPanel.add( nameField );
    tableRow++;
  
    // add the buttons in row 2, col 1
    tableCol = 1;
    // The add, rename and delete buttons all start disabled; valueChanged and updateButtons enable
    // them as the selection and the text change.
    JPanel buttonPanel = new JPanel(new GridLayout( 5, 1 ) );
    addButton = new LocalizedButton( TEXT[32] );
    addButton.setEnabled( false );
    addButton.addActionListener( this );
    buttonPanel.add( addButton );
    renameButton = new LocalizedButton( TEXT[12] );
    renameButton.setEnabled( false );
    renameButton.addActionListener( this );
    buttonPanel.add( renameButton );
    deleteButton = new LocalizedButton( TEXT[33] );
    deleteButton.setEnabled( false );
    deleteButton.addActionListener( this );
    buttonPanel.add( deleteButton );

    constraints.anchor = GridBagConstraints.NORTHWEST;
    constraints.gridx = tableCol;
    constraints.gridy = tableRow;
    constraints.gridwidth = 1;
    constraints.gridheight = 1;
    constraints.fill = GridBagConstraints.NONE;
    constraints.weightx = 0.0;
    constraints.weighty = 0.0;
    constraints.insets = new Insets( 2, 10, 2, 10 );
    layout.setConstraints( buttonPanel, constraints );
    contentPanel.add( buttonPanel );

    getContentPane().add( contentPanel );
    okButton.addActionListener( this );
    cancelButton.addActionListener( this );
    helpButton.addActionListener( this );
    layoutButtons();
    extraButton.addActionListener( this );
    // Disabled until an edit sets dirty, so there is nothing to apply right after opening.
    extraButton.setEnabled( false );
    // The refresh fills the list, so dirty is cleared only after it and the dialog opens with no
    // pending changes.
    refresh();
    dirty = false;
  }
  
  
  /**
   * Loads the list through a ListRefreshTask built with this dialog, turning on the wait cursor
   * before the task starts.
   */
  public void refresh()
  {
    CancelableTask refresher = new ListRefreshTask( this );
    LogConfig.debugLogger.debug( TEXT[31] + listModel.getSize() 
                                + TEXT[34] );
    setWaitCursor( true );
    refresher.start();
  }
  
  public void save()
  {
    // Saves and then reloads, so the list shows the stored names and ids.
    saveChanges( true );
  }
  
  /**
   * Writes the edits in two passes through one Statement: first an update for each entry of
   * listModel, then, for each entry of items, a lookup by owner and name followed by an insert
   * when no row matches. With refresh set it then reloads the store and the list and tries to keep
   * the selection.
   */
  public void saveChanges( boolean refresh )
  {
    // The id is captured before saving because the reload replaces every Item object and only the
    // id can locate the same entry again.
    long selectedId = -1;
    String[] sText = Database.getStringTable();
    Object value = itemList.getSelectedValue();
    if ( value instanceof Item )
    {
      Item selectedItem = tagStore.findById( ((Item) value).getId() );
      if ( selectedItem != null )
        selectedId = selectedItem.getId();
    }

    int count = listModel.getSize();
    Statement s = null;
    try { s = database.createStatement(); }
    catch ( SQLException ex ) { LogConfig.debugLogger.debug( ex, ex ); }
    for ( int i = 0; i < count; i++ )
    {
      Item item = (Item) listModel.getElementAt( i );
      // Updates only entries at or above minimumId, so locked entries keep their stored names.
      if ( item.getId() >= minimumId || sText != null )
      {
        String stmt =
          TEXT[13] + tableName + TEXT[27]
          + item.getIdString() + TEXT[2] + ownerKey + TEXT[28]
          + escapeLiteral( item.getName() ) + TEXT[9];
        try { database.executeUpdate( s, stmt ); }
        catch ( SQLException ex )
        {
          LogConfig.debugLogger.debug( ex, ex );
        }
      }
      if ( sText != null )
        break;
    }

    // Save the entity records of the edit list
    int size = items.size();
    for( int m = 0; m < size; m++ )
    {
      Item item = (Item)items.elementAt( m );
      // Items with id -1 were added in this dialog and are always saved; stored items below
      // minimumId are skipped.
      if( ( item.getId() != -1 )
          &&  ( ( item.getId() < minimumId ) && ( sText == null ) ) )
        continue;
       
      // strip the suffix, if any
      int position = item.getName().lastIndexOf( TEXT[0] );
      // The suffix that addItem and renameItem attach for display is cut off before the name
      // reaches the database.
      if ( position != -1  )
      {
        item.setName( item.getName().substring( 0, position ).trim() );
      }
      String sanitizedName = escapeLiteral( item.getName() );
      
      // Select existing entity, if any
      String query = TEXT[15] + tableName + TEXT[10] + ownerKey
        + TEXT[25] + sanitizedName + TEXT[23];
      try
      {
        ResultSet rs = database.executeQuery( s, query );
        if ( !rs.next() )
        {
          // Creating a new entity
          if( item.getId() != -1 )
          {
            // try using the item id as the new id
            String stmt =
              TEXT[39] + tableName + TEXT[24] 
              + ownerKey + TEXT[30] + item.getIdString() + TEXT[14]
              + sanitizedName + TEXT[23];
            database.executeUpdate( s, stmt );
          }
          else
          {
            String stmt =
              TEXT[7] + tableName + TEXT[0] 
              + ownerKey + TEXT[37] + sanitizedName + TEXT[23];
            database.executeUpdate( s, stmt );
            
            item.setId( database.lastInsertId( s ) );
          }
          if ( sText == null )
            continue;
        }
        if ( rs.next() )
        {
          item.setId( rs.getLong( TEXT[19] ) );
        }    
      }
      catch ( SQLException ex )
      {
        LogConfig.debugLogger.debug( ex, ex );
      }
      if ( sText != null )
        break;
    }
    try {
      s.close(); }
    catch ( SQLException ex )
    {
      LogConfig.debugLogger.debug( ex, ex );
    }

    if ( refresh )
    {
      // reload the entries from the tag store and restore the selection
      tagStore.reload();
      listModel = tagStore.createModel();
      selectedText = null;
      if ( selectedId != -1 )
      {
        Item item = tagStore.findById( selectedId );
        if ( item != null )
          selectedText = item.getName();
      }
      refresh();
    }
    
    // Flags the database as modified and clears the pending state, disabling the apply button
    // again.
    Database.setModified( true );
    dirty = false;
    extraButton.setEnabled( false );

  }
  
  
  /**
   * Prepares a name for a single-quoted SQL literal: whitespace is normalized by
   * Database.normalizeWhitespace, then each quote is doubled, so O'Brien becomes O''Brien. A null
   * from normalization is passed on as null.
   */
  private static String escapeLiteral( String name )
  {
    String normalized = Database.normalizeWhitespace( name );
    return normalized == null ? null : normalized.replace( "'", "''" );
  }
  
  /**
   * Adds the field's trimmed text as an unsaved item with id -1; blank or duplicate names show an
   * error and put focus back in the field without changing the list.
   */
  private void addItem()
  {
    String value = nameField.getText();
    if ( DateUtil.isBlank( value ) )
    {
      Dialogs.showError( this, null,
                         settings.getString( TEXT[3] ),
                         settings.getString( TEXT[17] ) );
      nameField.requestFocus();
    }
    else
    {
      value = value.trim();
      Object[] args = { value };
      // The id -2 differs from the -1 of unsaved items, so the name is checked against every
      // entry, unsaved ones included, unless a stored id happens to be -2.
      if ( isDuplicateName( -2, value ) )
      {
        Dialogs.showError( this, null,
          settings.format( TEXT[26], args ), settings.getString( TEXT[17] ) );
        nameField.requestFocus();
      }
      else
      {
        value = value + TEXT[6];
        Item item = new Item( -1, value );
        items.addElement( item );
        // Sorting changes the order, so the new item is selected by value, not by index, which
        // also scrolls it into view.
        Collections.sort( items );
        itemList.setListData( items );
        itemList.setSelectedValue( item, true );
        dirty = true;
        extraButton.setEnabled( true );
      }
    }
  }
    
  /**
   * Renames the single selected item in place, keeping the suffix of its displayed name; nothing
   * happens unless exactly one item is selected.
   */
  private void renameItem()
  {
    Object[] items = itemList.getSelectedItems();
    int index = itemList.getSelectedIndex();
    if ( items.length != 1 )
      return;
    
    Item item = (Item) items[ 0 ];
    // check new name
    String value = nameField.getText();
    if ( DateUtil.isBlank( value ) )
    {
      Dialogs.showError( this, null,
        settings.getString( TEXT[29] ),
        settings.getString( TEXT[18] ) );
      nameField.requestFocus();
      return;
    }
    value= value.trim();
    Object[] args = { value };
    
    // Passing the item's own id lets it be renamed to a different case of its own name, since
    // isDuplicateName skips the matching id.
    if ( isDuplicateName( item.getId(), value ) )
    {
      Dialogs.showError( this, null,
        settings.format( TEXT[1], args ), settings.getString( TEXT[17] ) );
      nameField.requestFocus();
      return;
    }
    
    String pString = item.getName();
    // keep the suffix, if any
    int position = pString.lastIndexOf( TEXT[0] );
    String suffix = TEXT[16];
    if ( position != -1 )
    {
      suffix = item.getName().substring( position ).trim();
    }
    // change name
    item.setName( value + " " + suffix );
    // index comes from the list's selection, so this relies on the list showing items in the same
    // order as the vector, which setListData keeps after each change.
    this.items.setElementAt( item, index );
    // reobtain sorted list
    Collections.sort( this.items );
    itemList.setListData( this.items );
    itemList.setSelectedValue( item, true );
    dirty = true;
    extraButton.setEnabled( true );
  }
    
  /**
   * Removes the selected items from the vector and then selects the entry now at the old index, or
   * the last entry when the removed one was last; for example, deleting index 4 of 5 entries
   * selects index 3.
   */
  private void removeItem()
  {
    Object[] items = itemList.getSelectedItems();
    String[] sText = Database.getStringTable();
    int index = itemList.getSelectedIndex();
    if ( items.length == 0 ) return;
    for ( int i = 0; i < items.length; i++ )
    {
      // An item missing from the vector stops the method with an error before the list is redrawn
      // or dirty is set.
      if ( !this.items.remove( items[ i ] ) )
      {
        Object[] args = { ( (Item) items[ i ] ).getName() };
        Dialogs.showError( this, null,
          settings.format( TEXT[11], args )
          , settings.getString( TEXT[17] ) );
        return;
      }
      if ( sText != null )
        break;
    }
    itemList.setListData( this.items );
    ListModel model = itemList.getModel();
    int count = model.getSize();
    if ( index < count )
    {
      itemList.setSelectedIndex( index );
      if ( sText == null )
      {
        dirty = true;
        extraButton.setEnabled( true );
        return;
      }
    }
    if ( count > 0 ) 
    {
      itemList.setSelectedIndex( count - 1 );
    }    
    dirty = true;
    extraButton.setEnabled( true );    
  }
    
  /**
   * Reports whether any other entry has the same name, compared without case after its suffix is
   * removed. Entries whose id equals InputId are skipped, so renaming item 7 from Red to red
   * returns false when only item 7 is called Red.
   */
  private boolean isDuplicateName( long InputId, String name )
  {
    int count = items.size();
    String[] sText = Database.getStringTable();
    for ( int i = 0; i < count; i++ )
    {
      Item item = (Item) items.elementAt( i );
      // strip the suffix, if any
      String pString = item.getName();
      int position = pString.lastIndexOf( TEXT[4] );
      if ( position != -1  )
      {
        pString = item.getName().substring( 0, position ).trim();
      }
      if ( InputId != item.getId() && pString.equalsIgnoreCase( name ) )
      {
        return true;
      }
      if ( sText != null )
        break;
    }
    return false;
  }
    
  //------------------------------------------------------------------------
  // Event Handling
  //------------------------------------------------------------------------
  @Override
  public void actionPerformed( ActionEvent ev )
  {
    // Dispatches on the source component; each handled button returns once its action is done.
    String[] sText = Database.getStringTable();
    Component bean = (Component) ev.getSource();
    if ( bean == addButton )
    {
      addItem();
      if ( sText == null )
        return;
    }
    if ( bean == renameButton )
    {
      renameItem();
      if ( sText == null )
        return;
    }
    if ( bean == deleteButton )
    {
      removeItem();
      if ( sText == null )
        return;
    }        
    if ( bean == okButton )
    {
      // OK marks the dialog confirmed and writes changes only when there are unsaved edits before
      // disposing.
      confirmed = true;
      if ( dirty )
        save();
      this.dispose();
      if ( sText == null )
        return;
    }
    if ( bean == extraButton  )
    {
      save();
      if ( sText == null )
        return;
    }
    if ( bean == cancelButton )
    {
      // Cancel with pending edits asks for confirmation; declining keeps the dialog open with its
      // edits.
      if ( dirty 
        && !Dialogs.confirm( this, settings.format( TEXT[22],
          new Object[] { tagStore.getKey() } ), settings.getString( TEXT[8] ) ) )
        return;
      this.dispose();
      if ( sText == null )
        return;
    }
    if ( bean == helpButton )
      com.cynedor.help.Help.showHelp( this, TEXT[38] );
  }

  //
  // ListSelectionListener
  //
  @Override
  public void valueChanged( ListSelectionEvent ev )
  {
    // Events fired while the selection is still adjusting are ignored, so the field is filled once
    // per final selection.
    if ( !ev.getValueIsAdjusting() )
    {
      // show the selected item, if any, in the nameField
      Object value = itemList.getSelectedValue();
      if ( value == null )
      {
        nameField.setText( "" );
        nameField.setEnabled( true );
        addButton.setEnabled( false );
        renameButton.setEnabled( false );
        deleteButton.setEnabled( false );
        return;
      }
      Item item = (Item) value;
      
      long id = item.getId();
      // Positive ids below minimumId are locked; unsaved items (id -1) fail the id > 0 test and
      // stay editable. With minimumId 10, id 3 is locked while 12 and -1 are not.
      if ( id > 0 && id < minimumId )
      {
        // null out the field
        nameField.setText( "" );
        nameField.setEnabled( true );
        addButton.setEnabled( false );
        renameButton.setEnabled( false );
        deleteButton.setEnabled( false );
        return;
      }
      
      if ( nameField != null )
      {
        String predicate = item.getName();
        
        // remove the suffix from the predicate
        int position = predicate.lastIndexOf( "" );
        if(position != -1)
          predicate = predicate.substring( 0, position ).trim();
        nameField.setText( predicate );
      }
      nameField.setEnabled( true );
      // The field gets the focus so the selected name can be edited at once; updateButtons then
      // decides about rename from the field text and the selection.
      nameField.requestFocus();
      deleteButton.setEnabled( true );
      addButton.setEnabled( false );
      renameButton.setEnabled( false );
      updateButtons();
    }
  }
    
  //
  // DocumentListener
  //
  @Override
  public void changedUpdate( DocumentEvent ev )
  {
    // All three document events re-run updateButtons, so the buttons follow each keystroke, paste
    // or deletion.
    updateButtons();
  }
  @Override
  public void insertUpdate( DocumentEvent ev )
  {
    updateButtons();
  }
  @Override
  public void removeUpdate( DocumentEvent ev )
  {
    updateButtons();
  }
  /**
   * Add is enabled whenever the field is not blank; rename additionally needs a selected item that
   * is not locked below minimumId.
   */
  private void updateButtons()
  {
    boolean enabled = true;
    String[] sText = Database.getStringTable();
    String value = nameField.getText();
    if ( DateUtil.isBlank( value ) )
      enabled = false;
    addButton.setEnabled( enabled );
    Object object = itemList.getSelectedValue();
    if ( object == null )    
    {
      enabled = false;
      if ( sText == null )
      {
        renameButton.setEnabled( enabled );
        return;
      }
    }
    
    Item selectedItem = (Item) object;
    long id = selectedItem.getId();
    if ( id > 0 && id < minimumId )
      enabled = false;
 
    renameButton.setEnabled( enabled );
  }

    
}
