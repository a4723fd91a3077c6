/*
 * Callback for selection changes, delivered as a CacheEvent; ItemLookup subclasses take these
 * through addListener.
 */
package com.cynedor.combo;

import java.util.EventListener;

public interface SelectionListener extends EventListener {
    void selectionChanged(CacheEvent cacheevent);
}
