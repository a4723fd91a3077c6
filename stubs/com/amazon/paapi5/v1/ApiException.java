/*
 * Stand-in for the Product Advertising API 5.0 Java SDK (com.amazon.paapi5.v1), which no public registry
 * serves. Plain classes with the members the code calls; the search (api.DefaultApi) finds nothing.
 */
package com.amazon.paapi5.v1;

import java.util.List;
import java.util.Map;

/** A call that the service answered with an HTTP error status. */
public class ApiException extends Exception {

   private final int code;

   private final Map<String, List<String>> responseHeaders;

   private final String responseBody;

   public ApiException(String message, int code, Map<String, List<String>> responseHeaders, String responseBody) {
      super(message);
      this.code = code;
      this.responseHeaders = responseHeaders;
      this.responseBody = responseBody;
   }

   public int getCode() {
      return code;
   }

   public Map<String, List<String>> getResponseHeaders() {
      return responseHeaders;
   }

   public String getResponseBody() {
      return responseBody;
   }
}
