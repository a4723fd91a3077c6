/*
 * Keeps two Hashtables as inverse maps between string keys and values, plus a selected key and a
 * selected value. Each bind call writes both tables, so a pair can be looked up from either side.
 */
package com.cynedor.widgets.base;

import java.util.Hashtable;

/**
 * Map with one-to-one keys
 */

public class KeyValueMap  implements KeyValueStore
{
    protected String selectedKey;
    protected String selectedValue;
    protected Hashtable keyToValue;
    protected Hashtable valueToKey;

    public KeyValueMap()
    {
        reset();
    }

    public void reset()
    {
        // Only the two tables are replaced; the selected key and value keep their old contents.
        keyToValue = new Hashtable();
        valueToKey = new Hashtable();
    }

    public String getSelectedKey()
    {
        return selectedKey;
    }

    public void setSelectedKey(String selectedKey)
    {
        this.selectedKey = selectedKey;
    }

    public String getSelectedValue()
    {
        return selectedValue;
    }

    public void setSelectedValue(String selectedValue)
    {
        this.selectedValue = selectedValue;
    }

    public String valueForKey(String keyValue)
    {
        // A key with no entry yields an empty string instead of null, which CardDeck.isUnset tests
        // for.
        return !keyToValue.containsKey(keyValue) ?
                "" : (String) keyToValue.get(keyValue);
    }

    public void bindKeyValue(String keyValue, String selectedValue)
    {
        if (keyToValue.containsKey(keyValue))
            keyToValue.remove(keyValue);
        if (valueToKey.containsKey(selectedValue))
            valueToKey.remove(selectedValue);
        keyToValue.put(keyValue,selectedValue);
        // The pair is stored both ways: keyToValue[key]=value and valueToKey[value]=key.
        valueToKey.put(selectedValue,keyValue);
    }

    public String keyForValue(String selectedValue)
    {
        return !valueToKey.containsKey(selectedValue) ?
            "" : (String) valueToKey.get(selectedValue);
    }

    public void bindValueKey(String keyValue, String selectedValue)
    {
        if (valueToKey.containsKey(keyValue))
            valueToKey.remove(keyValue);
        if (keyToValue.containsKey(selectedValue))
            keyToValue.remove(selectedValue);
        // Mirrors bindKeyValue with the roles swapped: bindValueKey(B, A) stores valueToKey[B]=A
        // and keyToValue[A]=B, so valueForKey(A) returns B and keyForValue(B) returns A.
        valueToKey.put(keyValue,selectedValue);
        keyToValue.put(selectedValue,keyValue);
    }
}
