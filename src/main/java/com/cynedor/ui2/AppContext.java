package com.cynedor.ui2;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.print.PrinterJob;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.Vector;
import java.util.function.Supplier;

import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JToggleButton;
import javax.swing.text.JTextComponent;

import com.cynedor.event.ActionState;
import com.cynedor.event.Observer;
import com.cynedor.ui.ActionToolBar;
import com.cynedor.ui.BasePanel;
import com.cynedor.ui.ClipboardTextField;
import com.cynedor.ui.EditTextArea;
import com.cynedor.help.Help;
import com.cynedor.print.PrintSetupDialog;
import com.cynedor.print.TablePrinter;
import com.cynedor.ui.LocalizedButton;
import com.cynedor.ui.MenuFrame;
import com.cynedor.ui.PageTreeDialog;
import com.cynedor.ui.PopupListener;
import com.cynedor.ui.SplashScreen;
import com.cynedor.util.CancelableTask;
import com.cynedor.util.DateUtil;
import com.cynedor.util.LogConfig;
import com.cynedor.util.MemoryMonitor;
import com.cynedor.util.Settings;

/**
 * The main window of a collection program (book, album, video) and the static holder of the
 * open collection. The window builds the menus and the tool bar; the handlers of their items
 * are the hooks that each program fills.
 */
public abstract class AppContext extends MenuFrame implements ItemListener, PanelListener {

	// ---------------------------------------------------------------- static registry

	/** The open collection. */
	public static Database collection;

	/** The store of the borrowers when it is not the collection (loan client). */
	private static Database alternate;

	/** The main window of the program. */
	public static AppContext instance;

	/** The detail view item of the view menu, shared with the key actions. */
	public static JCheckBoxMenuItem detailViewItem;

	/** The program: 1 = book, 2 = album, 3 = video. */
	private static int edition;

	/** Leftover flow flag of the obfuscation: 0 in a normal run. */
	private static int flag;

	/** Leftover startup flag of the registration dialog. */
	private static int startupFlag;

	/** Whether a modal dialog of the program is open. */
	private static boolean dialogOpen;

	/** Whether the collection was changed by a download. */
	private static boolean modified;

	/** Leftover option toggled by the server when its sentinel is set. */
	private static boolean option;

	// ---------------------------------------------------------------- window parts

	protected Settings settings = Settings.getInstance();

	/** The splash screen shown while the program starts. */
	public SplashScreen splash;

	/** The collection file given on the command line. */
	public String startFile;

	/** The memory monitor (command line option). */
	protected MemoryMonitor memoryMonitor;

	protected ActionToolBar toolBar;
	protected LocalizedButton listButton;
	protected LocalizedButton editButton;
	protected LocalizedButton searchButton;
	protected LocalizedButton helpButton;
	public LocalizedButton addButton;
	public LocalizedButton deleteButton;
	protected JToggleButton detailViewButton;
	/** The lookup button: a link, code or query dropped on it or pasted through its menu is looked up on the web. */
	public DropButton lookupButton;

	protected JMenu viewMenu;
	protected JMenu toolsMenu;
	protected JMenu helpMenu;
	public JMenuItem importItem;
	public JMenuItem exportItem;
	public JMenuItem reportItem;
	public JMenuItem searchItem;
	protected JMenuItem browseItem;
	protected JMenuItem catalogItem;
	protected JMenuItem tracksItem;
	protected JMenuItem setsItem;
	protected JMenuItem copiesItem;
	protected JMenuItem listsItem;
	protected JMenuItem resetItem;
	public JMenuItem addMenuItem;
	public JMenuItem editMenuItem;
	public JMenuItem deleteMenuItem;

	/** The wizards of a collection window: back up, copy through an archive, open or make (from a zip too), install. */
	protected JMenuItem backupItem;
	protected JMenuItem archiveItem;
	protected JMenuItem restoreItem;
	protected JMenuItem installItem;

	/** The search bar of the catalog view. */
	protected BaseEditorPanel recordPanel;

	/** The default button of the window. */
	public JButton defaultButton;

	/** The catalog view, the report window and the editor of the saved searches of the program. */
	public ImageExportPanel catalogPanel;
	public TextFileFrame textFrame;
	protected SetEditorFrame albumPanel;

