/*
 * Collections.sort uses SortName's natural ordering. The sort keys ABBA, Beatles and rolling
 * stones order the entries as ids 2, 3, 1, whatever their display names.
 */
package com.cynedor.ui2;

import com.cynedor.Screen;
import static org.junit.Assert.assertEquals;

import java.util.Collections;
import java.util.Vector;

import org.junit.Rule;
import org.junit.Test;

/**
 * Names that carry their own sort key sort by it, whatever their case.
 */
public class SortNameTest {

   @Rule
   public Screen.Home temp = new Screen.Home(2);

   @Test
   public void namesSortByTheirSortKeysIgnoringCase() {
      Vector names = new Vector();
      names.add(new SortName(1, "The Rolling Stones", "rolling stones", true));
      names.add(new SortName(2, "Abba", "ABBA", true));
      names.add(new SortName(3, "The Beatles", "Beatles", true));
      Collections.sort(names);
      assertEquals(2, ((SortName) names.get(0)).getId());
      assertEquals(3, ((SortName) names.get(1)).getId());
      assertEquals(1, ((SortName) names.get(2)).getId());
      // getBaseName gives the display name, not the sort key.
      assertEquals("The Beatles", ((SortName) names.get(1)).getBaseName());
   }
}
