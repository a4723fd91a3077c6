/*
 * Holds one album track: a title, five contributor roles (artist, composer, conductor, orchestra,
 * soloist), each kept as a display name, a sort key and a record ID, plus free-text, numeric and
 * boolean fields. Every field has typed setters and string setters; the string ones parse their
 * input and fall back to zero or false, and contributor names are resolved through the shared
 * RecordStore reached via AppContext. createInsertStmt first turns names into IDs, inserting new
 * contributors, and then builds the insert SQL text; fillAll goes the other way and refreshes
 * names from IDs. Column names and fixed display texts come from a string table that the static
 * initialiser unpacks once.
 */
package com.cynedor.album;

import com.csvreader.CsvWriter;
import com.cynedor.combo.DatabaseObject;
import com.cynedor.ui2.Database;
import com.cynedor.ui2.AppContext;
import com.cynedor.ui2.RecordStore;
import com.cynedor.ui2.SortName;
import com.cynedor.util.BrowserLauncher;
import com.cynedor.util.DateUtil;
import com.cynedor.util.LogConfig;

import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.sql.PreparedStatement;
import java.sql.SQLException;

public class TrackObject extends DatabaseObject {
	/**
	 * Shared lookup table for SQL column names and fixed display and SQL texts; code reads it only
	 * by fixed index, so reordering entries changes every name drawn from it.
	 */
	private static final String[] strings;
	static {
		// Both unpack calls write into this single 32-slot array.
		String[] values = new String[32];
		// Two packed tables; each entry is masked and followed by the length of the next entry
		int count = unpack("", 9, 10, values, 0);
		// Starts at the count returned by the first call, so the second table's entries follow the
		// first's instead of overwriting them.
		unpack("", 2, 46, values, count);
		strings = values;
	}

	/**
	 * Length limits per column; the setters below pass the same literal numbers (255, 128, 75, 32)
	 * to the inherited setValue.
	 */
	public static final int TITLE_FIELD_LEN = 255;
	public static final int ARTIST_FIELD_LEN = 128;
	public static final int COMPOSER_FIELD_LEN = 128;
	public static final int CONDUCTOR_FIELD_LEN = 128;
	public static final int ORCHESTRA_FIELD_LEN = 128;
	public static final int SOLOIST_FIELD_LEN = 128;
	public static final int WORK_FIELD_LEN = 255;
	public static final int SONGWRITER_FIELD_LEN = 75;
	public static final int RUN_TIME_FIELD_LEN = 32;
	public static final int MY_RATING_FIELD_LEN = 32;
	public static final int FAV_FIELD_LEN = 5;
	public static final int PLAYLIST_FIELD_LEN = 5;
	public static final int BONUS_TRACK_FIELD_LEN = 5;
	public static final int PLAYED_COUNT_FIELD_LEN = 9;
	public static final int BPM_FIELD_LEN = 9;
	public static final int MY_COMMENTS_FIELD_LEN = 255;
	public static final int MEDIA_URL_FIELD_LEN = 255;
	public static final int USER_FIELD_LEN = 255;

	/**
	 * These constants read the strings array, so the static block must stay above them: Java runs
	 * static initialisers in textual order, and moving the block lower would leave strings null
	 * here.
	 */
	public static final String DISK_ID_SQL_NAME = strings[14];
	public static final String TRACK_NUMBER_SQL_NAME = strings[15];
	public static final String TITLE_SQL_NAME = strings[20];
	public static final String ARTIST_SQL_NAME = strings[6];
	public static final String COMPOSER_SQL_NAME = strings[8];
	public static final String CONDUCTOR_SQL_NAME = strings[4];
	public static final String ORCHESTRA_SQL_NAME = strings[29];
	public static final String SOLOIST_SQL_NAME = strings[24];
	public static final String WORK_SQL_NAME = strings[5];
	public static final String SONGWRITER_SQL_NAME = strings[10];
	public static final String RUN_TIME_SQL_NAME = strings[25];
	public static final String MY_RATING_SQL_NAME = strings[13];
	public static final String FAV_SQL_NAME = strings[3];
	public static final String PLAYLIST_SQL_NAME = strings[16];
	public static final String BONUS_TRACK_SQL_NAME = strings[11];
	public static final String PLAYED_COUNT_SQL_NAME = strings[19];
	public static final String BPM_SQL_NAME = strings[21];
	public static final String MY_COMMENTS_SQL_NAME = strings[26];
	public static final String MEDIA_URL_SQL_NAME = strings[7];
	public static final String USER1_SQL_NAME = strings[31];
	public static final String USER2_SQL_NAME = strings[0];

