package com.cynedor.ui.dialog;

import com.cynedor.util.Settings;
import com.cynedor.ui.Dialogs;
import com.cynedor.ui2.AppContext;
import com.cynedor.ui2.Database;
import com.cynedor.album.AlbumTable;
import com.cynedor.chapter.BookDatabase;
import com.cynedor.database.video.VideoDatabase;
import com.cynedor.util.LogConfig;
import com.cynedor.session.ViewState;

import java.awt.Point;
import java.util.Vector;

class SelectionWorker extends com.cynedor.util.CancelableTask {
	final SearchContext owner;
	final Vector items;
	final int offset;

	SelectionWorker(SearchContext owner, Vector items, int offset) {
		this.owner = owner;
		this.items = items;
		this.offset = offset;
	}

	@Override
	public Object compute() {
		int sessionFlag = MainFrame.getSessionFlag();
		try {
			ViewState state = (ViewState) SearchContext.getOwner(owner).getViewHistory( ).getCurrent( );
			if (state == null) {
				state = new ViewState( );
				state.viewPosition = new Point(0,0);
				state.entries = new Vector( );
				if (sessionFlag == 0) {
					state = state.copy( );
					state.viewPosition = new Point(0,0);
					state.selectedRow = 0;
				}
			} else {
				state = state.copy( );
				state.viewPosition = new Point(0,0);
				state.selectedRow = 0;
			}
			state.entries.addElement(owner.key);

			Database database = AppContext.getDatabase( );
			Vector results = null;
			if (database instanceof BookDatabase) {
				results = ((BookDatabase) database).queryByColumns(state.entries);
			} else if (database instanceof AlbumTable) {
				results = ((AlbumTable) database).queryByColumns(state.entries);
			} else if(database instanceof VideoDatabase){
				results = ((VideoDatabase) database).runSearch(state.entries);
			}
			if (isCancelled( )) {
				return null;
			}
			done: {
				if (results != null && results.size( ) > 0) {
					if (SearchContext.getOwner(owner).isBrowseMode( ) && Settings.getInstance().getBoolean(tokens[4], false)) {
						if (items == null) {
							owner.count = results.size( );
							SearchContext.setResults(owner, results);
							if (sessionFlag != 0) {
								break done;
							}
						}
						owner.count = offset + results.size( );
						SearchContext.setResults(owner,items);
						SearchContext.getResults(owner).addAll(results);
						if (sessionFlag != 0) {
							break done;
						}
					}
					owner.count = results.size( );
					SearchContext.setResults(owner,  results);
					if (sessionFlag != 0) {
						break done;
					}
				}
				if (SearchContext.getOwner(owner).isBrowseMode( ) && Settings.getInstance().getBoolean(tokens[2], false)) {
					if (items != null) {
						owner.count = offset;
						SearchContext.setResults(owner,  items);
						owner.partial = true;
					}
				}
			}
			state.results = SearchContext.getResults(owner);
			state.total = owner.count;
			SearchContext.getOwner(owner).getViewHistory( ).push(state);
		} catch (Exception ex) {
			LogConfig.debugLogger.debug(ex, ex);
		}
		return null;
	}

	@Override
	public void onStart() {
		int sessionMode = MainFrame.getSessionMode();
		if (isCancelled( )) {
			SearchContext.getOwner(owner).setBusy(false);
			return;
		}
		if (owner.partial && !owner.done) {
			partialNotice: {
				if (Settings.getInstance().getBoolean(tokens[1], false)) {
					java.awt.Toolkit.getDefaultToolkit( ).beep( );
					if (sessionMode == 0) {
						break partialNotice;
					}
				}
				Dialogs.showError(SearchContext.getOwner(owner), null, Settings.getInstance().getString(tokens[5]), Settings.getInstance().getString(tokens[8]));
			}
			if (owner.list != null) {
				owner.list.refresh( );
			}
		}
		if (owner.count == 0) {
			SearchContext.getOwner(owner).updateButtonStates(-1);
			owner.status.setText(tokens[0]);
			if (!owner.done) {
				emptyNotice: {
					if (Settings.getInstance().getBoolean(tokens[3], false)) {
						java.awt.Toolkit.getDefaultToolkit( ).beep( );
						if (sessionMode == 0) {
							break emptyNotice;
						}
					}
					Dialogs.showError(SearchContext.getOwner(owner), null, Settings.getInstance().getString(tokens[6]), Settings.getInstance().getString(tokens[7]));
				}
				if (owner.list == null) {
					SearchContext.getOwner(owner).setBusy(false);
					return;
				}
				owner.list.refresh( );
				if (sessionMode == 0){SearchContext.getOwner(owner).setBusy(false);
					return;
				}
			}
				if (owner.list == null || !SearchContext.getOwner(owner).isActive( )) {
					SearchContext.getOwner(owner).setBusy(false);
					return;
				}
				owner.list.refresh( );
				if (sessionMode == 0) {
					SearchContext.getOwner(owner).setBusy(false);
					return;
				}
		}
		SearchContext.setFinished(owner,true);
		if (owner.list != null && SearchContext.getOwner(owner).isActive( )) {
			owner.list.refresh( );
		}
			owner.view.commit( );
		SearchContext.getOwner(owner).setBusy(false);
	}
	private static final String[] tokens;
	static
	{
		String[] values = new String[9];
		int curValue = 0;
		String packed = "";
		int packedLength = packed.length();
		int partLength = '\u0011';
		int key = 58;
		boolean lastBlock = false;
		int i = -1;
		while (true) {
			i++;
			if (i >= packed.length()) { java.util.Arrays.fill(values, curValue, values.length, ""); break; }
			char[] chars = packed.substring(i, i + partLength).toCharArray();
			int pos = 0;
			do {
				int mask;
				switch (pos % 7) {
				case 0:
					mask = 118;
					break;
				case 1:
					mask = 86;
					break;
				case 2:
					mask = 109;
					break;
				case 3:
					mask = 61;
					break;
				case 4:
					mask = 14;
					break;
				case 5:
					mask = 121;
					break;
				default:
					mask = 13;
					break;
				}
				chars[pos] = (char) (chars[pos] ^ (key ^ mask));
				pos++;
			} while (pos < chars.length);
			values[curValue++] = new String(chars).intern();
			if ((i += partLength) < packedLength) {
				partLength = packed.charAt(i);
				continue;
			}
			if (lastBlock) {
				break;
			}
			// the remaining strings are packed separately with their own key
			packed = "";
			packedLength = packed.length();
			partLength = '\u0014';
			key = 105;
			lastBlock = true;
			i = -1;
		}
		 tokens=values;
	}
	
}
