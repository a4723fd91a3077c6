/*
 * Renders table cells through the single FilePathField passed in, reusing it for every cell. Each
 * call sets the cell's text, applies the table's cell font if one is set, and picks a background
 * from the selection state and the table's striping.
 */
package com.cynedor.ui2;

import java.awt.Component;
import java.awt.Font;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

import com.cynedor.ui.ReaderTable;
import com.cynedor.util.Settings;

public class StripedTableCellRenderer implements TableCellRenderer {
	protected static Settings settings;
	private FilePathField cell;

	public StripedTableCellRenderer(FilePathField cell) {
		this.cell = cell;
		this.initSettings();
	}
	
	private void initSettings()	{
		settings = Settings.getInstance();
	}

	@Override
	public Component getTableCellRendererComponent(JTable jtable, Object value, boolean selected, boolean focused, int row, int column) {
		int i = AppContext.getPrimaryFlag();
		// The cast needs cell values to be Strings, or it throws ClassCastException.
		this.cell.setText((String)value);
		int flag = i;
		// Both casts need the table to be a ReaderTable.
		Font font = ((ReaderTable)jtable).getCellFont();
		if (font != null) {
			this.cell.setFont(font);
		}
		if (selected) {
			this.cell.setBackground(jtable.getSelectionBackground());
			if (flag != 0) {
				return this.cell;
			}
		}
		this.cell.setBackground(jtable.getBackground());
		if (((ReaderTable)jtable).isStriped()) {
			if (row == 0) {
				this.cell.setBackground(ThemeMetrics.LIGHT_COLOR);
				if (flag != 0) {
					return this.cell;
				}
			}
			// Even rows such as 0, 2 and 4 get LIGHT_COLOR. Odd rows keep the table background set
			// above.
			if (row % 2 == 0) {
				this.cell.setBackground(ThemeMetrics.LIGHT_COLOR);
			}
		}
		return this.cell;
	}
}
