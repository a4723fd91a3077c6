package com.cynedor;

import com.cynedor.console.AppBootstrap;
import com.cynedor.ui2.AppContext;
import com.cynedor.util.LogConfig;
import com.cynedor.util.Settings;

public class RWServer
{
    private Settings registry = null;
    private static final String[] strings;
    
    public RWServer(final String[] args)
    {
        final String[] strings = RWServer.strings;

        if (strings[3].length() > 0)
            System.setProperty(strings[3], strings[4]);
        int[] sentinel = CynedorVW.getSentinel();
        this.registry = new Settings(1, strings[1], strings[2], null);
        LogConfig.setConsoleLogging(true);
        LogConfig.setFileLogging(true);
        LogConfig.setVerbose(false);
        if (args.length > 0) {
            for (int index = 0; index < args.length; ++index) {
                final String arg = args[index];
                final String option = RWServer.strings[0];
                final boolean matches = arg.equals(option);
                if (matches) {
                    LogConfig.setFileLogging(true);
                    LogConfig.setConsoleLogging(true);
                }
                if (sentinel != null) {
                    AppContext.setOptionEnabled(!AppContext.isOptionEnabled());
                    break;
                }
            }
        }
        new AppBootstrap(args);
    }
    
    public static void main(final String[] args) {
        final RWServer rwServer = new RWServer(args);
    }
    
    // Decodes one segment of the encoded string table.
    private static String dc(final String s, final int key) {
        char[] array = s.toCharArray();
        for (int i = 0; i < array.length; ++i) {
            char c = array[i];
            char c2 = '\0';
            switch (i % 7) {
                case 0:
                    c2 = 'e';
                    break;
                case 1:
                    c2 = 'y';
                    break;
                case 2:
                    c2 = '=';
                    break;
                case 3:
                    c2 = '\u0006';
                    break;
                case 4:
                    c2 = 'Y';
                    break;
                case 5:
                    c2 = '\'';
                    break;
                default:
                    c2 = '+';
                    break;
            }
            array[i] = (char)(c ^ (key ^ c2));
        }
        return new String(array).intern();
    }
    
    // Each encoded source holds length-prefixed segments; the second source follows the first.
    static {
        final String[] decoded = new String[5];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        int segmentLength = '\u0006';
        int position = -1;
        int key = 80;
        boolean secondSource = false;
        while (true) {
            ++position;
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
            secondSource = true;
            data = "";
            dataLength = "".length();
            segmentLength = '\u0011';
            position = -1;
            key = 64;
        }
        strings = decoded;
    }
}
