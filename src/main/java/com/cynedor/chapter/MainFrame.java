package com.cynedor.chapter;

import com.cynedor.combo.ConnectionDialog2;
import com.cynedor.combo.GroupEditorDialog;
import com.cynedor.event.ActionState;
import com.cynedor.help.Help;
import com.cynedor.print.AbstractPrintJob;
import com.cynedor.print.LabelPrinter2;
import com.cynedor.print.PrintSetupDialog2;
import com.cynedor.print.ReportPrintJob;
import com.cynedor.ui.Dialogs;
import com.cynedor.ui.PageTreeDialog;
import com.cynedor.ui.PopupListener;
import com.cynedor.ui2.AppContext;
import com.cynedor.ui2.BookEvent;
import com.cynedor.ui2.Database;
import com.cynedor.ui2.EditController;
import com.cynedor.ui2.EntryEditDialog;
import com.cynedor.ui2.NameListDialog;
import com.cynedor.ui2.ReaderTask;
import com.cynedor.ui2.ReaderView;
import com.cynedor.ui2.SelectionListener;
import com.cynedor.ui2.CacheOptionsPage;
import com.cynedor.ui2.DisplayOptionsPanel3;
import com.cynedor.ui2.FilePreferencesPanel;
import com.cynedor.ui2.FolderOptionsPanel;
import com.cynedor.ui2.FontSettingsPanel;
import com.cynedor.ui2.GeneralOptionsPanel;
import com.cynedor.ui2.ImportOptionsPanel;
import com.cynedor.ui2.LaunchOptionsPage;
import com.cynedor.ui2.ListSettingsPage;
import com.cynedor.ui2.ListSettingsPanel;
import com.cynedor.ui2.OptionsPanel4;
import com.cynedor.ui2.OptionsPanel5;
import com.cynedor.ui2.PageOptionsPanel;
import com.cynedor.ui2.PasswordOptionsPanel;
import com.cynedor.ui2.PrintOptionsPanel;
import com.cynedor.ui2.ProxyPreferencesPanel;
import com.cynedor.ui2.ReadingOptionsPanel;
import com.cynedor.ui2.RowSettingsPanel;
import com.cynedor.ui2.SettingsModel;
import com.cynedor.ui2.SizePreferencesPanel;
import com.cynedor.ui2.StartupOptionsPanel;
import com.cynedor.ui2.StartupSettingsPanel;
import com.cynedor.ui2.SyncPanel;
import com.cynedor.ui2.TableEditorPanel;
import com.cynedor.ui2.ViewOptionsPanel2;
import com.cynedor.media.chapter.BookTableModel;
import com.cynedor.util.CancelableTask;
import com.cynedor.util.DateUtil;
import com.cynedor.util.LogConfig;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.print.PrinterJob;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;

/**
 * The main window of the book program (Cynedor): it opens the collection (WindowSetupTask), shows
 * the catalog of the books with its search bar (FieldEditorPanel) and its editor, and opens the
 * windows of the saved searches, the loans, the lists, the statistics and the options.
 */
public class MainFrame extends AppContext implements SelectionListener {

	/** The keys of the settings that the server dialog stores (user, password, address, driver, jar, options): blank like every string of the suite. */
	private static final String[] keys = { "", "", "", "", "", "" };

	/** The default button of the window. */
	JButton defaultButton;

	/** The start-up task: the views wait for it. */
	CancelableTask busyGuard;

	/** The menu items of a collection on a server, of the settings wizard, of the people, of the statistics and of the refresh. */
	JMenuItem serverItem;
	JMenuItem wizardItem;
	JMenuItem peopleItem;
	JMenuItem statisticsItem;
	JMenuItem refreshItem;

	/** The menu items of the barcode labels and of the spine labels of the books listed. */
	JMenuItem barcodeItem;
	JMenuItem spineLabelItem;

