package com.cynedor.chapter;

import static com.cynedor.Screen.*;
import static org.junit.Assert.assertFalse;

import com.cynedor.Cynedor;
import com.cynedor.ui.PageNavigatorDialog;
import com.cynedor.ui2.AppContext;
import com.cynedor.util.Settings;

import org.junit.Test;

/**
 * Cynedor started without a collection, the shared value `true` (as after a first start): the window shows
 * no list, the items that need a collection are disabled, and the detail mark is off (the start asks for
 * the detail of the empty collection, but no list shows it).
 */
public class BookNoCollectionStartTest {

	@Test
	public void startWithoutCollectionDisablesItsItemsAndLeavesTheDetailMarkOff() throws Exception {
		home("booknone");
		new Settings(1, "", "", "").setBoolean("", true);
		Settings.getInstance().save();
		watch();
		Cynedor.main(new String[0]);
		AppContext window = AppContext.instance;
		// the start ends after the trial dialog and the tips
		waitFor(() -> closed.contains(PageNavigatorDialog.class.getName()), 30000);
		settle();
		assertFalse(AppContext.getDatabase().isOpen());
		assertCollectionItemsDisabled(window);
		assertFalse(AppContext.detailViewItem.isSelected());
	}
}
