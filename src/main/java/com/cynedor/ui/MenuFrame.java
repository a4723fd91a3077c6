/*
 * Main frame that puts a menu bar with File and Edit menus above a vertical content box whose
 * first child is always an ActionToolBar. Both constructors build the frame through init(), which
 * also registers the frame as listener on both menus. Each time the Edit menu opens, menuSelected
 * reads the current focus owner and enables the edit items according to that component's text,
 * selection and clipboard state. Closing the window ends the whole process.
 */
package com.cynedor.ui;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

import com.cynedor.util.LogConfig;

public class MenuFrame extends MainFrame implements ActionListener, MenuListener {

	protected JMenuBar menuBar;

	protected JMenu fileMenu;
	protected JMenuItem newItem;
	protected JMenuItem saveItem;
	public JMenuItem exitItem;
	protected JMenuItem openItem;
	public JMenuItem printItem;
	protected JMenuItem closeItem;

	protected JMenu editMenu;
	protected JMenuItem undoItem;
	protected JMenuItem copyItem;
	protected JMenuItem cutItem;
	protected JMenuItem pasteItem;
	protected JMenuItem deleteItem;
	protected JMenuItem selectAllItem;

	protected JMenu viewMenu;
	protected JMenuItem findItem;
	protected JMenuItem replaceItem;
	protected JMenuItem goToItem;
	protected JMenuItem optionsItem;
	protected JMenuItem zoomInItem;
	protected JMenuItem zoomOutItem;
	protected JMenuItem fullScreenItem;
	protected JMenuItem settingsItem;
	protected JMenuItem helpItem;
	public JMenuItem preferencesItem;
	protected JMenuItem toolbarItem;
	protected JMenuItem statusBarItem;
	protected JMenuItem aboutItem;

	/**
	 * Holds pageView followed by at most one view passed to setView.
	 */
	protected Box contentBox;
	protected ActionToolBar pageView;

	/**
	 * Component that held focus when the Edit menu last opened; null until then.
	 */
	protected Component focusedComponent;

	/**
	 * Filled once when the class loads: indexes 0 and 3 title the File and Edit menus, and index 2
	 * prefixes the shutdown debug message.
	 */
	private static final String[] labels;
	public MenuFrame() {
		super();
		init();
	}

	public MenuFrame(String title) {
		super();
		// The title string is passed as both the lookup key and the second argument of getString.
		setTitle(messages.getString(title, title));
		init();
	}

	/**
	 * Public and called by both constructors; a further call builds a new menu bar and adds
	 * another content box.
	 */
	public void init() {
		menuBar = new JMenuBar();
		fileMenu = new JMenu(messages.getString(labels[0]));
		fileMenu.addMenuListener(this);
		// Platform code 3 gets no mnemonics; every other value gets F and E.
		if (messages.getPlatform() != 3) {
			fileMenu.setMnemonic('F');
		}
		menuBar.add(fileMenu);

		editMenu = new JMenu(messages.getString(labels[3]));
		if (messages.getPlatform() != 3) {
			editMenu.setMnemonic('E');
		}

		editMenu.addMenuListener(this);
		menuBar.add(editMenu);

		getRootPane().setJMenuBar(menuBar);

		contentBox = Box.createVerticalBox();
		pageView = new ActionToolBar();

		contentBox.add(pageView);
		getContentPane().add(contentBox);

		focusedComponent = null;
	}

	/**
	 * Keeps pageView as the first child and replaces any earlier view, so setView(a) followed by
	 * setView(b) leaves pageView and b in the box.
	 */
	public void setView(ActionToolBar view) {
		contentBox.removeAll();
		contentBox.add(pageView);
		contentBox.add(view);
	}

	@Override
	public void actionPerformed(ActionEvent event) {
	}

	@Override
	public void menuCanceled(MenuEvent e) {
	}

	@Override
	public void menuDeselected(MenuEvent e) {
	}

