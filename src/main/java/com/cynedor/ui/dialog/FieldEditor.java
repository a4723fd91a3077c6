/*
 * A Swing editor panel that lets the user choose one of several input fields through a selector
 * and turns what is typed or picked into filter text for book, album and video keys. buildUi
 * creates the fields and registers this panel as their action and document listener. setMode
 * switches the active field and keeps the edit button state current. When the user presses Enter
 * or the edit button, actionPerformed reaches notifyListeners, which calls getValue2 and then
 * formatValue to fill the three shared values and their flags, and sends them to every
 * SelectionListener in a BookEvent. Flags read from MainFrame decide whether each switch case and
 * type check stops or carries on into the next one.
 */
package com.cynedor.ui.dialog;

import com.cynedor.combo.CachedComboBox;
import com.cynedor.combo.EntryComboBox;
import com.cynedor.combo.Item;
import com.cynedor.ui2.Database;
import com.cynedor.ui.ClipboardTextField;
import com.cynedor.ui.ComboBoxField;
import com.cynedor.ui.DateField;
import com.cynedor.ui.Dialogs;
import com.cynedor.ui2.AppContext;
import com.cynedor.ui2.BaseEditorPanel;
import com.cynedor.ui2.BookEvent;
import com.cynedor.ui2.EditableComboBox;
import com.cynedor.ui2.NameTable;
import com.cynedor.ui2.NamedId;
import com.cynedor.ui2.SelectionListener;
import com.cynedor.album.AlbumTable;
import com.cynedor.chapter.BookDatabase;
import com.cynedor.database.video.VideoDatabase;
import com.cynedor.util.DateUtil;
import com.cynedor.util.IsbnUtils;
import com.cynedor.util.LogConfig;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.SwingConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Listens for actions from its own fields, the selector and the edit button, and for document
 * changes in the text fields, so that the edit button's enabled state follows the text.
 */
public class FieldEditor extends BaseEditorPanel implements ActionListener, DocumentListener {

	/**
	 * buildUi uses editButton, label, fieldSelector, lookupField, copyField and settings, which
	 * this class does not declare, so it has to run after the base constructor has set them up.
	 */
	public FieldEditor(AppContext context, String title) {
		super(context, title);
		buildUi();
	}
	
	private void buildUi() {
    	// The edit button sits at the bottom of its cell with its text to the right of its icon.
    	editButton.setVerticalAlignment(SwingConstants.BOTTOM);
		editButton.setVerticalTextPosition(SwingConstants.CENTER);
		editButton.setHorizontalAlignment(SwingConstants.CENTER);
	    editButton.setHorizontalTextPosition(SwingConstants.RIGHT);
		// The panel's caption is blanked; registerComponents binds a label to each field instead.
		label.setText(null);
		textField = new ClipboardTextField(20);
		addComponent(textField);
		textField.addActionListener(this);
		// With fire-on-Enter set, pressing Enter in this field reaches actionPerformed, which runs
		// the ISBN resolution and notifies listeners.
		textField.setFireActionOnEnter(true);
		// Every edit re-runs updateOkState through the DocumentListener methods, so the edit
		// button follows whether the field is blank.
		textField.getDocument().addDocumentListener(this);
		textField.setLocalizedToolTip(strings[76],strings[108]);
		// Add the editable combo box fields
		comboBox = new EditableComboBox(context,((MainFrame) context).getRecordStore(),1); 
		addComponent(comboBox);
		comboBox.addActionListener(this);
		comboBox.setEditable(true);
		comboBox.setLocalizedToolTip(strings[11],strings[86]);
		// Uses the inherited editable flag; refreshEditable later sets it again from the database
		// access level.
		comboBox.setEnabledAndEditable(editable);
		// With no selection at the start, getValue reads the combo's typed text rather than a
		// selected Item.
		comboBox.setSelectedIndex(-1);
		// Add the additional text fields
		secondTextField = new ClipboardTextField(20);
		addComponent(secondTextField);
		secondTextField.addActionListener(this);
		secondTextField.setFireActionOnEnter(true);
		secondTextField.getDocument().addDocumentListener(this);
		secondTextField.setLocalizedToolTip(strings[11],strings[86]);
		// The inherited lookup and copy fields report edits here too; the listener methods only
		// act when the active component is a ClipboardTextField.
		lookupField.getDocument().addDocumentListener(this);
		copyField.getDocument().addDocumentListener(this);
		// the selector offers the fields that setMode shows; its entries are told apart by
		// themselves, as their labels are blank
		int[] codes = {0, 51, 52, 39, 46};
		// fieldCodes stores the mode codes as strings in the same order as the selector entries,
		// so a selector index maps straight to a code. For example, choosing index 2 gives "52",
		// and actionPerformed calls setMode(52).
		for (int i = 0; i < codes.length; i++) {
			fieldCodes.addElement(""+codes[i]);
			fieldSelector.addItem(new FieldEntry(settings.getString(strings[11])));
		}
		
		// The panel starts on the editable combo box.
		setMode(51);
	} //buildUi
	
	@Override
	public void setEnabled(boolean enabled) {
		// Only the selector, the active component and the edit button are switched; the inactive
		// fields keep their state, and the base setEnabled is not called.
		fieldSelector.setEnabled(enabled);
		currentComponent.setEnabled(enabled);
		editButton.setEnabled(enabled);
	} //setEnabled
	
