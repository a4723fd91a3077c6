package com.cynedor.ui;

import com.cynedor.util.CancelableTask;

class DelayedRepaintTask extends CancelableTask {
   final long delay;
   final boolean repaint;
   final StatusPanel owner;
   private static final String messageKey;
   static {
      char[] chars = "".toCharArray();
      int length = chars.length;
      int index = 0;
      // Decodes the obfuscated constant; the first character is always processed.
      do {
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
   DelayedRepaintTask(StatusPanel owner, long delay, boolean repaint) {
      super();
      this.owner = owner;
      this.delay = delay;
      this.repaint = repaint;
   }
   @Override
   public Object compute() {
      try {
         Thread.sleep(delay);
      } catch(InterruptedException e) {
      }

      return null;
   }
   @Override
   public void onStart() {
      StatusPanel.setLocked(owner, false);
      if(repaint) {
         StatusPanel.setCurrentText(owner, StatusPanel.getMessages().getString(messageKey));
         StatusPanel.setCachedDimension(owner, owner.getSize(StatusPanel.getCachedDimension(owner)));
         owner.paintImmediately(0, 0, StatusPanel.getCachedDimension(owner).width, StatusPanel.getCachedDimension(owner).height);
      }
   }
}