	/**
	 * Set only by flagAsDeleted; nothing in this class writes to the database because of it.
	 */
	private boolean _deleted;
	private long _trackID;
	private long _diskID;
	private int _trackNumber;
	private String _discogsTrackNumber;
	protected String _title;
	/**
	 * Each contributor role is a triple of ID, name and sort key, and every setter replaces all
	 * three together so they stay consistent.
	 */
	protected long _artistID;
	protected String _artist;
	protected String _artistSortValue;
	protected long _composerID;
	protected String _composer;
	protected String _composerSortValue;
	protected long _conductorID;
	protected String _conductor;
	protected String _conductorSortValue;
	protected long _orchestraID;
	protected String _orchestra;
	protected String _orchestraSortValue;
	protected long _soloistID;
	protected String _soloist;
	protected String _soloistSortValue;
	private String _work;
	protected String _songwriter;
	protected int _runningTime;
	protected long _myRatingID;
	protected String _myRating;
	protected boolean _favorite;
	protected boolean _playlist;
	protected boolean _bonusTrack;
	protected int _playedCount;
	protected int _bpm;
	protected String _myComments;
	protected String _mediaURL;
	protected String _user1;
	protected String _user2;

	/**
	 * Reads entries one after another from packed, decodes each, interns it into values starting
	 * at slot count, and returns the next free slot.
	 */
	private static int unpack(String packed, int firstLength, int seed, String[] values, int count) {
		int length = packed.length();
		int entryLength = firstLength;
		int position = 0;
		while (true) {
			// Reached when the input ends before an entry begins; every remaining slot up to the
			// array's end is filled so none stays null.
			if (position >= packed.length()) { java.util.Arrays.fill(values, count, values.length, ""); return count; }
			char[] chars = packed.substring(position, position + entryLength).toCharArray();
			int index = 0;
			do {
				// The key depends on the character's position modulo 7, so it repeats every seven
				// characters; for example index 8 uses mask(1).
				chars[index] = (char) (chars[index] ^ (seed ^ mask(index % 7)));
				index++;
			} while (index < chars.length);
			values[count++] = new String(chars).intern();
			position += entryLength;
			if (position >= length) {
				return count;
			}
			// The next entry's length is the raw char value after the current entry, and it is not
			// masked.
			entryLength = packed.charAt(position);
			position++;
		}
	}

	/**
	 * Supplies the per-position part of the key; slots 0 to 5 have their own value and slot 6
	 * takes the default.
	 */
	private static int mask(int slot) {
		switch (slot) {
		case 0:
			return 27;
		case 1:
			return 23;
		case 2:
			return 109;
		case 3:
			return 114;
		case 4:
			return 9;
		case 5:
			return 125;
		default:
			return 94;
		}
	}

	/**
	 * Gives a track with only the defaults from commonConstruction; the track number stays -1.
	 */
	public TrackObject() {
		commonConstruction();
	}

	/**
	 * Sets just the track number; this writes the field directly, which is what setTrackNumber
	 * does too.
	 */
	public TrackObject(int paramInt) {
		commonConstruction();
		_trackNumber = paramInt;
	}

