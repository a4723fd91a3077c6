/*
 * Extends the sortable table with link behavior: cells in registered link columns act like
 * hyperlinks, showing a hand cursor on hover and turning mouse releases into Action2 objects
 * passed to weakly held ActionTarget listeners. Enter and Space either click the root pane's
 * default button or, once linkTo has set a linked table and column, dispatch an Action2 for the
 * selected row. Rows are flagged by an integer key read from the source model's row value, reached
 * through the sorted view's row mapping. Reloading rebuilds that mapping and reapplies the sort.
 */
package com.cynedor.ui;

import java.awt.Cursor;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.lang.ref.WeakReference;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.table.JTableHeader;

import com.cynedor.event.Action2;
import com.cynedor.event.ActionTarget;
import com.cynedor.util.LogConfig;

/**
 * Base for commonly-needed table capabilities
 */
public class BaseTable extends EditableTable {

    // mouse cursors
    private Cursor defaultCursor;
    private Cursor handCursor;
    /**
     * currentCursor is compared with desiredCursor on each mouse move to decide whether setCursor
     * is called.
     */
    private Cursor currentCursor;
    private Cursor desiredCursor;


    // the sortable model
    private SortableTableModel sortableModel;

    // action targets, held weakly
    private Vector listeners;

    // columns that act as links
    private Vector linkColumns;
    /**
     * Table and column carried by the Action2 built on Enter or Space; a linkedColumn of -1 means
     * no link is set, so those keys fall through to default handling.
     */
    private BaseTable linkedTable;
    private int linkedColumn;

    // the flagged rows
    private Vector flaggedRows; // of Integer

    // skip the default button on Enter
    private boolean ignoreDefaultButton;

    /**
     * The model is also kept as sortableModel so row keys are read from the source, while the
     * table's own model becomes the SortedTableModel wrapper built by the superclass.
     */
    public BaseTable(SortableTableModel model) {
        super(model);
        defaultCursor = new Cursor(Cursor.DEFAULT_CURSOR);
        handCursor = new Cursor(Cursor.HAND_CURSOR);
        sortableModel = model;
        initialize();
    }

    /**
     * Uses the caller's sorter as the table model instead of building one; row keys are still read
     * through the given source model.
     */
    public BaseTable(SortableTableModel model, SortedTableModel sorter) {
        super(model, sorter);
        defaultCursor = new Cursor(Cursor.DEFAULT_CURSOR);
        handCursor = new Cursor(Cursor.HAND_CURSOR);
        sortableModel = model;
        initialize();
    }

    /**
     * Selection is limited to one whole row, so getSelectedRow names the single row used by
     * key-driven actions.
     */
    private void initialize() {
        listeners = new Vector();
        setRowSelectionAllowed(true);
        setColumnSelectionAllowed(false);
        setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        linkColumns = new Vector(2);
        linkedColumn = -1;
        flaggedRows = new Vector();
        ignoreDefaultButton = false;
    }

    /**
     * Records the model column for click and hover checks and ORs bit 4 into its existing flags,
     * keeping other bits; for example, stored flags 1 become 5. A column with no stored flags
     * starts from 0.
     */
    public void addLinkColumn(int modelColumnIndex) {
        linkColumns.addElement(modelColumnIndex);
        Object flagsObj = columnFlags.get(modelColumnIndex);
        long flags = 0;
        if (flagsObj != null) {
            flags = (Long) flagsObj;
        }
        // flag 4 marks a link column
        flags |= 4L;
        setColumnFlag(modelColumnIndex, flags);
    }

    /**
     * Reloads the rows from the model: the row map of the sorted view is built again, the
     * sort is applied again and the table is redrawn.
     */
    public void reloadData() {
        // buildRowMap must run before the change event so listeners redraw against the new
        // mapping; applySort then re-sorts and selects row 0, but does nothing when no sort
        // columns are set.
        if (getModel() instanceof SortedTableModel) {
            ((SortedTableModel) getModel()).buildRowMap();
        }
        ((javax.swing.table.AbstractTableModel) getModel()).fireTableDataChanged();
        applySort();
    }

