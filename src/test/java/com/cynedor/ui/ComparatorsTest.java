/*
 * Tests the SortedTableModel comparators by sorting small lists of strings and checking the order
 * that comes out. The sorted helper copies the values into a new list and sorts that copy with the
 * comparator under test, so each test only states its input and the order it expects.
 */
package com.cynedor.ui;

import com.cynedor.Screen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.ClassRule;
import org.junit.Test;

/**
 * The comparators of the sorted tables (SortedTableModel): natural order of text with numbers,
 * numeric order of numbers given as text, invalid values first.
 */
public class ComparatorsTest {

   @ClassRule
   public static Screen.Home temp = new Screen.Home(1);

   private static List sorted(java.util.Comparator comparator, String... values) {
      List list = new ArrayList(Arrays.asList(values));
      Collections.sort(list, comparator);
      return list;
   }

   @Test
   public void naturalOrderSortsNumbersInTextByValue() {
      // "disc 2" comes before "disc 10" because 2 < 10 by value, though "1" sorts before "2" as
      // text; "disc 10b" follows "disc 10", which is its prefix.
      assertEquals(Arrays.asList("disc 2", "disc 10", "disc 10b", "tape 1"),
            sorted(SortedTableModel.objectComparator, "disc 10", "tape 1", "disc 2", "disc 10b"));
   }

   @Test
   public void numericOrderWithInvalidValuesFirst() {
      // "9" comes before "10" by value, the reverse of plain text order; "x" does not parse as a
      // number, so it comes first.
      assertEquals(Arrays.asList("x", "9", "10", "100"),
            sorted(SortedTableModel.stringComparator, "100", "9", "x", "10"));
      // The empty string counts as invalid, so it is put ahead of "-3".
      assertEquals(Arrays.asList("", "-3", "7", "12"),
            sorted(SortedTableModel.longComparator, "12", "", "7", "-3"));
      assertEquals(Arrays.asList("n/a", "0.5", "2.25", "10"),
            sorted(SortedTableModel.doubleComparator, "10", "2.25", "n/a", "0.5"));
      assertTrue(SortedTableModel.floatComparator.compare("1.5", "1.25") > 0);
      // The test expects false before true even though "TRUE" is upper case.
      assertTrue(SortedTableModel.booleanComparator.compare("false", "TRUE") < 0);
   }
}
