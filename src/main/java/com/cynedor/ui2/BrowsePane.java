/*
 * Shows a tree of media items beside a right-hand area that switches between a list panel, a
 * results panel and a record editor, depending on what is selected in the tree. Tree selection
 * events drive the switch in valueChanged: a branch copies its items into the shared column model
 * and shows the list or results panel, while a leaf loads its item into the record editor. Most
 * view queries and operations (counts, items, commit, open, dirty state) go to whichever panel is
 * currently the right component, checked with isAncestorOf. As an observer of the application
 * context, it enables commands and handles reload and navigation commands. It uses the session's
 * current ViewState to remember the selected row and item across reset. Resource keys, action
 * commands and message keys all come from the static string table, which is built at class
 * initialisation.
 */
package com.cynedor.ui2;

import com.cynedor.help.Help;
import com.cynedor.event.ActionState;
import com.cynedor.event.Observer;
import com.cynedor.combo.ItemLookup;
import com.cynedor.session.AppSession;
import com.cynedor.session.ViewState;
import com.cynedor.ui.BaseTreeModel;
import com.cynedor.ui.ComboBoxField;
import com.cynedor.ui.MenuFrame;
import com.cynedor.ui.ObservableScrollPane;
import com.cynedor.ui.PersistentSplitPane;
import com.cynedor.ui.SelectableTree;
import com.cynedor.ui.TextLabel;
import com.cynedor.util.DateUtil;
import com.cynedor.util.LogConfig;
import com.cynedor.util.ScreenSize;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreePath;

/** Browse view: item tree on the left, list, results or record editor on the right.
*/
public class BrowsePane extends PersistentSplitPane implements ActionListener,ReaderView,ItemListener,MouseListener,TreeSelectionListener,Observer{

	private AppContext appContext;

	private EditController editController;
	
	private ComboBoxField sortCombo;
		
    private SelectableTree tree; 
		
	/**
	 * Scroll pane around the tree; its viewport position is read and restored around
	 * scrollPathToVisible calls so that tree navigation only scrolls vertically.
	 */
	private ObservableScrollPane treeScroll;
	
	private MediaListPanel listPane;	
    
	private ResultsPanel detailPane;
			
	/**
	 * Shared item model that valueChanged fills with the items under the selected branch; the list
	 * and results panels are built over the same instance.
	 */
	private ColumnModel itemSink;
	
	/**
	 * Editor shown as the right component when a leaf is selected; several methods switch
	 * behaviour when it is the visible panel.
	 */
	private RecordEditorPanel itemDetail;

	private JPopupMenu contextMenu;

	private JMenuItem expandItem;

	private JMenuItem collapseItem;

	/**
	 * Combined size of all screens, set in initLayout and used by showContextMenu to keep the
	 * popup on screen; it is static, so the last pane built sets it for every instance.
	 */
	private static Dimension screenSize;

	/**
	 * Table of resource keys, action commands and message keys, referenced throughout by index.
	 */
	private static final String[] strings;

	// Decodes the string table: two blocks of length-prefixed, xor-encoded chunks.
	static {
		// The table has 34 slots, used elsewhere as strings[0] to strings[33]; each entry is
		// interned when stored.
		String[] decoded = new String[34];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		int chunkLength = 16;
		int key = 33;
		boolean lastBlock = false;
		int pos = -1;
		while (true) {
			pos++;
			if (pos >= data.length()) { java.util.Arrays.fill(decoded, ""); break; }
			String chunk = data.substring(pos, pos + chunkLength);
			char[] chars = chunk.toCharArray();
			int n = 0;
			do {
				int mask;
				switch (n % 7) {
					case 0:
						mask = 105;
						break;
					case 1:
						mask = 93;
						break;
					case 2:
						mask = 105;
						break;
					case 3:
						mask = 34;
						break;
					case 4:
						mask = 95;
						break;
					case 5:
						mask = 34;
						break;
					default:
						mask = 56;
						break;
				}
				// Each character is XORed with the block key combined with a mask that repeats
				// every seven characters.
				chars[n] = (char) (chars[n] ^ (key ^ mask));
				n++;
			} while (n < chars.length);
			decoded[count++] = new String(chars).intern();
			pos += chunkLength;
			// The character right after a chunk gives the length of the next chunk in the same
			// block.
			if (pos < dataLength) {
				chunkLength = data.charAt(pos);
				continue;
			}
			// When the first block runs out, the loop switches to the second block, which has its
			// own key and first-chunk length; running out of the second block ends the loop.
			if (lastBlock) break;
			data = "";
			dataLength = data.length();
			chunkLength = 18;
			pos = -1;
			key = 38;
			lastBlock = true;
		}
		strings = decoded;
	}
	
