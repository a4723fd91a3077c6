/*
 * A Runnable that, when run, refreshes the owner's current reader view, if one exists.
 */
package com.cynedor.ui2;

class DeferredRefresh implements Runnable {

	final AppContext owner;

	DeferredRefresh(AppContext appContext) {
		owner = appContext;
	}

	@Override
	public void run() {

		ReaderView view = owner.getCurrentView();
		if (view != null)
			view.refresh();
	}
}
