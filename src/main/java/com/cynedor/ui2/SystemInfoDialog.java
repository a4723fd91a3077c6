package com.cynedor.ui2;

import com.cynedor.help.Help;
import com.cynedor.ui.BaseDialog;
import com.cynedor.ui.ClipboardTextField;
import com.cynedor.ui.DateField;
import com.cynedor.ui.EditTextArea;
import com.cynedor.ui.MainFrame;
import com.cynedor.ui.TextLabel;
import com.cynedor.util.LogConfig;
import com.cynedor.util.Settings;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.NumberFormat;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Dialog window for displaying database and memory information.
 */
public class SystemInfoDialog extends BaseDialog implements ActionListener, ChangeListener {

	// The database whose information is displayed.
	private Database source;

	// The tabbed pane holding the information panels.
	private JTabbedPane tabbedPane;

	// Read-only text field used to display the database path
	private ClipboardTextField pathField;
	// Read-only text field used to display the database version
	private ClipboardTextField versionField;
	// Read-only text field used to display the database build
	private ClipboardTextField buildField;
	// The text area used to display the database notes
	private EditTextArea notesArea;
	// The scroll pane containing the notes area
	protected JScrollPane notesScroll;
	// Field used to indicate if the database is enabled
	private DateField enabledBox;
	// Text field used to display the localized text for the database type
	private ClipboardTextField idField;
	// Text field used to display the database location
	private ClipboardTextField locationField;
	// Text field used to display the database date
	private ClipboardTextField dateField;
	// Text field used to display the number of items in the database
	private ClipboardTextField countField;
	// Text field used to display the size of the database file
	private ClipboardTextField sizeField;
	// Text field used to display the total amount of memory used by the application
	private ClipboardTextField usedMemoryField;
	// Text field used to display the total amount of memory allocated to the application
	private ClipboardTextField totalMemoryField;
	// Text field used to display the amount of free memory remaining to the application
	private ClipboardTextField freeMemoryField;

	// Decoded string table of this dialog
	private static final String[] strings;

	/**
	 * Constructor to construct the dialog.
	 * @param owner the owner of this dialog
	 * @param source the database whose information to display
	 */
	public SystemInfoDialog( MainFrame owner, Database source) {
		super( owner, Settings.getInstance().getString(strings[2]), true);
		this.source = source;
		buildLayout();
	}

