package com.cynedor.ui2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.cynedor.chapter.BookDatabase;
import com.cynedor.util.Settings;

import java.net.ServerSocket;
import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DatabaseTest {

   @Rule
   public TemporaryFolder temp = new TemporaryFolder();

   @Before
   public void settingsInTempFolder() throws Exception {
      Settings.setStartupOption(temp.newFolder("home").getPath());
      new Settings(1, "", "", "");
   }

   @After
   public void restore() {
      Database.setServer("localhost", 9001);
      Settings.setStartupOption(null);
   }

   @Test
   public void serverConnectionThatFailsIsReportedNotThrown() throws Exception {
      int port;
      try (ServerSocket free = new ServerSocket(0)) {
         port = free.getLocalPort();
      }
      Database.setServer("127.0.0.1", port);
      BookDatabase db = new BookDatabase("sa", "");
      assertFalse(db.isOpen());
      assertFalse(db.isEnabled());
      assertFalse(Database.getStatusText(db).isEmpty());
   }

   @Test
   public void sqlHelpersQuoteAndEscapeValues() {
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
