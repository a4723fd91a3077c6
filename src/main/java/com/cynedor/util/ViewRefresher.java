package com.cynedor.util;

class ViewRefresher implements Runnable {

   final MainWindow owner;

   ViewRefresher(MainWindow mainWindow) {
      owner = mainWindow;
   }

   public void run() {
      if (owner.view != null) {
         owner.view.setSelection(owner.selection);
         owner.view.setData(owner.data);
      }
   }
}
