/*
 * Builds a settings panel for choosing which database columns show and what custom value each
 * column holds. The constructor fills a checkable list with one entry per column; each entry packs
 * display name, tag, custom value and a flag into one string, and all later reads and writes go
 * through that list. Selecting an entry first calls commitColumnValue to write the current
 * editor's value back into the previously selected entry, then asks the MediaObject for that tag's
 * editor and loads the stored value into it. save() writes each entry's flag and custom value,
 * plus four check-box flags, into settings. resetDefaults() rebuilds the list, and selectedRow is
 * set to -1 before any reselection so that no stale value is committed.
 */
package com.cynedor.ui2;

import com.cynedor.ui.BasePanel;
import com.cynedor.ui.CheckableListPanel;
import com.cynedor.ui.ClipboardTextField;
import com.cynedor.ui.DateField;
import com.cynedor.ui.DecimalSpinnerModel;
import com.cynedor.ui.EditTextArea;
import com.cynedor.ui.LocalizedButton;
import com.cynedor.ui.NumericSpinnerModel;
import com.cynedor.ui.ResettableCheckBox;
import com.cynedor.ui.SpinnerField;
import com.cynedor.ui.TextLabel;
import com.cynedor.combo.CachedComboBox;
import com.cynedor.combo.EntryComboBox;
import com.cynedor.util.LogConfig;
import com.cynedor.util.MinuteSecondTime;
import com.cynedor.util.DateUtil;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Listens for the reset button, for edit-box changes and for list selection, and dispatches on the
 * event source in each handler.
 */
public class FieldEditorPanel extends BasePanel implements ActionListener, ChangeListener, ListSelectionListener
{
	private ColumnModel parent;
	/**
	 * Supplies the per-tag editor component in valueChanged; a null editor means the placeholder
	 * label is shown instead.
	 */
	private MediaObject mediaObject;

	private CheckableListPanel columnList;
	private JPanel valuePanel;
	private GridBagLayout valueLayout;
	private GridBagConstraints valueConstraints;
	/**
	 * Editor last placed in valuePanel; commitColumnValue reads it back and skips the commit when
	 * it is null.
	 */
	private JComponent currentEditor;
	/**
	 * Shown in valuePanel whenever the selected entry has a blank tag or the media object has no
	 * editor for it.
	 */
	private TextLabel placeholderLabel;

	/**
	 * Index of the entry whose value currentEditor holds; -1 means there is none, which makes
	 * commitColumnValue return without writing.
	 */
	private int selectedRow;
	private ResettableCheckBox showEmptyBox;
	private ResettableCheckBox editBox;
	private ResettableCheckBox nullableBox;
	/**
	 * Always created and always saved, but only added to the layout when AppContext.getEdition()
	 * returns 2.
	 */
	private ResettableCheckBox hiddenBox;
	protected LocalizedButton resetButton;

	/**
	 * Text table that the static block fills, indexed by position for labels, settings keys and
	 * flag values.
	 */
	private static final String[] STRINGS;

	static
	{
		// each source holds length-prefixed chunks, the first chunk being 4 chars long
		String[] sources = { "", "" };
		// Each source has its own key; every char of a chunk is XORed with that key combined with
		// a seven-entry mask that cycles by position within the chunk.
		int[] keys = { 92, 113 };
		int[] mask = { 122, 75, 61, 93, 74, 67, 26 };
		String[] decoded = new String[34];
		int count = 0;
		for ( int source = 0; source < sources.length; source++ )
		{
			String encoded = sources[source];
			int chunkLength = 4;
			int position = 0;
			while ( true )
			{
				// If the current source is exhausted, every slot of the table is overwritten and
				// the loop for this source stops.
				if (position >= encoded.length()) { java.util.Arrays.fill(decoded, ""); break; }
				char[] chars = encoded.substring( position, position + chunkLength ).toCharArray();
				for ( int index = 0; index < chars.length; index++ )
					chars[index] = (char)( chars[index] ^ ( keys[source] ^ mask[index % 7] ) );
				decoded[count++] = new String( chars ).intern();
				position += chunkLength;
				if ( position >= encoded.length() )
					break;
				// After each chunk, the next char holds the length of the following chunk, and the
				// position moves past it.
				chunkLength = encoded.charAt( position );
				position++;
			}
		}
		STRINGS = decoded;
	}

