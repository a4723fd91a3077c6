package com.cynedor.event;

import java.util.EventObject;

/**
 * An event of a scroll pane's view, e.g. type 1: the view was dragged.
 */
public class LifecycleEvent extends EventObject {

   private final int type;

   public LifecycleEvent(Object source, int type) {
      super(source);
      this.type = type;
   }

   public int getType() {
      return type;
   }
}