	/** The list and detail panels of the catalog view (set by the catalog when it makes them). */
	protected MediaListPanel listPanel;
	protected RecordEditorPanel detailPanel;

	/** The view selector and the navigator list of the collection views. */
	protected JComboBox viewSelector;
	protected JList navigator;

	/** The lookup that the download commands use. */
	private ReaderTask lookup;

	/** The views that run the actions of the window. */
	private final Vector<Observer> observers = new Vector<Observer>();

	/** The Mac application menu. */
	protected MacApplicationMenu applicationMenu;

	/** See {@link #getPasswordMode()}. */
	private int passwordMode;

	/**
	 * Creates the main window of a program.
	 * @param program 1 = book, 2 = album, 3 = video
	 * @param title the key of the window title
	 */
	public AppContext(int program, String title) {
		super(title);
		edition = program;
		instance = this;
		splash = new SplashScreen(this);
		splash.setVisibleState(true);
	}

	// ---------------------------------------------------------------- static registry methods

	/** The open collection. */
	public static Database getDatabase() {
		return collection;
	}

	/** Sets the open collection. */
	public static void setDatabase(Database database) {
		collection = database;
	}

	/** The store of the borrowers and contacts: the alternate store if set, else the collection. */
	public static Database getActiveDatabase() {
		return alternate != null ? alternate : collection;
	}

	/** Sets the store of the borrowers (null: the collection). */
	public static void setAlternateDatabase(Database database) {
		alternate = database;
	}

	/** The program: 1 = book, 2 = album, 3 = video. */
	public static int getEdition() {
		return edition;
	}

	/** Marks whether a modal dialog of the program is open. */
	public static void setDialogOpen(boolean open) {
		dialogOpen = open;
		if (instance != null)
			instance.setInputEnabled(!open);
	}

	/** Whether a modal dialog of the program is open. */
	public static boolean isDialogOpen() {
		return dialogOpen;
	}

	/** Marks the collection as changed by a download. */
	public static void setModified(boolean changed) {
		modified = changed;
	}

	/** Whether the collection was changed by a download. */
	public static boolean isModified() {
		return modified;
	}

	/** Whether the cells of the lists may be edited: not while the window is read-only. */
	public static boolean isEditable() {
		return instance == null || !instance.isReadOnly();
	}

	// leftover flags of the obfuscation: the values under which the code runs as meant
	public static int getFlag() { return flag; }
	public static int getMode() { return flag; }
	public static int getStatus() { return flag; }
	public static int getFlags() { return flag; }
	public static int getLevel() { return flag; }
	public static int getStateFlag() { return flag; }
	public static int getControlFlag() { return flag; }
	public static int getPrimaryFlag() { return flag; }
	public static int getSecondaryFlag() { return flag; }
	public static int getModeFlag() { return flag; }
	public static int getCheckFlag() { return flag; }
	public static int getLoopFlag() { return flag; }
	public static int getActionFlag() { return flag; }
	public static int getPageFlag() { return flag; }
	public static int getRunFlag() { return flag; }
	public static int getFlowFlag() { return flag; }
	public static int getCfcFlag() { return flag; }
	public static int getTestFlag() { return flag; }
	public static int getPanelFlag() { return flag; }
	public static int getSaveFlag() { return flag; }
	public static int getEventFlag() { return flag; }
	public static int getSessionFlag() { return flag; }
	public static int getLaunchMode() { return flag; }
	public static int getRunMode() { return flag; }
	public static int getDebugMode() { return flag; }
	public static int getTraceMode() { return flag; }
	public static int getDeveloperMode() { return flag; }
	public static int getUpdateMode() { return flag; }
	public static int getLoopMode() { return flag; }
	public static int getSecurityMode() { return flag; }
	public static int getAccessMode() { return flag; }
	public static int getPatchVersion() { return flag; }
	public static int getRowLimit() { return flag; }
	public static int primaryFlag() { return flag; }
	public static int secondaryFlag() { return flag; }
	public static int branchFlag() { return flag; }
	public static int loopFlag() { return flag; }
	public static int stateFlag() { return flag; }
	public static int modeFlag() { return flag; }
	public static int debugMode() { return flag; }
	public static int debugLevel() { return flag; }
	public static int isClient() { return flag; }
	public static int isSafeMode() { return flag; }
	public static boolean isNotificationSuspended() { return flag != 0; }
	public static boolean isOptionEnabled() { return option; }
	public static void setOptionEnabled(boolean value) { option = value; }
	public static int getStartupFlag() { return startupFlag; }
	public static void setStartupFlag(int value) { startupFlag = value; }

