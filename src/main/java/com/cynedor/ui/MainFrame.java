package com.cynedor.ui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

import com.cynedor.session.AppSession;
import com.cynedor.util.LogConfig;
import com.cynedor.util.ScreenSize;
import com.cynedor.util.Settings;

/**
 * MainFrame represents an application window with a status bar,
 * wait cursor support and bounds saved in the user's settings.
 */
public class MainFrame extends JFrame {
	/**
	 * The application settings object
	 */
	public static Settings messages;

	/**
	 * Window listener of this frame
	 */
	private WindowCloseAdapter windowHandler;
	/** Status bar that displays a short message*/
	protected StatusBar statusPanel;
	/** The application session*/
	protected AppSession documentModel;
	/** The glassPane is used for wait cursors*/
	private JPanel glassPane;
	/** Show icons on menus only when enabled in user's settings */
	protected static boolean useIcons;
	/** Whether the application is busy */
	private static boolean busy;
	/**
	 * Decoded lookup keys
	 */
	private static final String[] lookupKeys;

	/**
	 * Construct a MainFrame with no title
	 */
	public MainFrame() {
		super();
		buildUi();
	}

	/**
	 * Construct a MainFrame with a specified title
	 * @param title  The title used in the frame's title bar
	 */
	public MainFrame(String title) {
		super(title);
		buildUi();
	}

	/**
	 * Build the application's main user interface components
	 */
	private void buildUi() {
		messages = Settings.getInstance();
		Container contentPane = getContentPane();
		contentPane.setLayout(new BorderLayout());
		// create the session and status bar
		documentModel = new AppSession();
		statusPanel = new StatusBar();
		contentPane.add(statusPanel);
		// set up the glass pane listeners
		glassPane = (JPanel) this.getGlassPane();
		glassPane.addMouseListener(new TableClickAdapter(this));
		glassPane.addMouseMotionListener(new GlassMotionAdapter(this));

		// listen for window events
		windowHandler = new WindowCloseAdapter(this);
		addWindowListener(windowHandler);

		setIconImage(messages.getIcon(lookupKeys[15]).getImage());
		setUseIcons(messages.getBoolean(lookupKeys[1]));
		// register the Escape key action
		WaitCursorResetListener ea = new WaitCursorResetListener(this);
		KeyStroke esc = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false);
		getRootPane().registerKeyboardAction(ea, esc, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
	}

	/**
	 * Get the current application session
	 */
	public AppSession getDocumentModel() {
		return this.documentModel;
	}

	/**
	 * Set the cursor for this window
	 * @param wait  Should this window have a wait cursor
	 * @see MainFrame#setWaitCursorFor
	 */
	public void setWaitCursor(boolean wait) {

		if (wait) {
			glassPane.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			glassPane.setVisible(true);
		} else {
			glassPane.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			glassPane.setVisible(false);
		}
	}

	/**
	 * Find the application's MainFrame class and set its wait cursor
	 * @param context Any component that is a child of a MainFrame
	 * @param wait  Should this window have a wait cursor
	 * @see MainFrame#setWaitCursor
	 */
	public static void setWaitCursorFor(Component context, boolean wait) {
		// Get parent for context or its parent until successful
		Component parent;
		do {
			parent = context.getParent();
			if (parent instanceof MainFrame) {
				MainFrame mf = (MainFrame) parent;
				if (wait) {
					mf.getGlassPane().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
					mf.getGlassPane().setVisible(true);
				} else {
					mf.getGlassPane().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
					mf.getGlassPane().setVisible(false);
				}
				break;
			}
			context = parent;
		} while (parent != null);
	}

	/**
	 * Set whether menu items show icons
	 */
	public static void setUseIcons(boolean useIcons) {
		MainFrame.useIcons = useIcons;
	}

	/**
	 * Find the application's MainFrame to parent error messages
	 * @param context Any component that is a child of a MainFrame
	 * @return        A parent of type MainFrame or Environment, or null if there is none
	 */
	public static Window findAncestorWindow(Component context) {
		// Get parent for context or its parent until successful
		Component parent;
		do {
			parent = context.getParent();
			if (parent instanceof MainFrame)
				return (MainFrame) parent;
			if (parent instanceof Environment)
				return (Environment) parent;
			context = parent;
		} while (parent != null);

		return null;
	}

	/**
	 * Return this MainFrame's status panel
	 * @return The status panel for this MainFrame
	 */
	public StatusBar getStatusPanel() {
		return statusPanel;
	}

