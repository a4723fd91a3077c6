/*
 * Adds column sorting through a SortedTableModel wrapper installed as the table model. A header
 * click makes that column the sort, a multi-select click appends it, and clicking a column already
 * in the sort flips its direction; each change goes through applySort, which has the sorter
 * reorder rows with the current option flags, refreshes, and selects the first row. getSortIcon
 * picks per column an icon for its position and direction in the sort list, loaded from settings
 * at construction. toSourceRow and toViewRow translate rows through the same sorter, so row
 * indexes crossing between view and source must pass through them.
 */
package com.cynedor.ui;

import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.table.TableModel;

import com.cynedor.util.LogConfig;

/**
 * The sortable table sorts rows on columns in response to mouse events programmatically
 */
public class EditableTable extends ReaderTable implements MouseListener {

    // the sort spec
    private Vector sortColumns; // of ColumnSpec

    /**
     * Passed unchanged to sortRows on every applySort; setting them does not re-sort by itself.
     */
    private boolean sortAscending;
    private boolean reverseOrder;
    private boolean ignoreNulls;
    private boolean ignoreCase;

    // sort indicators
    private ImageIcon flagIcon;
    /**
     * Chosen by getSortIcon for the first, second or any later position in sortColumns, ascending
     * or descending; flagIcon goes to the last view column when it is not sorted.
     */
    private ImageIcon firstAscIcon;
    private ImageIcon secondAscIcon;
    private ImageIcon otherAscIcon;
    private ImageIcon secondDescIcon;
    private ImageIcon firstDescIcon;
    private ImageIcon otherDescIcon;

    // unsortable columns
    private Vector unsortableColumns;

    /**
     * No sorter is installed here, yet the sorting methods cast getModel to SortedTableModel, so
     * setSortableModel must be called before they run.
     */
    public EditableTable() {
        initialize();
    }

    /**
     * The model must be a SortableTableModel, since getModel is cast to it; it is then wrapped in
     * a new SortedTableModel.
     */
    public EditableTable(TableModel model) {
        super(model);
        setSortableModel((SortableTableModel) getModel());
        initialize();
    }

    /**
     * The given sorter replaces model as the table model, so model is seen only by the superclass
     * constructor.
     */
    public EditableTable(TableModel model, SortedTableModel sorter) {
        super(model);
        super.setModel(sorter);
        initialize();
    }

    /**
     * Registering on the header is how header clicks reach mouseClicked; the icons are looked up
     * in settings by keys from the strings table.
     */
    private void initialize() {
        sortColumns = new Vector();
        flagIcon = settings.getIcon(strings[5]);
        firstAscIcon = settings.getIcon(strings[6]);
        secondAscIcon = settings.getIcon(strings[7]);
        otherAscIcon = settings.getIcon(strings[2]);
        firstDescIcon = settings.getIcon(strings[1]);
        secondDescIcon = settings.getIcon(strings[4]);
        otherDescIcon = settings.getIcon(strings[3]);
        getTableHeader().addMouseListener(this);
        unsortableColumns = new Vector();
    }

    /**
     * A null model is ignored and the current one kept; otherwise each call builds a fresh sorter,
     * dropping any earlier row mapping.
     */
    public void setSortableModel(SortableTableModel model) {
        if (model == null) {
            return;
        }
        SortedTableModel sorter = new SortedTableModel(model);
        super.setModel(sorter);
    }

    /**
     * Listed model columns are ignored by header clicks; a column already listed is not added
     * again, and a sort already applied stays.
     */
    public void markUnsortable(int sourceIndex) {
        LogConfig.debugLogger.debug(strings[0] + sourceIndex + "");
        Integer columnObj = sourceIndex;
        if (!unsortableColumns.contains(columnObj)) {
            unsortableColumns.addElement(columnObj);
        }
    }

    /**
     * Returns the live list, so caller changes affect the next applySort.
     */
    public Vector getSortColumns() {
        return sortColumns;
    }

