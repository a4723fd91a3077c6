/*
 * Draws a TreeModel as a radial tree inside a unit disc and lets the user move the view by
 * dragging, select nodes by pressing and open popups on popup triggers. setModel mirrors the model
 * into an OutlineNode tree through addNodes, and layout then places the root at the origin,
 * spreads descendants around rings with layoutBranch and separates crowded neighbours on each ring
 * with layoutRings. Mouse handlers turn pixel positions into disc coordinates through toX and toY,
 * which depend on the size and scale cached by paint. Dragging and clicking set center, clickPoint
 * and the dirty flag, and updateModel then applies them to the whole subtree before repainting.
 * Most tree model events rebuild the node tree from the model root and lay it out again.
 */
package com.cynedor.tree;

import com.cynedor.tree.geom.Geometry;
import com.cynedor.tree.geom.NodeGeometry;
import com.cynedor.tree.geom.Vec2;
import com.cynedor.tree.model.NodeOrder;
import com.cynedor.tree.sort.NodeSorter;
import com.cynedor.ui.MainFrame;
import com.cynedor.util.LogConfig;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.lang.ref.WeakReference;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;

/**
 * Registers itself as mouse and mouse-motion listener in the constructor and as tree model
 * listener in setModel, so all interaction and model updates flow through the methods below.
 */
public class RadialTreeView extends JPanel implements MouseListener, MouseMotionListener, TreeModelListener {
   /**
    * Panel that draws a tree model as a radial tree inside a unit disc.
    * The view is moved by dragging with the mouse; nodes can be selected
    * and popup menu listeners are notified on popup triggers.
    */
   private static final String[] strings;

   // Decodes the string table used by this class
   static {
      // Fills the nine-slot table by walking segments of the data string: each segment's
      // characters are XOR-ed with the current key combined with a mask picked by character index
      // modulo 7, and the result is interned into the next slot.
      String[] decoded = new String[9];
      int count = 0;
      String data = "";
      int dataLength = data.length();
      int partLength = 4;
      int position = -1;
      int key = 80;
      boolean lastBlock = false;
      while (true) {
         position++;
         // On this exit every slot from count to the end becomes an empty string, so lookups on
         // those slots get a string rather than null.
         if (position >= data.length()) { java.util.Arrays.fill(decoded, count, decoded.length, ""); break; }
         char[] chars = data.substring(position, position + partLength).toCharArray();
         int index = 0;
         do {
            int mask;
            switch (index % 7) {
               case 0:
                  mask = 82;
                  break;
               case 1:
                  mask = 19;
                  break;
               case 2:
                  mask = 94;
                  break;
               case 3:
                  mask = 78;
                  break;
               case 4:
                  mask = 19;
                  break;
               case 5:
                  mask = 11;
                  break;
               default:
                  mask = 79;
                  break;
            }
            chars[index] ^= (char) (key ^ mask);
            index++;
         } while (index < chars.length);
         decoded[count++] = new String(chars).intern();
         position += partLength;
         // While data remains, the character at the new position gives the length of the next
         // segment, and position is advanced past it by the increment at the loop top.
         if (position < dataLength) {
            partLength = data.charAt(position);
            continue;
         }
         if (lastBlock) {
            break;
         }
         // Switches once to a second block with its own key and segment length; lastBlock makes
         // the loop stop when that block is used up.
         data = "";
         dataLength = data.length();
         partLength = 15;
         position = -1;
         key = 96;
         lastBlock = true;
      }
      strings = decoded;
   }

   /**
    * Set by onDrag and read by onRelease to tell a release that ends a drag from one that acts as
    * a click.
    */
   private transient boolean dragging;
   /**
    * Angular spacing between consecutive placed nodes, 2π divided by leafCount; each child handled
    * in layoutBranch advances the shared angle by this amount.
    */
   private transient double angleStep;
   /**
    * Derived in layout from leafCount; Geometry.arc(ringOffset) divided by depth gives the angle
    * step between rings.
    */
   private transient double ringOffset;
   /**
    * Taken from the root's countDescendants, not from countLeaves.
    */
   private transient int leafCount;
   /**
    * Maximum depth of the current tree; the divisor in every ring-angle computation and the upper
    * bound of the ring loop in layoutRings.
    */
   private transient int depth;

