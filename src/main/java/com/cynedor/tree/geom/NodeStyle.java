package com.cynedor.tree.geom;

import java.awt.Color;

/**
 * Place, size and colour of one node of the radial tree view. The layout gives the node a point of the
 * unit disc (its direction from the centre and its distance); the view then moves every node by the same
 * hyperbolic translation (transform), which brings another part of the tree to the centre.
 */
public class NodeStyle {

   /** Current centre of the node in the disc. */
   public double x;

   public double y;

   /** Current radius of the node's circle in the disc (its hyperbolic size seen at its place). */
   public double text;

   public Color color;

   public boolean highlighted;

   /** Current centre of the node as a vector; edges are drawn between anchors. */
   public Vec2 anchor = new Vec2();

   /** Direction of the node from the centre in the layout, a unit vector (zero for the centre). */
   public Vec2 position = new Vec2();

   // distance of the node from the centre in the layout
   private double radius;

   // hyperbolic radius of the node
   private double width;

   public NodeStyle() {
   }

   public NodeStyle(Vec2 point, double width, Color color, boolean highlighted) {
      this.width = width;
      this.color = color;
      this.highlighted = highlighted;
      radius = point.length();
      if (radius > 0.0) {
         position.set(point.x / radius, point.y / radius);
      }
      place(point.x, point.y);
   }

   // moves the node to the point that the translation taking the centre of the disc to c gives its layout point p:
   // (p + c) / (1 + conj(c) p)
   public void transform(Vec2 c) {
      double px = radius * position.x;
      double py = radius * position.y;
      double nx = px + c.x;
      double ny = py + c.y;
      double dx = 1.0 + c.x * px + c.y * py;
      double dy = c.x * py - c.y * px;
      double d = dx * dx + dy * dy;
      place((nx * dx + ny * dy) / d, (ny * dx - nx * dy) / d);
   }

   // turns the node's layout point about the centre by the rotation r (a unit vector) and shows it there
   public void transformSelf(Vec2 r) {
      position.set(position.x * r.x - position.y * r.y, position.x * r.y + position.y * r.x);
      place(radius * position.x, radius * position.y);
   }

   // draws the outline of the node in its colour
   public void draw(NodeGeometry geo) {
      geo.setColor(color);
      geo.draw(x, y, text);
   }

   // true if the point (px, py) of the disc lies on the node
   public boolean hitTest(double px, double py) {
      double dx = px - x;
      double dy = py - y;
      return dx * dx + dy * dy <= text * text;
   }

   private void place(double px, double py) {
      anchor.set(px, py);
      x = px;
      y = py;
      text = width * (1.0 - (px * px + py * py)) / 2.0;
   }
}
