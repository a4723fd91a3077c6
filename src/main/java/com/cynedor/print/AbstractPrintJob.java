package com.cynedor.print;

import com.cynedor.ui.PopupListener;
import com.cynedor.ui.PrintProgress;
import com.cynedor.util.Settings;

import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.print.Paper;
import java.awt.print.PrinterJob;
import java.util.Vector;

import javax.swing.JLabel;

/**
 * Base of the print jobs: a task that runs in its own thread (start), sets up the page of its printer job and
 * hands itself to the job as the Printable of every page. It holds the paper and the imageable area of the page,
 * the paging counters, and the listeners that are told of the job's progress and errors.
 */
public abstract class AbstractPrintJob implements Runnable {

   // leftover flag of the print jobs, non-null in a normal run
   private static String flag = "";

   protected Settings settings = Settings.getInstance();

   protected PrinterJob printerJob;

   protected Paper paper;

   // imageable area of the page, in points
   protected double imageableX;

   protected double imageableY;

   protected double imageableWidth;

   protected double imageableHeight;

   // the PopupListeners told of the progress and the errors
   protected Vector listeners = new Vector();

   // index of the row (item) that the next page starts with, -1 when every row is printed
   protected int currentRow;

   // index of the row that the last printed page started with
   protected int savedRow;

   // number of the last printed page (the printer job may ask for a page more than once)
   protected int lastPage = -1;

   protected AbstractPrintJob(PrinterJob printerJob) {
      this.printerJob = printerJob;
   }

   public static String getFlag() {
      return flag;
   }

   // runs the job in a thread of its own
   public void start() {
      new Thread(this).start();
   }

   public void setListener(PopupListener listener) {
      if (!listeners.contains(listener)) {
         listeners.addElement(listener);
      }
   }

   // true once the printer job has been cancelled
   protected boolean isStopped() {
      return printerJob.isCancelled();
   }

   // metrics of the current font of g; a printer graphics that gives empty metrics is measured with a Swing label
   protected FontMetrics getFontMetrics(Graphics2D g) {
      FontMetrics metrics = g.getFontMetrics();
      if (metrics.getAscent() == 0 && metrics.getDescent() == 0 && metrics.getHeight() == 0) {
         metrics = new JLabel().getFontMetrics(g.getFont());
      }
      return metrics;
   }

   // tells the listeners of the job's progress
   protected void fireProgress(PrintProgress progress) {
      for (int i = 0; i < listeners.size(); i++) {
         ((PopupListener) listeners.elementAt(i)).onItemAdded(progress);
      }
   }

   // tells the listeners of an error of the job
   protected void fireError(PrintProgress progress) {
      for (int i = 0; i < listeners.size(); i++) {
         ((PopupListener) listeners.elementAt(i)).onItemRemoved(progress);
      }
   }
}
