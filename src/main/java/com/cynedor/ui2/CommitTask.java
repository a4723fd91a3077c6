package com.cynedor.ui2;

import com.cynedor.util.CancelableTask;

/**
 * Saves the changes of a NameListDialog in the background (its Save button); the list is then
 * read again.
 */
class CommitTask extends CancelableTask {
   final NameListDialog owner;

   CommitTask(NameListDialog owner) {
      this.owner = owner;
   }

   @Override
   public Object compute() {
      owner.commitItems(true);
      return null;
   }
}
