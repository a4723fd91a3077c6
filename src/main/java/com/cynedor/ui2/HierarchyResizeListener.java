package com.cynedor.ui2;

import java.awt.event.HierarchyBoundsAdapter;
import java.awt.event.HierarchyEvent;

/** Shortens the path label of a LocationPanel again when one of its ancestors is resized. */
class HierarchyResizeListener extends HierarchyBoundsAdapter {
   final LocationPanel panel;
   final MainWindow owner;

   HierarchyResizeListener(LocationPanel panel, MainWindow owner) {
      this.panel = panel;
      this.owner = owner;
   }

   @Override
   public void ancestorResized(HierarchyEvent e) {
      if (LocationPanel.getPathLabel(panel).isShowing())
         panel.onShow();
   }
}
