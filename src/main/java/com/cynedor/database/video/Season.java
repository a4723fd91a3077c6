/*
 * Models one season of a series: identifiers, counters, free text and a Vector of EpisodeObject
 * slots. A new season starts with five numbered empty slots, and the slot-editing methods keep
 * each episode's number equal to its index plus one, except removeEpisode without remap.
 * loadFromDatabase fills the fields from one season row, counts that season's episodes, loads them
 * one by one by number, then recomputes runningTime from them. createSaveStatement turns the
 * current fields into a prepared statement on the application database. Query text, column names
 * and log text all come from the XLATE table, which the static block fills once when the class
 * loads.
 */
package com.cynedor.database.video;

import com.cynedor.ui2.Database;
import com.cynedor.combo.DatabaseObject;
import com.cynedor.ui2.AppContext;
import com.cynedor.util.LogConfig;
import com.cynedor.util.MinuteSecondTime;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

/**
 * A tv series season, a set of tv episodes under a series.
 */
public class Season extends DatabaseObject {
    /**
     * Stays -1 until set or loaded, and is the key used by the episode queries in
     * loadFromDatabase.
     */
    private	long			recordId;	// unique id of the season in the database.
    private	long			seriesId;		// the series id
    private int				number;			// season number
    protected	String			title;			// season title
    private	int				discNumber;		// disc Number
    private	int				volume;			// the volume
    private	int				trackCount;		// number of tracks
    private	int				runningTime;	// running time.
    protected	String			notes;			// user notes
    protected	String			creator;		// creator
    /**
     * Raw Vector that holds only EpisodeObject; after insertEpisode or replaceEpisode, index i
     * holds the episode numbered i + 1.
     */
    private	Vector			episodes;		// EpisodeObjects

    /**
     * Starts with five fresh slots and default counters; seriesId and number stay 0 and the text
     * fields stay null.
     */
    public Season() {
        super();
        initEpisodes();
        resetFields();
    }

    /**
     * Resets only the numeric fields; discNumber becomes -1 rather than 0, while seriesId, number
     * and the text fields are left as they are.
     */
    private void resetFields() {
        recordId = -1;
        discNumber = -1;
        volume = 0;
        trackCount = 0;
        runningTime = 0;
    }

    public void setRecordId(long recordId) {
        this.recordId = recordId;
    }

    public long getSeriesId() {
        return this.seriesId;
    }

    public void setSeriesId(long id) {
        this.seriesId = id;
    }

