/*
 * Album holds one album record and its ordered list of tracks, fills them from the database
 * through an AlbumTable, and builds a prepared insert for the album row. load runs one album
 * query, a track-count query, then one query per track number, and finally recomputes the running
 * time from the loaded tracks. Methods that insert, remove or set a track keep each track's number
 * equal to its list position plus one. Most loops also stop early when AlbumTable.isLive() returns
 * false. Query text is assembled from the sqlParts table, which the static initializer fills when
 * the class loads.
 */
package com.cynedor.album;

import com.cynedor.ui2.AppContext;
import com.cynedor.ui2.Database;
import com.cynedor.combo.DatabaseObject;
import com.cynedor.util.LogConfig;
import com.cynedor.util.MinuteSecondTime;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

public class Album extends DatabaseObject {
    private long albumId;
    private long mediaId;
    private int year;
    protected String title;
    private int discNumber;
    private int playCount;
    /**
     * Loaded from the album row, but calculateRunningTime overwrites it with the summed track
     * seconds.
     */
    private int runningTime;
    private int mediaType;
    protected String label;
    protected String notes;
    /**
     * Holds TrackObject elements; the element at index i normally carries track number i + 1.
     */
    private Vector tracks;

    public Album() {
        // Tracks are created before reset, and reset never touches the track list, so a new album
        // starts with 20 numbered tracks.
        createTracks();
        reset();

    }

    /**
     * Resets only the id, title, disc, play count and media type; year, media id, running time,
     * label and notes keep their values.
     */
    void reset() {
        this.albumId = -1L;
        this.title = "";
        this.discNumber = -1;
        this.playCount = 0;
        this.mediaType = 0;
    }

    public void setAlbumId(long newId) {
        this.albumId = newId;
    }


    public long getMediaId() {
        return this.mediaId;
    }

    public void setMediaId(long newMediaId) {
        this.mediaId = newMediaId;
    }

    public String yearText() {
        return "" + year;
    }

    public void setYear(int newYear) {
        this.year = newYear;
    }


    public String getTitle() {
        if (title == null)
            return "";
        return title;
    }

    public void setTitle(String newTitle) {
        // The title goes through the inherited setValue with a limit of 255.
        this.title = setValue(newTitle, 255);
    }

    public int getPlayCount() {
        return this.playCount;
    }

    public String playCountText() {
        return "" + this.playCount;
    }

    public void setPlayCount(int newCount) {
        this.playCount = newCount;
    }


    public int getMediaType() {
        return this.mediaType;
    }


    public String mediaTypeText() {
        return "" + this.mediaType;
    }


    public void setMediaType(int newType) {
        this.mediaType = newType;
    }


    public int getRunningTime() {
        return this.runningTime;
    }


    public String runningTimeText() {
        return "" + this.runningTime;
    }


    public void setRunningTime(int newTime) {
        this.runningTime = newTime;
    }


    /**
     * Sums each track's running time through MinuteSecondTime and caches the total in runningTime.
     * A null or empty list returns 0 without touching the field. The do-while body runs at least
     * once because tc is greater than zero here.
     */
    public int calculateRunningTime() {
        if (tracks == null) return 0;
        int tc = tracks.size();
        if (tc == 0) return 0;
        MinuteSecondTime t = new MinuteSecondTime();
        int i = 0;
        do {
            TrackObject track = (TrackObject) tracks.elementAt(i);
            t.addSeconds(track.getRunningTime());
            i++;
        } while (
                AlbumTable.isLive()
                        &&
                        i < tc);
        this.runningTime = t.toTotalSeconds();
        return this.runningTime;
    }


    public int getDiscNumber() {
        return this.discNumber;
    }


    public String discNumberText() {
        return "" + this.discNumber;
    }


    public void setDiscNumber(int newDisc) {
        discNumber = newDisc;
    }


    public String getLabel() {
        return this.label;
    }


    public String getNotes() {
        return this.notes;
    }

    /**
     * An album with no tracks counts as all empty. The first non-empty track returns false at
     * once.
     */
    public boolean areAllTracksEmpty() {
        int len = getTrackCount();
        if (len == 0) return true;
        for (int i = 0; i < len; i++) {
            TrackObject track = getTrack(i);
            if (!track.isTrackEmpty()) return false;
            if (!AlbumTable.isLive())
                break;
        }
        return true;
    }

    /**
     * Replaces any existing list with 20 fresh tracks numbered 1 to 20.
     */
    public void createTracks() {
        tracks = new Vector();
        for (int i = 0; i < 20; i++) {
            TrackObject track = new TrackObject((i + 1));
            tracks.addElement(track);
            if (!AlbumTable.isLive()) break;
        }
    }

