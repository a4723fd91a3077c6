/*
 * Holds wizard pages as named cards and chains each newly added card to the one before it through
 * the KeyValueStore, so the store's two maps act as forward and back links. The store's selected
 * value names the card on show; currentValue reads the next card's name from it and currentKey the
 * previous one's.
 */
package com.cynedor.widgets.base;

import java.awt.Component;

import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public class CardDeck extends JPanel
{

    /**
     * Index of the most recently added card, used with keyAt to find the card a new one is chained
     * to; it is -1 until the first addCard call.
     */
    protected int currentIndex = -1;
    protected KeyedCardLayout cards;
    protected KeyValueStore store;

    public CardDeck(KeyValueStore store)
    {
        setLayout(cards = new KeyedCardLayout());
        setBorder(new EmptyBorder(11, 0, 11, 6));
        this.store = store;
    }

    public void addCard(String keyValue, Component comp)
    {
        // On the first card, its name becomes both the selected key and the selected value, so it
        // is the starting card.
        if (currentIndex < 0) {
            store.setSelectedKey(keyValue);
            store.setSelectedValue(keyValue);
            if (WizardPage.getPendingTitle() == null)
                store.bindValueKey(keyValue, keyAt(currentIndex));
        } else if (keyAt(currentIndex) != null) {
            // cards under one name (blank names) leave no earlier card to chain to
            store.bindValueKey(keyValue, keyAt(currentIndex));
        }
        // The card is added under its name and the index is advanced only after any binding, so
        // keyAt(currentIndex) above still names the previous card.
        add(keyValue, comp);
        currentIndex++;
    }

    public String keyAt(int index)
    {
        return cards.getNameAt(this, index);
    }

    public Component cardFor(String keyValue)
    {
        return cards.getNamedComponent(keyValue);
    }

    public String getSelectedKey()
    {
        return store.getSelectedKey();
    }

    public String getSelectedValue()
    {
        return store.getSelectedValue();
    }

    public boolean isUnset(String keyValue)
    {
        // True when nothing maps keyValue to a following card, as for the last card added, since
        // no later addCard chained from it.
        return store.valueForKey(keyValue).equals("");
    }

    public String currentValue()
    {
        // Example: after adding A then B, bindValueKey(B, A) stored keyToValue[A]=B, so with A
        // selected this returns B and currentKey with B selected returns A.
        return store.valueForKey(getSelectedValue());
    }

    public String currentKey()
    {
        return store.keyForValue(getSelectedValue());
    }

    public void showCard(String keyValue)
    {
        if (keyValue == "")
            return;
        store.setSelectedValue(keyValue);
        cards.show(this, keyValue);
    }
}
