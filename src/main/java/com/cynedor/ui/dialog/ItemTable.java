package com.cynedor.ui.dialog;

import com.cynedor.ui.BaseTable;
import com.cynedor.ui.SortedTableModel;
import com.cynedor.ui2.EntryTableModel;

/**
 * Private table class.
 */
class ItemTable extends BaseTable {
    final SelectionList panel;

    /**
     * Construct an empty ItemTable.
     *
     * @param panel parent panel.
     * @param model base table model.
     * @param sort  sort adapter.
     */
    public ItemTable(final SelectionList panel, final EntryTableModel model, final SortedTableModel sort) {
        super(model, sort);
        this.panel = panel;
    }

    /**
     * Reload the table data and select the previously selected item again.
     */
    @Override
    public void reloadData() {
        long active_id = -1;
        if (getSelectedRow() > 0) {
            // lock in the selection id
            active_id = panel.getId();
        }
        super.reloadData();
        if (active_id != -1) {
            panel.setItemSelected(active_id, true);
        }
    }

    /**
     * Reload the table data without restoring the selection.
     */
    public void reload() {
        super.reloadData();
    }
}
