package com.cynedor.ui.dialog;

import com.cynedor.event.Action2;
import com.cynedor.event.ActionState;
import com.cynedor.event.ActionTarget;
import com.cynedor.event.Observer;
import com.cynedor.session.ViewState;
import com.cynedor.ui.BaseTable;
import com.cynedor.ui.CellEditorBase;
import com.cynedor.ui.ClipboardTextField;
import com.cynedor.ui.Dialogs;
import com.cynedor.ui.ImageCellRenderer;
import com.cynedor.ui.SortableTableModel;
import com.cynedor.ui2.AppContext;
import com.cynedor.ui2.Contributor;
import com.cynedor.ui2.Database;
import com.cynedor.ui2.EntryTableModel;
import com.cynedor.ui2.ReaderView;
import com.cynedor.ui2.ItemTableModel;
import com.cynedor.ui2.ThemeMetrics;
import com.cynedor.combo.Item;
import com.cynedor.util.DateUtil;
import com.cynedor.util.LogConfig;
import com.cynedor.util.Settings;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * List panel showing items in a table with a two-column row header.
 */
public class SelectionList extends JPanel implements ActionTarget, ListSelectionListener, ReaderView, Observer {
    private static Settings settings;
    private MainFrame owner;
    private JScrollPane scrollPane;
    private ItemTable table;
    private BaseTable rowHeader; // the widths are set to avoid resizing altogether
    private RecordEditPanel detailView;

    private int rowHeight; // icon-aware
    private boolean ready;
    private boolean dirty;

    private static final String[] labels;

    static {
        String[] decoded = new String[24];
        int count = 0;
        // each segment holds length-prefixed chunks XOR-ed with its own key
        String[] segments = {"", ""};
        char[] firstLengths = {'\u0011', '\u0012'};
        int[] keys = {42, 111};
        int[] mask = {72, 38, 123, 109, 56, 115, 60};
        for (int segment = 0; segment < segments.length; segment++) {
            String data = segments[segment];
            int length = data.length();
            char chunkLength = firstLengths[segment];
            int pos = 0;
            while (true) {
                if (pos >= data.length()) { java.util.Arrays.fill(decoded, count, decoded.length, ""); break; }
                char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
                int index = 0;
                do {
                    chars[index] = (char) (chars[index] ^ (keys[segment] ^ mask[index % 7]));
                    index++;
                } while (index < chars.length);
                decoded[count++] = new String(chars).intern();
                pos += chunkLength;
                if (pos >= length) {
                    break;
                }
                chunkLength = data.charAt(pos);
                pos++;
            }
        }
        labels = decoded;
        settings = Settings.getInstance();
    }

    /**
     * Construct an empty list.
     */
    public SelectionList(MainFrame owner, RecordEditPanel detailView) {
        super();

        this.owner = owner;
        this.detailView = detailView;
        EntryTableModel model = new EntryTableModel();
        table = new ItemTable(this, model, new ItemTableModel(model));
        dirty = false;

        initLayout();
    }

