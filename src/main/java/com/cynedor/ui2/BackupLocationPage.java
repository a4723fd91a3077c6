package com.cynedor.ui2;

import com.cynedor.ui.ClipboardTextField;
import com.cynedor.ui.Dialogs;
import com.cynedor.ui.FileChooserDialog;
import com.cynedor.ui.LocalizedButton;
import com.cynedor.ui.ResettableCheckBox;
import com.cynedor.ui.TextLabel;
import com.cynedor.widgets.base.WizardPage;
import com.cynedor.util.FileUtil;
import com.cynedor.util.Settings;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JPanel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;

class BackupLocationPage extends WizardPage implements ActionListener, DocumentListener {
   protected ClipboardTextField pathField;
   protected ResettableCheckBox overwriteCheck;
   protected LocalizedButton browseButton;
   protected FileChooserDialog directoryChooser;
   protected int mode;
   final OptionsDialog owner;

   public BackupLocationPage(OptionsDialog owner) {
      super(Settings.getInstance().getString(strings[31]), Settings.getInstance().getString(strings[21]));
      this.owner = owner;
      GridBagLayout gbl = new GridBagLayout();
      GridBagConstraints gbc = new GridBagConstraints();
      JPanel panel = new JPanel(gbl);

      int y0 = 0;
      int x0 = 0;
      TextLabel pathLabel = new TextLabel(strings[19]);
      gbc.anchor = 17;
      gbc.gridx = x0;
      gbc.gridy = y0;
      gbc.fill = 3;
      gbc.gridwidth = 1;
      gbc.gridheight = 1;
      gbc.weightx = 0.0D;
      gbc.weighty = 0.0D;
      gbc.insets = new Insets(20, 10, 0, 10);
      gbl.setConstraints(pathLabel, gbc);
      panel.add(pathLabel);
      x0++;
      this.pathField = new ClipboardTextField(20);
      this.pathField.getDocument().addDocumentListener(this);
      gbc.anchor = 17;
      gbc.gridx = x0;
      gbc.gridy = y0;
      gbc.fill = 1;
      gbc.gridwidth = 1;
      gbc.gridheight = 1;
      gbc.weightx = 0.1D;
      gbc.weighty = 0.0D;
      gbc.insets = new Insets(20, 10, 0, 10);
      gbl.setConstraints(this.pathField, gbc);
      panel.add(this.pathField);
      x0++;
      this.browseButton = new LocalizedButton(strings[24]);
      this.browseButton.addActionListener(this);
      gbc.anchor = 17;
      gbc.gridx = x0;
      gbc.gridy = y0;
      gbc.fill = 0;
      gbc.gridwidth = 1;
      gbc.gridheight = 1;
      gbc.insets = new Insets(20, 5, 0, 10);
      gbc.weightx = 0.0D;
      gbc.weighty = 0.0D;
      gbl.setConstraints(this.browseButton, gbc);
      panel.add(this.browseButton);
      x0++;
      TextLabel spacer = new TextLabel();
      gbc.anchor = 18;
      gbc.gridx = x0;
      gbc.gridy = y0;
      gbc.gridwidth = 0;
      gbc.gridheight = 1;
      gbc.fill = 2;
      gbc.weightx = 0.1D;
      gbc.weighty = 0.0D;
      gbc.insets = new Insets(0, 0, 0, 0);
      gbl.setConstraints(spacer, gbc);
      panel.add(spacer);
      y0++;
      x0 = 1;
      this.overwriteCheck = new ResettableCheckBox(strings[30], Settings.getInstance().getString(strings[22]));
      gbc.anchor = 18;
      gbc.gridx = x0;
      gbc.gridy = y0;
      gbc.fill = 2;
      gbc.gridwidth = 0;
      gbc.gridheight = 1;
      gbc.weightx = 0.0D;
      gbc.weighty = 0.0D;
      gbc.insets = new Insets(0, 10, 0, 10);
      gbl.setConstraints(this.overwriteCheck, gbc);
      panel.add(this.overwriteCheck);
      JPanel centerPanel = new JPanel(new BorderLayout());
      centerPanel.add(panel);
      this.add(centerPanel);
   }


