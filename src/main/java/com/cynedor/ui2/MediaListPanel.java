/*
 * Shows media records in a sortable table with a two-column row header that shares its selection,
 * and swaps the table's scroll pane for a record editor panel when a row is opened. Display
 * options, fonts and icon sizes come from the shared Settings instance, using keys from a static
 * table built when the class loads. Before the view changes or the selection moves, modified rows
 * are saved through the edit controller. The scroll position and selected row are written into the
 * session's current ViewState so that reset() can restore them. Commands go through queryCommand
 * and applyCommand, which act differently depending on whether the table or the detail panel is
 * the panel's current child.
 */
package com.cynedor.ui2;

import com.cynedor.help.Help;
import com.cynedor.event.Action2;
import com.cynedor.event.ActionState;
import com.cynedor.event.ActionTarget;
import com.cynedor.event.Observer;
import com.cynedor.event.TableListener;
import com.cynedor.combo.EntryComboBox;
import com.cynedor.combo.ItemLookup;
import com.cynedor.combo.ListCellEditor;
import com.cynedor.session.AppSession;
import com.cynedor.session.ViewState;
import com.cynedor.ui.BaseTable;
import com.cynedor.ui.CellEditorBase;
import com.cynedor.ui.ClipboardTextField;
import com.cynedor.ui.Dialogs;
import com.cynedor.ui.ImageCellRenderer;
import com.cynedor.ui.ObservableScrollPane;
import com.cynedor.ui.SortableTableModel;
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
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class MediaListPanel extends JPanel implements ActionTarget, ListSelectionListener, ReaderView, Observer {

	/**
	 * Assigned at the end of the static initializer, after keys, so both are set before any
	 * instance exists.
	 */
	private static Settings settings;
	protected AppContext frame;
	protected EditController controller;
    protected ObservableScrollPane scrollPane;
    protected MediaTable table;
    protected BaseTable rowHeader;
	protected RecordEditorPanel detailPanel;
	/**
	 * Minimum row height in pixels: an icon's height plus 4, or 20 when that icon is absent. Both
	 * tables are kept at or above it.
	 */
	private int rowHeight;
	private boolean ready;
	/**
	 * When true, reset() does not jump into the detail view for a single-row result. It is set
	 * when leaving the detail view by command and cleared by clearSelection.
	 */
	protected boolean skipAutoOpen;

	/**
	 * Settings keys, message keys and command names, looked up only by index.
	 */
	private static final String keys[];

	/**
	 * The table gets its own MediaTableModel before initLayout runs, because initLayout configures
	 * that table and wraps its model for the row header.
	 */
	public MediaListPanel(final AppContext frame, final EditController controller, 
								ColumnModel columns, final RecordEditorPanel detailPanel) {
		this.frame = frame;
		this.controller = controller;
        this.detailPanel = detailPanel; 
    	table = new MediaTable(this, columns, 
    		 new MediaTableModel(columns));
    	skipAutoOpen = false; 
		initLayout();
	}

	private void initLayout() {
		
		setLayout(new BorderLayout());
        table.setSelectionBackground(ThemeMetrics.ACCENT_COLOR);
		table.getTableHeader().setReorderingAllowed(true);
        table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        // Each option reads a boolean setting by key index. Keys 20 and 1 append the settings' key
        // suffix, and keys 20 and 26 default to true when unset.
        table.setIconsVisible(settings.getBoolean(keys[11]));
		table.setGridVisible(settings.getBoolean(keys[34]));
		table.setLinesVisible(settings.getBoolean(keys[37]));
		table.setTooltipsVisible(settings.getBoolean(keys[43]));
        table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        table.setColorRows(settings.getBoolean(keys[20] + settings.getKeySuffix(), true));
        table.setStriped(settings.getBoolean(keys[1] + settings.getKeySuffix()));
        table.setAutoEdit(settings.getBoolean(keys[26], true));
		// A fresh JPanel supplies the default panel background, so the table area matches the
		// surrounding panel.
		table.setBackground(new JPanel().getBackground());

		// row header table sharing the main table's selection
		rowHeader =  new BaseTable(new RowListener(this, (SortableTableModel)table.getModel()));
		table.setRowHeaderEnabled(true);
		table.setRowHeader(rowHeader, 1);
        rowHeader.setBackground(new JPanel().getBackground());
		// Because the selection model is shared, clicking a header row selects the same row in the
		// main table and reaches this panel's valueChanged.
		rowHeader.setSelectionModel(table.getSelectionModel());
		rowHeader.addLinkColumn(0);
		rowHeader.addLinkColumn(1);
		rowHeader.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        rowHeader.getTableHeader().setReorderingAllowed(false);
        rowHeader.getTableHeader().setResizingAllowed(false);
        // Column width and row height are the icon's size plus 4 pixels of padding. A 16x16 icon
        // gives 20 for both, the same as the fallback used when the icon is missing.
        ImageIcon iconDummy = Settings.getInstance().getIcon(keys[18]);
        int sizeDummy = 20;
        rowHeight = 20;
        if (iconDummy != null) {
	        sizeDummy = iconDummy.getIconWidth() + 4;
            rowHeight = iconDummy.getIconHeight() + 4;
        }
        ImageCellRenderer renderer = new ImageCellRenderer(false); 
        renderer.setColorRows(settings.getBoolean(keys[23] + settings.getKeySuffix(), 
            true));
        renderer.setDefaultBackground(table.getBackground());
        renderer.setSelectedBackground(ThemeMetrics.ACCENT_COLOR);
		if (settings.getBoolean(keys[0] + settings.getKeySuffix()))
			 renderer.setStripeBackground(ThemeMetrics.LIGHT_COLOR);
        rowHeader.getColumnModel().getColumn(0).setCellRenderer(renderer);
        rowHeader.getColumnModel().getColumn(0).setPreferredWidth(sizeDummy);
        rowHeader.fixColumnWidth(0);
        rowHeader.getColumnModel().getColumn(1).setCellRenderer(renderer);
        rowHeader.getColumnModel().getColumn(1).setPreferredWidth(sizeDummy);
        rowHeader.fixColumnWidth(1);
       // The viewport is as wide as the two fixed icon columns, for example 2 x 20 = 40 pixels.
       rowHeader.setPreferredScrollableViewportSize(new Dimension(sizeDummy * 2, 0));
		// These checks only raise row heights, so a taller existing height is kept.
		if (rowHeader.getRowHeight() < rowHeight)
			 rowHeader.setRowHeight(rowHeight);
		if (table.getRowHeight() < rowHeight)
			 table.setRowHeight(rowHeight);
		// The font is applied after rowHeight is known, so that applyFont can enforce the same
		// floor.
		applyFont(MediaListPanel.savedFont());

        // add listeners
        rowHeader.addActionTarget(this);
        table.addActionTarget(this);
        // Registering on the selection model lets valueChanged save modified rows whenever the
        // selection settles.
        frame.addObserver((Observer)this);
        table.getSelectionModel().addListSelectionListener(this); 
        
        // construct scroll pane
        scrollPane = new ObservableScrollPane(table);
        // The zoom factor falls back to 0.05 when the setting is missing.
        scrollPane.setZoom(settings.getDouble(keys[28], 0.05));
        scrollPane.setStep(2);
        scrollPane.getViewport().setScrollMode(JViewport.BLIT_SCROLL_MODE);
        scrollPane.setRowHeaderView(rowHeader);
        // the corner key is blank: the corner is passed over while it is
        if (!DateUtil.isBlank(keys[10]))
            scrollPane.setCorner(keys[10], rowHeader.getTableHeader());
        add(scrollPane);
  		ready = false;
	}


	/**
	 * Uses the font that a newly built ClipboardTextField receives as the fallback when no font
	 * has been saved.
	 */
	public static Font defaultFont() {
		ClipboardTextField testField = new ClipboardTextField();
		return testField.getFont();
	}

	/**
	 * Returns the font stored under keys[6], or defaultFont() when none is stored.
	 */
	public static Font savedFont() {
		Font font = settings.getFont(keys[6]);
		if (font == null) {
			font = MediaListPanel.defaultFont();
		}
		return font;
	}

	/**
	 * Sets the cell font, raises the table's height to at least rowHeight, then copies that height
	 * to the row header so the rows of both tables line up.
	 */
	public void applyFont(Font font) {
		table.setCellFont(font);
		if (table.getRowHeight() < rowHeight) {
			table.setRowHeight(rowHeight);
		}
		rowHeader.setRowHeight(table.getRowHeight());
	} 

	/**
	 * Removes a row-header column by index, then resizes the header viewport to (icon width + 4)
	 * times the remaining column count. With no icon and one column left, that is 20 pixels.
	 */
	public void removeColumn2(int colIndex) {
		rowHeader.getColumnModel().removeColumn(rowHeader.getColumnModel().getColumn(colIndex));
        ImageIcon iconDummy = Settings.getInstance().getIcon(keys[41]);
        int sizeDummy = 20;
        if (iconDummy != null) {
	        sizeDummy = iconDummy.getIconWidth() + 4;
        }
		rowHeader.setPreferredScrollableViewportSize(new Dimension(sizeDummy * rowHeader.getColumnCount(), 0));
	}

    @Override
    public void requestFocus() {
    	// In detail view the detail panel gets focus. When the secondary flag is zero, the table
    	// requests focus afterwards anyway and ends up with the last request.
    	final int mask = AppContext.getSecondaryFlag();
        super.requestFocus();
    	if (isAncestorOf(detailPanel))
    	{
    		detailPanel.requestFocus();
    		if (mask != 0)
    		 	return;
    	}
    	table.requestFocus();
    }

	public void selectRow(int row) {
		table.lockColumn(row);
	}

    /**
     * Makes an EditableComboBox over the lookup and filter, with its editor switched off, and
     * installs it as the column's cell editor through ComboCellEditor.
     */
    public void addFilteredColumn(int column, ItemLookup lookup, int filter) {
        EditableComboBox combo = new EditableComboBox(frame, lookup, filter);
        combo.setEditorActive(false);
        ComboCellEditor cellEditor = new ComboCellEditor(combo);
        table.setEditorFor(column, cellEditor);
    }

    /**
     * Same as addFilteredColumn, but uses an EntryComboBox wrapped in a ListCellEditor with no
     * filter.
     */
    public void addValueColumn(int column, ItemLookup lookup) {
        EntryComboBox combo = new EntryComboBox(lookup);
        ListCellEditor cellEditor = new ListCellEditor(combo);
        table.setEditorFor(column, cellEditor);
    }
	
	public void setLongCell(int column, long r) {
		table.setColumnValue(column, r);
	}

	public void setStringCell(int column, String s) {
		table.setColumnValue(column, s);
	}
	
	public void sortByColumn(int col) {
		table.showColumn(col);
	}

    /**
     * Adds the table listener and registers this panel on the selection model.
     */
    public void attachListener(TableListener listener)	{
        table.addListener(listener);
        table.getSelectionModel().addListSelectionListener(this);
    }

    public void addSelectionListener(final ListSelectionListener listener) {
        table.getSelectionModel().addListSelectionListener(listener);
    }

    public BaseTable getTable() {
        return table;
    }

	/**
	 * Returns the lowest selected row index, or -1 when nothing is selected. Other methods treat
	 * it as the current row.
	 */
	@Override
	public int getRowCount2() {
		return table.getSelectedRow();
	}

	@Override
	public int[] getSelectedRows() {
		return table.getSelectedRows();
	}

	@Override
	public long getId() {
		// Returns -1 when nothing is selected, when the row lies at or past the model's row count,
		// or when the model has no item there.
		int row = getRowCount2();
		if (row == -1 || row >= getIndex()) {
			return -1;
		}
		MediaObject rec = getItemAt(row);
		if (rec == null) {
			return -1;
		}
		return rec.getRowKey();
	}

	/**
	 * An id of -1 selects the first row if there is one, and scrolls to the top when showMedia is
	 * set. Any other id selects the row the model maps it to and scrolls to it on request.
	 */
	@Override
	public void setItemSelected(long id, boolean showMedia) {
		
		if (id == -1) {
			if (getIndex() > 0) {
				table.setRowSelectionInterval(0, 0);
				if (showMedia) {
					scrollPane.getViewport().setViewPosition(new Point(0, 0));
				}
			}
			return;
		}
		int rowIndex = ((MediaTableModel)table.getModel()).indexOf(id);
		table.setRowSelectionInterval(rowIndex, rowIndex);
		if (showMedia) { 
			table.scrollToRow(rowIndex, true);
		}
	}
	
	@Override
	public int getIndex() {
		return ((SortableTableModel)table.getModel()).getRowCount();
	}

	@Override
	public int getCount() {
		return table.getSelectedRowCount();
	}

	@Override
	public MediaObject getItemAt(int rowIndex) {
		return ((MediaTableModel)table.getModel()).getItem(rowIndex);
	}

	/**
	 * Returns the model column keys in displayed order, converting each view index to a model
	 * index so reordered columns report where they appear. A nonzero primary flag stops after the
	 * first entry and leaves the rest null.
	 */
	@Override
	public String[] getNames() {
		int mask = AppContext.getPrimaryFlag();
    	int colCount = table.getColumnCount();
		String[] names = new String[colCount];
		MediaTableModel model = (MediaTableModel)table.getModel();
		for (int i  = 0; i < colCount; i++) {
			 names[i] = model.getColumnKey(table.convertColumnIndexToModel(i));
			 if (mask != 0)
			 	break;
		}
		return names; 
	}

	/**
	 * Same walk as getNames, but returns column display names and is controlled by the secondary
	 * flag.
	 */
	@Override
	public String[] getLabels() {
    	int colCount = table.getColumnCount();
		String[] names = new String[colCount];
		int mask = AppContext.getSecondaryFlag();
		MediaTableModel model = (MediaTableModel)table.getModel();
		for (int i  = 0; i < colCount; i++) {
			 names[i] = model.getColumnName(table.convertColumnIndexToModel(i));
			 if (mask != 0)
			 	break;
		}
		return names; 
	}

	/**
	 * Reads current pixel widths in displayed order. A nonzero secondary flag fills only the first
	 * entry and leaves the rest 0.
	 */
	@Override
	public int[] getOffsets() {
    	int colCount = table.getColumnCount();
    	int mask = AppContext.getSecondaryFlag();
		int[] ofs = new int[colCount];
		for (int i = 0; i < colCount; i++) {
			ofs[i] = table.getColumnModel().getColumn(i).getWidth();
			if (mask != 0)
				break;
		}
		return ofs; 
	}

	/**
	 * @return the user keys of the rows
	 */
	@Override
	public Vector getItems() {
		Vector result = new Vector();
		int count = getIndex();
		Vector v = ((MediaTableModel)table.getModel()).getItems();
		int mask = AppContext.getSecondaryFlag();
		for (int i = 0; i < count; i++) {
			MediaObject m = (MediaObject) v.elementAt(i);
			String key = m.getUserKey();
			// A blank user key is replaced by the string at keys[5], so the result keeps one entry
			// per row walked.
			if (DateUtil.isBlank(key))
				key = keys[5];
			result.addElement(key);
			if (mask != 0)
				break;
		}
		return result;
	}

	/**
	 * @return the row keys of the rows
	 */
	@Override
	public Vector getVisibleItems() {
		int mask = AppContext.getSecondaryFlag();
		Vector result = new Vector();
		int count = getIndex();
		MediaTableModel model = (MediaTableModel)table.getModel();
		Vector v = model.getItems();

		// Walks the model's item vector in its own order, bounded by the model row count.
		for (int i = 0; i < count; i++) {
			MediaObject m = (MediaObject) v.elementAt(i);
			result.addElement(m.getRowKeyStr());
			if (mask != 0)
				break;
		}
		return result;
	}

	/**
	 * @return the user keys of the selected rows, falling back to the ASIN
	 * or external ID when requested; blank keys are skipped
	 */
	@Override
	public Vector collectItems(boolean substituteASIN, boolean substituteExternalID) {
		int mask = AppContext.getPrimaryFlag();
		Vector result = new Vector();
		MediaTableModel model = (MediaTableModel)table.getModel();
		int[] rows = table.getSelectedRows();
		for (int i  = 0; i < rows.length; i++) {
			// Falls back first to the ASIN, then to the external ID, and only when each flag
			// allows it. If all three are blank the row is skipped, so the result can be shorter
			// than the selection.
			String s = model.getItem(rows[i]).getUserKey();
			if (DateUtil.isBlank(s) && substituteASIN)
				s = model.getItem(rows[i]).getASIN();
			if (DateUtil.isBlank(s) && substituteExternalID)
				s = model.getItem(rows[i]).getExternalID();
			if (DateUtil.isBlank(s) == false)
				result.addElement(s);
			if (mask != 0)
				break;
		}
		return result;
	}

	/**
	 * @return the row keys of the selected rows
	 */
	@Override
	public Vector getChildren() {
		int mask = AppContext.getPrimaryFlag();
		Vector result = new Vector();
		MediaTableModel model = (MediaTableModel)table.getModel();
		int[] rows = table.getSelectedRows();
		for (int i = 0; i < rows.length; i++) {
			result.addElement(model.getItem(rows[i]).getRowKeyStr());
			if (mask != 0)
				break;
		}
		return result;
	}

	@Override
	public boolean hasChanges() {
        if (table.getRowCount() > 0 &&
            table.getEditingRow() == -1)
            return true;
        return false;
	}

	@Override
	public void commit() {
		table.selectAll();
	}

	@Override
	public boolean isReadOnly() {
        if (isAncestorOf(detailPanel))
            return false;
		if (table.getSelectedRowCount() == 1)
			return true;
		return false;
	}

	@Override
	public void close() {
		if (isAncestorOf(detailPanel))
			return;
		if (table.getSelectedRowCount() <= 0)
			return;
		int row = getRowCount2();
        // Modified rows are saved before the list is hidden, so that pending table edits are
        // stored first.
        saveSelectedRows();

		// save state 
		ViewState state = (ViewState) frame.getDocumentModel().getCurrent();
		if (state != null) {
			state.viewPosition = scrollPane.getViewport().getViewPosition();
			state.selectedRow = row;
		}
		// detail view
		detailPanel.resetForm();
		remove(scrollPane);
		add(detailPanel);
		// The frame is validated after the children are swapped so the layout is recomputed before
		// the repaint.
		frame.validate();
		frame.repaint(0, 0, frame.getSize().width, frame.getSize().height);
		detailPanel.showMedia(((MediaTableModel)table.getModel()).getItem(row));
		table.setActiveRow(row);
		frame.onViewChanged();

	}

	@Override
	public boolean isOpen() {
        if (table.getSelectedRowCount() > 0 &&
            table.getEditingRow() == -1)
			return true;
		return false;
	}

	@Override
	public void open() {
        int mask = AppContext.getPrimaryFlag();
        if (isAncestorOf(detailPanel)) {
            detailPanel.deleteMedia();
            return;
        }
        int count = table.getSelectedRowCount();
		if (count <= 0)
			return;

		// A running edit is cancelled, not committed, so its pending value is dropped before the
		// rows go.
		if (table.getEditingRow() != -1) {
			CellEditorBase editor = (CellEditorBase)table.getCellEditor(table.getEditingRow(), table.getEditingColumn());
			editor.cancelCellEditing();
		}

        saveSelectedRows();
        // The message from keys[7] takes the selection count. It switches to keys[33] when a
        // selected record has entries in the store. With the primary flag zero the loop stops at
        // the first such row; with it nonzero, only the first row is checked.
        Object[] arg = {count};
        String confirm = settings.format(keys[7], arg);

        int[] rows = table.getSelectedRows();
		for (int i = 0; i < rows.length; i++) {
			// The model's row value is parsed as a long, so it must be a decimal number string or
			// parseLong throws.
			String id = (String)((SortableTableModel)table.getModel()).getRowValue(rows[i]);
			if (controller.getStore().countEntries(Long.parseLong(id)) > 0) {
				confirm = settings.format(keys[33], arg);
				if (mask == 0)
					break;
			}
			if (mask != 0)
				break;
		}
		if (Dialogs.confirm(frame, confirm, settings.getString(keys[2])) == false)
			return;

        saveSelectedRows();

        for (int i = 0; i < rows.length; i++) {
	        String id = (String)((SortableTableModel)table.getModel()).getRowValue(rows[i]);
	        controller.getStore().deleteRows(id);
			if (mask != 0)
				break;
        }

		// The current state is marked for reload and keeps its scroll position and row, so
		// showView rebuilds the list without the deleted records.
		ViewState data = (ViewState) frame.getDocumentModel().getCurrent();
		data.needsReload = true;
		data.viewPosition = scrollPane.getViewport().getViewPosition();
		data.selectedRow = getRowCount2();
   		controller.showView(data);
	}

	@Override
	public boolean isDirty() {
		if (table.getSelectedRowCount() == 1)
			return true;
		return false;
	}

	@Override
	public void refresh() {
		int row = getRowCount2();
		ViewState state = (ViewState) frame.getDocumentModel().getCurrent();
		if (state != null) {
			state.viewPosition = scrollPane.getViewport().getViewPosition();
			state.selectedRow = row;
		}
	}

	@Override
	public void reset() {
		int mask = AppContext.getPrimaryFlag();	
        if (getIndex() > 0) {
			// re-apply display options
			table.setIconsVisible(settings.getBoolean(keys[19]));
			table.setGridVisible(settings.getBoolean(keys[24]));
			table.setLinesVisible(settings.getBoolean(keys[42]));
			table.setTooltipsVisible(settings.getBoolean(keys[44]));
			table.refreshLayout();
		}
		// In detail view the row comes from the state, preferring wherever state.itemId now sits.
		// For example, a stored row of 3 whose id is now at row 5 shows row 5 and stores 5.
		if (isAncestorOf(detailPanel)) {
			int row = -1;
			ViewState state = (ViewState) frame.getDocumentModel().getCurrent();
			if (state != null) {
				row = state.selectedRow;
				if (state.itemId != -1) {
					// find row index of target id
					int x = ((MediaTableModel)table.getModel()).indexOf(state.itemId);
					if (x != -1) {
						state.selectedRow = x;
						row = x;
					}
				}
			}
			// An out-of-range or -1 row leaves the detail panel as it was.
			if (row != -1 && row < getIndex()) {
                detailPanel.showMedia(getItemAt(row));
				table.setRowSelectionInterval(row, row);
			}
			// repaint entire frame
			if (mask == 0) {
				frame.repaint(0, 0, frame.getSize().width, frame.getSize().height);
				requestFocus();
				return;
			}
		}
        // When exactly one row is loaded, keys[27] is on and auto-open is not suppressed, the view
        // switches straight to the detail panel showing row 0.
        if (!skipAutoOpen && getIndex() == 1 && settings.getBoolean(keys[27])) { 
			if (isAncestorOf(detailPanel) == false) {
				// detail view
				detailPanel.resetForm();
				remove(scrollPane);
				add(detailPanel);
				frame.validate();
				frame.repaint(0, 0, frame.getSize().width, frame.getSize().height);
			}
			detailPanel.showMedia(getItemAt(0));
			table.setActiveRow(0);
			frame.onViewChanged();
			return;
		}
		// From here the list view is restored. The scroll position defaults to the origin and the
		// row defaults to 0, and a row past the table's count is not selected.
		rowHeader.revalidate();
		rowHeader.paintAll(rowHeader.getGraphics());
        ViewState state = (ViewState) frame.getDocumentModel().getCurrent();
        if (state != null) {
			if (state.viewPosition == null) {
				state.viewPosition = new Point(0, 0);
			}
			scrollPane.getViewport().setViewPosition(state.viewPosition);
			int row = state.selectedRow;
			if (row == -1) {
				row = 0;
			}
			if (row < table.getRowCount()) {
			    table.setRowSelectionInterval(row, row);
			    table.scrollToRow(row, true);
			}
			// repaint entire frame
			if (mask == 0) {
				frame.repaint(0, 0, frame.getSize().width, frame.getSize().height);
		        requestFocus();
		        return;
			}
		}
		// Reached when there is no state or the primary flag is nonzero; selects the first row if
		// any.
		if (table.getRowCount() > 0) {
    		table.setRowSelectionInterval(0, 0);
		}
		frame.repaint(0, 0, frame.getSize().width, frame.getSize().height);
        requestFocus();
	}

	@Override
	public boolean isBusy() {
		if (isAncestorOf(table)) {
			// stop any cell editing
            if (table.getEditingRow() != -1)
            {
                final CellEditorBase editor = (CellEditorBase)table.getCellEditor(
                              table.getEditingRow(), table.getEditingColumn());
                editor.stopCellEditing();
            }
			if (table.getEditingRow() != -1)
				return false;
            saveSelectedRows();
			return true;
		}
		if (isAncestorOf(detailPanel)) {
			return detailPanel.canSave();
		}
		return true;
	}

	@Override
	public void clearSelection() {
        if (isAncestorOf(scrollPane) == false) {
    		remove(detailPanel);
	    	add(scrollPane);
		    frame.validate();
		    frame.repaint(0, 0, frame.getSize().width, frame.getSize().height);
        }
        skipAutoOpen = false;
	}

	@Override
	public void discard() {
		int mask = AppContext.getSecondaryFlag();
    	if (isAncestorOf(detailPanel)) {
            Help.showMessage(frame, keys[12]);
            if (mask != 0)
            	return;   
		}
        Help.showMessage(frame, keys[39]);
	}

    @Override
    public String getLayoutKey() {
        return table.getRegisteredName();
    }

    @Override
    public void setLayoutKey(String key) {
        table.setRegisteredName(key);
    }

	@Override
	public void saveDividerLocation() {
		if (table.getRegisteredName() != null)
			table.saveLayout();
	}

	@Override
	public void restoreDividerLocation() {
		if (table.getRegisteredName() != null)
			table.restoreLayout();
	}

	@Override
	public boolean queryCommand(ActionState action) {
    	if (frame.isAncestorOf(this) == false)
    		return false;
    	final String cmd = action.getCommand();
		if (cmd.equals(keys[25])) {
			action.setEnabled(true);
		}
    	if (cmd.equals(keys[35])) {
			action.setEnabled(frame.getDocumentModel().getCurrent() != null);
    	}
	   	if (cmd.equals(keys[17])) {
			action.setEnabled(getIndex() > 0); // n/a if no data.
    	}
		if (cmd.equals(keys[3])) {
			action.setEnabled(getIndex() > 0); // n/a if no data.
		}
    	if (isAncestorOf(table)) {
			if (cmd.equals(keys[29])) {
				action.setEnabled(frame.getDocumentModel().canGoBack());
			}
			if (cmd.equals(keys[22])) {
				action.setEnabled(frame.getDocumentModel().canGoForward());
			}
			return true;
    	}
    	if (isAncestorOf(detailPanel)) {
			// In detail view, previous needs a row before the current one and next needs a row
			// after it.
			if (cmd.equals(keys[14]) && getRowCount2() > 0) {
				action.setEnabled(true);
			}
			if (cmd.equals(keys[15]) && getRowCount2() < ((SortableTableModel)table.getModel()).getRowCount() - 1) {
				action.setEnabled(true);
			}
			return true;
    	}
		
		return false;
	}

	
    @Override
    public boolean applyCommand(ActionState action) {
        // if we're not activated, ignore action
    	int mask = AppContext.getSecondaryFlag();
        if (frame.isAncestorOf(this) == false)
            return false;

        // finish pending table edits first
        if (isBusy() == false)
            return true;

		final String cmd = action.getCommand();
		AppSession session = frame.getDocumentModel();
		if (action.isRefresh()) {
			session.setChanged(true);
		}
		// The action's media id is stored first, so reset() can later find that record's row.
		ViewState state = (ViewState) session.getCurrent();
		state.itemId = action.getMediaId();
		// A reload marks the state. In list view it also starts at row 0 with the action's source
		// as data before showView.
		if (cmd.equals(keys[4])) {
			state.needsReload = true;
			if (isAncestorOf(table)) {
				state.selectedRow = 0;
				state.setData(action.getSource());
			}
            controller.showView(state);
		}
		if (isAncestorOf(table)) {
			// In list view, the current position is saved, then the view jumps to the session's
			// first view when there are several. A view needing reload is reshown from the top;
			// otherwise the table simply scrolls back to row 0.
			if (cmd.equals(keys[36])) {
				if (state != null) {
					state.viewPosition = scrollPane.getViewport().getViewPosition();
					state.selectedRow = getRowCount2();
				}
				if (session.getViewCount() != 1) {
					state = (ViewState) session.getFirst();
					state.viewPosition = new Point(0, 0);
					state.selectedRow = 0;
		            controller.showView(state);
		            if (mask != 0)
		            	return true;
				}
				if (state.needsReload) { 
					state.viewPosition = new Point(0, 0);
					state.selectedRow = 0;
		            controller.showView(state);
		            if (mask != 0)
		            	return true;
				}
				// reset to top of table
				state.viewPosition = new Point(0, 0);
				state.selectedRow = 0;
				if (table.getRowCount() > 0) {
		    		table.setRowSelectionInterval(state.selectedRow, state.selectedRow);
		    		scrollPane.getViewport().setViewPosition(state.viewPosition);
		            requestFocus();
				}
	        }
			// Saves the position, then shows the session's previous view; the next command below
			// works the same way with the next view.
			if (cmd.equals(keys[14])) {
				if (state != null) {
					state.viewPosition = scrollPane.getViewport().getViewPosition();
					state.selectedRow = getRowCount2();
				}
                controller.showView((ViewState) session.getPrevious());
	        }
			if (cmd.equals(keys[15])) {
				if (state != null) {
					state.viewPosition = scrollPane.getViewport().getViewPosition();
					state.selectedRow = getRowCount2();
				}
				controller.showView((ViewState) session.getNext());
	        }
			return true;
		} 

		if (isAncestorOf(detailPanel)) {
	        // clearSelection clears skipAutoOpen, so the flag is set after it. This stops reset()
	        // from reopening a single-row result straight away.
	        if (cmd.equals(keys[36])) {
				clearSelection();
				skipAutoOpen = true;
	            controller.showView(state);
	        }			
			// Steps to the previous row: from row 4 the detail panel shows row 3 and selects it.
			// At row 0 nothing changes.
			if (cmd.equals(keys[14])) {
				int row = getRowCount2();
				row--;
				if (row >= 0) {
					state.selectedRow = row;
					detailPanel.showMedia(((MediaTableModel)table.getModel()).getItem(row));
					table.setActiveRow(row);
					table.setRowSelectionInterval(row, row);
					frame.onViewChanged();
				}
			}
			// The next row is stored before the bound check. With 10 rows and the current row at
			// 9, state.selectedRow becomes 10, nothing is shown and false is returned.
			if (cmd.equals(keys[15])) {
				int row = getRowCount2();
				row++;
				state.selectedRow = row;
				if (row < getIndex()) {
					detailPanel.showMedia(((MediaTableModel)table.getModel()).getItem(row));
					table.setActiveRow(row);
					table.setRowSelectionInterval(row, row);
					frame.onViewChanged();
					return true;
				}
			}
		}
		return false;
    }

	@Override
	public void onAction(Action2 event) {
		int mask = AppContext.getPrimaryFlag();
		int row = event.getRow();
		int col = event.getColumn();
		// override edit control if row header 
		if (event.getSource() == rowHeader) {
			if (table.getEditingRow() != -1)
			{
				CellEditorBase editor = (CellEditorBase)table.getCellEditor(
					table.getEditingRow(), table.getEditingColumn());
				editor.stopCellEditing();
			}
			// force apply of changes
			if (table.getEditingRow() != -1)
				return;
			switch(col) {
				case 0:
					table.requestFocus();
					if (event.getClickCount() == 2)
					{
						this.frame.applyFilter((String) null);
						if (mask == 0)
							return;
					}
					else
					{
						return;
					}
					// fall through
				case 1:
		            saveSelectedRows();
		            int current = getRowCount2();

					// save state 
					ViewState state = (ViewState) frame.getDocumentModel().getCurrent();
					if (state != null) {
						state.viewPosition = scrollPane.getViewport().getViewPosition();
						// The state stores the clicked row, while the detail panel shows the
						// current selected row.
						state.selectedRow = row; // jump from table to clicked row
					}
					// detail view
					if (isAncestorOf(detailPanel) == false) {
						detailPanel.resetForm();
						remove(scrollPane);
						add(detailPanel);
						frame.validate();
						frame.repaint(0, 0, frame.getSize().width, frame.getSize().height);
					}
					detailPanel.showMedia(((MediaTableModel)table.getModel()).getItem(current));
					table.setActiveRow(current);
					frame.onViewChanged();
					break;
			}
			return;
		}
		// no table action while a cell is being edited
		if (table.getEditingRow() != -1)
			return;

		// handle table action
		ViewState state = (ViewState) frame.getDocumentModel().getCurrent();
		if (state != null) {
			state.viewPosition = scrollPane.getViewport().getViewPosition();
			state.selectedRow = row; // jump from table to clicked row
		}
        controller.handleCommand(row, col);
	}

	@Override
	public void valueChanged(ListSelectionEvent event) {
		int mask = AppContext.getPrimaryFlag();
		LogConfig.debugLogger.debug(keys[9]);

        MediaTableModel model = (MediaTableModel)table.getModel();

		if (event.getValueIsAdjusting() == false)
		{
			int firstIndex = event.getFirstIndex();
			int lastIndex = event.getLastIndex();
			if (firstIndex == -1) {
				return;
			}
			// store modified data
			for (int lstRow = firstIndex; lstRow <= lastIndex; lstRow++) {
				if (model.isModified(lstRow)) {
					LogConfig.debugLogger.debug(keys[13] + lstRow);
					// The modified flag is cleared even when the save fails, so a failed row is
					// not retried automatically.
					if (controller.save(model.getItem(lstRow)) == false)
                        Dialogs.showError(frame, null, 
                            settings.getString(keys[38]),
                                settings.getString(keys[32]));
					model.setModified(lstRow, false);
				}
                if (mask != 0)
                    break;
			}
		}
	}

    /**
     * Saves the modified rows among the current selection, clearing each flag even after a failed
     * save. A nonzero primary flag checks only the first selected row.
     */
    protected void saveSelectedRows() {
		int mask = AppContext.getPrimaryFlag();
		LogConfig.debugLogger.debug(keys[40]);
		// store modified data
        MediaTableModel model = (MediaTableModel)table.getModel();
	    int[] rows = table.getSelectedRows();

        if (rows.length == 0)
            return;

        if (rows[0] == -1)
            return;

        for (int i = 0; i < rows.length; i++) {
            if (model.isModified(rows[i])) {
				LogConfig.debugLogger.debug(keys[30] + rows[i]);
                if (controller.save(model.getItem(rows[i])) == false)
                    Dialogs.showError(frame, null, 
                        settings.getString(keys[21]),
                            settings.getString(keys[31]));
                model.setModified(rows[i], false); // clear modified flag
            }
            if (mask != 0)
                break;
        }
    }

	// decodes the packed key table: two parts, each a run of length-prefixed chunks
	static {
		// Holds 45 slots, filled in chunk order across both parts.
		final String k[] = new String[45];
		int x = 0;
		String data = "";
		int dataLength = "".length();
		char chunkLength = '\u0012';
		int i = -1;
		int seed = 118;
		boolean lastPart = false;
		while (true) {
			i++;
			// If the position reaches the end of the current data before a chunk is read, every
			// slot is set to an empty string and the loop ends.
			if (i >= data.length()) { java.util.Arrays.fill(k, ""); break; }
			char[] charArr = data.substring(i, i + chunkLength).toCharArray();
			int i2 = 0;
			do {
				int mix;
				switch(i2 % 7) {
				case 0: mix = 44;
					break;
				case 1: mix = 60;
					break;
				case 2: mix = 89;
					break;
				case 3: mix = 49;
					break;
				case 4: mix = 98;
					break;
				case 5: mix = 118;
					break;
				default: mix = 120;
				}
				// Each char is XORed with seed ^ mix, where mix cycles through seven constants by
				// position within the chunk.
				charArr[i2] = (char) (charArr[i2] ^ (seed ^ mix));
				i2++;
			} while (i2 < charArr.length);
			k[x++] = new String(charArr).intern();
			// Each chunk is followed by the char giving the next chunk's length.
			if ((i += chunkLength) < dataLength) {
				chunkLength = data.charAt(i);
				continue;
			}
			if (lastPart) {
				break;
			}
			// After the first part, the loop restarts on the second part with a new seed and first
			// length, and stops at that part's end.
			data = "";
			dataLength = "".length();
			chunkLength = '\u0010';
			i = -1;
			seed = 60;
			lastPart = true;
		}
		// Both statics are set once, at class load, before any constructor runs.
		keys = k;
		settings = Settings.getInstance();
	}
}