	public BrowsePane(){
		super();
		this.tree = new SelectableTree();
		this.initLayout();
	}
	
	/**
	 * The given list model is wrapped in a SelectableTree, so the tree and the navigation code
	 * below share one model and one set of row indices.
	 */
	public BrowsePane(AppContext appContext,EditController editController,SortableListModel tree,ColumnModel itemSink,RecordEditorPanel itemDetail){
		super();		
		this.appContext = appContext;
		this.editController = editController;
		this.itemDetail = itemDetail;
		this.itemSink = itemSink;
		this.tree = new SelectableTree(tree);		
		this.initLayout();
	}
	

	/**
	 * Builds the left side (sort combo above the scrolling tree) and the two right-hand panels,
	 * registers this pane as an observer of the application context, and creates the expand and
	 * collapse popup menu. It relies on appContext, editController, itemSink and itemDetail being
	 * assigned before it runs, because the list and results panels are built from them.
	 */
	private void initLayout() {
	    Vector sortOptions = resources.getList(strings[32]); 
        this.sortCombo = new ComboBoxField(sortOptions);
        // The initial sort index comes from resources and defaults to 0 (the first option);
        // selecting it here happens before the item listener is added, so it does not trigger a
        // reset.
        this.sortCombo.setSelectedIndex(resources.getInt(strings[7],0));
        this.sortCombo.addItemListener(this);
        tree.setRootVisible(true);
        tree.addTreeSelectionListener(this);
		JPanel leftPane = new JPanel(new BorderLayout());
		leftPane.add(this.sortCombo);		
        treeScroll = new ObservableScrollPane(tree); 
        treeScroll.setZoom(resources.getDouble(strings[16],0.05));
        treeScroll.setStep(2);
		leftPane.add(treeScroll);				
		setLeftComponent(leftPane);
        DefaultTreeCellRenderer treeCellRenderer = (DefaultTreeCellRenderer)tree.getCellRenderer();
        treeCellRenderer.setLeafIcon(resources.getIcon(strings[3]));
		Font currentFont = resources.getFont(strings[30]);
	    if (currentFont!=null){
	    	treeCellRenderer.setFont(currentFont);
	    }
        // Registering here is what routes queryCommand and applyCommand calls from the application
        // context to this pane.
        appContext.addObserver((Observer) this);	
        this.listPane = new MediaListPanel(this.appContext,this.editController,this.itemSink,this.itemDetail);        		
		// The list panel uses the tree font when one is configured and otherwise its own default
		// font.
		this.listPane.removeColumn2(1);	    
	    if (currentFont!=null){
	    	this.listPane.applyFont(currentFont);
	    }else{
	    	this.listPane.applyFont(MediaListPanel.defaultFont());
	    }	    
        this.detailPane = new ResultsPanel(this.appContext,true,this.editController,this.itemSink,this.itemDetail);        
		this.tree.addMouseListener(this);
        screenSize = ScreenSize.getCombinedScreenSize();
	    this.contextMenu = new JPopupMenu();
		this.expandItem =   MenuFrame.createIconMenuItem(strings[0], 
						strings[29], strings[33], this);
	    this.contextMenu.add(this.expandItem);		
		this.collapseItem =   MenuFrame.createIconMenuItem(strings[31], 
						strings[21], strings[10], this) ;
	    this.contextMenu.add(this.collapseItem);
	    boolean useExpandAll = resources.getBoolean(strings[13],false);
	    // When the expand-all setting is on, the whole tree is opened once at build time.
	    if (useExpandAll) this.expandAll();
	}
	
    public MediaListPanel getListPane(){
        return this.listPane;
    }		
				
    /**
     * Returns the font of a freshly created TextLabel, used as the fallback when no font is
     * configured.
     */
    public static Font defaultFont(){
        TextLabel label = new TextLabel();
        return label.getFont();
    }

    /**
     * Resource font first, falling back to defaultFont when the lookup gives null.
     */
    public static Font currentFont(){
        Font font = resources.getFont(strings[11]);
        if (font!=null) return font;
        return defaultFont();
    }

	@Override
	public int getRowCount2(){
		BaseTreeModel model = (BaseTreeModel)this.tree.getModel();		
		Object last = this.tree.getLastSelectedPathComponent();
		if (last==null) return -1;
        if (model.isLeaf(last)) return model.getChildIndex(last);
        return model.getChildIndex(last) + this.listPane.getRowCount2();
	}

