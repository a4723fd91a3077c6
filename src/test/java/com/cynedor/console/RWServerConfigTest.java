package com.cynedor.console;

import static com.cynedor.Screen.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Properties;

import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.AbstractButton;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.cynedor.RWServerConfig;
import com.cynedor.ui.ComboBoxField;
import com.cynedor.ui.MessageDialog2;
import com.cynedor.ui.ResettableCheckBox;
import com.cynedor.ui2.InputDialog;
import com.cynedor.util.Settings;

/**
 * The jobs of RWServerConfig, through the window that its main class builds (one window for the
 * class: the settings store of the program is made once). Every key is blank, so the properties
 * file holds one value for all of them; the tests store it under the blank key.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class RWServerConfigTest {
   static File home;
   static File file;
   static String port;
   static MainFrame frame;

   static Properties stored() throws Exception {
      Properties properties = new Properties();
      try (InputStream in = new FileInputStream(file)) {
         properties.load(in);
      }
      return properties;
   }

   static Properties blankKey(String value) {
      Properties properties = new Properties();
      properties.setProperty("", value);
      return properties;
   }

   @BeforeClass
   public static void openWindow() throws Exception {
      home = new File(home("rwconfig"), "home");
      port = "" + freePort();
      file = ServerProcess.writeSettings(home, blankKey(port));
      RWServerConfig.main(new String[0]);
      for (Frame f : Frame.getFrames())
         if (f instanceof MainFrame)
            frame = (MainFrame) f;
      assertNotNull(frame);
   }

   @AfterClass
   public static void closeWindow() throws Exception {
      if (frame != null)
         edt(frame::dispose);
   }

   /** Presses OK; answers the box that warns that no database hands out its key with "no". */
   static void pressOk() throws Exception {
      later(frame.okButton::doClick);
      JOptionPane pane = awaitOption(5000);
      if (pane != null)
         answer(pane, 1);
      edt(() -> { });
   }

   /** Presses OK where a field is refused: the error box comes (and is closed); nothing is saved. */
   static void pressOkRefused() throws Exception {
      long saved = file.lastModified();
      later(frame.okButton::doClick);
      JOptionPane error = awaitOption(5000);
      assertNotNull(error);
      assertEquals(JOptionPane.ERROR_MESSAGE, error.getMessageType());
      answer(error, 0);
      edt(() -> { });
      assertEquals(saved, file.lastModified());
   }

   /** A menu item of the window's menus (the fields of the menu frame). */
   static JMenuItem item(String name) {
      return field(frame, name);
   }

   /** Types into the field as a user does (setText marks the text as the saved one). */
   static void type(JTextField field, String text) throws Exception {
      edt(() -> {
         field.selectAll();
         field.replaceSelection(text);
      });
   }

   /** Types the text into the input box that comes, and presses its first button. */
   static void answerInput(String text) throws Exception {
      InputDialog input = await(InputDialog.class, 5000);
      assertNotNull(input);
      edt(() -> {
         find(input, JTextField.class).setText(text);
         find(input, AbstractButton.class).doClick();
      });
   }

   @Test
   public void t1_startShowsTheTabsWithTheServerProperties() throws Exception {
      assertTrue(frame.isShowing());
      assertEquals(7, frame.tabbedPane.getTabCount());
      // the three port fields show the value stored under the blank key
      assertEquals(port, frame.homeTab.nameField.getText());
      assertEquals(port, frame.homeTab.portField.getText());
      assertEquals(port, frame.homeTab.userField.getText());
      // a port number is no "true": serving of the collections is off
      assertFalse(frame.libraryTab.enableCheck.isSelected());
   }

   @Test
   public void t2_portsTabRefusesABadPortAndSavesAGoodOne() throws Exception {
      // the local addresses list fills
      assertTrue(find(frame.homeTab, ComboBoxField.class).getItemCount() > 0);
      edt(() -> frame.homeTab.portField.setText("65536"));
      pressOkRefused();
      String good = "" + freePort();
      edt(() -> frame.homeTab.portField.setText(good));
      file.setLastModified(0);
      pressOk();
      assertTrue(file.lastModified() > 0);
      // the port went under the blank key, which the tabs saved after it overwrite: the file holds
      // the last value saved, the enabled box of the last column list
      assertEquals(String.valueOf(find(frame.archiveListTab, ResettableCheckBox.class).isSelected()),
            stored().getProperty(""));
   }

   @Test
   public void t3_databaseTabRefusesAMissingFileAndAnUnregisteredSerial() throws Exception {
      edt(() -> frame.tabbedPane.setSelectedComponent(frame.libraryTab));
      File collection = new File(home, "books.script");
      edt(() -> {
         frame.libraryTab.enableCheck.setSelected(true);
         frame.libraryTab.keyField.setText(new File(home, "missing.script").getPath());
      });
      pressOkRefused();
      Files.write(collection.toPath(), new byte[0]);
      edt(() -> {
         frame.libraryTab.keyField.setText(collection.getPath());
         frame.libraryTab.serialField.setText("name");
         frame.libraryTab.groupOneField.setText("1234");
      });
      pressOkRefused();
      edt(() -> frame.libraryTab.serialField.setText(""));
      file.setLastModified(0);
      pressOk();
      assertTrue(file.lastModified() > 0);
   }

   @Test
   public void t4_columnListTabMarksAColumnAndSaves() throws Exception {
      edt(() -> frame.tabbedPane.setSelectedComponent(frame.archiveListTab));
      JList<?> list = find(frame.archiveListTab, JList.class);
      assertTrue(list.getModel().getSize() > 0);
      edt(() -> {
         java.awt.Rectangle cell = list.getCellBounds(0, 0);
         list.dispatchEvent(new MouseEvent(list, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0,
               cell.x + 2, cell.y + 2, 2, false, MouseEvent.BUTTON1));
      });
      assertFalse(frame.archiveListTab.isUnchanged());
      file.setLastModified(0);
      pressOk();
      assertTrue(file.lastModified() > 0);
   }

   @Test
   public void t5_reloadRevertAndCloseAskingToSave() throws Exception {
      // reload from disk: the value of the file comes back into the settings
      ServerProcess.writeSettings(home, blankKey("reloaded"));
      edt(frame.cancelButton::doClick);
      assertEquals("reloaded", Settings.getInstance().getString(""));
      // revert: the box asks what to do with the change; its three answers have the same blank
      // label, so the second one (revert) is taken as the first (save)
      edt(() -> frame.tabbedPane.setSelectedComponent(frame.homeTab));
      type(frame.homeTab.portField, "1");
      file.setLastModified(0);
      later(item("saveItem")::doClick);
      JOptionPane choice = awaitOption(5000);
      assertNotNull(choice);
      assertEquals(3, choice.getOptions().length);
      answer(choice, 1);
      // the item then checks the tab (no database hands out its key: go on) and asks for a
      // text: no text ends it
      JOptionPane warning = awaitOption(5000);
      assertNotNull(warning);
      answer(warning, 1);
      answerInput("");
      assertTrue(file.lastModified() > 0);
      assertEquals("1", frame.homeTab.portField.getText());
      // close with a change: the window asks; the box closed without an answer keeps the window
      type(frame.homeTab.portField, "2");
      later(item("closeItem")::doClick);
      choice = awaitOption(5000);
      assertNotNull(choice);
      JOptionPane asked = choice;
      edt(() -> SwingUtilities.getWindowAncestor(asked).setVisible(false));
      edt(() -> { });
      assertTrue(frame.isDisplayable());
      assertEquals("2", frame.homeTab.portField.getText());
   }

   @Test
   public void t6_serverDialogShowsTheSettingsAndTalksToTheControlPort() throws Exception {
      String console = "" + freePort();
      ServerProcess.writeSettings(home, blankKey(console));
      edt(frame.cancelButton::doClick);
      File run = new File(home, "run");
      run.mkdirs();
      ServerProcess server = new ServerProcess(run, home);
      try {
         assertTrue(server.output(), server.awaitPort(Integer.parseInt(console), 30000));
         later(frame.browseItem::doClick);
         answerInput("x");
         ServerDialog dialog = await(ServerDialog.class, 10000);
         assertNotNull(dialog);
         // the settings page: the port that the server reads
         assertEquals(console, dialog.settingsPage.portLabel.getText());
         // the control page asked for the status when it was shown; then stop
         assertEquals(Integer.parseInt(console), dialog.controlPage.getPort());
         dialog.controlPage.worker.join(10000);
         edt(dialog.controlPage.stopButton::doClick);
         dialog.controlPage.worker.join(10000);
         edt(() -> { });
         // both commands are blank: the server passes them over, gives no answer and goes on
         assertEquals("", dialog.controlPage.statusLabel.getText());
         assertTrue(server.process.isAlive());
         edt(dialog::dispose);
      } finally {
         server.stop();
      }
   }

   @Test
   public void t7_infoAndHelpPages() throws Exception {
      later(frame.copyItem2::doClick);
      MessageDialog2 page = await(MessageDialog2.class, 5000);
      assertNotNull(page);
      edt(() -> findAll(page, AbstractButton.class).get(2).doClick());
      edt(() -> { });
      assertFalse(page.isShowing());
      // the about item shows the notice of the help
      later(item("aboutItem")::doClick);
      JOptionPane notice = awaitOption(5000);
      assertNotNull(notice);
      assertEquals(JOptionPane.INFORMATION_MESSAGE, notice.getMessageType());
      answer(notice, 0);
      // the help item opens the page under the topic key (here the stored value; no browser runs)
      edt(item("findItem")::doClick);
      assertNull(awaitOption(500));
   }
}