	/**
	 * Method used to build the layout for this dialog.
	 */
	private void buildLayout() {
		// reset the size
		setCenteredSize( 400, 500);

		// add the button listeners
		okButton.setActionCommand( strings[8]);
		okButton.addActionListener( this);

		cancelButton.setActionCommand( strings[12]);
		cancelButton.addActionListener( this);
		
		helpButton.setActionCommand( strings[7]);
		helpButton.addActionListener( this);

		// create a tab panel to display the information panels.
		tabbedPane = new JTabbedPane();
		tabbedPane.setTabLayoutPolicy( JTabbedPane.WRAP_TAB_LAYOUT);
		tabbedPane.addChangeListener( this);

// Add the database info tab *************************************************************************
		GridBagLayout gridbag = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();
		JPanel infoGrid = new JPanel( gridbag);

		// First row displays the path of the database
		int x = 0;
		int y = 0;
		// add the label on the left 
		TextLabel l1 = new TextLabel( strings[32]);
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridx = x; //column
		c.gridy = y; //row
		c.gridwidth = 1; //grid cells
		c.gridheight = 1; // grid cells
		c.fill = GridBagConstraints.VERTICAL; //fill vertically
		c.insets = new Insets( 10, 10, 3, 3); // space around components
		c.weightx = 0; //wider grid cells get more of the extra space
		c.weighty = 0; //higher grid cells get more of the extra space
		gridbag.setConstraints( l1, c);
		infoGrid.add( l1);
		x++;

		pathField = new ClipboardTextField();
		pathField.setEditable( false);
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridx = x; //column
		c.gridy = y; //row
		c.gridwidth = GridBagConstraints.REMAINDER; //end of row
		c.gridheight = 1; // grid cells
		c.fill = GridBagConstraints.HORIZONTAL; //fill horizontally
		c.insets = new Insets( 10, 0, 3, 10); // space around components
		c.weightx = 0.1; //wider grid cells get more of the extra space
		c.weighty = 0; //higher grid cells get more of the extra space
		gridbag.setConstraints( pathField, c);
		infoGrid.add( pathField);
		y++;
		x = 0;

		// next row
		// add the label on the left 
		TextLabel l2 = new TextLabel( strings[19]);
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridx = x; //column
		c.gridy = y; //row
		c.gridwidth = 1; //grid cells
		c.gridheight = 1; // grid cells
		c.fill = GridBagConstraints.VERTICAL; //fill vertically
		c.insets = new Insets( 10, 10, 3, 3); // space around components
		c.weightx = 0; //wider grid cells get more of the extra space
		c.weighty = 0; //higher grid cells get more of the extra space
		gridbag.setConstraints( l2, c);
		infoGrid.add( l2);
		x++;

		versionField = new ClipboardTextField();
		versionField.setEditable( false);
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridx = x; //column
		c.gridy = y; //row
		c.gridwidth = GridBagConstraints.REMAINDER; //end of row
		c.gridheight = 1; // grid cells
		c.fill = GridBagConstraints.HORIZONTAL; //fill horizontally
		c.insets = new Insets( 10, 0, 3, 10); // space around components
		c.weightx = 0.1; //wider grid cells get more of the extra space
		c.weighty = 0; //higher grid cells get more of the extra space
		gridbag.setConstraints( versionField, c);
		infoGrid.add( versionField);
		y++;
		x = 0;

		// next row
		// add the label on the left 
		TextLabel l3 = new TextLabel( strings[21]);
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridx = x; //column
		c.gridy = y; //row
		c.gridwidth = 1; //grid cells
		c.gridheight = 1; // grid cells
		c.fill = GridBagConstraints.VERTICAL; //fill vertically
		c.insets = new Insets( 10, 10, 3, 3); // space around components
		c.weightx = 0; //wider grid cells get more of the extra space
		c.weighty = 0; //higher grid cells get more of the extra space
		gridbag.setConstraints( l3, c);
		infoGrid.add( l3);
		x++;

		buildField = new ClipboardTextField();
		buildField.setEditable( false);
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridx = x; //column
		c.gridy = y; //row
		c.gridwidth = GridBagConstraints.REMAINDER; //end of row
		c.gridheight = 1; // grid cells
		c.fill = GridBagConstraints.HORIZONTAL; //fill horizontally
		c.insets = new Insets( 10, 0, 3, 10); // space around components
		c.weightx = 0.1; //wider grid cells get more of the extra space
		c.weighty = 0; //higher grid cells get more of the extra space
		gridbag.setConstraints( buildField, c);
		infoGrid.add( buildField);
		y++;
		x = 0;

		// next row
		// add the label on the left 
		TextLabel l4 = new TextLabel( strings[24]);
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridx = x; //column
		c.gridy = y; //row
		c.gridwidth = 1; //grid cells
		c.gridheight = 1; // grid cells
		c.fill = GridBagConstraints.VERTICAL; //fill vertically
		c.insets = new Insets( 10, 10, 3, 3); // space around components
		c.weightx = 0; //wider grid cells get more of the extra space
		c.weighty = 0; //higher grid cells get more of the extra space
		gridbag.setConstraints( l4, c);
		infoGrid.add( l4);
		x++;

		// set up the editable notes area, limited to 255 characters
		notesArea = new EditTextArea();
		notesArea.setBorder( BorderFactory.createLoweredBevelBorder());
		notesArea.setLineWrap( true);
		notesArea.setWrapStyleWord( true);
		notesArea.setMaxLength( 255);
		notesArea.setEditable( true);
		// create a scroller to host the notes area
		notesScroll = new JScrollPane( notesArea);
		notesScroll.setBorder( BorderFactory.createEmptyBorder( 0, 0, 0, 0)); // empty border
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridx = x; //column
		c.gridy = y; //row
		c.gridwidth = GridBagConstraints.REMAINDER; //end of row
		c.gridheight = 1; // grid cells
		c.fill = GridBagConstraints.BOTH; //expand to fill grid cell
		c.insets = new Insets( 10, 0, 3, 10); // space around components
		c.weightx = 0.1; //wider grid cells get more of the extra space
		c.weighty = 0.1; //higher grid cells get more of the extra space
		gridbag.setConstraints( notesScroll, c);
		infoGrid.add( notesScroll);
		y++;
		x = 0;

		// next row
		// add the label on the left 
		TextLabel l5 = new TextLabel( strings[13]);
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridx = x; //column
		c.gridy = y; //row
		c.gridwidth = 1; //grid cells
		c.gridheight = 1; // grid cells
		c.fill = GridBagConstraints.VERTICAL; //fill vertically
		c.insets = new Insets( 10, 10, 3, 3); // space around components
		c.weightx = 0; //wider grid cells get more of the extra space
		c.weighty = 0; //higher grid cells get more of the extra space
		gridbag.setConstraints( l5, c);
		infoGrid.add( l5);
		x++;

		// read-only indicator of the database's enabled state
		enabledBox = new DateField( false);
		enabledBox.setEnabledAndEditable( false);
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridx = x; //column
		c.gridy = y; //row
		c.gridwidth = GridBagConstraints.REMAINDER; //end of row
		c.gridheight = 1; // grid cells
		c.fill = GridBagConstraints.HORIZONTAL; //fill horizontally
		c.insets = new Insets( 10, 0, 3, 10); // space around components
		c.weightx = 0.1; //wider grid cells get more of the extra space
		c.weighty = 0; //higher grid cells get more of the extra space
		gridbag.setConstraints( enabledBox, c);
		infoGrid.add( enabledBox);
		y++;
		x = 0;

		// next row
		// add the label on the left 
		TextLabel l6 = new TextLabel( strings[3]);
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridx = x; //column
		c.gridy = y; //row
		c.gridwidth = 1; //grid cells
		c.gridheight = 1; // grid cells
		c.fill = GridBagConstraints.VERTICAL; //fill vertically
		c.insets = new Insets( 10, 10, 3, 3); // space around components
		c.weightx = 0; //wider grid cells get more of the extra space
		c.weighty = 0; //higher grid cells get more of the extra space
		gridbag.setConstraints( l6, c);
		infoGrid.add( l6);
		x++;

		idField = new ClipboardTextField();
		idField.setEditable( false);
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridx = x; //column
		c.gridy = y; //row
		c.gridwidth = GridBagConstraints.REMAINDER; //end of row
		c.gridheight = 1; // grid cells
		c.fill = GridBagConstraints.HORIZONTAL; //fill horizontally
		c.insets = new Insets( 10, 0, 3, 10); // space around components
		c.weightx = 0.1; //wider grid cells get more of the extra space
		c.weighty = 0; //higher grid cells get more of the extra space
		gridbag.setConstraints( idField, c);
		infoGrid.add( idField);
		y++;
		x = 0;

		// next row
		// add the label on the left 
		TextLabel l7 = new TextLabel( strings[15]);
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridx = x; //column
		c.gridy = y; //row
		c.gridwidth = 1; //grid cells
		c.gridheight = 1; // grid cells
		c.fill = GridBagConstraints.VERTICAL; //fill vertically
		c.insets = new Insets( 10, 10, 3, 3); // space around components
		c.weightx = 0; //wider grid cells get more of the extra space
		c.weighty = 0; //higher grid cells get more of the extra space
		gridbag.setConstraints( l7, c);
		infoGrid.add( l7);
		x++;

		// Create the text field that displays the location of this database
		locationField = new ClipboardTextField();
		locationField.setEditable( false);
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridx = x; //column
		c.gridy = y; //row
		c.gridwidth = GridBagConstraints.REMAINDER; //end of row
		c.gridheight = 1; // grid cells
		c.fill = GridBagConstraints.HORIZONTAL; //fill horizontally
		c.insets = new Insets( 10, 0, 3, 10); // space around components
		c.weightx = 0.1; //wider grid cells get more of the extra space
		c.weighty = 0; //higher grid cells get more of the extra space
		gridbag.setConstraints( locationField, c);
		infoGrid.add( locationField);
		y++;
		x = 0;

		// next row
		// add the label on the left 
		TextLabel l8 = new TextLabel( strings[5]);
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridx = x; //column
		c.gridy = y; //row
		c.gridwidth = 1; //grid cells
		c.gridheight = 1; // grid cells
		c.fill = GridBagConstraints.VERTICAL; //fill vertically
		c.insets = new Insets( 10, 10, 3, 3); // space around components
		c.weightx = 0; //wider grid cells get more of the extra space
		c.weighty = 0; //higher grid cells get more of the extra space
		gridbag.setConstraints( l8, c);
		infoGrid.add( l8);
		x++;

		dateField = new ClipboardTextField();
		dateField.setEditable( false);
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridx = x; //column
		c.gridy = y; //row
		c.gridwidth = GridBagConstraints.REMAINDER; //end of row
		c.gridheight = 1; // grid cells
		c.fill = GridBagConstraints.HORIZONTAL; //fill horizontally
		c.insets = new Insets( 10, 0, 3, 10); // space around components
		c.weightx = 0.1; //wider grid cells get more of the extra space
		c.weighty = 0; //higher grid cells get more of the extra space
		gridbag.setConstraints( dateField, c);
		infoGrid.add( dateField);
		y++;
		x = 0;

		// empty space on the bottom to let rows sit at the top of the panel
		TextLabel b = new TextLabel();
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridx = x; //column
		c.gridy = y; //row
		c.gridwidth = 1; //grid cells
		c.gridheight = 1; // grid cells
		c.fill = GridBagConstraints.VERTICAL; //fill vertically
		c.insets = new Insets( 0, 0, 0, 0); // space around components
		c.weightx = 0.0; //wider grid cells get more of the extra space
		c.weighty = 0.1; //higher grid cells get more of the extra space
		gridbag.setConstraints( b, c);
		infoGrid.add( b);
		y++;
		x = 0;

		tabbedPane.addTab( settings.getString( strings[16]), infoGrid);

// Add the system info tab *************************************************************************
		
		// Now set up the panel for the system information
		GridBagLayout gridbag2 = new GridBagLayout();
		GridBagConstraints c2 = new GridBagConstraints();
		JPanel infoGrid2 = new JPanel( gridbag2);

		// Create the text field that displays the number of items in the database
		int x2 = 0;
		int y2 = 0;
		// add the label on the left 
		TextLabel l14 = new TextLabel( strings[30]);
		c2.anchor = GridBagConstraints.NORTHWEST;
		c2.gridx = x2; //column
		c2.gridy = y2; //row
		c2.gridwidth = 1; //grid cells
		c2.gridheight = 1; // grid cells
		c2.fill = GridBagConstraints.VERTICAL; //fill vertically
		c2.insets = new Insets( 10, 10, 3, 3); // space around components
		c2.weightx = 0; //wider grid cells get more of the extra space
		c2.weighty = 0; //higher grid cells get more of the extra space
		gridbag2.setConstraints( l14, c2);
		infoGrid2.add( l14);
		x2++;

		countField = new ClipboardTextField();
		countField.setEditable( false);
		c2.anchor = GridBagConstraints.NORTHWEST;
		c2.gridx = x2; //column
		c2.gridy = y2; //row
		c2.gridwidth = GridBagConstraints.REMAINDER; //end of row
		c2.gridheight = 1; // grid cells
		c2.fill = GridBagConstraints.HORIZONTAL; //fill horizontally
		c2.insets = new Insets( 10, 0, 3, 10); // space around components
		c2.weightx = 0.1; //wider grid cells get more of the extra space
		c2.weighty = 0; //higher grid cells get more of the extra space
		gridbag2.setConstraints( countField, c2);
		infoGrid2.add( countField);
		y2++;
		x2 = 0;

		// next row
		// add the label on the left 
		TextLabel l15 = new TextLabel( strings[22]);
		c2.anchor = GridBagConstraints.NORTHWEST;
		c2.gridx = x2; //column
		c2.gridy = y2; //row
		c2.gridwidth = 1; //grid cells
		c2.gridheight = 1; // grid cells
		c2.fill = GridBagConstraints.VERTICAL; //fill vertically
		c2.insets = new Insets( 10, 10, 3, 3); // space around components
		c2.weightx = 0; //wider grid cells get more of the extra space
		c2.weighty = 0; //higher grid cells get more of the extra space
		gridbag2.setConstraints( l15, c2);
		infoGrid2.add( l15);
		x2++;

		sizeField = new ClipboardTextField();
		sizeField.setEditable( false);
		c2.anchor = GridBagConstraints.NORTHWEST;
		c2.gridx = x2; //column
		c2.gridy = y2; //row
		c2.gridwidth = GridBagConstraints.REMAINDER; //end of row
		c2.gridheight = 1; // grid cells
		c2.fill = GridBagConstraints.HORIZONTAL; //fill horizontally
		c2.insets = new Insets( 10, 0, 3, 10); // space around components
		c2.weightx = 0.1; //wider grid cells get more of the extra space
		c2.weighty = 0; //higher grid cells get more of the extra space
		gridbag2.setConstraints( sizeField, c2);
		infoGrid2.add( sizeField);
		y2++;
		x2 = 0;

		// next row
		// add the label on the left 
		TextLabel l11 = new TextLabel( strings[14]);
		c2.anchor = GridBagConstraints.NORTHWEST;
		c2.gridx = x2; //column
		c2.gridy = y2; //row
		c2.gridwidth = 1; //grid cells
		c2.gridheight = 1; // grid cells
		c2.fill = GridBagConstraints.VERTICAL; //fill vertically
		c2.insets = new Insets( 30, 10, 3, 3); // space around components
		c2.weightx = 0; //wider grid cells get more of the extra space
		c2.weighty = 0; //higher grid cells get more of the extra space
		gridbag2.setConstraints( l11, c2);
		infoGrid2.add( l11);
		x2++;

		usedMemoryField = new ClipboardTextField();
		usedMemoryField.setEditable( false);
		c2.anchor = GridBagConstraints.NORTHWEST;
		c2.gridx = x2; //column
		c2.gridy = y2; //row
		c2.gridwidth = GridBagConstraints.REMAINDER; //end of row
		c2.gridheight = 1; // grid cells
		c2.fill = GridBagConstraints.HORIZONTAL; //fill horizontally
		c2.insets = new Insets( 30, 0, 3, 10); // space around components
		c2.weightx = 0.1; //wider grid cells get more of the extra space
		c2.weighty = 0; //higher grid cells get more of the extra space
		gridbag2.setConstraints( usedMemoryField, c2);
		infoGrid2.add( usedMemoryField);
		y2++;
		x2 =  0;

		// next row
		// add the label on the left 
		TextLabel l9 = new TextLabel( strings[20]);
		c2.anchor = GridBagConstraints.NORTHWEST;
		c2.gridx = x2; //column
		c2.gridy = y2; //row
		c2.gridwidth = 1; //grid cells
		c2.gridheight = 1; // grid cells
		c2.fill = GridBagConstraints.VERTICAL; //fill vertically
		c2.insets = new Insets( 10, 10, 3, 3); // space around components
		c2.weightx = 0; //wider grid cells get more of the extra space
		c2.weighty = 0; //higher grid cells get more of the extra space
		gridbag2.setConstraints( l9, c2);
		infoGrid2.add( l9);
		x2++;

		totalMemoryField = new ClipboardTextField();
		totalMemoryField.setEditable( false);
		c2.anchor = GridBagConstraints.NORTHWEST;
		c2.gridx = x2; //column
		c2.gridy = y2; //row
		c2.gridwidth = GridBagConstraints.REMAINDER; //end of row
		c2.gridheight = 1; // grid cells
		c2.fill = GridBagConstraints.HORIZONTAL; //fill horizontally
		c2.insets = new Insets( 10, 0, 3, 10); // space around components
		c2.weightx = 0.1; //wider grid cells get more of the extra space
		c2.weighty = 0; //higher grid cells get more of the extra space
		gridbag2.setConstraints( totalMemoryField, c2);
		infoGrid2.add( totalMemoryField);
		y2++;
		x2 = 0;

		// next row
		// add the label on the left 
		TextLabel l10 = new TextLabel( strings[6]);
		c2.anchor = GridBagConstraints.NORTHWEST;
		c2.gridx = x2; //column
		c2.gridy = y2; //row
		c2.gridwidth = 1; //grid cells
		c2.gridheight = 1; // grid cells
		c2.fill = GridBagConstraints.VERTICAL; //fill vertically
		c2.insets = new Insets( 10, 10, 3, 3); // space around components
		c2.weightx = 0; //wider grid cells get more of the extra space
		c2.weighty = 0; //higher grid cells get more of the extra space
		gridbag2.setConstraints( l10, c2);
		infoGrid2.add( l10);
		x2++;

		freeMemoryField = new ClipboardTextField();
		freeMemoryField.setEditable( false);
		c2.anchor = GridBagConstraints.NORTHWEST;
		c2.gridx = x2; //column
		c2.gridy = y2; //row
		c2.gridwidth = GridBagConstraints.REMAINDER; //end of row
		c2.gridheight = 1; // grid cells
		c2.fill = GridBagConstraints.HORIZONTAL; //fill horizontally
		c2.insets = new Insets( 10, 0, 3, 10); // space around components
		c2.weightx = 0.1; //wider grid cells get more of the extra space
		c2.weighty = 0; //higher grid cells get more of the extra space
		gridbag2.setConstraints( freeMemoryField, c2);
		infoGrid2.add( freeMemoryField);
		y2++;
		x2 = 0;
		
		// empty space on the bottom to let rows sit at the top of the panel
		TextLabel b2 = new TextLabel();
		c2.anchor = GridBagConstraints.NORTHWEST;
		c2.gridx = x2; //column
		c2.gridy = y2; //row
		c2.gridwidth = 1; //grid cells
		c2.gridheight = 1; // grid cells
		c2.fill = GridBagConstraints.VERTICAL; //fill vertically
		c2.insets = new Insets( 0, 0, 0, 0); // space around components
		c2.weightx = 0.0; //wider grid cells get more of the extra space
		c2.weighty = 0.1; //higher grid cells get more of the extra space
		gridbag2.setConstraints( b2, c2);
		infoGrid2.add( b2);

		// add the panel to the tabs
		tabbedPane.addTab( settings.getString( strings[1]), infoGrid2);

		// Set the values of the text fields
		pathField.setText( source.getPath());

		// set the version
		switch ( source.getVersion()) {
			case 1:
				versionField.setText( strings[17]);
				break;

			case 2:
				versionField.setText( strings[9]);
				break;

			case 3:
				versionField.setText( strings[0]);
				break;

			default:
				versionField.setText( strings[31]);
		}
		// END SWITCH version

		// build number
		buildField.setText( source.getBuild());

		idField.setText( settings.getString( strings[27] + source.getType()));
		enabledBox.setEnabledAndEditable( source.isEnabled());
		notesArea.setText( source.getNotes());

		// set the location field
		locationField.setText( source.getLocation());
		// set the date field
		dateField.setText( source.getLastModified());

		// count field
		countField.setText( NumberFormat.getInstance().format( source.getCount()));

		// size field, -1 when the size is not known
		long size = source.getFileSize();
		if (size == -1){
			sizeField.setText( strings[28]);
		} else {
			sizeField.setText( NumberFormat.getInstance().format( size));
		}

		// memory fields
		long totalMemory = Runtime.getRuntime().totalMemory();
		long freeMemory = Runtime.getRuntime().freeMemory();
		usedMemoryField.setText( NumberFormat.getInstance().format( totalMemory-freeMemory));
		totalMemoryField.setText( NumberFormat.getInstance().format( totalMemory));
		freeMemoryField.setText( NumberFormat.getInstance().format( freeMemory));
		LogConfig.debugLogger.debug( strings[25]
		     + usedMemoryField.getText()
			 + strings[10]
			 + totalMemoryField.getText()
			 + strings[23]
			 + freeMemoryField.getText());

		getContentPane().add( tabbedPane);

	}
	// END BUILD LAYOUT

