package com.cynedor.ui2;

import com.cynedor.util.CancelableTask;

/**
 * Saves the changes of a NameListDialog in the background (its OK button), then closes the
 * dialog.
 */
class CommitAndCloseTask extends CancelableTask {
   final NameListDialog owner;

   CommitAndCloseTask(NameListDialog owner) {
      this.owner = owner;
   }

   @Override
   public Object compute() {
      owner.commitItems(false);
      return null;
   }

   @Override
   public void onStart() {
      owner.setWaitCursor(false);
      owner.dispose();
   }
}
