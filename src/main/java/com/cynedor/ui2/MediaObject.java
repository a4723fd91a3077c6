/*
 * Holds the values of one collection item in a flat array indexed by property number. The 75
 * common properties come first, followed by each subclass's own properties. Each property's type
 * comes from COMMON_TYPES or from the subclass's types array, and that type decides how the value
 * is parsed from text, shown, sorted and bound to SQL. List and contributor properties store a
 * Long id plus a cached name. A name set as text gets its id from resolveIds, which both statement
 * builders call before binding. The loan and lookup fields sit beside the array and play no part
 * in the statements.
 */
package com.cynedor.ui2;

import com.cynedor.combo.DatabaseObject;
import com.cynedor.combo.Item;
import com.cynedor.util.DateUtil;
import com.cynedor.util.LogConfig;
import com.idautomation.linear.BarCode;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Set;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JComponent;

/**
 * An item of a collection (a book, an album or a video): one row of the collection's main table.
 * The values are held per property; the subclasses add their own properties after the common ones.
 * List and contributor properties hold the id of the list item and show its name.
 */
public abstract class MediaObject extends DatabaseObject {

	/**
	 * These are the type codes returned by typeOf. In bind, anything without its own case, meaning
	 * LIST and CONTRIBUTOR, is sent as a long id.
	 */
	protected static final int STRING = 0;
	protected static final int INT = 1;
	protected static final int DOUBLE = 2;
	protected static final int DATE = 3;
	protected static final int BOOLEAN = 4;
	protected static final int LIST = 5;
	protected static final int CONTRIBUTOR = 6;
	protected static final int IMAGE = 7;

	/** number of the common properties; the subclasses' own properties follow */
	public static final int COMMON_COUNT = 75;

	/**
	 * Each constant is the index into values, names, COMMON_TYPES and COMMON_LENGTHS alike, so
	 * each must keep its place. TITLE is slot 0, LARGE_IMAGE4 is slot 74, and the first subclass
	 * property is slot 75.
	 */
	public static final int TITLE = 0;
	public static final int RELEASE_DATE = 1;
	public static final int COPYRIGHT_DATE = 2;
	public static final int LANGUAGE = 3;
	public static final int COPIES = 4;
	public static final int BARCODE = 5;
	public static final int LCCN = 6;
	public static final int DEWEY = 7;
	public static final int CALL_NUMBER = 8;
	public static final int USER_NUMBER = 9;
	public static final int TYPE = 10;
	public static final int FORMAT = 11;
	public static final int SERIES = 12;
	public static final int MY_RATING = 13;
	public static final int CONDITION = 14;
	public static final int COVER_CONDITION = 15;
	public static final int CATEGORY1 = 16;
	public static final int CATEGORY2 = 17;
	public static final int CATEGORY3 = 18;
	public static final int LOCATION = 19;
	public static final int KEYWORDS = 20;
	public static final int SHORT_PRODUCT_INFO = 21;
	public static final int MY_COMMENTS = 22;
	public static final int DATE_ENTERED = 23;
	public static final int DATE_UPDATED = 24;
	public static final int SOURCE = 25;
	public static final int PURCHASE_PRICE = 26;
	public static final int PURCHASE_DATE = 27;
	public static final int PURCHASE_PLACE = 28;
	public static final int LIST_PRICE = 29;
	public static final int ITEM_VALUE = 30;
	public static final int VALUATION_DATE = 31;
	public static final int CURRENCY_SYMBOL = 32;
	public static final int FAVORITE = 33;
	public static final int OUT_OF_PRINT = 34;
	public static final int MEDIA_URL = 35;
	public static final int OWNER = 36;
	public static final int STATUS = 37;
	public static final int EXTERNAL_ID = 38;
	public static final int INVENTORY = 39;
	public static final int IN_LAST_BATCH = 40;
	public static final int ASIN = 41;
	public static final int SALE_PRICE = 42;
	public static final int SALE_DATE = 43;
	public static final int NEW_PRICE = 44;
	public static final int NEW_COUNT = 45;
	public static final int USED_PRICE = 46;
	public static final int USED_COUNT = 47;
	public static final int COLLECTIBLE_PRICE = 48;
	public static final int COLLECTIBLE_COUNT = 49;
	public static final int BUYER_WAITING = 50;
	public static final int WEIGHT = 51;
	public static final int SALES_RANK = 52;
	public static final int LOAN_COUNT = 53;
	public static final int LOAN_DATE = 54;
	public static final int THUMB_IMAGE_COUNT = 55;
	public static final int FULL_IMAGE_COUNT = 56;
	public static final int USER1 = 57;
	public static final int USER2 = 58;
	public static final int USER3 = 59;
	public static final int USER4 = 60;
	public static final int USER5 = 61;
	public static final int USER6 = 62;
	public static final int USER7 = 63;
	public static final int USER8 = 64;
	public static final int USER9 = 65;
	public static final int USER10 = 66;
	public static final int IMAGE1 = 67;
	public static final int IMAGE2 = 68;
	public static final int IMAGE3 = 69;
	public static final int IMAGE4 = 70;
	public static final int LARGE_IMAGE1 = 71;
	public static final int LARGE_IMAGE2 = 72;
	public static final int LARGE_IMAGE3 = 73;
	public static final int LARGE_IMAGE4 = 74;

