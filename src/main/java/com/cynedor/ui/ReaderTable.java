/*
 * Extends the Swing table with per-column editors, renderers and flags, prefix search, scrolling
 * helpers and Tab navigation between editable cells. Editors and renderers are kept by model
 * column index and reapplied whenever a column is added, so they follow a column wherever it is
 * moved. Edits can be vetoed through weakly held listeners, and structural column changes can
 * re-register the table with the shared settings under its registered name. The shared settings
 * and the lookup keys used by the constructor are set up in a static initializer that runs before
 * any instance is built.
 */
package com.cynedor.ui;

import com.cynedor.event.TableEditEvent;
import com.cynedor.event.TableListener;
import com.cynedor.util.CancelableTask;
import com.cynedor.util.DateUtil;
import com.cynedor.util.ScreenSize;
import com.cynedor.util.Settings;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.lang.ref.WeakReference;
import java.text.DecimalFormatSymbols;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.KeyStroke;
import javax.swing.event.ChangeEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

/**
 * A &quot;smart table&quot;.
 */
public class ReaderTable extends JTable {

    protected static Settings settings;

    /**
     * Maps a column index (boxed Integer) to its flags (boxed Long); getColumnFlag answers 0 for
     * columns with no entry.
     */
    protected Hashtable columnFlags;

    /**
     * Editors keyed by model column index, so columnAdded can reapply them when a column is shown
     * again.
     */
    private Hashtable editors;

    private Hashtable renderers;

    /**
     * Exposed to other classes of the package only through getOptions.
     */
    private Hashtable options;

    /**
     * Static, yet recomputed by every constructor, so all tables share the value from the most
     * recently built one.
     */
    private static Dimension screenSize;

    private static Color linkColor;

    private static Color visitedColor;

    private char decimalSeparator;

    protected Font cellFont;

    private String tableName;

    protected boolean frozen;

    protected boolean searchable;

    protected boolean navigable;

    private boolean autoRegister;

    private String[] labels;

    protected int renderMode;

    private Vector listeners;

    protected ColumnHeaderRenderer headerRenderer;

    protected boolean dirty;

    /** Set while a header popup is open; the column it was opened on. */
    protected boolean popupTriggered;
    protected int popupColumn;

    /** Font of the column headers; null keeps the default. */
    protected Font headerFont;

    /** Rendering options of the cells. */
    protected boolean useTableBackground;
    protected boolean striped;
    protected boolean markReadOnlyCells;

    public ReaderTable() {
        super();
        init();
    }

    public ReaderTable(TableModel theDataModel) {
        super(theDataModel);
        init();
    }

    /**
     * Runs after the superclass constructor, so the JTable constructor's own setModel call sees a
     * null headerRenderer and skips it; the loop below applies the renderer to the initial columns
     * instead.
     */
    private void init() {
        decimalSeparator = DecimalFormatSymbols.getInstance().getDecimalSeparator();

        editors = new Hashtable();
        renderers = new Hashtable();
        cellFont = null;

        labels = new String[2];
        // The two labels are looked up in the settings using keys taken from the static string
        // table.
        labels[0] = settings.getString(STRINGS[1]);
        labels[1] = settings.getString(STRINGS[2]);

        linkColor = new Color(0x00, 0x00, 0xee);
        visitedColor = new Color(0x55, 0x1a, 0x8b);

        searchable = true;
        navigable = true;
        frozen = false;

        setShowGrid(true);

        // If the named class cannot be loaded, the exception is swallowed and the table keeps the
        // stock default renderer; the same holds for the editor below.
        try {
            this.setDefaultRenderer(Class.forName(STRINGS[0]), new GridCellRenderer(this));
        } catch (ClassNotFoundException cnf) {
        }

        try {
            this.setDefaultEditor(Class.forName(STRINGS[3]), new GridCellEditor(this));
        } catch (ClassNotFoundException cnf) {
        }

        columnFlags = new Hashtable();
        options = new Hashtable();

        // The custom header is installed before headerRenderer is created, so the renderer is set
        // on columns of the column model this header uses.
        setTableHeader(new ReaderTableHeader(this, getTableHeader().getColumnModel()));
        headerRenderer = new ColumnHeaderRenderer(this);
        for (int c = 0; c < getModel().getColumnCount(); c++)
            getColumnModel().getColumn(c).setHeaderRenderer(headerRenderer);

        /**
         * Don't display tool tips for table contents.
         */
        super.setToolTipText(null);

        screenSize = ScreenSize.getCombinedScreenSize();

        listeners = new Vector();
        autoRegister = false;
    }

