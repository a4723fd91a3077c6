package com.cynedor.console;

import com.cynedor.util.LogConfig;
import com.cynedor.widgets.base.WizardPage;

import java.awt.BorderLayout;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Page of the server dialog that shows the log of the programs.
 */
class TabPane extends WizardPage {
   final ServerDialog owner;
   protected JTextArea logArea;

   TabPane(ServerDialog owner) {
      super(owner.serverName, "");
      this.owner = owner;
      logArea = new JTextArea();
      logArea.setEditable(false);
      add(new JScrollPane(logArea), BorderLayout.CENTER);
   }

   /** Reads the log again each time the page is shown; a log that can't be read shows empty. */
   @Override
   public void onShow() {
      String contents = LogConfig.readLogContents();
      logArea.setText(contents == null ? "" : contents);
   }
}
