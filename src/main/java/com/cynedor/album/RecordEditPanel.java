/*
 * Edits one field of a record at a time. It holds one editor per field code: text fields, editable
 * and entry combo boxes, a condition choice and a date field. A selector decides which editor is
 * live. selectField maps a numeric code to its editor and input kind. The inherited editor logic
 * reads values back through getInputText and getValue2, and formatValue turns a code plus a value
 * or combo box into a string built from the shared strings table. Action and document events route
 * selector changes, field actions and edit-button clicks back into selectField, the identifier
 * resolver and applyChanges.
 */
package com.cynedor.album;

import com.cynedor.combo.CachedComboBox;
import com.cynedor.combo.EntryComboBox;
import com.cynedor.combo.Item;
import com.cynedor.ui.DateField;
import com.cynedor.ui.SpinnerField;
import com.cynedor.ui.ComboBoxField;
import com.cynedor.ui.ClipboardTextField;
import com.cynedor.ui2.AppContext;
import com.cynedor.ui2.BaseEditorPanel;
import com.cynedor.ui2.EditableComboBox;
import com.cynedor.util.DateUtil;
import com.cynedor.util.IsbnUtils;
import com.cynedor.util.LogConfig;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;

import javax.swing.JComponent;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Panel to edit a record.
 *
 */
