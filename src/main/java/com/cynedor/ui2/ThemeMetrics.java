/*
 * Supplies shared colours and platform-dependent sizes. The static block fetches the Settings
 * instance once, and both size methods choose their value from its platform code.
 */
package com.cynedor.ui2;

import java.awt.Color;

import com.cynedor.util.Settings;

public class ThemeMetrics {

    protected static Settings settings;

    public static final Color	ACCENT_COLOR = new Color(0xCC,0xCC,0xFF);
    public static final Color   LIGHT_COLOR=new Color(0xED,0xF3,0xFE);

    static {
        settings = Settings.getInstance();
    }

    /**
    	returns the preferred row height
    */
    public static int rowHeight() {
        int height;

        // Platform 3 gives a height of 10, platform 2 gives 12, and any other code gives 15.
        if (settings.getPlatform() == 3) {
            height = 10;
        }
        else {
            if (settings.getPlatform() == 2) {
                height = 12;
            }
            else {
                height =15;
            }
        }
        return height;

    }
    
    public static int padding() {
    	int padding;

        // Platforms 3 and 2 both give a padding of 2, and every other code gives 3, so only the
        // fallback branch differs.
        if (settings.getPlatform() == 3) {
            padding = 2;
        }
        else {
            if (settings.getPlatform() == 2) {
                padding = 2;
            }
            else {
                padding = 3;
            }
        }
        return padding;
    }


}