	/**
	 * Lays out the column panel row by row on one GridBagConstraints object, so every field of it
	 * is reassigned before each add to avoid carrying over values from the previous component.
	 */
	public FieldEditorPanel( ColumnModel column, MediaObject obj )
	{
		super( STRINGS[23], STRINGS[26] );
		parent = column;
		mediaObject = obj;
		JPanel columnPanel = new JPanel();
		GridBagLayout columnLayout = new GridBagLayout();
		GridBagConstraints columnConstraints = new GridBagConstraints();
		columnPanel.setLayout( columnLayout );

		int row = 0;
		int col = 0;
		TextLabel columnLabel = new TextLabel( STRINGS[19] );
		columnConstraints.gridx = col;
		columnConstraints.gridy = row;
		columnConstraints.gridwidth = 1;
		columnConstraints.gridheight = 1;
		columnConstraints.anchor = GridBagConstraints.NORTHWEST;
		columnConstraints.fill = GridBagConstraints.VERTICAL;
		columnConstraints.weightx = 0.0;
		columnConstraints.weighty = 0.0;
		columnConstraints.insets = new Insets( 10, 0, 0, 10 );
		columnLayout.setConstraints( columnLabel, columnConstraints );
		columnPanel.add( columnLabel );

		col++;
		Vector columns = new Vector();
		// One entry is built for each column name the database returns, so the list has exactly
		// tags.length entries.
		String[] tags = AppContext.getDatabase().getColumnNames( false, true );
		String[] columnEntries = new String[tags.length];
		String visible;
		String customName;
		String displayName;
		for ( int t = 0; t < tags.length; t++ )
		{
			// The display name comes from settings under the bare tag, and the custom value under
			// a prefixed key, defaulting to empty.
			displayName = settings.getString( tags[t] );
			customName = settings.getString( STRINGS[14] + tags[t], "" );
			// The flag is the negation of the stored boolean, turned into the text "true" or
			// "false" by concatenation; one special tag gets a fixed flag instead.
			visible = "" + !settings.getBoolean( STRINGS[7] + tags[t], false );
			if ( tags[t].equals( STRINGS[10] ) )
				visible = STRINGS[0];

			// entry fields: display name, search tag, custom value, flag
			columnEntries[t] = displayName + "" + tags[t] + "" + customName + "" + visible;
		}
		// Sorting happens on the packed strings before they enter the list, so list indexes refer
		// to the sorted order.
		Arrays.sort( columnEntries, new TagComparator( this ) );
		for ( int t = 0; t < columnEntries.length; t++ )
			columns.addElement( columnEntries[t] );
		columnList = new CheckableListPanel( null, columns, false );
		columnList.setVisibleRowCount( 5 );
		columnList.addSelectionListener( this );
		columnConstraints.gridx = col;
		columnConstraints.gridy = row;
		columnConstraints.gridwidth = 1;
		columnConstraints.gridheight = 1;
		columnConstraints.anchor = GridBagConstraints.NORTHWEST;
		columnConstraints.fill = GridBagConstraints.VERTICAL;
		columnConstraints.weightx = 0.0;
		// The only nonzero vertical weight in the first row, so extra height goes to the list.
		columnConstraints.weighty = 0.1;
		columnConstraints.insets = new Insets( 10, 0, 0, 10 ); // scooch it over a bit
		columnLayout.setConstraints( columnList, columnConstraints );
		columnPanel.add( columnList );

		col++;
		TextLabel spacer = new TextLabel();
		columnConstraints.gridx = col;
		columnConstraints.gridy = row;
		// The spacer takes the rest of the row and all extra width, which keeps the label and list
		// at their preferred widths.
		columnConstraints.gridwidth = GridBagConstraints.REMAINDER;
		columnConstraints.gridheight = 1;
		columnConstraints.anchor = GridBagConstraints.NORTHWEST;
		columnConstraints.fill = GridBagConstraints.HORIZONTAL;
		columnConstraints.weightx = 0.1;
		columnConstraints.weighty = 0.0;
		columnConstraints.insets = new Insets( 0, 0, 0, 0 );
		columnLayout.setConstraints( spacer, columnConstraints );
		columnPanel.add( spacer );

		row++;
		col = 0;
		columnLabel = new TextLabel( STRINGS[21] );
		columnConstraints.gridx = col;
		columnConstraints.gridy = row;
		columnConstraints.gridwidth = 1;
		columnConstraints.gridheight = 1;
		columnConstraints.anchor = GridBagConstraints.NORTHWEST;
		columnConstraints.fill = GridBagConstraints.VERTICAL;
		columnConstraints.weightx = 0.0;
		columnConstraints.weighty = 0.0;
		columnConstraints.insets = new Insets( 10, 0, 0, 10 );
		columnLayout.setConstraints( columnLabel, columnConstraints );
		columnPanel.add( columnLabel );

		// holds the editor of the selected column
		col++;
		placeholderLabel = new TextLabel( STRINGS[2] );
		// valuePanel has a single cell at 0,0; the same valueConstraints is reused for whichever
		// editor or placeholder is placed there.
		valueLayout = new GridBagLayout();
		valueConstraints = new GridBagConstraints();
		valuePanel = new JPanel( valueLayout );
		valueConstraints.gridx = 0;
		valueConstraints.gridy = 0;
		valueConstraints.gridwidth = 1;
		valueConstraints.gridheight = 1;
		valueConstraints.anchor = GridBagConstraints.NORTHWEST;
		valueConstraints.fill = GridBagConstraints.HORIZONTAL;
		valueConstraints.weightx = 0.1;
		valueConstraints.weighty = 0.0;
		valueConstraints.insets = new Insets( 0, 0, 0, 0 ); // nested panel has no space
		// now the panel
		columnConstraints.gridx = col;
		columnConstraints.gridy = row;
		columnConstraints.gridwidth = 1;
		columnConstraints.gridheight = 1;
		columnConstraints.anchor = GridBagConstraints.NORTHWEST;
		// The value cell fills both ways, so a tall editor such as a text area gets the space it
		// asks for.
		columnConstraints.fill = GridBagConstraints.BOTH;
		columnConstraints.weightx = 0.0;
		columnConstraints.weighty = 0.0;
		columnConstraints.insets = new Insets( 10, 0, 0, 10 ); // scooch it over again
		columnLayout.setConstraints( valuePanel, columnConstraints );
		columnPanel.add( valuePanel );

		row++;
		col = 0;
		showEmptyBox = new ResettableCheckBox( STRINGS[22], STRINGS[3] );
		columnConstraints.gridx = col;
		columnConstraints.gridy = row;
		columnConstraints.gridwidth = GridBagConstraints.REMAINDER;
		columnConstraints.gridheight = 1;
		columnConstraints.anchor = GridBagConstraints.NORTHWEST;
		columnConstraints.fill = GridBagConstraints.VERTICAL;
		columnConstraints.weightx = 0.0;
		columnConstraints.weighty = 0.0;
		columnConstraints.insets = new Insets( 20, 0, 0, 10 );
		columnLayout.setConstraints( showEmptyBox, columnConstraints );
		columnPanel.add( showEmptyBox );

		row++;
		col = 0;
		hiddenBox = new ResettableCheckBox( STRINGS[11], STRINGS[27] );
		columnConstraints.gridx = col;
		columnConstraints.gridy = row;
		columnConstraints.gridwidth = GridBagConstraints.REMAINDER;
		columnConstraints.gridheight = 1;
		columnConstraints.anchor = GridBagConstraints.NORTHWEST;
		columnConstraints.fill = GridBagConstraints.VERTICAL;
		columnConstraints.weightx = 0.0;
		columnConstraints.weighty = 0.0;
		columnConstraints.insets = new Insets( 10, 0, 0, 10 );
		columnLayout.setConstraints( hiddenBox, columnConstraints );
		if ( AppContext.getEdition() == 2 )
			columnPanel.add( hiddenBox );

		row++;
		col = 0;
		editBox = new ResettableCheckBox( STRINGS[28], STRINGS[6] );
		// Registered so that stateChanged can enable or disable nullableBox as the edit box
		// changes.
		editBox.addChangeListener( this );
		columnConstraints.gridx = col;
		columnConstraints.gridy = row;
		columnConstraints.gridwidth = GridBagConstraints.REMAINDER;
		columnConstraints.gridheight = 1;
		columnConstraints.anchor = GridBagConstraints.NORTHWEST;
		columnConstraints.fill = GridBagConstraints.VERTICAL;
		columnConstraints.weightx = 0.0;
		columnConstraints.weighty = 0.0;
		columnConstraints.insets = new Insets( 10, 0, 0, 10 );
		columnLayout.setConstraints( editBox, columnConstraints );
		columnPanel.add( editBox );

		row++;
		col = 0;
		nullableBox = new ResettableCheckBox( STRINGS[4], STRINGS[17] );
		columnConstraints.gridx = col;
		columnConstraints.gridy = row;
		columnConstraints.gridwidth = GridBagConstraints.REMAINDER;
		columnConstraints.gridheight = 1;
		columnConstraints.anchor = GridBagConstraints.NORTHWEST;
		columnConstraints.fill = GridBagConstraints.VERTICAL;
		columnConstraints.weightx = 0.0;
		columnConstraints.weighty = 0.0;
		// The 30-pixel left inset indents the nullable box under the edit box it depends on.
		columnConstraints.insets = new Insets( 0, 30, 0, 10 );
		columnLayout.setConstraints( nullableBox, columnConstraints );
		columnPanel.add( nullableBox );

		row++;
		col = 0;
		resetButton = new LocalizedButton( STRINGS[33] );
		// Keeps the reset button from becoming the root pane's default button, so Enter does not
		// trigger a reset.
		resetButton.setDefaultCapable( false );
		resetButton.addActionListener( this );
		columnConstraints.gridy = row;
		columnConstraints.gridx = col;
		columnConstraints.gridwidth = GridBagConstraints.REMAINDER;
		columnConstraints.gridheight = 1;
		columnConstraints.anchor = GridBagConstraints.SOUTHEAST;
		columnConstraints.fill = GridBagConstraints.NONE;
		columnConstraints.weightx = 0.0;
		columnConstraints.weighty = 0.0;
		columnConstraints.insets = new Insets( 10, 0, 20, 15 );
		columnLayout.setConstraints( resetButton, columnConstraints );
		columnPanel.add( resetButton );

		row++;
		col = 0;
		spacer = new TextLabel();
		columnConstraints.gridy = row;
		columnConstraints.gridx = col;
		columnConstraints.gridwidth = GridBagConstraints.REMAINDER;
		columnConstraints.gridheight = 1;
		columnConstraints.anchor = GridBagConstraints.NORTHWEST;
		columnConstraints.fill = GridBagConstraints.VERTICAL;
		columnConstraints.weightx = 0.0;
		columnConstraints.weighty = 0.1; // gobble
		columnConstraints.insets = new Insets( 10, 0, 0, 10 );
		columnLayout.setConstraints( spacer, columnConstraints );
		// The assembled column panel is added to this panel under a layout constraint key from the
		// table.
		this.add( columnPanel, STRINGS[24] );

		// start with first column selected
		selectedRow = -1;
		// selectedRow is -1 at this point, so any commit triggered by this selection finds no
		// previous row and only the first entry's editor is shown.
		columnList.setSelectedIndex( 0 );
	}

