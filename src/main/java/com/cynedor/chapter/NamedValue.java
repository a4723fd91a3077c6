/*
 * Pairs a mutable key string with a value string and keeps the SettingsModel it was created with;
 * nothing here reads that owner.
 */
package com.cynedor.chapter;

import com.cynedor.ui2.SettingsModel;

public class NamedValue {
    private String key;
    private String value;
    final SettingsModel owner;

    public NamedValue(SettingsModel keyvalueoptionspanel, String s, String s1) {
        owner = keyvalueoptionspanel;
        key = s;
        value = s1;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String s) {
        key = s;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String s) {
        value = s;
    }
}
