package com.cynedor.database.video;

import static com.cynedor.Screen.assertCollectionItemsDisabled;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.cynedor.ui2.AppContext;

import org.junit.Test;

/**
 * The start without a path argument: the window shows with a new collection, which is not open (no
 * file or server named), no catalog, and the items that need a collection disabled.
 */
public class VideoNewCollectionStartTest {

   @Test
   public void startWithoutPathShowsTheWindowWithANewCollection() throws Exception {
      MainFrame window = VideoWindow.start();
      assertTrue(window.isShowing());
      assertTrue(AppContext.getDatabase() instanceof VideoDatabase);
      assertFalse(AppContext.getDatabase().isOpen());
      assertNull(window.getCurrentView());
      assertCollectionItemsDisabled(window);
   }
}
