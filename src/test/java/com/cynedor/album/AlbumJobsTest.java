package com.cynedor.album;

import static com.cynedor.Screen.*;
import static com.cynedor.album.AlbumWindow.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.cynedor.combo.ConnectionDialog;
import com.cynedor.combo.GroupEditorDialog;
import com.cynedor.session.ViewState;
import com.cynedor.ui.ClipboardTextField;
import com.cynedor.ui.EditTextArea;
import com.cynedor.ui.ReaderTable;
import com.cynedor.ui.album.AlbumEditorPanel;
import com.cynedor.ui2.AppContext;
import com.cynedor.ui2.ConfirmDialog;
import com.cynedor.ui2.Database;
import com.cynedor.ui2.EditDialog;
import com.cynedor.ui2.EntryEditDialog;
import com.cynedor.util.CredentialsDialog;
import com.cynedor.util.ErrorDialog;
import com.cynedor.util.Settings;

import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileWriter;
import java.net.URL;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.SourceDataLine;
import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JPopupMenu;
import javax.swing.event.HyperlinkEvent;

import org.hsqldb.Server;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The jobs of the album program, each through the window that CynedorAW builds, on a collection and
 * albums that the test makes. Blank strings end most of them early (blank SQL is refused, blank keys
 * share one value); each test asserts how far its job goes.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AlbumJobsTest {

	static MainWindow w;
	static Server server;

	@BeforeClass
	public static void startProgram() throws Exception {
		w = AlbumWindow.start();
	}

	@AfterClass
	public static void stopServer() {
		if (server != null)
			server.stop();
	}

	// ------------------------------------------------------------------ helpers

	/** Shows two albums that the test makes in the catalog, and selects the row. */
	static Vector<AlbumObject> showTwo(int row) throws Exception {
		return showAlbums(row, album(1, "First album"), album(2, "Second album"));
	}

	/** Opens the context menu of the track table on the row and clicks its item. */
	static void popup(TrackTablePanel panel, ReaderTable table, int row, int item) throws Exception {
		edt(() -> {
			Rectangle cell = table.getCellRect(row, 0, true);
			MouseEvent e = new MouseEvent(table, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
					InputEvent.BUTTON3_DOWN_MASK, cell.x + 2, cell.y + 2, 1, true, MouseEvent.BUTTON3);
			panel.mousePressed(e);
		});
		edt(() -> {
			JPopupMenu menu = null;
			for (java.awt.Window win : java.awt.Window.getWindows())
				for (JPopupMenu m : findAll((Container) win, JPopupMenu.class))
					if (m.isShowing())
						menu = m;
			((AbstractButton) menu.getComponent(item)).doClick();
			menu.setVisible(false);
		});
		settle();
	}

	static final int CUT = 0, COPY = 1, PASTE = 2, DELETE = 3, INSERT_BEFORE = 5, TOGGLE_SIDE = 7;

	// ------------------------------------------------------------------ jobs

	/** 1. The window shows with the collection that the path argument names. */
	@Test
	public void j01_startWithPathArgument() throws Exception {
		assertTrue(w.isShowing());
		Database db = AppContext.getDatabase();
		assertTrue(db instanceof AlbumTable);
		assertTrue(db.isOpen());
		assertEquals(collectionPath, db.getPath());
		assertNotNull(w.getCurrentView());
		// the title and item count are the collection's (its count query is blank SQL, refused: none)
		assertEquals("albums", w.getTitle());
		assertEquals("0", field(w.getStatusPanel(), "text"));
		// the trial dialog of the unregistered copy came up at the start
		assertTrue(closed.contains(ConfirmDialog.class.getName()));
	}

	/** 2. Another file collection through the file chooser; then a collection of a collection server. */
	@Test
	public void j02_openAnotherCollection() throws Exception {
		String other = new File(folder, "other").getPath();
		makeCollection(other);
		edt(() -> w.exportItem.setEnabled(false));
		openFile(other);
		assertEquals(other, AppContext.getDatabase().getPath());
		// the items that need an open collection are enabled once it is loaded
		assertTrue(w.exportItem.isEnabled());

		server = serve("mem:albums");
		int port = server.getPort();
		leave(ConnectionDialog.class, CredentialsDialog.class);
		clickLater("serverItem");
		waitFor(() -> showing(ConnectionDialog.class) != null, 10000);
		ConnectionDialog connection = showing(ConnectionDialog.class);
		List<ClipboardTextField> fields = findAll(connection.getContentPane(), ClipboardTextField.class);
		edt(() -> {
			fields.get(0).setText("127.0.0.1");
			fields.get(1).setText(String.valueOf(port));
		});
		click(field(connection, "okButton"));
		waitFor(() -> showing(CredentialsDialog.class) != null, 10000);
		CredentialsDialog user = showing(CredentialsDialog.class);
		edt(() -> find(user.getContentPane(), ClipboardTextField.class).setText("sa"));
		Object before = w.getCurrentEditor();
		click(field(user, "okButton"));
		waitFor(() -> AppContext.getDatabase().getMode() == Database.MODE_SERVER && AppContext.getDatabase().isOpen()
				&& w.getCurrentEditor() != null && w.getCurrentEditor() != before, 20000);
		assertTrue(AppContext.getDatabase().getUrl().contains(":" + port + "/"));
		settle();

		openFile(collectionPath);
	}

	/** 3. The browse view, the views of the catalog, and show all (its blank SQL is refused). */
	@Test
	public void j03_browseSwitchViewsShowAll() throws Exception {
		Vector<AlbumObject> albums = showTwo(0);
		click("browseItem");
		MainWindow2 browse = w.getAlbumView();
		assertTrue(browse.isShowing());
		assertEquals("First album", browse.getAlbum().getTitle());
		assertEquals(2, browse.getAlbumCount());
		// another collection opened while one is browsed: the browse view leaves the window with the catalog
		openFile(new File(folder, "other").getPath());
		assertFalse(w.getContentPane().isAncestorOf(browse));
		openFile(collectionPath);

		click("catalogItem");
		assertNotNull(w.getCurrentView());
		showTwo(1);
		edt(() -> w.showView(1, false));
		AlbumEditorPanel editor = catalog().getEditor();
		assertTrue(editor.isShowing());
		assertEquals("Second album", editor.getTitleField().getText());
		edt(() -> w.showView(0, false));
		assertTrue(catalog().listPanel.getTable().isShowing());
		// the keys of the list are those of all its albums
		assertEquals(2, w.getCurrentView().getItems().size());
		assertEquals(2, w.getCurrentView().getVisibleItems().size());
		// the detail item of the view menu shows the selected album in the editor, and the list again
		click(AppContext.detailViewItem);
		assertTrue(editor.isShowing());
		assertEquals("Second album", editor.getTitleField().getText());
		click(AppContext.detailViewItem);
		assertTrue(catalog().listPanel.getTable().isShowing());

		int mark = mark();
		click("resetItem");
		waitFor(() -> currentState() != null && currentState().entries != null && "".equals(currentState().entries.get(0)), 10000);
		assertEquals(0, currentState().results.size());
		assertTrue(loggedFailureIn(mark, "queryByColumns"));
	}

	/** 4. Find by a field of the search bar; a saved multi-criteria search; the edit menu on the bar's text. */
	@Test
	public void j04_findByFieldAndSavedSearch() throws Exception {
		// the entries of the field selector are blank labels, so a pick in it selects the first; the bar
		// searches a field by its code as the editor's search-by-value menu items do
		RecordEditPanel bar = (RecordEditPanel) w.getNavigator();
		int mark = mark();
		edt(() -> {
			bar.setSearchColumn(52);
			bar.setSearchText("Blue");
			bar.runSearch();
		});
		assertEquals(52, bar.getMode());
		waitFor(() -> currentState() != null && currentState().entries != null && ((String) currentState().entries.get(0)).contains("%Blue%"), 10000);
		assertTrue(loggedFailureIn(mark, "queryByColumns"));

		click("setsItem");
		AlbumPanel sets = showing(AlbumPanel.class);
		assertNotNull(sets);
		ViewState before = currentState();
		edt(sets::publishEntries);
		settle();
		waitFor(() -> currentState() != before, 10000);
		assertFalse(((String) currentState().entries.get(0)).isEmpty());
		edt(sets::dispose);

		// the edit menu's copy reaches the text field that had the focus when the menu opened (as the menu notes it)
		ClipboardTextField text = findAll(bar, ClipboardTextField.class).stream().filter(f -> f.isShowing()).findFirst().get();
		edt(() -> {
			text.setText("Blue");
			text.selectAll();
		});
		setField(w, "focusedComponent", text);
		click("copyItem");
		assertEquals("Blue", Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor));
	}

	/** 5. Add an album with a disc and a track, edit one, delete one, with two albums present. */
	@Test
	public void j05_addEditDeleteAlbum() throws Exception {
		showTwo(0);
		click("addMenuItem");
		AlbumEditorPanel editor = catalog().getEditor();
		assertTrue(editor.isShowing());
		ReaderTable tracks = find(editor.getTrackPanel(), ReaderTable.class);
		int mark = mark();
		edt(() -> {
			editor.getTitleField().setText("New album");
			tracks.setValueAt("Intro", 0, 1);
		});
		assertEquals("New album", editor.currentMedia().getTitle());
		edt(((AbstractButton) field(editor, "addButton"))::doClick);
		settle();
		assertTrue(loggedFailureIn(mark, "insertAlbum"));
		assertTrue(closed.contains(ErrorDialog.class.getName()));

		showTwo(1);
		click("editMenuItem");
		assertTrue(editor.isShowing());
		assertEquals("Second album", editor.getTitleField().getText());
		mark = mark();
		edt(() -> {
			editor.getTitleField().setCaretPosition(editor.getTitleField().getText().length());
			editor.getTitleField().replaceSelection(", remastered");
		});
		edt(((AbstractButton) field(editor, "addButton"))::doClick);
		settle();
		assertTrue(loggedFailureIn(mark, "updateAlbum"));

		showTwo(0);
		mark = mark();
		int questions = java.util.Collections.frequency(closed, javax.swing.JOptionPane.class.getName());
		click("deleteMenuItem");
		assertTrue(java.util.Collections.frequency(closed, javax.swing.JOptionPane.class.getName()) > questions);
		assertTrue(loggedFailureIn(mark, "deleteDiscs"));

		// the link of a contributor in the notes opens its editor; a save that the collection refuses keeps it open
		leave(EditDialog.class);
		JEditorPane notes = field(editor, "notesPane");
		URL link = new URL("file:/5");
		later(() -> notes.fireHyperlinkUpdate(new HyperlinkEvent(notes, HyperlinkEvent.EventType.ACTIVATED, link)));
		waitFor(() -> showing(EditDialog.class) != null, 10000);
		EditDialog contributor = showing(EditDialog.class);
		typeKeys(field(field(contributor, "panel"), "nameField"), "Composer");
		int errors = java.util.Collections.frequency(closed, ErrorDialog.class.getName());
		click(field(contributor, "okButton"));
		assertTrue(java.util.Collections.frequency(closed, ErrorDialog.class.getName()) > errors);
		assertTrue(contributor.isShowing());
		click(field(contributor, "cancelButton"));
		answered.remove(EditDialog.class.getName());
	}

	/** 6. The track table: copy and paste, cut, insert, delete rows, side marker. */
	@Test
	public void j06_tracks() throws Exception {
		showTwo(0);
		click("addMenuItem");
		AlbumEditorPanel editor = catalog().getEditor();
		TrackTablePanel panel = editor.getTrackPanel();
		ReaderTable table = find(panel, ReaderTable.class);
		// the disc tab shows the track table
		edt(() -> ((javax.swing.JTabbedPane) field(editor, "tabs")).setSelectedIndex(1));
		assertTrue(table.isShowing());
		edt(() -> {
			table.setValueAt("One", 0, 1);
			table.setValueAt("Two", 1, 1);
			table.setValueAt("Three", 2, 1);
		});
		popup(panel, table, 0, COPY);
		popup(panel, table, 3, PASTE);
		assertEquals("One", table.getValueAt(3, 1));

		popup(panel, table, 1, CUT);
		assertEquals("", table.getValueAt(1, 1));
		popup(panel, table, 4, PASTE);
		assertEquals("Two", table.getValueAt(4, 1));

		int rows = table.getRowCount();
		popup(panel, table, 0, INSERT_BEFORE);
		assertEquals(rows + 1, table.getRowCount());
		assertEquals("", table.getValueAt(0, 1));
		assertEquals("One", table.getValueAt(1, 1));

		popup(panel, table, 0, DELETE);
		assertEquals(rows, table.getRowCount());
		assertEquals("One", table.getValueAt(0, 1));

		popup(panel, table, 2, TOGGLE_SIDE);
		assertEquals(2, panel.getItems()[0].getDiscNumber());
		// a right press below the last row opens no menu
		edt(() -> panel.mousePressed(new MouseEvent(table, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
				InputEvent.BUTTON3_DOWN_MASK, 2, table.getRowCount() * table.getRowHeight() + 2, 1, true, MouseEvent.BUTTON3)));
		click("catalogItem");
		edt(() -> catalog().showList());
	}

	/** 7. The track list window shows the discs of the selected album. */
	@Test
	public void j07_trackListWindow() throws Exception {
		Vector<AlbumObject> albums = showTwo(1);
		click("tracksItem");
		TrackDialog dialog = w.getTrackDialog();
		assertTrue(dialog.isShowing());
		assertSame(albums.get(1), dialog.getAlbum());
		assertTrue(find(dialog.getTrackPanel(), ReaderTable.class).getRowCount() > 0);
		edt(() -> dialog.setVisible(false));
	}

	/** 8. Lend the selected album to a borrower, then return it, through the loan dialog. */
	@Test
	public void j08_lendAndReturn() throws Exception {
		Vector<AlbumObject> albums = showTwo(0);
		long key = albums.get(0).getRowKey();
		Database db = AppContext.getDatabase();
		assertEquals(0, db.countEntries(key));
		leave(EntryEditDialog.class);
		clickLater("copiesItem");
		waitFor(() -> showing(EntryEditDialog.class) != null, 10000);
		EntryEditDialog loan = showing(EntryEditDialog.class);
		assertFalse(((AbstractButton) field(loan, "deleteButton")).isEnabled());
		edt(() -> {
			((JComboBox) field(loan, "typeCombo")).getEditor().setItem("Ann");
			((ClipboardTextField) field(loan, "nameField")).setText("Ann");
		});
		click(field(loan, "okButton"));
		waitFor(() -> showing(EntryEditDialog.class) == null, 10000);
		settle();
		assertEquals(1, db.countEntries(key));

		clickLater("copiesItem");
		waitFor(() -> showing(EntryEditDialog.class) != null, 10000);
		EntryEditDialog back = showing(EntryEditDialog.class);
		AbstractButton returned = (AbstractButton) field(back, "deleteButton");
		assertTrue(returned.isEnabled());
		edt(returned::doClick);
		waitFor(() -> showing(EntryEditDialog.class) == null, 10000);
		answered.remove(EntryEditDialog.class.getName());
		settle();
		assertEquals(0, db.countEntries(key));
	}

	/** 9. The editor of a lookup list opens on the collection's list. */
	@Test
	public void j09_lookupLists() throws Exception {
		leave(GroupEditorDialog.class);
		clickLater("listsItem");
		waitFor(() -> showing(GroupEditorDialog.class) != null, 10000);
		GroupEditorDialog lists = showing(GroupEditorDialog.class);
		assertSame(AppContext.getDatabase().getLookup(1), field(lists, "repository"));
		edt(lists::dispose);
		answered.remove(GroupEditorDialog.class.getName());
		settle();
	}

	/** 10. Refresh searches again; the language switch resets the localized menus and labels. */
	@Test
	public void j10_refreshAndLanguage() throws Exception {
		showTwo(0);
		ViewState before = currentState();
		int mark = mark();
		click("refreshItem");
		waitFor(() -> currentState() != before, 10000);
		assertTrue(loggedFailureIn(mark, "queryByColumns"));

		Settings.getInstance().setLocalizedMenus(true);
		Settings.getInstance().setLocalizedLabels(true);
		click("languageItem");
		assertFalse((Boolean) field(Settings.getInstance(), "localizedMenus"));
		assertFalse((Boolean) field(Settings.getInstance(), "localizedLabels"));
	}

	/** 11. The reports window writes the template out once for each album of the catalog. */
	@Test
	public void j11_reportsWindow() throws Exception {
		StringBuilder template = new StringBuilder();
		for (int i = 0; i < 12; i++)
			template.append("line").append(i).append(" of the album report template\n");
		// the templates are listed in the folder named under the blank key, and each is read from the
		// folder path and its name joined without a separator: the test stores it in both places
		String folderName = Settings.getDataDirectory() + Settings.getInstance().getString("");
		new File(folderName).mkdirs();
		for (String name : new String[] { "a-report.txt", "b-report.txt" })
			for (File file : new File[] { new File(folderName, name), new File(folderName + name) })
				try (FileWriter out = new FileWriter(file)) {
					out.write(template.toString());
				}
		showTwo(0);
		click("reportItem");
		AlbumTextFrame frame = showing(AlbumTextFrame.class);
		assertNotNull(frame);
		settle();
		String text = find(frame.getContentPane(), EditTextArea.class).getText();
		String tail = "line11 of the album report template\n";
		assertEquals(2, text.split(tail, -1).length - 1);

		// a pick of another template keeps the report's button and items enabled
		JComboBox templates = field(frame, "fileList");
		edt(() -> templates.setSelectedIndex(1));
		assertTrue(((AbstractButton) field(frame, "openButton")).isEnabled());
		assertTrue(((AbstractButton) field(frame, "exportItem")).isEnabled());
		// saving the report opens the file chooser (cancelled); a template imported through it is listed (the
		// chooser joins the folder and the name with the blank key's value: the test stores it there)
		clickLater(field(frame, "saveItem"));
		waitFor(() -> showing(JFileChooser.class) != null, 20000);
		edt(() -> showing(JFileChooser.class).cancelSelection());
		File imported = new File(folder, "c-report.txt");
		try (FileWriter out = new FileWriter(folder.getPath() + Settings.getInstance().getString("") + imported.getName())) {
			out.write(template.toString());
		}
		chooseFile(field(frame, "insertItem"), imported);
		waitFor(() -> imported.getName().equals(templates.getSelectedItem()), 20000);
		edt(() -> frame.setVisible(false));
	}

	/** 12. The play timer over the discs of the album browsed; a track's audio file (a WAV the test writes). */
	@Test
	public void j12_playTimerAndAudioFile() throws Exception {
		showTwo(0);
		click("browseItem");
		PlaybackPanel timer = w.getAlbumView().getPlaybackPanel();
		assertNotNull(timer);
		assertTrue(timer.isShowing());
		edt(timer.playButton::doClick);
		edt(timer.playButton::doClick);
		waitFor(() -> timer.trackIndex > 1, 10000);
		edt(timer.stopButton::doClick);
		assertEquals(0, timer.trackIndex);
		// play twice, then stop: no timer goes on
		Thread.sleep(2500);
		settle();
		assertEquals(0, timer.trackIndex);

		AudioFormat format = new AudioFormat(8000f, 16, 1, true, false);
		byte[] pcm = new byte[1600];
		for (int i = 0; i < pcm.length / 2; i++) {
			short s = (short) (8000 * Math.sin(i * 2 * Math.PI * 440 / 8000));
			pcm[2 * i] = (byte) s;
			pcm[2 * i + 1] = (byte) (s >> 8);
		}
		File wav = new File(folder, "track.wav");
		AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(pcm), format, pcm.length / 2),
				AudioFileFormat.Type.WAVE, wav);
		click("catalogItem");
		click("addMenuItem");
		AlbumEditorPanel editor = catalog().getEditor();
		int mark = mark();
		edt(() -> editor.getAudioField().setText(wav.getPath()));
		AbstractButton open = (AbstractButton) editor.getAudioField().getComponent(0);
		assertTrue(open.isEnabled());
		edt(open::doClick);
		boolean lineSupported = AudioSystem.isLineSupported(new DataLine.Info(SourceDataLine.class, format));
		waitFor(() -> lineSupported || loggedSince(mark, "8000.0 Hz"), 10000);
		edt(() -> catalog().showList());
	}

	/** 13. About shows its notice; quit saves the settings (its bounds option reads the shared blank key). */
	@Test
	public void j13_aboutAndQuit() throws Exception {
		int notices = java.util.Collections.frequency(closed, javax.swing.JOptionPane.class.getName());
		click("aboutItem");
		assertTrue(java.util.Collections.frequency(closed, javax.swing.JOptionPane.class.getName()) > notices);

		File settingsFile = Settings.getInstance().getFile();
		settingsFile.delete();
		edt(() -> w.setBounds(100, 120, 700, 500));
		exitStatus(() -> clickLater("exitItem"), 10000);
		assertFalse(w.isDisplayable());
		assertFalse(AppContext.getDatabase().isOpen());
		Properties saved = new Properties();
		try (java.io.FileInputStream in = new java.io.FileInputStream(settingsFile)) {
			saved.load(in);
		}
		// the bounds are kept only when the option under the shared blank key is on; saveBounds sets that key off first
		assertEquals("false", saved.getProperty(""));
	}
}
