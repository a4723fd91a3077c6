package com.cynedor.chapter;

import com.cynedor.util.Settings;
import com.cynedor.ui.ClipboardTextField;
import com.cynedor.ui.ComboBoxField;
import com.cynedor.ui.DateField;
import com.cynedor.ui.SpinnerField;
import com.cynedor.ui2.AppContext;
import com.cynedor.ui2.BaseEditorPanel;
import com.cynedor.ui2.EditableComboBox;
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

public class FieldEditorPanel extends BaseEditorPanel implements ActionListener, DocumentListener {
   private ClipboardTextField isbnField;
   private ClipboardTextField textField;
   private EditableComboBox primaryNameCombo;
   private EntryComboBox secondaryEntryCombo;
   private EntryComboBox tertiaryEntryCombo;
   private ComboBoxField choiceCombo;
   private DateField dateField;
   private EditableComboBox quaternaryNameCombo;
   private EditableComboBox tertiaryNameCombo;
   private EditableComboBox secondaryNameCombo;
   private EntryComboBox primaryEntryCombo;
   private EntryComboBox quaternaryEntryCombo;
   private ClipboardTextField extraTextField;
   private static final String[] strings;

   // Decodes the encoded string table: two blocks of length-prefixed chunks, each char xor-ed with a key and a rotating mask.
   static {
      String[] table = new String[103];
      int count = 0;
      String encoded = "";
      int encodedLength = "".length();
      int chunkLength = 13;
      int offset = -1;
      int key = 70;
      boolean lastBlock = false;
      while (true) {
         offset++;
         if (offset >= encoded.length()) { java.util.Arrays.fill(table, count, table.length, ""); break; }
         char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
         int index = 0;
         do {
            int mask;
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
         table[count++] = new String(chars).intern();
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

   public FieldEditorPanel(AppContext context, int first) {
      super(context, first);
      this.initComponents();
   }

   private void initComponents() {
      BookDatabase db = (BookDatabase)AppContext.getDatabase();
      this.isbnField = new ClipboardTextField(20);
      this.addField(this.isbnField);
      this.isbnField.addActionListener(this);
      this.isbnField.setFireActionOnEnter(true);
      this.isbnField.getDocument().addDocumentListener(this);
      this.isbnField.setLocalizedToolTip(strings[56], strings[21]);
      this.primaryNameCombo = new EditableComboBox(this.frame, AppContext.getDatabase().getRecordStore(), 1);
      this.addField(this.primaryNameCombo);
      this.primaryNameCombo.addActionListener(this);
      this.primaryNameCombo.setEditable(true);
      this.primaryNameCombo.setProperty(strings[40], strings[100]);
      this.primaryNameCombo.setEditMode(this.editable);
      this.primaryNameCombo.setSelectedIndex(-1);
      this.textField = new ClipboardTextField(20);
      this.addField(this.textField);
      this.textField.addActionListener(this);
      this.textField.setFireActionOnEnter(true);
      this.textField.getDocument().addDocumentListener(this);
      this.textField.setLocalizedToolTip(strings[40], strings[100]);
      this.secondaryEntryCombo = new EntryComboBox(db.getLookup(2));
      this.addField(this.secondaryEntryCombo);
      this.secondaryEntryCombo.addActionListener(this);
      this.secondaryEntryCombo.setEditable(true);
      this.secondaryEntryCombo.setLocalizedToolTip(strings[40], strings[100]);
      this.secondaryEntryCombo.setEnabledAndEditable(this.editable);
      this.tertiaryEntryCombo = new EntryComboBox(db.getLookup(3));
      this.addField(this.tertiaryEntryCombo);
      this.tertiaryEntryCombo.addActionListener(this);
      this.tertiaryEntryCombo.setEditable(true);
      this.tertiaryEntryCombo.setLocalizedToolTip(strings[40], strings[100]);
      this.tertiaryEntryCombo.setEnabledAndEditable(this.editable);
      String[] choices = new String[]{Settings.getInstance().getString(strings[11]), Settings.getInstance().getString(strings[68]), Settings.getInstance().getString(strings[78]), Settings.getInstance().getString(strings[88])};
      this.choiceCombo = new ComboBoxField(choices);
      this.addField(this.choiceCombo);
      this.choiceCombo.setSelectedIndex(0);
      this.choiceCombo.updateTooltip(strings[40], strings[100]);
      this.dateField = new DateField(true);
      this.addField(this.dateField);
      this.dateField.setValidationTip(strings[40], strings[100]);
      this.addLabel(Settings.getInstance().createLabel(strings[2], 1), this.dateField);
      this.quaternaryNameCombo = new EditableComboBox(this.frame, AppContext.getDatabase().getRecordStore(), 4);
      this.addField(this.quaternaryNameCombo);
      this.quaternaryNameCombo.addActionListener(this);
      this.quaternaryNameCombo.setEditable(true);
      this.quaternaryNameCombo.setProperty(strings[40], strings[100]);
      this.quaternaryNameCombo.setEditMode(this.editable);
      this.quaternaryNameCombo.setSelectedIndex(-1);
      this.tertiaryNameCombo = new EditableComboBox(this.frame, AppContext.getDatabase().getRecordStore(), 3);
      this.addField(this.tertiaryNameCombo);
      this.tertiaryNameCombo.addActionListener(this);
      this.tertiaryNameCombo.setEditable(true);
      this.tertiaryNameCombo.setProperty(strings[40], strings[100]);
      this.tertiaryNameCombo.setEditMode(this.editable);
      this.tertiaryNameCombo.setSelectedIndex(-1);
      this.secondaryNameCombo = new EditableComboBox(this.frame, AppContext.getDatabase().getRecordStore(), 2);
      this.addField(this.secondaryNameCombo);
      this.secondaryNameCombo.addActionListener(this);
      this.secondaryNameCombo.setEditable(true);
      this.secondaryNameCombo.setProperty(strings[40], strings[100]);
      this.secondaryNameCombo.setEditMode(this.editable);
      this.secondaryNameCombo.setSelectedIndex(-1);
      this.primaryEntryCombo = new EntryComboBox(db.getLookup(1));
      this.addField(this.primaryEntryCombo);
      this.primaryEntryCombo.addActionListener(this);
      this.primaryEntryCombo.setEditable(true);
      this.primaryEntryCombo.setLocalizedToolTip(strings[40], strings[100]);
      this.primaryEntryCombo.setEnabledAndEditable(this.editable);
      this.quaternaryEntryCombo = new EntryComboBox(db.getLookup(4));
      this.addField(this.quaternaryEntryCombo);
      this.quaternaryEntryCombo.addActionListener(this);
      this.quaternaryEntryCombo.setEditable(true);
      this.quaternaryEntryCombo.setLocalizedToolTip(strings[40], strings[100]);
      this.quaternaryEntryCombo.setEnabledAndEditable(this.editable);
      this.extraTextField = new ClipboardTextField(20);
      this.addField(this.extraTextField);
      this.extraTextField.addActionListener(this);
      this.extraTextField.setFireActionOnEnter(true);
      this.extraTextField.getDocument().addDocumentListener(this);
      this.extraTextField.setLocalizedToolTip(strings[40], strings[100]);
      this.selectField(51);
   }

   @Override
   public void setEnabled(boolean enabled) {
      this.fieldCombo.setEnabled(enabled);
      this.activeComponent.setEnabled(enabled);
      this.actionButton.setEnabled(enabled);
   }

   @Override
   public void selectField(int field) {
      boolean debugMode = BookDatabase.isNotDebug();
      int i = this.fieldIds.indexOf("" + field);
      if (i == -1) {
         return;
      }
      if (this.currentField == field) {
         return;
      }
      this.currentField = field;
      // each case ends unless the flag is cleared, in which case it falls through to the next one
      switch(this.currentField) {
      case 0:
         this.isbnField.selectAll();
         this.selectedComponent = this.isbnField;
         this.fieldCombo.setSelectedIndex(i);
         this.operators = this.isbnOperators;
         if (debugMode) {
            break;
         }
      case 51:
      case 63:
         this.selectedComponent = this.primaryNameCombo;
         this.actionButton.setEnabled(true);
         this.fieldCombo.setSelectedIndex(i);
         this.operators = this.listOperators;
         if (debugMode) {
            break;
         }
      case 52:
         this.textField.selectAll();
         this.selectedComponent = this.textField;
         this.fieldCombo.setSelectedIndex(i);
         this.operators = this.textOperators;
         if (debugMode) {
            break;
         }
      case 39:
         this.searchField.selectAll();
         this.selectedComponent = this.searchField;
         this.fieldCombo.setSelectedIndex(i);
         this.operators = this.searchOperators;
         if (debugMode) {
            break;
         }
      case 46:
         this.codeField.selectAll();
         this.selectedComponent = this.codeField;
         this.fieldCombo.setSelectedIndex(i);
         this.operators = this.codeOperators;
         if (debugMode) {
            break;
         }
      case 53:
         this.selectedComponent = this.secondaryEntryCombo;
         this.actionButton.setEnabled(true);
         this.fieldCombo.setSelectedIndex(i);
         this.operators = this.entryOperators;
         if (debugMode) {
            break;
         }
      case 54:
         this.selectedComponent = this.tertiaryEntryCombo;
         this.actionButton.setEnabled(true);
         this.fieldCombo.setSelectedIndex(i);
         this.operators = this.entryOperators;
         if (debugMode) {
            break;
         }
      case 55:
         this.selectedComponent = this.choiceCombo;
         this.choiceCombo.setSelectedIndex(0);
         this.actionButton.setEnabled(true);
         this.fieldCombo.setSelectedIndex(i);
         this.operators = this.codeOperators;
         if (debugMode) {
            break;
         }
      case 56:
         this.selectedComponent = this.dateField;
         this.actionButton.setEnabled(true);
         this.fieldCombo.setSelectedIndex(i);
         this.operators = this.dateOperators;
         if (debugMode) {
            break;
         }
      case 57:
         this.selectedComponent = this.quaternaryNameCombo;
         this.actionButton.setEnabled(true);
         this.fieldCombo.setSelectedIndex(i);
         this.operators = this.listOperators;
         if (debugMode) {
            break;
         }
      case 58:
         this.selectedComponent = this.tertiaryNameCombo;
         this.actionButton.setEnabled(true);
         this.fieldCombo.setSelectedIndex(i);
         this.operators = this.listOperators;
         if (debugMode) {
            break;
         }
      case 59:
         this.selectedComponent = this.secondaryNameCombo;
         this.actionButton.setEnabled(true);
         this.fieldCombo.setSelectedIndex(i);
         this.operators = this.listOperators;
         if (debugMode) {
            break;
         }
      case 60:
         this.selectedComponent = this.primaryEntryCombo;
         this.actionButton.setEnabled(true);
         this.fieldCombo.setSelectedIndex(i);
         this.operators = this.entryOperators;
         if (debugMode) {
            break;
         }
      case 61:
         this.selectedComponent = this.quaternaryEntryCombo;
         this.actionButton.setEnabled(true);
         this.fieldCombo.setSelectedIndex(i);
         this.operators = this.entryOperators;
         if (debugMode) {
            break;
         }
      case 62:
         this.extraTextField.selectAll();
         this.selectedComponent = this.extraTextField;
         this.fieldCombo.setSelectedIndex(i);
         this.operators = this.textOperators;
      default:
         break;
      }

      super.selectField(this.currentField);
      this.updateField(this.selectedComponent);
   }

   @Override
   public String getFieldValue() {
      String value = null;
      if (this.activeComponent == this.isbnField) {
         value = IsbnUtils.stripHyphens(((ClipboardTextField)this.activeComponent).getText().trim());
         ((ClipboardTextField)this.activeComponent).selectAll();
      } else if (this.activeComponent instanceof ClipboardTextField) {
         value = ((ClipboardTextField)this.activeComponent).getText().trim();
         ((ClipboardTextField)this.activeComponent).selectAll();
      } else if (this.activeComponent instanceof EntryComboBox) {
         EntryComboBox combo = (EntryComboBox)this.activeComponent;
         if (combo.hasSelection()) {
            Item item = (Item)combo.getSelectedItem();
            value = item.getName();
         } else {
            value = combo.getTextField().getText().trim();
         }
      } else if (this.activeComponent instanceof ComboBoxField) {
         Object item = ((ComboBoxField)this.activeComponent).getSelectedItem();
         if (item instanceof Item) {
            value = ((Item)item).getName();
         } else {
            value = (String)item;
         }
      } else if (this.activeComponent instanceof DateField) {
         value = ((DateField)this.activeComponent).getEditorText();
      }

      return value;
   }

   @Override
   public void setFieldValue(String value) {
      boolean debugMode = BookDatabase.hasDebugFlag();
      if (this.activeComponent == this.isbnField) {
         this.isbnField.setText(value);
         if (!debugMode) {
            return;
         }
      }

      if (this.activeComponent instanceof ClipboardTextField) {
         ((ClipboardTextField)this.activeComponent).setText(value);
         if (!debugMode) {
            return;
         }
      }

      if (this.activeComponent instanceof EntryComboBox) {
         ((EntryComboBox)this.activeComponent).selectByName(value);
         if (!debugMode) {
            return;
         }
      }

      if (this.activeComponent instanceof CachedComboBox) {
         ((CachedComboBox)this.activeComponent).setValue(value);
         if (!debugMode) {
            return;
         }
      }

      if (this.activeComponent instanceof ComboBoxField) {
         ((ComboBoxField)this.activeComponent).setSelectedItem(value);
         if (!debugMode) {
            return;
         }
      }

      if (this.activeComponent instanceof DateField) {
         try {
            DateFormat format = DateFormat.getDateInstance();
            Date date = format.parse(value);
            ((DateField)this.activeComponent).setDate(date);
         } catch (ParseException e) {
            e.printStackTrace();
         }
      }
   }

   @Override
   public void selectItem(int selectedIndex) {
      boolean debugMode = BookDatabase.isNotDebug();
      if (this.activeComponent instanceof EntryComboBox) {
         ((EntryComboBox)this.activeComponent).setSelectedIndex(selectedIndex);
         if (debugMode) {
            return;
         }
      }

      if (this.activeComponent instanceof CachedComboBox) {
         ((CachedComboBox)this.activeComponent).setSelectedIndex(selectedIndex);
      }

   }

   @Override
   public String getFieldLabel(int field) {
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
         return this.getBaseLabel(field);
      }

      if (Settings.getInstance().containsKey(fieldName)) {
         return Settings.getInstance().getString(fieldName);
      }
      String resource = Settings.getInstance().getString(strings[53] + field);
      return resource;
   }

   @Override
   public String buildQuery() {
      String key;
      if (this.activeComponent instanceof ClipboardTextField) {
         key = ((ClipboardTextField)this.activeComponent).getText();
         return this.buildCondition(this.currentField, key, (EntryComboBox)null);
      } else if (this.activeComponent instanceof EntryComboBox) {
         return this.buildCondition(this.currentField, (String)null, (EntryComboBox)this.activeComponent);
      } else if (this.activeComponent instanceof CachedComboBox) {
         return this.buildCachedCondition(this.currentField, (String)null, (CachedComboBox)this.activeComponent);
      } else if (this.activeComponent instanceof ComboBoxField) {
         key = ((ComboBoxField)this.activeComponent).getSelectedItem().toString();
         return this.buildCondition(this.currentField, key, (EntryComboBox)null);
      } else if (this.activeComponent instanceof DateField) {
         key = null;
         return this.buildCondition(this.currentField, key, (EntryComboBox)null);
      } else if (this.activeComponent instanceof SpinnerField) {
         key = ((SpinnerField)this.activeComponent).getValue().toString();
         return this.buildCondition(this.currentField, key, (EntryComboBox)null);
      } else {
         LogConfig.debugLogger.debug(strings[33]);
         return "";
      }
   }

   @Override
   public String createCondition(int field, String rawValue) {
      return this.buildCondition(field, rawValue, (EntryComboBox)null);
   }

   protected String buildCondition(int field, String rawValue, EntryComboBox combo) {
      boolean debugMode = BookDatabase.hasDebugFlag();
      String value = "";
      String inherited = null;
      value = super.buildCondition(field, rawValue, combo);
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
         this.buildTextCondition(rawValue, strings[85]);
         value = this.buildTextCondition(IsbnUtils.stripHyphens(BookDatabase.escape(rawValue)), strings[64]);
         if (!debugMode) {
            break;
         }
      }
      case 52: {
         String name = BookDatabase.escape(rawValue);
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

         value = this.buildTextCondition(rawValue, new String[]{strings[67], strings[49], strings[99]});
         if (!debugMode) {
            break;
         }
      }
      case 51: {
         if (combo == null) {
            Item item = AppContext.getDatabase().getRecordStore().lookup(rawValue);
            value = strings[7] + item.getId() + strings[3] + strings[42] + strings[55] + item.getId() + strings[47] + strings[14] + strings[45] + item.getId() + strings[47] + strings[24] + strings[45] + item.getId() + strings[47] + strings[22] + strings[45] + item.getId() + strings[47] + strings[57] + strings[45] + item.getId() + strings[47] + strings[51] + strings[45] + item.getId() + "";
            if (!debugMode) {
               break;
            }
         }

         value = this.buildListCondition(this.primaryNameCombo, new String[]{strings[75], strings[83], strings[93], strings[34], strings[89], strings[59], strings[46]});
         if (!debugMode) {
            break;
         }
      }
      case 63: {
         if (combo == null) {
            Item item = AppContext.getDatabase().getRecordStore().lookup(rawValue);
            value = strings[62] + item.getId() + "";
            if (!debugMode) {
               break;
            }
         }

         value = this.buildListCondition(this.primaryNameCombo, new String[]{strings[52]});
         if (!debugMode) {
            break;
         }
      }
      case 53: {
         if (combo == null) {
            Item item = AppContext.getDatabase().getLookup(2).lookup(rawValue);
            value = strings[6] + item.getId() + "";
            if (!debugMode) {
               break;
            }
         }

         value = this.buildListCondition(this.secondaryEntryCombo, new String[]{strings[60]});
         if (!debugMode) {
            break;
         }
      }
      case 54: {
         if (combo == null) {
            Item item = AppContext.getDatabase().getLookup(3).lookup(rawValue);
            value = strings[8] + item.getId() + "";
            if (!debugMode) {
               break;
            }
         }

         value = this.buildListCondition(this.tertiaryEntryCombo, new String[]{strings[43]});
         if (!debugMode) {
            break;
         }
      }
      case 55: {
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
         value = this.buildDateCondition(this.dateField, strings[10]);
         if (!debugMode) {
            break;
         }
      }
      case 57: {
         if (combo == null) {
            Item item = AppContext.getDatabase().getRecordStore().lookup(rawValue);
            value = strings[81] + item.getId() + strings[47] + strings[20] + strings[45] + item.getId() + "";
            if (!debugMode) {
               break;
            }
         }

         value = this.buildListCondition(this.quaternaryNameCombo, new String[]{strings[96], strings[18]});
         if (!debugMode) {
            break;
         }
      }
      case 58: {
         if (combo == null) {
            Item item = AppContext.getDatabase().getRecordStore().lookup(rawValue);
            value = strings[35] + item.getId() + strings[47] + strings[76] + strings[45] + item.getId() + "";
            if (!debugMode) {
               break;
            }
         }

         value = this.buildListCondition(this.tertiaryNameCombo, new String[]{strings[26], strings[58]});
         if (!debugMode) {
            break;
         }
      }
      case 59: {
         if (combo == null) {
            Item item = AppContext.getDatabase().getRecordStore().lookup(rawValue);
            value = strings[91] + item.getId() + strings[47] + strings[66] + strings[45] + item.getId() + "";
            if (!debugMode) {
               break;
            }
         }

         value = this.buildListCondition(this.secondaryNameCombo, new String[]{strings[17], strings[41]});
         if (!debugMode) {
            break;
         }
      }
      case 60: {
         if (combo == null) {
            Item item = AppContext.getDatabase().getLookup(1).lookup(rawValue);
            value = strings[102] + item.getId() + "";
            if (!debugMode) {
               break;
            }
         }

         value = this.buildListCondition(this.primaryEntryCombo, new String[]{strings[63]});
         if (!debugMode) {
            break;
         }
      }
      case 61: {
         if (combo == null) {
            Item item = AppContext.getDatabase().getLookup(4).lookup(rawValue);
            value = strings[31] + item.getId() + "";
            if (!debugMode) {
               break;
            }
         }

         value = this.buildListCondition(this.quaternaryEntryCombo, new String[]{strings[0]});
         if (!debugMode) {
            break;
         }
      }
      case 62: {
         String singular = BookDatabase.escape(rawValue);
         if (BookDatabase.isPattern(singular)) {
            value = strings[28] + singular + strings[87];
            if (!debugMode) {
               break;
            }
         }

         value = this.buildTextCondition(rawValue, new String[]{strings[70]});
         if (!debugMode) {
            break;
         }
      }
      case 37: {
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

         switch(this.matchCombo.getSelectedIndex()) {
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
         if (name.equals("")) {
            value = strings[4] + name + strings[87];
            if (!debugMode) {
               break;
            }
         }

         String format = strings[5] + name + strings[97];
         String language = "";
         language = strings[95] + format + strings[47] + strings[49] + format + strings[47] + strings[1] + format + strings[47] + strings[99] + format + strings[47] + strings[19] + format + strings[47] + strings[69] + format;
         String text = this.buildNameCondition(this.primaryNameCombo, name, new String[]{strings[52], strings[83], strings[93], strings[34], strings[89], strings[59], strings[30], strings[27], strings[82], strings[46]});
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
            Item item = AppContext.getDatabase().getRecordStore().lookup(rawValue);
            value = strings[62] + item.getId() + strings[47] + strings[83] + strings[45] + item.getId() + strings[47] + strings[93] + strings[45] + item.getId() + strings[47] + strings[34] + strings[45] + item.getId() + strings[47] + strings[89] + strings[45] + item.getId() + strings[47] + strings[59] + strings[45] + item.getId() + strings[47] + strings[27] + strings[45] + item.getId() + strings[47] + strings[82] + strings[45] + item.getId() + strings[47] + strings[30] + strings[45] + item.getId() + strings[47] + strings[46] + strings[45] + item.getId() + "";
            if (!debugMode) {
               break;
            }
         }

         value = this.buildListCondition(this.defaultCombo, new String[]{strings[52], strings[83], strings[93], strings[34], strings[89], strings[59], strings[27], strings[82], strings[30], strings[46]});
         if (!debugMode) {
            break;
         }
      }
      default:
         LogConfig.debugLogger.debug(strings[72] + field);
      }

      LogConfig.debugLogger.debug(strings[92] + value);
      return value;
   }

