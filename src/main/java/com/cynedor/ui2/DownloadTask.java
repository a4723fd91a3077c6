/*
 * Fetches a page from a URL on a background thread and parses it into a media object. Depending on
 * `mode`, it either stores the object as a new record or applies it to the record shown in the
 * owner's current view. Progress and status text are published to the UI by running
 * `progressUpdater` through `invokeAndWait` after each change. The outcome is left in `recordId`,
 * `localPath` and `referer`. `onStart` reads those fields to close the progress dialog and show
 * either an error or a result dialog, so it depends on `compute` having set them first.
 */
package com.cynedor.ui2;

import com.cynedor.util.Settings;
import java.net.URL;

import javax.swing.SwingUtilities;

import com.cynedor.ui.Dialogs;
import com.cynedor.util.CancelableTask;
import com.cynedor.util.LogConfig;

class DownloadTask extends CancelableTask {
    /**
     * Percent value published with `status` to `progressUpdater`; `compute` moves it through 10,
     * 60 and 90.
     */
    private int progress;
    private String status;
    /**
     * Handed to `invokeAndWait` after each progress change, so it runs on the event dispatch
     * thread while `compute` waits for it.
     */
    final Runnable progressUpdater = new RefreshTask2(this);
    /**
     * Picks the `compute` branch: 1 stores a new record, 2 and 3 apply the parsed object to the
     * current view's record, and any other value stores nothing.
     */
    final int mode;
    final ComboEditorPanel listener;
    final AppContext owner;
    private String url;
    /**
     * `onStart` treats -1 and -2 as two distinct errors and any value above 0 as success; 0 and
     * other negative values close the dialog without showing either.
     */
    private long recordId;
    final ReaderTask host;
    private String localPath;
    private String referer;
    private static final String[] strings;

    DownloadTask(ReaderTask host, int mode, ComboEditorPanel listener, AppContext owner) {
        this.host = host;
        this.mode = mode;
        this.listener = listener;
        this.owner = owner;
    }

    @Override
    public Object compute() {
        // Read once; in mode 1 a nonzero value lets execution continue into the mode 2 branch
        // instead of stopping.
        int flag = AppContext.getLoopFlag();
        try {
            // Set before anything can throw, so a failure anywhere below leaves -1, which
            // `onStart` reports as an error.
            this.recordId = -1;
            // The task data must be a `String`; any other type throws `ClassCastException`, which
            // the outer catch swallows, leaving -1.
            this.url = (String) this.getData();
            this.progress = 10;
            this.status = strings[10];
            try {
                // `invokeAndWait` blocks until the updater has run, so each status is shown in
                // order. `InvocationTargetException` is not caught here and falls to the outer
                // catch.
                SwingUtilities.invokeAndWait(this.progressUpdater);
            } catch (InterruptedException e) {
            }
            String defaultExtension = Settings.getInstance().getString(strings[12]);
            this.host.connection.resetReferer();
            this.host.connection.resetUserAgent();
            this.host.connection.blockForLoad();
            // A malformed URL throws here and ends the work with `recordId` still -1. The fetched
            // page is kept on `host` so that `parsePage` and later code can use it.
            this.host.page = this.host.connection.fetch(new URL(this.url), defaultExtension);
            this.progress = 60;
            this.status = strings[16];
            try {
                SwingUtilities.invokeAndWait(this.progressUpdater);
            } catch (InterruptedException e2) {
            }
            MediaObject edition = this.host.parsePage(this.host.page);
            switch (this.mode) {
                case 1:
                    this.progress = 90;
                    this.status = strings[4];
                    try {
                        SwingUtilities.invokeAndWait(this.progressUpdater);
                    } catch (InterruptedException e3) {
                    }
                    // Status 2 is set only when a listener was supplied, which is also the only
                    // case in which `onStart` calls `refresh`.
                    if (this.listener != null) {
                        edition.setStatus(2L);
                    }
                    // Input is disabled only in mode 1; `onStart` re-enables it for every mode.
                    this.owner.setInputEnabled(false);
                    this.recordId = this.host.getMediaId(edition);
                    this.localPath = Settings.getInstance().getString(strings[3]);
                    this.referer = strings[2];
                    // With flag 0, mode 1 ends here. Otherwise it falls into mode 2, which may
                    // replace `recordId` and always replaces `localPath` and `referer`.
                    if (flag == 0) {
                        break;
                    }
                    // falls through
                case 2:
                    this.progress = 90;
                    this.status = strings[0];
                    try {
                        SwingUtilities.invokeAndWait(this.progressUpdater);
                    } catch (InterruptedException e4) {
                    }
                    ReaderView view2 = this.owner.getCurrentView();
                    // The record id is taken from the view's first child and parsed as a long. A
                    // non-numeric value is ignored, so `recordId` stays -1 in plain mode 2, or
                    // keeps the mode-1 id after a fall-through.
                    if (view2 != null && view2.getRowCount2() != -1) {
                        try {
                            this.recordId = Long.parseLong((String) view2.getChildren().elementAt(0));
                            // Mode 2 passes `true` here and mode 3 passes `false`; apart from the
                            // status and setting strings, that is the only difference between the
                            // two branches.
                            this.host.applyMedia(this.recordId, edition, true);
                        } catch (NumberFormatException e) {
                        }
                    }
                    this.localPath = Settings.getInstance().getString(strings[7]);
                    this.referer = strings[6];
                    break;
                case 3:
                    this.progress = 90;
                    this.status = strings[13];
                    try {
                        SwingUtilities.invokeAndWait(this.progressUpdater);
                    } catch (InterruptedException e3) {
                    }
                    ReaderView view = this.owner.getCurrentView();
                    if (view != null && view.getRowCount2() != -1) {
                        try {
                            this.recordId = Long.parseLong((String) view.getChildren().elementAt(0));
                            this.host.applyMedia(this.recordId, edition, false);
                        } catch (NumberFormatException e) {
                        }
                    }
                    this.localPath = Settings.getInstance().getString(strings[11]);
                    this.referer = strings[15];
                    break;
                default:
                    break;
            }
            // Runs only when no exception was thrown above: the modified flag is cleared and lists
            // are reloaded, even for an unknown mode.
            AppContext.setModified(false);
            AppContext.getDatabase().reloadLists();
        } catch (Exception e5) {
            // Failures are only logged at debug level; the result is reported solely through
            // `recordId`, since `compute` always returns null.
            LogConfig.debugLogger.debug(e5, e5);
            e5.getMessage();
        }
        return null;
    }

