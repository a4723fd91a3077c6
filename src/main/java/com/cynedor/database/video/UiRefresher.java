package com.cynedor.database.video;

/**
 * Moves the progress of the splash screen on while the start-up task waits for the first search.
 */
class UiRefresher implements Runnable {
	final StartupWorker worker;

	UiRefresher(StartupWorker worker) {
		this.worker = worker;
	}

	@Override
	public void run() {
		worker.owner.splash.loadPage(80, "");
	}
}
