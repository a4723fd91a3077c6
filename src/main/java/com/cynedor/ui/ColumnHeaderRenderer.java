/*
 * Draws every table header cell with one centred, raised-bevel JLabel that is reused for all
 * columns. Column names are read once from the reader table's SortableTableModel into an array
 * when the renderer is built. Each render maps the view column to its model column, looks up the
 * cached name, and adds a sort icon and the header font when they are available.
 */
package com.cynedor.ui;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

class ColumnHeaderRenderer
         extends JLabel
         implements TableCellRenderer {

//* Instance Variables --------------------------------------------------------

   final ReaderTable                   table;
   /**
    * Snapshot of the model's column names, indexed by model column; call loadHeaders again after
    * the model's columns change, or lookups can go stale or out of range.
    */
   private String[]                    headers;

//* Constructor ---------------------------------------------------------------

   public ColumnHeaderRenderer(final ReaderTable table) {
      super();

      this.table = table;
      setupLabel();

   }

//* Instance Methods ----------------------------------------------------------

   private void setupLabel() {
      this.setHorizontalAlignment(SwingConstants.CENTER);
      this.setHorizontalTextPosition(SwingConstants.LEADING);
      this.setBorder(BorderFactory.createRaisedBevelBorder());
      loadHeaders(table.asReaderTable());
   }

   public void loadHeaders(ReaderTable readerTable) {
      SortableTableModel                 model;
      int                                i;
      int                                j;

      // get the sortable model to read the column names
      model = (SortableTableModel)readerTable.getModel();

      // allocate space for the headers
      j = model.getColumnCount();
      headers = new String[j];

      // load the headers
      for(i = 0; i < j; i++)
         headers[i] = model.getColumnName(i);

   }

//* TableCellRenderer Methods -------------------------------------------------

   @Override
   public Component getTableCellRendererComponent(JTable headerTable,
                                                  Object value,
                                                  boolean isSelected,
                                                  boolean hasFocus,
                                                  int row,
                                                  int column) {

      int                      i;

      // map the view column to its model index since columns may be moved
      i = headerTable.convertColumnIndexToModel(column);

      // The text comes from the cached array, not from the value argument.
      this.setText(headers[i]);
      if(headerTable instanceof EditableTable)
         this.setIcon(((EditableTable)headerTable).getSortIcon(i));
      if(table.headerFont != null)
         this.setFont(table.headerFont);

      // Returns this same label for every header cell, set up for the current column.
      return this;

   }

}