	/**
	 * Reset frame size and position from the user's settings.
	 * Sizes larger than the combined screen size are clamped
	 * and the frame is then centered.
	 * Also restore window maximized state
	 * @param prefix The application settings prefix
	 */
	public void restoreBounds(String prefix) {
		int width;
		int height;
		Rectangle frameSize;
		Rectangle combinedSize;
		boolean maximized = false;

		// get the combined screen area to clamp frame size to screen size
		combinedSize = new Rectangle(ScreenSize.getCombinedScreenSize());
		LogConfig.debugLogger.debug(lookupKeys[9] + combinedSize);
		frameSize = messages.getBounds(prefix);

		LogConfig.debugLogger.debug(lookupKeys[5] + frameSize);
		if (frameSize.isEmpty()) {
			// no stored bounds: a frame that the code gave no size either takes the size of the main window
			if (getWidth() <= 0 || getHeight() <= 0)
				setCenteredSize(800, 600);
			return;
		}
		/*
		 * set frame to settings' size if it fits on the screen 
		 * else clamp the frame size and center the frame.
		 */
		if (combinedSize.contains(frameSize)) {
			setBounds(frameSize);
		} else {
			width = (frameSize.width > combinedSize.width) ? combinedSize.width : frameSize.width;
			height = (frameSize.height > combinedSize.height) ? combinedSize.height : frameSize.height;
			if (width <= 0)
				width = frameSize.width;
			if (height <= 0)
				height = frameSize.height;
			setCenteredSize(width, height);
		}
		try {
			maximized = messages.getBoolean(prefix + lookupKeys[2], false);
			if (maximized)
				setExtendedState(MAXIMIZED_BOTH);
		} catch (Exception re) {
			// the maximized state is left unchanged
		}

		return;
	}

	/**
	 * Save the frame's bounds and maximized state to the
	 * user's application settings.
	 * The bounds are saved only while the frame is in its normal state.
	 * @param prefix The settings prefix for the frame
	 * @param updateSize Save even when the corresponding settings are off
	 */
	public void saveBounds(String prefix, boolean updateSize) {
		boolean normal = true;
		boolean maximized = false;

		messages.setBoolean(prefix + lookupKeys[17], false);

		try {
			int state = getExtendedState();
			if (state != NORMAL)
				normal = false;
			if (state == MAXIMIZED_BOTH)
				maximized = true;
		} catch (Exception e) {
			// keep the defaults
		}
		/*
		 * don't save frame size unless the window is in its normal state
		 */
		if (!normal) {
			LogConfig.debugLogger.debug(lookupKeys[8]);
		} else if (updateSize || messages.getBoolean(lookupKeys[6])) {
			Rectangle frameSize = getBounds();
			messages.setBounds(prefix, frameSize);
			LogConfig.debugLogger.debug(lookupKeys[14] + frameSize);
		} else {

			LogConfig.debugLogger.debug(lookupKeys[0]);
		}
		/*
			* don't save MAXIMIZED_BOTH state
			* if user has disabled window state saving
			*/
		if (updateSize || messages.getBoolean(lookupKeys[4])) {
			messages.setBoolean(prefix + lookupKeys[2], maximized);
			LogConfig.debugLogger.debug(lookupKeys[12] + maximized);
		} else {
			// log disabled for maximized state
			LogConfig.debugLogger.debug(lookupKeys[16]);
		}
		return;
	}

	/**
	 * Set frame size and center on combined size of all screens
	 * @param width  The frame width in pixels
	 * @param height The frame height in pixels
	 */
	public void setCenteredSize(int width, int height) {

		int xPos = 0;
		int yPos = 0;
		Dimension screenSize = ScreenSize.getCombinedScreenSize();
		LogConfig.debugLogger.debug(lookupKeys[10] + screenSize);
		LogConfig.debugLogger.debug(lookupKeys[3] + width + lookupKeys[11] + height);
		if (screenSize.width > width) {
			xPos = (screenSize.width - width) / 2;
		}
		if (screenSize.height > height) {
			yPos = (screenSize.height - height) / 2;
		}

		setBounds(xPos, yPos, width, height);
	}

	/**
	 * Factory method for menu items used by most subclasses
	 * @param itemMessage The internationalized message to display on the menu item
	 * @param listener The listener to register on the menu item
	 * @return The new menu item
	 */
	public static JMenuItem createMenuItem(String itemMessage, ActionListener listener) {
		JMenuItem item = new JMenuItem(Settings.getInstance().getString(itemMessage, itemMessage));
		item.addActionListener(listener);
		return item;
	}

