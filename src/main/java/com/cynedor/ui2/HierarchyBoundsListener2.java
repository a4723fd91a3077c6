/*
 * Wizard page of an OptionsDialog2 that shows owner.outputPath in a bold label, shortened to the
 * label's width. The page is also its own listener, so a resize of any ancestor fits the path
 * again. With nextAllowed false and finishAllowed true, this is the last page.
 */
package com.cynedor.ui2;

import com.cynedor.ui.SwingHelper;
import com.cynedor.ui.TextLabel;
import com.cynedor.util.Settings;
import com.cynedor.widgets.base.WizardPage;

import java.awt.BorderLayout;
import java.awt.event.HierarchyBoundsListener;
import java.awt.event.HierarchyEvent;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

/**
 * Last page of OptionsDialog2: the collection that was opened or created, its path shortened
 * to the width of the page (again whenever the page is resized).
 */
class HierarchyBoundsListener2 extends WizardPage implements HierarchyBoundsListener {
   final OptionsDialog2 owner;
   private final TextLabel pathLabel = new TextLabel();

   HierarchyBoundsListener2(OptionsDialog2 owner) {
      super(Settings.getInstance().getString(""), Settings.getInstance().getString(""));
      this.owner = owner;
      JPanel panel = new JPanel(new BorderLayout());
      panel.setBorder(BorderFactory.createEmptyBorder(25, 10, 10, 5));
      pathLabel.setFont(SwingHelper.boldFont(pathLabel.getFont()));
      panel.add(pathLabel, BorderLayout.NORTH);
      add(panel, BorderLayout.CENTER);
      // Registering the page on its own label means that resizing the dialog, or any other
      // ancestor, calls ancestorResized below.
      pathLabel.addHierarchyBoundsListener(this);
      nextAllowed = false;
      finishAllowed = true;
   }

   @Override
   public void onShow() {
      // ellipsize reads the label's current width, so this has to run again each time that width
      // changes.
      pathLabel.setText(SwingHelper.ellipsize(pathLabel, owner.outputPath));
   }

   @Override
   public void ancestorMoved(HierarchyEvent e) {
   }

   @Override
   public void ancestorResized(HierarchyEvent e) {
      // A hidden page is skipped; onShow recomputes the text anyway when the page appears.
      if (pathLabel.isShowing())
         onShow();
   }
}
