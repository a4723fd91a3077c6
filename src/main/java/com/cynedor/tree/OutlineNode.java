/*
 * Tree node for a radial outline view that holds an attribute table, a style giving its position
 * and shape, and a Vector of children, and implements Swing's MutableTreeNode. Recursive methods
 * walk the subtree to paint, hit-test, count, transform and write it out as text. Most of these
 * loops read the static batch mode and, when it is off, stop after the first child or attribute.
 * The static initializer turns batch mode on and builds the string table that supplies the name
 * key, the default name and the text markers. Constructing a node with a parent links it to that
 * parent through insert and sets its depth to one below the parent's.
 */
package com.cynedor.tree;

import com.cynedor.tree.geom.EdgeDrawing;
import com.cynedor.tree.geom.NodeGeometry;
import com.cynedor.tree.geom.NodeStyle;
import com.cynedor.tree.geom.Vec2;
import com.cynedor.tree.model.AttributedObject;
import com.cynedor.tree.model.NodeOrder;

import java.awt.Color;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;

public class OutlineNode extends AttributedObject implements NodeOrder, MutableTreeNode {

    public OutlineNode(String text, OutlineNode parent) {
        // initFields runs first so that a default name and a fresh style exist before the text
        // replaces the name; the name is also stored in the new table under the key strings[3].
        initFields();
        name = text;
        nameKey = strings[3];
        attributes = new Hashtable();
        attributes.put(nameKey, name);
        this.parent = parent;
        if (parent != null) {
            parent.addChild(this);
            // Depth counts from the root: a root has depth 0, so its children get 1 and its
            // grandchildren 2.
            depth = parent.depth + 1;
        }
    }

    private void initFields() {
        selected = false;
        depth = 0;
        name = strings[4];
        style = new NodeStyle();
    }

    public void addChild(OutlineNode o) {
        // An index of -1 makes insert append the child to the end.
        insert(o, -1);
    }

    @Override
    public Enumeration children() {
        // Returns null for a leaf, because the child Vector is created only on the first insert.
        Enumeration e = null;
        if (children != null)
            e = children.elements();
        return e;
    }

    // compares two nodes by their values for this node's sort keys, or by their text
    @Override
    public int compare(Object first, Object second) {
        boolean mode = isBatchMode();
        StringBuffer sb0 = new StringBuffer();
        boolean batch = mode;
        StringBuffer sb1 = new StringBuffer();
        // In batch mode, each node's values for the sort keys are concatenated, for example 3 and
        // "a" give "3a", and the two strings are compared lexically, so "10" sorts before "9".
        // Outside batch mode, only the first key's value is used, followed by the node's toString
        // form.
        if (sortKeys != null) {
            for (int key = 0; key < ((OutlineNode)first).sortKeys.size();key++) {
                Object mnemonic = sortKeys.elementAt(key);
                Object value = ((OutlineNode)first).attributes.get(mnemonic);
                sb0.append(value);
                if (!batch)
                    break;
            }

            for (int key = 0; key < ((OutlineNode)second).sortKeys.size(); key++) {
                Object mnemonic = sortKeys.elementAt(key);
                Object value = ((OutlineNode)second).attributes.get(mnemonic);
                sb1.append(value);
                if (!batch)
                    break;
            }
            if (!batch) {
                sb0.append(first.toString());
                sb1.append(second.toString());
            }
        } else {
            sb0.append(first.toString());
            sb1.append(second.toString());
        }
        return sb0.toString().compareTo(sb1.toString());
    }

    /**
     * Counts every child and recurses only into non-leaf children. For a root with two children,
     * one of them holding three leaves, batch mode gives 2 + 3 = 5. Outside batch mode, only the
     * first child is examined.
     */
    public int countDescendants() {
        boolean mode = isBatchMode();
        int count = 0;
        boolean batch = mode;
        if (!isLeaf()) {
            count += children.size();
            for (int i = 0; i < children.size(); i++) {
                OutlineNode child = (OutlineNode) children.elementAt(i);
                if (!child.isLeaf())
                    count += child.countDescendants();
                if (!batch)
                    break;
            }
        }
        return count;
    }

