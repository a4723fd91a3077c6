/*
 * A search and edit panel over a book database: a selector lists field codes, and each code is
 * tied to one input widget. The widgets are text fields, editable combos backed by the record
 * store or by numbered lookups, a four-way choice combo and a date field. selectField swaps the
 * active widget, and getInputText, setInputText and setComboIndex read or write whatever widget is
 * current. formatValue turns a field code plus raw text or a combo selection into a string
 * assembled from the string table and record ids, after first trying the superclass.
 * actionPerformed routes selector, combo, edit, refresh and ISBN events, and the three document
 * callbacks forward text edits to textChanged.
 */
package com.cynedor.chapter;

import com.cynedor.util.Settings;
import com.cynedor.ui.ClipboardTextField;
import com.cynedor.ui.ComboBoxField;
import com.cynedor.ui.DateField;
import com.cynedor.ui.SpinnerField;
import com.cynedor.ui2.AppContext;
import com.cynedor.ui2.BaseEditorPanel;
import com.cynedor.ui2.EditableComboBox;
import com.cynedor.ui2.SetEditorFrame;
import com.cynedor.util.DateUtil;
import com.cynedor.util.IsbnUtils;
import com.cynedor.util.LogConfig;
import com.cynedor.combo.CachedComboBox;
import com.cynedor.combo.EntryComboBox;
import com.cynedor.combo.Item;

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
 * Serves as action listener and document listener for its own widgets. fieldSelector, fieldCodes,
 * currentComponent, editButton, refreshButton, lookupField, copyField and sortCombo are not
 * declared here, so they come from BaseEditorPanel.
 */
public class FieldEditorPanel extends BaseEditorPanel implements ActionListener, DocumentListener {
   /**
    * Input for field code 0. Reads strip hyphens, and actionPerformed rewrites its text to the
    * resolved and hyphenated form.
    */
   private ClipboardTextField isbnField;
   private ClipboardTextField textField;
   /**
    * Backed by the record store with argument 1. Codes 51 and 63 both select it, and formatValue
    * also describes it for codes 39 and 41.
    */
   private EditableComboBox primaryNameCombo;
   private EntryComboBox secondaryEntryCombo;
   private EntryComboBox tertiaryEntryCombo;
   /**
    * Holds four Settings strings, and formatValue case 55 maps its selected index 0 to 3 onto four
    * fixed table entries, so the order of the choices matters.
    */
   private ComboBoxField choiceCombo;
   /**
    * Used for code 56; formatValue reads it through describeField rather than from the raw value,
    * which is why getValue2 passes null for it.
    */
   private DateField dateField;
   private EditableComboBox quaternaryNameCombo;
   private EditableComboBox tertiaryNameCombo;
   private EditableComboBox secondaryNameCombo;
   private EntryComboBox primaryEntryCombo;
   private EntryComboBox quaternaryEntryCombo;
   private ClipboardTextField extraTextField;
   /**
    * Filled once by the static block with 103 entries, and every tooltip key, label key and value
    * fragment in this class is read from it by index, up to index 102.
    */
   private static final String[] strings;

   // Decodes the encoded string table: two blocks of length-prefixed chunks, each char xor-ed with a key and a rotating mask.
   static {
      // The table size must cover the highest index used below, 102, or a lookup throws
      // ArrayIndexOutOfBoundsException.
      String[] table = new String[103];
      int count = 0;
      String encoded = "";
      // The length of the block being read is kept apart from chunkLength, which starts as the
      // size of the first chunk and is later read from the data itself.
      int encodedLength = "".length();
      int chunkLength = 13;
      int offset = -1;
      int key = 70;
      boolean lastBlock = false;
      while (true) {
         offset++;
         // Once the offset runs past the current block, every slot from count to the end is set to
         // the empty string, so no index is left null, and decoding stops.
         if (offset >= encoded.length()) { java.util.Arrays.fill(table, count, table.length, ""); break; }
         char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
         int index = 0;
         do {
            int mask;
            // The mask depends only on the position within the chunk, with period 7, so position 8
            // uses the same mask as position 1. Each char is xor-ed with key and mask combined.
            switch (index % 7) {
            case 0:
               mask = 125;
               break;
            case 1:
               mask = 18;
               break;
            case 2:
               mask = 80;
               break;
            case 3:
               mask = 2;
               break;
            case 4:
               mask = 107;
               break;
            case 5:
               mask = 5;
               break;
            default:
               mask = 115;
               break;
            }
            chars[index] = (char)(chars[index] ^ (key ^ mask));
            index++;
         } while (index < chars.length);
         // Interning makes equal entries share one instance.
         table[count++] = new String(chars).intern();
         // Skips past the chunk just decoded; the char now at offset gives the size of the next
         // chunk, and the offset++ at the top of the loop then steps over that length char.
         offset += chunkLength;
         if (offset < encodedLength) {
            chunkLength = encoded.charAt(offset);
         } else if (!lastBlock) {
            encoded = "";
            encodedLength = "".length();
            chunkLength = 40;
            offset = -1;
            key = 23;
            lastBlock = true;
         } else {
            break;
         }
      }
      strings = table;
   }