	@Override
	public void setMode(int mode) {
		// The flow flag decides below whether a case stops at its break or carries on into the
		// next case.
		int flowFlag = MainFrame.getFlowFlag();
		// Codes that are not in fieldCodes are ignored. For example, setMode(41) returns at once,
		// even though formatValue handles 41.
		int index = fieldCodes.indexOf(""+mode);
		if (index == -1) return;
		// currentIndex holds the mode code, not the selector index. Asking again for the current
		// mode only moves the focus back.
		if (currentIndex == mode) {
			if (currentComponent != null) focusComponent(currentComponent);
			return;
		}
		currentIndex = mode;
		// Each case selects the field's text, records it as selectedComponent, updates the edit
		// button, syncs the selector and sets selectedKind. With a nonzero flow flag, control
		// carries on through the later cases. For example, mode 52 then also runs the cases for 39
		// and 46, and ends with copyField selected and MODE_CHOICE set.
		switch(currentIndex) {
			case 0 :
				textField.selectAll();
				selectedComponent = textField;
				// updateOkState reads currentIndex, which is already set to the new mode at this
				// point, so it checks the mode being entered.
				updateOkState(textField);
				// Update the editor panel
				fieldSelector.setSelectedIndex(index);
				selectedKind = MODE_NONE;
				if (flowFlag == 0) break;
			case 51 :
				selectedComponent = comboBox;
				// The combo box is not a ClipboardTextField, so updateOkState cannot judge it; the
				// button is simply turned on.
				editButton.setEnabled(true);
				// Update the editor panel
				fieldSelector.setSelectedIndex(index);
				selectedKind = MODE_TEXT;
				if (flowFlag == 0) break;
			case 52 :
				secondTextField.selectAll();
				selectedComponent = secondTextField;
				updateOkState(secondTextField);
				// Update the editor panel
				fieldSelector.setSelectedIndex(index);
				selectedKind = MODE_INPUT;
				if (flowFlag == 0) break;
			case 39 :
				lookupField.selectAll();
				selectedComponent = lookupField;
				updateOkState(lookupField);
				// Update the editor panel
				fieldSelector.setSelectedIndex(index);
				selectedKind = MODE_LOOKUP;
				if (flowFlag == 0) break;
			case 46 :
				copyField.selectAll();
				selectedComponent = copyField;
				updateOkState(copyField);
				// Update the editor panel
				fieldSelector.setSelectedIndex(index);
				selectedKind = MODE_CHOICE;
		} //switch
		// The base is given the mode code only after the local state is set. The focus then goes
		// to the component chosen by the switch.
		super.setMode(currentIndex);
		focusComponent(selectedComponent);
	} //setMode
	
	@Override
	public String getValue() { 
		// Make value from the active editor
		String value = null;
		// textField is tested first because it is also a ClipboardTextField; only this branch
		// strips hyphens from the text.
		if (currentComponent == textField) {
			value =  IsbnUtils.stripHyphens(textField.getText().trim()); 
			textField.selectAll();
		} else if (currentComponent instanceof ClipboardTextField) {
			// Text from the other text fields is trimmed but otherwise left as typed, and its text
			// is selected so the next keystroke replaces it.
			value =  ((ClipboardTextField)currentComponent).getText().trim(); 
			((ClipboardTextField)currentComponent).selectAll();
		} else if (currentComponent instanceof EntryComboBox) {
			EntryComboBox comboBox = (EntryComboBox)currentComponent;
			// A selected Item gives its name; with no selection, the text typed into the combo's
			// editor is used.
			if (comboBox.hasSelection()) value =  ((Item)comboBox.getSelectedItem()).getName();
			else value = comboBox.getTextField().getText().trim();
		} else if (currentComponent instanceof ComboBoxField) {
			Object obj = ((ComboBoxField)currentComponent).getSelectedItem();
			// A selection that is not an Item is cast to String, so any other item type throws
			// ClassCastException.
			if (obj instanceof Item) value = ((Item)obj).getName();
			else value = (String)obj;
		} else if (currentComponent instanceof DateField) {
			// If the active component matches none of these types, the value stays null.
			value = ((DateField)currentComponent).getDisplayedText();
		}
		// Return the value
		return value;
	} //getValue
	
	@Override
	public void setValue(String value) {
		// When the state flag is 0, only the first matching branch runs. Otherwise every later
		// type check that matches also runs, so textField, which is also a ClipboardTextField, has
		// its text set twice.
		int flag = MainFrame.getStateFlag();
		if (currentComponent == textField) {
			textField.setText(value);
			if (flag == 0) return;
		} 
		if (currentComponent instanceof ClipboardTextField) {
			((ClipboardTextField)currentComponent).setText(value);
			if (flag == 0) return;
		}
		if (currentComponent instanceof EntryComboBox) {
			((EntryComboBox)currentComponent).selectByName(value);
			if (flag == 0) return;
		}
		if (currentComponent instanceof ComboBoxField) {
			((ComboBoxField)currentComponent).setSelectedItem(value);
		}
	} //setValue
	
	@Override
	public void setComboIndex(int index) {
		// The flag works as in setValue: with 0, a component that is both kinds of combo is only
		// set once.
		int flag = MainFrame.getStateFlag();
		if (currentComponent instanceof EntryComboBox) {
			((EntryComboBox)currentComponent).setSelectedIndex(index);
			if (flag == 0) return;
		}
		if (currentComponent instanceof CachedComboBox) {
			((CachedComboBox)currentComponent).setSelectedIndex(index);
		}
	} //selectIndex (int)
	
