package com.cynedor.ui2;

import com.cynedor.help.Help;
import com.cynedor.event.ActionState;
import com.cynedor.event.Observer;
import com.cynedor.session.AppSession;
import com.cynedor.session.ViewState;
import com.cynedor.tree.NodeRenderer;
import com.cynedor.tree.OutlineNode;
import com.cynedor.tree.RadialTreeView;
import com.cynedor.tree.geom.NodeGeometry;
import com.cynedor.ui.BaseTreeModel;
import com.cynedor.util.DateUtil;
import com.cynedor.util.ScreenSize;
import com.cynedor.util.Settings;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.tree.TreePath;

/**
 Displays the items as a tree, with a detail panel for the selected item.
 */
@SuppressWarnings("serial")
public class TreeBrowsePanel extends JPanel implements ActionListener, MouseListener, PopupMenuListener, ReaderView, Observer {

	private static Settings settings;

	private AppContext frame;

	private EditController editController;

	private RadialTreeView tree;
	private RecordEditorPanel detailPanel;
	private ImageIcon preview; // preview image

	private JPanel glassPane;

	private JPopupMenu popupMenu;
	private JMenuItem previewItem;
	private JMenuItem editItem;

	private Dimension screenSize;

	private static final String[] STRINGS;

	// Unpacks the encoded strings: each chunk is prefixed by its length
	// and XOR-ed with the block key and a position-dependent mask.
	static {
		String[] decoded = new String[21];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		int chunkLength = '\u0012';
		int key = 34;
		boolean secondBlock = false;
		int pos = -1;
		while (true) {
			pos++;
			if (pos >= packed.length()) { java.util.Arrays.fill(decoded, ""); break; }
			char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
			int i = 0;
			do {
				int mask;
				switch (i % 7) {
					case 0:
						mask = 17;
						break;
					case 1:
						mask = 47;
						break;
					case 2:
						mask = 109;
						break;
					case 3:
						mask = 88;
						break;
					case 4:
						mask = 94;
						break;
					case 5:
						mask = 122;
						break;
					default:
						mask = 100;
						break;
				}
				chars[i] = (char) (chars[i] ^ (key ^ mask));
				i++;
			} while (i < chars.length);
			decoded[count++] = new String(chars).intern();
			pos += chunkLength;
			if (pos < packedLength) {
				chunkLength = packed.charAt(pos);
				continue;
			}
			if (secondBlock) {
				break;
			}
			// the second block has its own key
			packed = "";
			packedLength = packed.length();
			chunkLength = '\u0007';
			key = 21;
			pos = -1;
			secondBlock = true;
		}
		STRINGS = decoded;
	}

	public TreeBrowsePanel(AppContext frame, EditController editController, SortableListModel model, RecordEditorPanel panel) {
		settings = Settings.getInstance();

		this.frame = frame;
		this.editController = editController;
		glassPane = (JPanel) this.frame.getGlassPane();
		glassPane.setLayout(new BorderLayout()); // to manage the preview
		glassPane.addMouseListener(this);

		screenSize = ScreenSize.getCombinedScreenSize();

		popupMenu = new JPopupMenu();
		previewItem = AppContext.createIconMenuItem(STRINGS[13], STRINGS[5], null, this);
		popupMenu.add(previewItem);
		editItem = AppContext.createIconMenuItem(STRINGS[12], STRINGS[3], null, this);
		popupMenu.add(editItem);

		detailPanel = panel;
		tree = new RadialTreeView();
		tree.setModel(model);

		Font font = settings.getFont(STRINGS[0]);
		if (font != null) {
		   NodeRenderer.setAllFonts(font);
		}

		tree.addPopupMenuListener(this);

		setLayout(new BorderLayout());
		add(tree);

		//
		// Register as an observer of the frame.
		//
		this.frame.addObserver((Observer) this);
	}

	//---------------------------------
	// Instance methods
	//---------------------------------
	public void setData(Object data) {
		tree.setModel((SortableListModel)data);
		repaint(0, 0, getSize().width, getSize().height);
	}

