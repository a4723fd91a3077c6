package com.cynedor.ui.dialog;

import com.cynedor.CynedorLoanClient;
import com.cynedor.combo.ConnectionDialog;
import com.cynedor.ui.ClipboardTextField;
import com.cynedor.ui.LocalizedButton;
import com.cynedor.ui.PageNavigatorDialog;
import com.cynedor.ui2.ConfirmDialog;
import com.cynedor.util.CredentialsDialog;
import com.cynedor.util.Settings;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.hsqldb.Server;

/**
 * The loan client as a user runs it: the collection server's HSQLDB server on loopback (its database
 * under the blank alias, as RWServer serves it), a settings folder of the test, and the program started
 * from its main class, with the user answering its dialogs.
 */
class LoanClient {
   final File dir;
   final int port;
   private final Server server;
   private final String savedHome;

   LoanClient(File dir) throws Exception {
      this.dir = dir;
      savedHome = System.getProperty(Settings.HOME_PROPERTY);
      System.setProperty(Settings.HOME_PROPERTY, new File(dir, "home").getPath());
      port = freePort();
      server = new Server();
      server.setLogWriter(null);
      server.setErrWriter(null);
      server.setAddress("127.0.0.1");
      server.setPort(port);
      server.setDatabaseName(0, "");
      server.setDatabasePath(0, "file:" + new File(dir, "collection").getPath());
      server.setSilent(true);
      server.setNoSystemExit(true);
      server.start();
      waitFor(() -> {
         try (Connection c = connect()) {
            return true;
         } catch (Exception e) {
            return false;
         }
      }, 20000);
   }

   /** The program alone, for a server that runs elsewhere (the settings folder is the process's own). */
   private LoanClient(int port) {
      this.dir = null;
      this.port = port;
      this.server = null;
      this.savedHome = null;
   }

   /**
    * A process of its own that starts the program, signs in to the server on the port and quits with the
    * menu (quitting ends the process).
    */
   public static void main(String[] args) throws Exception {
      MainFrame frame = new LoanClient(Integer.parseInt(args[0])).start();
      choose(frame.exitItem);
      Thread.sleep(60000);
      System.exit(3);
   }

