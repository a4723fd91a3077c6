package com.cynedor.album;

/**
 * Writes the report of the template selected in the reports window, once the window shows.
 */
class OpenTextFrameRunnable implements Runnable {

	final MainWindow owner;

	OpenTextFrameRunnable(MainWindow owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.textFrame.refreshSelection();
		owner.textFrame.viewFile(false);
	}
}