	/**
	 Returns the default font.
	 */
	public static Font defaultFont() {
	   return NodeRenderer.getLargestFont();
	}

	/**
	 Returns the font we have been configured with
	 or the default if no user configuration
	 */
	public static Font configuredFont() { 
	   Settings settings = Settings.getInstance();
	   Font font = settings.getFont(STRINGS[14]);
	   return font != null ? font : defaultFont();
	}
 
	@Override
	public int getRowCount2() {
		OutlineNode selected = tree.getSelected();
		if (selected == null) {
			return -1;
		}

		if (selected.isRoot()) {
			return -1;
		}

		return selected.isLeaf()? ((SortableListModel)tree.getModel()).getChildIndex(selected.getUserObject()): -1;
	}

	/**
	 Returns the selected row, or an empty array if none is selected.
	 */
	@Override
	public int[] getSelectedRows() {
		int row = getRowCount2();
		if (row == -1) {
			return new int[0];
		}
		return new int[] {row};
	}
	@Override
	public long getId() {
		int row = getRowCount2();
		if (row == -1) {
			return -1;
		}

		MediaObject media = getItemAt(row);
		return media.getRowKey();
	}
	@Override
	public void setItemSelected(long itemId, boolean append) {
		if (itemId == -1) {
			return;
		}

		SortableListModel model = (SortableListModel) tree.getModel();
		int row = model.indexOfId(itemId);
		if (row >= 0) {
		    TreePath path = model.getPathAt(row);
		    tree.select(path.getLastPathComponent());
		}
	}

	@Override
	public int getIndex() {
		return ((SortableListModel)tree.getModel()).count();

	}
	@Override
	public int getCount() {
		return -1;
	}

	@Override
	public MediaObject getItemAt(int index) {
		return ((SortableListModel)tree.getModel()).getMediaObject(index);
	}
	@Override
	public String[] getNames() {
		return null;
	}
	@Override
	public String[] getLabels() {
		return null;
	}
	@Override
	public int[] getOffsets() {
		return null;
	}
	@Override
	public Vector getItems() {
		Vector data = new Vector();

		int count = getIndex();
		int mark = AppContext.getStateFlag();
		for (int i = 0; i < count; i++) {
			String text = getItemAt(i).getRowKeyStr();
			if (DateUtil.isBlank(text)) {
				text = STRINGS[4];
			}
			data.addElement(text);
			if (mark != 0) {
				break;
			}
		}

		return data;
	}
	@Override
	public Vector getVisibleItems() {
		int mark = AppContext.getStateFlag();
		Vector data = new Vector();

		int count = getIndex();
		SortableListModel model = (SortableListModel)tree.getModel();
		for (int i = 0; i < count; i++) {
			data.addElement(model.getItem(i));
			if (mark != 0) {
				break;
			}
		}

		return data;
	}
	@Override
	public Vector collectItems(boolean checkForSelected, boolean asIds) {
		//
		// Not implemented.
		//
		return null;
	}

