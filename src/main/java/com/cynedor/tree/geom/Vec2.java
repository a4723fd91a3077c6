package com.cynedor.tree.geom;

/**
 * A point or vector of the plane, read as the complex number x + iy: the points of the unit disc in
 * which the radial tree view lays out its nodes, and the rotations that turn them about its centre.
 */
public class Vec2 {

   public double x;

   public double y;

   public Vec2() {
   }

   public Vec2(double x, double y) {
      this.x = x;
      this.y = y;
   }

   public void set(double x, double y) {
      this.x = x;
      this.y = y;
   }

   // sets this vector to zero
   public void clear() {
      set(0.0, 0.0);
   }

   // adds v to this vector
   public void add(Vec2 v) {
      x += v.x;
      y += v.y;
   }

   // sets this vector to a - b and returns it
   public Vec2 difference(Vec2 a, Vec2 b) {
      set(a.x - b.x, a.y - b.y);
      return this;
   }

   public double length() {
      return Math.hypot(x, y);
   }

   // replaces this number by its reciprocal 1/z; for a rotation that is the opposite rotation
   public void invert() {
      double norm = x * x + y * y;
      set(x / norm, -y / norm);
   }
}