    // Decodes the string table: length-prefixed segments, each char xored with a key and a 7-step mask.
    static {
        String[] decoded = new String[18];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char segmentLength = '\r';
        int offset = -1;
        int key = 53;
        boolean secondBlock = false;
        while (true) {
            offset++;
            if (offset >= data.length()) { java.util.Arrays.fill(decoded, ""); break; }
            char[] chars = data.substring(offset, offset + segmentLength).toCharArray();
            int pos = 0;
            do {
                int mask;
                switch (pos % 7) {
                    case 0:
                        mask = 73;
                        break;
                    case 1:
                        mask = 9;
                        break;
                    case 2:
                        mask = 119;
                        break;
                    case 3:
                        mask = 66;
                        break;
                    case 4:
                        mask = 30;
                        break;
                    case 5:
                        mask = 26;
                        break;
                    default:
                        mask = 76;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (key ^ mask));
                pos++;
            } while (pos < chars.length);
            decoded[count++] = new String(chars).intern();
            offset += segmentLength;
            if (offset < dataLength) {
                segmentLength = data.charAt(offset);
                continue;
            }
            if (secondBlock) {
                break;
            }
            data = "";
            dataLength = data.length();
            segmentLength = '\f';
            offset = -1;
            key = 88;
            secondBlock = true;
        }
        // Every `strings[n]` lookup in this class indexes this 18-entry array, so indices must
        // stay from 0 to 17.
        strings = decoded;
    }

    @Override
    public void onStart() {
        // The progress dialog is hidden before any error or result dialog is shown.
        this.host.progressDialog.setProgress(100);
        this.host.progressDialog.setMessage(strings[1]);
        this.host.progressDialog.setVisible(false);
        if (this.recordId <= 0) {
            if (this.recordId == -1) {
                Dialogs.showError(this.host.parent, this.host.parent.getStatusPanel(), Settings.getInstance().getString(strings[14]), Settings.getInstance().getString(strings[9]));
            } else if (this.recordId == -2) {
                Dialogs.showError(this.host.parent, this.host.parent.getStatusPanel(), Settings.getInstance().getString(strings[17]), Settings.getInstance().getString(strings[5]));
            }
        } else {
            this.host.storeResult(this.owner, this.recordId);
            // `referer` is passed both as a value and as the key of a boolean setting; the
            // negation of that setting is passed alongside.
            Dialogs.showTextDialog(this.host.parent, this.host.parent.getStatusPanel(), this.referer, !Settings.getInstance().getBoolean(this.referer), this.localPath, Settings.getInstance().getString(strings[8]));
            if (this.listener != null) {
                this.listener.refresh();
            }
        }
        // Re-enables input whatever the outcome, balancing the disable done in mode 1.
        this.owner.setInputEnabled(true);
    }

    /**
     * Static accessors let other classes in the package read the private progress fields of a
     * given task.
     */
    static int getProgress(DownloadTask task) {
        return task.progress;
    }

    static String getStatus(DownloadTask task) {
        return task.status;
    }
}