   @Override
   public void refreshFields() {
      this.clearProperty(this.isbnField, strings[40]);
      this.clearProperty(this.primaryNameCombo, strings[40]);
      this.clearProperty(this.textField, strings[40]);
      this.clearProperty(this.secondaryEntryCombo, strings[40]);
      this.clearProperty(this.tertiaryEntryCombo, strings[40]);
      this.clearProperty(this.choiceCombo, strings[40]);
      this.clearProperty((JComponent)this.dateField, strings[40]);
      this.clearProperty(this.quaternaryNameCombo, strings[40]);
      this.clearProperty(this.tertiaryNameCombo, strings[40]);
      this.clearProperty(this.secondaryNameCombo, strings[40]);
      this.clearProperty(this.primaryEntryCombo, strings[40]);
      this.clearProperty(this.quaternaryEntryCombo, strings[40]);
      this.clearProperty(this.extraTextField, strings[40]);
      this.updateField(this.isbnField);
      this.updateField(this.primaryNameCombo);
      this.updateField(this.textField);
      this.updateField(this.secondaryEntryCombo);
      this.updateField(this.tertiaryEntryCombo);
      this.updateField(this.choiceCombo);
      this.updateField(this.dateField);
      this.updateField(this.quaternaryNameCombo);
      this.updateField(this.tertiaryNameCombo);
      this.updateField(this.secondaryNameCombo);
      this.updateField(this.primaryEntryCombo);
      this.updateField(this.quaternaryEntryCombo);
      this.updateField(this.extraTextField);
      super.refreshFields();
   }

