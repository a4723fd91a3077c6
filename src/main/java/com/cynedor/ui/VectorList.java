package com.cynedor.ui;

import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.ListModel;

/**
 * Provides a deletable list that also keeps a complete list of items and a
 * list of "extra" items.
 */
public class VectorList extends DeletableList {

	/**
	 * The complete list of items.
	 */
	private Vector items;

	/**
	 * The list of "extra" items.
	 */
	private Vector extras;

	/**
	 * Creates an empty vector list.
	 */
	public VectorList() {
		super();
		init2();
	}

	/**
	 * Creates a vector list using the array of object strings to populate the
	 * list.
	 * 
	 * @param data the object strings used to populate the list
	 */
	public VectorList(Vector data) {
		super(data);
		init2();
	}

	/**
	 * Creates a vector list whose entries wrap the given objects with the given
	 * kind.
	 * 
	 * @param data the objects used to populate the list
	 * @param kind the initial kind of every entry
	 */
	public VectorList(Vector data, int kind) {
		super();
		DefaultListModel listModel = new DefaultListModel();
		String token = Environment.getTag();
		int size = data.size();
		for (int i = 0; i < size; ++i) {
			listModel.addElement(new ListItem(data.elementAt(i), kind));
		}
		setModel(listModel);
		init2();
	}

	/**
	 * Creates a JList with the specified model.
	 * 
	 * @param dataModel the data model for this list
	 */
	public VectorList(ListModel dataModel) {
		super(dataModel);
		init2();
	}

	/**
	 * Initializes the object, called by the constructor methods.
	 */
	private void init2() {
		setCellRenderer(new ItemRenderer(this));
		items = new Vector();
		extras = null;
	}

	/**
	 * Sets the list of complete items.
	 * 
	 * @param itemList the complete list of items
	 */
	public void setItems(Vector itemList) {
		items = itemList;
	}

	/**
	 * Sets the "extra" list of items.
	 * 
	 * @param extraItems the list of "extra" items
	 */
	public void setExtras(Vector extraItems) {
		extras = extraItems;
	}

	/**
	 * Sets the item in the list to the given state.
	 * 
	 * @param index the index of item in the list
	 * @param state the new state of the item
	 */
	public void updateItem(int index, int state) {
		((ListItem) getModel().getElementAt(index)).setKind(state);
	}

	static Vector getItems(VectorList l) {
		return l.items;
	}

	static Vector getExtras(VectorList l) {
		return l.extras;
	}
}
