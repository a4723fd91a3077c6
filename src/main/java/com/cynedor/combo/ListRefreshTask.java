package com.cynedor.combo;

import com.cynedor.util.CancelableTask;
import com.cynedor.util.DateUtil;

import java.util.Vector;

class ListRefreshTask extends CancelableTask {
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
        int count = TagEditorDialog.getListModel(owner).getSize();
        TagEditorDialog.setItems(owner, new Vector(count));
 
        TagEditorDialog.getTagStore(owner).reset();
        for(int i = 0; i < count; i++) {
            Item listItem = (Item)TagEditorDialog.getListModel(owner).getElementAt(i);
            if(listItem.getId() != -1L) {
                Item item = new Item(listItem.getId(), listItem.getName() + separator + TagEditorDialog.getTagStore(owner).indexOfId(listItem.getId()) + ")");
                TagEditorDialog.getItems(owner).addElement(item);
                if(!DateUtil.isBlank(TagEditorDialog.getSelectedText(owner)) && listItem.getName().equals(TagEditorDialog.getSelectedText(owner)))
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
        TagEditorDialog.getTagStore(owner).createModelPlaceholder();
        TagEditorDialog.getItemList(owner).setListData(TagEditorDialog.getItems(owner));
        if(TagEditorDialog.getItems(owner).size() > 0)
            if(matchedItem != null) {
                TagEditorDialog.getItemList(owner).setSelectedValue(matchedItem, true);
                if(stringTable != null)
                    TagEditorDialog.getItemList(owner).setSelectedIndex(0);
            } else {
                TagEditorDialog.getItemList(owner).setSelectedIndex(0);
            }
        owner.setBusy(false);
    }

    // Decodes a string constant stored in obfuscated form.
    private static String decrypt(String s) {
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
            chars[i] = (char)(chars[i] ^ (83 ^ mask));
            i++;
        } while(i < chars.length);
        return (new String(chars)).intern();
    }
 
}
