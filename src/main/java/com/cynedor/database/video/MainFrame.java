package com.cynedor.database.video;

import com.cynedor.combo.ConnectionDialog;
import com.cynedor.combo.GroupEditorDialog;
import com.cynedor.ui.Dialogs;
import com.cynedor.ui.PopupListener;
import com.cynedor.ui2.AppContext;
import com.cynedor.ui2.Database;
import com.cynedor.ui2.ReaderTask;
import com.cynedor.ui2.ReaderView;
import com.cynedor.ui2.SelectionListener;
import com.cynedor.util.CancelableTask;
import com.cynedor.util.CredentialsDialog;
import com.cynedor.util.ErrorDialog;
import com.cynedor.util.FileUtil;
import com.cynedor.util.LogConfig;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.Vector;

import javax.swing.JFileChooser;
import javax.swing.JMenuItem;

/**
 * The main window of the video program: it opens the collection (StartupWorker), shows the catalog
 * of the videos with its search bar and its editor, and opens the windows of the saved searches
 * (SeasonPanel), the template reports (ScraperMenuAction) and the online update (ScraperPanel).
 */
public class MainFrame extends AppContext implements SelectionListener {

	/** The start-up task: the views wait for it. */
	final CancelableTask startup;

	/** The online-update window. */
	ScraperPanel scraperPanel;

	/** The menu items of the online update, of a collection on the server and of the refresh. */
	JMenuItem updateItem;
	JMenuItem serverItem;
	JMenuItem refreshItem;

	public MainFrame(String[] args) {
		super(3, "");
		// the path option: an argument whose first three characters are its (blank) prefix
		for (int i = 0; i < args.length; i++)
			if (args[i].length() > 3)
				startFile = args[i].substring(3);

		initComponents();
		addCollectionMenuItems();
		serverItem = createMenuItem("", this);
		fileMenu.insert(serverItem, 1);
		updateItem = toolsMenu.add(createMenuItem("", this));
		refreshItem = viewMenu.add(createMenuItem("", this));
		toolBar.add(listButton);
		toolBar.add(editButton);
		toolBar.add(searchButton);
		toolBar.add(helpButton);

		startup = new StartupWorker(this);
		startup.start();
	}

	// ------------------------------------------------------------ the collection

	/** The file that marks the collection of the start path (the path itself when it names a file). */
	String getDatabaseProperties() {
		return new File(startFile).isFile() ? startFile : startFile + ".properties";
	}

	/** The path the collection of the start path is opened with. */
	String getDatabaseJdbcPath() {
		return startFile;
	}

	/** The number of characters of the collection's location that a file name may not hold. */
	int checkForNewFiles(String location) {
		return location.length() - FileUtil.removeIllegalChars(location).length();
	}

	/** Closes the collection shown and loads the given one into the views, when the shown views may close. */
	@Override
	public void openCollection(Database database) {
		if (canClose())
			super.openCollection(database);
	}

	/** Asks for a collection file and opens it; a new name makes a new collection. */
	void chooseCollection() {
		JFileChooser chooser = new JFileChooser(startFile == null ? null : new File(startFile).getParentFile());
		if (chooser.showOpenDialog(this) != JFileChooser.APPROVE_OPTION)
			return;
		startFile = chooser.getSelectedFile().getPath();
		openCollection(new VideoDatabase(getDatabaseJdbcPath(), !VideoDatabase.existsWithSuffix(startFile, 21)));
	}

	/** Asks for the host and port of the collection server and the user, and opens its video collection. */
	void chooseServer() {
		ConnectionDialog dialog = new ConnectionDialog(this);
		dialog.setVisible(true);
		if (!dialog.isConfirmed())
			return;
		Database.setServer(dialog.getHost(), Integer.parseInt(dialog.getPort().trim()));
		CredentialsDialog user = new CredentialsDialog(this, null);
		user.setVisible(true);
		if (!user.isConfirmed())
			return;
		openCollection(new VideoDatabase(user.getUserName(), new String(user.getPassword())));
	}

	// ------------------------------------------------------------ views

	@Override
	public boolean showEditor(int filter, boolean kill) {
		if (!kill && startup.isRunning()) {
			try {
				startup.waitForFinish();
			} catch (InterruptedException ex) {
				LogConfig.debugLogger.debug(ex, ex);
			}
		}
		if (recordPanel == null)
			return false;
		if (catalogPanel == null)
			catalogPanel = new VideoCatalogPanel(this, (ActionButton) recordPanel);
		if (kill)
			return true;
		if (!getContentPane().isAncestorOf(catalogPanel)) {
			if (!closeViews())
				return false;
			getContentPane().add(catalogPanel);
			validate();
			repaint();
		}
		recordPanel.setMode(filter);
		return true;
	}

	/** The search of the search bar, started. */
	@Override
	public CancelableTask getTask() {
		if (recordPanel == null)
			return null;
		Runnable create = () -> showEditor(recordPanel.getMode(), true);
		if (EventQueue.isDispatchThread()) {
			create.run();
		} else {
			try {
				EventQueue.invokeAndWait(create);
			} catch (Exception ex) {
				LogConfig.debugLogger.debug(ex, ex);
			}
		}
		return catalogPanel.loadPage(recordPanel.getFilter(), true);
	}

	/** The template-report window. */
	private void showReports() {
		if (textFrame == null) {
			try {
				textFrame = new ScraperMenuAction(this);
			} catch (Exception ex) {
				ErrorDialog.showErrorDialog("", ex);
				return;
			}
		}
		textFrame.reloadFileList();
		textFrame.refreshSelection();
		textFrame.setVisible(true);
		textFrame.toFront();
		textFrame.focusFileList();
	}

	/** The online-update window over the selected videos. */
	private void showUpdates() {
		if (scraperPanel == null)
			scraperPanel = new ScraperPanel(this);
		ReaderView view = getCurrentView();
		Vector selected = new Vector();
		int[] rows = view == null ? new int[0] : view.getSelectedRows();
		for (int i = 0; i < rows.length; i++)
			selected.addElement(view.getItemAt(rows[i]));
		scraperPanel.setItems(selected);
		scraperPanel.setVisible(true);
		scraperPanel.toFront();
	}

	@Override
	public ReaderTask newRecordPanel() {
		return new VideoLookup();
	}

	@Override
	public ReaderTask createPanel(PopupListener listener, Component view) {
		ReaderTask lookup = new VideoLookup(listener);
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
			albumPanel = new SeasonPanel(this);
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
		showOptions(page, BaseTableModel::new, VideoObject::new, null);
	}

	@Override
	public void resetView() {
		getDatabase().reloadLists();
		recordPanel = new ActionButton(this, 2);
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
	public void actionPerformed(ActionEvent action) {
		Object source = action.getSource();
		if (source == openItem) {
			if (canClose())
				chooseCollection();
		} else if (source == serverItem) {
			if (canClose())
				chooseServer();
		} else if (source == importItem) {
			setBusy(true);
			if (canClose())
				new ConfirmTask(this).start();
			else
				setBusy(false);
		} else if (source == exportItem) {
			setBusy(true);
			if (canClose())
				new SplashTask(this).start();
			else
				setBusy(false);
		} else if (source == reportItem) {
			if (canClose())
				showReports();
		} else if (source == updateItem) {
			showUpdates();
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
