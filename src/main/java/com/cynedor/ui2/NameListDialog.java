/*
 * Edits a list of named records taken from a RecordStore, each with a name, a sort key and a
 * numeric id, and writes the changes back to that store's SQL table. The constructors read the
 * table name, type name and list model from the repository, build the form, and start a background
 * ListLoader through reloadList. Add, edit, remove and clean change only the in-memory items
 * vector, set dirty and enable the save button. commitItems compares items with listModel and
 * issues inserts, updates and deletes through one shared Statement. Save and OK run CommitTask or
 * CommitAndCloseTask in the background when dirty, and Cancel asks before discarding edits.
 * Printing hands items to a PageRenderer, which reports progress back through onItemAdded and
 * onItemRemoved.
 */
package com.cynedor.ui2;

import com.cynedor.util.CancelableTask;
import com.cynedor.util.DateUtil;
import com.cynedor.util.LogConfig;
import com.cynedor.util.Settings;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.print.PrinterJob;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * The dialog is its own listener for every button, popup menu item, text document, the list
 * selection, popup menu visibility and print progress, so actionPerformed and the other callbacks
 * route all events by source.
 */
public class NameListDialog extends com.cynedor.ui.BaseDialog implements ActionListener, DocumentListener, ListSelectionListener, PopupMenuListener, com.cynedor.ui.PopupListener
{
   /**
    * Supplies the table name, type name, list model and id lookups; commitItems reloads it after
    * writing so that later lookups see the new rows.
    */
   protected RecordStore repository;

   /**
    * Obtained from RecordStore.getHelper(); every SQL statement in commitItems goes through it.
    */
   protected com.cynedor.ui2.Database dbAccess;
   /**
    * Table named in every insert, update and delete built by commitItems; the print header also
    * uses it.
    */
   protected String tableName;
   /**
    * Set by the constructor; after a commit with reload it holds the name of the record that was
    * selected, or null when that record no longer exists.
    */
   protected String selectedLabel;

   /**
    * From repository.getTypeName(); the existence query in commitItems includes it along with the
    * name.
    */
   protected String ownerName;

   protected JPanel mainPanel;
   protected com.cynedor.ui.DeletableList itemList;
   /**
    * Snapshot of the repository as last loaded. commitItems treats any entry here whose id is
    * missing from items as deleted, so it must not be changed while edits are pending.
    */
   protected DefaultComboBoxModel listModel;
   /**
    * Working copy that all edits change. It is re-sorted after each add and edit and passed to the
    * list, the print job and commitItems.
    */
   protected Vector items;

   protected com.cynedor.ui.ClipboardTextField primaryField;
   /**
    * Added to the primary field's popup; despite the name, actionPerformed routes it to
    * copySecondToFirstSwapped, and copySecondaryItem to copySecondToFirst.
    */
   protected JMenuItem invertSecondaryItem;
   protected JMenuItem copySecondaryItem;
   protected com.cynedor.ui.ClipboardTextField secondaryField;
   /**
    * Added to the secondary field's popup; it runs copyFirstToSecondSwapped, and copyPrimaryItem
    * runs copyFirstToSecond. popupMenuWillBecomeVisible enables both only while the primary field
    * has text.
    */
   protected JMenuItem invertPrimaryItem;
   protected JMenuItem copyPrimaryItem;
   /**
    * Disabled display of the selected record's id string; runBatchOperation parses its text with
    * Long.decode.
    */
   protected com.cynedor.ui.ClipboardTextField codeField;

   protected com.cynedor.ui.LocalizedButton addButton;
   protected com.cynedor.ui.LocalizedButton editButton;
   protected com.cynedor.ui.LocalizedButton batchButton;
   protected com.cynedor.ui.LocalizedButton removeButton;
   protected com.cynedor.ui.LocalizedButton cleanButton;

   protected com.cynedor.ui.LocalizedButton printButton;
   /**
    * True once items differ from what was last committed. Each edit sets it and commitItems clears
    * it; OK and Cancel consult it before closing.
    */
   protected boolean dirty;

   /**
    * Current PageRenderer; a listener is set on it only when the settings mode is not 3.
    */
   protected com.cynedor.print.AbstractPrintJob printTask;
   /**
    * Exists only while a print is running outside mode 3; onItemAdded disposes of it and sets it
    * to null at completion, and it returns early while the field is null.
    */
   protected com.cynedor.ui.FormDialog progressDialog;
   protected com.cynedor.ui.LocalizedButton progressCancelButton;

   /**
    * Filled once by the static block; the code indexes it for titles, labels, settings keys, log
    * text and SQL fragments, with indexes up to 82.
    */
   private static final String[] STRINGS;

