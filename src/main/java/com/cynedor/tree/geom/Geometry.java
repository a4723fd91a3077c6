package com.cynedor.tree.geom;

/**
 * Distances of the radial tree view, which lays a tree out in the Poincare model of the hyperbolic plane
 * (the unit disc, with the metric 2|dz| / (1 - |z|^2)).
 */
public class Geometry {

   /** True while the view is being dragged: edges are then drawn as straight lines. */
   public static boolean animating;

   /** Returns the hyperbolic distance from the centre of a point at Euclidean radius r (0 &lt;= r &lt; 1). */
   public static double arc(double r) {
      return Math.log((1.0 + r) / (1.0 - r));
   }

   /** Returns the Euclidean radius of a point at hyperbolic distance d from the centre: the inverse of arc. */
   public static double cos(double d) {
      return Math.tanh(d / 2.0);
   }
}
