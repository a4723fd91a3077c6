/*
 * Holds the editable rows of TableOptionsPanel's table. The constructor loads one row for each
 * setting whose key starts with the page prefix, strips that prefix from the key, and then appends
 * a blank row. Typing non-blank text into that last row adds another blank row, so the table
 * always ends with an empty row.
 */
package com.cynedor.chapter;

import com.cynedor.ui.SortableTableModel;
import com.cynedor.util.Settings;

import java.util.Enumeration;
import java.util.Vector;

/**
 * The rows of the table of {@link TableOptionsPanel}: a key (column 0) and its list of numbers
 * (column 1), read from the settings under the page's prefix. The last row is blank; a value
 * typed into it adds a row.
 */
class OptionsTableModel extends SortableTableModel {
    final TableOptionsPanel owner;
    /**
     * Each element is a two-slot array {key without prefix, value}, and edits overwrite its slots
     * in place.
     */
    private final Vector<String[]> rows = new Vector<String[]>();

    OptionsTableModel(TableOptionsPanel owner) {
        this.owner = owner;
        Settings settings = Settings.getInstance();
        String prefix = TableOptionsPanel.strings[5];
        for (Enumeration<String> keys = settings.keysWithPrefix(prefix); keys.hasMoreElements();) {
            String key = keys.nextElement();
            rows.addElement(new String[] { key.substring(prefix.length()), settings.getString(key, "") });
        }
        rows.addElement(new String[] { "", "" });
    }

    @Override
    public int getRowCount() {
        return rows.size();
    }

    @Override
    public int getColumnCount() {
        return 2;
    }

    @Override
    public int getColumnType(int column) {
        return 0;
    }

    @Override
    public String getColumnTitle(int column) {
        return getColumnName(column);
    }

    @Override
    public String getColumnName(int column) {
        return "";
    }

    @Override
    public Object getValueAt(int row, int column) {
        return rows.elementAt(row)[column];
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        return true;
    }

    @Override
    public void setValueAt(Object value, int row, int column) {
        // A null value is stored as "" and any other value is stored trimmed, so "  5 " becomes
        // "5" and an all-space entry counts as blank.
        rows.elementAt(row)[column] = value == null ? "" : value.toString().trim();
        // With 3 rows, a value typed into row 2 appends row 3 and announces it before the cell
        // update.
        if (row == rows.size() - 1 && !"".equals(rows.elementAt(row)[column])) {
            rows.addElement(new String[] { "", "" });
            fireTableRowsInserted(rows.size() - 1, rows.size() - 1);
        }
        fireTableCellUpdated(row, column);
    }
}