   /**
    * The superclass is built first so that context and editable exist before initComponents reads
    * them.
    */
   public FieldEditorPanel(AppContext context, int first) {
      super(context, first);
      this.initComponents();
   }

   /**
    * Builds the 13 widgets in a fixed order and registers this panel on each. Each combo takes the
    * editable state current at build time, and refreshEditable updates it later. The method ends
    * by filling the selector and choosing code 51.
    */
   private void initComponents() {
      // The cast requires the application database to be a BookDatabase, otherwise a
      // ClassCastException ends construction.
      BookDatabase db = (BookDatabase)AppContext.getDatabase();
      this.isbnField = new ClipboardTextField(20);
      this.addComponent(this.isbnField);
      this.isbnField.addActionListener(this);
      this.isbnField.setFireActionOnEnter(true);
      // The document listener makes every keystroke in this field reach insertUpdate or
      // removeUpdate.
      this.isbnField.getDocument().addDocumentListener(this);
      this.isbnField.setLocalizedToolTip(strings[56], strings[21]);
      this.primaryNameCombo = new EditableComboBox(this.context, AppContext.getDatabase().getRecordStore(), 1);
      this.addComponent(this.primaryNameCombo);
      this.primaryNameCombo.addActionListener(this);
      this.primaryNameCombo.setEditable(true);
      this.primaryNameCombo.setLocalizedToolTip(strings[40], strings[100]);
      this.primaryNameCombo.setEnabledAndEditable(this.editable);
      // Starts the name combos with no selection, so getInputText on them falls back to typed text
      // until the user picks something.
      this.primaryNameCombo.setSelectedIndex(-1);
      this.textField = new ClipboardTextField(20);
      this.addComponent(this.textField);
      this.textField.addActionListener(this);
      this.textField.setFireActionOnEnter(true);
      this.textField.getDocument().addDocumentListener(this);
      this.textField.setLocalizedToolTip(strings[40], strings[100]);
      this.secondaryEntryCombo = new EntryComboBox(db.getLookup(2));
      this.addComponent(this.secondaryEntryCombo);
      this.secondaryEntryCombo.addActionListener(this);
      this.secondaryEntryCombo.setEditable(true);
      this.secondaryEntryCombo.setLocalizedToolTip(strings[40], strings[100]);
      this.secondaryEntryCombo.setEnabledAndEditable(this.editable);
      this.tertiaryEntryCombo = new EntryComboBox(db.getLookup(3));
      this.addComponent(this.tertiaryEntryCombo);
      this.tertiaryEntryCombo.addActionListener(this);
      this.tertiaryEntryCombo.setEditable(true);
      this.tertiaryEntryCombo.setLocalizedToolTip(strings[40], strings[100]);
      this.tertiaryEntryCombo.setEnabledAndEditable(this.editable);
      // The four choice labels are localized through Settings, but formatValue only looks at the
      // position that is selected.
      String[] choices = new String[]{Settings.getInstance().getString(strings[11]), Settings.getInstance().getString(strings[68]), Settings.getInstance().getString(strings[78]), Settings.getInstance().getString(strings[88])};
      this.choiceCombo = new ComboBoxField(choices);
      this.addComponent(this.choiceCombo);
      this.choiceCombo.setSelectedIndex(0);
      this.choiceCombo.updateTooltip(strings[40], strings[100]);
      this.dateField = new DateField(true);
      this.addComponent(this.dateField);
      this.dateField.setValidationTip(strings[40], strings[100]);
      // The date field is the only widget that gets an explicit label here.
      this.addLabel(Settings.getInstance().getString(strings[2]), this.dateField);
      this.quaternaryNameCombo = new EditableComboBox(this.context, AppContext.getDatabase().getRecordStore(), 4);
      this.addComponent(this.quaternaryNameCombo);
      this.quaternaryNameCombo.addActionListener(this);
      this.quaternaryNameCombo.setEditable(true);
      this.quaternaryNameCombo.setLocalizedToolTip(strings[40], strings[100]);
      this.quaternaryNameCombo.setEnabledAndEditable(this.editable);
      this.quaternaryNameCombo.setSelectedIndex(-1);
      this.tertiaryNameCombo = new EditableComboBox(this.context, AppContext.getDatabase().getRecordStore(), 3);
      this.addComponent(this.tertiaryNameCombo);
      this.tertiaryNameCombo.addActionListener(this);
      this.tertiaryNameCombo.setEditable(true);
      this.tertiaryNameCombo.setLocalizedToolTip(strings[40], strings[100]);
      this.tertiaryNameCombo.setEnabledAndEditable(this.editable);
      this.tertiaryNameCombo.setSelectedIndex(-1);
      this.secondaryNameCombo = new EditableComboBox(this.context, AppContext.getDatabase().getRecordStore(), 2);
      this.addComponent(this.secondaryNameCombo);
      this.secondaryNameCombo.addActionListener(this);
      this.secondaryNameCombo.setEditable(true);
      this.secondaryNameCombo.setLocalizedToolTip(strings[40], strings[100]);
      this.secondaryNameCombo.setEnabledAndEditable(this.editable);
      this.secondaryNameCombo.setSelectedIndex(-1);
      this.primaryEntryCombo = new EntryComboBox(db.getLookup(1));
      this.addComponent(this.primaryEntryCombo);
      this.primaryEntryCombo.addActionListener(this);
      this.primaryEntryCombo.setEditable(true);
      this.primaryEntryCombo.setLocalizedToolTip(strings[40], strings[100]);
      this.primaryEntryCombo.setEnabledAndEditable(this.editable);
      this.quaternaryEntryCombo = new EntryComboBox(db.getLookup(4));
      this.addComponent(this.quaternaryEntryCombo);
      this.quaternaryEntryCombo.addActionListener(this);
      this.quaternaryEntryCombo.setEditable(true);
      this.quaternaryEntryCombo.setLocalizedToolTip(strings[40], strings[100]);
      this.quaternaryEntryCombo.setEnabledAndEditable(this.editable);
      this.extraTextField = new ClipboardTextField(20);
      this.addComponent(this.extraTextField);
      this.extraTextField.addActionListener(this);
      this.extraTextField.setFireActionOnEnter(true);
      this.extraTextField.getDocument().addDocumentListener(this);
      this.extraTextField.setLocalizedToolTip(strings[40], strings[100]);
      // the selector offers the fields that selectField shows
      int[] codes = {0, 51, 63, 52, 39, 46, 53, 54, 55, 56, 57, 58, 59, 60, 61, 62};
      // fieldCodes and fieldSelector are filled in parallel, so position i in one matches position
      // i in the other. actionPerformed relies on this to turn a selector index back into a code;
      // for example, position 6 holds code 53. Codes 37 and 41 are handled by formatValue but are
      // not offered here.
      for (int i = 0; i < codes.length; i++) {
         this.fieldCodes.addElement("" + codes[i]);
         this.fieldSelector.addItem(this.getLabel(codes[i]));
      }
      // Shows the primary name combo as the first active field.
      this.selectField(51);
   }

