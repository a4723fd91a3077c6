package com.cynedor.ui2;

import com.cynedor.ui.ClipboardTextField;
import com.cynedor.ui.Dialogs;
import com.cynedor.ui.FileChooserDialog;
import com.cynedor.ui.LocalizedButton;
import com.cynedor.ui.ResettableCheckBox;
import com.cynedor.ui.TextLabel;
import com.cynedor.widgets.base.WizardPage;
import com.cynedor.util.DateUtil;
import com.cynedor.util.FileUtil;
import com.cynedor.util.Settings;
import com.cynedor.util.TextUtil;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JPanel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;

/**
 * Wizard page for choosing the output file path.
 */
class ExportPathPanel extends WizardPage
   implements ActionListener, DocumentListener {

   // initialized before widgets
   final MainWindow owner;

   // widgets
   protected ClipboardTextField pathField;
   protected ResettableCheckBox dateStampBox;
   protected LocalizedButton browseButton;  // file browse

   // decoded text keys
   private static final String[] STRINGS;

   static {
      // each packed table holds length-prefixed, XOR-encoded segments
      String[] tables = {"", ""};
      int[] firstLengths = {'\u000e', '\u0006'};
      int[] keys = {7, 113};
      int[] mask = {61, 98, 64, 92, 46, 64, 14};
      String[] decoded = new String[26];
      int count = 0;
      for (int table = 0; table < tables.length; table++) {
         String packed = tables[table];
         int segmentLength = firstLengths[table];
         int pos = 0;
         while (true) {
            if (pos >= packed.length()) { java.util.Arrays.fill(decoded, ""); break; }
            char[] chars = packed.substring(pos, pos + segmentLength).toCharArray();
            int index = 0;
            do {
               chars[index] = (char) (chars[index] ^ (keys[table] ^ mask[index % 7]));
               index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            pos += segmentLength;
            if (pos >= packed.length()) {
               break;
            }
            segmentLength = packed.charAt(pos);
            pos++;
         }
      }
      STRINGS = decoded;
   }

   public ExportPathPanel(MainWindow owner) {
      super(Settings.getInstance().getString(STRINGS[9]),
         Settings.getInstance().getString(STRINGS[25]));
      this.owner = owner;
      /*
       *  [label] ____________ [browse]
       *  [] date stamp
       */
      // layout
      GridBagLayout gbag = new GridBagLayout();
      GridBagConstraints cons = new GridBagConstraints();
      JPanel cp = new JPanel(gbag);
      // row 0, label
      TextLabel sourceLabel =
         new TextLabel(STRINGS[16]);
      cons.anchor = GridBagConstraints.WEST;
      cons.gridx = 0;
      cons.gridy = 0;
      cons.fill = GridBagConstraints.NONE;
      cons.gridwidth = 1;
      cons.gridheight = 1;
      cons.insets = new Insets(0, 10, 0, 10);
      cons.weightx = 0;
      cons.weighty = 0;
      gbag.setConstraints(sourceLabel, cons);
      cp.add(sourceLabel);
      // row 0, path field
      pathField = new ClipboardTextField(20);
      pathField.getDocument().addDocumentListener(this);
      cons.anchor = GridBagConstraints.WEST;
      cons.gridx = 1;
      cons.gridy = 0;
      cons.fill = GridBagConstraints.HORIZONTAL;
      cons.gridwidth = 1;
      cons.gridheight = 1;
      cons.insets = new Insets(0, 10, 0, 0);
      cons.weightx = 0.1;
      cons.weighty = 0;
      gbag.setConstraints(pathField, cons);
      cp.add(pathField);
      // row 0, browse button
      browseButton = new LocalizedButton(Settings.getInstance().getString(STRINGS[7]));
      browseButton.addActionListener(this);
      cons.anchor = GridBagConstraints.WEST;
      cons.gridx = 2;
      cons.gridy = 0;
      cons.fill = GridBagConstraints.NONE;
      cons.gridwidth = 1;
      cons.gridheight = 1;
      cons.insets = new Insets(0, 5, 0, 10);
      cons.weightx = 0;
      cons.weighty = 0;
      gbag.setConstraints(browseButton, cons);
      cp.add(browseButton);
      // row 2, include date stamp
      dateStampBox = new ResettableCheckBox(STRINGS[23],
         Settings.getInstance().getBoolean(STRINGS[0], true));
      cons.anchor = GridBagConstraints.NORTHWEST;
      cons.gridx = 1;
      cons.gridy = 2;
      cons.fill = GridBagConstraints.HORIZONTAL;
      cons.gridwidth = GridBagConstraints.REMAINDER;
      cons.gridheight = 1;
      cons.insets = new Insets(0, 10, 0, 10);
      gbag.setConstraints(dateStampBox, cons);
      cp.add(dateStampBox);
      JPanel container = new JPanel(new BorderLayout());
      container.add(cp);
      add(container);
      MainWindow.contentOf(owner).getKeyValueStore().bindKeyValue(STRINGS[24], STRINGS[6]);
   }

   @Override
   public void onShow() {
      String any = (String)getStore().lookup(STRINGS[14]);
      // restore from store
      if (!DateUtil.isBlank(any)) {
         pathField.setText(any);
         getStore().removeValue(STRINGS[14]);
      }
      nextAllowed = false;
      MainWindow.contentOf(owner).getButtonBar().setFinishAllowed(false);
   }

   @Override
   public String helpTopic() {
      return STRINGS[10];
   }

   public void setDefaultPath() {
      String versionId = AppContext.getDatabase().getTitle();
      // construct default path
      StringBuilder sb = new StringBuilder();
      sb.append
         (FileUtil.joinPath
          (
           Settings.getInstance().getString(STRINGS[11]),
           versionId))
         .append(
            STRINGS[2]);
      // initialize with default
      String defaultPath = sb.toString();
      pathField.setText(defaultPath);
      getStore().putValue(STRINGS[19], defaultPath);
   }

   @Override
   public boolean canLeave(boolean forward) {
      // we don't do anything if user clicks previous
      if (!forward)
         return true;
      // get absolute path from field
      String path = new File(pathField.getText()).getAbsolutePath();
      File file = new File(path);
      File selectedDirectory = file.getParentFile();
      // check name
      String name = file.getName();
      // get the expected extension
      String extension =
         "" + FileChooserDialog.describeType(19);
      // make sure a file name is given and the path isn't a directory
      if (file.isDirectory() || DateUtil.isBlank(name)) {
         Dialogs.showError(owner, null,
            Settings.getInstance().getString(STRINGS[3]),
            Settings.getInstance().getString(STRINGS[5]));
         pathField.requestFocus();
         return false;
      } else {
         // check for the extension
         if (!TextUtil.endsWithIgnoreCase(name, extension)) {
            name += extension;
            // now we have an export path
            path = new File(selectedDirectory, name).getAbsolutePath();
            pathField.setText(path);
         }
         getStore().putValue(STRINGS[8],
            pathField.getText());
         // build full path for date-stamped file
         if (dateStampBox.isSelected()) {
            File f = new File(path);
            // restore path for date-stamp construction
            selectedDirectory = f.getParentFile();
            name = f.getName();
            int last = name.lastIndexOf("");
            // generate date stamp
            String datestamp =
               new SimpleDateFormat(STRINGS[20]).format
               (new Date());
            // construct export file name
            name =
               new StringBuilder(name.
                  substring(0, last)).append(" ").
                  append(datestamp).append(name.substring(last)).
                  toString();
            path = new File(selectedDirectory, name).getAbsolutePath();
         }
         File file2 = new File(path);
         // check if it already exists
         if (file2.exists()) {
            if (!Dialogs.confirm(owner,
               Settings.getInstance().getString(STRINGS[13]),
               Settings.getInstance().getString(STRINGS[12]))) {
               return false;
            }
         }
         // check parent directory
         if (!file2.getParentFile().exists()) {
            // tell user dir doesn't exist
            Object[] a = {file2.getParentFile().getAbsolutePath()};
            Dialogs.showError(owner, null,
               Settings.getInstance().format(STRINGS[22], a),
               Settings.getInstance().getString(STRINGS[17]));
            return false;
         } else {
            // show the final path
            pathField.setText(path);
         }
      }
      // save date stamp selection
      Settings.getInstance().setBoolean(STRINGS[21], dateStampBox.isSelected());
      getStore().putValue(STRINGS[18], pathField.getText());
      return true;
   }

   // ActionListener 
   @Override
   public void actionPerformed(ActionEvent event) {
      Object source = event.getSource();
      if (source == browseButton) {
         // ensure file browser is available
         if (owner.fileChooser == null) {
            owner.fileChooser = new FileChooserDialog(owner,
               Settings.getInstance().
               getString(STRINGS[1]), null);
            owner.fileChooser.setDialogType(2);
            owner.fileChooser.setMultiple(false);
         }
         // reset filter
         owner.fileChooser.resetFilter();
         // set filter type
         owner.fileChooser.setFilterType(19);
         String filePath = pathField.getText();
         if (DateUtil.isBlank(filePath)) {
            filePath = Settings.getDefaultDirectory();
            owner.fileChooser.setDirectoryPath(filePath);
         } else {
            owner.fileChooser.setSelectedFile(new File(filePath));
         }
         // show file chooser
         owner.fileChooser.showDialog();
         // copy selected path (if any) to the path field
         String selectedPath = owner.fileChooser.getSelectedPath();
         if (selectedPath == null)
            return;
         pathField.setText(selectedPath);
      }
   }

   // DocumentListener methods
   @Override
   public void changedUpdate(DocumentEvent e) {
      // path field?
      Document document = e.getDocument();
      if (document == pathField.getDocument()) {
         // allow finishing only if path is not empty
         if (pathField.getText().equals("")) {
            finishAllowed = false;
            return;
         }
         finishAllowed = true;
      }
   }

   // DocumentListener methods
   @Override
   public void insertUpdate(DocumentEvent e) {
      changedUpdate(e);
   }

   // DocumentListener methods
   @Override
   public void removeUpdate(DocumentEvent e) {
      changedUpdate(e);
   }
}
