/*
 * Starts the desktop application by turning command-line arguments and stored settings into
 * logging switches, a startup option, an optional relaunch of another jar, system properties and a
 * look and feel, and then builds MainFrame. Every key, property name and message comes from the
 * static strings table, which the static initializer fills before the constructor can run. The
 * constructor's order matters: the startup option is set before Settings is built, and the look
 * and feel is settled before the frame exists.
 */
package com.cynedor;

import com.cynedor.database.video.MainFrame;
import com.cynedor.util.LogConfig;
import com.cynedor.util.Settings;

import java.io.IOException;

import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

public class CynedorVW
{
    private MainFrame app;
    private Settings settings;

@SuppressWarnings("All")
    public CynedorVW(String[] args)
    {
        this.settings = null;
        LogConfig.setConsoleLogging(false);
        LogConfig.setFileLogging(false);
        LogConfig.setVerbose(false);
        // This pass runs before Settings is constructed, so the startup option is already set when
        // new Settings is called; an argument of length 5 with the right prefix passes its last 2
        // characters.
        if (args.length > 0)
        {
            for (String arg : args)
            {
                if (arg.startsWith(strings[15]) && arg.length() > 3)

                {
                    Settings.setStartupOption(arg.substring(3));
                }
            }
        }

        this.settings = new Settings(3, strings[26], strings[10], strings[2]);

        // Both logging outputs stay off, as set above, unless one argument matches exactly.
        if (args.length > 0)
        {
            for (String arg : args)
            {
                if (arg.equals(strings[4]))
                {
                    LogConfig.setFileLogging(true);
                    LogConfig.setConsoleLogging(true);
                }
            }
        }
        // In mode 1 with a stored jar location, one key is removed and saved, a command built from
        // a prefix plus that location is run, and this JVM exits with status 0; an IOException
        // only prints a trace and start-up continues.
        if (settings.getMode() == 1)
        {
            String jarLocation = settings.getString(strings[5], null);
            if (jarLocation != null)
            {
                try
                {
                    settings.remove(strings[8]);
                    settings.save();

                    Runtime runtime = Runtime.getRuntime();
                    runtime.exec(strings[23] + jarLocation);
                    runtime.exit(0);
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }

        }
        if (settings.isNativePlatform())
        {

            System.setProperty(strings[21], strings[18]);
            System.setProperty(strings[3], strings[13]);
            System.setProperty(strings[24], strings[9]);
            System.setProperty(strings[11], strings[22]);

            // This extra property is set only when the boolean setting is true, default false.
            if (settings.getBoolean(strings[16], false))
            {
                System.setProperty(strings[19], strings[22]);
            }
            try
            {
                UIManager.setLookAndFeel(strings[14]);
                UIManager.put(strings[6], strings[22]);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

        }
        // applyLookAndFeel must run before MainFrame is created so the frame is built under the
        // final look and feel.
        initialize();
        applyLookAndFeel();
        app = new MainFrame(args);
    }

public void applyLookAndFeel()
{
    // Mode 3 only records the current look and feel class name, changing nothing.
    if (settings.getMode() == 3)
    {
        settings.setString(strings[25], UIManager.getLookAndFeel().getClass().getName());
    }
    else
    {
        String lookAndFeelName = settings.getString(strings[7]);
        boolean applied = false;
        if (lookAndFeelName != null)
        {
            try
            {
                // For a name containing the marker, level exactly 5 selects one class and any
                // higher level another.
                if (lookAndFeelName.indexOf(strings[1]) != -1)
                {
                    // older settings versions keep the current look and feel untouched
                    if (settings.getLevel() >= 5)
                    {
                        if (settings.getLevel() == 5)
                        {
                            lookAndFeelName = strings[20];
                            UIManager.setLookAndFeel(lookAndFeelName);
                        }
                        else
                        {
                            lookAndFeelName = strings[17];
                            UIManager.setLookAndFeel(lookAndFeelName);
                        }
                    }
                }
                else
                {
                    UIManager.setLookAndFeel(lookAndFeelName);
                }
                // This is reached even when the level is below 5 and nothing was set, which skips
                // the fallback.
                applied = true;
            }
            catch (UnsupportedLookAndFeelException ex)
            {
                System.err.println(strings[12] + lookAndFeelName);
            }
            catch (Exception ex)
            {

                // Failures other than an unsupported look and feel are also sent to the debug
                // logger.
                System.err.println(strings[0] + lookAndFeelName);
                LogConfig.debugLogger.debug(ex, ex);

            }
        }
        // The cross-platform look and feel is set and saved under the same key, so the next start
        // reads a usable name; a failure here is only logged.
        if (!applied)
        {
            try
            {
                lookAndFeelName = UIManager.getCrossPlatformLookAndFeelClassName();
                UIManager.setLookAndFeel(lookAndFeelName);
                settings.setString(strings[7], lookAndFeelName);
            }
            catch (Exception ex)
            {
                LogConfig.debugLogger.debug(ex, ex);
            }
        }
    }
}
/**
 * Has no body, so the call in the constructor does nothing.
 */
public void initialize()
{

}
public static void main(String[] args)
{
    new CynedorVW(args);
}
/**
 * Only the static initializer writes this, resetting it to null.
 */
private static int[] sentinel;
public static void setSentinel(int[] value) {
    sentinel = value;
}
public static int[] getSentinel() {
    return sentinel;
}
/**
 * Holds 27 entries; slots the decoder does not reach are filled with empty strings.
 */
private static final String[] strings;static {
    String[] decoded = new String[27];
    int count = 0;
    String data = "";
    int dataLength = data.length();
    char segmentLength = 28;
    int position = -1;
    int key = 114;
    boolean lastBlock = false;
    setSentinel(null);
    // each block holds length-prefixed segments, xor-encoded with the block key and a 7-value mask
    while (true) {
        // position starts at -1 so the first segment begins at index 0; with length 28 it takes
        // characters 0 to 27, then position becomes 28, the character there gives the next length,
        // and the next increment moves to 29.
        position++;
        if (position >= data.length()) { java.util.Arrays.fill(decoded, count, decoded.length, ""); break; }
        char[] chars = data.substring(position, position + segmentLength).toCharArray();
        int index = 0;
        do {
            int mask;
            // The mask cycles through seven values by index mod 7, and each character is XORed
            // with key XOR mask.
            switch (index % 7) {
                case 0:
                    mask = 29;
                    break;
                case 1:
                    mask = 53;
                    break;
                case 2:
                    mask = 13;
                    break;
                case 3:
                    mask = 94;
                    break;
                case 4:
                    mask = 22;
                    break;
                case 5:
                    mask = 104;
                    break;
                default:
                    mask = 123;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        decoded[count++] = new String(chars).intern();
        position += segmentLength;
        // When the current block is used up, a second block with its own key and first length is
        // loaded once; lastBlock stops the loop after it.
        if (position < dataLength) {
            segmentLength = data.charAt(position);
            continue;
        }
        if (lastBlock) {
            break;
        }
        data = "";
        dataLength = data.length();
        segmentLength = 19;
        position = -1;
        key = 5;
        lastBlock = true;
    }
    strings = decoded;
}
}