    /**
     * Renders the int as decimal text, e.g. 3 gives "3".
     */
    public String getNumberText() {
        return "" + this.number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    /**
     * A null title is returned as "", so callers never see null here.
     */
    public String getTitle() {
        return this.title == null ? "" : this.title;
    }

    public void setTitle(String title) {
        // The value goes through the inherited setValue with 255 as its limit before it is stored.
        this.title = setValue(title, 255);
    }
    public int getVolume() {
        return volume;
    }

    public String getVolumeText() {
        return "" + volume;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    public int getTrackCount() {
        return trackCount;
    }

    public String getTrackCountText() {
        return "" + this.trackCount;
    }

    public void setTrackCount(int trackCount) {
        this.trackCount = trackCount;
    }

    public int getRunningTime() {
        return this.runningTime;
    }

    public String getRunningTimeText() {
        return "" + runningTime;
    }

    public void setRunningTime(int runningTime) {
        this.runningTime = runningTime;
    }

    /**
     * Adds every episode's running time into a MinuteSecondTime, then caches its total seconds in
     * runningTime and returns it. With a null or empty episode list it returns 0 and leaves
     * runningTime unchanged.
     */
    public int computeRunningTime() {
        if(episodes == null)
            return 0;
        final int count = episodes.size();
        if(count == 0)
            return 0;
        MinuteSecondTime time = new MinuteSecondTime();
        for(int i = 0; i < count; i++)
            time.addSeconds(((EpisodeObject)episodes.elementAt(i)).getRunningTime());
        runningTime = time.toTotalSeconds();
        return runningTime;
    }

    public int getDiscNumber() {
        return this.discNumber;
    }

    public String getDiscNumberText() {
        return "" + this.discNumber;
    }

    public void setDiscNumber(int number) {
        this.discNumber = number;
    }

	public String getNotes() {
        return this.notes;
    }

    public String getCreator() {
        return this.creator;
    }

    /**
     * True when there are no slots or when every slot reports isEpisodeEmpty; it stops at the
     * first filled slot. getEpisode never returns null here because i stays below the count.
     */
    public boolean isEpisodesEmpty() {
        final int count = getEpisodeCount();
        if(count == 0)
            return true;
        for(int i = 0; i < count; i++) {
            EpisodeObject episode = getEpisode(i);
            if(!episode.isEpisodeEmpty())
                return false;
        }
        return true;    // all empty
    }

    /**
     * Replaces the whole vector, dropping any existing episodes, with five new EpisodeObjects
     * numbered 1 to 5.
     */
    public void initEpisodes() {
        episodes = new Vector();
        for(int i = 0; i < 5; i++)
            episodes.addElement(new EpisodeObject(i + 1));
    }

    /**
     * Joins seriesId, number, title, disc number, volume, track count, runningTime, notes and
     * creator between XLATE fragments, using VideoDatabase's format and quote helpers. The stored
     * runningTime is written as it stands, so it reflects the episodes only after
     * computeRunningTime has run. The caller receives and owns the prepared statement.
     */
    public PreparedStatement createSaveStatement() throws SQLException {
        Database database = AppContext.getDatabase();

        String query = XLATE[35] + VideoDatabase.formatLong(seriesId) + XLATE[57] + VideoDatabase.formatInt(number) +
                XLATE[18] + VideoDatabase.quoteValue(title) +
                XLATE[18] + VideoDatabase.formatInt(this.discNumber) +
                XLATE[18] + VideoDatabase.formatInt(this.volume) +
                XLATE[18] + VideoDatabase.formatInt(this.trackCount) +
                XLATE[18] + VideoDatabase.formatInt(this.runningTime) +
                XLATE[18] + VideoDatabase.quoteValue(notes) +
                XLATE[18] + VideoDatabase.quoteValue(creator) +
                "";
        LogConfig.debugLogger.debug(XLATE[58] + query);
        return database.prepareStatement(query);
    }

    /**
     * Drops the empty slots after the last filled one. Example: 8 slots with 0 to 2 filled leaves
     * 3 slots. If all are empty, 5 or fewer slots are kept as they are, and more are cut back to
     * 5. Removal needs no renumbering because only trailing slots go.
     */
    public void trimEmptyEpisodes() {
        int count = getEpisodeCount();
        int lastSlot = -1;
        for(int i = count - 1; i >= 0; i--) {
            EpisodeObject episode = getEpisode(i);
            if(!episode.isEpisodeEmpty()) {
                lastSlot = i;
                break;
            }
        }
        if(lastSlot == -1) {    // all are empty,
            if(count <= 5)      // just quit if we only have 5 slots or less the default
                return;
            lastSlot = 4;   // last slot is 5th - 1
        }
        // now scarf those beyond the lastSlot.
        for(int i = lastSlot + 1; i < getEpisodeCount(); )
            removeEpisode(i, false);
    }

	public	int	getEpisodeCount() {
        return episodes.size();
    }

    /**
     * A slot past the end gives null, but a negative slot makes Vector.elementAt throw
     * ArrayIndexOutOfBoundsException.
     */
    public EpisodeObject getEpisode(int slot) {
        if(slot >= episodes.size())
            return null;
        return(EpisodeObject)episodes.elementAt(slot);
    }

    /**
     * The episode's number is assigned by insertEpisode from its slot.
     */
    public void insertEmptyEpisode(int slot) {
        insertEpisode(new EpisodeObject(), slot);
    }

    /**
     * A slot equal to the count appends; any other out-of-range slot is ignored without a sign.
     * Every episode from the slot onward is renumbered, e.g. inserting at 1 among 3 turns the old
     * numbers 2 and 3 into 3 and 4.
     */
    public void insertEpisode(EpisodeObject episode, int slot) {
        int count = episodes.size();
        if(slot < 0 || slot > count)
            return;
        episodes.insertElementAt(episode, slot);

        count++;
        for(int i = slot; i < count; i++) {
            EpisodeObject ce = (EpisodeObject)episodes.elementAt(i);
            ce.setEpisodeNumber(i + 1);
        }
    }

    /**
     * With remap, later episodes are renumbered to close the gap; without it their numbers keep
     * the gap. A negative slot makes Vector throw.
     */
    public void removeEpisode(int slot, boolean remap) {
        int count = episodes.size();
        if(slot >= count)
            return;
        episodes.removeElementAt(slot);

        count--;
        if(remap) {  // reset episode numbers.
            for(int i = slot; i < count; i++) {
                EpisodeObject ce = (EpisodeObject)episodes.elementAt(i);
                ce.setEpisodeNumber(i + 1);
            }
        }
    }

    /**
     * A slot at or past the end goes to insertEpisode, which accepts only slot == count, so a slot
     * beyond that is dropped.
     */
    public void replaceEpisode(EpisodeObject episode, int slot) {
        int count = episodes.size();
        if(slot < 0)
            return;
        if(slot >= count) {
            insertEpisode(episode, slot);
            return;
        }
        // The number is set before the episode is stored so it matches slot + 1.
        episode.setEpisodeNumber(slot + 1);
        episodes.setElementAt(episode, slot);
    }

    /**
    * Loads this season and its episodes from the database.
    * @param database - the db.
    */
    public void loadFromDatabase(VideoDatabase database, int count) {
        // One Statement serves all the queries below and is closed once they finish.
        Statement		statement = null;
        // Selects the season row from seriesId and the count argument.
        String query = XLATE[36] + seriesId + XLATE[54] + XLATE[11] + XLATE[40] + count + "";

        try {
            statement = database.createStatement();
            ResultSet resultSet = database.executeQuery(statement, query);
            // The result of next() is not checked; if no row exists the getters below throw
            // SQLException and the catch takes over.
            resultSet.next();

            recordId = resultSet.getLong(XLATE[5]);
            discNumber = resultSet.getInt(XLATE[43]);
            number = resultSet.getInt(XLATE[59]);
            title = resultSet.getString(XLATE[14]);
            volume = resultSet.getInt(XLATE[46]);
            trackCount = resultSet.getInt(XLATE[2]);
            runningTime = resultSet.getInt(XLATE[33]);
            notes = resultSet.getString(XLATE[25]);
            creator = resultSet.getString(XLATE[15]);

            resultSet.close();
        } catch(SQLException sqe) {
            // On failure the season falls back to defaults: number -1, empty text, and recordId
            // -1, which the episode queries then use.
            LogConfig.debugLogger.debug(sqe, sqe);
            resetFields();
            number = -1;
            title = "";
            notes = "";
            creator = "";
        }

        int epCount = -1;
        // Counts this season's episodes; the count is read from the first column by position.
        query = XLATE[22] + recordId + "";
        try {
            ResultSet resultSet = database.executeQuery(statement, query);
            resultSet.next();
            epCount = resultSet.getInt(1);
            resultSet.close();
        } catch(SQLException sqe) {
            LogConfig.debugLogger.debug(sqe, sqe);
            // Returning here keeps the episodes vector that was there before the call.
            return;
        }

        // The previous slots are discarded and epCount is used only as the initial capacity.
        episodes = new Vector(epCount);
        for(int i = 0; i < epCount; i++) {
            // One query per episode number, 1 to epCount.
            query = XLATE[19] + recordId +
                    XLATE[3] + XLATE[16] +
                    XLATE[37] + (i + 1) + "";

            try {
                ResultSet resultSet = database.executeQuery(statement, query);
                boolean success = resultSet.next();
                // A number with no row is skipped, so the vector can end up shorter than epCount,
                // with later episodes moved down a slot.
                if(success) {
                    // The columns are read in the order of the EpisodeObject constructor's
                    // parameters, so that order must stay the same in both.
                    EpisodeObject episode =
                        new EpisodeObject(
	                        resultSet.getLong ( XLATE[42] ),
                            resultSet.getLong ( XLATE[47] ),
                            resultSet.getInt   ( XLATE[30] ),
                            resultSet.getString( XLATE[6] ),
                            resultSet.getLong ( XLATE[0] ),
                            resultSet.getLong ( XLATE[61] ),
                            resultSet.getLong ( XLATE[31] ),
                            resultSet.getLong ( XLATE[29] ),
                            resultSet.getLong ( XLATE[44] ),
                            resultSet.getLong ( XLATE[27] ),
                            resultSet.getLong ( XLATE[53] ),
                            resultSet.getLong ( XLATE[62] ),
                            resultSet.getLong ( XLATE[52] ),
                            resultSet.getLong ( XLATE[24] ),
                            resultSet.getLong ( XLATE[48] ),
                            resultSet.getLong ( XLATE[38] ),
                            resultSet.getLong ( XLATE[9] ),
                            resultSet.getLong ( XLATE[13] ),
                            resultSet.getLong ( XLATE[21] ),
                            resultSet.getLong ( XLATE[39] ),
                            resultSet.getLong ( XLATE[8] ),
                            resultSet.getLong ( XLATE[34] ),

                            resultSet.getString( XLATE[63] ),

                            resultSet.getLong ( XLATE[20] ),
                            resultSet.getLong ( XLATE[49] ),
                            resultSet.getLong ( XLATE[55] ),
                            resultSet.getLong ( XLATE[41] ),
                            resultSet.getString(XLATE[60]),
                            resultSet.getString(XLATE[10]),
                            resultSet.getInt  ( XLATE[23] ),
                            resultSet.getLong ( XLATE[17] ),
                            resultSet.getBoolean(XLATE[56]),
                            resultSet.getBoolean(XLATE[26]),
                            resultSet.getInt(XLATE[32]),
                            resultSet.getString(XLATE[51]),
                            resultSet.getString(XLATE[1]),
                            resultSet.getString(XLATE[28]),
                            resultSet.getString(XLATE[45])
                    );
                    episodes.addElement(episode);
                    resultSet.close();
                }
            } catch(SQLException sqe) {
                LogConfig.debugLogger.debug(sqe, sqe);
                // An error stops the loading, and the episodes already added stay in the vector.
                return;
            }
        }

        try {
            statement.close();
        } catch(SQLException sqe) {
            LogConfig.debugLogger.debug(sqe, sqe);
        }

        // Overwrites the runningTime from the season row with the sum over the loaded episodes,
        // unless no episodes were loaded.
        computeRunningTime();
    }

    @Override
    public String toString() {
        return XLATE[50] + recordId + XLATE[4] + seriesId + XLATE[12] + number + XLATE[7] + episodes.size();
    }

    /**
     * Holds the query fragments, column names and log text used above; indexes refer to fixed
     * positions.
     */
    private static final String XLATE[];

    static {
        // Builds the table by reading chunks from data: each chunk's first char gives the length
        // of the next chunk, and each char in a chunk is XORed with mask ^ key. A second pass
        // repeats this with mask 39 instead of 116.
        String[] strings = new String[64];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\t';
        int pos = -1;
        int mask = 116;
        boolean secondPart = false;
        while (true) {
            pos++;
            // Once pos reaches the end of data, the remaining slots are set to "" so no entry is
            // left null.
            if (pos >= data.length()) { java.util.Arrays.fill(strings, count, strings.length, ""); break; }
            char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
            int index = 0;
            do {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 115;
                        break;
                    case 1:
                        key = 29;
                        break;
                    case 2:
                        key = 93;
                        break;
                    case 3:
                        key = 55;
                        break;
                    case 4:
                        key = 5;
                        break;
                    case 5:
                        key = 18;
                        break;
                    default:
                        key = 13;
                        break;
                }
                // The key cycles on index % 7; e.g. at index 8, 8 % 7 is 1, key 29, and with mask
                // 116 the char is XORed with 116 ^ 29 = 105.
                chars[index] = (char) (chars[index] ^ (mask ^ key));
                index++;
            } while (index < chars.length);
            strings[count++] = new String(chars).intern();
            // The char after a chunk sets the length of the next one.
            if ((pos += chunkLength) < dataLength) {
                chunkLength = data.charAt(pos);
                continue;
            }
            // After the second pass the loop ends.
            if (secondPart)
                break;
            // the second table is decoded with another mask
            secondPart = true;
            data = "";
            dataLength = "".length();
            chunkLength = '\t';
            pos = -1;
            mask = 39;
        }
        XLATE = strings;
    }
}
