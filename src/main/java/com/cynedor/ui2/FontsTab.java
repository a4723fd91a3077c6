/*
 * Wizard page of a SaveWizard that shows the wizard's fileName in a bold label at the top. onShow
 * shortens that name to the label's width with SwingHelper.ellipsize. A LabelResizeListener on the
 * label reacts to resizes of its ancestors. Finishing is allowed from this page.
 */
package com.cynedor.ui2;

import com.cynedor.ui.SwingHelper;
import com.cynedor.ui.TextLabel;
import com.cynedor.util.Settings;
import com.cynedor.widgets.base.WizardPage;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

/**
 * Page of the save wizard that shows the chosen target before the copy starts.
 */
class FontsTab extends WizardPage {
   final SaveWizard owner;
   TextLabel fontLabel;

   FontsTab(SaveWizard owner) {
      super(Settings.getInstance().getString(""), Settings.getInstance().getString(""));
      this.owner = owner;
      JPanel panel = new JPanel(new BorderLayout());
      panel.setBorder(BorderFactory.createEmptyBorder(25, 10, 10, 10));
      fontLabel = new TextLabel();
      fontLabel.setFont(SwingHelper.boldFont(fontLabel.getFont()));
      panel.add(fontLabel, BorderLayout.NORTH);
      add(panel, BorderLayout.CENTER);
      // The listener is given both this page and the wizard, so it can reach the label and the
      // file name after a resize.
      fontLabel.addHierarchyBoundsListener(new LabelResizeListener(this, owner));
      finishAllowed = true;
   }

   @Override
   public void onShow() {
      fontLabel.setText(SwingHelper.ellipsize(fontLabel, owner.fileName));
   }

   @Override
   public boolean canCancel() {
      // Cancel is never refused, but before returning true the page calls setDisabled(false) on
      // the wizard's task.
      owner.task.setDisabled(false);
      return true;
   }
}
