/*
 * Stand-in for the Product Advertising API 5.0 Java SDK (com.amazon.paapi5.v1), which no public registry
 * serves. Plain classes with the members the code calls; the search (api.DefaultApi) finds nothing.
 */
package com.amazon.paapi5.v1;

/** The parameters of a search. */
public class SearchItemsRequest {

   private Availability availability;

   private String partnerTag;

   private PartnerType partnerType;

   public void setAvailability(Availability availability) {
      this.availability = availability;
   }

   public void setPartnerTag(String partnerTag) {
      this.partnerTag = partnerTag;
   }

   public void setPartnerType(PartnerType partnerType) {
      this.partnerType = partnerType;
   }
}
