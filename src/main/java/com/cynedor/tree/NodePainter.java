/*
 * Contract for drawing a single node within a view.
 */
package com.cynedor.tree;

import com.cynedor.tree.geom.NodeGeometry;

public interface NodePainter {

    void paint(NodeGeometry geo, OutlineNode node, RadialTreeView panel);
}
