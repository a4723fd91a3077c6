package com.cynedor.ui2;

import com.cynedor.util.DateUtil;
import com.cynedor.util.FileUtil;
import com.cynedor.util.LogConfig;
import com.cynedor.ui2.Database;
import com.cynedor.combo.DatabaseObject;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Date;

import javax.swing.ImageIcon;

import org.apache.log4j.Logger;

/**
 * Book database object
 */
public class Book extends DatabaseObject {
	protected long id = -1L;
	protected String title = null;
	protected String subtitle = null;
	protected int pages = -1;
	protected int volume = -1;
	protected int edition = -1;
	protected String notes = null;
	protected boolean read = false;
	protected boolean marked = false;
	protected Date publishedDate = null;
	protected String author = null;
	protected Date addedDate = null;
	protected String publisher = null;
	protected String summary = null;
	protected String url = null;
	protected byte[] cover = null;
	protected String isbn = null;
	private static final String[] strings;

	// decodes the string table
	static {
		String[] decoded = new String[54];
		int count = 0;
		String data = "";
		int length = data.length();
		char chunk = '\u0010';
		int pos = -1;
		outer: while (true) {
			int key = 6;
			if (pos + 1 >= data.length()) { java.util.Arrays.fill(decoded, ""); strings = decoded; break outer; }
			String part = data.substring(++pos, pos + chunk);
			int stage = -1;
			while (true) {
				char[] chars = part.toCharArray();
				int index = 0;
				do {
					int mask;
					switch (index % 7) {
					case 0:
						mask = 126;
						break;
					case 1:
						mask = 69;
						break;
					case 2:
						mask = 100;
						break;
					case 3:
						mask = 123;
						break;
					case 4:
						mask = 60;
						break;
					case 5:
						mask = 88;
						break;
					default:
						mask = 99;
						break;
					}
					chars[index] = (char) (chars[index] ^ (key ^ mask));
					index++;
				} while (index < chars.length);
				String value = new String(chars).intern();
				switch (stage) {
				case 0:
					decoded[count++] = value;
					if ((pos += chunk) < length) {
						chunk = data.charAt(pos);
						break;
					}
					strings = decoded;
					break outer;
				default:
					decoded[count++] = value;
					if ((pos += chunk) < length) {
						chunk = data.charAt(pos);
						continue outer;
					}
					data = "";
					length = data.length();
					chunk = '\u0005';
					pos = -1;
					break;
				}
				key = 98;
				part = data.substring(++pos, pos + chunk);
				stage = 0;
			}
		}
	}

	/**
	 * Creates an empty book
	 */
	public Book() {
		super();
		initialize();
	}

	/**
	 * Creates a new book populated
	 *
	 * @param id
	 * @param title
	 * @param subtitle
	 * @param pages
	 * @param volume
	 * @param edition
	 * @param notes
	 * @param read
	 * @param publishedDate
	 * @param author
	 * @param addedDate
	 * @param publisher
	 * @param summary
	 * @param url
	 * @param cover
	 * @param isbn
	 * @param markedText
	 */
	public Book(long id, String title, String subtitle, int pages, int volume, int edition, String notes,
			boolean read, Date publishedDate, String author, Date addedDate, String publisher, String summary,
			String url, byte[] cover, String isbn, String markedText) {
		super();
		this.id = id;
		this.title = title;
		this.subtitle = subtitle;
		this.pages = pages;
		this.volume = volume;
		this.edition = edition;
		this.notes = notes;
		this.read = read;
		this.publishedDate = publishedDate;
		this.author = author;
		this.addedDate = addedDate;
		this.publisher = publisher;
		this.summary = summary;
		this.url = url;
		this.cover = cover;
		this.isbn = isbn;
		setMarkedText(markedText);
		initialize();
	}

	private void initialize() {
	}
	// -------------------------------------------------------------------------
	// GETTERS AND SETTERS
	// -------------------------------------------------------------------------

	/**
	 * @return the id
	 */
	public long getId() {
		return id;
	}

