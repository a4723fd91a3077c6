/*
 * Holds one album as a row of typed properties. The constants name the album's own property slots,
 * from 75 to 96. The parallel TYPES and LENGTHS tables give each slot's kind and text limit, and
 * the constructor hands both to the base along with the column names. Getters read a slot through
 * the base's text, name or intValue helpers. Setters store through put, putId or putName, and the
 * text setters pass the same limit that LENGTHS records. The UPC serves as the user key, and the
 * first artist as the main contributor.
 */
package com.cynedor.album;

import com.cynedor.ui2.MediaObject;

import java.util.Date;

/**
 * An album: one row of the collection's main table.
 */
public class AlbumObject extends MediaObject {

	/**
	 * Album slots start at 75 and run without gaps to 96, so a new slot needs the next number, an
	 * entry at the same position in TYPES and LENGTHS, and COUNT raised by one.
	 */
	public static final int ARTIST = 75;
	public static final int ARTIST2 = 76;
	public static final int ARTIST3 = 77;
	public static final int ARTIST4 = 78;
	public static final int ARTIST5 = 79;
	public static final int ARTIST6 = 80;
	public static final int COMPOSER = 81;
	public static final int CONDUCTOR = 82;
	public static final int ORCHESTRA = 83;
	public static final int SOLOIST = 84;
	public static final int WORK = 85;
	public static final int LABEL = 86;
	public static final int RUNNING_TIME = 87;
	public static final int UPC = 88;
	public static final int SOUND = 89;
	public static final int PLAYED_COUNT = 90;
	public static final int LAST_PLAYED_DATE = 91;
	public static final int PLAYLIST = 92;
	public static final int CATALOG_NUMBER = 93;
	public static final int RECORDING = 94;
	public static final int RECORDING_DATE = 95;
	public static final int RECORDING_PLACE = 96;

	/**
	 * There is one entry per slot in constant order, so entry i describes slot 75 + i: the ten
	 * entries for ARTIST through SOLOIST are contributors, and entry 10 (slot 85) is WORK.
	 */
	private static final int[] TYPES = { CONTRIBUTOR, CONTRIBUTOR, CONTRIBUTOR, CONTRIBUTOR, CONTRIBUTOR, CONTRIBUTOR, CONTRIBUTOR, CONTRIBUTOR, CONTRIBUTOR, CONTRIBUTOR, STRING, LIST, INT, STRING, LIST, INT, DATE, BOOLEAN, STRING, LIST, DATE, STRING };
	/**
	 * Only STRING slots are nonzero here: WORK and RECORDING_PLACE 255, UPC 32 and CATALOG_NUMBER
	 * 64; their setters pass the same numbers to setValue, so a change here must be repeated
	 * there.
	 */
	private static final int[] LENGTHS = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 255, 0, 0, 32, 0, 0, 0, 0, 64, 0, 0, 255 };

	/** The name of the contributor. */
	public String getArtist() {
		return name(ARTIST);
	}

	/**
	 * Each contributor or list slot has two setters: one stores a known id through putId, the
	 * other a name through putName.
	 */
	public void setArtist(long id) {
		putId(ARTIST, id);
	}

	public void setArtist(String name) {
		putName(ARTIST, name);
	}

	public void setArtist2(long id) {
		putId(ARTIST2, id);
	}

	public void setArtist2(String name) {
		putName(ARTIST2, name);
	}

	public void setArtist3(long id) {
		putId(ARTIST3, id);
	}

	public void setArtist3(String name) {
		putName(ARTIST3, name);
	}

	public void setArtist4(long id) {
		putId(ARTIST4, id);
	}

	public void setArtist4(String name) {
		putName(ARTIST4, name);
	}

	public void setArtist5(long id) {
		putId(ARTIST5, id);
	}

	public void setArtist5(String name) {
		putName(ARTIST5, name);
	}

	public void setArtist6(long id) {
		putId(ARTIST6, id);
	}

	public void setArtist6(String name) {
		putName(ARTIST6, name);
	}

	/** The name of the contributor. */
	public String getComposer() {
		return name(COMPOSER);
	}

	public void setComposer(long id) {
		putId(COMPOSER, id);
	}

	public void setComposer(String name) {
		putName(COMPOSER, name);
	}

	/** The name of the contributor. */
	public String getConductor() {
		return name(CONDUCTOR);
	}

	public void setConductor(long id) {
		putId(CONDUCTOR, id);
	}

	public void setConductor(String name) {
		putName(CONDUCTOR, name);
	}

	/** The name of the contributor. */
	public String getOrchestra() {
		return name(ORCHESTRA);
	}

	public void setOrchestra(long id) {
		putId(ORCHESTRA, id);
	}

	public void setOrchestra(String name) {
		putName(ORCHESTRA, name);
	}

	/** The name of the contributor. */
	public String getSoloist() {
		return name(SOLOIST);
	}

	public void setSoloist(long id) {
		putId(SOLOIST, id);
	}

	public void setSoloist(String name) {
		putName(SOLOIST, name);
	}

	public String getWork() {
		return text(WORK);
	}

	public void setWork(String value) {
		put(WORK, setValue(value, 255));
	}

	/** The name of the list item. */
	public String getLabel() {
		return name(LABEL);
	}

	public void setLabel(long id) {
		putId(LABEL, id);
	}

	public void setLabel(String name) {
		putName(LABEL, name);
	}

	public int getRunningTime() {
		return intValue(RUNNING_TIME);
	}

	public void setRunningTime(int value) {
		put(RUNNING_TIME, Integer.valueOf(value));
	}

	public String getUPC() {
		return text(UPC);
	}

	public void setUPC(String value) {
		// The online lookup's createMedia calls this with the code it searched, so the limit of 32
		// also bounds what a lookup stores here.
		put(UPC, setValue(value, 32));
	}

	public void setSound(long id) {
		putId(SOUND, id);
	}

	public void setSound(String name) {
		putName(SOUND, name);
	}

	public void setPlayedCount(int value) {
		put(PLAYED_COUNT, Integer.valueOf(value));
	}

	public void setLastPlayedDate(Date value) {
		put(LAST_PLAYED_DATE, value);
	}

	public void setPlaylist(boolean value) {
		put(PLAYLIST, Boolean.valueOf(value));
	}

	public void setCatalogNumber(String value) {
		put(CATALOG_NUMBER, setValue(value, 64));
	}

	public void setRecording(long id) {
		putId(RECORDING, id);
	}

	public void setRecording(String name) {
		putName(RECORDING, name);
	}

	public void setRecordingDate(Date value) {
		put(RECORDING_DATE, value);
	}

	public void setRecordingPlace(String value) {
		put(RECORDING_PLACE, setValue(value, 255));
	}

	/**
	 * This is one past the last slot (96), and COLUMNS is built from it.
	 */
	public static final int COUNT = 97;

	/** column names of the properties, common ones first */
	private static final String[] COLUMNS = columnTable(COUNT);

	public AlbumObject() {
		super(TYPES, LENGTHS, COLUMNS);
	}

	/** The length of a text column, 0 for other columns. */
	public static int getColumnLength(String column) {
		// It is static and reads only the shared tables, so a column's limit is available without
		// an album instance.
		return columnLength(COLUMNS, TYPES, LENGTHS, column);
	}

	@Override
	protected String getMainContributor() {
		// The first artist slot stands for the album; ARTIST2 through ARTIST6 are not consulted.
		return getArtist();
	}

	/** The UPC. */
	@Override
	public String getUserKey() {
		// The UPC identifies the album to the user and is the same code the lookup searches by.
		return getUPC();
	}
}
