package com.cynedor.ui2;

import com.cynedor.ui.SwingHelper;
import com.cynedor.ui.TextLabel;

import java.awt.event.HierarchyBoundsListener;
import java.awt.event.HierarchyEvent;

/** Shortens the file name shown by an ImportDialog again when one of its ancestors is resized. */
class BoundsListener implements HierarchyBoundsListener {
   final ImportDialog dialog;

   BoundsListener(ImportDialog dialog) {
      this.dialog = dialog;
   }

   @Override
   public void ancestorMoved(HierarchyEvent e) {
   }

   @Override
   public void ancestorResized(HierarchyEvent e) {
      TextLabel label = ImportDialog.getStatusLabel(dialog);
      if (label.isShowing())
         label.setText(SwingHelper.ellipsize(label, ImportDialog.getLogFileName(dialog)));
   }
}
