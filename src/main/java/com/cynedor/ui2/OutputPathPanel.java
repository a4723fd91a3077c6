/*
 * Wizard page where the user enters or picks the output path of the options dialog, and whose
 * results are copied into fields of the owning OptionsDialog2. The constructor lays out a label, a
 * text field and a browse button in one GridBagLayout row. Every edit to the field runs
 * changedUpdate, which recomputes finishAllowed and refreshes the dialog's button bar. onShow
 * fills a blank field through updateDefaultPath, and the browse button leads to browseForPath or
 * pickOutputLocation, which both write back into the field. owner.pageIndex records which route
 * set the path, and canLeave uses it to decide whether to rebuild and check the path as a file
 * before storing it in the owner.
 */
package com.cynedor.ui2;

import com.cynedor.combo.ChoiceDialog3;
import com.cynedor.combo.ConnectionDialog2;
import com.cynedor.ui.ClipboardTextField;
import com.cynedor.ui.Dialogs;
import com.cynedor.ui.FileChooserDialog;
import com.cynedor.ui.LocalizedButton;
import com.cynedor.ui.TextLabel;
import com.cynedor.widgets.base.KeyValueStore;
import com.cynedor.widgets.base.WizardPage;
import com.cynedor.util.DateUtil;
import com.cynedor.util.FileUtil;
import com.cynedor.util.Settings;
import com.cynedor.util.TextUtil;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JPanel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;

/**
 * Wizard page for choosing the output path.
 */
class OutputPathPanel extends WizardPage implements ActionListener, DocumentListener {

   // ======================================================================
   // Instance variables
   // ======================================================================
   final OptionsDialog2 owner;
   /**
    * Starts the browse flow in actionPerformed; the constructor registers this page as its action
    * listener.
    */
   protected LocalizedButton browseButton;

   /**
    * Holds the output path. canLeave reads it and may rewrite it, and updateDefaultPath,
    * browseForPath and pickOutputLocation all set it.
    */
   protected ClipboardTextField pathField;

   // ======================================================================
   // Constructor
   // ======================================================================
   public OutputPathPanel(final OptionsDialog2 owner) {
      // Both superclass arguments are looked up in Settings by keys from the string table.
      super(
            Settings.getInstance().getString(strings[26]),
            Settings.getInstance().getString(strings[15]));
      this.owner = owner;

      // The grid has one row: the label is in column 0, the field in column 1 and the button in
      // column 2. gbc is reused, so every constraint is reassigned before each setConstraints
      // call.
      GridBagLayout layout = new GridBagLayout();
      GridBagConstraints gbc = new GridBagConstraints();
      JPanel panel = new JPanel(layout);

      TextLabel label = new TextLabel(strings[21]);
      gbc.anchor = GridBagConstraints.WEST;
      gbc.gridx = 0;
      gbc.gridy = 0;
      gbc.fill = GridBagConstraints.NONE;
      gbc.gridwidth = 1;
      gbc.gridheight = 1;
      gbc.insets = new Insets(0, 10, 0, 10);
      gbc.weightx = 0;
      gbc.weighty = 0;
      layout.setConstraints(label, gbc);
      panel.add(label);

      pathField = new ClipboardTextField(20);
      // The listener is registered before any text is set, so later setText calls from
      // updateDefaultPath and browseForPath also reach changedUpdate.
      pathField.getDocument().addDocumentListener(this);
      gbc.anchor = GridBagConstraints.WEST;
      gbc.gridx = 1;
      gbc.gridy = 0;
      gbc.fill = GridBagConstraints.HORIZONTAL;
      gbc.gridwidth = 1;
      gbc.gridheight = 1;
      gbc.insets = new Insets(0, 10, 0, 0);
      // Only the field has a nonzero weightx, so it alone takes any extra width when the page
      // widens.
      gbc.weightx = 0.1;
      gbc.weighty = 0;
      layout.setConstraints(pathField, gbc);
      panel.add(pathField);

      browseButton = new LocalizedButton(
            Settings.getInstance().getString(strings[31]));
      browseButton.addActionListener(this);
      gbc.anchor = GridBagConstraints.WEST;
      gbc.gridx = 2;
      gbc.gridy = 0;
      gbc.fill = GridBagConstraints.NONE;
      gbc.gridwidth = 1;
      gbc.gridheight = 1;
      gbc.insets = new Insets(0, 5, 0, 10);
      gbc.weightx = 0;
      gbc.weighty = 0;
      layout.setConstraints(browseButton, gbc);
      panel.add(browseButton);

      // The grid panel goes into the center of a BorderLayout wrapper before being added to the
      // page.
      JPanel wrapper = new JPanel(new BorderLayout());
      wrapper.add(panel);
      add(wrapper);
   }

