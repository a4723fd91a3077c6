package com.cynedor.console;

import com.cynedor.ui.LocalizedButton;
import com.cynedor.ui.TextLabel;
import com.cynedor.util.LogConfig;
import com.cynedor.util.Settings;
import com.cynedor.widgets.base.WizardPage;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Page of the server dialog that talks to the console port of the server on this host (see
 * ConsoleConnection): it asks whether the dialog's collection is served, and stops the database
 * server.
 */
class ControlPanel extends WizardPage implements ActionListener {
   /** How long to wait for the server to connect and to answer, in milliseconds. */
   static final int TIMEOUT = 3000;
   final ServerDialog owner;
   protected TextLabel statusLabel;
   protected LocalizedButton statusButton;
   protected LocalizedButton stopButton;
   /** The request being sent, if any. */
   protected volatile Thread worker;

   ControlPanel(ServerDialog owner) {
      super(owner.serverName, "");
      this.owner = owner;
      JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
      statusLabel = new TextLabel();
      panel.add(statusLabel);
      statusButton = new LocalizedButton("");
      statusButton.addActionListener(this);
      panel.add(statusButton);
      stopButton = new LocalizedButton("");
      stopButton.addActionListener(this);
      panel.add(stopButton);
      add(panel, BorderLayout.CENTER);
   }

   /** The console port: the setting that the server reads it from. */
   int getPort() {
      return AppSettings.getIntProperty(Settings.getInstance().getProperties(), ConsoleConnection.strings[3], 9010);
   }

   /** The command that asks whether the dialog's collection (database 0, 1 or 2) is served. */
   String statusCommand() {
      String[] commands = ConsoleConnection.strings;
      if (owner.serverAddress.equals(MainFrame.LIBRARY))
         return commands[8];
      return owner.serverAddress.equals(MainFrame.READER) ? commands[28] : commands[19];
   }

   /**
    * Sends one command line to the console port and returns the answer line; null when the
    * server can't be reached, or closes the connection or gives no answer in time.
    */
   String send(String command) {
      try (Socket socket = new Socket()) {
         socket.connect(new InetSocketAddress(InetAddress.getLoopbackAddress(), getPort()), TIMEOUT);
         socket.setSoTimeout(TIMEOUT);
         OutputStream out = socket.getOutputStream();
         out.write((command + '\n').getBytes());
         out.flush();
         return new BufferedReader(new InputStreamReader(socket.getInputStream())).readLine();
      } catch (IOException e) {
         LogConfig.debugLogger.debug(e, e);
         return null;
      }
   }

   /** Sends the command off the event thread and shows the answer (blank when there is none). */
   void request(final String command) {
      worker = new Thread(new Runnable() {
         public void run() {
            final String reply = send(command);
            SwingUtilities.invokeLater(new Runnable() {
               public void run() {
                  statusLabel.setText(reply == null ? "" : reply);
               }
            });
         }
      });
      worker.start();
   }

   /** Asks for the status whenever the page is shown. */
   @Override
   public void onShow() {
      request(statusCommand());
   }

   public void actionPerformed(ActionEvent e) {
      if (e.getSource() == statusButton)
         request(statusCommand());
      else if (e.getSource() == stopButton)
         request(ConsoleConnection.strings[31]);
   }
}
