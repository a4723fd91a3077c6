package com.cynedor.print;

import java.awt.Window;
import java.lang.reflect.Field;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/**
 * The user's answers to the print dialogs of the program (PrintSetupDialog, PrintSetupDialog2): the orientation,
 * the margins and, in the second, the scaling; then OK.
 */
public final class PrintDialogs {

   private PrintDialogs() {
   }

   /** Waits for the showing window of the type; null if none came. */
   public static <T extends Window> T await(Class<T> type, long millis) throws Exception {
      long end = System.currentTimeMillis() + millis;
      do {
         for (Window window : Window.getWindows())
            if (type.isInstance(window) && window.isShowing())
               return type.cast(window);
         Thread.sleep(100);
      } while (System.currentTimeMillis() < end);
      return null;
   }

   /** Answers the print setup dialog: the orientation and the margins (top, left, bottom, right), then OK. */
   public static void answer(PrintSetupDialog dialog, boolean portrait, String... margins) throws Exception {
      String[] fields = { "topField", "leftField", "bottomField", "rightField" };
      SwingUtilities.invokeAndWait(() -> {
         ((AbstractButton) part(dialog, portrait ? "portraitButton" : "landscapeButton")).setSelected(true);
         for (int i = 0; i < margins.length; i++)
            ((JTextComponent) part(dialog, fields[i])).setText(margins[i]);
      });
      SwingUtilities.invokeLater(((AbstractButton) part(dialog, "okButton"))::doClick);
   }

   /**
    * Answers the second print setup dialog: the orientation, the scaling (fit to the page or not) and the margins
    * (top, bottom, left, right), then OK.
    */
   public static void answer(PrintSetupDialog2 dialog, boolean portrait, boolean fit, String... margins) throws Exception {
      String[] fields = { "topMarginField", "bottomMarginField", "leftMarginField", "rightMarginField" };
      SwingUtilities.invokeAndWait(() -> {
         ((AbstractButton) part(dialog, portrait ? "portraitButton" : "landscapeButton")).setSelected(true);
         ((AbstractButton) part(dialog, fit ? "scaleFitButton" : "scaleActualButton")).setSelected(true);
         for (int i = 0; i < margins.length; i++)
            ((JTextComponent) part(dialog, fields[i])).setText(margins[i]);
      });
      SwingUtilities.invokeLater(((AbstractButton) part(dialog, "okButton"))::doClick);
   }

   /** A part of a dialog (a field or button that the user sees). */
   public static Object part(Object owner, String name) {
      for (Class<?> type = owner.getClass(); type != null; type = type.getSuperclass()) {
         try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
         } catch (NoSuchFieldException e) {
            // look in the superclass
         } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
         }
      }
      throw new IllegalArgumentException(name);
   }
}
