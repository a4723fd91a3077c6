/*
 * Holds one book as a row of typed properties. The constants name the book's own slots, from 75 to
 * 98. TYPES and LENGTHS describe each slot's kind and text limit, and the constructor passes them
 * with the column names to the base. Setters store values through put, putId or putName, and
 * getters read them back through text, name or intValue. The ISBN is the user key, and the first
 * author is the main contributor. The volume count asks the open database for rows under this
 * book's row key, so it needs a database and a stored book.
 */
package com.cynedor.chapter;

import com.cynedor.ui2.MediaObject;
import com.cynedor.ui2.AppContext;

import java.util.Date;

/**
 * A book: one row of the collection's main table.
 */
public class BookObject extends MediaObject {

	/**
	 * Book slots run without gaps from 75 to 98; a new slot needs the next number, matching
	 * entries at its position in TYPES and LENGTHS, and COUNT raised by one.
	 */
	public static final int ALT_TITLE = 75;
	public static final int SUBTITLE = 76;
	public static final int AUTHOR = 77;
	public static final int AUTHOR2 = 78;
	public static final int AUTHOR3 = 79;
	public static final int AUTHOR4 = 80;
	public static final int AUTHOR5 = 81;
	public static final int AUTHOR6 = 82;
	public static final int ILLUSTRATOR = 83;
	public static final int TRANSLATOR = 84;
	public static final int EDITOR = 85;
	public static final int PUBLISHER = 86;
	public static final int PUBLICATION_PLACE = 87;
	public static final int PAGES = 88;
	public static final int EDITION = 89;
	public static final int SIGNED = 90;
	public static final int DIMENSIONS = 91;
	public static final int READING_LEVEL = 92;
	public static final int LEXILE_LEVEL = 93;
	public static final int ISBN = 94;
	public static final int ISSN = 95;
	public static final int SERIES_NUMBER = 96;
	public static final int READ_COUNT = 97;
	public static final int LAST_READ_DATE = 98;

	/**
	 * Entry i describes slot 75 + i: two text titles, then nine contributors (AUTHOR through
	 * EDITOR), then PUBLISHER at entry 11, and so on in constant order.
	 */
	private static final int[] TYPES = { STRING, STRING, CONTRIBUTOR, CONTRIBUTOR, CONTRIBUTOR, CONTRIBUTOR, CONTRIBUTOR, CONTRIBUTOR, CONTRIBUTOR, CONTRIBUTOR, CONTRIBUTOR, LIST, LIST, INT, LIST, LIST, STRING, LIST, STRING, STRING, STRING, DOUBLE, INT, DATE };
	/**
	 * Nonzero entries belong to STRING slots: ALT_TITLE and SUBTITLE 255, DIMENSIONS 64, and
	 * LEXILE_LEVEL, ISBN and ISSN 32; the matching setters pass the same numbers to setValue.
	 */
	private static final int[] LENGTHS = { 255, 255, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 64, 0, 32, 32, 32, 0, 0, 0 };

	public void setAltTitle(String value) {
		put(ALT_TITLE, setValue(value, 255));
	}

	public String getSubtitle() {
		return text(SUBTITLE);
	}

	public void setSubtitle(String value) {
		put(SUBTITLE, setValue(value, 255));
	}

	/** The name of the contributor. */
	public String getAuthor() {
		return name(AUTHOR);
	}

	/**
	 * Contributor and list slots each take either a stored id through putId or a name through
	 * putName.
	 */
	public void setAuthor(long id) {
		putId(AUTHOR, id);
	}

	public void setAuthor(String name) {
		putName(AUTHOR, name);
	}

	public void setAuthor2(long id) {
		putId(AUTHOR2, id);
	}

	public void setAuthor2(String name) {
		putName(AUTHOR2, name);
	}

	public void setAuthor3(long id) {
		putId(AUTHOR3, id);
	}

	public void setAuthor3(String name) {
		putName(AUTHOR3, name);
	}

	public void setAuthor4(long id) {
		putId(AUTHOR4, id);
	}

	public void setAuthor4(String name) {
		putName(AUTHOR4, name);
	}

	public void setAuthor5(long id) {
		putId(AUTHOR5, id);
	}

	public void setAuthor5(String name) {
		putName(AUTHOR5, name);
	}

