package com.cynedor.combo;

import com.cynedor.ui2.AppContext;
import com.cynedor.ui2.Database;
import com.cynedor.ui.Dialogs;
import com.cynedor.ui.Environment;
import com.cynedor.ui.BorderedPanel;
import com.cynedor.ui.ClipboardTextField;
import com.cynedor.ui.MainFrame;
import com.cynedor.util.LogConfig;
import com.cynedor.util.DateUtil;

import java.awt.Window;

/**
 * A ComboBox with a ClipboardTextField as an editor.
 */
public class EntryComboBox extends BorderedPanel implements SelectionListener {

    protected ItemLookup cache;
    private String cacheName;
    private int mode = -1;

    private static final String[] messages;

    // Builds the message table from its packed, xor-encoded form.
    static {
        String[] decoded = new String[15];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0010';
        int pos = -1;
        nextChunk:
        while (true) {
            int key = 15;
            pos++;
            if (pos >= packed.length()) { java.util.Arrays.fill(decoded, count, decoded.length, ""); messages = decoded; break; }
            String chunk = packed.substring(pos, pos + chunkLength);
            int stage = -1;
            while (true) {
                char[] chars = chunk.toCharArray();
                int end = chars.length;
                int index = 0;
                int currentKey = key;
                boolean checkEnd = end > 1;
                while (true) {
                    if (checkEnd) {
                        if (end <= index) {
                            String value = new String(chars).intern();
                            switch (stage) {
                                case 0:
                                    decoded[count++] = value;
                                    if ((pos += chunkLength) < packedLength) {
                                        chunkLength = packed.charAt(pos);
                                        break;
                                    }
                                    messages = decoded;
                                    break nextChunk;
                                default:
                                    decoded[count++] = value;
                                    if ((pos += chunkLength) < packedLength) {
                                        chunkLength = packed.charAt(pos);
                                        continue nextChunk;
                                    }
                                    packed = "";
                                    packedLength = "".length();
                                    chunkLength = '\u0004';
                                    pos = -1;
                                    break;
                            }
                            key = 83;
                            pos++;
                            chunk = packed.substring(pos, pos + chunkLength);
                            stage = 0;
                            break;
                        }
                        checkEnd = false;
                        continue;
                    }
                    int at = index;
                    while (true) {
                        int mask;
                        switch (index % 7) {
                            case 0:
                                mask = 64;
                                break;
                            case 1:
                                mask = 82;
                                break;
                            case 2:
                                mask = 42;
                                break;
                            case 3:
                                mask = 89;
                                break;
                            case 4:
                                mask = 65;
                                break;
                            case 5:
                                mask = 127;
                                break;
                            default:
                                mask = 34;
                                break;
                        }
                        chars[at] = (char) (chars[at] ^ (currentKey ^ mask));
                        index++;
                        if (currentKey != 0) {
                            checkEnd = true;
                            break;
                        }
                        at = currentKey;
                    }
                }
            }
        }
    }

    public EntryComboBox(final ItemLookup cache) {
        setCache(cache);
        setEditorActive(true);
        this.cache = cache;
        this.cacheName = this.cache.getTypeName();
        this.setModel(this.cache.createModel());
        this.cache.addListener(this);
    }

    public void setMode(final int mode) {
        this.mode = mode;
    }

    @Override
    public Object stringToValue(final Object value) {
        String s = (String) value;
        if (s.length() > maxLength) {
            s = s.substring(0, maxLength).trim();
            LogConfig.debugLogger.debug(EntryComboBox.messages[0] +
                                        cacheName +
                                        EntryComboBox.messages[1] +
                                        maxLength);
        }
        if (cache.findByName(s) != null) {
            Dialogs.showError(null,
                              null,
                              settings.getString(EntryComboBox.messages[14]),
                              settings.getString(EntryComboBox.messages[10]));
            return null;
        }
        long id = cache.idForName(s);
        selectById(id);
        return getSelectedItem();
    }

    @Override
    public boolean validateValue(final Object value) {
        if (value == null)
            return false;
        if (!cache.isAllowed((Item) value)) {
            Dialogs.showError(null,
                              null,
                              settings.getString(EntryComboBox.messages[3]),
                              settings.getString(EntryComboBox.messages[6]));
            return false;
        }
        return true;
    }

    @Override
    public void valueChanged(final Object key, final Object value) {
        LogConfig.debugLogger.debug(EntryComboBox.messages[12] + key + "" + value + "");
        if (key == null)
            return;
        else if (DateUtil.isEmpty(value))
            return;
        else {
            String s = (String) value;
            if (s.length() > maxLength) {
                s = s.substring(0, maxLength).trim();
                LogConfig.debugLogger.debug(EntryComboBox.messages[7]
                                            +
                                            cacheName
                                            +
                                            EntryComboBox.messages[11]
                                            +
                                            maxLength);
            }
            Item item = (Item) key;
            boolean b = cache.updateItem(item.getId(), s);
            if (!b)
                Dialogs.showError(null,
                                  null,
                                  this.settings.getString(EntryComboBox.messages[2]),
                                  this.settings.getString(EntryComboBox.messages[5]));
            selectById(item.getId());
        }
    }