	@Override
	public String getTitle()
	{
		return STRINGS[29];
	}

	@Override
	public boolean save()
	{
		// Nothing is written unless validation passes; a false return leaves settings unchanged.
		if ( !validateInput() )
			return false;

		// commit whatever changes have yet to be applied
		commitColumnValue();
		// The editor's pending value is committed first so the entry list, not the editor, is the
		// single source for the loop below.
		int column;
		String columnEntry;
		int delimiter;
		String displayName;
		String visible;
		String columnDesc;
		Vector columns = columnList.getValues();
		for ( column = 0; column < columns.size(); column++ )
		{
			columnEntry = (String)columns.elementAt( column );
			// split at blank separators, an entry shorter than its three separators holds no column
			if ( columnEntry.length() < 3 )
				continue;
			delimiter = columnEntry.indexOf( "" );
			// ignore column title
			displayName = columnEntry.substring( 0, delimiter );
			columnEntry = columnEntry.substring( delimiter + 1 );
			// now get the tag name
			delimiter = columnEntry.indexOf( "" );
			columnDesc = columnEntry.substring( 0, delimiter );
			columnEntry = columnEntry.substring( delimiter + 1 );
			// now get the custom name
			delimiter = columnEntry.indexOf( "" );
			displayName = columnEntry.substring( 0, delimiter );
			// the rest is the flag
			visible = columnEntry.substring( delimiter + 1 );
			// The flag is stored as a boolean that is true only when the flag text equals one
			// particular table value.
			settings.setBoolean( STRINGS[7] + columnDesc, visible.equals( STRINGS[30] ) );

			// A blank custom value is stored as an empty string rather than as whatever whitespace
			// the entry held.
			if ( DateUtil.isBlank( displayName ) )
				displayName = "";
			settings.setString( STRINGS[14] + columnDesc, displayName );
		}
		// The four check boxes are written after all columns, each under its own key.
		settings.setBoolean( STRINGS[3], showEmptyBox.isSelected() );
		settings.setBoolean( STRINGS[20], editBox.isSelected() );
		settings.setBoolean( STRINGS[25], nullableBox.isSelected() );
		settings.setBoolean( STRINGS[27], hiddenBox.isSelected() );
		return true;
	}

