package com.cynedor.util;

import com.cynedor.Screen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.ClassRule;
import org.junit.Test;

/**
 * The ISBN rules of IsbnUtils: check digits of both formats, normalizing to ISBN-13 and
 * hyphenation. The separators and prefixes of the string table are blank here, so hyphenation
 * inserts blank separators and the ISBN-10 to 13 conversion has no prefix to put in front.
 */
public class IsbnUtilsTest {

   @ClassRule
   public static Screen.Home temp = new Screen.Home(1);

   @Test
   public void checkDigitsOfIsbn10AndIsbn13() {
      assertEquals("0306406152", IsbnUtils.appendIsbn10Check("030640615"));
      assertEquals("9780306406157", IsbnUtils.appendIsbn13Check("978030640615"));
      assertEquals(7, IsbnUtils.computeCheckDigit("978030640615"));
      assertEquals(2, IsbnUtils.computeCheckDigit("03600029145"));
      assertTrue(IsbnUtils.isValidCheckDigit("9780306406157"));
      assertFalse(IsbnUtils.isValidCheckDigit("9780306406158"));
      assertNull(IsbnUtils.appendIsbn10Check("03064061"));
   }

   @Test
   public void normalizeKeepsValidIsbn13AndRefusesWrongCheckDigits() {
      assertEquals("9780306406157", IsbnUtils.normalizeIsbn(" 978 0306 406157 "));
      assertNull(IsbnUtils.normalizeIsbn("9780306406158"));
      assertNull(IsbnUtils.normalizeIsbn("0306406153"));
      // a valid ISBN-10 takes its ISBN-13 prefix from the (blank) string table: no ISBN-13 results
      assertNull(IsbnUtils.normalizeIsbn("0306406152"));
   }

   @Test
   public void hyphenationWithBlankSeparators() {
      assertEquals("9780306406157", IsbnUtils.hyphenateIsbn("9780306406157"));
      assertEquals("030640615", IsbnUtils.hyphenateIsbn("030640615"));
      assertEquals("", IsbnUtils.hyphenateIsbn(""));
      // ISBN-13 to ISBN-10 needs the hyphenated form; without separators the code stays as it is
      assertEquals("9780306406157", IsbnUtils.toCheckedIsbn("9780306406157"));
   }
}
