package com.cynedor.chapter;

import static com.cynedor.Screen.*;
import static com.cynedor.chapter.BookWindow.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.cynedor.combo.ConnectionDialog2;
import com.cynedor.combo.EntryComboBox;
import com.cynedor.combo.GroupEditorDialog;
import com.cynedor.combo.TagEditorDialog;
import com.cynedor.ui.ClipboardTextField;
import com.cynedor.ui.PageTreeDialog;
import com.cynedor.ui.ReaderTable;
import com.cynedor.ui.book.BookEditorPanel;
import com.cynedor.ui2.AppContext;
import com.cynedor.ui2.ConfirmDialog;
import com.cynedor.ui2.Database;
import com.cynedor.ui2.EntryEditDialog;
import com.cynedor.ui2.LocationComboBox;
import com.cynedor.ui2.NameListDialog;
import com.cynedor.ui2.SortName;
import com.cynedor.ui2.ProgressDialog;
import com.cynedor.util.ErrorDialog;
import com.cynedor.util.Settings;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import java.io.File;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.hsqldb.Server;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The jobs of the book program, each through the window that Cynedor builds, on a collection and
 * books that the test makes. Blank strings end most of them early (blank SQL is refused, blank keys
 * share one value); each test asserts how far its job goes.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class BookJobsTest {

	static MainFrame w;

	@BeforeClass
	public static void startProgram() throws Exception {
		w = BookWindow.start();
		keepLog();
	}

	/** 1. The window shows with the collection the path argument names; the trial dialog came up. */
	@Test
	public void j01_startWithPathArgument() throws Exception {
		assertTrue(w.isShowing());
		Database db = AppContext.getDatabase();
		assertTrue(db instanceof BookDatabase);
		assertTrue(db.isOpen());
		assertEquals(collectionPath, db.getPath());
		assertNotNull(w.getNavigator());
		assertTrue(w.getCurrentEditor() instanceof BookCatalogPanel);
		assertTrue(closed.contains(ConfirmDialog.class.getName()));
	}

	/** 2. Another file collection through the file chooser, a new one, then a server's collection (ConnectionDialog2). */
	@Test
	public void j02_openOrCreateAnotherCollection() throws Exception {
		String other = new File(folder, "other").getPath();
		makeCollection(other);
		openFile(other);
		assertEquals(other, AppContext.getDatabase().getPath());
		String created = new File(folder, "created").getPath();
		openFile(created);
		assertTrue(Database.existsWithSuffix(created, 1));

		Server server = serve("mem:books");
		int port = server.getPort();
		try {
			leave(ConnectionDialog2.class);
			clickLater("serverItem");
			waitFor(() -> showing(ConnectionDialog2.class) != null, 10000);
			ConnectionDialog2 dialog = showing(ConnectionDialog2.class);
			List<ClipboardTextField> fields = findAll(dialog.getContentPane(), ClipboardTextField.class);
			String catalogPath = new File(folder, "catalog").getPath();
			edt(() -> {
				fields.get(0).setText("sa");
				fields.get(1).setText("jdbc:hsqldb:hsql://127.0.0.1:" + port + "/");
				fields.get(2).setText("org.hsqldb.jdbcDriver");
				fields.get(3).setText("");
				fields.get(4).setText(catalogPath);
			});
			click(field(dialog, "okButton"));
			waitFor(() -> !dialog.isShowing() && AppContext.getDatabase().getMode() == Database.MODE_JDBC, 20000);
			settle();
			// the six settings of the dialog share the blank key: the last one (the catalog) is read for all
			assertEquals(catalogPath, Settings.getInstance().getString(""));
			Database db = AppContext.getDatabase();
			assertEquals(catalogPath, db.getUrl());
			assertFalse(db.isOpen());
			assertFalse(Database.getStatusText(db).isEmpty());
		} finally {
			server.stop();
		}
		openFile(collectionPath);
		assertEquals(collectionPath, AppContext.getDatabase().getPath());
	}

	/** 3. The views of the catalog (list, the editor of the selected book), then show all (its blank SQL is refused). */
	@Test
	public void j03_browseViewsShowAll() throws Exception {
		showBooks(1, book(1, "First book"), book(2, "Second book"));
		click("browseItem");
		assertSame(catalog().listPanel, w.getCurrentView());
		assertEquals(2, catalog().getCount());
		edt(() -> catalog().listPanel.getTable().setRowSelectionInterval(1, 1));
		click("tracksItem");
		assertTrue(catalog().isAncestorOf(catalog().getEditor()));
		assertEquals("Second book", catalog().getEditor().getTitleField().getText());
		int mark = mark();
		click("searchItem");
		waitFor(() -> !catalog().lastSearch.isRunning(), 10000);
		settle();
		assertFalse(catalog().isAncestorOf(catalog().getEditor()));
		assertEquals("", catalog().filter);
		assertEquals(0, catalog().getCount());
		assertTrue(loggedFailureIn(mark, "queryByColumns"));
	}

	/** Types the text into the ISBN field of the search bar and presses Enter. */
	static void searchIsbn(FieldEditorPanel bar, String text) throws Exception {
		ClipboardTextField isbn = (ClipboardTextField) field(bar, "isbnField");
		edt(() -> {
			bar.setMode(0);
			isbn.setText("");
		});
		typeKeys(isbn, text + "\n");
		waitFor(() -> catalog().lastSearch == null || !catalog().lastSearch.isRunning(), 10000);
		settle();
	}

	/** 4. Quick search on the ISBN field with the ISBN check, then a saved search of the saved-search window. */
	@Test
	public void j04_quickAndSavedSearch() throws Exception {
		FieldEditorPanel bar = (FieldEditorPanel) w.getNavigator();
		int mark = mark();
		searchIsbn(bar, "978 0306406157");
		assertEquals(0, bar.getMode());
		assertTrue(catalog().filter.contains("9780306406157"));
		assertTrue(loggedFailureIn(mark, "queryByColumns"));

		// a wrong check digit: the ISBN check asks, and the search is not run
		String before = catalog().filter;
		int dialogs = closed.size();
		searchIsbn(bar, "9780306406158");
		assertTrue(closed.subList(dialogs, closed.size()).contains(JOptionPane.class.getName()));
		assertEquals(before, catalog().filter);

		click("setsItem");
		BookSearchFrame sets = showing(BookSearchFrame.class);
		assertNotNull(sets);
		FieldEditorPanel row = find(sets.getContentPane(), FieldEditorPanel.class);
		ClipboardTextField rowIsbn = (ClipboardTextField) field(row, "isbnField");
		edt(() -> {
			row.setMode(0);
			rowIsbn.setText("9780131103627");
		});
		click(field(row, "refreshButton"));
		waitFor(() -> !catalog().lastSearch.isRunning(), 10000);
		settle();
		assertTrue(catalog().filter.contains("9780131103627"));
		edt(() -> sets.setVisible(false));
	}

	static final int CUT = 0, COPY = 1, PASTE = 2, DELETE = 3, INSERT_ABOVE = 5, INSERT_BELOW = 6, DUPLICATE = 7;

	/** Opens the context menu of the chapter table on the row (number column) and clicks its item. */
	static void popup(ChapterListPanel panel, int row, int item) throws Exception {
		ReaderTable table = (ReaderTable) field(panel, "table");
		edt(() -> {
			Rectangle cell = table.getCellRect(row, 0, true);
			MouseEvent e = new MouseEvent(table, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
					InputEvent.BUTTON3_DOWN_MASK, cell.x + 2, cell.y + 2, 1, true, MouseEvent.BUTTON3);
			panel.mousePressed(e);
		});
		edt(() -> {
			JPopupMenu menu = field(panel, "popupMenu");
			((AbstractButton) menu.getComponent(item)).doClick();
			menu.setVisible(false);
		});
		settle();
	}

	/** 5a. A new book with volumes and chapters: the row commands of the chapter table, then saving it (blank SQL refuses it). */
	@Test
	public void j05a_addBookWithVolumesAndChapters() throws Exception {
		showBooks(0, book(1, "First book"), book(2, "Second book"));
		click("addMenuItem");
		BookEditorPanel editor = catalog().getEditor();
		assertTrue(catalog().isAncestorOf(editor));
		ChapterListPanel chapters = editor.getChapterPanel();
		ChapterTableModel model = (ChapterTableModel) field(chapters, "tableModel");
		JTabbedPane tabs = chapters.tabbedPane;
		edt(() -> {
			editor.getTitleField().setText("New book");
			tabs.setSelectedIndex(chapters.index);
			model.setValueAt("Chapter A", 0, 1);
			model.setValueAt("Chapter B", 1, 1);
		});
		assertEquals(3, model.getRowCount());
		popup(chapters, 0, COPY);
		popup(chapters, 2, PASTE);
		assertEquals("Chapter A", model.getValueAt(2, 1));
		popup(chapters, 1, INSERT_ABOVE);
		assertEquals(4, model.getRowCount());
		assertEquals("", model.getValueAt(1, 1));
		assertEquals("Chapter B", model.getValueAt(2, 1));
		popup(chapters, 0, CUT);
		assertEquals("", model.getValueAt(0, 1));
		popup(chapters, 2, PASTE);
		assertEquals("Chapter A", model.getValueAt(2, 1));
		popup(chapters, 1, DELETE);
		assertEquals(3, model.getRowCount());
		assertEquals("Chapter A", model.getValueAt(1, 1));
		// a right press below the last row opens no menu
		ReaderTable table = (ReaderTable) field(chapters, "table");
		edt(() -> chapters.mousePressed(new MouseEvent(table, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
				InputEvent.BUTTON3_DOWN_MASK, 2, table.getRowCount() * table.getRowHeight() + 2, 1, true, MouseEvent.BUTTON3)));
		// duplicate splits the volume after the row into a new volume; the next-volume button adds one
		int tabCount = tabs.getTabCount();
		popup(chapters, 0, DUPLICATE);
		assertEquals(2, chapters.getSections().length);
		assertEquals(tabCount + 1, tabs.getTabCount());
		click(field(chapters, "nextButton"));
		assertEquals(3, chapters.getSections().length);
		assertEquals(tabCount + 2, tabs.getTabCount());
		assertTrue(editor.hasChanges());

		int mark = mark();
		int dialogs = closed.size();
		click(field(editor, "addButton"));
		waitFor(() -> !catalog().isAncestorOf(editor), 10000);
		assertTrue(loggedFailureIn(mark, "insertBook"));
		assertTrue(closed.subList(dialogs, closed.size()).contains(ErrorDialog.class.getName()));
	}

	/** 5b. Editing a book of the list: the editor opens on it, the update is refused by the blank SQL. */
	@Test
	public void j05b_editBook() throws Exception {
		showBooks(1, book(1, "First book"), book(2, "Second book"));
		click("editMenuItem");
		BookEditorPanel editor = catalog().getEditor();
		assertTrue(catalog().listPanel.isAncestorOf(editor));
		assertEquals(2, editor.getMediaId());
		assertEquals("Second book", editor.getTitleField().getText());
		// typed at the end of the title
		edt(() -> {
			editor.getTitleField().setCaretPosition(editor.getTitleField().getText().length());
			editor.getTitleField().replaceSelection(", revised");
		});
		assertTrue(editor.hasChanges());
		int mark = mark();
		int dialogs = closed.size();
		click(field(editor, "addButton"));
		settle();
		assertTrue(loggedFailureIn(mark, "updateBook"));
		assertTrue(closed.subList(dialogs, closed.size()).contains(ErrorDialog.class.getName()));
	}

	/** 5c. Deleting one of two books of the list: the question is answered, the delete is refused by the blank SQL. */
	@Test
	public void j05c_deleteBook() throws Exception {
		showBooks(0, book(1, "First book"), book(2, "Second book"));
		int mark = mark();
		int dialogs = closed.size();
		click("deleteMenuItem");
		waitFor(() -> catalog().lastSearch == null || !catalog().lastSearch.isRunning(), 10000);
		settle();
		assertTrue(closed.subList(dialogs, closed.size()).contains(JOptionPane.class.getName()));
		assertTrue(loggedFailureIn(mark, "deleteBookRows"));
		assertTrue(loggedFailureIn(mark, "deleteRows"));
		// the list is read again after the delete
		assertTrue(loggedFailureIn(mark, "queryByColumns"));
	}

	/** 5d. A copy by ISBN through the window's lookup: the ISBN is looked up in the collection (blank SQL), so a new book is written (refused). */
	@Test
	public void j05d_addCopyByIsbn() throws Exception {
		BookMediaLookup lookup = (BookMediaLookup) w.newRecordPanel();
		int mark = mark();
		assertEquals(-1, lookup.getMediaId(lookup.createMedia("978-0-306-40615-7")));
		assertTrue(loggedFailureIn(mark, "getKeysByUPC"));
		assertTrue(loggedFailureIn(mark, "insertBook"));
	}

	/** Opens the loans of the selected book (EntryEditDialog), answered by the test. */
	static EntryEditDialog openLoans() throws Exception {
		leave(EntryEditDialog.class);
		clickLater("copiesItem");
		waitFor(() -> showing(EntryEditDialog.class) != null, 10000);
		return showing(EntryEditDialog.class);
	}

	/** 6. Lending the selected book and taking it back (EntryEditDialog); the loan table is the data layer's own. */
	@Test
	public void j06_lendAndReturnBook() throws Exception {
		showBooks(0, book(1, "First book"), book(2, "Second book"));
		Database db = AppContext.getDatabase();
		assertEquals(0, db.countEntries(1));
		EntryEditDialog lend = openLoans();
		// no loan yet: nothing to return
		assertFalse(((AbstractButton) field(lend, "deleteButton")).isEnabled());
		edt(() -> {
			((ClipboardTextField) field(lend, "nameField")).setText("A borrower");
			((LocationComboBox) field(lend, "typeCombo")).getTextField().setText("A borrower");
		});
		int mark = mark();
		click(field(lend, "okButton"));
		waitFor(() -> !lend.isShowing(), 10000);
		assertTrue((Boolean) field(lend, "saved"));
		assertEquals(1, db.countEntries(1));
		// once the dialog closes, the refresh reaches the list, which reads the books again (the blank SQL finds none)
		waitFor(() -> loggedFailureIn(mark, "queryByColumns") && catalog().getCount() == 0, 10000);
		showBooks(0, book(1, "First book"), book(2, "Second book"));

		EntryEditDialog back = openLoans();
		AbstractButton returned = (AbstractButton) field(back, "deleteButton");
		assertTrue(returned.isEnabled());
		click(returned);
		waitFor(() -> !back.isShowing(), 10000);
		assertEquals(0, db.countEntries(1));
	}

	/** Types into the field (document events, as typing does) on the event thread. */
	static void type(Object field, String text) throws Exception {
		edt(() -> ((JTextComponent) field).setText(text));
	}

	/** 7. A lookup list (two entries merged), the people, and the tags of a list field; writing them is refused by the blank SQL. */
	@Test
	public void j07_listsPeopleAndMerge() throws Exception {
		leave(GroupEditorDialog.class);
		clickLater("listsItem");
		waitFor(() -> showing(GroupEditorDialog.class) != null, 10000);
		GroupEditorDialog lists = showing(GroupEditorDialog.class);
		type(field(lists, "nameField"), "Fiction");
		click(field(lists, "addButton"));
		type(field(lists, "nameField"), "Novels");
		click(field(lists, "addButton"));
		JList list = (JList) field(lists, "groupList");
		assertEquals(2, list.getModel().getSize());
		// merge: the selected entry moves into the entry named in the field
		edt(() -> list.setSelectedIndex(1));
		type(field(lists, "nameField"), "Fiction");
		int mark = mark();
		click(field(lists, "applyButton"));
		assertTrue(loggedFailureIn(mark, "saveAll"));
		click(field(lists, "okButton"));
		assertFalse(lists.isShowing());

		leave(NameListDialog.class);
		clickLater("peopleItem");
		waitFor(() -> showing(NameListDialog.class) != null, 10000);
		NameListDialog people = showing(NameListDialog.class);
		// with no sort name given, the name's own sort key is kept as typed, a quote once
		type(field(people, "primaryField"), "Ann O'Author");
		click(field(people, "addButton"));
		assertEquals(1, ((JList) field(people, "itemList")).getModel().getSize());
		assertEquals("Ann O'Author", ((SortName) ((JList) field(people, "itemList")).getModel().getElementAt(0)).getSortKey());
		mark = mark();
		click(field(people, "okButton"));
		assertFalse(people.isShowing());
		assertTrue(loggedFailureIn(mark, "commitItems"));

		leave(TagEditorDialog.class);
		EntryComboBox names = (EntryComboBox) field(w.getNavigator(), "primaryNameCombo");
		SwingUtilities.invokeLater(names::openEditor);
		waitFor(() -> showing(TagEditorDialog.class) != null, 10000);
		TagEditorDialog tags = showing(TagEditorDialog.class);
		type(field(tags, "nameField"), "Co-author");
		click(field(tags, "addButton"));
		mark = mark();
		click(field(tags, "okButton"));
		assertFalse(tags.isShowing());
		assertTrue(loggedFailureIn(mark, "save"));
	}

	/** 8. Setting one field on several books: the wizard opens on its field page, which offers no field (the column names are blank). */
	@Test
	public void j08_setFieldOnSeveralBooks() throws Exception {
		showBooks(0, book(1, "First book"), book(2, "Second book"));
		leave(ProgressDialog.class);
		clickLater("importItem");
		waitFor(() -> showing(ProgressDialog.class) != null, 10000);
		ProgressDialog wizard = showing(ProgressDialog.class);
		// the field page of the wizard
		Component fieldPage = (Component) field(wizard, "fieldPage");
		assertTrue(wizard.isShowing());
		assertEquals(0, ((JComboBox) field(fieldPage, "sourceCombo")).getItemCount());
		edt(wizard::dispose);
		waitFor(() -> !wizard.isShowing() && MainFrame.isIdle(), 10000);
	}

	/** 9. The statistics over the books of the catalog; help leaves the dialog open, OK closes it. */
	@Test
	public void j09_statistics() throws Exception {
		BookObject first = book(1, "First book");
		first.setCopies(2);
		BookObject second = book(2, "Second book");
		second.setCopies(1);
		showBooks(0, first, second);
		assertEquals(2, w.getBooks().size());
		leave(StatisticsDialog.class);
		clickLater("statisticsItem");
		waitFor(() -> showing(StatisticsDialog.class) != null, 10000);
		StatisticsDialog stats = showing(StatisticsDialog.class);
		click(field(stats, "helpButton"));
		assertTrue(stats.isShowing());
		click(field(stats, "okButton"));
		assertFalse(stats.isShowing());
	}

	/** 10. The table options page refuses a key that is not six digits, then stores a good one. */
	@Test
	public void j10_tableOptionsRefuseBadKey() throws Exception {
		leave(PageTreeDialog.class);
		clickLater("preferencesItem");
		waitFor(() -> showing(PageTreeDialog.class) != null, 10000);
		PageTreeDialog options = showing(PageTreeDialog.class);
		// the pages share the blank key, so the tree shows the last one; OK checks every page
		TableOptionsPanel page = null;
		for (Object p : (Vector) field(options, "pages"))
			if (p instanceof TableOptionsPanel)
				page = (TableOptionsPanel) p;
		OptionsTableModel rows = (OptionsTableModel) field(page, "tm");
		int row = rows.getRowCount() - 1;
		edt(() -> {
			rows.setValueAt("12345", row, 0);
			// the numbers are split on a blank separator, which takes the first digit off: four digits leave three
			rows.setValueAt("1234", row, 1);
		});
		int dialogs = closed.size();
		click(field(options, "okButton"));
		assertTrue(options.isShowing());
		assertTrue(closed.subList(dialogs, closed.size()).contains(JOptionPane.class.getName()));
		// the refusing page is the one shown now
		assertTrue(page.isShowing());
		edt(() -> rows.setValueAt("123456", row, 0));
		click(field(options, "okButton"));
		// the page takes the key now and stores its row (the pages after it are checked in turn)
		assertFalse(page.isShowing());
		assertEquals("1234", Settings.getInstance().getString("123456"));
		if (options.isShowing())
			click(field(options, "cancelButton"));
		assertFalse(options.isShowing());
	}

	/** 11. About, then quit: the collection is closed, the settings are written, the window goes and the program exits. */
	@Test
	public void j11_aboutAndQuit() throws Exception {
		int dialogs = closed.size();
		click("aboutItem");
		assertTrue(closed.subList(dialogs, closed.size()).contains(JOptionPane.class.getName()));
		Database db = AppContext.getDatabase();
		File settingsFile = Settings.getInstance().getFile();
		settingsFile.delete();
		exitStatus(() -> clickLater("exitItem"), 10000);
		assertFalse(db.isOpen());
		assertFalse(w.isDisplayable());
		assertTrue(settingsFile.isFile());
	}
}
