/*
 * Keeps a profile panel's size text ellipsized to its current width. Each time an ancestor is
 * resized while the label is showing, the text is read again from the owner's control store under
 * a fixed key and refit. Moves are ignored.
 */
package com.cynedor.ui2;

import com.cynedor.ui.SwingHelper;
import com.cynedor.widgets.base.ObservableStore;

import java.awt.event.HierarchyBoundsListener;
import java.awt.event.HierarchyEvent;

class LabelBoundsListener implements HierarchyBoundsListener {
	final ExtensionFilterDialog controller;
	final ProfilePanel label;
	private static final String textKey;
	static {
		// Decodes the obfuscated lookup key
		char[] tempChars = "".toCharArray();
		int i = 0;
		do {
			if (i >= tempChars.length) break;
			int code;
			switch (i % 7) {
			case 0: 
				code = '1';
				break;
			case 1: 
				code = 'k';
				break;
			case 2: 
				code = '-';
				break;
			case 3: 
				code = '\023';
				break;
			case 4: 
				code = '6';
				break;
			case 5: 
				code = 'd';
				break;
			default: 
				code = 34;
				break;
			}
			// Each character is XORed with 'w' XOR a key picked by its index mod 7.
			tempChars[i] = ((char)(tempChars[i] ^ ('w' ^ code)));
			i++;
		} while (i < tempChars.length);

		textKey = new String(tempChars).intern();
	}
	
	LabelBoundsListener(ProfilePanel label, ExtensionFilterDialog controller) {
		this.label = label;
		this.controller = controller;
	}
	
	public void ancestorResized(HierarchyEvent e) {
		// Skipped while the label is hidden; the ellipsis width only matters once it is on screen.
		if (this.label.sizeValue.isShowing()) {
			ObservableStore options = ExtensionFilterDialog.contentOf(this.label.owner).getControls();
			// With no control store, the label keeps its previous text.
			if (options != null) {
				String text = (String)options.lookup(textKey);
				this.label.sizeValue.setText(SwingHelper.ellipsize(this.label.sizeValue, text));
			}
		}
	}

	public void ancestorMoved(HierarchyEvent e) {
		
	}
}
