/*
 * Refreshes a GroupEditorDialog's group list in the background, writing straight into the dialog's
 * fields. compute rebuilds the owner's groups vector from its list model, labelling each entry
 * with its position in the repository. It also remembers the entry whose name matches the dialog's
 * selected name. onStart reloads the repository, shows that vector in the group list and restores
 * the selection. onStart therefore reads the groups vector and matchedItem that compute fills in.
 */
package com.cynedor.combo;

import com.cynedor.ui2.Database;
import com.cynedor.util.CancelableTask;
import com.cynedor.util.DateUtil;

import java.util.Vector;

class ComboRefreshTask extends CancelableTask {
    /**
     * The rebuilt item whose plain name equals the owner's selectedName; stays null when no name
     * is selected or none matches.
     */
    Item matchedItem;
    final GroupEditorDialog owner;
    private static final String separator = decrypt("");
 
    ComboRefreshTask(GroupEditorDialog groupeditordialog) {
        matchedItem = null;
        owner = groupeditordialog;
    }
 
    @Override
    public Object compute() {
        String[] stringTable = Database.getStringTable();
        int count = owner.listModel.getSize();
        // A new vector replaces the previous one, so the list shown later holds only entries built
        // in this pass.
        owner.groups = new Vector(count);
 
        // The reset runs before any indexOfId lookup in the loop, so every label reflects the
        // repository's state after the reset.
        owner.repository.reset();
        for(int i = 0; i < count; i++) {
            Item listItem = (Item)owner.listModel.getElementAt(i);
            // Id -1 marks the empty placeholder entry that ItemLookup.readItems can put first, so
            // it gets no label and is left out of the rebuilt list.
            if(listItem.getId() != -1L) {
                // The label joins the name, the separator text, the repository index and ")"; for
                // example, name Work at index 3 gives Work + separator + 3).
                Item item = new Item(listItem.getId(), listItem.getName() + separator + owner.repository.indexOfId(listItem.getId()) + ")");
                owner.groups.addElement(item);
                // The plain name is compared, not the labelled one, and only when a selected name
                // is set; a later equal name replaces an earlier match.
                if(!DateUtil.isBlank(owner.selectedName) && listItem.getName().equals(owner.selectedName))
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
        owner.repository.reload();
        owner.groupList.setListData(owner.groups);
        // Selects the remembered match if one was found, otherwise the first row; an empty list
        // gets no selection.
        if(owner.groups.size() > 0)
            if(matchedItem != null) {
                owner.groupList.setSelectedValue(matchedItem, true);
                if(stringTable != null)
                    owner.groupList.setSelectedIndex(0);
            } else {
                owner.groupList.setSelectedIndex(0);
            }
        // Restores the normal cursor once the list is populated.
        owner.setWaitCursor(false);
    }

    // Decodes a string constant stored in obfuscated form.
    private static String decrypt(String s) {
        // Empty input returns at once; the do-while below would otherwise read chars[0] of an
        // empty array.
        if (s.length() == 0) return "";
        char chars[] = s.toCharArray();
        int i = 0;
        do {
            int mask;
            switch(i % 7) {
            case 0:
                mask = 49;
                break;
            case 1:
                mask = 85;
                break;
            case 2:
                mask = 125;
                break;
            case 3:
                mask = 73;
                break;
            case 4:
                mask = 114;
                break;
            case 5:
                mask = 82;
                break;
            default:
                mask = 103;
                break;
            }
            // Each char is XORed with a key picked by its position modulo 7, so applying the
            // routine to its own output gives back the input.
            chars[i] = (char)(chars[i] ^ (80 ^ mask));
            i++;
        } while(i < chars.length);
        // intern makes equal decoded results share one String instance.
        return (new String(chars)).intern();
    }
 
}