	public void setAuthor6(long id) {
		putId(AUTHOR6, id);
	}

	public void setAuthor6(String name) {
		putName(AUTHOR6, name);
	}

	/** The name of the contributor. */
	public String getIllustrator() {
		return name(ILLUSTRATOR);
	}

	public void setIllustrator(long id) {
		putId(ILLUSTRATOR, id);
	}

	public void setIllustrator(String name) {
		putName(ILLUSTRATOR, name);
	}

	/** The name of the contributor. */
	public String getTranslator() {
		return name(TRANSLATOR);
	}

	public void setTranslator(long id) {
		putId(TRANSLATOR, id);
	}

	public void setTranslator(String name) {
		putName(TRANSLATOR, name);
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

	/** The name of the list item. */
	public String getPublisher() {
		return name(PUBLISHER);
	}

	public void setPublisher(long id) {
		putId(PUBLISHER, id);
	}

	public void setPublisher(String name) {
		putName(PUBLISHER, name);
	}

	public void setPublicationPlace(long id) {
		putId(PUBLICATION_PLACE, id);
	}

	public void setPublicationPlace(String name) {
		putName(PUBLICATION_PLACE, name);
	}

	public int getPages() {
		return intValue(PAGES);
	}

	public void setPages(int value) {
		put(PAGES, Integer.valueOf(value));
	}

	/** The name of the list item. */
	public String getEdition() {
		return name(EDITION);
	}

	public void setEdition(long id) {
		putId(EDITION, id);
	}

	public void setEdition(String name) {
		putName(EDITION, name);
	}

	/** The name of the list item. */
	public String getSigned() {
		return name(SIGNED);
	}

	public void setSigned(long id) {
		putId(SIGNED, id);
	}

	public void setSigned(String name) {
		putName(SIGNED, name);
	}

	public void setDimensions(String value) {
		put(DIMENSIONS, setValue(value, 64));
	}

	public void setReadingLevel(long id) {
		putId(READING_LEVEL, id);
	}

	public void setReadingLevel(String name) {
		putName(READING_LEVEL, name);
	}

	public void setLexileLevel(String value) {
		put(LEXILE_LEVEL, setValue(value, 32));
	}

	public String getISBN() {
		return text(ISBN);
	}

	public void setISBN(String value) {
		// The online lookup sets this from the searched code. It also reads the value back, with
		// hyphens stripped, both to find an existing copy and to match the code, so the 32 limit
		// bounds both.
		put(ISBN, setValue(value, 32));
	}

	public void setISSN(String value) {
		put(ISSN, setValue(value, 32));
	}

	public void setSeriesNumber(double value) {
		// The series number is a double, so fractional numbers such as 2.5 can be stored.
		put(SERIES_NUMBER, Double.valueOf(value));
	}

	public int getReadCount() {
		return intValue(READ_COUNT);
	}

	public void setReadCount(int value) {
		put(READ_COUNT, Integer.valueOf(value));
	}

	public void setLastReadDate(Date value) {
		put(LAST_READ_DATE, value);
	}

	/**
	 * This is one past the last slot (98), and COLUMNS is built from it.
	 */
	public static final int COUNT = 99;

	/** column names of the properties, common ones first */
	private static final String[] COLUMNS = columnTable(COUNT);

	public BookObject() {
		super(TYPES, LENGTHS, COLUMNS);
	}

	/** The length of a text column, 0 for other columns. */
	public static int getColumnLength(String column) {
		// It is static and reads only the shared tables, so a column's limit is available without
		// a book instance.
		return columnLength(COLUMNS, TYPES, LENGTHS, column);
	}

	@Override
	protected String getMainContributor() {
		// Only the first author slot stands for the book; AUTHOR2 through AUTHOR6 are not
		// consulted.
		return getAuthor();
	}

	/** The ISBN. */
	@Override
	public String getUserKey() {
		// The ISBN is the key shown to the user and the code the online lookup searches and
		// matches by.
		return getISBN();
	}

	/** Number of volumes (chapter sets) stored for the book. */
	public int getVolumeCount() {
		// A negative count from the database becomes 0: for example, a result of -1 gives max(0,
		// -1) = 0.
		return Math.max(0, ((BookDatabase) AppContext.getDatabase()).countRowsFor(getRowKey()));
	}
}