    /** Drops the cell editors set for the columns, so that the defaults apply again. */
    public void resetEditors() {
        // A running edit is cancelled, discarding its value, before its column's editor is
        // removed.
        if (isEditing()) {
            getCellEditor().cancelCellEditing();
        }
        for (int i = 0; i < getColumnModel().getColumnCount(); i++) {
            getColumnModel().getColumn(i).setCellEditor(null);
        }
    }

    /** Keeps a column at its preferred width. */
    public void fixColumnWidth(int viewColumnIndex) {
        // Equal minimum and maximum widths plus disabled resizing pin the column at the width it
        // prefers at the time of this call.
        javax.swing.table.TableColumn column = getColumnModel().getColumn(viewColumnIndex);
        column.setMinWidth(column.getPreferredWidth());
        column.setMaxWidth(column.getPreferredWidth());
        column.setResizable(false);
    }

    public void linkTo(BaseTable table, int column) {
        linkedTable = table;
        linkedColumn = column;
    }

    /**
     * The view row is mapped to its source row, whose row value must be a string holding an
     * integer key; a null key or one that fails to parse is logged and counts as not flagged.
     */
    public boolean isRowFlagged(int viewRow) {
        String keyString = (String) sortableModel.getRowValue(toSourceRow(viewRow));
        if (keyString == null) {
            return false;
        }
        Integer key = null;
        try {
            key = Integer.valueOf(keyString);
        } catch (NumberFormatException error) {
            LogConfig.debugLogger.debug(error, error);
            LogConfig.debugLogger.debug(logPrefix + keyString);
            return false;
        }
        return flaggedRows.contains(key);
    }

    /**
     * Here the row's key must be a numeric string, since parsing errors are not caught; flagging
     * the same row twice stores its key once.
     */
    public void flagRow(int viewRow) {
        String keyString = (String) sortableModel.getRowValue(toSourceRow(viewRow));
        Integer key = Integer.valueOf(keyString);
        if (!flaggedRows.contains(key)) {
            flaggedRows.addElement(key);
        }
    }

    public void setIgnoreDefaultButton(boolean ignore) {
        ignoreDefaultButton = ignore;
    }

    /**
     * Only a WeakReference is kept, so the caller must hold its own strong reference or the target
     * may be collected and then skipped by dispatchAction.
     */
    public void addActionTarget(ActionTarget target) {
        // duplicates are not prevented
        WeakReference ref = new WeakReference(target);
        listeners.addElement(ref);
    }

    /**
     * References already cleared are skipped but stay in the list.
     */
    public void dispatchAction(Action2 action) {
        String current = Environment.getTag();
        for (int i = 0; i < listeners.size(); i++) {
            WeakReference ref = (WeakReference) listeners.elementAt(i);
            ActionTarget target = (ActionTarget) ref.get();
            if (target != null) {
                target.onAction(action);
            }
            if (current == null) {
                break;
            }
        }
    }

    /**
     * On Enter press the root pane's default button wins unless ignoreDefaultButton is set, and
     * clicking it consumes the event. Otherwise, with a linked column, an editable selected cell
     * keeps normal editing and a non-editable one yields an Action2 for the linked table at the
     * selected row.
     */
    protected void processKeyEvent(KeyEvent event) {
        String current = Environment.getTag();
        if (event.getID() == KeyEvent.KEY_PRESSED && event.getKeyCode() == KeyEvent.VK_ENTER) {
            // The loop body runs at most once; break leaves it to reach the default key handling
            // at the end of the method.
            do {
                if (!ignoreDefaultButton) {
                    JButton defaultButton = SwingUtilities.getRootPane(this).getDefaultButton();
                    if (defaultButton != null) {
                        defaultButton.doClick();
                        event.consume();
                        return;
                    }
                    if (current != null) {
                        break;
                    }
                }
                if (linkedColumn == -1) {
                    break;
                }
                if (getModel().isCellEditable(getSelectedRow(), getSelectedColumn())) {
                    super.processKeyEvent(event);
                    return;
                }
                event.consume();
                Action2 action = new Action2(linkedTable, getSelectedRow(), linkedColumn);
                dispatchAction(action);
                return;
            } while (true);
        }
        // Space is acted on at key release, not press; after dispatching, the consumed event is
        // still passed on to the superclass below.
        if (event.getID() == KeyEvent.KEY_RELEASED && event.getKeyCode() == KeyEvent.VK_SPACE) {
            do {
                if (linkedColumn == -1) {
                    break;
                }
                if (getModel().isCellEditable(getSelectedRow(), getSelectedColumn())) {
                    super.processKeyEvent(event);
                    return;
                }
                event.consume();
                Action2 action = new Action2(linkedTable, getSelectedRow(), linkedColumn);
                dispatchAction(action);
                break;
            } while (true);
        }
        super.processKeyEvent(event);
    }