	/**
	 * @param id
	 *            the id to set
	 */
	public void setId(long id) {
		this.id = id;
	}

	/**
	 * @return the title
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * @param title
	 *            the title to set
	 */
	public void setTitle(String title) {
		this.title = setValue(title, 128);
	}

	/**
	 * @return the subtitle
	 */
	public String getSubtitle() {
		return subtitle;
	}

	/**
	 * @param subtitle
	 *            the subtitle to set
	 */
	public void setSubtitle(String subtitle) {
		this.subtitle = setValue(subtitle, 128);
	}

	/**
	 * @return the pages
	 */
	public int getPages() {
		return pages;
	}

	/**
	 * @param pages
	 *            the pages to set
	 */
	public void setPages(int pages) {
		this.pages = pages;
	}

	/**
	 * @return the volume
	 */
	public int getVolume() {
		return volume;
	}

	/**
	 * @param volume
	 *            the volume to set
	 */
	public void setVolume(int volume) {
		this.volume = volume;
	}

	/**
	 * @return the edition
	 */
	public int getEdition() {
		return edition;
	}

	/**
	 * @param edition
	 *            the edition to set
	 */
	public void setEdition(int edition) {
		this.edition = edition;
	}

	/**
	 * @return the publishedDate
	 */
	public Date getPublishedDate() {
		return publishedDate;
	}

	/**
	 * @param publishedDate
	 *            the publishedDate to set
	 */
	public void setPublishedDate(Date publishedDate) {
		this.publishedDate = publishedDate;
	}

	/**
	 * @return the author
	 */
	public String getAuthor() {
		return author;
	}

	/**
	 * @param author
	 *            the author to set
	 */
	public void setAuthor(String author) {
		this.author = setValue(author, 128);
	}

	/**
	 * @return the addedDate
	 */
	public Date getAddedDate() {
		return addedDate;
	}

	/**
	 * @param addedDate
	 *            the addedDate to set
	 */
	public void setAddedDate(Date addedDate) {
		this.addedDate = addedDate;
	}

	/**
	 * @return the publisher
	 */
	public String getPublisher() {
		return publisher;
	}

	/**
	 * @param publisher
	 *            the publisher to set
	 */
	public void setPublisher(String publisher) {
		this.publisher = setValue(publisher, 128);
	}

	/**
	 * @return the cover
	 */
	public byte[] getCover() {
		return cover;
	}

	@Override
	public String getURL() {
		return url;
	}

	@Override
	public void setURL(String url) {
		this.url = setValue(url, 255);
	}

	/**
	 * @return the isbn
	 */
	public String getIsbn() {
		return isbn;
	}

	/**
	 * @param isbn
	 *            the isbn to set
	 */
	public void setIsbn(String isbn) {
		this.isbn = setValue(isbn, 32);
	}

	/**
	 * @return the read flag
	 */
	public boolean isRead() {
		return read;
	}

	/**
	 * @param read
	 *            the read flag to set
	 */
	public void setRead(boolean read) {
		this.read = read;
	}

	/**
	 * @return the marked flag
	 */
	public boolean isMarked() {
		return marked;
	}

	/**
	 * @param marked
	 *            the marked flag to set
	 */
	public void setMarked(boolean marked) {
		this.marked = marked;
	}

	/**
	 * Sets the marked flag from its stored text form
	 *
	 * @param markedText
	 */
	public void setMarkedText(String markedText) {
		marked = false;
		if (DateUtil.isBlank(markedText)) {
			return;
		}
		if (markedText.equalsIgnoreCase(strings[12])) {
			marked = true;
		}
	}

	/**
	 * @return the summary
	 */
	public String getSummary() {
		return summary;
	}

	/**
	 * @param summary
	 *            the summary to set
	 */
	public void setSummary(String summary) {
		this.summary = setValue(summary, 32768);
	}

	/**
	 * @return the notes
	 */
	public String getNotes() {
		return notes;
	}

