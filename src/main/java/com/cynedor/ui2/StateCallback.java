/*
 * Callback with one notification carrying an index and a settings source, and one for a reset.
 */
package com.cynedor.ui2;

public interface StateCallback {
    void onChange(int index, SettingsSource source);
    void onReset();
}
