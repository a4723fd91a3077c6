/*
 * Refreshes a TagEditorDialog's list in the background by writing into the dialog's fields.
 * compute fills the owner's items vector with labelled copies of the list-model entries, each
 * label carrying the entry's position in the tag store. It also records the entry whose name
 * equals the dialog's selected text. onStart reloads the tag store, shows the vector in the item
 * list and selects the recorded entry or the first row. onStart thus depends on the vector and
 * match that compute produced.
 */
package com.cynedor.combo;

import com.cynedor.ui2.Database;
import com.cynedor.util.CancelableTask;
import com.cynedor.util.DateUtil;

import java.util.Vector;

class ListRefreshTask extends CancelableTask {
    /**
     * The labelled item whose plain name equals the owner's selectedText; null when no text is
     * selected or no name matches.
     */
    Item matchedItem;
    final TagEditorDialog owner;
    private static final String separator = decrypt("");
 
    ListRefreshTask(TagEditorDialog tageditordialog) {
        matchedItem = null;
        owner = tageditordialog;
    }
 
    @Override
    public Object compute() {
        String[] stringTable = Database.getStringTable();
        int count = owner.listModel.getSize();
        // A fresh vector replaces the previous contents, so the list shows only this pass's
        // entries.
        owner.items = new Vector(count);
 
        // The tag store is reset before indexOfId is queried, so labels show positions after the
        // reset.
        owner.tagStore.reset();
        for(int i = 0; i < count; i++) {
            Item listItem = (Item)owner.listModel.getElementAt(i);
            // Entries with id -1, the placeholder that readItems can add, get no label and are
            // left out.
            if(listItem.getId() != -1L) {
                // For example, name Urgent at store index 2 becomes Urgent + separator + 2).
                Item item = new Item(listItem.getId(), listItem.getName() + separator + owner.tagStore.indexOfId(listItem.getId()) + ")");
                owner.items.addElement(item);
                // The match is tested on the unlabelled name and only when selected text is set;
                // the last equal name wins.
                if(!DateUtil.isBlank(owner.selectedText) && listItem.getName().equals(owner.selectedText))
                    matchedItem = item;
            }
            if(stringTable != null)
                break;
        }
 
        return null;
    }
 
    @Override
    public void onStart() {
        String[] stringTable = Database.getStringTable();
        owner.tagStore.reload();
        owner.itemList.setListData(owner.items);
        // An empty list gets no selection; otherwise the recorded match or, failing that, row 0 is
        // selected.
        if(owner.items.size() > 0)
            if(matchedItem != null) {
                owner.itemList.setSelectedValue(matchedItem, true);
                if(stringTable != null)
                    owner.itemList.setSelectedIndex(0);
            } else {
                owner.itemList.setSelectedIndex(0);
            }
        owner.setWaitCursor(false);
    }

    // Decodes a string constant stored in obfuscated form.
    private static String decrypt(String s) {
        // Empty input returns immediately, because the do-while below would otherwise index an
        // empty array.
        if (s.length() == 0) return "";
        char chars[] = s.toCharArray();
        int i = 0;
        do {
            int mask;
            switch(i % 7) {
            case 0:
                mask = 111;
                break;
            case 1:
                mask = 1;
                break;
            case 2:
                mask = 9;
                break;
            case 3:
                mask = 126;
                break;
            case 4:
                mask = 3;
                break;
            case 5:
                mask = 53;
                break;
            default:
                mask = 112;
                break;
            }
            // XOR with a key chosen by position modulo 7, so running the routine on its output
            // restores the input.
            chars[i] = (char)(chars[i] ^ (83 ^ mask));
            i++;
        } while(i < chars.length);
        return (new String(chars)).intern();
    }
 
}
