package com.cynedor.tree.model;

/**
 * Order of the nodes of a tree, as NodeSorter sorts them.
 */
public interface NodeOrder {

   int compare(Object first, Object second);
}
