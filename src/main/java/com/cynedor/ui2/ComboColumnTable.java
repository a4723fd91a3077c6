package com.cynedor.ui2;

import com.cynedor.ui.BaseTable;

import javax.swing.JComboBox;
import javax.swing.table.TableCellEditor;

/**
 * a table with combo editors for column selection
 */
public class ComboColumnTable extends BaseTable {
    final ItemListWindow owner;


    /**
     * construct a column chooser table with comboboxes for column selection
     * @param owner - the owner window
     * @param columnModel - the columnModel for the table
     */
    public ComboColumnTable(ItemListWindow owner,ColumnModel columnModel) {
        super(columnModel, new MediaTableModel(columnModel));
        this.owner = owner;
    }


    /**
     * reset the editor arrays to match the row count
     */
    @Override
    public void resetEditors() {
        super.resetEditors();
        int rowCount = getRowCount();
        owner.cellEditors = new TableCellEditor[rowCount];
        owner.comboBoxes = new JComboBox[rowCount];
    }

    /**
     * get the editor for a cell
     *
     * @param row    the row
     * @param column the view column
     * @return the editor
     */
    @Override
    public TableCellEditor getCellEditor(int row, int column) {
        if (owner.table.convertColumnIndexToModel(column) != owner.table.getModel().getColumnCount()-1) {
            return super.getCellEditor(row, column);
        }
        if (owner.cellEditors == null) {
            return null;
        }
        if (owner.cellEditors[row] == null) {// create the editor for the row
            owner.createComboEditor(row);
        }
        return owner.cellEditors[row];
    }


}
