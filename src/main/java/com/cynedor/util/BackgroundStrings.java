package com.cynedor.util;

/** 
 * Loads strings on a background task; {@link #getStrings()} waits for the task
 * to finish before handing them out.
 */
public class BackgroundStrings {

   private static String[] cachedStrings;
   private static CancelableTask loader;

   public static void initialize() {
      cachedStrings = null;
      loader = new LocalAddressReporter();
      loader.start();
   }

   public static String[] getStrings() {
      if (loader.isRunning()) {
         try {
            loader.waitForFinish();
         }
         catch (InterruptedException ie) {
            ie.printStackTrace();
         }
      }
      return cachedStrings;
   }

   static String[] setStrings(String[] strings) {
      cachedStrings = strings;
      return strings;
   }
}
