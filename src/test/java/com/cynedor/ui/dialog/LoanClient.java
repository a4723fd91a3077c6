package com.cynedor.ui.dialog;

import static com.cynedor.Screen.*;

import com.cynedor.CynedorLoanClient;
import com.cynedor.combo.ConnectionDialog;
import com.cynedor.ui.ClipboardTextField;
import com.cynedor.ui.LocalizedButton;
import com.cynedor.ui.PageNavigatorDialog;
import com.cynedor.ui2.ConfirmDialog;
import com.cynedor.util.CredentialsDialog;

import java.awt.Window;
import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.List;

import org.hsqldb.Server;
import org.hsqldb.ServerConstants;

/**
 * The loan client as a user runs it: the collection server's HSQLDB server on loopback (its database
 * under the blank alias, as RWServer serves it), and the program started from its main class, with the
 * user answering its dialogs (the test names the settings folder).
 */
class LoanClient {
   final File dir;
   final int port;
   private final Server server;

   LoanClient(File dir) throws Exception {
      this.dir = dir;
      server = serve("file:" + new File(dir, "collection").getPath());
      port = server.getPort();
   }

   /** The program alone, for a server that runs elsewhere (the settings folder is the process's own). */
   private LoanClient(int port) {
      this.dir = null;
      this.port = port;
      this.server = null;
   }

   /**
    * A process of its own that starts the program, signs in to the server on the port and quits with the
    * menu (quitting ends the process).
    */
   public static void main(String[] args) throws Exception {
      MainFrame frame = new LoanClient(Integer.parseInt(args[0])).start();
      clickLater(frame.exitItem);
      Thread.sleep(60000);
      System.exit(3);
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
      edt(() -> {
         fields.get(0).setText("127.0.0.1");
         fields.get(1).setText("" + serverPort);
      });
      clickDefault(server);
      CredentialsDialog credentials = await(CredentialsDialog.class, 10000);
      edt(() -> findAll(credentials, ClipboardTextField.class).get(0).setText(user));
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
      edt(() -> {
         for (Window window : Window.getWindows())
            window.dispose();
      });
      server.stop();
      poll(() -> server.getState() == ServerConstants.SERVER_STATE_SHUTDOWN, 10000);
   }
}