	@Override
	public int[] getSelectedRows(){
		// Maps list-panel row numbers back to model rows. For example, with a branch at offset 5
		// and list rows {0, 2} selected, the result is {5, 7}; a selected leaf gives just its own
		// index, and no selection gives an empty array.
		BaseTreeModel model = (BaseTreeModel)this.tree.getModel();		
		Object last = this.tree.getLastSelectedPathComponent();
		if (last==null) return new int[0];
        if (model.isLeaf(last)) return new int[]{model.getChildIndex(last)};
		int[] selectedRows = this.listPane.getSelectedRows();
		// !!! Get row number of currently selected tree item.
        int offset = model.getChildIndex(last);
		// !!! then add offset to row numbers in child list.
		int i=-1; while (++i<selectedRows.length) selectedRows[i] += offset;
		return selectedRows;
	}

	@Override
	public long getId(){
		// Uses the row from getRowCount2 as an index into the model; -1 means no selection.
		int row = this.getRowCount2();
		if (row==-1) return -1;
		return this.getItemAt(row).getRowKey();	
	}	
	
    @Override
    public void setItemSelected(long id,boolean scroll){
        this.selectRowKeyScroll(id, scroll, false);	
    }	
	
    /**
     * Selects the tree node whose model item has the given id. The node is revealed when either
     * flag is set: expand scrolls to the node itself, while selected alone scrolls to its parent.
     * An id of -1, or an id not in the model, falls back to row 0, and the fallback is skipped
     * when the tree has no rows.
     */
    public void selectRowKeyScroll(long id,boolean selected,boolean expand){
		boolean reveal = selected || expand;
		if (id==-1){
			this.tree.setSelectionRow(0);
			if (reveal) this.tree.scrollRowToVisible(0);
			return;
		}
		SortableListModel list = (SortableListModel) this.tree.getModel();
		int index = list.indexOfId(id);
		if (index>=0){
			TreePath path = list.getPathAt(index);
	        this.tree.setSelectionPath(path);	            		            			
	        if (reveal){
	        	this.tree.expandPath(path);		                        
	            if (expand){
	                this.tree.scrollPathToVisible(path);
	            }else{
	            	TreePath parentPath = path.getParentPath();
	                this.tree.scrollPathToVisible(parentPath);		            	
	            }           	
            	// Horizontal scroll is reset to 0 after revealing, so deep nodes do not leave the
            	// tree scrolled sideways.
            	Point p = treeScroll.getViewport().getViewPosition();
            	p.x = 0;
   				treeScroll.getViewport().setViewPosition(p);		    								            		                                
	        }		            			
			return;
		}
		if (this.tree.getRowCount()>0){
			this.tree.setSelectionRow(0);      	
	        if (reveal) this.tree.scrollRowToVisible(0);
	    }		
	}

	
	@Override
	public int getIndex(){
		// Each of these delegating methods asks whichever panel is currently inside this split
		// pane; here the list panel also answers when neither is shown.
		if (this.isAncestorOf(this.listPane)) return this.listPane.getIndex();
		if (this.isAncestorOf(this.detailPane)) return this.detailPane.getIndex();
		return this.listPane.getIndex(); // default case
	}
	
	@Override
	public int getCount(){
		if (this.isAncestorOf(this.listPane)) return this.listPane.getCount();
		if (this.isAncestorOf(this.detailPane)) return this.detailPane.getCount();
		// -1 signals that neither the list nor the results panel is visible, for example while the
		// record editor is shown.
		return -1; // default case
	}
	
	@Override
	public MediaObject getItemAt(int i){
		// Index i is a model row, as produced by getRowCount2 or getSelectedRows, not a visible
		// tree row.
		SortableListModel model = (SortableListModel)this.tree.getModel();
		return model.getMediaObject(i);
	}
    
    @Override
    public String[] getNames(){
    	return this.listPane.getNames();
    }

    @Override
    public String[] getLabels(){
    	return this.listPane.getLabels();
    }

    @Override
    public int[] getOffsets(){
    	return this.listPane.getOffsets();
    }

    @Override
    public Vector getItems(){
    	return this.listPane.getItems();
    }

    @Override
    public Vector getVisibleItems(){
    	return this.listPane.getVisibleItems();
    }
 
