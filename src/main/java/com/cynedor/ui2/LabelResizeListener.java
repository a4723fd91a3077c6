package com.cynedor.ui2;

import java.awt.event.HierarchyBoundsListener;
import java.awt.event.HierarchyEvent;

import com.cynedor.ui.SwingHelper;

class LabelResizeListener implements HierarchyBoundsListener {
    final SettingsDialog2 owner;
    final FontsTab label;

    LabelResizeListener(FontsTab label, SettingsDialog2 owner) {
        this.label = label;
        this.owner = owner;
    }

    @Override
    public void ancestorMoved(HierarchyEvent hierarchyevent) {
    }

    @Override
    public void ancestorResized(HierarchyEvent hierarchyevent) {
        if (FontsTab.getFontLabel(this.label).isShowing()) {
            FontsTab.getFontLabel(this.label).setText(SwingHelper.ellipsize(FontsTab.getFontLabel(this.label), this.label.fontChoice.displayName));
        }
    }
}
