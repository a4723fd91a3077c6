package com.cynedor.database.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.cynedor.CynedorVW;
import com.cynedor.combo.ConnectionDialog;
import com.cynedor.combo.GroupEditorDialog;
import com.cynedor.ui.PageNavigatorDialog;
import com.cynedor.ui.video.VideoEditorPanel;
import com.cynedor.ui2.AppContext;
import com.cynedor.ui2.ConfirmDialog;
import com.cynedor.ui2.Database;
import com.cynedor.ui2.InputDialog;
import com.cynedor.ui2.MediaListPanel;
import com.cynedor.util.ErrorDialog;
import com.cynedor.util.LogConfig;
import com.cynedor.util.Settings;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.security.Permission;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.table.TableModel;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Level;
import org.apache.log4j.spi.LoggingEvent;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runners.MethodSorters;

/**
 * The jobs of the video program, each through the window that CynedorVW builds, on collections the
 * test makes. Strings are blank, so most jobs end where the given SQL (blank) is refused.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class VideoWindowTest {

   @ClassRule
   public static TemporaryFolder temp = new TemporaryFolder();

   private static String first;
   private static String second;
   private static MainFrame window;
   private static final List<String> log = Collections.synchronizedList(new ArrayList<String>());

   @BeforeClass
   public static void startWindow() throws Exception {
      File home = temp.newFolder("home");
      System.setProperty(Settings.HOME_PROPERTY, home.getPath());
      File collections = temp.newFolder("collections");
      first = new File(collections, "videos").getPath();
      second = new File(collections, "videos2").getPath();
      Settings.setStartupOption(home.getPath());
      new Settings(3, "", "", "");
      new VideoDatabase(first, true).close();
      new VideoDatabase(second, true).close();
      Settings.setStartupOption(null);

      new Thread(() -> CynedorVW.main(new String[] { "-c=" + first })).start();
      // the start-up task shows the trial dialog and then the tips: both are closed
      long end = System.currentTimeMillis() + 60000;
      boolean tips = false;
      while (!tips && System.currentTimeMillis() < end) {
         Window w = showing(ConfirmDialog.class);
         if (w != null)
            close(w);
         w = showing(PageNavigatorDialog.class);
         if (w != null) {
            close(w);
            tips = true;
         }
         Thread.sleep(200);
      }
      window = (MainFrame) AppContext.instance;
      while (window.startup.isRunning())
         Thread.sleep(100);
      idle();
      LogConfig.debugLogger.setLevel(Level.DEBUG);
      LogConfig.debugLogger.addAppender(new AppenderSkeleton() {
         @Override
         protected void append(LoggingEvent event) {
            log.add(String.valueOf(event.getMessage()));
         }

         @Override
         public void close() {
         }

         @Override
         public boolean requiresLayout() {
            return false;
         }
      });
   }

   @AfterClass
   public static void closeWindow() throws Exception {
      if (window != null)
         SwingUtilities.invokeAndWait(() -> window.dispose());
      if (AppContext.getDatabase() != null)
         AppContext.getDatabase().close();
      Settings.setStartupOption(null);
   }

   @Before
   public void clearLog() {
      log.clear();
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
      click(field(window, "openItem"));
      Window chooserDialog = await(JFileChooser.class);
      JFileChooser chooser = (JFileChooser) find(chooserDialog, JFileChooser.class);
      SwingUtilities.invokeAndWait(() -> {
         chooser.setSelectedFile(new File(second));
         chooser.approveSelection();
      });
      loaded(() -> "videos2".equals(window.getTitle()));
      assertEquals(second, AppContext.getDatabase().getPath());
      assertTrue(AppContext.getDatabase().isOpen());

      int port;
      try (ServerSocket free = new ServerSocket(0)) {
         port = free.getLocalPort();
      }
      org.hsqldb.Server server = new org.hsqldb.Server();
      server.setAddress("127.0.0.1");
      server.setPort(port);
      server.setDatabaseName(0, "");
      server.setDatabasePath(0, "mem:videos");
      server.setSilent(true);
      server.setNoSystemExit(true);
      server.start();
      try {
         click(window.serverItem);
         Window dialog = await(ConnectionDialog.class);
         SwingUtilities.invokeAndWait(() -> {
            try {
               ((JTextField) field(dialog, "hostField")).setText("127.0.0.1");
               ((JTextField) field(dialog, "portField")).setText(String.valueOf(port));
            } catch (Exception e) {
               throw new RuntimeException(e);
            }
         });
         click(field(dialog, "okButton"));
         loaded(() -> AppContext.getDatabase().getMode() == Database.MODE_SERVER);
         assertTrue(AppContext.getDatabase().isOpen());
         assertTrue(AppContext.getDatabase().getUrl().contains(":" + port + "/"));
      } finally {
         // back to the file collection for the other jobs
         click(field(window, "openItem"));
         Window again = await(JFileChooser.class);
         JFileChooser back = (JFileChooser) find(again, JFileChooser.class);
         SwingUtilities.invokeAndWait(() -> {
            back.setSelectedFile(new File(first));
            back.approveSelection();
         });
         loaded(() -> "videos".equals(window.getTitle()));
         server.stop();
      }
   }

   @Test
   public void job03BrowseAndShowAllReachTheDatabaseWithTheBlankQuery() throws Exception {
      click(field(window, "listButton"));
      idle();
      assertTrue(window.getCurrentView() instanceof MediaListPanel);
      click(field(window, "searchButton"));
      waitUntil(() -> logged("java.sql.SQLException"));
      assertEquals(0, window.getCurrentView().getIndex());
   }

   @Test
   public void job04SearchByFieldAndSaveTheSearch() throws Exception {
      ActionButton bar = (ActionButton) window.getNavigator();
      SwingUtilities.invokeAndWait(() -> bar.setInputText("Alien"));
      click(field(bar, "editButton"));
      waitUntil(() -> logged("%Alien%"));

      click(field(window, "setsItem"));
      Window sets = await(SeasonPanel.class);
      click(field(sets, "saveButton"));
      Window input = await(InputDialog.class);
      SwingUtilities.invokeAndWait(() -> {
         try {
            ((JTextField) field(input, "inputField")).setText("aliens");
         } catch (Exception e) {
            throw new RuntimeException(e);
         }
      });
      click(field(input, "okButton"));
      waitUntil(() -> Settings.getInstance().getString("aliens0") != null);
      assertTrue(Settings.getInstance().getString("aliens0").endsWith("Alien"));
      SwingUtilities.invokeAndWait(() -> sets.setVisible(false));
   }

   @Test
   public void job05AddAVideoWithDiscsAndEpisodes() throws Exception {
      click(window.addButton);
      VideoCatalogPanel catalog = (VideoCatalogPanel) window.getCurrentEditor();
      VideoEditorPanel editor = catalog.getEditor();
      waitUntil(() -> editor.isShowing());
      EpisodePanel episodes = editor.getEpisodePanel();
      JTable table = (JTable) field(episodes, "table");
      TableModel rows = table.getModel();
      SwingUtilities.invokeAndWait(() -> {
         editor.getTitleField().setText("Alien");
         rows.setValueAt("Pilot", 0, 1);
         rows.setValueAt("Second", 1, 1);
      });
      // insert a row above the first, copy the two episodes and paste them over rows 3 and 4
      setField(episodes, "popupRow", 0);
      click(field(episodes, "insertAboveItem"));
      idle();
      assertEquals(6, rows.getRowCount());
      assertEquals("Pilot", rows.getValueAt(1, 1));
      SwingUtilities.invokeAndWait(() -> table.setRowSelectionInterval(1, 2));
      click(field(episodes, "copyItem"));
      waitUntil(() -> java.awt.Toolkit.getDefaultToolkit().getSystemClipboard().isDataFlavorAvailable(episodes.episodeFlavor));
      SwingUtilities.invokeAndWait(() -> table.setRowSelectionInterval(3, 3));
      click(field(episodes, "pasteItem"));
      idle();
      assertEquals("Pilot", rows.getValueAt(3, 1));
      assertEquals("Second", rows.getValueAt(4, 1));
      // delete the empty first row, cut the next one
      SwingUtilities.invokeAndWait(() -> table.setRowSelectionInterval(0, 0));
      click(field(episodes, "deleteItem"));
      idle();
      assertEquals("Pilot", rows.getValueAt(0, 1));
      SwingUtilities.invokeAndWait(() -> table.setRowSelectionInterval(0, 0));
      click(field(episodes, "cutItem"));
      idle();
      assertEquals("", rows.getValueAt(0, 1));
      // a second disc
      click(field(episodes, "clearButton"));
      idle();
      assertEquals(3, ((JTabbedPane) field(editor, "tabs")).getTabCount());

      // saving writes the video: the blank INSERT is refused and reported
      click(field(editor, "addButton"));
      Window error = await(ErrorDialog.class);
      assertTrue(logged("Alien"));
      close(error);
      idle();
      assertEquals(-1, ((VideoObject) editor.currentMedia()).getRowKey());
   }

   @Test
   public void job06LoansNeedASelectedVideo() throws Exception {
      AbstractButton loans = (AbstractButton) field(window, "copiesItem");
      assertFalse(loans.isEnabled());
      click(loans);
      idle();
      assertNull(showing(Dialog.class));
   }

   @Test
   public void job07EditTheLookupLists() throws Exception {
      click(field(window, "listsItem"));
      Window lists = await(GroupEditorDialog.class);
      assertTrue(lists.isShowing());
      close(lists);
   }

   @Test
   public void job08TemplateReport() throws Exception {
      click(window.reportItem);
      Window reports = await(ScraperMenuAction.class);
      // the template folder and file are named by blank keys, which share one value
      String key = Settings.getInstance().getString("");
      File folder = new File(Settings.getDataDirectory() + key);
      folder.mkdirs();
      Files.write(new File(folder, "list.html").toPath(), "<p></p>".getBytes());
      Files.write(new File(Settings.getDataDirectory() + key + "list.html").toPath(), "<p></p>".getBytes());
      click(window.reportItem);
      idle();
      click(field(reports, "openButton"));
      waitUntil(() -> {
         try {
            return ((AbstractButton) field(reports, "saveItem")).isEnabled();
         } catch (Exception e) {
            return false;
         }
      });
      SwingUtilities.invokeAndWait(() -> reports.setVisible(false));
   }

   @Test
   public void job09OnlineUpdateOverTheSelectedVideos() throws Exception {
      click(window.updateItem);
      Window updates = await(ScraperPanel.class);
      assertEquals(0, ((ScraperPanel) updates).itemCount);
      SwingUtilities.invokeAndWait(() -> updates.setVisible(false));
   }

   @Test
   public void job10AboutAndQuit() throws Exception {
      click(field(window, "aboutItem"));
      Window about = await(JOptionPane.class);
      close(about);

      SecurityManager before = System.getSecurityManager();
      final int[] status = { -1 };
      System.setSecurityManager(new SecurityManager() {
         @Override
         public void checkExit(int code) {
            status[0] = code;
            throw new SecurityException();
         }

         @Override
         public void checkPermission(Permission perm) {
         }
      });
      try {
         click(window.exitItem);
         waitUntil(() -> status[0] != -1);
      } finally {
         System.setSecurityManager(before);
      }
      assertEquals(0, status[0]);
      assertFalse(AppContext.getDatabase().isOpen());
   }

   // ------------------------------------------------------------ helpers

   private interface Condition {
      boolean met() throws Exception;
   }

   private static void waitUntil(Condition condition) throws Exception {
      long end = System.currentTimeMillis() + 20000;
      while (!condition.met()) {
         assertTrue(System.currentTimeMillis() < end);
         Thread.sleep(100);
      }
   }

   /** Waits until the collection is opened and loaded into the views. */
   private static void loaded(Condition opened) throws Exception {
      waitUntil(opened);
      idle();
      waitUntil(() -> !com.cynedor.ui.MainFrame.isBusy());
      idle();
   }

   private static boolean logged(String text) {
      synchronized (log) {
         for (String line : log)
            if (line.contains(text))
               return true;
      }
      return false;
   }

   /** Waits until the events queued so far have run. */
   private static void idle() throws Exception {
      Thread.sleep(300);
      SwingUtilities.invokeAndWait(() -> {
      });
   }

   private static void click(Object button) throws Exception {
      SwingUtilities.invokeLater(() -> ((AbstractButton) button).doClick());
      Thread.sleep(200);
   }

   private static void close(Window w) throws Exception {
      SwingUtilities.invokeLater(() -> w.dispatchEvent(new WindowEvent(w, WindowEvent.WINDOW_CLOSING)));
      Thread.sleep(300);
   }

   private static Window showing(Class<?> type) {
      for (Window w : Window.getWindows())
         if (w.isShowing() && (type.isInstance(w) || find(w, type) != null))
            return w;
      return null;
   }

   private static Window await(Class<?> type) throws Exception {
      long end = System.currentTimeMillis() + 20000;
      Window w;
      while ((w = showing(type)) == null) {
         assertTrue(System.currentTimeMillis() < end);
         Thread.sleep(100);
      }
      assertNotNull(w);
      return w;
   }

   private static Component find(Container container, Class<?> type) {
      for (Component c : container.getComponents()) {
         if (type.isInstance(c))
            return c;
         if (c instanceof Container) {
            Component found = find((Container) c, type);
            if (found != null)
               return found;
         }
      }
      return null;
   }

   private static Field declared(Object o, String name) throws NoSuchFieldException {
      for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
         try {
            Field f = c.getDeclaredField(name);
            f.setAccessible(true);
            return f;
         } catch (NoSuchFieldException e) {
            // the field is declared further up
         }
      }
      throw new NoSuchFieldException(name);
   }

   private static Object field(Object o, String name) throws Exception {
      return declared(o, name).get(o);
   }

   private static void setField(Object o, String name, int value) throws Exception {
      declared(o, name).setInt(o, value);
   }
}