public class RecordEditPanel
	extends BaseEditorPanel
	implements ActionListener, DocumentListener {
	/**
	 * Each editor is created once in initComponents and becomes selectedComponent when selectField
	 * is given its code.
	 */
	private ClipboardTextField isbnField;
	private EditableComboBox publisherBox;
	private ClipboardTextField titleField;
	private ComboBoxField conditionBox;
	private DateField dateField;
	private EditableComboBox languageBox;
	private EditableComboBox bindingBox;
	private EditableComboBox sizeBox;
	private EditableComboBox printingBox;
	private ClipboardTextField authorField;
	/**
	 * The source and shelf boxes are backed by lookups 2 and 1, the same lookups formatValue
	 * searches by name for codes 59 and 60 when no combo box is passed.
	 */
	private EntryComboBox sourceBox;
	private EntryComboBox shelfBox;
	private ClipboardTextField notesField;
	private ClipboardTextField keywordField;
	private ClipboardTextField tagField;
	/**
	 * Shared table of settings keys, tooltip keys and format fragments, filled once by the static
	 * initializer; every index used must stay below its 112 slots.
	 */
	private static final String[] strings;

	/** An entry of the field selector: its label is blank text, so entries compare as themselves. */
	static final class FieldEntry {
		/**
		 * Text shown for this entry in the field selector; toString returns it, so the combo box
		 * renders the label directly.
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
	 * Creates a new record edit panel.
	 */
	public RecordEditPanel(AppContext context, int mode) {
		// initComponents uses the inherited context, settings, editable, fieldCodes and
		// fieldSelector, so it runs only after the base constructor has set them up.
		super(context, mode);
		initComponents();
	}

	/**
	 * Builds every editor and registers this panel as its action listener, and as document
	 * listener for the text fields, so events come back to actionPerformed and the document
	 * callbacks. It then fills the selector.
	 */
	private void initComponents() {
		// The database is cast to AlbumTable to reach its record store and numbered lookups; any
		// other database type makes this cast throw ClassCastException.
		AlbumTable catalog = ((AlbumTable) AppContext.getDatabase());

		isbnField = new ClipboardTextField(20);
		isbnField.addActionListener(this);
		isbnField.setFireActionOnEnter(true);
		isbnField.getDocument().addDocumentListener(this);
		isbnField.setLocalizedToolTip(strings[94], strings[104]);
		publisherBox = new EditableComboBox(context, catalog.getRecordStore(), 5);
		addComponent(publisherBox);
		publisherBox.addActionListener(this);
		publisherBox.setEditable(true);
		publisherBox.setLocalizedToolTip(strings[94], strings[15]);
		publisherBox.setEnabledAndEditable(editable);
		// Index -1 leaves the box with no chosen entry until the user picks or types one; each
		// editable box is reset the same way.
		publisherBox.setSelectedIndex(-1);
		titleField = new ClipboardTextField(20);
		addComponent(titleField);
		titleField.addActionListener(this);
		titleField.setFireActionOnEnter(true);
		titleField.getDocument().addDocumentListener(this);
		titleField.setLocalizedToolTip(strings[94], strings[15]);
		// The order of these six labels fixes the mapping in formatValue for code 61, where
		// selected index 0 to 5 each picks one fragment.
		String[] conditions = { settings.getString(strings[86]),
		settings.getString(strings[11]),
		settings.getString(strings[43]),
		settings.getString(strings[105]),
		settings.getString(strings[91]),
		settings.getString(strings[79]) };
		conditionBox = new ComboBoxField(conditions);
		addComponent(conditionBox);
		// The condition box starts on its first entry, and selectField resets it there each time
		// code 61 is chosen.
		conditionBox.setSelectedIndex(0);
		conditionBox.updateTooltip(strings[94], strings[15]);
		dateField = new DateField(true);
		addComponent(dateField);
		dateField.setValidationTip(strings[94], strings[15]);
		// Only the date field gets a visible label here; the other editors get their label keys
		// through bindLabel in registerComponents.
		addLabel(settings.getString(strings[84]), dateField);
		languageBox = new EditableComboBox(context, catalog.getRecordStore(), 6);
		addComponent(languageBox);
		languageBox.addActionListener(this);
		languageBox.setEditable(true);
		languageBox.setLocalizedToolTip(strings[94], strings[15]);
		languageBox.setEnabledAndEditable(editable);
		languageBox.setSelectedIndex(-1);
		bindingBox = new EditableComboBox(context, catalog.getRecordStore(), 7);
		addComponent(bindingBox);
		bindingBox.addActionListener(this);
		bindingBox.setEditable(true);
		bindingBox.setLocalizedToolTip(strings[94], strings[15]);
		bindingBox.setEnabledAndEditable(editable);
		bindingBox.setSelectedIndex(-1);
		sizeBox = new EditableComboBox(context, catalog.getRecordStore(), 9);
		addComponent(sizeBox);
		sizeBox.addActionListener(this);
		sizeBox.setEditable(true);
		sizeBox.setLocalizedToolTip(strings[94], strings[15]);
		sizeBox.setEnabledAndEditable(editable);
		sizeBox.setSelectedIndex(-1);
		printingBox = new EditableComboBox(context, catalog.getRecordStore(), 8);
		addComponent(printingBox);
		printingBox.addActionListener(this);
		printingBox.setEditable(true);
		printingBox.setLocalizedToolTip(strings[94], strings[15]);
		printingBox.setEnabledAndEditable(editable);
		printingBox.setSelectedIndex(-1);
		authorField = new ClipboardTextField(20);
		addComponent(authorField);
		authorField.addActionListener(this);
		authorField.setFireActionOnEnter(true);
		authorField.getDocument().addDocumentListener(this);
		authorField.setLocalizedToolTip(strings[94], strings[15]);
		// Unlike the publisher-style boxes, the source and shelf boxes draw entries from lookup
		// tables and are not reset to index -1.
		sourceBox = new EntryComboBox(catalog.getLookup(2));
		addComponent(sourceBox);
		sourceBox.addActionListener(this);
		sourceBox.setEditable(true);
		sourceBox.setLocalizedToolTip(strings[94], strings[15]);
		sourceBox.setEnabledAndEditable(editable);
		shelfBox = new EntryComboBox(catalog.getLookup(1));
		addComponent(shelfBox);
		shelfBox.addActionListener(this);
		shelfBox.setEditable(true);
		shelfBox.setLocalizedToolTip(strings[94], strings[15]);
		shelfBox.setEnabledAndEditable(editable);
		notesField = new ClipboardTextField(20);
		addComponent(notesField);
		notesField.addActionListener(this);
		notesField.setFireActionOnEnter(true);
		notesField.getDocument().addDocumentListener(this);
		notesField.setLocalizedToolTip(strings[94], strings[15]);
		keywordField = new ClipboardTextField(20);
		addComponent(keywordField);
		keywordField.addActionListener(this);
		keywordField.setFireActionOnEnter(true);
		keywordField.getDocument().addDocumentListener(this);
		keywordField.setLocalizedToolTip(strings[94], strings[15]);
		tagField = new ClipboardTextField(20);
		addComponent(tagField);
		tagField.addActionListener(this);
		tagField.setFireActionOnEnter(true);
		tagField.getDocument().addDocumentListener(this);
		tagField.setLocalizedToolTip(strings[94], strings[15]);
		// the selector offers the fields that selectField shows
		int[] codes = { 0, 51, 63, 52, 39, 46, 61, 62, 54, 55, 56, 57, 58, 59, 60, 53, 64, 65 };
		for (int i = 0; i < codes.length; i++) {
			// Codes without their own case in getLabel, such as 0, 39, 46, 53, 63 and 65, take
			// their label from getDefaultLabel.
			String label = getLabel(codes[i]);
			fieldCodes.addElement("" + codes[i]);
			fieldSelector.addItem(new FieldEntry(label));
		}
		// Makes the publisher editor the initial field and syncs the selector to its position.
		selectField(51);
	}

	/**
	 * Set this panel's enabled state.
	 */
	@Override
	public void setEnabled(boolean enabled) {
		// Toggles just the selector, the current editor and the edit button.
		fieldSelector.setEnabled(enabled);
		currentComponent.setEnabled(enabled);
		editButton.setEnabled(enabled);
	}

	/**
	 * Select the field to edit.
	 */
	@Override
	public void selectField(int index) {
		// The code is searched as a string, matching how initComponents stored it. Codes the
		// selector does not offer are ignored, and so is re-selecting the current code, which
		// keeps the text selection and focus as they are.
		int pos = fieldCodes.indexOf("" + index);
		if (pos == -1) {
			return;
		}
		if (currentIndex == index) {
			return;
		}
		currentIndex = index;
		// Each case picks the editor and the input-kind constant for the base class. Text editors
		// select their whole text so typing replaces it, and combo, condition and date editors
		// enable the edit button. Codes 51 and 63 share the publisher box but are formatted
		// differently.
		switch (currentIndex) {
		case 0:
			isbnField.selectAll();
			selectedComponent = isbnField;
			fieldSelector.setSelectedIndex(pos);
			selectedKind = MODE_NONE;
			break;
		case 51:
		case 63:
			selectedComponent = publisherBox;
			editButton.setEnabled(true);
			fieldSelector.setSelectedIndex(pos);
			selectedKind = MODE_TEXT;
			break;
		case 52:
			titleField.selectAll();
			selectedComponent = titleField;
			fieldSelector.setSelectedIndex(pos);
			selectedKind = MODE_INPUT;
			break;
		case 39:
			// Codes 39 and 46 use the inherited lookupField and copyField rather than an editor
			// created in this class.
			lookupField.selectAll();
			selectedComponent = lookupField;
			fieldSelector.setSelectedIndex(pos);
			selectedKind = MODE_LOOKUP;
			break;
		case 46:
			copyField.selectAll();
			selectedComponent = copyField;
			fieldSelector.setSelectedIndex(pos);
			selectedKind = MODE_CHOICE;
			break;
		case 61:
			selectedComponent = conditionBox;
			conditionBox.setSelectedIndex(0);
			editButton.setEnabled(true);
			fieldSelector.setSelectedIndex(pos);
			selectedKind = MODE_CHOICE;
			break;
		case 62:
			selectedComponent = dateField;
			editButton.setEnabled(true);
			fieldSelector.setSelectedIndex(pos);
			selectedKind = MODE_CHECK;
			break;
		case 54:
			selectedComponent = languageBox;
			editButton.setEnabled(true);
			fieldSelector.setSelectedIndex(pos);
			selectedKind = MODE_TEXT;
			break;
		case 55:
			selectedComponent = bindingBox;
			editButton.setEnabled(true);
			fieldSelector.setSelectedIndex(pos);
			selectedKind = MODE_TEXT;
			break;
		case 56:
			selectedComponent = sizeBox;
			editButton.setEnabled(true);
			fieldSelector.setSelectedIndex(pos);
			selectedKind = MODE_TEXT;
			break;
		case 57:
			selectedComponent = printingBox;
			editButton.setEnabled(true);
			fieldSelector.setSelectedIndex(pos);
			selectedKind = MODE_TEXT;
			break;
		case 58:
			authorField.selectAll();
			selectedComponent = authorField;
			fieldSelector.setSelectedIndex(pos);
			selectedKind = MODE_INPUT;
			break;
		case 59:
			selectedComponent = sourceBox;
			editButton.setEnabled(true);
			fieldSelector.setSelectedIndex(pos);
			selectedKind = MODE_LIST;
			break;
		case 60:
			selectedComponent = shelfBox;
			editButton.setEnabled(true);
			fieldSelector.setSelectedIndex(pos);
			selectedKind = MODE_LIST;
			break;
		case 53:
			notesField.selectAll();
			selectedComponent = notesField;
			fieldSelector.setSelectedIndex(pos);
			selectedKind = MODE_INPUT;
			break;
		case 64:
			keywordField.selectAll();
			selectedComponent = keywordField;
			fieldSelector.setSelectedIndex(pos);
			selectedKind = MODE_INPUT;
			break;
		case 65:
			tagField.selectAll();
			selectedComponent = tagField;
			fieldSelector.setSelectedIndex(pos);
			selectedKind = MODE_INPUT;
			break;
		}
		// The kind and component must be set before the base class is told about the new code.
		super.selectField(currentIndex);
		focusComponent(selectedComponent);
	}

	/**
	 * Return the input text.
	 */
	@Override
	public String getInputText() {
		// Stays null when the current component is none of the handled types.
		String text = null;
		if (currentComponent == isbnField) {
			// The identifier text is trimmed before its length is checked, so surrounding spaces
			// do not count toward the 13. Example: "1234567890123" becomes "234567890123".
			text = isbnField.getText().trim();
			isbnField.selectAll();
			// a 13 character entry loses its leading digit
			if (text.length() == 13) {
				try {
					// A non-digit first character, such as a letter, makes parseInt throw, and the
					// catch keeps all 13 characters.
					int digit = Integer.parseInt(text.substring(0, 1));
					if (digit < 0 || digit > 9) {
						return text;
					}
					text = text.substring(1);
				} catch (Exception ex) {
					// no leading digit, keep the text as it is
				}
			}
		} else if (currentComponent instanceof ClipboardTextField) {
			text = ((ClipboardTextField) currentComponent).getText().trim();
			((ClipboardTextField) currentComponent).selectAll();
		} else if (currentComponent instanceof EntryComboBox) {
			EntryComboBox combo = (EntryComboBox) currentComponent;
			// A chosen entry yields its item name; otherwise the trimmed text typed into the box's
			// editor is used.
			if (combo.hasSelection()) {
				text = ((Item) combo.getSelectedItem()).getName();
			} else {
				text = combo.getTextField().getText().trim();
			}
		} else if (currentComponent instanceof ComboBoxField) {
			Object object = ((ComboBoxField) currentComponent).getSelectedItem();
			if (object instanceof Item) {
				text = ((Item) object).getName();
			} else {
				// Plain string entries, such as the condition labels built in initComponents, are
				// returned as they are.
				text = (String) object;
			}
		} else if (currentComponent instanceof DateField) {
			// For the date editor, the text as displayed is returned, not a parsed date.
			text = ((DateField) currentComponent).getDisplayedText();
		}
		return text;
	}

	/**
	 * Set the input text.
	 */
	@Override
	public void setInputText(String text) {
		// The instanceof checks are tried in order and the first matching type wins, so their
		// order decides which setter runs.
		if (currentComponent instanceof ClipboardTextField) {
			((ClipboardTextField) currentComponent).setText(text);
		} else if (currentComponent instanceof EntryComboBox) {
			((EntryComboBox) currentComponent).selectByName(text);
		} else if (currentComponent instanceof CachedComboBox) {
			((CachedComboBox) currentComponent).selectByName(text);
		} else if (currentComponent instanceof ComboBoxField) {
			((ComboBoxField) currentComponent).setSelectedItem(text);
		} else if (currentComponent instanceof DateField) {
			try {
				// Parses with the default-locale date format of DateFormat; text in any other
				// format prints a stack trace, and applyDate is skipped, so the field keeps its
				// date.
				Date date = DateFormat.getDateInstance().parse(text);
				((DateField) currentComponent).applyDate(date);
			} catch (ParseException pe) {
				pe.printStackTrace();
			}
		}
	}

	/**
	 * Set the combo box index.
	 */
	@Override
	public void setComboIndex(int index) {
		// Current components that are not entry or cached combo boxes ignore the index.
		if (currentComponent instanceof EntryComboBox) {
			((EntryComboBox) currentComponent).setSelectedIndex(index);
		} else if (currentComponent instanceof CachedComboBox) {
			((CachedComboBox) currentComponent).setSelectedIndex(index);
		}
	}

	/**
	 * Return the text label for a given code.
	 */
	@Override
	public String getLabel(int code) {
		// Twelve codes map to a settings key taken from strings. When settings lacks that key, a
		// fallback key is read instead, made of strings[101] plus the decimal code; code 55, for
		// example, reads strings[101] followed by "55".
		String text = null;
		switch (code) {
		case 51: {
			text = strings[60];
			break;
		}
		case 52: {
			text = strings[63];
			break;
		}
		case 54: {
			text = strings[20];
			break;
		}
		case 55: {
			text = strings[54];
			break;
		}
		case 56: {
			text = strings[22];
			break;
		}
		case 57: {
			text = strings[29];
			break;
		}
		case 58: {
			text = strings[16];
			break;
		}
		case 59: {
			text = strings[10];
			break;
		}
		case 60: {
			text = strings[0];
			break;
		}
		case 61: {
			text = strings[95];
			break;
		}
		case 62: {
			text = strings[44];
			break;
		}
		case 64: {
			text = strings[48];
			break;
		}
		default: {
			// Codes without a case here return the base label directly and skip the settings
			// lookup below.
			return getDefaultLabel(code);
		}
		}
		if (settings.containsKey(text)) {
			text = settings.getString(text);
		} else {
			text = settings.getString(strings[101] + code);
		}
		return text;
	}

	/**
	 * Return the formatted value of the current component.
	 */
	@Override
	public String getValue2() {
		// Starts empty, so an unhandled component type returns "" after its class name is logged.
		String value = "";
		if (currentComponent instanceof ClipboardTextField) {
			// The raw text is passed untrimmed, unlike getInputText.
			value = ((ClipboardTextField) currentComponent).getText();
			value = formatValue(currentIndex, value, (EntryComboBox) null);
		} else if (currentComponent instanceof EntryComboBox) {
			// Combo-backed editors pass the box itself, so formatValue describes the selection
			// instead of looking a name up.
			value = formatValue(currentIndex, null, (EntryComboBox) currentComponent);
		} else if (currentComponent instanceof CachedComboBox) {
			value = formatValue(currentIndex, getInputText(), (EntryComboBox) null);
		} else if (currentComponent instanceof ComboBoxField) {
			value = ((ComboBoxField) currentComponent).getSelectedItem().toString();
			value = formatValue(currentIndex, value, (EntryComboBox) null);
		} else if (currentComponent instanceof DateField) {
			// Passes no value: for code 62, formatValue reads the date editor directly through
			// describeField.
			value = formatValue(currentIndex, null, (EntryComboBox) null);
		} else if (currentComponent instanceof SpinnerField) {
			value = ((SpinnerField) currentComponent).getValue().toString();
			value = formatValue(currentIndex, value, (EntryComboBox) null);
		} else {
			LogConfig.debugLogger.debug(strings[1] + currentComponent.getClass().getName());
		}
		return value;
	}

	/**
	 * Return the formatted value for a field kind.
	 */
	@Override
	public String formatValue(int kind, String value) {
		// Passes a null combo box, so combo-backed codes always take the look-up-by-name path.
		return formatValue(kind, value, (EntryComboBox) null);
	}

	/**
	 * Return the formatted value for a field kind. If the combo box is null the value is looked up in the matching
	 * value table.
	 */
	protected String formatValue(int kind, String value, EntryComboBox combo) {
		String appendix = null;
		// The base formatter runs first. A non-blank result ends the method for every code except
		// 39 and 46, which keep it as appendix and add it after their own fragments.
		String result = super.formatValue(kind, value, combo);
		if (!DateUtil.isBlank(result)) {
			if (kind != 39 && kind != 46) {
				return result;
			}
			// kinds 39 and 46 keep the base result and append it later
			appendix = result;
			result = "";
		}
		Item item; // looked up item
		String normalized;
		switch (kind) {
		case 0:
			// Code 0 formats the identifier text with a single fragment.
			result = formatText(value, strings[14]);
			break;
		case 51:
			// With no combo box, the value is resolved by name in the record store, and its id is
			// spliced after six fragments; with a box, describeField builds the text from the box
			// and seven fragments.
			if (combo == null) {
				item = AppContext.getDatabase().getRecordStore().findByName(value);
				result = strings[71] + item.getId() + strings[42] + strings[25] + strings[45] + item.getId()
						+ strings[75] + strings[65] + strings[68] + item.getId() + strings[75] + strings[21]
						+ strings[68] + item.getId() + strings[75] + strings[69] + strings[68] + item.getId()
						+ strings[75] + strings[32] + strings[68] + item.getId() + strings[75] + strings[17]
						+ strings[68] + item.getId() + "";
				break;
			}
			result = describeField(publisherBox, new String[] { strings[9], strings[46], strings[18], strings[61],
					strings[59], strings[24], strings[62] });
			break;
		case 63:
			// Narrower form of code 51 on the same box: a single fragment with the item id.
			if (combo == null) {
				item = AppContext.getDatabase().getRecordStore().findByName(value);
				result = strings[39] + item.getId() + "";
				break;
			}
			result = describeField(publisherBox, new String[] { strings[9] });
			break;
		case 52:
			// The value is escaped before the pattern check. An accepted pattern gets one short
			// form when the escaped text is empty and a longer form otherwise; anything else goes
			// through formatText with two fragments.
			normalized = AlbumTable.escape(value);
			if (AlbumTable.isPattern(normalized)) {
				result = strings[92] + normalized;
				if (normalized.equals("")) {
					result = result + strings[57];
					break;
				}
				result = result + strings[97] + strings[80] + strings[81] + normalized + strings[4];
				break;
			}
			result = formatText(value, new String[] { strings[82], strings[6] });
			break;
		case 61:
			// Uses the condition box's index, not its text. Indexes 0 to 5 pick six fragments in
			// the order the labels were built in initComponents; any other index leaves the blank
			// base result.
			switch (conditionBox.getSelectedIndex()) {
			case 0: {
				result = strings[102];
				break;
			}
			case 1: {
				result = strings[26];
				break;
			}
			case 2: {
				result = strings[96];
				break;
			}
			case 3: {
				result = strings[73];
				break;
			}
			case 4: {
				result = strings[49];
				break;
			}
			case 5: {
				result = strings[103];
				break;
			}
			}
			break;
		case 62:
			// The date editor is described from its own state with one fragment.
			result = describeField(dateField, strings[98]);
			break;
		case 54:
			// Codes 54 to 57 share one shape: a record-store lookup by name puts the id after two
			// fragments, or describeField reads the matching box with two fragments.
			if (combo == null) {
				item = AppContext.getDatabase().getRecordStore().findByName(value);
				result = strings[35] + item.getId() + strings[75] + strings[99] + strings[68] + item.getId() + "";
				break;
			}
			result = describeField(languageBox, new String[] { strings[47], strings[34] });
			break;
		case 55:
			if (combo == null) {
				item = AppContext.getDatabase().getRecordStore().findByName(value);
				result = strings[106] + item.getId() + strings[75] + strings[12] + strings[68] + item.getId() + "";
				break;
			}
			result = describeField(bindingBox, new String[] { strings[67], strings[108] });
			break;
		case 56:
			if (combo == null) {
				item = AppContext.getDatabase().getRecordStore().findByName(value);
				result = strings[8] + item.getId() + strings[75] + strings[111] + strings[68] + item.getId() + "";
				break;
			}
			result = describeField(sizeBox, new String[] { strings[64], strings[70] });
			break;
		case 57:
			if (combo == null) {
				item = AppContext.getDatabase().getRecordStore().findByName(value);
				result = strings[31] + item.getId() + strings[75] + strings[33] + strings[68] + item.getId() + "";
				break;
			}
			result = describeField(printingBox, new String[] { strings[27], strings[50] });
			break;
		case 58:
			// Author pattern: the escaped text appears twice between fragments; a plain value goes
			// through formatText with two fragments.
			normalized = AlbumTable.escape(value);
			if (AlbumTable.isPattern(normalized)) {
				result = strings[55] + normalized + strings[51] + strings[2] + strings[76] + normalized + strings[4];
				break;
			}
			result = formatText(value, new String[] { strings[37], strings[83] });
			break;
		case 59:
			if (combo == null) {
				// Source names are resolved in lookup 2, the same table that backs sourceBox.
				item = AppContext.getDatabase().getLookup(2).findByName(value);
				result = strings[110] + item.getId() + "";
				break;
			}
			result = describeField(sourceBox, new String[] { strings[40] });
			break;
		case 60:
			if (combo == null) {
				// Shelf names are resolved in lookup 1, matching shelfBox.
				item = AppContext.getDatabase().getLookup(1).findByName(value);
				result = strings[5] + item.getId() + "";
				break;
			}
			result = describeField(shelfBox, new String[] { strings[7] });
			break;
		case 53:
			// Notes follow the same pattern-or-text split, with one fragment each way.
			normalized = AlbumTable.escape(value);
			if (AlbumTable.isPattern(normalized)) {
				result = strings[90] + normalized + strings[4];
				break;
			}
			result = formatText(value, new String[] { strings[23] });
			break;
		case 37:
			// Code 37 is not offered by the selector. It first compares the value, ignoring case,
			// against two fixed strings, then falls back to the sort combo's index 0 to 2.
			if (value.equalsIgnoreCase(strings[109])) {
				result = strings[36];
				break;
			}
			if (value.equalsIgnoreCase(strings[13])) {
				result = strings[74];
				break;
			}
			switch (sortCombo.getSelectedIndex()) {
			case 0: {
				result = strings[38];
				break;
			}
			case 1: {
				result = strings[56];
				break;
			}
			case 2: {
				result = strings[87];
				break;
			}
			}
			break;
		case 39: {
			// An empty escaped value ends with a single fragment, and any base result held in
			// appendix is not added. Otherwise one labeled fragment is repeated after six prefixes
			// joined by strings[75], followed by a twelve-fragment describeField and the appendix
			// when non-blank.
			normalized = AlbumTable.escape(value);
			if (normalized.equals("")) {
				result = strings[88] + normalized + strings[4];
				break;
			}
			String label = strings[89] + normalized + strings[53];
			String combined = strings[77] + label + strings[75] + strings[37] + label + strings[75] + strings[6] + label
					+ strings[75] + strings[107] + label + strings[75] + strings[66] + label + strings[75] + strings[19]
					+ label;
			String field = describeField(publisherBox, normalized,
					new String[] { strings[9], strings[46], strings[18], strings[61], strings[59], strings[24],
							strings[47], strings[67], strings[27], strings[64], strings[62], strings[34] });
			if (!DateUtil.isBlank(field)) {
				combined = combined + strings[75] + field;
			}
			if (!DateUtil.isBlank(appendix)) {
				combined = combined + strings[75] + appendix;
			}
			result = combined + "";
			break;
		}
		case 46: {
			normalized = AlbumTable.escape(value);
			// The key is built once and used after two prefixes, then the base result is added if
			// present.
			String key = strings[100] + normalized + "";
			String combined = strings[30] + key + strings[75] + strings[28] + key;
			if (!DateUtil.isBlank(appendix)) {
				combined = combined + strings[75] + appendix;
			}
			result = combined + "";
			break;
		}
		case 41:
			// Code 41 is not offered by the selector either. It splices the looked-up id after
			// eleven fragments, or describes the publisher box with the same eleven.
			if (combo == null) {
				item = AppContext.getDatabase().getRecordStore().findByName(value);
				result = strings[39] + item.getId() + strings[75] + strings[46] + strings[68] + item.getId()
						+ strings[75] + strings[18] + strings[68] + item.getId() + strings[75] + strings[61]
						+ strings[68] + item.getId() + strings[75] + strings[59] + strings[68] + item.getId()
						+ strings[75] + strings[24] + strings[68] + item.getId() + strings[75] + strings[47]
						+ strings[68] + item.getId() + strings[75] + strings[67] + strings[68] + item.getId()
						+ strings[75] + strings[27] + strings[68] + item.getId() + strings[75] + strings[64]
						+ strings[68] + item.getId() + strings[75] + strings[62] + strings[68] + item.getId() + "";
				break;
			}
			result = describeField(publisherBox, new String[] { strings[9], strings[46], strings[18], strings[61],
					strings[59], strings[24], strings[47], strings[67], strings[27], strings[64], strings[62] });
			break;
		case 64:
			// Keywords and tags, codes 64 and 65, use the pattern-or-text split with one fragment
			// each.
			normalized = AlbumTable.escape(value);
			if (AlbumTable.isPattern(normalized)) {
				result = strings[78] + normalized + strings[4];
				break;
			}
			result = formatText(value, new String[] { strings[28] });
			break;
		case 65:
			normalized = AlbumTable.escape(value);
			if (AlbumTable.isPattern(normalized)) {
				result = strings[52] + normalized + strings[4];
				break;
			}
			result = formatText(value, new String[] { strings[3] });
			break;
		default:
			// Unhandled codes are logged and return the blank base result unchanged.
			LogConfig.debugLogger.debug(strings[85] + kind);
			break;
		}
		// Every path that reaches here logs the final result before returning it.
		LogConfig.debugLogger.debug(strings[72] + result);
		return result;
	}

	/**
	 * Register the components for labels and focus.
	 */
	@Override
	public void registerComponents() {
		// The identifier field gets its own label key and every other editor shares strings[94].
		// Focus registration then follows the creation order, and the base class completes the
		// registration last.
		bindLabel(isbnField, strings[58]);
		bindLabel(publisherBox, strings[94]);
		bindLabel(titleField, strings[94]);
		bindLabel(conditionBox, strings[94]);
		bindLabel((JComponent) dateField, strings[94]);
		bindLabel(languageBox, strings[94]);
		bindLabel(bindingBox, strings[94]);
		bindLabel(sizeBox, strings[94]);
		bindLabel(printingBox, strings[94]);
		bindLabel(authorField, strings[94]);
		bindLabel(sourceBox, strings[94]);
		bindLabel(shelfBox, strings[94]);
		bindLabel(notesField, strings[94]);
		bindLabel(keywordField, strings[94]);
		bindLabel(tagField, strings[94]);

		focusComponent(isbnField);
		focusComponent(publisherBox);
		focusComponent(titleField);
		focusComponent(conditionBox);
		focusComponent(dateField);
		focusComponent(languageBox);
		focusComponent(bindingBox);
		focusComponent(sizeBox);
		focusComponent(printingBox);
		focusComponent(authorField);
		focusComponent(sourceBox);
		focusComponent(shelfBox);
		focusComponent(notesField);
		focusComponent(keywordField);
		focusComponent(tagField);
		super.registerComponents();
	}

	/**
	 * Called when an action is performed (for example a combo selection change).
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		// The source is cast to Component, so an event from a non-component source throws
		// ClassCastException.
		Component source = (Component) e.getSource();
		if (source == fieldSelector) {
			int index = fieldSelector.getSelectedIndex();
			if (index != -1) {
				// Maps the selector position back to its code through fieldCodes, as stored by
				// initComponents.
				String code = (String) fieldCodes.elementAt(index);
				try {
					int value = Integer.parseInt(code);
					selectField(value);
				} catch (Exception ex) {
					// A code string that fails to parse is only logged, and the selection stays as
					// it was.
					LogConfig.debugLogger.debug(ex, ex);
				}
			}
			return;
		}
		if (source instanceof ComboBoxField) {
			// From a condition-style box, two commands apply changes: strings[41] only while the
			// edit button is enabled, strings[93] always.
			if (e.getActionCommand().equals(strings[41])) {
				if (!editButton.isEnabled()) {
					return;
				}
				applyChanges();
				return;
			}
			if (e.getActionCommand().equals(strings[93])) {
				applyChanges();
				return;
			}
			super.actionPerformed(e);
			return;
		}
		if (source == currentComponent || source == editButton) {
			if (currentComponent == isbnField) {
				// The identifier text is resolved first. A null result leaves the text selected
				// for retyping and stops; otherwise the resolved text replaces the typed text
				// before changes are applied.
				String isbn = IsbnUtils.resolveIsbn(context, isbnField.getText());
				if (isbn == null) {
					isbnField.selectAll();
					refreshField();
					return;
				}
				isbnField.setText(isbn);
				refreshField();
			}
			// Changes are applied only while the edit button is enabled; selectField enables it
			// for combo, condition and date editors.
			if (!editButton.isEnabled()) {
				return;
			}
			applyChanges();
			return;
		}
		if (source == refreshButton) {
			((MainWindow) context).showCatalog(false);
			return;
		}
		super.actionPerformed(e);
	}

	/** Handle a text change. */
	@Override
	public void changedUpdate(DocumentEvent e) {
		// All three document callbacks forward to textChanged for whichever text field is current,
		// even if the event came from another text field. They do nothing while a combo, condition
		// or date editor is current.
		if (currentComponent instanceof ClipboardTextField) {
			textChanged((ClipboardTextField) currentComponent);
		}
	}

	@Override
	public void insertUpdate(DocumentEvent e) {
		if (currentComponent instanceof ClipboardTextField) {
			textChanged((ClipboardTextField) currentComponent);
		}
	}

	@Override
	public void removeUpdate(DocumentEvent e) {
		if (currentComponent instanceof ClipboardTextField) {
			textChanged((ClipboardTextField) currentComponent);
		}
	}

	/**
	 * Refresh the editable state.
	 */
	@Override
	public void refreshEditable() {
		// Only access level 0 keeps the editors editable. The seven combo boxes are updated here,
		// then super.refreshEditable runs.
		editable = true;
		if (AppContext.getDatabase().getAccessLevel() != 0) {
			editable = false;
		}
		publisherBox.setEnabledAndEditable(editable);
		languageBox.setEnabledAndEditable(editable);
		bindingBox.setEnabledAndEditable(editable);
		sizeBox.setEnabledAndEditable(editable);
		printingBox.setEnabledAndEditable(editable);
		sourceBox.setEnabledAndEditable(editable);
		shelfBox.setEnabledAndEditable(editable);
		super.refreshEditable();
	}

	static {
		// Fills the 112-slot table from packed character data in up to two passes. Each chunk is
		// cut at the current position, and every character in it is XORed with salt XOR a mask
		// chosen by its position modulo 7. The result is interned into the next slot.
		String[] table = new String[112];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		int chunkLength = 5;
		int pos = -1;
		int salt = 102;
		boolean secondPart = false;
		while (true) {
			pos++;
			// When the position passes the end of the data, the slots from count onward are filled
			// with empty strings and the loop stops.
			if (pos >= packed.length()) { java.util.Arrays.fill(table, count, table.length, ""); break; }
			// A chunk must lie entirely inside the data; a length that reaches past its end makes
			// substring throw.
			char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 80;
					break;
				case 1:
					mask = 4;
					break;
				case 2:
					mask = 8;
					break;
				case 3:
					mask = 27;
					break;
				case 4:
					mask = 17;
					break;
				case 5:
					mask = 102;
					break;
				default:
					mask = 104;
					break;
				}
				// The mask repeats every seven characters, so characters 0 and 7 of a chunk use
				// the same mask.
				chars[index] = (char) (chars[index] ^ (salt ^ mask));
				index++;
			} while (index < chars.length);
			table[count++] = new String(chars).intern();
			pos += chunkLength;
			// Within a pass, the character right after a chunk gives the next chunk's length.
			if (pos < packedLength) {
				chunkLength = packed.charAt(pos);
				continue;
			}
			// After the second pass's last chunk the loop ends; otherwise the second pass starts
			// from its own data, a first chunk length of 18 and salt 72.
			if (secondPart) {
				break;
			}
			packed = "";
			packedLength = "".length();
			chunkLength = 18;
			pos = -1;
			salt = 72;
			secondPart = true;
		}
		strings = table;
	}
}
