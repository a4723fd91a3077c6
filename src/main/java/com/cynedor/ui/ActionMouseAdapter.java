package com.cynedor.ui;

import java.awt.event.MouseAdapter;

import com.cynedor.core.ScriptEnvironment;
import com.cynedor.util.LogConfig;

/**
 * Base of the mouse and action handlers; also writes the pages that the lookups fetch to the
 * debug log, each under its tag.
 */
public abstract class ActionMouseAdapter extends MouseAdapter {

   /** Logs a fetched page under its tag. */
   public static void store(String page, String tag) {
      LogConfig.debugLogger.debug(tag);
      LogConfig.debugLogger.debug(page);
   }

   /** Hands the page a lookup script is about to parse to the script (and logs it with the user agent that fetched it). */
   public static void setPageData(String page, String userAgent) {
      store(page, userAgent);
      ScriptEnvironment.prepare(page, ScriptEnvironment.getOptions());
   }
}