	/**
	 * Gives the type of each common slot. Its 75 entries line up with the constants above: for
	 * example, slot 13 (MY_RATING) is LIST and slot 33 (FAVORITE) is BOOLEAN. No common slot is
	 * CONTRIBUTOR, so that type appears only among subclass properties.
	 */
	private static final int[] COMMON_TYPES = { STRING, DATE, DATE, LIST, INT, STRING, STRING, STRING, STRING, STRING, LIST, LIST, LIST, LIST, LIST, LIST, LIST, LIST, LIST, LIST, STRING, STRING, STRING, DATE, DATE, LIST, DOUBLE, DATE, LIST, DOUBLE, DOUBLE, DATE, STRING, BOOLEAN, BOOLEAN, STRING, LIST, LIST, STRING, INT, BOOLEAN, STRING, DOUBLE, DATE, DOUBLE, INT, DOUBLE, INT, DOUBLE, INT, BOOLEAN, STRING, INT, INT, DATE, INT, INT, STRING, STRING, STRING, STRING, STRING, STRING, STRING, STRING, STRING, STRING, IMAGE, IMAGE, IMAGE, IMAGE, IMAGE, IMAGE, IMAGE, IMAGE };
	/**
	 * Gives the column length of each common slot; it matters only for STRING slots and is 0
	 * elsewhere. The setters pass the same numbers, for example 16 for slot 41 (ASIN) and 32768
	 * for slots 21 and 22.
	 */
	private static final int[] COMMON_LENGTHS = { 255, 0, 0, 0, 0, 64, 32, 32, 64, 64, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 255, 32768, 32768, 0, 0, 0, 0, 0, 0, 0, 0, 0, 8, 0, 0, 255, 0, 0, 64, 0, 0, 16, 0, 0, 0, 0, 0, 0, 0, 0, 0, 32, 0, 0, 0, 0, 0, 255, 255, 255, 255, 255, 255, 255, 255, 255, 255, 0, 0, 0, 0, 0, 0, 0, 0 };

	public String getTitle() {
		return text(TITLE);
	}

	public void setTitle(String value) {
		// setValue receives the column length, here the 255 that COMMON_LENGTHS holds for TITLE.
		// setColumnValue takes the same length from the table.
		put(TITLE, setValue(value, 255));
	}

	public void setReleaseDate(Date value) {
		put(RELEASE_DATE, value);
	}

	public void setCopyrightDate(Date value) {
		put(COPYRIGHT_DATE, value);
	}

	/** The name of the list item. */
	public String getLanguage() {
		return name(LANGUAGE);
	}

	public void setLanguage(long id) {
		// Setting an id clears the cached name, so the next getLanguage looks the name up again.
		putId(LANGUAGE, id);
	}

	public void setLanguage(String name) {
		// A name set this way has no id until resolveIds runs. Until then getLanguage returns this
		// name and bind sends -1.
		putName(LANGUAGE, name);
	}

	public int getCopies() {
		return intValue(COPIES);
	}

	public void setCopies(int value) {
		put(COPIES, Integer.valueOf(value));
	}

	public String getBarcode() {
		return text(BARCODE);
	}

	public void setBarcode(String value) {
		put(BARCODE, setValue(value, 64));
	}

	public String getLCCN() {
		return text(LCCN);
	}

	public void setLCCN(String value) {
		put(LCCN, setValue(value, 32));
	}

	public String getDewey() {
		return text(DEWEY);
	}

	public void setDewey(String value) {
		put(DEWEY, setValue(value, 32));
	}

	public String getCallNumber() {
		return text(CALL_NUMBER);
	}

	public void setCallNumber(String value) {
		put(CALL_NUMBER, setValue(value, 64));
	}

	public String getUserNumber() {
		return text(USER_NUMBER);
	}

	public void setUserNumber(String value) {
		put(USER_NUMBER, setValue(value, 64));
	}

	/** The name of the list item. */
	public String getType() {
		return name(TYPE);
	}

	public void setType(long id) {
		putId(TYPE, id);
	}

	public void setType(String name) {
		putName(TYPE, name);
	}

	/** The name of the list item. */
	public String getFormat() {
		return name(FORMAT);
	}

	public void setFormat(long id) {
		putId(FORMAT, id);
	}

	public void setFormat(String name) {
		putName(FORMAT, name);
	}

	public void setSeries(long id) {
		putId(SERIES, id);
	}

	public void setSeries(String name) {
		putName(SERIES, name);
	}

	/** The name of the list item. */
	public String getMyRating() {
		return name(MY_RATING);
	}

	public void setMyRating(long id) {
		putId(MY_RATING, id);
	}

	public void setMyRating(String name) {
		putName(MY_RATING, name);
	}

	public void setCondition(long id) {
		putId(CONDITION, id);
	}

	public void setCondition(String name) {
		putName(CONDITION, name);
	}

	public void setCoverCondition(long id) {
		putId(COVER_CONDITION, id);
	}

	public void setCoverCondition(String name) {
		putName(COVER_CONDITION, name);
	}

	public void setCategory1(long id) {
		putId(CATEGORY1, id);
	}

	public void setCategory1(String name) {
		putName(CATEGORY1, name);
	}

	public void setCategory2(long id) {
		putId(CATEGORY2, id);
	}

	public void setCategory2(String name) {
		putName(CATEGORY2, name);
	}

	public void setCategory3(long id) {
		putId(CATEGORY3, id);
	}

	public void setCategory3(String name) {
		putName(CATEGORY3, name);
	}

	/** The name of the list item. */
	public String getLocation() {
		return name(LOCATION);
	}

	public void setLocation(long id) {
		putId(LOCATION, id);
	}

	public void setLocation(String name) {
		putName(LOCATION, name);
	}

	public void setKeywords(String value) {
		put(KEYWORDS, setValue(value, 255));
	}

	public void setShortProductInfo(String value) {
		put(SHORT_PRODUCT_INFO, setValue(value, 32768));
	}

