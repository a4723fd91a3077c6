/*
 * Runs a search across up to three stores with the owner's query terms and merges every match into
 * one Vector. In browse mode, when a setting allows it, the new matches are appended after the
 * results already shown instead of replacing them. Each run records a ViewState, holding the
 * query, results and total, on the frame's document model history. onStart reads owner.total and
 * owner.changed, which compute writes, so its report reflects the search only when it runs after
 * compute. It then beeps or shows a dialog, refreshes the selection, commits the panel and clears
 * the busy flag on every path.
 */
package com.cynedor.ui.dialog;

import com.cynedor.util.Settings;
import com.cynedor.ui.Dialogs;
import com.cynedor.session.ViewState;
import com.cynedor.ui2.AppContext;
import com.cynedor.album.AlbumTable;
import com.cynedor.chapter.BookDatabase;
import com.cynedor.database.video.VideoDatabase;
import com.cynedor.util.CancelableTask;
import com.cynedor.util.DateUtil;
import com.cynedor.util.LogConfig;

import java.awt.Point;
import java.awt.Toolkit;
import java.util.Vector;

class AddResultsTask extends CancelableTask {

    /** The results already shown, kept ahead of the new matches. */
    final Vector items;

    /** The number of results already shown. */
    final int offset;

    // the owner context
    final SearchContext owner;

    /**
     * Setting keys and status texts, looked up by index in compute and onStart.
     */
    private static final String[] names;

    // Unpacks the encoded string table.
    static {
        // Each packed literal is a run of segments. Every segment is preceded by a char giving its
        // length, and each of its chars is XORed with key ^ mask[i % 7].
        String[] decoded = new String[9];
        int[] mask = {123, 18, 121, 74, 38, 44, 26};
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char segmentLength = '\u0012';
        int key = 11;
        boolean lastPart = false;
        int pos = -1;
        while (true) {
            pos++;
            // Fills any slots not reached with "", so no lookup into names ever yields null.
            if (pos >= packed.length()) { java.util.Arrays.fill(decoded, count, decoded.length, ""); break; }
            char[] chars = packed.substring(pos, pos + segmentLength).toCharArray();
            int i = 0;
            do {
                chars[i] = (char) (chars[i] ^ (key ^ mask[i % 7]));
                i++;
            } while (i < chars.length);
            decoded[count++] = new String(chars).intern();
            // The char right after a segment is the next segment's length; the pos++ at the top of
            // the loop steps past it.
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
            segmentLength = '\u0014';
            key = 97;
            pos = -1;
        }
        names = decoded;
    }

    /**
     * items may be null when nothing is shown yet; offset is expected to equal its size.
     */
    AddResultsTask(SearchContext owner, Vector items, int offset) {
        super();
        this.owner = owner;
        this.items = items;
        this.offset = offset;
    }

