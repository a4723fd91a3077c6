/*
 * Routes the Mac application menu's About, Preferences and Quit events to the owner's handler,
 * acting only when that event's handler check returns true.
 */
package com.cynedor.ui2;

import com.apple.eawt.ApplicationAdapter;
import com.apple.eawt.ApplicationEvent;

class MacAppEventHandler extends ApplicationAdapter
{
	final MacApplicationMenu owner;
	MacAppEventHandler(MacApplicationMenu owner)
	{
		this.owner=owner;
	}
	public void handleAbout(ApplicationEvent ae)
	{
		if (owner.handler.isPanelValid()==true)
		{
			owner.handler.onShow();
			// The event is marked handled only after onShow runs, so an invalid panel leaves it
			// unhandled.
			ae.setHandled(true);
		}
	}
	public void handlePreferences(ApplicationEvent ae)
	{
		if (owner.handler.canSave()==true)
		{
			owner.handler.onHide();
			ae.setHandled(true);
		}
	}
	public void handleQuit(ApplicationEvent ae)
	{
		if (owner.handler.canLeave()==true)
		{
			owner.handler.onReset();
		}
	}
}
