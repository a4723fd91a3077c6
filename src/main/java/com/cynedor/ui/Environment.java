package com.cynedor.ui;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Window;

import javax.swing.JDialog;
import javax.swing.JPanel;

import com.cynedor.util.LogConfig;
import com.cynedor.util.ScreenSize;
import com.cynedor.util.Settings;

/**
 * The base window class for UI classes.
 *
 */
public class Environment extends JDialog {

    protected static Settings settings = Settings.getInstance();
    protected Window owner;
    /** Whether the user accepted the dialog. */
    protected boolean confirmed;
    private JPanel glassPane;
    private static String tag;
    private static final String[] strings;

    static {
        String[] decoded = new String[5];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char segmentLength = '\u0003';
        int key = 32;
        boolean secondPart = false;
        int pos = -1;
        setTag("");
        // the strings are stored as length-prefixed, xor-encoded segments of two packed strings
        while (true) {
            pos++;
            if (pos >= packed.length()) { java.util.Arrays.fill(decoded, count, decoded.length, ""); break; }
            char[] chars = packed.substring(pos, pos + segmentLength).toCharArray();
            int j = 0;
            do {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 81;
                        break;
                    case 1:
                        mask = 49;
                        break;
                    case 2:
                        mask = 53;
                        break;
                    case 3:
                        mask = 61;
                        break;
                    case 4:
                        mask = 32;
                        break;
                    case 5:
                        mask = 80;
                        break;
                    default:
                        mask = 30;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (key ^ mask));
                j++;
            } while (j < chars.length);
            decoded[count++] = new String(chars).intern();
            pos += segmentLength;
            if (pos < packedLength) {
                segmentLength = packed.charAt(pos);
                continue;
            }
            if (secondPart) {
                break;
            }
            packed = "";
            packedLength = packed.length();
            segmentLength = '\'';
            key = 38;
            secondPart = true;
            pos = -1;
        }
        strings = decoded;
    }

    public Environment(MainFrame dialog, boolean modal) {
        super(dialog, modal);
        owner = dialog;
        init();
    }

    public Environment(Environment environment, boolean modal) {
        super(environment, modal);
        owner = environment;
        init();
    }

    public Environment(MainFrame dialog, String string, boolean modal) {
        super(dialog, modal);
        owner = dialog;
        init();
        setTitle(settings.getString(string, string));
    }

    public Environment(Environment environment, String string, boolean modal) {
        super(environment, modal);
        owner = environment;
        init();
        setTitle(settings.getString(string, string));
    }

    /**
     * Common initialization for all constructors.
     *
     */
    private void init() {
        settings = Settings.getInstance();
        getContentPane().setLayout(new BorderLayout());
        try {   // the runtime may not provide setIconImage for dialogs
            setIconImage(settings.getIcon(strings[1]).getImage());
        } catch (java.lang.NoSuchMethodError ex) {
        }
        glassPane = (JPanel) getGlassPane();
        glassPane.addMouseListener(new OwnerMouseAdapter(this));
        glassPane.addMouseMotionListener(new MouseMotionHandler(this));
    }

    /**
     * Turns the 'wait' cursor on or off and disables/enables mouse input.
     * 
     * @param b     true for the wait cursor, false for the default cursor.
     */
    public void setWaitCursor(boolean b) {
        String currentTag = getTag();

        if (b) {
            glassPane.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            glassPane.setVisible(true);

            if (currentTag != null) {
                return;
            }
        }

        glassPane.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        glassPane.setVisible(false);

    }

    /**
     * @return the parent window (owner).
     */
    public Window getParentWindow() {
        return owner;
    }

    /**
     * Centers this window to the parent frame using this window's current size.
     *
     */
    public void recenter() {
        Dimension size = getSize();
        setCenteredSize(size.width, size.height);
    }

    /**
     * Centers this window to the parent frame and resizes it.
     * 
     */
    public void setCenteredSize(Dimension size) {
        setCenteredSize(size.width, size.height);
    }

    /**
     * Centers this window to the parent frame and resizes it.
     * 
     */
    public void setCenteredSize(int width, int height) {
        centerOn(owner, width, height);
    }

    /**
     * Centers this window in the input window using the instance width/height.
     * 
     */
    public void centerOn(Window window) {
        Dimension size = getSize();
        centerOn(window, size.width, size.height);
    }

    /**
     * Centers this window in the input window using the instance width/height.
     * @param window the window on which to center this instance, or null 
     * to center in the screen.
     * 
     */
    public void centerOn(Window window, int width, int height) {
        String currentTag = getTag();

        LogConfig.debugLogger.debug(strings[3] + width + strings[0] + height);
        Rectangle rc;
        if (window == null) {
            Dimension d = ScreenSize.getCombinedScreenSize();
            rc = new Rectangle();
            rc.x = 0;
            rc.y = 0;
            rc.width = d.width;
            rc.height = d.height;

            if (currentTag == null) {
                rc = window.getBounds();
            }
        } else {
            rc = window.getBounds();
        }
        LogConfig.debugLogger.debug(strings[2] + rc);
        Rectangle rc2 = new Rectangle(rc.x + (rc.width - width) / 2, rc.y + (rc.height - height) / 2, width, height);
        LogConfig.debugLogger.debug(strings[4] + rc2);
        setBounds(rc2);
    }

    public void setAccepted(boolean accepted) {
        confirmed = accepted;
    }

    public boolean isConfirmed() {
        return confirmed;
    }

    public static void setTag(String aTag) {
        tag = aTag;
    }

    public static String getTag() {
        return tag;
    }
}