   @Override
   public void setEnabled(boolean enabled) {
      this.fieldSelector.setEnabled(enabled);
      this.currentComponent.setEnabled(enabled);
      this.editButton.setEnabled(enabled);
   }

   @Override
   public void selectField(int field) {
      boolean debugMode = BookDatabase.isNotDebug();
      // Codes are kept as strings, so the int is turned into a string for the lookup.
      int i = this.fieldCodes.indexOf("" + field);
      if (i == -1) {
         return;
      }
      if (this.currentIndex == field) {
         return;
      }
      // currentIndex is updated before the selector is moved. If moving the selector calls
      // actionPerformed and selectField again, that call stops at the equality check above.
      this.currentIndex = field;
      // each case ends unless the flag is cleared, in which case it falls through to the next one
      switch(this.currentIndex) {
      case 0:
         this.isbnField.selectAll();
         this.selectedComponent = this.isbnField;
         this.fieldSelector.setSelectedIndex(i);
         this.selectedKind = MODE_NONE;
         if (debugMode) {
            break;
         }
      // Codes 51 and 63 share the same combo and differ only in how formatValue treats them.
      case 51:
      case 63:
         this.selectedComponent = this.primaryNameCombo;
         this.editButton.setEnabled(true);
         this.fieldSelector.setSelectedIndex(i);
         this.selectedKind = MODE_TEXT;
         if (debugMode) {
            break;
         }
      case 52:
         this.textField.selectAll();
         this.selectedComponent = this.textField;
         this.fieldSelector.setSelectedIndex(i);
         this.selectedKind = MODE_INPUT;
         if (debugMode) {
            break;
         }
      case 39:
         this.lookupField.selectAll();
         this.selectedComponent = this.lookupField;
         this.fieldSelector.setSelectedIndex(i);
         this.selectedKind = MODE_LOOKUP;
         if (debugMode) {
            break;
         }
      case 46:
         this.copyField.selectAll();
         this.selectedComponent = this.copyField;
         this.fieldSelector.setSelectedIndex(i);
         this.selectedKind = MODE_CHOICE;
         if (debugMode) {
            break;
         }
      case 53:
         this.selectedComponent = this.secondaryEntryCombo;
         this.editButton.setEnabled(true);
         this.fieldSelector.setSelectedIndex(i);
         this.selectedKind = MODE_LIST;
         if (debugMode) {
            break;
         }
      case 54:
         this.selectedComponent = this.tertiaryEntryCombo;
         this.editButton.setEnabled(true);
         this.fieldSelector.setSelectedIndex(i);
         this.selectedKind = MODE_LIST;
         if (debugMode) {
            break;
         }
      // Picking this field always resets the choice combo to its first entry.
      case 55:
         this.selectedComponent = this.choiceCombo;
         this.choiceCombo.setSelectedIndex(0);
         this.editButton.setEnabled(true);
         this.fieldSelector.setSelectedIndex(i);
         this.selectedKind = MODE_CHOICE;
         if (debugMode) {
            break;
         }
      case 56:
         this.selectedComponent = this.dateField;
         this.editButton.setEnabled(true);
         this.fieldSelector.setSelectedIndex(i);
         this.selectedKind = MODE_CHECK;
         if (debugMode) {
            break;
         }
      case 57:
         this.selectedComponent = this.quaternaryNameCombo;
         this.editButton.setEnabled(true);
         this.fieldSelector.setSelectedIndex(i);
         this.selectedKind = MODE_TEXT;
         if (debugMode) {
            break;
         }
      case 58:
         this.selectedComponent = this.tertiaryNameCombo;
         this.editButton.setEnabled(true);
         this.fieldSelector.setSelectedIndex(i);
         this.selectedKind = MODE_TEXT;
         if (debugMode) {
            break;
         }
      case 59:
         this.selectedComponent = this.secondaryNameCombo;
         this.editButton.setEnabled(true);
         this.fieldSelector.setSelectedIndex(i);
         this.selectedKind = MODE_TEXT;
         if (debugMode) {
            break;
         }
      case 60:
         this.selectedComponent = this.primaryEntryCombo;
         this.editButton.setEnabled(true);
         this.fieldSelector.setSelectedIndex(i);
         this.selectedKind = MODE_LIST;
         if (debugMode) {
            break;
         }
      case 61:
         this.selectedComponent = this.quaternaryEntryCombo;
         this.editButton.setEnabled(true);
         this.fieldSelector.setSelectedIndex(i);
         this.selectedKind = MODE_LIST;
         if (debugMode) {
            break;
         }
      case 62:
         this.extraTextField.selectAll();
         this.selectedComponent = this.extraTextField;
         this.fieldSelector.setSelectedIndex(i);
         this.selectedKind = MODE_INPUT;
      default:
         break;
      }

      // The superclass is told the code only after selectedComponent is set, and the focus request
      // then goes to that widget.
      super.selectField(this.currentIndex);
      this.focusComponent(this.selectedComponent);
   }