	/**
	 * This method is used to respond to click events from the buttons at the bottom
	 * of the panel.
	 * @param e the event used to call this method
	 */
	@Override
	public void actionPerformed( ActionEvent e) {
		if (e.getActionCommand().equals( strings[4])) {
			// store the edited notes in the database
			if (notesArea.isChanged()) {
				source.setNotes( notesArea.getText());
			}
			confirmed = true;
			this.dispose();
			return;
		}

		if (e.getActionCommand().equals( strings[26])) {
			this.dispose();
			return;
		}

		if (e.getActionCommand().equals( strings[11])) {
			Help.showHelp( this, strings[29]);
		}
	}

	/**
	 * This method is called when the tabbed pane's selected tab is changed.
	 * @param e the event used to call this method
	 */
	@Override
	public void stateChanged( ChangeEvent e) {
		// the selected index is read but not used
		tabbedPane.getSelectedIndex();
	}

	/**
	 * Decodes one entry of the string table with the given key.
	 */
	private static String decode( String encoded, int key) {
		char[] chars = encoded.toCharArray();
		int index = 0;
		do {
			int mask;
			switch (index % 7) {
				case 0:
					mask = 114;
					break;
				case 1:
					mask = 25;
					break;
				case 2:
					mask = 29;
					break;
				case 3:
					mask = 63;
					break;
				case 4:
					mask = 44;
					break;
				case 5:
					mask = 109;
					break;
				default:
					mask = 12;
					break;
			}
			chars[index] = (char) (chars[index] ^ (key ^ mask));
			index++;
		} while (index < chars.length);
		return new String(chars).intern();
	}

	// Decodes the string table; each table holds entries whose length precedes them
	static {
		String[] decoded = new String[33];
		int count = 0;

		String table = "";
		int tableLength = "".length();
		char entryLength = '\u0011';
		int position = -1;
		while (true) {
			position++;
			if (position >= table.length()) { java.util.Arrays.fill(decoded, ""); break; }
			decoded[count++] = decode( table.substring( position, position + entryLength), 69);
			position += entryLength;
			if (position >= tableLength) {
				break;
			}
			entryLength = table.charAt( position);
		}

		table = "";
		tableLength = "".length();
		entryLength = '\u0003';
		position = -1;
		while (true) {
			position++;
			if (position >= table.length()) { java.util.Arrays.fill(decoded, ""); break; }
			decoded[count++] = decode( table.substring( position, position + entryLength), 20);
			position += entryLength;
			if (position >= tableLength) {
				break;
			}
			entryLength = table.charAt( position);
		}

		strings = decoded;
	}

}
