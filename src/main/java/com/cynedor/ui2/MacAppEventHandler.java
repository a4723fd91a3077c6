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
		if (owner.handler.isAboutEnabled()==true)
		{
			owner.handler.showAbout();
			ae.setHandled(true);
		}
	}
	public void handlePreferences(ApplicationEvent ae)
	{
		if (owner.handler.isPreferencesEnabled()==true)
		{
			owner.handler.showPreferences();
			ae.setHandled(true);
		}
	}
	public void handleQuit(ApplicationEvent ae)
	{
		if (owner.handler.canQuit()==true)
		{
			owner.handler.quit();
		}
	}
}
