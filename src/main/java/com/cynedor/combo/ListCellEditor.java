/*
 * Adapts an EntryComboBox as a table cell editor. Editing starts by selecting the cell's text by
 * name and applying the table's cell font. Editing ends by calling getOrCreateId on the combo and
 * returning either that id as text or the text in the combo's editor. One combo instance serves
 * every cell.
 */
package com.cynedor.combo;

import com.cynedor.ui.CellEditorBase;
import com.cynedor.ui.ReaderTable;
import com.cynedor.util.Settings;

import java.awt.Component;
import java.awt.Font;

import javax.swing.JComponent;
import javax.swing.JTable;

public class ListCellEditor extends CellEditorBase {
    protected static Settings database;
    private EntryComboBox list;
    /**
     * Chooses what getCellEditorValue returns: the id as a string when true, the editor's text
     * when false; initDatabase sets it to false.
     */
    private boolean useIndex;
 
    public ListCellEditor(EntryComboBox list1) {
        list = list1;
        initDatabase();
    }
 
    private void initDatabase() {
        database = Settings.getInstance();
        useIndex = false;
    }
 
    /**
     * The table must be a ReaderTable and the value a String or null, or the casts throw
     * ClassCastException.
     */
    public Component getTableCellEditorComponent(JTable table, Object obj, boolean flag, int i, int j) {
        owner = (ReaderTable)table;
        list.selectByName((String)obj);
        Font font = owner.getCellFont();
        if(font != null)
            list.setFont(font);
        return list;
    }
 
    public Object getCellEditorValue() {
        if(useIndex)
            return "" + list.getOrCreateId();
        // getOrCreateId runs on the text path as well, so its effect still happens and only its
        // returned id is dropped.
        list.getOrCreateId();
        return list.getEditor().getItem();
    }
 
    @Override
    public JComponent getEditorComponent() {
        return list;
    }
 
}
