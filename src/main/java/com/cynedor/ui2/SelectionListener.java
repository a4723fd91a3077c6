package com.cynedor.ui2;

import java.util.EventListener;

/**
 * Listener for selection events.
 */
public interface SelectionListener extends EventListener {
    /**
     * Called when a selection occurs.
     * @param event the event
     */
    public void onSelect(BookEvent event);
}
