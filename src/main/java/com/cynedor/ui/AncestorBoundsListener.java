package com.cynedor.ui;

import java.awt.event.HierarchyBoundsListener;
import java.awt.event.HierarchyEvent;

/**
 * Closes the popup for this field when an ancestor of the owner is resized or moved.
 */
class AncestorBoundsListener implements HierarchyBoundsListener {

	/**
	 * Creates a new instance.
	 *
	 * @param owner listener owner
	 */
	AncestorBoundsListener(ListPopupField owner) {
		super();
		// the owner component
		this.owner = owner;
	}

	/**
	 * Invoked when the event source has been resized.
	 */
	public void ancestorResized(HierarchyEvent e) {
		// close the popup
		if (owner.isPopupShown()) {
			owner.setPopupVisible(false);
		}
	}

	/**
	 * Invoked when the event source has been moved.
	 */
	public void ancestorMoved(HierarchyEvent e) {
		// close the popup
		if (owner.isPopupShown()) {
			owner.setPopupVisible(false);
		}
	}

    final ListPopupField owner;
	
}
