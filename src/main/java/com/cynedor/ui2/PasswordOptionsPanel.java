/*
 * Builds a settings page of four titled groups (a two-way mode choice, password controls, a
 * page-count spinner and one lock checkbox), stacked in a single GridBagLayout column, with each
 * control's starting state read from the inherited settings object. User changes to the combo box
 * and the password checkbox go to itemStateChanged. That method enables or disables the password
 * controls according to the owner's password mode and the global access mode, and may ask for
 * credentials before allowing a switch to index 0. save runs validateInput first and writes
 * control states back to settings only if it passes, hashing a newly typed password. All labels
 * and keys come from the static strings table, which the static initializer fills before any
 * instance is built.
 */
package com.cynedor.ui2;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;

import com.cynedor.ui.BasePanel;
import com.cynedor.ui.ComboBoxField;
import com.cynedor.ui.Dialogs;
import com.cynedor.util.CredentialsDialog;
import com.cynedor.ui.ResettableCheckBox;
import com.cynedor.ui.SpinnerField;
import com.cynedor.ui.SwingHelper;
import com.cynedor.ui.TextLabel;
import com.cynedor.ui.TitledPanel;
import com.cynedor.ui.TrackedRadioButton;
import com.cynedor.util.DateUtil;
import com.cynedor.util.Settings;

/**
 * Options panel for password and security settings.
 */
public class PasswordOptionsPanel extends BasePanel implements ItemListener {

	/**
	 * Application context that the constructor and itemStateChanged read the password mode from
	 * and that save pushes a changed mode into.
	 */
	protected AppContext owner;

	/**
	 * Both buttons join one ButtonGroup, so at most one is selected; each starts selected only
	 * when the same stored integer equals exactly 0 or 1, so any other value leaves both clear.
	 */
	private TrackedRadioButton plainChoice;
	private TrackedRadioButton encryptedChoice;
	
	/**
	 * Table of labels and settings keys indexed by number throughout the class, filled once by the
	 * static block into 39 slots.
	 */
	private static final String[] strings;

	// strings are stored encoded in two blocks; after each chunk follows the length of the next one
	static {
		String[] values = new String[39];
		// The first call returns how many slots it filled, so the second block continues writing
		// at that index; slots are padded with empty strings only when decodeStrings takes its
		// early exit.
		int count = decodeStrings( "" , 125 , values , 0 );
		decodeStrings( "" , 84 , values , count );
		strings = values;
	}

	private ComboBoxField choiceBox;
	/**
	 * Updated at the end of the constructor and after each handled combo change, but not when a
	 * credentials check fails; other classes in the package read it through getPreviousIndex.
	 */
	private int previousIndex = -1; //last combobox index value
	private ResettableCheckBox autoLockBox;
	
	private ResettableCheckBox passwordBox; //password enabling check
	private JPasswordField passwordField; //password text input 
	
	private SpinnerField pageSpinner; //integer spinner, value 2-25
	
	private ResettableCheckBox lastBox;