   protected String title;
   /**
    * Last node found under the pointer; a move over empty space leaves the previous value in
    * place.
    */
   transient OutlineNode hoveredNode;

   /**
    * Panel size at the last paint; layout resets it to 0x0 so the next paint always recomputes
    * scale.
    */
   private transient Dimension size;
   /**
    * Pixels per disc unit, 0.47 times the shorter panel side, so the unit disc spans 94% of that
    * side.
    */
   private transient double scale;
   /**
    * Kept apart from the inherited colour because getBackground is overridden to return this
    * field.
    */
   private transient Color background;
   /**
    * Indexed by node depth when styles are assigned; layout fills only the first fifteen of the
    * twenty slots.
    */
   private transient Color[] colors;
   private transient String label;
   private transient String rootLabel;
   // Selected node
   private OutlineNode selectedNode = null;
   /**
    * Holds WeakReferences, so a listener nobody else references can be collected and is then
    * skipped.
    */
   private Vector popupListeners = new Vector();
   /**
    * Set when a press is a popup trigger; swallows the following release, drags and moves until
    * the release, or until the pointer enters or leaves.
    */
   private boolean popupShown = false;
   // Tree root
   private transient OutlineNode rootNode;
   // View center and click points
   private transient Vec2 clickPoint;
   private transient Vec2 scratchPoint;
   /**
    * Drag position in disc coordinates; pressAt resets it to the origin.
    */
   private transient Vec2 center;
   // Utility vector
   private transient Vec2 spareVector;
   // True when the view position must be recomputed
   private transient boolean dirty;
   private transient NodePainter nodePainter;
   // The tree model
   private transient TreeModel model = null;
   private transient Vector pendingNodes;
   /**
    * Multiplies every ring distance in layoutBranch; 1.0 leaves the computed radii unchanged.
    */
   private transient float zoom = 1.0f;

   /**
    * Builds an initial six-node tree three levels deep, lays it out and starts listening to the
    * mouse, so the panel has content before any model is set.
    */
   public RadialTreeView() {
      super();
      boolean switchOn = OutlineNode.isBatchMode();

      setDoubleBuffered(true);

      background = getBackground();
      center = new Vec2();

      nodePainter = new NodeRenderer();

      label = "";
      rootLabel = RadialTreeView.strings[0];
      pendingNodes = new Vector();

      // Initial sample tree
      OutlineNode Node = new OutlineNode(RadialTreeView.strings[2], null);
      new OutlineNode(RadialTreeView.strings[5], Node);
      new OutlineNode(RadialTreeView.strings[4], Node);
      OutlineNode C = new OutlineNode(RadialTreeView.strings[8], Node);
      OutlineNode D = new OutlineNode(RadialTreeView.strings[1], C);
      new OutlineNode(RadialTreeView.strings[6], D);

      layout(Node);
      addMouseListener(this);
      addMouseMotionListener(this);

      if (!MainFrame.isReady()) {
         OutlineNode.setBatchMode(!switchOn);
      }
   }

   /// Place nodes around a ring
   private void layoutRing(OutlineNode[] nodeArray, double minCenterAngle) {
      boolean switchOff = OutlineNode.isBatchModeOff();

      // Move two nodes apart if they're too close to each other
      Vec2 Position = new Vec2();
      for (int i = 0; i < 100; ++i) {
         boolean success = true;
         for (int j = 0; j < nodeArray.length; ++j) {
            int n = (j + 1) % nodeArray.length;
            double Distance = Position
                  .difference(nodeArray[n].getStyle().position, nodeArray[j].getStyle().position).length();
            if (Distance < minCenterAngle) {
               success = false;
               // Each node of a close pair turns half the shortfall plus 1e-6 so the pair clears
               // the minimum; e.g. minimum 0.2 and distance 0.1 give a turn of 0.05 + 1e-6 each
               // way.
               double Move = 0.5 * (minCenterAngle - Distance) + 1.0000000000000002E-6;
               Position.set(Math.cos(Move), Math.sin(Move));
               nodeArray[n].applyToSelf(Position);
               // The inverted vector turns the other node of the pair the opposite way.
               Position.invert();
               nodeArray[j].applyToSelf(Position);
            }
            if (switchOff) {
               break;
            }
         }

         // All done if no nodes were moved
         if (success)
            break;
         if (switchOff) {
            break;
         }
      }
   }