    public PreparedStatement prepareInsert() throws SQLException {
        Database db = AppContext.getDatabase();
        // Media id, year, disc, play count, media type and running time are inlined as formatted
        // numbers. The three "?" placeholders are bound below in order: title, label, notes.
        String ins = sqlParts[32] +AlbumTable.formatLong(mediaId) +
                sqlParts[19] +AlbumTable.formatInt(year) + sqlParts[30] +
                "?" + sqlParts[30]+
                AlbumTable.formatInt(discNumber) + sqlParts[30] +
                AlbumTable.formatInt(playCount) + sqlParts[30] +
                AlbumTable.formatInt(mediaType) + sqlParts[30] +
                 AlbumTable.formatInt(runningTime) + sqlParts[30] +
                "?" + sqlParts[30] +
                "?"
                + "";
        LogConfig.debugLogger.debug(sqlParts[14] + ins);
        // The caller owns the returned statement and must execute and close it.
        PreparedStatement p = db.prepareStatement(ins);
        p.setString(1, title);
        p.setString(2, label);
        p.setString(3, notes);
        return p;
    }

    /**
     * Removes the tracks after the last non-empty track; if every track is
     * empty, keeps at most the first 20.
     */
    public void trimEmptyTracks() {
        // For example, with 5 tracks where index 2 is the last non-empty one, the backward scan
        // stops at 2 and indexes 3 and 4 are removed. With 25 all-empty tracks, lastNonEmpty
        // becomes 19 and indexes 20 to 24 are removed.
        int size = getTrackCount();
        int lastNonEmpty = -1;
        for (int i = size - 1; i >= 0; i--) {
            if (!getTrack(i).isTrackEmpty()) {
                lastNonEmpty = i;
                if (
                        AlbumTable.isLive()
                )break;
            }
            if (!AlbumTable.isLive())
                break;
        }
        if (lastNonEmpty == -1) {
            if (size <= 20) return;
            lastNonEmpty = 19;
        }
        // each removal shifts the following tracks down to the same index
        int i = lastNonEmpty + 1;
        while (i < getTrackCount()) {
            // Removes with decrement false, so the remaining tracks keep their numbers; only later
            // tracks are removed anyway.
            removeTrack(i, false);
            if (!AlbumTable.isLive())
                break;
        }
    }


    public int getTrackCount() {
        return tracks.size();
    }


    public TrackObject getTrack(int index) {
        // Returns null for an index at or past the end instead of throwing.
        if (index >= tracks.size()) return null;
        return (TrackObject) tracks.elementAt(index);
    }


    public void insertBlankTrack(int index) {
        TrackObject track = new TrackObject();
        insertTrack(track, index);
    }


    public void insertTrack(TrackObject track, int index) {
        int n = tracks.size();
        // An index of exactly n appends the track; any index outside 0 to n is ignored.
        if (index < 0 || index > n) return;
        tracks.insertElementAt(track, index);
        // Renumbers from the insertion point to the new end. For example, inserting at index 1
        // into 3 tracks gives elements 1 to 3 the numbers 2 to 4.
        for (int i = index; i < n + 1; i++) {
            ((TrackObject) tracks.elementAt(i)).setTrackNumber(i + 1);
            if (!AlbumTable.isLive())
                break;
        }
    }


    public void removeTrack(int index, boolean decrement) {

        int n = tracks.size();
        if (index >= n) return;
        tracks.removeElementAt(index);
        n--;
        // Without decrement, the tracks after the removed one keep their old numbers and leave a
        // gap.
        if (decrement) {
            int i = index;
            do {
                if (i >= n) break;
                ((TrackObject) tracks.elementAt(i)).setTrackNumber(i + 1);
                i++;
            } while (
                    AlbumTable.isLive()
            );
        }
    }


    public void setTrack(TrackObject track, int index) {
        int n = tracks.size();
        if (index < 0) return;
        // Past the end, insertTrack appends only when index equals n; a larger index is dropped.
        if (index >= n) {
            insertTrack(track, index);
            return;
        }
        track.setTrackNumber(index + 1);
        tracks.setElementAt(track, index);
    }


