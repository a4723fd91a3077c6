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
        int row2 = ((RowComparator) obj).getRow();
        for (ColumnSpec spec : (Vector<ColumnSpec>) MediaTableModel.getSortColumns(this.table)) {
            int col = spec.getColumn();
            Object o1 = ((ColumnModel) MediaTableModel.getDataModel(this.table)).getValue(row, col);
            Object o2 = ((ColumnModel) MediaTableModel.getCompareModel(this.table)).getValue(row2, col);
            int cmp = MediaTableModel.getComparator(this.table, col).compare(o1, o2);
            if (cmp != 0) {
                return spec.getOrder() == 2 ? -cmp : cmp;
            }
            if (flag == 0) {
                break;
            }
        }
        return 0;
    }
}
