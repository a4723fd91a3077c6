/*
 * Copies an import's progress into the frame's status field. It formats the current and maximum
 * counts into the panel's status message and updates the progress bar. When the import finishes,
 * it records the totals on the frame. It then sets the progress object's cancel flag from the
 * panel's pause state. Nothing happens when the frame has no status field.
 */
package com.cynedor.ui2;


import com.cynedor.util.Settings;
import java.text.MessageFormat;
import java.text.NumberFormat;

import com.cynedor.ui.PrintProgress;
import com.cynedor.util.LogConfig;

class ProgressTask implements Runnable
{  
     ProgressTask(
        ImportPanel panel,
        PrintProgress progress)
    {
        this.panel = panel;
        this.progress = progress;
        // Holds the two MessageFormat arguments: the current count and the maximum.
        values = new Object[2];
    }
    Object[] values;
    final PrintProgress progress;
    final ImportPanel panel;
    public void run()
    {
        boolean safeMode = AppContext.isSafeMode() != 0;
        if (panel.frame.statusField != null)
        {
            // NumberFormat uses the default locale, so an English locale shows 12345 as "12,345".
            values[0] = NumberFormat.getInstance().format(progress.getValue());
            values[1] = NumberFormat.getInstance().format(progress.getMaximum());
            String message;
            if (progress.isCancelled())
            {
                // When cancelled, a fixed message is shown and a settings string is logged. Only
                // in safe mode does the formatted count message then replace it.
                panel.frame.statusField.setMessage(strings[1]);
                LogConfig.mainLogger.debug(Settings.getInstance().getString(strings[0]));
                if (safeMode)
                {
                    message = MessageFormat.format(ImportPanel.getStatus(panel), values);
                    panel.frame.statusField.setMessage(message);
                    LogConfig.mainLogger.debug(message);
                }
            }
            else
            {
                message = MessageFormat.format(ImportPanel.getStatus(panel), values);
                panel.frame.statusField.setMessage(message);
                LogConfig.mainLogger.debug(message);
            }
            // The status bar counts from zero, so a progress value of 1 is shown as 0.
            int value = progress.getValue()-1; // zero-based
            panel.frame.statusField.setValue(value);
            panel.frame.statusField.setMaximum(progress.getMaximum());
            // At completion the bar is incremented once more and the frame keeps the final total
            // and count.
            if (progress.getValue() == progress.getMaximum())
            {
                panel.frame.statusField.increment();
                panel.frame.total = progress.getMaximum(); 
                panel.frame.progress = progress.getValue();
            }
            // This is re-checked on every run, so a paused panel keeps cancelling progress until
            // the pause is lifted.
            progress.setCancelled(ImportPanel.isPaused(panel));
        }
    }
    private static final String[] strings;
    static
    {
        // Decodes two entries: each character is XORed with 110 XOR a mask that cycles through
        // seven values, and each later segment's length is read from the character just before it.
        // Running past the text fills both entries with empty strings.
        String[] decoded = new String[2];
        int index = 0;
        String string = "";
        int n = "".length();
        char segmentLength = '\u0011';
        int i = -1;
        while (true)
        {
            i++;
            if (i >= string.length()) { java.util.Arrays.fill(decoded, ""); break; }
            char[] segment = string.substring(i, i + segmentLength).toCharArray();
            int j = 0;
            do
            {
                int mask;
                switch (j % 7)
                {
                    case 0: mask = 97; break;
                    case 1: mask = 28; break;
                    case 2: mask = 1; break;
                    case 3: mask = 109; break;
                    case 4: mask = 19; break;
                    case 5: mask = 87; break;
                    default: mask = 43; break;
                }
                segment[j] = (char) (segment[j] ^ (110 ^ mask));
                j++;
            }
            while (j < segment.length);
            decoded[index++] = new String(segment).intern();
            i += segmentLength;
            if (i >= n)
            {
                break;
            }
            // Next segment length is stored in front of it
            segmentLength = string.charAt(i);
        }
        strings = decoded;
    }
}
