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
		LogConfig.debugLogger.debug(messages.format(STRINGS[46],
				new Object[]{STRINGS[38]}));
		LogConfig.debugLogger.debug(STRINGS[135] + messages.getPlatform() + STRINGS[201] + 1 + STRINGS[149] + 2 + STRINGS[106] + 3 + "");
		LogConfig.debugLogger.debug(STRINGS[26] + messages.getMode() + STRINGS[168] + 1 + STRINGS[12] + 2 + STRINGS[50] + 3 +
				STRINGS[25] + 4 + STRINGS[123] + 5 + STRINGS[184] + 6 + STRINGS[189] + 7 + "");
		LogConfig.debugLogger.debug(STRINGS[13] + messages.getString(STRINGS[115]) + STRINGS[188] + messages.getString(STRINGS[100]) +
				STRINGS[61] + messages.getString(STRINGS[118], STRINGS[220]) +
				STRINGS[41] + messages.getString(STRINGS[7], STRINGS[111]) +
				STRINGS[107] + messages.getString(STRINGS[85], STRINGS[117]));
		ServerDialog.getServerKey();
		LogConfig.debugLogger.debug(STRINGS[172] + messages.getString(STRINGS[126]));
		LogConfig.debugLogger.debug(STRINGS[37] + Settings.getSystemInfo());
		LogConfig.debugLogger.debug(STRINGS[20] + messages.getInstallDirectory());
		LogConfig.debugLogger.debug(STRINGS[101] + messages.getUserPath());
		LogConfig.debugLogger.debug(STRINGS[91] + messages.getDataDirectory());
		LogConfig.debugLogger.debug(STRINGS[143] + Settings.getLogPath());
		LogConfig.debugLogger.debug(STRINGS[76] + messages.getString(STRINGS[150]));
		final String server = messages.getString(STRINGS[65]);
		LogConfig.debugLogger.debug(STRINGS[193] + server);
		// Initialize the window title.
		setTitle(messages.getString(STRINGS[145]) + STRINGS[134] + STRINGS[38]);
		// Initialize the error dialog.
		ErrorDialog.setApplicationName(messages.getString(STRINGS[36]) + STRINGS[134] + STRINGS[38]);
		// Setup the Mac OS X application menu.
		try {
			new MacApplicationMenu(this);
		} catch (NoClassDefFoundError mx) {
			// no problem.
		}
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		// Add menu items to the file menu in the menu bar.
		saveItem = createMenuItemWithCommand(STRINGS[29], STRINGS[2], this);
		saveItem.setAccelerator(KeyStroke.getKeyStroke('L', InputEvent.CTRL_MASK, true));
		saveItem.setMnemonic('L');
		fileMenu.add(saveItem);
		exitItem = createMenuItemWithCommand(STRINGS[99], STRINGS[136], this);
		exitItem.setAccelerator(KeyStroke.getKeyStroke('S', InputEvent.CTRL_MASK, true));
		exitItem.setMnemonic('S');
		fileMenu.add(exitItem);
		fileMenu.addSeparator();
		reopenItem = createMenuItemWithCommand(STRINGS[212], STRINGS[218], this);
		reopenItem.setAccelerator(KeyStroke.getKeyStroke('R', InputEvent.CTRL_MASK, true));
		reopenItem.setMnemonic('R');
		fileMenu.add(reopenItem);
		undoItem2 = createMenuItemWithCommand(STRINGS[153], STRINGS[83], this);
		undoItem2.setAccelerator(KeyStroke.getKeyStroke('U', InputEvent.CTRL_MASK, true));
		undoItem2.setMnemonic('U');
		fileMenu.add(undoItem2);
		// Add the close item to the file menu except on platform 3.
		if (messages.getPlatform() != 3) {
			fileMenu.addSeparator();
			closeItem = createMenuItem(STRINGS[93], this);
			closeItem.setAccelerator(KeyStroke.getKeyStroke('X', InputEvent.CTRL_MASK, true));
			closeItem.setMnemonic('x');
			fileMenu.add(closeItem);
		}
		// Add menu items for text editing.
		undoItem = createIconMenuItem(STRINGS[138], STRINGS[11], STRINGS[32], this);
		undoItem.setAccelerator(KeyStroke.getKeyStroke('Z', Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
		undoItem.setMnemonic('U');
		copyItem = createIconMenuItem(STRINGS[33], STRINGS[55], STRINGS[92], this);
		copyItem.setAccelerator(KeyStroke.getKeyStroke('X', Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
		copyItem.setMnemonic('t');
		editMenu.add(copyItem);
		cutItem = createIconMenuItem(STRINGS[162], STRINGS[167], STRINGS[97], this);
		cutItem.setAccelerator(KeyStroke.getKeyStroke('C', Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
		cutItem.setMnemonic('C');
		editMenu.add(cutItem);
		pasteItem = createIconMenuItem(STRINGS[90], STRINGS[144], STRINGS[89], this);
		pasteItem.setAccelerator(KeyStroke.getKeyStroke('V', Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
		pasteItem.setMnemonic('P');
		editMenu.add(pasteItem);
		deleteItem = createIconMenuItem(STRINGS[151], STRINGS[19], STRINGS[9], this);
		deleteItem.setMnemonic('D');
		editMenu.add(deleteItem);
		editMenu.addSeparator();
		selectAllItem = createIconMenuItem(STRINGS[6], STRINGS[206], STRINGS[42], this);
		selectAllItem.setAccelerator(KeyStroke.getKeyStroke('A', Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
		selectAllItem.setMnemonic('A');
		editMenu.add(selectAllItem);
		viewMenu3 = new JMenu(messages.getString(STRINGS[77]));
		viewMenu3.setMnemonic('D');
		viewMenu3.addMenuListener(this);
		browseItem = createMenuItemWithCommand(STRINGS[152], STRINGS[22], this);
		browseItem.setMnemonic('B');
		viewMenu3.add(browseItem);
		zoomOutItem2 = createMenuItemWithCommand(STRINGS[59], STRINGS[179], this);
		zoomOutItem2.setMnemonic('M');
		viewMenu3.add(zoomOutItem2);
		fitItem = createMenuItemWithCommand(STRINGS[81], STRINGS[128], this);
		fitItem.setMnemonic('V');
		viewMenu3.add(fitItem);
		menuBar.add(viewMenu3);
		editMenu2 = new JMenu(messages.getString(STRINGS[170]));
		editMenu2.setMnemonic('S');
		copyItem2 = createMenuItemWithCommand(STRINGS[155], STRINGS[146], this);
		copyItem2.setMnemonic('T');
		editMenu2.add(copyItem2);
		pasteItem2 = createMenuItemWithCommand(STRINGS[75], STRINGS[132], this);
		pasteItem2.setMnemonic('S');
		editMenu2.add(pasteItem2);
		pageItem = createMenuItemWithCommand(STRINGS[127], STRINGS[64], this);
		pageItem.setMnemonic('P');
		editMenu2.add(pageItem);
		indexItem = createMenuItemWithCommand(STRINGS[116], STRINGS[103], this);
		indexItem.setMnemonic('I');
		editMenu2.add(indexItem);
		updateItem = createMenuItemWithCommand(STRINGS[69], STRINGS[147], this);
		updateItem.setMnemonic('U');
		editMenu2.add(updateItem);
		// The menu is only shown on platform 1.
		if (messages.getPlatform() == 1) {
			menuBar.add(editMenu2);
		}
		viewMenu = new JMenu(messages.getString(STRINGS[112]));
		if (messages.getPlatform() != 3) {
			viewMenu.setMnemonic('H');
		}
		findItem = createIconMenuItem(STRINGS[195], STRINGS[53], STRINGS[209], this);
		// Platform 3 only: use the help key as accelerator.
		if (messages.getPlatform() == 3) {
			findItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_HELP, 0));
		}
		findItem.setMnemonic('S');
		viewMenu.add(findItem);
		replaceItem = createIconMenuItem(STRINGS[66], STRINGS[119], STRINGS[88], this);
		replaceItem.setMnemonic('C');
		viewMenu.add(replaceItem);
		goToItem = createIconMenuItem(STRINGS[52], STRINGS[166], STRINGS[217], this);
		goToItem.setMnemonic('R');
		viewMenu.add(goToItem);
		optionsItem = createIconMenuItem(STRINGS[158], STRINGS[98], STRINGS[120], this);
		optionsItem.setMnemonic('I');
		viewMenu.addSeparator();
		zoomInItem = createIconMenuItem(STRINGS[221], STRINGS[48], STRINGS[35], this);
		zoomInItem.setMnemonic('T');
		viewMenu.add(zoomInItem);
		zoomOutItem = createMenuItemWithCommand(STRINGS[39], STRINGS[185], this);
		zoomOutItem.setMnemonic('N');
		viewMenu.add(zoomOutItem);
		fullScreenItem = createMenuItemWithCommand(STRINGS[160], STRINGS[139], this);
		fullScreenItem.setMnemonic('K');
		viewMenu.add(fullScreenItem);
		viewMenu.addSeparator();
		// The settings, help and preferences items are created but not added to the menu.
		settingsItem = createIconMenuItem(STRINGS[72], STRINGS[213], STRINGS[105], this);
		settingsItem.setMnemonic('o');
		helpItem = createMenuItemWithCommand(STRINGS[215], STRINGS[110], this);
		helpItem.setMnemonic('r');
		preferencesItem = createIconMenuItem(STRINGS[60], STRINGS[203], STRINGS[180], this);
		preferencesItem.setMnemonic('U');
		toolbarItem = createIconMenuItem(STRINGS[198], STRINGS[73], STRINGS[205], this);
		toolbarItem.setMnemonic('S');
		viewMenu.add(toolbarItem);
		if (messages.getPlatform() != 2) {
			statusBarItem = createIconMenuItem(STRINGS[181], STRINGS[57], STRINGS[161], this);
			statusBarItem.setMnemonic('L');
			viewMenu.add(statusBarItem);
		}
		if (messages.getPlatform() != 3) {
			aboutItem = createMenuItemWithCommand(STRINGS[163], STRINGS[8], this);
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
		tabbedPane.addTab(messages.getString(STRINGS[78]), homeTab);
		libraryTab = new ActivationPanel(this, LIBRARY);
		tabbedPane.addTab(messages.getString(STRINGS[86]), libraryTab);
		readerTab = new ActivationPanel(this, READER);
		tabbedPane.addTab(messages.getString(STRINGS[113]), readerTab);
		archiveTab = new ActivationPanel(this, ARCHIVE);
		tabbedPane.addTab(messages.getString(STRINGS[40]), archiveTab);
		libraryListTab = new SourcePrefsPanel(this, BookDatabase.getAllColumns(), LIBRARY);
		tabbedPane.addTab(messages.getString(STRINGS[47]), libraryListTab);
		readerListTab = new SourcePrefsPanel(this, AlbumTable.columnNames(), READER);
		tabbedPane.addTab(messages.getString(STRINGS[202]), readerListTab);
		archiveListTab = new SourcePrefsPanel(this, VideoDatabase.buildColumnList(), ARCHIVE);
		tabbedPane.addTab(messages.getString(STRINGS[216]), archiveListTab);
		tabPanel.add(tabbedPane);
		buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 5, 10));
		okButton = new LocalizedButton(STRINGS[58]);
		okButton.setActionCommand(STRINGS[136]);
		okButton.addActionListener(this);
		buttonPanel.add(okButton);
		cancelButton = new LocalizedButton(STRINGS[159]);
		cancelButton.setActionCommand(STRINGS[218]);
		cancelButton.addActionListener(this);
		buttonPanel.add(cancelButton);
		tabPanel.add(buttonPanel);
		// Set the main panel of the frame to the tabbed pane.
		getContentPane().add(tabPanel);
		// Update the status message.
		statusPanel.setText(STRINGS[62]);
		// Set the default size of the frame depending on the platform.
		if (messages.getPlatform() == 2) {
			setSize(700, 750);
		} else if (messages.getPlatform() == 3) {
			setSize(550, 650);
		} else {
			setSize(500, 600);
		}
		restoreBounds(STRINGS[82]);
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
			if (Dialogs.confirm(this,
					messages.getString(STRINGS[17]),
					messages.getString(STRINGS[183]))) {
				// Bring an activation panel to the front.
				tabbedPane.setSelectedComponent(libraryTab);
				return false;
			}
			return true;
		} else if (passed > 1) {
			Dialogs.showError(this, null,
					messages.getString(STRINGS[114]),
					messages.getString(STRINGS[125]));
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
		thisName = InputDialog.promptText(this, STRINGS[23], messages.getString(STRINGS[18]),
				STRINGS[84], false);
		if (DateUtil.isBlank(thisName)) {
			return;
		} else if (!thisName.equals(STRINGS[5]) && !thisName.equals(STRINGS[16])) {
			Dialogs.showError(this, null, messages.getString(STRINGS[0]),
					messages.getString(STRINGS[121]));
			return;
		}
		thisName = InputDialog.prompt(this, STRINGS[23], messages.getString(STRINGS[18]),
				STRINGS[124]);
		if (!DateUtil.isBlank(thisName) && thisName.equals(STRINGS[187])) {
			Dialogs.showInfo(this, null,
					messages.getString(STRINGS[28]),
					messages.getString(STRINGS[207]));
			return;
		}
		Dialogs.showError(this, null,
				messages.getString(STRINGS[3]),
				messages.getString(STRINGS[125]));
	}

	/*
	 * Ask for a confirmation input; if it matches, show a second input dialog
	 * and then an information message.
	 */
	public void deleteAccount() {
		String thisName;
		thisName = InputDialog.prompt(this, STRINGS[23], messages.getString(STRINGS[18]),
				STRINGS[84]);
		if (DateUtil.isBlank(thisName)) {
			return;
		} else if (!thisName.equals(STRINGS[187])) {
			Dialogs.showError(this, null,
					messages.getString(STRINGS[14]),
					messages.getString(STRINGS[125]));
			return;
		}
		InputDialog.prompt(this, STRINGS[23], messages.getString(STRINGS[18]), STRINGS[30]);
		Dialogs.showInfo(this, null,
				messages.getString(STRINGS[94]),
				messages.getString(STRINGS[165]));
	}

	/*
	 * Ask for an input and, unless it is one of two excluded values,
	 * show the server dialog for the library.
	 */
	public void openLibraryDialog() {
		String thisName;
		thisName = InputDialog.prompt(this, STRINGS[23], messages.getString(STRINGS[18]),
				STRINGS[84]);
		if (thisName.equals(STRINGS[137]) || thisName.equals(STRINGS[16])) {
			return;
		}
		ServerDialog serverDialog = new ServerDialog(this,
				messages.getString(STRINGS[18]), LIBRARY);
		serverDialog.setVisible(true);
		LogConfig.debugLogger.debug(STRINGS[10]);
		serverDialog.dispose();
	}

	/*
	 * Ask for an input and, unless it is one of two excluded values,
	 * show the server dialog for the reader.
	 */
	public void openReaderDialog() {
		String thisName;
		thisName = InputDialog.prompt(this, STRINGS[23], messages.getString(STRINGS[18]),
				STRINGS[84]);
		if (thisName.equals(STRINGS[137]) || thisName.equals(STRINGS[16])) {
			return;
		}
		ServerDialog serverDialog = new ServerDialog(this,
				messages.getString(STRINGS[18]), READER);
		serverDialog.setVisible(true);
		LogConfig.debugLogger.debug(STRINGS[10]);
		serverDialog.dispose();
	}

	/*
	 * Ask for an input and, unless it is one of two excluded values,
	 * show the server dialog for the archive.
	 */
	public void openArchiveDialog() {
		String thisName;
		thisName = InputDialog.prompt(this, STRINGS[219], messages.getString(STRINGS[129]),
				STRINGS[148]);
		if (thisName.equals(STRINGS[56]) || thisName.equals(STRINGS[87])) {
			return;
		}
		ServerDialog serverDialog = new ServerDialog(this,
				messages.getString(STRINGS[18]), ARCHIVE);
		serverDialog.setVisible(true);
		LogConfig.debugLogger.debug(STRINGS[133]);
		serverDialog.dispose();
	}

	/*
	 * Display the about page in a message dialog.
	 */
	public void showAboutPage() {
		String[] buttonNames = {STRINGS[63], STRINGS[49]};
		MessageDialog2 dialog = new MessageDialog2(this, STRINGS[171], buttonNames,
				3);
		dialog.setVisible(true);
	}

	/*
	 * Display the license page in a message dialog.
	 */
	public void showLicensePage() {
		String[] buttonNames = {STRINGS[63], STRINGS[54]};
		String text = STRINGS[1];
		MessageDialog2 dialog = new MessageDialog2(this, text, buttonNames);
		dialog.setVisible(true);
	}

	/*
	 * Display the manual page in a message dialog.
	 */
	public void showManualPage() {
		String[] buttonNames = {STRINGS[63], STRINGS[45]};
		String text = STRINGS[208];
		MessageDialog2 dialog = new MessageDialog2(this, text, buttonNames);
		dialog.setVisible(true);
	}

	/*
	 * Display the support page in a message dialog.
	 */
	public void showSupportPage() {
		String[] buttonNames = {STRINGS[63], STRINGS[24]};
		String text = STRINGS[178];
		MessageDialog2 dialog = new MessageDialog2(this, text, buttonNames);
		dialog.setVisible(true);
	}

	/*
	 * Display the release page in a message dialog.
	 */
	public void showReleasePage() {
		String[] buttonNames = {STRINGS[67], STRINGS[175]};
		String text = STRINGS[27];
		MessageDialog2 dialog = new MessageDialog2(this, text, buttonNames);
		dialog.setVisible(true);
	}

	/*
	 * Return a new Database for the given tab name, or null if the name is unknown.
	 */
	public Database createTabPanel(String name,
								   String databaseName) {
		if (name.equals(LIBRARY)) {
			return new BookDatabase(STRINGS[23], STRINGS[204]);
		} else if (name.equals(READER)) {
			return new AlbumTable(STRINGS[23], STRINGS[157]);
		} else if (name.equals(ARCHIVE)) {
			return new VideoDatabase(STRINGS[23], STRINGS[157]);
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
		if (source == closeItem) {
			closeWindow();
		} else if (source == reopenItem || source == cancelButton) {
			statusPanel.setText(STRINGS[31]);
			// Reload the application settings.
			AppSettings.load();
			statusPanel.setText(STRINGS[210]);
		} else if (source == exitItem || source == okButton) {
			statusPanel.setText(STRINGS[186]);
			// Make sure that the pending data is validated and saved.
			if (validateSelectedTab()) {
				// Perform leaveTab on current tab.
				leaveCurrentTab();
				// Save the bounds.
				saveBounds(STRINGS[82], true);
				homeTab.save();
				libraryTab.save();
				readerTab.save();
				archiveTab.save();
				libraryListTab.save();
				readerListTab.save();
				archiveListTab.save();
				// Save the application settings.
				AppSettings.save();
				statusPanel.setText(STRINGS[182]);
			} else {
				statusPanel.setText(STRINGS[174]);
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
			statusPanel.setText(STRINGS[51]);
			changePassword();
			statusPanel.setText(STRINGS[62]);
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
			Help.showHelp(this, STRINGS[102]);
		} else if (source == replaceItem) {
			Help.showIndex(this);
		} else if (source == goToItem) {
			Help.showSearch(this);
		} else if (source == optionsItem) {
			Help.showContents(this);
		} else if (source == zoomInItem) {
			Help.openPage(STRINGS[70]);
		} else if (source == zoomOutItem) {
			Help.openPage(STRINGS[176]);
		} else if (source == fullScreenItem) {
			Help.openPage(STRINGS[197]);
		} else if (source == settingsItem) {
			Help.openPage(STRINGS[68]);
		} else if (source == helpItem) {
			Help.openPage(STRINGS[173]);
		} else if (source == preferencesItem) {
			try {
				BrowserLauncher.open(messages.getString(STRINGS[199]));
			} catch (Exception mx) {
				mx.printStackTrace();
			}
		} else if (source != aboutItem) {
			return;
		} else {
			Help.showMessage(this, STRINGS[38]);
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
			if (messages.getBoolean(STRINGS[200], false)) {
				browseItem.setEnabled(true);
				if (membershipKey != null) {
					browseItem.setEnabled(false);
				}
			} else {
				browseItem.setEnabled(false);
			}
			if (messages.getBoolean(STRINGS[95], false)) {
				zoomOutItem2.setEnabled(true);
				if (membershipKey != null) {
					zoomOutItem2.setEnabled(false);
				}
			} else {
				zoomOutItem2.setEnabled(false);
			}
			if (messages.getBoolean(STRINGS[109], false)) {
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
