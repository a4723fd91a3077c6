/*
 * Holds one tree node: a display name, an expanded flag, a depth level and a fixed-size array of
 * child nodes. The child array is sized by setChildCount and filled slot by slot with setChild.
 */
package com.cynedor.ui;

public class GroupNode {

    /** Creates a new instance of GroupNode */
    public GroupNode(BaseTreeModel owner, String name) {
        this.owner = owner;
        
        this.name = name;
        // A new node has no children, is collapsed, sits at level 0 and has no child array until
        // setChildCount is called.
        childCount = 0;
        expanded = false;
        level = 0;
        children = null;
    }

    public int getChildCount() {
        return childCount;
    }

    /**
     * Allocates a fresh array of the given size, which drops any children set before; every slot
     * stays null until setChild fills it, and a negative count throws NegativeArraySizeException.
     */
    public void setChildCount(int count) {
        this.childCount = count;
        children = new GroupNode[childCount];
    }

    /**
     * Throws NullPointerException before setChildCount has run, and ArrayIndexOutOfBoundsException
     * for an index outside the count.
     */
    public GroupNode getChild(int index) {
        return children[index];
    }

    public void setChild(GroupNode child, int index) {
        this.children[index] = child;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    @Override
    public String toString() {
        return name;
    }
    private String name;
    private int childCount;
    private boolean expanded;
    private int level;
    private GroupNode[] children;
    final BaseTreeModel owner;
}
