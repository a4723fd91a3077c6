package com.cynedor.console;

import com.cynedor.ui.EscapeDialog;
import com.cynedor.ui.ProgressPanel;
import com.cynedor.widgets.base.ViewerPanel;
import com.cynedor.util.Settings;

import java.awt.BorderLayout;
import java.awt.Dimension;

/**
 * Dialog to configure and control the server
 */
public class ServerDialog extends EscapeDialog {

   /** parent */
   protected MainFrame parent;
   /** settings */
   protected SettingsPanel settingsPage;
   protected TabPane logPage;
   /** server key, read by the database server thread */
   private static String serverKey;
   protected ControlPanel controlPage;
   protected ProgressPanel model;
   /** name */
   protected String serverName;
   /** path */
   protected String serverPath;
   /** addr */
   protected String serverAddress;
   /** start time */
   protected long startTime;
   /** stop time */
   protected long stopTime;
   /** decoded strings */
   private static final String[] strings;

   // Decodes the string table: each chunk is XORed with a key and a 7-entry mask
   static {
      String[] decoded = new String[7];
      int count = 0;
      String encoded = "";
      int encodedLength = encoded.length();
      setServerKey(null);
      char chunkLength = 8;
      int key = 13;
      boolean lastPart = false;
      int offset = -1;
      while (true) {
         offset++;
         if (offset >= encoded.length()) { java.util.Arrays.fill(decoded, count, decoded.length, ""); break; }
         char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
         int index = 0;
         do {
            int mask;
            switch (index % 7) {
               case 0:
                  mask = 70;
                  break;
               case 1:
                  mask = 106;
                  break;
               case 2:
                  mask = 109;
                  break;
               case 3:
                  mask = 109;
                  break;
               case 4:
                  mask = 68;
                  break;
               case 5:
                  mask = 14;
                  break;
               default:
                  mask = 40;
                  break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
         } while (index < chars.length);
         decoded[count++] = new String(chars).intern();
         offset += chunkLength;
         if (offset < encodedLength) {
            chunkLength = encoded.charAt(offset);
         } else if (lastPart) {
            break;
         } else {
            // continue with the second encoded part
            encoded = "";
            encodedLength = encoded.length();
            chunkLength = 16;
            offset = -1;
            key = 102;
            lastPart = true;
         }
      }
      strings = decoded;
   }

   /**
    * Create a new server dialog
    *
    * @param parent        the parent frame
    * @param serverName    the server name
    * @param serverAddress the address
    */
   public ServerDialog (MainFrame parent, String serverName, String serverAddress) {

      super(parent, Settings.getInstance().getString(strings[5])
         , true);

      this.parent = parent;
      setServerName(serverName);
      setServerAddress(serverAddress);

      // restore dims
      setCenteredSize(settings.getDimension(strings[3], new Dimension(550, 450)));
      this.content = new ViewerPanel(this
         , this.serverAddress + strings[0]);

      settingsPage = new SettingsPanel(this);
      content.showComponent(strings[1], settingsPage);
      logPage = new TabPane(this);
      content.showComponent(strings[2], logPage);
      // control
      controlPage = new ControlPanel(this);
      content.showComponent(strings[4], controlPage);
      content.refresh();

      getContentPane().setLayout(new BorderLayout());
      getContentPane().add(content);
   }

   /**
    * Set the server name
    *
    * @param serverName the name to set
    */
   public void setServerName (String serverName) {

      this.serverName = serverName;
   }

   /**
    * Set the server address
    *
    * @param serverAddress the address to set
    */
   public void setServerAddress (String serverAddress) {

      this.serverAddress = serverAddress;
   }

   /**
    * For inner classes
    *
    * @return this
    */
   private ServerDialog asServerDialog() {
      return ServerDialog.this;
   }

   /**
    * Set the server key
    *
    * @param serverKey the key to set
    */
   public static void setServerKey (String serverKey) {

      ServerDialog.serverKey = serverKey;
   }

   /**
    * Get the server key
    *
    * @return the server key
    */
   public static String getServerKey () {

      return serverKey;
   }

}
