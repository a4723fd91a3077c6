package com.cynedor.chapter;

import static com.cynedor.Screen.*;
import static com.cynedor.chapter.BookWindow.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cynedor.ui2.ProgressDialog;
import com.cynedor.util.Settings;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import javax.swing.DefaultListModel;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * 2. The batch over a list of codes from a file (the ISBN-list wizard of the book window, whose run
 * page runs BatchLookupTask): the wizard opens from the import item, its list page reads the codes
 * of the file the test makes, and the run page never shows, as every page of the wizard is keyed
 * blank and the wizard shows its last (counts) page: the batch does not start.
 */
public class BookBatchLookupTest {

	static MainFrame w;

	@BeforeClass
	public static void startProgram() throws Exception {
		w = BookWindow.start();
	}

	@AfterClass
	public static void stop() {
		Settings.getInstance().remove("");
	}

	@Test
	public void batchOfCodesFromAFile() throws Exception {
		File codes = new File(folder, "codes.txt");
		Files.write(codes.toPath(), Arrays.asList("9780306406157", "9781861972712", "9780131103627"));
		leave(ProgressDialog.class);
		clickLater(w.importItem);
		waitFor(() -> showing(ProgressDialog.class) != null, 20000);
		ProgressDialog wizard = showing(ProgressDialog.class);

		// the list page reads the codes of the file chosen through its browse button (its chooser joins
		// the folder and the name with the separator it reads under the blank key)
		Settings.getInstance().setString("", File.separator);
		Object listPage = field(wizard, "listPage");
		chooseFile(field(listPage, "browseButton"), codes);
		DefaultListModel<?> list = (DefaultListModel<?>) field(wizard, "listModel");
		waitFor(() -> list.getSize() == 3, 20000);
		Settings.getInstance().remove("");
		assertEquals("9780306406157", String.valueOf(list.getElementAt(0)));

		// the page shown is the last one (counts); the run page, whose showing starts the batch, is not
		assertTrue(((java.awt.Component) field(wizard, "countPage")).isShowing());
		assertFalse(((java.awt.Component) field(wizard, "runPage")).isShowing());
		assertEquals(0, ((Integer) field(wizard, "matchedCount")).intValue());
		edt(wizard::dispose);
		settle();
	}
}
