/*
 * Abstract Swing frame for editing, saving and loading named sets of rows; each row is a
 * SettingsBase entry holding a BaseEditorPanel plus two flags, initialized and modified.
 * rebuildRows turns the entries Vector into on-screen rows whose buttons carry the row index in
 * their action command, and actionPerformed sends those commands to setChoice or removeRow.
 * saveEntries and loadEntries write and read a set in messages under keys built from a prefix, the
 * set name and the row index, and listNames recovers the set names from those keys to fill
 * nameCombo. Choosing a name in the combo loads that set, and subclasses supply the concrete row
 * type through createRow. The entries Vector, currentName and the combo selection are shared by
 * most methods, and rebuildRows must run after every change to entries.
 */
package com.cynedor.ui2;

import com.cynedor.help.Help;
import com.cynedor.ui.ComboBoxField;
import com.cynedor.ui.LocalizedButton;
import com.cynedor.ui.MenuFrame;
import com.cynedor.ui.TextLabel;
import com.cynedor.ui.TooltipToggleButton;
import com.cynedor.util.DateUtil;
import com.cynedor.util.LogConfig;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.MenuEvent;

/**
 * Base frame that is also its own listener for menu, button, combo and list events, so all
 * commands arrive in the handlers below.
 */
public abstract class SetEditorFrame extends MenuFrame implements ActionListener, ItemListener, ListSelectionListener {

	/**
	 * Provides the navigator row copied into every fresh set and is told to refreshSets after a
	 * set is saved or deleted.
	 */
	protected AppContext session;

	protected LocalizedButton newButton;
	protected LocalizedButton openButton;
	protected LocalizedButton deleteButton;
	protected LocalizedButton renameButton;
	protected LocalizedButton saveButton;

	protected JScrollPane scrollPane;
	protected JPanel rowsPanel;
	/**
	 * SettingsBase entries in display order; an entry's position is the index put into its row's
	 * button commands and into its storage key.
	 */
	protected Vector entries;

	/**
	 * Filled from listNames(true), so index 0 holds the empty no-set entry, which sorts before
	 * every name.
	 */
	protected ComboBoxField nameCombo;

	protected LocalizedButton addButton;

	/**
	 * SelectionListener objects that publishEntries notifies, in the order they were added.
	 */
	private Vector listeners;
	/**
	 * Null or blank while the set has never been saved; saveEntries then asks for a name through
	 * saveAs.
	 */
	private String currentName;

	/**
	 * Text table used for titles, resource keys, action commands and storage-key prefixes, filled
	 * once by the static block below.
	 */
	private static final String[] STRINGS;

	static {
		
		// decodes the two encoded string tables
		
		String[] decoded=new String[91];
		// Next free slot in the table; each decoded chunk is stored at this index.
		int count=0;
		String data="";
		int dataLength="".length();
		char chunkLength='\u0010';
		int offset=-1;
		int key=46;
		boolean firstTable=true;
		while (true) {
			offset++;
			// If the read position has passed the end of the current data, the whole table is
			// reset to empty strings and decoding ends.
			if (offset >= data.length()) { java.util.Arrays.fill(decoded, ""); break; }
			char[] chars=data.substring(offset, offset+chunkLength).toCharArray();
			int pos=0;
			do {
				int mask;
				// The mask repeats every seven characters of a chunk and is combined with the
				// table's key for each character.
				switch (pos%7) {
				case 0:
					mask=80;
					break;
				case 1:
					mask=87;
					break;
				case 2:
					mask=89;
					break;
				case 3:
					mask=116;
					break;
				case 4:
					mask=19;
					break;
				case 5:
					mask=107;
					break;
				default:
					mask=82;
					break;
				}
				chars[pos]=(char)(chars[pos]^(key^mask));
				pos++;
			} while (pos<chars.length);
			// Interned so that equal table entries share one String instance.
			decoded[count++]=new String(chars).intern();
			offset+=chunkLength;
			if (offset<dataLength) {
				// The character after a chunk gives the next chunk's length, and the offset++ at
				// the top of the loop then steps past it.
				chunkLength=data.charAt(offset);
				continue;
			}
			// Once the first table runs out, decoding continues into the same array with the
			// second table's data, key and first chunk length.
			if (!firstTable) {
				break;
			}
			
			// switch over to the second table
			
			firstTable=false;
			data="";
			dataLength="".length();
			chunkLength='\r';
			offset=-1;
			key=45;
		}
		STRINGS=decoded;
	}
	
