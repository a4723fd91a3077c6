package com.cynedor.console;

import com.cynedor.combo.InputDialog;
import com.cynedor.ui2.Database;
import com.cynedor.ui2.MacApplicationMenu;
import com.cynedor.ui2.PanelListener;
import com.cynedor.album.AlbumTable;
import com.cynedor.chapter.BookDatabase;
import com.cynedor.database.video.VideoDatabase;
import com.cynedor.help.Help;
import com.cynedor.ui.MessageDialog2;
import com.cynedor.ui.BasePanel;
import com.cynedor.ui.Dialogs;
import com.cynedor.ui.LocalizedButton;
import com.cynedor.ui.MenuFrame;
import com.cynedor.util.BackgroundStrings;
import com.cynedor.util.BrowserLauncher;
import com.cynedor.util.DateUtil;
import com.cynedor.util.ErrorDialog;
import com.cynedor.util.LogConfig;
import com.cynedor.util.Settings;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.MenuEvent;

/**
 * The main window.
 */
public class MainFrame extends MenuFrame implements ActionListener, PanelListener, ChangeListener {

	// Fields
	public static String LIBRARY, READER, ARCHIVE;

	private static final String[] STRINGS;

	// Decode the string table.
	static {
		String[] decoded = new String[222];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char chunkLength = '\r';
		int position = -1;
		chunks:
		while (true) {
			int key = 40;
			if (position + 1 >= packed.length()) { java.util.Arrays.fill(decoded, count, decoded.length, ""); break; }
			String chunk = packed.substring(++position, position + chunkLength);
			boolean lastPart = false;
			while (true) {
				char[] chars = chunk.toCharArray();
				int index = 0;
				do {
					int mask;
					switch (index % 7) {
						case 0:
							mask = 12;
							break;
						case 1:
							mask = 68;
							break;
						case 2:
							mask = 90;
							break;
						case 3:
							mask = 95;
							break;
						case 4:
							mask = 20;
							break;
						case 5:
							mask = 116;
							break;
						default:
							mask = 58;
							break;
					}
					chars[index] = (char) (chars[index] ^ (key ^ mask));
					index++;
				} while (index < chars.length);
				decoded[count++] = new String(chars).intern();
				position += chunkLength;
				if (lastPart) {
					if (position >= packedLength) {
						break chunks;
					}
					chunkLength = packed.charAt(position);
				} else {
					if (position < packedLength) {
						chunkLength = packed.charAt(position);
						continue chunks;
					}
					packed = "";
					packedLength = "".length();
					chunkLength = '\u0004';
					position = -1;
				}
				key = 59;
				chunk = packed.substring(++position, position + chunkLength);
				lastPart = true;
			}
		}
		STRINGS = decoded;
		LIBRARY = STRINGS[4];
		READER = STRINGS[211];
		ARCHIVE = STRINGS[104];
	}

	protected JMenuItem reopenItem, undoItem2;
	protected LocalizedButton okButton, cancelButton;
	protected JMenu editMenu2, viewMenu3;
	protected JMenuItem copyItem2, pasteItem2, pageItem, indexItem, updateItem;
	protected JMenuItem browseItem, zoomOutItem2, fitItem;
	protected JPanel tabPanel, buttonPanel;
	protected JTabbedPane tabbedPane;
	protected ActivationPanel libraryTab, readerTab, archiveTab;
	protected SourcePrefsPanel libraryListTab, readerListTab, archiveListTab;
	protected ConnectionPanel homeTab;
	private int selectedTab;

