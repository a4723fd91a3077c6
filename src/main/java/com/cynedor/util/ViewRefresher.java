/*
 * Copies the owner window's status text and progress value into its progress display, doing
 * nothing when there is none.
 */
package com.cynedor.util;

class ViewRefresher implements Runnable {

   final MainWindow owner;

   ViewRefresher(MainWindow mainWindow) {
      owner = mainWindow;
   }

   public void run() {
      if (owner.progress != null) {
         owner.progress.setMessage(owner.statusText);
         owner.progress.setValue(owner.progressValue);
      }
   }
}
