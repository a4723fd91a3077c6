/*
 * Stand-in for the Product Advertising API 5.0 Java SDK (com.amazon.paapi5.v1), which no public registry
 * serves. Plain classes with the members the code calls; the search (api.DefaultApi) finds nothing.
 */
package com.amazon.paapi5.v1;

/** An attribute with one text value. */
public class SingleStringValuedAttribute {

   private String displayValue;

   public String getDisplayValue() {
      return displayValue;
   }
}
