package com.cynedor.album;

import static com.cynedor.Screen.*;
import static com.cynedor.album.AlbumWindow.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.cynedor.tree.OutlineNode;
import com.cynedor.tree.RadialTreeView;
import com.cynedor.tree.geom.NodeGeometry;
import com.cynedor.ui.GroupNode;
import com.cynedor.ui.album.AlbumEditorPanel;
import com.cynedor.ui2.SortableListModel;
import com.cynedor.ui2.TreeBrowsePanel;

import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import javax.swing.JComboBox;

import org.junit.Test;

/**
 * The tree view of the album window (view 2 of the catalog): the albums that the window's list holds, grouped
 * under the root; dragging moves the tree, a click selects an album and the window's edit item shows it. The
 * albums come from a step of the window's history, as the collection's search (blank SQL) finds none.
 */
public class AlbumTreeViewTest {

	static RadialTreeView view;

	@Test
	public void dragMovesTheTreeAndAClickShowsTheAlbum() throws Exception {
		MainWindow w = AlbumWindow.start();
		showAlbums(-1, album(1, "Blue"), album(2, "Red"), album(3, "Blue"));
		// the third entry of the window's view selector
		edt(() -> ((JComboBox) field(w, "viewSelector")).setSelectedIndex(2));
		TreeBrowsePanel treeView = (TreeBrowsePanel) w.getCurrentView();
		view = find(treeView, RadialTreeView.class);
		waitFor(() -> view.isShowing() && view.getWidth() > 0, 10000);
		edt(() -> view.paint(new BufferedImage(view.getWidth(), view.getHeight(), BufferedImage.TYPE_INT_RGB).getGraphics()));

		// two levels: a group for each title, the albums in their group, each level on its own ring
		OutlineNode red = nodeOf(2), blue = nodeOf(3);
		OutlineNode root = (OutlineNode) red.getParent().getParent();
		assertEquals(2, root.getChildCount());
		assertEquals(2, blue.getParent().getChildCount());
		assertEquals(1, red.getParent().getChildCount());
		assertEquals(0.0, radius(root), 1e-9);
		assertEquals(radius((OutlineNode) red.getParent()), radius((OutlineNode) blue.getParent()), 1e-9);
		assertEquals(radius(red), radius(blue), 1e-9);
		assertTrue(radius(red) > radius((OutlineNode) red.getParent()) && radius(red) < 1.0);

		// the click falls on the part of the album's circle that its group, drawn above it, leaves free
		Point where = pixelOf(red, (OutlineNode) red.getParent());
		mouse(MouseEvent.MOUSE_PRESSED, where);
		mouse(MouseEvent.MOUSE_RELEASED, where);
		assertSame(red, view.getSelected());
		assertEquals(2, treeView.getId());

		// dragged from a corner, off the nodes: the root follows the pointer and the selection stays
		Point target = new Point(pixelOf(root).x + 60, pixelOf(root).y + 30);
		mouse(MouseEvent.MOUSE_PRESSED, new Point(2, 2));
		mouse(MouseEvent.MOUSE_DRAGGED, target);
		mouse(MouseEvent.MOUSE_RELEASED, target);
		assertEquals(target.x, pixelOf(root).x, 1);
		assertEquals(target.y, pixelOf(root).y, 1);
		assertSame(red, view.getSelected());

		// the menus followed the selection: the window's edit item shows the album
		click(w.editMenuItem);
		AlbumEditorPanel editor = ((AlbumCatalogPanel) w.getCurrentEditor()).getEditor();
		assertTrue(editor.isShowing());
		assertTrue(treeView.isAncestorOf(editor));
		assertEquals("Red", editor.getTitleField().getText());
	}

	/** The view's node of the album with the key. */
	static OutlineNode nodeOf(long key) throws Exception {
		OutlineNode[] node = new OutlineNode[1];
		edt(() -> {
			SortableListModel model = (SortableListModel) view.getModel();
			GroupNode leaf = (GroupNode) model.getPathAt(model.indexOfId(key)).getLastPathComponent();
			view.select(leaf);
			node[0] = view.getSelected();
		});
		return node[0];
	}

	static double radius(OutlineNode node) {
		return Math.hypot(node.getStyle().x, node.getStyle().y);
	}

	static Point pixelOf(OutlineNode node) throws Exception {
		return pixelOf(node, null);
	}

	/** The pixel of the node's centre, or of its edge away from the other node. */
	static Point pixelOf(OutlineNode node, OutlineNode away) throws Exception {
		Point p = new Point();
		edt(() -> {
			double x = node.getStyle().x, y = node.getStyle().y;
			if (away != null) {
				double dx = x - away.getStyle().x, dy = y - away.getStyle().y, d = Math.hypot(dx, dy);
				x += 0.8 * node.getStyle().text * dx / d;
				y += 0.8 * node.getStyle().text * dy / d;
			}
			NodeGeometry geometry = view.createGraphics();
			p.x = view.getWidth() / 2 + geometry.toPixels(x);
			p.y = view.getHeight() / 2 + geometry.toPixels(y);
		});
		return p;
	}

	static void mouse(int id, Point p) throws Exception {
		edt(() -> view.dispatchEvent(new MouseEvent(view, id, System.currentTimeMillis(), InputEvent.BUTTON1_DOWN_MASK,
				p.x, p.y, 1, false, MouseEvent.BUTTON1)));
	}
}
