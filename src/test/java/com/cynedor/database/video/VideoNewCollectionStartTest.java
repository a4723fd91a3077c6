package com.cynedor.database.video;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.cynedor.CynedorVW;
import com.cynedor.ui.PageNavigatorDialog;
import com.cynedor.ui2.AppContext;
import com.cynedor.ui2.ConfirmDialog;
import com.cynedor.util.Settings;

import java.awt.Window;
import java.awt.event.WindowEvent;

import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Job 1 without a path argument: the window shows with a new collection, which is not open (no
 * file or server named), and no catalog.
 */
public class VideoNewCollectionStartTest {

   @Rule
   public TemporaryFolder temp = new TemporaryFolder();

   private MainFrame window;

   @After
   public void closeWindow() throws Exception {
      if (window != null)
         SwingUtilities.invokeAndWait(() -> window.dispose());
      Settings.setStartupOption(null);
   }

   @Test
   public void startWithoutPathShowsTheWindowWithANewCollection() throws Exception {
      System.setProperty(Settings.HOME_PROPERTY, temp.newFolder("home").getPath());
      new Thread(() -> CynedorVW.main(new String[0])).start();
      long end = System.currentTimeMillis() + 60000;
      boolean tips = false;
      while (!tips) {
         assertTrue(System.currentTimeMillis() < end);
         for (Window w : Window.getWindows()) {
            if (!w.isShowing() || !(w instanceof ConfirmDialog || w instanceof PageNavigatorDialog))
               continue;
            tips = w instanceof PageNavigatorDialog;
            SwingUtilities.invokeLater(() -> w.dispatchEvent(new WindowEvent(w, WindowEvent.WINDOW_CLOSING)));
         }
         Thread.sleep(200);
      }
      window = (MainFrame) AppContext.instance;
      assertTrue(window.isShowing());
      assertTrue(AppContext.getDatabase() instanceof VideoDatabase);
      assertFalse(AppContext.getDatabase().isOpen());
      assertNull(window.getCurrentView());
   }
}
