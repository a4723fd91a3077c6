package com.cynedor.database.video;

import static org.junit.Assert.assertTrue;

import com.cynedor.util.Settings;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class VideoDatabaseTest {

   @Rule
   public TemporaryFolder temp = new TemporaryFolder();

   private VideoDatabase db;

   @Before
   public void settingsInTempFolder() throws Exception {
      Settings.setStartupOption(temp.newFolder("home").getPath());
      new Settings(3, "", "", "");
   }

   @After
   public void closeCollection() {
      if (db != null)
         db.close();
      Settings.setStartupOption(null);
   }

   @Test
   public void newFileCollectionOpensInItsFolder() throws Exception {
      File path = new File(temp.newFolder("collection"), "items");
      db = new VideoDatabase(path.getPath(), true);
      assertTrue(db.isOpen());
      assertTrue(new File(path.getPath() + ".properties").exists());
   }
}