	public String getMyComments() {
		return text(MY_COMMENTS);
	}

	public void setMyComments(String value) {
		put(MY_COMMENTS, setValue(value, 32768));
	}

	public void setDateEntered(Date value) {
		put(DATE_ENTERED, value);
	}

	public void setDateUpdated(Date value) {
		put(DATE_UPDATED, value);
	}

	/** The name of the list item. */
	public String getSource() {
		return name(SOURCE);
	}

	public void setSource(long id) {
		putId(SOURCE, id);
	}

	public void setSource(String name) {
		putName(SOURCE, name);
	}

	public double getPurchasePrice() {
		return doubleValue(PURCHASE_PRICE);
	}

	public void setPurchasePrice(double value) {
		put(PURCHASE_PRICE, Double.valueOf(value));
	}

	public void setPurchaseDate(Date value) {
		put(PURCHASE_DATE, value);
	}

	public void setPurchasePlace(long id) {
		putId(PURCHASE_PLACE, id);
	}

	public void setPurchasePlace(String name) {
		putName(PURCHASE_PLACE, name);
	}

	public double getListPrice() {
		return doubleValue(LIST_PRICE);
	}

	public void setListPrice(double value) {
		put(LIST_PRICE, Double.valueOf(value));
	}

	public double getItemValue() {
		return doubleValue(ITEM_VALUE);
	}

	public void setItemValue(double value) {
		put(ITEM_VALUE, Double.valueOf(value));
	}

	public void setValuationDate(Date value) {
		put(VALUATION_DATE, value);
	}

	public void setCurrencySymbol(String value) {
		put(CURRENCY_SYMBOL, setValue(value, 8));
	}

	public boolean getFavorite() {
		// Boolean.TRUE.equals treats an unset slot as false instead of unboxing null.
		return Boolean.TRUE.equals(values[FAVORITE]);
	}

	public void setFavorite(boolean value) {
		put(FAVORITE, Boolean.valueOf(value));
	}

	public void setOutOfPrint(boolean value) {
		put(OUT_OF_PRINT, Boolean.valueOf(value));
	}

	public String getMediaURL() {
		return text(MEDIA_URL);
	}

	public void setMediaURL(String value) {
		put(MEDIA_URL, setValue(value, 255));
	}

	/** The name of the list item. */
	public String getOwner() {
		return name(OWNER);
	}

	public void setOwner(long id) {
		putId(OWNER, id);
	}

	public void setOwner(String name) {
		putName(OWNER, name);
	}

	/** The name of the list item. */
	public String getStatus() {
		return name(STATUS);
	}

	public long getStatusID() {
		// Returns -1 when the status was never set, or was set by name and not yet resolved.
		return id(STATUS);
	}

	public void setStatus(long id) {
		putId(STATUS, id);
	}

	public void setStatus(String name) {
		putName(STATUS, name);
	}

	public String getExternalID() {
		return text(EXTERNAL_ID);
	}

	public void setExternalID(String value) {
		put(EXTERNAL_ID, setValue(value, 64));
	}

	public void setInventory(int value) {
		put(INVENTORY, Integer.valueOf(value));
	}

	public void setInLastBatch(boolean value) {
		put(IN_LAST_BATCH, Boolean.valueOf(value));
	}

	public String getASIN() {
		return text(ASIN);
	}

	public void setASIN(String value) {
		put(ASIN, setValue(value, 16));
	}

	public void setSalePrice(double value) {
		put(SALE_PRICE, Double.valueOf(value));
	}

	public void setSaleDate(Date value) {
		put(SALE_DATE, value);
	}

	public void setNewPrice(double value) {
		put(NEW_PRICE, Double.valueOf(value));
	}

	public void setNewCount(int value) {
		put(NEW_COUNT, Integer.valueOf(value));
	}

	public void setUsedPrice(double value) {
		put(USED_PRICE, Double.valueOf(value));
	}

	public void setUsedCount(int value) {
		put(USED_COUNT, Integer.valueOf(value));
	}

	public void setCollectiblePrice(double value) {
		put(COLLECTIBLE_PRICE, Double.valueOf(value));
	}

	public void setCollectibleCount(int value) {
		put(COLLECTIBLE_COUNT, Integer.valueOf(value));
	}

	public void setBuyerWaiting(boolean value) {
		put(BUYER_WAITING, Boolean.valueOf(value));
	}

	public String getWeight() {
		return text(WEIGHT);
	}

	public void setWeight(String value) {
		put(WEIGHT, setValue(value, 32));
	}

	public void setSalesRank(int value) {
		put(SALES_RANK, Integer.valueOf(value));
	}

	public int getLoanCount() {
		return intValue(LOAN_COUNT);
	}

	public void setLoanCount(int value) {
		put(LOAN_COUNT, Integer.valueOf(value));
	}

	public void setLoanDate(Date value) {
		put(LOAN_DATE, value);
	}

	public int getThumbImageCount() {
		return intValue(THUMB_IMAGE_COUNT);
	}

	public void setThumbImageCount(int value) {
		put(THUMB_IMAGE_COUNT, Integer.valueOf(value));
	}

	public int getFullImageCount() {
		return intValue(FULL_IMAGE_COUNT);
	}

	public void setFullImageCount(int value) {
		put(FULL_IMAGE_COUNT, Integer.valueOf(value));
	}

	public String getUser1() {
		return text(USER1);
	}

	public void setUser1(String value) {
		put(USER1, setValue(value, 255));
	}

	public String getUser2() {
		return text(USER2);
	}

	public void setUser2(String value) {
		put(USER2, setValue(value, 255));
	}

