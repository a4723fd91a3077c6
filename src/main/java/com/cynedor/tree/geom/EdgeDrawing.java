package com.cynedor.tree.geom;

import java.awt.Graphics;

/**
 * Draws the edges of the radial tree view: the hyperbolic straight line (geodesic) between two nodes, which
 * in the disc is an arc of the circle through both that meets the unit circle at right angles.
 */
public class EdgeDrawing {

   /** When set, nodes are drawn as outlines only and without their names. */
   public static boolean outlineOnly;

   // segments of a drawn arc
   private static final int SEGMENTS = 16;

   public static void drawEdge(NodeGeometry geo, Vec2 a, Vec2 b) {
      Graphics g = geo.getGraphics();
      double cross = a.x * b.y - a.y * b.x;
      if (Geometry.animating || Math.abs(cross) < 1e-9) {
         // while dragging, or on a line through the centre
         g.drawLine(geo.toPixels(a.x), geo.toPixels(a.y), geo.toPixels(b.x), geo.toPixels(b.y));
         return;
      }
      // centre c of the circle: c.a = (|a|^2 + 1) / 2 and c.b = (|b|^2 + 1) / 2
      double ka = (a.x * a.x + a.y * a.y + 1.0) / 2.0;
      double kb = (b.x * b.x + b.y * b.y + 1.0) / 2.0;
      double cx = (ka * b.y - kb * a.y) / cross;
      double cy = (kb * a.x - ka * b.x) / cross;
      double r = Math.hypot(a.x - cx, a.y - cy);
      double start = Math.atan2(a.y - cy, a.x - cx);
      double sweep = Math.atan2(b.y - cy, b.x - cx) - start;
      if (sweep > Math.PI) {
         sweep -= 2 * Math.PI;
      } else if (sweep < -Math.PI) {
         sweep += 2 * Math.PI;
      }
      int lastX = geo.toPixels(a.x);
      int lastY = geo.toPixels(a.y);
      for (int i = 1; i <= SEGMENTS; i++) {
         double t = start + sweep * i / SEGMENTS;
         int nextX = geo.toPixels(cx + r * Math.cos(t));
         int nextY = geo.toPixels(cy + r * Math.sin(t));
         g.drawLine(lastX, lastY, nextX, nextY);
         lastX = nextX;
         lastY = nextY;
      }
   }
}