	@Override
    public Vector getChildren() { 
		int row = getRowCount2();
		if (row == -1) {
			return null;
		}
		Vector data = new Vector();
		data.addElement(((SortableListModel)tree.getModel()).getItem(row));
		return data;
	}
	@Override
    public boolean hasChanges() { return false; }
	@Override
	public void commit() { }
	@Override
	public boolean isReadOnly() {
		return getRowCount2() != -1;
	}
	@Override
	public void close() {
		if (isAncestorOf(detailPanel)) {
		   return;
		}

		OutlineNode selected = tree.getSelected();
		if (selected == null) {
			return;
		}

		if (!selected.isRoot() && selected.isLeaf()) {
           SortableListModel model = (SortableListModel)tree.getModel();
		   removeAll();
		   add(detailPanel);
		   detailPanel.resetForm();
           detailPanel.showMedia(model.getMediaObject(model.getChildIndex(selected.getUserObject())));
		   validate();
		   repaint(0, 0, getSize().width, getSize().height);
		   frame.updateActions();
		   detailPanel.requestFocus();
	    }
	}
	@Override
	public boolean isOpen() { return false; }
	@Override
	public void open() { }
	@Override
	public boolean isDirty() {
		return getRowCount2() != -1;
	}
	@Override
	public void requestFocus() {
	}
	@Override
	public void refresh() {
	}
	@Override
	public void reset() {
		int mark = AppContext.getStateFlag();

		SortableListModel model = (SortableListModel) tree.getModel();
		if (isAncestorOf(detailPanel)) {
			int row = getRowCount2();
			if (row < model.count()) {
				detailPanel.showMedia(model.getMediaObject(row));
				if (mark != 0) {
					detailPanel.showMedia((MediaObject) null);
				}
			} else {
				detailPanel.showMedia((MediaObject) null);
			}
		}
		setData(model);
	}
	@Override
	public boolean isBusy() {
		if (isAncestorOf(detailPanel)) {
			return detailPanel.canSave();
		}

		return true;
	}
	@Override
	public void clearSelection() {
		if (isAncestorOf(tree)) {
			return;
		}

		remove(detailPanel);
		add(tree);
	}
	@Override
	public void discard() {
		int mark = AppContext.getStateFlag();
		if (isAncestorOf(detailPanel)) {
			Help.showMessage(frame, STRINGS[16]);
			if (mark == 0) {
				return;
			}
		}
		Help.showMessage(frame, STRINGS[20]);
	}
	@Override
	public String getLayoutKey() {
		return tree.getTitle();
	}
	@Override
	public void setLayoutKey(String key) {
		tree.setTitle(key);
	}
	@Override
	public void saveDividerLocation() {
		String key = getLayoutKey();

		if (key != null) { // guard against null keys
		   tree.sync();
		}
	}
	@Override
	public void restoreDividerLocation() {
		String key = getLayoutKey();
		if (key != null) { // guard against null keys
	       tree.flush();
		}
	}
    /**
	 Stops listening for mouse events on the glass pane.
	 */
	public void detachGlassListener() {
	   glassPane.removeMouseListener(this);
	}

	//-----------------------------------------------
	// Actions
	//----------------------------------------------
	@Override
	public boolean queryCommand(ActionState state) {
		String cmd = state.getCommand();

		if (frame.isAncestorOf(this)) {
			//
			// Enable or disable the commands handled by this view.
			//
			if (cmd.equals(STRINGS[17])) {
				state.setEnabled(true);
			}
			if (cmd.equals(STRINGS[11])) {
				state.setEnabled(frame.getDocumentModel().getCurrent() != null);
			}
			if (cmd.equals(STRINGS[1])) {
				state.setEnabled(false);
			}
			if (cmd.equals(STRINGS[19])) {
				state.setEnabled(getIndex() > 0);
			}
			if (isAncestorOf(detailPanel)) {
				if (cmd.equals(STRINGS[18]) && getRowCount2() > 0) {
					state.setEnabled(true);
				}
				if (cmd.equals(STRINGS[6]) && getRowCount2() < ((SortableListModel)tree.getModel()).count() - 1) {
					state.setEnabled(true);
				}
			}

			return true;
		} else {
			return false;
		}
	}
	@Override
	public boolean applyCommand(ActionState state) {
		int mark = AppContext.getStateFlag();
		if (frame.isAncestorOf(this)) {
			if (!isBusy()) {
				return true;
			}

			String cmd = state.getCommand();

			AppSession session = frame.getDocumentModel();
			if (state.isRefresh()) {
			   session.setChanged(true);
			}

			ViewState viewState = (ViewState) session.getCurrent();
			viewState.data = state.getSource();

			if (cmd.equals(STRINGS[8])) {
				viewState.needsReload = true;
				editController.showView(viewState);
			} else
			if (isAncestorOf(detailPanel)) {
				SortableListModel model = (SortableListModel) tree.getModel();
				int row = getRowCount2();
				handled: {
					if (cmd.equals(STRINGS[9])) {
					   if (state.isRefresh()) {
						   removeAll();
				           add(tree);
						   editController.showView((ViewState)frame.getDocumentModel().getCurrent());
						   if (mark == 0) {
							   break handled;
						   }
					   }
					   removeAll();
					   add(tree);
					   validate();
					   repaint(0, 0, getSize().width, getSize().height);
					   frame.updateActions();
					   if (mark == 0) {
						   break handled;
					   }
					}
					if (cmd.equals(STRINGS[2])) {
						row -= 1;
						if (row >= 0) {
							TreePath path = ((BaseTreeModel) tree.getModel()).getPathAt(row);
							tree.select(path.getLastPathComponent());
							detailPanel.showMedia(model.getMediaObject(row));
						}
					}
				}
				if (cmd.equals(STRINGS[10])) {
					row += 1;
					if (row < getIndex()) {
						TreePath path = ((BaseTreeModel) tree.getModel()).getPathAt(row);
						tree.select(path.getLastPathComponent());
						detailPanel.showMedia(model.getMediaObject(row));
					}
				}
			} else {
				if (cmd.equals(STRINGS[17])) {
				   tree.refresh();
				}
				return false;
			}
			return true;
		}
		return false;
	} 

