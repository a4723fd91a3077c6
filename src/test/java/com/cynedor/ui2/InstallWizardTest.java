package com.cynedor.ui2;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cynedor.chapter.BookDatabase;
import com.cynedor.ui.MainFrame;
import com.cynedor.util.Settings;

import java.awt.Window;
import java.io.File;

import javax.swing.JDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The install wizard (AppSettings) refuses to install into the program's own folder and
 * accepts a folder of the test's own; its message dialog is closed by the test.
 */
public class InstallWizardTest {

   @Rule
   public TemporaryFolder temp = new TemporaryFolder();

   private BookDatabase db;
   private AppSettings wizard;
   private Thread closer;
   private MainFrame owner;

   @Before
   public void collectionInTempFolder() throws Exception {
      Settings.setStartupOption(temp.newFolder("home").getPath());
      new Settings(1, "", "", "");
      db = new BookDatabase(new File(temp.newFolder("collection"), "items").getPath(), true);
      AppContext.setDatabase(db);
      closer = new Thread(() -> {
         while (!Thread.currentThread().isInterrupted()) {
            for (Window w : Window.getWindows())
               if (w instanceof JDialog && w != wizard && w.isShowing())
                  w.dispose();
            try {
               Thread.sleep(50);
            } catch (InterruptedException e) {
               return;
            }
         }
      });
      closer.setDaemon(true);
      closer.start();
      owner = new MainFrame();
      wizard = new AppSettings(owner);
   }

   @After
   public void close() {
      closer.interrupt();
      wizard.dispose();
      owner.dispose();
      db.close();
      Settings.setStartupOption(null);
   }

   @Test
   public void programFolderIsRefused() throws Exception {
      // the page reads the chosen folder from the wizard's store, under the key of the build
      String programFolder = Settings.getInstance().getInstallDirectory();
      AppSettings.contentOf(wizard).getControls().putValue("", new File(programFolder, "copy").getPath());
      assertFalse(wizard.optionsPage.canLeave(true));

      AppSettings.contentOf(wizard).getControls().putValue("", temp.newFolder("target").getPath());
      assertTrue(wizard.optionsPage.canLeave(true));
   }
}
