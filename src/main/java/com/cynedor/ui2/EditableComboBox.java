package com.cynedor.ui2;

import com.cynedor.combo.EntryComboBox;
import com.cynedor.combo.Item;
import com.cynedor.combo.ItemLookup;
import com.cynedor.util.DateUtil;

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

	/** Selects the entry with the name; none when the name is blank. */
	public void setValue(String name) {
		if (DateUtil.isBlank(name))
			setSelectedItem(null);
		else
			selectByName(name);
	}

	/** Gets the text of the entry ready to be typed over. */
	public void prepareForEdit() {
		getTextField().selectAll();
	}

	/** Takes the typed text: the entry of that name, or a new entry when there is none. */
	public void finishEditing() {
		Object typed = getEditor().getItem();
		if (!(typed instanceof String) || DateUtil.isBlank((String) typed))
			return;
		Item item = getCache().findByName(((String) typed).trim());
		if (item != null) {
			setSelectedItem(item);
			return;
		}
		Object created = stringToValue(((String) typed).trim());
		if (created != null)
			setSelectedItem(created);
	}
}