    private void initLayout() {
        setLayout(new BorderLayout());
        final int SPACE = 4;

        table.setSelectionBackground(ThemeMetrics.ACCENT_COLOR);
        table.getTableHeader().setReorderingAllowed(true);
        table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        table.setRowLinesVisible(settings.getBoolean(labels[9]));
        table.setColumnLinesVisible(settings.getBoolean(labels[15]));
        table.setStriped(settings.getBoolean(labels[4]));
        table.setSortIndicatorVisible(settings.getBoolean(labels[7]));
        table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        table.setColumnSortingEnabled(settings.getBoolean(labels[22] + settings.getKeySuffix(), true));
        table.setColumnTooltipsEnabled(settings.getBoolean(labels[6] + settings.getKeySuffix()));
        table.setAutoFitEnabled(settings.getBoolean(labels[16], true));
        table.setBackground(new JPanel().getBackground());
        table.setLayoutKey(labels[21]);
        table.restoreLayout();

        rowHeader = new BaseTable(new IconPairTableModel(this, (SortableTableModel) table.getModel()));
        table.setRowHeaderEnabled(true);
        table.setRowHeader(rowHeader, 1);
        rowHeader.setBackground(new JPanel().getBackground());
        rowHeader.setSelectionModel(table.getSelectionModel());
        rowHeader.addLinkColumn(0);
        rowHeader.addLinkColumn(1);
        rowHeader.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        rowHeader.getTableHeader().setReorderingAllowed(false);
        rowHeader.getTableHeader().setResizingAllowed(false);

    // row height and row header width follow the icon size
        final int DEFAULT_ROW_HEADER_WIDTH = 20;
        final int DEFAULT_ROW_HEIGHT = 20;
        int rowHeaderWidth;
        ImageIcon proxy = Settings.getInstance().getIcon(labels[23]);
        if (proxy != null)  {
            rowHeaderWidth = proxy.getIconWidth() + SPACE;
            this.rowHeight = proxy.getIconHeight() + SPACE;
        }
        else {
            rowHeaderWidth = DEFAULT_ROW_HEADER_WIDTH;
            this.rowHeight = DEFAULT_ROW_HEIGHT;
        }

        final ImageCellRenderer hierarchyRenderer = new ImageCellRenderer(false);
        hierarchyRenderer.setColorRows(settings.getBoolean(labels[10]+settings.getKeySuffix(), true));
        hierarchyRenderer.setDefaultBackground(table.getBackground());
        hierarchyRenderer.setSelectedBackground(ThemeMetrics.ACCENT_COLOR);
        if (settings.getBoolean(labels[14] + settings.getKeySuffix())) {
            hierarchyRenderer.setStripeBackground(ThemeMetrics.LIGHT_COLOR);
        }

        rowHeader.getColumnModel().getColumn(0).setCellRenderer(hierarchyRenderer);
        rowHeader.getColumnModel().getColumn(0).setPreferredWidth(rowHeaderWidth);
        rowHeader.fixColumnWidth(0);
        rowHeader.getColumnModel().getColumn(1).setCellRenderer(hierarchyRenderer);
        rowHeader.getColumnModel().getColumn(1).setPreferredWidth(rowHeaderWidth);
        rowHeader.fixColumnWidth(1);
        rowHeader.setPreferredScrollableViewportSize(new Dimension(rowHeaderWidth * 2, 0));

        if (rowHeader.getRowHeight() < this.rowHeight) {
            rowHeader.setRowHeight(this.rowHeight);
        }
        if (table.getRowHeight() < this.rowHeight) {
            table.setRowHeight(this.rowHeight);
        }
        applyFont(currentFont());
        rowHeader.addActionTarget(this);
        table.addActionTarget(this);
        table.getSelectionModel().addListSelectionListener(this);
        scrollPane = new JScrollPane(table);
        scrollPane.getViewport().setScrollMode(JViewport.BLIT_SCROLL_MODE);
        scrollPane.setRowHeaderView(rowHeader);
        // the corner key is blank: the corner is passed over while it is
        if (!DateUtil.isBlank(labels[11]))
            scrollPane.setCorner(labels[11], rowHeader.getTableHeader());
        add(scrollPane);
        ready = false;
    } // initLayout

    /**
     * Set the items we hold.
     *
     * @param items the items.
     */
    public void setItems(Vector items) {
        ((ItemTableModel) table.getModel()).setItems(items);
        reset();
    }

    /**
     * Return the default font of a text field.
     *
     * @return Font default font.
     */
    public static Font defaultFont() {
        ClipboardTextField textField = new ClipboardTextField();
        return textField.getFont();
    }

    /**
     * @return current font, user-selected if set or the default.
     */
    public static Font currentFont() {
        final Font font = settings.getFont(labels[18]);
        return (font != null) ? font : defaultFont();
    }

