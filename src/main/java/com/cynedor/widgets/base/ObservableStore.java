/*
 * Keyed value store offering lookup, put, remove and registration of change listeners.
 */
package com.cynedor.widgets.base;

import javax.swing.event.ChangeListener;

public interface ObservableStore
{

    Object lookup(String key);

    void putValue(String key, Object value);

    void removeValue(String key);

    void addChangeListener(ChangeListener changeListener);
}
