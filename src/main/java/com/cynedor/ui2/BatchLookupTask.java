/*
 * Runs a batch update over every entry in the owner's list model, writing one computed value into
 * one database column for each record id. Each entry's text is its id; in mode 4 the text is first
 * turned into record keys through a UPC lookup. The owner's column handler picks how the value is
 * built, and the database result marks the entry as matched, skipped or failed. The owner's three
 * counters are reset and then counted up as the batch runs. Progress goes to the view after every
 * entry, and the batch can be cancelled there.
 */
package com.cynedor.ui2;


import com.cynedor.util.Settings;
import com.cynedor.ui.ListItem;
import com.cynedor.ui.PrintProgress;
import com.cynedor.widgets.base.ObservableStore;
import com.cynedor.util.CancelableTask;
import com.cynedor.util.LogConfig;
import com.cynedor.util.Pair;

/**
 * Shares the view and its owner with the panel that started it, so the counters and list item
 * kinds it changes are what that panel later shows.
 */
class BatchLookupTask extends CancelableTask {
	final int mode;

	final ResultsPanel2 view;

	BatchLookupTask(ResultsPanel2 view, int mode) {
		this.view = view;
		this.mode = mode;
	}

	@Override
	public Object compute() {
		// Read once, so every branch in the loop uses the same flag value for the whole batch.
		final int flag = AppContext.getRunFlag();
		try {
			int lastIndex = -1;
			final int size = view.owner.listener.getModel().getSize();
			view.owner.matchedCount = 0;
			view.owner.skippedCount = 0;
			view.owner.errorCount = 0;
			final ObservableStore store = view.getStore();
			// The second element of the Pair stored under labels[7] is the column argument for
			// every database read and write below; a missing entry throws and ends the batch in
			// the catch.
			final String defCurrency = (String) ((Pair) store.lookup(labels[7])).getSecond();
			ColumnHandler handler = null;
			handler = view.owner.source;
			view.prefix = null;
			LogConfig.mainLogger.debug("");
			LogConfig.mainLogger.debug(labels[10]);
			for (int index = 0; index < size; index++) {
				// Every thousandth entry (index 999 gives value 1000) also posts a progress with a
				// text message; the per-entry progress below posts none.
				if (((index + 1) % 1000) == 0) {
					final PrintProgress progress = new PrintProgress(this);
					{
						progress.setValue(index + 1);
						progress.setMaximum(size);
						progress.setMessage(Settings.getInstance().getString(labels[9]));
						view.onItemAdded(progress);
						// With the flag at zero, a cancel seen on the progress ends the batch at
						// once, leaving entries after this one unchanged.
						if (progress.isCancelled() && flag == 0) {
							return null;
						}
					}
				}
				final PrintProgress progress = new PrintProgress(this);
				{
					progress.setValue(index + 1);
					progress.setMaximum(size);
					view.onItemAdded(progress);
					if (progress.isCancelled() && flag == 0) {
						return null;
					}
				}
				final ListItem item = (ListItem) view.owner.listener.getModel().getElementAt(index);
				String[] ids = new String[] { item.toString() };
				// Mode 4 keeps only the text before the first space, so "9781234 Some title" is
				// looked up as "9781234", and the keys found replace the single id.
				if ((mode == 4)) {
					String isbn = ids[0].trim();
					int space = isbn.indexOf(" ");
					if ((space != -1)) {
						/*
						 * strip out trailing text
						 */
						isbn = isbn.substring(0, space);
					}
					ids = AppContext.getDatabase().getKeysByUPC(isbn);
					// No keys marks the entry with kind 0 and counts it as an error; with the flag
					// at zero the entry is then skipped.
					if ((ids == null)) {
						item.setKind(0);
						LogConfig.mainLogger.debug(labels[6] + item + labels[14]);
						view.owner.errorCount++;
						if (flag == 0) {
							continue;
						}
					}
				}
				for (int idIndex = 0; idIndex < ids.length; idIndex++) {
					// The store's labels[4] entry is the default value, kept when no handler
					// branch below replaces it.
					String value = (String) view.getStore().lookup(labels[4]);
					int result = -1;
					// A non-numeric id throws here and ends the whole batch in the catch below.
					long id = Long.parseLong(ids[idIndex]);
					// With the flag at zero, only the first handler kind that matches sets the
					// value, checked in this order: lookup, ChoiceOptionPanel, CountColumnHandler,
					// TextOptionPanel2, RangeOptionPanel.
					resolve: {
						if ((handler.isLookup())) {
							value = view.lookupText(id, handler.getLookupKey());
							if (flag == 0) {
								break resolve;
							}
						}
						if ((handler instanceof ChoiceOptionPanel)) {
							value = view.formatCurrency(id, defCurrency, value);
							if (flag == 0) {
								break resolve;
							}
						}
						if ((handler instanceof CountColumnHandler)) {
							value = view.formatQuantity(id, defCurrency, (CountColumnHandler) handler);
							if (flag == 0) {
								break resolve;
							}
						}
						if ((handler instanceof TextOptionPanel2)) {
							value = view.formatStatus(id, defCurrency, ((TextOptionPanel2) handler));
							if (flag == 0) {
								break resolve;
							}
						}
						if ((handler instanceof RangeOptionPanel)) {
							value = view.formatNumbered(((RangeOptionPanel) handler));
						}
					}
					// A radio group stores its selected option rather than the value, and option 3
					// clears the column instead.
					if ((handler instanceof RadioGroupOption)) {
						final RadioGroupOption group = (RadioGroupOption) handler;
						final int option = group.getSelectedOption();
						if ((option == 3)) {
							result = AppContext.getDatabase().clearColumnValue(id, defCurrency);
							if (flag != 0) {
								result = AppContext.getDatabase().setColumnValue(id, defCurrency, option);
							}
						} else {
							result = AppContext.getDatabase().setColumnValue(id, defCurrency, option);
						}
						if (flag != 0) {
							result = AppContext.getDatabase().setColumnValue(id, defCurrency, value);
						}
					} else {
						result = AppContext.getDatabase().setColumnValue(id, defCurrency, value);
					}
					String text = ids[idIndex] + labels[11] + AppContext.getDatabase().getTitle(id);
					// Result 1 counts as matched and marks the database modified, 0 counts as
					// skipped, and any other result, such as the -1 set earlier, counts as an
					// error with kind 0.
					outcome: {
						if ((result == 1)) {
							item.setKind(3);
							item.setValue(text);
							LogConfig.mainLogger.debug(labels[1] + defCurrency + "" + value);
							view.owner.matchedCount++;
							Database.setModified(true);
							if (flag == 0) {
								break outcome;
							}
						}
						if ((result == 0)) {
							item.setKind(4);
							item.setValue(text);
							LogConfig.mainLogger.debug(labels[0] + defCurrency + "" + value);
							view.owner.skippedCount++;
							if (flag == 0) {
								break outcome;
							}
						}
						item.setKind(0);
						view.owner.errorCount++;
					}
					// A nonzero flag stops after the first id and, below, after the first entry.
					if (flag != 0) {
						break;
					}
				}
				if (flag != 0) {
					break;
				}
			}
		} catch (final Exception e) {
			// Any exception is only logged, and compute still returns null.
			LogConfig.debugLogger.debug(e, e);
		}
		return null;
	}

