package com.cynedor.ui.dialog;

import com.cynedor.album.AlbumObject;
import com.cynedor.album.AlbumTable;
import com.cynedor.chapter.BookDatabase;
import com.cynedor.chapter.BookObject;
import com.cynedor.combo.ConnectionDialog;
import com.cynedor.database.video.VideoDatabase;
import com.cynedor.database.video.VideoObject;
import com.cynedor.event.ActionState;
import com.cynedor.event.DataEvent;
import com.cynedor.event.StateListener;
import com.cynedor.help.Help;
import com.cynedor.print.AbstractPrintJob;
import com.cynedor.print.LabelPrinter;
import com.cynedor.print.LoanReportPrinter;
import com.cynedor.print.PrintSetupDialog;
import com.cynedor.session.ViewState;
import com.cynedor.ui.Dialogs;
import com.cynedor.ui.FormDialog;
import com.cynedor.ui.LocalizedButton;
import com.cynedor.ui.PopupListener;
import com.cynedor.ui.PrintProgress;
import com.cynedor.ui.ProgressPanel;
import com.cynedor.ui2.AppContext;
import com.cynedor.ui2.BookEvent;
import com.cynedor.ui2.Database;
import com.cynedor.ui2.DueDateDialog;
import com.cynedor.ui2.EditController;
import com.cynedor.ui2.EntryEditDialog;
import com.cynedor.ui2.LoanRecord;
import com.cynedor.ui2.MediaObject;
import com.cynedor.ui2.ReaderTask;
import com.cynedor.ui2.ReaderView;
import com.cynedor.ui2.SelectionListener;
import com.cynedor.ui2.Toolbar;
import com.cynedor.util.CancelableTask;
import com.cynedor.util.CredentialsDialog;
import com.cynedor.util.LogConfig;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.print.PrinterJob;
import java.sql.SQLException;
import java.util.Date;
import java.util.Vector;

import javax.swing.JMenuItem;
import javax.swing.JPanel;

/**
 * The main window of the loan client: the book, album and video stores of the collection server,
 * opened with the user's name and password, the borrowers (the borrower search and form), the item
 * search across the three stores with its results, lending, the loan prints, and the settings and
 * information dialogs. StartupTask shows it once the sign-in (SignInTask) is over.
 */
public class MainFrame extends AppContext implements SelectionListener, StateListener, PopupListener, EditController {

    /** The book, album and video store of the server (closed stand-ins until the user signs in). */
    public static BookDatabase primaryStore;
    public static AlbumTable secondaryStore;
    public static VideoDatabase tertiaryStore;

    /** The start task (it sets the default button). */
    CancelableTask busyGuard;

    /** The item search: its bar, the column model of its results and the results list. */
    FieldEditor editorPanel;
    MediaTableModel columnModel;
    BrowsePanel browsePanel;
    private JPanel itemView;

    /** The borrowers: their search bar and their list and form. */
    Toolbar borrowerToolbar;
    RecordEditPanel recordEditPanel;

    /** The list view shown, and the view component in the window. */
    ReaderView activeView;
    private Component shownView;

    /** The names of the three stores, the list of the item search bar. */
    private MultiSourceSearchList recordStore;
    private Database recordStoreOf;

    /** The item search that runs or ran last, and its task. */
    SearchContext search;
    CancelableTask searchTask;

    /** The progress of a sign-in with retries (StartupProgressTask) and the server's answer. */
    ProgressPanel progressPanel;
    int progressValue;
    String loginResult;

    /** A print that runs: its progress dialog, the dialog's button and the print job. */
    FormDialog progressDialog;
    LocalizedButton cancelButton;
    AbstractPrintJob printTask;
    PrinterJob printerJob;

    /** Menu items of the loan jobs that the menus of AppContext do not have. */
    JMenuItem signInItem;
    JMenuItem dueDateItem;
    JMenuItem loanListItem;
    JMenuItem labelsItem;
    JMenuItem optionsItem;
    JMenuItem infoItem;