    @Override
    public Vector collectItems(boolean selected,boolean active){ 
        // With the record editor visible, the result holds at most one element: the editor's
        // description, and only when it is not blank.
        if (this.isAncestorOf(this.listPane)) return this.listPane.collectItems(selected,active);
        if (this.isAncestorOf(this.detailPane)) return this.detailPane.collectItems(selected,active);
        if (this.isAncestorOf(this.itemDetail)){
			String describe = this.itemDetail.describe();
			Vector itemVector = new Vector();
			if (!DateUtil.isBlank(describe)){
			    itemVector.addElement(describe);
			}
			return itemVector;
        }    	   
    	return new Vector();
    }
    
    @Override
    public Vector getChildren(){
        if (this.isAncestorOf(this.listPane)) return this.listPane.getChildren();
        if (this.isAncestorOf(this.detailPane)) return this.detailPane.getChildren();
        // With the record editor visible, the result holds the edited item's media id as a string,
        // or is empty when that id is -1.
        if (this.isAncestorOf(this.itemDetail)){
			long mediaId = this.itemDetail.getMediaId();
			Vector keys = new Vector();
			if (mediaId!=-1) keys.addElement(""+mediaId);
			return keys;
        }    	   
    	return new Vector();
    	}
    	

	/** Forward focus request to subcomponent.
	*/
	@Override
	public void requestFocus(){
		// Focus goes to the record editor when it is shown, otherwise to the tree.
		super.requestFocus();
        if (this.isAncestorOf(this.itemDetail)){
			 this.itemDetail.requestFocus();
			 return;
		} 
		this.tree.requestFocus();
	}

    /**
     * These four apply* methods only pass filters and cell values on to the list panel; they do
     * not touch the tree.
     */
    public void applyFilter(int column,ItemLookup filter,int mode){
		this.listPane.addFilteredColumn(column, filter, mode);
	}

    public void applyFilterDefault(int column,ItemLookup filter){
		this.listPane.addValueColumn(column, filter);
	}

	public void applyRowKey(int column,long rowKey){
		this.listPane.setLongCell(column, rowKey);
	}

	public void applyText(int column,String text){
		this.listPane.setStringCell(column, text);
	}	

    /**
    No-op.
    */        
    @Override
    public void refresh(){ 	
    }    
            	                     
    /** Set model and refresh the display, keeping the divider location.
    */ 
    @Override
    public void reset(){   
		// Resetting the model can move the divider, so its position is captured first and put back
		// on every exit path.
		int dividerLocation = this.getDividerLocation();
        SortableListModel vlist = (SortableListModel)this.tree.getModel();
		// Setting null and then the same model makes the tree rebuild from the model, which picks
		// up a new sort position; setModelObject may also expand every row.
		this.setModelObject(null);
        this.setModelObject(vlist);
        if (this.detailPane!=null) this.detailPane.reset();
        // With the editor shown, the item comes from the current view's itemId; if the model is
        // empty or there is no item id, the editor and selection are left untouched.
        if (this.isAncestorOf(this.itemDetail)){
			long itemId = -1;
	        ViewState view = (ViewState)this.appContext.getDocumentModel().getCurrent();
	        if (view!=null) itemId = view.itemId;
			if (vlist.count()>0 && itemId!=-1){
			    int idx = vlist.indexOfId(itemId);
                this.itemDetail.showMedia(this.getItemAt(idx));			    
				this.selectRowKeyScroll(itemId, false, true);	
            }
            this.setDividerLocation(dividerLocation); 
			return;
		}
		int row = -1;
        ViewState view = (ViewState)this.appContext.getDocumentModel().getCurrent();
        // row stays -1 when there is no view or the model is empty, so the view.itemId check below
        // only runs with a non-null view.
        if (view!=null && vlist.count()!=0){
            row = view.selectedRow;
        	}
        // A stored item id wins over a stored row number when the item can still be found, and the
        // corrected row is written back to the view.
        if (row!=-1 && view.itemId!=-1){
            int idx = vlist.indexOfId(view.itemId);
            if (idx!=-1){
                row = idx;
                view.selectedRow = row;
            }
        }        
		// Clamps to the last row; for example, a stored row of 12 with 10 items becomes 9. A
		// negative result falls through to selecting row 0.
		if (row>=vlist.count()) row = vlist.count()-1;
		if (row>=0){        
		    TreePath path = vlist.getPathAt(row);
            this.tree.setSelectionPath(path);        
            this.tree.expandPath(path);
            // !!! Call to scrollPathToVisible will scroll to the begin of row
            Point p = this.treeScroll.getViewport().getViewPosition();
            this.tree.scrollPathToVisible(path);
            // !!! Restore x coordinate, preserve y
            Point p2 = this.treeScroll.getViewport().getViewPosition();
            p2.x = p.x;
   			this.treeScroll.getViewport().setViewPosition(p2);		    								            		    	
	    }else{
	 		// scroll to top of tree
	        this.tree.setSelectionRow(0);            	
	        this.tree.scrollRowToVisible(0);
	    }	            
        this.setDividerLocation(dividerLocation);
	}