	/**
	 * @param notes
	 *            the notes to set
	 */
	public void setNotes(String notes) {
		this.notes = setValue(notes, 32768);
	}

	// -------------------------------------------------------------------------
	// STATIC
	// -------------------------------------------------------------------------

	/**
	 * Loads the icon configured in the preferences
	 *
	 * @return the icon, or null if it could not be loaded
	 */
	public static ImageIcon getIcon() {
		Logger logger = LogConfig.debugLogger;
		logger.debug(strings[15]);
		ImageIcon icon = null;
		try {
			icon = new ImageIcon(FileUtil.canonicalize(_prefs.getString(strings[25])));
		} catch (Exception e) {
			LogConfig.debugLogger.debug(strings[0]);
			e.printStackTrace();
		}
		return icon;
	}

	// -------------------------------------------------------------------------
	// LOOKUPS
	// -------------------------------------------------------------------------

	/**
	 * Finds a book by id
	 *
	 * @param db
	 * @param bookId
	 * @return a Book
	 */
	public static Book findById(Database db, long bookId) {
		// construct a query statement
		final String query = strings[4] + Database.formatLong(bookId)
				+ "";
		Book Book = null;
		try {
			Statement stmt = db.createStatement();
			ResultSet rs = db.executeQuery(stmt, query);
			if (rs.next()) {
				Book = new Book(rs.getLong(strings[47]), rs.getString(strings[44]),
						rs.getString(strings[19]),
						rs.getInt(strings[51]), rs.getInt(strings[52]),
						rs.getInt(strings[20]), rs.getString(strings[9]),
						rs.getBoolean(strings[48]),
						rs.getDate(strings[28]), rs.getString(strings[22]),
						rs.getDate(strings[16]), rs.getString(strings[1]),
						rs.getString(strings[34]), rs.getString(strings[29]),
						rs.getBytes(strings[37]), rs.getString(strings[7]), rs.getString(strings[53]));
			}// if
			rs.close();
		} catch (SQLException e1) {
			LogConfig.debugLogger.debug(e1, e1);
			Book = null;
		}// try
		return Book;
	}

	/**
	 * Finds or creates a book
	 *
	 * @param db
	 * @param title
	 * @param create
	 * @return a Book
	 */
	public static Book findOrCreate(Database db, String title, boolean create) {
		// construct a query statement
		Book Book = null;
		int developer = AppContext.getDeveloperMode();
		try {
			Statement stmt = db.createStatement();
			String q2 = null;
			if (_nameFirstLast) {
				q2 = strings[38] + Database.quoteValue(title)
						+ "";
			} else {
				q2 = strings[45] + Database.quoteValue(title)
					+ "";
			}// if
			ResultSet rs = db.executeQuery(stmt, q2);
			if (rs.next()) {
				Book = new Book(rs.getLong(strings[5]), rs.getString(strings[21]),
						rs.getString(strings[3]),
						rs.getInt(strings[42]), rs.getInt(strings[33]),
						rs.getInt(strings[50]), rs.getString(strings[35]),
						rs.getBoolean(strings[8]),
						rs.getDate(strings[36]), rs.getString(strings[31]),
						rs.getDate(strings[46]), rs.getString(strings[13]),
						rs.getString(strings[10]), rs.getString(strings[17]),
						rs.getBytes(strings[23]), rs.getString(strings[40]), rs.getString(strings[11]));
				rs.close();
				return Book;
			}
			rs.close();
			// second lookup
			String q3 = null;
			if (_nameFirstLast && developer == 0) {
				q3 = strings[43] + Database.quoteValue("" + title + "")
						+ "";
			} else {
				q3 = strings[49]
						+ Database.quoteValue("" + title + "") + "";
			}// if
			rs = db.executeQuery(stmt, q3);
			if (rs.next()) {
				Book = new Book(rs.getLong(strings[5]), rs.getString(strings[21]),
						rs.getString(strings[3]),
						rs.getInt(strings[42]), rs.getInt(strings[33]),
						rs.getInt(strings[50]), rs.getString(strings[35]),
						rs.getBoolean(strings[8]),
						rs.getDate(strings[36]), rs.getString(strings[31]),
						rs.getDate(strings[46]), rs.getString(strings[13]),
						rs.getString(strings[10]), rs.getString(strings[17]),
						rs.getBytes(strings[23]), rs.getString(strings[40]), rs.getString(strings[11]));
			}//if
			if (rs.next()) {
			}// if
			rs.close();
			if (Book != null) {
				return Book;
			}// if
			if (create) {
				// create the book if not found
				Book = new Book();
				Book.setTitle(title);
				PreparedStatement ps = Book.buildInsertStatement();
				ps.executeUpdate();
				Book.setId(db.lastInsertId(ps));
				db.getRecordStore().reload();
				return Book;
			} else {
				return null;
			}// if
		} catch (SQLException e1) {
			LogConfig.debugLogger.debug(e1, e1);
			return null;
		}// try
	}