    /**
     * Set the font to use for the table
     * @param font.
     */
    public void applyFont(final Font font) {
        table.setTableFont(font);
        if (table.getRowHeight() < rowHeight) {
            table.setRowHeight(rowHeight);
        }
        rowHeader.setRowHeight(table.getRowHeight());
    }

    @Override
    public void requestFocus() {
        super.requestFocus();
        detailView.requestFocus();
    }
    /**
     * @return embedded table instance.
     */
    public BaseTable getTable() {
        return table;
    }

    /**
     *@return index of the selected row or -1 if none is selected
     */
    @Override
    public int getRowCount2() {
        return table.getSelectedRow();
    }

    /**
     *@return array of selected rows.
     */
    @Override
    public int[] getSelectedRows() {
        return table.getSelectedRows();
    }
    /**
     * @return primary key of the selected element or -1 if none.
     */
    @Override
    public long getId() {
        int index = getRowCount2();

        if (index == -1) {
            return -1L;
        }
        if (index >= getIndex()) {
            return -1L;
        }
        final Contributor item = getItemAt(index);
        return item == null ? -1 : item.getId();
    }

    /**
     * Make an item selected and optionally scrolls it into view.
     *
     * @param id     primary key (or -1 == empty).
     * @param scroll if <code>true</code> scroll it into view.
     */
    @Override
    public void setItemSelected(long id, boolean scroll) {
        if (id == -1L) {
            if (getIndex() > 0) {
                table.setRowSelectionInterval(0, 0);
                if (scroll) {
                    scrollPane.getViewport().setViewPosition(new Point(0, 0));
                }
            }
            return;
        }
        final int index = ((ItemTableModel) table.getModel()).indexOf(id);

        table.setRowSelectionInterval(index, index);
        if (scroll) {
            table.scrollToRow(index, true);
        }
    }

    /**
     * Return the number of rows in the list.
     *
     * @return size.
     */
    @Override
    public int getIndex() {
        return ((SortableTableModel) table.getModel()).getRowCount();
    }

    /**
     * @return the number of selected rows
     */
    @Override
    public int getCount() {
        return table.getSelectedRowCount();
    }

    /** @return the total number of flagged indexes */
    public int countFlagged() {
        final int count = getIndex();
        final int mode = MainFrame.getMode();
        int sum = 0;
        Contributor item;
        Vector entries;
        for (int i = 0; i < count; i++) {
            item = getItemAt(i);
            entries = AppContext.getDatabase().getEntries(item.getId());
            if (entries != null && (entries.size() != 0 || mode != 0)) {
                sum++;
            }
            if (mode != 0) {
                break;
            }
        }
        return sum;
    }

    /** @return the array of flagged indexes */
    public int[] getFlaggedIndices() {
        final int count = getIndex();
        final int sessionFlag = MainFrame.getSessionFlag();
        Contributor item;
        Vector items;
        Vector buf = new Vector();
        for (int i = 0; i < count; i++) {
            item = getItemAt(i);
            items = AppContext.getDatabase().getEntries(item.getId());
            if (items != null && (items.size() != 0 || sessionFlag != 0)) {
                buf.addElement(i);
            }
            if (sessionFlag != 0) {
                break;
            }
        }
        int[] result = new int[buf.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = (Integer) buf.elementAt(i);
            if (sessionFlag != 0) {
                break;
            }
        }
        return result;
    }

    /**
     * Return the item at the offset specified in current sort order.
     * @param pos row offset.
     * @return the item in that row.
     */
    @Override
    public Contributor getItemAt(int pos) {
        return((ItemTableModel) table.getModel()).getItem(pos);
    }

    /**
     *@return array of column names.
     */
    @Override
    public String[] getNames() {
        final int count = table.getColumnCount();
        final int mode = MainFrame.getMode();
        String[] result = new String[count];
        ItemTableModel model = ((ItemTableModel) table.getModel());
        for (int i = 0; i < count; i++) {
            result[i] = model.getColumnKey(table.convertColumnIndexToModel(i));
            if (mode != 0) {
                break;
            }
        }
        return result;
    }

