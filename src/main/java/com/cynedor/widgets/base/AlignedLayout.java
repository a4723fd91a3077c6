/*
 * Sizes the container as its widest visible child by the sum of their preferred heights, plus the
 * insets; layoutContainer places the children in that same order and spacing.
 */
package com.cynedor.widgets.base;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

/**
 * Stacks the visible components from the top, each at its preferred height and at the full
 * width of the container.
 */
public class AlignedLayout implements LayoutManager {

   public void addLayoutComponent(String name, Component comp) {
   }

   public void removeLayoutComponent(Component comp) {
   }

   public Dimension preferredLayoutSize(Container parent) {
      Insets insets = parent.getInsets();
      int width = 0;
      int height = 0;
      for (int i = 0; i < parent.getComponentCount(); i++) {
         Component c = parent.getComponent(i);
         // Hidden children take no room, and both loops skip the same ones, so the reported size
         // matches the layout.
         if (!c.isVisible())
            continue;
         Dimension d = c.getPreferredSize();
         width = Math.max(width, d.width);
         height += d.height;
      }
      return new Dimension(width + insets.left + insets.right, height + insets.top + insets.bottom);
   }

   public Dimension minimumLayoutSize(Container parent) {
      // Minimum equals preferred, so the container never asks to be shorter than the stacked
      // heights.
      return preferredLayoutSize(parent);
   }

   public void layoutContainer(Container parent) {
      Insets insets = parent.getInsets();
      // For example, a width of 200 with left and right insets of 5 gives every child 190.
      int width = parent.getWidth() - insets.left - insets.right;
      int y = insets.top;
      for (int i = 0; i < parent.getComponentCount(); i++) {
         Component c = parent.getComponent(i);
         if (!c.isVisible())
            continue;
         int height = c.getPreferredSize().height;
         c.setBounds(insets.left, y, width, height);
         // Children below the container's bottom edge are still placed at full height, not shrunk.
         y += height;
      }
   }
}
