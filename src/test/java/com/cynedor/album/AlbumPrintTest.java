package com.cynedor.album;

import static com.cynedor.album.AlbumWindow.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.cynedor.print.PrintDialogs;
import com.cynedor.print.PrintFile;
import com.cynedor.print.PrintSetupDialog;
import com.cynedor.session.ViewState;
import com.cynedor.util.ErrorDialog;

import java.awt.geom.Rectangle2D;
import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Vector;

import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The album window's print item: the albums of the list are printed as a table (TablePrinter) after the print
 * setup dialog, to a file through the PostScript stream print service.
 */
public class AlbumPrintTest {

	static AlbumObject album(long key, String title) {
		AlbumObject a = new AlbumObject();
		a.setRowKey(key);
		a.setTitle(title);
		return a;
	}

	@Test
	public void theSelectedAlbumsArePrintedAsATableOnALandscapePage() throws Exception {
		MainWindow w = AlbumWindow.start();
		File file = PrintFile.printTo(new File(folder, "albums.ps"));
		Vector<AlbumObject> albums = new Vector<AlbumObject>();
		for (int i = 1; i <= 3; i++)
			albums.add(album(i, "Album " + i));
		edt(() -> {
			w.showEditor(w.getNavigator().getMode(), false);
			AlbumCatalogPanel catalog = (AlbumCatalogPanel) w.getCurrentEditor();
			catalog.showList();
			ViewState state = new ViewState();
			state.results = albums;
			w.getDocumentModel().push(state);
			catalog.showView(state);
			catalog.listPanel.getTable().setRowSelectionInterval(1, 2);
		});
		settle();
		answeredByTest.add(PrintSetupDialog.class.getName());

		SwingUtilities.invokeLater(w.printItem::doClick);
		PrintSetupDialog dialog = PrintDialogs.await(PrintSetupDialog.class, 10000);
		assertNotNull(dialog);
		PrintDialogs.answer(dialog, false, "1", "1", "1", "1");

		// one landscape page with the two selected albums, numbered 1 and 2 in each column (the columns' keys are
		// blank like the key of the number column); the margins read under the blank key that holds the
		// orientation (stored last) are none: the clip is the whole sheet
		String ps = PrintFile.awaitDocument(file, 30000);
		assertEquals(1, PrintFile.pages(ps));
		String page = PrintFile.page(ps, 1);
		assertTrue(PrintFile.isLandscape(page));
		assertEquals(new Rectangle2D.Double(0, 0, 792, 612), PrintFile.clip(page));
		List<String> texts = PrintFile.texts(page);
		assertEquals(new HashSet<>(Arrays.asList("1", "2")), new HashSet<>(texts));
		assertEquals(texts.size() / 2, texts.indexOf("2"));
		assertFalse(closedDialogs.contains(ErrorDialog.class.getName()));
	}
}
