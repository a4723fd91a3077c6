package com.cynedor.ui2;

class RefreshTask2 implements Runnable {
	final DownloadTask host;

	RefreshTask2(DownloadTask host) {
		this.host = host;
	}

	public void run() {
		this.host.host.progressPanel.setMessage(DownloadTask.getProgress(this.host));
		this.host.host.progressPanel.setMessage(DownloadTask.getStatus(this.host));
	}
}
