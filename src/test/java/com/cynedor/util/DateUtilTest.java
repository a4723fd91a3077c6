/*
 * Tests DateUtil.parseDate and StrictDateFormat with the default locale set to US for the whole
 * class, so locale date forms such as "1/2/03" read month first. Locale.setDefault changes the
 * whole JVM, so the earlier locale is saved before all tests and restored after them.
 */
package com.cynedor.util;

import com.cynedor.Screen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;

/**
 * Date parsing of DateUtil and the strict format under it: a date is read, a bad date or one
 * out of range is refused.
 */
public class DateUtilTest {

   @ClassRule
   public static Screen.Home temp = new Screen.Home(1);

   private static Locale savedLocale;

   @BeforeClass
   public static void settingsInTempFolder() throws Exception {
      savedLocale = Locale.getDefault();
      Locale.setDefault(Locale.US);
   }

   @AfterClass
   public static void restoreLocale() {
      Locale.setDefault(savedLocale);
   }

   private static Date date(int year, int month, int day) {
      // The month argument is one-based and shifted for Calendar: date(2003, 1, 2) is January 2,
      // 2003, at local midnight.
      return new GregorianCalendar(year, month - 1, day).getTime();
   }

   @Test
   public void parsesADateOfTheLocale() {
      // The two-digit year "03" is read as 2003.
      assertEquals(date(2003, 1, 2), DateUtil.parseDate("1/2/03"));
      assertEquals(date(2003, 1, 2), DateUtil.parseDate("Jan 2, 2003"));
   }

   @Test
   public void refusesBlankTextAndDatesOutOfRange() {
      assertNull(DateUtil.parseDate(""));
      assertNull(DateUtil.parseDate("no date"));
      assertNull(DateUtil.parseDate("Jan 2, 1500"));
      // The future year is computed from today, ten years on, so this case does not depend on when
      // the test runs.
      GregorianCalendar future = new GregorianCalendar();
      future.add(Calendar.YEAR, 10);
      assertNull(DateUtil.parseDate("Jan 2, " + future.get(Calendar.YEAR)));
   }

   @Test
   public void strictFormatRefusesDaysThatDoNotExist() throws Exception {
      StrictDateFormat format = new StrictDateFormat("yyyy-MM-dd");
      // 2004 is a leap year and 2003 is not. February 29 exists only in 2004, so parsing it in
      // 2003 must throw ParseException, and fail() catches a parse that accepts it.
      assertEquals(date(2004, 2, 29), format.parse("2004-02-29"));
      try {
         format.parse("2003-02-29");
         fail();
      } catch (ParseException refused) {
      }
   }
}