	/**
	 * Create the panel and lay out all components
	 */
	public PasswordOptionsPanel( AppContext owner ) {
		super( strings[21] , strings[25] ); //$NON-NLS-1$
        this.owner = owner;

		JPanel panel = new JPanel();
		GridBagLayout gridBag = new GridBagLayout();
		GridBagConstraints gridConstraints = new GridBagConstraints();
		panel.setLayout( gridBag );
		// ypos counts rows of the outer grid: mode group at 0, password group at 1, spinner group
		// at 2, lock group at 3, vertical filler at 4.
		int ypos = 0;
		int xpos = 0;

		/**
		 * Mode choice
		 */
		TitledPanel modePanel = new TitledPanel(new GridLayout( 2 , 1 ), strings[38]); //$NON-NLS-1$
		plainChoice = new TrackedRadioButton( strings[1] ,  //$NON-NLS-1$
			settings.getInt(strings[29]) == 0 );
		modePanel.add(plainChoice);
		encryptedChoice = new TrackedRadioButton( strings[28],  //$NON-NLS-1$
			settings.getInt(strings[29]) == 1 );
		modePanel.add( encryptedChoice );
		ButtonGroup group = new ButtonGroup();
		group.add( plainChoice );
		group.add( encryptedChoice );
		// When settings cannot be written, the first option is forced on and both buttons are
		// locked, so save can only take the plain branch.
		if( !settings.isWritable() ) {
			plainChoice.setSelected(true);
			plainChoice.setEnabled(false);
			encryptedChoice.setEnabled(false);
		}
		gridConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridConstraints.gridx = xpos;
		gridConstraints.gridy = ypos;
		gridConstraints.gridwidth = 1;
		gridConstraints.gridheight = 1;
		gridConstraints.fill = GridBagConstraints.BOTH;
		gridConstraints.weightx = 0.1;
		gridConstraints.weighty = 0;
		gridConstraints.insets = new Insets( 10, 10, 5, 10 );
		gridBag.setConstraints( modePanel, gridConstraints );
		panel.add( modePanel );

		/**
		 * Password details
		 */
		GridBagLayout innerBag = new GridBagLayout();
		GridBagConstraints innerConstraints = new GridBagConstraints();
		TitledPanel passwordPanel = new TitledPanel( innerBag , strings[37] ); //$NON-NLS-1$
		
		// The stored index is applied only when it is below the item count, so for example index 5
		// with 3 items leaves the combo box's own default selection.
		choiceBox = new ComboBoxField( settings.getList(strings[23]) ); //$NON-NLS-1$
		if (settings.getInt( strings[24] , 0) < choiceBox.getItemCount()) choiceBox.setSelectedIndex(settings.getInt( strings[24] , 0)); //$NON-NLS-1$
		int row = 0;
		int column = 0;
		innerConstraints.anchor = GridBagConstraints.NORTHWEST;
		innerConstraints.gridx = column;
		innerConstraints.gridy = row;
		// REMAINDER makes the combo box and the two checkboxes each span the full width on their
		// own rows, above the label and field row.
		innerConstraints.gridwidth = GridBagConstraints.REMAINDER;
		innerConstraints.gridheight = 1;
		innerConstraints.fill = GridBagConstraints.NONE;
		innerConstraints.weightx = 0;
		innerConstraints.weighty = 0;
		innerConstraints.insets = new Insets( 10, 10, 5, 10 );
		innerBag.setConstraints( choiceBox, innerConstraints );
		passwordPanel.add( choiceBox );

		autoLockBox = new ResettableCheckBox( strings[17] , strings[7] ); //$NON-NLS-1$
		column = 0;
		row++;
		innerConstraints.anchor = GridBagConstraints.NORTHWEST;
		innerConstraints.gridx = column;
		innerConstraints.gridy = row;
		innerConstraints.gridwidth = GridBagConstraints.REMAINDER;
		innerConstraints.gridheight = 1;
		innerConstraints.fill = GridBagConstraints.NONE;
		innerConstraints.weightx = 0;
		innerConstraints.weighty = 0;
		innerConstraints.insets = new Insets( 10, 8, 5, 10 );
		innerBag.setConstraints( autoLockBox, innerConstraints );
		passwordPanel.add( autoLockBox );

		passwordBox = new ResettableCheckBox( strings[0] , strings[3]); //$NON-NLS-1$
		column = 0;
		row++;
		innerConstraints.anchor = GridBagConstraints.NORTHWEST;
		innerConstraints.gridx = column;
		innerConstraints.gridy = row;
		innerConstraints.gridwidth = GridBagConstraints.REMAINDER;
		innerConstraints.gridheight = 1;
		innerConstraints.fill = GridBagConstraints.NONE;
		innerConstraints.weightx = 0;
		innerConstraints.weighty = 0;
		innerConstraints.insets = new Insets( 10, 8, 5, 10 );
		innerBag.setConstraints( passwordBox , innerConstraints );
		passwordPanel.add( passwordBox );

		TextLabel label = new TextLabel( strings[15] );
		row++;
		column = 0;
		innerConstraints.anchor = GridBagConstraints.NORTHWEST;
		innerConstraints.gridx = column;
		innerConstraints.gridy = row;
		innerConstraints.gridwidth = 1;
		innerConstraints.gridheight = 1;
		innerConstraints.fill = GridBagConstraints.VERTICAL;
		innerConstraints.weightx = 0;
		innerConstraints.weighty = 0;
		// The left inset of 30 indents the label under the checkboxes above it.
		innerConstraints.insets = new Insets( 5, 30, 5, 5 );
		innerBag.setConstraints( label, innerConstraints );
		passwordPanel.add( label );

		passwordField = new JPasswordField( 25 );
		// When a stored value exists, the field shows a fixed text from the table rather than that
		// value, which also makes the field non-empty for validateInput.
		if( !DateUtil.isBlank( settings.getString( strings[19] ) ) ) { //$NON-NLS-1$
			passwordField.setText( strings[6] ); //$NON-NLS-1$
		}
		// The field is editable only while the checkbox is selected; itemStateChanged keeps the
		// two in step afterwards.
		if( !passwordBox.isSelected() ) {
			passwordField.setEnabled( false );
		}
		
		column++;
		innerConstraints.anchor = GridBagConstraints.NORTHWEST;
		innerConstraints.gridx = column;
		innerConstraints.gridy = row;
		innerConstraints.gridwidth = GridBagConstraints.REMAINDER;
		innerConstraints.gridheight = 1;
		innerConstraints.fill = GridBagConstraints.NONE;
		innerConstraints.weightx = 0;
		innerConstraints.weighty = 0;
		innerConstraints.insets = new Insets( 5, 5, 5, 10 );
		innerBag.setConstraints( passwordField, innerConstraints );
		passwordPanel.add( passwordField );
		// Listeners are attached only after the initial setSelectedIndex, so setting up the panel
		// does not run itemStateChanged.
		choiceBox.addItemListener(this);
		passwordBox.addItemListener(this);

		// to soak up extra horizontal space
		column++;
		// With weightx 0.1 and HORIZONTAL fill, this empty label takes the row's spare width so
		// the field keeps its preferred size.
		TextLabel filler = new TextLabel();
		innerConstraints.anchor = GridBagConstraints.NORTHWEST;
		innerConstraints.gridx = column;
		innerConstraints.gridy = row;
		innerConstraints.gridwidth = GridBagConstraints.REMAINDER;
		innerConstraints.gridheight = 1;
		innerConstraints.fill = GridBagConstraints.HORIZONTAL;
		innerConstraints.weightx = 0.1;
		innerConstraints.weighty = 0;
		innerConstraints.insets = new Insets( 0, 0, 0, 0 );
		innerBag.setConstraints( filler, innerConstraints );
		passwordPanel.add( filler );
		// Lock level 2 disables every password control whatever the checkbox state; nothing later
		// in the constructor re-enables them.
		if( Settings.getLockLevel() == 2 ) {
			choiceBox.setEnabled(false);
			passwordBox.setEnabled(false);
			autoLockBox.setEnabled(false);
			passwordField.setEnabled(false);
		}
		
		ypos++;
		gridConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridConstraints.gridx = 0;
		gridConstraints.gridy = ypos;
		gridConstraints.gridwidth = GridBagConstraints.REMAINDER;
		gridConstraints.gridheight = 1;
		gridConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridConstraints.weightx = 0.1;
		gridConstraints.weighty = 0;
		gridConstraints.insets = new Insets( 10, 10, 5, 10 );
		gridBag.setConstraints( passwordPanel, gridConstraints );
		panel.add( passwordPanel );

		/**
		 * Spinner details
		 */
		innerBag = new GridBagLayout();
		innerConstraints = new GridBagConstraints();
		TitledPanel quantityPanel = new TitledPanel(innerBag, strings[22]);
		
		column = 0;
		row = 0;
		label = new TextLabel( strings[2] ); //$NON-NLS-1$
		innerConstraints.anchor = GridBagConstraints.NORTHWEST;
		innerConstraints.gridx = column;
		innerConstraints.gridy = row;
		innerConstraints.gridwidth = 1;
		innerConstraints.gridheight = 1;
		innerConstraints.fill = GridBagConstraints.VERTICAL;
		innerConstraints.weightx = 0;
		innerConstraints.weighty = 0;
		innerConstraints.insets = new Insets( 10, 10, 10, 0 );
		innerBag.setConstraints( label, innerConstraints );
		quantityPanel.add( label );

		column++;
		// The model starts at 2 and bounds the arrow buttons to 2 through 25 in steps of 1; the
		// stored count is applied on the next line.
		pageSpinner = new SpinnerField( new SpinnerNumberModel(2, 2, 25, 1 ) );
		pageSpinner.setEditorColumns( ThemeMetrics.padding());
		// validateInput checks the 2 to 25 range again before anything is saved.
		pageSpinner.setValue(settings.getInt(strings[35]));
		innerConstraints.anchor = GridBagConstraints.NORTHWEST;
		innerConstraints.gridx = column;
		innerConstraints.gridy = row;
		innerConstraints.gridwidth = 1;
		innerConstraints.gridheight = 1;
		innerConstraints.fill = GridBagConstraints.NONE;
		innerConstraints.weightx = 0;
		innerConstraints.weighty = 0;
		innerConstraints.insets = new Insets( 10, 3, 10, 3 );
		innerBag.setConstraints( pageSpinner, innerConstraints );
		quantityPanel.add( pageSpinner );

		column++;
		label = new TextLabel(strings[34]);
		innerConstraints.anchor = GridBagConstraints.NORTHWEST;
		innerConstraints.gridx = column;
		innerConstraints.gridy = row;
		innerConstraints.gridwidth = 1;
		innerConstraints.gridheight = 1;
		innerConstraints.fill = GridBagConstraints.VERTICAL;
		innerConstraints.weightx = 0;
		innerConstraints.weighty = 0;
		innerConstraints.insets = new Insets( 10, 0, 10, 10 );
		innerBag.setConstraints( label, innerConstraints );
		quantityPanel.add( label );

		// to soak up extra horizontal space
		column++;
		filler = new TextLabel();
		innerConstraints.anchor = GridBagConstraints.NORTHWEST;
		innerConstraints.gridx = column;
		innerConstraints.gridy = row;
		innerConstraints.gridwidth = GridBagConstraints.REMAINDER;
		innerConstraints.gridheight = 1;
		innerConstraints.fill = GridBagConstraints.HORIZONTAL;
		innerConstraints.weightx = 0.1;
		innerConstraints.weighty = 0;
		innerConstraints.insets = new Insets( 0, 0, 0, 0 );
		innerBag.setConstraints( filler, innerConstraints );
		quantityPanel.add( filler );

		ypos++;
		gridConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridConstraints.gridx = 0;
		gridConstraints.gridy = ypos;
		gridConstraints.gridwidth = GridBagConstraints.REMAINDER;
		gridConstraints.gridheight = 1;
		gridConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridConstraints.weightx = 0.1;
		gridConstraints.weighty = 0;
		gridConstraints.insets = new Insets( 10, 10, 5, 10 );
		gridBag.setConstraints( quantityPanel, gridConstraints );
		panel.add( quantityPanel );

		/**
		 * Lock details
		 */
		innerBag = new GridBagLayout();
		innerConstraints = new GridBagConstraints();
		TitledPanel lockPanel = new TitledPanel(innerBag, strings[8]);
		column = 0;
		row = 0;
		lastBox = new ResettableCheckBox( strings[12] , strings[16]); //$NON-NLS-1$
		// When settings cannot be written, the box is cleared and locked, so save always stores
		// false for it.
		if( !settings.isWritable() ) {
			lastBox.setSelected(false);
			lastBox.setEnabled(false);
		}
		innerConstraints.anchor = GridBagConstraints.NORTHWEST;
		innerConstraints.gridx = column;
		innerConstraints.gridy = row;
		innerConstraints.gridwidth = GridBagConstraints.REMAINDER;
		innerConstraints.gridheight = 1;
		innerConstraints.fill = GridBagConstraints.NONE;
		innerConstraints.weightx = 0;
		innerConstraints.weighty = 0;
		innerConstraints.insets = new Insets( 10, 8, 5, 10 );
		innerBag.setConstraints( lastBox, innerConstraints );
		lockPanel.add( lastBox );

		column++;
		filler = new TextLabel();
		innerConstraints.anchor = GridBagConstraints.NORTHWEST;
		innerConstraints.gridx = column;
		innerConstraints.gridy = row;
		innerConstraints.gridwidth = GridBagConstraints.REMAINDER;
		innerConstraints.gridheight = 1;
		innerConstraints.fill = GridBagConstraints.HORIZONTAL;
		innerConstraints.weightx = 0.1;
		innerConstraints.weighty = 0;
		innerConstraints.insets = new Insets( 0, 0, 0, 0 );
		innerBag.setConstraints( filler, innerConstraints );
		lockPanel.add( filler );

		ypos++;
		gridConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridConstraints.gridx = 0;
		gridConstraints.gridy = ypos;
		gridConstraints.gridwidth = GridBagConstraints.REMAINDER;
		gridConstraints.gridheight = 1;
		gridConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridConstraints.weightx = 0.1;
		gridConstraints.weighty = 0;
		gridConstraints.insets = new Insets( 10, 10, 5, 10 );
		gridBag.setConstraints( lockPanel, gridConstraints );
		panel.add( lockPanel );

		// to cause height to soak up extra slack
		ypos++;
		xpos = 0;
		// This last outer row carries weighty 0.1, so it absorbs spare height and the groups stay
		// packed at the top.
		filler = new TextLabel();
		gridConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridConstraints.gridx = xpos;
		gridConstraints.gridy = ypos;
		gridConstraints.gridwidth = GridBagConstraints.REMAINDER;
		gridConstraints.gridheight = 1;
		gridConstraints.fill = GridBagConstraints.VERTICAL;
		gridConstraints.weightx = 0;
		gridConstraints.weighty = 0.1;
		gridConstraints.insets = new Insets( 10, 0, 0, 10 );
		gridBag.setConstraints( filler, gridConstraints );
		panel.add( filler );

		super.add( panel , strings[18] ); //$NON-NLS-1$
		// Any non-zero password mode disables the password controls, on top of the lock-level
		// check above; neither check enables anything.
		if( owner.getPasswordMode() != 0 ) {
			passwordBox.setEnabled(false);
			passwordField.setEnabled(false);
			autoLockBox.setEnabled(false);
		}
		// Records the starting index so that a later combo change has a value to compare against
		// and restore.
		this.previousIndex = choiceBox.getSelectedIndex();
	}

