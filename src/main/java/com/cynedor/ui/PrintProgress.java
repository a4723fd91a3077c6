package com.cynedor.ui;

/**
 * A progress report of a running job (printing, export, import, lookup, download), handed to a
 * {@link PopupListener}: onItemAdded for progress, onItemRemoved for a failure. The listener may
 * set the cancelled flag to ask the job to stop.
 */
public class PrintProgress {

   private final Object source;
   private String message;
   private int value;
   private int maximum;
   private boolean cancelled;
   private Throwable error;

   /**
    * @param source the job that reports
    */
   public PrintProgress(Object source) {
      this.source = source;
   }

   public Object getSource() {
      return source;
   }

   public void setMessage(String message) {
      this.message = message;
   }

   public String getMessage() {
      return message;
   }

   /** Sets the current step (page, item or percent done). */
   public void setValue(int value) {
      this.value = value;
   }

   public int getValue() {
      return value;
   }

   /** Sets the number of steps in all. */
   public void setMaximum(int maximum) {
      this.maximum = maximum;
   }

   public int getMaximum() {
      return maximum;
   }

   public void setCancelled(boolean cancelled) {
      this.cancelled = cancelled;
   }

   public boolean isCancelled() {
      return cancelled;
   }

   /** The cause of a failure, or null. */
   public Throwable getError() {
      return error;
   }

   public void setError(Throwable error) {
      this.error = error;
   }
}