   @Override
   public String getInputText() {
      String value = null;
      if (this.currentComponent == this.isbnField) {
         // Reading leaves the whole text selected, so the next keystroke replaces it.
         value = IsbnUtils.stripHyphens(((ClipboardTextField)this.currentComponent).getText().trim());
         ((ClipboardTextField)this.currentComponent).selectAll();
      } else if (this.currentComponent instanceof ClipboardTextField) {
         value = ((ClipboardTextField)this.currentComponent).getText().trim();
         ((ClipboardTextField)this.currentComponent).selectAll();
      } else if (this.currentComponent instanceof EntryComboBox) {
         EntryComboBox combo = (EntryComboBox)this.currentComponent;
         // A chosen item yields its stored name; without a selection, the trimmed text typed into
         // the editor is returned.
         if (combo.hasSelection()) {
            Item item = (Item)combo.getSelectedItem();
            value = item.getName();
         } else {
            value = combo.getTextField().getText().trim();
         }
      } else if (this.currentComponent instanceof ComboBoxField) {
         Object item = ((ComboBoxField)this.currentComponent).getSelectedItem();
         if (item instanceof Item) {
            value = ((Item)item).getName();
         } else {
            // Any selection that is not an Item is cast to String.
            value = (String)item;
         }
      } else if (this.currentComponent instanceof DateField) {
         value = ((DateField)this.currentComponent).getEditorText();
      }

      return value;
   }

   @Override
   public void setInputText(String value) {
      boolean debugMode = BookDatabase.hasDebugFlag();
      if (this.currentComponent == this.isbnField) {
         this.isbnField.setText(value);
         if (!debugMode) {
            return;
         }
      }

      if (this.currentComponent instanceof ClipboardTextField) {
         ((ClipboardTextField)this.currentComponent).setText(value);
         if (!debugMode) {
            return;
         }
      }

      if (this.currentComponent instanceof EntryComboBox) {
         ((EntryComboBox)this.currentComponent).selectByName(value);
         if (!debugMode) {
            return;
         }
      }

      if (this.currentComponent instanceof CachedComboBox) {
         ((CachedComboBox)this.currentComponent).selectByName(value);
         if (!debugMode) {
            return;
         }
      }

      if (this.currentComponent instanceof ComboBoxField) {
         ((ComboBoxField)this.currentComponent).setSelectedItem(value);
         if (!debugMode) {
            return;
         }
      }

      if (this.currentComponent instanceof DateField) {
         try {
            // Parses with the default-locale date format from java.text. A string that does not
            // parse is printed as a stack trace, and the date field keeps its old value.
            DateFormat format = DateFormat.getDateInstance();
            Date date = format.parse(value);
            ((DateField)this.currentComponent).setDate(date);
         } catch (ParseException e) {
            e.printStackTrace();
         }
      }
   }