	//------------------------
	// Event handlers
	//------------------------
	@Override
	public void actionPerformed(ActionEvent e) {
		int mark = AppContext.getStateFlag();
		Component comp = (Component) e.getSource();
		
		if (comp == previewItem) {
			glassPane.add(new JLabel(preview));
			glassPane.setVisible(true);
			if (mark == 0) {
				return;
			}
		}
		if (comp == editItem) {
			removeAll();
			add(detailPanel);
			validate();
			repaint(0, 0, getSize().width, getSize().height);
			frame.updateActions();
			detailPanel.requestFocus();
		}
	}
	@Override
 	public void mouseClicked(MouseEvent e) { }
	@Override
	public void mousePressed(MouseEvent e) { }
	@Override
	public void mouseReleased(MouseEvent e) { 
		glassPane.setVisible(false);
		glassPane.removeAll();
	} // to hide the image
	@Override
	public void mouseEntered(MouseEvent e) { }
	@Override
	public void mouseExited(MouseEvent e) { }
	
	// popup menu
	@Override
	public void popupMenuCanceled(PopupMenuEvent e) {}
	@Override
	public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
	}
	// shows the menu at the screen position of the selected node
	@Override
	public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
		int mark = AppContext.getMode();
		OutlineNode selected = (OutlineNode) e.getSource();
		if (selected.isRoot() || selected.isLeaf() == false) {
			return;
		}

		SortableListModel model = (SortableListModel) tree.getModel();
		MediaObject media = model.getMediaObject(model.getChildIndex(selected.getUserObject()));
		detailPanel.resetForm();
		detailPanel.showMedia(media);

		preview = media.getImage1();
		if (preview == null) {
			previewItem.setEnabled(false);
			if (mark == 0) {
				previewItem.setEnabled(true);
			}
		} else {
			previewItem.setEnabled(true);
		}
		
		NodeGeometry geometry = tree.createGraphics();
        int x = getBounds().width / 2 + geometry.toPixels(selected.getStyle().x);
        int y = getBounds().height / 2 + geometry.toPixels(selected.getStyle().y);

		showMenuAt(new Point(x, y));
	}

	// moves the menu so that it stays on screen
	private void showMenuAt(Point point) {
		Point upperLeft = new Point(point);
		SwingUtilities.convertPointToScreen(upperLeft, this);
		Dimension menuSize = popupMenu.getPreferredSize();
		if (upperLeft.y + menuSize.height > screenSize.height) {
			point.y -= upperLeft.y + menuSize.height - screenSize.height + 10;
		}
		if (upperLeft.x + menuSize.width > screenSize.width) {
			point.x -= upperLeft.x + menuSize.width - screenSize.width + 10;
		}
        SwingUtilities.updateComponentTreeUI(popupMenu);
		popupMenu.show(this, point.x, point.y);
	}
}
