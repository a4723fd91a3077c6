package com.cynedor.ui;

import java.awt.Component;
import java.awt.Toolkit;

import javax.swing.JOptionPane;

import com.cynedor.util.Settings;

public class Dialogs {
   private static Settings bundle;
   private static StatusBar status;
   private static final String[] labels;
   static {
      String[] decoded = new String[7];
      int count = 0;
      String packed = "";
      int packedLength = "".length();
      int partLength = '\u000b';
      int position = -1;
      int seed = 87;
      boolean lastBlock = false;
      // Unpacks the length-prefixed obfuscated constants from two encoded blocks.
      while(true) {
         position++;
         if (position >= packed.length()) { java.util.Arrays.fill(decoded, count, decoded.length, ""); break; }
         char[] chars = packed.substring(position, position + partLength).toCharArray();
         int index = 0;
         do {
            int key;
            switch(index % 7)
            {
               case 0:
                  key = 37;
                  break;
               case 1:
                  key = 6;
                  break;
               case 2:
                  key = 64;
                  break;
               case 3:
                  key = 67;
                  break;
               case 4:
                  key = 4;
                  break;
               case 5:
                  key = 40;
                  break;
               default:
                  key = 119;
                  break;
            }
            chars[index] = (char)(chars[index] ^ (seed ^ key));
            index++;
         } while(index < chars.length);

         decoded[count++] = (new String(chars)).intern();
         position += partLength;
         if(position < packedLength) {
            partLength = packed.charAt(position);
            continue;
         }

         if(lastBlock)
            break;

         packed = "";
         packedLength = "".length();
         partLength = '\f';
         position = -1;
         seed = 110;
         lastBlock = true;
      }

      labels = decoded;
      bundle = Settings.getInstance();
   }
   public static void showError(Component component, StatusBar statusPanel, String s, String s1) {
      showErrorDialog(component, statusPanel, false, s, s1);
   }
   public static void showErrorDialog(Component component, StatusBar statusPanel, boolean flag, String s, String s1) {
      String state = Environment.getTag();
      status = statusPanel;
      if(!flag) {
         if(statusPanel != null)
            statusPanel.setText(labels[5]);

         Toolkit.getDefaultToolkit().beep();
         JOptionPane.showMessageDialog(component, s, s1, 0);
      } else
         if(statusPanel != null) {
            int index;
            while((index = s.indexOf("\n")) != -1) {
               s = s.substring(0, index) + "" + s.substring(index + 1);
               if(state == null)
                  break;
            }

            statusPanel.setText(s);
         }

   }
   public static void showInfo(Component component, StatusBar statusPanel, String s, String s1) {
      showInfoDialog(component, statusPanel, false, s, s1);
   }
   public static void showInfoDialog(Component component, StatusBar statusPanel, boolean flag, String s, String s1) {
      String state = Environment.getTag();
      status = statusPanel;
      if(!flag) {
         if(statusPanel != null)
            statusPanel.setText(labels[5]);

         JOptionPane.showMessageDialog(component, s, s1, 1);
      } else
         if(statusPanel != null) {
            int index;
            while((index = s.indexOf("\n")) != -1) {
               s = s.substring(0, index) + "" + s.substring(index + 1);
               if(state == null)
                  break;
            }

            statusPanel.showTimed(s, 5000L, true);
         }

   }
   public static void showTextDialog(Component component, StatusBar statusPanel, String s, String s1, String s2) {
      showTextDialog(component, statusPanel, s, false, s1, s2);
   }
   public static void showTextDialog(Component component, StatusBar statusPanel, String s, boolean flag, String s1, String s2) {
      String state = Environment.getTag();
      status = statusPanel;
      if(!flag) {
         if(statusPanel != null)
            statusPanel.setText(labels[4]);

         MessageDialog messageDialog = new MessageDialog((MainFrame)component, s2, s, 4, 2, s1);
         messageDialog.setVisible(true);
      } else
         if(statusPanel != null) {
            int index;
            while((index = s1.indexOf("\n")) != -1) {
               s1 = s1.substring(0, index) + "" + s1.substring(index + 1);
               if(state == null)
                  break;
            }

            statusPanel.showTimed(s1, 5000L, true);
         }

   }
   public static String promptInput(Component component, String s, String s1) {
      Object input = JOptionPane.showInputDialog(component, s, s1, 3);
      return (String)input;
   }
   public static boolean confirmYesNo(Component component, boolean flag, String s, String s1) {
      if(flag)
         Toolkit.getDefaultToolkit().beep();

      int result = JOptionPane.showConfirmDialog(component, bundle.getString(s, s), bundle.getString(s1, s1), 0, 3);
      boolean confirmed;
      if(result == 0)
         confirmed = true;
      else
         confirmed = false;

      return confirmed;
   }
   public static boolean confirm(Component component, String s, String s1) {
      return confirmYesNo(component, false, s, s1);
   }
   public static int chooseYesNoCancel(Component component, String s, String s1) {
      return JOptionPane.showConfirmDialog(component, s, s1, 1, 3);
   }
   public static boolean confirmOkCancel(Component component, String s, String s1) {
      int result = JOptionPane.showConfirmDialog(component, s, s1, 2, 3);
      boolean confirmed;
      if(result == 0)
         confirmed = true;
      else
         confirmed = false;

      return confirmed;
   }
   public static int chooseOption(Component component) {
      String[] options = new String[3];
      options[0] = bundle.getString(labels[0]);
      options[1] = bundle.getString(labels[1]);
      options[2] = bundle.getString(labels[3]);
      String[] choices = options;
      return JOptionPane.showOptionDialog(component, bundle.getString(labels[2]), bundle.getString(labels[6]), 1, 3, null, choices, choices[0]);
   }
}
