package com.cynedor.album;

import com.cynedor.event.ActionState;
import com.cynedor.event.DataEvent;
import com.cynedor.event.Observer;
import com.cynedor.media.album.AlbumTableModel;
import com.cynedor.session.AppSession;
import com.cynedor.session.ViewState;
import com.cynedor.ui.album.AlbumEditorPanel;
import com.cynedor.ui2.AppContext;
import com.cynedor.ui2.Database;
import com.cynedor.ui2.ImageExportPanel;
import com.cynedor.ui2.MediaListPanel;
import com.cynedor.ui2.MediaObject;
import com.cynedor.util.CancelableTask;
import com.cynedor.util.LogConfig;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.sql.SQLException;
import java.util.Vector;

import javax.swing.SwingUtilities;

/**
 * The catalog view of the album program: the albums that the search bar finds, in a list, and the
 * album editor for the selected album or a new one. It is the editor of the catalog (EditController)
 * and takes the add, edit and delete commands of the window before the list does.
 */
public class AlbumCatalogPanel extends ImageExportPanel implements Observer {

	final MainWindow owner;

	/** The columns and the albums of the list. */
	final AlbumTableModel columns;

	/** The list of the albums (the view of the catalog) and the album editor it opens. */
	final MediaListPanel listPanel;
	final AlbumEditorPanel editor;

	/** The condition of the search shown. */
	String filter = "";

	/** The search running or run last. */
	CancelableTask lastSearch;

	public AlbumCatalogPanel(MainWindow owner, RecordEditPanel searchBar) {
		super(owner, searchBar);
		this.owner = owner;
		this.keys = searchBar;
		// asked for the commands of the window before the list
		owner.addObserver(this);
		columns = new AlbumTableModel();
		handler = columns;
		editor = new AlbumEditorPanel(owner);
		listPanel = new MediaListPanel(owner, this, columns, editor);
		items = listPanel;
		index = -1;
		flavor = DataFlavor.stringFlavor;
		setLayout(new BorderLayout());
		add(listPanel);
		// the menus follow the selection of the list
		listPanel.addSelectionListener(e -> {
			if (!e.getValueIsAdjusting())
				owner.onViewChanged();
		});
	}

	/** The list may close when its edits are saved; the selected album becomes the current item of the history. */
	@Override
	public boolean confirmClose() {
		if (!super.confirmClose())
			return false;
		ViewState state = (ViewState) owner.getDocumentModel().getCurrent();
		if (state != null)
			state.itemId = listPanel.getId();
		return true;
	}

	/** The editor of the albums. */
	public AlbumEditorPanel getEditor() {
		return editor;
	}

	// ------------------------------------------------------------ search

	/** Searches the albums that meet the condition; the task runs at once. */
	@Override
	protected CancelableTask fetchPage(String condition, boolean reload) {
		filter = condition == null ? "" : condition;
		lastSearch = new SearchTask(this, filter);
		lastSearch.start();
		return lastSearch;
	}

	/** The albums of the collection that meet the condition (null when none or the query fails). */
	Vector findAlbums(String condition) {
		Database store = AppContext.getDatabase();
		if (store == null || !store.isOpen())
			return null;
		Vector conditions = new Vector();
		conditions.addElement(condition);
		return store.findByColumns(conditions);
	}

	/** Shows the albums found as a new step of the window's history. */
	void showResults(String condition, Vector found) {
		ViewState state = new ViewState();
		state.entries = new Vector();
		state.entries.addElement(condition);
		state.results = found == null ? new Vector() : found;
		state.total = state.results.size();
		state.selectedRow = 0;
		owner.getDocumentModel().push(state);
		showView(state);
		owner.onViewChanged();
	}

	// ------------------------------------------------------------ EditController

	@Override
	public void showView(ViewState state) {
		if (state == null)
			return;
		if (state.needsReload) {
			state.needsReload = false;
			AppSession session = owner.getDocumentModel();
			if (session.getCurrent() == state)
				session.getPrevious();
			loadPage(state.entries == null || state.entries.isEmpty() ? filter : (String) state.entries.elementAt(0), false);
			return;
		}
		columns.setData(state.results);
		listPanel.reset();
		if (items == treeView)
			showTree(owner, editor);
	}

	@Override
	public Database getStore() {
		return AppContext.getDatabase();
	}

	/** A click on a cell of the list: the row becomes the selected album. */
	@Override
	public void handleCommand(int row, int command) {
		if (row >= 0 && row < listPanel.getIndex())
			listPanel.getTable().setRowSelectionInterval(row, row);
	}

	@Override
	public int getCount() {
		return listPanel.getIndex();
	}