	/**
	 * String form, as from imported text: each value goes through its string setter, so
	 * contributors are looked up by name, numbers are parsed, and the booleans come from text
	 * matching.
	 */
	public TrackObject(int paramInt, String paramString1, String paramString2, String paramString3, String paramString4, String paramString5,
			String paramString6, String paramString7, String paramString8, String paramString9, String paramString10, String paramString11,
			String paramString12, String paramString13, String paramString14, String paramString15, String paramString16, String paramString17,
			String paramString18, String paramString19) {
		commonConstruction();
		setTrackNumber(paramInt);
		setTitle(paramString1);
		setArtist(paramString2);
		setComposer(paramString3);
		setConductor(paramString4);
		setOrchestra(paramString5);
		setSoloist(paramString6);
		setWork(paramString7);
		setSongwriter(paramString8);
		setRunningTime(paramString9);
		setMyRating(paramString10);
		setFavorite(paramString11);
		setPlaylist(paramString12);
		setBonusTrack(paramString13);
		setPlayedCount(paramString14);
		setBPM(paramString15);
		setMyComments(paramString16);
		setMediaURL(paramString17);
		setUser1(paramString18);
		setUser2(paramString19);
	}

	/**
	 * Typed form, as from stored rows: contributors and the rating are resolved from record IDs,
	 * and the other values are stored as given.
	 */
	public TrackObject(int paramInt1, String paramString1, long paramLong1, long paramLong2, long paramLong3, long paramLong4, long paramLong5,
			String paramString2, String paramString3, int paramInt2, long paramLong6, boolean paramBoolean1, boolean paramBoolean2,
			boolean paramBoolean3, int paramInt3, int paramInt4, String paramString4, String paramString5, String paramString6, String paramString7) {
		commonConstruction();
		setTrackNumber(paramInt1);
		setTitle(paramString1);
		setArtist(paramLong1);
		setComposer(paramLong2);
		setConductor(paramLong3);
		setOrchestra(paramLong4);
		setSoloist(paramLong5);
		setWork(paramString2);
		setSongwriter(paramString3);
		setRunningTime(paramInt2);
		setMyRating(paramLong6);
		setFavorite(paramBoolean1);
		setPlaylist(paramBoolean2);
		setBonusTrack(paramBoolean3);
		setPlayedCount(paramInt3);
		setBPM(paramInt4);
		setMyComments(paramString4);
		setMediaURL(paramString5);
		setUser1(paramString6);
		setUser2(paramString7);
	}

	/**
	 * Must run before any setter so that fields the caller leaves unset are empty rather than
	 * null. Contributor and rating IDs and the disk ID are not set here and keep Java's default of
	 * zero until a setter fills them.
	 */
	private void commonConstruction() {
		_deleted = false;
		_trackNumber = -1;
		_discogsTrackNumber = null;
		_title = "";
		_artist = "";
		_composer = "";
		_conductor = "";
		_orchestra = "";
		_soloist = "";
		_work = "";
		_songwriter = "";
		_runningTime = 0;
		_myRating = "";
		_favorite = false;
		_playlist = false;
		_bonusTrack = false;
		_playedCount = 0;
		_bpm = 0;
		_myComments = "";
		_mediaURL = "";
		_user1 = "";
		_user2 = "";
	}

	public long getDiskID() {
		return _diskID;
	}

	public String getDiskIDStr() {
		return "" + _diskID;
	}

	public void setDiskID(long paramLong) {
		_diskID = paramLong;
	}

	public int getTrackNumber() {
		return _trackNumber;
	}

	public String getTrackNumberStr() {
		return "" + _trackNumber;
	}

	public void setTrackNumber(int paramInt) {
		_trackNumber = paramInt;
	}

	public String getDiscogsTrackNumber() {
		return _discogsTrackNumber;
	}

	public void setDiscogsTrackNumber(String paramString) {
		_discogsTrackNumber = paramString;
	}

	public String getTitle() {
		return _title;
	}

