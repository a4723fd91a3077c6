/*
 * A video record whose properties are numbered 75 to 100, each described by an entry of TYPES and
 * LENGTHS; both tables go to the base class with the column names. Text setters pass the value
 * through setValue with the column's length. Contributor and list properties are set either by a
 * row key (putId) or by a name (putName), and read back with name. After the record is inserted or
 * updated in the database, addStandardActors or updateStandardActors writes one link per
 * contributor that has an id.
 */
package com.cynedor.database.video;

import com.cynedor.ui2.MediaObject;
import com.cynedor.ui2.AppContext;

import java.util.Date;

/**
 * A video: one row of the collection's main table.
 */
public class VideoObject extends MediaObject {

	public static final int ALT_TITLE = 75;
	public static final int PRODUCER = 76;
	public static final int DIRECTOR = 77;
	public static final int WRITER = 78;
	public static final int SCREENWRITER = 79;
	public static final int PHOTOGRAPHER = 80;
	public static final int COMPOSER = 81;
	public static final int EDITOR = 82;
	public static final int STUDIO = 83;
	public static final int PUBLICATION_PLACE = 84;
	public static final int RUNNING_TIME = 85;
	public static final int REGION = 86;
	public static final int CERTIFICATION = 87;
	public static final int ASPECT_RATIO = 88;
	public static final int ANAMORPHIC = 89;
	public static final int SUBTITLED = 90;
	public static final int CLOSED_CAPTIONED = 91;
	public static final int SOUND = 92;
	public static final int COLOR = 93;
	public static final int BOOK = 94;
	public static final int AUTHOR = 95;
	public static final int UPC = 96;
	public static final int TRANSFER_RATING = 97;
	public static final int PLAYED_COUNT = 98;
	public static final int LAST_PLAYED_DATE = 99;
	public static final int EXTRAS_INFO = 100;

	/**
	 * Parallel to the property numbers: entry i describes property 75 + i, so ALT_TITLE is entry 0
	 * and EXTRAS_INFO is entry 25; adding or reordering a property means changing both tables
	 * together.
	 */
	private static final int[] TYPES = { STRING, CONTRIBUTOR, CONTRIBUTOR, CONTRIBUTOR, CONTRIBUTOR, CONTRIBUTOR, CONTRIBUTOR, CONTRIBUTOR, LIST, LIST, INT, LIST, LIST, LIST, BOOLEAN, BOOLEAN, BOOLEAN, LIST, LIST, STRING, CONTRIBUTOR, STRING, LIST, INT, DATE, STRING };
	/**
	 * The nonzero lengths must stay equal to the limits the setters pass to setValue: 255 for
	 * ALT_TITLE and BOOK, 32 for UPC and 32768 for EXTRAS_INFO.
	 */
	private static final int[] LENGTHS = { 255, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 255, 0, 32, 0, 0, 0, 32768 };

	public void setAltTitle(String value) {
		put(ALT_TITLE, setValue(value, 255));
	}

	/** The name of the contributor. */
	public String getProducer() {
		return name(PRODUCER);
	}

	public void setProducer(long id) {
		// The id overload is the one addStandardActors reads back through id(PRODUCER); the same
		// holds for each contributor listed in STANDARD_ACTORS.
		putId(PRODUCER, id);
	}

	public void setProducer(String name) {
		putName(PRODUCER, name);
	}

	/** The name of the contributor. */
	public String getDirector() {
		return name(DIRECTOR);
	}

	public void setDirector(long id) {
		putId(DIRECTOR, id);
	}

	public void setDirector(String name) {
		putName(DIRECTOR, name);
	}

	/** The name of the contributor. */
	public String getWriter() {
		return name(WRITER);
	}

	public void setWriter(long id) {
		putId(WRITER, id);
	}

	public void setWriter(String name) {
		putName(WRITER, name);
	}

	/** The name of the contributor. */
	public String getScreenwriter() {
		return name(SCREENWRITER);
	}

	public void setScreenwriter(long id) {
		putId(SCREENWRITER, id);
	}

	public void setScreenwriter(String name) {
		putName(SCREENWRITER, name);
	}

	/** The name of the contributor. */
	public String getPhotographer() {
		return name(PHOTOGRAPHER);
	}

	public void setPhotographer(long id) {
		putId(PHOTOGRAPHER, id);
	}