	// ---------------------------------------------------------------- hooks of the programs

	/** Shows the browse view; kill: only create it. */
	public void showBrowser(boolean kill) {
		if (!showEditor(recordPanel != null ? recordPanel.getMode() : 0, kill) || kill)
			return;
		catalogPanel.selectView(0);
		catalogPanel.refresh(false);
	}

	/** Shows the catalog view with the search bar set to the field filter; kill: only create it. */
	public abstract boolean showEditor(int filter, boolean kill);

	/** Whether the shown views may be closed. */
	public boolean canClose() {
		return catalogPanel == null || !getContentPane().isAncestorOf(catalogPanel) || catalogPanel.confirmClose();
	}

	/** Closes the shown views. */
	public boolean closeViews() {
		if (!canClose())
			return false;
		if (catalogPanel != null && getContentPane().isAncestorOf(catalogPanel))
			getContentPane().remove(catalogPanel);
		getRootPane().setDefaultButton(defaultButton);
		repaint();
		return true;
	}

	/** Whether the collection is opened read-only. */
	public boolean isReadOnly() {
		return collection != null && collection.getAccessLevel() != 0;
	}

	/** The list view of the catalog, or null when it is not shown. */
	public ReaderView getCurrentView() {
		if (catalogPanel != null && getContentPane().isAncestorOf(catalogPanel))
			return catalogPanel.getItems();
		return null;
	}

	/** Selects the view of the catalog by its index. */
	public int getRowValue(int status) {
		return catalogPanel != null ? catalogPanel.selectView(status) : -1;
	}

	/** The editor of the shown catalog view, or null. */
	public EditController getCurrentEditor() {
		if (catalogPanel != null && getContentPane().isAncestorOf(catalogPanel))
			return catalogPanel;
		return null;
	}

	/** The pending search task of the catalog, or null. */
	public abstract CancelableTask getTask();

	/** Shows the window of the parts (tracks, chapters, episodes); kill: only create it. Here: the editor of the catalog. */
	protected void showCatalog(boolean kill) {
		if (showEditor(recordPanel != null ? recordPanel.getMode() : 0, kill) && !kill)
			catalogPanel.selectView(1);
	}

	/** A new lookup of the program. */
	public abstract ReaderTask newRecordPanel();

	/** A new lookup that reports to the listener, or null when the user gives up. */
	public abstract ReaderTask createPanel(PopupListener listener, Component view);

	/** Shows the editor of the saved searches. */
	public abstract void showPreferences();

	/** Shows the loans of the selected item. */
	public void showCopies() {
		ReaderView view = getCurrentView();
		if (view == null || view.getRowCount2() == -1 || !canModify(true))
			return;
		MediaObject item = (MediaObject) view.getItemAt(view.getRowCount2());
		String context = settings.format("", new Object[] { item.getTitle(), item.getMainContributor() });
		EntryEditDialog loans = new EntryEditDialog(this, settings.getString(""), item.getCopies(), context);
		loans.loadEntry(item.getRowKey());
		loans.setNoteText(item.getUserNumber(), item.getRowKeyStr());
		loans.setVisible(true);
		ActionState refresh = new ActionState(this);
		refresh.setCommand("");
		refresh.setRefresh(true);
		runAction(refresh);
		loans.dispose();
	}

	/** Shows the preferences opened at the page. */
	public abstract void showToolsMenu(int page);

