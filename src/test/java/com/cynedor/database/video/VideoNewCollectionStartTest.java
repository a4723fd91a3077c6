package com.cynedor.database.video;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.cynedor.ui2.AppContext;

import org.junit.Test;

/**
 * Job 1 without a path argument: the window shows with a new collection, which is not open (no
 * file or server named), and no catalog.
 */
public class VideoNewCollectionStartTest {

   @Test
   public void startWithoutPathShowsTheWindowWithANewCollection() throws Exception {
      MainFrame window = VideoWindow.start();
      assertTrue(window.isShowing());
      assertTrue(AppContext.getDatabase() instanceof VideoDatabase);
      assertFalse(AppContext.getDatabase().isOpen());
      assertNull(window.getCurrentView());
   }
}