	/*
	 * Construct and open the main application window.
	 */
	public MainFrame(String[] args) {
		super();
		final String[] k = STRINGS;
		LogConfig.debugLogger.debug(messages.format(k[46],
				new Object[]{k[38]}));
		LogConfig.debugLogger.debug(k[135] + messages.getPlatform() + k[201] + 1 + k[149] + 2 + k[106] + 3 + "");
		LogConfig.debugLogger.debug(k[26] + messages.getMode() + k[168] + 1 + k[12] + 2 + k[50] + 3 +
				k[25] + 4 + k[123] + 5 + k[184] + 6 + k[189] + 7 + "");
		LogConfig.debugLogger.debug(k[13] + messages.getString(k[115]) + k[188] + messages.getString(k[100]) +
				k[61] + messages.getString(k[118], k[220]) +
				k[41] + messages.getString(k[7], k[111]) +
				k[107] + messages.getString(k[85], k[117]));
		ServerDialog.getServerKey();
		LogConfig.debugLogger.debug(k[172] + messages.getString(k[126]));
		LogConfig.debugLogger.debug(k[37] + Settings.getSystemInfo());
		LogConfig.debugLogger.debug(k[20] + messages.getInstallDirectory());
		LogConfig.debugLogger.debug(k[101] + messages.getUserPath());
		LogConfig.debugLogger.debug(k[91] + messages.getDataDirectory());
		LogConfig.debugLogger.debug(k[143] + Settings.getLogPath());
		LogConfig.debugLogger.debug(k[76] + messages.getString(k[150]));
		final String server = messages.getString(k[65]);
		LogConfig.debugLogger.debug(k[193] + server);
		// Initialize the window title.
		setTitle(messages.getString(k[145]) + k[134] + k[38]);
		// Initialize the error dialog.
		ErrorDialog.setApplicationName(messages.getString(k[36]) + k[134] + k[38]);
		// Setup the Mac OS X application menu.
		try {
			new MacApplicationMenu(this);
		} catch (NoClassDefFoundError mx) {
			// no problem.
		}
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		// Add menu items to the file menu in the menu bar.
		saveItem = createMenuItemWithCommand(k[29], k[2], this);
		saveItem.setAccelerator(KeyStroke.getKeyStroke('L', InputEvent.CTRL_MASK, true));
		saveItem.setMnemonic('L');
		fileMenu.add(saveItem);
		exitItem = createMenuItemWithCommand(k[99], k[136], this);
		exitItem.setAccelerator(KeyStroke.getKeyStroke('S', InputEvent.CTRL_MASK, true));
		exitItem.setMnemonic('S');
		fileMenu.add(exitItem);
		fileMenu.addSeparator();
		reopenItem = createMenuItemWithCommand(k[212], k[218], this);
		reopenItem.setAccelerator(KeyStroke.getKeyStroke('R', InputEvent.CTRL_MASK, true));
		reopenItem.setMnemonic('R');
		fileMenu.add(reopenItem);
		undoItem2 = createMenuItemWithCommand(k[153], k[83], this);
		undoItem2.setAccelerator(KeyStroke.getKeyStroke('U', InputEvent.CTRL_MASK, true));
		undoItem2.setMnemonic('U');
		fileMenu.add(undoItem2);
		// Add the close item to the file menu except on platform 3.
		if (messages.getPlatform() != 3) {
			fileMenu.addSeparator();
			closeItem = createMenuItem(k[93], this);
			closeItem.setAccelerator(KeyStroke.getKeyStroke('X', InputEvent.CTRL_MASK, true));
			closeItem.setMnemonic('x');
			fileMenu.add(closeItem);
		}
		// Add menu items for text editing.
		undoItem = createIconMenuItem(k[138], k[11], k[32], this);
		undoItem.setAccelerator(KeyStroke.getKeyStroke('Z', Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
		undoItem.setMnemonic('U');
		copyItem = createIconMenuItem(k[33], k[55], k[92], this);
		copyItem.setAccelerator(KeyStroke.getKeyStroke('X', Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
		copyItem.setMnemonic('t');
		editMenu.add(copyItem);
		cutItem = createIconMenuItem(k[162], k[167], k[97], this);
		cutItem.setAccelerator(KeyStroke.getKeyStroke('C', Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
		cutItem.setMnemonic('C');
		editMenu.add(cutItem);
		pasteItem = createIconMenuItem(k[90], k[144], k[89], this);
		pasteItem.setAccelerator(KeyStroke.getKeyStroke('V', Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
		pasteItem.setMnemonic('P');
		editMenu.add(pasteItem);
		deleteItem = createIconMenuItem(k[151], k[19], k[9], this);
		deleteItem.setMnemonic('D');
		editMenu.add(deleteItem);
		editMenu.addSeparator();
		selectAllItem = createIconMenuItem(k[6], k[206], k[42], this);
		selectAllItem.setAccelerator(KeyStroke.getKeyStroke('A', Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
		selectAllItem.setMnemonic('A');
		editMenu.add(selectAllItem);
		viewMenu3 = new JMenu(messages.getString(k[77]));
		viewMenu3.setMnemonic('D');
		viewMenu3.addMenuListener(this);
		browseItem = createMenuItemWithCommand(k[152], k[22], this);
		browseItem.setMnemonic('B');
		viewMenu3.add(browseItem);
		zoomOutItem2 = createMenuItemWithCommand(k[59], k[179], this);
		zoomOutItem2.setMnemonic('M');
		viewMenu3.add(zoomOutItem2);
		fitItem = createMenuItemWithCommand(k[81], k[128], this);
		fitItem.setMnemonic('V');
		viewMenu3.add(fitItem);
		menuBar.add(viewMenu3);
		editMenu2 = new JMenu(messages.getString(k[170]));
		editMenu2.setMnemonic('S');
		copyItem2 = createMenuItemWithCommand(k[155], k[146], this);
		copyItem2.setMnemonic('T');
		editMenu2.add(copyItem2);
		pasteItem2 = createMenuItemWithCommand(k[75], k[132], this);
		pasteItem2.setMnemonic('S');
		editMenu2.add(pasteItem2);
		pageItem = createMenuItemWithCommand(k[127], k[64], this);
		pageItem.setMnemonic('P');
		editMenu2.add(pageItem);
		indexItem = createMenuItemWithCommand(k[116], k[103], this);
		indexItem.setMnemonic('I');
		editMenu2.add(indexItem);
		updateItem = createMenuItemWithCommand(k[69], k[147], this);
		updateItem.setMnemonic('U');
		editMenu2.add(updateItem);
		// The menu is only shown on platform 1.
		if (messages.getPlatform() == 1) {
			menuBar.add(editMenu2);
		}
		viewMenu = new JMenu(messages.getString(k[112]));
		if (messages.getPlatform() != 3) {
			viewMenu.setMnemonic('H');
		}
		findItem = createIconMenuItem(k[195], k[53], k[209], this);
		// Platform 3 only: use the help key as accelerator.
		if (messages.getPlatform() == 3) {
			findItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_HELP, 0));
		}
		findItem.setMnemonic('S');
		viewMenu.add(findItem);
		replaceItem = createIconMenuItem(k[66], k[119], k[88], this);
		replaceItem.setMnemonic('C');
		viewMenu.add(replaceItem);
		goToItem = createIconMenuItem(k[52], k[166], k[217], this);
		goToItem.setMnemonic('R');
		viewMenu.add(goToItem);
		optionsItem = createIconMenuItem(k[158], k[98], k[120], this);
		optionsItem.setMnemonic('I');
		viewMenu.addSeparator();
		zoomInItem = createIconMenuItem(k[221], k[48], k[35], this);
		zoomInItem.setMnemonic('T');
		viewMenu.add(zoomInItem);
		zoomOutItem = createMenuItemWithCommand(k[39], k[185], this);
		zoomOutItem.setMnemonic('N');
		viewMenu.add(zoomOutItem);
		fullScreenItem = createMenuItemWithCommand(k[160], k[139], this);
		fullScreenItem.setMnemonic('K');
		viewMenu.add(fullScreenItem);
		viewMenu.addSeparator();
		// The settings, help and preferences items are created but not added to the menu.
		settingsItem = createIconMenuItem(k[72], k[213], k[105], this);
		settingsItem.setMnemonic('o');
		helpItem = createMenuItemWithCommand(k[215], k[110], this);
		helpItem.setMnemonic('r');
		preferencesItem = createIconMenuItem(k[60], k[203], k[180], this);
		preferencesItem.setMnemonic('U');
		toolbarItem = createIconMenuItem(k[198], k[73], k[205], this);
		toolbarItem.setMnemonic('S');
		viewMenu.add(toolbarItem);
		if (messages.getPlatform() != 2) {
			statusBarItem = createIconMenuItem(k[181], k[57], k[161], this);
			statusBarItem.setMnemonic('L');
			viewMenu.add(statusBarItem);
		}
		if (messages.getPlatform() != 3) {
			aboutItem = createMenuItemWithCommand(k[163], k[8], this);
			aboutItem.setMnemonic('A');
			viewMenu.add(aboutItem);
		}
		menuBar.add(viewMenu);
		// Set the main menubar of the frame.
		getRootPane().setJMenuBar(menuBar);
		// Remove the content box and replace it with a tabbed pane and
		// a panel holding the ok/cancel buttons.
		getContentPane().remove(contentBox);
		BackgroundStrings.initialize();
		// Load the application settings.
		AppSettings.load();
		// Create a tab panel to hold the tabbed pane and the ok/cancel buttons.
		tabPanel = new JPanel(new BorderLayout());
		tabbedPane = new JTabbedPane();
		tabbedPane.setTabLayoutPolicy(JTabbedPane.WRAP_TAB_LAYOUT);
		tabbedPane.addChangeListener(this);
		homeTab = new ConnectionPanel(this, LIBRARY);
		tabbedPane.addTab(messages.getString(k[78]), homeTab);
		libraryTab = new ActivationPanel(this, LIBRARY);
		tabbedPane.addTab(messages.getString(k[86]), libraryTab);
		readerTab = new ActivationPanel(this, READER);
		tabbedPane.addTab(messages.getString(k[113]), readerTab);
		archiveTab = new ActivationPanel(this, ARCHIVE);
		tabbedPane.addTab(messages.getString(k[40]), archiveTab);
		libraryListTab = new SourcePrefsPanel(this, BookDatabase.getAllColumns(), LIBRARY);
		tabbedPane.addTab(messages.getString(k[47]), libraryListTab);
		readerListTab = new SourcePrefsPanel(this, AlbumTable.columnNames(), READER);
		tabbedPane.addTab(messages.getString(k[202]), readerListTab);
		archiveListTab = new SourcePrefsPanel(this, VideoDatabase.buildColumnList(), ARCHIVE);
		tabbedPane.addTab(messages.getString(k[216]), archiveListTab);
		tabPanel.add(tabbedPane);
		buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 5, 10));
		okButton = new LocalizedButton(k[58]);
		okButton.setActionCommand(k[136]);
		okButton.addActionListener(this);
		buttonPanel.add(okButton);
		cancelButton = new LocalizedButton(k[159]);
		cancelButton.setActionCommand(k[218]);
		cancelButton.addActionListener(this);
		buttonPanel.add(cancelButton);
		tabPanel.add(buttonPanel);
		// Set the main panel of the frame to the tabbed pane.
		getContentPane().add(tabPanel);
		// Update the status message.
		statusPanel.setText(k[62]);
		// Set the default size of the frame depending on the platform.
		if (messages.getPlatform() == 2) {
			setSize(700, 750);
		} else if (messages.getPlatform() == 3) {
			setSize(550, 650);
		} else {
			setSize(500, 600);
		}
		restoreBounds(k[82]);
		// Make the mainframe visible.
		setVisible(true);
		// Clear the server key unless the application is idle.
		if (!isIdle()) {
			ServerDialog.setServerKey("");
		}
	}

	// PUBLIC METHODS

	/*
	 * Return true if this application can be closed. First asks all panels
	 * to validate their fields and then checks whether any panel has unsaved data.
	 */
	public boolean canClose() {
		// remember if any tab has unsaved data.
		boolean selected = false;
		// validate the home panel.
		if (!homeTab.validateInput()) {
			return false;
		}
		if (!homeTab.allFilled()) {
			tabbedPane.setSelectedComponent(homeTab);
			selected = true;
		}
		// validate the library panel.
		if (!libraryTab.validateInput()) {
			return false;
		}
		if (!libraryTab.isBlank()) {
			tabbedPane.setSelectedComponent(libraryTab);
			selected = true;
		}
		// validate the reader panel.
		if (!readerTab.validateInput()) {
			return false;
		}
		if (!readerTab.isBlank()) {
			tabbedPane.setSelectedComponent(readerTab);
			selected = true;
		}
		// validate the archive panel.
		if (!archiveTab.validateInput()) {
			return false;
		}
		if (!archiveTab.isBlank()) {
			tabbedPane.setSelectedComponent(archiveTab);
			selected = true;
		}
		// Validate the library list panel.
		if (!libraryListTab.validateInput()) {
			return false;
		}
		if (!libraryListTab.isUnchanged()) {
			tabbedPane.setSelectedComponent(libraryListTab);
			selected = true;
		}
		// Validate the reader list panel.
		if (!readerListTab.validateInput()) {
			return false;
		}
		if (!readerListTab.isUnchanged()) {
			tabbedPane.setSelectedComponent(readerListTab);
			selected = true;
		}
		// Validate the archive list panel.
		if (!archiveListTab.validateInput()) {
			return false;
		}
		if (!archiveListTab.isUnchanged()) {
			tabbedPane.setSelectedComponent(archiveListTab);
			selected = true;
		}
		// Ask the user what to do with the unsaved data.
		if (selected) {
			int choice = Dialogs.chooseOption(this);
			if (choice == 1) {
				// Revert the changes on every tab.
				homeTab.clearFields();
				libraryTab.clearAll();
				readerTab.clearAll();
				archiveTab.clearAll();
				libraryListTab.enableFields();
				readerListTab.enableFields();
				archiveListTab.enableFields();
				return true;
			} else if (choice == 0) {
				// Leave the current tab and save the bounds.
				leaveCurrentTab();
				saveBounds(STRINGS[192], true);
				homeTab.save();
				libraryTab.save();
				readerTab.save();
				archiveTab.save();
				libraryListTab.save();
				readerListTab.save();
				archiveListTab.save();
				// Save the application settings.
				AppSettings.save();
				return true;
			} else {
				setVisible(true);
				return false;
			}
		} else {
			return true;
		}
	}

	// PROTECTED METHODS

	/*
	 * Return true if there is no problem with the values of the fields on
	 * the currently visible tab, bringing the responsible tab to the front
	 * if there are any problems.
	 */
	public boolean validateSelectedTab() {
		if (selectedTab == -1) {
			return false;
		}
		BasePanel thisPanel = (BasePanel) tabbedPane.getComponentAt(selectedTab);
		if (!thisPanel.validateInput()) {
			// the panel failed a field validation, so bring the tab to the front.
			tabbedPane.setSelectedComponent(thisPanel);
			return false;
		}
		int passed = 0;
		ActivationPanel errorPanel = null; // Remember the first activated panel.
		if (libraryTab.applyAutoRenewState()) {
			passed++;
			errorPanel = libraryTab;
		}
		if (readerTab.applyAutoRenewState()) {
			if (errorPanel == null) {
				errorPanel = readerTab;
			}
			passed++;
		}
		if (archiveTab.applyAutoRenewState()) {
			if (errorPanel == null) {
				errorPanel = archiveTab;
			}
			passed++;
		}
		if (passed == 0) {
			Toolkit.getDefaultToolkit().beep();
			final String[] k = STRINGS;
			if (Dialogs.confirm(this,
					messages.getString(k[17]),
					messages.getString(k[183]))) {
				// Bring an activation panel to the front.
				tabbedPane.setSelectedComponent(libraryTab);
				return false;
			}
			return true;
		} else if (passed > 1) {
			final String[] k = STRINGS;
			Dialogs.showError(this, null,
					messages.getString(k[114]),
					messages.getString(k[125]));
			// Bring the first activated panel to the front.
			if (errorPanel != null) {
				tabbedPane.setSelectedComponent(errorPanel);
			}
			return false;
		} else {
			return true;
		}
	}

	/*
	 * A tab is being left as a result of a selection change or ok button.
	 * This is called to allow the tab to take appropriate action.
	 */
	public void leaveCurrentTab() {
		if (selectedTab == -1) {
			return;
		}
		BasePanel fromPanel = (BasePanel) tabbedPane.getComponentAt(selectedTab);
		if (!fromPanel.canLeave()) {
			// if it refused to be left then bring the tab to the front.
			tabbedPane.setSelectedComponent(fromPanel);
			return;
		}
	}

	/*
	 * Ask for two inputs in turn, check each against the expected values
	 * and show the user an information or error message.
	 */
	public void changePassword() {
		String thisName;
		final String[] k = STRINGS;
		thisName = InputDialog.promptText(this, k[23], messages.getString(k[18]),
				k[84], false);
		if (DateUtil.isBlank(thisName)) {
			return;
		} else if (!thisName.equals(k[5]) && !thisName.equals(k[16])) {
			Dialogs.showError(this, null, messages.getString(k[0]),
					messages.getString(k[121]));
			return;
		}
		thisName = InputDialog.prompt(this, k[23], messages.getString(k[18]),
				k[124]);
		if (!DateUtil.isBlank(thisName) && thisName.equals(k[187])) {
			Dialogs.showInfo(this, null,
					messages.getString(k[28]),
					messages.getString(k[207]));
			return;
		}
		Dialogs.showError(this, null,
				messages.getString(k[3]),
				messages.getString(k[125]));
	}

	/*
	 * Ask for a confirmation input; if it matches, show a second input dialog
	 * and then an information message.
	 */
	public void deleteAccount() {
		String thisName;
		final String[] k = STRINGS;
		thisName = InputDialog.prompt(this, k[23], messages.getString(k[18]),
				k[84]);
		if (DateUtil.isBlank(thisName)) {
			return;
		} else if (!thisName.equals(k[187])) {
			Dialogs.showError(this, null,
					messages.getString(k[14]),
					messages.getString(k[125]));
			return;
		}
		InputDialog.prompt(this, k[23], messages.getString(k[18]), k[30]);
		Dialogs.showInfo(this, null,
				messages.getString(k[94]),
				messages.getString(k[165]));
	}

	/*
	 * Ask for an input and, unless it is one of two excluded values,
	 * show the server dialog for the library.
	 */
	public void openLibraryDialog() {
		String thisName;
		final String[] k = STRINGS;
		thisName = InputDialog.prompt(this, k[23], messages.getString(k[18]),
				k[84]);
		if (thisName.equals(k[137]) || thisName.equals(k[16])) {
			return;
		}
		ServerDialog serverDialog = new ServerDialog(this,
				messages.getString(k[18]), LIBRARY);
		serverDialog.setVisible(true);
		LogConfig.debugLogger.debug(k[10]);
		serverDialog.dispose();
	}

	/*
	 * Ask for an input and, unless it is one of two excluded values,
	 * show the server dialog for the reader.
	 */
	public void openReaderDialog() {
		String thisName;
		final String[] k = STRINGS;
		thisName = InputDialog.prompt(this, k[23], messages.getString(k[18]),
				k[84]);
		if (thisName.equals(k[137]) || thisName.equals(k[16])) {
			return;
		}
		ServerDialog serverDialog = new ServerDialog(this,
				messages.getString(k[18]), READER);
		serverDialog.setVisible(true);
		LogConfig.debugLogger.debug(k[10]);
		serverDialog.dispose();
	}

	/*
	 * Ask for an input and, unless it is one of two excluded values,
	 * show the server dialog for the archive.
	 */
	public void openArchiveDialog() {
		String thisName;
		final String[] k = STRINGS;
		thisName = InputDialog.prompt(this, k[219], messages.getString(k[129]),
				k[148]);
		if (thisName.equals(k[56]) || thisName.equals(k[87])) {
			return;
		}
		ServerDialog serverDialog = new ServerDialog(this,
				messages.getString(k[18]), ARCHIVE);
		serverDialog.setVisible(true);
		LogConfig.debugLogger.debug(k[133]);
		serverDialog.dispose();
	}

	/*
	 * Display the about page in a message dialog.
	 */
	public void showAboutPage() {
		final String[] k = STRINGS;
		String[] buttonNames = {k[63], k[49]};
		MessageDialog2 dialog = new MessageDialog2(this, k[171], buttonNames,
				3);
		dialog.setVisible(true);
	}

	/*
	 * Display the license page in a message dialog.
	 */
	public void showLicensePage() {
		final String[] k = STRINGS;
		String[] buttonNames = {k[63], k[54]};
		String text = k[1];
		MessageDialog2 dialog = new MessageDialog2(this, text, buttonNames);
		dialog.setVisible(true);
	}

	/*
	 * Display the manual page in a message dialog.
	 */
	public void showManualPage() {
		final String[] k = STRINGS;
		String[] buttonNames = {k[63], k[45]};
		String text = k[208];
		MessageDialog2 dialog = new MessageDialog2(this, text, buttonNames);
		dialog.setVisible(true);
	}

	/*
	 * Display the support page in a message dialog.
	 */
	public void showSupportPage() {
		final String[] k = STRINGS;
		String[] buttonNames = {k[63], k[24]};
		String text = k[178];
		MessageDialog2 dialog = new MessageDialog2(this, text, buttonNames);
		dialog.setVisible(true);
	}

	/*
	 * Display the release page in a message dialog.
	 */
	public void showReleasePage() {
		final String[] k = STRINGS;
		String[] buttonNames = {k[67], k[175]};
		String text = k[27];
		MessageDialog2 dialog = new MessageDialog2(this, text, buttonNames);
		dialog.setVisible(true);
	}

	/*
	 * Return a new Database for the given tab name, or null if the name is unknown.
	 */
	public Database createTabPanel(String name,
								   String databaseName) {
		if (name.equals(LIBRARY)) {
			final String[] k = STRINGS;
			return new BookDatabase(k[23], k[204]);
		} else if (name.equals(READER)) {
			final String[] k = STRINGS;
			return new AlbumTable(k[23], k[157]);
		} else if (name.equals(ARCHIVE)) {
			final String[] k = STRINGS;
			return new VideoDatabase(k[23], k[157]);
		} else {
			return null;
		}
	}

	// ACTIONS

	/*
	 * Return this window as a JFrame.
	 */
	public JFrame asFrame() {
		return (JFrame) this;
	}

	/*
	 * Close the window if all tabs allow it.
	 */
	@Override
	public void closeWindow() {
		// make sure the window can be closed.
		if (!canClose()) {
			return;
		}
		try {
			removeAll();
		} catch (Exception e) {
			// ignore any error caused by this code
		}
		super.closeWindow();
	}

	/*
	 * Handle the menu and button actions.
	 */
	@Override
	public void actionPerformed(ActionEvent event) {
		ServerDialog.getServerKey();
		Component source = (Component) event.getSource();
		final String action = event.getActionCommand();
		final String[] k = STRINGS;
		if (source == closeItem) {
			closeWindow();
		} else if (source == reopenItem || source == cancelButton) {
			statusPanel.setText(k[31]);
			// Reload the application settings.
			AppSettings.load();
			statusPanel.setText(k[210]);
		} else if (source == exitItem || source == okButton) {
			statusPanel.setText(k[186]);
			// Make sure that the pending data is validated and saved.
			if (validateSelectedTab()) {
				// Perform leaveTab on current tab.
				leaveCurrentTab();
				// Save the bounds.
				saveBounds(k[82], true);
				homeTab.save();
				libraryTab.save();
				readerTab.save();
				archiveTab.save();
				libraryListTab.save();
				readerListTab.save();
				archiveListTab.save();
				// Save the application settings.
				AppSettings.save();
				statusPanel.setText(k[182]);
			} else {
				statusPanel.setText(k[174]);
			}
		} else if (source == saveItem) {
			// Make sure the window can be closed.
			if (!canClose()) {
				return;
			}
			// The responsible tab is brought to the front if needed.
			if (!validateSelectedTab()) {
				return;
			}
			statusPanel.setText(k[51]);
			changePassword();
			statusPanel.setText(k[62]);
		} else if (source == undoItem2) {
			deleteAccount();
		} else if (source == browseItem) {
			openLibraryDialog();
		} else if (source == zoomOutItem2) {
			openReaderDialog();
		} else if (source == fitItem) {
			openArchiveDialog();
		} else if (source == copyItem2) {
			showAboutPage();
		} else if (source == pasteItem2) {
			showLicensePage();
		} else if (source == pageItem) {
			showManualPage();
		} else if (source == indexItem) {
			showSupportPage();
		} else if (source == updateItem) {
			showReleasePage();
		} else if (source == findItem) {
			Help.showHelp(this, k[102]);
		} else if (source == replaceItem) {
			Help.showIndex(this);
		} else if (source == goToItem) {
			Help.showSearch(this);
		} else if (source == optionsItem) {
			Help.showContents(this);
		} else if (source == zoomInItem) {
			Help.openPage(k[70]);
		} else if (source == zoomOutItem) {
			Help.openPage(k[176]);
		} else if (source == fullScreenItem) {
			Help.openPage(k[197]);
		} else if (source == settingsItem) {
			Help.openPage(k[68]);
		} else if (source == helpItem) {
			Help.openPage(k[173]);
		} else if (source == preferencesItem) {
			try {
				BrowserLauncher.open(messages.getString(k[199]));
			} catch (Exception mx) {
				mx.printStackTrace();
			}
		} else if (source != aboutItem) {
			return;
		} else {
			Help.showMessage(this, k[38]);
		}
	}

	// PANEL CHANGE

	/*
	 * Enable or disable the items of the data menu depending on three
	 * boolean settings when the menu is selected.
	 */
	@Override
	public void menuSelected(MenuEvent event) {
		final String membershipKey = ServerDialog.getServerKey();
		// Call super method for accelerator keys.
		super.menuSelected(event);
		if (event.getSource() == viewMenu3) {
			final String[] k = STRINGS;
			if (messages.getBoolean(k[200], false)) {
				browseItem.setEnabled(true);
				if (membershipKey != null) {
					browseItem.setEnabled(false);
				}
			} else {
				browseItem.setEnabled(false);
			}
			if (messages.getBoolean(k[95], false)) {
				zoomOutItem2.setEnabled(true);
				if (membershipKey != null) {
					zoomOutItem2.setEnabled(false);
				}
			} else {
				zoomOutItem2.setEnabled(false);
			}
			if (messages.getBoolean(k[109], false)) {
				fitItem.setEnabled(true);
				if (membershipKey != null) {
					fitItem.setEnabled(false);
				}
			} else {
				fitItem.setEnabled(false);
			}
		}
	}

	/*
	 * Leave the previously selected tab and enter the newly selected one.
	 * If the previous tab fails its field validation it is brought back to the front.
	 */
	@Override
	public void stateChanged(ChangeEvent event) {
		int nextTab = tabbedPane.getSelectedIndex();
		if (selectedTab == nextTab) {
			return;
		}
		BasePanel thisPanel;
		if (selectedTab != -1) {
			thisPanel = (BasePanel) tabbedPane.getComponentAt(selectedTab);
			if (!thisPanel.validateInput()) {
				// the panel failed a field validation, so bring the tab to the front.
				tabbedPane.setSelectedComponent(thisPanel);
				return;
			}
			thisPanel.canLeave();
		}
		// Tell the panel that is being selected about the focus gain.
		thisPanel = (BasePanel) tabbedPane.getComponentAt(nextTab);
		thisPanel.activate();
		selectedTab = nextTab;
	}

	// BASEPANEL METHODS

	/*
	 * Always true.
	 */
	public boolean isPanelValid() {
		return true;
	}

	/*
	 * Always false.
	 */
	@Override
	public boolean canSave() {
		return false;
	}

	/*
	 * Return true because the frame can always be left.
	 */
	@Override
	public boolean canLeave() {
		return true;
	}

	/*
	 * Show a notice through the help system.
	 */
	@Override
	public void onReset() {
		Help.showMessage(this, STRINGS[154]);
	}

	/*
	 * Do nothing because there is nothing to hide.
	 */
	@Override
	public void onHide() {
	}

	/*
	 * Close the window.
	 */
	@Override
	public void onShow() {
		closeWindow();
	}
}