	/**
	 * Builds the menus, toolbar, name combo and row area, then starts an unnamed set with one row
	 * copied from the session navigator; rowsPanel and entries must both exist before the
	 * rebuildRows call at the end.
	 */
	public SetEditorFrame(AppContext session) {
		
		super(STRINGS[46]);
		
		this.session=session;
	
		
		restoreBounds(STRINGS[87]);
		
		listeners=new Vector();   // list of selection listeners
		
		
		// file menu
		
		newItem=createIconMenuItem(STRINGS[30],STRINGS[8],STRINGS[52], this);
		newItem.setMnemonic(KeyEvent.VK_N);
		fileMenu.add(newItem);
		
		
		
		exitItem=createIconMenuItem(STRINGS[65],STRINGS[44],STRINGS[17], this);
		exitItem.setMnemonic(KeyEvent.VK_S);
		
		fileMenu.add(exitItem);
		
		openItem=createIconMenuItem(STRINGS[58],STRINGS[55],STRINGS[66], this);
		openItem.setMnemonic(KeyEvent.VK_A);
		fileMenu.add(openItem);
		
		
		closeItem=createMenuItemWithCommand(STRINGS[43],STRINGS[6], this);
		closeItem.setMnemonic(KeyEvent.VK_L);
		// The true argument makes this shortcut fire when the key is released rather than when it
		// is pressed.
		closeItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_L, InputEvent.SHIFT_MASK|InputEvent.CTRL_MASK, true)); 
		
		fileMenu.add(closeItem);
		
		
		fileMenu.addMenuListener(this);
		
		
		// edit menu
		
		undoItem=createIconMenuItem(STRINGS[22],STRINGS[82],STRINGS[25], this);
		// getMenuShortcutKeyMask returns the platform's usual menu modifier, for example Ctrl on
		// Windows.
		undoItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Z, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
		undoItem.setMnemonic(KeyEvent.VK_U);
		
		copyItem=createIconMenuItem(STRINGS[59],STRINGS[40],STRINGS[54], this);
		copyItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
		copyItem.setMnemonic(KeyEvent.VK_T);
		editMenu.add(copyItem);
		
		cutItem=createIconMenuItem(STRINGS[61],STRINGS[80],STRINGS[29], this);
		cutItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
		cutItem.setMnemonic(KeyEvent.VK_C);
		editMenu.add(cutItem);
		
		pasteItem=createIconMenuItem(STRINGS[4],STRINGS[68],STRINGS[41], this);
		pasteItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_V, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
		pasteItem.setMnemonic(KeyEvent.VK_P);
		
		
		editMenu.add(pasteItem);
		
		deleteItem =createIconMenuItem(STRINGS[7],STRINGS[45],STRINGS[15], this);
		deleteItem.setMnemonic(KeyEvent.VK_D);
		editMenu.add(deleteItem);
		
		editMenu.addSeparator();
		
		selectAllItem=createIconMenuItem(STRINGS[39],STRINGS[62],STRINGS[53], this);
		selectAllItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_A, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
		selectAllItem.setMnemonic(KeyEvent.VK_A);
		editMenu.add(selectAllItem);

		
		
		
		// view menu
		viewMenu=new JMenu(messages.getString(STRINGS[16]));
	
		
		
		JMenuItem settingItem=createIconMenuItem(STRINGS[89],STRINGS[75],STRINGS[73], this);
		
		viewMenu.add(settingItem);
		
		
		
		
		menuBar.add(viewMenu);
		
		
		this.newButton=pageView.addButton(STRINGS[72],STRINGS[86],STRINGS[63],STRINGS[69], this);
		pageView.addSeparator();
		this.openButton=pageView.addButton(STRINGS[36],STRINGS[33],STRINGS[56],STRINGS[28], this);
		this.saveButton=pageView.addButton(STRINGS[31],STRINGS[70],STRINGS[2],STRINGS[74], this);
		pageView.addSeparator();
		this.deleteButton=pageView.addButton(STRINGS[37],STRINGS[23],STRINGS[47],STRINGS[57], this);
		this.renameButton=pageView.addButton(STRINGS[24],STRINGS[83],STRINGS[60],STRINGS[11], this);
		pageView.addSeparator();
		nameCombo=new ComboBoxField(listNames(true));
		// The item listener is added only after this selection, so starting on the empty entry
		// never calls loadEntries.
		nameCombo.setSelectedIndex(0);
		nameCombo.setToolTipText(STRINGS[27]);
		nameCombo.addItemListener(this);
		
		
		TextLabel newLabel=new TextLabel(STRINGS[21]);
		GridBagLayout gridbag = new GridBagLayout();
	    GridBagConstraints c=new GridBagConstraints();
		JPanel comboPanel=new JPanel(gridbag);
		c.anchor = GridBagConstraints.WEST; 
		c.gridx = 0; 
		c.gridy = 0;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.fill = GridBagConstraints.NONE;
		c.weightx = 0.0;
		c.weighty = 0.0;
		c.insets = new Insets(0,0,0,0);
		gridbag.setConstraints(newLabel,c);
		comboPanel.add(newLabel);
		c.anchor = GridBagConstraints.WEST; 
		c.gridx = 1; 
		c.gridy = 0;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.fill = GridBagConstraints.NONE;
		c.weightx = 0.0;
		c.weighty = 0.0;
		c.insets = new Insets(0,5,0,0);
		gridbag.setConstraints(nameCombo,c);
		comboPanel.add(nameCombo);
		// This is the only component in the row with non-zero weightx, so the layout gives it all
		// the extra width.
		JLabel space=new JLabel(); 
		c.anchor = GridBagConstraints.WEST; 
		c.gridx = 1; 
		c.gridy = 0;
		c.gridwidth = GridBagConstraints.REMAINDER; 
		c.gridheight = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 0.1;
		c.weighty = 0.0;
		c.insets = new Insets(0,0,0,0);
		gridbag.setConstraints(space,c);
		comboPanel.add(space);
		pageView.add(comboPanel);
			
		this.addButton=pageView.addButtonWithSeparator(STRINGS[48],STRINGS[50],STRINGS[38],STRINGS[32], this);
		
		addButton.setMnemonic('/');
		
		gridbag = new GridBagLayout();
	    c=new GridBagConstraints();
		JPanel formPanel=new JPanel(gridbag);
		
		// Zero rows means any number of rows in one column, with a 5-pixel vertical gap between
		// set rows.
		rowsPanel=new JPanel(new GridLayout(0,1,0,5));
		
		c.anchor = GridBagConstraints.WEST; 
		c.gridx = 0; 
		c.gridy = 1;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 0.0;
		c.weighty = 0.0;
		c.insets = new Insets(0,0,0,0);
		gridbag.setConstraints(rowsPanel,c);
		formPanel.add(rowsPanel);
		
		// Its weighty takes up the extra height, so the rows stay packed at the top of the scroll
		// pane.
		JLabel rowSpace=new JLabel(); 
		c.anchor = GridBagConstraints.WEST; 
		c.gridx = 0; 
		c.gridy = 2;
		c.gridwidth = 1;
		c.gridheight = GridBagConstraints.REMAINDER; 
		c.fill = GridBagConstraints.VERTICAL;
		c.weightx = 0.0;
		c.weighty = 0.1;
		c.insets = new Insets(0,0,0,0);
		gridbag.setConstraints(rowSpace,c);
		formPanel.add(rowSpace);
		
		// init entries vector

		entries=new Vector();
		
		// copyRow builds a new panel from the navigator's label, options and value rather than
		// placing the navigator's own panel in this frame.
		SettingsBase initEntry=new SettingsBase(this);
		initEntry.context=copyRow(session.getNavigator());
		entries.addElement(initEntry);
		scrollPane=new JScrollPane(formPanel);
		
		getContentPane().add(scrollPane);
		
		// initialize rows panel
		
		rebuildRows();
		
		// initialize no set name
		
		currentName=null;
		
		
	}
	
	/**
	 * Discards every row component and rebuilds one per entry: two toggle buttons in their own
	 * ButtonGroup, so at most one of them is selected, plus a remove button. Commands embed the
	 * current index, so after removing row 1 of three, the old row 2 becomes row 1 and its buttons
	 * are renumbered here.
	 */
	protected void rebuildRows() {
		
		rowsPanel.removeAll();
		ButtonGroup group=null;
		TooltipToggleButton tb=null;
    	LocalizedButton tbRemove=null;
    	
		for (int i=0;i<entries.size();i++) {
			
			SettingsBase entry=(SettingsBase)entries.elementAt(i);
			
			JPanel aPanel = new JPanel(new BorderLayout());
			JPanel innerPanel = new JPanel(new FlowLayout());
			
			// The entry's existing panel is reused, so values typed into it survive a rebuild.
			BaseEditorPanel bkmkRow=entry.context;
			aPanel.add(bkmkRow);
			group=new ButtonGroup();
			tb=new TooltipToggleButton(STRINGS[49]);
			tb.setActionCommand(STRINGS[9]+i);
			tb.addActionListener(this);
			
			if (entry.initialized) {
				tb.setSelected(true);
			}
			group.add(tb);
			innerPanel.add(tb);
			
			tb=new TooltipToggleButton(STRINGS[34]);
			tb.setActionCommand(STRINGS[35]+i);
			tb.addActionListener(this);
			
			if (entry.modified) {
				tb.setSelected(true);
			}
			group.add(tb);
			innerPanel.add(tb);
			
			tbRemove=new LocalizedButton(STRINGS[26]);
			tbRemove.setActionCommand(STRINGS[84]+i);
			tbRemove.addActionListener(this);
			// Row 0 cannot be removed from the screen, so a set always keeps at least one row.
			if (i==0) {
				tbRemove.setEnabled(false);
			}
	    	innerPanel.add(tbRemove);
			
	    	aPanel.add(innerPanel);
			rowsPanel.add(aPanel);
			
			
		}
		

		// Needed after removeAll and add so Swing lays out and paints the new children.
		rowsPanel.validate();
		rowsPanel.repaint();
		validate();
		repaint();
		
	}
	/**
	 * A cancelled dialog or a blank name returns with nothing changed; otherwise the name is
	 * adopted, saved, and the combo, title and session set list are refreshed.
	 */
	protected void saveAs() {

		String title=messages.getString(STRINGS[18]);
		String prompt=messages.getString(STRINGS[78]);
		String newName=null;
		
		InputDialog inputDialog = new InputDialog(this, title, prompt);
		inputDialog.setVisible(true);
		if (inputDialog.isConfirmed()) {
			newName = inputDialog.getInput();
		}
		if (DateUtil.isBlank(newName)) {
			return;
		}
		
		// good new name chosen
		currentName=newName;
		
		saveEntries();
		nameCombo.setModel(new DefaultComboBoxModel(listNames(true)));
		nameCombo.setSelectedItem(currentName);
		setTitle(messages.getString(STRINGS[46])+STRINGS[67]+currentName);
		session.refreshSets();
	}
	
	/**
	 * With no name yet, saveAs is called; saveAs sets the name and calls back into this method, so
	 * when it returns with a name the rows are written once more under the same keys.
	 */
	protected void saveEntries() {
		
		if (DateUtil.isBlank(currentName) ) {
			saveAs();
			
			// in case user canceled out of dialog
			
			if (DateUtil.isBlank(currentName)) {
				return;
			}
		}
		
		// Clears every stored key of this set first, so a set that now has fewer rows leaves no
		// old rows behind.
		Enumeration names=messages.keysWithPrefix(STRINGS[76]+currentName);
		while (names.hasMoreElements()) {
			String aName=(String)names.nextElement();
			messages.remove(aName);
		}
		
		
		for (int i=0;i<entries.size();i++) {
			SettingsBase entry=(SettingsBase)entries.elementAt(i);
			String v=entry.context.toPreferenceString();
			if (entry.initialized) {
				v=v+STRINGS[42];
			}
			if (entry.modified) {
				v=v+STRINGS[51];
			}
			// Key is prefix + set name + row index, for example row 2 of set "work" is prefix +
			// "work2"; the value is the row's preference string plus any flag marker.
			messages.setString(STRINGS[76]+currentName+i, v);

			nameCombo.setSelectedItem(currentName);
		}
		
		
	}
	/**
	 * Replaces all entries with rows rebuilt from the stored values of the named set, restores
	 * each row's flags from the text after its separator, then adopts the name and redraws.
	 */
	protected void loadEntries(String name) {
		
		Vector rowValues=messages.valuesWithPrefix(STRINGS[76]+name);
		entries=new Vector(rowValues.size());
		for (int i=0;i<rowValues.size();i++) {
			String preferenceValue=(String)rowValues.elementAt(i);
			BaseEditorPanel newRow=createRow();
			newRow.loadPreference(preferenceValue);
			
			SettingsBase entry=new SettingsBase(this);
			entry.context=newRow;
			
			int sepIndex=preferenceValue.lastIndexOf("");
			// the separator is blank: a value without a suffix after it is passed over
			if (sepIndex!=-1 && sepIndex<preferenceValue.length()) {
				// The suffix is everything after the separator; each marker it matches sets the
				// corresponding flag.
				String suffix=preferenceValue.substring(sepIndex+1);
				if (suffix.equals(STRINGS[20])) {
					entry.initialized=true;
				}
				if (suffix.equals(STRINGS[19])) {
					entry.modified=true;
				}
			}
			
			entries.addElement(entry);
			
		}
		currentName=name;
		nameCombo.setSelectedItem(currentName);
		setTitle(messages.getString(STRINGS[46])+STRINGS[67]+currentName);
		rebuildRows();
	}
	
	/**
	 * Discards the current rows and name without saving and starts over from one copy of the
	 * navigator row, keeping its label.
	 */
	public void resetEntries() {
		
		// start anew with copy of global setting
		
		entries=new Vector();
		
		SettingsBase newEntry=new SettingsBase(this);
		newEntry.context=copyRow(session.getNavigator());
		entries.addElement(newEntry);
		
		// start anew with no name
		
		currentName=null;
		nameCombo.setSelectedIndex(0);
		setTitle(messages.getString(STRINGS[46]));
		
		
		rebuildRows();
		
	}
	/**
	 * Same as resetEntries except that the new row's label is cleared and focus is put in its
	 * first field.
	 */
	protected void startNew() {
		
		// start anew with copy of global setting
		
		entries = new Vector();
		
		SettingsBase newEntry=new SettingsBase(this);
		newEntry.context = copyRow(session.getNavigator());
		newEntry.context.setLabelText("");
		entries.addElement(newEntry);
		
		// start anew with no name
		
		currentName=null;
		nameCombo.setSelectedIndex(0);
		setTitle(messages.getString(STRINGS[46]));
		
		
		rebuildRows();
		newEntry.context.focusFirstField();
		
	}
	
	/**
	 * With no current name this behaves like New; otherwise it removes the set's stored keys,
	 * reloads the combo and adopts its first item as the current name.
	 */
	protected void deleteSet() {
		

		
		if (DateUtil.isBlank(currentName)) {
			
			// start new settings set
			
			startNew();
			
			return;
		}
		
		// get ready to remove set name
		
		
		Enumeration names=messages.keysWithPrefix(STRINGS[0]+currentName);
		while (names.hasMoreElements()) {
			String aName=(String)names.nextElement();
			messages.remove(aName);
		}	
		
		nameCombo.setModel(new DefaultComboBoxModel(listNames(true)));
		
		// try to grab next one
		
		if (nameCombo.getItemCount()>0) {
			nameCombo.setSelectedIndex(0);
			currentName=(String)nameCombo.getSelectedItem();
			setTitle(messages.getString(STRINGS[81])+STRINGS[79]+currentName);
		
		}
		else {
			
			// could not find 1st name, go all the way back to no set chosen
			currentName=null;
			setTitle(messages.getString(STRINGS[46]));
		}	
		session.refreshSets();
			
	}

	
	/**
	 * Builds one title from every row's describe text, adding a flag marker after each row except
	 * the last, then sends the same event to every listener. Example with three rows whose first
	 * two are flagged: describe0 + marker + describe1 + marker + describe2, so the last row's
	 * flags never appear.
	 */
	public void publishEntries() {
		

		int listenerCount=listeners.size();
		BookEvent selectionEvent = new BookEvent(this);
		String title="";
		for (int i=0;i<entries.size();i++) {
			SettingsBase entry=(SettingsBase)entries.elementAt(i);
			title=title+entry.context.describe();
			if (i<entries.size()-1) {
				if (entry.initialized) {
					title=title+STRINGS[85];
				}
				if (entry.modified) {
					title=title+STRINGS[1];
				}
			}
		}
		title=""+title+"";
		selectionEvent.setTitle(title); 
		
		for (int i=0;i<listenerCount;i++) {
			SelectionListener sl=(SelectionListener)listeners.elementAt(i);
			sl.onSelect(selectionEvent);
		}
	}
	
	/**
	 * Each stored row key is prefix + name + index, so the prefix and the final character are
	 * stripped to get the name; for example keys ending "work0" and "work1" both yield "work",
	 * which is kept once. The list is sorted before it is returned.
	 */
	public static Vector listNames(boolean includeNone) {
		Enumeration keys=messages.keysWithPrefix(STRINGS[76]);
		Vector namesVector=new Vector();
		
		if (includeNone) {
			namesVector.addElement("");
		}
		while (keys.hasMoreElements()) {
			String setNameKey=(String)keys.nextElement();
			

			
			// the prefix is blank: keys too short to hold a name are passed over
			if (setNameKey.length()<=STRINGS[76].length()) {
				continue;
			}
			setNameKey=setNameKey.substring(STRINGS[76].length());
			// Drops the single trailing character that saveEntries appends as the row index.
			setNameKey=setNameKey.substring(0,setNameKey.length()-1);
			
			// skip blank names
			
			if (DateUtil.isBlank(setNameKey)) {
				continue;
			}
			
			if (namesVector.contains(setNameKey)) {
				continue;
			}
			namesVector.addElement(setNameKey);
		}
		Collections.sort(namesVector);
		return namesVector;
	}
	
 	public void focusFirst() {
		requestFocus();
		setWaitCursor(false);
	}
	/**
	 * Supplies a new row panel of the concrete type; copyRow and loadEntries build every row
	 * through it.
	 */
	public abstract BaseEditorPanel createRow();

	/**
	 * Builds a separate panel of the concrete type and fills it with the source's label, options
	 * and value.
	 */
	public BaseEditorPanel copyRow(BaseEditorPanel source) {
		BaseEditorPanel newRow=createRow(); // creates a row of the concrete type
		newRow.setLabelText(source.getLabelText());
		newRow.setOptions(source.getOptions());
		newRow.setValue(source.getValue());
		
		LogConfig.debugLogger.debug(newRow.describe());
		
		return newRow;
		
	}

	
	/**
	 * Parses the row index from the text after the last dash and sets exactly one of the two
	 * flags. A command without a dash is ignored, and a non-numeric index makes parseInt throw
	 * NumberFormatException. Clicking the last row appends a copy of it, so with two rows a click
	 * on row 1 adds row 2 and there is always a fresh row at the end.
	 */
	protected void setChoice(String command, boolean isInit) {
		
		int dashIndex=command.lastIndexOf("-");
		if (dashIndex==-1) {
			return;
		}
		
		int entryIndex=Integer.parseInt(command.substring(dashIndex+1));
		SettingsBase clickedEntry=(SettingsBase)entries.elementAt(entryIndex);
		if (isInit) {
			clickedEntry.initialized=true;
			clickedEntry.modified=false;
			
		}
		else {
			clickedEntry.initialized=false;
			clickedEntry.modified=true;
		}
		if (entryIndex==entries.size()-1) {

			// changed last init or changed entry
			
			// copy the clicked entry's contents into a new last entry
			
			SettingsBase priorEntry=clickedEntry;
			SettingsBase newEntry=new SettingsBase(this);
			newEntry.context=copyRow(priorEntry.context);
			entries.addElement(newEntry);
		}
		
		rebuildRows();
		
	}

	/**
	 * Uses the same index parsing as setChoice; an index past the end makes removeElementAt throw,
	 * and the rebuild renumbers the rows that follow.
	 */
	protected void removeRow(String command) {
		
		int dashIndex=command.lastIndexOf("-");
		if (dashIndex==-1) {
			return;
		}
		
		// remove corresponding entry
		
		
		int entryIndex=Integer.parseInt(command.substring(dashIndex+1));
		entries.removeElementAt(entryIndex);
		rebuildRows();
		
	}

	
	/**  callback for list selection changes */ 

	@Override
	public void valueChanged(ListSelectionEvent e) {
		//Ignore extra messages.
		
		if (e.getValueIsAdjusting()) {
			// Only the final event of a selection change gets past this check.
			return;
		}
		
		
	}
	
	/**
	 * Each time the edit menu opens, only Delete is left enabled; every other menu is handled by
	 * MenuFrame.
	 */
	@Override
	public void menuSelected(MenuEvent Me) {
		
		// override to show custom edit menu
		
		
		if (!(Me.getSource()==editMenu)) {
			super.menuSelected(Me);
			
			return;
		}
		
		
		selectAllItem.setEnabled(false);
		copyItem.setEnabled(false);
		cutItem.setEnabled(false);
		pasteItem.setEnabled(false);
		deleteItem.setEnabled(true);
	
	}
	/** hides the frame instead of closing it */
	
	@Override
	public void closeWindow() {
		// The frame keeps its entries and name, so showing it again shows the same set.
		setVisible(false);
		return;
	}	

	//Required by ActionListener interface
	@Override
	public void actionPerformed(ActionEvent actionEvent) {

		
		// Each branch returns once it matches; exact commands are checked before the prefix
		// checks, because row commands carry an index after their prefix.
		String actionName = actionEvent.getActionCommand();	
		
		
		if (actionName.equals(STRINGS[11])) {
			saveAs(); return;
		}
		
		if (actionName.equals(STRINGS[28])) {
			startNew(); return;
		}
		
		if (actionName.equals(STRINGS[57])) {
			saveEntries(); return;
		}
		if (actionName.equals(STRINGS[5])) {
			closeWindow(); return;
		}
		if (actionName.equals(STRINGS[74])) {
			deleteSet(); return;
		}

		if (actionName.equals(STRINGS[88])) {
			
			return;
		}
		if (actionName.equals(STRINGS[32])) {
			Help.showMessage(this,STRINGS[12]);
			return;
		}
		
		if (actionName.startsWith(STRINGS[14])) {
			setChoice(actionName,true);  // is an init entry
			return;
		}
		
		if (actionName.startsWith(STRINGS[3])) {
			setChoice(actionName, false);  // is changed entry
			return;
		}
		
		if (actionName.startsWith(STRINGS[77])) {
			removeRow(actionName);
			return;
		}
		
		if (actionName.equals(STRINGS[90])) {
			publishEntries();
		}
		
	}
	/** callback for combo box */

	@Override
	public void itemStateChanged(ItemEvent event) {
		
		  // if item is selected, load the chosen set
		
		
		if (event.getStateChange()==event.SELECTED) {
			 // Only selections, not deselections, reach here; loading replaces the current rows
			 // without saving them, and a blank selection loads nothing.
			 String name=(String)nameCombo.getSelectedItem();
			 if (!DateUtil.isBlank(name)) {
				 loadEntries(name);
		     }      
		}	 
	}
	
	public void setFlag(boolean from) {
		// Stores the value in messages under one fixed key.
		messages.setBoolean(STRINGS[71],from);
	}

	
	public void addListener(SelectionListener sl) {
		// No duplicate check is made, so a listener added twice is notified twice.
		listeners.addElement(sl);
	}
}