   /**
    * Handles rings 1 through depth independently, taking each ring's nodes in the order
    * collectAtDepth returns them.
    */
   private void layoutRings() {
      boolean switchOff = OutlineNode.isBatchModeOff();

      // Lay out each ring separately
      for (int i = 1; i <= depth; ++i) {
         Vector N = new Vector();
         rootNode.collectAtDepth(i, N);
         OutlineNode[] NodeArray = new OutlineNode[N.size()];
         for (int j = 0; j < N.size(); ++j) {
            NodeArray[j] = (OutlineNode) N.elementAt(j);
            if (switchOff) {
               break;
            }
         }

         // Position nodes
         double Angle = i * Geometry.arc(ringOffset) / depth;
         double CosV = Geometry.cos(Angle);
         double A = 1.0 - CosV * CosV;
         double MinDistance = Math.atan2(0.25 * A, CosV);
         layoutRing(NodeArray, MinDistance);
         if (switchOff) {
            break;
         }
      }
   }

   // Lay out radial view
   private void layoutBranch(OutlineNode branch, double[] cumulativeAngle) {
      boolean switchOn = OutlineNode.isBatchMode();

      // Collect children and sort them
      Vector C = new Vector();
      Enumeration E = branch.children.elements();
      while (E.hasMoreElements()) {
         OutlineNode N = (OutlineNode) E.nextElement();
         C.addElement(N);
         if (!switchOn) {
            break;
         }
      }
      // The first child is passed as the ordering used by NodeSorter, so the children list must
      // not be empty.
      NodeSorter.sort(C, 0, C.size() - 1, (NodeOrder) C.elementAt(0));

      Vec2 V = new Vec2();
      // All children of a branch share one distance from the origin, set by the cosine of the next
      // ring's angle and scaled by zoom.
      double Distance = Geometry.cos((branch.depth + 1) * Geometry.arc(ringOffset) / depth) * zoom;
      for (int i = 0; i < C.size(); i++) {
         OutlineNode N = (OutlineNode) C.elementAt(i);
         double Theta = cumulativeAngle[0];
         // Centres an inner node over its leaves: with 3 leaves and an angleStep of 0.5 it sits
         // 0.5 rad past the running angle.
         if (!N.isLeaf())
            Theta += 0.5 * angleStep * (N.countLeaves() - 1);

         V.set(Distance * Math.cos(Theta), Distance * Math.sin(Theta));
         N.setStyle(V, 0.25, colors[N.depth]);
         if (!N.isLeaf())
            layoutBranch(N, cumulativeAngle);

         cumulativeAngle[0] += angleStep;
         if (!switchOn) {
            break;
         }
      }
   }

   /**
    * Moves the view only when the pointer is inside the unit disc with a 1e-6 tolerance, so (0.6,
    * 0.8) is accepted and (0.8, 0.8) is ignored.
    */
   private boolean onDrag(AWTEvent Event, int x, int y) {
      // Find absolute coordinates
      double a = toX(x);
      double b = toY(y);

      if (a * a + b * b - 1.0 < 1.0000000000000002E-6) {
         center.set(a, b);
         Geometry.animating = true;
         dirty = true;
         dragging = true;

         updateModel();
      }
      return true;
   }

   private boolean onHover(AWTEvent Event, int x, int y) {
      OutlineNode N = nodeAt(x, y);
      if (N != null)
         hoveredNode = N;
      return true;
   }

   /**
    * A release that ends no drag is treated as a click and handed to pressAt before the drag state
    * is cleared and the view refreshed.
    */
   private boolean onRelease(AWTEvent Event, int x, int y) {
      boolean switchOff = OutlineNode.isBatchModeOff();
      Geometry.animating = false;
      if (!dragging) {
         pressAt(x, y);
         if (!switchOff) {
            return true;
         }
      }

      dragging = false;
      updateModel();
      return true;
   }

