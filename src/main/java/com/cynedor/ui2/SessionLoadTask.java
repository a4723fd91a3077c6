/*
 * Opens the current collection and sets up the main view, working with the AppContext that owns
 * it. compute upgrades a collection whose version is 3.0 and, if refresh is set and the collection
 * is not open, replaces it with a copy from the database. onStart restores or clears the navigator
 * selection, updates the actions and tells the callback. Each path through onStart ends by
 * clearing the owner's busy state.
 */
package com.cynedor.ui2;

import com.cynedor.util.Settings;
import com.cynedor.event.DataEvent;
import com.cynedor.event.StateListener;
import com.cynedor.album.MainWindow;
import com.cynedor.util.CancelableTask;
import com.cynedor.util.LogConfig;

class SessionLoadTask extends CancelableTask {
	final boolean refresh;

	final StateListener callback;

	final AppContext owner;

	SessionLoadTask(AppContext owner, boolean refresh, StateListener callback) {

		this.owner = owner;
		this.refresh = refresh;
		this.callback = callback;
	}

	@Override
	public Object compute() {
		try {
			// The version is compared as an exact double; the upgraded collection replaces the
			// shared one.
			if ((AppContext.collection.getVersion() == 3.0)) {
				AppContext.collection = AppContext.collection.upgrade();
				owner.getStatusPanel().setText(labels[4]);
			}
			if (!AppContext.collection.isOpen()) {
				if (refresh) {
					AppContext.collection = AppContext.getDatabase().duplicate(null);
				}
			}
			// If the collection is still closed, compute stops here, and onStart then reports the
			// failure.
			if (!AppContext.collection.isOpen()) {
				return null;
			}
			owner.resetView();
			owner.showView(-1, true);
			// When the labels[1] setting is on (on by default), compute waits for the owner's
			// current task to finish before it returns.
			if (Settings.getInstance().getBoolean(labels[1], true)) {
				final CancelableTask task = owner.getTask();
				if ((task != null)) {
					task.waitForFinish();
				}
			}
		} catch (final Exception e) {
			LogConfig.debugLogger.debug(e, e);
		}
		return null;
	}

	@Override
	public void onStart() {
		final int flag = AppContext.getStateFlag();
		if (!AppContext.collection.isOpen()) {
			if (callback != null) {
				// A DataEvent with -1 and no data tells the callback that no collection was
				// opened; onFinish is not called on this path.
				callback.onEvent(new com.cynedor.event.DataEvent(-1, null));
			}
			owner.setBusy(false);
			return;
		}
		owner.setCollectionName(AppContext.collection.getTitle());
		restore: {
			// When the labels[2] setting is on, the navigator's saved index (default 0) is
			// restored, and with the flag at zero the clearing below is skipped.
			if (Settings.getInstance().getBoolean(labels[2], true)) {
				owner.navigator.setSelectedIndex(Settings.getInstance().getInt(labels[3], 0));
				owner.showView(owner.viewSelector.getSelectedIndex(), false);
				if (flag != 0) {
					break restore;
				}
			}
			if (owner.navigator != null) {
				owner.navigator.clearSelection();
			}
			owner.showView(owner.viewSelector.getSelectedIndex(), false);
			owner.getStatusPanel().setText(labels[0]);
		}
		owner.updateActions();
		if (callback != null) {
			callback.onFinish();
		}
		owner.setBusy(false);
	}

	private static final String[] labels;

	// Decodes the label table when the class is loaded.
	static {
		String[] decoded = new String[5];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		int chunkLength = 12;
		int key = 19;
		boolean lastPart = false;
		int pos = -1;
		while (true) {
			pos++;
			if (pos >= data.length()) { java.util.Arrays.fill(decoded, ""); break; }
			char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
			int k = 0;
			do {
				int mask;
				switch (k % 7) {
				case 0:
					mask = 18;
					break;
				case 1:
					mask = 11;
					break;
				case 2:
					mask = 115;
					break;
				case 3:
					mask = 87;
					break;
				case 4:
					mask = 85;
					break;
				case 5:
					mask = 66;
					break;
				default:
					mask = 105;
					break;
				}
				chars[k] = (char) (chars[k] ^ (key ^ mask));
				k++;
			} while (k < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((pos += chunkLength) < dataLength) {
				chunkLength = data.charAt(pos);
				continue;
			}
			if (lastPart) {
				break;
			}
			// second part of the table
			data = "";
			dataLength = data.length();
			chunkLength = 19;
			key = 6;
			lastPart = true;
			pos = -1;
		}
		labels = decoded;
	}

}
