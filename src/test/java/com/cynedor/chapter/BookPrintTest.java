package com.cynedor.chapter;

import static com.cynedor.Screen.*;
import static com.cynedor.chapter.BookWindow.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.cynedor.combo.GroupEditorDialog;
import com.cynedor.combo.Item;
import com.cynedor.print.PrintFile;
import com.cynedor.print.PrintSetupDialog;
import com.cynedor.print.PrintSetupDialog2;
import com.cynedor.ui2.DatabaseLookup;
import com.cynedor.ui2.NameListDialog;
import com.cynedor.ui2.SortName;
import com.cynedor.util.ErrorDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Vector;

import javax.swing.JList;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The prints of the book window, each from its menu item or caller, after its print setup dialog, to a file
 * through the PostScript stream print service: the list as a table, the barcode labels and the spine labels of
 * the books, and the values of a pick list and of the people.
 */
public class BookPrintTest {

	static MainFrame w;

	@BeforeClass
	public static void startProgram() throws Exception {
		w = BookWindow.start();
		leave(PrintSetupDialog.class, PrintSetupDialog2.class, GroupEditorDialog.class, NameListDialog.class);
	}

	static BookObject book(long key, String title, String barcode, String callNumber) {
		BookObject b = BookWindow.book(key, title);
		b.setBarcode(barcode);
		b.setCallNumber(callNumber);
		return b;
	}

	static void showTwoBooks(int row) throws Exception {
		showBooks(row, book(1, "First book", "B-1001", "QA76 J38"), book(2, "Second book", "B-1002", "PS3545 H16"));
	}

	/** Puts the values into the in-memory list of a pick list (the blank SQL reads none from the collection). */
	static void fill(DatabaseLookup lookup, Item... values) throws Exception {
		Field items = DatabaseLookup.class.getDeclaredField("items");
		items.setAccessible(true);
		items.set(lookup, new Vector<Item>(Arrays.asList(values)));
		lookup.rebuildIndex();
	}

	@Test
	public void theSelectedBooksArePrintedAsATable() throws Exception {
		File file = PrintFile.printTo(new File(folder, "table.ps"));
		showTwoBooks(1);
		edt(() -> catalog().listPanel.getTable().setRowSelectionInterval(0, 1));

		clickLater("printItem");
		PrintSetupDialog dialog = await(PrintSetupDialog.class, 10000);
		assertNotNull(dialog);
		answer(dialog, false, "1", "1", "1", "1");

		// landscape (stored last under the blank key) also selects the selected rows: two, numbered 1 and 2 in
		// each column (the columns' keys are blank like the key of the number column)
		String ps = PrintFile.awaitDocument(file, 30000);
		assertEquals(1, PrintFile.pages(ps));
		assertTrue(PrintFile.isLandscape(PrintFile.page(ps, 1)));
		assertEquals(new HashSet<>(Arrays.asList("1", "2")), new HashSet<>(PrintFile.texts(ps)));
		assertFalse(closed.contains(ErrorDialog.class.getName()));
	}

	@Test
	public void barcodeLabelsCarryTheBooksBarcodes() throws Exception {
		File file = PrintFile.printTo(new File(folder, "barcodes.ps"));
		showTwoBooks(-1);

		clickLater("barcodeItem");
		PrintSetupDialog2 dialog = await(PrintSetupDialog2.class, 10000);
		assertNotNull(dialog);
		// the dialog is taken (isAccepted) when the value stored last under the blank key, the scaling, is true
		answer(dialog, true, true, "0.5", "0.5", "0.5", "0.5");

		// one sheet of labels, a barcode of each book's barcode field on it
		String ps = PrintFile.awaitDocument(file, 30000);
		assertEquals(1, PrintFile.pages(ps));
		assertEquals(2, PrintFile.images(ps));
		assertEquals(new HashSet<>(Arrays.asList("B-1001", "B-1002")), PrintFile.barcodes(file, 1));
	}

