package com.cynedor.ui2;

import com.cynedor.ui.BasePanel;
import com.cynedor.ui.EditableTable;

import java.awt.BorderLayout;

import javax.swing.JScrollPane;

/**
 * Settings page holding a table of named values (key and value) read from the settings and
 * stored back when the page is saved.
 */
public class SettingsModel extends BasePanel {
   private final SettingsTableModel model;

   /**
    * @param fieldSet the field set of the collection the values belong to
    * @param item an item of that collection
    */
   public SettingsModel(Object fieldSet, MediaObject item) {
      super("", "");
      setLayout(new BorderLayout());
      model = new SettingsTableModel(this);
      add(new JScrollPane(new EditableTable(model)), BorderLayout.CENTER);
   }

   @Override
   public boolean save() {
      model.store();
      return true;
   }
}