    /**
     * Expects the table to sit directly in a viewport, since the parent is cast to JViewport.
     * Positions are computed as rowHeight times row, which holds only while all rows share one
     * height.
     */
    public void scrollToRow(int row, boolean exact) {
        Rectangle visibleRect = ((JViewport) getParent()).getViewRect();

        // An empty view rectangle means the viewport has no size yet, so the code scrolls the cell
        // itself into view, moved up two rows so some context shows above it.
        if (visibleRect.isEmpty()) {
            Rectangle cellRect = getCellRect(row, 0, true);
            if (row >= 2)
                cellRect.y -= (getRowHeight() * 2);
            scrollRectToVisible(cellRect);
        } else {
            int top = (getRowHeight() * row);
            /**
             * If selected row is visible see if we can skip the scroll
             */
            if (visibleRect.contains(visibleRect.x + 1, top))
                return; // it's already visible
            if (exact) {
                // Example: row height 16, row 50, view height 200 gives top 800 and half 100, so
                // the view starts at 700 and the row sits in the middle; a row with top under 100
                // just scrolls to the top.
                int half = visibleRect.height / 2;
                /** Place the row at the center unless it lies within the first half page */
                if (top < half)
                    visibleRect.y = 0;
                else
                    visibleRect.y = top - half;
            } else
                /**
                 * Fill top of window with the row
                 */
                visibleRect.y = top;
            // scroll it in to view
            scrollRectToVisible(visibleRect);
        }
    }

    public void setToolTipText(String toolTipText) {
        // The argument is treated as a settings key and the looked-up text is shown; init bypasses
        // this lookup by calling the superclass directly.
        super.setToolTipText(settings.getString(toolTipText));
    }

    public Font getCellFont() {
        return cellFont;
    }

    public void setCellFont(Font theCellFont) {
        cellFont = theCellFont;
        this.setFont(theCellFont);
        // Two pixels are added to the font height so text does not touch the grid lines.
        setRowHeight(getFontMetrics(theCellFont).getHeight() + 2);
    }

    /**
     * Finds the first row, from the top, whose string value starts with the given text, ignoring
     * case, then selects it, scrolls it into view and takes focus. An empty model or no match
     * beeps; blank text selects row 0. Example: text "ab" over "Cat", "Abacus" selects row 1.
     * Values that are not strings are skipped.
     */
    protected void selectByPrefix(int column, String value) {
        SortableTableModel model = (SortableTableModel) getModel();
        int numRows = model.getRowCount();
        if (numRows == 0) {
            Toolkit.getDefaultToolkit().beep();
            return;
        }
        if (DateUtil.isBlank(value)) {
            setRowSelectionInterval(0, 0);
            scrollToRow(0, false);
            /**
             * The scroll may happen but it won't be visible without the focus
             */
            requestFocus();
            return;
        }

        // Despite its name this holds the model index, which is what the model's getValueAt needs.
        int viewColumn = convertColumnIndexToModel(column);
        for (int row = 0; row < numRows; row++) {
            Object probe = model.getValueAt(row, viewColumn);
            if (probe != null && probe instanceof String) {
                String str = (String) probe;
                if (str.length() >= value.length()) {
                    if (str.substring(0, value.length()).equalsIgnoreCase(value)) {
                        setRowSelectionInterval(row, row);
                        scrollToRow(row, false);
                        /**
                         * The scroll may happen but it won't be visible without the focus
                         */
                        requestFocus();
                        return; // match
                    }
                }
            }
        }
        /**
         * No match
         */
        Toolkit.getDefaultToolkit().beep();
    }

    public void removeColumn(int viewColumnIndex) {
        getColumnModel().removeColumn(getColumnModel().getColumn(viewColumnIndex));
    }

    /**
     * @param theLocation
     *            the view column after which the new column is placed, or -1 to add at end
     */
    public void addColumn(int theLocation, int theModelIndex) {
        // The new column always goes to the end first and is then moved; example: location 2 moves
        // it from the last view position to view index 3.
        TableColumn column = new TableColumn(theModelIndex);
        column.setHeaderRenderer(headerRenderer);
        getColumnModel().addColumn(column);
        if (theLocation != -1) {
            getColumnModel().moveColumn(getColumnCount() - 1, theLocation + 1);
        }
    }

