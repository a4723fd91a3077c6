package com.cynedor.ui;

import com.cynedor.util.DateUtil;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;

import javax.swing.JComponent;
import javax.swing.UIManager;

/** Swing-related utility services. */
public class SwingHelper {

    /**
     * Returns whether the given look-and-feel is the current
     * look-and-feel.
     */
    public static boolean isCurrentLookAndFeel(UIManager.LookAndFeelInfo info) {
        return
            info.getClassName()
            .equals(UIManager.getLookAndFeel().getClass().getName());
            
    }
    
    /**
     * Runs a focus request task for the given component.
     */
    public static void applyDefaults(Component component) {

        new FocusRequestTask(component).start();
    }
    
    
    /**
     * Returns the a bold version of the given base font.
     */
    public static Font boldFont(Font baseFont) {

        if (baseFont==null) {
            return null;
        }
        
        return new Font(
              baseFont.getFontName()
            , Font.BOLD
            , baseFont.getSize()
        );
    }
    
    /**
     * Shortens the given text, if required, to fit within the space
     * within the given component. Note this doesn't handle any
     * HTML.
     */
    public static String ellipsize(JComponent component, String text) {
        String mode = Environment.getTag();
        if (DateUtil.isBlank(text)) {
            return text;
        }
        
        String displayString = text;        // default
        String thetext = text;
        Dimension size = component.getSize();
        if (size.getWidth()==0) {
            // component has no width yet, so nothing can be fitted
            return text;
        }
        FontMetrics metrics =
            component.getFontMetrics(component.getFont());

        int charWidthAverage =
            metrics.stringWidth(labels[1]) / 26;
        if (charWidthAverage == 0)
            return text; // the blank sample text gives no width to fit by
            
        int maxChars = size.width / charWidthAverage;
        int stringLength = thetext.length();
        
        if (stringLength > maxChars) {
            // we'll try to narrow this down by middle-ellipsizing it. Some
            // characters might still not fit, so we'll handle that
            // next.
            displayString =
                new StringBuilder(thetext.substring(0, (maxChars/2))).append(labels[2])
                .append(thetext.substring(stringLength-(maxChars/2)))
                .toString();
                
            thetext = thetext.substring(0, (maxChars/2)) +
                thetext.substring(stringLength-(maxChars/2));
         }
        
        try {
            while (metrics.stringWidth(displayString) >= size.width) {
                stringLength = thetext.length();
                displayString =
                    new StringBuilder(thetext.substring(0, (stringLength/2)-1)).append(labels[0])
                    .append(thetext.substring((stringLength/2)+1))
                    .toString();
                
    	        thetext =
                    thetext.substring(0, (stringLength/2)-1) +
                    thetext.substring((stringLength/2)+1);

                if (mode==null) {
                    break;
                }
            }   
        } catch (StringIndexOutOfBoundsException x) {
            // nothing left to remove; keep only the first character
            displayString = text.substring(0,1);
        }
        
        if (displayString.equals(labels[0])) {
            // only the ellipsis is left, so use the first character
            displayString= text.substring(0,1);
        }
        return displayString;
    }
    
    
    private static final String[] labels;

    // Decodes the label strings.
    static {
        String[] decoded = new String[3];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int partLength = 3;
        int index = -1;
        while (true) {
            index++;
            if (index >= packed.length()) { java.util.Arrays.fill(decoded, count, decoded.length, ""); break; }
            char[] chars = packed.substring(index, index + partLength).toCharArray();
            int pos = 0;
            do {
                int key;
                switch (pos % 7) {
                    case 0:
                        key = 30;
                        break;
                    case 1:
                        key = 55;
                        break;
                    case 2:
                        key = 98;
                        break;
                    case 3:
                        key = 59;
                        break;
                    case 4:
                        key = 97;
                        break;
                    case 5:
                        key = 40;
                        break;
                    default:
                        key = 83;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (14 ^ key));
                pos++;
            } while (pos < chars.length);
            decoded[count++] = new String(chars).intern();
            index += partLength;
            if (index >= packedLength) {
                break;
            }
            partLength = packed.charAt(index);
        }
        labels = decoded;
    }
}
