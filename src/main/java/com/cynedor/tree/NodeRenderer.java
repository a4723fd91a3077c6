/*
 * Draws a node's shape from its style, then its name in one of ten shared fonts. The shape step
 * picks outline or filled drawing from the global outline-only flag, the node's highlight flag and
 * OutlineNode's batch mode. The label step converts the style's text value to pixels and uses that
 * as the font index.
 */
package com.cynedor.tree;

import com.cynedor.tree.geom.EdgeDrawing;
import com.cynedor.tree.geom.NodeGeometry;
import com.cynedor.tree.geom.NodeStyle;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

public class NodeRenderer implements NodePainter {

    @Override
    public void paint(NodeGeometry geo, OutlineNode node, RadialTreeView view) {
        boolean mode = OutlineNode.isBatchMode();
        NodeStyle style = node.getStyle();
        boolean batch = mode;
        geo.setColor(style.color);
        // In batch mode an outline-only or highlighted node gets only its outline and skips the
        // fill; outside batch mode each branch falls through, so the outline is drawn again before
        // the fill.
        shape: {
            if (EdgeDrawing.outlineOnly) {
                geo.draw(style.x, style.y, style.text);
                if (batch)
                    break shape;
            }
            if (style.highlighted) {
                geo.draw(style.x, style.y, style.text);
                if (batch)
                    break shape;
            }
            geo.draw(style.x, style.y, style.text);
            geo.fill(style.x, style.y, style.text);
            if (node.isSelected()) {
                geo.setColor(Color.black);
                geo.draw(style.x, style.y, style.text);
            }
        }
        if (!EdgeDrawing.outlineOnly) {
            Graphics graphics = geo.getGraphics();
            graphics.setColor(Color.black);
            int textSize = geo.toPixels(style.text);
            // Labels under three pixels are skipped and larger sizes are clamped to the last
            // index, so 5 selects fonts[5], a 6-point font, and 25 selects fonts[9], a 10-point
            // one.
            if (textSize >= 3) {
                textSize = Math.min(fonts.length - 1, textSize);
                graphics.setFont(fonts[textSize]);
                FontMetrics fm = graphics.getFontMetrics();
                // Shifting left by half the string width and down by half of height plus descent
                // places the name around the style's x and y point.
                int height = fm.getHeight() + fm.getMaxDescent();
                int width = fm.stringWidth(node.getName());
                graphics.drawString(node.getName(), geo.toPixels(style.x) - width
                        / 2, geo.toPixels(style.y) + height/2);
            }
        }
    }

    public static Font getLargestFont() {
        return fonts[fonts.length - 1];
    }

    public static void setAllFonts(Font font) {
        // Outside batch mode the loop stops after one pass, so only fonts[0] changes.
        boolean notBatch = OutlineNode.isBatchModeOff();
        for (int i = 0;i< fonts.length;i++) {
            fonts[i] = font;
            if (notBatch)
                break;
        }
    }

    private static Font[] fonts;
    // decodes the font name, then builds the fonts of sizes 1 to 10
    static {
        String textfont = "";
        char chars[] = textfont.toCharArray();
        int i = 0;
        if (chars.length > 0) do {
            int mask;
            switch(i%7){case 0: mask = 21; break; case 1: mask = 84; break;
               case 2: mask = 43; break; case 3: mask = 99; break;
               case 4: mask = 30; break; case 5: mask = 26; break;
               default: mask = 118;break;}
            chars[i] = (char)(chars[i] ^ (96 ^ mask));
            i++;
        } while (i < chars.length);
        textfont = (new String(chars)).intern();
        fonts = new Font[10];
        for (int j = 0; j < fonts.length; j++) {
            fonts[j] = new Font(textfont, Font.PLAIN, j+1);
        }
    }
}
