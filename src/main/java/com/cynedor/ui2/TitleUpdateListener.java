/*
 * Listens for ancestor resizes and, while the owning panel's path label is on screen, rewrites
 * that label with a shortened form of a text looked up by a fixed key in the owner's control
 * store. The key is built once by the static initializer, and moves are ignored.
 */
package com.cynedor.ui2;

import java.awt.event.HierarchyBoundsListener;
import java.awt.event.HierarchyEvent;

import com.cynedor.ui.SwingHelper;
import com.cynedor.widgets.base.ObservableStore;

/**
 * Refreshes the path label with shortened text when one of its ancestors is resized.
 */

class TitleUpdateListener implements HierarchyBoundsListener {
    final ProfilePanel panel;
    final ExtensionFilterDialog tracker;
    
    TitleUpdateListener(ProfilePanel panel, ExtensionFilterDialog tracker) {
        this.panel = panel;
        this.tracker = tracker;
    }
    
    @Override
    public void ancestorResized(HierarchyEvent e) {
        // Skipped while the label is not showing, so hidden panels do no lookup or text measuring.
        if (this.panel.pathValue.isShowing()) {
            final ObservableStore strings = ExtensionFilterDialog.contentOf(this.panel.owner).getControls();
            // A null store leaves the label's current text as it is.
            if (strings != null) {
                // ellipsize fits the looked-up text to the label's current width.
                this.panel.pathValue.setText(SwingHelper.ellipsize(this.panel.pathValue, (String)strings.lookup(titleKey)));
            }
        }
    }

    @Override
    public void ancestorMoved(HierarchyEvent e) {
    }

    private final static String titleKey;
    static {
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            if (index >= chars.length) break;
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 85;
                    break;
                case 1:
                    mask = 120;
                    break;
                case 2:
                    mask = 16;
                    break;
                case 3:
                    mask = 11;
                    break;
                case 4:
                    mask = 62;
                    break;
                case 5:
                    mask = 29;
                    break;
                default:
                    mask = 18;
                    break;
            }
            // Each character is XORed with 91 ^ mask, with the mask cycling with period 7 over
            // positions.
            chars[index] = (char) (chars[index] ^ (91 ^ mask));
            index++;
        } while (index < chars.length);
        titleKey = new String(chars).intern();
    }
}
