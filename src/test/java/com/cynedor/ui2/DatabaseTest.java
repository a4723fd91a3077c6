/*
 * Tests shared Database behaviour: new file collections opened through three different subclasses,
 * a failed server connection, and the static SQL literal helpers. The server address is static
 * state on Database. The connection test changes it, so the @After method sets it back to
 * localhost:9001 for the tests that follow.
 */
package com.cynedor.ui2;

import com.cynedor.Screen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cynedor.album.AlbumTable;
import com.cynedor.chapter.BookDatabase;
import com.cynedor.database.video.VideoDatabase;

import java.io.File;
import java.net.ServerSocket;
import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;

public class DatabaseTest {

   @Rule
   public Screen.Home temp = new Screen.Home(1);

   @After
   public void restore() {
      Database.setServer("localhost", 9001);
   }

   /** Each of the three collection classes opens a new file collection in its folder through its own constructor. */
   @Test
   public void newFileCollectionOpensInItsFolder() throws Exception {
      File folder = temp.newFolder("collection");
      Database[] made = { new BookDatabase(new File(folder, "books").getPath(), true),
            new AlbumTable(new File(folder, "albums").getPath(), true),
            new VideoDatabase(new File(folder, "videos").getPath(), true) };
      for (Database db : made) {
         assertTrue(db.isOpen());
         // Each opened collection has a properties file beside it, named as its path plus
         // ".properties".
         assertTrue(new File(db.getPath() + ".properties").exists());
         db.close();
      }
   }

   @Test
   public void serverConnectionThatFailsIsReportedNotThrown() throws Exception {
      int port;
      // Port 0 lets the system pick a free port. Closing the socket at the end of the try leaves
      // nothing listening there, so the connection attempt is refused.
      try (ServerSocket free = new ServerSocket(0)) {
         port = free.getLocalPort();
      }
      Database.setServer("127.0.0.1", port);
      // The refused connection must not throw from the constructor. It must leave the collection
      // closed and disabled, with a non-empty status text to show.
      BookDatabase db = new BookDatabase("sa", "");
      assertFalse(db.isOpen());
      assertFalse(db.isEnabled());
      assertFalse(Database.getStatusText(db).isEmpty());
   }

   @Test
   public void sqlHelpersQuoteAndEscapeValues() {
      // Worked cases: quoteValue doubles the inner quote and wraps the value in quotes, while null
      // becomes the bare NULL keyword. escape trims the spaces and doubles the quote without
      // adding outer quotes. Dates render quoted as year-month-day, with Calendar.JANUARY as month
      // 01.
      assertEquals("'O''Brien'", Database.quoteValue("O'Brien"));
      assertEquals("NULL", Database.quoteValue(null));
      assertEquals("it''s", Database.escape(" it's "));
      assertEquals("-1", Database.formatLong(-1L));
      assertEquals("12", Database.formatInt(12));
      assertEquals("TRUE", Database.formatBoolean(true));
      assertEquals("'2020-01-02'", Database.formatDate(new GregorianCalendar(2020, Calendar.JANUARY, 2).getTime()));
      assertEquals("NULL", Database.formatDate(null));
   }
}
