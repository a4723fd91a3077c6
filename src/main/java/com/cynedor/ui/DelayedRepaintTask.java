/*
 * Supplies a cancelable task that only sleeps for a given delay in compute and, in onStart, clears
 * a StatusBar's lock flag and, when repaint is set, reloads the bar's text from settings and
 * repaints it at once, working directly on the bar's fields.
 */
package com.cynedor.ui;

import com.cynedor.util.CancelableTask;

class DelayedRepaintTask extends CancelableTask {
   final long delay;
   final boolean repaint;
   final StatusBar owner;
   private static final String messageKey;
   static {
      char[] chars = "".toCharArray();
      int length = chars.length;
      int index = 0;
      // Decodes the obfuscated constant.
      if (chars.length > 0) do {
         int key;
         switch(index % 7)
         {
            case 0:
               key = 1;
               break;
            case 1:
               key = 92;
               break;
            case 2:
               key = 51;
               break;
            case 3:
               key = 108;
               break;
            case 4:
               key = 86;
               break;
            case 5:
               key = 2;
               break;
            default:
               key = 55;
               break;
         }
         chars[index] = (char)(chars[index] ^ (79 ^ key));
         index++;
      } while(index < length);

      messageKey = (new String(chars)).intern();
   }
   DelayedRepaintTask(StatusBar owner, long delay, boolean repaint) {
      super();
      this.owner = owner;
      this.delay = delay;
      this.repaint = repaint;
   }
   @Override
   public Object compute() {
      try {
         // An interrupt cuts the wait short and is swallowed; compute always yields null.
         Thread.sleep(delay);
      } catch(InterruptedException e) {
      }

      return null;
   }
   @Override
   public void onStart() {
      owner.locked = false;
      if(repaint) {
         owner.text = StatusBar.settings.getString(messageKey);
         // getSize fills and returns the passed Dimension instead of allocating one.
         owner.size = owner.getSize(owner.size);
         // Paints the whole bar synchronously so the new text appears without waiting for a queued
         // repaint.
         owner.paintImmediately(0, 0, owner.size.width, owner.size.height);
      }
   }
}
