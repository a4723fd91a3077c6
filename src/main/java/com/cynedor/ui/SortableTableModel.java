/*
 * Abstract base for table models that can be shown sorted: subclasses supply column type and
 * title, and may override the per-column comparator and row value. It stores a sort column index
 * and a set of selected row indexes; SortedTableModel wraps one of these and forwards to these
 * methods.
 */
package com.cynedor.ui;

import java.util.Comparator;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

import com.cynedor.util.Settings;

/**
 * Base table model that keeps track of selected rows.
 */

public abstract class SortableTableModel extends AbstractTableModel {
    protected static Settings settings =  Settings.getInstance();
    /**
     * -1 means no column is set.
     */
    protected int sortColumn = -1;
    /**
     * Integer row indexes with no duplicates, kept by setRowSelected.
     */
    private Vector selectedRows = new Vector();

    public abstract int getColumnType(int column);

    public abstract String getColumnTitle(int column);
    
    public Object getRowValue(int rowIndex) {
        return null;
    }
    /**
     * Every column uses the shared default comparator unless a subclass overrides this.
     */
    protected Comparator getComparator(int columnIndex) {
        return SortedTableModel.defaultComparator;
    }

    /** The column whose values sort the column, or -1 when it sorts by its own values. */
    public int getSortIndex(int column) {
        return -1;
    }
    public int getSortColumn() {
        return sortColumn;
    }

    public void setSortColumn(int column) {
        sortColumn = column;
    }

    /**
     * A row is editable only when its index equals the stored sort column, whatever the column;
     * with the initial -1 no cell is editable.
     */
    public boolean isCellEditable(int row, int column) {
        return (row == getSortColumn());
    }

    public void setRowSelected(int row, boolean select) {
        Integer r = Integer.valueOf(row);
        // Since duplicates are never added, removing one match fully unselects the row;
        // unselecting a row that was not selected does nothing.
        if (!select) {
            selectedRows.removeElement(r);
        } else if (!selectedRows.contains(r)) {   // keep unique
            selectedRows.addElement(r);
        }
    }

    public boolean isRowSelected(int row) {
        return selectedRows.contains(Integer.valueOf(row));
    }

}
