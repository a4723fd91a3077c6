/*
 * Orders two table rows by walking the model's sort columns in sequence and comparing each
 * column's sort values with that column's comparator. It returns the first nonzero result, negated
 * when the column's direction is 2. Rows equal on every sort column, or compared with an empty
 * sort list, give 0.
 */
package com.cynedor.ui2;

import java.util.Vector;

import com.cynedor.ui.ColumnSpec;
import com.cynedor.ui.RowComparator;

public class TableRowComparator extends RowComparator {
    final MediaTableModel table;

    public TableRowComparator(MediaTableModel model, int row) {
        super(model, row);
        this.table = model;
    }

    @Override
    public int compareTo(Object obj) {
        int flag = AppContext.getStateFlag();
        int row = getRow();
        // The argument must be a `RowComparator`; any other type throws `ClassCastException`.
        int row2 = ((RowComparator) obj).getRow();
        for (ColumnSpec spec : (Vector<ColumnSpec>) this.table.getSortColumns()) {
            int col = spec.getModelColumn();
            Object o1 = this.table.getColumnModel().getSortValue(row, col);
            Object o2 = this.table.getColumnModel().getSortValue(row2, col);
            int cmp = this.table.getComparator(col).compare(o1, o2);
            if (cmp != 0) {
                return spec.getDirection() == 2 ? -cmp : cmp;
            }
            // A nonzero state flag limits the comparison to the first sort column.
            if (flag != 0) {
                break;
            }
        }
        return 0;
    }
}
