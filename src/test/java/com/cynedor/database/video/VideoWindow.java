package com.cynedor.database.video;

import static com.cynedor.Screen.*;
import static org.junit.Assert.assertTrue;

import com.cynedor.CynedorVW;
import com.cynedor.session.ViewState;
import com.cynedor.ui.PageNavigatorDialog;
import com.cynedor.ui2.AppContext;
import com.cynedor.ui2.ConfirmDialog;
import com.cynedor.util.Settings;

import java.awt.Window;
import java.io.File;
import java.util.Arrays;
import java.util.Vector;

/**
 * The video window as CynedorVW starts it for the tests: settings in a temporary folder, collections the
 * test makes there (the first named by the path argument), and its start dialogs (the trial, then the tips)
 * closed as a user closes them.
 */
final class VideoWindow {

	static File folder;
	static MainFrame window;

	private VideoWindow() {
	}

	/** Starts the program on new collections of the names (the first as the path argument; none: no argument). */
	static MainFrame start(String... collections) throws Exception {
		folder = home("videowindow");
		new Settings(3, "", "", "");
		for (String name : collections)
			new VideoDatabase(path(name), true).close();
		String[] args = collections.length == 0 ? new String[0] : new String[] { "-c=" + path(collections[0]) };
		new Thread(() -> CynedorVW.main(args)).start();
		long end = System.currentTimeMillis() + 60000;
		Window tips = null;
		while (tips == null) {
			assertTrue(System.currentTimeMillis() < end);
			Window trial = showing(ConfirmDialog.class);
			if (trial != null)
				close(trial);
			tips = showing(PageNavigatorDialog.class);
			Thread.sleep(200);
		}
		close(tips);
		window = (MainFrame) AppContext.instance;
		poll(() -> !window.startup.isRunning(), 30000);
		settle();
		return window;
	}

	/** The path of the collection of the name in the test's folder. */
	static String path(String name) {
		return new File(folder, name).getPath();
	}

	static VideoObject video(long key, String title) {
		VideoObject video = new VideoObject();
		video.setRowKey(key);
		video.setTitle(title);
		return video;
	}

	/** Shows videos that the test makes in the catalog's list, as a step of the history, and selects the row. */
	static void showVideos(int row, VideoObject... videos) throws Exception {
		edt(() -> {
			window.showEditor(0, false);
			VideoCatalogPanel catalog = (VideoCatalogPanel) window.getCurrentEditor();
			catalog.showList();
			ViewState state = new ViewState();
			state.results = new Vector<VideoObject>(Arrays.asList(videos));
			window.getDocumentModel().push(state);
			catalog.showView(state);
			if (row >= 0)
				catalog.listPanel.getTable().setRowSelectionInterval(row, row);
			window.onViewChanged();
		});
	}
}
