package com.cynedor.tree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.cynedor.tree.geom.NodeGeometry;
import com.cynedor.util.Settings;

import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The radial tree view of a two-level tree: its layout, dragging and selecting (runs under a display, e.g. Xvfb).
 */
public class RadialTreeViewTest {

   @Rule
   public TemporaryFolder temp = new TemporaryFolder();

   private String savedHome;

   private JFrame frame;

   private RadialTreeView view;

   private final List<DefaultMutableTreeNode> leaves = new ArrayList<>();

   @Before
   public void showTree() throws Exception {
      savedHome = System.getProperty(Settings.HOME_PROPERTY);
      System.setProperty(Settings.HOME_PROPERTY, temp.newFolder("home").getPath());
      DefaultMutableTreeNode root = new DefaultMutableTreeNode("collection");
      for (int g = 0; g < 3; g++) {
         DefaultMutableTreeNode group = new DefaultMutableTreeNode("group " + g);
         root.add(group);
         for (int i = 0; i < 3; i++) {
            DefaultMutableTreeNode leaf = new DefaultMutableTreeNode("item " + g + i);
            group.add(leaf);
            leaves.add(leaf);
         }
      }
      SwingUtilities.invokeAndWait(() -> {
         view = new RadialTreeView();
         view.setModel(new DefaultTreeModel(root));
         frame = new JFrame();
         frame.getContentPane().add(view);
         frame.setSize(420, 420);
         frame.setVisible(true);
         frame.validate();
         // a first paint gives the view its size and scale
         view.paint(new BufferedImage(view.getWidth(), view.getHeight(), BufferedImage.TYPE_INT_RGB).getGraphics());
      });
   }

   @After
   public void close() throws Exception {
      SwingUtilities.invokeAndWait(() -> frame.dispose());
      if (savedHome == null)
         System.clearProperty(Settings.HOME_PROPERTY);
      else
         System.setProperty(Settings.HOME_PROPERTY, savedHome);
   }

   @Test
   public void levelsLieOnRingsAroundTheRoot() throws Exception {
      OutlineNode leaf = nodeOf(leaves.get(0));
      OutlineNode root = (OutlineNode) leaf.getParent().getParent();
      double groupRing = radius((OutlineNode) leaf.getParent());
      double leafRing = radius(leaf);

      assertEquals(0.0, radius(root), 1e-9);
      for (DefaultMutableTreeNode l : leaves) {
         assertEquals(leafRing, radius(nodeOf(l)), 1e-9);
      }
      for (DefaultMutableTreeNode l : leaves) {
         assertEquals(groupRing, radius((OutlineNode) nodeOf(l).getParent()), 1e-9);
      }
      assertTrue(groupRing > 0.0);
      assertTrue(leafRing > groupRing);
      assertTrue(leafRing < 1.0);
   }

   @Test
   public void draggingMovesTheRootToThePointer() throws Exception {
      OutlineNode root = (OutlineNode) nodeOf(leaves.get(0)).getParent().getParent();
      Point start = pixelOf(root);
      Point target = new Point(start.x + 60, start.y + 30);

      mouse(MouseEvent.MOUSE_PRESSED, start);
      mouse(MouseEvent.MOUSE_DRAGGED, target);
      mouse(MouseEvent.MOUSE_RELEASED, target);

      Point moved = pixelOf(root);
      assertEquals(target.x, moved.x, 1);
      assertEquals(target.y, moved.y, 1);
   }

   @Test
   public void clickingANodeSelectsIt() throws Exception {
      OutlineNode target = nodeOf(leaves.get(4));
      Point where = pixelOf(target);
      SwingUtilities.invokeAndWait(() -> view.select(leaves.get(0)));
      assertNotSame(target, view.getSelected());

      mouse(MouseEvent.MOUSE_PRESSED, where);
      mouse(MouseEvent.MOUSE_RELEASED, where);

      assertSame(target, view.getSelected());
      assertTrue(target.isSelected());
   }

   // the view's node of a leaf of the model
   private OutlineNode nodeOf(DefaultMutableTreeNode leaf) throws Exception {
      OutlineNode[] node = new OutlineNode[1];
      SwingUtilities.invokeAndWait(() -> {
         view.select(leaf);
         node[0] = view.getSelected();
      });
      assertSame(leaf, node[0].getUserObject());
      return node[0];
   }

   private static double radius(OutlineNode node) {
      return Math.hypot(node.getStyle().x, node.getStyle().y);
   }

   private Point pixelOf(OutlineNode node) throws Exception {
      Point p = new Point();
      SwingUtilities.invokeAndWait(() -> {
         NodeGeometry geometry = view.createGraphics();
         p.x = view.getWidth() / 2 + geometry.toPixels(node.getStyle().x);
         p.y = view.getHeight() / 2 + geometry.toPixels(node.getStyle().y);
      });
      return p;
   }

   private void mouse(int id, Point p) throws Exception {
      SwingUtilities.invokeAndWait(() -> view.dispatchEvent(new MouseEvent(view, id, System.currentTimeMillis(),
            InputEvent.BUTTON1_DOWN_MASK, p.x, p.y, 1, false, MouseEvent.BUTTON1)));
   }
}
