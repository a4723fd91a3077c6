/*
 * Contract for a selected key and value plus two-way lookups and bindings between keys and values,
 * which CardDeck uses to link its cards.
 */
package com.cynedor.widgets.base;

public interface KeyValueStore
{

    void reset();

    String getSelectedKey();

    void setSelectedKey(String selectedKey);

    String getSelectedValue();

    void setSelectedValue(String selectedValue);

    String valueForKey(String keyValue);

    void bindKeyValue(String keyValue, String selectedValue);

    String keyForValue(String keyValue);

    void bindValueKey(String keyValue, String selectedValue);

}
