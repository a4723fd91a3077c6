package com.cynedor.core;

/**
 * What a lookup script works on: the page the lookup fetched or read and the options of the
 * script. ScriptTask prepares it before it runs the script; the script reads it through the
 * getters (a Jython script imports this class).
 */
public class ScriptEnvironment {

   private static String page;
   private static String options;

   private ScriptEnvironment() {
   }

   /** Sets the page and the options for the script that runs next. */
   public static synchronized void prepare(String page, String options) {
      ScriptEnvironment.page = page;
      ScriptEnvironment.options = options;
   }

   /** The page of the lookup ("" if none). */
   public static synchronized String getPage() {
      return page == null ? "" : page;
   }

   /** The options of the script ("" if none). */
   public static synchronized String getOptions() {
      return options == null ? "" : options;
   }
}
