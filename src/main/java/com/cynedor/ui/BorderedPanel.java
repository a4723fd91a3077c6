package com.cynedor.ui;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ComboBoxEditor;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.ListCellRenderer;

import com.cynedor.util.DateUtil;
import com.cynedor.util.Settings;

/**
 * A combo box over a list of named values, whose text field (a ClipboardTextField) can take a
 * new value. Subclasses turn typed text into a value (stringToValue), check it (validateValue)
 * and edit the whole list (openEditor, from the text field's popup menu).
 */
public abstract class BorderedPanel extends JComboBox {

   protected static Settings settings = Settings.getInstance();
   /** The longest text a value may have. */
   protected int maxLength = 255;
   /** The popup menu item of the text field that opens the list editor. */
   protected JMenuItem control;
   /** The lookup behind the list. */
   protected Object source;
   private int rowHeight = -1;

   public BorderedPanel() {
      super();
   }

   /** Keeps the lookup behind the list. */
   public void setCache(Object source) {
      this.source = source;
   }

   /**
    * With true the combo box takes typed text in a ClipboardTextField, whose popup menu can open
    * the list editor; with false only the values of the list can be chosen.
    */
   public void setEditorActive(boolean active) {
      if (active) {
         ComboEditor editor = new ComboEditor(this);
         setEditor(editor);
         editor.textField.setMaxLength(maxLength);
         editor.textField.addMenuSeparator();
         control = editor.textField.addMenuItem("", new ActionListener() {
            public void actionPerformed(ActionEvent e) {
               openEditor();
            }
         });
      }
      setEditable(active);
   }

   /** The text field of the editor, or null if the editor has none. */
   public ClipboardTextField getTextField() {
      ComboBoxEditor editor = getEditor();
      Component c = editor == null ? null : editor.getEditorComponent();
      return c instanceof ClipboardTextField ? (ClipboardTextField) c : null;
   }

   /** Enables the combo box; its text field can be edited only when enabled. */
   public void setEnabledAndEditable(boolean enable) {
      setEnabled(enable);
      ClipboardTextField field = getTextField();
      if (field != null)
         field.setEditable(enable);
   }

   /** Whether a value of the list is selected (rather than a typed text). */
   public boolean hasSelection() {
      return getSelectedIndex() != -1;
   }

   /** Sets the height of the rows of the list. */
   public void setRowHeight(int height) {
      rowHeight = height;
      final ListCellRenderer renderer = getRenderer();
      setRenderer(new ListCellRenderer() {
         public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
               boolean cellHasFocus) {
            Component c = renderer.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
            if (rowHeight > 0 && c instanceof javax.swing.JComponent)
               ((javax.swing.JComponent) c).setPreferredSize(null);
            Dimension d = c.getPreferredSize();
            if (rowHeight > 0 && c instanceof javax.swing.JComponent)
               ((javax.swing.JComponent) c).setPreferredSize(new Dimension(d.width, rowHeight));
            return c;
         }
      });
   }

   /** Adds a separator to the popup menu of the text field, before the items added next. */
   public void createPopupMenu() {
      ClipboardTextField field = getTextField();
      if (field != null)
         field.addMenuSeparator();
   }

   /** Adds an item to the popup menu of the text field. */
   public JMenuItem addMenuItem(String name, String labelKey, ActionListener listener) {
      ClipboardTextField field = getTextField();
      return field == null ? null : field.addNamedMenuItem(name, labelKey, listener);
   }

   /** Sets the tool tip of the text field from a key, if the setting named by optionKey allows. */
   public void setLocalizedToolTip(String textKey, String optionKey) {
      ClipboardTextField field = getTextField();
      if (field != null)
         field.setLocalizedToolTip(textKey, optionKey);
   }

   /**
    * Enter in the text field: a text that names a value of the list selects it; another text is
    * turned into a value by stringToValue and taken if validateValue accepts it.
    */
   @Override
   public void actionPerformed(ActionEvent e) {
      Object item = getEditor().getItem();
      String text = item == null ? "" : item.toString().trim();
      if (DateUtil.isBlank(text)) {
         setSelectedIndex(-1);
         return;
      }
      for (int i = 0; i < getItemCount(); i++) {
         Object value = getItemAt(i);
         if (value != null && text.equalsIgnoreCase(value.toString())) {
            setSelectedIndex(i);
            return;
         }
      }
      Object value = stringToValue(text);
      if (value != null && validateValue(value))
         setSelectedItem(value);
   }

   /** Turns a typed text into a value of the list, or null if it can't be one. */
   public abstract Object stringToValue(Object value);

   /** Whether a value may be taken. */
   public abstract boolean validateValue(Object value);

   /** Called when the text of a value (key) was changed to value. */
   public abstract void valueChanged(Object key, Object value);

   /** Opens the editor of the list. */
   public abstract void openEditor();
}
