/*
 * Runnable that refreshes its window's host view, first for the primary item, then the secondary
 * item.
 */
package com.cynedor.ui2;

class RefreshTask5 implements Runnable {
	final ReaderWindow owner;
	RefreshTask5( ReaderWindow window) {
		owner = window;
	}
	@Override
	public void run() {
		owner.host.view.refresh( ReaderWindow.primaryItem( owner));
		owner.host.view.refresh( ReaderWindow.secondaryItem( owner));
	}
}
