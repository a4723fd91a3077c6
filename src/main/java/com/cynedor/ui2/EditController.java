package com.cynedor.ui2;

import com.cynedor.session.ViewState;

/**
 * The editor of a catalog view: it shows the view states of the lists, saves and deletes
 * items and runs the commands of the rows.
 */
public interface EditController {

	/** Shows the view state: the search, the selection and the scroll position. */
	public void showView(ViewState state);

	/** The store of the items. */
	public Database getStore();

	/** Runs the command on the row. */
	public void handleCommand(int row, int command);

	/** The number of items shown. */
	public int getCount();

	/** Saves the item; false when it could not be saved. */
	public boolean save(MediaObject item);

	/** Counters of the last export. */
	public int getExported();

	public int getCancelled();

	public int getFailed();

	public int getErrors();
}
