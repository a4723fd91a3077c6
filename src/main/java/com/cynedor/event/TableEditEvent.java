package com.cynedor.event;

import java.util.EventObject;

/**
 * The value a table cell editor is about to store; listeners may refuse it.
 */
public class TableEditEvent extends EventObject {

   private final Object value;
   private boolean accepted = true;

   public TableEditEvent(Object table, Object value) {
      super(table);
      this.value = value;
   }

   public Object getValue() {
      return value;
   }

   public boolean isAccepted() {
      return accepted;
   }

   public void setAccepted(boolean accepted) {
      this.accepted = accepted;
   }
}
