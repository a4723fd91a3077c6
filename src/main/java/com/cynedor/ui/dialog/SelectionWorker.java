/*
 * Runs a search for the owner's query on the current database and publishes the results. compute
 * copies or creates a ViewState, appends the query to its entries, searches whichever of three
 * database kinds is active, sets owner.total and owner.results and pushes the state onto the
 * document model. onStart then shows notices for partial or empty results, refreshes the
 * selection, commits the panel and clears the frame's busy flag. Both methods branch on
 * MainFrame.getSessionFlag(), where zero makes each labeled block exit early.
 */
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
	/**
	 * When items is non-null, it is an earlier result list that browse mode extends, and offset is
	 * the count credited to it; appending 5 results to an offset of 20 gives a total of 25.
	 */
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
			ViewState state = (ViewState) owner.frame.getDocumentModel( ).getCurrent( );
			// A new state starts at the origin with empty entries; only when the flag is zero is
			// it also copied and its selectedRow reset.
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
			state.entries.addElement(owner.query);

			Database database = AppContext.getDatabase( );
			Vector results = null;
			// If the database is none of the three kinds, results stays null and the empty-result
			// handling below applies.
			if (database instanceof BookDatabase) {
				results = ((BookDatabase) database).queryByColumns(state.entries);
			} else if (database instanceof AlbumTable) {
				results = ((AlbumTable) database).queryByColumns(state.entries);
			} else if(database instanceof VideoDatabase){
				results = ((VideoDatabase) database).runSearch(state.entries);
			}
			// A cancel after the search returns before the owner is changed or any state is
			// pushed.
			if (isCancelled( )) {
				return null;
			}
			// With a zero flag, the first matching assignment is final: in browse mode with
			// setting tokens[4], the results are taken alone when there are no items or appended
			// to items; otherwise they replace the owner's results. With any other flag value, the
			// break statements are skipped and the later assignments also run.
			done: {
				if (results != null && results.size( ) > 0) {
					if (owner.frame.isBrowseMode( ) && Settings.getInstance().getBoolean(tokens[4], false)) {
						if (items == null) {
							owner.total = results.size( );
							owner.results = results;
							if (sessionFlag == 0) {
								break done;
							}
						}
						owner.total = offset + results.size( );
						owner.results = items;
						owner.results.addAll(results);
						if (sessionFlag == 0) {
							break done;
						}
					}
					owner.total = results.size( );
					owner.results = results;
					if (sessionFlag == 0) {
						break done;
					}
				}
				// This is reached with no results, or after fall-through. In browse mode with
				// setting tokens[2], the earlier items are kept and changed is set, which onStart
				// turns into a partial-result notice.
				if (owner.frame.isBrowseMode( ) && Settings.getInstance().getBoolean(tokens[2], false)) {
					if (items != null) {
						owner.total = offset;
						owner.results = items;
						owner.changed = true;
					}
				}
			}
			// The state takes whatever the owner now holds, even if no branch above assigned it.
			state.results = owner.results;
			state.total = owner.total;
			owner.frame.getDocumentModel( ).push(state);
		} catch (Exception ex) {
			// Exceptions are logged and swallowed, so the state may not be pushed.
			LogConfig.debugLogger.debug(ex, ex);
		}
		return null;
	}

	@Override
	public void onStart() {
		int sessionMode = MainFrame.getSessionFlag();
		if (isCancelled( )) {
			owner.frame.setBusy(false);
			return;
		}
		if (owner.changed && !owner.suppressed) {
			// A beep is given when setting tokens[1] is on; with a zero flag it replaces the error
			// dialog, otherwise both happen.
			partialNotice: {
				if (Settings.getInstance().getBoolean(tokens[1], false)) {
					java.awt.Toolkit.getDefaultToolkit( ).beep( );
					if (sessionMode == 0) {
						break partialNotice;
					}
				}
				Dialogs.showError(owner.frame, null, Settings.getInstance().getString(tokens[5]), Settings.getInstance().getString(tokens[8]));
			}
			if (owner.selection != null) {
				owner.selection.refresh( );
			}
		}
		// With zero results, most paths return early and skip loaded and commit. They continue
		// only when the flag is non-zero, a selection exists and the frame is active; the
		// selection is then refreshed twice if notices were not suppressed.
		if (owner.total == 0) {
			owner.frame.updateButtonStates(-1);
			owner.statusPanel.setText(tokens[0]);
			if (!owner.suppressed) {
				emptyNotice: {
					if (Settings.getInstance().getBoolean(tokens[3], false)) {
						java.awt.Toolkit.getDefaultToolkit( ).beep( );
						if (sessionMode == 0) {
							break emptyNotice;
						}
					}
					Dialogs.showError(owner.frame, null, Settings.getInstance().getString(tokens[6]), Settings.getInstance().getString(tokens[7]));
				}
				if (owner.selection == null) {
					owner.frame.setBusy(false);
					return;
				}
				owner.selection.refresh( );
				if (sessionMode == 0){owner.frame.setBusy(false);
					return;
				}
			}
				if (owner.selection == null || !owner.frame.isActive( )) {
					owner.frame.setBusy(false);
					return;
				}
				owner.selection.refresh( );
				if (sessionMode == 0) {
					owner.frame.setBusy(false);
					return;
				}
		}
		// This is reached with a non-zero total, or a zero total on the continuing path above.
		owner.loaded = true;
		if (owner.selection != null && owner.frame.isActive( )) {
			owner.selection.refresh( );
		}
			owner.panel.commit( );
		owner.frame.setBusy(false);
	}
	/**
	 * Holds nine entries built the same way as the print worker's table, with its own masks: a
	 * first length of 17 and key 58, then a second block with a length of 20 and key 105.
	 */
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
