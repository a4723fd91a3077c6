package com.cynedor;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import com.cynedor.print.PrintSetupDialog;
import com.cynedor.print.PrintSetupDialog2;
import com.cynedor.ui2.AppContext;
import com.cynedor.util.LogConfig;
import com.cynedor.util.Settings;
import com.cynedor.widgets.base.CardDeck;
import com.cynedor.widgets.base.ViewerPanel;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.security.Permission;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.Timer;
import javax.swing.text.JTextComponent;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;
import org.hsqldb.Server;
import org.hsqldb.ServerConstants;
import org.junit.rules.TemporaryFolder;

/**
 * What the tests do on the screen and around the programs they start: modal dialogs that a test does not
 * answer itself are closed (a message or question with its first option) and their classes kept; the
 * programs' log is kept; the tests wait for conditions, find the parts of windows and use them as a user
 * does; a settings folder of the test, a database server on loopback, and a quit with System.exit blocked.
 */
public final class Screen {

	/** The classes of the modal dialogs closed so far. */
	public static final List<String> closed = Collections.synchronizedList(new ArrayList<String>());

	/** The message and option boxes closed so far. */
	public static final List<JOptionPane> closedPanes = Collections.synchronizedList(new ArrayList<JOptionPane>());

	/** The classes of the dialogs a test answers itself. */
	public static final Set<String> answered = ConcurrentHashMap.newKeySet();

	/** The events the programs logged, with their exceptions. */
	public static final List<LoggingEvent> log = Collections.synchronizedList(new ArrayList<LoggingEvent>());

	private static Timer closer;

	private static AppenderSkeleton appender;

	private Screen() {
	}

	// ------------------------------------------------------------------ dialogs closed, log kept

	/** Starts closing the modal dialogs that no test answers, and keeping the log. */
	public static synchronized void watch() throws Exception {
		keepLog();
		if (closer != null)
			return;
		EventQueue.invokeAndWait(() -> {
			closer = new Timer(100, e -> closeDialogs());
			closer.start();
		});
	}

	/** The dialogs of the types are answered by the test: they are not closed. */
	public static void leave(Class<?>... types) {
		for (Class<?> type : types)
			answered.add(type.getName());
	}

	static void closeDialogs() {
		for (Window w : Window.getWindows()) {
			if (!(w instanceof Dialog) || !w.isShowing() || !((Dialog) w).isModal())
				continue;
			if (answered.contains(w.getClass().getName()) || find(w, JFileChooser.class) != null)
				continue;
			JOptionPane pane = find(w, JOptionPane.class);
			if (pane != null) {
				closed.add(JOptionPane.class.getName());
				closedPanes.add(pane);
				pane.setValue(Integer.valueOf(JOptionPane.YES_OPTION));
			} else {
				closed.add(w.getClass().getName());
				w.dispose();
			}
		}
	}

