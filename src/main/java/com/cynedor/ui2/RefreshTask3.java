package com.cynedor.ui2;

class RefreshTask3 implements Runnable {
	final ScriptTask host;

	RefreshTask3(final ScriptTask host) {
		super();
		this.host = host;
	}
	
	@Override
	public void run() {
		this.host.host.statusPanel.update(ScriptTask.getProgress(this.host));
		this.host.host.statusPanel.update(ScriptTask.getStatusText(this.host));
	}
}
