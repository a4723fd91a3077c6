/*
 * Runnable that asks the owner frame's current view to refresh itself.
 */
package com.cynedor.database.video;

class RefreshTask implements Runnable {
	RefreshTask(MainFrame owner) {
		this.owner = owner;
	}
	
	@Override
	public void run() {
		owner.getCurrentView().refresh();
	}
	
	final MainFrame owner;
}