	/**
	 * The inherited setValue gets the same 255 limit as TITLE_FIELD_LEN; the string setters for
	 * work, comments, media URL and user fields do the same.
	 */
	public void setTitle(String paramString) {
		_title = setValue(paramString, 255);
	}

	/**
	 * The shown value comes from the inherited getName, which is given both the stored name and
	 * its sort key.
	 */
	public String getArtist() {
		return getName(_artist, _artistSortValue);
	}

	/**
	 * The name goes through getContributor, which returns either the stored record or a new one,
	 * and ID, name and sort key are all copied from that result.
	 */
	public void setArtist(String paramString) {
		SortName localSortName = getContributor(paramString, 128);
		_artistID = localSortName.getId();
		_artist = localSortName.getName();
		_artistSortValue = localSortName.getSortKey();
	}

	/**
	 * Clears the triple first so that an ID of -1 or one that is not found leaves the role empty
	 * with ID -1 instead of keeping the old contributor.
	 */
	public void setArtist(long paramLong) {
		_artist = "";
		_artistID = -1L;
		_artistSortValue = "";
		if (paramLong == -1L) {
			return;
		}
		RecordStore localRecordStore = AppContext.getDatabase().getRecordStore();
		SortName localSortName = (SortName) localRecordStore.findById(paramLong);
		if (localSortName != null) {
			_artist = localSortName.getName();
			_artistID = localSortName.getId();
			_artistSortValue = localSortName.getSortKey();
		}
	}

	public String getComposer() {
		return getName(_composer, _composerSortValue);
	}

	/**
	 * Same name lookup as setArtist(String), for the composer role.
	 */
	public void setComposer(String paramString) {
		SortName localSortName = getContributor(paramString, 128);
		_composerID = localSortName.getId();
		_composer = localSortName.getName();
		_composerSortValue = localSortName.getSortKey();
	}

	/**
	 * Same ID resolution as setArtist(long): -1 or an unknown ID leaves the composer empty.
	 */
	public void setComposer(long paramLong) {
		_composer = "";
		_composerID = -1L;
		_composerSortValue = "";
		if (paramLong == -1L) {
			return;
		}
		RecordStore localRecordStore = AppContext.getDatabase().getRecordStore();
		SortName localSortName = (SortName) localRecordStore.findById(paramLong);
		if (localSortName != null) {
			_composer = localSortName.getName();
			_composerID = localSortName.getId();
			_composerSortValue = localSortName.getSortKey();
		}
	}

	public String getConductor() {
		return getName(_conductor, _conductorSortValue);
	}

	/**
	 * Same pattern as the artist setters, for the conductor role.
	 */
	public void setConductor(String paramString) {
		SortName localSortName = getContributor(paramString, 128);
		_conductorID = localSortName.getId();
		_conductor = localSortName.getName();
		_conductorSortValue = localSortName.getSortKey();
	}

	public void setConductor(long paramLong) {
		_conductor = "";
		_conductorID = -1L;
		_conductorSortValue = "";
		if (paramLong == -1L) {
			return;
		}
		RecordStore localRecordStore = AppContext.getDatabase().getRecordStore();
		SortName localSortName = (SortName) localRecordStore.findById(paramLong);
		if (localSortName != null) {
			_conductor = localSortName.getName();
			_conductorID = localSortName.getId();
			_conductorSortValue = localSortName.getSortKey();
		}
	}

	public String getOrchestra() {
		return getName(_orchestra, _orchestraSortValue);
	}

	/**
	 * Same pattern as the artist setters, for the orchestra role.
	 */
	public void setOrchestra(String paramString) {
		SortName localSortName = getContributor(paramString, 128);
		_orchestraID = localSortName.getId();
		_orchestra = localSortName.getName();
		_orchestraSortValue = localSortName.getSortKey();
	}