	public void setUser3(String value) {
		put(USER3, setValue(value, 255));
	}

	public void setUser4(String value) {
		put(USER4, setValue(value, 255));
	}

	public void setUser5(String value) {
		put(USER5, setValue(value, 255));
	}

	public void setUser6(String value) {
		put(USER6, setValue(value, 255));
	}

	public void setUser7(String value) {
		put(USER7, setValue(value, 255));
	}

	public void setUser8(String value) {
		put(USER8, setValue(value, 255));
	}

	public void setUser9(String value) {
		put(USER9, setValue(value, 255));
	}

	public void setUser10(String value) {
		put(USER10, setValue(value, 255));
	}

	public ImageIcon getImage1() {
		return icon(IMAGE1);
	}

	public byte[] getImage1Data(boolean load) {
		return imageData(IMAGE1, load);
	}

	public void setImage1(Image image) {
		putImage(IMAGE1, image);
	}

	public ImageIcon getImage2() {
		return icon(IMAGE2);
	}

	public byte[] getImage2Data(boolean load) {
		return imageData(IMAGE2, load);
	}

	public void setImage2(Image image) {
		putImage(IMAGE2, image);
	}

	public ImageIcon getImage3() {
		return icon(IMAGE3);
	}

	public byte[] getImage3Data(boolean load) {
		return imageData(IMAGE3, load);
	}

	public void setImage3(Image image) {
		putImage(IMAGE3, image);
	}

	public ImageIcon getImage4() {
		return icon(IMAGE4);
	}

	public byte[] getImage4Data(boolean load) {
		return imageData(IMAGE4, load);
	}

	public void setImage4(Image image) {
		putImage(IMAGE4, image);
	}

	public ImageIcon getLargeImage1() {
		return icon(LARGE_IMAGE1);
	}

	public byte[] getLargeImage1Data(boolean load) {
		return imageData(LARGE_IMAGE1, load);
	}

	public void setLargeImage1(Image image) {
		putImage(LARGE_IMAGE1, image);
	}

	public ImageIcon getLargeImage2() {
		return icon(LARGE_IMAGE2);
	}

	public byte[] getLargeImage2Data(boolean load) {
		return imageData(LARGE_IMAGE2, load);
	}

	public void setLargeImage2(Image image) {
		putImage(LARGE_IMAGE2, image);
	}

	public ImageIcon getLargeImage3() {
		return icon(LARGE_IMAGE3);
	}

	public byte[] getLargeImage3Data(boolean load) {
		return imageData(LARGE_IMAGE3, load);
	}

	public void setLargeImage3(Image image) {
		putImage(LARGE_IMAGE3, image);
	}

	public ImageIcon getLargeImage4() {
		return icon(LARGE_IMAGE4);
	}

	public byte[] getLargeImage4Data(boolean load) {
		return imageData(LARGE_IMAGE4, load);
	}

	public void setLargeImage4(Image image) {
		putImage(LARGE_IMAGE4, image);
	}

	private static ImageIcon smallDefaultImage;
	private static ImageIcon largeDefaultImage;

	/** value per property: String, Integer, Double, Date, Boolean, Long (list id) or byte[] */
	protected final Object[] values;
	/** names of the list and contributor items, read when first asked for */
	private final String[] names;
	/**
	 * Stays -1 until the item has a row. imageData reads from the table only once this is set, and
	 * createUpdateStmt uses it in the WHERE clause.
	 */
	private long rowKey = -1;
	private long loanKey = -1;
	private long loanBorrower = -1;
	private String loanBorrowerEMail;
	private String loanBorrowerPhone;
	private String loanBorrowerID;
	private Date loanOutDate;
	private Date loanDueDate;
	private int resultCount;
	private boolean scraperInput;

	/** types and column lengths of the subclass's own properties, column names of all properties (common ones first) */
	private final int[] types;
	private final int[] lengths;
	private final String[] columns;

	/**
	 * values and names are sized by the column names, so a subclass must pass every column, with
	 * the common ones first. types and lengths need one entry per column after the first 75, or
	 * typeOf and setColumnValue index past their end.
	 */
	protected MediaObject(int[] types, int[] lengths, String[] columns) {
		values = new Object[columns.length];
		names = new String[columns.length];
		this.types = types;
		this.lengths = lengths;
		this.columns = columns;
	}

	/** Types of the subclass's own properties. */
	protected int[] getTypes() {
		return types;
	}

	/** Column lengths of the subclass's own properties. */
	protected int[] getLengths() {
		return lengths;
	}

	/** Column names of all properties, common ones first. */
	protected String[] getColumnNames() {
		return columns;
	}

	/** The code the item is looked up by (ISBN or UPC). */
	public abstract String getUserKey();

	/** The first contributor (author, artist, director). */
	protected abstract String getMainContributor();

	/** A table of blank column names: the schema's names are hidden like the rest of the SQL text. */
	protected static String[] columnTable(int count) {
		String[] names = new String[count];
		java.util.Arrays.fill(names, "");
		return names;
	}

	/** The length of the column among the names, 0 if it is not a text column. */
	protected static int columnLength(String[] columns, int[] types, int[] lengths, String column) {
		for (int i = 0; i < columns.length; i++) {
			if (columns[i].equalsIgnoreCase(column)) {
				// The match ignores case and takes the first hit. Slots below 75 read the common
				// tables and later slots read the given arrays, so any non-text column gives 0.
				int t = i < COMMON_COUNT ? COMMON_TYPES[i] : types[i - COMMON_COUNT];
				int l = i < COMMON_COUNT ? COMMON_LENGTHS[i] : lengths[i - COMMON_COUNT];
				return t == STRING ? l : 0;
			}
		}
		// A name that is not among the columns gives 255, not 0.
		return 255;
	}

