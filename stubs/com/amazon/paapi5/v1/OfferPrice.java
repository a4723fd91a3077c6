/*
 * Stand-in for the Product Advertising API 5.0 Java SDK (com.amazon.paapi5.v1), which no public registry
 * serves. Plain classes with the members the code calls; the search (api.DefaultApi) finds nothing.
 */
package com.amazon.paapi5.v1;

import java.math.BigDecimal;

/** The price of an offer. */
public class OfferPrice {

   private BigDecimal amount;

   private String displayAmount;

   private OfferSavings savings;

   public BigDecimal getAmount() {
      return amount;
   }

   public String getDisplayAmount() {
      return displayAmount;
   }

   public OfferSavings getSavings() {
      return savings;
   }
}
