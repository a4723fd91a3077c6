package com.cynedor.ui2;

import com.cynedor.combo.EntryComboBox;
import com.cynedor.combo.ItemLookup;

/**
 * The list input of an editor: an entry list of a lookup that the user may edit in the
 * list editor of the kind.
 */
public class EditableComboBox extends EntryComboBox {

	/**
	 * @param owner the window of the editor
	 * @param cache the lookup of the entries
	 * @param kind the kind of the list editor (-1: the group editor)
	 */
	public EditableComboBox(AppContext owner, ItemLookup cache, int kind) {
		super(cache);
		setMode(kind);
	}
}
