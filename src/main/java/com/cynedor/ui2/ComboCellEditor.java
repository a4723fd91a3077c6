/*
 * Adapts an EditableComboBox to a table cell editor. Each edit loads the cell's string into the
 * same combo, applies the table's cell font when one is set, and prepares the combo for editing.
 * Reading the value finishes editing and returns the editor's current item.
 */
package com.cynedor.ui2;

import java.awt.Component;
import java.awt.Font;

import javax.swing.JComponent;
import javax.swing.JTable;

import com.cynedor.ui.CellEditorBase;
import com.cynedor.ui.ReaderTable;
import com.cynedor.util.Settings;

public class ComboCellEditor extends CellEditorBase {

    protected static Settings   settings;

    private EditableComboBox       combo;

    public ComboCellEditor(EditableComboBox combo) {
        this.combo=combo;
        loadSettings();
    }

    private void loadSettings() {
        settings = Settings.getInstance();
    }


    @Override
    public Component getTableCellEditorComponent(JTable table,
                                                          Object value,
                                                          boolean isSelected,
                                                          int rowIndex,
                                                          int vColIndex) {
        // The cast requires the editing table to be a ReaderTable, which supplies the cell font.
        owner = (ReaderTable) table;
        // The value is cast to String, so cells edited here must hold strings or null.
        combo.setValue((String)value);
        Font f = owner.getCellFont();
        if (f != null) {
            combo.setFont(f);
        }
        combo.prepareForEdit();
        return combo;
    }


    @Override
    public Object getCellEditorValue() {
        // finishEditing is called before the editor item is read, so the returned value is taken
        // after that step.
        combo.finishEditing();
        return combo.getEditor().getItem();
    }

    @Override
    public JComponent getEditorComponent() {
        return combo;
    }

}
