package com.cynedor.ui;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.border.AbstractBorder;
import javax.swing.border.Border;

import com.cynedor.util.Settings;

/**
 * Custom JPanel that shows a short text message in the status bar.
 *
 */
public class StatusBar extends JPanel {
	/** The application settings*/
	static Settings settings;

	/** The currently displayed text*/
	String text;

	/** The loweredBevelBorder*/
	private Border border;
	/** Whether the status bar is disabled from setting text*/
	boolean locked;
	/** Cached Dimension object for panel screen area*/
	Dimension size;

	/** Construct a StatusBar */
	public StatusBar() {
		super();
		initialize();
	}

	/**
	 * Look up the settings, set the lowered bevel border
	 * and the preferred status bar size
	 */
	public void initialize() {
		settings = Settings.getInstance();
		border = BorderFactory.createLoweredBevelBorder();
		setBorder(border);
		setPreferredSize(new Dimension(100, 20));
		size = getSize();
		locked = false;
	}

	/**
	 * Display message in status bar by using an internationalized key
	 * @param msgCode The resource bundle key of a message
	 */
	public synchronized void setText(String msgCode) {
		if (locked) {
			return;
		}
		text = settings.getString(msgCode, msgCode);
		size = getSize(size);
		paintImmediately(0, 0, size.width, size.height);
	}

	/**
	 * Display formatted, internationalized message in the status bar
	 * @param message The message to format
	 * @param arguments An array of arguments to insert into the format string
	 */
	public synchronized void setFormattedText(String message, Object[] arguments) {
		if (locked) {
			return;
		}
		text = settings.format(message, arguments);
		size = getSize(size);
		paintImmediately(0, 0, size.width, size.height);
	}

	/**
	 * Display internationalized message in the status bar for a limited time.
	 * Further messages are ignored while it is shown.
	 * @param msgCode The resource bundle key of a message
	 * @param timeout How long to show the message
	 * @param restore Passed on to the task that ends the timed display
	 */
	public synchronized void showTimed(String msgCode, long timeout, boolean restore) {
		text = settings.getString(msgCode, msgCode);
		size = getSize(size);
		paintImmediately(0, 0, size.width, size.height);
		locked = true;
		DelayedRepaintTask dirty = new DelayedRepaintTask(this, timeout, restore);
		dirty.start();
	}

	/**
	 * Paint the status bar background and text.
	 * @see javax.swing.JComponent paintComponent
	 */
	@Override
	public void paintComponent(Graphics g) {
		if (g==null) return;
		Graphics2D g2 = (Graphics2D) g;
		g2.setColor(getBackground());
		size = getSize(size);
		Rectangle interior = AbstractBorder.getInteriorRectangle(this, border, 0, 0, size.width, size.height);
		g2.fillRect(interior.x, interior.y, interior.width, interior.height);
		g2.setColor(getForeground());
		if (text == null) return;			// nothing to paint
		// use antialiased text if possible
		g2.setRenderingHints(new RenderingHints(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON));
		g2.drawString(text, 5, g2.getFontMetrics().getAscent()+2);
	}
}