   // ======================================================================
   // WizardPage overrides
   // ======================================================================
   @Override
   public void onShow() {
      // Finish is disabled each time the page appears; changedUpdate recomputes finishAllowed as
      // the field changes.
      OptionsDialog2.contentOf(owner).getButtonBar().setFinishAllowed(false);
      // A path already typed or chosen is kept when the user returns to this page; only a blank
      // field gets the default.
      if (DateUtil.isBlank(pathField.getText()))
         updateDefaultPath();
      final KeyValueStore store = OptionsDialog2.contentOf(owner).getKeyValueStore();
      store.bindKeyValue(strings[28], strings[23]);
   }

   @Override
   public String helpTopic() {
      return strings[9];
   }

   // ======================================================================
   // Panel methods
   // ======================================================================
   public void updateDefaultPath() {
      // Mode 2 copies stored settings and takes the path straight from the database; any other
      // mode derives a file name from the source path.
      final int mode = AppContext.getDatabase().getMode();
      if (mode == 2) {
         // Each setString copies a stored value under a second key, using an empty string when the
         // source key has no value.
         Settings.getInstance().setString(strings[39],
               Settings.getInstance().getString(strings[34], ""));
         Settings.getInstance().setString(strings[0],
               Settings.getInstance().getString(strings[14], ""));
         Settings.getInstance().setString(strings[12],
               Settings.getInstance().getString(strings[2], ""));
         Settings.getInstance().setString(strings[19],
               Settings.getInstance().getString(strings[27], ""));
         Settings.getInstance().setString(strings[8],
               Settings.getInstance().getString(strings[6], ""));
         Settings.getInstance().setString(strings[20],
               Settings.getInstance().getString(strings[36], ""));
         // pickOutputLocation loads the same six owner fields from the same keys, so both routes
         // leave the owner in matching state.
         owner.locale = Settings.getInstance().getString(strings[7]);
         owner.encoding = Settings.getInstance().getInt(strings[37]);
         owner.format = Settings.getInstance().getString(strings[32]);
         owner.language = Settings.getInstance().getString(strings[30]);
         owner.theme = Settings.getInstance().getString(strings[38]);
         owner.style = Settings.getInstance().getString(strings[24]);

         pathField.setText(AppContext.getDatabase().getPath());
         // pageIndex 1 makes canLeave skip the file-name rebuild and checks.
         owner.pageIndex = 1;
         return;
      }
      // Only the last path component of owner.sourcePath is used; its directory is replaced below
      // by the one stored in settings.
      final String sourcePath = owner.sourcePath;
      final File file = new File(sourcePath);
      String name = file.getName();


      if (TextUtil.endsWithIgnoreCase(name, strings[22])) {
         // When the name ends with the suffix from the string table, ignoring case, the last four
         // characters are cut, so a 12-character name keeps its first 8.
         name = name.substring(0, name.length() - 4);
      }
      // Up to two trailing space-separated segments are removed, each one only when
      // TextUtil.countOccurrences on it returns 2; the second check reruns lastIndexOf on the
      // shortened name.
      int pos = name.lastIndexOf(" ");
      if (pos != -1 && TextUtil.countOccurrences(name.substring(pos), "") == 2) {
         name = name.substring(0, pos);
      }
      pos = name.lastIndexOf(" ");
      if (pos != -1 && TextUtil.countOccurrences(name.substring(pos), "") == 2) {
         name = name.substring(0, pos);
      }
      // The suffix test uses an upper-cased copy, so the kept part keeps its original casing. A
      // match cuts seven characters and trims any leftover spaces.
      String probe = name.toUpperCase();
      if (probe.endsWith(strings[4])) {
         name = name.substring(0, name.length() - 7).trim();
      }
      name += "";
      // Appends FileChooserDialog's description of the database's file type.
      name += FileChooserDialog.describeType(AppContext.getDatabase().getFileType());
      int dividerPos = name.lastIndexOf("");
      if (dividerPos != -1) {
         name = name.substring(0, dividerPos);
      }

      String path = FileUtil.joinPath(
            Settings.getInstance().getString(strings[29]), name);
      // getAbsolutePath resolves a relative settings directory against the working directory, so
      // the field shows a full path.
      path = new File(path).getAbsolutePath();
      pathField.setText(path);
      // pageIndex 0 makes canLeave rebuild and check this path as a file.
      owner.pageIndex = 0;
   }