    public void setModelObject(Object arg){
		// Accepts null, which clears the tree; reset relies on this.
		this.tree.setModel((BaseTreeModel)arg);
		// Every model change re-applies the expand-all setting.
		boolean expand = resources.getBoolean(strings[1],false);
    	if (expand) this.expandAll();
	}	

	@Override
	public boolean isBusy(){
		// With the list shown, the list panel decides; with the editor shown, its canSave result
		// is used; in all other cases the answer is true. valueChanged and applyCommand use a
		// false answer to block the change.
		if (this.isAncestorOf(this.listPane)) return this.listPane.isBusy();
        if (this.isAncestorOf(this.itemDetail)) return this.itemDetail.canSave();
        return true; // default case
	}

    @Override
    public void clearSelection(){
        // Resets the selection to the first row instead of leaving the tree with nothing selected;
        // an empty tree is left alone.
        if (this.tree.getRowCount()>0) this.tree.setSelectionRow(0);  
    }

	/** Show the discard warning for the current view.
    */
    @Override
    public void discard(){
        // The warning message differs depending on whether the record editor or a list view is
        // being discarded.
        if (this.isAncestorOf(this.itemDetail)){
	        Help.showMessage(this.appContext, strings[28]);
	        return;
		} 
       	Help.showMessage(this.appContext, strings[15]);
    }	
    
    @Override
    public String getLayoutKey(){
    	// The layout key is the tree's selected path.
    	return this.tree.getSelectedPath();
    }

    @Override
    public void setLayoutKey(String layoutKey){
		// This pane stores its own settings under the key with a suffix from the table, while the
		// tree and both sub-panels receive the key unchanged.
		super.setLayoutKey(layoutKey + strings[26]);
    	this.tree.setSelectedPath(layoutKey);
		this.listPane.setLayoutKey(layoutKey);
		this.detailPane.setLayoutKey(layoutKey);
    }
        
    @Override
    public boolean hasChanges(){
    	 if (this.isAncestorOf(this.listPane)) return this.listPane.hasChanges();
    	 if (this.isAncestorOf(this.detailPane)) return this.detailPane.hasChanges();
    	 return false;
    }
    
    @Override
    public void commit(){
		if (this.isAncestorOf(this.listPane)){
			this.listPane.commit();
			return;
		}
		if (this.isAncestorOf(this.detailPane)){
			this.detailPane.commit();
			return;
		}		
    }
    
    @Override
    public boolean isReadOnly(){
		// Row 0 of the tree is always reported as writable, before asking the visible panel.
		if (this.tree.getSelectionRows()[0]==0) return false;
    	 if (this.isAncestorOf(this.listPane)) return this.listPane.isOpen();
    	 if (this.isAncestorOf(this.detailPane)) return this.detailPane.isOpen();
    	 return false;
    }
    
    @Override
    public void close(){
		int row = this.tree.getSelectionRows()[0];
		row = row + this.listPane.getTable().getSelectedRow() + 1; 
		this.tree.setSelectionRow(row);
    }
    
    @Override
    public boolean isOpen(){
		if (this.isAncestorOf(this.listPane)) return this.listPane.isOpen();
   	 	if (this.isAncestorOf(this.detailPane)) return this.detailPane.isOpen();    	
   	 	return false;
    }
    
    @Override
    public void open(){
		if (this.isAncestorOf(this.listPane)){
			this.listPane.open();
			return;
		} 
		if (this.isAncestorOf(this.detailPane)){
			this.detailPane.open();
			return;
		} 
    }
    
    
    @Override
    public boolean isDirty(){
		// A selection on row 0 is never dirty; when neither list nor results panel is shown, the
		// pane counts as dirty.
		if (this.tree.getSelectionRows()[0]==0) return false;
    	if (this.isAncestorOf(this.listPane)) return this.listPane.isDirty();
    	if (this.isAncestorOf(this.detailPane)) return this.detailPane.isDirty();
    	return true;
    }    	
		