	protected int typeOf(int p) {
		// Slots from 75 on are read from the subclass table; for example, p = 80 reads
		// getTypes()[5].
		return p < COMMON_COUNT ? COMMON_TYPES[p] : getTypes()[p - COMMON_COUNT];
	}

	private static Database db() {
		// Every lookup and statement below uses whichever database AppContext returns at the time
		// of the call.
		return AppContext.getDatabase();
	}

	// ------------------------------------------------------------------
	// values
	// ------------------------------------------------------------------

	protected void put(int p, Object value) {
		// There is no type check here. The caller must store the kind of object typeOf(p) expects,
		// or the casts in the getters and in bind fail.
		values[p] = value;
	}

	protected String text(int p) {
		return (String) values[p];
	}

	protected int intValue(int p) {
		// An unset slot reads as 0, and a DOUBLE slot as 0.0. A set value must be the boxed type
		// of its slot.
		return values[p] == null ? 0 : ((Integer) values[p]).intValue();
	}

	protected double doubleValue(int p) {
		return values[p] == null ? 0.0 : ((Double) values[p]).doubleValue();
	}

	protected long id(int p) {
		// -1 means no list item, whether the slot is unset or holds a name not yet resolved.
		return values[p] == null ? -1 : ((Long) values[p]).longValue();
	}

	protected void putId(int p, long id) {
		values[p] = Long.valueOf(id);
		// For id -1 an empty name is cached, so name() never looks up a missing item. Any other id
		// clears the cache, so the name is read when first asked for.
		names[p] = id == -1 ? "" : null;
	}

	protected void putName(int p, String name) {
		// Resetting the id to -1 makes resolveIds treat the slot as unresolved and makes bind send
		// -1 until then. The name passes through setValue with a length of 128.
		values[p] = Long.valueOf(-1);
		names[p] = setValue(name, 128);
	}

	/** The name of the list or contributor item of the property. */
	protected String name(int p) {
		// A lookup happens only when nothing is cached. The result, or an empty name when the
		// lookup or item is missing, is cached, so a failed lookup is not retried until putId
		// clears it.
		if (names[p] == null) {
			Item item = null;
			// Contributor slots search the database's record store. List slots search the list
			// that owns their column.
			DatabaseLookup lookup = typeOf(p) == CONTRIBUTOR ? db().getRecordStore() : listOf(p);
			if (lookup != null) {
				item = lookup.findById(id(p));
			}
			names[p] = item == null ? "" : item.getName();
		}
		return names[p];
	}

	/** The list whose items the column of the property refers to. */
	private DatabaseLookup listOf(int p) {
		Database db = db();
		String column = getColumnNames()[p];
		// Lookups are tried in index order from 1 up to NAME_TABLE, skipping missing ones. The
		// first whose related columns for the main table include this slot's column, compared
		// ignoring case, wins.
		for (int i = 1; i < Database.NAME_TABLE; i++) {
			DatabaseLookup lookup = db.getLookup(i);
			if (lookup == null) {
				continue;
			}
			Hashtable related = db.getRelatedColumns(lookup.getTypeName());
			Vector columns = related == null ? null : (Vector) related.get(db.getTableName());
			for (int j = 0; columns != null && j < columns.size(); j++) {
				if (column.equalsIgnoreCase((String) columns.elementAt(j))) {
					return lookup;
				}
			}
		}
		return null;
	}

	/** Gives the names set by text their list ids, adding the names that are new. */
	protected void resolveIds() {
		for (int p = 0; p < values.length; p++) {
			int type = typeOf(p);
			// Only list and contributor slots with no id and a non-blank name are resolved. The
			// name stays cached, so name() returns it afterwards without a lookup.
			if ((type == LIST || type == CONTRIBUTOR) && id(p) == -1 && !DateUtil.isBlank(names[p])) {
				DatabaseLookup lookup = type == CONTRIBUTOR ? db().getRecordStore() : listOf(p);
				// Without a matching lookup the slot keeps -1.
				if (lookup != null) {
					values[p] = Long.valueOf(lookup.findIdByName(names[p]));
				}
			}
		}
	}

	private int indexOf(String column) {
		String[] columns = getColumnNames();
		// A null or unknown column gives -1. The callers turn that into null, an empty sort value,
		// or no change.
		for (int p = 0; column != null && p < columns.length; p++) {
			if (columns[p].equalsIgnoreCase(column)) {
				return p;
			}
		}
		return -1;
	}

	/** The value of the column as text, or null. */
	public Object getColumnValue(String column) {
		int p = indexOf(column);
		return p == -1 ? null : getPropertyValue(p);
	}

	/** Number of properties (columns) of the item. */
	public int getPropertyCount() {
		return values.length;
	}

	/** The column name of the property. */
	public String getPropertyColumn(int p) {
		return getColumnNames()[p];
	}

	/** The value of the property as text, or null. */
	public Object getPropertyValue(int p) {
		// Images have no text form.
		if (typeOf(p) == IMAGE) {
			return null;
		}
		switch (typeOf(p)) {
		case LIST:
		case CONTRIBUTOR:
			// This may read the database the first time, through name().
			return name(p);
		case DATE:
			// java.sql.Date prints as yyyy-mm-dd whatever the locale, so 5 March 2001 gives
			// 2001-03-05.
			return values[p] == null ? null : new java.sql.Date(((Date) values[p]).getTime()).toString();
		default:
			return values[p] == null ? null : values[p].toString();
		}
	}

