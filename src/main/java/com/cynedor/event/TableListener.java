package com.cynedor.event;

import java.util.EventListener;

/**
 * Checks the value of a cell before a table takes it.
 */
public interface TableListener extends EventListener {

   /** Refuses the value with setAccepted(false). */
   void validateEdit(TableEditEvent event);
}
