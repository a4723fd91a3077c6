package com.idautomation.linear;

/**
 * Stand-in for the BarCode class of the IDAutomation linear barcode package (commercial, served by no public
 * registry): the symbology, the data to encode and the margins of one barcode. The encoding itself is done by
 * com.idautomation.linear.encoder.barCodeEncoder, which hands it on to ZXing.
 * Symbology 0 is Code 39; 13 and every other number are encoded as Code 128.
 */
public class BarCode {

   private int symbologyID;

   private String dataToEncode = "";

   private double topMarginCM;

   private double leftMarginCM;

   private double textMarginCM;

   public int getSymbologyID() {
      return symbologyID;
   }

   public void setSymbologyID(int symbologyID) {
      this.symbologyID = symbologyID;
   }

   public String getDataToEncode() {
      return dataToEncode;
   }

   public void setDataToEncode(String dataToEncode) {
      this.dataToEncode = dataToEncode;
   }

   public double getTopMarginCM() {
      return topMarginCM;
   }

   public void setTopMarginCM(double topMarginCM) {
      this.topMarginCM = topMarginCM;
   }

   public double getLeftMarginCM() {
      return leftMarginCM;
   }

   public void setLeftMarginCM(double leftMarginCM) {
      this.leftMarginCM = leftMarginCM;
   }

   // gap between the bars and the human-readable data below them
   public double getTextMarginCM() {
      return textMarginCM;
   }

   public void setTextMarginCM(double textMarginCM) {
      this.textMarginCM = textMarginCM;
   }
}
