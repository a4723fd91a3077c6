package com.cynedor.ui;

import com.cynedor.util.Settings;

import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * Generic tree model base that adds GroupNode navigation
 * functionality. None of the TreeModel methods are
 * implemented here; subclasses also supply getPathAt.
 */
public abstract class BaseTreeModel implements TreeModel {

	/** System messages and labels come from here. */
	protected static Settings bundle;
	
	/** Default constructor. */
	public BaseTreeModel() {
		bundle = Settings.getInstance();
	}
	
	/** Responds with getLevel. */
	public int getChildIndex(Object node) {
		return ((GroupNode)node).getLevel();
	}
	
	/**
	 * Returns a path from the root to the tree element
	 * identified by the specified index.
	 */
	public abstract TreePath getPathAt(int row);
}
