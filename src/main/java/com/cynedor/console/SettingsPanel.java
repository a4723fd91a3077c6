package com.cynedor.console;

import com.cynedor.ui.TextLabel;
import com.cynedor.util.Settings;
import com.cynedor.widgets.base.WizardPage;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.util.Properties;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

/**
 * Page of the server dialog that shows how the dialog's collection is served: the settings that
 * the database server reads for it (served or not, its file) and the port of the database server.
 */
class SettingsPanel extends WizardPage {
   final ServerDialog owner;
   protected JCheckBox servedBox;
   protected TextLabel pathLabel;
   protected TextLabel portLabel;

   SettingsPanel(ServerDialog owner) {
      super(owner.serverName, "");
      this.owner = owner;
      JPanel panel = new JPanel(new GridLayout(3, 1, 5, 5));
      servedBox = new JCheckBox();
      servedBox.setEnabled(false);
      panel.add(servedBox);
      pathLabel = new TextLabel();
      panel.add(pathLabel);
      portLabel = new TextLabel();
      panel.add(portLabel);
      add(panel, BorderLayout.CENTER);
      onShow();
   }

   /** Index of the dialog's collection among the databases of the server (0, 1, 2). */
   int databaseIndex() {
      if (owner.serverAddress.equals(MainFrame.LIBRARY))
         return 0;
      return owner.serverAddress.equals(MainFrame.READER) ? 1 : 2;
   }

   /** Reads the settings again (they may have been saved since the page was made). */
   @Override
   public void onShow() {
      String[] keys = DatabaseServerThread.messages;
      Properties properties = Settings.getInstance().getProperties();
      int index = databaseIndex();
      // the keys the database server reads: served flag and file of each database, and the port
      String servedKey = index == 0 ? keys[23] : index == 1 ? keys[2] : keys[9];
      String pathKey = index == 0 ? keys[28] : index == 1 ? keys[0] : keys[22];
      servedBox.setSelected(AppSettings.getBooleanProperty(properties, servedKey, false));
      pathLabel.setText(properties.getProperty(pathKey, ""));
      portLabel.setText(String.valueOf(AppSettings.getIntProperty(properties, keys[3], 9001)));
   }
}