	@Override
	public String getLabel(int index) { 
		// No index has a label here; the result is null for every index.
		return null;
	} //getLabel (int)
	
	/**
	 * formatValue runs against the active component and fills the three shared values. If
	 * DateUtil.isBlank reports the single result as blank, the three values are returned in order;
	 * otherwise the result is dropped and null is returned.
	 */
	public String[] getValues() {
		// Update the active editor
		String result = null;
		// A ComboBoxField needs a selected item here, because toString is called on the selection.
		if (currentComponent instanceof ClipboardTextField) result = formatValue(currentIndex,((ClipboardTextField)currentComponent).getText(),null);
		else if (currentComponent instanceof EntryComboBox) result = formatValue(currentIndex,null,(EntryComboBox)currentComponent);
		else if (currentComponent instanceof ComboBoxField) result = formatValue(currentIndex,((ComboBoxField)currentComponent).getSelectedItem().toString(),null);
		else if (currentComponent instanceof DateField) result = formatValue(currentIndex,null,null);
		if (DateUtil.isBlank(result)) {
			String[] values = {firstValue,secondValue,thirdValue};
			return values;
		}
		return null;
	} //getValues
	
	@Override
	public String getValue2() {
		// Make formatted field from the active editor
		String result = "";
		// The branch order decides how a component that is several kinds is treated: EntryComboBox
		// goes before CachedComboBox, and CachedComboBox before ComboBoxField. A component of no
		// listed kind is logged, and the result stays "".
		if (currentComponent instanceof ClipboardTextField) result = formatValue(currentIndex,((ClipboardTextField)currentComponent).getText(),null);
		else if (currentComponent instanceof EntryComboBox) result = formatValue(currentIndex,null,(EntryComboBox)currentComponent);
		else if (currentComponent instanceof CachedComboBox) result = formatValue(currentIndex,String.valueOf(((CachedComboBox)currentComponent).getSelectedItem()),null);
		else if (currentComponent instanceof ComboBoxField) result = formatValue(currentIndex,((ComboBoxField)currentComponent).getSelectedItem().toString(),null);
		else if (currentComponent instanceof DateField) result = formatValue(currentIndex,null,null);
		else LogConfig.debugLogger.debug(strings[136]);
		// Return the result
		return result;
	} //formatValue
	
