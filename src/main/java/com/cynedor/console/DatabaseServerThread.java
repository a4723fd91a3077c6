/*
 * Runs an embedded HSQLDB server on its own thread, configured entirely in the constructor from
 * the application properties held by settings. The constructor clears three flags and the token on
 * AppBootstrap, sends the server's error and log output to files in the data directory and sets
 * the port. It then registers up to three property-controlled databases, each in the next free
 * slot, and sets the matching flag. run starts the server and records the state that stopServer
 * and shutdown check, so stopping takes effect only after a successful start.
 */
package com.cynedor.console;

import com.cynedor.util.DateUtil;
import com.cynedor.util.LogConfig;
import com.cynedor.util.Settings;

import java.io.FileNotFoundException;
import java.io.PrintWriter;
import java.util.Vector;

import org.hsqldb.Server;

/**
 * Manages the embedded database server
 */
class DatabaseServerThread extends Thread {

   /**
    * Built once by the static initializer and read by index for property keys, file names,
    * database names and log lines.
    */
   static final String[] messages;

   // Decodes the string table: each chunk is XORed with a key and a 7-entry mask
   static {
      // The loop below fills slots in order; when input runs out, every slot from count onward is
      // filled with an empty string, so the table never holds null.
      String[] decoded = new String[31];
      int count = 0;
      String encoded = "";
      int encodedLength = encoded.length();
      char chunkLength = 9;
      int key = 107;
      boolean lastPart = false;
      // Starts at -1 because the increment at the top of the loop skips the length character that
      // follows each chunk; the first chunk therefore starts at 0.
      int offset = -1;
      while (true) {
         offset++;
         if (offset >= encoded.length()) { java.util.Arrays.fill(decoded, count, decoded.length, ""); break; }
         // With chunkLength 9 and offset 0, this takes characters 0 to 8; offset then becomes 9,
         // the length of the next chunk is read there, and the loop resumes at 10.
         char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
         int index = 0;
         do {
            int mask;
            switch (index % 7) {
               case 0:
                  mask = 107;
                  break;
               case 1:
                  mask = 121;
                  break;
               case 2:
                  mask = 84;
                  break;
               case 3:
                  mask = 11;
                  break;
               case 4:
                  mask = 83;
                  break;
               case 5:
                  mask = 29;
                  break;
               default:
                  mask = 83;
                  break;
            }
            // The mask repeats every seven characters by position within the chunk, combined with
            // the key of the current part.
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
         } while (index < chars.length);
         decoded[count++] = new String(chars).intern();
         offset += chunkLength;
         if (offset < encodedLength) {
            // A length is stored as a char, so it can be read straight from the encoded text.
            chunkLength = encoded.charAt(offset);
         } else if (lastPart) {
            break;
         } else {
            // continue with the second encoded part
            encoded = "";
            encodedLength = encoded.length();
            // The second part restarts with its own first length and key; lastPart makes the next
            // exhaustion end the loop.
            chunkLength = 28;
            offset = -1;
            key = 30;
            lastPart = true;
         }
      }
      messages = decoded;
   }

   /**
    * Server state
    */
   private int state = -1;
   /**
    * Server instance
    */
   private Server server;
   /**
    * App settings
    */
   final AppBootstrap settings;