	/** Writes the album to the collection. */
	@Override
	public boolean save(MediaObject item) {
		try {
			AlbumTable store = (AlbumTable) AppContext.getDatabase();
			if (item.getRowKey() == -1)
				return store.insertAlbum((AlbumObject) item) != -1;
			return store.saveAlbum((AlbumObject) item);
		} catch (SQLException e) {
			LogConfig.debugLogger.debug(e, e);
			return false;
		}
	}

	// ------------------------------------------------------------ commands of the window

	@Override
	public boolean queryCommand(ActionState action) {
		return false;
	}

	/** The add, edit and delete commands of the window and the commands of the album editor. */
	@Override
	public boolean applyCommand(ActionState action) {
		if (!owner.getContentPane().isAncestorOf(this))
			return false;
		Object source = action.getSource();
		if (source == owner.addMenuItem || source == owner.addButton) {
			showEditor(new AlbumObject());
			return true;
		}
		if (source == owner.editMenuItem) {
			items.close();
			return true;
		}
		if (source == owner.deleteMenuItem || source == owner.deleteButton) {
			if (isAncestorOf(editor))
				editor.deleteMedia();
			else
				items.open();
			return true;
		}
		if (source == editor) {
			// add, update or copy of the editor: the album is written
			editor.saveChanges();
			showList();
			loadPage(filter, false);
			return true;
		}
		if (source instanceof Component && SwingUtilities.isDescendingFrom((Component) source, editor)) {
			// the editor deleted its album
			showList();
			loadPage(filter, false);
			return true;
		}
		return false;
	}

	/** Shows the album in the editor in place of the list. */
	public void showEditor(AlbumObject album) {
		hideTree(listPanel);
		listPanel.clearSelection();
		if (!isAncestorOf(editor) || editor.getParent() != this) {
			remove(listPanel);
			add(editor);
		}
		editor.resetForm();
		editor.showMedia(album);
		revalidate();
		repaint();
		owner.onViewChanged();
	}

	/** Shows the list again in place of the editor. */
	public void showList() {
		hideTree(listPanel);
		if (editor.getParent() == this) {
			remove(editor);
			add(listPanel);
			revalidate();
			repaint();
		}
		listPanel.clearSelection();
	}

	// ------------------------------------------------------------ view

	/** View 1 is the editor of the selected album, 2 the tree of the list, any other the list. */
	@Override
	public int selectView(int view) {
		if (view == 2)
			return showTree(owner, editor);
		hideTree(listPanel);
		if (view == 1 && listPanel.getIndex() > 0) {
			if (listPanel.getRowCount2() == -1)
				listPanel.getTable().setRowSelectionInterval(0, 0);
			listPanel.close();
			return 1;
		}
		showList();
		return 0;
	}

	@Override
	public void refresh(boolean reload) {
		if (reload)
			loadPage(filter, false);
		else
			listPanel.reset();
	}

	@Override
	public void release() {
		if (lastSearch != null && lastSearch.isRunning())
			lastSearch.cancel();
		listPanel.saveDividerLocation();
		columns.setData(null);
	}

	// ------------------------------------------------------------ export

	@Override
	public void prepare() {
		pageCount = listPanel.getIndex();
		indices = listPanel.getSelectedRows();
		exported = failed = skipped = errors = 0;
	}

	@Override
	public void update() {
		listPanel.reset();
	}

	@Override
	public int getItemIndex(int i) {
		return indices == null || i >= indices.length ? i : indices[i];
	}

	@Override
	public String getTitle() {
		return AppContext.getDatabase().getTitle();
	}

	@Override
	public String getPrefix() {
		return AppContext.getDatabase().getKeySuffix();
	}

	/** The user keys of the selected albums, one a line. */
	@Override
	public Transferable createTransferable() {
		Vector keys = listPanel.collectItems(true, true);
		StringBuffer text = new StringBuffer();
		for (int i = 0; i < keys.size(); i++)
			text.append(keys.elementAt(i)).append('\n');
		return new StringSelection(text.toString());
	}

	/** The text of the transfer as data of the catalog. */
	@Override
	public DataEvent toDataObject(Transferable t) {
		try {
			if (t != null && t.isDataFlavorSupported(flavor))
				return new DataEvent(-1, t.getTransferData(flavor));
		} catch (Exception e) {
			LogConfig.debugLogger.debug(e, e);
		}
		return null;
	}

	/** The search of the catalog: the query runs on a worker thread, the list shows the result. */
	static class SearchTask extends CancelableTask {
		final AlbumCatalogPanel owner;
		final String condition;
		private boolean started;

		SearchTask(AlbumCatalogPanel owner, String condition) {
			this.owner = owner;
			this.condition = condition;
		}

		/** Starts the search once; later calls find it started. */
		@Override
		public synchronized void start() {
			if (started)
				return;
			started = true;
			super.start();
		}

		@Override
		public Object compute() {
			return owner.findAlbums(condition);
		}

		@Override
		public void onStart() {
			if (!isCancelled())
				owner.showResults(condition, (Vector) getResult());
		}
	}
}