   static int freePort() throws Exception {
      try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
         return socket.getLocalPort();
      }
   }

   /** A JDBC client of the server's database (to see what the client left there). */
   Connection connect() throws Exception {
      Class.forName("org.hsqldb.jdbcDriver");
      return DriverManager.getConnection("jdbc:hsqldb:hsql://127.0.0.1:" + port + "/", "sa", "");
   }

   /** Starts the program, gives it the server and the user, and answers its start dialogs; its window. */
   MainFrame start() throws Exception {
      return start(port);
   }

   MainFrame start(int serverPort) throws Exception {
      Thread main = new Thread(() -> CynedorLoanClient.main(new String[0]));
      main.setDaemon(true);
      main.start();
      signIn(serverPort, "sa");
      answerStartDialogs();
      MainFrame frame = await(MainFrame.class, 20000);
      waitFor(() -> !MainFrame.isBusy(), 10000);
      return frame;
   }

   /** Types the server and the user into the sign-in dialogs. */
   void signIn(int serverPort, String user) throws Exception {
      ConnectionDialog server = await(ConnectionDialog.class, 20000);
      List<ClipboardTextField> fields = findAll(server, ClipboardTextField.class);
      now(() -> {
         fields.get(0).setText("127.0.0.1");
         fields.get(1).setText("" + serverPort);
      });
      clickDefault(server);
      CredentialsDialog credentials = await(CredentialsDialog.class, 10000);
      now(() -> findAll(credentials, ClipboardTextField.class).get(0).setText(user));
      clickDefault(credentials);
   }

   /** The trial dialog (continue when it may, else close) and the page navigator (close). */
   void answerStartDialogs() throws Exception {
      answerTrial();
      closeNavigator();
   }

   void answerTrial() throws Exception {
      ConfirmDialog trial = await(ConfirmDialog.class, 30000);
      List<LocalizedButton> buttons = findAll(trial, LocalizedButton.class);
      LocalizedButton button = buttons.get(0).isEnabled() ? buttons.get(0) : buttons.get(buttons.size() - 1);
      later(button::doClick);
   }

   void closeNavigator() throws Exception {
      PageNavigatorDialog navigator = await(PageNavigatorDialog.class, 10000);
      List<LocalizedButton> close = findAll(navigator, LocalizedButton.class);
      later(close.get(close.size() - 1)::doClick);
   }

   /** Closes the windows and stops the server. */
   void stop() throws Exception {
      now(() -> {
         for (Window window : Window.getWindows())
            window.dispose();
      });
      server.stop();
      waitFor(() -> server.getState() == 16, 10000);
      if (savedHome == null)
         System.clearProperty(Settings.HOME_PROPERTY);
      else
         System.setProperty(Settings.HOME_PROPERTY, savedHome);
   }

   // ------------------------------------------------------------------ the user's hands

   static <T extends Window> T await(Class<T> type, long millis) throws Exception {
      long end = System.currentTimeMillis() + millis;
      do {
         for (Window window : Window.getWindows())
            if (type.isInstance(window) && window.isShowing())
               return type.cast(window);
         Thread.sleep(100);
      } while (System.currentTimeMillis() < end);
      return null;
   }

   /** Waits for a message box and closes it with its first answer; null if none came. */
   static JOptionPane answerOption(long millis) throws Exception {
      long end = System.currentTimeMillis() + millis;
      do {
         for (Window window : Window.getWindows())
            if (window instanceof JDialog && window.isShowing()) {
               List<JOptionPane> panes = findAll((JDialog) window, JOptionPane.class);
               if (!panes.isEmpty()) {
                  JOptionPane pane = panes.get(0);
                  Thread.sleep(500);
                  now(() -> {
                     Object[] options = pane.getOptions();
                     pane.setValue(options != null ? options[0] : Integer.valueOf(JOptionPane.YES_OPTION));
                  });
                  return pane;
               }
            }
         Thread.sleep(100);
      } while (System.currentTimeMillis() < end);
      return null;
   }

   /** Waits for a dialog of the type and closes it with its default button; the dialog, or null if none came. */
   static <T extends JDialog> T dismiss(Class<T> type, long millis) throws Exception {
      T dialog = await(type, millis);
      if (dialog != null) {
         Thread.sleep(300);
         clickDefault(dialog);
         waitFor(() -> !dialog.isShowing(), 10000);
      }
      return dialog;
   }

   /** Waits for a dialog of the type and closes it with the named button; the dialog, or null if none came. */
   static <T extends JDialog> T dismiss(Class<T> type, String button, long millis) throws Exception {
      T dialog = await(type, millis);
      if (dialog != null) {
         Thread.sleep(300);
         AbstractButton close = part(dialog, button);
         later(close::doClick);
         waitFor(() -> !dialog.isShowing(), 10000);
      }
      return dialog;
   }

   static void clickDefault(JDialog dialog) {
      later(() -> dialog.getRootPane().getDefaultButton().doClick());
   }

   /** Chooses a menu item (or button) as a user would, without waiting for what it opens. */
   static void choose(AbstractButton item) {
      later(item::doClick);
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

   static void now(Runnable action) throws Exception {
      SwingUtilities.invokeAndWait(action);
   }

   static void later(Runnable action) {
      SwingUtilities.invokeLater(action);
   }

   static void waitFor(BooleanSupplier condition, long millis) throws Exception {
      long end = System.currentTimeMillis() + millis;
      while (!condition.getAsBoolean()) {
         if (System.currentTimeMillis() > end)
            throw new AssertionError("timed out");
         Thread.sleep(100);
      }
      now(() -> {
      });
   }

   /** A private part of a panel (a field or button that the user sees). */
   @SuppressWarnings("unchecked")
   static <T> T part(Object owner, String name) throws Exception {
      for (Class<?> type = owner.getClass(); ; type = type.getSuperclass()) {
         try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            return (T) field.get(owner);
         } catch (NoSuchFieldException e) {
            if (type.getSuperclass() == null)
               throw e;
         }
      }
   }
}
