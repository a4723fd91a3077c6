/*
 * Stand-in for the Product Advertising API 5.0 Java SDK (com.amazon.paapi5.v1), which no public registry
 * serves. Plain classes with the members the code calls; the search (api.DefaultApi) finds nothing.
 */
package com.amazon.paapi5.v1.api;

import com.amazon.paapi5.v1.ApiClient;
import com.amazon.paapi5.v1.ApiException;
import com.amazon.paapi5.v1.SearchItemsRequest;
import com.amazon.paapi5.v1.SearchItemsResponse;

import java.util.Collections;

/**
 * The operations of the service. A search is answered as the service answers one that finds nothing: HTTP status
 * 404 with the error code NoResults in the body, which the SDK raises as an ApiException.
 */
public class DefaultApi {

   private static final int NOT_FOUND = 404;

   private final ApiClient apiClient;

   public DefaultApi(ApiClient apiClient) {
      this.apiClient = apiClient;
   }

   public SearchItemsResponse searchItems(SearchItemsRequest searchItemsRequest) throws ApiException {
      throw new ApiException(null, NOT_FOUND, Collections.emptyMap(), "{\"Errors\":[{\"Code\":\"NoResults\"}]}");
   }
}