	/**
	 * Shows the preferences of a collection program opened at the page: the program's own first page
	 * (none when null), then the pages of every program, over new column models and items of the program.
	 */
	protected void showOptions(int page, Supplier<ColumnModel> columns, Supplier<MediaObject> items, Supplier<BasePanel> firstPage) {
		if (!canClose() || !canModify(true))
			return;
		PageTreeDialog launcher = new PageTreeDialog(this, settings.getString(""));
		if (firstPage != null)
			launcher.addPage("", firstPage.get());
		launcher.addPage("", new SizePreferencesPanel());
		launcher.addPage("", new ViewOptionsPanel2());
		launcher.addPage("", new LaunchOptionsPage());
		launcher.addPage("", new StartupSettingsPanel());
		launcher.addPage("", "", new DisplayOptionsPanel3(columns.get()));
		launcher.addPage("", "", new ListSettingsPanel());
		launcher.addPage("", "", new OptionsPanel5());
		launcher.addPage("", "", new ReadingOptionsPanel());
		launcher.addPage("", new TableEditorPanel(""));
		launcher.addPage("", new StartupOptionsPanel());
		launcher.addPage("", new FieldEditorPanel(columns.get(), items.get()));
		launcher.addPage("", "", new ProxyPreferencesPanel());
		launcher.addPage("", "", new PrintOptionsPanel(columns.get()));
		launcher.addPage("", "", new GeneralOptionsPanel());
		launcher.addPage("", "", new RowSettingsPanel(10));
		launcher.addPage("", "", new FolderOptionsPanel());
		launcher.addPage("", "", new FilePreferencesPanel(launcher));
		launcher.addPage("", new OptionsPanel4());
		launcher.addPage("", new PageOptionsPanel());
		launcher.addPage("", new ImportOptionsPanel(null));
		launcher.addPage("", new FontSettingsPanel());
		launcher.addPage("", new ListSettingsPage());
		launcher.addPage("", new SettingsModel(columns.get(), items.get()));
		launcher.addPage("", new CacheOptionsPage());
		launcher.addPage("", new SyncPanel(""));
		launcher.addPage("", new PasswordOptionsPanel(this));
		launcher.showWithSelection(true, page, new int[] { 13, 10 }, new int[] { 14, 15, 0 });
		if (launcher.isConfirmed())
			applySettings();
		launcher.dispose();
	}

	/** Shows all items again. */
	public void saveAndRefresh() {
		if (!canClose() || !canModify(true))
			return;
		setBusy(true);
		getDocumentModel().reset(false);
		showEditor(recordPanel.getMode(), false);
		catalogPanel.selectView(0);
		recordPanel.clear();
		recordPanel.setFilter("");
		catalogPanel.loadPage(recordPanel.getFilter(), false);
		setBusy(false);
	}

	/** Rebuilds the views for the open collection. */
	public abstract void resetView();

	/** Shows the about box. */
	public void showAbout() {
		Help.showMessage(this, "");
	}

	/** Runs a command of the find menu: all items are shown again. */
	public void handleCommand(String command) {
		saveAndRefresh();
	}

	/** A search of the search bar or of the saved searches. */
	public void onSelect(BookEvent event) {
		if (!canClose() || !canModify(true))
			return;
		String filter = event.getTitle();
		if (DateUtil.isBlank(filter))
			return;
		setBusy(true);
		getDocumentModel().reset(false);
		showEditor(recordPanel.getMode(), false);
		catalogPanel.selectView(0);
		catalogPanel.loadPage(filter, false);
		setBusy(false);
	}

	/** Shows the number of items of the collection in the status bar. */
	public void setItemCount(int count) {
		getStatusPanel().setText(String.valueOf(count));
	}

	/** Closes the collection shown and loads the given one into the views. */
	public void openCollection(Database database) {
		if (collection != null && collection != database)
			collection.close();
		setDatabase(database);
		loadCollection();
	}

	/** Loads the open collection into the views (SessionLoadTask) when the shown views may close. */
	protected void loadCollection() {
		if (canClose()) {
			setBusy(true);
			new SessionLoadTask(this, true, null).start();
		}
	}

	// ---------------------------------------------------------------- window