    // Does the work of searching for matches.
    @Override
    public Object compute() {
        Vector results = null;
        MainFrame frame;
        int s=MainFrame.getSessionFlag();
        try {
            frame = owner.frame;
            // Works on the value copy() returns, not on the current entry itself, with the view
            // reset to the origin and row 0.
            ViewState historyEntry = (ViewState)frame.getDocumentModel().getCurrent();
            if(historyEntry == null) {
                // With no current entry, starts a fresh one with an empty query list.
                historyEntry = new ViewState();
                historyEntry.viewPosition = new Point(0, 0);
                historyEntry.entries = new Vector();
            }
            else {
                historyEntry = historyEntry.copy();
                historyEntry.viewPosition = new Point(0, 0);
                historyEntry.selectedRow = 0;
            }
            historyEntry.entries.addElement(owner.query);
            results = new Vector();
            // queryTerms[0..2] map one-to-one onto the primary, secondary and tertiary stores. A
            // blank term or a disabled store skips that search.
            String queryText = owner.queryTerms[0];
            if(!DateUtil.isBlank(queryText)) {
                BookDatabase primaryDb = MainFrame.getPrimaryStore();
                if(primaryDb.isEnabled()) {
                    // Marks this store as the current database. The last enabled store searched
                    // stays current afterwards, and LoadResultsTask reads it back through
                    // AppContext.getDatabase().
                    AppContext.setDatabase(primaryDb);
                    Vector columns = new Vector();
                    columns.addElement(owner.queryTerms[0]);
                    Vector vtemp = primaryDb.queryByColumns(columns);
                    if(!DateUtil.isEmpty(vtemp)) {
                        results.addAll(vtemp);
                    }
                }
            }
            queryText = owner.queryTerms[1];
            if(!DateUtil.isBlank(queryText)) {
                AlbumTable secondaryDb = MainFrame.getSecondaryStore();
                if(secondaryDb.isEnabled()) {
                    AppContext.setDatabase(secondaryDb);
                    Vector columns = new Vector();
                    columns.addElement(owner.queryTerms[1]);
                    Vector vtemp = secondaryDb.queryByColumns(columns);
                    if(!DateUtil.isEmpty(vtemp)) {
                        results.addAll(vtemp);
                    }
                }
            }
            queryText = owner.queryTerms[2];
            if(!DateUtil.isBlank(queryText)) {
                VideoDatabase tertiaryDb = MainFrame.getTertiaryStore();
                if(tertiaryDb.isEnabled()) {
                    AppContext.setDatabase(tertiaryDb);
                    Vector columns = new Vector();
                    columns.addElement(owner.queryTerms[2]);
                    // The tertiary store is searched with runSearch rather than queryByColumns.
                    Vector vtemp = tertiaryDb.runSearch(columns);
                    if(!DateUtil.isEmpty(vtemp)) {
                        results.addAll(vtemp);
                    }
                }
            }
            // A cancelled run returns before owner or the history is touched.
            if(isCancelled()) {
                return null;
            }
            // results is never null here, so only the size decides the branch.
            if (results != null && results.size() > 0) {
                if (frame.isBrowseMode() && Settings.getInstance().getBoolean(names[1],false)) {
                    if (items != null) {
                        // Example: 20 results shown, offset 20, 5 new matches gives total 25, and
                        // items grows to 25 entries.
                        owner.total = offset + results.size();
                        owner.results = items;
                        owner.results.addAll(results);
                    }
                    else {
                        owner.total = results.size();
                        owner.results = results;
                    }
                }
                else {
                    owner.total = results.size();
                    owner.results = results;
                }
            }
            else {
                // With no matches, the previous results are restored only in browse mode with this
                // setting and earlier items. Otherwise owner.results and owner.total keep whatever
                // they held.
                if (frame.isBrowseMode() && Settings.getInstance().getBoolean(names[3],false)
                        && items != null) {
                    // nothing new was found; restore the previous results
                    owner.total = offset;
                    owner.results = items;
                    owner.changed = true;
                }
            }
            // make a new history entry
            historyEntry.results = owner.results;
            historyEntry.total = owner.total;
            frame.getDocumentModel().push(historyEntry);
        }
        catch (Exception e) {
            // Any exception is logged and swallowed, and the history push is skipped if the
            // failure comes before it.
            LogConfig.debugLogger.debug(e, e);
        }
        return null;
    }

    // Reports the outcome of the search to the user.
    @Override
    public void onStart() {
        int s=MainFrame.getSessionFlag();
        // Every exit path clears the busy flag, including this cancelled one.
        if (isCancelled()) {
            owner.frame.setBusy(false);
            return;
        }
        // changed is set only by compute's restore path, so this reports that nothing new was
        // found while older results remain.
        if (owner.changed) {
            if (!owner.suppressed) {
                if (Settings.getInstance().getBoolean(names[5], false)) {
                    Toolkit.getDefaultToolkit().beep();
                }
                else {
                    Dialogs.showError(owner.frame, null,
                                      Settings.getInstance().getString(names[8]),
                                      Settings.getInstance().getString(names[7]));
                }
                if (owner.selection != null) {
                    owner.selection.refresh();
                }
            }
        }
        // An empty result disables the buttons via -1 and sets a status text. When not suppressed,
        // it reports by beep or dialog and returns here.
        if (owner.total == 0) {
            owner.frame.updateButtonStates(-1);
            owner.statusPanel.setText(names[2]);
            if (!owner.suppressed) {
                if (Settings.getInstance().getBoolean(names[6], false)) {
                    Toolkit.getDefaultToolkit().beep();
                }
                else {
                    Dialogs.showError(owner.frame, null, Settings.getInstance().getString(names[0]),
                                      Settings.getInstance().getString(names[4]));
                }
                if (owner.selection != null) {
                    owner.selection.refresh();
                }
                owner.frame.setBusy(false);
                return;
            }
            // refresh selection view
            if (owner.selection != null
                    && owner.frame.isActive()) {
                owner.selection.refresh();
            }
            owner.frame.setBusy(false);
            return;
        }

        // flag that the results are loaded
        owner.loaded = true;

        // get selection to refresh itself
        if (owner.selection != null
                && owner.frame.isActive()) {
            owner.selection.refresh();
        }

        // get the panel to update itself
        owner.panel.commit();
        owner.frame.setBusy(false);
    }

}
