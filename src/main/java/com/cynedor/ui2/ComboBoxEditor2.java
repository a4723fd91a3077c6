package com.cynedor.ui2;

import java.awt.Component;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

/**
 * The editor of the source column of an item list window: each row edits its source in its own
 * combo box, made by the window from its list of sources.
 */
public class ComboBoxEditor2 extends AbstractCellEditor implements TableCellEditor {
	final ItemListWindow owner;
	private TableCellEditor current;

	public ComboBoxEditor2(ItemListWindow owner) {
		this.owner = owner;
	}

	@Override
	public Component getTableCellEditorComponent(JTable table, Object value, boolean selected, int row, int column) {
		if (owner.cellEditors == null || row >= owner.cellEditors.length)
			owner.table.resetEditors();
		if (owner.cellEditors[row] == null)
			owner.createComboEditor(row);
		current = owner.cellEditors[row];
		return current.getTableCellEditorComponent(table, value, selected, row, column);
	}

	@Override
	public Object getCellEditorValue() {
		return current == null ? null : current.getCellEditorValue();
	}

	@Override
	public boolean stopCellEditing() {
		if (current != null)
			current.stopCellEditing();
		return super.stopCellEditing();
	}
}
