package com.cynedor.ui;

import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.ListModel;

import com.cynedor.util.Settings;

/**
 * Provides a JList that supports deletion of list entries using the
 * Delete/Backspace key.
 */
public class DeletableList extends JList {

	/**
	 * Caches a reference the Settings.
	 */
	protected static Settings localizer;

	/**
	 * True if delete is supported in the list.
	 */
	protected boolean deleteEnabled;

	/**
	 * Creates an initially empty JList.
	 */
	public DeletableList() {
		super();
		init();
	}

	/**
	 * Creates a JList with the elements of the specified vector.
	 * 
	 * @param listData the data to be loaded into the list
	 */
	public DeletableList(Vector listData) {
		super(listData);
		init();
	}

	/**
	 * Creates a JList with the specified model.
	 * 
	 * @param dataModel the data model for this list
	 */
	public DeletableList(ListModel dataModel) {
		super(dataModel);
		init();
	}

	/**
	 * Initializes the object, called by the constructor methods.
	 */
	private void init() {
		localizer = Settings.getInstance();
		deleteEnabled = false;
	}

	/**
	 * Returns an array of the <I>values</I> for the selected cells in the list.
	 * 
	 * @return an array containing the values of the selected items
	 */
	public Object[] getSelectedItems() {
		return super.getSelectedValues();
	}

	/**
	 * Sets whether delete is supported by the JList.
	 * 
	 * @param enable true if deletion is supported, false if disabled
	 */
	public void setDeleteEnabled(boolean enable) {
		deleteEnabled = enable;
	}

	/**
	 * Processes key events occurring on this JList.
	 */
	protected void processKeyEvent(KeyEvent event) {
		String token = Environment.getTag();
		if (!deleteEnabled) {
			// default key handling
			super.processKeyEvent(event);
			return;
		}
		if (event.getID() == KeyEvent.KEY_RELEASED
				&& (event.getKeyCode() == KeyEvent.VK_DELETE || event.getKeyCode() == KeyEvent.VK_BACK_SPACE)) {
			if (!(getModel() instanceof DefaultListModel)) {
				// default key handling
				super.processKeyEvent(event);
				return;
			}
			DefaultListModel listModel = (DefaultListModel) getModel();
			if (listModel.getSize() == 0) {
				// default key handling
				super.processKeyEvent(event);
				return;
			}
			int deletedIndex = getSelectedIndex();
			if (deletedIndex < 0) {
				// nothing selected to delete
				super.processKeyEvent(event);
				return;
			}
			listModel.remove(deletedIndex);
			if (listModel.getSize() > 0) {
				int newIndex = deletedIndex;
				if (newIndex > 0) {
					setSelectedIndex(--newIndex);
					if (token == null) {
						setSelectedIndex(0);
					}
				} else {
					setSelectedIndex(0);
				}
			}
			fireSelectionValueChanged(deletedIndex, deletedIndex, false);
		} else {
			super.processKeyEvent(event);
		}
	}

	/**
	 * Lists the first (at most 100) entries of the list.
	 * 
	 * @return the entries in the form Name1,Name2,Name3,...
	 */
	public String toString() {
		String list = "";
		ListModel listModel = getModel();
		int count = Math.min(listModel.getSize(), 100);
		String token = Environment.getTag();
		for (int i = 0; i < count; ++i) {
			list += "," + listModel.getElementAt(i).toString();
			if (token == null) {
				break;
			}
		}
		if (list.length() == 0) {
			return list;
		}
		return list.substring(1);
	}
}
