/*
 * Keeps two path fields of a DisplayPreferencesPanel fitted to their width: each time an ancestor
 * is resized, each field that is showing is refilled with its owner's path shortened by
 * SwingHelper.ellipsize, while ancestor moves do nothing.
 */
package com.cynedor.ui2;

import com.cynedor.ui.SwingHelper;

import java.awt.event.HierarchyBoundsListener;
import java.awt.event.HierarchyEvent;

class HeaderBoundsListener implements HierarchyBoundsListener {

  final OptionsDialog2 settings;

  final DisplayPreferencesPanel panel;

  @Override
  public void ancestorMoved(HierarchyEvent e) {

  }

  @Override
  public void ancestorResized(HierarchyEvent e) {
    // The text is rebuilt from owner.sourcePath each time, not from the field's current text, so
    // growing the window can bring back characters an earlier resize cut off.
    if (DisplayPreferencesPanel.headerFieldOf(panel).isShowing()) {
      // ellipsize the source path
      DisplayPreferencesPanel.headerFieldOf(panel).setText(
          SwingHelper.ellipsize(DisplayPreferencesPanel.headerFieldOf(panel), panel.owner.sourcePath));
    }
    // The output field also needs the owner's enabled flag; while that is false, its text is left
    // as it was.
    if (DisplayPreferencesPanel.sixthFieldOf(panel).isShowing() && panel.owner.enabled) {
      // ellipsize the output path
      DisplayPreferencesPanel.sixthFieldOf(panel).setText(
          SwingHelper.ellipsize(DisplayPreferencesPanel.sixthFieldOf(panel), panel.owner.outputPath));
    }
  }

  HeaderBoundsListener(DisplayPreferencesPanel parent, OptionsDialog2 settings) {
    this.panel = parent;
    this.settings = settings;
  }
}
