package com.cynedor.http;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Window;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

import javax.swing.JOptionPane;
import javax.swing.Timer;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;

/**
 * What the lookup tests do on the screen: modal dialogs that a test does not answer itself are
 * closed (a message or question with its first option) and their classes kept; the program's log
 * is kept; the tests wait for conditions on the event thread.
 */
public final class Screen {

	/** The classes of the modal dialogs closed so far. */
	public static final List<String> closed = Collections.synchronizedList(new ArrayList<String>());

	/** The classes of the dialogs a test answers itself. */
	public static final Set<String> answered = ConcurrentHashMap.newKeySet();

	/** The messages the program logged, with the messages of their exceptions. */
	public static final List<String> log = Collections.synchronizedList(new ArrayList<String>());

	private static Timer closer;

	private Screen() {
	}

	/** Starts closing the dialogs and keeping the log. */
	public static synchronized void watch() throws Exception {
		if (closer != null)
			return;
		EventQueue.invokeAndWait(() -> {
			closer = new Timer(100, e -> closeDialogs());
			closer.start();
		});
		AppenderSkeleton appender = new AppenderSkeleton() {
			@Override
			protected void append(LoggingEvent event) {
				String text = String.valueOf(event.getMessage());
				if (event.getThrowableInformation() != null)
					text += " " + event.getThrowableInformation().getThrowable();
				log.add(text);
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
		Logger.getRootLogger().setLevel(Level.DEBUG);
	}

	/** Keeps the log of the program's loggers from now on (they are set up by its start). */
	public static void keepLog() {
		Logger.getRootLogger().setLevel(Level.DEBUG);
		com.cynedor.util.LogConfig.debugLogger.setLevel(Level.DEBUG);
		com.cynedor.util.LogConfig.mainLogger.setLevel(Level.DEBUG);
	}

	static void closeDialogs() {
		for (Window w : Window.getWindows()) {
			if (!(w instanceof Dialog) || !w.isShowing() || !((Dialog) w).isModal())
				continue;
			if (answered.contains(w.getClass().getName()))
				continue;
			JOptionPane pane = find(w, JOptionPane.class);
			if (pane != null) {
				closed.add(JOptionPane.class.getName());
				pane.setValue(Integer.valueOf(JOptionPane.YES_OPTION));
			} else {
				closed.add(w.getClass().getName());
				w.dispose();
			}
		}
	}

	/** Whether a logged message holds the text. */
	public static boolean logged(String text) {
		synchronized (log) {
			for (String line : log)
				if (line.contains(text))
					return true;
		}
		return false;
	}

	/** Whether a message logged since the mark (a size of the log) holds the text. */
	public static boolean loggedSince(int mark, String text) {
		synchronized (log) {
			for (int i = mark; i < log.size(); i++)
				if (log.get(i).contains(text))
					return true;
		}
		return false;
	}

	/** The first component of the type inside the container, or null. */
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

	/** The showing window of the type, or null. */
	public static <T extends Window> T showing(Class<T> type) {
		for (Window w : Window.getWindows())
			if (type.isInstance(w) && w.isShowing())
				return type.cast(w);
		return null;
	}

	/** The value of a field of the object, declared in its class or a superclass. */
	public static Object field(Object owner, String name) throws Exception {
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

	public static void waitFor(BooleanSupplier condition, long millis) throws Exception {
		long end = System.currentTimeMillis() + millis;
		while (!onEdt(condition)) {
			if (System.currentTimeMillis() > end) {
				synchronized (log) {
					for (String line : log.subList(Math.max(0, log.size() - 60), log.size()))
						System.err.println("log: " + line);
				}
				System.err.println("closed: " + closed);
				throw new AssertionError("timed out");
			}
			Thread.sleep(50);
		}
	}

	public static boolean onEdt(BooleanSupplier condition) throws Exception {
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

	/** Lets the event thread finish what is queued. */
	public static void settle() throws Exception {
		for (int i = 0; i < 4; i++) {
			Thread.sleep(150);
			edt(() -> {
			});
		}
	}
}
