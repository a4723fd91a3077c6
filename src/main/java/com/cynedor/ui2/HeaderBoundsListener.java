package com.cynedor.ui2;

import com.cynedor.ui.SwingHelper;

import java.awt.event.HierarchyBoundsListener;
import java.awt.event.HierarchyEvent;

class HeaderBoundsListener implements HierarchyBoundsListener {

  final ReaderSettings settings;

  final DisplayPreferencesPanel panel;

  @Override
  public void ancestorMoved(HierarchyEvent e) {

  }

  @Override
  public void ancestorResized(HierarchyEvent e) {
    if (DisplayPreferencesPanel.getSixthField(panel).isShowing()) {
      // ellipsize the string
      DisplayPreferencesPanel.getSixthField(panel).setText(
          SwingHelper.ellipsize(DisplayPreferencesPanel.getSixthField(panel), panel.owner.strings));
    }
  }

  HeaderBoundsListener(DisplayPreferencesPanel parent, ReaderSettings settings) {
    this.panel = parent;
    this.settings = settings;
  }
}
