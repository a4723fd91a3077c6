package com.cynedor.ui2;

import com.cynedor.ui.SortableTableModel;
import com.cynedor.util.Settings;

import java.util.Vector;

/**
 * The rows of a TableEditorPanel: one per name listed in the settings under the panel's key
 * prefix followed by 0, 1, 2... (up to the first missing one). Column 0 is the name, column 1 its
 * label, column 2 the value stored for it under the key prefix, which the user edits.
 */
class RowModel extends SortableTableModel {
   final TableEditorPanel owner;
   private final Vector rows = new Vector();

   RowModel(TableEditorPanel owner) {
      this.owner = owner;
      Settings settings = Settings.getInstance();
      for (int i = 0;; i++) {
         String name = settings.getString(owner.keyPrefix + i);
         if (name == null)
            break;
         rows.addElement(new String[] { name, settings.getString(name, name), settings.getString(owner.keyPrefix + name, "") });
      }
   }

   @Override
   public int getRowCount() {
      return rows.size();
   }

   @Override
   public int getColumnCount() {
      return 3;
   }

   @Override
   public Object getValueAt(int row, int column) {
      return ((String[]) rows.elementAt(row))[column];
   }

   @Override
   public boolean isCellEditable(int row, int column) {
      return column == 2;
   }

   @Override
   public void setValueAt(Object value, int row, int column) {
      ((String[]) rows.elementAt(row))[column] = value == null ? "" : value.toString();
      fireTableCellUpdated(row, column);
   }

   @Override
   public String getColumnName(int column) {
      return "";
   }

   @Override
   public String getColumnTitle(int column) {
      return getColumnName(column);
   }

   @Override
   public int getColumnType(int column) {
      return -1;
   }
}
