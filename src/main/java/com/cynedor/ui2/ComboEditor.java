package com.cynedor.ui2;

import java.awt.EventQueue;
import java.util.Vector;

import com.cynedor.util.CancelableTask;
import com.cynedor.util.LogConfig;

/**
 * Sets the source of the selected rows of a lookup list: for each row in turn the combo box of
 * the window offers the sources of the value list, the row's source selected, and the chosen
 * source is stored in the row.
 */
public class ComboEditor extends CancelableTask {

	final ItemListWindow owner;
	final int[] rows;

	/** The index in rows of the row being set. */
	int row;

	/** The sources offered for the row and the selected one. */
	Vector items;
	int selection = -1;

	public ComboEditor(ItemListWindow owner, int[] rows) {
		this.owner = owner;
		this.rows = rows;
	}

	@Override
	public Object compute() {
		owner.valueList.reload();
		for (row = 0; row < rows.length && !isCancelled(); row++) {
			items = new Vector();
			owner.valueList.rewind();
			while (owner.valueList.hasNext())
				items.addElement(owner.valueList.current());
			Object value = owner.table.getModel().getValueAt(rows[row], owner.keyColumn);
			selection = items.indexOf(value);
			try {
				EventQueue.invokeAndWait(new ComboRefreshTask(this));
			} catch (Exception e) {
				LogConfig.debugLogger.debug(e, e);
				return null;
			}
		}
		return null;
	}

	@Override
	public void onStart() {
		owner.updateEnabledState(false);
	}
}
