package com.cynedor.album;

/**
 * Shows the templates of the reports window afresh, once the window shows.
 */
class ShowTextFrameRunnable implements Runnable {

	final MainWindow owner;

	ShowTextFrameRunnable(MainWindow owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.textFrame.reloadFileList();
		owner.textFrame.refreshSelection();
		owner.textFrame.focusFileList();
	}
}
