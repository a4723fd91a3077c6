/*
 * Provides a task that sleeps 300 ms in compute, swallowing any interrupt, and in onStart requests
 * keyboard focus for the stored component.
 */
package com.cynedor.ui;

import java.awt.Component;

import com.cynedor.util.CancelableTask;

final class FocusRequestTask extends CancelableTask {
   final Component component;
   FocusRequestTask(Component component) {
      super();
      this.component = component;
   }
   @Override
   public Object compute() {
      try {
         Thread.sleep(300L);
      } catch(InterruptedException e) {
      }

      return null;
   }
   @Override
   public void onStart() {
      component.requestFocus();
   }
}
