package com.cynedor.ui.dialog;

import com.cynedor.ui.BaseTable;
import com.cynedor.ui.SortedTableModel;
import com.cynedor.ui2.EntryTableModel;
import com.cynedor.util.Settings;

import java.awt.Font;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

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
        if (getSelectedRow() != -1) {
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

    // the row header beside the table, and the switches of the header and the cells
    private BaseTable rowHeader;
    private boolean rowHeaderEnabled;
    private boolean sortIndicatorVisible = true;
    private boolean columnSortingEnabled = true;
    private boolean columnTooltipsEnabled;

    public void setRowLinesVisible(boolean visible) {
        setShowHorizontalLines(visible);
    }

    public void setColumnLinesVisible(boolean visible) {
        setShowVerticalLines(visible);
    }

    /** The header shows the sort icons of the sorted columns. */
    public void setSortIndicatorVisible(boolean visible) {
        sortIndicatorVisible = visible;
        getTableHeader().repaint();
    }

    @Override
    public ImageIcon getSortIcon(int sourceIndex) {
        return sortIndicatorVisible ? super.getSortIcon(sourceIndex) : null;
    }

    /** A click on the header sorts by its column. */
    public void setColumnSortingEnabled(boolean enabled) {
        columnSortingEnabled = enabled;
    }

    @Override
    public void mouseClicked(MouseEvent event) {
        if (columnSortingEnabled) {
            super.mouseClicked(event);
        }
    }

    /** The cells show the name of their column as tool tip. */
    public void setColumnTooltipsEnabled(boolean enabled) {
        columnTooltipsEnabled = enabled;
    }

    @Override
    public String getToolTipText(MouseEvent event) {
        int column = columnAtPoint(event.getPoint());
        return columnTooltipsEnabled && column != -1 ? getColumnName(column) : null;
    }

    /** The columns fill the width of the table. */
    public void setAutoFitEnabled(boolean enabled) {
        setAutoResizeMode(enabled ? AUTO_RESIZE_SUBSEQUENT_COLUMNS : AUTO_RESIZE_OFF);
    }

    /** The table that shows the icons of the rows beside the table. */
    public void setRowHeader(BaseTable header, int columns) {
        rowHeader = header;
        rowHeader.setVisible(rowHeaderEnabled);
    }

    public void setRowHeaderEnabled(boolean enabled) {
        rowHeaderEnabled = enabled;
        if (rowHeader != null) {
            rowHeader.setVisible(enabled);
        }
    }

    public void setTableFont(Font font) {
        setCellFont(font);
        setFont(font);
    }

    /** Selects the row that was opened in the form and scrolls to it. */
    public void setOpenedRow(int row) {
        if (row < 0 || row >= getRowCount()) {
            return;
        }
        setRowSelectionInterval(row, row);
        scrollToRow(row, true);
    }

    public String getLayoutKey() {
        return getRegisteredName();
    }

    public void setLayoutKey(String key) {
        setRegisteredName(key);
    }

    /** Saves the order and the widths of the columns under the layout key. */
    public void saveLayout() {
        StringBuffer layout = new StringBuffer();
        TableColumnModel columns = getColumnModel();
        for (int i = 0; i < columns.getColumnCount(); i++) {
            TableColumn column = columns.getColumn(i);
            if (i > 0) {
                layout.append(',');
            }
            layout.append(column.getModelIndex()).append(':').append(column.getWidth());
        }
        Settings.getInstance().setString(getLayoutKey(), layout.toString());
    }

    /** Restores the order and the widths of the columns saved under the layout key. */
    public void restoreLayout() {
        String layout = Settings.getInstance().getString(getLayoutKey(), "");
        if (layout == null) {
            return;
        }
        TableColumnModel columns = getColumnModel();
        String[] parts = layout.split(",");
        for (int i = 0; i < parts.length; i++) {
            String[] pair = parts[i].split(":");
            if (pair.length != 2) {
                continue;
            }
            try {
                int modelIndex = Integer.parseInt(pair[0]);
                int width = Integer.parseInt(pair[1]);
                for (int v = 0; v < columns.getColumnCount(); v++) {
                    if (columns.getColumn(v).getModelIndex() == modelIndex) {
                        columns.getColumn(v).setPreferredWidth(width);
                        if (v != i && i < columns.getColumnCount()) {
                            columns.moveColumn(v, i);
                        }
                        break;
                    }
                }
            } catch (NumberFormatException e) {
                // a broken entry keeps the column as it is
            }
        }
    }
}
