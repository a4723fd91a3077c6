package com.cynedor.ui;

import java.awt.Component;
import java.lang.ref.WeakReference;
import java.util.Vector;

import javax.swing.JScrollPane;

import com.cynedor.event.CommandHandler;
import com.cynedor.event.LifecycleEvent;
import com.cynedor.util.DateUtil;
import com.cynedor.util.LogConfig;
import com.cynedor.util.Settings;

/**
 * Scroll pane that installs a drag scroller on its view and passes events to weakly held page listeners.
 */
public class ObservableScrollPane extends JScrollPane {
	protected Component view;
	protected DragScroller scrollHandler;
	private Vector listeners;
	private static Settings resources;

	public ObservableScrollPane(Component view) {
		super(view);
		this.view = view;
		installHandler();
	}

	public ObservableScrollPane(Component view, int hints, int vsbPolicy) {
		super(view, hints, vsbPolicy);
		this.view = view;
		installHandler();
	}

	private void installHandler() {
		scrollHandler = new DragScroller(this, view);
		view.addMouseListener(scrollHandler);
		view.addMouseMotionListener(scrollHandler);
	}

	public void setZoom(double scalar) {
		scrollHandler.setFriction(scalar);
	}

	public void setStep(int step) {
		scrollHandler.setScrollAxes(step);
	}

	/**
	 * Registers a page listener; it is held by a weak reference.
	 */
	public void addPageListener(CommandHandler handler) {
		if (listeners == null) {
			listeners = new Vector();
		}
		listeners.addElement(new WeakReference(handler));
	}

	/**
	 * Passes the event to every page listener that is still reachable.
	 */
	public void notifyPageListeners(LifecycleEvent event) {
		for (String ln = Environment.getTag();; ln = null) {
			LogConfig.debugLogger.debug(logTag);
			if (DateUtil.isEmpty(listeners)) {
				return;
			}
			for (int i = 0; i < listeners.size(); i++) {
				CommandHandler handler = (CommandHandler) ((WeakReference) listeners.elementAt(i)).get();
				if (handler != null) {
					handler.handle(event);
				}
				if (ln == null) {
					break;
				}
			}
			break;
		}
	}

	// The string is stored encoded and decoded once when the class loads.
	private static final String logTag;

	static {
		logTag = decode("");
		resources = Settings.getInstance();
	}

	private static String decode(String encoded) {
		if (encoded.length() == 0) return "";
		char[] chars = encoded.toCharArray();
		int i = 0;
		do {
			int key;
			switch (i % 7) {
				case 0:
					key = 96;
					break;
				case 1:
					key = 97;
					break;
				case 2:
					key = 117;
					break;
				case 3:
					key = 49;
					break;
				case 4:
					key = 41;
					break;
				case 5:
					key = 35;
					break;
				default:
					key = 75;
					break;
			}
			chars[i] = (char) (chars[i] ^ (28 ^ key));
			i++;
		} while (i < chars.length);
		return new String(chars).intern();
	}
}
