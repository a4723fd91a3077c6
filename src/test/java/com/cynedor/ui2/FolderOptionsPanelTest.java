package com.cynedor.ui2;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.lang.reflect.Field;

import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.cynedor.ui.MainFrame;
import com.cynedor.util.Settings;

/**
 * The folder page accepts a watched folder only when it names an existing folder; its message
 * dialog is closed by the test.
 */
public class FolderOptionsPanelTest {

   @Rule
   public TemporaryFolder temp = new TemporaryFolder();

   private Thread closer;

   @Before
   public void settingsInTempFolder() throws Exception {
      Settings.setStartupOption(temp.newFolder("home").getPath());
      new Settings(2, "", "", "");
      // the pages are shown by the main window, which publishes the settings
      MainFrame.messages = Settings.getInstance();
      closer = new Thread(() -> {
         while (!Thread.currentThread().isInterrupted()) {
            for (Window w : Window.getWindows())
               if (w instanceof JDialog && w.isShowing())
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
   }

   @After
   public void restore() {
      closer.interrupt();
      Settings.setStartupOption(null);
   }

   private static Object field(Object page, String name) throws Exception {
      Field f = page.getClass().getDeclaredField(name);
      f.setAccessible(true);
      return f.get(page);
   }

   @Test
   public void watchedFolderMustBeAnExistingFolder() throws Exception {
      FolderOptionsPanel page = new FolderOptionsPanel();
      JCheckBox enabled = (JCheckBox) field(page, "enabledCheck");
      JTextField path = (JTextField) field(page, "pathField");

      enabled.setSelected(true);
      path.setText(temp.newFile("file.txt").getPath());
      assertFalse(page.validateInput());

      path.setText(temp.newFolder("watched").getPath());
      assertTrue(page.validateInput());

      enabled.setSelected(false);
      path.setText("");
      assertTrue(page.validateInput());
   }
}
