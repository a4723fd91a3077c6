/*
 * Adapts a CachedComboBox as a table cell editor. When editing starts, the combo selects the
 * cell's text by name and takes the table's cell font. When editing ends, the combo's selected
 * item is returned as the cell value. The same combo instance serves every cell.
 */
package com.cynedor.combo;

import com.cynedor.ui.CellEditorBase;
import com.cynedor.ui.ReaderTable;
import com.cynedor.util.Settings;

import java.awt.Component;
import java.awt.Font;

import javax.swing.JComponent;
import javax.swing.JTable;

public class ComboCellEditor extends CellEditorBase {
    protected static Settings database;
    private CachedComboBox combo;
 
    public ComboCellEditor(CachedComboBox combo1) {
        combo = combo1;
        initDatabase();
    }
 
    private void initDatabase() {
        database = Settings.getInstance();
    }
 
    /**
     * The table must be a ReaderTable and the cell value a String or null, or the casts throw
     * ClassCastException.
     */
    public Component getTableCellEditorComponent(JTable table, Object obj, boolean flag, int i, int j) {
        owner = (ReaderTable)table;
        combo.selectByName((String)obj);
        Font font = owner.getCellFont();
        // A null cell font leaves the combo with whatever font it had from an earlier edit.
        if(font != null)
            combo.setFont(font);
        return combo;
    }
 
    public Object getCellEditorValue() {
        return combo.getSelectedItem();
    }
 
    @Override
    public JComponent getEditorComponent() {
        return combo;
    }
 
}