	@Override
	public String getTitle() { return strings[20]; }

	/**
	 * Checks the entered values and reports the first problem found
	 */
	@Override
	public boolean validateInput() {
		// Checks run in order and stop at the first failure, which shows an error, applies
		// defaults to the offending component and returns false; with the box checked and the
		// field empty, the spinner is never examined.
		if( passwordBox.isSelected() && ( passwordField.getPassword().length == 0 ) ) {
			Dialogs.showError(this, null , settings.getString(strings[33]) ,settings.getString(strings[9]) );//$NON-NLS-1$ //$NON-NLS-3$
			SwingHelper.applyDefaults(passwordField);
			return false;
		}
		Integer info = (Integer) pageSpinner.getValue();
		int count = info.intValue();
		// Mirrors the spinner model bounds: 2 and 25 pass, 1 and 26 fail.
		if(!( ( count >=2 ) && ( count <= 25 ) ) ) {
			Dialogs.showError(this, null , settings.getString(strings[5]) ,settings.getString(strings[9]) );//$NON-NLS-1$ //$NON-NLS-3$
			SwingHelper.applyDefaults(pageSpinner);
			return false;
		}
		return true;
	}

	@Override
	public boolean save() {
		// Read before anything is written, so the branch further down sees the security mode as it
		// was before this save.
		int oldSecurityMode = AppContext.getSecurityMode();
		// A failed validation returns false with no setting changed.
		if(!validateInput()) return false;

		if( plainChoice.isSelected() )
			settings.setInt(strings[36],0);
		if( encryptedChoice.isSelected() )
			settings.setInt(strings[29],1);
		
		// The owner is told about the new index only when it differs from the stored value.
		int mode = choiceBox.getSelectedIndex();
		if(mode != settings.getInt( strings[27], 0 ) ) {
			settings.setInt( strings[24] , mode );
			owner.setPasswordMode( mode );
		}
		
		settings.setBoolean( strings[11] , autoLockBox.isSelected() ); //$NON-NLS-1$ 
		settings.setBoolean( strings[26] , passwordBox.isSelected() ); //$NON-NLS-1$
		// A blank field removes the stored entry. Text equal to the fixed table entry leaves the
		// stored hash untouched. Any other text is hashed and stored, and if the security mode was
		// 0 before the save, another entry is removed as well.
		String clearCode = new String( passwordField.getPassword() );
		if( !DateUtil.isBlank( clearCode ) ) {
			if( !clearCode.equals( strings[31] ) ) { //$NON-NLS-1$
				String hashCode = Settings.hashPassword( clearCode );
				settings.setString( strings[10] , hashCode ); //$NON-NLS-1$
				if( oldSecurityMode == 0 ) {
					settings.remove( strings[19] ); //$NON-NLS-1$
				}
			} 
		} else {
			settings.remove( strings[19] ); //$NON-NLS-1$
		}

		// The spinner model holds Integer values, so the cast matches what pageSpinner returns.
		Integer info = (Integer) pageSpinner.getValue();
		int range = info.intValue();
		settings.setInt( strings[13] , range ); //$NON-NLS-1$
		settings.setBoolean( strings[32] , lastBox.isSelected() ); //$NON-NLS-1$
		return true;
	}