	/** Keeps the log of the programs' loggers from now on (a program's start turns them down). */
	public static synchronized void keepLog() {
		if (appender == null) {
			appender = new AppenderSkeleton() {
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
			Logger.getRootLogger().addAppender(appender);
		}
		Logger.getRootLogger().setLevel(Level.DEBUG);
		LogConfig.debugLogger.setLevel(Level.DEBUG);
		LogConfig.mainLogger.setLevel(Level.DEBUG);
	}

	/** The size of the log now, which is kept from now on. */
	public static int mark() {
		keepLog();
		return log.size();
	}

	/** A logged message, with its exception. */
	private static String text(LoggingEvent event) {
		return event.getRenderedMessage()
				+ (event.getThrowableInformation() == null ? "" : " " + event.getThrowableInformation().getThrowable());
	}

	/** Whether a message logged since the mark (with its exception) holds the text. */
	public static boolean loggedSince(int mark, String text) {
		synchronized (log) {
			for (int i = mark; i < log.size(); i++)
				if (text(log.get(i)).contains(text))
					return true;
		}
		return false;
	}

	/** Whether the program logged an exception thrown in a method of the name since the mark. */
	public static boolean loggedFailureIn(int mark, String methodName) {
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

	/** Prints the end of the log and the dialogs closed (on a failure). */
	public static void dump() {
		synchronized (log) {
			for (LoggingEvent event : log.subList(Math.max(0, log.size() - 60), log.size()))
				System.err.println("log: " + text(event));
		}
		System.err.println("closed: " + closed);
	}

	// ------------------------------------------------------------------ finding

	/** The first component of the type inside the container (depth first), or null. */
	public static <T> T find(Container container, Class<T> type) {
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

	/** All components of the type inside the container. */
	public static <T> List<T> findAll(Container container, Class<T> type) {
		List<T> found = new ArrayList<T>();
		for (Component c : container.getComponents()) {
			if (type.isInstance(c))
				found.add(type.cast(c));
			if (c instanceof Container)
				found.addAll(findAll((Container) c, type));
		}
		return found;
	}

	/** The showing window of the type, or the first component of the type in a showing window; null if none. */
	public static <T> T showing(Class<T> type) {
		for (Window w : Window.getWindows()) {
			if (!w.isShowing())
				continue;
			if (type.isInstance(w))
				return type.cast(w);
			T part = Window.class.isAssignableFrom(type) ? null : find(w, type);
			if (part != null)
				return part;
		}
		return null;
	}

	/** Waits for a showing window (or part) of the type; null if none came in time. */
	public static <T> T await(Class<T> type, long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		T found;
		while ((found = showing(type)) == null && System.currentTimeMillis() < end)
			Thread.sleep(100);
		return found;
	}

	/** Waits for a message or option box; null if none came in time. */
	public static JOptionPane awaitOption(long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		do {
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing()) {
					JOptionPane pane = find(w, JOptionPane.class);
					if (pane != null)
						return pane;
				}
			Thread.sleep(100);
		} while (System.currentTimeMillis() < end);
		return null;
	}

	/** A private part of an object (a field or button that the user sees), declared in its class or a superclass. */
	@SuppressWarnings("unchecked")
	public static <T> T field(Object owner, String name) {
		try {
			return (T) declared(owner, name).get(owner);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Sets a private field of an object. */
	public static void setField(Object owner, String name, Object value) throws Exception {
		declared(owner, name).set(owner, value);
	}

	private static Field declared(Object owner, String name) {
		for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f;
			} catch (NoSuchFieldException e) {
				// look in the superclass
			}
		}
		throw new IllegalArgumentException(name);
	}

	// ------------------------------------------------------------------ the event thread

	/** Waits until the condition holds on the event thread. */
	public static void waitFor(BooleanSupplier condition, long millis) throws Exception {
		long end = System.currentTimeMillis() + millis;
		while (!onEdt(condition)) {
			if (System.currentTimeMillis() > end) {
				dump();
				throw new AssertionError("timed out");
			}
			Thread.sleep(50);
		}
	}

	/** Waits until the condition holds, asked on this thread (while the event thread may be busy). */
	public static void poll(BooleanSupplier condition, long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		while (!condition.getAsBoolean()) {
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
	public static void edt(Runnable action) throws Exception {
		EventQueue.invokeAndWait(action);
	}

	/** Runs on the event thread later: for actions that open a dialog the test answers. */
	public static void later(Runnable action) {
		EventQueue.invokeLater(action);
	}

	/** Lets the background tasks and the event thread finish their work. */
	public static void settle() throws Exception {
		for (int i = 0; i < 4; i++) {
			Thread.sleep(150);
			edt(() -> {
			});
		}
	}

	// ------------------------------------------------------------------ the user's hands

	/** A button or menu item: the item itself, or the field of that name of the program's window. */
	static AbstractButton button(Object item) {
		return item instanceof String ? field(AppContext.instance, (String) item) : (AbstractButton) item;
	}

	/** Clicks a button or menu item (or the window's field of that name) on the event thread; waits for its work. */
	public static void click(Object item) throws Exception {
		edt(button(item)::doClick);
		settle();
	}

	/** Types the keys into the field, which has the focus; a new line is the Enter key. */
	public static void typeKeys(JTextComponent field, String keys) throws Exception {
		edt(field::requestFocusInWindow);
		for (char c : keys.toCharArray())
			edt(() -> {
				int code = c == '\n' ? KeyEvent.VK_ENTER : KeyEvent.getExtendedKeyCodeForChar(c);
				long now = System.currentTimeMillis();
				field.dispatchEvent(new KeyEvent(field, KeyEvent.KEY_PRESSED, now, 0, code, c));
				if (c != '\n')
					field.dispatchEvent(new KeyEvent(field, KeyEvent.KEY_TYPED, now, 0, KeyEvent.VK_UNDEFINED, c));
				field.dispatchEvent(new KeyEvent(field, KeyEvent.KEY_RELEASED, now, 0, code, c));
			});
		settle();
	}

	/** Clicks it later, without waiting for what it opens. */
	public static void clickLater(Object item) {
		later(button(item)::doClick);
	}

	public static void clickDefault(JDialog dialog) {
		later(() -> dialog.getRootPane().getDefaultButton().doClick());
	}

	/** Chooses the answer of a message or option box by its position; the box closes. */
	public static void answer(JOptionPane pane, int index) throws Exception {
		edt(() -> {
			Object[] options = pane.getOptions();
			pane.setValue(options != null ? options[index] : Integer.valueOf(index));
		});
	}

	/** Waits for a message box and closes it with its first answer; null if none came. */
	public static JOptionPane answerOption(long millis) throws Exception {
		JOptionPane pane = awaitOption(millis);
		if (pane != null) {
			Thread.sleep(500);
			answer(pane, 0);
		}
		return pane;
	}

	/** Waits for a dialog of the type and closes it with its default button; the dialog, or null if none came. */
	public static <T extends JDialog> T dismiss(Class<T> type, long millis) throws Exception {
		return dismiss(type, null, millis);
	}

	/** Waits for a dialog of the type and closes it with the named button; the dialog, or null if none came. */
	public static <T extends JDialog> T dismiss(Class<T> type, String button, long millis) throws Exception {
		T dialog = await(type, millis);
		if (dialog != null) {
			Thread.sleep(300);
			if (button == null)
				clickDefault(dialog);
			else
				clickLater(field(dialog, button));
			waitFor(() -> !dialog.isShowing(), 10000);
		}
		return dialog;
	}

	/** Closes the window as its close box does. */
	public static void close(Window w) throws Exception {
		later(() -> w.dispatchEvent(new WindowEvent(w, WindowEvent.WINDOW_CLOSING)));
		Thread.sleep(300);
	}

	/** Clicks the item, which opens a file chooser, and chooses the file in it. */
	public static void chooseFile(Object item, File file) throws Exception {
		clickLater(item);
		waitFor(() -> showing(JFileChooser.class) != null, 20000);
		edt(() -> {
			JFileChooser chooser = showing(JFileChooser.class);
			chooser.setSelectedFile(file);
			chooser.approveSelection();
		});
	}

	/** Answers the print setup dialog: the orientation and the margins (top, left, bottom, right), then OK. */
	public static void answer(PrintSetupDialog dialog, boolean portrait, String... margins) throws Exception {
		String[] fields = { "topField", "leftField", "bottomField", "rightField" };
		edt(() -> {
			((AbstractButton) field(dialog, portrait ? "portraitButton" : "landscapeButton")).setSelected(true);
			for (int i = 0; i < margins.length; i++)
				((JTextComponent) field(dialog, fields[i])).setText(margins[i]);
		});
		clickLater(field(dialog, "okButton"));
	}

	/**
	 * Answers the second print setup dialog: the orientation, the scaling (fit to the page or not) and the margins
	 * (top, bottom, left, right), then OK.
	 */
	public static void answer(PrintSetupDialog2 dialog, boolean portrait, boolean fit, String... margins) throws Exception {
		String[] fields = { "topMarginField", "bottomMarginField", "leftMarginField", "rightMarginField" };
		edt(() -> {
			((AbstractButton) field(dialog, portrait ? "portraitButton" : "landscapeButton")).setSelected(true);
			((AbstractButton) field(dialog, fit ? "scaleFitButton" : "scaleActualButton")).setSelected(true);
			for (int i = 0; i < margins.length; i++)
				((JTextComponent) field(dialog, fields[i])).setText(margins[i]);
		});
		clickLater(field(dialog, "okButton"));
	}

	/** The menu items that need an open collection (File 2, 3, 7, 8; Edit 8; View 4, 5; Tools 0, 1) are disabled. */
	public static void assertCollectionItemsDisabled(AppContext window) throws Exception {
		for (String item : new String[] { "importItem", "exportItem", "printItem", "reportItem", "addMenuItem",
				"searchItem", "setsItem", "copiesItem", "listsItem" })
			assertFalse(item, onEdt(((AbstractButton) field(window, item))::isEnabled));
	}

	// ------------------------------------------------------------------ wizards

	/** The page a wizard shows: the visible card of its deck, which is the card the deck has selected. */
	public static Component shownPage(Container wizard) {
		CardDeck deck = field(find(wizard, ViewerPanel.class), "cardDeck");
		Component shown = null;
		for (Component c : deck.getComponents())
			if (c.isVisible())
				shown = c;
		assertSame(deck.cardFor(deck.getSelectedValue()), shown);
		return shown;
	}

	/** A button of the wizard's button bar. */
	public static AbstractButton wizardButton(Container wizard, String name) {
		return field(find(wizard, ViewerPanel.class).getButtonBar(), name);
	}

	// ------------------------------------------------------------------ around the programs

	/**
	 * Starts a collection program from its main class on a file collection that it makes at the path (of the
	 * settings kind, in a folder of {@link #home}), closing the dialogs that no test answers; its window.
	 */
	@SuppressWarnings("unchecked")
	public static <T extends AppContext> T startProgram(int kind, String path, Consumer<String> make, Consumer<String[]> main)
			throws Exception {
		new Settings(kind, "", "", "");
		make.accept(path);
		watch();
		main.accept(new String[] { "-f=" + path });
		AppContext window = AppContext.instance;
		waitFor(() -> window.isShowing() && window.getCurrentView() != null, 30000);
		settle();
		return (T) window;
	}

	/** A temporary folder of the test, whose folder "home" the settings property names; the folder. */
	public static File home(String prefix) throws Exception {
		File folder = Files.createTempDirectory(prefix).toFile();
		System.setProperty(Settings.HOME_PROPERTY, new File(folder, "home").getPath());
		return folder;
	}

	/**
	 * A temporary folder of the test, whose folder "home" the settings property names while the test runs, and
	 * the settings of the program kind (1 books, 2 albums, 3 videos; 0 none) loaded from it.
	 */
	public static class Home extends TemporaryFolder {
		private final int kind;
		private String saved;

		public Home(int kind) {
			this.kind = kind;
		}

		@Override
		protected void before() throws Throwable {
			super.before();
			saved = System.getProperty(Settings.HOME_PROPERTY);
			System.setProperty(Settings.HOME_PROPERTY, newFolder("home").getPath());
			if (kind != 0)
				new Settings(kind, "", "", "");
		}

		@Override
		protected void after() {
			Settings.setStartupOption(null);
			if (saved == null)
				System.clearProperty(Settings.HOME_PROPERTY);
			else
				System.setProperty(Settings.HOME_PROPERTY, saved);
			super.after();
		}
	}

	public static int freePort() throws Exception {
		try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			return socket.getLocalPort();
		}
	}

	/** An HSQLDB server on loopback at a free port, serving the database of the path under the blank alias. */
	public static Server serve(String path) throws Exception {
		Server server = new Server();
		server.setLogWriter(null);
		server.setErrWriter(null);
		server.setAddress("127.0.0.1");
		server.setPort(freePort());
		server.setDatabaseName(0, "");
		server.setDatabasePath(0, path);
		server.setSilent(true);
		server.setNoSystemExit(true);
		server.start();
		poll(() -> server.getState() == ServerConstants.SERVER_STATE_ONLINE, 20000);
		return server;
	}

	/** Runs the quit with System.exit blocked, and waits until the program asks to exit; the exit status. */
	public static int exitStatus(Runnable quit, long millis) throws Exception {
		SecurityManager previous = System.getSecurityManager();
		AtomicReference<Integer> status = new AtomicReference<Integer>();
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int code) {
				status.compareAndSet(null, code);
				throw new SecurityException();
			}
		});
		try {
			quit.run();
			poll(() -> status.get() != null, millis);
		} finally {
			System.setSecurityManager(previous);
		}
		return status.get();
	}
}