	/**
	 * Factory method used by MainFrame subclasses and super class to create menu items
	 * @param itemName The internationalized message to display on the menu item
	 * @param actionCommand The action command for the menu item
	 * @param listener The action listener for the menu item
	 * @return A new menu item to add to the parent menu
	 */
	public static JMenuItem createMenuItemWithCommand(String itemName, String actionCommand, ActionListener listener) {
		JMenuItem item = new JMenuItem(Settings.getInstance().getString(itemName, itemName));
		item.setActionCommand(actionCommand);
		item.addActionListener(listener);
		return item;
	}

	/**
	 * Factory method for menu items with enabled and disabled icons
	 * @param itemName The internationalized message to display on the menu item
	 * @param imageName The base image name for the enabled and disabled item icons
	 * @param actionCommand The action command for the menu item
	 * @param listener The action listener for the menu item
	 * @return The new menu item
	 */
	public static JMenuItem createIconMenuItem(
		String itemName,
		String imageName,
		String actionCommand,
		ActionListener listener) {
		JMenuItem menuItem;
		if (!useIcons) {
			return createMenuItemWithCommand(itemName, actionCommand, listener);
		}
		menuItem = new JMenuItem(messages.getString(itemName, itemName));
		menuItem.setIcon(messages.getIcon(imageName));
		menuItem.setDisabledIcon(messages.getIcon(imageName + lookupKeys[13]));
		menuItem.setActionCommand(actionCommand);
		menuItem.addActionListener(listener);
		return menuItem;
	}

	/**
	 * Helper method used to create a JCheckBoxMenuItem
	 * @param itemName  The menu item's title
	 * @param listener  The menu item's action listener
	 */
	protected static JCheckBoxMenuItem createCheckBoxMenuItem(String itemName, ActionListener listener) {
		JCheckBoxMenuItem item = new JCheckBoxMenuItem(messages.getString(itemName, itemName));
		item.addActionListener(listener);
		return item;
	}

	/**
	 * Helper method used to create a JCheckBoxMenuItem with an action command
	 * @param itemName  The menu item's title
	 * @param command The menu item's action command
	 * @param listener  The menu item's action listener
	 */
	protected static JCheckBoxMenuItem createCheckBoxMenuItemWithCommand(
		String itemName,
		String command,
		ActionListener listener) {
		JCheckBoxMenuItem item = new JCheckBoxMenuItem(messages.getString(itemName, itemName));
		item.setActionCommand(command);
		item.addActionListener(listener);
		return item;
	}

	/**
	 * Save settings, remove window listener, and dispose of the MainFrame
	 */
	public void closeWindow() {
		MainFrame.messages.save();
		removeWindowListener(windowHandler);
		dispose();
	}

	/**
	 * Set whether the application is busy
	 * @param val The value to set for the app's busy state
	 */
	public static void setBusy(boolean val) {
		MainFrame.busy = val;
	}

	/**
	 * Is the application currently busy?
	 * @return boolean Is the application busy?
	 */
	public static boolean isBusy() {
		return busy;
	}

	/**
	 * Is the application currently idle?
	 * @return boolean Is the application not busy?
	 */
	public static boolean isIdle() {
		return !isBusy();
	}

	/** Leftover flags of the obfuscated build: ready is true and verbose false in a normal run. */
	private static boolean ready = true;
	private static boolean verbose;

	public static boolean isReady() {
		return ready;
	}

	public static boolean isVerbose() {
		return verbose;
	}

	public static void setVerbose(boolean value) {
		verbose = value;
	}
	static {
		setBusy(false);
		// decode the lookup keys from two encoded blocks
		String[] keys = new String[18];
		int count = 0;
		String encoded = "";
		int encodedLength = "".length();
		int xorKey = 55;
		boolean secondBlock = false;
		char partLength = '\u001a';
		int position = -1;
		while (true) {
			position++;
			if (position >= encoded.length()) { java.util.Arrays.fill(keys, count, keys.length, ""); break; }
			char[] chars = encoded.substring(position, position + partLength).toCharArray();
			int index = 0;
			do {
				int key;
				switch (index % 7) {
					case 0:
						key = 47;
						break;
					case 1:
						key = 52;
						break;
					case 2:
						key = 90;
						break;
					case 3:
						key = 24;
						break;
					case 4:
						key = 108;
						break;
					case 5:
						key = 65;
						break;
					default:
						key = 59;
						break;
				}
				chars[index] = (char) (chars[index] ^ (xorKey ^ key));
				index++;
			} while (index < chars.length);
			keys[count++] = new String(chars).intern();
			if ((position += partLength) < encodedLength) {
				partLength = encoded.charAt(position);
				continue;
			}
			if (secondBlock)
				break;
			secondBlock = true;
			encoded = "";
			encodedLength = "".length();
			partLength = '\u001c';
			position = -1;
			xorKey = 94;
		}
		lookupKeys = keys;

	}
}
