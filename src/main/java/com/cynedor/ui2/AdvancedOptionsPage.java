package com.cynedor.ui2;

import com.cynedor.ui.TextLabel;
import com.cynedor.util.Settings;
import com.cynedor.widgets.base.WizardPage;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.text.NumberFormat;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

/**
 * Last page of the export wizard: the counts of the export that has run (exported, cancelled,
 * failed, errors).
 */
class AdvancedOptionsPage extends WizardPage {
   final OptionsDialog owner;
   private final TextLabel exportedField = new TextLabel();
   private final TextLabel cancelledField = new TextLabel();
   private final TextLabel failedField = new TextLabel();
   private final TextLabel errorsField = new TextLabel();

   AdvancedOptionsPage(OptionsDialog owner) {
      super(Settings.getInstance().getString(""), Settings.getInstance().getString(""));
      this.owner = owner;
      JPanel panel = new JPanel(new GridLayout(4, 1, 0, 3));
      panel.setBorder(BorderFactory.createEmptyBorder(25, 10, 10, 5));
      panel.add(exportedField);
      panel.add(cancelledField);
      panel.add(failedField);
      panel.add(errorsField);
      JPanel holder = new JPanel(new BorderLayout());
      holder.add(panel, BorderLayout.NORTH);
      add(holder, BorderLayout.CENTER);
      nextAllowed = false;
      finishAllowed = true;
   }

   @Override
   public void onShow() {
      if (owner.owner == null)
         return;
      NumberFormat format = NumberFormat.getInstance();
      exportedField.setText(format.format(owner.owner.getExported()));
      cancelledField.setText(format.format(owner.owner.getCancelled()));
      failedField.setText(format.format(owner.owner.getFailed()));
      errorsField.setText(format.format(owner.owner.getErrors()));
   }
}