   @Override
   public void onShow() {
      int flag = AppContext.getPageFlag();
      this.mode = ((Integer)this.getStore().lookup(strings[36])).intValue();
      switch(this.mode) {
      case 3:
         this.setBodyText(strings[23]);
         if(flag != 0) {
            break;
         }
         OptionsDialog.contentOf(this.owner).getButtonBar().getBackButton().setEnabled(false);
         return;
      case 4:
         this.setBodyText(strings[12]);
         OptionsDialog.contentOf(this.owner).getButtonBar().getBackButton().setEnabled(false);
         return;
      case 6:
         break;
      default:
         OptionsDialog.contentOf(this.owner).getButtonBar().getBackButton().setEnabled(false);
         return;
      }

      this.setBodyText(strings[4]);
      if(flag == 0) {
         OptionsDialog.contentOf(this.owner).getButtonBar().getBackButton().setEnabled(false);
         return;
      }
      this.setBodyText(strings[12]);
      OptionsDialog.contentOf(this.owner).getButtonBar().getBackButton().setEnabled(false);
   }

   @Override
   public String helpTopic() {
      switch(AppContext.getEdition()) {
      case 1:
         return strings[13];
      case 2:
         return strings[2];
      case 3:
         return strings[18];
      default:
         return strings[20];
      }
   }

   public void loadPath() {
      this.mode = ((Integer)this.getStore().lookup(strings[36])).intValue();
      int flag = AppContext.getCheckFlag();
      String path = "";
      switch(this.mode) {
      case 3:
         path = Settings.getInstance().getString(strings[37], "");
         if(flag == 0) {
            break;
         }
         this.pathField.setText(path);
         return;
      case 4:
         String savedPath = Settings.getInstance().getString(strings[8], "");
         this.pathField.setText(savedPath);
         return;
      case 5:
      default:
         this.pathField.setText(path);
         return;
      case 6:
         break;
      }

      path = Settings.getInstance().getString(strings[27], "");
      if(flag != 0) {
         this.pathField.setText(path);
         return;
      }

      path = Settings.getInstance().getString(strings[8], "");
      this.pathField.setText(path);
   }


   @Override
   public boolean canLeave(boolean forward) {
      int flag = AppContext.getCheckFlag();
      if(!forward) {
         return true;
      }

      File folder = new File(this.pathField.getText());
      if(folder.exists() && folder.isDirectory()) {
         if(!this.overwriteCheck.isSelected()) {
            String fileName = "";
            String question = "";
            chooseTexts: {
               databaseTexts: {
                  switch(this.mode) {
                  case 3:
                     break databaseTexts;
                  case 4:
                     break;
                  case 6:
                     fileName = Settings.getInstance().getString(strings[14]);
                     question = Settings.getInstance().getString(strings[38]);
                     if(flag == 0) {
                        break;
                     }
                     break chooseTexts;
                  default:
                     break chooseTexts;
                  }

                  fileName = Settings.getInstance().getString(strings[32]);
                  question = Settings.getInstance().getString(strings[39]);
                  if(flag != 0) {
                     break chooseTexts;
                  }
               }

               fileName = AppContext.getDatabase().getFileName();
               question = Settings.getInstance().getString(strings[33]);
            }

            // Ask before overwriting a file that is already in the chosen folder.
            if(new File(FileUtil.joinPath(this.pathField.getText(), fileName)).exists()) {
               int answer = Dialogs.chooseYesNoCancel(this.owner, question, Settings.getInstance().getString(strings[9]));
               if(answer != 0) {
                  return false;
               }
            }
         }

         this.getStore().putValue(strings[34], Boolean.valueOf(this.overwriteCheck.isSelected()));
         if(this.mode == 6) {
            String folderName = Settings.getInstance().getString(strings[6]);
            File dir = new File(FileUtil.joinPath(this.pathField.getText(), folderName));
            if(dir.exists() && !FileUtil.deleteDirectoryRecursive(dir)) {
               Dialogs.showError(this.owner, null, Settings.getInstance().getString(strings[35]), Settings.getInstance().getString(strings[16]));
               return false;
            }
         }

         if(((Integer)this.getStore().lookup(strings[0])).intValue() == 3) {
            OptionsDialog.contentOf(this.owner).getKeyValueStore().bindKeyValue(strings[3], strings[28]);
            if(flag != 0) {
               return true;
            }
         }

         if(this.owner.loaded) {
            OptionsDialog.contentOf(this.owner).getControls().putValue(strings[26], Integer.valueOf(1));
            OptionsDialog.contentOf(this.owner).getControls().putValue(strings[5], Boolean.FALSE);
            OptionsDialog.contentOf(this.owner).getKeyValueStore().bindKeyValue(strings[7], strings[40]);
            return true;
         }

         OptionsDialog.contentOf(this.owner).getKeyValueStore().bindKeyValue(strings[7], strings[11]);
         return true;
      }

      Dialogs.showError(this.owner, null, Settings.getInstance().getString(strings[1]), Settings.getInstance().getString(strings[10]));
      return false;
   }


