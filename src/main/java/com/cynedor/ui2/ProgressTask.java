package com.cynedor.ui2;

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
        values = new Object[2];
    }
    Object[] values;
    final PrintProgress progress;
    final ImportPanel panel;
    public void run()
    {
        boolean safeMode = AppMode.isSafeMode() != 0;
        if (panel.frame.progressPanel != null)
        {
            values[0] = NumberFormat.getInstance().format(progress.getCount());
            values[1] = NumberFormat.getInstance().format(progress.getTotal());
            String message;
            if (progress.isDone())
            {
                panel.frame.progressPanel.setMessage(strings[1]);
                LogConfig.mainLogger.debug(SettingsDialog2.getColors().format(strings[0]));
                if (!safeMode)
                {
                    message = MessageFormat.format(ImportPanel.getStatus(panel), values);
                    panel.frame.progressPanel.setMessage(message);
                    LogConfig.mainLogger.debug(message);
                }
            }
            else
            {
                message = MessageFormat.format(ImportPanel.getStatus(panel), values);
                panel.frame.progressPanel.setMessage(message);
                LogConfig.mainLogger.debug(message);
            }
            int value = progress.getCount()-1; // zero-based
            panel.frame.progressPanel.setValue(value);
            panel.frame.progressPanel.setMaximum(progress.getTotal());
            if (progress.getCount() == progress.getTotal())
            {
                panel.frame.progressPanel.increment();
                panel.frame.lastCount = progress.getTotal(); 
                panel.frame.lastValue = progress.getValue();
            }
            progress.setLastValue(ImportPanel.isPaused(panel));
        }
    }
    private static final String[] strings;
    static
    {
        String[] decoded = new String[2];
        int index = 0;
        String string = "";
        int n = "".length();
        char segmentLength = '\u0011';
        int i = -1;
        while (true)
        {
            i++;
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
