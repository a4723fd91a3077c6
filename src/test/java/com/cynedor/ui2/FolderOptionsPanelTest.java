package com.cynedor.ui2;

import static com.cynedor.Screen.*;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.swing.JCheckBox;
import javax.swing.JTextField;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;

import com.cynedor.Screen;
import com.cynedor.ui.MainFrame;
import com.cynedor.util.Settings;

/**
 * The folder page accepts a watched folder only when it names an existing folder; its message
 * dialog is closed by the test.
 */
public class FolderOptionsPanelTest {

   @Rule
   public Screen.Home temp = new Screen.Home(2);

   @Before
   public void closeDialogs() throws Exception {
      // the pages are shown by the main window, which publishes the settings
      MainFrame.messages = Settings.getInstance();
      watch();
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