	public void setOrchestra(long paramLong) {
		_orchestra = "";
		_orchestraID = -1L;
		_orchestraSortValue = "";
		if (paramLong == -1L) {
			return;
		}
		RecordStore localRecordStore = AppContext.getDatabase().getRecordStore();
		SortName localSortName = (SortName) localRecordStore.findById(paramLong);
		if (localSortName != null) {
			_orchestra = localSortName.getName();
			_orchestraID = localSortName.getId();
			_orchestraSortValue = localSortName.getSortKey();
		}
	}

	public String getSoloist() {
		return getName(_soloist, _soloistSortValue);
	}

	/**
	 * Same pattern as the artist setters, for the soloist role.
	 */
	public void setSoloist(String paramString) {
		SortName localSortName = getContributor(paramString, 128);
		_soloistID = localSortName.getId();
		_soloist = localSortName.getName();
		_soloistSortValue = localSortName.getSortKey();
	}

	public void setSoloist(long paramLong) {
		_soloist = "";
		_soloistID = -1L;
		_soloistSortValue = "";
		if (paramLong == -1L) {
			return;
		}
		RecordStore localRecordStore = AppContext.getDatabase().getRecordStore();
		SortName localSortName = (SortName) localRecordStore.findById(paramLong);
		if (localSortName != null) {
			_soloist = localSortName.getName();
			_soloistID = localSortName.getId();
			_soloistSortValue = localSortName.getSortKey();
		}
	}

	public String getWork() {
		return _work;
	}

	public void setWork(String paramString) {
		_work = setValue(paramString, 255);
	}

	public String getSongwriter() {
		return _songwriter;
	}

	public void setSongwriter(String paramString) {
		// The limit of 75 matches SONGWRITER_FIELD_LEN, which is shorter than most other text
		// fields.
		_songwriter = setValue(paramString, 75);
	}

	public int getRunningTime() {
		return _runningTime;
	}

	/**
	 * Zero seconds gives a fixed table text. Otherwise the total splits into minutes and seconds;
	 * for example 205 gives 205 / 60 = 3 and 205 % 60 = 25.
	 */
	public String getRunningTimeStr() {
		if (_runningTime == 0) {
			return strings[28];
		}
		String str1 = "" + _runningTime / 60;
		String str2 = "" + _runningTime % 60;
		if (str2.length() == 1) {
			str2 = "" + str2;
		}
		return "" + str1 + "" + str2;
	}

	public void setRunningTime(int paramInt) {
		_runningTime = paramInt;
	}

	/**
	 * Starts at zero, so blank or unparsable input leaves a running time of 0. When the separator
	 * is found, the part before it is minutes and the part after it is seconds; for example 3 and
	 * 25 give 3 * 60 + 25 = 205. Any NumberFormatException is logged and the value is reset to 0.
	 */
	public void setRunningTime(String paramString) {
		boolean bool = AlbumTable.isTesting();
		_runningTime = 0;
		if (DateUtil.isBlank(paramString)) {
			return;
		}
		try {
			int i = paramString.indexOf("");
			if (i != -1) {
				String str1 = paramString.substring(0, i).trim();
				if (DateUtil.isBlank(str1)) {
					str1 = "";
				}
				String str2 = paramString.substring(i + 1).trim();
				if (DateUtil.isBlank(str2)) {
					str2 = "";
				}
				_runningTime = Integer.parseInt(str1) * 60 + Integer.parseInt(str2);
				// Outside testing mode, a value parsed from the separated form is final. Without a
				// separator, the whole string is parsed as plain seconds.
				if (!bool) {
					return;
				}
			}
			_runningTime = Integer.parseInt(paramString);
		} catch (NumberFormatException localNumberFormatException) {
			LogConfig.debugLogger.debug(strings[27] + paramString, localNumberFormatException);
			_runningTime = 0;
		}
	}

	public String getMyRating() {
		return _myRating;
	}

	public void setMyRating(String paramString) {
		_myRating = setValue(paramString, 32);
	}