    /**
     * Make sure the header renderer is set on every column of the new model.
     */
    public void setModel(TableModel theDataModel) {
        // Replacing the model rebuilds the columns, which drops the header renderer, so it is
        // reapplied to each new column.
        super.setModel(theDataModel);
        if (headerRenderer == null)
            return;
        for (int c = 0; c < getModel().getColumnCount(); c++)
            getColumnModel().getColumn(c).setHeaderRenderer(headerRenderer);
    }

    /**
     * Apply persistent settings to column headers.
     */
    public void loadHeaders() {
        headerRenderer.loadHeaders(this);
    }

    public ReaderTable asReaderTable() {
        return this;
    }

    public long getColumnFlag(int viewColumnIndex) {
        // The view index is converted to a model index before the lookup.
        Object flag = columnFlags.get(convertColumnIndexToModel(viewColumnIndex));
        if (flag != null)
            return ((Long) flag).longValue();
        else
            return 0;
    }

    /**
     * Set default properties for a column.
     */
    public void setColumnFlag(int viewColumnIndex, long cf) {
        // The index is stored exactly as passed, without conversion.
        columnFlags.put(viewColumnIndex, cf);
    }

    /**
     * Set default properties for a column.
     */
    public void setColumnFlag(int viewColumnIndex, String flags) {
        // The setting read under the given key, default 1, is mapped 1 to 32, 2 to 1024 and 3 to
        // 512; any other value is stored unchanged.
        int fl = settings.getInt(flags, 1);
        if (fl == 1)
            fl = 32;
        if (fl == 2)
            fl = 1024;
        if (fl == 3)
            fl = 512;
        setColumnFlag(viewColumnIndex, fl);
    }

    public void setNavigable(boolean what) {
        navigable = what;
    }

    public boolean isStriped() {
        return striped;
    }

    /** Draws every other row in the stripe color. */
    public void setStriped(boolean what) {
        striped = what;
        repaint();
    }

    /**
     * Get the &quot;freeze&quot; flag
     */
    public boolean isFrozen() {
        return frozen;
    }

    public void setFrozen(boolean what) {
        frozen = what;
    }

    public void setSearchable(boolean what) {
        searchable = what;
    }

    public int getColumnType(int viewColumnIndex) {
        return ((SortableTableModel) getModel()).getColumnType(convertColumnIndexToModel(viewColumnIndex));
    }

    /**
     * Returns null when no editor was set for this model column.
     */
    public TableCellEditor getEditorFor(int modelColumnIndex) {
        if (editors == null)
            return null;
        return (TableCellEditor) editors.get(modelColumnIndex);
    }

    /**
     * @param modelColumnIndex
     *            the column by model index
     */
    public void setEditorFor(int modelColumnIndex, TableCellEditor theEditor) {
        // Stored first so the editor survives hiding; if the column is currently visible it is
        // also set on its TableColumn right away, otherwise columnAdded sets it later.
        editors.put(modelColumnIndex, theEditor);
        int viewIndex = convertColumnIndexToView(modelColumnIndex);
        if (viewIndex != -1) {
            getColumnModel().getColumn(viewIndex).setCellEditor(theEditor);
        }
    }

    public TableCellRenderer getRendererFor(int modelColumnIndex) {
        if (renderers == null)
            return null;
        return (TableCellRenderer) renderers.get(modelColumnIndex);
    }

    public void setRendererFor(int modelColumnIndex, TableCellRenderer theRenderer) {
        renderers.put(modelColumnIndex, theRenderer);
        int viewIndex = convertColumnIndexToView(modelColumnIndex);
        if (viewIndex != -1) {
            getColumnModel().getColumn(viewIndex).setCellRenderer(theRenderer);
        }
    }

    public void addListener(TableListener theListener) {
        // Held through weak references, so adding a listener does not keep it alive; cleared
        // entries are skipped in confirmEdit.
        listeners.addElement(new WeakReference(theListener));
    }

