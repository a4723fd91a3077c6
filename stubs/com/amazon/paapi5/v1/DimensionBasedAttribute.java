/*
 * Stand-in for the Product Advertising API 5.0 Java SDK (com.amazon.paapi5.v1), which no public registry
 * serves. Plain classes with the members the code calls; the search (api.DefaultApi) finds nothing.
 */
package com.amazon.paapi5.v1;

/** The dimensions and weight of an item. */
public class DimensionBasedAttribute {

   private UnitBasedAttribute height;

   private UnitBasedAttribute length;

   private UnitBasedAttribute weight;

   private UnitBasedAttribute width;

   public UnitBasedAttribute getHeight() {
      return height;
   }

   public UnitBasedAttribute getLength() {
      return length;
   }

   public UnitBasedAttribute getWeight() {
      return weight;
   }

   public UnitBasedAttribute getWidth() {
      return width;
   }
}