	public MainFrame(String[] userArgs) {
		super(1, "");
		// the path option: an argument whose first three characters are its (blank) prefix
		for (int i = 0; i < userArgs.length; i++)
			if (userArgs[i].length() > 3)
				startFile = userArgs[i].substring(3);

		initComponents();
		addCollectionMenuItems();
		serverItem = createMenuItem("", this);
		fileMenu.insert(serverItem, 1);
		barcodeItem = createMenuItem("", this);
		spineLabelItem = createMenuItem("", this);
		fileMenu.insert(barcodeItem, fileMenu.getPopupMenu().getComponentIndex(printItem) + 1);
		fileMenu.insert(spineLabelItem, fileMenu.getPopupMenu().getComponentIndex(barcodeItem) + 1);
		wizardItem = toolsMenu.add(createMenuItem("", this));
		peopleItem = toolsMenu.add(createMenuItem("", this));
		statisticsItem = toolsMenu.add(createMenuItem("", this));
		refreshItem = viewMenu.add(createMenuItem("", this));
		toolBar.add(listButton);
		toolBar.add(editButton);
		toolBar.add(searchButton);
		toolBar.add(helpButton);

		splash.loadPage(50, "");
		splash.loadPage(60, "");

		busyGuard = new WindowSetupTask(this);
		busyGuard.start();
	}

	// ------------------------------------------------------------ the collection

	/** Shows the number of books of the collection in the status bar. */
	void setItemCount(int count) {
		getStatusPanel().setText(String.valueOf(count));
	}

	/** Closes the collection shown and loads the given one into the views. */
	void openCollection(Database database) {
		if (collection != null && collection != database)
			collection.close();
		setDatabase(database);
		super.actionPerformed(new ActionEvent(openItem, ActionEvent.ACTION_PERFORMED, ""));
	}

	/** Asks for a collection file and opens it; a new name makes a new collection. */
	void chooseCollection() {
		JFileChooser chooser = new JFileChooser(startFile == null ? null : new File(startFile).getAbsoluteFile().getParentFile());
		if (chooser.showOpenDialog(this) != JFileChooser.APPROVE_OPTION)
			return;
		startFile = chooser.getSelectedFile().getPath();
		openCollection(new BookDatabase(startFile, !BookDatabase.existsWithSuffix(startFile, 1)));
	}

	/** Asks for the connection of a collection on a server (or any JDBC database) and opens it. */
	void chooseServer() {
		ConnectionDialog2 dialog = new ConnectionDialog2(this, "");
		dialog.setVisible(true);
		if (!dialog.isConfirmed())
			return;
		openCollection(new BookDatabase(settings.getString(keys[0], ""), settings.getString(keys[1], ""),
				settings.getString(keys[2], ""), settings.getString(keys[3], ""), settings.getString(keys[4], ""),
				settings.getString(keys[5], ""), false));
	}

	// ------------------------------------------------------------ views

	/** The browse view: the list of the catalog. */
	@Override
	public void showBrowser(boolean kill) {
		if (!showEditor(recordPanel != null ? recordPanel.getMode() : 0, kill) || kill)
			return;
		catalogPanel.selectView(0);
		catalogPanel.refresh(false);
	}

	@Override
	public boolean showEditor(int filter, boolean kill) {
		if (!kill && busyGuard.isRunning() && !EventQueue.isDispatchThread()) {
			try {
				busyGuard.waitForFinish();
			} catch (InterruptedException ex) {
				LogConfig.debugLogger.debug(ex, ex);
			}
		}
		if (recordPanel == null)
			return false;
		if (catalogPanel == null)
			catalogPanel = new BookCatalogPanel(this, (FieldEditorPanel) recordPanel);
		if (kill)
			return true;
		if (!getContentPane().isAncestorOf(catalogPanel)) {
			if (!closeViews()) {
				getStatusPanel().setText("");
				return false;
			}
			getContentPane().add(catalogPanel);
			validate();
			repaint();
		}
		recordPanel.setMode(filter);
		return true;
	}

	@Override
	public boolean canClose() {
		return catalogPanel == null || !getContentPane().isAncestorOf(catalogPanel) || catalogPanel.confirmClose();
	}

	@Override
	public boolean closeViews() {
		if (!canClose())
			return false;
		if (catalogPanel != null && getContentPane().isAncestorOf(catalogPanel))
			getContentPane().remove(catalogPanel);
		getRootPane().setDefaultButton(defaultButton);
		repaint();
		return true;
	}