	/**
	 * Builds the menus and the tool bar. The program calls it once its settings are loaded.
	 */
	protected void initComponents() {
		toolBar = new ActionToolBar();
		listButton = toolBar.createButton("", "", "", "", this);
		editButton = toolBar.createButton("", "", "", "", this);
		searchButton = toolBar.createButton("", "", "", "", this);
		helpButton = toolBar.createButton("", "", "", "", this);
		addButton = toolBar.createButton("", "", "", "", this);
		deleteButton = toolBar.createButton("", "", "", "", this);
		detailViewButton = new JToggleButton();
		detailViewButton.addActionListener(this);
		lookupButton = new DropButton(this, settings.getIcon(""), settings.getIcon(""));
		lookupButton.setDisabledIcon(settings.getIcon(""));
		lookupButton.addActionListener(this);
		toolBar.add(lookupButton);
		getContentPane().add(toolBar, BorderLayout.NORTH);

		openItem = fileMenu.add(createMenuItem("", this));
		importItem = fileMenu.add(createMenuItem("", this));
		exportItem = fileMenu.add(createMenuItem("", this));
		printItem = fileMenu.add(createMenuItem("", this));
		reportItem = fileMenu.add(createMenuItem("", this));
		fileMenu.addSeparator();
		preferencesItem = fileMenu.add(createMenuItem("", this));
		fileMenu.addSeparator();
		exitItem = fileMenu.add(createMenuItem("", this));

		undoItem = editMenu.add(createMenuItem("", this));
		editMenu.addSeparator();
		cutItem = editMenu.add(createMenuItem("", this));
		copyItem = editMenu.add(createMenuItem("", this));
		pasteItem = editMenu.add(createMenuItem("", this));
		deleteItem = editMenu.add(createMenuItem("", this));
		selectAllItem = editMenu.add(createMenuItem("", this));
		editMenu.addSeparator();
		addMenuItem = editMenu.add(createMenuItem("", this));
		editMenuItem = editMenu.add(createMenuItem("", this));
		deleteMenuItem = editMenu.add(createMenuItem("", this));

		viewMenu = new JMenu("");
		browseItem = viewMenu.add(createMenuItem("", this));
		catalogItem = viewMenu.add(createMenuItem("", this));
		tracksItem = viewMenu.add(createMenuItem("", this));
		viewMenu.addSeparator();
		searchItem = viewMenu.add(createMenuItem("", this));
		setsItem = viewMenu.add(createMenuItem("", this));
		resetItem = viewMenu.add(createMenuItem("", this));
		viewMenu.addSeparator();
		detailViewItem = (JCheckBoxMenuItem) viewMenu.add(createCheckBoxMenuItem("", this));
		menuBar.add(viewMenu);

		toolsMenu = new JMenu("");
		copiesItem = toolsMenu.add(createMenuItem("", this));
		listsItem = toolsMenu.add(createMenuItem("", this));
		menuBar.add(toolsMenu);

		helpMenu = new JMenu("");
		helpItem = helpMenu.add(createMenuItem("", this));
		aboutItem = helpMenu.add(createMenuItem("", this));
		menuBar.add(helpMenu);

		viewSelector = new JComboBox();
		// the views that showView takes (0 list, 1 editor, 2 tree); their labels are equal, so each entry is an object of its own
		for (int i = 0; i < 3; i++)
			viewSelector.addItem(new Object() {
				@Override
				public String toString() {
					return settings.getString("", "");
				}
			});
		viewSelector.addItemListener(this);
		navigator = new JList();
		toolBar.addComponent(viewSelector);

		applicationMenu = new MacApplicationMenu(this);
		setCenteredSize(800, 600);
		restoreBounds("");
	}