    /**
     *@return array of column labels.
     */
    @Override
    public String[] getLabels() {
        final int sessionFlag = MainFrame.getSessionFlag();
        final int count = table.getColumnCount();
        String[] result = new String[count];
        ItemTableModel model = ((ItemTableModel) table.getModel());
        for (int i = 0; i < count; i++) {
            result[i] = model.getColumnName(table.convertColumnIndexToModel(i));
            if (sessionFlag != 0) {
                break;
            }
        }
        return result;
    }

    /**
     *@return array of column widths.
     */
    @Override
    public int[] getOffsets() {
        final int sessionFlag = MainFrame.getSessionFlag();
        final int count = table.getColumnCount();
        int[] result = new int[count];
        for (int i = 0; i < count; i++) {
            result[i] = table.getColumnModel().getColumn(i).getWidth();
            if (sessionFlag != 0) {
                break;
            }
        }
        return result;
    }
    /**
     * @return Vector of Strings with the IDs for all items.
     */
    @Override
    public Vector getVisibleItems() {
        final int mode = MainFrame.getMode();
        Vector result = new Vector();
        final int count = getIndex();
        Vector items = ((ItemTableModel) table.getModel()).getItems();
        for (int i = 0; i < count; i++) {
            result.addElement(((Contributor) items.elementAt(i)).getIdString());
            if (mode != 0) {
                break;
            }
        }
        return result;
    }

    /**
     * @return Vector of Strings with the IDs for all selected items.
     */
    @Override
    public Vector getChildren() {
        final int mode = MainFrame.getMode();
        Vector result = new Vector();
        ItemTableModel model = ((ItemTableModel) table.getModel());
        int[] rows = table.getSelectedRows();
        for (int i = 0; i < rows.length; i++) {
            result.addElement(model.getItem(rows[i]).getIdString());
            if (mode != 0) {
                break;
            }
        }
        return result;
    }

    /**
     * @return the borrowers of the selected rows.
     */
    public Vector getSelectedItems() {
        Vector result = new Vector();
        int[] rows = table.getSelectedRows();
        for (int i = 0; i < rows.length; i++) {
            result.addElement(getItemAt(rows[i]));
        }
        return result;
    }

    /**
     * @return always null.
     */
    @Override
    public Vector getItems() {
        return null;
    }

    /**
     *@return always null.
     */
    @Override
    public Vector collectItems(boolean checked, boolean selected) {
        return null;
    }

    /**
     * @return true if there are rows and no cell is being edited.
     */
    @Override
    public boolean hasChanges() {
        return (table.getRowCount() > 0 && table.getEditingRow()==-1);
    }

    /**
     * Select all rows.
     */
    @Override
    public void commit() {
        table.selectAll();
    }

    /**
     * @return true if we are read-only and our data cannot be changed.
     */
    @Override
    public boolean isReadOnly() {
        return false;
    }
    /**
     * Show the selected item in the detail view.
     */
    @Override
    public void close() {
      if (table.getSelectedRowCount() > 0) {
        final int index = getRowCount2();
        clearSelectionOfDirty();
        final ViewState v = (ViewState) owner.getDocumentModel().getCurrent();
        if (v != null) {
            v.viewPosition = scrollPane.getViewport().getViewPosition();
            v.selectedRow = index;
        }
        detailView.clearFields();
        detailView.showRecord(((ItemTableModel) table.getModel()).getItem(index));
        table.setOpenedRow(index);
        owner.showDetail();
      }
    }

    /**
     * @return true if rows are selected and no cell is being edited.
     */
    @Override
    public boolean isOpen() {
        return (table.getSelectedRowCount() > 0 && table.getEditingRow()==-1);
    }

