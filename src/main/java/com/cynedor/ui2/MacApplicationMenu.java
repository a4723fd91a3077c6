/*
 * Hooks the application into the Mac application menu through the com.apple.eawt Application
 * object, but only when Settings reports platform 3, and offers static helpers for the preferences
 * item and for opening URLs. Each constructor stores the Settings instance in the static settings
 * field before checking the platform. The constructor that takes a PanelListener asks it whether
 * to add the about and preferences items, and both constructors then register a MacAppEventHandler
 * that is given this object. The string table is built once at class load and is used only by
 * openUrl.
 */
package com.cynedor.ui2;

import com.apple.eawt.Application;
import com.apple.eio.FileManager;
import com.cynedor.util.LogConfig;
import com.cynedor.util.Settings;
import com.cynedor.util.TextUtil;

import java.io.IOException;

/**
 * Mac OS X application menu integration
 */
public class MacApplicationMenu {

    //===================================================================================================================
    // Instance Variables
    //===================================================================================================================

    protected static Settings settings;
    /**
     * Callback consulted by the second constructor; it stays null when the no-argument constructor
     * is used.
     */
    protected PanelListener handler;

	/**
	 * Two entries: index 0 is the debug message logged when opening a URL fails, and index 1 is
	 * the text that replaces each space in a URL.
	 */
	private static final String[] strings;
	static {
		// decodes the packed string table
		final String[] s = new String[2];
		// Seven-entry key cycled by j % 7, so character j of a record is XORed with 42 ^ mask[j %
		// 7].
		final int[] mask = {8, 107, 63, 8, 2, 26, 120};
		String packed = "";
		int packedLength = packed.length();
		int count = 0;
		// Length of the first record; each later length is read from the character that follows
		// the previous record.
		char len = '\n';
		int pos = -1;
		while (true)
		{
			pos++;
			// Running out of input fills every slot not yet decoded with the empty string, so
			// lookups in the table never return null.
			if (pos >= packed.length()) { java.util.Arrays.fill(s, count, s.length, ""); break; }
			char[] chars = packed.substring(pos, pos + len).toCharArray();
			for (int j = 0; j < chars.length; j++)
			{
				chars[j] = (char) (chars[j] ^ (42 ^ mask[j % 7]));
			}
			s[count++] = new String(chars).intern();
			// Skip past the record just decoded; if characters remain, the next one gives the
			// following record's length, and the pos++ at the top of the loop steps over it.
			if ((pos += len) < packedLength)
			{
				len = packed.charAt(pos);
				continue;
			}
			break;
		}
		strings = s;
	}

    //===================================================================================================================
    // Creation
    //===================================================================================================================

    /**
     * Create the application menu on Mac Os/x or anywhere.
     */
    public MacApplicationMenu()
    {
        settings = Settings.getInstance();

        // Only platform 3 touches the Apple classes; on any other platform the object only stores
        // settings.
        if (settings.getPlatform() == 3)
        {
            Application app = Application.getApplication();
            app.addApplicationListener(new MacAppEventHandler(this));
        }
    }

    /**
     * Create the application menu on Mac Os/x or anywhere.
     */
    public MacApplicationMenu(PanelListener handler)
    {
        settings = Settings.getInstance();
        this.handler = handler;

        if (settings.getPlatform() == 3)
        {
            Application app = Application.getApplication();

            // handle the about and preferences menu items
            if (this.handler.isPanelValid())
            {
                app.addAboutMenuItem();
                app.setEnabledAboutMenu(true);
            }
            if (this.handler.canSave())
            {
                app.addPreferencesMenuItem();
                app.setEnabledPreferencesMenu(true);
            }

            app.addApplicationListener(new MacAppEventHandler(this));
        }
    }

    //===================================================================================================================
    // Public API
    //===================================================================================================================

    /**
     * Enable/disable the item
     *
     * @param enabled whether the preferences menu item is enabled
     */
    public static void setPreferencesEnabled(boolean enabled)
    {
        // Calls the Apple Application directly, with no platform check of its own.
        Application app = Application.getApplication();
        app.setEnabledPreferencesMenu(enabled);
    }

    // replaces the spaces in the url before opening it
    public static void openUrl(String url) throws IOException
    {
        try
        {
            // Each space in the URL is replaced before the call, so "a b" becomes "a", then
            // strings[1], then "b".
            String correctUrl = TextUtil.replaceAll(url, " ", strings[1]);
            FileManager.openURL(correctUrl);
        }
        catch (Error e)
        {
            // Catching Error also covers failures such as NoClassDefFoundError when the Apple
            // classes cannot be loaded; such failures are only logged, while an IOException from
            // openURL still reaches the caller.
            LogConfig.debugLogger.debug(strings[0]);
        }
    }
}
