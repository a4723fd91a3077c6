package com.cynedor.ui2;

import java.awt.Component;
import java.awt.event.MouseEvent;

import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import com.cynedor.ui.BaseTable;
import com.cynedor.util.Settings;

/**
 * The table of the items of a list view, with its row header of icons, its stripes and the
 * layout of its columns kept in the settings.
 */
public class MediaTable extends BaseTable {

	/** The list view that shows the table. */
	protected final MediaListPanel owner;

	private BaseTable rowHeader;
	private boolean rowHeaderEnabled;
	private boolean iconsVisible = true;
	private boolean tooltipsVisible = true;
	private boolean striped;
	private boolean colorRows;

	public MediaTable(MediaListPanel owner, ColumnModel columns, MediaTableModel model) {
		super(columns, model);
		this.owner = owner;
	}

	/** Selects the row and scrolls to it. */
	public void setActiveRow(int row) {
		if (row < 0 || row >= getRowCount())
			return;
		setRowSelectionInterval(row, row);
		scrollToRow(row, true);
	}

	public void setGridVisible(boolean visible) {
		setShowGrid(visible);
	}

	public void setLinesVisible(boolean visible) {
		setShowHorizontalLines(visible);
	}

	public void setColumnLinesVisible(boolean visible) {
		setShowVerticalLines(visible);
	}

	/** Shows the icons of the row header. */
	public void setIconsVisible(boolean visible) {
		iconsVisible = visible;
		updateRowHeader();
	}

	public void setTooltipsVisible(boolean visible) {
		tooltipsVisible = visible;
	}

	/** Alternate rows have the light background. */
	public void setStriped(boolean stripes) {
		striped = stripes;
		repaint();
	}

	/** Flagged rows have the accent background. */
	public void setColorRows(boolean color) {
		colorRows = color;
		repaint();
	}

	/** Typing into a cell starts its editor. */
	public void setAutoEdit(boolean autoEdit) {
		putClientProperty("JTable.autoStartsEdit", Boolean.valueOf(autoEdit));
	}

	/** The table that shows the icons of the rows beside the table. */
	public void setRowHeader(BaseTable header, int columns) {
		rowHeader = header;
		updateRowHeader();
	}

	public void setRowHeaderEnabled(boolean enabled) {
		rowHeaderEnabled = enabled;
		updateRowHeader();
	}

	private void updateRowHeader() {
		if (rowHeader != null)
			rowHeader.setVisible(rowHeaderEnabled && iconsVisible);
	}

	/** Shows the model column when the table hides it. */
	public void showColumn(int column) {
		if (column >= 0 && convertColumnIndexToView(column) == -1)
			addColumn(-1, column);
	}

	/** The column keeps its width. */
	public void lockColumn(int column) {
		if (column >= 0 && column < getColumnCount())
			getColumnModel().getColumn(column).setResizable(false);
	}

	/** Sets the value of the column in the selected rows. */
	public void setColumnValue(int column, Object value) {
		int[] rows = getSelectedRows();
		for (int i = 0; i < rows.length; i++)
			getModel().setValueAt(value, rows[i], column);
	}

	/** Shows the table again after its settings changed. */
	public void refreshLayout() {
		loadHeaders();
		revalidate();
		repaint();
	}

	/** Saves the order and the widths of the columns under the name of the table. */
	public void saveLayout() {
		if (getRegisteredName() == null)
			return;
		StringBuffer layout = new StringBuffer();
		TableColumnModel columns = getColumnModel();
		for (int i = 0; i < columns.getColumnCount(); i++) {
			TableColumn column = columns.getColumn(i);
			if (i > 0)
				layout.append(',');
			layout.append(column.getModelIndex()).append(':').append(column.getWidth());
		}
		Settings.getInstance().setString(getRegisteredName(), layout.toString());
	}

	/** Restores the order and the widths of the columns saved under the name of the table. */
	public void restoreLayout() {
		if (getRegisteredName() == null)
			return;
		String layout = Settings.getInstance().getString(getRegisteredName(), "");
		if (layout == null || layout.length() == 0)
			return;
		TableColumnModel columns = getColumnModel();
		String[] parts = layout.split(",");
		for (int i = 0; i < parts.length; i++) {
			String[] pair = parts[i].split(":");
			if (pair.length != 2)
				continue;
			try {
				int modelIndex = Integer.parseInt(pair[0]);
				int width = Integer.parseInt(pair[1]);
				for (int v = 0; v < columns.getColumnCount(); v++) {
					TableColumn column = columns.getColumn(v);
					if (column.getModelIndex() == modelIndex) {
						column.setPreferredWidth(width);
						if (v != i && i < columns.getColumnCount())
							columns.moveColumn(v, i);
						break;
					}
				}
			} catch (NumberFormatException e) {
				// a broken entry keeps the column as it is
			}
		}
	}

	@Override
	public String getToolTipText(MouseEvent event) {
		if (!tooltipsVisible)
			return null;
		int row = rowAtPoint(event.getPoint());
		int column = columnAtPoint(event.getPoint());
		if (row == -1 || column == -1)
			return null;
		Object value = getValueAt(row, column);
		return value == null ? null : value.toString();
	}

	@Override
	public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
		Component c = super.prepareRenderer(renderer, row, column);
		if (!isRowSelected(row)) {
			if (colorRows && isRowFlagged(row))
				c.setBackground(ThemeMetrics.ACCENT_COLOR);
			else if (striped && row % 2 == 1)
				c.setBackground(ThemeMetrics.LIGHT_COLOR);
			else
				c.setBackground(getBackground());
		}
		return c;
	}
}
