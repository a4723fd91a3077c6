package com.cynedor.ui2;

import com.cynedor.ui.ListItem;
import com.cynedor.ui.PopupListener;
import com.cynedor.ui.PrintProgress;
import com.cynedor.util.CancelableTask;

import java.util.Hashtable;

import javax.swing.ListModel;

/**
 * Goes through the list of an ImportPanel2 in the background and marks each entry by whether it
 * is among the files already known (path to alias), reporting each step to the page.
 */
class FileListLoader extends CancelableTask {
   final ImportPanel2 owner;
   final Hashtable existing;

   FileListLoader(ImportPanel2 owner, Hashtable existing) {
      this.owner = owner;
      this.existing = existing;
   }

   @Override
   public Object compute() {
      PopupListener listener = (PopupListener) getData();
      ListModel model = ImportPanel2.getFileList(owner).getModel();
      int size = model.getSize();
      owner.owner.matchedCount = 0;
      owner.owner.skippedCount = 0;
      for (int i = 0; i < size && !isCancelled(); i++) {
         ListItem item = (ListItem) model.getElementAt(i);
         if (existing.containsKey(item.toString())) {
            item.setKind(3);
            owner.owner.matchedCount++;
         } else {
            item.setKind(4);
            owner.owner.skippedCount++;
         }
         PrintProgress progress = new PrintProgress(this);
         progress.setValue(i + 1);
         progress.setMaximum(size);
         if (listener != null)
            listener.onItemAdded(progress);
      }
      return null;
   }

   @Override
   public void onStart() {
      owner.owner.progressPanel.increment();
      ImportPanel2.getFileList(owner).repaint();
      ImportPanel2.setFinishAllowed(owner, true);
      owner.owner.state = 1;
   }
}