	/**
	 * Runs the menu items and buttons of the window: each item reaches its hook.
	 */
	@Override
	public void actionPerformed(ActionEvent event) {
		Object source = event.getSource();
		if (source == exitItem) {
			quit();
		} else if (source == aboutItem) {
			showAbout();
		} else if (source == helpItem || source == helpButton) {
			com.cynedor.help.Help.showHelp(this, event.getActionCommand());
		} else if (source == openItem) {
			loadCollection();
		} else if (source == importItem) {
			if (canModify(true)) {
				setBusy(true);
				new DialogWorker(this).start();
			}
		} else if (source == preferencesItem) {
			showToolsMenu(0);
		} else if (source == backupItem) {
			if (canClose())
				new ImportDialog(this).setVisible(true);
		} else if (source == archiveItem) {
			if (canClose() && canModify(true))
				showArchiveWizard();
		} else if (source == restoreItem) {
			if (canClose())
				showOpenWizard();
		} else if (source == installItem) {
			AppSettings wizard = new AppSettings(this);
			wizard.setVisible(true);
			wizard.dispose();
		} else if (source == browseItem || source == listButton) {
			showBrowser(false);
		} else if (source == catalogItem || source == editButton) {
			showEditor(recordPanel != null ? recordPanel.getMode() : 0, false);
		} else if (source == tracksItem) {
			showCatalog(false);
		} else if (source == searchItem || source == searchButton || source == resetItem) {
			saveAndRefresh();
		} else if (source == setsItem) {
			showPreferences();
		} else if (source == copiesItem) {
			showCopies();
		} else if (source == listsItem) {
			openWindow(1);
		} else if (source == printItem) {
			printList();
		} else if (source == detailViewItem || source == detailViewButton) {
			setDetailView(((javax.swing.AbstractButton) source).isSelected());
		} else if (source == addMenuItem || source == addButton || source == editMenuItem
				|| source == deleteMenuItem || source == deleteButton) {
			if (canModify(true)) {
				ActionState action = new ActionState(source);
				action.setCommand(event.getActionCommand());
				runAction(action);
			}
		} else if ((source == undoItem || source == cutItem || source == copyItem || source == pasteItem || source == deleteItem
				|| source == selectAllItem) && (focusedComponent instanceof ClipboardTextField || focusedComponent instanceof EditTextArea)) {
			editText(source);
		} else if (source == selectAllItem && listPanel != null && getContentPane().isAncestorOf(listPanel)) {
			listPanel.getTable().selectAll();
		} else if (source == lookupButton) {
			lookupText(lookupButton.readClipboardText());
		}
		updateActions();
	}

	/** Runs a text item of the edit menu on the text field or area that had the focus when the menu opened, as their own popup menus do. */
	private void editText(Object source) {
		JTextComponent text = (JTextComponent) focusedComponent;
		boolean field = text instanceof ClipboardTextField;
		if (source == undoItem) {
			if (field)
				((ClipboardTextField) text).revert();
			else
				((EditTextArea) text).revert();
		} else if (source == deleteItem) {
			if (field)
				((ClipboardTextField) text).deleteSelection();
			else
				((EditTextArea) text).deleteSelection();
		} else if (source == cutItem) {
			text.cut();
		} else if (source == copyItem) {
			text.copy();
		} else if (source == pasteItem) {
			text.paste();
		} else {
			text.selectAll();
		}
	}

	/** Prints the list shown as a table (TablePrinter), after the print dialog. */
	protected void printList() {
		ReaderView view = getCurrentView();
		if (view == null)
			return;
		PrinterJob job = PrinterJob.getPrinterJob();
		PrintSetupDialog dialog = new PrintSetupDialog(this, job, "");
		dialog.setVisible(true);
		if (dialog.isConfirmed())
			new TablePrinter(job, view).start();
	}

	/** Adds the items of the wizards of a collection window (the loan client has none) to the menus. */
	protected void addCollectionMenuItems() {
		int after = fileMenu.getPopupMenu().getComponentIndex(exportItem) + 1;
		backupItem = (JMenuItem) fileMenu.add(createMenuItem("", this), after);
		archiveItem = (JMenuItem) fileMenu.add(createMenuItem("", this), after + 1);
		restoreItem = (JMenuItem) fileMenu.add(createMenuItem("", this), after + 2);
		installItem = toolsMenu.add(createMenuItem("", this));
	}

	/** Copies the collection through an archive to the place the wizard names (SaveWizard) and shows the copy. */
	protected void showArchiveWizard() {
		Database before = collection;
		SaveWizard wizard = new SaveWizard(collection);
		wizard.setVisible(true);
		wizard.dispose();
		if (collection != before) {
			setBusy(true);
			new SessionLoadTask(this, true, null).start();
		}
	}

