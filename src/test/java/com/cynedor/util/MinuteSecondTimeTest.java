/*
 * Tests MinuteSecondTime parsing, formatting and stepping.
 */
package com.cynedor.util;

import com.cynedor.Screen;
import static org.junit.Assert.assertEquals;

import org.junit.ClassRule;
import org.junit.Test;

/**
 * Track and episode durations: "m:ss" or a number of seconds in, "m:ss" out; the spinner steps
 * wrap the seconds.
 */
public class MinuteSecondTimeTest {

   @ClassRule
   public static Screen.Home temp = new Screen.Home(1);

   @Test
   public void readsMinutesAndSecondsOrTotalSeconds() {
      // "3:05" is 3 × 60 + 5 = 185 seconds. A bare "185" is read as seconds and formats back to
      // "3:05", and empty text gives 0.
      assertEquals(185, new MinuteSecondTime("3:05").toTotalSeconds());
      assertEquals("3:05", new MinuteSecondTime("185").toString());
      assertEquals("2:05", new MinuteSecondTime(125).toString());
      assertEquals(0, new MinuteSecondTime("").toTotalSeconds());
   }

   @Test
   public void secondsWrapAndMinutesStopAtZero() {
      MinuteSecondTime time = new MinuteSecondTime("0:59");
      // Seconds stepping wraps 59 to 00 and back without touching minutes. decrementMinutes stays
      // at 0. addSeconds does carry: 59 + 2 = 61 gives 1:01.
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