   /**
    * Walks the model depth-first in its child order, creating one OutlineNode per child, labelled
    * by toString and attached to the node made for its parent.
    */
   private void addNodes(Object parent, OutlineNode parentNode) {
      parentNode.assignUserObject(parent);
      boolean switchOff = OutlineNode.isBatchModeOff();

      for (int i = 0, size = model.getChildCount(parent); i < size; i++) {
         Object child = model.getChild(parent, i);
         OutlineNode childNode = new OutlineNode(child.toString(), parentNode);
         childNode.assignUserObject(child);
         addNodes(child, childNode);
         if (switchOff) {
            break;
         }
      }
   }

   // Find tree node at screen coordinates
   private OutlineNode nodeAt(int x, int y) {
      return rootNode.nodeAt(toX(x), toY(y));
   }

   /**
    * Positions are recomputed from the tree, and layout clears the dirty flag.
    */
   public void refresh() {
      layout(rootNode);
      repaint();
   }

   // Content pane click
   private void pressAt(int x, int y) {
      // Nothing to do if no node is hit
      OutlineNode N = nodeAt(x, y);
      if (N == null)
         return;

      double a = toX(x);
      double b = toY(y);
      clickPoint.set(a, b);
      center.set(0.0, 0.0);
      Geometry.animating = false;
      dirty = true;
      dragging = false;

      updateModel();
      repaint();
   }

   @Override
   public Color getBackground() {
      return background;
   }

   /* Allocate colors and initialize layout parameters */
   public void layout(OutlineNode Root) {
      boolean switchOn = OutlineNode.isBatchMode();
      enableEvents(AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK);

      colors = new Color[20];
      colors[0] = Color.red;
      colors[1] = Color.yellow;
      colors[2] = Color.green;
      colors[3] = Color.orange;
      colors[4] = Color.yellow;
      colors[5] = Color.darkGray;
      colors[6] = Color.gray;
      colors[7] = Color.orange;
      colors[8] = Color.pink;
      colors[9] = Color.cyan;
      colors[10] = Color.cyan;
      colors[11] = Color.cyan;
      colors[12] = Color.cyan;
      colors[13] = Color.cyan;
      colors[14] = Color.cyan;

      size = new Dimension(0, 0);
      clickPoint = new Vec2();
      scratchPoint = new Vec2();
      spareVector = new Vec2();
      dirty = false;
      dragging = false;
      rootNode = Root;

      // Position root node at the center
      if (Root != null) {
         depth = Root.maxDepth();
         Root.setStyle(new Vec2(0.0, 0.0), 0.25, colors[0]);
         if (!Root.isLeaf()) {
            // Spread the leaves evenly around the circle and derive the ring offset
            leafCount = Root.countDescendants();
            // With leafCount 5, nodes are spaced 2π/5, about 1.257 rad or 72°.
            angleStep = 2 * Math.PI / leafCount;

            // The denominator works out to 4π/leafCount, and sqrt(d² + 1) - d lies between 0 and
            // 1, nearing 1 as leafCount grows; leafCount 5 gives d ≈ 2.513 and ringOffset ≈ 0.192.
            double Denominator = 2 * Math.PI / (leafCount * 2.0 * 0.25);
            ringOffset = Math.sqrt((Denominator * Denominator) + 1.0) - Denominator;
            // Starting at -π/2 puts the first child above the centre, because screen y grows
            // downward.
            double[] Angle = { -0.5 * Math.PI };
            layoutBranch(Root, Angle);
            layoutRings();
         }
      }
      if (!switchOn) {
         MainFrame.setVerbose(!MainFrame.isVerbose());
      }
   }

   /// Convert screen x coordinate to unit disc x coordinate
   private double toX(int x) {
      // Centres and scales a pixel column: width 400 and scale 188 map x = 388 to 1.0, the disc's
      // right edge.
      return (x - 0.5 * size.width) / scale;
   }

   /// Convert screen y coordinate to unit disc y coordinate
   private double toY(int y) {
      // Same mapping vertically; positive values lie below the centre.
      return (y - 0.5 * size.height) / scale;
   }

