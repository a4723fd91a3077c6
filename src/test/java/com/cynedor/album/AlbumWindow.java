package com.cynedor.album;

import com.cynedor.CynedorAW;
import com.cynedor.session.ViewState;
import com.cynedor.ui2.AppContext;
import com.cynedor.util.Settings;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.Timer;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;

/**
 * The album window as CynedorAW starts it for the tests: a collection the test makes in a temporary
 * folder, named by the path argument; modal dialogs that a test does not answer itself are closed (a
 * message or question is answered with its first option) and their classes recorded; the log of the
 * program is kept.
 */
final class AlbumWindow {

	static File folder;
	static String collectionPath;
	static MainWindow window;

	/** The classes of the modal dialogs closed so far. */
	static final List<String> closedDialogs = Collections.synchronizedList(new ArrayList<String>());

	/** The classes of the dialogs a test answers itself. */
	static final Set<String> answeredByTest = ConcurrentHashMap.newKeySet();

	/** The events the program logged, with their exceptions. */
	static final List<LoggingEvent> log = Collections.synchronizedList(new ArrayList<LoggingEvent>());

	private static Timer closer;

	private AlbumWindow() {
	}

	/** Starts the program once, on a collection made in a temporary folder. */
	static synchronized MainWindow start() throws Exception {
		if (window != null)
			return window;
		folder = Files.createTempDirectory("albumwindow").toFile();
		System.setProperty(Settings.HOME_PROPERTY, new File(folder, "home").getPath());
		new Settings(2, "", "", "");
		collectionPath = new File(folder, "albums").getPath();
		makeCollection(collectionPath);
		EventQueue.invokeAndWait(() -> {
			closer = new Timer(100, e -> closeDialogs());
			closer.start();
		});
		CynedorAW.main(new String[] { "-f=" + collectionPath });
		window = (MainWindow) AppContext.instance;
		Logger.getRootLogger().addAppender(new AppenderSkeleton() {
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
		});
		Logger.getRootLogger().setLevel(Level.DEBUG);
		waitFor(() -> window.isShowing() && window.getCurrentView() != null, 30000);
		settle();
		return window;
	}

	/** Makes an empty file collection at the path. */
	static void makeCollection(String path) {
		AlbumTable made = new AlbumTable(path, true);
		made.close();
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

	/** Runs on the event thread and waits for it (dialogs it opens are closed unless a test answers them). */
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

	/** The step of the window's history shown now. */
	static ViewState currentState() {
		return (ViewState) window.getDocumentModel().getCurrent();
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
