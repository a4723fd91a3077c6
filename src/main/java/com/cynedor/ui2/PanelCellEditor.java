package com.cynedor.ui2;

import java.awt.Component;
import java.awt.Font;

import javax.swing.JComponent;
import javax.swing.JTable;

import com.cynedor.ui.CellEditorBase;
import com.cynedor.ui.ReaderTable;
import com.cynedor.util.Settings;

public class PanelCellEditor extends CellEditorBase {

    protected static Settings   settings;

    private FilePathField       panel;


    /** @param path the field to edit with */
    public PanelCellEditor(FilePathField path) {
        this.panel=path;
        loadSettings();
    }

    private void loadSettings() {
        settings = Settings.getInstance();
    }


    /**
    	returns the component to edit with
    	@param table the table
    	@param value the current cell value
    	@param isSelected true if the cell is selected
    	@param rowIndex in the model
    	@param vColIndex in the table
    	@return the component to edit - this is
    	always the same component
    */
    @Override
    public Component getTableCellEditorComponent(JTable table,
                                                          Object value,
                                                          boolean isSelected,
                                                          int rowIndex,
                                                          int vColIndex) {
    	owner = (ReaderTable) table;
    	panel.setText((String)value);
        Font f = owner.getCellFont();
        if (f != null) {
            panel.setFont(f);
        }
        panel.setBackground(owner.getBackground());
        return panel;
    }


    /** @return the cell value */
    @Override
    public Object getCellEditorValue() {
        return panel.getText();
    }

    @Override
    public JComponent getEditorComponent() {
        return panel;
    }

}