    /** The moves of the results: reload, first, back and forward in the history; the list, the previous and the next item of the opened one. */
    JMenuItem reloadItem;
    JMenuItem firstItem;
    JMenuItem backItem;
    JMenuItem forwardItem;
    JMenuItem listItem;
    JMenuItem previousItem;
    JMenuItem nextItem;

    public MainFrame(String[] args) {
        super(1, "");
        primaryStore = new BookDatabase(null, null);
        secondaryStore = new AlbumTable(null, null);
        tertiaryStore = new VideoDatabase(null, null);
        AppContext.setDatabase(primaryStore);

        initComponents();
        signInItem = createMenuItem("", this);
        fileMenu.insert(signInItem, 0);
        loanListItem = createMenuItem("", this);
        labelsItem = createMenuItem("", this);
        fileMenu.insert(loanListItem, fileMenu.getPopupMenu().getComponentIndex(printItem) + 1);
        fileMenu.insert(labelsItem, fileMenu.getPopupMenu().getComponentIndex(loanListItem) + 1);
        dueDateItem = toolsMenu.add(createMenuItem("", this));
        optionsItem = toolsMenu.add(createMenuItem("", this));
        infoItem = helpMenu.add(createMenuItem("", this));
        viewMenu.addSeparator();
        reloadItem = viewMenu.add(createMenuItem("", this));
        firstItem = viewMenu.add(createMenuItem("", this));
        backItem = viewMenu.add(createMenuItem("", this));
        forwardItem = viewMenu.add(createMenuItem("", this));
        listItem = viewMenu.add(createMenuItem("", this));
        previousItem = viewMenu.add(createMenuItem("", this));
        nextItem = viewMenu.add(createMenuItem("", this));
        toolBar.add(listButton);
        toolBar.add(editButton);
        toolBar.add(searchButton);
        toolBar.add(helpButton);
        progressPanel = new ProgressPanel(0, 100);
        progressPanel.setVisible(false);
        install(progressPanel);

        splash.loadPage(50, "");
        signIn(true);
    }

    // ------------------------------------------------------------------ stores

    public static BookDatabase getPrimaryStore() {
        return primaryStore;
    }

    public static AlbumTable getSecondaryStore() {
        return secondaryStore;
    }

    public static VideoDatabase getTertiaryStore() {
        return tertiaryStore;
    }

    /**
     * Asks for the server and the user, then signs in to the three stores (SignInTask). At the start,
     * the window is shown (StartupTask) once the sign-in is over or when the user gives none.
     */
    void signIn(boolean start) {
        ConnectionDialog server = new ConnectionDialog(this);
        server.setVisible(true);
        CredentialsDialog user = null;
        if (server.isConfirmed()) {
            Database.setServer(server.getHost(), Integer.parseInt(server.getPort()));
            user = new CredentialsDialog(this, null);
            user.setVisible(true);
        }
        if (user == null || !user.isConfirmed()) {
            if (start)
                onFinish();
            return;
        }
        setBusy(true);
        new SignInTask(this, user.getUserName(), new String(user.getPassword()), this).start();
    }

    /** Makes the lists over the three stores once they are open (runs in the sign-in and start tasks). */
    void initStores() {
        if (recordStore != null && recordStoreOf == primaryStore)
            return;
        recordStore = new MultiSourceSearchList(primaryStore, secondaryStore, tertiaryStore);
        recordStoreOf = primaryStore;
        // the views are made again for the new stores
        itemView = null;
        editorPanel = null;
        browsePanel = null;
        recordEditPanel = null;
        borrowerToolbar = null;
        activeView = null;
    }

    /** Whether a store is open; beeps when none is. */
    boolean ensureStoresLoaded() {
        if (primaryStore.isEnabled() || secondaryStore.isEnabled() || tertiaryStore.isEnabled())
            return true;
        getToolkit().beep();
        return false;
    }

    /** The names of the three stores. */
    MultiSourceSearchList getRecordStore() {
        return recordStore;
    }