   /**
    * Configures the server from the application properties
    */
   public DatabaseServerThread (AppBootstrap settings) {
      super();
      this.settings = settings;
      // turn off options
      AppBootstrap.setDebugMode(settings, false);
      AppBootstrap.setExpired(settings, false);
      AppBootstrap.setChecked(settings, false);
      // Read once here and used only to choose which extra debug lines are logged below.
      String location = ServerDialog.getServerKey();
      AppBootstrap.setToken(settings, null);
      // hsqldb
      int databaseIndex = 0;
      Vector<String> options = new Vector<String>(12);
      String databasePath = null;
      String databaseName = null;
      String databaseAlias = null;
      // create server
      this.server = new Server();
      // redirect all error output
      try {
         // trace
         PrintWriter traceWriter =
            new PrintWriter(Settings.getDataDirectory() + messages[13]);
         // If the trace file cannot be opened, the log writer is never set either, and the server
         // keeps its own output.
         server.setErrWriter(traceWriter);
         PrintWriter logWriter =
            new PrintWriter(Settings.getDataDirectory() + messages[21]);
         server.setLogWriter(logWriter);
      } catch (FileNotFoundException fnf) {
         fnf.printStackTrace();
      }
      // set server port
      AppBootstrap.setTrialDays(settings, AppSettings.getIntProperty(settings.properties
         , messages[3], 9001));
      // The port, defaulting to 9001, is stored through setTrialDays and read back, so settings
      // hold the same number the server uses.
      server.setPort(AppBootstrap.getTrialDays(settings));
      // every interface, unless the system property names the address to serve on (loopback in tries and tests)
      if (System.getProperty("cynedor.server.address") != null)
         server.setAddress(System.getProperty("cynedor.server.address"));

      boolean debug = AppSettings.getBooleanProperty(settings.properties, messages[23], false);

      if (debug) {
         databasePath = settings.properties.getProperty(messages[28]);

         // A blank path skips this database entirely; its slot is not used and databaseIndex stays
         // put.
         if (!DateUtil.isBlank(databasePath)) {
            LogConfig.debugLogger.debug(messages[12] + databasePath);


            // Compared lowercase, and the last five characters are dropped only when the path ends
            // with the suffix.
            if (!messages[20].isEmpty() && databasePath.toLowerCase().endsWith(messages[20])) {
               databasePath = databasePath.substring(0
                  , databasePath.length() - 5);
            }
            server.setDatabasePath(databaseIndex, databasePath);
            server.setDatabaseName(databaseIndex, messages[5]);
            AppBootstrap.setDebugMode(settings, true);

            // set the token
            boolean debugLogTimestamp = AppSettings.getBooleanProperty(settings.properties
               , messages[14]
               , false);
            if (debugLogTimestamp) {
               // Each later database whose timestamp property is true overwrites this token, so
               // the last such database wins.
               AppBootstrap.setToken(settings, messages[26]);

            }
            // Slots are packed: if this database is skipped but the next one is configured, that
            // one takes slot 0, and a third takes slot 1.
            ++databaseIndex;
            if (location != null) {
               LogConfig.debugLogger.debug(messages[30]);
            }
         } else {
            LogConfig.debugLogger.debug(messages[30]);
         }
      } else {
         LogConfig.debugLogger.debug(messages[27]);
      }
      boolean expired = AppSettings.getBooleanProperty(settings.properties
         , messages[2]
         , false);

      // add configured expired
      if (expired) {
         databasePath = settings.properties.getProperty(messages[0]);

         if (!DateUtil.isBlank(databasePath)) {
            LogConfig.debugLogger.debug(messages[19] + databasePath);

            if (!messages[25].isEmpty() && databasePath.toLowerCase().endsWith(messages[25])) {
               databasePath = databasePath.substring(0
                  , databasePath.length() - 5);
            }
            server.setDatabasePath(databaseIndex, databasePath);
            server.setDatabaseName(databaseIndex, messages[4]);
            // Set only when a nonblank path was actually registered, not merely when the property
            // is true.
            AppBootstrap.setExpired(settings, true);

            // set the token
            boolean expiredLogTimestamp = AppSettings.getBooleanProperty(settings.properties
               , messages[11]
               , false);
            if (expiredLogTimestamp) {
               AppBootstrap.setToken(settings, messages[6]);
            }
            ++databaseIndex;
            if (location != null) {
               LogConfig.debugLogger.debug(messages[7]);
               LogConfig.debugLogger.debug(messages[16]);
            }
         } else {
            LogConfig.debugLogger.debug(messages[7]);
            if (location != null) {
               LogConfig.debugLogger.debug(messages[16]);
            }
         }
      } else {
         LogConfig.debugLogger.debug(messages[16]);
      }
      boolean checked = AppSettings.getBooleanProperty(settings.properties
         , messages[9]
         , false);

      // add configured checked
      if (checked) {
         databasePath = settings.properties.getProperty(messages[22]);

         if (!DateUtil.isBlank(databasePath)) {
            LogConfig.debugLogger.debug(messages[10] + databasePath);

            if (!messages[25].isEmpty() && databasePath.toLowerCase().endsWith(messages[25])) {
               databasePath = databasePath.substring(0
                  , databasePath.length() - 5);
            }
            server.setDatabasePath(databaseIndex, databasePath);
            server.setDatabaseName(databaseIndex, messages[1]);
            // Same pattern as the two blocks above, filling whichever slot remains next.
            AppBootstrap.setChecked(settings, true);

            boolean checkedLogTimestamp = AppSettings.getBooleanProperty(settings.properties
               , messages[18]
               , false);
            if (checkedLogTimestamp) {
               AppBootstrap.setToken(settings, messages[8]);
            }
            ++databaseIndex;
            if (location != null) {
               LogConfig.debugLogger.debug(messages[17]);
               LogConfig.debugLogger.debug(messages[29]);
            }
         } else {
            LogConfig.debugLogger.debug(messages[17]);
            if (location != null) {
               LogConfig.debugLogger.debug(messages[29]);
            }
         }
      } else {
         LogConfig.debugLogger.debug(messages[29]);
      }
   }

   /**
    * Stop the running server
    */
   public void stopServer() {
      // state is -1 before run succeeds and after a stop, so a second call, or a call before the
      // start, does nothing.
      if (this.state != -1) {
         this.state = -1;
         // Connections are closed first, then the server is stopped and shut down, in this order.
         this.server.signalCloseAllServerConnections();
         this.server.stop();
         this.server.shutdown();
      }
   }

   /**
    * Stop the running server, allowing it to exit the JVM
    */
   public void shutdown() {
      // Must be set before stopServer, where the shutdown happens; if the server never started,
      // only this flag changes.
      this.server.setNoSystemExit(false);
      stopServer();
   }

   /**
    * Run server
    */
   @Override
   public void run() {
      try {
         LogConfig.debugLogger.debug(messages[15]);
         server.start();
         // Reached only if start returns without throwing, so a failed start leaves state at -1
         // and stopServer ignores it.
         this.state = 1;
      } catch (Exception ex) {
         // The failure is logged and not rethrown, so the thread ends quietly.
         LogConfig.debugLogger.debug(messages[24]);
         LogConfig.debugLogger.debug(ex, ex);
      }
   }

}