    /**
     * A release over a non-editable link cell with non-empty text dispatches an Action2 carrying
     * this table, the view row, the model column and the click count, and the event then still
     * reaches the superclass. Header events and editable cells go straight to the superclass.
     */
    protected void processMouseEvent(MouseEvent event) {
        if (event.getID() == MouseEvent.MOUSE_RELEASED) {
            if (listeners != null) {
                if (event.getSource() instanceof JTableHeader) {
                    super.processMouseEvent(event);
                    return;
                }
                int row = rowAtPoint(event.getPoint());
                int column = columnAtPoint(event.getPoint());
                int modelIndex = convertColumnIndexToModel(column);
                if (getModel().isCellEditable(row, modelIndex)) {
                    super.processMouseEvent(event);
                    return;
                }
                // rowAtPoint gives -1 below the last row, so such releases dispatch nothing.
                if (row != -1 && linkColumns.contains(modelIndex)) {
                    Object text = getModel().getValueAt(row, modelIndex);
                    if (text instanceof String) {
                        String textString = (String) text;
                        // A link cell with empty text has nothing to follow, so the release is
                        // dropped without reaching the superclass.
                        if (textString == null || textString.equals("")) {
                            return;
                        }
                    }
                    Action2 action = new Action2(this, row, modelIndex, event.getClickCount());
                    dispatchAction(action);
                }
            } else {
                super.processMouseEvent(event);
                return;
            }
        }
        super.processMouseEvent(event);
    }

    /**
     * Each move picks the hand cursor only over a non-editable cell in a link column and the
     * default cursor everywhere else.
     */
    protected void processMouseMotionEvent(MouseEvent event) {
        if (event.getID() == MouseEvent.MOUSE_MOVED) {
            desiredCursor = defaultCursor;
            int rowAtPoint = rowAtPoint(event.getPoint());
            int columnAtPoint = columnAtPoint(event.getPoint());
            if (rowAtPoint != -1 && !isCellEditable(rowAtPoint, columnAtPoint) &&
                    linkColumns.contains(convertColumnIndexToModel(columnAtPoint))) {
                desiredCursor = handCursor;
            }
            if (currentCursor != desiredCursor) {
                setCursor(desiredCursor);
            }
        }
        super.processMouseMotionEvent(event);
    }

    /**
     * Prefix for the debug line logged when a row key fails to parse in isRowFlagged; set once by
     * the static block below.
     */
    private static final String logPrefix;

    // XOR-encoded string
    static {
        // Each character is XORed with 50 combined with a mask that cycles through seven values by
        // position, and the result is interned.
        char chars[] = "".toCharArray();
        int j1 = 0;
        if (chars.length > 0) do {
            int mask;
            switch (j1 % 7) {
                case 0:
                    mask = 98;
                    break;

                case 1:
                    mask = 120;
                    break;

                case 2:
                    mask = 31;
                    break;

                case 3:
                    mask = 16;
                    break;

                case 4:
                    mask = 21;
                    break;

                case 5:
                    mask = 20;
                    break;

                default:
                    mask = 71;
                    break;
            }
            chars[j1] = (char) (chars[j1] ^ (50 ^ mask));
            j1++;
        } while (j1 < chars.length);
        logPrefix = new String(chars).intern();
    }
}
