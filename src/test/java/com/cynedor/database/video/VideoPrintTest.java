package com.cynedor.database.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.cynedor.CynedorVW;
import com.cynedor.print.PrintDialogs;
import com.cynedor.print.PrintFile;
import com.cynedor.print.PrintSetupDialog;
import com.cynedor.session.ViewState;
import com.cynedor.ui.PageNavigatorDialog;
import com.cynedor.ui2.AppContext;
import com.cynedor.ui2.ConfirmDialog;
import com.cynedor.util.Settings;

import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The video window's print item: the videos of the list are printed as a table (TablePrinter) after the print
 * setup dialog, to a file through the PostScript stream print service.
 */
public class VideoPrintTest {

   @ClassRule
   public static TemporaryFolder temp = new TemporaryFolder();

   private static MainFrame window;

   @AfterClass
   public static void closeWindow() throws Exception {
      if (window != null)
         SwingUtilities.invokeAndWait(() -> window.dispose());
      if (AppContext.getDatabase() != null)
         AppContext.getDatabase().close();
   }

   /** Starts the program on a collection of the test and closes its start dialogs (trial, tips). */
   private static MainFrame start() throws Exception {
      File home = temp.newFolder("home");
      System.setProperty(Settings.HOME_PROPERTY, home.getPath());
      String videos = new File(temp.newFolder("collections"), "videos").getPath();
      new Settings(3, "", "", "");
      new VideoDatabase(videos, true).close();
      new Thread(() -> CynedorVW.main(new String[] { "-c=" + videos })).start();
      long end = System.currentTimeMillis() + 60000;
      boolean tips = false;
      while (!tips && System.currentTimeMillis() < end) {
         Window w = PrintDialogs.await(ConfirmDialog.class, 0);
         if (w != null)
            close(w);
         w = PrintDialogs.await(PageNavigatorDialog.class, 0);
         if (w != null) {
            close(w);
            tips = true;
         }
         Thread.sleep(200);
      }
      MainFrame frame = (MainFrame) AppContext.instance;
      while (frame.startup.isRunning())
         Thread.sleep(100);
      SwingUtilities.invokeAndWait(() -> {
      });
      return frame;
   }

   private static void close(Window w) throws Exception {
      SwingUtilities.invokeLater(() -> w.dispatchEvent(new WindowEvent(w, WindowEvent.WINDOW_CLOSING)));
      Thread.sleep(300);
   }

   @Test
   public void theVideosArePrintedAsATableOnPortraitPages() throws Exception {
      window = start();
      Vector<VideoObject> videos = new Vector<VideoObject>();
      for (int i = 1; i <= 120; i++) {
         VideoObject video = new VideoObject();
         video.setRowKey(i);
         video.setTitle("Video " + i);
         videos.add(video);
      }
      SwingUtilities.invokeAndWait(() -> {
         window.showEditor(0, false);
         VideoCatalogPanel catalog = (VideoCatalogPanel) window.getCurrentEditor();
         catalog.showList();
         ViewState state = new ViewState();
         state.results = videos;
         window.getDocumentModel().push(state);
         catalog.showView(state);
      });
      File file = PrintFile.printTo(temp.newFile("videos.ps"));

      SwingUtilities.invokeLater(window.printItem::doClick);
      PrintSetupDialog dialog = PrintDialogs.await(PrintSetupDialog.class, 10000);
      assertNotNull(dialog);
      PrintDialogs.answer(dialog, true, "1", "1", "1", "1");

      // portrait is stored under the blank key, where the table print also reads its other switches: all rows,
      // a header (its date and page labels are the text under that key), and the pass over the back pages, in
      // which every other page of rows is passed over: the first sheet shows the rows after the first page
      String ps = PrintFile.awaitDocument(file, 30000);
      assertTrue(PrintFile.pages(ps) >= 1);
      String page = PrintFile.page(ps, 1);
      assertFalse(PrintFile.isLandscape(page));
      List<String> texts = PrintFile.texts(page);
      assertEquals(Arrays.asList("true", "true"), texts.subList(0, 2));
      String firstNumber = texts.stream().filter(text -> text.matches("[0-9]+")).findFirst().get();
      assertFalse(firstNumber.equals("1"));
   }
}
