package com.cynedor.ui2;

import com.cynedor.util.CancelableTask;

/**
 * The batch operation of a NameListDialog: every reference to the selected names is pointed at
 * the name whose id the task holds as its data (set before it starts); the list is then read
 * again with the new counts.
 */
class BatchUpdateTask extends CancelableTask {
   final NameListDialog owner;
   final Object[] selection;

   BatchUpdateTask(NameListDialog owner, Object[] selection) {
      this.owner = owner;
      this.selection = selection;
   }

   @Override
   public Object compute() {
      long target = ((Long) getData()).longValue();
      for (int i = 0; i < selection.length && !isCancelled(); i++) {
         long id = ((SortName) selection[i]).getId();
         if (id != target)
            owner.repository.moveItem(id, target);
      }
      Database.setModified(true);
      return null;
   }

   @Override
   public void onStart() {
      owner.reloadList();
   }
}
