package com.cynedor.help;

import java.awt.Component;

import javax.swing.JOptionPane;

import com.cynedor.util.BrowserLauncher;
import com.cynedor.util.DateUtil;
import com.cynedor.util.LogConfig;
import com.cynedor.util.Settings;

/**
 * The help of the programs: help topics and web pages are opened in the browser (the settings
 * hold the address under the topic's key), notices are shown in a message box.
 */
public class Help {

   private Help() {
   }

   /**
    * Opens the help page of a topic.
    *
    * @param owner the window asking for help
    * @param topic the key of the topic's page
    */
   public static void showHelp(Component owner, String topic) {
      openPage(topic);
   }

   /** Opens the help's index. */
   public static void showIndex(Component owner) {
      showHelp(owner, "");
   }

   /** Opens the help's search page. */
   public static void showSearch(Component owner) {
      showHelp(owner, "");
   }

   /** Opens the help's table of contents. */
   public static void showContents(Component owner) {
      showHelp(owner, "");
   }

   /**
    * Opens the web page whose address the settings hold under a key. Without an address nothing
    * is opened.
    */
   public static void openPage(String key) {
      String page = key == null ? null : Settings.getInstance().getString(key, null);
      if (DateUtil.isBlank(page)) {
         LogConfig.debugLogger.debug(key);
         return;
      }
      BrowserLauncher.openInBrowser(page);
   }

   /**
    * Shows a notice: the text stored under a key, in a message box over the owner.
    */
   public static void showMessage(Component owner, String key) {
      Settings settings = Settings.getInstance();
      JOptionPane.showMessageDialog(owner, settings.getString(key, key), null, JOptionPane.INFORMATION_MESSAGE);
   }
}