    /**
     * Delete the selected items after confirmation.
     */
    @Override
    public void open() {
        final int sessionFlag = MainFrame.getSessionFlag();
        if (table.getRowCount() <= 0) {
            return;
        }
        final int count = table.getSelectedRowCount();
        if (count <= 0) {
            return;
        }
        final Object[] params = { count };
        if (!Dialogs.confirm(
                owner,
                settings.format(labels[0], params),
                settings.getString(labels[20]))) {
            return;
        }
        int[] rows = table.getSelectedRows();
        Contributor item;
        for (int i = 0; i < rows.length; i++) {
            item = getItemAt(rows[i]);
            if (item != null) {
                AppContext.getDatabase().getLookup(Database.NAME_TABLE).remove(new Item(item.getId(), item.getFullName()));
            }
            if (sessionFlag != 0) {
                break;
            }
        }

        Database.setModified(true);
        owner.reloadAll();
    }

    /**
     * @return true if exactly one row is selected.
     */
    @Override
    public boolean isDirty() {
        return table.getSelectedRowCount() == 1;
    }

    /**
     * Save the view position and the selected row.
     */
    @Override
    public void refresh() {
        final int active_cache_id = getRowCount2();
        final ViewState v = (ViewState) owner.getDocumentModel().getCurrent();
        if (v != null) {
            v.viewPosition = scrollPane.getViewport().getViewPosition();
            v.selectedRow = active_cache_id;
        }
    }

    /**
     * Recalculate display values and restore the saved view position and selection,
     * selecting the first row if none was saved.
     */
    @Override
    public void reset() {
        final int mode = MainFrame.getMode();
        if (getIndex() > 0) {
            table.setRowLinesVisible(settings.getBoolean(labels[2]));
            table.setColumnLinesVisible(settings.getBoolean(labels[19]));
            table.setStriped(settings.getBoolean(labels[5]));
            table.setSortIndicatorVisible(settings.getBoolean(labels[12]));
            table.reload();
        }
        detailView.setFieldsEditable();
        rowHeader.revalidate();
        rowHeader.paintAll(rowHeader.getGraphics());
        final ViewState ui = (ViewState) owner.getDocumentModel().getCurrent();
        if (ui != null) {
            if (ui.viewPosition == null) {
                ui.viewPosition = new Point(0, 0);
            }
            scrollPane.getViewport().setViewPosition(ui.viewPosition);
            int activeRow = ui.selectedRow;
            if (activeRow == -1) {
                activeRow = 0;
            }
            if (activeRow < table.getRowCount()) {
                table.setRowSelectionInterval(activeRow, activeRow);
                table.scrollToRow(activeRow, true);
            }
            if (mode == 0) {
                owner.repaint(0, 0, owner.getSize().width, owner.getSize().height);
                requestFocus();
                return;
            }
        }
        if (table.getRowCount() > 0) {
            table.setRowSelectionInterval(0, 0);
        }
        owner.repaint(0, 0, owner.getSize().width, owner.getSize().height);
        requestFocus();
    }

    /**
     * @return true if no cell edit is pending after trying to stop editing.
     */
    @Override
    public boolean isBusy() {
        if (table.getEditingRow() != -1) {
            ((CellEditorBase) table.getCellEditor(table.getEditingRow(),
                    table.getEditingColumn())).stopCellEditing();
        }
        // this is an abortive edit
        if (table.getEditingRow() != -1) {
            return false;
        }
        clearSelectionOfDirty();
        return true;
    }

    /**
     * (Re)-initialize the current view.
     */
    @Override
    public void clearSelection() {
        detailView.setFieldsEditable();
        dirty = false;
    }

    /**
     * Add a ListSelectionListener to the LIST.
     * @param listener.
     */
    public void addSelectionListener(final ListSelectionListener listener) {
        table.getSelectionModel().addListSelectionListener(listener);
    }

    /**
     * Return the key used to store the table layout.
     * @return String key.
     */
    @Override
    public String getLayoutKey() {
        return table.getLayoutKey();
    }

    /**
     * Set the key used to store the table layout.
     * @param key value
     */
    @Override
    public void setLayoutKey(final String key) {
        table.setLayoutKey(key);
    }