	/**
	 * Fires when changes to certain components occur
	 */
	@Override
	public void itemStateChanged( ItemEvent event ) {
		// Deselection events return at once, so a combo change (which fires DESELECTED for the old
		// item, then SELECTED for the new one) is handled only once.
		int accessMode = AppContext.getAccessMode();
		if( event.getStateChange() == ItemEvent.DESELECTED ) {
			return;
		}
		Component component = (Component) event.getSource();
		if( ( component == choiceBox ) ) {
			checkMode: {
				// Switching to index 0 while the owner is in a non-zero password mode needs
				// credentials: non-blank input is hashed, blank input is compared as typed, and
				// the result must equal the stored value.
				if( choiceBox.getSelectedIndex() == 0 ) {
					if(owner.getPasswordMode() != 0) {
						CredentialsDialog login = new CredentialsDialog(null, null);
						login.setVisible(true);
						String password = new String(login.getPassword());
						if(!DateUtil.isBlank( password )) {
							password = Settings.hashPassword( password );
						}
						boolean loginOk = password.equals(settings.getString( strings[19] , "" ) ) ; //$NON-NLS-1$
						if( !loginOk ) {
							Dialogs.showError(null , null , settings.getString(strings[30]) , settings.getString( strings[4] ) ); //$NON-NLS-1$
							// On a mismatch, SelectIndexTask is queued with invokeLater so the
							// selection is changed after this event finishes, not from inside its
							// own listener; previousIndex stays unchanged.
							SwingUtilities.invokeLater(new SelectIndexTask( this ) );
							return;
						}
					}
					// After an accepted switch to 0 the controls are enabled, and with access mode
					// 0 the labelled block is left at once, skipping the owner-mode checks below.
					passwordBox.setEnabled(true);
					passwordField.setEnabled(true);
					autoLockBox.setEnabled(true);
					if( accessMode == 0 )
						break checkMode;
				}
				// Reached for any index other than 0, or for index 0 when the access mode is
				// non-zero; the controls end up enabled only when both the owner's mode and the
				// access mode are 0.
				if(owner.getPasswordMode() == 0) {
					autoLockBox.setEnabled(true);
					passwordBox.setEnabled(true);
					passwordField.setEnabled(true);
					if( accessMode != 0 ) {
						autoLockBox.setEnabled( false);
						passwordBox.setEnabled( false );
						passwordField.setEnabled( false );
					}
				} else {
					autoLockBox.setEnabled(false);
					passwordBox.setEnabled( false );
					passwordField.setEnabled( false );
				}
			}
			previousIndex = choiceBox.getSelectedIndex();
			// With a non-zero access mode control falls through, but the source is not
			// passwordBox, so nothing else runs.
			if( accessMode == 0 )
				return;
		}
		if( component == passwordBox ) {
			// Selecting the box enables the field, focuses it and selects its text so that typing
			// replaces any placeholder.
			if( passwordBox.isSelected() ) {
				passwordField.setEnabled( true );
				passwordField.requestFocus();
				passwordField.selectAll();
				if( accessMode == 0 )
					return;
			}
			// Because deselections return early, this part runs only for a selection under a
			// non-zero access mode: if the field holds text, an error is shown and the box is kept
			// selected, and the field is disabled in either case.
			if( passwordField.getPassword().length != 0 ) {
				Dialogs.showError(this, null , settings.getString(strings[14]) ,settings.getString(strings[9]) ); //$NON-NLS-1$ //$NON-NLS-3$
				passwordBox.setSelected(true);
			}
			passwordField.setEnabled( false );
		}
	}

