package com.cynedor.chapter;

import com.cynedor.combo.ConnectionDialog2;
import com.cynedor.combo.GroupEditorDialog;
import com.cynedor.print.AbstractPrintJob;
import com.cynedor.print.LabelPrinter2;
import com.cynedor.print.PrintSetupDialog2;
import com.cynedor.print.ReportPrintJob;
import com.cynedor.ui.Dialogs;
import com.cynedor.ui.PopupListener;
import com.cynedor.ui2.AppContext;
import com.cynedor.ui2.NameListDialog;
import com.cynedor.ui2.ReaderTask;
import com.cynedor.ui2.ReaderView;
import com.cynedor.ui2.SelectionListener;
import com.cynedor.media.chapter.BookTableModel;
import com.cynedor.util.CancelableTask;
import com.cynedor.util.LogConfig;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.print.PrinterJob;
import java.io.File;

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
		// the book program has no report window: its report item is not offered
		fileMenu.remove(reportItem);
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

	/** The options of the program. */
	@Override
	public void showToolsMenu(int page) {
		showOptions(page, BookTableModel::new, BookObject::new, TableOptionsPanel::new);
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

	/** The books of the catalog shown (null when it shows none). */
	java.util.Vector getBooks() {
		return catalogPanel == null ? null : catalogPanel.getColumns().getItems();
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
