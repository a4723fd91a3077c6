package com.cynedor.ui2;

import com.cynedor.ui.MenuFrame;

/**
 * The window of an item that a lookup fills: the lookup reloads it with the found data.
 */
public abstract class ComboEditorPanel extends MenuFrame {

	public ComboEditorPanel(String title) {
		super(title);
	}

	/** Reloads the item after a lookup stored its data. */
	public abstract void reload();

	/** Shows the item again. */
	public abstract void refresh();
}
