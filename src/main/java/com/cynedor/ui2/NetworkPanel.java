package com.cynedor.ui2;

import com.cynedor.ui.TextLabel;
import com.cynedor.util.Settings;
import com.cynedor.widgets.base.WizardPage;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.text.NumberFormat;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

/** Last page of the import wizard: the counts of the rows imported, skipped and failed. */
class NetworkPanel extends WizardPage {
   final SettingsDialog owner;
   private final TextLabel importedField = new TextLabel();
   private final TextLabel skippedField = new TextLabel();
   private final TextLabel failedField = new TextLabel();

   NetworkPanel(SettingsDialog owner) {
      super(Settings.getInstance().getString(""), Settings.getInstance().getString(""));
      this.owner = owner;
      JPanel panel = new JPanel(new GridLayout(3, 1, 0, 3));
      panel.setBorder(BorderFactory.createEmptyBorder(25, 10, 10, 5));
      panel.add(importedField);
      panel.add(skippedField);
      panel.add(failedField);
      JPanel holder = new JPanel(new BorderLayout());
      holder.add(panel, BorderLayout.NORTH);
      add(holder, BorderLayout.CENTER);
      nextAllowed = false;
      finishAllowed = true;
   }

   @Override
   public void onShow() {
      NumberFormat format = NumberFormat.getInstance();
      importedField.setText(format.format(owner.imported));
      skippedField.setText(format.format(owner.skipped));
      failedField.setText(format.format(owner.failed));
   }
}