	/** Opens or makes a collection, from a zip archive too (OptionsDialog2), and shows it. */
	protected void showOpenWizard() {
		OptionsDialog2 wizard = new OptionsDialog2(this);
		wizard.setVisible(true);
		wizard.dispose();
		if (wizard.isComplete() && wizard.getResult() != null) {
			if (collection != null && collection != wizard.getResult())
				collection.close();
			setDatabase(wizard.getResult());
			setBusy(true);
			new SessionLoadTask(this, true, null).start();
		}
	}

	/** Shows the view that the view selector names. */
	@Override
	public void itemStateChanged(ItemEvent event) {
		if (event.getStateChange() == ItemEvent.SELECTED && event.getSource() == viewSelector)
			showView(viewSelector.getSelectedIndex(), false);
	}

	/**
	 * Shows a view of the catalog.
	 * @param index the index of the view, -1 for the first
	 * @param kill only create the views
	 */
	public void showView(int index, boolean kill) {
		if (!showEditor(recordPanel != null ? recordPanel.getMode() : 0, kill))
			return;
		if (!kill)
			getRowValue(Math.max(index, 0));
		updateActions();
	}

	/**
	 * Shows the detail (the editor of the selected item in place of the list's table) or the list of the catalog,
	 * while its list is shown; the check marks then tell which of the two the list shows (none: the list).
	 */
	public void setDetailView(boolean detail) {
		if (listPanel != null && detailPanel != null && listPanel.isShowing()) {
			if (detail)
				listPanel.close();
			else
				listPanel.clearSelection();
		}
		detail = listPanel != null && detailPanel != null && listPanel.isAncestorOf(detailPanel);
		detailViewItem.setSelected(detail);
		detailViewButton.setSelected(detail);
	}

	/** Enables the menus and buttons for the shown view and the state of the collection. */
	public void updateActions() {
		if (toolBar == null)
			return;
		boolean open = collection != null && collection.isOpen();
		boolean writable = open && !isReadOnly();
		boolean editing = writable && getCurrentEditor() != null;
		ReaderView view = getCurrentView();
		boolean selected = editing && view != null && view.getRowCount2() != -1;
		addMenuItem.setEnabled(editing);
		addButton.setEnabled(editing);
		editMenuItem.setEnabled(selected);
		deleteMenuItem.setEnabled(selected);
		deleteButton.setEnabled(selected);
		copiesItem.setEnabled(selected);
		importItem.setEnabled(writable);
		listsItem.setEnabled(writable);
		exportItem.setEnabled(open);
		printItem.setEnabled(open);
		reportItem.setEnabled(open);
		searchItem.setEnabled(open);
		searchButton.setEnabled(open);
		setsItem.setEnabled(open);
	}

	/** Adds a view that runs the actions of the window. */
	public void addObserver(Observer observer) {
		if (!observers.contains(observer))
			observers.addElement(observer);
	}

	/**
	 * Runs the action in the first view that takes it.
	 * @return whether a view ran the action
	 */
	public boolean runAction(ActionState action) {
		for (int i = 0; i < observers.size(); i++)
			if (observers.elementAt(i).applyCommand(action))
				return true;
		return false;
	}

	/** Called by the views when the shown view changed. */
	public void onViewChanged() {
		updateActions();
	}

	/** Enables or disables the menus and buttons while a task runs. */
	public void setInputEnabled(boolean enabled) {
		if (toolBar == null)
			return;
		menuBar.setEnabled(enabled);
		for (int i = 0; i < menuBar.getMenuCount(); i++)
			menuBar.getMenu(i).setEnabled(enabled);
		for (Component c : toolBar.getComponents())
			c.setEnabled(enabled);
		if (enabled)
			updateActions();
	}

	/**
	 * Whether the collection may be changed now.
	 * @param warn beep when it may not
	 */
	public boolean canModify(boolean warn) {
		if (collection != null && collection.isOpen() && !isReadOnly())
			return true;
		if (warn)
			getToolkit().beep();
		return false;
	}

	/** Whether a lookup can reach the network. */
	public boolean ensureOnline(boolean warn) {
		try {
			Enumeration<NetworkInterface> e = NetworkInterface.getNetworkInterfaces();
			while (e != null && e.hasMoreElements()) {
				NetworkInterface ni = e.nextElement();
				if (ni.isUp() && !ni.isLoopback())
					return true;
			}
		} catch (Exception ex) {
			LogConfig.debugLogger.debug(ex, ex);
		}
		if (warn)
			getToolkit().beep();
		return false;
	}

