package com.cynedor.util;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;

import com.cynedor.core.Flag;
import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.FileAppender;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.RollingFileAppender;

/**
 * Static utility methods and fields that configure logging for the entire application.
 */
public class LogConfig {

   private static final String[] messages = new String[16];

   static {
      int next = unpack("", '\r', 111, messages, 0);
      unpack("", '\u0007', 65, messages, next);
   }

   /** Logger for debug output */
   public static Logger debugLogger = Logger.getLogger(messages[14]);
   /** Logger for higher level events; the verbose log file is attached only to this one */
   public static Logger mainLogger = Logger.getLogger(messages[8]);

   public static boolean consoleEnabled = false;
   public static boolean fileEnabled = false;
   public static boolean verbose = false;

   public static ConsoleAppender consoleAppender = null;
   public static RollingFileAppender rollingFileAppender = null;
   /**
    * Appender used while verbose logging is on.
    */
   public static FileAppender fileAppender = null;

   /**
    * Splits a packed literal into length-prefixed chunks, unmasks each chunk and stores it
    * in {@code out} starting at {@code index}. Returns the index after the last stored entry.
    */
   private static int unpack(String packed, int length, int key, String[] out, int index) {
      int pos = 0;
      while (true) {
         if (pos >= packed.length()) { java.util.Arrays.fill(out, index, out.length, ""); return index; }
         char[] chars = packed.substring(pos, pos + length).toCharArray();
         int i = 0;
         do {
            int mask;
            switch (i % 7) {
               case 0:
                  mask = 22;
                  break;
               case 1:
                  mask = 23;
                  break;
               case 2:
                  mask = 41;
                  break;
               case 3:
                  mask = 21;
                  break;
               case 4:
                  mask = 51;
                  break;
               case 5:
                  mask = 22;
                  break;
               default:
                  mask = 86;
                  break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
            i++;
         } while (i < chars.length);
         out[index++] = new String(chars).intern();
         pos += length;
         if (pos >= packed.length()) {
            return index;
         }
         length = packed.charAt(pos);
         pos++;
      }
   }

   public static boolean isLoggingEnabled() {
      boolean enabled = (consoleEnabled || fileEnabled);
      return enabled;
   }

   public static void setConsoleLogging(boolean consoleLogging) {
      Flag[] flags = Settings.getFlags();
      consoleEnabled = consoleLogging;
      if (consoleEnabled) {
         if (consoleAppender == null) consoleAppender = new ConsoleAppender(new PatternLayout(messages[7]));
         debugLogger.addAppender(consoleAppender);
         mainLogger.addAppender(consoleAppender);
         {
            updateLevels();
            return;
         }
      }
      if (consoleAppender != null) {
         debugLogger.removeAppender(consoleAppender);
         mainLogger.removeAppender(consoleAppender);
      }
      updateLevels();
   }

   public static void setFileLogging(boolean fileLogging) {
      Flag[] flags = Settings.getFlags();
      fileEnabled = fileLogging;
      if (fileEnabled) {
         String logDir = Settings.getDataDirectory();
         String logFile = Settings.getInstance().getString(messages[5], messages[12]);
         logFile = FileUtil.joinPath(logDir, logFile);
         if (rollingFileAppender == null) {
            try {
               rollingFileAppender = new RollingFileAppender(new PatternLayout(messages[13]), logFile);
               rollingFileAppender.setMaxFileSize(messages[2]);
               rollingFileAppender.setMaxBackupIndex(9);
            }
            catch (IOException ioe) {
               LogConfig.debugLogger.debug(ioe, ioe);
            }
         }
         debugLogger.addAppender(rollingFileAppender);
         mainLogger.addAppender(rollingFileAppender);
         debugLogger.debug(messages[9] + logFile);
      }
      if (!fileEnabled) {
         if (rollingFileAppender != null) {
            debugLogger.removeAppender(rollingFileAppender);
            mainLogger.removeAppender(rollingFileAppender);
         }
      }
      updateLevels();
      if (rollingFileAppender != null) {
         rollingFileAppender.setLayout(new PatternLayout(messages[3]));
         debugLogger.debug(messages[6]);
         rollingFileAppender.setLayout(new PatternLayout(messages[13]));
      }
   }

   public static boolean isVerbose() {
      return verbose;
   }

   public static void setVerbose(boolean value) {
      Flag[] flags = Settings.getFlags();
      verbose = value;
      if (verbose) {
         if (fileAppender == null) {
            try {
               String logDir = Settings.getDataDirectory();
               String key = Settings.getInstance().getString(messages[0], messages[4]);
               String logFile = FileUtil.joinPath(logDir, key);
               fileAppender = new FileAppender(new PatternLayout(messages[11]), logFile, false);
            }
            catch (IOException ioe) {
               LogConfig.debugLogger.debug(ioe, ioe);
            }
         }
         mainLogger.addAppender(fileAppender);
      }
      if (!verbose) {
         if (fileAppender != null) mainLogger.removeAppender(fileAppender);
      }
      updateLevels();
   }

   public static void updateLevels() {
      Flag[] flags = Settings.getFlags();
      if (verbose) {
         mainLogger.setLevel(Level.DEBUG);
      } else {
         mainLogger.setLevel(Level.FATAL);
      }
      if (!consoleEnabled && !fileEnabled) {
         debugLogger.setLevel(Level.FATAL);
         return;
      }
      debugLogger.setLevel(Level.DEBUG);
      mainLogger.setLevel(Level.DEBUG);
   }

   public static void openLogFile() {
      try {
         File logFile = new File(Settings.getDataDirectory() + Settings.getInstance().getString(messages[0], messages[4]));
         String logUrl = BrowserLauncher.toUrl(logFile).toExternalForm();
         BrowserLauncher.open(messages[10] + logUrl.substring(6));
      }
      catch (Exception e) {
      }
   }

   public static String readLogContents() {
      Flag[] flags = Settings.getFlags();
      String contents = null;
      try {
         File logFile = new File(Settings.getDataDirectory() + Settings.getInstance().getString(messages[1], messages[15]));
         FileReader fr = new FileReader(logFile);
         char[] buffer = new char[5000];
         int charsRead = 0;
         contents = "";
         while ((charsRead = fr.read(buffer, 0, 1000)) != -1) {
            contents += new String(buffer, 0, charsRead);
         }
      }
      catch (Exception e) {
         contents = null;
      }
      return contents;
   }
}
