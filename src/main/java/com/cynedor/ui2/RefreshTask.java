/*
 * Counts the CSV's data rows in a first pass, then reads it again and writes each row's values
 * into the current collection by item key. Imported, skipped and failed rows are tallied on the
 * owning SettingsDialog, and the page gets a PrintProgress of row out of total after every row. An
 * error while opening or reading the file goes to the page's onItemRemoved with its message.
 * onStart moves the dialog's progress to its maximum and allows Finish.
 */
package com.cynedor.ui2;

import com.cynedor.ui.PrintProgress;
import com.cynedor.util.CancelableTask;
import com.cynedor.util.LogConfig;

import com.csvreader.CsvReader;

import java.nio.charset.Charset;

/**
 * Runs the import of a SettingsDialog: reads the chosen CSV file (the first row names the
 * columns, the first column holds the key of the item) and stores each value in the current
 * collection, reporting every row to the page.
 */
class RefreshTask extends CancelableTask {
   final SettingsPanel2 page;

   RefreshTask(SettingsPanel2 page) {
      this.page = page;
   }

   @Override
   public Object compute() {
      SettingsDialog dialog = page.owner;
      // Resetting here makes a repeated run count from zero.
      dialog.imported = 0;
      dialog.skipped = 0;
      dialog.failed = 0;
      String path = dialog.cacheTab.pathField.getText();
      Database database = AppContext.getDatabase();
      try {
         int rows = 0;
         // This pass only counts, so progress can read, for example, 3 of 40 rows; readHeaders
         // keeps the header row out of the count.
         CsvReader counter = new CsvReader(path, ',', Charset.defaultCharset());
         try {
            counter.readHeaders();
            while (counter.readRecord())
               rows++;
         } finally {
            counter.close();
         }
         CsvReader reader = new CsvReader(path, ',', Charset.defaultCharset());
         try {
            reader.readHeaders();
            String[] columns = reader.getHeaders();
            int row = 0;
            // Cancellation is checked only between rows.
            while (!isCancelled() && reader.readRecord()) {
               row++;
               try {
                  // A key that is not a whole number, such as "abc" or an empty cell, marks the
                  // row skipped before any value is written.
                  long key = Long.parseLong(reader.get(0).trim());
                  // A short row writes only the cells it has, and cells beyond the headers are
                  // ignored.
                  for (int i = 1; i < columns.length && i < reader.getColumnCount(); i++)
                     database.setColumnValue(key, columns[i], reader.get(i));
                  dialog.imported++;
               } catch (NumberFormatException e) {
                  dialog.skipped++;
               } catch (Exception e) {
                  LogConfig.debugLogger.debug(e, e);
                  // Values stored before the error stay stored.
                  dialog.failed++;
               }
               PrintProgress progress = new PrintProgress(this);
               progress.setValue(row);
               progress.setMaximum(rows);
               page.onItemAdded(progress);
            }
         } finally {
            reader.close();
         }
         return Boolean.TRUE;
      } catch (Exception e) {
         LogConfig.debugLogger.debug(e, e);
         PrintProgress progress = new PrintProgress(this);
         progress.setMessage(e.getMessage());
         page.onItemRemoved(progress);
         return Boolean.FALSE;
      }
   }

   @Override
   public void onStart() {
      page.owner.tabs.setValue(page.owner.tabs.getMaximum());
      SettingsPanel2.setFinished(page, true);
      SettingsDialog.contentOf(page.owner).getButtonBar().setFinishAllowed(true);
   }
}