    /**
     * A new Vector replaces the old one, so a list returned earlier by getSortColumns no longer
     * tracks the table.
     */
    public void clearSortColumns() {
        sortColumns = new Vector();
    }

    /**
     * The new column is appended at the lowest priority and the rows are re-sorted at once.
     */
    public void addSortColumn(ColumnSpec column) {
        sortColumns.addElement(column);
        applySort();
    }

    public void setSortAscending(boolean ascending) {
        sortAscending = ascending;
    }

    public void setReverseOrder(boolean reverse) {
        reverseOrder = reverse;
    }

    public void setIgnoreNulls(boolean ignore) {
        ignoreNulls = ignore;
    }

    public void setIgnoreCase(boolean ignore) {
        ignoreCase = ignore;
    }

    /**
     * Returns the icon for the column's matching entry in sortColumns; for example, with column 3
     * ascending first in the list, column 3 gets firstAscIcon. A column not sorted gets flagIcon
     * only if it is the model index of the last view column, else null; at least one view column
     * must exist.
     */
    public ImageIcon getSortIcon(int sourceIndex) {
        String current = Environment.getTag();
        int numSortColumns = sortColumns.size();
        for (int i = 0; i < numSortColumns; ++i) {
            ColumnSpec column = ((ColumnSpec) (sortColumns.elementAt(i)));
            if (column.getModelColumn() == sourceIndex) {
                // direction 1 is ascending
                if (column.getDirection() == 1) {
                    switch (i) {
                        case 0:
                            return firstAscIcon;

                        case 1:
                            return secondAscIcon;

                        default:
                            return otherAscIcon;
                    }
                } else {
                    switch (i) {
                        case 0:
                            return firstDescIcon;

                        case 1:
                            return secondDescIcon;

                        default:
                            return otherDescIcon;
                    }
                }
            }
            if (current == null) {
                break;
            }
        }
        int lastColumns = getColumnModel().getColumnCount() - 1;
        int lastColumnIndex = getColumnModel().getColumn(lastColumns).getModelIndex();
        if (sourceIndex == lastColumnIndex) {
            return flagIcon;
        }
        return null;
    }

    public int getEditingRow() {
        return super.getEditingRow();
    }

    /**
     * An edit in progress must be committed first; if the editor refuses, a beep sounds and the
     * order stays. After sorting, the change event and header repaint show the new order and
     * icons, and row 0 is selected when rows exist.
     */
    public void applySort() {
        if (sortColumns.size() == 0) {
            return;
        }
        if (isEditing()) {
            if (!getCellEditor().stopCellEditing()) {
                Toolkit.getDefaultToolkit().beep();
                return;
            }
        }
        SortedTableModel sorter = (SortedTableModel) getModel();
        sorter.sortRows(sortColumns, sortAscending, reverseOrder,
                ignoreNulls, ignoreCase);
        sorter.fireTableDataChanged();
        getTableHeader().repaint();
        if (getRowCount() > 0) {
            setRowSelectionInterval(0, 0);
        }
    }

    /**
     * Delegates to the sorter; for example, if sorting moved source row 4 to the top,
     * toSourceRow(0) gives 4 and toViewRow(4) gives 0.
     */
    public int toSourceRow(int viewRow) {
        SortedTableModel sorter = (SortedTableModel) getModel();
        return sorter.toSourceRow(viewRow);
    }

    public int toViewRow(int sourceRow) {
        SortedTableModel sorter = (SortedTableModel) getModel();
        return sorter.toViewRow(sourceRow);
    }