    /**
     * Each live listener validates the same event in turn. The first listener that leaves it
     * unaccepted stops the loop: an EditRowFocusTask is started with the editor as its data and
     * false is returned. No listeners, or only cleared ones, means the edit is accepted.
     */
    public boolean confirmEdit(CellEditorBase theEditor, Object theValue) {
        int lcnt = listeners.size();
        if (lcnt == 0)
            return true; // no listeners
        TableEditEvent e =
                new TableEditEvent(this, theValue);
        for (int lx = 0; lx < lcnt; lx++) {
            TableListener l = (TableListener) ((WeakReference) listeners.elementAt(lx)).get();
            if (l != null) {
                l.validateEdit(e);
                if (!e.isAccepted()) {
                    CancelableTask ft = new EditRowFocusTask(this);
                    ft.setData(theEditor);
                    ft.start();
                    return false;
                }
            }
        }
        return true;
    }

    public String getRegisteredName() {
        return tableName;
    }

    public void setRegisteredName(String registeredName) {
        tableName = registeredName;
    }

    /**
     * Does nothing until a name has been set with setRegisteredName.
     */
    public void register() {
        if (tableName != null)
            settings.register(tableName, this);
    }

    public void unregister() {
        if (tableName != null)
            settings.unregister(tableName, this);
    }

    public boolean isAutoRegister() {
        return autoRegister;
    }

    public void setAutoRegister(boolean autoRegisterX) {
        autoRegister = autoRegisterX;
    }

    /**
     * The model index of the new view position is used to reapply any editor and renderer stored
     * by setEditorFor or setRendererFor.
     */
    public void columnAdded(TableColumnModelEvent tcme) {
        super.columnAdded(tcme);
        int modelIndex = convertColumnIndexToModel(tcme.getToIndex());
        TableCellEditor editor = getEditorFor(modelIndex);
        if (editor != null) {
            getColumnModel().getColumn(tcme.getToIndex()).setCellEditor(editor);
        }
        TableCellRenderer renderer = getRendererFor(modelIndex);
        if (renderer != null) {
            getColumnModel().getColumn(tcme.getToIndex()).setCellRenderer(renderer);
        }
        if (autoRegister)
            register();
    }

    public void columnMoved(TableColumnModelEvent tcme) {
        // Any edit in progress is stopped before the move, so the edited value is committed before
        // columns change places. The editor must extend AbstractCellEditor or the cast fails.
        if (getEditingRow() != -1) {
            AbstractCellEditor cel = (AbstractCellEditor) getCellEditor(getEditingRow(), getEditingColumn());
            if (cel != null) {
                cel.stopCellEditing();
            }
        }
        super.columnMoved(tcme);
        if (autoRegister)
            register();
    }

    public void columnRemoved(TableColumnModelEvent tcme) {
        super.columnRemoved(tcme);
        if (autoRegister)
            register();
    }

    public void columnMarginChanged(ChangeEvent ce) {
        // Same as in columnMoved: finish the edit before column widths change.
        if (getEditingRow() != -1) {
            AbstractCellEditor cel = (AbstractCellEditor) getCellEditor(getEditingRow(), getEditingColumn());
            if (cel != null) {
                cel.stopCellEditing();
            }
        }
        super.columnMarginChanged(ce);
        if (autoRegister)
            register();
    }

