package com.cynedor.ui;

import javax.swing.Icon;
import javax.swing.JLabel;

import com.cynedor.util.DateUtil;
import com.cynedor.util.Settings;

/**
 * A label whose text is looked up in the settings by key; a text that is no key stands for
 * itself.
 */
public class TextLabel extends JLabel {

   public TextLabel() {
      super();
   }

   /**
    * @param text the key of the text, or the text
    */
   public TextLabel(String text) {
      super(localize(text));
   }

   /**
    * @param text the key of the text, or the text
    * @param alignment one of the SwingConstants alignments
    */
   public TextLabel(String text, int alignment) {
      super(localize(text), alignment);
   }

   public TextLabel(Icon icon) {
      super(icon);
   }

   private static String localize(String text) {
      Settings settings = Settings.getInstance();
      if (text == null || settings == null)
         return text;
      return settings.getString(text, text);
   }

   /**
    * Shows the text stored under a key.
    */
   public void setMessage(String key) {
      setText(localize(key));
   }

   /**
    * Shows the text stored under a key, with its {0}, {1}... filled from the arguments.
    */
   public void setFormattedMessage(String key, Object[] args) {
      setText(Settings.getInstance().format(key, args));
   }

   /**
    * Sets the tool tip from a key, if the setting named by the second key allows tips.
    */
   public void updateTooltip(String tooltip, String key) {
      Settings settings = Settings.getInstance();
      if (!DateUtil.isBlank(tooltip) && settings.getBoolean(key, true))
         setToolTipText(settings.getString(tooltip, tooltip));
      else
         setToolTipText(null);
   }
}