	/** The protection mode of the program's password (0: none) as the password options set it. */
	public int getPasswordMode() {
		return passwordMode;
	}

	/** Sets the protection mode of the program's password (PasswordOptionsPanel, on save). */
	public void setPasswordMode(int mode) {
		passwordMode = mode;
	}

	/** Shows the name of the opened collection in the title bar (nothing when it has none). */

	public void setCollectionName(String name) {
		if (!DateUtil.isBlank(name))
			setTitle(name);
	}

	/** Shows the item in the list view. */
	public void showItem(MediaObject item) {

		ReaderView view = getCurrentView();
		if (view != null && item != null)
			view.setItemSelected(item.getRowKey(), true);
	}

	/** Looks the text (a link, a code or a query) up on the web and adds what is found to the collection. */
	public void lookupText(String text) {
		if (DateUtil.isBlank(text) || !canModify(true))
			return;
		lookup = createPanel(null, this);
		if (lookup != null)
			lookup.lookupByUrl(this, null, text, 1);
	}

	/** Looks up the item with the key from the named source. */
	public void assign(String userKey, String source) {
		lookup = createPanel(null, this);
		if (lookup == null)
			return;
		lookup.lookupByCode(this, source == null ? userKey : userKey + "\n" + source);
	}

	/** The search bar of the catalog. */
	public BaseEditorPanel getNavigator() {
		return recordPanel;
	}

	/** Whether the lock button of the editors is hidden: it is when the collection is read-only. */
	public boolean isLockDisabled() {
		return isReadOnly();
	}

	/** Reloads the saved searches into the search bar of the catalog. */
	public void refreshSets() {
		if (recordPanel != null)
			recordPanel.loadSetting(25);
		updateActions();
	}

	/** Applies a filter of the search bar to the catalog (null: the filter that is set). */
	public void applyFilter(String filter) {
		if (recordPanel == null)
			return;
		if (filter != null)
			recordPanel.setFilter(filter);
		showEditor(recordPanel.getMode(), false);
		CancelableTask task = getTask();
		if (task != null)
			task.start();
	}

	/** Brings the editor of the saved searches to the front. */
	public void raiseAlbumPanel() {
		if (albumPanel == null)
			return;
		albumPanel.setVisible(true);
		albumPanel.toFront();
	}

	/** Sets an option of the program in the settings and refreshes the views. */
	public void setOption(String key, boolean value) {
		settings.setBoolean(key, value);
		ReaderView view = getCurrentView();
		if (view != null)
			view.refresh();
	}

	/** Adds a component to the window above the views. */
	public void install(Component component) {
		if (component != null && !getContentPane().isAncestorOf(component))
			getContentPane().add(component, BorderLayout.SOUTH);
	}

	/** Opens a window of the lists; the program opens its own first, then the views are refreshed. */
	public void openWindow(int window) {
		setBusy(false);
		ReaderView view = getCurrentView();
		if (view != null)
			view.refresh();
		updateActions();
	}

	/** Saves the settings and the window bounds, then the settings of the program are applied. */
	public void applySettings() {
		settings.save();
		resetView();
		updateActions();
	}

	/** Quits the program when the views may be closed. */
	public void quit() {
		if (!canClose())
			return;
		saveBounds("", false);
		closeWindow();
	}

	/** Closes the window through quit. */
	@Override
	public void closeWindow() {
		if (collection != null)
			collection.close();
		super.closeWindow();
	}

	// ---------------------------------------------------------------- Mac application menu

	/** About: the Mac application menu. */
	@Override
	public void onShow() {
		showAbout();
	}

	/** Preferences: the Mac application menu. */
	@Override
	public void onHide() {
		showToolsMenu(0);
	}

	/** Quit: the Mac application menu. */
	@Override
	public void onReset() {
		quit();
	}

	@Override
	public boolean canLeave() {
		return canClose();
	}

	@Override
	public boolean canSave() {
		return true;
	}

	@Override
	public boolean isPanelValid() {
		return true;
	}
}
