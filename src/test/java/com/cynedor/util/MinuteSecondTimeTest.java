package com.cynedor.util;

import static org.junit.Assert.assertEquals;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Track and episode durations: "m:ss" or a number of seconds in, "m:ss" out; the spinner steps
 * wrap the seconds.
 */
public class MinuteSecondTimeTest {

   @ClassRule
   public static TemporaryFolder temp = new TemporaryFolder();

   private static String savedHome;

   @BeforeClass
   public static void settingsInTempFolder() throws Exception {
      savedHome = System.getProperty(Settings.HOME_PROPERTY);
      System.setProperty(Settings.HOME_PROPERTY, temp.newFolder("home").getPath());
      new Settings(1, "", "", "");
   }

   @AfterClass
   public static void restoreHome() {
      if (savedHome == null)
         System.clearProperty(Settings.HOME_PROPERTY);
      else
         System.setProperty(Settings.HOME_PROPERTY, savedHome);
   }

   @Test
   public void readsMinutesAndSecondsOrTotalSeconds() {
      assertEquals(185, new MinuteSecondTime("3:05").toTotalSeconds());
      assertEquals("3:05", new MinuteSecondTime("185").toString());
      assertEquals("2:05", new MinuteSecondTime(125).toString());
      assertEquals(0, new MinuteSecondTime("").toTotalSeconds());
   }

   @Test
   public void secondsWrapAndMinutesStopAtZero() {
      MinuteSecondTime time = new MinuteSecondTime("0:59");
      time.incrementSeconds();
      assertEquals("0:00", time.toString());
      time.decrementSeconds();
      assertEquals("0:59", time.toString());
      time.decrementMinutes();
      assertEquals("0:59", time.toString());
      time.addSeconds(2);
      assertEquals("1:01", time.toString());
   }
}
