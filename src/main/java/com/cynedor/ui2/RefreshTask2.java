/*
 * Runnable that copies a DownloadTask's current progress and status text into its host's progress
 * dialog.
 */
package com.cynedor.ui2;

class RefreshTask2 implements Runnable {
	final DownloadTask host;

	RefreshTask2(DownloadTask host) {
		this.host = host;
	}

	public void run() {
		this.host.host.progressDialog.setProgress(DownloadTask.getProgress(this.host));
		this.host.host.progressDialog.setMessage(DownloadTask.getStatus(this.host));
	}
}