   @Override
   public void setComboIndex(int selectedIndex) {
      boolean debugMode = BookDatabase.isNotDebug();
      if (this.currentComponent instanceof EntryComboBox) {
         ((EntryComboBox)this.currentComponent).setSelectedIndex(selectedIndex);
         if (debugMode) {
            return;
         }
      }

      if (this.currentComponent instanceof CachedComboBox) {
         ((CachedComboBox)this.currentComponent).setSelectedIndex(selectedIndex);
      }

   }

   @Override
   public String getLabel(int field) {
      String fieldName;
      switch(field) {
      case 51:
         fieldName = strings[52];
         break;
      case 52:
         fieldName = strings[12];
         break;
      case 53:
         fieldName = strings[80];
         break;
      case 54:
         fieldName = strings[50];
         break;
      case 55:
         fieldName = strings[15];
         break;
      case 56:
         fieldName = strings[77];
         break;
      case 57:
         fieldName = strings[27];
         break;
      case 58:
         fieldName = strings[82];
         break;
      case 59:
         fieldName = strings[30];
         break;
      case 60:
         fieldName = strings[94];
         break;
      case 61:
         fieldName = strings[29];
         break;
      default:
         return this.getDefaultLabel(field);
      }

      if (Settings.getInstance().containsKey(fieldName)) {
         return Settings.getInstance().getString(fieldName);
      }
      String resource = Settings.getInstance().getString(strings[53] + field);
      return resource;
   }

   @Override
   public String getValue2() {
      String key;
      if (this.currentComponent instanceof ClipboardTextField) {
         key = ((ClipboardTextField)this.currentComponent).getText();
         return this.formatValue(this.currentIndex, key, (EntryComboBox)null);
      } else if (this.currentComponent instanceof EntryComboBox) {
         return this.formatValue(this.currentIndex, (String)null, (EntryComboBox)this.currentComponent);
      } else if (this.currentComponent instanceof CachedComboBox) {
         return this.formatValue(this.currentIndex, String.valueOf(((CachedComboBox)this.currentComponent).getSelectedItem()), (EntryComboBox)null);
      } else if (this.currentComponent instanceof ComboBoxField) {
         // Calling toString on the selection requires the choice combo to have something selected.
         key = ((ComboBoxField)this.currentComponent).getSelectedItem().toString();
         return this.formatValue(this.currentIndex, key, (EntryComboBox)null);
      } else if (this.currentComponent instanceof DateField) {
         key = null;
         return this.formatValue(this.currentIndex, key, (EntryComboBox)null);
      } else if (this.currentComponent instanceof SpinnerField) {
         key = ((SpinnerField)this.currentComponent).getValue().toString();
         return this.formatValue(this.currentIndex, key, (EntryComboBox)null);
      } else {
         LogConfig.debugLogger.debug(strings[33]);
         return "";
      }
   }

   @Override
   public String formatValue(int field, String rawValue) {
      return this.formatValue(field, rawValue, (EntryComboBox)null);
   }

