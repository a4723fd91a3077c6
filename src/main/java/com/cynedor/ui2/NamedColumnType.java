package com.cynedor.ui2;

import javax.swing.JComboBox;

/**
 * Editor of a column whose values come from a named list of the settings.
 */
public class NamedColumnType extends ColumnHandler {

	protected JComboBox choices;

	public NamedColumnType(String listName) {
		choices = new JComboBox(settings.getList(listName));
		editor = choices;
		row = 0;
		addComponents();
	}

	@Override
	public String getValue() {
		if (editorRadio.isSelected()) {
			Object selected = choices.getSelectedItem();
			return selected == null ? null : selected.toString();
		}
		return super.getValue();
	}

	@Override
	public String getText() {
		return getValue();
	}
}