	/**
	 * Builds a field for the specified mode using current
	 * data as necessary.
	 */
	@Override
	public String formatValue(int mode, String value) {
		// Passes a null combo, so the combo-driven modes take their lookup-by-name branch.
		return formatValue(mode,value,null);
	}
	/**
	 * The three flags are cleared first, so after the call they show only what this mode set. The
	 * three values are not cleared, so a mode that skips one keeps the earlier string. Modes that
	 * fill all three values return null; the rest return a single string. Unknown modes are logged
	 * and return "".
	 */
	protected String formatValue(int mode, String value, EntryComboBox comboBox) {
		int flag = MainFrame.getStateFlag();
		String result = "";
		firstSet = false;
		secondSet = false;
		thirdSet = false;
		switch(mode) {
			case 0 : {
				// The same input is escaped once for each source, and only the book key also has
				// its hyphens stripped. Each key is wrapped by formatText with that source's field
				// name.
				String key = IsbnUtils.stripHyphens(BookDatabase.escape(value));
				firstSet = true;
				firstValue = formatText(key,strings[58]);
				String albumKey = AlbumTable.escape(value);
				secondSet = true;
				secondValue = formatText(albumKey,strings[84]);
				String videoKey = VideoDatabase.escape(value);
				thirdSet = true;
				thirdValue = formatText(videoKey,strings[77]);
				return null;
			}
			case 12 : {
				// Without a combo, the name is looked up in lookup table 18 and the item id is
				// placed into a fixed set of conditions. With a combo, the selected item's rank
				// marks one source, where 1 is first, 2 second and 3 third; other ranks mark none.
				// With a nonzero flag, the case carries on into the next mode.
				if (comboBox == null) {
					Item item = AppContext.getDatabase().getLookup(18).findByName(value);
					result = strings[112] + item.getId() + strings[105] + strings[152] + strings[132] + item.getId()
							+ strings[105] + strings[142] + strings[132] + item.getId() + "";
					if (flag == 0) break;
				}
				if (comboBox.hasSelection()) {
					int rank = ((Item)comboBox.getSelectedItem()).getRank();
					if (rank == 1) firstSet = true;
					if (rank == 2) secondSet = true;
					if (rank == 3) thirdSet = true;
				}
				result = describeField(comboBox,new String[] {strings[23],strings[34],strings[87]});
				if (flag == 0) break;
			}
			// Same pattern as mode 12, with lookup table 14 and one field name for the combo
			// description.
			case 7 : {
				if (comboBox == null) {
					Item item = AppContext.getDatabase().getLookup(14).findByName(value);
					result = strings[6] + item.getId() + "";
					if (flag == 0) break;
				}
				if (comboBox.hasSelection()) {
					int rank = ((Item)comboBox.getSelectedItem()).getRank();
					if (rank == 1) firstSet = true;
					if (rank == 2) secondSet = true;
					if (rank == 3) thirdSet = true;
				}
				result =  describeField(comboBox,new String[] {strings[154]});
				if (flag == 0) break;
			}
			// Same pattern, with lookup table 15.
			case 8 : {
				if (comboBox == null) {
					Item item = AppContext.getDatabase().getLookup(15).findByName(value);
					result = strings[30] + item.getId() + "";
					if (flag == 0) break;
				}
				if (comboBox.hasSelection()) {
					int rank = ((Item)comboBox.getSelectedItem()).getRank();
					if (rank == 1) firstSet = true;
					if (rank == 2) secondSet = true;
					if (rank == 3) thirdSet = true;
				}
				result =  describeField(comboBox,new String[] {strings[71]});
				if (flag == 0) break;
			}
			// Same pattern, with lookup table 19.
			case 13 : {
				if (comboBox == null) {
					Item item = AppContext.getDatabase().getLookup(19).findByName(value);
					result =  strings[98] + item.getId() + "";
					if (flag == 0) break;
				}
				if (comboBox.hasSelection()) {
					int rank = ((Item)comboBox.getSelectedItem()).getRank();
					if (rank == 1) firstSet = true;
					if (rank == 2) secondSet = true;
					if (rank == 3) thirdSet = true;
				}
				result = describeField(comboBox,new String[] {strings[99]});
				if (flag == 0) break;
			}
			// Same pattern, with lookup table 11; with a nonzero flag it carries on into mode 24.
			case 1 : {
				if (comboBox == null) {
					Item item = AppContext.getDatabase().getLookup(11).findByName(value);
					result = strings[91] + item.getId() + "";
					if (flag == 0) break;
				}
				if (comboBox.hasSelection()) {
					int rank = ((Item)comboBox.getSelectedItem()).getRank();
					if (rank == 1) firstSet = true;
					if (rank == 2) secondSet = true;
					if (rank == 3) thirdSet = true;
				}
				result = describeField(comboBox,new String[] {strings[72]});
				if (flag == 0) break;
			}
			// A name found in lookup table 23 is described through the combo, but a nonzero flag
			// replaces that with strings[0]. A name that is not found gives strings[0] as well.
			// All three sources get the same condition.
			case 24 : {
				String condition;
				if (AppContext.getDatabase().getLookup(23).findByName(value) != null) {
					condition = describeField(comboBox,new String[] {strings[128]});
					if (flag != 0) condition = strings[0];
				} else {
					condition = strings[0];
				}
				firstSet = true;
				firstValue = condition;
				secondSet = true;
				secondValue = condition;
				thirdSet = true;
				thirdValue = condition;
				return null;
			}
			// One condition built from the typed text is shared by all three sources.
			case 14 : {
				String condition = formatText(value,strings[106]);
				firstSet = true;
				firstValue = condition;
				secondSet = true;
				secondValue = condition;
				thirdSet = true;
				thirdValue = condition;
				return null;
			}
			// This mode reads the combo's selected index, so it needs a non-null combo. Index 0
			// gives a fixed condition, and index 1 gives the current time formatted with the
			// pattern from settings and quoted. A nonzero flag makes index 0 fall through to the
			// time. Any other index leaves firstValue as it was before.
			case 38 : {
				firstSet = true;
				switch(comboBox.getSelectedIndex()) {
					case 0 : firstValue = strings[150];
						if (flag == 0) break;
					case 1 : String now = new SimpleDateFormat(settings.getString(strings[102]))
								.format(new Date(System.currentTimeMillis()));
						firstValue = strings[20] + Database.quoteValue(now) + "";
						break;
					default : 
				}
				secondSet = true;
				secondValue = firstValue;
				thirdSet = true;
				thirdValue = firstValue;
				return null;
			}
			// Each source value joins a fixed list of field conditions on quotedKey with the
			// strings[105] separator. It then adds any extra fields described through the panel's
			// combo for that source's key, and then the base class text. Each extra part is added
			// only when it is not blank. quotedKey is built from the book key and is used in all
			// three fixed lists.
			case 39 : {
				String text = super.formatValue(mode,value,comboBox);
				String key = BookDatabase.escape(value);
				String quotedKey = strings[127] + key + strings[94];
				firstSet = true;
				firstValue = strings[19] + quotedKey + strings[105] + strings[75] + quotedKey + strings[105]
						+ strings[65] + quotedKey + strings[105] + strings[51] + quotedKey + strings[105]
						+ strings[3] + quotedKey + strings[105] + strings[46] + quotedKey;
				String userfield = describeField(this.comboBox,key,new String[] {strings[61],strings[7],strings[31],
						strings[137],strings[2],strings[8],strings[73],strings[22],strings[155]});
				if (!DateUtil.isBlank(userfield)) firstValue = firstValue + strings[105] + userfield;
				if (!DateUtil.isBlank(text)) firstValue = firstValue + strings[105] + text;
				firstValue = firstValue + "";
				secondSet = true;
				String albumKey = AlbumTable.escape(value);
				secondValue = strings[52] + quotedKey + strings[105] + strings[53] + quotedKey + strings[105]
						+ strings[110] + quotedKey + strings[105] + strings[54] + quotedKey + strings[105]
						+ strings[156] + quotedKey + strings[105] + strings[133] + quotedKey;
				userfield = describeField(this.comboBox,albumKey,new String[] {strings[139],strings[141],strings[164],
						strings[157],strings[165],strings[147],strings[38],strings[100],strings[32],strings[131],
						strings[82]});
				if (!DateUtil.isBlank(userfield)) secondValue = secondValue + strings[105] + userfield;
				if (!DateUtil.isBlank(text)) secondValue = secondValue + strings[105] + text;
				secondValue = secondValue + "";
				thirdSet = true;
				String videoKey = VideoDatabase.escape(value);
				thirdValue = strings[52] + quotedKey + strings[105] + strings[75] + quotedKey + strings[105]
						+ strings[57] + quotedKey + strings[105] + strings[79] + quotedKey + strings[105]
						+ strings[115] + quotedKey + strings[105] + strings[110] + quotedKey + strings[105]
						+ strings[37] + quotedKey;
				userfield = describeField(this.comboBox,videoKey,new String[] {strings[145],strings[101],strings[153],
						strings[56],strings[26],strings[83],strings[78],strings[85],strings[5],strings[16],
						strings[92],strings[89],strings[161],strings[43],strings[29],strings[120],strings[68],
						strings[9],strings[61]});
				if (!DateUtil.isBlank(userfield)) thirdValue = thirdValue + strings[105] + userfield;
				if (!DateUtil.isBlank(text)) thirdValue = thirdValue + strings[105] + text;
				thirdValue = thirdValue + "";
				return null;
			}
			case 42 : {
				// The labelled block lets a matched prefix end the checks early when the flag is
				// 0. A prefix marks its source and is cut off the value. With no prefix, the
				// database version picks the source: version 1 is first, 24 second and 21 third.
				prefixes: {
					if (value.startsWith(settings.getString(strings[124]))) {
						firstSet = true;
						value = value.substring(settings.getString(strings[24]).length());
						if (flag == 0) break prefixes;
					} 
					if (value.startsWith(settings.getString(strings[117]))) {
						secondSet = true;
						value = value.substring(settings.getString(strings[28]).length());
						if (flag == 0) break prefixes;
					} 
					if (value.startsWith(settings.getString(strings[140]))) {
						thirdSet = true;
						value = value.substring(settings.getString(strings[4]).length());
						if (flag == 0) break prefixes;
					}
					int reachTime = AppContext.getDatabase().getVersion();
					if (reachTime == 1) {
						firstSet = true;
						if (flag == 0) break prefixes;
					}
					if (reachTime == 24) {
						secondSet = true;
						if (flag == 0) break prefixes;
					}
					if (reachTime == 21) thirdSet = true;
				}
				// The value, possibly shortened by a prefix, is formatted as the single result.
				// With a nonzero flag, the case carries on into mode 6.
				result = formatText(value,new String[] {strings[60]});
				if (flag == 0) break;
			}
			case 6 : {
				// A valid id gives a direct id condition, and anything else gives a text
				// condition. A nonzero flag always uses the text condition.
				String id = Database.extractId(value);
				String condition;
				if (Database.isValidId(id)) {
					condition = strings[66] + id + strings[122];
					if (flag != 0) condition = formatText(value,new String[] {strings[148]});
				} else {
					condition = formatText(value,new String[] {strings[148]});
				}
				firstSet = true;
				firstValue = condition;
				secondSet = true;
				secondValue = condition;
				thirdSet = true;
				thirdValue = condition;
				return null;
			}
			case 46 : {
				// When the flag is 0 and a prefix matches, break leaves the block with the prefix
				// removed, and the mode returns a single result at strings[93]. Only when the
				// block runs to its end are all three values built.
				prefixes: {
					if (value.startsWith(settings.getString(strings[24]))) {
						firstSet = true;
						value = value.substring(settings.getString(strings[24]).length());
						if (flag == 0) break prefixes;
					} 
					if (value.startsWith(settings.getString(strings[28]))) {
						secondSet = true;
						value = value.substring(settings.getString(strings[28]).length());
						if (flag == 0) break prefixes;
					} 
					if (value.startsWith(settings.getString(strings[4]))) {
						thirdSet = true;
						value = value.substring(settings.getString(strings[4]).length());
						if (flag == 0) break prefixes;
					}
					String key = IsbnUtils.stripHyphens(BookDatabase.escape(value));
					String prefs = strings[116] + key + "";
					firstSet = true;
					firstValue = strings[49] + prefs + strings[105] + strings[97] + prefs;
					// The global database is switched to each store in turn, so each base call
					// builds its text against that store. The earlier database is put back before
					// returning.
					Database db = AppContext.getDatabase(); 
					AppContext.setDatabase(MainFrame.getPrimaryStore());
					String text = super.formatValue(mode,value,comboBox);
					if (!DateUtil.isBlank(text)) firstValue = firstValue + strings[105] + text;
					firstValue = firstValue + "";
					secondSet = true;
					AlbumTable.escape(value);
					secondValue = strings[62] + prefs + strings[105] + strings[151] + prefs;
					AppContext.setDatabase(MainFrame.getSecondaryStore());
					text = super.formatValue(mode,value,comboBox);
					if (!DateUtil.isBlank(text)) secondValue = secondValue + strings[105] + text;
					secondValue = secondValue + "";
					thirdSet = true;
					VideoDatabase.escape(value);
					thirdValue = strings[44] + prefs;
					AppContext.setDatabase(MainFrame.getTertiaryStore());
					text = super.formatValue(mode,value,comboBox);
					if (!DateUtil.isBlank(text)) thirdValue = thirdValue + strings[105] + text;
					thirdValue = thirdValue + "";
					AppContext.setDatabase(db);
					return null;
				}
				// This line is reached only after a prefix break. A nonzero flag then carries on
				// into mode 41.
				result = formatText(value,new String[] {strings[93]});
				if (flag == 0) break;
			}
			case 41 : {
				// Without a combo, one item id from the record store is repeated across a fixed
				// column list. Otherwise the panel's own combo cache is used, and setting its
				// source type before each describeField makes each value describe the columns of
				// one source.
				if (comboBox == null) {
					Item item = AppContext.getDatabase().getRecordStore().findByName(value);
					result = strings[114] + item.getId() + strings[105] + strings[7] + strings[132] + item.getId()
							+ strings[105] + strings[31] + strings[132] + item.getId() + strings[105] + strings[137]
							+ strings[132] + item.getId() + strings[105] + strings[2] + strings[132] + item.getId()
							+ strings[105] + strings[8] + strings[132] + item.getId() + strings[105] + strings[130]
							+ strings[132] + item.getId() + strings[105] + strings[1] + strings[132] + item.getId()
							+ strings[105] + strings[68] + strings[132] + item.getId() + "";
					if (flag == 0) break;
				}
				MultiSourceSearchList list = (MultiSourceSearchList)this.comboBox.getCache();
				String[] columnNames = {strings[61],strings[7],strings[31],strings[137],strings[2],strings[8],strings[130],strings[1],strings[68]};
				list.setSourceType(1);
				firstSet = true;
				firstValue = describeField(this.comboBox,columnNames);
				columnNames = new String[] {strings[139],strings[141],strings[164],strings[157],strings[165],strings[147],strings[9],
						strings[143],strings[17],strings[118],strings[82]};
				list.setSourceType(2);
				secondSet = true;
				secondValue = describeField(this.comboBox,columnNames);
				columnNames = new String[] {strings[15],strings[61],strings[161],strings[81],strings[135],strings[113],strings[9],strings[167],strings[68],strings[107],strings[144],
						strings[10],strings[69],strings[163],strings[166],strings[90],strings[33],strings[146],strings[125],strings[12],strings[59]};
				list.setSourceType(3);
				thirdSet = true;
				thirdValue = describeField(this.comboBox,columnNames);
				return null;
			}
			// A single described condition with a fixed prefix is copied to all three sources.
			case 48 : {
				firstSet = true;
				firstValue = strings[14] + describeField(comboBox,new String[]{strings[64]}) + "";
				secondSet = true;
				secondValue = firstValue;
				thirdSet = true;
				thirdValue = firstValue;
				return null;
			}
			case 50 : {
				// The name is looked up in the name table. When nothing is found, strings[35] is
				// used as the id, so the condition is still built.
				NameTable names = (NameTable)AppContext.getDatabase().getLookup(24);
				NamedId nameId = names.findByName2(value);
				String id = strings[35];
				if (nameId != null) id = Database.formatId(Long.valueOf(nameId.getId()));
				firstSet = true;
				firstValue = strings[109] + formatText(id,new String[]{strings[159]}) + "";
				secondSet = true;
				secondValue = firstValue;
				thirdSet = true;
				thirdValue = firstValue;
				return null;
			}
			// Same structure as mode 41, with other column lists; the third source gets one
			// column.
			case 51 : {
				if (comboBox == null) {
					Item item = AppContext.getDatabase().getRecordStore().findByName(value);
					result = strings[42] + item.getId() + strings[119] + strings[39] + strings[63] + item.getId()
							+ strings[105] + strings[50] + strings[132] + item.getId() + strings[105] + strings[111]
							+ strings[132] + item.getId() + strings[105] + strings[134] + strings[132] + item.getId()
							+ strings[105] + strings[88] + strings[132] + item.getId() + "";
					if (flag == 0) break;
				}
				MultiSourceSearchList list = (MultiSourceSearchList)this.comboBox.getCache();
				String[] columnNames = {strings[129],strings[7],strings[31],strings[137],strings[2],strings[8]};
				list.setSourceType(1);
				firstSet = true;
				firstValue = describeField(this.comboBox,columnNames);
				columnNames = new String[] {strings[25],strings[18],strings[13],strings[36],strings[67],strings[158],strings[160]};
				list.setSourceType(2);
				secondSet = true;
				secondValue = describeField(this.comboBox,columnNames);
				columnNames = new String[] {strings[48]};
				list.setSourceType(3);
				thirdSet = true;
				thirdValue = describeField(this.comboBox,columnNames);
				return null;
			}
			case 52 : {
				// A pattern key builds its own conditions. An empty key ends each value at once
				// with strings[149], and a non-empty key adds the matching clauses. With a flag of
				// 0, the case returns after this. With a nonzero flag, both parts are added and
				// the plain text conditions below then overwrite them.
				String key = BookDatabase.escape(value);
				if (BookDatabase.isPattern(key)) {
					firstSet = true;
					firstValue = strings[74] + key;
					if (key.equals("")) firstValue += strings[149];
					if (!key.equals("") || flag != 0) firstValue += (strings[27] + strings[47] + strings[40] + key + strings[123] + strings[55] + strings[121] + key + strings[149]);
					secondSet = true;
					secondValue = strings[70] + key;
					if (key.equals("")) secondValue += strings[149];
					if (!key.equals("") || flag != 0) secondValue += (strings[123] + strings[95] + strings[121] + key + strings[149]);
					thirdSet = true;
					thirdValue = strings[70] + key;
					if (key.equals("")) {
						thirdValue += strings[149];
						if (flag == 0) return null;
					}
					thirdValue += (strings[123] + strings[75] + strings[121] + key + strings[123] + strings[110] + strings[121] + key + strings[149]);
					if (flag == 0) return null;
				}
				// When the key is not a pattern, each source searches the typed text across two or
				// three of its fields.
				firstSet = true;
				firstValue = formatText(value,new String[] {strings[96],strings[75]});
				secondSet = true;
				secondValue = formatText(value,new String[] {strings[21],strings[110]});
				thirdSet = true;
				thirdValue = formatText(value,new String[] {strings[21],strings[75],strings[110]});
				return null;
			}
			// One text condition is shared by all three sources.
			case 90 : 
				firstSet = true;
				firstValue = formatText(value,new String[] {strings[103]});
				secondSet = true;
				secondValue = firstValue;
				thirdSet = true;
				thirdValue = firstValue;
				return null;
			// An unknown mode is logged and leaves the result as "".
			default : LogConfig.debugLogger.debug(strings[138] + mode);
		} //switch
		// Return the result
		LogConfig.debugLogger.debug(strings[80] + result);
		return result;
	} //buildFields
	