	/**
	 * Resolves the rating ID through lookup 16, the same lookup getListColumnIDs uses to turn the
	 * rating name back into an ID.
	 */
	public void setMyRating(long paramLong) {
		_myRating = setValue(paramLong, AppContext.getDatabase().getLookup(16));
	}

	public boolean getFavorite() {
		return _favorite;
	}

	/**
	 * The true text is slot 17, which is also what setFavorite(String) matches, so a favorite
	 * value survives a round trip through text.
	 */
	public String getFavoriteStr() {
		return _favorite ? strings[17] : strings[2];
	}

	public void setFavorite(boolean paramBoolean) {
		_favorite = paramBoolean;
	}

	public void setFavorite(String paramString) {
		// A null argument throws NullPointerException, because the call is made on paramString
		// itself; any text other than slot 17, ignoring case, gives false.
		_favorite = paramString.equalsIgnoreCase(strings[17]);
	}

	public boolean getPlaylist() {
		return _playlist;
	}

	public String getPlaylistStr() {
		// Same slot 17 true text as favorite, so setPlaylist(String) reads this output back
		// correctly.
		return _playlist ? strings[17] : strings[1];
	}

	public void setPlaylist(boolean paramBoolean) {
		_playlist = paramBoolean;
	}

	public void setPlaylist(String paramString) {
		_playlist = paramString.equalsIgnoreCase(strings[17]);
	}

	public boolean getBonusTrack() {
		return _bonusTrack;
	}

	public String getBonusTrackStr() {
		return _bonusTrack ? strings[17] : strings[1];
	}

	public void setBonusTrack(boolean paramBoolean) {
		_bonusTrack = paramBoolean;
	}

	public void setBonusTrack(String paramString) {
		_bonusTrack = paramString.equalsIgnoreCase(strings[12]);
	}

	public int getPlayedCount() {
		return _playedCount;
	}

	public String getPlayedCountStr() {
		return "" + _playedCount;
	}

	public void setPlayedCount(int paramInt) {
		_playedCount = paramInt;
	}

	/**
	 * Integer.parseInt rejects null, blank and non-numeric text with NumberFormatException, which
	 * is logged and leaves the count at 0.
	 */
	public void setPlayedCount(String paramString) {
		try {
			_playedCount = Integer.parseInt(paramString);
		} catch (NumberFormatException localNumberFormatException) {
			LogConfig.debugLogger.debug(localNumberFormatException, localNumberFormatException);
			_playedCount = 0;
		}
	}

	public int getBPM() {
		return _bpm;
	}

	public String getBPMStr() {
		return "" + _bpm;
	}

	public void setBPM(int paramInt) {
		_bpm = paramInt;
	}

	/**
	 * Same parse-or-zero rule as setPlayedCount(String).
	 */
	public void setBPM(String paramString) {
		try {
			_bpm = Integer.parseInt(paramString);
		} catch (NumberFormatException localNumberFormatException) {
			LogConfig.debugLogger.debug(localNumberFormatException, localNumberFormatException);
			_bpm = 0;
		}
	}

	public String getMyComments() {
		return _myComments;
	}

	public void setMyComments(String paramString) {
		_myComments = setValue(paramString, 255);
	}

	/**
	 * Returns null for a blank value. Text that starts with the table prefix, compared in upper
	 * case, is parsed as a URL, and a malformed one gives null; any other text is treated as a
	 * local file path and converted by BrowserLauncher.
	 */
	public URL getMediaURL() {
		if (DateUtil.isBlank(_mediaURL)) {
			return null;
		}
		if (_mediaURL.toUpperCase().startsWith(strings[18])) {
			try {
				return new URL(_mediaURL);
			} catch (MalformedURLException localMalformedURLException) {
				return null;
			}
		}
		File localFile = new File(_mediaURL);
		return BrowserLauncher.toUrl(localFile);
	}

	public String getMediaURLStr() {
		return _mediaURL;
	}