    /** Shows the message of a start step on the splash screen. */
    void showMessage(String status, String detail) {
        splash.setStatus(status);
        splash.setDetail(detail);
    }

    /** Waits until the start task has finished; false when the wait was interrupted. */
    boolean waitForUnlock(String key) {
        LogConfig.debugLogger.debug(key);
        try {
            if (busyGuard != null && busyGuard.isRunning())
                busyGuard.waitForFinish();
            return true;
        } catch (InterruptedException e) {
            return false;
        }
    }

    /** No store could be opened at the start: the user is asked for the server and the user again. */
    void showSettingsDialog(boolean kill) {
        if (!kill)
            signIn(false);
    }

    /** The start is over: the help index opens (when the settings name one). */
    void completeStartup() {
        Help.showIndex(this);
    }

    /** Restores the saved layouts of the lists. */
    void applyLayout() {
        if (browsePanel != null)
            browsePanel.restoreDividerLocation();
        if (recordEditPanel != null)
            recordEditPanel.getListPanel().restoreDividerLocation();
    }

    // ------------------------------------------------------------------ views

    private void show(Component view) {
        if (shownView == view)
            return;
        if (shownView != null)
            getContentPane().remove(shownView);
        shownView = view;
        getContentPane().add(view, BorderLayout.CENTER);
        validate();
        repaint(0, 0, getSize().width, getSize().height);
    }

    /** Shows the item search and its results; filter: the field of the search bar (-1: as it is). */
    @Override
    public boolean showEditor(int filter, boolean kill) {
        if (itemView == null) {
            if (!ensureStoresLoaded())
                return false;
            editorPanel = new FieldEditor(this, "");
            editorPanel.addSelectionListener(this);
            recordPanel = editorPanel;
            columnModel = new MediaTableModel();
            browsePanel = new BrowsePanel(this, this, columnModel, null);
            itemView = new JPanel(new BorderLayout());
            itemView.add(editorPanel, BorderLayout.NORTH);
            itemView.add(browsePanel, BorderLayout.CENTER);
        }
        if (kill)
            return true;
        show(itemView);
        activeView = browsePanel;
        if (filter != -1)
            editorPanel.setMode(filter);
        updateActions();
        return true;
    }

    /** Shows the borrowers: their search bar, list and form. */
    @Override
    public void showBrowser(boolean kill) {
        if (recordEditPanel == null) {
            if (!ensureStoresLoaded())
                return;
            AppContext.setDatabase(AppContext.getActiveDatabase());
            borrowerToolbar = new Toolbar(this);
            recordEditPanel = new RecordEditPanel(this, borrowerToolbar);
        }
        if (kill)
            return;
        show(recordEditPanel);
        activeView = recordEditPanel.getListPanel();
        recordEditPanel.requestFocus();
        updateActions();
    }

    /** Shows the form of the borrower that the list opened. */
    void showDetail() {
        recordEditPanel.showForm();
    }

    /** Runs the borrower search again (after borrowers were deleted). */
    void reloadAll() {
        borrowerToolbar.refresh();
    }

    /** The item view is shown: new results may be added to those shown. */
    boolean isBrowseMode() {
        return shownView != null && shownView == itemView;
    }

    @Override
    public boolean canClose() {
        return recordEditPanel == null || !recordEditPanel.confirmDiscard();
    }

    @Override
    public boolean closeViews() {
        if (!canClose())
            return false;
        if (shownView != null)
            getContentPane().remove(shownView);
        shownView = null;
        activeView = null;
        getRootPane().setDefaultButton(defaultButton);
        repaint(0, 0, getSize().width, getSize().height);
        return true;
    }

    @Override
    public boolean isReadOnly() {
        return AppContext.getDatabase() != null && AppContext.getDatabase().getAccessLevel() != 0;
    }

    @Override
    public ReaderView getCurrentView() {
        if (shownView != null && shownView == itemView)
            return browsePanel;
        if (shownView != null && shownView == recordEditPanel)
            return recordEditPanel.getListPanel();
        return null;
    }

