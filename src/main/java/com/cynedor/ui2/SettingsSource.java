package com.cynedor.ui2;

/**
 * Provides the current database and looks databases up by name
 */
public interface SettingsSource
{
    public Database findItem(String filename);

    public Database getCurrent();

    public void reload();
}