    // counts the leaves below this node
    public int countLeaves() {
        boolean mode = isBatchModeOff();
        int count = 0;
        boolean notBatch = mode;
        if (!isLeaf()) {
            for (int i = 0; i < children.size(); i++) {
                OutlineNode child = (OutlineNode) children.elementAt(i);
                // A leaf child counts as one, since a leaf's own countLeaves is 0. A node with no
                // children therefore returns 0, not 1.
                if (child.isLeaf()) {
                    count++;
                    if (notBatch)
                        count += child.countLeaves();
                } else {
                    count += child.countLeaves();
                }
                if (notBatch)
                    break;
            }
        }
        return count;
    }

    // paints the edge to the parent, then the subtrees, then this node
    public void paint(NodeGeometry geo, NodePainter painter,
            RadialTreeView panel) {
        boolean batch = isBatchMode();
        if (parent != null) {
            geo.setColor(Color.black);
            EdgeDrawing.drawEdge(geo, parent.getStyle().anchor, style.anchor);
        }
        if (children != null) {
            for (int i = 0; i < children.size(); i++) {
                OutlineNode child = (OutlineNode) children.elementAt(i);
                child.paint(geo, painter, panel);
                if (!batch)
                    break;
            }
        }
        // Drawing this node after its subtree lets its shape cover the ends of the edges running
        // to its children.
        style.draw(geo);
        painter.paint(geo, this, panel);
    }

    /**
     * Draws only this node's style and label, with no edge and no children.
     */
    public void paintSelf(NodeGeometry geo, NodePainter painter,
            RadialTreeView panel) {
        style.draw(geo);
        painter.paint(geo, this, panel);
    }


    /**
     * Flattens the subtree in preorder and returns the first node whose style contains the point,
     * so a parent wins over an overlapping child. Returns null when nothing is hit. The list is
     * rebuilt on every call.
     */
    public OutlineNode nodeAt(double x, double y) {
        OutlineNode result = null;
        Vector nodes = collectNodes(null);
        for (Enumeration e = nodes.elements(); e.hasMoreElements();) {
            OutlineNode on = (OutlineNode) e.nextElement();
            if (on.style.hitTest(x, y)) {
                result = on;
                break;
            }
        }
        return result;
    }

    public Vector collectNodes(Vector nodes) {
        boolean notBatch = isBatchModeOff();
        // The top call passes null and gets a new Vector; recursive calls append to that same
        // Vector in preorder.
        if (nodes == null) {
            nodes = new Vector();
        }
        nodes.addElement(this);
        if (children != null) {
            for (int i = 0; i < children.size(); i++) {
                OutlineNode child = (OutlineNode) children.elementAt(i);
                child.collectNodes(nodes);
                if (notBatch)
                    break;
            }
        }
        return nodes;
    }

    @Override
    public boolean getAllowsChildren() {
        return true;
    }

    @Override
    public TreeNode getChildAt(int i) {
        // Null for a leaf; otherwise elementAt throws for an index outside the list.
        TreeNode tn = null;
        if (children != null)
            tn = (TreeNode) children.elementAt(i);
        return tn;
    }

    @Override
    public int getChildCount() {
        int result = 0;
        if (!isLeaf())
            result = children.size();
        return result;
    }

    public NodeStyle getStyle() {
        return style;
    }

    @Override
    public int getIndex(TreeNode node) {
        int result = -1;
        if (children != null)
            result = children.indexOf(node);
        return result;
    }

    /**
     * Returns the largest absolute depth field found in the subtree, not the height below this
     * node; a leaf returns its own depth.
     */
    public int maxDepth() {
        boolean mode = isBatchMode();
        int md = depth;
        boolean batch = mode;
        if (children != null) {
            for (int i = 0; i < children.size(); i++) {
                OutlineNode node = (OutlineNode) children.elementAt(i);
                int itsDepth = node.maxDepth();
                if (md < itsDepth)
                    md = itsDepth;
                if (!batch)
                    break;
            }
        }
        return md;
    }