	@Test
	public void spineLabelsCarryTheBooksCallNumbers() throws Exception {
		File file = PrintFile.printTo(new File(folder, "spines.ps"));
		showTwoBooks(-1);

		clickLater("spineLabelItem");
		PrintSetupDialog2 dialog = await(PrintSetupDialog2.class, 10000);
		assertNotNull(dialog);
		answer(dialog, false, true, "0.5", "0.5", "0.5", "0.5");

		// one portrait sheet (the orientation is read under the blank key, which holds the scaling stored last)
		// in the layout's own margins; each label shows the call number from its first space on (the code is
		// cut at the blank separator, found at 0) and the template, the text under the blank key
		String ps = PrintFile.awaitDocument(file, 30000);
		assertEquals(1, PrintFile.pages(ps));
		String page = PrintFile.page(ps, 1);
		assertFalse(PrintFile.isLandscape(page));
		assertEquals(13.5, PrintFile.clip(page).getX(), 0.01);
		assertEquals(36, PrintFile.clip(page).getY(), 0.01);
		assertEquals(Arrays.asList(" J38", "true", " H16", "true"), PrintFile.texts(page));
	}

	@Test
	public void theValuesOfAPickListArePrintedFromItsEditor() throws Exception {
		File file = PrintFile.printTo(new File(folder, "list.ps"));
		fill(w.getDatabase().getLookup(1), new Item(11, "Fiction"), new Item(12, "Poetry"));
		clickLater("listsItem");
		waitFor(() -> showing(GroupEditorDialog.class) != null, 10000);
		GroupEditorDialog lists = showing(GroupEditorDialog.class);
		JList<?> values = (JList<?>) field(lists, "groupList");
		waitFor(() -> values.getModel().getSize() == 2, 10000);

		clickLater(field(lists, "printButton"));
		PrintSetupDialog dialog = await(PrintSetupDialog.class, 10000);
		assertNotNull(dialog);
		answer(dialog, false, "1", "1", "1", "1");

		// a landscape page: the date and page labels (the text under the blank key) and a line per value, its
		// name (with its use count) and its id
		String ps = PrintFile.awaitDocument(file, 30000);
		assertEquals(1, PrintFile.pages(ps));
		String page = PrintFile.page(ps, 1);
		assertTrue(PrintFile.isLandscape(page));
		List<String> texts = PrintFile.texts(page);
		assertEquals(4, texts.size());
		assertTrue(texts.get(2).startsWith("Fiction") && texts.get(2).endsWith("11"));
		assertTrue(texts.get(3).startsWith("Poetry") && texts.get(3).endsWith("12"));
		edt(lists::dispose);
	}

	@Test
	public void theNamesOfThePeopleArePrintedFromTheirEditor() throws Exception {
		File file = PrintFile.printTo(new File(folder, "people.ps"));
		fill(w.getDatabase().getRecordStore(), new SortName(21, "Ann Author", "Author, Ann"),
				new SortName(22, "Bob Writer", "Writer, Bob"));
		clickLater("peopleItem");
		waitFor(() -> showing(NameListDialog.class) != null, 10000);
		NameListDialog people = showing(NameListDialog.class);
		JList<?> names = (JList<?>) field(people, "itemList");
		waitFor(() -> names.getModel().getSize() == 2, 10000);

		clickLater(field(people, "printButton"));
		PrintSetupDialog dialog = await(PrintSetupDialog.class, 10000);
		assertNotNull(dialog);
		answer(dialog, true, "1", "1", "1", "1");

		// a portrait page with a line per person: the sort name (with its use count) and the id
		String ps = PrintFile.awaitDocument(file, 30000);
		assertEquals(1, PrintFile.pages(ps));
		String page = PrintFile.page(ps, 1);
		assertFalse(PrintFile.isLandscape(page));
		List<String> texts = PrintFile.texts(page);
		assertEquals(4, texts.size());
		assertTrue(texts.get(2).startsWith("Author, Ann") && texts.get(2).endsWith("21"));
		assertTrue(texts.get(3).startsWith("Writer, Bob") && texts.get(3).endsWith("22"));
		edt(people::dispose);
	}
}
