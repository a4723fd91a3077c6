/*
 * Shows BasePanel pages chosen from a two-level tree inside a dialog. addPage files each page
 * under a top-level node and an optional leaf. valueChanged swaps the selected page into the
 * detail panel, and the OK button will not close the dialog until every page reports complete.
 * Callers add their pages after construction and then call showWithSelection, which sizes the
 * window by selecting the given rows in turn and packing. Pages are looked up by their localized
 * label in pagesByKey, so two pages with the same label share one entry.
 */
package com.cynedor.ui;

import com.cynedor.help.Help;
import com.cynedor.util.DateUtil;
import com.cynedor.util.LogConfig;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class PageTreeDialog extends BaseDialog implements ActionListener, TreeSelectionListener {
	private JTree tree;
	/**
	 * Maps the localized label of a leaf, or of a top-level node when the page has no leaf, to its
	 * page. The help button and selection changes look pages up here.
	 */
	private Hashtable pagesByKey;
	/**
	 * Holds every added page in insertion order, including pages whose label was later overwritten
	 * in pagesByKey. The OK check walks this list.
	 */
	private Vector pages;
	private JPanel detailPanel;
	private int selectedRow;
	public PageTreeDialog(com.cynedor.ui.MainFrame parent,String title) {
		super(parent,title,true);
		buildUi();
	}
	/**
	 * Wires the three buttons to actionPerformed and builds a tree whose hidden root holds the
	 * top-level nodes. It adds the tree panel and an initially empty detail panel to the content
	 * pane, and Escape anywhere under the tree runs closeAction.
	 */
	private void buildUi() {
		this.selectedRow = -1;
		okButton.setActionCommand(strings[18]);
		okButton.addActionListener(this);
		helpButton.setActionCommand(strings[4]);
		helpButton.addActionListener(this);
		cancelButton.setActionCommand(strings[0]);
		cancelButton.addActionListener(this);
		this.pagesByKey = new Hashtable();
		this.pages = new Vector();
		DefaultMutableTreeNode rootNode = new DefaultMutableTreeNode(strings[3],true);
		DefaultTreeModel treeModel = new DefaultTreeModel(rootNode); 
		this.tree = new JTree(treeModel);
		final DefaultTreeCellRenderer renderer = new DefaultTreeCellRenderer();
		renderer.setLeafIcon(settings.getIcon(strings[7]));
		// icon theme 3 uses the same icon for open and closed folders
		if (settings.getPlatform() == 3) {
			renderer.setClosedIcon(settings.getIcon(strings[13]));
			renderer.setOpenIcon(settings.getIcon(strings[13]));
		} else { // default
			renderer.setClosedIcon(settings.getIcon(strings[10]));
			renderer.setOpenIcon(settings.getIcon(strings[12]));
		}
		tree.setCellRenderer(renderer);
		tree.setShowsRootHandles(true);
		tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		tree.addTreeSelectionListener(this);
		JPanel treePanel = new JPanel(new BorderLayout());
		treePanel.setBorder(BorderFactory.createEmptyBorder(10,10,10,10));
		tree.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(Color.gray),
			BorderFactory.createEmptyBorder(5,10,5,10)));
		treePanel.add(tree);
		getContentPane().add(treePanel); 
		detailPanel = new JPanel(new BorderLayout());
		getContentPane().add(detailPanel);
		tree.registerKeyboardAction(closeAction,KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE,
			0,false),JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
	}
	public void addPage(String key,BasePanel page) {
		addPage(key,"",page); 
	}
	/**
	 * Key and subkey are first localized through settings, falling back to themselves. A top-level
	 * node with the same localized key is reused, so pages added as ("a","x") and ("a","y") share
	 * one parent with two leaves. When DateUtil.isBlank reports the subkey blank, no leaf is made
	 * and the page is keyed by the top-level label.
	 */
	public void addPage(String key,String subkey,BasePanel page) {
		String lkey = settings.getString(key,key);
		String lsubkey = settings.getString(subkey,subkey);
		
		final DefaultTreeModel model = (DefaultTreeModel)tree.getModel();
		DefaultMutableTreeNode rootNode = (DefaultMutableTreeNode)model.getRoot();
		
		DefaultMutableTreeNode treeNode = null;	
		for (Enumeration e = rootNode.children(); e.hasMoreElements(); ) {
			DefaultMutableTreeNode node = (DefaultMutableTreeNode)e.nextElement();
			if (node.getUserObject().equals(lkey)) {
				treeNode = node;
				break;
			}
		}
		if (treeNode == null) {
			treeNode = new DefaultMutableTreeNode(lkey,true);
			rootNode.add(treeNode);
		}
		if (!DateUtil.isBlank(lsubkey)) {
			DefaultMutableTreeNode subnode = new DefaultMutableTreeNode(lsubkey,false);
			treeNode.add(subnode);
			pagesByKey.put(lsubkey,page);
		} else {
			pagesByKey.put(lkey,page);
		}
		pages.addElement(page);
	}
	public void actionPerformed(ActionEvent evt) {
		// the commands are blank: each button is told by itself
		if (evt.getSource() == okButton) {
			// confirmed is set first and cleared again if a page fails isComplete, so the dialog
			// closes with confirmed true only when all pages pass. Otherwise the first incomplete
			// page is shown in the detail panel, and the tree selection is left unchanged.
			this.confirmed = true;
			for (Enumeration it = pages.elements(); it.hasMoreElements(); ) {
				BasePanel page = (BasePanel)it.nextElement();
				if (!page.isComplete()) {
					confirmed = false;
					detailPanel.removeAll();
					detailPanel.add(page);
					validate();
					repaint(0,0,getSize().width,getSize().height);
					return;
				}
			}
			dispose();
			return;
		}
		if (evt.getSource() == cancelButton) {
			dispose();
			return;
		}
		if (evt.getSource() == helpButton) {
			// Help opens only for a selected node that has its own page. A top-level node that
			// only groups leaves finds nothing in pagesByKey and is ignored.
			DefaultMutableTreeNode node = (DefaultMutableTreeNode)tree.getLastSelectedPathComponent();
			if (node != null && pagesByKey.get(node.getUserObject()) != null) {
				String key = (String)node.getUserObject();
				Help.showHelp(this,((BasePanel)pagesByKey.get(key)).getHelpTopic());
			}
		}
	}
	/**
	 * Even when show is false and the dialog is hidden first, the sizing below still runs. The
	 * widest result over the width rows and the tallest over the height rows, plus 30 and 50
	 * pixels, become the final centered size.
	 */
	public void showWithSelection(boolean show,int selectedRow,int[] extraWidthRows,int[] extraHeightRows) {
		if (!show) {
			super.setVisible(show);
		}
		DefaultTreeModel model = (DefaultTreeModel)tree.getModel();
		DefaultMutableTreeNode rootNode = (DefaultMutableTreeNode)model.getRoot();
		tree.expandRow(0);
		tree.setRootVisible(false);
		Dimension d = tree.getPreferredSize();
		// The product is truncated back to int, so 200 becomes 250 and 201 becomes 251.
		d.width *= 1.25;
		tree.setPreferredSize(d);
		int maxWidth = 0;
		// first do widths
		for (int i = 0; i < extraWidthRows.length; i++) {
			// A row index with no row gives null and is skipped. If none of the listed rows exist,
			// maxWidth stays 0 and the width ends up 30.
			TreePath treePath = tree.getPathForRow(extraWidthRows[i]);
			if (treePath != null) {
				LogConfig.debugLogger.debug(strings[14]+extraWidthRows[i]
					+strings[6]+treePath.toString());
				// Selecting the row fires valueChanged, which places that row's page in the detail
				// panel before pack measures the dialog.
				tree.setSelectionRow(extraWidthRows[i]);
				pack();
				maxWidth = Math.max(maxWidth,getWidth());
			}
		}
		int maxHeight = 0;
		// then do heights
		for (int i = 0; i < extraHeightRows.length; i++) {
			TreePath treePath = tree.getPathForRow(extraHeightRows[i]);
			if (treePath != null) {
				LogConfig.debugLogger.debug(strings[19]+extraHeightRows[i]+strings[2]+treePath.toString());
				tree.setSelectionRow(extraHeightRows[i]);
				pack();
				maxHeight = Math.max(maxHeight,getHeight());
			}
		}
		// Selecting the requested row last leaves that row's page showing, unless the current page
		// vetoes leaving.
		tree.setSelectionRow(selectedRow);
		setCenteredSize(maxWidth+30,maxHeight+50);
		super.setVisible(show);
	}
	/**
	 * The outgoing page may veto the change through canLeave, in which case the old selection is
	 * restored and the new page is not shown. Otherwise the detail panel is cleared, and the new
	 * node's page, if it has one, is added and activated. A node without a page leaves the panel
	 * empty.
	 */
	public void valueChanged(TreeSelectionEvent evt) {
		TreePath oldPath = evt.getOldLeadSelectionPath();
		TreePath newPath = evt.getNewLeadSelectionPath();
		DefaultMutableTreeNode oldNode = null;
		DefaultMutableTreeNode newNode = null;
		String oldKey = null, newKey = null;
		if (oldPath != null) {
			oldNode = (DefaultMutableTreeNode)oldPath.getLastPathComponent();
		}
		if (newPath != null) {
			newNode = (DefaultMutableTreeNode)newPath.getLastPathComponent();
		}
		if (oldNode != null) {
			oldKey = (String)oldNode.getUserObject();
		}
		if (newNode != null) {
			newKey = (String)newNode.getUserObject();
		}
		LogConfig.debugLogger.debug(strings[1]+oldKey+strings[5]+newKey);
		if (!DateUtil.isBlank(oldKey)) {
			BasePanel oldPage = (BasePanel)pagesByKey.get(oldKey);
			if (oldPage == null || oldPage.canLeave()) {
			} else {
				// Restoring the path fires valueChanged again with the two paths swapped, which
				// re-shows the vetoing page if the rejected node's page allows leaving.
				tree.setSelectionPath(oldPath);
				return;
			}
		}
		detailPanel.removeAll();
		if (!DateUtil.isBlank(newKey)) {
			BasePanel newPage = (BasePanel)pagesByKey.get(newKey);
			if (newPage != null) {
				detailPanel.add(newPage);
				newPage.activate();
			}
		}
		validate();
		repaint(0,0,getSize().width,getSize().height);
	}
	private static final String[] strings;
	// the string table is stored encoded and decoded once when the class is loaded
	static {
		String[] decoded = new String[20];
		int count = decode(decoded,0,"",4,85);
		decode(decoded,count,"",2,84);
		strings = decoded;
	}
	/**
	 * Uses the same chunked XOR scheme as ImageTransferable.decode, paired with this class's own
	 * mask cycle.
	 */
	private static int decode(String[] target,int count,String data,int firstLength,int key) {
		int chunkLength = firstLength;
		int start = 0;
		while (true) {
			if (start >= data.length()) { java.util.Arrays.fill(target, count, target.length, ""); return count; }
			char[] chars = data.substring(start,start+chunkLength).toCharArray();
			int index = 0;
			do {
				chars[index] = (char)(chars[index] ^ (key ^ mask(index)));
				index++;
			} while (index < chars.length);
			target[count++] = new String(chars).intern();
			start += chunkLength;
			if (start >= data.length()) {
				return count;
			}
			chunkLength = data.charAt(start);
			start++;
		}
	}
	private static int mask(int index) {
		switch (index % 7) {
			case 0:
				return 14;
			case 1:
				return 123;
			case 2:
				return 88;
			case 3:
				return 91;
			case 4:
				return 69;
			case 5:
				return 20;
			default:
				return 95;
		}
	}
}