	// reloads the column list from the defaults and resets the check boxes
	public void resetDefaults()
	{
		// Mirrors the constructor's entry building but reads different key prefixes, and picks the
		// flag by comparing a stored string instead of negating a boolean.
		Vector columns = new Vector();
		String[] tags = AppContext.getDatabase().getColumnNames( false, true );
		String[] columnEntries = new String[tags.length];
		String visible;
		String customName;
		String displayName;
		for ( int t = 0; t < tags.length; t++ )
		{
			displayName = settings.getString( tags[t] );
			customName = settings.getString( STRINGS[18] + tags[t], "" );
			// A stored value equal to STRINGS[5] maps to the STRINGS[30] flag, and anything else,
			// including the STRINGS[1] default, maps to STRINGS[5].
			if ( settings.getString( STRINGS[31] + tags[t], STRINGS[1] ).equals( STRINGS[5] ) )
				visible = STRINGS[30];
			else
				visible = STRINGS[5];
			// As in the constructor, one tag gets a fixed flag regardless of what settings hold.
			if ( tags[t].equals( STRINGS[9] ) )
				visible = STRINGS[13];

			columnEntries[t] = displayName + "" + tags[t] + "" + customName + "" + visible;
		}
		Arrays.sort( columnEntries, new TagComparator( this ) );
		for ( int t = 0; t < columnEntries.length; t++ )
			columns.addElement( columnEntries[t] );
		columnList.setItems( columns );
		// Cleared before reselecting so the old editor's value is not committed into row
		// selectedRow of the new list, which may now be a different column.
		selectedRow = -1;
		columnList.setSelectedIndex( 0 );

		// Two keys are written to settings at once, while the check boxes only change on screen
		// until save() runs.
		settings.setBoolean( STRINGS[12], false );
		showEmptyBox.setSelected( false );
		// The edit box is ticked by default, while the other three boxes are cleared.
		editBox.setSelected( true );
		nullableBox.setSelected( false );
		settings.setBoolean( STRINGS[16], false );
		hiddenBox.setSelected( false );
	}

