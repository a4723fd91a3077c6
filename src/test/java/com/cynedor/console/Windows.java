package com.cynedor.console;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/** Finds the dialogs that the window opens and answers them, as a user would. */
final class Windows {
   private Windows() {
   }

   /** Waits for a showing dialog of the type; null if none came in time. */
   static <T extends Window> T await(Class<T> type, long millis) throws InterruptedException {
      long end = System.currentTimeMillis() + millis;
      do {
         for (Window window : Window.getWindows()) {
            if (type.isInstance(window) && window.isShowing())
               return type.cast(window);
         }
         Thread.sleep(100);
      } while (System.currentTimeMillis() < end);
      return null;
   }

   /** Waits for a message or option box; null if none came in time. */
   static JOptionPane awaitOption(long millis) throws InterruptedException {
      long end = System.currentTimeMillis() + millis;
      do {
         for (Window window : Window.getWindows()) {
            if (window instanceof JDialog && window.isShowing()) {
               JOptionPane pane = find((JDialog) window, JOptionPane.class);
               if (pane != null)
                  return pane;
            }
         }
         Thread.sleep(100);
      } while (System.currentTimeMillis() < end);
      return null;
   }

   /** Chooses the answer of a message or option box by its position; the box closes. */
   static void answer(JOptionPane pane, int index) throws Exception {
      SwingUtilities.invokeAndWait(() -> {
         Object[] options = pane.getOptions();
         pane.setValue(options != null ? options[index] : Integer.valueOf(index));
      });
   }

   /** The first component of the type inside the container (depth first), or null. */
   static <T> T find(Container container, Class<T> type) {
      List<T> all = findAll(container, type);
      return all.isEmpty() ? null : all.get(0);
   }

   static <T> List<T> findAll(Container container, Class<T> type) {
      List<T> found = new ArrayList<T>();
      for (Component child : container.getComponents()) {
         if (type.isInstance(child))
            found.add(type.cast(child));
         if (child instanceof Container)
            found.addAll(findAll((Container) child, type));
      }
      return found;
   }

   /** Runs the action on the event thread without waiting (it may open a modal dialog). */
   static void later(Runnable action) {
      SwingUtilities.invokeLater(action);
   }

   static void now(Runnable action) throws Exception {
      SwingUtilities.invokeAndWait(action);
   }
}