	public void setMediaURL(String paramString) {
		_mediaURL = setValue(paramString, 255);
	}

	public String getUser1() {
		return _user1;
	}

	public void setUser1(String paramString) {
		_user1 = setValue(paramString, 255);
	}

	public String getUser2() {
		return _user2;
	}

	public void setUser2(String paramString) {
		_user2 = setValue(paramString, 255);
	}

	public void flagAsDeleted() {
		_deleted = true;
	}

	public boolean isTrackDeleted() {
		return _deleted;
	}

	public boolean isTrackEmpty() {
		// A track counts as empty only when its title is blank; the other fields are ignored.
		return DateUtil.isBlank(_title) ? true : false;
	}

	/**
	 * Contributor and rating IDs must be resolved before the SQL text is built, because the
	 * statement embeds the ID fields and not the names. Calling getListColumnIDs first may insert
	 * new contributor records as a side effect.
	 */
	public PreparedStatement createInsertStmt() throws SQLException {
		getListColumnIDs();

		Database localDatabase = AppContext.getDatabase();

		StringBuilder localStringBuilder = new StringBuilder();

		// The values follow a fixed column order of disk ID, track number, title, five contributor
		// IDs, work, songwriter, running time, rating ID, three flags, played count, BPM,
		// comments, media URL and the two user fields; text values go through quoteValue and the
		// rest through the format helpers.
		localStringBuilder.append(strings[23]).append(AlbumTable.formatLong(_diskID)).append(strings[22])
				.append(AlbumTable.formatInt(_trackNumber)).append(strings[30]).append(AlbumTable.quoteValue(_title)).append(strings[30])
				.append(AlbumTable.formatLong(_artistID)).append(strings[30]).append(AlbumTable.formatLong(_composerID)).append(strings[30])
				.append(AlbumTable.formatLong(_conductorID)).append(strings[30]).append(AlbumTable.formatLong(_orchestraID)).append(strings[30])
				.append(AlbumTable.formatLong(_soloistID)).append(strings[30]).append(AlbumTable.quoteValue(_work)).append(strings[30])
				.append(AlbumTable.quoteValue(_songwriter)).append(strings[30]).append(AlbumTable.formatInt(_runningTime)).append(strings[30])
				.append(AlbumTable.formatLong(_myRatingID)).append(strings[30]).append(AlbumTable.formatBoolean(_favorite)).append(strings[30])
				.append(AlbumTable.formatBoolean(_playlist)).append(strings[30]).append(AlbumTable.formatBoolean(_bonusTrack)).append(strings[30])
				.append(AlbumTable.formatInt(_playedCount)).append(strings[30]).append(AlbumTable.formatInt(_bpm)).append(strings[30])
				.append(AlbumTable.quoteValue(_myComments)).append(strings[30]).append(AlbumTable.quoteValue(_mediaURL)).append(strings[30])
				.append(AlbumTable.quoteValue(_user1)).append(strings[30]).append(AlbumTable.quoteValue(_user2)).append("");

		String str = localStringBuilder.toString();
		// The full SQL text is written to the debug log before it is prepared.
		LogConfig.debugLogger.debug(strings[9] + str);

		return localDatabase.prepareStatement(str);
	}

