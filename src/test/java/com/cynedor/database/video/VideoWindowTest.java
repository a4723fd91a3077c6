package com.cynedor.database.video;

import static com.cynedor.Screen.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.cynedor.combo.ConnectionDialog;
import com.cynedor.combo.GroupEditorDialog;
import com.cynedor.ui.ClipboardTextField;
import com.cynedor.ui.video.VideoEditorPanel;
import com.cynedor.ui2.AppContext;
import com.cynedor.ui2.Database;
import com.cynedor.ui2.EntryEditDialog;
import com.cynedor.ui2.InputDialog;
import com.cynedor.ui2.LocationComboBox;
import com.cynedor.ui2.MediaListPanel;
import com.cynedor.util.CredentialsDialog;
import com.cynedor.util.ErrorDialog;
import com.cynedor.util.Settings;

import java.awt.Dialog;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.table.TableModel;
import javax.swing.text.JTextComponent;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The jobs of the video program, each through the window that CynedorVW builds, on collections the
 * test makes. Strings are blank, so most jobs end where the given SQL (blank) is refused.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class VideoWindowTest {

   private static String first;
   private static String second;
   private static MainFrame window;
   private static int logMark;

   @BeforeClass
   public static void startWindow() throws Exception {
      window = VideoWindow.start("videos", "videos2");
      first = VideoWindow.path("videos");
      second = VideoWindow.path("videos2");
   }

   @Before
   public void markLog() {
      logMark = mark();
   }

   @Test
   public void job01StartShowsTheCollectionOfThePathArgument() throws Exception {
      assertTrue(window.isShowing());
      assertEquals("videos", window.getTitle());
      assertTrue(AppContext.getDatabase().isOpen());
      assertEquals(first, AppContext.getDatabase().getPath());
      assertTrue(window.getCurrentView() instanceof MediaListPanel);
   }

   @Test
   public void job02OpenAnotherCollectionFromAFileAndFromTheServer() throws Exception {
      chooseFile("openItem", new File(second));
      loaded(() -> "videos2".equals(window.getTitle()));
      assertEquals(second, AppContext.getDatabase().getPath());
      assertTrue(AppContext.getDatabase().isOpen());
      // a new name makes a new collection
      String third = VideoWindow.path("videos3");
      chooseFile("openItem", new File(third));
      loaded(() -> "videos3".equals(window.getTitle()));
      assertTrue(AppContext.getDatabase().isOpen());
      assertTrue(VideoDatabase.existsWithSuffix(third, 21));

      org.hsqldb.Server server = serve("mem:videos");
      int port = server.getPort();
      try {
         click(window.serverItem);
         Window dialog = await(ConnectionDialog.class, 20000);
         edt(() -> {
            ((JTextField) field(dialog, "hostField")).setText("127.0.0.1");
            ((JTextField) field(dialog, "portField")).setText(String.valueOf(port));
         });
         click(field(dialog, "okButton"));
         CredentialsDialog user = await(CredentialsDialog.class, 20000);
         edt(() -> find(user.getContentPane(), ClipboardTextField.class).setText("sa"));
         click(field(user, "okButton"));
         loaded(() -> AppContext.getDatabase().getMode() == Database.MODE_SERVER);
         assertTrue(AppContext.getDatabase().isOpen());
         assertTrue(AppContext.getDatabase().getUrl().contains(":" + port + "/"));
      } finally {
         // back to the file collection for the other jobs
         chooseFile("openItem", new File(first));
         loaded(() -> "videos".equals(window.getTitle()));
         server.stop();
      }
   }

   @Test
   public void job03BrowseAndShowAllReachTheDatabaseWithTheBlankQuery() throws Exception {
      click(field(window, "listButton"));
      settle();
      assertTrue(window.getCurrentView() instanceof MediaListPanel);
      click(field(window, "searchButton"));
      waitFor(() -> logged("java.sql.SQLException"), 20000);
      assertEquals(0, window.getCurrentView().getIndex());
   }

   @Test
   public void job04SearchByFieldAndSaveTheSearch() throws Exception {
      ActionButton bar = (ActionButton) window.getNavigator();
      SwingUtilities.invokeAndWait(() -> bar.setInputText("Alien"));
      click(field(bar, "editButton"));
      waitFor(() -> logged("%Alien%"), 20000);

      click(field(window, "setsItem"));
      Window sets = await(SeasonPanel.class, 20000);
      click(field(sets, "saveButton"));
      Window input = await(InputDialog.class, 20000);
      edt(() -> ((JTextField) field(input, "inputField")).setText("aliens"));
      click(field(input, "okButton"));
      waitFor(() -> Settings.getInstance().getString("aliens0") != null, 20000);
      assertTrue(Settings.getInstance().getString("aliens0").endsWith("Alien"));
      SwingUtilities.invokeAndWait(() -> sets.setVisible(false));
   }

   @Test
   public void job05AddEditAndDeleteAVideo() throws Exception {
      click(window.addButton);
      VideoCatalogPanel catalog = (VideoCatalogPanel) window.getCurrentEditor();
      VideoEditorPanel editor = catalog.getEditor();
      waitFor(() -> editor.isShowing(), 20000);
      EpisodePanel episodes = editor.getEpisodePanel();
      JTable table = (JTable) field(episodes, "table");
      TableModel rows = table.getModel();
      SwingUtilities.invokeAndWait(() -> {
         editor.getTitleField().setText("Alien");
         episodes.tabbedPane.setSelectedIndex(episodes.index);
         rows.setValueAt("Pilot", 0, 1);
         rows.setValueAt("Second", 1, 1);
      });
      // the row menu opens on the first row (a right press): insert a row above it, copy the two episodes
      // and paste them over rows 3 and 4
      edt(() -> {
         Rectangle cell = table.getCellRect(0, 0, true);
         table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
               InputEvent.BUTTON3_DOWN_MASK, cell.x + 2, cell.y + 2, 1, true, MouseEvent.BUTTON3));
      });
      assertTrue(((JPopupMenu) field(episodes, "popupMenu")).isShowing());
      click(field(episodes, "insertAboveItem"));
      // a right press below the last row opens no menu
      edt(() -> table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
            InputEvent.BUTTON3_DOWN_MASK, 2, table.getRowCount() * table.getRowHeight() + 2, 1, true, MouseEvent.BUTTON3)));
      settle();
      assertEquals(6, rows.getRowCount());
      assertEquals("Pilot", rows.getValueAt(1, 1));
      SwingUtilities.invokeAndWait(() -> table.setRowSelectionInterval(1, 2));
      click(field(episodes, "copyItem"));
      waitFor(() -> java.awt.Toolkit.getDefaultToolkit().getSystemClipboard().isDataFlavorAvailable(episodes.episodeFlavor), 20000);
      SwingUtilities.invokeAndWait(() -> table.setRowSelectionInterval(3, 3));
      click(field(episodes, "pasteItem"));
      settle();
      assertEquals("Pilot", rows.getValueAt(3, 1));
      assertEquals("Second", rows.getValueAt(4, 1));
      // delete the empty first row, cut the next one
      SwingUtilities.invokeAndWait(() -> table.setRowSelectionInterval(0, 0));
      click(field(episodes, "deleteItem"));
      settle();
      assertEquals("Pilot", rows.getValueAt(0, 1));
      SwingUtilities.invokeAndWait(() -> table.setRowSelectionInterval(0, 0));
      click(field(episodes, "cutItem"));
      settle();
      assertEquals("", rows.getValueAt(0, 1));
      // a second disc
      click(field(episodes, "clearButton"));
      settle();
      assertEquals(3, ((JTabbedPane) field(editor, "tabs")).getTabCount());

      // saving writes the video: the blank INSERT is refused and reported
      click(field(editor, "addButton"));
      Window error = await(ErrorDialog.class, 20000);
      assertTrue(logged("Alien"));
      close(error);
      settle();
      assertEquals(-1, ((VideoObject) editor.currentMedia()).getRowKey());

      // editing one of two videos of the list: the blank UPDATE is refused and reported
      VideoWindow.showVideos(1, VideoWindow.video(1, "Alien"), VideoWindow.video(2, "Aliens"));
      click(field(window, "editMenuItem"));
      waitFor(() -> editor.isShowing() && "Aliens".equals(editor.getTitleField().getText()), 20000);
      int mark = mark();
      edt(() -> {
         editor.getTitleField().setCaretPosition(editor.getTitleField().getText().length());
         editor.getTitleField().replaceSelection(", special edition");
      });
      click(field(editor, "addButton"));
      close(await(ErrorDialog.class, 20000));
      assertTrue(loggedFailureIn(mark, "updateRecord"));

      // deleting one: the question is answered, the blank DELETE is refused
      VideoWindow.showVideos(0, VideoWindow.video(1, "Alien"), VideoWindow.video(2, "Aliens"));
      int mark2 = mark();
      click(field(window, "deleteMenuItem"));
      JOptionPane question = awaitOption(20000);
      assertNotNull(question);
      answer(question, 0);
      waitFor(() -> loggedFailureIn(mark2, "deleteRows"), 20000);
   }

   @Test
   public void job06LendAndReturnAVideo() throws Exception {
      // no video in the list: there is nothing to lend
      VideoWindow.showVideos(-1);
      AbstractButton loans = field(window, "copiesItem");
      assertFalse(loans.isEnabled());
      click(loans);
      settle();
      assertNull(showing(Dialog.class));

      // a video of the test selected in the list (the collection's search, blank SQL, finds none)
      VideoWindow.showVideos(0, VideoWindow.video(1, "Alien"));
      assertTrue(loans.isEnabled());
      Database db = AppContext.getDatabase();
      assertEquals(0, db.countEntries(1));
      click(loans);
      EntryEditDialog lend = await(EntryEditDialog.class, 20000);
      assertFalse(((AbstractButton) field(lend, "deleteButton")).isEnabled());
      edt(() -> {
         ((ClipboardTextField) field(lend, "nameField")).setText("A borrower");
         ((LocationComboBox) field(lend, "typeCombo")).getTextField().setText("A borrower");
      });
      int mark = mark();
      click(field(lend, "okButton"));
      waitFor(() -> !lend.isShowing(), 20000);
      assertEquals(1, db.countEntries(1));
      // once the dialog closes, the refresh reaches the list, which reads the videos again (the blank SQL finds none)
      waitFor(() -> loggedFailureIn(mark, "runSearch") && window.getCurrentView().getIndex() == 0, 20000);
      VideoWindow.showVideos(0, VideoWindow.video(1, "Alien"));

      // returned: the loan dialog again, its loan deleted
      click(loans);
      EntryEditDialog back = await(EntryEditDialog.class, 20000);
      AbstractButton returned = field(back, "deleteButton");
      assertTrue(returned.isEnabled());
      click(returned);
      waitFor(() -> !back.isShowing(), 20000);
      assertEquals(0, db.countEntries(1));
      VideoWindow.showVideos(-1);
   }

   @Test
   public void job07EditTheLookupLists() throws Exception {
      click(field(window, "listsItem"));
      Window lists = await(GroupEditorDialog.class, 20000);
      assertTrue(lists.isShowing());
      close(lists);
   }

   @Test
   public void job08TemplateReport() throws Exception {
      click(window.reportItem);
      Window reports = await(ScraperMenuAction.class, 20000);
      // the template folder and file are named by blank keys, which share one value: the wrap option's, which a build stores
      String key = String.valueOf(((AbstractButton) field(reports, "wrapOption")).isSelected());
      Settings.getInstance().setString("", key);
      File folder = new File(Settings.getDataDirectory() + key);
      folder.mkdirs();
      Files.write(new File(folder, "list.html").toPath(), "<p></p>".getBytes());
      Files.write(new File(Settings.getDataDirectory() + key + "list.html").toPath(), "<p></p>".getBytes());
      VideoWindow.showVideos(0, VideoWindow.video(1, "Alien"), VideoWindow.video(2, "Aliens"));
      click(window.reportItem);
      settle();
      int mark = mark();
      click(field(reports, "openButton"));
      waitFor(() -> {
         try {
            return ((AbstractButton) field(reports, "saveItem")).isEnabled();
         } catch (Exception e) {
            return false;
         }
      }, 20000);
      // the template once a video; built again, the same report (from the template, not the last report)
      JTextComponent text = field(reports, "textArea");
      assertEquals("<p></p><p></p>", text.getText());
      click(field(reports, "openButton"));
      waitFor(() -> !MainFrame.isBusy(), 20000);
      settle();
      assertEquals("<p></p><p></p>", text.getText());
      // the report shown is written to the file that save copies (its blank name: the install folder, refused)
      assertTrue(loggedFailureIn(mark, "showReport"));
      SwingUtilities.invokeAndWait(() -> reports.setVisible(false));
   }

   @Test
   public void job09OnlineUpdateOverTheSelectedVideos() throws Exception {
      // the first of two videos of the list selected: the update window holds it alone
      VideoWindow.showVideos(0, VideoWindow.video(1, "Alien"), VideoWindow.video(2, "Aliens"));
      click(window.updateItem);
      Window updates = await(ScraperPanel.class, 20000);
      assertEquals(1, ((ScraperPanel) updates).itemCount);
      SwingUtilities.invokeAndWait(() -> updates.setVisible(false));
   }

   @Test
   public void job10AboutAndQuit() throws Exception {
      click(field(window, "aboutItem"));
      close(SwingUtilities.getWindowAncestor(await(JOptionPane.class, 20000)));

      assertEquals(0, exitStatus(() -> clickLater(window.exitItem), 20000));
      assertFalse(AppContext.getDatabase().isOpen());
   }

   // ------------------------------------------------------------ helpers

   /** Waits until the collection is opened and loaded into the views. */
   private static void loaded(BooleanSupplier opened) throws Exception {
      waitFor(opened, 20000);
      settle();
      waitFor(() -> !com.cynedor.ui.MainFrame.isBusy(), 20000);
      settle();
   }

   private static boolean logged(String text) {
      return loggedSince(logMark, text);
   }

   /** Clicks the button later (it may open a modal dialog that the test answers), and gives it a moment. */
   private static void click(Object button) throws Exception {
      clickLater(button);
      Thread.sleep(200);
   }
}