	/** Sets the column from text (null clears it). */
	public void setColumnValue(String column, String value) {
		int p = indexOf(column);
		if (p == -1) {
			return;
		}
		// Blank text clears number and date slots. Other text is trimmed first, so "12 " stores
		// 12.
		boolean blank = DateUtil.isBlank(value);
		try {
			switch (typeOf(p)) {
			case STRING:
				// The length comes from the common table for slots below 75 and from the
				// subclass's lengths after that, the same numbers the setters pass.
				values[p] = setValue(value, p < COMMON_COUNT ? COMMON_LENGTHS[p] : getLengths()[p - COMMON_COUNT]);
				break;
			case INT:
				values[p] = blank ? null : Integer.valueOf(value.trim());
				break;
			case DOUBLE:
				values[p] = blank ? null : Double.valueOf(value.trim());
				break;
			case DATE:
				values[p] = blank ? null : DateUtil.parseDate(value.trim());
				break;
			case BOOLEAN:
				// Blank text gives false. Otherwise only "true", in any case, gives true, so "yes"
				// or "1" store false.
				values[p] = Boolean.valueOf(!blank && Boolean.parseBoolean(value.trim()));
				break;
			case LIST:
			case CONTRIBUTOR:
				// The id is found at once. resolveIds runs over all slots, so it also resolves any
				// other slot still holding only a name.
				putName(p, value);
				resolveIds();
				break;
			// Images cannot be set from text, so the slot is left as it is.
			default:
				break;
			}
		} catch (NumberFormatException e) {
			// Text that is not a number is logged, and the slot keeps its old value because the
			// assignment never ran.
			LogConfig.debugLogger.debug(e, e);
		}
	}

	/** The value of the column to sort by. */
	public Object getColumnSortValue(String column) {
		int p = indexOf(column);
		// Unknown columns sort as an empty string.
		return p == -1 ? "" : getPropertySortValue(p);
	}

	/** The value of the property to sort by. */
	public Object getPropertySortValue(int p) {
		int type = typeOf(p);
		// Text-like slots sort on their shown text in lower case, so "apple" and "Apple" compare
		// equal. Unset ones sort as an empty string.
		if (type == STRING || type == LIST || type == CONTRIBUTOR) {
			Object value = getPropertyValue(p);
			return value == null ? "" : ((String) value).toLowerCase();
		}
		if (values[p] == null) {
			// Unset slots sort as the epoch date, as false, or as Double 0 for numbers and images,
			// so a comparison never meets null.
			return type == DATE ? (Object) new Date(0) : type == BOOLEAN ? (Object) Boolean.FALSE : Double.valueOf(0);
		}
		// INT values become Double, so INT and DOUBLE columns both sort on Doubles; 3 copies sort
		// as 3.0.
		return type == INT ? Double.valueOf(intValue(p)) : values[p];
	}

	/** The value of the column as it is shown: numbers and dates in the local format. */
	public String getFormattedColumnValue(String column) {
		int p = indexOf(column);
		// Only set numeric and date slots are formatted here, in the default locale. For example,
		// 1234.5 gives 1,234.5 in an English locale, and a date uses the medium date style.
		// Everything else falls through to getColumnValue.
		if (p != -1 && values[p] != null) {
			switch (typeOf(p)) {
			case INT:
			case DOUBLE:
				return NumberFormat.getInstance().format(values[p]);
			case DATE:
				return DateFormat.getDateInstance().format((Date) values[p]);
			default:
				break;
			}
		}
		Object value = getColumnValue(column);
		// Unknown columns and unset values give an empty string.
		return value == null ? "" : value.toString();
	}

	/** The editor of the column. */
	public JComponent getColumnComponent(String column) {
		return db().getColumnHandler(column);
	}

	/** The template with each {column} replaced by the item's value of that column. */
	public String expandTemplate(String template) {
		// A null template gives an empty string.
		if (template == null) {
			return "";
		}
		StringBuffer out = new StringBuffer();
		int pos = 0;
		while (pos < template.length()) {
			// Each pass copies the text up to the next '{', then the formatted value of the name
			// up to the next '}'. For example, "{A} by {B}" gives A's value, " by ", then B's
			// value. A '{' with no later '}' is copied as it stands, together with everything
			// after it. An unknown name inside braces becomes empty.
			int start = template.indexOf('{', pos);
			int end = start == -1 ? -1 : template.indexOf('}', start);
			if (end == -1) {
				out.append(template.substring(pos));
				break;
			}
			out.append(template, pos, start);
			out.append(getFormattedColumnValue(template.substring(start + 1, end)));
			pos = end + 1;
		}
		return out.toString();
	}

	// ------------------------------------------------------------------
	// statements
	// ------------------------------------------------------------------

	/** INSERT of the item into the collection's main table, with its values as parameters. */
	public PreparedStatement createInsertStmt() throws SQLException {
		// Ids are resolved first, so slots set by name are stored as ids instead of -1.
		resolveIds();
		Database db = db();
		String[] columns = getColumnNames();
		StringBuffer names = new StringBuffer();
		StringBuffer marks = new StringBuffer();
		// Columns and placeholders follow slot order, the same order bind uses. Three columns a, b
		// and c give (a, b, c) VALUES (?, ?, ?).
		for (int p = 0; p < columns.length; p++) {
			names.append(p == 0 ? "" : ", ").append(columns[p]);
			marks.append(p == 0 ? "?" : ", ?");
		}
		// The table name comes from the database and the column names from getColumnNames. Only
		// the values are parameters.
		PreparedStatement ps = db.prepareStatement("INSERT INTO " + db.getTableName() + " (" + names + ") VALUES (" + marks + ")");
		bind(ps);
		return ps;
	}

