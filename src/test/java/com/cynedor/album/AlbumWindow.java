package com.cynedor.album;

import static com.cynedor.Screen.*;

import com.cynedor.CynedorAW;
import com.cynedor.Screen;
import com.cynedor.session.ViewState;
import com.cynedor.ui2.AppContext;

import java.io.File;
import java.util.Collections;
import java.util.Vector;

/**
 * The album window as CynedorAW starts it for the tests: a collection the test makes in a temporary
 * folder, named by the path argument; the modal dialogs that a test does not answer itself are closed
 * and the program's log is kept (com.cynedor.Screen).
 */
final class AlbumWindow {

	static File folder;
	static String collectionPath;
	static MainWindow window;

	private AlbumWindow() {
	}

	/** Starts the program once, on a collection made in a temporary folder. */
	static synchronized MainWindow start() throws Exception {
		if (window != null)
			return window;
		folder = home("albumwindow");
		collectionPath = new File(folder, "albums").getPath();
		return window = Screen.startProgram(2, collectionPath, AlbumWindow::makeCollection, CynedorAW::main);
	}

	/** Makes an empty file collection at the path. */
	static void makeCollection(String path) {
		new AlbumTable(path, true).close();
	}

	/** The step of the window's history shown now. */
	static ViewState currentState() {
		return (ViewState) window.getDocumentModel().getCurrent();
	}

	static AlbumCatalogPanel catalog() {
		return (AlbumCatalogPanel) window.getCurrentEditor();
	}

	static AlbumObject album(long key, String title) {
		AlbumObject a = new AlbumObject();
		a.setRowKey(key);
		a.setTitle(title);
		return a;
	}

	/** Shows albums that the test makes in the catalog's list, as a step of the history, and selects the row (-1: none). */
	static Vector<AlbumObject> showAlbums(int row, AlbumObject... albums) throws Exception {
		Vector<AlbumObject> shown = new Vector<AlbumObject>();
		Collections.addAll(shown, albums);
		edt(() -> {
			window.showEditor(window.getNavigator().getMode(), false);
			catalog().showList();
			ViewState state = new ViewState();
			state.results = shown;
			window.getDocumentModel().push(state);
			catalog().showView(state);
			if (row >= 0)
				catalog().listPanel.getTable().setRowSelectionInterval(row, row);
		});
		return shown;
	}

	/** Opens the file collection at the path through the window's file chooser. */
	static void openFile(String path) throws Exception {
		Object before = window.getCurrentEditor();
		chooseFile("openItem", new File(path));
		waitFor(() -> AppContext.getDatabase().isOpen() && path.equals(AppContext.getDatabase().getPath())
				&& window.getCurrentEditor() != null && window.getCurrentEditor() != before, 20000);
		settle();
	}
}