    /** The loan window has one results view. */
    @Override
    public int getRowValue(int status) {
        return browsePanel == null ? -1 : 0;
    }

    @Override
    public EditController getCurrentEditor() {
        return shownView != null ? this : null;
    }

    /** Each item search of the loan window starts at once: none is pending. */
    @Override
    public CancelableTask getTask() {
        return null;
    }

    /** The loan window has no window of the parts: the item view is shown. */
    @Override
    protected void showCatalog(boolean kill) {
        showEditor(-1, kill);
    }

    /** The loan client looks up nothing on the web. */
    @Override
    public ReaderTask newRecordPanel() {
        return null;
    }

    @Override
    public ReaderTask createPanel(PopupListener listener, Component view) {
        return null;
    }

    /** The options dialog. */
    @Override
    public void showPreferences() {
        setBusy(true);
        new ProgressWorker(this).start();
    }

    /** The settings dialog. */
    @Override
    public void showToolsMenu(int page) {
        setBusy(true);
        new ConfirmWorker(this).start();
    }

    /** The search of the bar again, from a new history. */
    @Override
    public void saveAndRefresh() {
        if (editorPanel == null)
            return;
        getDocumentModel().reset(false);
        editorPanel.notifyListeners();
    }

    /** The views are made again for the stores. */
    @Override
    public void resetView() {
        closeViews();
        recordStoreOf = null;
        initStores();
        showEditor(-1, false);
    }

    @Override
    public void showAbout() {
        Help.showMessage(this, "");
    }

    /** Searches the items for the text. */
    @Override
    public void handleCommand(String command) {
        if (!showEditor(-1, false))
            return;
        editorPanel.setInputText(command);
        editorPanel.notifyListeners();
    }

    @Override
    public void updateActions() {
        super.updateActions();
        if (dueDateItem != null)
            dueDateItem.setEnabled(copiesItem.isEnabled());
    }

    /** The item actions follow the selected row (-1: none). */
    void updateButtonStates(int row) {
        updateActions();
        if (row == -1) {
            copiesItem.setEnabled(false);
            dueDateItem.setEnabled(false);
        }
    }

    /** The prints of the borrowers are offered when borrowers were found. */
    void updateEditActions(boolean found) {
        printItem.setEnabled(found);
        loanListItem.setEnabled(found);
        labelsItem.setEnabled(found);
        reportItem.setEnabled(found);
    }

    // ------------------------------------------------------------------ item search

    /** A search of the item search bar: the stores that it names are searched. */
    @Override
    public void onSelect(BookEvent event) {
        if (!ensureStoresLoaded())
            return;
        Vector shown = search == null ? null : search.results;
        int count = search == null ? 0 : search.total;
        search = new SearchContext(this);
        search.query = event.getTitle();
        search.queryTerms[0] = event.isEnabled() ? event.getAuthor() : null;
        search.queryTerms[1] = event.isChecked() ? event.getIsbn() : null;
        search.queryTerms[2] = event.isExpanded() ? event.getPublisher() : null;
        search.selection = browsePanel;
        setBusy(true);
        searchTask = event.isDirty() ? new AddResultsTask(search, shown, count) : new SelectionWorker(search, shown, count);
        searchTask.start();
    }

    /** Shows the results of the current history entry. */
    void commit() {
        showView((ViewState) getDocumentModel().getCurrent());
    }

    @Override
    public void showView(ViewState state) {
        if (state == null || browsePanel == null)
            return;
        if (state.needsReload) {
            state.needsReload = false;
            saveAndRefresh();
            return;
        }
        columnModel.setData(state.results == null ? new Vector() : state.results);
        browsePanel.reset();
        updateActions();
    }

    @Override
    public Database getStore() {
        return AppContext.getDatabase();
    }