	@Override
	public void onStart() {
		try {
			// Shows the status message and repaints the table so the new item kinds appear.
			view.owner.progressPanel.increment();
			view.owner.progressPanel.setMessage(labels[12]);
			view.table.repaint();
			// A range handler's note, step and increment are saved to Settings under labels[3],
			// labels[5] and labels[8].
			if ((view.owner.source instanceof RangeOptionPanel)) {
				final RangeOptionPanel range = (RangeOptionPanel) view.owner.source;
				{
					Settings.getInstance().setString(labels[3], range.getNote());
					Settings.getInstance().setInt(labels[5], view.step);
					Settings.getInstance().setInt(labels[8], view.increment);
				}
			}
		} catch (final Exception e) {
			LogConfig.debugLogger.debug(e, e);
		}
		view.owner.state = 1;
		final ObservableStore store = view.getStore();
		store.putValue(labels[13], labels[2]);
	}

	@Override
	public void cancel() {
		// Sets the view's ready flag before the base class does its own cancel.
		view.ready = true;
		super.cancel();
	}

	private static final String[] labels;

	// Decodes the label table when the class is loaded.
	static {
		String[] decoded = new String[15];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		int chunkLength = 11;
		int key = 102;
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
					mask = 50;
					break;
				case 1:
					mask = 97;
					break;
				case 2:
					mask = 6;
					break;
				case 3:
					mask = 50;
					break;
				case 4:
					mask = 122;
					break;
				case 5:
					mask = 23;
					break;
				default:
					mask = 64;
					break;
				}
				// Each char is XORed with the key XOR a mask chosen by its position modulo 7.
				chars[k] = (char) (chars[k] ^ (key ^ mask));
				k++;
			} while (k < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((pos += chunkLength) < dataLength) {
				// The char after each chunk gives the length of the next chunk.
				chunkLength = data.charAt(pos);
				continue;
			}
			if (lastPart) {
				break;
			}
			// second part of the table
			data = "";
			dataLength = data.length();
			chunkLength = 3;
			key = 18;
			lastPart = true;
			pos = -1;
		}
		labels = decoded;
	}

}
