package com.cynedor.ui;

import javax.swing.JPanel;

import com.cynedor.util.Settings;

/**
 * A page of a settings dialog (PageTreeDialog) or a tab of a settings window. Subclasses
 * override the hooks: validateInput() checks the fields, save() stores them in the settings,
 * reset() reloads them.
 */
public class BasePanel extends JPanel {

   protected Settings settings = Settings.getInstance();
   private final String title;
   private final String helpTopic;

   /**
    * @param title the key of the page's title
    * @param helpTopic the key of the page's help topic
    */
   public BasePanel(String title, String helpTopic) {
      this.title = title;
      this.helpTopic = helpTopic;
   }

   public String getTitle() {
      return title;
   }

   public String getHelpTopic() {
      return helpTopic;
   }

   /** Shows a heading (the text under the key) above the page's fields. */
   public void setHeading(String key) {
      add(new TextLabel(key));
   }

   /** Returns true if the fields hold valid values; else tells the user and returns false. */
   public boolean validateInput() {
      return true;
   }

   /** Stores the fields in the settings; returns false if that failed. */
   public boolean save() {
      return true;
   }

   /** Reloads the fields from the settings (the base page has none). */
   public void reset() {
   }

   /** Whether the page applies to the current collection. */
   public boolean isApplicable() {
      return true;
   }

   /** Validates and stores the page; false keeps the dialog open on this page. */
   public boolean isComplete() {
      return validateInput() && save();
   }

   /** Whether the page may be left for another one. */
   public boolean canLeave() {
      return validateInput();
   }

   /** Called when the page is shown; the base page has nothing to prepare. */
   public void activate() {
   }
}