    public String getName() {
        return name;
    }

    public void collectAtDepth(int depth, Vector v) {
        boolean notBatch = isBatchModeOff();
        if (v == null) {
            v = new Vector();
        }
        // Depth 1 adds the children, depth 2 the grandchildren, and zero or a negative depth adds
        // nothing.
        if (!isLeaf()) {
            if (depth > 1) {
                for (int i = 0; i < children.size(); i++) {
                    OutlineNode child = (OutlineNode) children.elementAt(i);
                    child.collectAtDepth(depth - 1, v);
                    if (notBatch)
                        break;
                }
            } else if (depth == 1) {
                for (int i = 0; i < children.size(); i++) {
                    OutlineNode child = (OutlineNode) children.elementAt(i);
                    v.addElement(child);
                    if (notBatch)
                        break;
                }
            }
        }
    }

    @Override
    public TreeNode getParent() {
        return parent;
    }

    @Override
    public void insert(MutableTreeNode child, int index) {
        boolean batch = isBatchMode();
        if (children == null)
            children = new Vector();
        // An index of -1 appends; any other index goes to insertElementAt, which shifts the later
        // children up by one.
        if (index == -1) {
            children.addElement(child);
            if (!batch)
                children.insertElementAt(child, index);
        } else {
            children.insertElementAt(child, index);
        }
        dirty = true;
        // Linking the child back keeps getParent consistent with the parent's children list.
        child.setParent(this);
    }

    @Override
    public boolean isLeaf() {
        return children == null;
    }

    public boolean isRoot() {
        return parent == null;
    }

    @Override
    public void remove(int n) {
        // The children Vector stays allocated even after its last child is removed, so isLeaf
        // stays false.
        if (children != null) {
            OutlineNode old = (OutlineNode) children.elementAt(n);
            if (old != null) {
                children.removeElementAt(n);
                old.setParent(null);
            }
        }
    }

    @Override
    public void remove(MutableTreeNode child) {
        if (children != null)
            if (children.contains(child)) {
                children.removeElement(child);
                child.setParent(null);
            }
    }

    public void clearChildren() {
        // Dropping the Vector, rather than emptying it, makes isLeaf true again; the former
        // children keep their parent links.
        children = null;
        dirty = true;
    }

    @Override
    public void removeFromParent() {
        // Must not be called on a root, whose parent is null.
        parent.remove(this);
    }

    public void applyToSelf(Vec2 v) {
        // Changes only this node's style, through transformSelf; applyToSubtree uses transform on
        // every node instead.
        style.transformSelf(v);
    }

    public void setStyle(Vec2 anchor, double width, Color color) {
        // Replaces the style object with one built from the anchor, width and color, dropping the
        // old object.
        style = new NodeStyle(anchor, width, color, false);
    }

    @Override
    public void setParent(MutableTreeNode node) {
        // The cast means any MutableTreeNode that is not an OutlineNode throws ClassCastException;
        // null clears the link.
        parent = (OutlineNode) node;
    }

    public Object getUserObject() {
        return userObject;
    }

    public void assignUserObject(Object userObject) {
        // The user object is set only here; the MutableTreeNode setter below ignores its argument.
        this.userObject = userObject;
    }

    @Override
    public void setUserObject(Object userObject) {
    }

    @Override
    public String toString() {
        // Output is the indent plus opening marker strings[2], then a line per attribute made of
        // key, strings[5], value and strings[1], then each child's text, then strings[0]. In batch
        // mode the indent is one space per depth level; outside it, at most one space. Attribute
        // order follows Hashtable enumeration, not insertion order.
        boolean notBatch = isBatchModeOff();
        String s = "";
        for (int i = 0; i < depth; i++) {
            s += " ";
            if (notBatch)
                break;
        }
        StringBuffer text = new StringBuffer(s + strings[2]);
        Enumeration keys = attributes.keys();
        while (keys.hasMoreElements()) {
            String mnemonic = (String) keys.nextElement();
            Object value = attributes.get(mnemonic);
            text.append(s + " " + mnemonic + ((strings[5])) + value + strings[1]);
            if (notBatch)
                break;

        }

        if (children != null) {
            for (int i = 0; i < children.size(); i++) {
                OutlineNode child = (OutlineNode) children
                        .elementAt(i);
                text.append(child.toString());
                if (notBatch)
                    break;
            }
        }
        text.append(s + strings[0]);
        return text.toString();
    }

