package com.cynedor.ui2;

import com.cynedor.ui.TextLabel;
import com.cynedor.util.Settings;
import com.cynedor.widgets.base.WizardPage;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.text.NumberFormat;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

/** The last page of a wizard: the counts of the run that it has made, one label under the other. */
abstract class CountsPage extends WizardPage {
   private TextLabel[] fields;

   CountsPage() {
      super(Settings.getInstance().getString(""), Settings.getInstance().getString(""));
      nextAllowed = false;
      finishAllowed = true;
   }

   /** Lays out the labels of the counts, in their order. */
   protected void addCounts(TextLabel... fields) {
      this.fields = fields;
      JPanel panel = new JPanel(new GridLayout(fields.length, 1, 0, 3));
      panel.setBorder(BorderFactory.createEmptyBorder(25, 10, 10, 5));
      for (TextLabel field : fields)
         panel.add(field);
      JPanel holder = new JPanel(new BorderLayout());
      holder.add(panel, BorderLayout.NORTH);
      add(holder, BorderLayout.CENTER);
   }

   /** Shows the counts in the labels, in their order. */
   protected void showCounts(long... counts) {
      NumberFormat format = NumberFormat.getInstance();
      for (int i = 0; i < counts.length; i++)
         fields[i].setText(format.format(counts[i]));
   }
}
