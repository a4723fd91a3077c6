/*
 * Runs a record query as a cancelable background task and hands the rows to the edit panel's list.
 * compute builds a query from a table string plus the caller's condition, turns each result row
 * into a Contributor and returns them in a Vector. onStart reads that Vector back through get(),
 * updates the owner window's status, buttons and edit actions, then shows the list and fills it.
 * The owner's wait cursor is cleared on every path of onStart, including cancellation.
 */
package com.cynedor.ui.dialog;

import com.cynedor.util.Settings;
import com.cynedor.ui2.Database;
import com.cynedor.ui.Dialogs;
import com.cynedor.ui2.AppContext;
import com.cynedor.ui2.Contributor;
import com.cynedor.util.CancelableTask;
import com.cynedor.util.LogConfig;

import java.awt.Toolkit;
import java.sql.ResultSet;
import java.util.Vector;

class ItemQueryTask extends CancelableTask {
    /**
     * Panel whose owner frame, toolbar and list panel receive the outcome; onStart reaches all of
     * them through it.
     */
    final RecordEditPanel window;

    /**
     * Text appended verbatim to the base query, so it must already be valid query syntax for the
     * database.
     */
    final String condition;

    ItemQueryTask(RecordEditPanel window, String condition) {
        this.window = window;
        this.condition = condition;
    }

	@Override
	public Object compute() {
        // Read once before the loop; when nonzero, the row loop stops after the first row.
        int fetchFlag = MainFrame.getSessionFlag();
        Vector items = new Vector();
        Database items_db = AppContext.getDatabase();
        try {
           // The trailing empty string adds nothing, so the query is just the table prefix
           // followed by the condition.
           String query = stringTable[19] + condition + "";
           ResultSet result_set = items_db.executeQuery(items_db.createStatement(), query);
           while (result_set.next()) {
                // Each row supplies fifteen columns, looked up by name from the string table, in
                // the fixed order the Contributor constructor takes them; a missing column throws
                // and ends the loop.
                items.addElement(new Contributor(
                        result_set.getLong(stringTable[18]),
                        result_set.getString(stringTable[11]),
                        result_set.getString(stringTable[3]),
                        result_set.getString(stringTable[13]),
                        result_set.getInt(stringTable[5]),
                        result_set.getString(stringTable[0]),
                        result_set.getString(stringTable[4]),
                        result_set.getString(stringTable[9]),
                        result_set.getString(stringTable[10]),
                        result_set.getString(stringTable[14]),
                        result_set.getString(stringTable[2]),
                        result_set.getString(stringTable[6]),
                        result_set.getString(stringTable[7]),
                        result_set.getString(stringTable[1]),
                        result_set.getString(stringTable[17])));
                if (fetchFlag != 0) break;
            }
           // Reached only when no exception occurs; on failure the exception is logged and the
           // rows already added are still returned.
           result_set.close();
        } catch (Exception x) {
          LogConfig.debugLogger.debug(x, x);
        }
        return items;
    }

    @Override
    public void onStart() {
        // A nonzero flag forces the error dialog even when beeping is on, and re-enables edit
        // actions after the toolbar reset.
        int inUse = MainFrame.getSessionFlag();
        // A cancelled task only clears the wait cursor and leaves the list untouched.
        if (isCancelled()) {
            window.owner.setWaitCursor(false);
            return;
        }
        Vector items = (Vector) get();
        // An empty result puts a message in the status panel, passes -1 to updateButtonStates and
        // disables edit actions before the list is shown.
        if (items.size() == 0) {
            window.owner.getStatusPanel().setText((stringTable[8]));
            window.owner.updateButtonStates(-1);
            window.owner.updateEditActions(false);
            boolean beep = Settings.getInstance().getBoolean(stringTable[16], false);
            if (beep) {
              Toolkit.getDefaultToolkit().beep();
            }
            // With beeping off the error dialog always appears; with it on, only when the session
            // flag is nonzero.
            if (!beep || inUse != 0) Dialogs.showError(window.owner, null, Settings.getInstance().getString(stringTable[15]), Settings.getInstance().getString(stringTable[12]));
            // The toolbar, when present, is moved to its first entry.
            if (RecordEditPanel.getToolbarOf(window) != null) {
                RecordEditPanel.getToolbarOf(window).selectFirst();
                if (inUse != 0) window.owner.updateEditActions(true);
            }
        }
        else {
            window.owner.updateEditActions(true);
        }
        // The list is shown and filled for empty results too, so setItems also receives an empty
        // Vector.
        window.showList();
        window.listPanel.setItems(items);
        window.owner.setWaitCursor(false);
    }

    private static final String[] stringTable;

	// Decodes the string table: each part is xor-masked with a key, and every part after the first is preceded by its length.
	static {
		// Twenty slots; any slots not filled by decoded parts are set to the empty string.
		String[] temp = new String[20];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		// Length of the first part; each later length is read from the char that follows the
		// previous part.
		int partLength = 10;
		// Starts at -1 because each read pre-increments it to the first char of the part.
		int position = -1;
		int key = 87;
		boolean lastBlock = false;
		while (true) {
			// Stops once the cursor reaches the end of the current packed text, padding the
			// remaining slots.
			if (position + 1 >= packed.length()) { java.util.Arrays.fill(temp, count, temp.length, ""); break; }
			char[] chars = packed.substring(++position, position + partLength).toCharArray();
			int index = 0;
			do {
				int mask;
				// The mask cycles through seven values by position and is combined with the block
				// key, so equal chars at different positions are masked differently.
				switch (index % 7) {
				case 0:
					mask = 91;
					break;
				case 1:
					mask = 126;
					break;
				case 2:
					mask = 69;
					break;
				case 3:
					mask = 76;
					break;
				case 4:
					mask = 62;
					break;
				case 5:
					mask = 71;
					break;
				default:
					mask = 23;
					break;
				}
				chars[index] ^= key ^ mask;
				index++;
			} while (index < chars.length);
			// Interned so that equal strings share one instance.
			temp[count++] = new String(chars).intern();
			if ((position += partLength) < packedLength) {
				partLength = packed.charAt(position);
				continue;
			}
			// At most two blocks are read; decoding ends after the second.
			if (lastBlock) {
				break;
			}
			// Switch to the second block, which has its own first-part length and key.
			lastBlock = true;
			packed = "";
			packedLength = packed.length();
			partLength = 11;
			position = -1;
			key = 127;
		}
		stringTable = temp;
	}
}
