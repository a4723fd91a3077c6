package com.cynedor.event;

/**
 * Receives the cell actions of a table (see BaseTable.addActionTarget).
 */
public interface ActionTarget {

   void onAction(Action2 action);
}
