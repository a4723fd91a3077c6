/*
 * Stand-in for the Product Advertising API 5.0 Java SDK (com.amazon.paapi5.v1), which no public registry
 * serves. Plain classes with the members the code calls; the search (api.DefaultApi) finds nothing.
 */
package com.amazon.paapi5.v1;

/** Which offers a search includes. */
public enum Availability {
   INCLUDEOUTOFSTOCK
}