	@Override
	public void registerComponents() {
		// Each of the three fields built here gets the same bound label, and each is passed to
		// focusComponent in turn, before the base registers its own components.
		this.bindLabel(textField,strings[11]);
		this.bindLabel(comboBox,strings[11]);
		this.bindLabel(secondTextField,strings[11]);
		this.focusComponent(textField);
		this.focusComponent(comboBox);
		this.focusComponent(secondTextField);
		super.registerComponents();
	} //reset
	
	@Override
	public void actionPerformed(ActionEvent event) {
		// A nonzero state flag lets one event pass through several of the checks below instead of
		// returning after the first one that matches.
		int flag = MainFrame.getStateFlag();
		Component component = (Component)event.getSource();
		if (component == fieldSelector) {
			int index = fieldSelector.getSelectedIndex();
			if (index != -1)  {
				String key = (String)fieldCodes.elementAt(index);
				try {
					// The selector index is mapped to its code through fieldCodes; a code that
					// cannot be parsed is only logged.
					setMode(Integer.parseInt(key));
				} catch (Exception ex) {
					LogConfig.debugLogger.debug(ex,ex);
				}
			}
			if (flag == 0) return;
		}
		if (component instanceof ComboBoxField) {
			// strings[162] notifies listeners only while the edit button is enabled, and
			// strings[45] always notifies. Other commands go to the base handler.
			if (event.getActionCommand().equals(strings[162])) {
				if (!editButton.isEnabled()) return;
				notifyListeners();
				if (flag == 0) return;
			} 
			if (event.getActionCommand().equals(strings[45])) {
				notifyListeners();
				if (flag == 0) return;
			}
			super.actionPerformed(event);
			if (flag == 0) return;
		} 
		// Enter in the active field, or a click on the edit button, lands here. For the first text
		// field, the input is resolved as an ISBN first.
		if ((component == currentComponent) || (component == editButton)) {
			if (currentComponent == textField) {
				String isbn = IsbnUtils.resolveIsbn(context,textField.getText());
				String isbn13 = null;
				if (isbn != null) {
					textField.setText(isbn);
					isbn13 = IsbnUtils.normalizeIsbn(isbn);
				}
				// When the input cannot be normalized, has a bad check digit and the setting at
				// strings[41] is off, the user is asked to confirm; a yes reselects the text for
				// retyping.
				if ((isbn13 == null) && !IsbnUtils.isValidCheckDigit(isbn) && !settings.getBoolean(strings[41])) {
					if (Dialogs.confirm(context,settings.getString(strings[126]),settings.getString(strings[104]))) {
						textField.selectAll();
					}
				}
				// A normalized number is shown in hyphenated form, and the filter is then rebuilt
				// from the field's formatted value.
				if (isbn13 != null) {
					String isbn10 = IsbnUtils.hyphenateIsbn(isbn13);				
					textField.setText(isbn10);
				}
				setFilter(getValue2());
			}
			if (editButton.isEnabled()) {
				notifyListeners();
				if (flag == 0) return;
			}
			return;
		}
		super.actionPerformed(event);
	} //actionPerformed (ActionEvent)
	
