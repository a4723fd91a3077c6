package com.cynedor.ui;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Notifies the drag scroller when a property change is reported.
 */
class ModelChangeListener implements PropertyChangeListener {

	/**
	 * The scroller to notify.
	 */
	final DragScroller owner;

	/**
	 * The scroll pane this listener was created for.
	 */
	final ObservableScrollPane listener;

	/**
	 * Creates the ModelChangeListener.
	 * 
	 * @param dragScroller the scroller to notify
	 * @param scrollPane the scroll pane this listener belongs to
	 */
	ModelChangeListener(DragScroller dragScroller, ObservableScrollPane scrollPane) {
		owner = dragScroller;
		listener = scrollPane;
	}

	/**
	 * Invoked when a property changes, which triggers the update of the
	 * scroller.
	 */
	public void propertyChange(PropertyChangeEvent event) {
		owner.updateScrollPane();
	}
}