   /**
    * Tries the superclass first. A non-empty superclass result is returned as it is, except for
    * codes 39 and 46, which keep it in inherited and append it after their own terms. Otherwise
    * the switch builds the value from table fragments, escaped input and record ids, and the final
    * string is logged before it is returned.
    */
   protected String formatValue(int field, String rawValue, EntryComboBox combo) {
      boolean debugMode = BookDatabase.hasDebugFlag();
      String value = "";
      String inherited = null;
      value = super.formatValue(field, rawValue, combo);
      // DateUtil.isEmpty is the emptiness test used on every intermediate string in this method.
      if (!DateUtil.isEmpty(value)) {
         if (field != 39 && field != 46) {
            return value;
         }
         inherited = value;
         value = "";
      }

      // each case ends when the flag is cleared, otherwise it falls through to the next one
      switch(field) {
      case 0: {
         this.formatText(rawValue, strings[85]);
         value = this.formatText(IsbnUtils.stripHyphens(BookDatabase.escape(rawValue)), strings[64]);
         if (!debugMode) {
            break;
         }
      }
      case 52: {
         String name = BookDatabase.escape(rawValue);
         // When isPattern accepts the escaped text, the value embeds that text twice between table
         // fragments, and an empty name gets the fragment at index 23 appended.
         if (BookDatabase.isPattern(name)) {
            value = strings[73] + name + strings[90] + strings[86] + strings[32] + name;
            if (name.equals("")) {
               value = value + strings[23];
               if (!debugMode) {
                  break;
               }
            }

            value = value + strings[38] + strings[16] + strings[61] + name + strings[87];
            if (!debugMode) {
               break;
            }
         }

         // Text that isPattern rejects goes through formatText with three table entries.
         value = this.formatText(rawValue, new String[]{strings[67], strings[49], strings[99]});
         if (!debugMode) {
            break;
         }
      }
      case 51: {
         if (combo == null) {
            // With no combo given, rawValue must name a record in the record store, and its id is
            // repeated six times, joined by the fragments at indexes 47 and 45.
            Item item = AppContext.getDatabase().getRecordStore().findByName(rawValue);
            value = strings[7] + item.getId() + strings[3] + strings[42] + strings[55] + item.getId() + strings[47] + strings[14] + strings[45] + item.getId() + strings[47] + strings[24] + strings[45] + item.getId() + strings[47] + strings[22] + strings[45] + item.getId() + strings[47] + strings[57] + strings[45] + item.getId() + strings[47] + strings[51] + strings[45] + item.getId() + "";
            if (!debugMode) {
               break;
            }
         }

         // With a combo given, describeField reads primaryNameCombo against seven table entries.
         value = this.describeField(this.primaryNameCombo, new String[]{strings[75], strings[83], strings[93], strings[34], strings[89], strings[59], strings[46]});
         if (!debugMode) {
            break;
         }
      }
      case 63: {
         if (combo == null) {
            Item item = AppContext.getDatabase().getRecordStore().findByName(rawValue);
            // Code 63 uses a single id term, where code 51 repeats the id six times.
            value = strings[62] + item.getId() + "";
            if (!debugMode) {
               break;
            }
         }

         value = this.describeField(this.primaryNameCombo, new String[]{strings[52]});
         if (!debugMode) {
            break;
         }
      }
      case 53: {
         if (combo == null) {
            // Codes 53, 54, 60 and 61 resolve their names in lookups 2, 3, 1 and 4 respectively,
            // matching the lookups their combos were built from in initComponents.
            Item item = AppContext.getDatabase().getLookup(2).findByName(rawValue);
            value = strings[6] + item.getId() + "";
            if (!debugMode) {
               break;
            }
         }

         value = this.describeField(this.secondaryEntryCombo, new String[]{strings[60]});
         if (!debugMode) {
            break;
         }
      }
      case 54: {
         if (combo == null) {
            Item item = AppContext.getDatabase().getLookup(3).findByName(rawValue);
            value = strings[8] + item.getId() + "";
            if (!debugMode) {
               break;
            }
         }

         value = this.describeField(this.tertiaryEntryCombo, new String[]{strings[43]});
         if (!debugMode) {
            break;
         }
      }
      case 55: {
         // Maps the choice position to a fixed fragment: 0 gives index 39, 1 gives 98, 2 gives 48
         // and 3 gives 44, whatever text Settings supplied for the labels.
         switch(this.choiceCombo.getSelectedIndex()) {
         case 0:
            value = strings[39];
            if (!debugMode) {
               break;
            }
         case 1:
            value = strings[98];
            if (!debugMode) {
               break;
            }
         case 2:
            value = strings[48];
            if (!debugMode) {
               break;
            }
         case 3:
            value = strings[44];
         }

         if (!debugMode) {
            break;
         }
      }
      case 56: {
         // Reads the date widget itself; rawValue is not used for this code.
         value = this.describeField(this.dateField, strings[10]);
         if (!debugMode) {
            break;
         }
      }
      case 57: {
         if (combo == null) {
            // Codes 57, 58 and 59 each repeat the record id twice, with a different leading
            // fragment for each code.
            Item item = AppContext.getDatabase().getRecordStore().findByName(rawValue);
            value = strings[81] + item.getId() + strings[47] + strings[20] + strings[45] + item.getId() + "";
            if (!debugMode) {
               break;
            }
         }

         value = this.describeField(this.quaternaryNameCombo, new String[]{strings[96], strings[18]});
         if (!debugMode) {
            break;
         }
      }
      case 58: {
         if (combo == null) {
            Item item = AppContext.getDatabase().getRecordStore().findByName(rawValue);
            value = strings[35] + item.getId() + strings[47] + strings[76] + strings[45] + item.getId() + "";
            if (!debugMode) {
               break;
            }
         }

         value = this.describeField(this.tertiaryNameCombo, new String[]{strings[26], strings[58]});
         if (!debugMode) {
            break;
         }
      }
      case 59: {
         if (combo == null) {
            Item item = AppContext.getDatabase().getRecordStore().findByName(rawValue);
            value = strings[91] + item.getId() + strings[47] + strings[66] + strings[45] + item.getId() + "";
            if (!debugMode) {
               break;
            }
         }

         value = this.describeField(this.secondaryNameCombo, new String[]{strings[17], strings[41]});
         if (!debugMode) {
            break;
         }
      }
      case 60: {
         if (combo == null) {
            Item item = AppContext.getDatabase().getLookup(1).findByName(rawValue);
            value = strings[102] + item.getId() + "";
            if (!debugMode) {
               break;
            }
         }

         value = this.describeField(this.primaryEntryCombo, new String[]{strings[63]});
         if (!debugMode) {
            break;
         }
      }
      case 61: {
         if (combo == null) {
            Item item = AppContext.getDatabase().getLookup(4).findByName(rawValue);
            value = strings[31] + item.getId() + "";
            if (!debugMode) {
               break;
            }
         }

         value = this.describeField(this.quaternaryEntryCombo, new String[]{strings[0]});
         if (!debugMode) {
            break;
         }
      }
      case 62: {
         String singular = BookDatabase.escape(rawValue);
         // Accepted text is wrapped between the fragments at indexes 28 and 87; other text goes
         // through formatText with one entry.
         if (BookDatabase.isPattern(singular)) {
            value = strings[28] + singular + strings[87];
            if (!debugMode) {
               break;
            }
         }

         value = this.formatText(rawValue, new String[]{strings[70]});
         if (!debugMode) {
            break;
         }
      }
      case 37: {
         // rawValue is compared without regard to case against two table entries, and when neither
         // matches, the sort combo position 0, 1 or 2 picks the fragment.
         if (rawValue.equalsIgnoreCase(strings[84])) {
            value = strings[65];
            if (!debugMode) {
               break;
            }
         }

         if (rawValue.equalsIgnoreCase(strings[9])) {
            value = strings[54];
            if (!debugMode) {
               break;
            }
         }

         switch(this.sortCombo.getSelectedIndex()) {
         case 0:
            value = strings[13];
            if (!debugMode) {
               break;
            }
         case 1:
            value = strings[37];
            if (!debugMode) {
               break;
            }
         case 2:
            value = strings[101];
         }

         if (!debugMode) {
            break;
         }
      }
      case 39: {
         String name = BookDatabase.escape(rawValue);
         // Empty escaped input gets its own short form.
         if (name.equals("")) {
            value = strings[4] + name + strings[87];
            if (!debugMode) {
               break;
            }
         }

         // The escaped name is wrapped once, and the result is then repeated under six prefixes
         // joined by the fragment at index 47.
         String format = strings[5] + name + strings[97];
         String language = "";
         language = strings[95] + format + strings[47] + strings[49] + format + strings[47] + strings[1] + format + strings[47] + strings[99] + format + strings[47] + strings[19] + format + strings[47] + strings[69] + format;
         // describeField is also given the typed name here, and its output is appended only when
         // it is non-empty; the kept superclass result follows last.
         String text = this.describeField(this.primaryNameCombo, name, new String[]{strings[52], strings[83], strings[93], strings[34], strings[89], strings[59], strings[30], strings[27], strings[82], strings[46]});
         if (!DateUtil.isEmpty(text)) {
            language = language + strings[47] + text;
         }

         if (!DateUtil.isEmpty(inherited)) {
            language = language + strings[47] + inherited;
         }

         value = language + "";
         if (!debugMode) {
            break;
         }
      }
      case 46: {
         // The escaped input has its hyphens stripped, so the two terms built below match the
         // hyphen-free form stored for the ISBN field.
         String name = IsbnUtils.stripHyphens(BookDatabase.escape(rawValue));
         String format = strings[25] + name + "";
         String language = strings[74] + format + strings[47] + strings[71] + format;
         if (!DateUtil.isEmpty(inherited)) {
            language = language + strings[47] + inherited;
         }

         value = language + "";
         if (!debugMode) {
            break;
         }
      }
      case 41: {
         if (combo == null) {
            // Like code 51 but with ten id terms, one for each entry in the describeField list
            // below.
            Item item = AppContext.getDatabase().getRecordStore().findByName(rawValue);
            value = strings[62] + item.getId() + strings[47] + strings[83] + strings[45] + item.getId() + strings[47] + strings[93] + strings[45] + item.getId() + strings[47] + strings[34] + strings[45] + item.getId() + strings[47] + strings[89] + strings[45] + item.getId() + strings[47] + strings[59] + strings[45] + item.getId() + strings[47] + strings[27] + strings[45] + item.getId() + strings[47] + strings[82] + strings[45] + item.getId() + strings[47] + strings[30] + strings[45] + item.getId() + strings[47] + strings[46] + strings[45] + item.getId() + "";
            if (!debugMode) {
               break;
            }
         }

         value = this.describeField(this.primaryNameCombo, new String[]{strings[52], strings[83], strings[93], strings[34], strings[89], strings[59], strings[27], strings[82], strings[30], strings[46]});
         if (!debugMode) {
            break;
         }
      }
      default:
         // Codes with no case of their own are logged, and value stays as set before the switch.
         LogConfig.debugLogger.debug(strings[72] + field);
      }

      LogConfig.debugLogger.debug(strings[92] + value);
      return value;
   }