	// -------------------------------------------------------------------------
	// STATEMENTS
	// -------------------------------------------------------------------------

	/**
	 * Constructs an insert statement
	 */
	public PreparedStatement buildInsertStatement() throws SQLException {
		// construct insert statement
		Database db = AppContext.getDatabase();
		final String sql = strings[6] + Database.quoteValue(title) + strings[18]
				+ Database.quoteValue(subtitle) + strings[26]
				+ Database.formatInt(pages) + strings[26]
				+ Database.formatInt(volume) + strings[26]
				+ Database.formatInt(edition) + strings[26]
				+ Database.quoteValue(notes) + strings[26]
				+ Database.formatBoolean(read) + strings[26]
				+ Database.quoteValue("" + marked) + strings[26]
				+ Database.formatDate(publishedDate)
				+ strings[26] + Database.quoteValue(author) + strings[26]
				+ Database.formatDate(addedDate) + strings[26]
				+ Database.quoteValue(publisher) + strings[26]
				+ Database.quoteValue(summary) + strings[26]
				+ Database.quoteValue(url) + strings[26]
				+ Database.quoteValue(isbn)
				+ "";
		LogConfig.debugLogger.debug(strings[32] + sql);
		return db.prepareStatement(sql);
	}

	/**
	 * Constructs an update statement
	 */
	public PreparedStatement buildUpdateStatement() throws SQLException {
		// construct statement
		Database db = AppContext.getDatabase();
		final String sql = strings[41]
				+ Database.quoteValue(title) + strings[26]
				+ strings[3] + strings[39] + Database.quoteValue(subtitle) + strings[26]
				+ strings[42] + strings[2] + Database.formatInt(pages) + strings[26]
				+ strings[33] + strings[2] + Database.formatInt(volume) + strings[26]
				+ strings[50] + strings[2] + Database.formatInt(edition) + strings[26]
				+ strings[35] + strings[2] + Database.quoteValue(notes) + strings[26]
				+ strings[8] + strings[2] + Database.formatBoolean(read) + strings[26]
				+ strings[11] + strings[2] + Database.quoteValue("" + marked) + strings[26]
				+ strings[36] + strings[2] + Database.formatDate(publishedDate) + strings[26]
				+ strings[31] + strings[2] + Database.quoteValue(author) + strings[26]
				+ strings[46] + strings[2] + Database.formatDate(addedDate) + strings[26]
				+ strings[13] + strings[2] + Database.quoteValue(publisher) + strings[26]
				+ strings[10] + strings[2] + Database.quoteValue(summary) + strings[26]
				+ strings[17] + strings[2] + Database.quoteValue(url) + strings[26]
				+ strings[40] + strings[2] + Database.quoteValue(isbn) + strings[24] + strings[5]
				+ strings[2] + Database.formatLong(id) + "";
		LogConfig.debugLogger.debug(strings[27] + sql);
		return db.prepareStatement(sql);
	}

	/**
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return strings[30] + id + strings[14] + title;
	}
}
