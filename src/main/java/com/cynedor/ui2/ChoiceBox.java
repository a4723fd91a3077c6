/*
 * A wizard page that starts one SyncTask with itself as the task's data and shows its reports.
 * Added-item reports move the ProgressPanel2 on the event thread, and removed-item reports open an
 * error dialog. Next and finish start disabled; setFinished can enable finishing.
 */
package com.cynedor.ui2;

import com.cynedor.ui.Dialogs;
import com.cynedor.ui.PopupListener;
import com.cynedor.ui.PrintProgress;
import com.cynedor.ui.ProgressPanel2;
import com.cynedor.util.Settings;
import com.cynedor.widgets.base.WizardPage;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Page of OptionsDialog2 that opens or creates the chosen collection (and upgrades or checks it)
 * in the background and shows the progress.
 */
class ChoiceBox extends WizardPage implements PopupListener {
   final OptionsDialog2 dialog;
   ProgressPanel2 progressPanel;
   private SyncTask task;

   ChoiceBox(OptionsDialog2 dialog) {
      super(Settings.getInstance().getString(""), Settings.getInstance().getString(""));
      this.dialog = dialog;
      JPanel panel = new JPanel(new BorderLayout());
      progressPanel = new ProgressPanel2();
      panel.add(progressPanel, BorderLayout.NORTH);
      add(panel, BorderLayout.CENTER);
      nextAllowed = false;
      finishAllowed = false;
   }

   @Override
   public void onShow() {
      // The task field keeps a second task from starting when the page is shown again.
      if (task != null)
         return;
      OptionsDialog2.contentOf(dialog).getButtonBar().setFinishAllowed(false);
      progressPanel.setIndeterminate(true);
      task = new SyncTask(this);
      task.setData(this);
      task.start();
   }

   @Override
   public boolean canCancel() {
      // Asks a running task to stop and always returns true, so the wizard closes without waiting
      // for it.
      if (task != null)
         task.cancel();
      return true;
   }

   @Override
   public void onItemAdded(final PrintProgress progress) {
      // Swing updates are posted through invokeLater, and the first report turns the bar from
      // indeterminate to determinate.
      SwingUtilities.invokeLater(new Runnable() {
         public void run() {
            progressPanel.setIndeterminate(false);
            progressPanel.setMaximum(progress.getMaximum());
            progressPanel.setValue(progress.getValue());
            if (progress.getMessage() != null)
               progressPanel.setMessage(progress.getMessage());
         }
      });
   }

   @Override
   public void onItemRemoved(PrintProgress progress) {
      Dialogs.showError(dialog, null, progress.getMessage(), Settings.getInstance().getString(""));
   }

   @Override
   public Component getListenerComponent() {
      return dialog;
   }

   /**
    * Returns the value it sets, so a caller can use it inside an expression.
    */
   static boolean setFinished(ChoiceBox page, boolean finished) {
      page.finishAllowed = finished;
      return finished;
   }
}
