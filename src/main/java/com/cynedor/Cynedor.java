/*
 * Entry point that prepares logging, settings and the Swing look and feel before it opens the main
 * window. The constructor reads command-line flags, may launch a stored pending command and exit,
 * and on a native platform sets system properties and a look and feel. It then calls
 * initLookAndFeel and builds MainFrame. All literal text comes from the STRINGS table, which the
 * static block fills before any constructor runs.
 */
package com.cynedor;

import com.cynedor.chapter.MainFrame;
import com.cynedor.util.LogConfig;
import com.cynedor.util.Settings;

import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

public class Cynedor {

    /**
     * Lookup table for every literal this class uses; its 27 slots are filled by the two unpack
     * calls in the static block.
     */
    private static final String[] STRINGS = new String[27];

    static {
        // unpack returns the next free slot, so the second block starts right where the first
        // ended.
        int index = unpack("", 26, 22, 0);
        unpack("", 28, 16, index);
    }

    private MainFrame application;
    private Settings settings = null;

    public Cynedor(String[] args) {
        LogConfig.setConsoleLogging(false);
        LogConfig.setFileLogging(false);
        LogConfig.setVerbose(false);
        // The startup option is passed to Settings before the Settings instance below is created;
        // the text after the first three characters is kept.
        if (args.length > 0) {
            for (int i = 0; i < args.length; i++) {
                if (args[i].startsWith(STRINGS[11]) && args[i].length() > 3)
                    Settings.setStartupOption(args[i].substring(3));
            }
        }

        settings = new Settings(1, STRINGS[17], STRINGS[18], STRINGS[23]);
        if (args.length > 0) {
            for (int i = 0; i < args.length; i++) {
                if (args[i].equals(STRINGS[21])) {
                    LogConfig.setFileLogging(true);
                    LogConfig.setConsoleLogging(true);
                }
            }
        }

        // In mode 1 a stored pending command is launched and this instance exits
        if (settings.getMode() == 1) {
            String pending = settings.getString(STRINGS[4], null);
            if (pending != null) {
                try {
                    settings.remove(STRINGS[13]);
                    settings.save();
                    // If exec throws IOException, the trace is printed and startup carries on;
                    // otherwise exit(0) ends the process, so the entry is removed and saved first.
                    Runtime runtime = Runtime.getRuntime();
                    runtime.exec(STRINGS[6] + pending);
                    runtime.exit(0);
                } catch (java.io.IOException e) {
                    e.printStackTrace();
                }
            }
        }


        if (settings.isNativePlatform()) {
            System.setProperty(STRINGS[14], STRINGS[5]);
            System.setProperty(STRINGS[10], STRINGS[26]);
            System.setProperty(STRINGS[2], STRINGS[19]);
            System.setProperty(STRINGS[0], STRINGS[15]);
            if (settings.getBoolean(STRINGS[16], false)) {
                System.setProperty(STRINGS[3], STRINGS[15]);
            }
            try {
                UIManager.setLookAndFeel(STRINGS[8]);
                UIManager.put(STRINGS[7], STRINGS[15]);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The native look and feel set above can still be replaced here by a stored or fallback
        // choice.
        initialize();
        initLookAndFeel();
        application = new MainFrame(args);
        if (MainFrame.isIdle() == false) {
            CynedorVW.setSentinel(new int[1]);
        }
    }

    public void initLookAndFeel() {
        int checkLevel = 0;
        // In mode 3 the current look-and-feel class name is recorded instead of applied, and the
        // method returns early.
        if (settings.getMode() == 3) {
            settings.setString(STRINGS[1], UIManager.getLookAndFeel().getClass().getName());
            return;
        }

        String lookAndFeel = settings.getString(STRINGS[9]);
        if (lookAndFeel != null) {
            try {
                check:
                {
                    if (lookAndFeel.indexOf(STRINGS[12]) != -1) {
                        // Below level 5 nothing is applied, yet leaving the block still sets
                        // checkLevel to 1, so no fallback follows.
                        if (settings.getLevel() < 5)
                            break check;

                        if (settings.getLevel() == 5)
                            lookAndFeel = STRINGS[20];
                        else
                            lookAndFeel = STRINGS[22];

                        UIManager.setLookAndFeel(lookAndFeel);
                        break check;
                    }

                    UIManager.setLookAndFeel(lookAndFeel);
                }
                // Reached only if no exception was thrown, so checkLevel stays 0 when there is no
                // stored name or applying it failed.
                checkLevel = 1;
            } catch (UnsupportedLookAndFeelException e1) {
                System.err.println(STRINGS[24] + lookAndFeel);
            } catch (Exception e1) {
                System.err.println(STRINGS[25] + lookAndFeel);
                LogConfig.debugLogger.debug(e1, e1);
            }
        }

        if (checkLevel == 0) {
            try {
                // The cross-platform look and feel is applied and then stored, so the next start
                // reads a value that worked.
                lookAndFeel = UIManager.getCrossPlatformLookAndFeelClassName();
                UIManager.setLookAndFeel(lookAndFeel);
                settings.setString(STRINGS[9], lookAndFeel);
            } catch (Exception e1) {
                LogConfig.debugLogger.debug(e1, e1);
            }
        }
    }

    public void initialize() {
    }

    public static void main(String[] args) {
        new Cynedor(args);
    }

    /**
     * Splits a packed block into length-prefixed segments, decodes each one
     * and stores them into STRINGS starting at the given index.
     */
    private static int unpack(String packed, int firstLength, int key, int index) {
        // After each segment the char at the next position gives the next length, and position++
        // skips it. Example: firstLength 3 over "abc", char 2, "de" reads 0..3, gets length 2 at
        // 3, reads 4..6 and returns at 6.
        int length = packed.length();
        int segmentLength = firstLength;
        int position = -1;
        while (true) {
            position++;
            // A segment that runs past the end fills every remaining slot from index with "" and
            // stops.
            if (position + segmentLength > packed.length()) { java.util.Arrays.fill(STRINGS, index, STRINGS.length, ""); return index; }
            STRINGS[index++] = decode(packed.substring(position, position + segmentLength), key);
            position += segmentLength;
            if (position >= length) {
                return index;
            }
            segmentLength = packed.charAt(position);
        }
    }

    private static String decode(String segment, int key) {
        char[] chars = segment.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            // The mask cycles with period 7; with key 22, position 0 is XORed with 22 ^ 20 = 2.
            switch (i % 7) {
                case 0:
                    mask = 20;
                    break;
                case 1:
                    mask = 58;
                    break;
                case 2:
                    mask = 77;
                    break;
                case 3:
                    mask = 93;
                    break;
                case 4:
                    mask = 34;
                    break;
                case 5:
                    mask = 32;
                    break;
                default:
                    mask = 72;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        // Interning makes equal results share one instance.
        return new String(chars).intern();
    }

}