   @Override
   public void registerComponents() {
      this.bindLabel(this.isbnField, strings[40]);
      this.bindLabel(this.primaryNameCombo, strings[40]);
      this.bindLabel(this.textField, strings[40]);
      this.bindLabel(this.secondaryEntryCombo, strings[40]);
      this.bindLabel(this.tertiaryEntryCombo, strings[40]);
      this.bindLabel(this.choiceCombo, strings[40]);
      this.bindLabel((JComponent)this.dateField, strings[40]);
      this.bindLabel(this.quaternaryNameCombo, strings[40]);
      this.bindLabel(this.tertiaryNameCombo, strings[40]);
      this.bindLabel(this.secondaryNameCombo, strings[40]);
      this.bindLabel(this.primaryEntryCombo, strings[40]);
      this.bindLabel(this.quaternaryEntryCombo, strings[40]);
      this.bindLabel(this.extraTextField, strings[40]);
      this.focusComponent(this.isbnField);
      this.focusComponent(this.primaryNameCombo);
      this.focusComponent(this.textField);
      this.focusComponent(this.secondaryEntryCombo);
      this.focusComponent(this.tertiaryEntryCombo);
      this.focusComponent(this.choiceCombo);
      this.focusComponent(this.dateField);
      this.focusComponent(this.quaternaryNameCombo);
      this.focusComponent(this.tertiaryNameCombo);
      this.focusComponent(this.secondaryNameCombo);
      this.focusComponent(this.primaryEntryCombo);
      this.focusComponent(this.quaternaryEntryCombo);
      this.focusComponent(this.extraTextField);
      super.registerComponents();
   }

