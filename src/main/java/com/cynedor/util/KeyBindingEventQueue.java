/*
 * Intercepts every AWT event ahead of normal dispatch to run application-wide key bindings. The
 * singleton is pushed onto the system event queue when the class loads. Key events whose keystroke
 * maps through its InputMap to an enabled Action in its ActionMap are handled here and never reach
 * components.
 */
package com.cynedor.util;

import java.awt.AWTEvent;
import java.awt.EventQueue;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.KeyStroke;

public class KeyBindingEventQueue extends EventQueue {

	private static final KeyBindingEventQueue INSTANCE = new KeyBindingEventQueue();

	static {
		Toolkit.getDefaultToolkit().getSystemEventQueue().push(INSTANCE);
	}

	private final InputMap inputMap = new InputMap();
	
	private final ActionMap actionMap = new ActionMap();

	private KeyBindingEventQueue() {
	}

	public static KeyBindingEventQueue getInstance() {
		return INSTANCE;
	}
	
	public InputMap getInputMap() {
		return inputMap;
	}

	public ActionMap getActionMap() {
		return actionMap;
	}

	protected void dispatchEvent(AWTEvent event) {
		if (event instanceof KeyEvent) {
			KeyStroke keyStroke = KeyStroke.getKeyStrokeForEvent((KeyEvent) event);
			// The cast requires every value in inputMap to be a String. getKeyStrokeForEvent tells
			// pressed, released and typed strokes apart, so a binding fires only for its own event
			// kind.
			String actionKey = (String) inputMap.get(keyStroke);
			if (actionKey != null) {
				Action action = actionMap.get(actionKey);
				if (action != null && action.isEnabled()) {
					action.actionPerformed(new ActionEvent(event.getSource(), event.getID(), actionKey, ((KeyEvent) event).getModifiers()));
					// Returning consumes the event; unbound keys and missing or disabled actions
					// fall through to normal dispatch.
					return;
				}
			}
		}
		super.dispatchEvent(event);
	}
}
