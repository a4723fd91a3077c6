package com.cynedor.ui2;

import javax.swing.DefaultComboBoxModel;

/**
 * Cell editing task to be run later.
 */
class ComboRefreshTask implements Runnable
{
    final ComboEditor              editor;

    ComboRefreshTask(ComboEditor comboEditor)
    {
        editor = comboEditor;
    }

    @Override
    public void run()
    {
        editor.owner.comboBox.setModel(new DefaultComboBoxModel<>(editor.items));
        // select first item if nothing selected
        if (editor.selection == -1)
        {
            editor.selection = 0;
        }
        editor.owner.comboBox.setSelectedIndex(editor.selection);
        // store the selected item in the edited cell
        editor.owner.table.getModel().setValueAt(
                        editor.owner.comboBox.getSelectedItem(),
                        editor.rows[editor.row],
                        editor.owner.keyColumn);
        // select the edited row
        editor.owner.table.setRowSelectionInterval(editor.rows[editor.row],
                        editor.rows[editor.row]);
    }

}