	protected void notifyListeners() {
		// The listener count is read once before the loop.
		int size = listeners.size();
		int flowFlag = MainFrame.getFlowFlag();
		BookEvent bookEvent = new BookEvent(this);
		// getValue2 also refreshes the three shared values and flags that the event copies below.
		String value = getValue2();
		// A blank single value means the mode filled three values, so the event is marked dirty
		// and carries all three; with a flow flag of 0 the title is set too. Otherwise only the
		// title carries the value.
		if (DateUtil.isBlank(value)) {
			bookEvent.setDirty(true);
			bookEvent.setAuthor(firstValue);
			bookEvent.setIsbn(secondValue);
			bookEvent.setPublisher(thirdValue);
			if (flowFlag == 0) bookEvent.setTitle(value);
		} else {
			bookEvent.setTitle(value);
		}
		bookEvent.setEnabled(firstSet);
		bookEvent.setChecked(secondSet);
		bookEvent.setExpanded(thirdSet);
		// With a nonzero flow flag, only the first listener is told.
		for (int i = 0; i < size; i++) {
			((SelectionListener)listeners.elementAt(i)).onSelect(bookEvent);
			if (flowFlag != 0) break;
		}
	} //notifyListeners
	
	@Override
	public void changedUpdate(DocumentEvent evt) { 
		// All three document callbacks do the same thing: any insert, removal or attribute change
		// re-checks the edit button.
		if (currentComponent instanceof ClipboardTextField) updateOkState((ClipboardTextField)currentComponent);
	} 
	@Override
	public void insertUpdate(DocumentEvent evt) { 
		if (currentComponent instanceof ClipboardTextField) updateOkState((ClipboardTextField)currentComponent);
	} 
	@Override
	public void removeUpdate(DocumentEvent evt) { 
		if (currentComponent instanceof ClipboardTextField) updateOkState((ClipboardTextField)currentComponent);
	} 