   // Decodes the string table: two blocks of length-prefixed, XOR-masked chunks
   static
   {
      // Reads data in chunks. Each character is XORed with the block key XOR a mask picked by its
      // position in the chunk, and each decoded chunk becomes the next array entry. The character
      // after a chunk gives the next chunk's length. At the end of the first block the loop
      // switches to a second block with its own start length and key. If the position is ever past
      // the end of the data, the whole array is filled with empty strings and the loop stops.
      String[] strings = new String[83];
      int count = 0;
      String data = "";
      int dataLength = "".length();
      int chunkLength = '\u0010';
      int position = -1;
      int key = 6;
      boolean lastBlock = false;
      while(true)
      {
         position++;
         if (position >= data.length()) { java.util.Arrays.fill(strings, ""); break; }
         char[] chars = data.substring(position, position + chunkLength).toCharArray();
         int i = 0;
         do
         {
            int mask;
            // The mask repeats every seven characters: positions 0 and 7 use the first case, and
            // position 6 uses the default.
            switch(i % 7)
            {
               case 0:
                  mask = 100;
                  break;
               case 1:
                  mask = 78;
                  break;
               case 2:
                  mask = 75;
                  break;
               case 3:
                  mask = 100;
                  break;
               case 4:
                  mask = 93;
                  break;
               case 5:
                  mask = 37;
                  break;
               default:
                  mask = 81;
                  break;
            }
            // Both XOR steps are applied with the same values on decode, so the block key and the
            // position mask together determine each character.
            chars[i] = (char)(chars[i] ^ (key ^ mask));
            i++;
         } while(i < chars.length);
         strings[count++] = new String(chars).intern();
         position += chunkLength;
         // While data remains in the current block, the character just past the chunk is a length
         // prefix, not data.
         if(position < dataLength)
         {
            chunkLength = data.charAt(position);
            continue;
         }
         // The second time a block runs out the loop ends; the first time it moves on to the
         // second block.
         if(lastBlock)
            break;
         // Switch to the second block
         lastBlock = true;
         data = "";
         dataLength = "".length();
         chunkLength = '\f';
         position = -1;
         key = 22;
      }
      STRINGS = strings;
   }

   /**
    * Used when the owner is an Environment. The repository fields must be set before buildLayout,
    * because buildLayout reads repository.getKey() and reloadList logs listModel's size.
    */
   public NameListDialog(com.cynedor.ui.Environment environment, RecordStore repository, String selectLabel)
   {
      super(environment, Settings.getInstance().getString(STRINGS[25]), true);
      this.repository = repository;
      this.dbAccess = RecordStore.getHelper();
      this.selectedLabel = selectLabel;

      this.tableName = this.repository.getTableName();
      this.ownerName = this.repository.getTypeName();
      this.listModel = this.repository.createModel();
      LogConfig.debugLogger.debug(STRINGS[75] + tableName);

      // Build the layout
      this.buildLayout();
   }

   /**
    * Same as the Environment constructor except for the owner type and the string indexes used for
    * the title and the log message.
    */
   public NameListDialog(com.cynedor.ui.MainFrame environment, RecordStore repository, String selectLabel)
   {
      super(environment, Settings.getInstance().getString(STRINGS[26]), true);
      this.repository = repository;
      this.dbAccess = RecordStore.getHelper();
      this.selectedLabel = selectLabel;

      this.tableName = this.repository.getTableName();
      this.ownerName = this.repository.getTypeName();
      this.listModel = this.repository.createModel();
      LogConfig.debugLogger.debug(STRINGS[33] + tableName);

      // Build the layout
      this.buildLayout();
   }