   // ======================================================================
   // Listener methods
   // ======================================================================
   @Override
   public boolean canLeave(final boolean changingPages) {
      final int mode = AppContext.getLaunchMode();
      // When changingPages is false the page can always be left; the checks apply only to page
      // changes.
      if (!changingPages)
         return true;
      String path = this.pathField.getText();
      if (DateUtil.isBlank(path))
         return false;
      // Only a path set through the file route (pageIndex 0) is rebuilt and checked; other routes
      // store the field text as it is.
      if (owner.pageIndex == 0) {
         final int type = AppContext.getDatabase().getFileType();
         final File file = new File(path);
         String parent = file.getParent();
         String name = file.getName();
         int pos = name.indexOf("");
         if (pos != -1)
            name = name.substring(0, pos);
         name += "";
         name += FileChooserDialog.describeType(AppContext.getDatabase().getFileType());
         pos = name.lastIndexOf("");
         if (pos != -1)
            name = name.substring(0, pos);
         // The rebuilt name is joined to the original parent and written back to the field before
         // the checks, so the user sees the normalised path even if leaving is refused.
         path = new File(parent, name).getAbsolutePath();
         this.pathField.setText(path);
         // An existing file for this path and type stops the page change and shows an error
         // dialog.
         if (Database.existsWithSuffix(path, type)) {
            Dialogs.showError(
                  owner,
                  null,
                  Settings.getInstance().getString(strings[16]),
                  Settings.getInstance().getString(strings[13]));
            return false;
         }
         // A name that FileUtil rejects only triggers a warning: a beep and an OK/Cancel dialog,
         // where OK lets the page be left.
         if (!FileUtil.isAllowedName(path)) {
            Toolkit.getDefaultToolkit().beep();
            if (!Dialogs.confirmOkCancel(this,
                  Settings.getInstance().getString(strings[3]),
                  Settings.getInstance().getString(strings[11])))
               return false;
         }
         owner.outputPath = this.pathField.getText();
         // In launch mode 0 the file route ends here. In other modes it continues and also
         // overwrites owner.format with the path.
         if (mode == 0)
            return true;
      }
      // For other routes, the field text is stored in both format and outputPath; this can be the
      // value that pickOutputLocation took from owner.format.
      owner.format = this.pathField.getText();
      owner.outputPath = owner.format;
      return true;
   }

   @Override
   public void actionPerformed(final ActionEvent event) {
      final int mode = AppContext.getLaunchMode();
      final Object source = event.getSource();
      if (source == browseButton) {
         // An integer setting, defaulting to 0, picks the behaviour: 0 browses for a file, 1 asks
         // through ChoiceDialog3, and any other value does nothing.
         switch (Settings.getInstance().getInt(strings[10], 0)) {
         case 0: // Browse
            browseForPath();
            owner.pageIndex = 0;
            // In launch mode 0, case 0 stops after the file chooser. Otherwise it falls through to
            // ChoiceDialog3, so the user may browse twice.
            if (mode == 0)
               return;
            //----- FALL THROUGH -----
         case 1:
            final ChoiceDialog3 dialog = new ChoiceDialog3(owner);
            dialog.setVisible(true);
            // Cancelling keeps the path and pageIndex that were set before.
            if (dialog.isCancelled())
               return;
            // The chosen index becomes pageIndex directly, so canLeave's file checks apply only
            // when index 0 was picked.
            owner.pageIndex = dialog.getSelectedIndex();
            switch (owner.pageIndex) {
            case 0: // Browse
               browseForPath();
               break;
            case 1:
               pickOutputLocation();
               break;
            default:
               break;
            }
            break;
         default:
            break;
         }
      }
   }

   @Override
   public void changedUpdate(final DocumentEvent event) {
      final int mode = AppContext.getLaunchMode();
      final Document doc = event.getDocument();
      if (doc == pathField.getDocument()) {
         // In launch mode 0 a blank field disables Finish; in any other mode Finish stays allowed
         // even when the field is blank.
         if (DateUtil.isBlank(pathField.getText())) {
            finishAllowed = false;
            if (mode != 0)
               finishAllowed = true;
         } else
            finishAllowed = true;
      }
      // Runs for every document event, so the button bar reflects the latest finishAllowed.
      OptionsDialog2.contentOf(owner).getButtonBar().updateButtons(strings[18]);
   }

   @Override
   public void insertUpdate(final DocumentEvent event) {
      // Insertions and removals share the changedUpdate handler.
      changedUpdate(event);
   }

   @Override
   public void removeUpdate(final DocumentEvent event) {
      changedUpdate(event);
   }