    /** A click on a cell: its row becomes the selected one. */
    @Override
    public void handleCommand(int row, int command) {
        ReaderView view = getCurrentView();
        if (view == null || row < 0 || row >= view.getIndex())
            return;
        if (view == browsePanel)
            browsePanel.getTable().setRowSelectionInterval(row, row);
        else
            recordEditPanel.getListPanel().getTable().setRowSelectionInterval(row, row);
    }

    @Override
    public int getCount() {
        return browsePanel == null ? 0 : browsePanel.getIndex();
    }

    /** Writes the item to its store. */
    @Override
    public boolean save(MediaObject item) {
        try {
            if (item instanceof BookObject)
                return item.getRowKey() == -1 ? primaryStore.insertBook((BookObject) item) != -1 : primaryStore.updateBook((BookObject) item);
            if (item instanceof AlbumObject)
                return item.getRowKey() == -1 ? secondaryStore.insertAlbum((AlbumObject) item) != -1 : secondaryStore.saveAlbum((AlbumObject) item);
            if (item instanceof VideoObject)
                return item.getRowKey() == -1 ? tertiaryStore.insertRecord((VideoObject) item) != -1 : tertiaryStore.updateRecord((VideoObject) item);
        } catch (SQLException e) {
            LogConfig.debugLogger.debug(e, e);
        }
        return false;
    }

    /** The loan window exports nothing: its export counters stay 0. */
    @Override
    public int getExported() {
        return 0;
    }

    @Override
    public int getCancelled() {
        return 0;
    }

    @Override
    public int getFailed() {
        return 0;
    }

    @Override
    public int getErrors() {
        return 0;
    }

    // ------------------------------------------------------------------ lending

    /** The item selected in the results, with its store made the current one; null if none. */
    private MediaObject selectedItem() {
        if (browsePanel == null || getCurrentView() != browsePanel || browsePanel.getRowCount2() == -1)
            return null;
        MediaObject item = browsePanel.getItemAt(browsePanel.getRowCount2());
        if (item instanceof BookObject)
            AppContext.setDatabase(primaryStore);
        else if (item instanceof AlbumObject)
            AppContext.setDatabase(secondaryStore);
        else if (item instanceof VideoObject)
            AppContext.setDatabase(tertiaryStore);
        return item;
    }

    /** Lends the selected item or takes it back: the loans of the item. */
    @Override
    public void showCopies() {
        MediaObject item = selectedItem();
        if (item == null || !canModify(true))
            return;
        EntryEditDialog dialog = new EntryEditDialog(this, settings.getString(""), item.getCopies(), item.getShortItemTitle());
        dialog.loadEntry(item.getRowKey());
        dialog.setNoteText(item.getUserNumber(), item.getRowKeyStr());
        dialog.setVisible(true);
        dialog.dispose();
        browsePanel.refresh();
    }

    /** Sets the out and due date of the loans of the selected item. */
    void setDueDate() {
        MediaObject item = selectedItem();
        if (item == null || !canModify(true))
            return;
        DueDateDialog dialog = new DueDateDialog(this);
        dialog.setVisible(true);
        Date from = dialog.getFromDate();
        Date due = dialog.getDueDate();
        dialog.dispose();
        if (from == null || due == null)
            return;
        Database db = AppContext.getDatabase();
        Vector loans = db.getLoans(item.getRowKey());
        for (int i = 0; i < loans.size(); i++) {
            LoanRecord loan = (LoanRecord) loans.elementAt(i);
            loan.setOutDate(from);
            loan.setDueDate(due);
            db.updateEntry(loan);
        }
    }

    // ------------------------------------------------------------------ prints