   @Override
   public void actionPerformed(ActionEvent event) {
      boolean debugMode = BookDatabase.hasDebugFlag();
      Component source = (Component)event.getSource();
      if (source == this.fieldSelector) {
         int selectedIndex = this.fieldSelector.getSelectedIndex();
         // An index of -1 means nothing is selected, and it is skipped.
         if (selectedIndex != -1) {
            String title = (String)this.fieldCodes.elementAt(selectedIndex);

            try {
               // Codes are stored as strings, so a parse failure is logged and the current field
               // stays as it was.
               int fieldId = Integer.parseInt(title);
               this.selectField(fieldId);
            } catch (Exception e) {
               LogConfig.debugLogger.debug(e, e);
            }
         }

         if (!debugMode) {
            return;
         }
      }

      if (source instanceof ComboBoxField) {
         // The command at index 36 applies changes only while the edit button is enabled, whereas
         // the command at index 79 applies them in every case.
         if (event.getActionCommand().equals(strings[36])) {
            if (!this.editButton.isEnabled()) {
               return;
            }
            this.applyChanges();
            if (!debugMode) {
               return;
            }
         }

         if (event.getActionCommand().equals(strings[79])) {
            this.applyChanges();
            if (!debugMode) {
               return;
            }
         }

         super.actionPerformed(event);
         if (!debugMode) {
            return;
         }
      }

      if (source == this.currentComponent || source == this.editButton) {
         if (this.currentComponent == this.isbnField) {
            // The typed text is resolved and then confirmed, and a null at either step leaves the
            // text selected and refreshes the field without applying anything. On success, the
            // field shows the hyphenated form before changes are applied.
            String path = IsbnUtils.resolveIsbn(this.context, this.isbnField.getText());
            if (path != null) {
               this.isbnField.setText(path);
               path = IsbnUtils.confirmIsbn(this.context, path);
            }

            if (path == null) {
               this.isbnField.selectAll();
               this.refreshField();
               return;
            }

            String value = IsbnUtils.hyphenateIsbn(path);
            this.isbnField.setText(value);
            this.refreshField();
         }

         if (this.editButton.isEnabled()) {
            this.applyChanges();
            if (!debugMode) {
               return;
            }
         }

         // Within this branch the source is the active widget or the edit button, so unless one of
         // them is also the refresh button the method returns here.
         if (source != this.refreshButton) {
            return;
         }

         ((SetEditorFrame)this.getWindow()).publishEntries();
         if (!debugMode) {
            return;
         }
      }

      if (source == this.refreshButton && this.getWindow() instanceof SetEditorFrame) {
         ((SetEditorFrame)this.getWindow()).publishEntries();
         if (!debugMode) {
            return;
         }
      }

      super.actionPerformed(event);
   }

   @Override
   public void changedUpdate(DocumentEvent event) {
      if (this.currentComponent instanceof ClipboardTextField) {
         this.textChanged((ClipboardTextField)this.currentComponent);
      }

   }

   @Override
   public void insertUpdate(DocumentEvent event) {
      if (this.currentComponent instanceof ClipboardTextField) {
         this.textChanged((ClipboardTextField)this.currentComponent);
      }

   }

   @Override
   public void removeUpdate(DocumentEvent event) {
      if (this.currentComponent instanceof ClipboardTextField) {
         this.textChanged((ClipboardTextField)this.currentComponent);
      }

   }

   @Override
   public void refreshEditable() {
      this.editable = true;
      if (AppContext.getDatabase().getAccessLevel() != 0) {
         this.editable = false;
      }

      this.primaryNameCombo.setEnabledAndEditable(this.editable);
      this.secondaryEntryCombo.setEnabledAndEditable(this.editable);
      this.tertiaryEntryCombo.setEnabledAndEditable(this.editable);
      this.quaternaryNameCombo.setEnabledAndEditable(this.editable);
      this.tertiaryNameCombo.setEnabledAndEditable(this.editable);
      this.secondaryNameCombo.setEnabledAndEditable(this.editable);
      this.primaryEntryCombo.setEnabledAndEditable(this.editable);
      this.quaternaryEntryCombo.setEnabledAndEditable(this.editable);
      super.refreshEditable();
   }
}