	@Override
	public void actionPerformed( ActionEvent event )
	{
		// Only the reset button is registered with this listener, so any other source is ignored.
		if ( (Component)event.getSource() == resetButton )
			resetDefaults();
	}

	@Override
	public void stateChanged( ChangeEvent event )
	{
		if ( event.getSource() == editBox )
		{
			// The nullable box is usable only while editing is on; disabling it keeps its
			// selection, and save() still writes that selection.
			if ( editBox.isSelected() )
			{
				nullableBox.setEnabled( true );
			}
			else
				nullableBox.setEnabled( false );
		}
	}

	@Override
	public void valueChanged( ListSelectionEvent event )
	{
		// Only selection events from the column list are handled.
		if ( (JComponent)event.getSource() != columnList )
			return;
		// Intermediate events during a mouse drag are skipped, so a drag commits and reloads once,
		// at its end.
		if ( event.getValueIsAdjusting() )
			return;

		// Commit must run before selectedRow changes, otherwise the old editor's value would be
		// written into the newly selected entry.
		commitColumnValue();
		selectedRow = columnList.getSelectedIndex();
		// now show the new column
		String columnValue = (String)columnList.getValues().elementAt( selectedRow );
		if ( columnValue.length() < 2 )
			return; // too short to split at its blank separators: no column to show
		int delimiter = columnValue.indexOf( "" );
		String displayName = columnValue.substring( 0, delimiter );
		columnValue = columnValue.substring( delimiter + 1 );
		// now get the tag name
		delimiter = columnValue.indexOf( "" );
		String tagName = columnValue.substring( 0, delimiter );
		columnValue = columnValue.substring( delimiter + 1 );
		// now get the custom name
		delimiter = columnValue.indexOf( "" );
		String columnName = columnValue.substring( 0, delimiter );

		LogConfig.debugLogger.debug( STRINGS[8] + tagName );
		valuePanel.removeAll();
		// The panel is already emptied at this point, so each early return must put the
		// placeholder back and revalidate.
		if ( DateUtil.isBlank( tagName ) )
		{
			valueLayout.setConstraints( placeholderLabel, valueConstraints );
			valuePanel.add( placeholderLabel );
			validate();
			return;
		}
		currentEditor = mediaObject.getColumnComponent( tagName );
		// With no editor, currentEditor stays null, and the next commitColumnValue skips writing
		// for this row.
		if ( currentEditor == null )
		{
			valueLayout.setConstraints( placeholderLabel, valueConstraints );
			valuePanel.add( placeholderLabel );
			validate();
			return;
		}

		if ( DateUtil.isBlank( columnName ) )
		{ // no custom value: clear the editor
			// With no custom value, the editor is reset to a neutral value for its type: empty
			// text, unticked, zero, no date or no selection.
			if ( currentEditor instanceof ClipboardTextField )
				( (ClipboardTextField)currentEditor ).setText( "" );
			else if ( currentEditor instanceof EditTextArea )
				( (EditTextArea)currentEditor ).setText( "" );
			else if ( currentEditor instanceof ResettableCheckBox )
				( (ResettableCheckBox)currentEditor ).setSelected( false );
			else if ( currentEditor instanceof SpinnerField )
			{
				SpinnerModel model = ( (SpinnerField)currentEditor ).getModel();
				// The spinner's model decides the value type: Integer for SpinnerNumberModel,
				// Double for DecimalSpinnerModel, and MinuteSecondTime for NumericSpinnerModel.
				if ( model instanceof SpinnerNumberModel )
					( (SpinnerField)currentEditor ).setValue( Integer.valueOf( 0 ) );
				else if ( model instanceof DecimalSpinnerModel )
					( (SpinnerField)currentEditor ).setValue( Double.valueOf( 0.0 ) );
				else if ( model instanceof NumericSpinnerModel )
					( (SpinnerField)currentEditor ).setValue( new MinuteSecondTime( STRINGS[15] ) );
			}
			else if ( currentEditor instanceof DateField )
				( (DateField)currentEditor ).applyDate( (Date)null );
			else if ( currentEditor instanceof EntryComboBox )
			{
				( (EntryComboBox)currentEditor ).setSelectedIndex( -1 );
			}
			else if ( currentEditor instanceof CachedComboBox )
			{
				( (CachedComboBox)currentEditor ).setSelectedIndex( -1 );
			}
		}
		else
		{
			try
			{
				// Parses the stored text into the editor's type; a check box is ticked when the
				// text matches one table value, ignoring case.
				if ( currentEditor instanceof ClipboardTextField )
					( (ClipboardTextField)currentEditor ).setText( columnName );
				else if ( currentEditor instanceof EditTextArea )
					( (EditTextArea)currentEditor ).setText( columnName );
				else if ( currentEditor instanceof ResettableCheckBox )
					( (ResettableCheckBox)currentEditor ).setSelected( columnName.equalsIgnoreCase( STRINGS[32] ) );
				else if ( currentEditor instanceof SpinnerField )
				{
					SpinnerModel model = ( (SpinnerField)currentEditor ).getModel();
					// Integer.valueOf and Double.valueOf throw NumberFormatException on text such
					// as "abc", which the catch below handles.
					if ( model instanceof SpinnerNumberModel )
						( (SpinnerField)currentEditor ).setValue( Integer.valueOf( columnName ) );
					else if ( model instanceof DecimalSpinnerModel )
						( (SpinnerField)currentEditor ).setValue( Double.valueOf( columnName ) );
					else if ( model instanceof NumericSpinnerModel )
						( (SpinnerField)currentEditor ).setValue( new MinuteSecondTime( columnName ) );
				}
				else if ( currentEditor instanceof DateField )
					( (DateField)currentEditor ).applyDate( DateUtil.parseDate( columnName ) );
				else if ( currentEditor instanceof EntryComboBox )
					( (EntryComboBox)currentEditor ).selectByName( columnName );
				else if ( currentEditor instanceof CachedComboBox )
					( (CachedComboBox)currentEditor ).selectByName( columnName );
			}
			catch ( Exception e )
			{
				// A value that fails to parse is only printed; the editor is still shown, holding
				// whatever it held before.
				e.printStackTrace();
			}
		}
		// Reached only with a non-null editor, which replaces the placeholder in the single value
		// cell.
		valueLayout.setConstraints( currentEditor, valueConstraints );
		valuePanel.add( currentEditor );
		validate();
	}

