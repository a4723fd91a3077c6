package com.cynedor.ui2;

import com.cynedor.ui.GroupNode;

import java.util.Comparator;
import java.util.Vector;

import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreePath;

/**
 * The items of a catalog as a tree of two levels for the tree views (TreeBrowsePanel, BrowsePane): the root,
 * a group for each value of the column that the position names, and in each group its items. Every node is a
 * GroupNode whose level is the row of its first item in the sorted order; a leaf is one item.
 */
public class CatalogTreeModel extends SortableListModel {

	private GroupNode root;

	private Vector listeners = new Vector();

	public CatalogTreeModel(Vector items) {
		load(items == null ? new Vector() : items);
	}

	/** Sorts the items by the column of the position and groups them by its value. */
	@Override
	public void load(Vector items) {
		this.items = items;
		String column = "";
		if (items.size() > 0 && index >= 0 && index < ((MediaObject) items.elementAt(0)).getPropertyCount())
			column = ((MediaObject) items.elementAt(0)).getPropertyColumn(index);
		sort(column, null);

		root = new GroupNode(this, "");
		Vector groups = new Vector();
		Comparator order = comparatorFor(column);
		int row = 0;
		while (row < items.size()) {
			Object value = getMediaObject(row).getColumnSortValue(column);
			int end = row + 1;
			while (end < items.size() && order.compare(value, getMediaObject(end).getColumnSortValue(column)) == 0)
				end++;
			GroupNode group = new GroupNode(this, getMediaObject(row).getFormattedColumnValue(column));
			group.setLevel(row);
			group.setChildCount(end - row);
			for (int i = row; i < end; i++) {
				String title = getMediaObject(i).getTitle();
				GroupNode leaf = new GroupNode(this, title == null ? "" : title);
				leaf.setLevel(i);
				group.setChild(leaf, i - row);
			}
			groups.addElement(group);
			row = end;
		}
		root.setChildCount(groups.size());
		for (int i = 0; i < groups.size(); i++)
			root.setChild((GroupNode) groups.elementAt(i), i);
	}

	@Override
	public int count() {
		return items.size();
	}

	/** The row of the item with the row key, or -1. */
	@Override
	public int indexOfId(long id) {
		for (int row = 0; row < count(); row++)
			if (getMediaObject(row).getRowKey() == id)
				return row;
		return -1;
	}

	@Override
	public MediaObject getMediaObject(int position) {
		return (MediaObject) items.elementAt(getEntryValue(position));
	}

	/** The item of a leaf. */
	@Override
	public MediaObject toMediaObject(Object obj) {
		return getMediaObject(getChildIndex(obj));
	}

	/** The row key of the item of the row, as the list views give it. */
	@Override
	public Object getItem(int index) {
		return getMediaObject(index).getRowKeyStr();
	}

	/** The root, the group and the leaf of the row. */
	@Override
	public TreePath getPathAt(int row) {
		for (int i = 0; i < root.getChildCount(); i++) {
			GroupNode group = root.getChild(i);
			if (row < group.getLevel() + group.getChildCount())
				return new TreePath(new Object[] { root, group, group.getChild(row - group.getLevel()) });
		}
		return new TreePath(root);
	}

	@Override
	public Object getRoot() {
		return root;
	}

	@Override
	public Object getChild(Object parent, int index) {
		return ((GroupNode) parent).getChild(index);
	}

	@Override
	public int getChildCount(Object parent) {
		return ((GroupNode) parent).getChildCount();
	}

	@Override
	public boolean isLeaf(Object node) {
		return node != root && ((GroupNode) node).getChildCount() == 0;
	}

	@Override
	public void valueForPathChanged(TreePath path, Object newValue) {
	}

	@Override
	public int getIndexOfChild(Object parent, Object child) {
		for (int i = 0; i < getChildCount(parent); i++)
			if (getChild(parent, i) == child)
				return i;
		return -1;
	}

	@Override
	public void addTreeModelListener(TreeModelListener l) {
		listeners.addElement(l);
	}

	@Override
	public void removeTreeModelListener(TreeModelListener l) {
		listeners.removeElement(l);
	}
}
