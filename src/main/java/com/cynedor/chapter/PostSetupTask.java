/*
 * Runs after a confirmed settings dialog. compute waits until the owner frame's current task, if
 * there is one, has finished. onStart then writes a formatted status message with argument 0,
 * reshows the editor in the navigator's mode, clears the filter and ends the busy state that
 * WizardDialogTask set.
 */
package com.cynedor.chapter;

import com.cynedor.util.Settings;
import com.cynedor.util.CancelableTask;

class PostSetupTask extends CancelableTask {
    final WizardDialogTask parent;
    private static final String statusText = decode("");

    /**
     * Each character is XORed with 66 XOR a mask that cycles through seven values by position, so
     * position 7 reuses the mask of position 0. Empty input returns the empty string at once,
     * before the do-while could index into it.
     */
    private static String decode(String string) {
        if (string.length() == 0) return "";
        char[]c=string.toCharArray();
        int i=0;
        do {
            int mask;
            switch (i%7) {
                case 0: mask=64; break;
                case 1: mask=31; break;
                case 2: mask=42; break;
                case 3: mask=91; break;
                case 4: mask=98; break;
                case 5: mask=116; break;
                default: mask=47; break;
            }
            c[i]=(char) (c[i]^(66^mask));
            i++;
        } while (i<c.length);
        return new String(c).intern();

    }

PostSetupTask(final WizardDialogTask w) {
        this.parent=w;
}

    @Override
   public Object compute() {
       try {
               CancelableTask s=parent.owner.getTask();
               if (s!=null) s.waitForFinish();
       } catch(Exception e) {com.cynedor.util.LogConfig.debugLogger.debug(e,e);}
   return null;
   }

    @Override
    public void onStart() {
               parent.owner.getStatusPanel().setText(Settings.getInstance().format(statusText, new Object[] {0}));
        parent.owner.showEditor(parent.owner.getNavigator().getMode(),false);
        parent.owner.applyFilter(null);
        parent.owner.setBusy(false);

    }
}
