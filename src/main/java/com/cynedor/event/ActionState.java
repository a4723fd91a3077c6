package com.cynedor.event;

import java.util.EventObject;

/**
 * A command of the user (menu item, button) on its way to the views: the views are asked
 * whether they can do it (setEnabled) and then do it (see Observer).
 */
public class ActionState extends EventObject {

   private String command;
   private boolean enabled;
   private boolean synchronous;
   private boolean refresh;
   private long mediaId = -1L;

   /**
    * @param source the component the command comes from
    */
   public ActionState(Object source) {
      super(source);
   }

   public void setCommand(String command) {
      this.command = command;
   }

   public String getCommand() {
      return command;
   }

   public void setEnabled(boolean enabled) {
      this.enabled = enabled;
   }

   public boolean isEnabled() {
      return enabled;
   }

   /** Whether the command is to be done before the call returns. */
   public void setSynchronous(boolean synchronous) {
      this.synchronous = synchronous;
   }

   /** Whether the views are to reload their data with the command. */
   public void setRefresh(boolean refresh) {
      this.refresh = refresh;
   }

   public boolean isRefresh() {
      return refresh;
   }

   /** The row key of the item the command is about, -1 for none. */
   public void setMediaId(long mediaId) {
      this.mediaId = mediaId;
   }

   public long getMediaId() {
      return mediaId;
   }
}
