/*
 * Starts a configuration window. The constructor turns logging off and reads startup options from
 * the arguments, then builds a Settings object. On a native platform it also sets system
 * properties and a look and feel, and then calls prepare, applyLookAndFeel and the MainFrame
 * constructor in that order. Every property key, option and class name comes from the static
 * strings table, filled once when the class loads. The registry must exist before applyLookAndFeel
 * reads it, and the look and feel is applied before the frame is built.
 */
package com.cynedor;

import com.cynedor.console.MainFrame;
import com.cynedor.util.LogConfig;
import com.cynedor.util.Settings;

import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

public class RWServerConfig
{
    private MainFrame preferences;
    private Settings registry;
    /**
     * Has 23 slots, filled by the static initializer; any slot no segment reaches is set to the
     * empty string, so reads never see null.
     */
    private static final String[] strings;
    
    public RWServerConfig(final String[] args) {
        final int[] sentinel = CynedorVW.getSentinel();
        this.registry = null;
        LogConfig.setConsoleLogging(false);
        LogConfig.setFileLogging(false);
        LogConfig.setVerbose(false);
        if (args.length > 0) {
            for (int index = 0; index < args.length; ++index) {
                final String arg = args[index];
                final String prefix = RWServerConfig.strings[9];
                // The option's value is the text after the first three characters, and the length
                // check keeps that remainder non-empty.
                if (arg.startsWith(prefix) && arg.length() > 3) {
                    Settings.setStartupOption(args[index].substring(3));
                }
                // When the sentinel is non-null the loop breaks after its first pass, so only
                // args[0] is examined.
                if (sentinel != null) {
                    break;
                }
            }
        }
        final String s3 = RWServerConfig.strings[4];
        final String s4 = RWServerConfig.strings[12];
        this.registry = new Settings(1, s3, s4, null);
        if (args.length > 0) {
            for (int index = 0; index < args.length; ++index) {
                final String arg = args[index];
                final String option = RWServerConfig.strings[3];
                if (arg.equals(option)) {
                    LogConfig.setFileLogging(true);
                    LogConfig.setConsoleLogging(true);
                }
                if (sentinel != null) {
                    break;
                }
            }
        }
        // These properties are set before any Swing component exists, so the frame created later
        // sees them.
        if (this.registry.isNativePlatform()) {
            System.setProperty(RWServerConfig.strings[16], RWServerConfig.strings[17]);
            System.setProperty(RWServerConfig.strings[2], RWServerConfig.strings[11]);
            System.setProperty(RWServerConfig.strings[8], RWServerConfig.strings[1]);
            System.setProperty(RWServerConfig.strings[20], RWServerConfig.strings[18]);
            // This extra property is set only when the stored flag is true, and a missing key
            // counts as false.
            if (this.registry.getBoolean(RWServerConfig.strings[13], false)) {
                System.setProperty(RWServerConfig.strings[19], RWServerConfig.strings[18]);
            }
            try {
                UIManager.setLookAndFeel(RWServerConfig.strings[5]);
                UIManager.put(RWServerConfig.strings[7], RWServerConfig.strings[18]);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
        this.prepare();
        this.applyLookAndFeel();
        this.preferences = new MainFrame(args);
    }
    
    public void applyLookAndFeel() {
        final int[] sentinel = CynedorVW.getSentinel();
        // On platform 3 nothing is changed: the active look-and-feel class name is written back
        // into the settings.
        if (this.registry.getPlatform() == 3) {
            this.registry.setString(RWServerConfig.strings[15], UIManager.getLookAndFeel().getClass().getName());
            return;
        }
        String s = this.registry.getString(RWServerConfig.strings[0]);
        boolean lookAndFeelSet = false;
        if (s != null) {
            try {
                // A stored name without strings[6] is applied as is. Otherwise only level 5 and
                // above choose a replacement. At level 5 with a null sentinel, done becomes true
                // and only strings[14] is applied. Above level 5, strings[21] is applied.
                if (s.indexOf(RWServerConfig.strings[6]) == -1) {
                    UIManager.setLookAndFeel(s);
                }
                else if (this.registry.getLevel() >= 5) {
                    boolean done = false;
                    if (this.registry.getLevel() == 5) {
                        s = RWServerConfig.strings[14];
                        UIManager.setLookAndFeel(s);
                        done = sentinel == null;
                    }
                    if (!done) {
                        s = RWServerConfig.strings[21];
                        UIManager.setLookAndFeel(s);
                        if (sentinel != null) {
                            UIManager.setLookAndFeel(s);
                        }
                    }
                }
                // Older platform versions keep the current look and feel.
                lookAndFeelSet = true;
            }
            catch (UnsupportedLookAndFeelException e) {
                // lookAndFeelSet stays false here, so the cross-platform fallback below still
                // runs.
                System.err.println(RWServerConfig.strings[10] + s);
            }
            catch (Exception e) {
                System.err.println(RWServerConfig.strings[22] + s);
                LogConfig.debugLogger.debug(e, e);
            }
        }
        // Reached when no name is stored or any step above threw; the fallback name is saved so
        // the next run finds it.
        if (!lookAndFeelSet) {
            try {
                s = UIManager.getCrossPlatformLookAndFeelClassName();
                UIManager.setLookAndFeel(s);
                this.registry.setString(RWServerConfig.strings[0], s);
            }
            catch (Exception e) {
                LogConfig.debugLogger.debug(e, e);
            }
        }
    }
    
    public void prepare() {
    }
    
    public static void main(final String[] array) {
        final RWServerConfig rwServerConfig = new RWServerConfig(array);
    }
    
    // Decodes one segment of the encoded string table.
    private static String dc(final String s, final int key) {
        // Each char is XORed with key and one of seven fixed chars picked by i % 7; applying the
        // same XOR twice restores the input.
        final char[] charArray = s.toCharArray();
        for (int i = 0; i < charArray.length; ++i) {
            final char c = charArray[i];
            char c2 = '\0';
            switch (i % 7) {
                case 0: {
                    c2 = '\u0011';
                    break;
                }
                case 1: {
                    c2 = '\u001a';
                    break;
                }
                case 2: {
                    c2 = '5';
                    break;
                }
                case 3: {
                    c2 = 'i';
                    break;
                }
                case 4: {
                    c2 = '\u007f';
                    break;
                }
                case 5: {
                    c2 = 'm';
                    break;
                }
                default: {
                    c2 = '{';
                    break;
                }
            }
            charArray[i] = (char)(c ^ (key ^ c2));
        }
        return new String(charArray).intern();
    }
    
    // Each encoded source holds length-prefixed segments; the second source follows the first.
    static {
        final String[] decoded = new String[23];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        int segmentLength = '\u0013';
        int position = -1;
        int key = 80;
        boolean secondSource = false;
        // The first segment spans positions 0 to 18 (length 19). Position then becomes 19, the
        // char there gives the next length, and the increment starts the next segment at 20.
        while (true) {
            ++position;
            // A segment that would run past the data ends decoding, and the remaining slots are
            // filled with empty strings.
            if (position + segmentLength > data.length()) { java.util.Arrays.fill(decoded, count, decoded.length, ""); break; }
            decoded[count++] = dc(data.substring(position, position + segmentLength), key);
            position += segmentLength;
            if (position < dataLength) {
                segmentLength = data.charAt(position);
                continue;
            }
            if (secondSource) {
                break;
            }
            // After the first source runs out, decoding restarts on the second one with its own
            // first length and key.
            secondSource = true;
            data = "";
            dataLength = "".length();
            segmentLength = ')';
            position = -1;
            key = 27;
        }
        strings = decoded;
    }
}
