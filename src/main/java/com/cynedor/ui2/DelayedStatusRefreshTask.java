/*
 * compute only sleeps about 250 ms, ignoring interruption, and returns null; onStart calls
 * resetDueDate on the due date dialog.
 */
package com.cynedor.ui2;

import com.cynedor.util.CancelableTask;

class DelayedStatusRefreshTask extends CancelableTask{
	
	final DueDateDialog manager;	
	
	 DelayedStatusRefreshTask(DueDateDialog manager)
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
		manager.resetDueDate();
	}
    

   

   
    
}