	/** UPDATE of the item's row, with its values as parameters. */
	public PreparedStatement createUpdateStmt() throws SQLException {
		// Resolves ids first, as createInsertStmt does.
		resolveIds();
		Database db = db();
		String[] columns = getColumnNames();
		StringBuffer set = new StringBuffer();
		for (int p = 0; p < columns.length; p++) {
			set.append(p == 0 ? "" : ", ").append(columns[p]).append(" = ?");
		}
		PreparedStatement ps = db.prepareStatement("UPDATE " + db.getTableName() + " SET " + set + " WHERE "
				+ db.getKeyColumn() + " = ?");
		bind(ps);
		// The key is the parameter after the last column. With 80 columns, the SET uses parameters
		// 1 to 80 and the key is 81.
		ps.setLong(columns.length + 1, rowKey);
		return ps;
	}

	private void bind(PreparedStatement ps) throws SQLException {
		// Slot p is bound to parameter p + 1, since JDBC numbers parameters from 1.
		for (int p = 0; p < values.length; p++) {
			Object value = values[p];
			switch (typeOf(p)) {
			case STRING:
				ps.setString(p + 1, (String) value);
				break;
			case INT:
				// Unset numbers are sent as 0 and unset booleans as false. Only dates and images
				// send SQL NULL when unset.
				ps.setInt(p + 1, intValue(p));
				break;
			case DOUBLE:
				ps.setDouble(p + 1, doubleValue(p));
				break;
			case DATE:
				if (value == null) {
					ps.setNull(p + 1, Types.DATE);
				} else {
					ps.setDate(p + 1, new java.sql.Date(((Date) value).getTime()));
				}
				break;
			case BOOLEAN:
				ps.setBoolean(p + 1, Boolean.TRUE.equals(value));
				break;
			case IMAGE:
				if (value == null) {
					ps.setNull(p + 1, Types.BINARY);
				} else {
					ps.setBytes(p + 1, (byte[]) value);
				}
				break;
			default:
				// LIST and CONTRIBUTOR slots send their id, which is -1 when there is none.
				ps.setLong(p + 1, id(p));
				break;
			}
		}
	}

	/** Reads the images of the row, for the image columns the result set has. */
	public void readImages(ResultSet rs) throws SQLException {
		ResultSetMetaData meta = rs.getMetaData();
		Set labels = new HashSet();
		// Labels are upper-cased once so that the match with the column names ignores case.
		for (int i = 1; i <= meta.getColumnCount(); i++) {
			labels.add(meta.getColumnLabel(i).toUpperCase());
		}
		String[] columns = getColumnNames();
		for (int p = 0; p < columns.length; p++) {
			if (typeOf(p) == IMAGE && labels.contains(columns[p].toUpperCase())) {
				// Only image columns the query returned are read; the other image slots keep what
				// they held. getBytes gives null for a SQL NULL, which clears the slot.
				values[p] = rs.getBytes(columns[p]);
			}
		}
	}

	// ------------------------------------------------------------------
	// images
	// ------------------------------------------------------------------

	protected ImageIcon icon(int p) {
		byte[] data = (byte[]) values[p];
		// The stored bytes are decoded again on each call. An unset slot gives null.
		return data == null ? null : new ImageIcon(data);
	}

	/** The image bytes; with load set, an image not read with the row is read now. */
	protected byte[] imageData(int p, boolean load) {
		// The table is read only when the slot is empty, load is set and the item has a row. An
		// image stored as NULL stays null and is queried again on the next such call.
		if (values[p] == null && load && rowKey != -1) {
			Database db = db();
			try (PreparedStatement ps = db.prepareStatement("SELECT " + getColumnNames()[p] + " FROM " + db.getTableName()
					+ " WHERE " + db.getKeyColumn() + " = ?")) {
				ps.setLong(1, rowKey);
				ResultSet rs = ps.executeQuery();
				if (rs.next()) {
					values[p] = rs.getBytes(1);
				}
				rs.close();
			} catch (SQLException e) {
				// A failed read is logged, and the slot's current value, null, is returned.
				LogConfig.debugLogger.debug(e, e);
			}
		}
		return (byte[]) values[p];
	}

	protected void putImage(int p, Image image) {
		if (image == null) {
			values[p] = null;
			return;
		}
		ImageIcon icon = new ImageIcon(image);
		// Width and height come from the ImageIcon, with at least 1 pixel each. An image that did
		// not load therefore gives a 1 by 1 buffer instead of an exception from BufferedImage.
		BufferedImage buffer = new BufferedImage(Math.max(1, icon.getIconWidth()), Math.max(1, icon.getIconHeight()),
				BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = buffer.createGraphics();
		g.drawImage(icon.getImage(), 0, 0, null);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			// putImage stores every image as PNG bytes, whatever its source format. If writing
			// fails, the slot keeps its previous bytes.
			ImageIO.write(buffer, "png", out);
			values[p] = out.toByteArray();
		} catch (IOException e) {
			LogConfig.debugLogger.debug(e, e);
		}
	}

	public boolean hasImage() {
		// IMAGE1 to LARGE_IMAGE4 are slots 67 to 74 with no gap, so one loop covers all eight.
		// Failing that, the stored counts decide, so an item whose images were not read can still
		// report one.
		for (int p = IMAGE1; p <= LARGE_IMAGE4; p++) {
			if (values[p] != null) {
				return true;
			}
		}
		return getThumbImageCount() + getFullImageCount() > 0;
	}