    /**
     * The year parameter filters the album query and shadows the field, which is set from the row.
     */
    public void load(AlbumTable table, int year) {
        Statement stmt = null;
        String sql = sqlParts[17] + mediaId + sqlParts[24] +  sqlParts[0] + sqlParts[8] + year + "";
        try {
            stmt = table.createStatement();
            ResultSet rs = table.executeQuery(stmt, sql);
            rs.next();
            albumId = rs.getLong(sqlParts[22]);
            discNumber = rs.getInt(sqlParts[21]);
            this.year = rs.getInt(sqlParts[36]);
            title = rs.getString(sqlParts[26]);
            playCount = rs.getInt(sqlParts[10]);
            mediaType = rs.getInt(sqlParts[29]);
            runningTime = rs.getInt(sqlParts[33]);
            label = rs.getString(sqlParts[20]);
            notes = rs.getString(sqlParts[15]);
            rs.close();
        } catch (SQLException sqle) {
            LogConfig.debugLogger.debug(sqle, sqle);
            albumId = -1L;
            discNumber = -1;
            this.year = -1;
            title = "";
            playCount = 0;
            mediaType = 0;
            runningTime = 0;
            label = "";
            notes = "";
        }
        int trackCount = -1;
        sql = sqlParts[38] + albumId + "";
        try {
            ResultSet rs = table.executeQuery(stmt, sql);
            rs.next();
            // The first column of the count row gives how many track numbers are queried below.
            trackCount = rs.getInt(1);
            rs.close();
        } catch (SQLException sqle) {
            LogConfig.debugLogger.debug(sqle, sqle);
            // Returns before the list is replaced, so the album keeps its previous tracks and
            // running time.
            return;
        }
        // Sized to the count, and filled only with tracks whose number returns a row. A missing
        // track number leaves the list shorter, and later tracks shift down one position.
        tracks = new Vector(trackCount);
        int i = 0;
        while (i < trackCount) {
            sql = sqlParts[39] + albumId +
                    sqlParts[1] + sqlParts[11] + sqlParts[25] + (i + 1) +
                    "";
            try {
                ResultSet rs = table.executeQuery(stmt, sql);
                if (rs.next()) {
                    // The track number comes from the loop position (i + 1), not from the row.
                    TrackObject health = new TrackObject(i + 1,
                            rs.getString(sqlParts[28]),
                            rs.getLong(sqlParts[5]),
                            rs.getLong(sqlParts[40]),
                            rs.getLong(sqlParts[2]),
                            rs.getLong(sqlParts[7]),
                            rs.getLong(sqlParts[43]),
                            rs.getString(sqlParts[3]),
                            rs.getString(sqlParts[18]),
                            rs.getInt(sqlParts[13]),
                            rs.getLong(sqlParts[27]),
                            rs.getBoolean(sqlParts[12]),
                            rs.getBoolean(sqlParts[16]),
                            rs.getBoolean(sqlParts[9]),
                            rs.getInt(sqlParts[42]),
                            rs.getInt(sqlParts[37]),
                            rs.getString(sqlParts[23]),
                            rs.getString(sqlParts[31]),
                            rs.getString(sqlParts[6]),
                            rs.getString(sqlParts[4]));
                    tracks.addElement(health);
                    rs.close();
                }
            } catch (SQLException sqle) {
                LogConfig.debugLogger.debug(
                        sqle, sqle);
                // A failing track query ends loading with the tracks read so far, and the running
                // time is not recalculated.
                return;
            }
            i++;
            if (!AlbumTable.isLive())
                break;
        }
        try {
            stmt.close();
        } catch (SQLException sqle) {
            LogConfig.debugLogger.debug(sqle, sqle);
        }
        // Overwrites the runningTime read from the album row with the sum of the loaded tracks.
        calculateRunningTime();
    }


    @Override
    public String toString() {
        StringBuilder b = new StringBuilder();
        // Summarises the album id, media id, year and track count.
        return b.append(sqlParts[35] + albumId + sqlParts[41] + mediaId + sqlParts[44] +
                year + sqlParts[34]+ tracks.size()).toString();
    }

private static final String[] sqlParts;

// Decodes the string table: each block is a run of length-prefixed parts
// (the first part is 11 chars long), decoded with the block's own key.
static {
    // Each block is decoded with its own key. The mask cycles through seven values by character
    // position, and each character is XORed with the key XOR the mask.
    String[] parts = new String[45];
    int count = 0;
    String[] blocks = { "", "" };
    int[] keys = { 61, 78 };
    for (int pass = 0; pass < blocks.length; pass++) {
        String block = blocks[pass];
        int blockLength = block.length();
        int partLength = 11;
        int pos = -1;
        while (true) {
            pos++;
            // Once the position passes the end, all remaining slots are set to empty strings, so
            // no entry stays null.
            if (pos >= block.length()) { java.util.Arrays.fill(parts, count, parts.length, ""); break; }
            char[] chars = block.substring(pos, pos + partLength).toCharArray();
            int j = 0;
            do {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 105;
                        break;
                    case 1:
                        mask = 22;
                        break;
                    case 2:
                        mask = 71;
                        break;
                    case 3:
                        mask = 29;
                        break;
                    case 4:
                        mask = 64;
                        break;
                    case 5:
                        mask = 68;
                        break;
                    default:
                        mask = 78;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (keys[pass] ^ mask));
                j++;
            } while (j < chars.length);
            parts[count++] = new String(chars).intern();
            pos += partLength;
            if (pos >= blockLength) break;
            // The character after each part holds the length of the next part.
            partLength = block.charAt(pos);
        }
    }
    sqlParts = parts;
}

}