	@Override
	public boolean isReadOnly() {
		return collection != null && collection.getAccessLevel() != 0;
	}

	@Override
	public ReaderView getCurrentView() {
		if (catalogPanel != null && getContentPane().isAncestorOf(catalogPanel))
			return catalogPanel.getItems();
		return null;
	}

	@Override
	public int getRowValue(int status) {
		return catalogPanel != null ? catalogPanel.selectView(status) : -1;
	}

	@Override
	public EditController getCurrentEditor() {
		if (catalogPanel != null && getContentPane().isAncestorOf(catalogPanel))
			return catalogPanel;
		return null;
	}

	/** The search of the search bar, started once the catalog exists. */
	@Override
	public CancelableTask getTask() {
		if (recordPanel == null)
			return null;
		Runnable sync = new CacheFlushTask(this);
		if (EventQueue.isDispatchThread())
			sync.run();
		else {
			try {
				EventQueue.invokeAndWait(sync);
			} catch (Exception ex) {
				LogConfig.debugLogger.debug(ex, ex);
			}
		}
		return catalogPanel.loadPage(recordPanel.getFilter(), true);
	}

	/** The volumes and chapters of the selected book: the editor of the catalog. */
	@Override
	protected void showCatalog(boolean kill) {
		if (showEditor(recordPanel != null ? recordPanel.getMode() : 0, kill) && !kill)
			catalogPanel.selectView(1);
	}

	@Override
	public ReaderTask newRecordPanel() {
		return new BookMediaLookup();
	}

	@Override
	public ReaderTask createPanel(PopupListener listener, Component view) {
		ReaderTask lookup = new BookMediaLookup(listener);
		if (!lookup.isOnline() && !Dialogs.confirm(view, settings.getString(""), settings.getString("")))
			return null;
		return lookup;
	}

	/** The lists: the editor of the list of the number. */
	@Override
	public void openWindow(int window) {
		setBusy(true);
		if (window == 1 || window == 2)
			new GroupEditorDialog(this, getDatabase().getLookup(window), null).setVisible(true);
		super.openWindow(window);
	}

	/** The saved searches. */
	@Override
	public void showPreferences() {
		if (albumPanel == null) {
			albumPanel = new BookSearchFrame(this);
			albumPanel.addListener(this);
			albumPanel.setVisible(true);
			albumPanel.focusFirst();
			return;
		}
		raiseAlbumPanel();
	}

	/** The loans of the selected book. */
	@Override
	public void showCopies() {
		ReaderView view = getCurrentView();
		if (view == null || view.getRowCount2() == -1 || !canModify(true))
			return;
		BookObject book = (BookObject) view.getItemAt(view.getRowCount2());
		String context = settings.format("", new Object[] { book.getTitle(), book.getAuthor() });
		EntryEditDialog loans = new EntryEditDialog(this, settings.getString(""), book.getCopies(), context);
		loans.loadEntry(book.getRowKey());
		loans.setNoteText(book.getUserNumber(), book.getRowKeyStr());
		loans.setVisible(true);
		ActionState refresh = new ActionState(this);
		refresh.setRefresh(true);
		runAction(refresh);
		loans.dispose();
	}