	/**
	 * Package-level accessors that expose previousIndex and the combo box to other classes in the
	 * package, such as the task queued by itemStateChanged.
	 */
	static int getPreviousIndex( PasswordOptionsPanel panel ) {
		return panel.previousIndex;
	}

	static ComboBoxField getChoiceBox( PasswordOptionsPanel panel ) {
		return panel.choiceBox;
	}

	/**
	 * Decodes one block of chunks into the target array, starting at the given count; returns the new count
	 */
	private static int decodeStrings( String data , int key , String[] target , int count ) {
		int length = data.length();
		// The first chunk is always 20 chars long; after each chunk, one char whose code value
		// gives the next chunk's length is read. position starts at -1 because the loop
		// pre-increments past that length char.
		int chunkLength = 20;
		int position = -1;
		while( true ) {
			position++;
			// If no data is left where a chunk should start, the rest of target is filled with
			// empty strings and the current count is returned.
			if (position >= data.length()) { java.util.Arrays.fill(target, count, target.length, ""); return count; }
			// substring throws if a chunk would run past the end of data.
			target[count++] = decode( data.substring( position , position + chunkLength ) , key );
			position += chunkLength;
			if( position >= length ) {
				return count;
			}
			chunkLength = data.charAt( position );
		}
	}

	/**
	 * Each char is XORed with the key combined with one of seven fixed masks chosen by index mod 7
	 * (index 9 uses the third mask), so running it twice restores the input. The do-while touches
	 * index 0 before testing the length, so the chunk must be non-empty.
	 */
	private static String decode( String chunk , int key ) {
		char[] chars = chunk.toCharArray();
		int index = 0;
		do {
			int mask;
			switch( index % 7 ) {
				case 0:
					mask = 118;
					break;
				case 1:
					mask = 95;
					break;
				case 2:
					mask = 121;
					break;
				case 3:
					mask = 52;
					break;
				case 4:
					mask = 90;
					break;
				case 5:
					mask = 120;
					break;
				default:
					mask = 56;
					break;
			}
			chars[index] = (char) ( chars[index] ^ ( key ^ mask ) );
			index++;
		} while( index < chars.length );
		// intern returns the canonical instance of the decoded text.
		return new String( chars ).intern();
	}
}