   /**
    * Column 0 holds a bold header in row 0 and the list, which spans all remaining rows. Column 1
    * holds the primary field in row 1, the secondary field in row 2 and the button panel in row 4.
    * It then wires the inherited dialog buttons, starts the first load and restores the saved
    * size.
    */
   private void buildLayout()
   {
      // Initial size; a saved size is applied at the end of this method.
      this.setCenteredSize(500, 400);

      // Create the main form panel.
      //
      GridBagLayout layout = new GridBagLayout();
      GridBagConstraints constraints = new GridBagConstraints();
      this.mainPanel = new JPanel(layout);

      // === Name List ===
      int x = 0;
      int y = 0;
      com.cynedor.ui.TextLabel label = new com.cynedor.ui.TextLabel(repository.getKey(), 0);
      label.setFont(label.getFont().deriveFont(Font.BOLD));
      label.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLoweredBevelBorder(), BorderFactory.createEmptyBorder(2, 0, 2, 0)));
      constraints.anchor = GridBagConstraints.NORTHWEST;
      constraints.gridx = x;
      constraints.gridy = y++;
      constraints.gridwidth = GridBagConstraints.REMAINDER;
      constraints.gridheight = 1;
      constraints.fill = GridBagConstraints.HORIZONTAL;
      constraints.weightx = 0.1;
      constraints.weighty = 0.0;
      constraints.insets = new Insets(5, 10, 5, 10);
      layout.setConstraints(label, constraints);
      this.mainPanel.add(label);
      x = 0;
      this.itemList = new com.cynedor.ui.DeletableList();
      this.itemList.addListSelectionListener(this);
      constraints.anchor = GridBagConstraints.NORTHWEST;
      constraints.gridx = x;
      constraints.gridy = y;
      constraints.gridwidth = 1;
      // REMAINDER height with weighty 0.1 lets the scrolling list take the spare vertical space
      // while the fields keep their preferred height.
      constraints.gridheight = GridBagConstraints.REMAINDER;
      constraints.fill = GridBagConstraints.BOTH;
      constraints.weightx = 0.1;
      constraints.weighty = 0.1;
      constraints.insets = new Insets(2, 10, 2, 0);
      JScrollPane pane = new JScrollPane(this.itemList);
      layout.setConstraints(pane, constraints);
      this.mainPanel.add(pane);
      x++;

      // === Primary Field ===
      this.primaryField = new com.cynedor.ui.ClipboardTextField();
      // Every text change calls updateButtons, including changes from setText when a selection
      // fills the field.
      this.primaryField.getDocument().addDocumentListener(this);
      this.primaryField.addMenuSeparator();
      // Menu actions go to actionPerformed, which matches them by object identity against these
      // fields.
      this.invertSecondaryItem = this.primaryField.addMenuItem(STRINGS[19], this);
      this.copySecondaryItem = this.primaryField.addMenuItem(STRINGS[28], this);
      // The same listener is added to both fields' popups, so popupMenuWillBecomeVisible runs
      // whichever menu opens.
      this.primaryField.getPopupMenu().addPopupMenuListener(this);
      constraints.anchor = GridBagConstraints.NORTHWEST;
      constraints.gridx = x;
      constraints.gridy = y++;
      constraints.gridwidth = GridBagConstraints.REMAINDER;
      constraints.gridheight = 1;
      constraints.fill = GridBagConstraints.HORIZONTAL;
      constraints.weightx = 0.1;
      constraints.weighty = 0.0;
      constraints.insets = new Insets(2, 10, 2, 10);
      layout.setConstraints(this.primaryField, constraints);
      this.mainPanel.add(this.primaryField);
      x = 1;

      // === Secondary Field ===
      this.secondaryField = new com.cynedor.ui.ClipboardTextField();
      this.secondaryField.getDocument().addDocumentListener(this);
      this.secondaryField.addMenuSeparator();
      this.invertPrimaryItem = this.secondaryField.addMenuItem(STRINGS[2], this);
      this.copyPrimaryItem = this.secondaryField.addMenuItem(STRINGS[68], this);
      this.secondaryField.getPopupMenu().addPopupMenuListener(this);
      constraints.anchor = GridBagConstraints.NORTHWEST;
      constraints.gridx = x;
      constraints.gridy = y++;
      constraints.gridwidth = GridBagConstraints.REMAINDER;
      constraints.gridheight = 1;
      constraints.fill = GridBagConstraints.HORIZONTAL;
      constraints.weightx = 0.1;
      constraints.weighty = 0.0;
      constraints.insets = new Insets(2, 10, 2, 10);
      layout.setConstraints(this.secondaryField, constraints);
      this.mainPanel.add(this.secondaryField);

      // === Code Field ===
      this.codeField = new com.cynedor.ui.ClipboardTextField();
      // NOTE code is not editable, for information only
      this.codeField.setEnabled(false);
      constraints.anchor = GridBagConstraints.NORTHWEST;
      constraints.gridx = x;
      constraints.gridy = y;
      constraints.gridwidth = GridBagConstraints.REMAINDER;
      constraints.gridheight = 1;
      constraints.fill = GridBagConstraints.HORIZONTAL;
      constraints.weightx = 0.1;
      constraints.weighty = 0.0;
      constraints.insets = new Insets(2, 10, 2, 10);
      layout.setConstraints(this.codeField, constraints);

      // === Button Panel ===
      y++;
      x = 1;
      // Six equal rows in the order add, edit, batch, remove, clean, print; all but print start
      // disabled until a selection or text enables them.
      JPanel buttonPanel = new JPanel(new GridLayout(6, 1));
      this.addButton = new com.cynedor.ui.LocalizedButton(STRINGS[58]);
      this.addButton.setEnabled(false);
      this.addButton.addActionListener(this);
      buttonPanel.add(this.addButton);
      this.editButton = new com.cynedor.ui.LocalizedButton(STRINGS[8]);
      this.editButton.setEnabled(false);
      this.editButton.addActionListener(this);
      buttonPanel.add(this.editButton);
      this.batchButton = new com.cynedor.ui.LocalizedButton(STRINGS[78]);
      this.batchButton.setEnabled(false);
      this.batchButton.addActionListener(this);
      buttonPanel.add(this.batchButton);
      this.removeButton = new com.cynedor.ui.LocalizedButton(STRINGS[44]);
      this.removeButton.setEnabled(false);
      this.removeButton.addActionListener(this);
      buttonPanel.add(this.removeButton);
      this.cleanButton = new com.cynedor.ui.LocalizedButton(STRINGS[57]);
      this.cleanButton.setEnabled(false);
      this.cleanButton.addActionListener(this);
      buttonPanel.add(this.cleanButton);
      this.printButton = new com.cynedor.ui.LocalizedButton(STRINGS[17]);
      this.printButton.addActionListener(this);
      buttonPanel.add(this.printButton);
      constraints.anchor = GridBagConstraints.NORTHWEST;
      constraints.gridx = x;
      constraints.gridy = y;
      constraints.gridwidth = 1;
      constraints.gridheight = 1;
      constraints.fill = GridBagConstraints.NONE;
      constraints.weightx = 0.0;
      constraints.weighty = 0.0;
      constraints.insets = new Insets(2, 10, 2, 10);
      layout.setConstraints(buttonPanel, constraints);
      this.mainPanel.add(buttonPanel);

      this.getContentPane().add(this.mainPanel);

      // Hook up action listeners
      this.okButton.addActionListener(this);
      this.cancelButton.addActionListener(this);
      this.helpButton.addActionListener(this);

      this.layoutButtons();

      // Add the save button...
      this.extraButton.addActionListener(this);
      // extraButton is the save button; every edit enables it and commitItems disables it again.
      this.extraButton.setEnabled(false);

      // Populate the name list
      reloadList();

      // Now set the initial dirty state and attempt to restore dimensions
      this.dirty = false;
      // Restores a stored size and falls back to the same 500 by 400 used above; dirty is cleared
      // so the dialog opens with nothing to save.
      setCenteredSize(settings.getDimension(STRINGS[71], new Dimension(500, 400)));
   }

   /**
    * Loading runs as a CancelableTask built with this dialog, so the caller returns at once with
    * the wait cursor shown.
    */
   public void reloadList()
   {
      CancelableTask loader = new ListLoader(this);
      LogConfig.debugLogger.debug(STRINGS[59] + listModel.getSize() + STRINGS[7]);
      setWaitCursor(true);
      loader.start();
   }

   /**
    * Commits and then reloads, so the list reflects the new database ids and rows.
    */
   public void saveChanges()
   {
      this.commitItems(true);
   }

   /**
    * Writes items to the table in three steps: insert or update each item, delete rows dropped
    * from the list, then optionally reload and reselect. Each SQLException is logged and the loop
    * goes on, so one failed row does not stop the rest. Database.setModified, the dirty reset and
    * the save button are handled at the end whether or not reloadModel is set.
    */
   public void commitItems(boolean reloadModel)
   {
      // Use these below to preserve the selection
      long selectedKey = -1;
      // The selected record's id is remembered only if the repository still knows it, so a new
      // unsaved item is not reselected by id.
      Object selected = this.itemList.getSelectedValue();
      if(selected instanceof SortName)
      {
         SortName n = (SortName)this.repository.findById(((SortName)selected).getId());
         if(n != null)
            selectedKey = n.getId();
      }
      long key;
      String name, abbr;
      SortName local;

      // Insert new records and update existing ones
      //
      Statement s = null;
      try
      {
         // A single Statement serves every query below; a failure to create it is only logged.
         s = this.dbAccess.createStatement();
      } catch(java.sql.SQLException e)
      {
         LogConfig.debugLogger.debug(e, e);
      }
      for(int i = 0, n = this.items.size(); i < n; i++)
      {
         local = (SortName)this.items.elementAt(i);
         key = local.getId();
         // Names are escaped before being placed into the SQL text, and the code suffix is
         // stripped from whichever of name or sort key carries it according to hasCodeInName.
         name = com.cynedor.ui2.Database.escape(local.getName());
         abbr = com.cynedor.ui2.Database.escape(local.getSortKey());
         if(local.hasCodeInName())
         {
            int index = name.lastIndexOf(STRINGS[5]);
            if(index != -1)
               name = name.substring(0, index).trim();
         } else
         {
            int index = abbr.lastIndexOf(STRINGS[50]);
            if(index != -1)
               abbr = abbr.substring(0, index).trim();
         }

         // A blank sort key is derived from the stripped name, just as addItem and editItem do for
         // a blank secondary field.
         if(DateUtil.isBlank(abbr))
            // Derive the sort name from the name
            abbr = RecordStore.toSortKey(name);
         // Items created by addItem carry id -1, so they take this branch unless the repository
         // returns a record for that id.
         if(this.repository.findById(key) == null)
         {
            // New item
            LogConfig.debugLogger.debug(STRINGS[48] + local.getName() + STRINGS[21] + local.getSortKey());
            try
            {
               String queryString = STRINGS[37] + this.tableName + STRINGS[60] + this.ownerName + STRINGS[6] + name + STRINGS[24];
               ResultSet resultSet = this.dbAccess.executeQuery(s, queryString);
               // If a row with this owner and name already exists, the item adopts that row's id
               // instead of inserting a copy; otherwise the id from lastInsertId replaces -1.
               if(!resultSet.next()) // Else a record with the same name already exists in the database
               {
                  queryString = STRINGS[34] + this.tableName + STRINGS[50] + STRINGS[53] + STRINGS[82] + STRINGS[77] + STRINGS[54] + STRINGS[1] + STRINGS[23] + name + STRINGS[47] + abbr + STRINGS[29] + com.cynedor.ui2.Database.formatBoolean(false) + STRINGS[13];
                  this.dbAccess.executeUpdate(s, queryString);
                  local.setId(this.dbAccess.lastInsertId(s));
               } else
                  local.setId(resultSet.getLong(STRINGS[76]));
            } catch(java.sql.SQLException e)
            {
               LogConfig.debugLogger.debug(e, e);
            }
         } else
         {
            // Update existing item
            LogConfig.debugLogger.debug(STRINGS[27] + local.getName());
            try
            {
               // Known ids are rewritten with both the name and the sort key, whether or not they
               // changed.
               String queryString = STRINGS[11] + tableName + STRINGS[72] + STRINGS[10] + STRINGS[52] + name + STRINGS[38] + STRINGS[35] + STRINGS[52] + abbr + STRINGS[31] + STRINGS[80] + STRINGS[45] + key + STRINGS[46];
               this.dbAccess.executeUpdate(s, queryString);
            } catch(java.sql.SQLException e)
            {
               LogConfig.debugLogger.debug(e, e);
            }
         }
      }
      // Now remove deleted items from the local table and repository
      //
      // Map for faster lookups
      int deleteCount = this.items.size();
      // Built after the insert loop, so new items are keyed by their database ids. Items with the
      // same id collapse to one entry, which does not matter for the membership test below.
      Hashtable itemHash = new Hashtable(deleteCount);
      for(int i = 0, n = this.items.size(); i < n; i++)
      {
         local = (SortName)this.items.elementAt(i);
         itemHash.put(local.getId(), local);
      }
      // A listModel entry whose id is absent from items was removed by the user and is deleted by
      // id; items with no listModel entry were added above.
      for(int i = 0, n = this.listModel.getSize(); i < n; i++)
      {
         local = (SortName)this.listModel.getElementAt(i);
         if(itemHash.get(local.getId()) == null)
         {
            LogConfig.debugLogger.debug(STRINGS[73] + local.getName());
            String query1 = STRINGS[41] + tableName + STRINGS[39] + STRINGS[80] + STRINGS[32] + local.getIdString() + "";
            try
            {
               this.dbAccess.executeUpdate(s, query1);
            } catch(java.sql.SQLException e)
            {
               LogConfig.debugLogger.debug(e, e);
            }
         }
      }
      try
      {
         s.close();
      } catch(java.sql.SQLException e)
      {
         LogConfig.debugLogger.debug(e, e);
      }
      // After reload the model is rebuilt and selectedLabel is set from the remembered id. For
      // example, if record 12 was selected and still exists, its name becomes the label for the
      // new load.
      if(reloadModel)
      {
         // Reload the repository and restore the selection
         //
         this.repository.reload();
         this.listModel = this.repository.createModel();
         this.selectedLabel = null;
         if(selectedKey != -1)
         {
            SortName n = (SortName)repository.findById(selectedKey);
            if(n != null)
               selectedLabel = n.getName();
         }
         this.reloadList();
      }
      com.cynedor.ui2.Database.setModified(true);
      this.dirty = false;
      this.extraButton.setEnabled(false);
   }

   /**
    * A boolean setting, true by default, decides whether the name is read from the primary or the
    * secondary field; a blank result shows an error and returns focus to the primary field.
    */
   private void addItem()
   {
      String primaryName = null;
      if(settings.getBoolean(STRINGS[65], true))
      {
         primaryName = this.primaryField.getText();
      } else
      {
         primaryName = this.secondaryField.getText();
      }
      if(DateUtil.isBlank(primaryName))
      {
         com.cynedor.ui.Dialogs.showError(this, null, settings.getString(STRINGS[69]), settings.getString(STRINGS[20]));
         this.primaryField.requestFocus();
         return;
      }
      primaryName = primaryName.trim();

      String secondaryName = this.secondaryField.getText();
      // Derive the sort name when none was entered
      if(DateUtil.isBlank(secondaryName))
      {
         secondaryName = RecordStore.toSortKey(primaryName);
      }
      secondaryName = secondaryName.trim();

      // Do the duplicate check
      Object s[] = new Object[]{primaryName};
      // Key -2 matches no loaded or new item, since new items use -1, so the name is compared
      // against every item in the list.
      if(this.isDuplicateName(-2, primaryName))
      {
         com.cynedor.ui.Dialogs.showError(this, null, settings.format(STRINGS[4], s), settings.getString(STRINGS[20]));
         this.primaryField.requestFocus();
         return;
      }
      // The first SortName is built only to ask hasCodeInName; a second one is built after the
      // divider is appended to the field that carries the code.
      SortName local = new SortName(-1, primaryName, secondaryName);
      // Suffix the proper divider
      if(local.hasCodeInName())
      {
         primaryName += STRINGS[22];
      } else
      {
         secondaryName += STRINGS[12];
      }
      local = new SortName(-1, primaryName, secondaryName);
      this.items.addElement(local);
      // Re-sorting before setListData keeps the list ordered so that later index-based edits and
      // removals line up with items.
      Collections.sort(this.items);
      this.itemList.setListData(this.items);
      this.itemList.setSelectedValue(local, true);
      this.dirty = true;
      this.extraButton.setEnabled(true);
   }

   /**
    * Works only with exactly one selected item. It changes that SortName in place and stores it
    * back at the list's selected index, which matches items because the list is always filled from
    * items.
    */
   private void editItem()
   {
      Object s[] = this.itemList.getSelectedItems();
      if(s.length != 1)
         return;
      int index = this.itemList.getSelectedIndex();
      SortName local = (SortName)s[0];

      String primName = this.primaryField.getText();
      String secondaryName = this.secondaryField.getText();
      // Derive the sort name when none was entered
      if(DateUtil.isBlank(secondaryName))
      {
         secondaryName = RecordStore.toSortKey(primName);
      }
      if(DateUtil.isBlank(primName))
      {
         com.cynedor.ui.Dialogs.showError(this, null, settings.getString(STRINGS[18]), settings.getString(STRINGS[20]));
         this.primaryField.requestFocus();
         return;
      }
      primName = primName.trim();
      secondaryName = secondaryName.trim();
      // Do the duplicate check
      Object z[] = new Object[]{primName};
      // Passing the item's own id excludes it from the duplicate check, so saving an unchanged
      // name is allowed.
      if(this.isDuplicateName(local.getId(), primName))
      {
         com.cynedor.ui.Dialogs.showError(this, null, settings.format(STRINGS[36], z), settings.getString(STRINGS[20]));
         this.primaryField.requestFocus();
         return;
      }
      String match = null;
      if(local.hasCodeInName())
         match = local.getName();
      else
         match = local.getSortKey();
      // The old code is the text from the last divider to the end of whichever field carries it;
      // if no divider is found, a fixed string is used. The code is appended to the new text after
      // a space so the stripping in commitItems and isDuplicateName still finds it.
      int divider = match.lastIndexOf(STRINGS[50]);
      String code = STRINGS[62];
      if(divider != -1)
         code = match.substring(divider).trim();
      if(local.hasCodeInName())
         primName += (" " + code);
      else
         secondaryName += (" " + code);
      local.setName(primName);
      local.setSortKey(secondaryName);

      this.items.setElementAt(local, index);
      Collections.sort(this.items);// verify ordering is correct after update
      this.itemList.setListData(this.items);
      this.itemList.setSelectedValue(local, true);
      this.dirty = true;
      this.extraButton.setEnabled(true);
   }

   /**
    * Needs a primary name and a parsable code. Long.decode accepts decimal, 0x or # hex and
    * leading-zero octal, so "0x1F" gives 31 and "012" gives 10. A bad value prints a stack trace
    * and returns with no message.
    */
   private void runBatchOperation()
   {
      String name = this.primaryField.getText();
      if(DateUtil.isBlank(name))
         return;
      String str_key = this.codeField.getText();
      Long key = null;
      try
      {
         key = Long.decode(str_key);
      } catch(NumberFormatException e)
      {
         e.printStackTrace();
         return;
      }
      Object s[] = this.itemList.getSelectedItems();
      // Ask the user to confirm this
      if(!com.cynedor.ui.Dialogs.confirmOkCancel(NameListDialog.this, settings.format(STRINGS[56], new Object[]{name.trim()}), settings.getString(STRINGS[30])))
         return;
      // Run the batch update in the background
      CancelableTask task = new BatchUpdateTask(this, s);
      LogConfig.debugLogger.debug(STRINGS[43]);
      setWaitCursor(true);
      task.setData(key);
      task.start();
   }

   /**
    * Removes every selected item from items and then reselects near the old position.
    */
   private void removeItems()
   {
      Object s[] = this.itemList.getSelectedItems();
      int index = this.itemList.getSelectedIndex();

      if(s.length == 0)
         return;
      for(int i = 0; i < s.length; i++)
      {
         // If an item is not found, an error is shown and the method returns. Earlier removals
         // stay in items, but the list is not refreshed and dirty is not set.
         if(!this.items.remove(s[i]))
         {
            // This will probably NEVER happen...
            Object t[] = new Object[]{((SortName)s[i]).getName()};
            com.cynedor.ui.Dialogs.showError(this, null, settings.format(STRINGS[15], t), settings.getString(STRINGS[3]));
            return;
         }
      }
      this.itemList.setListData(this.items);
      // Set up intelligent selection on delete
      int count = this.itemList.getModel().getSize();
      // The old index is reused when still in range, otherwise the last row is selected. For
      // example, with 5 items and rows 3 and 4 removed from selected index 3, count is 3, so index
      // 2 is selected.
      if(index < count)// one more than max index, so OK
         this.itemList.setSelectedIndex(index);
      else if(count > 0)
         this.itemList.setSelectedIndex(count - 1);

      this.dirty = true;
      this.extraButton.setEnabled(true);
   }

   /**
    * Drops every item whose name ends with a fixed marker, then selects the first row or clears
    * the fields. It reports the count even when nothing was removed.
    */
   private void removeBlankItems()
   {
      int removed = 0;
      for(int i = 0; i < this.items.size(); i++)
      {
         SortName local = (SortName)this.items.elementAt(i);
         if(local.getName().endsWith(STRINGS[16]))
         {
            this.items.removeElementAt(i);
            removed++;
            // Stepping back re-checks the element that shifted into slot i. For [a, b, c] with b
            // and c marked: i=1 removes b, then i=1 again removes c.
            i--;
         }
      }
      this.itemList.setListData(this.items);

      // Set up selection to the first...this is OK
      int count = this.itemList.getModel().getSize();
      if(count > 0)
         this.itemList.setSelectedIndex(0);
      else
      {
         this.primaryField.setText("");
         this.secondaryField.setText("");
         this.codeField.setText("");
      }
      // dirty and the save button change only when something was actually removed.
      if(removed > 0)
      {
         this.dirty = true;
         this.extraButton.setEnabled(true);
      }
      // Report how many were removed
      Object t[] = new Object[]{removed};
      com.cynedor.ui.Dialogs.showInfo(this, null, settings.format(STRINGS[81], t), settings.getString(STRINGS[0]));
   }

   /**
    * Runs the print setup dialog and returns unless it was confirmed. In settings mode 3 no
    * progress dialog or listener is set up, so the job runs without progress reports.
    */
   private void printItems()
   {
      PrinterJob job = PrinterJob.getPrinterJob();
      com.cynedor.print.PrintSetupDialog dialog = new com.cynedor.print.PrintSetupDialog(this, job, STRINGS[14]);
      dialog.setVisible(true);
      if(!dialog.isConfirmed())
         return;

      if(settings.getMode() != 3)
      {
         // Create our progress dialog
         setWaitCursor(true);
         this.progressDialog = new com.cynedor.ui.FormDialog(this);
         this.progressDialog.recenter();
         this.progressDialog.setMessage(STRINGS[79]);
         this.progressDialog.setCloseOnAction(false);// no edit fields
         this.progressCancelButton = this.progressDialog.getOkButton();
         this.progressCancelButton.addActionListener(this);
         this.progressDialog.setVisible(true);
      }
      // Create the print job
      this.printTask = new com.cynedor.print.PageRenderer(job, this.items);
      ((com.cynedor.print.PageRenderer)this.printTask).setHeader(this.repository.getTableName());
      if(settings.getMode() != 3)
         this.printTask.setListener(this);
      this.printTask.start();
   }

   /**
    * Compares name case-insensitively with each item's name after cutting everything from the last
    * divider onward. The item whose id equals key is skipped; for example, key 7 ignores the
    * record being edited.
    */
   private boolean isDuplicateName(long key, String name)
   {
      SortName local;
      String match;
      for(int i = 0, n = items.size(); i < n; i++)
      {
         local = (SortName)items.elementAt(i);
         match = local.getName();
         int index = match.lastIndexOf(STRINGS[50]);
         if(index != -1)
            match = match.substring(0, index).trim();
         if(key != local.getId() && match.equalsIgnoreCase(name))
            return true;
      }
      return false;
   }

   /**
    * Fills the secondary field from the primary one. Names with either checked prefix drop 4 or 2
    * leading characters and gain a suffix. Otherwise the last word moves to the front with a
    * separator, so "John Smith" becomes "Smith", the separator, then "John"; a single word is
    * copied as is.
    */
   public void copyFirstToSecondSwapped()
   {
      String name = this.primaryField.getText();
      if(DateUtil.isBlank(name))
         return;
      name = name.trim();
      if(name.indexOf("") != -1)
         this.secondaryField.setText(name);
      else
      {
         String lower = name.toLowerCase();
         if(lower.startsWith(STRINGS[40]))
            this.secondaryField.setText(name.substring(4) + STRINGS[66]);
         else if(lower.startsWith(STRINGS[49]))
            this.secondaryField.setText(name.substring(2) + STRINGS[61]);
         else
         {
            int delim = name.lastIndexOf(" ");
            if(delim != -1)
               this.secondaryField.setText(name.substring(delim + 1).trim() + STRINGS[54] + name.substring(0, delim).trim());
            else
               this.secondaryField.setText(name);
         }
      }
   }

   public void copyFirstToSecond()
   {
      String name = this.primaryField.getText();
      if(DateUtil.isBlank(name))
         return;
      name = name.trim();
      this.secondaryField.setText(name);
   }

   /**
    * Splits the secondary text at the first divider and places the part after it, a space, then
    * the part before it into the primary field; text without a divider is copied unchanged.
    */
   public void copySecondToFirstSwapped()
   {
      String name = this.secondaryField.getText();
      if(DateUtil.isBlank(name))
         return;
      name = name.trim();
      if(name.indexOf("") == -1)
         this.primaryField.setText(name);
      else
      {
         int delim = name.indexOf("");
         this.primaryField.setText(name.substring(delim + 1).trim() + " " + name.substring(0, delim).trim());
      }
   }

   public void copySecondToFirst()
   {
      String name = this.secondaryField.getText();
      if(DateUtil.isBlank(name))
         return;
      name = name.trim();
      this.primaryField.setText(name);
   }

   /**
    * Dispatches by comparing the event source with each stored component.
    */
   @Override
   public void actionPerformed(ActionEvent event)
   {
      Component source = (Component)event.getSource();
      if(source == this.invertSecondaryItem)
      {
         this.copySecondToFirstSwapped();
      } else if(source == this.copySecondaryItem)
      {
         this.copySecondToFirst();
      } else if(source == this.invertPrimaryItem)
      {
         this.copyFirstToSecondSwapped();
      } else if(source == this.copyPrimaryItem)
      {
         this.copyFirstToSecond();
      } else if(source == this.addButton)
      {
         this.addItem();
      } else if(source == this.editButton)
      {
         this.editItem();
      } else if(source == this.removeButton)
      {
         this.removeItems();
      } else if(source == this.batchButton)
      {
         this.runBatchOperation();
      } else if(source == this.cleanButton)
      {
         this.removeBlankItems();
      } else if(source == this.printButton)
      {
         this.printItems();
      } else if(source == this.okButton)
      {
         CancelableTask task;
         this.setAccepted(true);
         // With pending edits, the commit and close run in a CommitAndCloseTask, and the method
         // returns without saving the size or disposing of the dialog. Without edits, the size is
         // stored under a settings key and the dialog closes at once.
         if(this.dirty == true)
         {
            task = new CommitAndCloseTask(this);
            LogConfig.debugLogger.debug(STRINGS[51]);
            setWaitCursor(true);
            task.start();
            return;
         }
         settings.putDimension(STRINGS[55], this.getSize());
         this.dispose();
      } else if(source == this.extraButton)
      {
         // Save does nothing without pending edits; otherwise CommitTask runs the commit in the
         // background.
         if(!this.dirty)
            return;
         CancelableTask task = new CommitTask(this);
         LogConfig.debugLogger.debug(STRINGS[63]);
         setWaitCursor(true);
         task.start();
      } else if(source == this.cancelButton)
      {
         // Confirm discarding unsaved changes
         if(this.dirty)
         {
            Object t[] = new Object[]{repository.getKey()};
            if(!com.cynedor.ui.Dialogs.confirm(this, settings.format(STRINGS[9], t), settings.getString(STRINGS[64])))
               return;
         }
         this.dispose();
      } else if(source == this.helpButton)
      {
         com.cynedor.help.Help.showHelp(this, STRINGS[70]);
      }
   }

   /**
    * Keeps the fields and buttons in step with the selection. Intermediate adjusting events are
    * ignored so each gesture is handled once.
    */
   @Override
   public void valueChanged(ListSelectionEvent e)
   {
      if(e.getValueIsAdjusting())
         return;

      // With an empty list only add can apply, and only if the primary field has text.
      if(this.itemList.getModel().getSize() == 0)
      {
         if(!DateUtil.isBlank(this.primaryField.getText()))
            this.addButton.setEnabled(true);
         else
            this.addButton.setEnabled(false);
         this.editButton.setEnabled(false);
         this.batchButton.setEnabled(false);
         this.removeButton.setEnabled(false);
         this.cleanButton.setEnabled(false);
         return;
      }
      Object selected[] = this.itemList.getSelectedItems();
      switch(selected.length)
      {
         // With no selection, clearing the fields fires updateButtons, and remove and batch are
         // turned off afterwards.
         case 0:
         {
            // Nothing selected: clear the fields
            this.primaryField.setText("");
            this.primaryField.setEnabled(true);
            this.secondaryField.setText("");
            this.secondaryField.setEnabled(true);
            this.codeField.setText("");
            this.removeButton.setEnabled(false);
            this.batchButton.setEnabled(false);
            this.cleanButton.setEnabled(true);// allow a "clean sweep" at all times
            return;
         }
         case 1:
         {
            // Populate the fields from the selected item
            String word = null;
            SortName local = (SortName)selected[0];
            if(local != null)
            {
               if(this.primaryField != null)
               {
                  // Remove the code from the word for easier editing
                  word = local.getName();
                  if(local.hasCodeInName())
                  {
                     int index = word.lastIndexOf("");
                     if(index != -1)
                        word = word.substring(0, index).trim();
                  }
                  this.primaryField.setText(word);
               }
               if(this.secondaryField != null)
               {
                  word = local.getSortKey();
                  if(!local.hasCodeInName())
                  {
                     int index = word.lastIndexOf("");
                     if(index != -1)
                        word = word.substring(0, index).trim();
                  }
                  this.secondaryField.setText(word);
               }
               this.codeField.setText(local.getIdString());
            }
            this.primaryField.setEnabled(true);
            this.secondaryField.setEnabled(true);

            this.removeButton.setEnabled(true);
            this.batchButton.setEnabled(false);
            this.cleanButton.setEnabled(true);// allow a "clean sweep" at all times

            this.primaryField.requestFocus();// request focus for editing
            return;
         }
         // Add and edit need a single target. Remove applies to all selected items, and batch also
         // needs a primary name.
         default:
         {
            this.addButton.setEnabled(false);
            this.editButton.setEnabled(false);
            this.removeButton.setEnabled(true);
            this.batchButton.setEnabled(false);
            this.cleanButton.setEnabled(true);
            // The batch operation needs a primary name
            if(DateUtil.isBlank(this.primaryField.getText()))
               return;
            this.batchButton.setEnabled(true);
         }
      }
   }

   @Override
   public void changedUpdate(DocumentEvent event)
   {
      this.updateButtons();
   }

   @Override
   public void insertUpdate(DocumentEvent event)
   {
      this.updateButtons();
   }

   @Override
   public void removeUpdate(DocumentEvent event)
   {
      this.updateButtons();
   }

   /**
    * Runs on every text change in either field. Add and batch follow whether the primary field has
    * text, and edit also needs a selected row.
    */
   private void updateButtons()
   {
      // Update the add button accordingly
      boolean fields = !DateUtil.isBlank(this.primaryField.getText());
      this.addButton.setEnabled(fields);
      batchButton.setEnabled(fields);
      if(this.itemList.getSelectedIndex() == -1)
         fields = false;
      this.editButton.setEnabled(fields);
   }

   @Override
   public void popupMenuCanceled(PopupMenuEvent e)
   {
   }

   @Override
   public void popupMenuWillBecomeInvisible(PopupMenuEvent e)
   {
   }

   /**
    * Shared by both popups, but it toggles only the secondary field's two items, which copy from
    * the primary field, so the primary field's items keep whatever state they had.
    */
   @Override
   public void popupMenuWillBecomeVisible(PopupMenuEvent e)
   {
      if(DateUtil.isBlank(this.primaryField.getText()))
      {
         this.invertPrimaryItem.setEnabled(false);
         this.copyPrimaryItem.setEnabled(false);
      } else
      {
         this.invertPrimaryItem.setEnabled(true);
         this.copyPrimaryItem.setEnabled(true);
      }
   }

   /**
    * Updates the progress dialog with the current value, or a cancel message. When the value
    * reaches the maximum, it closes and releases the dialog and restores the normal cursor.
    */
   @Override
   public void onItemAdded(com.cynedor.ui.PrintProgress item)
   {
      if(this.progressDialog == null)
         return;
      Object args[] = new Object[]{item.getValue()};
      if(item.isCancelled())
         // Just update the status message
         this.progressDialog.setMessage(STRINGS[67]);
      else
         // Just update the status message
         this.progressDialog.setMessageArgs(STRINGS[74], args);
      // Check for completion
      if(item.getValue() == item.getMaximum())
      {
         // Done!
         this.progressDialog.setVisible(false);
         this.progressDialog.dispose();
         this.progressDialog = null;
         this.setWaitCursor(false);
      }
   }

   /**
    * Shows the failure message from the print progress in an error dialog.
    */
   @Override
   public void onItemRemoved(com.cynedor.ui.PrintProgress item)
   {
      // Just display the error
      com.cynedor.ui.Dialogs.showError(this, null, item.getMessage(), settings.getString(STRINGS[20]));
   }

   /**
    * The dialog itself is given as the component for progress and error dialogs.
    */
   @Override
   public java.awt.Component getListenerComponent()
   {
      return this;
   }

   /**
    * These three accessors return the same inherited settings object under different names.
    */
   static Settings getMessages() {return settings;}

   static Settings getLabels() {return settings;}

   /**
    * Gives code in this package access to the inherited save button of a given dialog.
    */
   static com.cynedor.ui.LocalizedButton getSaveButton(NameListDialog dialog) {return dialog.extraButton;}

   static Settings getStrings() {return settings;}
}