    /** Prints the loan list, the barcode labels or the loan report of the borrowers (the item), after the print dialog. */
    void printBorrowers(Object item) {
        showBrowser(true);
        if (recordEditPanel == null)
            return;
        // the loan list and the report need borrowers: on an empty list the message of PrintWorker
        if (item != labelsItem && recordEditPanel.getListPanel().getIndex() == 0) {
            Dialogs.showError(this, null, settings.getString(""), settings.getString(""));
            return;
        }
        PrinterJob job = PrinterJob.getPrinterJob();
        printerJob = job;
        PrintSetupDialog dialog = new PrintSetupDialog(this, job, "");
        dialog.setVisible(true);
        if (!dialog.isConfirmed())
            return;
        if (settings.getPlatform() != 3) {
            setBusy(true);
            progressDialog = new FormDialog(this);
            progressDialog.recenter();
            progressDialog.setCloseOnAction(false);
            cancelButton = progressDialog.getOkButton();
            cancelButton.addActionListener(this);
            progressDialog.setVisible(true);
        }
        SelectionList list = recordEditPanel.getListPanel();
        if (item == labelsItem)
            printTask = new LabelPrinter(job, list);
        else if (item == reportItem)
            printTask = new LoanReportPrinter(job, list);
        else
            printTask = new LoanListPrinter(job, list);
        if (settings.getPlatform() != 3)
            printTask.setListener(this);
        printTask.start();
    }

    /** The progress of a print. */
    @Override
    public void onItemAdded(PrintProgress event) {
        if (progressDialog == null)
            return;
        progressDialog.setRows(event.getMaximum());
        progressDialog.setProgress(event.getValue());
        if (event.isCancelled() || event.getValue() == event.getMaximum()) {
            progressDialog.close();
            progressDialog = null;
            setWaitCursor(false);
            setBusy(false);
        }
    }

    /** An error of a print. */
    @Override
    public void onItemRemoved(PrintProgress event) {
        Dialogs.showError(this, null, event.getMessage(), settings.getString(""));
    }

    @Override
    public Component getListenerComponent() {
        return this;
    }

    // ------------------------------------------------------------------ sign-in

    /** The sign-in has started. */
    @Override
    public void onStart() {
        setBusy(true);
    }

    /** The sign-in was refused: the window is shown as it is. */
    @Override
    public void onEvent(DataEvent event) {
        if (event.getIndex() < 0)
            onFinish();
    }

    /** The sign-in is over: at the start, the window is shown now. */
    @Override
    public void onFinish() {
        if (busyGuard != null)
            return;
        splash.loadPage(60, "");
        busyGuard = new StartupTask(this);
        busyGuard.start();
    }

    /** Closes the three stores and the window. */
    @Override
    public void closeWindow() {
        primaryStore.close();
        secondaryStore.close();
        tertiaryStore.close();
        super.closeWindow();
    }

    // ------------------------------------------------------------------ menus

    @Override
    public void actionPerformed(ActionEvent event) {
        Object source = event.getSource();
        if (source == cancelButton && progressDialog != null) {
            if (printerJob != null)
                printerJob.cancel();
            progressDialog.close();
            progressDialog = null;
            setBusy(false);
        } else if (source == signInItem) {
            if (canClose())
                signIn(false);
        } else if (source == printItem) {
            new PrintWorker(this).start();
        } else if (source == loanListItem || source == labelsItem || source == reportItem) {
            printBorrowers(source);
        } else if (source == dueDateItem) {
            setDueDate();
        } else if (source == optionsItem) {
            showPreferences();
        } else if (source == reloadItem || source == firstItem || source == backItem || source == forwardItem
                || source == listItem || source == previousItem || source == nextItem) {
            ActionState action = new ActionState(source);
            action.setCommand(event.getActionCommand());
            runAction(action);
        } else if ((source == addMenuItem || source == addButton) && getCurrentView() != null && getCurrentView() != browsePanel) {
            if (canClose()) {
                recordEditPanel.clearFields();
                recordEditPanel.showForm();
            }
        } else if (source == editMenuItem && getCurrentView() != null) {
            getCurrentView().close();
        } else if ((source == deleteMenuItem || source == deleteButton) && getCurrentView() != null) {
            getCurrentView().open();
        } else if (source == infoItem) {
            MemoryStatsDialog info = new MemoryStatsDialog(this, secondaryStore, primaryStore, tertiaryStore);
            info.setVisible(true);
            info.dispose();
        } else {
            super.actionPerformed(event);
            return;
        }
        updateActions();
    }
}