    // recursively applies the transform to the styles of this subtree
    public void applyToSubtree(Vec2 v) {
        boolean batch = isBatchMode();
        // Preorder: this node's style changes before its children's styles.
        style.transform(v);
        if (children != null) {
            for (int i = 0; i < children.size(); i++) {
                OutlineNode child = (OutlineNode) children.elementAt(i);
                child.applyToSubtree(v);
                if (!batch)
                    break;
            }
        }
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public static void setBatchMode(boolean batchMode) {
        OutlineNode.batchMode = batchMode;
    }

    public static boolean isBatchMode() {
        return batchMode;
    }

    public static boolean isBatchModeOff() {
        return !isBatchMode();
    }

    String nameKey;

    /**
     * Attribute keys in priority order for compare; null means nodes compare by their text alone.
     */
    Vector sortKeys;

    private OutlineNode parent;

    /**
     * Null until the first insert; isLeaf tests for null, not for emptiness.
     */
    Vector children;

    private boolean dirty;

    /**
     * Set only in the constructor, so insert and setParent leave it unchanged when a node is
     * moved.
     */
    public int depth;

    private String name;

    private NodeStyle style;

    private boolean selected;

    /**
     * Shared by every node and by NodeRenderer; the static initializer sets it before any node
     * exists.
     */
    private static boolean batchMode;

    private Object userObject;

    // decodes the string table from two packed blocks of length-prefixed segments
    static {
        String Strings[] = new String[6];
        int index = 0;
        String delim = "";
        int delim_len = delim.length();
        int delim_ndx = -1;
        setBatchMode(true);
        // ss is the length of the next segment and key is the block's base XOR value. After each
        // segment, the character that follows it gives the next length. When the first block runs
        // out, the loop restarts on the second block with length 4 and key 10, and it stops after
        // that block.
        char ss = 2;
        int key = 54;
        boolean lastBlock = false;
        for (;;) {
            delim_ndx++;
            // Slots that no segment reaches are filled with empty strings, so every table entry is
            // non-null.
            if (delim_ndx >= delim.length()) { java.util.Arrays.fill(Strings, index, Strings.length, ""); break; }
            String sstr = delim.substring(delim_ndx, delim_ndx + ss);
            char ssd[] = sstr.toCharArray();
            int ssi = 0;
            do {
                int ssc;
                switch (ssi % 7) { case 0: ssc = 81; break; case 1: ssc = 7; break;
                                   case 2: ssc = 60; break; case 3: ssc = 18; break;
                                   case 4: ssc = 48; break; case 5: ssc = 123; break;
                                   default: ssc = 98; break; }
                // Each character is XORed with key XOR a mask that cycles through seven values by
                // its position within the segment.
                ssd[ssi] = (char) (ssd[ssi] ^ (key ^ ssc));
                ssi++;
            } while (ssi < ssd.length);
            Strings[index++] = new String(ssd).intern();
            delim_ndx += ss;
            if (delim_ndx < delim_len) {
                ss = delim.charAt(delim_ndx);
                continue;
            }
            if (lastBlock)
                break;
            delim = "";
            delim_len = delim.length();
            delim_ndx = -1;
            ss = 4;
            key = 10;
            lastBlock = true;
        }
        strings = Strings;
    }

    /**
     * Fixed table of six entries: index 3 is the attribute key for the name, 4 is the default
     * name, and 0, 1, 2 and 5 are the markers that toString writes.
     */
    private final static String strings[];

}