   @Override
   public void actionPerformed(ActionEvent event) {
      if(event.getSource() == this.browseButton) {
         if(this.directoryChooser == null) {
            this.directoryChooser = new FileChooserDialog(this.owner, Settings.getInstance().getString(strings[15]), null);
            this.directoryChooser.setMultiple(false);
         }

         this.directoryChooser.setFileSelectionMode(1);
         this.directoryChooser.resetFilter();
         this.directoryChooser.setDirectoryPath(this.pathField.getText());
         this.directoryChooser.showDialog();
         this.directoryChooser.setFileSelectionMode(0);
         String selectedPath = this.directoryChooser.getSelectedPath();
         if(selectedPath == null) {
            return;
         }

         this.pathField.setText(selectedPath);
      }

   }

   @Override
   public void changedUpdate(DocumentEvent event) {
      int flag = AppContext.getCheckFlag();
      Document document = event.getDocument();
      if(document == this.pathField.getDocument()) {
         String text = this.pathField.getText();
         if(text.equals("")) {
            this.finishAllowed = false;
            if(flag == 0) {
               this.finishAllowed = true;
            }
         } else {
            this.finishAllowed = true;
         }

         this.getStore().putValue(strings[29], text);
      }

   }

   @Override
   public void insertUpdate(DocumentEvent event) {
      this.changedUpdate(event);
   }

   @Override
   public void removeUpdate(DocumentEvent event) {
      this.changedUpdate(event);
   }

   private static int step(int index) {
      switch(index % 7) {
      case 0:
         return 52;
      case 1:
         return 126;
      case 2:
         return 2;
      case 3:
         return 17;
      case 4:
         return 104;
      case 5:
         return 33;
      default:
         return 83;
      }
   }

   // Decodes the string table: each data string holds length-prefixed segments,
   // XOR-masked with a per-part key combined with step().
   static
   {
       String[] decoded = new String[41];
       int count = 0;
       String data = "";
       int dataLength = "".length();
       char segmentLength = '\u0010';
       int position = -1;
       int xorKey = 42;
       boolean secondPart = false;
       while(true)
       {
           position++;
           if (position >= data.length()) { java.util.Arrays.fill(decoded, ""); break; }
           String segment = data.substring(position, position + segmentLength);
           char[] chars = segment.toCharArray();
           int pos = 0;
           do
           {
               chars[pos] = (char)(chars[pos] ^ (xorKey ^ step(pos)));
               pos++;
           } while(pos < chars.length);
           decoded[count++] = new String(chars).intern();
           if((position += segmentLength) < dataLength)
           {
               segmentLength = data.charAt(position);
               continue;
           }
           if(secondPart)
           {
               break;
           }
           data = "";
           dataLength = "".length();
           segmentLength = '\u000e';
           position = -1;
           xorKey = 113;
           secondPart = true;
       }
       strings = decoded;
   }

   private static final String[] strings;
}
