package com.cynedor.ui;

import java.awt.event.MouseAdapter;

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

   /** Logs the page a lookup script is about to parse, with the user agent that fetched it. */
   public static void setPageData(String page, String userAgent) {
      store(page, userAgent);
   }
}
