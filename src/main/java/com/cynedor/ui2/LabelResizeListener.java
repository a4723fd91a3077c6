/*
 * Keeps a font label showing the file name, shortened with an ellipsis to fit, whenever an
 * ancestor container is resized; ancestor moves are ignored.
 */
package com.cynedor.ui2;

import java.awt.event.HierarchyBoundsListener;
import java.awt.event.HierarchyEvent;

import com.cynedor.ui.SwingHelper;

class LabelResizeListener implements HierarchyBoundsListener {
    final SaveWizard owner;
    final FontsTab label;

    LabelResizeListener(FontsTab label, SaveWizard owner) {
        this.label = label;
        this.owner = owner;
    }

    @Override
    public void ancestorMoved(HierarchyEvent hierarchyevent) {
    }

    @Override
    public void ancestorResized(HierarchyEvent hierarchyevent) {
        // Recomputed only while the label is on screen; otherwise the last text stays.
        if (this.label.fontLabel.isShowing()) {
            this.label.fontLabel.setText(SwingHelper.ellipsize(this.label.fontLabel, this.label.owner.fileName));
        }
    }
}
