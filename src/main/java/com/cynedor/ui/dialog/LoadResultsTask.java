/*
 * Runs one query on the database currently held by AppContext and turns each row into a
 * Contributor, storing the list on the owner. The column names and query text come from an index
 * table filled in the static initializer. onStart then takes compute's Vector through get(), warns
 * by beep or dialog when it is empty, sets a status text and clears the frame's busy flag.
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

class LoadResultsTask extends CancelableTask {

    // the owner context
    final SearchContext owner;

    private static final String[] names;

    // Unpacks the encoded string table.
    static {
        // Same scheme as AddResultsTask: length-prefixed segments XORed with key ^ mask[i % 7],
        // across two literals with their own key and first length, and unreached slots filled with
        // "".
        String[] decoded = new String[21];
        int[] mask = {86, 113, 98, 59, 19, 6, 117};
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char segmentLength = '\t';
        int key = 84;
        boolean lastPart = false;
        int pos = -1;
        while (true) {
            pos++;
            if (pos >= packed.length()) { java.util.Arrays.fill(decoded, count, decoded.length, ""); break; }
            char[] chars = packed.substring(pos, pos + segmentLength).toCharArray();
            int i = 0;
            do {
                chars[i] = (char) (chars[i] ^ (key ^ mask[i % 7]));
                i++;
            } while (i < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((pos += segmentLength) < packedLength) {
                segmentLength = packed.charAt(pos);
                continue;
            }
            if (lastPart) {
                break;
            }
            // switch to the second packed literal
            lastPart = true;
            packed = "";
            packedLength = packed.length();
            segmentLength = '\n';
            key = 63;
            pos = -1;
        }
        names = decoded;
    }

    LoadResultsTask(SearchContext owner) {
        super();
        this.owner = owner;
    }

    @Override
    public Object compute() {
        Vector results = new Vector();
        int s=MainFrame.getSessionFlag();
        // run the query and build one entry per row
        final Database db = AppContext.getDatabase();
        ResultSet rs;
        try {
            rs = db.executeQuery(db.createStatement(), names[5]);
            while(rs.next()) {
                // Fifteen columns are read by name: one long, one int and thirteen strings, in the
                // order the Contributor constructor takes them.
                results.addElement(new Contributor(rs.getLong(names[11]), rs.getString(names[3]),
                        rs.getString(names[18]), rs.getString(names[10]), rs.getInt(names[2]),
                        rs.getString(names[8]), rs.getString(names[7]), rs.getString(names[9]),
                        rs.getString(names[20]), rs.getString(names[1]), rs.getString(names[12]),
                        rs.getString(names[6]), rs.getString(names[0]), rs.getString(names[19]),
                        rs.getString(names[13])));
                if(s!=0) break;
            }
            rs.close();
        }
        catch (Exception e) {
            // After an exception, results keeps any rows read before it, possibly none, and is
            // still returned.
            LogConfig.debugLogger.debug(e, e);
        }
        // Sets owner.results here as well, so it holds the loaded rows even if onStart returns
        // early on cancel.
        owner.results = results;
        return results;
    }

    // Reports the loaded entries to the user.
    @Override
    public void onStart() {
        int s=MainFrame.getSessionFlag();
        if (isCancelled()) {
            owner.frame.setBusy(false);
            return;
        }
        // compute always returns a non-null Vector, so the cast result is safe to size.
        final Vector results = (Vector)get();

        // store the results, or tell the user there are none
        if (results.size() == 0) {
            // The empty-result text set here is replaced by the final status text below.
            owner.frame.getStatusPanel().setText(names[4]);
                if(Settings.getInstance().getBoolean(names[14],false)) {
                    Toolkit.getDefaultToolkit().beep();
                }
                else {
                    Dialogs.showError(owner.frame, null,
                                      Settings.getInstance().getString(names[15]),
                                      Settings.getInstance().getString(names[17]));
                }
                if (owner.selection != null) {
                    owner.selection.refresh();
                    if(s!=0) {
                        owner.results = results;
                    }
                }
        }
        else {
            owner.results = results;
        }

        // let user know what's up.
        owner.frame.getStatusPanel().setText(names[16]);
        // The busy flag is cleared on both the empty and the non-empty path.
        owner.frame.setBusy(false);
    }

}