    /**
     * A click that ends a popup gesture only clears the flag. A plain click on a new, sortable
     * column replaces the sort with it ascending, and a multi-select click appends it ascending.
     * Clicking a column already sorted toggles its direction; a plain click while several columns
     * are sorted first cuts the list to that column, set to 2 and then toggled, so it ends
     * ascending.
     */
    public void mouseClicked(MouseEvent event) {
        String current = Environment.getTag();
        if (popupTriggered) {
            popupTriggered = false;
            return;
        }
        // getColumnIndexAtX gives -1 when the x position lies past the last column.
        int viewColumnIndex = getColumnModel().getColumnIndexAtX(event.getX());
        if (viewColumnIndex == -1) {
            return;
        }
        int sourceColumnIndex = convertColumnIndexToModel(viewColumnIndex);
        Integer columnObj = sourceColumnIndex;
        if (unsortableColumns.contains(columnObj)) {
            return;
        }
        int numSortColumns = sortColumns.size();
        for (int i = 0; i < numSortColumns; ++i) {
            ColumnSpec column = (ColumnSpec) sortColumns.elementAt(i);
            if (column.getModelColumn() == sourceColumnIndex) {
                if ((!isMultiSelectEvent(event)) && ((numSortColumns != 1))) {
                    clearSortColumns();
                    column.setDirection(2);
                    sortColumns.addElement(column);
                }
                if (column.getDirection() == 1) {
                    column.setDirection(2);
                    if (current == null) {
                        column.setDirection(1);
                    }
                } else {
                    column.setDirection(1);
                }
                applySort();
                return;
            }
            if (current == null) {
                break;
            }
        }
        if (isMultiSelectEvent(event)) {
            ColumnSpec column = new ColumnSpec(sourceColumnIndex);
            sortColumns.addElement(column);
        } else {
            clearSortColumns();
            ColumnSpec column = new ColumnSpec(sourceColumnIndex);
            sortColumns.addElement(column);
        }
        applySort();
    }

    /**
     * The flag is reset on every press and set on press or release, as the platform's popup
     * gesture may fire on either, so mouseClicked can skip the click that follows.
     */
    public void mousePressed(MouseEvent event) {
        popupTriggered = false;
        if (event.isPopupTrigger()) {
            popupTriggered = true;
        }
    }

    public void mouseReleased(MouseEvent event) {
        if (event.isPopupTrigger()) {
            popupTriggered = true;
        }
    }

    public void mouseEntered(MouseEvent event) {
    }

    public void mouseExited(MouseEvent event) {
    }

    /**
     * Platform code 3 from settings uses the Meta key; every other code uses Control.
     */
    protected boolean isMultiSelectEvent(MouseEvent event) {
        if (settings.getPlatform() == 3) {
            return event.isMetaDown();
        } else {
            return event.isControlDown();
        }
    }

    /**
     * Icon keys and debug message text, filled once by the static block below into an eight-slot
     * array.
     */
    private static final String strings[];

    // two packed sequences of length-prefixed, XOR-encoded strings
    static {

        // Each chunk's length is the character just before it, the first being 14; characters are
        // XORed with the key combined with a seven-value mask cycle. A second pass repeats this
        // with key 75, and slots left unfilled get empty strings.
        String as[] = new String[8];
        int k = 0;
        String packed = "";
        int packedLength = packed.length();
        int chunkLength = 14;
        int pos = -1;
        int key = 74;
        while (true) {
            pos++;
            if (pos >= packed.length()) { java.util.Arrays.fill(as, k, as.length, ""); break; }
            char chars[] = packed.substring(pos, pos + chunkLength).toCharArray();
            int i1 = 0;
            do {
                int mask;
                switch (i1 % 7) {
                    case 0:
                        mask = 52;
                        break;

                    case 1:
                        mask = 115;
                        break;

                    case 2:
                        mask = 2;
                        break;

                    case 3:
                        mask = 19;
                        break;

                    case 4:
                        mask = 32;
                        break;

                    case 5:
                        mask = 11;
                        break;

                    default:
                        mask = 124;
                        break;
                }
                chars[i1] = (char) (chars[i1] ^ (key ^ mask));
                i1++;
            } while (i1 < chars.length);
            as[k++] = new String(chars).intern();
            pos += chunkLength;
            if (pos < packedLength) {
                chunkLength = packed.charAt(pos);
                continue;
            }
            if (key == 75) {
                break;
            }
            packed = "";
            packedLength = packed.length();
            chunkLength = 14;
            pos = -1;
            key = 75;
        }
        strings = as;
    }
}