    /**
     * Tab moves editing to the next (Shift+Tab: previous) editable cell.
     */
    protected boolean processKeyBinding(KeyStroke ks, KeyEvent e, int condition, boolean pressed) {
        if (e.getKeyCode() != KeyEvent.VK_TAB)
            return super.processKeyBinding(ks, e, condition, pressed);
        if (pressed)
            return false;
        if (isEditing()) {
            int newRowIndex = getEditingRow();
            int maxRows = getRowCount();
            int newColumnIndex = getEditingColumn();
            int maxColumns = getColumnCount();
            SortableTableModel model = (SortableTableModel) getModel();
            /**
             * Probe to the next editable cell.
             */
            if (e.isShiftDown()) // reverse
                while (true) {
                    // Stepping back past the first column goes to the last column of the previous
                    // row, and before row 0 it wraps to the last row; example: from row 0, column
                    // 0 it lands on the last row's last column.
                    if (--newColumnIndex < 0) {
                        newRowIndex--;
                        newColumnIndex = maxColumns - 1;
                        if (newRowIndex < 0)
                            newRowIndex = maxRows - 1;
                    }
                    if (model.isCellEditable(newRowIndex, convertColumnIndexToModel(newColumnIndex)))
                        break;
                }
            else
                // forward
                while (true) {
                    // Forward stepping wraps the same way: past the last column to column 0 of the
                    // next row, and past the last row back to row 0.
                    if (++newColumnIndex >= maxColumns) {
                        newRowIndex++;
                        newColumnIndex = 0;
                        if (newRowIndex >= maxRows)
                            newRowIndex = 0;
                    }
                    if (model.isCellEditable(newRowIndex, convertColumnIndexToModel(newColumnIndex)))
                        break;
                }
            // we explicitly set the row selection so they always see
            // something selected - as that's our way of keeping track of
            // the currently edited cell
            setRowSelectionInterval(newRowIndex, newRowIndex);
            // move to the next cell
            editCellAt(newRowIndex, newColumnIndex);
            /**
             * Should be viewport so that we can scroll it
             */
            JViewport p = (JViewport) getParent();
            // The view moves only as far as needed to show the new cell. Example: view y 100,
            // height 200, cell y 320, height 16: the cell bottom 336 exceeds 300, so the view
            // moves down by 36 to y 136.
            Rectangle rnew = getCellRect(newRowIndex, newColumnIndex, true);
            Rectangle v = p.getViewRect();
            if (!v.contains(rnew)) {
                if (v.y > rnew.y)
                    v.y = rnew.y; // can't leave top
                if (v.x > rnew.x)
                    v.x = rnew.x; // can't leave left
                if ((v.y + v.height) < (rnew.y + rnew.height))
                    v.y += ((rnew.y + rnew.height) - (v.y + v.height));
                if ((v.x + v.width) < (rnew.x + rnew.width))
                    v.x += ((rnew.x + rnew.width) - (v.x + v.width));
                p.setViewPosition(v.getLocation());
            }
            // After editCellAt, getEditingColumn is the column just opened, so this asks for the
            // new cell's editor and gives its component the focus.
            TableCellEditor editor2 = getCellEditor(newRowIndex, getEditingColumn());
            if (editor2 instanceof CellEditorBase) {
                CellEditorBase cellEditor = (CellEditorBase) editor2;
                Component component = cellEditor.getEditorComponent();
                component.requestFocus();
            }
            return false;
        }
        // not editing
        transferFocus();
        return false;
    }

    /**
     * These static accessors give other classes of the package access to per-table and shared
     * state without public getters.
     */
    static String[] getLabels(ReaderTable table) {
        return table.labels;
    }

    static Color getVisitedColor() {
        return visitedColor;
    }

    static Color getLinkColor() {
        return linkColor;
    }

    static char getDecimalSeparator(ReaderTable table) {
        return table.decimalSeparator;
    }

    static Hashtable getOptions(ReaderTable table) {
        return table.options;
    }

    static Dimension getScreenSize() {
        return screenSize;
    }

    /**
     * Class fields
     */
    private static final String[] STRINGS;
    static {
        // Four slots are filled by two calls; the second starts at the slot count returned by the
        // first.
        final String[] FSTRINGS = new String[4];
        int count = decodeAll("", 16, 105, FSTRINGS, 0);
        decodeAll("", 15, 47, FSTRINGS, count);
        STRINGS = FSTRINGS;
        settings = Settings.getInstance();
    }

    /**
     * Decodes a blob of length-prefixed encoded strings into the table, starting at the given slot.
     *
     * @return the next free slot
     */
    private static int decodeAll(String blob, int firstLength, int key, String[] table, int count) {
        // Each chunk after the first is preceded by one character whose value is that chunk's
        // length; pos starts at -1 and steps past that character at the top of each loop.
        int length = blob.length();
        int chunkLength = firstLength;
        int pos = -1;
        while (true) {
            pos++;
            // When fewer characters remain than the chunk needs, every slot left in the table is
            // set to an empty string and decoding stops.
            if (pos + chunkLength > blob.length()) { java.util.Arrays.fill(table, count, table.length, ""); return count; }
            table[count++] = decode(blob.substring(pos, pos + chunkLength), key);
            pos += chunkLength;
            if (pos >= length)
                return count;
            chunkLength = blob.charAt(pos);
        }
    }

    /**
     * Each character is XORed with the key combined with one of seven masks chosen by its position
     * modulo 7; XOR undoes itself, so the same routine both encodes and decodes. The result is
     * interned.
     */
    private static String decode(String encoded, int key) {
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 77;
                    break;
                case 1:
                    mask = 11;
                    break;
                case 2:
                    mask = 8;
                    break;
                case 3:
                    mask = 88;
                    break;
                case 4:
                    mask = 9;
                    break;
                case 5:
                    mask = 115;
                    break;
                default:
                    mask = 49;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
