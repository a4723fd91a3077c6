package com.cynedor.event;

/**
 * Listens to the events of a scroll pane (see ObservableScrollPane.addPageListener).
 */
public interface CommandHandler {

   void handle(LifecycleEvent event);
}
