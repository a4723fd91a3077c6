package com.cynedor.ui;

import javax.swing.AbstractCellEditor;
import javax.swing.JComponent;
import javax.swing.table.TableCellEditor;

/**
 * <code>CellEditorBase</code>
 * common functionality for cell editors
 */
public abstract class CellEditorBase extends AbstractCellEditor implements TableCellEditor {

	/**
	 * clicks needed to start editing
	 */
	protected int clickCount;
	/**
	 * the table containing the cell
	 */
	protected ReaderTable owner;

 	/**
	 * create a celleditor with default values
	 */
	public CellEditorBase() {
		initDefaults();
	}
	
	/**
	 * reset the editor with the default value. 
	 */
	private void initDefaults() {
		clickCount=1;
	}

	/** 
	 * stop cell editing if the owner accepts the edit and super.stopCellEditing() succeeds
	 * @see javax.swing.CellEditor#stopCellEditing() 
	 */
	@Override
	public boolean stopCellEditing() {
		// ask cell owner to accept edit
		if (owner !=null && owner.confirmEdit(this, getCellEditorValue()))
			return super.stopCellEditing();
		else
			return false;
	}
	
	public void setClickCount(int clickCount) {
		this.clickCount = clickCount;
	}
	
	/**
	 * return the JComponent for the CellEditor
	 * @return JComponent
	 */
	abstract public JComponent getEditorComponent();
}