	/** File name for the exported image of the slot. */
	public String getImageName(int index) {
		// Row key 42 and index 3 give 42_3; an item without a row gives -1_3.
		return getRowKeyStr() + "_" + index;
	}

	public static ImageIcon getSmallDefaultImage() {
		// Created once, on first use, as a blank transparent 60 by 90 image; the large one is 240
		// by 360.
		if (smallDefaultImage == null) {
			smallDefaultImage = new ImageIcon(new BufferedImage(60, 90, BufferedImage.TYPE_INT_ARGB));
		}
		return smallDefaultImage;
	}

	public static ImageIcon getLargeDefaultImage() {
		if (largeDefaultImage == null) {
			largeDefaultImage = new ImageIcon(new BufferedImage(240, 360, BufferedImage.TYPE_INT_ARGB));
		}
		return largeDefaultImage;
	}

	/** True if the icon shows an image of an item (not nothing, not a default image). */
	public static boolean isMediaImage(ImageIcon icon) {
		if (icon == null || icon.getImage() == null || icon.getIconWidth() <= 0) {
			return false;
		}
		// Image objects are compared by identity. Only icons built on the two shared default
		// Images count as defaults; an equal-looking copy counts as an item image.
		return icon.getImage() != getSmallDefaultImage().getImage() && icon.getImage() != getLargeDefaultImage().getImage();
	}

	// ------------------------------------------------------------------
	// row, loan, lookup
	// ------------------------------------------------------------------

	public long getRowKey() {
		return rowKey;
	}

	public String getRowKeyStr() {
		return "" + rowKey;
	}

	public void setRowKey(long rowKey) {
		this.rowKey = rowKey;
	}

	/** The loan count as the text of its column. */
	public void setLoanCount(String value) {
		try {
			// Blank text and text that is not a whole number both give 0. For example, " 3" gives
			// 3 and "3.5" gives 0.
			setLoanCount(DateUtil.isBlank(value) ? 0 : Integer.parseInt(value.trim()));
		} catch (NumberFormatException e) {
			setLoanCount(0);
		}
	}

	/** The loan date as the text of its column. */
	public void setLoanDate(String value) {
		// Blank text clears the date. Other text is trimmed and handed to DateUtil.parseDate.
		setLoanDate(DateUtil.isBlank(value) ? null : DateUtil.parseDate(value.trim()));
	}

	public void setLoanKey(long loanKey) {
		this.loanKey = loanKey;
	}

	public long getLoanBorrower() {
		return loanBorrower;
	}

	public void setLoanBorrower(long borrower) {
		this.loanBorrower = borrower;
	}

	public void setLoanBorrowerEMail(String email) {
		this.loanBorrowerEMail = email;
	}

	public void setLoanBorrowerPhone(String phone) {
		this.loanBorrowerPhone = phone;
	}

	public void setLoanBorrowerID(String id) {
		this.loanBorrowerID = id;
	}

	public void setLoanOutDate(Date date) {
		this.loanOutDate = date;
	}

	public Date getLoanDueDate() {
		return loanDueDate;
	}

	public void setLoanDueDate(Date date) {
		this.loanDueDate = date;
	}

	public String getLoanOutDateStr() {
		// Uses the default locale's date style, and an empty string when unset.
		return loanOutDate == null ? "" : DateFormat.getDateInstance().format(loanOutDate);
	}

	public String getLoanDueDateStr() {
		return loanDueDate == null ? "" : DateFormat.getDateInstance().format(loanDueDate);
	}

	/** Number of items a web lookup found for this one. */
	public int getResultCount() {
		return resultCount;
	}

	public void setResultCount(int count) {
		this.resultCount = count;
	}

	/** Set on the item a lookup script starts from. */
	public boolean isScraperInput() {
		return scraperInput;
	}

	public void setScraperInput(boolean input) {
		this.scraperInput = input;
	}

	/** The title before its subtitle. */
	public String getShortItemTitle() {
		String title = getTitle();
		if (title == null) {
			return "";
		}
		int colon = title.indexOf(':');
		// The title is cut at the first colon only when it is past position 0. "Dune: Part One"
		// gives "Dune", while ":x" stays whole.
		return colon > 0 ? title.substring(0, colon).trim() : title;
	}

	/** The title and the main contributor of the item ("" where blank). */
	public String[] getTitleAndContributor() {
		String title = getTitle() == null ? "" : getTitle();
		String who = getMainContributor();
		// Nulls become empty strings, so callers always get two non-null entries.
		return new String[] { title, who == null ? "" : who };
	}

	/** Text of a spine label: 0 call number, 1 Dewey, 2 LCCN, 3 user number, else the code. */
	public String getSpineLabelObject(int mode) {
		switch (mode) {
		case 0:
			return getCallNumber();
		case 1:
			return getDewey();
		case 2:
			return getLCCN();
		case 3:
			return getUserNumber();
		default:
			// Any mode other than 0 to 3 gives the subclass's lookup code.
			return getUserKey();
		}
	}

	/** Bar code of a field: 0 bar code, 1 the code, 2 user number, else the row key; null if blank. */
	public BarCode getBarcodeObject(int field) {
		String data;
		switch (field) {
		case 0:
			data = getBarcode();
			break;
		case 1:
			data = getUserKey();
			break;
		case 2:
			data = getUserNumber();
			break;
		default:
			// Any other field number encodes the row key as text.
			data = getRowKeyStr();
			break;
		}
		// Blank data gives no bar code at all instead of an empty one.
		if (DateUtil.isBlank(data)) {
			return null;
		}
		BarCode code = new BarCode();
		code.setSymbologyID(13);
		code.setDataToEncode(data);
		return code;
	}
}
