package com.cynedor.album;

import com.cynedor.session.ViewState;
import com.cynedor.ui2.AppContext;
import com.cynedor.util.LogConfig;

import java.awt.BorderLayout;
import java.util.Vector;

import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * The browse view of the album program: the albums that the catalog found, one at a time, written
 * out through the template of the view, with the play timer of the album's discs above or below the
 * page when the template asks for it.
 */
public class MainWindow2 extends JPanel {

	/** The markers of the play timer in a template; blank like every string of the suite. */
	static final String TOP_TIMER = "";
	static final String BOTTOM_TIMER = "";

	final MainWindow owner;

	/** The panels above and below the page, and the page. */
	final JPanel topPanel;
	final JPanel bottomPanel;
	final JEditorPane outputPane;

	/** The play timer over the discs of the album shown, once the template asked for it. */
	PlaybackPanel playbackPanel;

	/** The albums browsed, the index of the one shown, the album and its discs. */
	Vector albums;
	int current = -1;
	AlbumObject album;
	Album[] discs;

	/** The template of the view. */
	String template = "";

	/** The task that writes the page. */
	TemplateTimerTask task;

	public MainWindow2(MainWindow owner) {
		this.owner = owner;
		setLayout(new BorderLayout());
		topPanel = new JPanel(new BorderLayout());
		bottomPanel = new JPanel(new BorderLayout());
		outputPane = new JEditorPane();
		outputPane.setEditable(false);
		add(topPanel, BorderLayout.NORTH);
		add(new JScrollPane(outputPane), BorderLayout.CENTER);
		add(bottomPanel, BorderLayout.SOUTH);
	}

	/** The template with the values of the album shown. */
	public String expandTemplate(String text) {
		return album == null ? "" : album.expandTemplate(text);
	}

	public boolean doesTemplateContainTopTimer() {
		return template.indexOf(TOP_TIMER) != -1;
	}

	public boolean doesTemplateContainBottomTimer() {
		return template.indexOf(BOTTOM_TIMER) != -1;
	}

	/** The album shown, or null. */
	public AlbumObject getAlbum() {
		return album;
	}

	/** The play timer, once shown. */
	public PlaybackPanel getPlaybackPanel() {
		return playbackPanel;
	}

	/** The number of albums browsed. */
	public int getAlbumCount() {
		return albums == null ? 0 : albums.size();
	}

	/**
	 * Browses the albums of the window's current search, starting at the index.
	 */
	public void restoreView(int index) {
		ViewState state = (ViewState) owner.getDocumentModel().getCurrent();
		albums = state == null ? null : state.results;
		// the album selected in the catalog, when there was one
		if (state != null && albums != null && state.itemId != -1)
			for (int i = 0; i < albums.size(); i++)
				if (((AlbumObject) albums.elementAt(i)).getRowKey() == state.itemId)
					index = i;
		showAlbum(index);
	}

	/** Shows the album at the index of the albums browsed. */
	public void showAlbum(int index) {
		cancelEditing();
		if (albums == null || albums.isEmpty()) {
			current = -1;
			album = null;
			discs = null;
			outputPane.setText("");
			return;
		}
		current = Math.max(0, Math.min(index, albums.size() - 1));
		album = (AlbumObject) albums.elementAt(current);
		discs = loadDiscs(album);
		task = new TemplateTimerTask(this);
		task.setData(template);
		task.start();
	}

	/** The discs of the album as the collection holds them; one empty disc when it holds none. */
	static Album[] loadDiscs(AlbumObject album) {
		AlbumTable table = (AlbumTable) AppContext.getDatabase();
		int n = album.getRowKey() == -1 || table == null ? 0 : table.countByKey(album.getRowKey());
		if (n <= 0)
			return new Album[] { new Album() };
		Album[] result = new Album[n];
		for (int i = 0; i < n; i++) {
			result[i] = new Album();
			result[i].setMediaId(album.getRowKey());
			result[i].load(table, i + 1);
		}
		return result;
	}

	/** Stops the play timer and the writing of the page. */
	public void cancelEditing() {
		if (playbackPanel != null)
			playbackPanel.cancelTimer();
		if (task != null && task.isRunning())
			task.cancel();
	}

	/** Empties the view. */
	public void reset() {
		cancelEditing();
		task = null;
		if (playbackPanel != null) {
			topPanel.remove(playbackPanel);
			bottomPanel.remove(playbackPanel);
			playbackPanel = null;
		}
		outputPane.setText("");
		albums = null;
		current = -1;
		album = null;
		discs = null;
		revalidate();
	}

	/** The view has no edits of its own. */
	public boolean canClose() {
		return true;
	}

	/** The album shown becomes the current item of the window's history. */
	public void saveState() {
		ViewState state = (ViewState) owner.getDocumentModel().getCurrent();
		if (state == null || album == null)
			return;
		state.selectedRow = current;
		state.itemId = album.getRowKey();
		LogConfig.debugLogger.debug(state.itemId);
	}
}
