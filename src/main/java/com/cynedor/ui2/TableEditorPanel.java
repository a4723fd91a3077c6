/*
 * Shows settings entries for a key prefix as an editable table sorted on column 1 and writes them
 * back on save. The RowModel's column 0 holds the key suffix and column 2 the value.
 * validateInput() rejects values that repeat when case and surrounding spaces are ignored; save()
 * calls it, then removes the key for every row in one pass and writes non-blank trimmed values in
 * a second pass. The clear button empties every value cell through clearValues(), which changes
 * only the model, so nothing reaches the settings until save() runs.
 */
package com.cynedor.ui2;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

import com.cynedor.ui.BasePanel;
import com.cynedor.ui.ColumnSpec;
import com.cynedor.ui.Dialogs;
import com.cynedor.ui.EditableTable;
import com.cynedor.ui.LocalizedButton;
import com.cynedor.ui.MainFrame;
import com.cynedor.ui.TitledPanel;
import com.cynedor.util.DateUtil;
import com.cynedor.util.Settings;

/**
 * Panel to edit a table whose values are stored in the preference set under
 * a key prefix.
 */
public class TableEditorPanel extends BasePanel implements ActionListener {

   // components
   //
   private EditableTable         table;
   /**
    * Compared by identity in actionPerformed to send its clicks to clearValues().
    */
   protected LocalizedButton     clearButton;
   /**
    * Created with this panel as its argument; column 0 is read as the key suffix and column 2 as
    * the value.
    */
   private RowModel              model;

   // settings
   //
   protected String              keyPrefix;

   /**
    * Settings keys and display texts read by index; assigned once by the static block below.
    */
   private static final String strings[];

   // decodes the string table
   static {
      // Same scheme as other string tables: runs of characters are combined with the key and a
      // mask chosen by position modulo 7, with a single switch to a second source; if a run would
      // start past the end of its source, all 11 slots become empty strings.
      String[] s = new String[11];
      int i = 0;
      String b = "";
      int k = b.length();
      int n = 17;
      int a = -1;
      int key = 89;
      boolean second = false;
      for (;;) {
         a++;
         if (a >= b.length()) { java.util.Arrays.fill(s, ""); break; }
         char[] c = b.substring(a, a + n).toCharArray();
         int t = 0;
         do {
            int mask;
            switch (t % 7) {
               case 0:
                  mask = 84;
                  break;
               case 1:
                  mask = 98;
                  break;
               case 2:
                  mask = 68;
                  break;
               case 3:
                  mask = 19;
                  break;
               case 4:
                  mask = 14;
                  break;
               case 5:
                  mask = 47;
                  break;
               default:
                  mask = 96;
                  break;
            }
            c[t] = (char) (c[t] ^ (key ^ mask));
            t++;
         } while (t < c.length);
         s[i++] = new String(c).intern();
         a += n;
         if (a < k) {
            n = b.charAt(a);
            continue;
         }
         if (second) {
            break;
         }
         b = "";
         k = b.length();
         n = 6;
         a = -1;
         key = 2;
         second = true;
      }
      strings = s;
   }

   /**
    * Constructs a table editor for settings under the given key prefix.
    * @param key settings prefix.
    */
   public TableEditorPanel(String key) {
      super(strings[3], strings[7]);
      this.keyPrefix = key;
      JPanel top = new JPanel();
      int h = 0, j = 0;
      GridBagLayout gbl = new GridBagLayout();
      GridBagConstraints gbc = new GridBagConstraints();
      top.setLayout(gbl);
      clearButton = new LocalizedButton(strings[0]);
      // setDefaultCapable(false) keeps the clear button from becoming the root pane's default
      // button.
      clearButton.setDefaultCapable(false);
      clearButton.addActionListener(this);
      // First grid row: the clear button at the top right, at its preferred size.
      gbc.anchor = GridBagConstraints.NORTHEAST;
      gbc.gridy = j;
      gbc.gridx = h;
      gbc.gridwidth = GridBagConstraints.REMAINDER;
      gbc.gridheight = 1;
      gbc.fill = GridBagConstraints.NONE;
      gbc.weightx = 0.0;
      gbc.weighty = 0.0;
      gbc.insets = new Insets(10, 0, 5, 10);
      gbl.setConstraints(clearButton, gbc);
      top.add(clearButton);
      TitledPanel tp = new TitledPanel(new BorderLayout(), strings[2]);
      // The model receives this panel before the table is built on it.
      model = new RowModel(this);
      table = new EditableTable(model);
      table.setSelectionBackground(ThemeMetrics.ACCENT_COLOR);
      table.getTableHeader().setReorderingAllowed(false);
      table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
      // A 10 by 10 preferred viewport keeps the scroll pane from requesting the table's full size;
      // the grid weights below decide its actual size.
      table.setPreferredScrollableViewportSize(new Dimension(10, 10));
      // Any sort setting is dropped, then the table sorts on column 1 alone.
      table.clearSortColumns();
      table.addSortColumn(new ColumnSpec(1));
      table.applySort();
      tp.add(new JScrollPane(table));
      j++;
      h = 0;
      // Second grid row: the titled table panel fills the remaining space in both directions.
      gbc.anchor = GridBagConstraints.NORTHWEST;
      gbc.gridx = h;
      gbc.gridy = j;
      gbc.gridwidth = 1;
      gbc.gridheight = 1;
      gbc.insets = new Insets(10, 10, 10, 10);
      gbc.fill = GridBagConstraints.BOTH;
      gbc.weightx = 0.1;
      gbc.weighty = 0.1;
      gbl.setConstraints(tp, gbc);
      top.add(tp);
      super.add(top, strings[6]);
   }

