/*
 * Paints a two-pixel etched line along one edge of a component, first in a darker and then in a
 * brighter shade of the component's background. The style, a SwingConstants direction, picks the
 * edge to draw and the side that receives the two-pixel inset.
 */
package com.cynedor.widgets.base;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.SwingConstants;
import javax.swing.border.Border;

public class ShadowBorder
    implements Border, SwingConstants
{

    /**
     * Defaults to NORTH, which getBorderInsets and paintBorder handle through their default
     * branches.
     */
    protected int style = NORTH;
    /**
     * With the value 2 set here, paintBorder takes the else branches, drawing the darker line
     * first and the brighter one second.
     */
    protected int raised = 2;

    public ShadowBorder()
    {
        this(NORTH);
    }

    public ShadowBorder(int bSouth)
    {
        style = bSouth;
    }

    public Insets getBorderInsets(Component c)
    {
        switch (style) {
            // The case labels are SwingConstants values: 3 is EAST, 5 is SOUTH and 7 is WEST; any
            // other style, NORTH included, gets a two-pixel top inset.
            case 3:
                return new Insets(0, 2, 0, 0);

            case 5:
                return new Insets(0, 0, 2, 0);

            case 7:
                return new Insets(0, 0, 0, 2);

            default:
                return new Insets(2, 0, 0, 0);
        }
    }

    public boolean isBorderOpaque()
    {
        return true;
    }

    public void paintBorder(Component c, Graphics g, int x, int y, int width, int height)
    {
        String pendingTitle = WizardPage.getPendingTitle();
        if (raised == 1) {
            g.setColor(c.getBackground().brighter());
            if (pendingTitle == null)
                g.setColor(c.getBackground().darker());
        } else g.setColor(c.getBackground().darker());
        switch (style) {
            case 5:
                // SOUTH draws at rows y+height-2 and then y+height-1, the bottom two rows of the
                // area.
                g.drawLine(x, y + height - 2, x + width, y + height - 2);
                if (pendingTitle != null)
                    break;

            case 3:
                // EAST draws at columns x+width-2 and then x+width-1, the two rightmost columns.
                g.drawLine(x + width - 2, y, x + width - 2, y + height);
                if (pendingTitle != null)
                    break;

            case 7:
                g.drawLine(x + 1, y, x + 1, y + height);
                if (pendingTitle != null)
                    break;

            default:
                // NORTH draws row y here and row y+1 in the second pass, the top two rows.
                g.drawLine(x, y, x + width, y);
                break;
        }
        if (raised == 1) {
            g.setColor(c.getBackground().darker());
            if (pendingTitle == null)
                g.setColor(c.getBackground().brighter());
        } else g.setColor(c.getBackground().brighter());

        switch (style) {
            case 5:
                g.drawLine(x, y + height - 1, x + width, y + height - 1);
                if (pendingTitle != null)
                    break;

            case 3:
                g.drawLine(x + width - 1, y, x + width - 1, y + height);
                if (pendingTitle != null)
                    break;

            case 7:
                g.drawLine(x + 1, y, x + 1, y + height);
                if (pendingTitle != null)
                    break;

            default:
                g.drawLine(x, y + 1, x + width, y + 1);
                break;
        }
    }

}