	/** Save divider locations of this pane and its parts once a layout key is set.
	*/   
	@Override
	public void saveDividerLocation(){
		// Divider locations are only saved once setLayoutKey has given this pane a key, and then
		// for this pane and both sub-panels together.
		if (this.layoutKey!=null){
			super.saveDividerLocation();
			this.listPane.saveDividerLocation();
			this.detailPane.saveDividerLocation();
		}
	}

	/** Restore divider locations of this pane and its parts once a layout key is set.
	*/   	
	@Override
	public void restoreDividerLocation(){
		if (this.layoutKey!=null){
			super.restoreDividerLocation();
			this.listPane.restoreDividerLocation();
			this.detailPane.restoreDividerLocation();
		}
	}
	
	@Override
	public void actionPerformed(ActionEvent event){
		// Commands are compared by reference with entries of the string table.
		if (event.getActionCommand()==strings[23]) {expandAll(); return;}
		if (event.getActionCommand()==strings[17]) this.collapseAll();
	}
	
	

   /** Expand all rows.
    * There may be additional rows created in the process of expanding.
    * Call recursively until no new row is created.
*/
   public void expandAll(){
	 try{
		// Expanding a row inserts rows below it that this pass does not reach. For example, 3 rows
		// where row 0 opens to 2 children gives 5 rows after the loop, so the method calls itself
		// until the row count stops changing.
		int rowCount = this.tree.getRowCount();
		for (int i=0;i<rowCount;i++) this.tree.expandRow(i);
		try{
		// The inner catch rethrows unchanged, so a failure in any recursive call ends up in the
		// outermost handler, which prints the stack trace.
		if (this.tree.getRowCount()!=rowCount) this.expandAll();
		}catch(Exception e){throw passThrough(e);}
	 }catch(Exception se){
	 	se.printStackTrace();
	 }
   }
   
   /** Collapse all rows, then expand the first one.
    * Call recursively until the row count no longer changes.
   */
   public void collapseAll(){
	 try{
		int rowCount = this.tree.getRowCount();
		// Collapsing runs bottom-up so that removing rows does not shift the indices still to be
		// visited; the first index equals the row count, one past the last row.
		for (int i=rowCount;i>=0;i--) this.tree.collapseRow(i);
		try{
		if (this.tree.getRowCount()!=rowCount) this.collapseAll();
		}catch(Exception e){throw passThrough(e);}
		// Each pass ends by reopening row 0, so the root's direct children stay visible.
		this.tree.expandRow(0);
	 }catch(Exception se){
	 	se.printStackTrace();
	 }
   }
   
	/** When user selects a branch, show its items in the list or results panel;
	* when user selects a leaf, show the item in the record editor.
	*/
	@Override
	public void valueChanged(TreeSelectionEvent e){
		// A null new lead path means the selection was cleared; nothing on the right changes.
		final TreePath lastPath = e.getNewLeadSelectionPath();
		if (lastPath==null){
			return;
		}
		
	    final SortableListModel vlist = (SortableListModel) this.tree.getModel();		
		Object last = e.getPath().getLastPathComponent();		
		// A node whose child index is at or past the model's item count has no items, so the
		// column model is emptied and an empty list or results panel is shown.
		if (vlist.getChildIndex(last)>=vlist.count()){
			this.itemSink.setData((Vector)null);
			this.listPane.getTable().applySort();
			boolean selectFirst = resources.getBoolean(strings[5],true);
			if (selectFirst){
				this.listPane.clearSelection();
		 	    this.setRightComponent(this.listPane);			
			}else{
				this.detailPane.clearSelection();
 				this.setRightComponent(this.detailPane);
			}
			this.appContext.updateActions();
			return;
		}
		// When the current panel refuses the change, the old selection is put back; the listener
		// is removed meanwhile because setSelectionPath would otherwise call this method again.
		if (!this.isBusy()){
			// Restore the previous selection without handling it again here.
			this.tree.removeTreeSelectionListener(this);
			this.tree.setSelectionPath(e.getOldLeadSelectionPath());
			this.tree.addTreeSelectionListener(this);
			return;
		}
		final int dividerLocation = this.getDividerLocation();
		if (!vlist.isLeaf(last)){
			// A branch's child index is the model row of its first item, and its items follow one
			// after another. For example, offset 4 with 3 children copies items 4, 5 and 6; the
			// root instead takes every item, starting from its own offset.
			int offset = vlist.getChildIndex(last);
			LogConfig.debugLogger.debug(strings[24]+offset+""+0);
			int leafCount;
			if (vlist.getRoot().equals(last)){
				leafCount = vlist.count();
			}else{
				leafCount = vlist.getChildCount(last);							
			} 	
			Vector vector = new Vector(leafCount);
			for(int i=offset;i<offset+leafCount;i++){
				vector.addElement(vlist.getMediaObject(i));
			}
			this.itemSink.setData(vector);
			this.listPane.getTable().applySort();
			// A resource setting chooses between the list panel and the results panel; only the
			// results panel gets its first entry selected.
			boolean selectFirst = resources.getBoolean(strings[25],true);
			if (selectFirst){
				this.listPane.clearSelection();
		 	    this.setRightComponent(this.listPane);			
			}else{
				this.detailPane.clearSelection();
 				this.setRightComponent(this.detailPane);
				this.detailPane.selectIndex(0);							
			}					
			this.appContext.updateActions();
			// Focus returns to the tree so keyboard navigation continues there, while the editor
			// takes focus for a leaf below.
			this.tree.requestFocus();
			this.setDividerLocation(dividerLocation);
			return;
		}
		// A leaf is loaded into the record editor, whose form is reset after the item has been
		// shown.
		this.itemDetail.showMedia(vlist.toMediaObject(last));
		this.setRightComponent(this.itemDetail);
		this.itemDetail.resetForm();
        this.appContext.updateActions();
		this.itemDetail.requestFocus();
		this.setDividerLocation(dividerLocation);
	}  


