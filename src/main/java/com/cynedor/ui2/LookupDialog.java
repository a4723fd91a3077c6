package com.cynedor.ui2;

import java.util.Vector;

/**
 * Chooses the source of the lookup of the selected rows of a lookup list and starts it: OK looks the
 * rows up from the chosen source, or from their own.
 */
class LookupDialog extends ChoiceListDialog {

	LookupDialog(ItemListWindow owner) {
		super(owner, sourcesOf(owner));
	}

	private static Vector<String> sourcesOf(ItemListWindow owner) {
		Vector<String> names = new Vector<String>();
		owner.valueList.reload();
		owner.valueList.rewind();
		while (owner.valueList.hasNext())
			names.addElement(owner.valueList.current());
		return names;
	}

	@Override
	protected void choose() {
		owner.assignSource(choices.getSelectedValue());
	}
}