   @Override
   public void paint(Graphics g) {
      Dimension NewSize = getSize();
      if (rootNode == null) {
         return;
      }
      if (NewSize.width != size.width || NewSize.height != size.height) {
         size = NewSize;
         // For a 600x400 panel the scale is 0.47 × 400 = 188 pixels per unit.
         scale = 0.47000000000000003 * Math.min(size.width, size.height);
      }
      // The origin moves to the panel centre, so the fill below starts at minus half the size to
      // cover the whole panel.
      g.translate(size.width / 2, size.height / 2);
      NodeGeometry GP = new NodeGeometry(g);
      GP.scale(scale);

      g.setColor(background);
      g.fillRect(-size.width / 2, -size.height / 2, size.width, size.height);

      g.setColor(Color.black);
      // Drawn at the origin with size 1.0 in black, matching the unit disc that toX and toY map
      // into.
      GP.draw(0.0, 0.0, 1.0);
      rootNode.paint(GP, nodePainter, this);
   }

   /**
    * Uses the size and scale cached by the last paint, so direct drawing lines up with the painted
    * frame; mousePressed uses it to redraw a selection change without a full repaint.
    */
   public NodeGeometry createGraphics() {
      Graphics imageGraphics = getGraphics();
      imageGraphics.translate(size.width / 2, size.height / 2);
      NodeGeometry G = new NodeGeometry(imageGraphics);
      G.scale(scale);
      return G;
   }

   // Update view background
   @Override
   public void setBackground(Color C) {
      background = C;
      updateModel();
   }

   public TreeModel getModel() {
      return model;
   }

   /**
    * Moves the listener registration from the old model to the new one, then builds a fresh node
    * tree and lays it out.
    */
   public void setModel(TreeModel model) {
      if (this.model != null) {
         this.model.removeTreeModelListener(this);
      }
      this.model = model;
      this.model.addTreeModelListener(this);

      // Set up tree nodes
      Object root = this.model.getRoot();
      OutlineNode rootNode = new OutlineNode(root.toString(), null);
      addNodes(root, rootNode);
      layout(rootNode);
   }

   // Selected TreeNode
   public OutlineNode getSelected() {
      return selectedNode;
   }

   /**
    * Only leaves are candidates, and they are matched to the argument by identity, not equals.
    */
   public void select(Object node) {
      boolean switchOn = OutlineNode.isBatchModeOff();
      if (selectedNode != null) {
         selectedNode.setSelected(false);
      }
      // Iterate through all leaf nodes...
      Enumeration All = rootNode.collectNodes(null).elements();
      while (All.hasMoreElements()) {
         OutlineNode N = (OutlineNode) All.nextElement();
         if (N.isLeaf() && N.getUserObject() == node) {
            selectedNode = N;
            selectedNode.setSelected(true);
            break;
         }
         if (switchOn) {
            break;
         }
      }
   }

   /**
    * Held only weakly, so callers must keep their own reference or the listener may be collected
    * and stop receiving events.
    */
   public void addPopupMenuListener(PopupMenuListener listener) {
      popupListeners.addElement(new WeakReference(listener));
   }

   // TreeModelListener interface
   /**
    * Invoked after a tree node has been changed. Rebuilds and lays out the node tree.
    */
   @Override
   public void treeNodesChanged(TreeModelEvent Event) {
      LogConfig.debugLogger.debug(RadialTreeView.strings[7] + Event);
      rootNode.clearChildren();
      addNodes(model.getRoot(), rootNode);
      layout(rootNode);
      updateModel();
   }

   /**
    * Invoked after a tree node has been inserted. Rebuilds and lays out the node tree.
    */
   @Override
   public void treeNodesInserted(TreeModelEvent Event) {
      LogConfig.debugLogger.debug(RadialTreeView.strings[3] + Event);

      try {
         rootNode.clearChildren();
         addNodes(model.getRoot(), rootNode);
         // Lay out again with new nodes
         layout(rootNode);
         updateModel();
      } catch (Exception E) {
         LogConfig.debugLogger.debug(E, E);
      }
   }

   // Invoked after a tree node has been removed
   @Override
   public void treeNodesRemoved(TreeModelEvent Event) {
      Object node = model.getRoot();
      rootNode.clearChildren();
      addNodes(node, rootNode);
      layout(rootNode);
      updateModel();
   }

   // Invoked after the tree structure has been changed
   @Override
   public void treeStructureChanged(TreeModelEvent Event) {
      double[] Angle = new double[] { -0.5 * Math.PI };
      layoutBranch(rootNode, Angle);
      layoutRings();
   }

