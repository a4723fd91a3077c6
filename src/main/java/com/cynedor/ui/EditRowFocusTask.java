/*
 * Provides a task that sleeps 500 ms in compute and, in onStart, selects the table's editing row
 * and focuses the editor component of the CellEditorBase expected as the task's data.
 */
package com.cynedor.ui;

import com.cynedor.util.CancelableTask;

class EditRowFocusTask extends CancelableTask {
   final ReaderTable table;
   EditRowFocusTask(ReaderTable table) {
      super();
      this.table = table;
   }
   @Override
   public Object compute() {
      try {
         Thread.sleep(500L);
      } catch(InterruptedException e) {
      }

      return null;
   }
   @Override
   public void onStart() {
      int editingRow = table.getEditingRow();
      table.setRowSelectionInterval(editingRow, editingRow);
      CellEditorBase editor = (CellEditorBase)getData();
      editor.getEditorComponent().requestFocus();
   }
}