	private void updateOkState(ClipboardTextField box) {
		int flag = MainFrame.getStateFlag();
		// In modes 51, 52, 41, 39 and 46, the edit button needs non-blank text, and a disabled
		// field leaves the button as it is. For example, in mode 52 empty text turns the button
		// off, and typing "a" turns it on. Other modes always turn it on, and so does a nonzero
		// flag after the check.
		if ((currentIndex == 51) || (currentIndex == 52) || (currentIndex == 41) || (currentIndex == 39) || (currentIndex == 46)) {
			if (!box.isEnabled()) return;
			String value = box.getText();
			editButton.setEnabled(!DateUtil.isBlank(value));
			if (flag == 0) return;
		}
		editButton.setEnabled(true);
	} //updateOkState
	
	@Override
	public void refreshField() {
		super.refreshField();
		// Modes of kind MODE_NONE do not re-check the edit button after a refresh.
		if (selectedKind != MODE_NONE && currentComponent instanceof ClipboardTextField) updateOkState((ClipboardTextField)currentComponent);
	} //refreshField
	
	@Override
	public void refreshEditable() {
		// The combo can be edited only when the database access level is 0; any other level locks
		// it.
		editable = true;
		if (AppContext.getDatabase().getAccessLevel() != 0) editable = false;
		comboBox.setEnabledAndEditable(editable);
		super.refreshEditable();
	} //refreshEditable
	
