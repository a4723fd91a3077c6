package com.cynedor.event;

/**
 * Data that arrived for a StateListener; a negative index reports a failure.
 */
public class DataEvent {

   private final int index;
   private final Object data;

   public DataEvent(int index, Object data) {
      this.index = index;
      this.data = data;
   }

   public int getIndex() {
      return index;
   }

   public Object getData() {
      return data;
   }
}
