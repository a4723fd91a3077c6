package com.cynedor.database.video;

import static com.cynedor.Screen.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.cynedor.print.PrintFile;
import com.cynedor.print.PrintSetupDialog;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * The video window's print item: the videos of the list are printed as a table (TablePrinter) after the print
 * setup dialog, to a file through the PostScript stream print service.
 */
public class VideoPrintTest {

   @Test
   public void theVideosArePrintedAsATableOnPortraitPages() throws Exception {
      MainFrame window = VideoWindow.start("videos");
      VideoObject[] videos = new VideoObject[120];
      for (int i = 1; i <= videos.length; i++)
         videos[i - 1] = VideoWindow.video(i, "Video " + i);
      VideoWindow.showVideos(-1, videos);
      File file = PrintFile.printTo(new File(VideoWindow.folder, "videos.ps"));

      clickLater(window.printItem);
      PrintSetupDialog dialog = await(PrintSetupDialog.class, 10000);
      assertNotNull(dialog);
      answer(dialog, true, "1", "1", "1", "1");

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
