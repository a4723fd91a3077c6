/*
 * Stand-in for the Product Advertising API 5.0 Java SDK (com.amazon.paapi5.v1), which no public registry
 * serves. Plain classes with the members the code calls; the search (api.DefaultApi) finds nothing.
 */
package com.amazon.paapi5.v1;

/** The connection settings of the service: keys, host and region. */
public class ApiClient {

   private String awsAccessKey;

   private String awsSecretKey;

   private String host;

   private String region;

   public void setAwsAccessKey(String awsAccessKey) {
      this.awsAccessKey = awsAccessKey;
   }

   public void setAwsSecretKey(String awsSecretKey) {
      this.awsSecretKey = awsSecretKey;
   }

   public void setHost(String host) {
      this.host = host;
   }

   public void setRegion(String region) {
      this.region = region;
   }
}