	/** The options of the book program. */
	@Override
	public void showToolsMenu(int page) {
		if (!canClose() || !canModify(true))
			return;
		PageTreeDialog launcher = new PageTreeDialog(this, settings.getString(""));
		launcher.addPage("", new TableOptionsPanel());
		launcher.addPage("", new SizePreferencesPanel());
		launcher.addPage("", new ViewOptionsPanel2());
		launcher.addPage("", new LaunchOptionsPage());
		launcher.addPage("", new StartupSettingsPanel());
		launcher.addPage("", "", new DisplayOptionsPanel3(new BookTableModel()));
		launcher.addPage("", "", new ListSettingsPanel());
		launcher.addPage("", "", new OptionsPanel5());
		launcher.addPage("", "", new ReadingOptionsPanel());
		launcher.addPage("", new TableEditorPanel(""));
		launcher.addPage("", new StartupOptionsPanel());
		launcher.addPage("", new com.cynedor.ui2.FieldEditorPanel(new BookTableModel(), new BookObject()));
		launcher.addPage("", "", new ProxyPreferencesPanel());
		launcher.addPage("", "", new PrintOptionsPanel(new BookTableModel()));
		launcher.addPage("", "", new GeneralOptionsPanel());
		launcher.addPage("", "", new RowSettingsPanel(10));
		launcher.addPage("", "", new FolderOptionsPanel());
		launcher.addPage("", "", new FilePreferencesPanel(launcher));
		launcher.addPage("", new OptionsPanel4());
		launcher.addPage("", new PageOptionsPanel());
		launcher.addPage("", new ImportOptionsPanel(null));
		launcher.addPage("", new FontSettingsPanel());
		launcher.addPage("", new ListSettingsPage());
		launcher.addPage("", new SettingsModel(new BookTableModel(), new BookObject()));
		launcher.addPage("", new CacheOptionsPage());
		launcher.addPage("", new SyncPanel(""));
		launcher.addPage("", new PasswordOptionsPanel(this));
		launcher.showWithSelection(true, page, new int[] { 13, 10 }, new int[] { 14, 15, 0 });
		if (launcher.isConfirmed())
			applySettings();
		launcher.dispose();
	}

	/** Shows all books. */
	@Override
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

	@Override
	public void resetView() {
		getDatabase().reloadLists();
		if (recordPanel != null)
			getContentPane().remove(recordPanel);
		recordPanel = new FieldEditorPanel(this, 2);
		recordPanel.addSelectionListener(this);
		install(recordPanel);
		if (catalogPanel != null) {
			if (getContentPane().isAncestorOf(catalogPanel))
				getContentPane().remove(catalogPanel);
			catalogPanel.release();
		}
		catalogPanel = null;
	}

	@Override
	public void showAbout() {
		Help.showMessage(this, "");
	}

	/** A command of the find menu: all books are shown again. */
	@Override
	public void handleCommand(String command) {
		saveAndRefresh();
	}

	/** A search of the search bar or of the saved searches. */
	@Override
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

	/** The books of the catalog shown (null when it shows none). */
	java.util.Vector getBooks() {
		return catalogPanel == null ? null : ((BookCatalogPanel) catalogPanel).columns.getItems();
	}

	/** Prints the barcode labels (ReportPrintJob) or the spine labels (LabelPrinter2) of the books listed, after the print dialog. */
	void printLabels(boolean spine) {
		ReaderView view = getCurrentView();
		if (view == null)
			return;
		PrinterJob job = PrinterJob.getPrinterJob();
		PrintSetupDialog2 dialog = new PrintSetupDialog2(this, job, "");
		dialog.setVisible(true);
		if (!dialog.isAccepted())
			return;
		AbstractPrintJob labels = spine ? new LabelPrinter2(job, view) : new ReportPrintJob(job, view);
		labels.start();
	}

	@Override
	public void actionPerformed(ActionEvent action) {
		Object source = action.getSource();
		if (source == openItem) {
			if (canClose())
				chooseCollection();
		} else if (source == serverItem) {
			if (canClose())
				chooseServer();
		} else if (source == wizardItem) {
			setBusy(true);
			if (canClose())
				new WizardDialogTask(this).start();
			else
				setBusy(false);
		} else if (source == exportItem) {
			setBusy(true);
			if (canClose())
				new LoadingDialogTask(this).start();
			else
				setBusy(false);
		} else if (source == peopleItem) {
			if (canModify(true))
				new NameListDialog(this, getDatabase().getRecordStore(), null).setVisible(true);
		} else if (source == barcodeItem || source == spineLabelItem) {
			printLabels(source == spineLabelItem);
		} else if (source == statisticsItem) {
			new StatisticsDialog(this, getBooks()).setVisible(true);
		} else if (source == refreshItem) {
			setBusy(true);
			if (catalogPanel != null)
				catalogPanel.refresh(true);
			setBusy(false);
		} else {
			super.actionPerformed(action);
		}
	}
}
