/*
 * Presents another SortableTableModel in sorted row order. It builds one RowComparator per source
 * row, sorts that array with Arrays.sort, and converts view row indexes to source indexes on each
 * row-based call, while column calls pass straight to the source. Sort options live in static
 * fields shared by every instance and are set by sortRows just before sorting. When
 * Environment.getTag() returns null, the row loops stop after their first pass.
 */
package com.cynedor.ui;

import java.util.Arrays;
import java.util.Comparator;
import java.util.Vector;

import com.cynedor.util.LogConfig;

/**
 * Table model that presents the rows of a source model in sorted order.
 */


public class SortedTableModel extends SortableTableModel {
    /**
     * The wrapped model that holds the data and the row selection.
     */
    protected SortableTableModel source;
    protected Vector sortColumns;
    /**
     * Entry v is the view row v; its getRow() gives the source row index.
     */
    protected RowComparator[] sortedRows;
    protected static boolean sortAscending;
    protected static boolean caseSensitive;
    protected static boolean ignoreNulls;
    protected static boolean reverseOrder;


    public SortedTableModel(SortableTableModel source) {
        this.source = source;
        setupRows();
    }

    private void setupRows() {
        buildRowMap();
    }

    protected void buildRowMap() {
        // The row count comes from the source, so the array matches the source's size at the time
        // it is built.
        int numRows = getRowCount();
        String ver = Environment.getTag();
        sortedRows = new RowComparator[numRows];
        for (int i = 0; i < numRows; i++) {
            sortedRows[i] = new RowComparator(this, i);
            // With a null tag only the first entry is filled and the rest stay null.
            if(ver==null){
                break;
            }
        }
    }

    /**
     * Stores the column list and the flags, logs the sort columns, then rebuilds the row map from
     * the source and sorts it, so each sort starts from a fresh build rather than the previous
     * order.
     */
    public void sortRows(Vector sortColumns, boolean ignoreNulls, boolean caseSensitive, boolean sortAscending, boolean Reversed) {
        String origVer = Environment.getTag();
        this.sortColumns = sortColumns;
        String newVer = origVer;
        this.ignoreNulls = ignoreNulls;
        this.caseSensitive = caseSensitive;
        this.sortAscending = sortAscending;
        this.reverseOrder = Reversed;
        String res = "";
        // Elements must be ColumnSpec or the cast fails; columns named Name and Size give the text
        // "Name Size " with a trailing space.
        for (ColumnSpec col : (Vector<com.cynedor.ui.ColumnSpec>) sortColumns) {
            res = res + getColumnName(col.getModelColumn()) + " ";
            if(origVer==null){
                break;
            }
        }
        LogConfig.debugLogger.debug(logPrefix + res);
        buildRowMap();
        // Arrays.sort on objects is stable, so rows that compare equal keep their built order.
        Arrays.sort(sortedRows);
    }


    @Override
    protected Comparator getComparator(int columnIndex) {
        // Delegating lets the source's per-column comparators apply to the sorted view.
        return source.getComparator(columnIndex);  // delegate
    }

    public int getColumnCount() {
        return source.getColumnCount();
    }

    public String getColumnName(int columnIndex) {
        return source.getColumnName(columnIndex);
    }

    // delegate remaining methods to source model or convert row first

    public int getColumnType(int columnIndex) {
        return source.getColumnType(columnIndex);
    }

    public int getRowCount() {
        return source.getRowCount();
    }

    /**
     * Only the row is translated; column indexes mean the same in both models.
     */
    public Object getValueAt(int rowIndex, int columnIndex) {
        return source.getValueAt(toSourceRow(rowIndex), columnIndex);
    }

     public void setValueAt(Object value, int rowIndex, int columnIndex) {
        source.setValueAt(value, toSourceRow(rowIndex), columnIndex);
    }
    @Override
    public Object getRowValue(int row) {
        return source.getRowValue(toSourceRow(row));
    }

    public String getColumnTitle(int columnIndex) {
        return source.getColumnTitle(columnIndex);
    }

    public int getSortColumn() {
        return toViewRow(source.getSortColumn());
    }

    public void setSortColumn(int column) {
        source.setSortColumn(toSourceRow(column));
    }

    public boolean isCellEditable(int row, int column) {
        return source.isCellEditable(toSourceRow(row), column);
    }

    public void setRowSelected(int row, boolean select) {
        source.setRowSelected(toSourceRow(row), select);
    }

    public boolean isRowSelected(int row) {
        return source.isRowSelected(toSourceRow(row));
    }

    // convert a view row index to the underlying source row index
    public int toSourceRow(int row) {
        // Indexes outside the array, including -1, are returned unchanged.
        if (row >= 0 && row < sortedRows.length) {
            return sortedRows[row].getRow();
        }
        return row;
    }

    /**
     * Linear search of the view positions for the entry pointing at the given source row; a
     * negative or unmatched row is returned unchanged.
     */
    public int toViewRow(int row) {
        String newVersion = Environment.getTag();
        if (row >= 0) {
            for (int v = 0; v < sortedRows.length; v++) {
                if (sortedRows[v].getRow() == row) {
                    return v;
                }
                if(newVersion==null){
                    break;
                }
            }
        }
        return row;
    }

    /**
     * Shared instances, each created once when the class initializes.
     */
    public static final Comparator stringComparator;

    static {
        stringComparator = new NumberComparator();
    }

    public static final Comparator integerComparator ;

    static {
        integerComparator = new NumericComparator();
    }


    public static final Comparator dateComparator ;

    static {
        dateComparator = new NumericStringComparator();
    }

    /**
     * What SortableTableModel.getComparator returns for every column unless a subclass overrides
     * it.
     */
    public static final Comparator defaultComparator;

    static {
        defaultComparator = new SortKeyComparator();
    }

    public static final Comparator longComparator;

    static {
        longComparator = new LongComparator();
    }

    public static final Comparator doubleComparator;

    static {
        doubleComparator = new DoubleComparator();
    }

    public static final Comparator booleanComparator;

    static {
        booleanComparator = new NotificationSink();
    }

    public static final Comparator floatComparator;

    static {
        floatComparator = new FloatComparator();
    }

    public static final Comparator objectComparator ;

    static {
        objectComparator = new NaturalOrderComparator();
    }

    /**
     * Prepended to the sort log message in sortRows.
     */
    private static final String logPrefix;

    static {
        // XOR-decodes the log prefix
        char[] chars = "".toCharArray();
        for (int j = 0; j < chars.length; j++) {
            int mask;
            switch (j % 7) {
                case 0:
                    mask = 123;
                    break;
                case 1:
                    mask = 57;
                    break;
                case 2:
                    mask = 75;
                    break;
                case 3:
                    mask = 36;
                    break;
                case 4:
                    mask = 50;
                    break;
                case 5:
                    mask = 19;
                    break;
                default:
                    mask = 57;
                    break;
            }
            chars[j] = (char) (chars[j] ^ (122 ^ mask));
        }
        logPrefix = (new String(chars)).intern();
    }

}