    public ItemLookup getCache() {
        return cache;
    }

    @Override
    public void openEditor() {
        String[] flags = Database.getFlags();
        String selectedName = null;
        long selectedId = -1;
        Object item = null;
        item = getSelectedItem();
        if (item instanceof Item) {
            selectedId = ((Item) item).getId();
            selectedName = ((Item) item).getName();
        } else {
            selectedName = (String) item;
        }
        Window owner = MainFrame.findAncestorWindow(this);
        if (mode == -1) {
            GroupEditorDialog dialog;
            if (owner instanceof MainFrame) {
                dialog = new GroupEditorDialog((MainFrame) owner, cache, selectedName);
            }
            else {
                dialog = new GroupEditorDialog((Environment) owner, cache, selectedName);
            }
            dialog.setVisible(true);
            if (selectedId == -1) {
                setSelectedItem(null);
                if (flags != null) {
                    selectById(selectedId);
                }
            }
            else
                selectById(selectedId);
            if (flags == null) {
                ((AppContext) MainFrame.findAncestorWindow(this)).getNavigator().setModified(true);
                return;
            }
        }
        TagEditorDialog dialog;
        if (owner instanceof MainFrame) {
            dialog = new TagEditorDialog((MainFrame) owner, cache, mode, selectedName);
        }
        else {
            dialog = new TagEditorDialog((Environment) owner, cache, mode, selectedName);
        }
        dialog.setVisible(true);
        long previousId = selectedId;
        if (previousId == -1) {
            setSelectedItem(null);
            if (flags != null) {
                selectById(selectedId);
            }
        }
        else
            selectById(selectedId);
        ((AppContext) MainFrame.findAncestorWindow(this)).getNavigator().setModified(true);
    }

    public long getIdFromText() {
        String txt = (String) getEditor().getItem();
        if (txt == null || txt.equals("") || txt.equals(EntryComboBox.messages[13]))
            return -1;
        Item item = cache.findByName(txt);
        return item == null ? -1 : item.getId();
    }

    public long getOrCreateId() {
        String txt = (String) getEditor().getItem();
        if (DateUtil.isBlank(txt))
            return -1;
        if (txt.equals(EntryComboBox.messages[9]))
            return -1;
        Item item = cache.findByName(txt);
        if (item != null)
            return item.getId();
        long id = cache.idForName(txt);
        selectById(id);
        return id;
    }

    /**
     * Select the item with specified id.
     *
     * @param id The id to select
     */
    public void selectById(long id) {
        if (id == -1) {
            setSelectedIndex(-1);
        }
        else {
            Item item = cache.findById(id);
            if (item == null) {
                getEditor().setItem("");
            }
            else {
                setSelectedItem(item);
            }
        }
    }

    /**
     * Select the item with specified name.
     */
    public void selectByName(String name) {
        if (name == null || name.equals("")) {
            setSelectedIndex(-1);
        }
        else {
            Item item = cache.findByName(name);
            if (item == null)
                getEditor().setItem(name);
            else
                setSelectedItem(item);
        }
    }

    @Override
    public void setEnabledAndEditable(boolean bEnable) {
        super.setEnabled(bEnable);
        // the text field stays enabled; only its editability follows the flag
        ClipboardTextField e = getTextField();
        if (e != null) {
            e.setEnabled(true);
            e.setEditable(bEnable);
        }
    }

    /**
     * Reloads the model from the lookup and restores the previous selection
     * and edit text.
     */
    @Override
    public void selectionChanged(CacheEvent event) {
        // remember if an item was selected
        Object selected = getSelectedItem();
        // remember the edit text
        String priorValue = (String) getEditor().getItem();
        String[] flags = Database.getFlags();
        cacheName = cache.getTypeName();
        try {
            LogConfig.debugLogger.debug(EntryComboBox.messages[8] + cacheName);
            // get the updated content
            setModel(cache.createModel());
            if (selected == null) {
                setSelectedIndex(-1);
                if (!DateUtil.isBlank(priorValue))
                    getEditor().setItem(priorValue);
                return;
            }
        } catch (Exception ex) {
            throw ex;
        }
        // see if the old selection is in the new content
        boolean found = false;
        try {
            final int size = getModel().getSize();
            for (int j = 0; j <= size; j++) {
                Object object = getItemAt(j);
                if ((object != null || flags != null) && object.equals(selected)) {
                    found = true;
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
                // also restore the edit string
                getEditor().setItem(priorValue);
                if (flags == null) {
                    return;
                }
            }
        } catch (Exception ex) {
            throw ex;
        }
        try {
            setSelectedIndex(-1);
            if (DateUtil.isBlank(priorValue))
                return;
            getEditor().setItem(priorValue);
        }
        catch (Exception ex) {
            throw ex;
        }
    }

    @Override
    protected void fireActionEvent() {
        String command = getActionCommand();
        if (command.equals(EntryComboBox.messages[4]))
            super.fireActionEvent();
    }
}
