package com.cynedor.database.video;

class RefreshTask implements Runnable {
	RefreshTask(MainFrame owner) {
		this.owner = owner;
	}
	
	@Override
	public void run() {
		MainFrame.getActiveWindow(owner).refresh();
	}
	
	final MainFrame owner;
}
