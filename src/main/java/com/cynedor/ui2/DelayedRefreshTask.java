/*
 * Waits about 250 ms in compute and returns null; onStart asks the import dialog to start its
 * worker.
 */
package com.cynedor.ui2;

import com.cynedor.util.CancelableTask;

class DelayedRefreshTask extends CancelableTask{
	
	final ImportDialog manager;	
	
	 DelayedRefreshTask(ImportDialog manager)
	{
		super();
		this.manager=manager;
	}
	
	@Override public Object compute()
	{
		try{ Thread.sleep(250L);} catch(InterruptedException e) { }
		return null;
	}
	
    
    @Override public void onStart()
	{
		manager.startWorker();
	}
    

   

   
    
}
