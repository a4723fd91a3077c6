package com.cynedor.event;

import java.util.EventObject;

/**
 * An action on a cell of a table: Enter or Space on a linked column, or a click on a link cell.
 */
public class Action2 extends EventObject {

   private final int row;
   private final int column;
   private final int clickCount;

   public Action2(Object table, int row, int column) {
      this(table, row, column, 1);
   }

   public Action2(Object table, int row, int column, int clickCount) {
      super(table);
      this.row = row;
      this.column = column;
      this.clickCount = clickCount;
   }

   public int getRow() {
      return row;
   }

   /** The model column of the cell. */
   public int getColumn() {
      return column;
   }

   public int getClickCount() {
      return clickCount;
   }
}
