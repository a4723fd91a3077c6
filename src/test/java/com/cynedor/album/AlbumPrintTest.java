package com.cynedor.album;

import static com.cynedor.Screen.*;
import static com.cynedor.album.AlbumWindow.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.cynedor.print.PrintFile;
import com.cynedor.print.PrintSetupDialog;
import com.cynedor.util.ErrorDialog;

import java.awt.geom.Rectangle2D;
import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;

/**
 * The album window's print item: the albums of the list are printed as a table (TablePrinter) after the print
 * setup dialog, to a file through the PostScript stream print service.
 */
public class AlbumPrintTest {

	@Test
	public void theSelectedAlbumsArePrintedAsATableOnALandscapePage() throws Exception {
		MainWindow w = AlbumWindow.start();
		File file = PrintFile.printTo(new File(folder, "albums.ps"));
		showAlbums(-1, album(1, "Album 1"), album(2, "Album 2"), album(3, "Album 3"));
		edt(() -> catalog().listPanel.getTable().setRowSelectionInterval(1, 2));
		settle();
		leave(PrintSetupDialog.class);

		clickLater(w.printItem);
		PrintSetupDialog dialog = await(PrintSetupDialog.class, 10000);
		assertNotNull(dialog);
		answer(dialog, false, "1", "1", "1", "1");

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
		assertFalse(closed.contains(ErrorDialog.class.getName()));
	}
}