    /** An entry of the field selector: its label, equal to no other entry. */
    private static class FieldEntry {
        /**
         * Shown as the entry's text through toString. Entries are compared by identity, so
         * identical labels stay separate entries.
         */
        final String label;

        FieldEntry(String label) {
            this.label = label;
        }

        @Override
        public String toString() {
            return label;
        }
    }

    /**
     * The first text field, whose Enter key runs the ISBN handling.
     */
    private ClipboardTextField textField;
    private ClipboardTextField secondTextField;
    private EditableComboBox  comboBox;

    /**
     * These flags tell which sources the last formatValue call filled; each call clears them
     * first.
     */
    private boolean  firstSet;
    private boolean  secondSet;
    private boolean  thirdSet;
    /**
     * These hold the last conditions built for the first, second and third source. They are
     * overwritten only by modes that set them.
     */
    private String firstValue;
    private String secondValue;
    private String thirdValue;

/* Static Fields */
    
    private static final String[] strings;

    // Decodes the string table
    static {
		// Each entry is stored as a length character followed by that many characters. Each
		// character is XORed with the block key combined with a mask that repeats every seven
		// positions. The entries are read in two blocks, each with its own key, and every decoded
		// entry is interned.
		String[] values = new String[168];
		int index = 0;
		String marker = "";
		int markerLength = "".length();
		char nextChar = '\r';
		int prevChar = -1;
		int braceIndex = 48;
		boolean lastBlock = false;
		while (true) {
			prevChar++;
			// When the input runs out, every slot not yet filled is set to "" and decoding stops,
			// so every index up to 167 holds a string.
			if (prevChar >= marker.length()) { java.util.Arrays.fill(values, index, values.length, ""); break; }
			// nextChar holds the length of the current entry, read from the character just before
			// it.
			char[] characters = marker.substring(prevChar,prevChar + nextChar).toCharArray();
			int firstChar = 0;
			do {
				int mask;
				switch(firstChar % 7) {
					case 0 : mask = 52;
						break;
					case 1 : mask = 22;
						break;
					case 2 : mask = 29;
						break;
					case 3 : mask = 42;
						break;
					case 4 : mask = 8;
						break;
					case 5 : mask = 18;
						break;
					default : mask = 78;
				} //switch
				// The block key is combined with the position mask, so the same character decodes
				// differently at different positions.
				characters[firstChar] = (char) (characters[firstChar] ^ (braceIndex ^ mask));
				firstChar++;
			} while (firstChar < characters.length);
			values[index++] = new String(characters).intern();
			// The read position moves past the entry. If input remains, the character there gives
			// the next entry's length.
			if ((prevChar += nextChar) < markerLength) {
				nextChar = marker.charAt(prevChar);
				continue;
			}
			// The loop stops after the second block.
			if (lastBlock) break;
			// These lines load the second block, with its own first length and key.
			marker = "";
			markerLength = "".length();
			nextChar = '\t';
			prevChar = -1;
			braceIndex = 104;
			lastBlock = true;
		}
		// The table is assigned once, after every entry is filled.
		strings = values;
	} //<static-clause>
}