    @Override
    public void itemStateChanged(ItemEvent ie) {
        // A combo change fires a DESELECTED event for the old choice as well as a SELECTED event
        // for the new one; only the latter rebuilds the tree.
        if (ie.getStateChange()!=ItemEvent.SELECTED) return;

        SortableListModel vlist = (SortableListModel)this.tree.getModel();
		int position = this.sortCombo.getSelectedIndex();
		// The chosen combo index becomes the model's sort position, and reset rebuilds and
		// reselects the tree.
		vlist.setPosition(position);		
		this.reset();
    }


    @Override
    public void mouseClicked(MouseEvent e){
	}


    @Override
    public void mousePressed(MouseEvent e) {
        // The popup trigger is checked on both press and release because platforms differ in which
        // of the two events carries it.
        if (e.isPopupTrigger()) this.showContextMenu(e.getPoint());

    }

    @Override
    public void mouseReleased(MouseEvent e) {
    	
        if (e.isPopupTrigger()) this.showContextMenu(e.getPoint());

    }

    @Override
    public void mouseEntered(MouseEvent arg0) {
    }

    @Override
    public void mouseExited(MouseEvent arg0) {
    }


    /** Show the context menu, moved so that it stays on the screen.
    */
    private void showContextMenu(Point p){
		// The overflow is measured in screen coordinates but applied to the component-relative
		// point. For example, with the menu at screen y 900, height 200 and a screen height of
		// 1000, the overflow is 100 and p.y moves up by 110.
		Point p2 = new Point(p);
		SwingUtilities.convertPointToScreen(p2, this);
		Dimension d = this.contextMenu.getPreferredSize();               	
		if (p2.y + d.height > screenSize.height){
			p.y -= p2.y + d.height - screenSize.height + 10;
		}
		if (p2.x + d.width > screenSize.width){
			p.x -= p2.x + d.width - screenSize.width + 10;
		}

    	// The popup's look is refreshed before showing, so a look-and-feel change made since it
    	// was built takes effect.
    	SwingUtilities.updateComponentTreeUI(this.contextMenu);
    	this.contextMenu.show(this, p.x, p.y);
    }

	
	/**
	 * @see com.cynedor.event.Observer#queryCommand(ActionState)
	*/
	@Override
	public boolean queryCommand(ActionState actionState){
		// Returns false, meaning not handled, while this pane is not inside the application
		// context's component tree. Otherwise the checks below only switch commands on; the one
		// exception is the command switched off while the results panel is shown.
		if (!this.appContext.isAncestorOf(this)) return false;
		String actionKey = actionState.getCommand();
		
		// !!! Enable commands
		if (actionKey.equals(strings[14])) actionState.setEnabled(true);
		if (actionKey.equals(strings[9])) actionState.setEnabled(this.appContext.getDocumentModel().getCurrent()!=null);

		if (actionKey.equals(strings[20])){
			if (this.isAncestorOf(this.listPane)) actionState.setEnabled(this.getIndex()>0);			
			else if (this.isAncestorOf(this.detailPane)) actionState.setEnabled(false);			
		}
		if (actionKey.equals(strings[2])) actionState.setEnabled(this.getIndex()>0);

		int rowCount = this.getRowCount2();

        // With the record editor shown, backward stepping needs a row above 0 and forward stepping
        // a row below the last model row; the later checks are then skipped.
        if (this.isAncestorOf(this.itemDetail)){
			if (actionKey.equals(strings[27]) && rowCount>0) actionState.setEnabled(true);
			if (actionKey.equals(strings[4]) && rowCount < ((SortableListModel)this.tree.getModel()).count()-1) actionState.setEnabled(true);
			return true;
		} 
		
		if (actionKey.equals(strings[19]) && rowCount>0) actionState.setEnabled(true);
		if (actionKey.equals(strings[18]) && this.getIndex()>0) actionState.setEnabled(true);
		
		return true;
	}
	