	/**
	 * Refreshes names and sort keys from IDs for the five contributor roles; a role with ID -1 is
	 * skipped. When a lookup finds nothing, the existing name is kept. The rating is not touched.
	 */
	public void fillAll() {
		RecordStore localRecordStore = AppContext.getDatabase().getRecordStore();
		SortName localSortName = null;
		if (_artistID != -1L) {
			localSortName = (SortName) localRecordStore.findById(_artistID);
			if (localSortName != null) {
				_artist = localSortName.getName();
				_artistSortValue = localSortName.getSortKey();
			}
		}
		if (_composerID != -1L) {
			localSortName = (SortName) localRecordStore.findById(_composerID);
			if (localSortName != null) {
				_composer = localSortName.getName();
				_composerSortValue = localSortName.getSortKey();
			}
		}
		if (_conductorID != -1L) {
			localSortName = (SortName) localRecordStore.findById(_conductorID);
			if (localSortName != null) {
				_conductor = localSortName.getName();
				_conductorSortValue = localSortName.getSortKey();
			}
		}
		if (_orchestraID != -1L) {
			localSortName = (SortName) localRecordStore.findById(_orchestraID);
			if (localSortName != null) {
				_orchestra = localSortName.getName();
				_orchestraSortValue = localSortName.getSortKey();
			}
		}
		if (_soloistID != -1L) {
			localSortName = (SortName) localRecordStore.findById(_soloistID);
			if (localSortName != null) {
				_soloist = localSortName.getName();
				_soloistSortValue = localSortName.getSortKey();
			}
		}
	}

	/**
	 * The name is passed through setValue with the given limit before the lookup, so the search
	 * uses the limited text. When no record matches, a new SortName is built from that text; this
	 * method does not insert it.
	 */
	public SortName getContributor(String paramString, int paramInt) {
		paramString = setValue(paramString, paramInt);
		RecordStore localRecordStore = AppContext.getDatabase().getRecordStore();
		SortName localSortName = (SortName) localRecordStore.findByName(paramString);
		if (localSortName == null) {
			localSortName = new SortName(paramString);
		}
		return localSortName;
	}

	/**
	 * findOrInsert returns an existing ID or creates a record; the numbers 5 to 9 keep each role's
	 * records apart. The rating ID comes from lookup 16.
	 */
	private void getListColumnIDs() {
		Database localDatabase = AppContext.getDatabase();
		RecordStore localRecordStore = localDatabase.getRecordStore();

		_artistID = localRecordStore.findOrInsert(_artist, _artistSortValue, 5);
		_composerID = localRecordStore.findOrInsert(_composer, _composerSortValue, 6);
		_conductorID = localRecordStore.findOrInsert(_conductor, _conductorSortValue, 7);
		_orchestraID = localRecordStore.findOrInsert(_orchestra, _orchestraSortValue, 8);
		_soloistID = localRecordStore.findOrInsert(_soloist, _soloistSortValue, 9);
		_myRatingID = localDatabase.getLookup(16).findIdByName(_myRating);
	}

	/**
	 * Builds one comma-separated CSV row of 19 fields with every field quoted, in the same order
	 * as the string constructor's text arguments, and leaves out the track number and disk ID.
	 * Running time and the flags go out in their display forms. On IOException the error is logged
	 * and whatever text had been written is returned.
	 */
	@Override
	public String toString() {
		StringWriter localStringWriter = new StringWriter();
		CsvWriter localCsvWriter = null;
		try {
			localCsvWriter = new CsvWriter(localStringWriter, ',');
			localCsvWriter.setForceQualifier(true);

			localCsvWriter.write(_title);
			localCsvWriter.write(_artist);
			localCsvWriter.write(_composer);
			localCsvWriter.write(_conductor);
			localCsvWriter.write(_orchestra);
			localCsvWriter.write(_soloist);
			localCsvWriter.write(_work);
			localCsvWriter.write(_songwriter);
			localCsvWriter.write(getRunningTimeStr());
			localCsvWriter.write(_myRating);
			localCsvWriter.write(getFavoriteStr());
			localCsvWriter.write(getPlaylistStr());
			localCsvWriter.write(getBonusTrackStr());
			localCsvWriter.write(getPlayedCountStr());
			localCsvWriter.write(getBPMStr());
			localCsvWriter.write(_myComments);
			localCsvWriter.write(_mediaURL);
			localCsvWriter.write(_user1);
			localCsvWriter.write(_user2);

			localCsvWriter.close();
		} catch (IOException localIOException) {
			LogConfig.debugLogger.debug(localIOException, localIOException);
		}
		return localStringWriter.toString();
	}
}
