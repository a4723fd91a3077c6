package com.cynedor.album;

/**
 * Makes sure, on the event thread, that the catalog view of the window exists before its search
 * starts.
 */
class CatalogSyncRunnable implements Runnable {

	final MainWindow owner;

	CatalogSyncRunnable(MainWindow owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.showEditor(owner.getNavigator().getMode(), true);
	}
}