   @Override
   public void actionPerformed(ActionEvent event) {
      boolean debugMode = BookDatabase.hasDebugFlag();
      Component source = (Component)event.getSource();
      if (source == this.fieldCombo) {
         int selectedIndex = this.fieldCombo.getSelectedIndex();
         if (selectedIndex != -1) {
            String title = (String)this.fieldIds.elementAt(selectedIndex);

            try {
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
         if (event.getActionCommand().equals(strings[36])) {
            if (!this.actionButton.isEnabled()) {
               return;
            }
            this.applyCondition();
            if (!debugMode) {
               return;
            }
         }

         if (event.getActionCommand().equals(strings[79])) {
            this.applyCondition();
            if (!debugMode) {
               return;
            }
         }

         super.actionPerformed(event);
         if (!debugMode) {
            return;
         }
      }

      if (source == this.activeComponent || source == this.actionButton) {
         if (this.activeComponent == this.isbnField) {
            String path = IsbnUtils.resolveIsbn(this.frame, this.isbnField.getText());
            if (path != null) {
               this.isbnField.setText(path);
               path = IsbnUtils.confirmIsbn(this.frame, path);
            }

            if (path == null) {
               this.isbnField.selectAll();
               this.updateButtons();
               return;
            }

            String value = IsbnUtils.hyphenateIsbn(path);
            this.isbnField.setText(value);
            this.updateButtons();
         }

         if (this.actionButton.isEnabled()) {
            this.applyCondition();
            if (!debugMode) {
               return;
            }
         }

         if (source != this.searchButton) {
            return;
         }

         ((SearchFrame)this.frame).search();
         if (!debugMode) {
            return;
         }
      }

      if (source == this.searchButton) {
         ((SearchFrame)this.frame).search();
         if (!debugMode) {
            return;
         }
      }

      super.actionPerformed(event);
   }

   @Override
   public void changedUpdate(DocumentEvent event) {
      if (this.activeComponent instanceof ClipboardTextField) {
         this.updateButtonState((ClipboardTextField)this.activeComponent);
      }

   }

   @Override
   public void insertUpdate(DocumentEvent event) {
      if (this.activeComponent instanceof ClipboardTextField) {
         this.updateButtonState((ClipboardTextField)this.activeComponent);
      }

   }

   @Override
   public void removeUpdate(DocumentEvent event) {
      if (this.activeComponent instanceof ClipboardTextField) {
         this.updateButtonState((ClipboardTextField)this.activeComponent);
      }

   }

   @Override
   public void refreshEditable() {
      this.editable = true;
      if (AppContext.getDatabase().getEditMode() != 0) {
         this.editable = false;
      }

      this.primaryNameCombo.setEditMode(this.editable);
      this.secondaryEntryCombo.setEnabledAndEditable(this.editable);
      this.tertiaryEntryCombo.setEnabledAndEditable(this.editable);
      this.quaternaryNameCombo.setEditMode(this.editable);
      this.tertiaryNameCombo.setEditMode(this.editable);
      this.secondaryNameCombo.setEditMode(this.editable);
      this.primaryEntryCombo.setEnabledAndEditable(this.editable);
      this.quaternaryEntryCombo.setEnabledAndEditable(this.editable);
      super.refreshEditable();
   }
}