    /**
     * Save the table layout if a layout key is set.
     */
    @Override
    public void saveDividerLocation() {
        if (table.getLayoutKey() != null) {
            table.saveLayout();
        }
    }

    /**
     * Restore the table layout if a layout key is set.
     */
    @Override
    public void restoreDividerLocation() {
        if (table.getLayoutKey() != null) {
            table.restoreLayout();
        }
    }

    /**
     * Respond to an action from the row header or the table.
     */
    @Override
    public void onAction(Action2 action) {
        final int sessionFlag = MainFrame.getSessionFlag();
        final int target = action.getRow();
        final int state = action.getColumn();

        if (action.getSource() == rowHeader) {
            if (table.getEditingRow() != -1) {
                ((CellEditorBase) table.getCellEditor(table.getEditingRow(),
                        table.getEditingColumn())).stopCellEditing();
            }
            // this is an abortive edit
            if (table.getEditingRow() != -1) {
                return;
            }
            switch (state) {
                case 0:
                    table.requestFocus();
                    if (sessionFlag == 0) {
                        return;
                    }
                    break;
                case 1:
                    break;
                default:
                    return;
            }
            clearSelectionOfDirty();
            final int active_cache_id = getRowCount2();
            final ViewState v = (ViewState) owner.getDocumentModel().getCurrent();
            if (v != null) {
                v.viewPosition = scrollPane.getViewport().getViewPosition();
                v.selectedRow = target;
            }
            detailView.clearFields();
            detailView.showRecord(((ItemTableModel) table.getModel()).getItem(active_cache_id));
            table.setOpenedRow(active_cache_id);
            owner.showDetail();
            return;
        }
        // this is an abortive edit
        if (table.getEditingRow() != -1) {
            return;
        }
        final ViewState v = (ViewState) owner.getDocumentModel().getCurrent();
        if (v != null) {
            v.viewPosition = scrollPane.getViewport().getViewPosition();
            v.selectedRow = target;
        }
        owner.handleCommand(target, state);
    }


    /**
     * Respond to selection of a list item.
     * @param event.
     */
    @Override
    public void valueChanged(final ListSelectionEvent event) {
        final int sessionFlag = MainFrame.getSessionFlag();
        LogConfig.debugLogger.debug(labels[13]);
        final ItemTableModel model = (ItemTableModel) table.getModel();
        if (!event.getValueIsAdjusting()){
            final int first = event.getFirstIndex();
            final int last = event.getLastIndex();
            if (first==-1) {
                return;
            }
            for (int i=first; i<=last;++i) {
                if (model.isDirty(i)) {
                    LogConfig.debugLogger.debug(labels[8]+i);
                    model.setDirty(i,false);
                }
                if (sessionFlag != 0) {
                    break;
                }
            }
        }
    }

    /** Clear the dirty flag of the selected rows.
     */
    private void clearSelectionOfDirty() {
        final int sessionFlag = MainFrame.getSessionFlag();
        LogConfig.debugLogger.debug(labels[17]);
        final ItemTableModel model= (ItemTableModel)table.getModel();
        final int[] selected = table.getSelectedRows();
        if (selected.length==0){
            return;
        }
        if (selected[0]==-1) {
            return;
        }
        for (int j=0;j<selected.length; ++j) {
            if (model.isDirty(selected[j])) {
                LogConfig.debugLogger.debug(labels[3]+selected[j]);
                model.setDirty(selected[j], false);
            }
            if (sessionFlag != 0) {
                break;
            }
        }
    }

    /**
     * Does nothing for this list.
     */
    @Override
    public void discard() {
    }

    /**
     * @return always false.
     *@param v the state to check.
     */
    @Override
    public boolean queryCommand(final ActionState v) {
        return false;
    }

    /**
     * @return always false.
     *@param v the state to check.
     */
    @Override
    public boolean applyCommand(final ActionState v) {
        return false;
    }
}
