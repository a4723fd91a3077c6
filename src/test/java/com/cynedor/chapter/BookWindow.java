package com.cynedor.chapter;

import static com.cynedor.Screen.*;

import com.cynedor.Cynedor;
import com.cynedor.Screen;
import com.cynedor.session.ViewState;
import com.cynedor.ui2.AppContext;

import java.io.File;
import java.util.Collections;
import java.util.Vector;

/**
 * The book window as Cynedor starts it for the tests: a collection the test makes in a temporary
 * folder, named by the path argument; the modal dialogs that a test does not answer itself are closed
 * and the program's log is kept (com.cynedor.Screen).
 */
public final class BookWindow {

	static File folder;
	static String collectionPath;
	static MainFrame window;

	private BookWindow() {
	}

	/** Starts the program once, on a collection made in a temporary folder. */
	public static synchronized MainFrame start() throws Exception {
		if (window != null)
			return window;
		folder = home("bookwindow");
		collectionPath = new File(folder, "books").getPath();
		return window = Screen.startProgram(1, collectionPath, BookWindow::makeCollection, Cynedor::main);
	}

	/** Makes an empty file collection at the path. */
	static void makeCollection(String path) {
		new BookDatabase(path, true).close();
	}

	/** The catalog of the window. */
	static BookCatalogPanel catalog() {
		return (BookCatalogPanel) window.getCurrentEditor();
	}

	static BookObject book(long key, String title) {
		BookObject b = new BookObject();
		b.setRowKey(key);
		b.setTitle(title);
		return b;
	}

	/** Shows books that the test makes in the catalog, as a step of the history, and selects the row. */
	static Vector<BookObject> showBooks(int row, BookObject... books) throws Exception {
		Vector<BookObject> shown = new Vector<BookObject>();
		Collections.addAll(shown, books);
		edt(() -> window.showEditor(window.getNavigator().getMode(), false));
		waitFor(() -> catalog().lastSearch == null || !catalog().lastSearch.isRunning(), 10000);
		settle();
		edt(() -> {
			window.showEditor(window.getNavigator().getMode(), false);
			catalog().showList();
			ViewState state = new ViewState();
			state.results = shown;
			window.getDocumentModel().push(state);
			catalog().showView(state);
			window.onViewChanged();
			if (row >= 0)
				catalog().listPanel.getTable().setRowSelectionInterval(row, row);
		});
		return shown;
	}

	/** Opens the file collection at the path through the window's file chooser (a new path makes one). */
	static void openFile(String path) throws Exception {
		chooseFile("openItem", new File(path));
		// the collection is loaded when the window is no longer busy
		waitFor(() -> path.equals(AppContext.getDatabase().getPath()) && MainFrame.isIdle()
				&& AppContext.getDatabase().isOpen() && window.getCurrentView() != null, 20000);
		settle();
	}
}
