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
        editor.owner.combo.setModel(new DefaultComboBoxModel<>(ComboEditor.getItems(editor)));
        // select first item if nothing selected
        if (ComboEditor.getSelection(editor) == -1)
        {
            ComboEditor.setSelection(editor, 0);
        }
        editor.owner.combo.setSelectedIndex(ComboEditor.getSelection(editor));
        // store the selected item in the edited cell
        editor.owner.table.getModel().setValueAt(
                        editor.owner.combo.getSelectedItem(),
                        editor.rows[ComboEditor.getRow(editor)],
                        editor.owner.valueColumn);
        // select the edited row
        editor.owner.table.setRowSelectionInterval(editor.rows[ComboEditor.getRow(editor)],
                        editor.rows[ComboEditor.getRow(editor)]);
    }

}
