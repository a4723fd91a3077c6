/*
 * Tests Settings persistence under a Screen.Home(0) rule per test. A saved value is read by a
 * freshly built instance, the startup option moves where settings are saved, and a sample name and
 * serial are not accepted as registration.
 */
package com.cynedor.util;

import com.cynedor.Screen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;

public class SettingsTest {

   @Rule
   public Screen.Home temp = new Screen.Home(0);

   @Test
   public void savedValueComesBackFromNewLoadOfSameFolder() {
      Settings settings = new Settings(2, "", "", "");
      settings.setInt("", 7);
      settings.save();

      Settings again = new Settings(2, "", "", "");
      assertEquals(7, again.getInt(""));
      // An int stored under a key also reads back as its decimal string.
      assertEquals("7", again.getString("", null));
   }

   @Test
   public void startOptionMovesTheFolder() throws Exception {
      File moved = temp.newFolder("moved");
      new Settings(1, "", "", null).save();
      // The earlier save did not write into the moved folder, so it is still empty here.
      int before = moved.list().length;

      Settings.setStartupOption(moved.getPath());
      Settings settings = new Settings(1, "", "", null);
      settings.setBoolean("", true);
      settings.save();

      assertEquals(0, before);
      assertEquals(1, moved.list().length);
      // The data directory path ends with a separator.
      assertEquals(moved.getPath() + File.separator, Settings.getDataDirectory());
      assertTrue(new Settings(1, "", "", null).getBoolean(""));
      // The one file saved in the moved folder holds data.
      assertTrue(Files.size(moved.listFiles()[0].toPath()) > 0);
   }

   @Test
   public void registrationCheckRefusesNameAndSerial() {
      Settings settings = new Settings(3, "", "", "");
      // Neither checking the pair directly nor registering it leaves the settings registered.
      assertFalse(settings.isRegistered("name", "0000-1111-2222-3333", false));
      settings.register("name", "0000-1111-2222-3333", true);
      assertFalse(settings.isRegistered());
   }
}
