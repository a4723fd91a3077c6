/*
 * When run, copies the host task's progress value and status text into its host's progress dialog.
 */
package com.cynedor.ui2;

class RefreshTask3 implements Runnable {
	final ScriptTask host;

	RefreshTask3(final ScriptTask host) {
		super();
		this.host = host;
	}
	
	@Override
	public void run() {
		this.host.host.progressDialog.setProgress(this.host.progress);
		this.host.host.progressDialog.setMessage(this.host.statusText);
	}
}
