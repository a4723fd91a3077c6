package com.cynedor.event;

/**
 * A view that takes part in the commands of its window: asked first whether a command applies
 * (it enables the ActionState), then to do it.
 */
public interface Observer {

   /** Enables the command if this view can do it; returns true if the view is in charge. */
   boolean queryCommand(ActionState action);

   /** Does the command; returns true if the view is in charge. */
   boolean applyCommand(ActionState action);
}
