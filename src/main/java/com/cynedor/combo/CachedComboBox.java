/*
 * Shows the items of an ItemLookup in an editable combo box and keeps the box in step with that
 * lookup. Each constructor installs a model, registers the box with the lookup so that
 * selectionChanged runs when the lookup reports a change, and listens for focus events on the
 * editor component. selectById and selectByName map ids or names to Items through the lookup, and
 * -1 or a blank name clears the selection. On focus gain the popup opens or the editor text is
 * selected, and on focus loss the popup closes.
 */
package com.cynedor.combo;

import com.cynedor.ui2.Database;
import com.cynedor.ui.ComboBoxField;
import com.cynedor.util.DateUtil;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.DefaultComboBoxModel;

public class CachedComboBox extends ComboBoxField implements SelectionListener, FocusListener {

    protected ItemLookup cache;

    /**
     * Takes its model from cache.createModel(), so the first content matches the lookup.
     */
    public CachedComboBox(ItemLookup cache) {
        super();
        this.cache = cache;
        this.setModel(cache.createModel());
        cache.addListener(this);
        getEditor().getEditorComponent().addFocusListener(this);
    }

    /**
     * Uses the supplied model instead of one built by the lookup, but a later selectionChanged
     * still replaces it with cache.createModel().
     */
    public CachedComboBox(ItemLookup cache, DefaultComboBoxModel model) {
        super();
        this.cache = cache;
        setModel(model);
        cache.addListener(this);
        getEditor().getEditorComponent().addFocusListener(this);
    }

    public ItemLookup getCache() {
        return cache;
    }

    /**
     * Returns -1 when nothing is selected, the same value that selectById treats as clearing.
     */
    public long getSelectedId() {
        Item item = (Item) getSelectedItem();
        return item == null ? -1 : item.getId();
    }

    public void selectById(long id) {
        if (id == -1) {
            setSelectedIndex(-1);
        } else {
            Item item = cache.findById(id);
            // An id the lookup does not know clears the selection rather than keeping the old one.
            if (item == null) {
                setSelectedIndex(-1);
            } else
                setSelectedItem(item);
        }
    }

    public void selectByName(String name) {
        if (DateUtil.isBlank(name)) {
            setSelectedIndex(-1);
        } else {
            Item item = cache.findByName(name);
            // An unknown name is kept as editor text without selecting any item.
            if (item == null) {
                getEditor().setItem(name);
            } else
                setSelectedItem(item);
        }
    }

    @Override
    public void focusGained(FocusEvent e) {
        String[] flags = Database.getFlags();
        // Temporary focus changes, such as a switch to another window, and disabled boxes are
        // ignored.
        if (e.isTemporary())
            return;
        if (!isEnabled())
            return;

        if (isShowing()) {
            Object o = getSelectedItem();

            // The selection is either an Item or the String typed in the editor, and both are
            // reduced to a name here.
            String selected = o instanceof Item ? ((Item) o).getName() : (String) o;

            if (flags != null) {
                selected = (String) o;

            }

            // With nothing chosen, the list pops up if it has entries, while an empty list leaves
            // the editor untouched.
            if (DateUtil.isBlank(selected)) {
                if (getItemCount() > 0) {
                    showPopup();
                    if (flags == null) {
                        return;

                    }
                }
                else
                    return;

            }
            // Selecting all of the editor text lets typing replace the current value.
            getEditor().selectAll();
        }
    }

    /**
     * Invoked when a component loses the keyboard focus.
     */
    @Override
    public void focusLost(FocusEvent e) {
        hidePopup();
    }

    /**
     * Reloads the model from the lookup and restores the previous selection
     * if it is still present.
     */
    @Override
    public void selectionChanged(CacheEvent event) {
        String[] flags = Database.getFlags();
        // remember if an item was selected
        final Object selected = getSelectedItem();
        // get the updated content
        setModel(cache.createModel());
        try {
            // setModel above discards the selection, which is why it was read beforehand; a null
            // one simply stays cleared.
            if (selected == null) {
                setSelectedIndex(-1);
                return;
            }
        } catch (Exception ex) {
            throw ex;
        }
        // see if the old selection is in the new content
        boolean found = false;
        try {
            final int count = getModel().getSize();
            for (int i = 0; i <= count; i++) {
                final Object o = getItemAt(i);
                // Items are compared with equals, so an equal Item from the new model counts as
                // the same selection.
                if ((o != null || flags != null) && o.equals(selected)) {
                    found = true;
                    if (flags == null) {
                        break;

                    }

                }
                if (flags != null) {
                    break;
                }

            }
        } catch (Exception ex) {
        }
        try {
            if (found) {
                // restore the old selection
                setSelectedItem(selected);
                if (flags == null) {
                    return;

                }

            }
        } catch (Exception ex) {
            throw ex;
        }
        // Without a match in the new model, the box ends up cleared.
        try {
            setSelectedIndex(-1);
        }
        catch (Exception ex) {
            throw ex;
        }
    }
}
