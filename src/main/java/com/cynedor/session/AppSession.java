package com.cynedor.session;

import java.util.Vector;

/**
 * The history of a window's views, like a browser's: push adds a step after the current one and
 * drops the steps ahead of it; back and forward move along it.
 */
public class AppSession {

   private final Vector states = new Vector();
   private int current = -1;
   private boolean changed;

   /** The current step, or null if the history is empty. */
   public Object getCurrent() {
      return current < 0 ? null : states.elementAt(current);
   }

   public void push(Object state) {
      while (states.size() > current + 1)
         states.removeElementAt(states.size() - 1);
      states.addElement(state);
      current = states.size() - 1;
   }

   /** Goes one step back; returns the new current step. */
   public Object getPrevious() {
      if (current > 0)
         current--;
      return getCurrent();
   }

   /** Goes one step forward; returns the new current step. */
   public Object getNext() {
      if (current < states.size() - 1)
         current++;
      return getCurrent();
   }

   /** Goes back to the first step; returns it. */
   public Object getFirst() {
      if (!states.isEmpty())
         current = 0;
      return getCurrent();
   }

   public int getViewCount() {
      return states.size();
   }

   public boolean canGoBack() {
      return current > 0;
   }

   public boolean canGoForward() {
      return current < states.size() - 1;
   }

   /**
    * Empties the history.
    *
    * @param keepFirst true keeps the first step and makes it current
    */
   public void reset(boolean keepFirst) {
      Object first = keepFirst && !states.isEmpty() ? states.elementAt(0) : null;
      states.removeAllElements();
      current = -1;
      if (first != null)
         push(first);
   }

   /** Marks the current views as changed (their data is to be reloaded). */
   public void setChanged(boolean changed) {
      this.changed = changed;
   }

   public boolean isChanged() {
      return changed;
   }
}
