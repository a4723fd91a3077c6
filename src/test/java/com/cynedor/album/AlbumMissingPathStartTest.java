package com.cynedor.album;

import static com.cynedor.Screen.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.cynedor.CynedorAW;
import com.cynedor.ui2.AppContext;
import com.cynedor.ui2.ConfirmDialog;
import com.cynedor.util.Settings;

import java.io.File;

import javax.swing.JOptionPane;

import org.junit.Test;

/**
 * CynedorAW started on a path where no collection is: the code's error box, then the window, with a
 * new collection that is not open, and the items that need one disabled.
 */
public class AlbumMissingPathStartTest {

	@Test
	public void startOnAMissingPathShowsTheWindowAfterTheErrorBox() throws Exception {
		String missing = new File(home("albummissing"), "none").getPath();
		new Settings(2, "", "", "");
		watch();
		CynedorAW.main(new String[] { "-f=" + missing });
		AppContext window = AppContext.instance;
		waitFor(window::isShowing, 30000);
		assertEquals(JOptionPane.ERROR_MESSAGE, closedPanes.get(0).getMessageType());
		assertFalse(AppContext.getDatabase().isOpen());
		waitFor(() -> closed.contains(ConfirmDialog.class.getName()), 30000);
		settle();
		assertCollectionItemsDisabled(window);
	}
}
