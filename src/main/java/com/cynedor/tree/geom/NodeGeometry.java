package com.cynedor.tree.geom;

import java.awt.Color;
import java.awt.Graphics;

/**
 * Draws in the coordinates of the unit disc on a Graphics whose origin is the centre of the disc.
 */
public class NodeGeometry {

   private final Graphics graphics;

   // pixels per unit of the disc
   private double scale = 1.0;

   public NodeGeometry(Graphics graphics) {
      this.graphics = graphics;
   }

   // sets the number of pixels per unit of the disc
   public void scale(double scale) {
      this.scale = scale;
   }

   // converts a coordinate or length of the disc to pixels
   public int toPixels(double value) {
      return (int) Math.round(value * scale);
   }

   public void setColor(Color color) {
      graphics.setColor(color);
   }

   // draws the outline of the circle of radius r about (x, y)
   public void draw(double x, double y, double r) {
      graphics.drawOval(toPixels(x - r), toPixels(y - r), toPixels(2 * r), toPixels(2 * r));
   }

   // fills the circle of radius r about (x, y)
   public void fill(double x, double y, double r) {
      graphics.fillOval(toPixels(x - r), toPixels(y - r), toPixels(2 * r), toPixels(2 * r));
   }

   public Graphics getGraphics() {
      return graphics;
   }
}