	/**
	 * @see com.cynedor.event.Observer#applyCommand(ActionState)
	*/
	@Override
	public boolean applyCommand(ActionState actionState){
		// Only acts while this pane is displayed. When isBusy gives false, the command is reported
		// as handled without doing anything.
		if (!this.appContext.isAncestorOf(this)) return false;
		if (!this.isBusy()) return true;
		
       	String actionKey = actionState.getCommand();
        AppSession session = this.appContext.getDocumentModel();
        // A refreshing command marks the session as changed before anything else happens.
        if (actionState.isRefresh()) session.setChanged(true);
        
		ViewState view = (ViewState)session.getCurrent();
		// The command's media id is stored in the current view, so a later reset can restore that
		// item.
		view.itemId = actionState.getMediaId();
      
		// For this command, a view marked for reload saves its scroll position and selected row
		// before being shown again through the edit controller; otherwise the tree just goes back
		// to its top row.
		if (actionKey.equals(strings[6])){
			if (view.needsReload){
				view.viewPosition = this.treeScroll.getViewport().getViewPosition();
				view.selectedRow = this.getRowCount2();
				this.editController.showView(view);
			}else{
				this.tree.setSelectionRow(0);
				this.tree.scrollRowToVisible(0);
			}
			this.appContext.updateActions();
			return true;
		}
        	if (actionKey.equals(strings[8])){
    			// This command forces a reload that starts again at row 0.
    			view.needsReload = true;
    			view.selectedRow = 0;    			
    			this.editController.showView(view);
    			return true;
        	}
        	TreePath node = null;
        	int row = this.getRowCount2();
        	// In the editor, stepping moves one model row back or forward and also updates the
        	// view's item id. The step happens only while the new row stays at or above 0 and
        	// below getIndex.
        	if (this.isAncestorOf(this.itemDetail)){
	        	if (actionKey.equals(strings[19])){
        			row--;
	    			if (row>=0){
	    			    node = ((BaseTreeModel)this.tree.getModel()).getPathAt(row);
	    			    view.itemId = this.getItemAt(row).getRowKey();
	    			}
	        	}
	        	if (actionKey.equals(strings[18])){
	        		row++;
	    			if (row<this.getIndex()){
	    			    node = ((BaseTreeModel)this.tree.getModel()).getPathAt(row);
	    			    view.itemId = this.getItemAt(row).getRowKey();
	    			}	        		
	        	}	           		
        	}else{
	        	if (actionKey.equals(strings[19])){
	        		row--;
	        		node = ((BaseTreeModel)this.tree.getModel()).getPathAt(row);
	        	}
	        	if (actionKey.equals(strings[18])){
	    			if (row==0) row = 2;
	        		node = ((BaseTreeModel)this.tree.getModel()).getPathAt(row);
	        	}       		
        	}
    		// The new node is selected and scrolled into view, then the earlier horizontal
    		// position is restored so that only the vertical scroll changes.
    		if (node!=null){
    			this.tree.setSelectionPath(node);
				Point iLocation = this.treeScroll.getViewport().getViewPosition();
                this.tree.scrollPathToVisible(node);
                Point fLocation = this.treeScroll.getViewport().getViewPosition();
                fLocation.x = iLocation.x;
   				this.treeScroll.getViewport().setViewPosition(fLocation);		    												            		                
    		}    		
    		return true;
	}		

	/**
	 * Returns the exception itself, so that callers can rethrow it with throw.
	 */
	private static Exception passThrough(Exception e){
		return e;
	}

}