	public void setPhotographer(String name) {
		putName(PHOTOGRAPHER, name);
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
	public String getEditor() {
		return name(EDITOR);
	}

	public void setEditor(long id) {
		putId(EDITOR, id);
	}

	public void setEditor(String name) {
		putName(EDITOR, name);
	}

	public void setStudio(long id) {
		putId(STUDIO, id);
	}

	public void setStudio(String name) {
		putName(STUDIO, name);
	}

	public void setPublicationPlace(long id) {
		putId(PUBLICATION_PLACE, id);
	}

	public void setPublicationPlace(String name) {
		putName(PUBLICATION_PLACE, name);
	}

	public int getRunningTime() {
		return intValue(RUNNING_TIME);
	}

	public void setRunningTime(int value) {
		// Ints and booleans are stored boxed, and the Date is stored as given.
		put(RUNNING_TIME, Integer.valueOf(value));
	}

	public void setRegion(long id) {
		putId(REGION, id);
	}

	public void setRegion(String name) {
		putName(REGION, name);
	}

	public void setCertification(long id) {
		putId(CERTIFICATION, id);
	}

	public void setCertification(String name) {
		putName(CERTIFICATION, name);
	}

	public void setAspectRatio(long id) {
		putId(ASPECT_RATIO, id);
	}

	public void setAspectRatio(String name) {
		putName(ASPECT_RATIO, name);
	}

	public void setAnamorphic(boolean value) {
		put(ANAMORPHIC, Boolean.valueOf(value));
	}

	public void setSubtitled(boolean value) {
		put(SUBTITLED, Boolean.valueOf(value));
	}

	public void setClosedCaptioned(boolean value) {
		put(CLOSED_CAPTIONED, Boolean.valueOf(value));
	}

	public void setSound(long id) {
		putId(SOUND, id);
	}

	public void setSound(String name) {
		putName(SOUND, name);
	}

	/** The name of the list item. */
	public String getColor() {
		return name(COLOR);
	}

	public void setColor(long id) {
		putId(COLOR, id);
	}

	public void setColor(String name) {
		putName(COLOR, name);
	}

	public String getBook() {
		return text(BOOK);
	}

	public void setBook(String value) {
		put(BOOK, setValue(value, 255));
	}

	/** The name of the contributor. */
	public String getAuthor() {
		return name(AUTHOR);
	}

	public void setAuthor(long id) {
		putId(AUTHOR, id);
	}

	public void setAuthor(String name) {
		putName(AUTHOR, name);
	}

	public String getUPC() {
		return text(UPC);
	}

	public void setUPC(String value) {
		put(UPC, setValue(value, 32));
	}

	public void setTransferRating(long id) {
		putId(TRANSFER_RATING, id);
	}

	public void setTransferRating(String name) {
		putName(TRANSFER_RATING, name);
	}

	public void setPlayedCount(int value) {
		put(PLAYED_COUNT, Integer.valueOf(value));
	}

	public void setLastPlayedDate(Date value) {
		put(LAST_PLAYED_DATE, value);
	}

	public void setExtrasInfo(String value) {
		put(EXTRAS_INFO, setValue(value, 32768));
	}

	/**
	 * One past the highest property number, EXTRAS_INFO = 100; the column table is built from it,
	 * so a new property needs it raised too.
	 */
	public static final int COUNT = 101;

	/** column names of the properties, common ones first */
	private static final String[] COLUMNS = columnTable(COUNT);

	public VideoObject() {
		super(TYPES, LENGTHS, COLUMNS);
	}

	/** The length of a text column, 0 for other columns. */
	public static int getColumnLength(String column) {
		return columnLength(COLUMNS, TYPES, LENGTHS, column);
	}

	@Override
	protected String getMainContributor() {
		// The director stands for the video wherever the base class asks for its main contributor.
		return getDirector();
	}

	/** The contributor properties linked to the video as its standard actors, in link order. */
	private static final int[] STANDARD_ACTORS = { PRODUCER, DIRECTOR, WRITER, SCREENWRITER, PHOTOGRAPHER, COMPOSER, EDITOR, AUTHOR };

	/** The UPC. */
	@Override
	public String getUserKey() {
		// The UPC is the key users know the video by, and it is the same code a lookup sets on a
		// new video.
		return getUPC();
	}

	/** Links the video's contributors to it (after an insert). */
	public void addStandardActors() {
		VideoDatabase db = (VideoDatabase) AppContext.getDatabase();
		for (int i = 0; i < STANDARD_ACTORS.length; i++) {
			// The link number is the contributor's place in STANDARD_ACTORS plus one: PRODUCER
			// gives 1, DIRECTOR 2 and AUTHOR 8. Reordering that array therefore changes what
			// stored links mean. An id of -1 writes no link, so a video with only a director of id
			// 12 gets the single link (2, 12).
			long id = id(STANDARD_ACTORS[i]);
			if (id != -1) {
				db.runLinkUpdate(getRowKey(), new LinkStatement(i + 1, id));
			}
		}
	}

	/** Links the video's contributors to it again (after an update). */
	public void updateStandardActors() {
		VideoDatabase db = (VideoDatabase) AppContext.getDatabase();
		for (int i = 0; i < STANDARD_ACTORS.length; i++) {
			// All eight link numbers are removed before addStandardActors runs, whether or not a
			// link existed. Without this step an update would add a second link beside the old one
			// instead of replacing it.
			db.removeLink(getRowKey(), i + 1);
		}
		addStandardActors();
	}
}
