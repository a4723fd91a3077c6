/*
 * Starts the application: it reads command-line flags, loads Settings, may relaunch through
 * another command, then chooses a Swing look and feel before building the MainWindow. The
 * constructor does all of this in a fixed order. A startup option from the arguments is recorded
 * before Settings is built, logging flags are applied after it, and the relaunch check can exit
 * the JVM before any UI exists. setupLookAndFeel reads and writes the Settings instance the
 * constructor created. All text constants the methods use come from the strings table filled by
 * the static initializer.
 */
package com.cynedor;

import com.cynedor.album.MainWindow;
import com.cynedor.util.LogConfig;
import com.cynedor.util.Settings;

import java.io.IOException;

import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

public class CynedorAW {
   private MainWindow app;
   private Settings prefs;

   public CynedorAW(String[] args) {
      // When this value is non-null, each argument loop below stops after checking only the first
      // argument.
      int[] sentinel = CynedorVW.getSentinel();
      this.prefs = null;
      // Logging starts fully off, and only the matching flag in the second argument pass turns it
      // back on.
      LogConfig.setConsoleLogging(false);
      LogConfig.setFileLogging(false);
      LogConfig.setVerbose(false);
      int i = 0;
      if (args.length > 0) {
         while (i < args.length) {
            // Only arguments longer than three characters qualify, and the option value is
            // everything after the first three characters.
            if (args[i].startsWith(strings[26]) && args[i].length() > 3) {
               Settings.setStartupOption(args[i].substring(3));
            }

            i++;
            if (sentinel != null) {
               break;
            }
         }
      }

      this.prefs = new Settings(2, strings[6], strings[5], strings[25]);
      if (args.length > 0) {
         i = 0;

         while (i < args.length) {
            if (args[i].equals(strings[0])) {
               LogConfig.setFileLogging(true);
               LogConfig.setConsoleLogging(true);
            }

            i++;
            if (sentinel != null) {
               break;
            }
         }
      }

      // In mode 1 with a stored launch argument, a key is removed and saved, the command is run
      // and the JVM exits. An IOException is only printed, and startup then continues normally.
      if (this.prefs.getMode() == 1) {
         String launchArgument = this.prefs.getString(strings[13], null);
         if (launchArgument != null) {
            try {
               this.prefs.remove(strings[24]);
               this.prefs.save();
               Runtime rt = Runtime.getRuntime();
               rt.exec(strings[7] + launchArgument);
               rt.exit(0);
            } catch (IOException e) {
               e.printStackTrace();
            }
         }
      }

      // On the native platform, system properties and a look and feel are set here.
      // setupLookAndFeel below may still replace that look and feel.
      if (this.prefs.isNativePlatform()) {
         System.setProperty(strings[8], strings[12]);
         System.setProperty(strings[3], strings[20]);
         System.setProperty(strings[18], strings[10]);
         System.setProperty(strings[1], strings[16]);
         if (this.prefs.getBoolean(strings[21], false)) {
            System.setProperty(strings[17], strings[16]);
         }

         try {
            UIManager.setLookAndFeel(strings[22]);
            UIManager.put(strings[4], strings[16]);
         } catch (Exception e) {
            e.printStackTrace();
         }
      }

      // initialize is empty, so the look and feel is settled before MainWindow is created.
      this.initialize();
      this.setupLookAndFeel();
      this.app = new MainWindow(args);
   }

   public void setupLookAndFeel() {
      int[] sentinel = CynedorVW.getSentinel();

      // In mode 3 the current look and feel class name is only recorded, and no look and feel is
      // changed.
      if (this.prefs.getMode() == 3) {
         this.prefs.setString(strings[15], UIManager.getLookAndFeel().getClass().getName());
         return;
      }

      String lnfClass = this.prefs.getString(strings[14]);
      boolean set = false;
      if (lnfClass != null) {
         try {
            apply: {
               // For a stored class containing this marker, the level decides the result: below 5
               // nothing is applied but it still counts as set, and exactly 5 applies the first
               // replacement. Otherwise the second replacement is applied. A non-null sentinel
               // lets control fall through to apply the later choices too.
               if (lnfClass.indexOf(strings[11]) != -1) {
                  if (this.prefs.getLevel() < 5) {
                     break apply;
                  }

                  if (this.prefs.getLevel() == 5) {
                     lnfClass = strings[9];
                     UIManager.setLookAndFeel(lnfClass);
                     if (sentinel == null) {
                        break apply;
                     }
                  }

                  lnfClass = strings[23];
                  UIManager.setLookAndFeel(lnfClass);
                  if (sentinel == null) {
                     break apply;
                  }
               }

               UIManager.setLookAndFeel(lnfClass);
            }

            set = true;
         } catch (UnsupportedLookAndFeelException e) {
            System.err.println(strings[2] + lnfClass);
         } catch (Exception e) {
            System.err.println(strings[19] + lnfClass);
            LogConfig.debugLogger.debug(e, e);
         }
      }

      // This runs when no class was stored or when applying one threw. The cross-platform look and
      // feel is used and its name saved, so the next run finds a valid value.
      if (!set) {
         try {
            lnfClass = UIManager.getCrossPlatformLookAndFeelClassName();
            UIManager.setLookAndFeel(lnfClass);
            this.prefs.setString(strings[14], lnfClass);
         } catch (Exception e) {
            LogConfig.debugLogger.debug(e, e);
         }
      }
   }

   public void initialize() {
   }

   public static void main(String[] args) {
      new CynedorAW(args);
   }

   private static final String[] strings;

   // Decodes the string table used by this class.
   static {
      String[] table = new String[27];
      int count = 0;
      String encoded = "";
      int encodedLength = "".length();
      char chunkLength = 6;
      int position = -1;
      int salt = 46;
      boolean lastBlock = false;

      while (true) {
         position++;
         if (position >= encoded.length()) { java.util.Arrays.fill(table, count, table.length, ""); break; }
         // Each chunk is decoded separately. The length of the next chunk is the character right
         // after the current one.
         char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
         int index = 0;

         do {
            char key;
            // The key cycles through seven values by position; for example, index 8 gives 8 % 7 =
            // 1, so the key is '<', XORed with the salt.
            switch (index % 7) {
            case 1:
               key = '<';
               break;
            case 2:
               key = '2';
               break;
            case 3:
               key = '+';
               break;
            case 4:
               key = ',';
               break;
            case 5:
               key = '(';
               break;
            case 6:
               key = 21;
               break;
            default:
               key = 20;
            }

            chars[index] = (char)(chars[index] ^ (salt ^ key));
            index++;
         } while (index < chars.length);

         table[count++] = new String(chars).intern();
         // When the first block is used up, a second block with its own salt and starting chunk
         // length is decoded. After that the loop ends, and any table slots left are filled with
         // empty strings.
         if ((position += chunkLength) < encodedLength) {
            chunkLength = encoded.charAt(position);
         } else if (lastBlock) {
            break;
         } else {
            encoded = "";
            encodedLength = "".length();
            chunkLength = 28;
            position = -1;
            salt = 39;
            lastBlock = true;
         }
      }

      strings = table;
   }
}
