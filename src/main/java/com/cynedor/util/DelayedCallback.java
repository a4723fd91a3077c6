package com.cynedor.util;

/**
 * Runnable that calls the owning task's {@code onStart} method.
 */
class DelayedCallback implements Runnable {

   final BackgroundTask owner;

   DelayedCallback(BackgroundTask task) {
      owner = task;
   }

   public void run() {
      owner.onStart();
   }
}