   // ======================================================================
   // Helper methods
   // ======================================================================
   public String browseForPath() {
      final FileChooserDialog dialog = new FileChooserDialog(owner, Settings.getInstance().getString(strings[5]), null);
      final int mode = AppContext.getLaunchMode();
      dialog.setMultiple(false);
      dialog.setTitle(Settings.getInstance().getString(strings[1]));
      dialog.resetFilter();
      // With the accept-all filter hidden, selection is limited to the dialog's own filters.
      dialog.setAcceptAllFileFilterUsed(false);
      // This call replaces the title set above with the database title.
      dialog.setTitle(AppContext.getDatabase().getTitle());
      dialog.setDialogType(2);
      String path = pathField.getText();
      // A blank field, or one that starts with a prefix from the string table, falls back to the
      // default directory.
      final boolean useDefaultPath = DateUtil.isBlank(path) || TextUtil.startsWithIgnoreCase(path, strings[35]);
      if (useDefaultPath) {
         path = Settings.getDefaultDirectory();
         dialog.setDirectoryPath(path);
      }
      // The parent directory of the path is preselected whenever the default is not used, and in
      // any launch mode other than 0 even when it is.
      if (!useDefaultPath || mode != 0)
         dialog.setSelectedFile(FileUtil.parentDirectory(new File(path)));
      dialog.show();
      path = dialog.getSelectedPath();
      // An empty selection returns null and leaves the field untouched.
      if (DateUtil.isBlank(path))
         return null;
      final File file = new File(path);
      final String parent = file.getParent();
      String name = file.getName();
      int pos = name.indexOf("");
      if (pos != -1)
         name = name.substring(0, pos);
      name += "";
      name += FileChooserDialog.describeType(AppContext.getDatabase().getFileType());
      pos = name.lastIndexOf("");
      if (pos != -1)
         name = name.substring(0, pos);
      // The chosen directory plus the name with the type description appended is written to the
      // field and returned.
      path = new File(parent, name).getAbsolutePath();
      this.pathField.setText(path);
      return path;
   }

   public String pickOutputLocation() {
      ConnectionDialog2 connectionDialog = new ConnectionDialog2(owner, strings[33]);
      connectionDialog.setVisible(true);
      // Returns null without touching the owner's fields when the connection dialog is not
      // confirmed.
      if (!connectionDialog.isConfirmed())
         return null;

      // The six values are read from Settings after the dialog closes.
      owner.locale = Settings.getInstance().getString(strings[7]);
      owner.encoding = Settings.getInstance().getInt(strings[37]);
      owner.format = Settings.getInstance().getString(strings[32]);
      owner.language = Settings.getInstance().getString(strings[30]);
      owner.theme = Settings.getInstance().getString(strings[38]);
      owner.style = Settings.getInstance().getString(strings[24]);

      // owner.format, not a file path, becomes the field text; canLeave later copies it into
      // outputPath when pageIndex is not 0.
      pathField.setText(owner.format);
      return owner.format;
   }

   // ======================================================================
   // Strings
   // ======================================================================
   private static final String[] strings;

   // decodes the packed string table
   static {
      // Fills the 40-entry table by cutting packed text into parts and XOR-ing each character with
      // key combined with a mask chosen by the character's position modulo 7.
      String[] decoded = new String[40];
      int count = 0;
      String packed = "";
      int packedLength = "".length();
      char partLength = '\u0012';
      int pos = -1;
      int key = 115;
      boolean secondPart = false;
      while (true) {
         pos++;
         if (pos >= packed.length()) { java.util.Arrays.fill(decoded, ""); break; }
         String part = packed.substring(pos, pos + partLength);
         char[] chars = part.toCharArray();
         int index = 0;
         do {
            int mask;
            switch (index % 7) {
            case 0:
               mask = 51;
               break;
            case 1:
               mask = 19;
               break;
            case 2:
               mask = 96;
               break;
            case 3:
               mask = 114;
               break;
            case 4:
               mask = 6;
               break;
            case 5:
               mask = 43;
               break;
            default:
               mask = 46;
               break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
         } while (index < chars.length);
         decoded[count++] = new String(chars).intern();
         pos += partLength;
         if (pos < packedLength) {
            // The character after each part gives the length of the next part.
            partLength = packed.charAt(pos);
            continue;
         }
         if (secondPart)
            break;
         // A second packed sequence is then processed with its own starting part length and key,
         // and the loop stops after it.
         secondPart = true;
         packed = "";
         packedLength = "".length();
         partLength = '\u0015';
         pos = -1;
         key = 100;
      }
      strings = decoded;
   }

}
