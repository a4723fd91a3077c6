package com.cynedor.chapter;

import com.cynedor.Cynedor;
import com.cynedor.session.ViewState;
import com.cynedor.ui2.AppContext;
import com.cynedor.util.Settings;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Window;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Level;
import org.apache.log4j.spi.LoggingEvent;

/**
 * The book window as Cynedor starts it for the tests: a collection the test makes in a temporary
 * folder, named by the path argument; modal dialogs that a test does not answer itself are closed (a
 * message or question with its first option) and their classes recorded; the program's log is kept.
 */
final class BookWindow {

	static File folder;
	static String collectionPath;
	static MainFrame window;

	/** The classes of the modal dialogs closed so far. */
	static final List<String> closedDialogs = Collections.synchronizedList(new ArrayList<String>());

	/** The classes of the dialogs a test answers itself. */
	static final Set<String> answeredByTest = ConcurrentHashMap.newKeySet();

	/** The events the program logged, with their exceptions. */
	static final List<LoggingEvent> log = Collections.synchronizedList(new ArrayList<LoggingEvent>());

	private BookWindow() {
	}

	/** Starts the program once, on a collection made in a temporary folder. */
	static synchronized MainFrame start() throws Exception {
		if (window != null)
			return window;
		folder = Files.createTempDirectory("bookwindow").toFile();
		System.setProperty(Settings.HOME_PROPERTY, new File(folder, "home").getPath());
		new Settings(1, "", "", "");
		collectionPath = new File(folder, "books").getPath();
		makeCollection(collectionPath);
		EventQueue.invokeAndWait(() -> new Timer(100, e -> closeDialogs()).start());
		Cynedor.main(new String[] { "-f=" + collectionPath });
		window = (MainFrame) AppContext.instance;
		waitFor(() -> window.isShowing() && window.getCurrentView() != null, 30000);
		settle();
		return window;
	}

	/** Keeps the program's log from now on (the program switches its own logging off at the start). */
	static void keepLog() {
		org.apache.log4j.Logger logger = com.cynedor.util.LogConfig.debugLogger;
		logger.setLevel(Level.DEBUG);
		if (logger.getAppender("test") == null) {
			AppenderSkeleton appender = new AppenderSkeleton() {
				@Override
				protected void append(LoggingEvent event) {
					log.add(event);
				}

				@Override
				public void close() {
				}

				@Override
				public boolean requiresLayout() {
					return false;
				}
			};
			appender.setName("test");
			logger.addAppender(appender);
		}
	}

	/** Makes an empty file collection at the path. */
	static void makeCollection(String path) {
		new BookDatabase(path, true).close();
	}

	/** Closes the modal dialogs that no test answers. */
	static void closeDialogs() {
		for (Window w : Window.getWindows()) {
			if (!(w instanceof Dialog) || !w.isShowing() || !((Dialog) w).isModal())
				continue;
			if (answeredByTest.contains(w.getClass().getName()) || find((Container) w, JFileChooser.class) != null)
				continue;
			JOptionPane pane = find((Container) w, JOptionPane.class);
			if (pane != null) {
				closedDialogs.add(JOptionPane.class.getName());
				pane.setValue(Integer.valueOf(JOptionPane.YES_OPTION));
			} else {
				closedDialogs.add(w.getClass().getName());
				w.dispose();
			}
		}
	}

	/** The first component of the class inside the container, or null. */
	static <T> T find(Container container, Class<T> type) {
		for (Component c : container.getComponents()) {
			if (type.isInstance(c))
				return type.cast(c);
			if (c instanceof Container) {
				T found = find((Container) c, type);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	/** All components of the class inside the container. */
	static <T> List<T> findAll(Container container, Class<T> type, List<T> into) {
		for (Component c : container.getComponents()) {
			if (type.isInstance(c))
				into.add(type.cast(c));
			if (c instanceof Container)
				findAll((Container) c, type, into);
		}
		return into;
	}

	/** The showing window of the class, or null. */
	static <T extends Window> T showing(Class<T> type) {
		for (Window w : Window.getWindows())
			if (type.isInstance(w) && w.isShowing())
				return type.cast(w);
		return null;
	}

	static void waitFor(BooleanSupplier condition, long millis) throws Exception {
		long end = System.currentTimeMillis() + millis;
		while (!onEdt(condition)) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out");
			Thread.sleep(50);
		}
	}

	static boolean onEdt(BooleanSupplier condition) throws Exception {
		boolean[] result = new boolean[1];
		EventQueue.invokeAndWait(() -> result[0] = condition.getAsBoolean());
		return result[0];
	}

	/** Runs on the event thread and waits for it. */
	static void edt(Runnable action) throws Exception {
		EventQueue.invokeAndWait(action);
	}

	/** Lets the background tasks and the event thread finish their work. */
	static void settle() throws Exception {
		for (int i = 0; i < 4; i++) {
			Thread.sleep(150);
			edt(() -> {
			});
		}
	}

	/** A field of the object or of its superclasses. */
	static Object field(Object owner, String name) throws Exception {
		for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(owner);
			} catch (NoSuchFieldException e) {
				// look in the superclass
			}
		}
		throw new NoSuchFieldException(name);
	}

	/** Clicks a menu item or button (a field of the window, or the button itself) on the event thread. */
	static void click(Object item) throws Exception {
		AbstractButton b = item instanceof String ? (AbstractButton) field(window, (String) item) : (AbstractButton) item;
		edt(b::doClick);
		settle();
	}

	/** Clicks it later: for items that open a dialog the test answers. */
	static void clickLater(Object item) throws Exception {
		AbstractButton b = item instanceof String ? (AbstractButton) field(window, (String) item) : (AbstractButton) item;
		SwingUtilities.invokeLater(b::doClick);
	}

	static void answer(Class<?> dialog) {
		answeredByTest.add(dialog.getName());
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
		clickLater("openItem");
		waitFor(() -> showingChooser() != null, 10000);
		edt(() -> {
			JFileChooser chooser = showingChooser();
			chooser.setSelectedFile(new File(path));
			chooser.approveSelection();
		});
		// the collection is loaded when the window is no longer busy
		waitFor(() -> path.equals(AppContext.getDatabase().getPath()) && MainFrame.isIdle()
				&& AppContext.getDatabase().isOpen() && window.getCurrentView() != null, 20000);
		settle();
	}

	static JFileChooser showingChooser() {
		for (Window win : Window.getWindows())
			if (win.isShowing() && win instanceof Container) {
				JFileChooser c = find((Container) win, JFileChooser.class);
				if (c != null)
					return c;
			}
		return null;
	}

	/** The number of log events so far. */
	static int mark() {
		return log.size();
	}

	/** Whether the program logged an exception thrown in a method of the name since the mark. */
	static boolean loggedFailureIn(int mark, String methodName) {
		synchronized (log) {
			for (int i = mark; i < log.size(); i++) {
				LoggingEvent e = log.get(i);
				if (e.getThrowableInformation() == null)
					continue;
				for (StackTraceElement s : e.getThrowableInformation().getThrowable().getStackTrace())
					if (s.getMethodName().equals(methodName))
						return true;
			}
		}
		return false;
	}
}
