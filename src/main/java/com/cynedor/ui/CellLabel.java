package com.cynedor.ui;

import javax.swing.JLabel;

/**
 * The label that draws a cell of a ReaderTable (see GridCellRenderer); it knows whether its
 * cell is read-only.
 */
class CellLabel extends JLabel {

   final ReaderTable table;
   private boolean readOnly;

   CellLabel(ReaderTable table) {
      this.table = table;
      setOpaque(true);
   }

   public void setReadOnly(boolean readOnly) {
      this.readOnly = readOnly;
   }

   public boolean isReadOnly() {
      return readOnly;
   }
}
