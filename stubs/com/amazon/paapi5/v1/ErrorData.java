/*
 * Stand-in for the Product Advertising API 5.0 Java SDK (com.amazon.paapi5.v1), which no public registry
 * serves. Plain classes with the members the code calls; the search (api.DefaultApi) finds nothing.
 */
package com.amazon.paapi5.v1;

/** One error of a response. */
public class ErrorData {

   private String code;

   private String message;

   public String getCode() {
      return code;
   }

   public String getMessage() {
      return message;
   }
}
