package com.cynedor.ui2;

import com.cynedor.util.CancelableTask;

import javax.swing.DefaultListModel;

/**
 * Reads a list file of a FileImportDialog in the background, then puts its entries into the
 * dialog's list.
 */
class ImportTask extends CancelableTask {
   final FileImportDialog owner;

   ImportTask(FileImportDialog owner) {
      this.owner = owner;
   }

   @Override
   public Object compute() {
      return owner.readLines((String) getData());
   }

   @Override
   public void onStart() {
      DefaultListModel model = (DefaultListModel) getResult();
      if (model != null && owner.listModel != null) {
         owner.listModel.clear();
         for (int i = 0; i < model.getSize(); i++)
            owner.listModel.addElement(model.getElementAt(i));
         if (owner.listener != null && owner.listModel.getSize() > 0)
            owner.listener.setSelectedIndex(owner.listModel.getSize() - 1);
      }
      owner.setBusy(false);
   }
}
