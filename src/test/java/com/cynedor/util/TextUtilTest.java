package com.cynedor.util;

import static org.junit.Assert.assertEquals;

import com.cynedor.Screen;

import org.junit.ClassRule;
import org.junit.Test;

/** Replacing text with TextUtil: each occurrence once, the replacement may hold what it replaces. */
public class TextUtilTest {

   @ClassRule
   public static Screen.Home temp = new Screen.Home(1);

   @Test(timeout = 10000)
   public void replacesEachOccurrenceOnceWhenTheReplacementHoldsIt() {
      assertEquals("a\r\nb\r\n", TextUtil.replaceAll("a\nb\n", "\n", "\r\n"));
   }
}