   // Reposition the tree around the click point and view center
   public void updateModel() {
      if (dirty) {
         clickPoint.clear();
         rootNode.applyToSubtree(clickPoint);
         rootNode.applyToSubtree(center);
         clickPoint.add(center);
         dirty = false;
      }
      repaint();
   }

   public String getTitle() {
      return title;
   }

   public void setTitle(String title) {
      this.title = title;
   }

   // Takes no action
   public void sync() {
      if (title != null) {
      }
   }

   // Takes no action
   public void flush() {
      if (title != null) {
      }
   }

   // MouseListener interface...
   @Override
   public void mouseClicked(MouseEvent e) {
      double a = toX(e.getX());
      double b = toY(e.getY());
      if (a * a + b * b - 1.0 < 1.0000000000000002E-6) {
         clickPoint.set(a, b);
      }
   }

   @Override
   public void mousePressed(MouseEvent e) {
      boolean switchOn = OutlineNode.isBatchModeOff();
      OutlineNode node = nodeAt(e.getX(), e.getY());
      // The popup flag is set even when no node is hit, so the release that follows is swallowed
      // either way; the event's source is the node under the pointer.
      if (e.isPopupTrigger()) {
         popupShown = true;
         if (node == null) {
            return;
         }
         if (popupListeners == null) {
            return;
         }
         WeakReference Ref;
         PopupMenuEvent POE = new PopupMenuEvent(node);
         for (int i = 0; i < popupListeners.size(); ++i) {
            Ref = (WeakReference) popupListeners.elementAt(i);
            PopupMenuListener L = (PopupMenuListener) Ref.get();
            if (L != null) {
               L.popupMenuWillBecomeVisible(POE);
            }
            if (switchOn) {
               break;
            }
         }
         return;
      } else {
         // The old selection is redrawn unselected before the new one is drawn, both straight to
         // the screen through createGraphics.
         if (node != null) {
            NodeGeometry G = createGraphics();
            if (selectedNode != null) {
               selectedNode.setSelected(false);
               selectedNode.paintSelf(G, nodePainter, this);
            }
            node.setSelected(true);
            selectedNode = node;
            selectedNode.paintSelf(G, nodePainter, this);
         }
      }
      double a = toX(e.getX());
      double b = toY(e.getY());
      if (a * a + b * b - 1.0 < 1.0000000000000002E-6) {
         clickPoint.set(a, b);
      }
   }

   @Override
   public void mouseReleased(MouseEvent e) {
      boolean switchOn = OutlineNode.isBatchModeOff();
      if (popupShown) {
         popupShown = false;
         return;
      }
      // Also checked on release because some platforms report the popup trigger there rather than
      // on press.
      if (e.isPopupTrigger()) {

         if (popupListeners == null) {
            return;
         }
         OutlineNode node = nodeAt(e.getX(), e.getY());
         if (node == null) {
            return;
         }
         PopupMenuEvent POE = new PopupMenuEvent(node);
         for (int i = 0; i < popupListeners.size(); ++i) {
            WeakReference Ref = (WeakReference) popupListeners.elementAt(i);
            PopupMenuListener L = (PopupMenuListener) Ref.get();
            if (L != null) {
               L.popupMenuWillBecomeVisible(POE);
            }
            if (switchOn) {
               break;
            }
         }
         return;
      }
      onRelease(e, e.getX(), e.getY());
      double a = toX(e.getX());
      double b = toY(e.getY());
      if (a * a + b * b - 1.0 < 1.0000000000000002E-6) {
         clickPoint.set(a, b);
      }
   }

   @Override
   public void mouseEntered(MouseEvent e) {
      popupShown = false;
   }

   @Override
   public void mouseExited(MouseEvent e) {
      popupShown = false;
   }

   @Override
   public void mouseDragged(MouseEvent e) {
      // Drags are ignored while a popup press is still active.
      if (popupShown) {
         return;
      }
      if (e.isPopupTrigger()) {
         return;
      }
      onDrag(e, e.getX(), e.getY());
   }

   @Override
   public void mouseMoved(MouseEvent e) {
      // Hover tracking is suspended while a popup press is active.
      if (popupShown) {
         return;
      }
      if (e.isPopupTrigger()) {
         return;
      }
      onHover(e, e.getX(), e.getY());
   }
}
