/*
 * Refits a SummaryPanel's detail label whenever an ancestor is resized, passing the full text
 * through SwingHelper.ellipsize before setting it.
 */
package com.cynedor.ui2;

import com.cynedor.ui.SwingHelper;
import com.cynedor.ui.TextLabel;

import java.awt.event.HierarchyBoundsAdapter;
import java.awt.event.HierarchyEvent;

/** Shortens the detail label of a SummaryPanel again when one of its ancestors is resized. */
class DetailLabelListener extends HierarchyBoundsAdapter {
   final SummaryPanel panel;
   final OptionsDialog owner;

   DetailLabelListener(SummaryPanel panel, OptionsDialog owner) {
      this.panel = panel;
      this.owner = owner;
   }

   @Override
   public void ancestorResized(HierarchyEvent e) {
      TextLabel label = SummaryPanel.getDetailLabel(panel);
      // Hidden labels are skipped, and the text comes from the dialog's controls rather than the
      // label, so an already shortened text is never shortened again.
      if (label.isShowing()) {
         String text = (String) OptionsDialog.contentOf(owner).getControls().lookup(SummaryPanel.strings[10]);
         label.setText(SwingHelper.ellipsize(label, text));
      }
   }
}