   /**
    * Returns panel title.
    * @return table editor title.
    */
   @Override
   public String getTitle() {
      return strings[4];
   }

   /**
    * Validates row entries added to table; duplicate values are rejected.
    * @return <code>true</code> if the values are valid.
    */
   @Override
   public boolean validateInput() {
      // When T is 0 the loop checks every row; any other value ends it after the first row.
      int T = AppContext.getControlFlag();
      // An open cell editor is committed first so the check sees the typed text; if the editor
      // refuses to stop, validation fails without showing a dialog.
      if (table.isEditing() && !table.getCellEditor().stopCellEditing()) {
         return false;
      }
      boolean valid = true;
      int n = model.getRowCount();
      Vector rows = new Vector();
      for (int i = 0; i < n; i++) {
         // Blank values are skipped both before and after trimming, so empty rows never count as
         // duplicates.
         String s3 = (String) model.getValueAt(i, 2);
         if (DateUtil.isBlank(s3) && T == 0) {
            if (T != 0)
               break;
            continue;
         }
         s3 = s3.trim();
         if (DateUtil.isBlank(s3) && T == 0) {
            if (T != 0)
               break;
            continue;
         }
         // Values are compared trimmed and lowercased, e.g. " Tax " and "tax" clash.
         String s4 = s3.toLowerCase();

         // On the first repeat an error dialog is shown, and with T at 0 the method returns at
         // once, so at most one dialog appears.
         if (rows.contains(s4)) {
            Settings settings = this.settings;
            Dialogs.showError(MainFrame.findAncestorWindow(this),
                  null, settings.getString(strings[5]), settings.getString(strings[8]));
            valid = false;
            if (T == 0)
               return valid;
         }
         rows.addElement(s4);
         if (T != 0)
            break;
      }
      return valid;
   }

   /**
    * Saves rows values to preference set.
    * @return <code>true</code> if rows are saved.
    */
   @Override
   public boolean save() {
      int T = AppContext.getControlFlag();
      if (!validateInput()) {
         return false;
      }
      // Every row's key is removed in its own pass before any value is written.
      int n = model.getRowCount();
      for (int i = 0; i < n; i++) {
         String key = keyPrefix + strings[10] + model.getValueAt(i, 0);
         settings.remove(key);
         if (T != 0)
            break;
      }
      for (int i = 0; i < n; i++) {
         // Rows whose value is blank before or after trimming are not written.
         String ca = (String) model.getValueAt(i, 0);
         String cv = (String) model.getValueAt(i, 2);
         if (DateUtil.isBlank(cv) && T == 0) {
            if (T != 0)
               break;
            continue;
         }
         cv = cv.trim();
         if (DateUtil.isBlank(cv) && T == 0) {
            if (T != 0)
               break;
            continue;
         }
         // The stored value is the trimmed text, keyed by the prefix, a table entry and the row's
         // column 0 suffix.
         settings.setString(keyPrefix + strings[1] + ca, cv);
         if (T != 0)
            break;
      }
      return true;
   }

   /**
    * Clears all mapped values.
    */
   public void clearValues() {
      int T = AppContext.getControlFlag();
      int n = model.getRowCount();
      for (int i = 0; i < n; i++) {
         // Only column 2 is blanked; column 0 keeps each row's suffix, so save() still visits
         // every row.
         model.setValueAt("", i, 2);
         if (T != 0)
            break;
      }
      table.validate();
      // Repaints the whole table area so the emptied cells show at once.
      table.repaint(0, 0, table.getSize().width, table.getSize().height);
   }

   /**
    * Invoked when the clear button is activated.
    * @param event action event.
    */
   @Override
   public void actionPerformed(ActionEvent event) {
      // Only events from the clear button are handled; any other source is ignored.
      Component source = (Component) event.getSource();
      if (source == clearButton) {
         clearValues();
      }
   }

}
