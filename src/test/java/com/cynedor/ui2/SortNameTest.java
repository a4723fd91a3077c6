package com.cynedor.ui2;

import static org.junit.Assert.assertEquals;

import java.util.Collections;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.cynedor.util.Settings;

/**
 * Names that carry their own sort key sort by it, whatever their case.
 */
public class SortNameTest {

   @Rule
   public TemporaryFolder temp = new TemporaryFolder();

   @Before
   public void settingsInTempFolder() throws Exception {
      Settings.setStartupOption(temp.newFolder("home").getPath());
      new Settings(2, "", "", "");
   }

   @After
   public void restore() {
      Settings.setStartupOption(null);
   }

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
      assertEquals("The Beatles", ((SortName) names.get(1)).getBaseName());
   }
}