	/**
	 * set the enabled attributes for the Edit menu items 
	 */
	@Override
	public void menuSelected(MenuEvent e) {
		String mode = (Environment.getTag());
		// Both menus report here, but only opening the Edit menu changes item states.
		if (e.getSource() != editMenu) {
			return;
		}
		// These five start disabled, so a focus owner that is neither text component leaves them
		// off; undoItem is not reset and keeps its last state in that case.
		pasteItem.setEnabled(false);
		cutItem.setEnabled(false);
		copyItem.setEnabled(false);
		deleteItem.setEnabled(false);
		selectAllItem.setEnabled(false);

		// The focus owner at the moment the menu opens, stored in focusedComponent.
		focusedComponent = this.getFocusOwner();

		// When Environment.getTag() is non-null, select-all needs non-empty text, undo needs
		// isModified, paste needs canPaste, and cut, copy and delete need a selection.
		if (focusedComponent instanceof ClipboardTextField) {
			String fieldText = ((ClipboardTextField) focusedComponent).getText();

			if (fieldText == null || fieldText.equals("")) {
				selectAllItem.setEnabled(false);
				if (mode == null) {
					selectAllItem.setEnabled(true);
				}
			} else {
				selectAllItem.setEnabled(true);
			}

			if (((ClipboardTextField) focusedComponent).isModified()) {
				undoItem.setEnabled(true);
				if (mode == null) {
					undoItem.setEnabled(false);
				}
			} else {
				undoItem.setEnabled(false);
			}

			if (((ClipboardTextField) focusedComponent).canPaste()) {
				pasteItem.setEnabled(true);
				if (mode == null) {
					pasteItem.setEnabled(false);
				}
			} else {
				pasteItem.setEnabled(false);
			}

			if (((ClipboardTextField) focusedComponent).hasSelection()) {
				cutItem.setEnabled(true);
				copyItem.setEnabled(true);
				deleteItem.setEnabled(true);
				if (mode == null) {
					cutItem.setEnabled(false);
					copyItem.setEnabled(false);
					deleteItem.setEnabled(false);
				}
			} else {
				cutItem.setEnabled(false);
				copyItem.setEnabled(false);
				deleteItem.setEnabled(false);
			}
		}

		// EditTextArea follows the same rules, using isChanged for undo and hasClipboardText for
		// paste.
		if (focusedComponent instanceof EditTextArea) {
			String fieldText = ((EditTextArea) focusedComponent).getText();

			if (fieldText == null || fieldText.equals("")) {
				selectAllItem.setEnabled(false);
				if (mode == null) {
					selectAllItem.setEnabled(true);
				}
			} else {
				selectAllItem.setEnabled(true);
			}

			if (((EditTextArea) focusedComponent).isChanged()) {
				undoItem.setEnabled(true);
				if (mode == null) {
					undoItem.setEnabled(false);
				}
			} else {
				undoItem.setEnabled(false);
			}

			if (((EditTextArea) focusedComponent).hasClipboardText()) {
				pasteItem.setEnabled(true);
				if (mode == null) {
					pasteItem.setEnabled(false);
				}
			} else {
				pasteItem.setEnabled(false);
			}

			if (((EditTextArea) focusedComponent).hasSelection()) {
				cutItem.setEnabled(true);
				copyItem.setEnabled(true);
				deleteItem.setEnabled(true);
				if (mode == null) {
					cutItem.setEnabled(false);
					copyItem.setEnabled(false);
					deleteItem.setEnabled(false);
				}
			} else {
				cutItem.setEnabled(false);
				copyItem.setEnabled(false);
				deleteItem.setEnabled(false);
			}
		}
	}

	@Override
	public void closeWindow() {
		super.closeWindow();
		// Logs the live thread count after the superclass has closed the window, then
		// System.exit(0) ends the JVM even if non-daemon threads remain.
		LogConfig.debugLogger.debug(labels[2] + Thread.activeCount());
		System.exit(0);
	}


	// decodes the obfuscated label table: two encoded segments, each split into length-prefixed chunks
	static {
		String[] decoded = new String[4];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		char chunkLength = '\t';
		int position = -1;
		outer:
		while (true) {
			int key = 101;
			position++;
			if (position >= data.length()) { java.util.Arrays.fill(decoded, count, decoded.length, ""); labels = decoded; break; }
			String part = data.substring(position, position + chunkLength);
			int stage = -1;
			while (true) {
				char[] chars = part.toCharArray();
				int index = 0;
				do {
					int mask;
					switch (index % 7) {
						case 0:
							mask = 116;
							break;
						case 1:
							mask = 107;
							break;
						case 2:
							mask = 47;
							break;
						case 3:
							mask = 49;
							break;
						case 4:
							mask = 72;
							break;
						case 5:
							mask = 55;
							break;
						default:
							mask = 59;
							break;
					}
					chars[index] = (char) (chars[index] ^ (key ^ mask));
					index++;
				} while (index < chars.length);
				String text = new String(chars).intern();
				if (stage == 0) {
					decoded[count++] = text;
					if ((position += chunkLength) < dataLength) {
						chunkLength = data.charAt(position);
					} else {
						labels = decoded;
						break outer;
					}
				} else {
					decoded[count++] = text;
					if ((position += chunkLength) < dataLength) {
						chunkLength = data.charAt(position);
						continue outer;
					}
					data = "";
					dataLength = "".length();
					chunkLength = '\u0014';
					position = -1;
				}
				key = 15;
				position++;
				part = data.substring(position, position + chunkLength);
				stage = 0;
			}
		}
	}

}