	/**
	 * Turns the current editor's content into text and stores it as the custom value of entry
	 * selectedRow, leaving its other fields as they were.
	 */
	private void commitColumnValue()
	{
		if ( selectedRow == -1 )
			return; // no selection
		if ( currentEditor == null )
			return; // no editor

		// save new value for current column
		String newValue = null;
		// Each editor type has its own text form, and an editor of any other type leaves newValue
		// null.
		if ( currentEditor instanceof ClipboardTextField )
			newValue = ( (ClipboardTextField)currentEditor ).getText();
		else if ( currentEditor instanceof EditTextArea )
			newValue = ( (EditTextArea)currentEditor ).getText();
		else if ( currentEditor instanceof ResettableCheckBox )
			newValue = "" + ( (ResettableCheckBox)currentEditor ).isSelected();
		else if ( currentEditor instanceof SpinnerField )
		{
			// Concatenation gives the spinner value's toString text, such as "12" for Integer 12
			// or "1.5" for Double 1.5.
			newValue = "" + ( (SpinnerField)currentEditor ).getValue();
		}
		else if ( currentEditor instanceof DateField )
		{
			// Dates are written in the default locale's SHORT format; an empty date leaves
			// newValue null.
			Date date = ( (DateField)currentEditor ).getDateValue();
			if ( date != null )
				newValue = DateFormat.getDateInstance( DateFormat.SHORT ).format( date );
		}
		else if ( currentEditor instanceof EntryComboBox )
			newValue = ( (EntryComboBox)currentEditor ).getTextField().getText( );
		else if ( currentEditor instanceof CachedComboBox )
		{
			// EntryComboBox above uses its text field, so typed text counts, while CachedComboBox
			// uses only the selected item.
			Object selection = ( (CachedComboBox)currentEditor ).getSelectedItem();
			if ( selection != null )
				newValue = selection.toString();
		}

		// The Vector from getValues is changed in place with setElementAt, so the list's own
		// entries hold the updated value.
		Vector columns = columnList.getValues();
		String columnValue = (String)columns.elementAt( selectedRow );
		int delimiter = columnValue.indexOf( "" );
		String displayName = columnValue.substring( 0, delimiter );
		columnValue = columnValue.substring( delimiter + 1 );
		// now get the tag name
		delimiter = columnValue.indexOf( "" );
		String tagName = columnValue.substring( 0, delimiter );
		columnValue = columnValue.substring( delimiter + 1 );
		// now get the custom name, replaced by the new value below
		delimiter = columnValue.indexOf( "" );
		String columnName = columnValue.substring( 0, delimiter );
		columnValue = columnValue.substring( delimiter + 1 );
		// Null or blank results are stored as an empty string so the packed entry always has a
		// text value field.
		if ( DateUtil.isBlank( newValue ) )
			newValue = "";
		// The rebuilt entry keeps the display name, tag and trailing flag text and only swaps the
		// custom value.
		columns.setElementAt( displayName + "" + tagName + "" + newValue + "" + columnValue, selectedRow );
	}
}
