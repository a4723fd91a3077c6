package com.cynedor.chapter;

import com.cynedor.util.Settings;
import com.cynedor.ui2.AppContext;
import com.cynedor.ui2.ComboBoxOption;
import com.cynedor.ui2.Contributor;
import com.cynedor.ui2.CountColumnHandler;
import com.cynedor.ui2.Database;
import com.cynedor.ui2.DatabaseLookup;
import com.cynedor.ui2.ColumnHandler;
import com.cynedor.ui2.LoanRecord;
import com.cynedor.ui2.MediaObject;
import com.cynedor.ui2.NameTable;
import com.cynedor.ui2.RecordStore;
import com.cynedor.ui2.SpinnerOption;
import com.cynedor.ui2.TextFieldOption;
import com.cynedor.ui2.TextOptionPanel;
import com.cynedor.ui2.TextOptionPanel2;
import com.cynedor.util.DateUtil;
import com.cynedor.util.ErrorDialog;
import com.cynedor.util.IsbnUtils;
import com.cynedor.util.LogConfig;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import org.apache.log4j.Logger;

public class BookDatabase extends Database {

	private static final String[] strings;
	static {
		String[] decoded = new String[378];
		int count = 0;
		setDebug(false);
		char[] xorKey = "^R:[wG:".toCharArray();
		String data = "";
		int dataLength = data.length();
		char partLength = '\u001e';
		int pos = -1;
		int seed = 73;
		boolean lastPart = false;
		while (true) {
			pos++;
			if (pos >= data.length()) { java.util.Arrays.fill(decoded, count, decoded.length, ""); break; }
			char[] chars = data.substring(pos, pos + partLength).toCharArray();
			int k = 0;
			// each character is XORed with the part's seed and a key repeating every seven characters
			do {
				chars[k] = (char) (chars[k] ^ (seed ^ xorKey[k % 7]));
				k++;
			} while (k < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((pos += partLength) < dataLength) {
				partLength = data.charAt(pos);
				continue;
			}
			if (lastPart) {
				break;
			}
			data = "";
			dataLength = data.length();
			partLength = '\u0002';
			pos = -1;
			seed = 56;
			lastPart = true;
		}

		strings = decoded;
		String[][] pairs = new String[29][];
		String[] firstPair = new String[2];
		firstPair[0] = strings[85];
		firstPair[1] = strings[113];
		pairs[0] = firstPair;
		pairs[1] = new String[] { strings[283], strings[113] };
		pairs[2] = new String[] { strings[4], strings[113] };
		pairs[3] = new String[] { strings[300], strings[113] };
		pairs[4] = new String[] { strings[157], strings[113] };
		pairs[5] = new String[] { strings[134], strings[113] };
		pairs[6] = new String[] { strings[327], strings[113] };
		pairs[7] = new String[] { strings[147], strings[113] };
		pairs[8] = new String[] { strings[124], strings[113] };
		pairs[9] = new String[] { strings[307], strings[113] };
		pairs[10] = new String[] { strings[11], strings[113] };
		pairs[11] = new String[] { strings[345], strings[113] };
		pairs[12] = new String[] { strings[68], strings[113] };
		pairs[13] = new String[] { strings[67], strings[113] };
		pairs[14] = new String[] { strings[221], strings[113] };
		pairs[15] = new String[] { strings[256], strings[113] };
		pairs[16] = new String[] { strings[61], strings[113] };
		pairs[17] = new String[] { strings[254], strings[113] };
		pairs[18] = new String[] { strings[274], strings[113] };
		pairs[19] = new String[] { strings[39], strings[113] };
		pairs[20] = new String[] { strings[373], strings[113] };
		pairs[21] = new String[] { strings[78], strings[113] };
		pairs[22] = new String[] { strings[319], strings[113] };
		pairs[23] = new String[] { strings[142], strings[113] };
		pairs[24] = new String[] { strings[264], strings[113] };
		pairs[25] = new String[] { strings[32], strings[364] };
		pairs[26] = new String[] { strings[34], strings[195] };
		pairs[27] = new String[] { strings[266], strings[113] };
		pairs[28] = new String[] { strings[352], "" };
		aliasPairs = pairs;
		defaultPairs = new String[][] { { strings[350], "" }, { strings[283], strings[113] }, { strings[73], strings[113] }, { strings[300], strings[113] }, { strings[327], strings[113] }, { strings[147], strings[113] }, { strings[124], strings[113] }, { strings[307], strings[113] }, { strings[11], strings[113] }, { strings[345], strings[113] }, { strings[68], strings[113] }, { strings[67], strings[113] }, { strings[221], strings[113] }, { strings[256], strings[113] }, { strings[61], strings[113] }, { strings[254], strings[113] }, { strings[274], strings[113] }, { strings[39], strings[113] }, { strings[373], strings[113] }, { strings[78], strings[113] }, { strings[319], strings[113] }, { strings[142], strings[113] },
				{ strings[135], strings[38] }, { strings[213], strings[333] } };
		indexes = new int[] { 1, 2, 3, 4, 10, 11, 12, 14, 15, 16, 17, 18, 19, 21, 22, 23 };
	}

	public static final String aliasPairs[][];
	public static final String defaultPairs[][];
	private static DatabaseLookup titleField;
	private static DatabaseLookup altTitleField;
	private static DatabaseLookup isbnField;
	private static DatabaseLookup pagesField;
	private static DatabaseLookup titleAlias;
	private static DatabaseLookup altTitleAlias;
	private static DatabaseLookup isbnAlias;
	private static DatabaseLookup pagesAlias;
	public static final int indexes[];
	private static boolean debugMode;

	public BookDatabase() {
		super(strings[283]);
		if (isOpen()) {
			initialize(true);
		}
		if (isOpen()) {
			convertFormat();
		}
	}

	public BookDatabase(String host, boolean readOnly) {
		super(host, strings[283], readOnly);
		if (isOpen()) {
			initialize(true);
		}
		if (isOpen()) {
			convertFormat();
		}
	}

	public BookDatabase(String host, boolean readOnly, boolean verbose, boolean isEmpty) {
		super(host, strings[335], readOnly, isEmpty);
		if (isOpen()) {
			initialize(verbose);
		}
	}

	public BookDatabase(String host, String path) {
		super(host, strings[376], path, strings[283]);
		if (isOpen()) {
			initialize(false);
		}
		if (isOpen()) {
			convertFormat();
		}
	}

	public BookDatabase(String host, String path, String netPort, String dbName, String name, String adrsSpace, boolean readOnly) {
		super(host, path, netPort, dbName, name, adrsSpace, strings[283]);
		if (isOpen()) {
			initialize(readOnly);
		}
		if (isOpen() && readOnly) {
			convertFormat();
		}
	}

	@Override
	public Database load(String host) {
		if (DateUtil.isBlank(host)) {
			BookDatabase db = new BookDatabase();
			return db;
		}
		BookDatabase db = new BookDatabase(host, false);
		if (db.isOpen() && db.getVersion() == 4.0) {
			db.upgrade();
		}
		return db;
	}

	@Override
	public Database create(String host) {
		BookDatabase db = new BookDatabase(host, true);
		if (db.isOpen() && db.getVersion() == 4.0) {
			db.upgrade();
		}
		return db;
	}

	@Override
	public Database load(String host, String path) {
		BookDatabase db = new BookDatabase(host, path);
		if (db.isOpen() && db.getVersion() == 4.0) {
			db.upgrade();
		}
		return db;
	}

	@Override
	public Database create(String host, String netPort, String dbName, String name, String adrsSpace, String password, boolean verbose) {
		BookDatabase db = new BookDatabase(host, netPort, dbName, name, adrsSpace, password, verbose);
		if (db.isOpen() && db.getVersion() == 4.0 && verbose) {
			db.upgrade();
		}
		return db;
	}

	@Override
	public Database create(String host, boolean verbose, boolean file) {
		BookDatabase db = new BookDatabase(host, true, verbose, file);
		if (db.isOpen() && db.getVersion() == 4.0 && verbose) {
			db.upgrade();
		}
		return db;
	}

	@Override
	public Database load(String embeddedPath, String password, String dbName, String adrsSpace, String name, String charset) {
		BookDatabase db = new BookDatabase(embeddedPath, password, dbName, adrsSpace, name, charset, true);
		if (db.isOpen() && db.getVersion() == 4.0) {
			db.upgrade();
		}
		return db;
	}

	@Override
	public void convertFormat() {
		if (this.getVersion() == 2.0) {
			return;
		}
		if (this.getVersion() == 3.0) {
			return;
		}
		String sql = strings[54];
		try {
			Statement stmt = this.createStatement();
			this.executeQuery(stmt, sql);
			ResultSet rset = stmt.getResultSet();
			if (rset.next()) {
				rset.close();
				stmt.close();
				return;
			}
			LogConfig.debugLogger.debug(strings[139]);
			this.executeUpdate(stmt, strings[158]);
			rset.close();
			stmt.close();
		} catch (SQLException e) {
			LogConfig.debugLogger.debug(e, e);
		}
	}

	@Override
	public void createFieldDefs() {
		if (this.recordStore == null) {
			this.recordStore = new RecordStore();
		}
		this.recordStore.addListener(this);
		this.recordStoreRef = this.recordStore;
		if (this.lookup1 == null) {
			this.lookup1 = new DatabaseLookup(strings[25], 128, Settings.getInstance().getString(strings[311]));
		}

		this.lookup1.addListener(this);
		this.lookupRef1 = this.lookup1;
		if (titleField == null) {
			titleField = new DatabaseLookup(strings[30], 128, Settings.getInstance().getString(strings[211]));
		}

		titleField.addListener(this);
		titleAlias = titleField;
		if (altTitleField == null) {
			altTitleField = new DatabaseLookup(strings[46], 128, Settings.getInstance().getString(strings[49]));
		}

		altTitleField.addListener(this);
		altTitleAlias = altTitleField;
		if (this.lookup2 == null) {
			this.lookup2 = new DatabaseLookup(strings[125], 32, Settings.getInstance().getString(strings[177]));
		}

		this.lookup2.addListener(this);
		this.lookupRef2 = this.lookup2;
		if (isbnField == null) {
			isbnField = new DatabaseLookup(strings[62], 128, Settings.getInstance().getString(strings[214]));
		}

		isbnField.addListener(this);
		isbnAlias = isbnField;
		if (pagesField == null) {
			pagesField = new DatabaseLookup(strings[232], 32, Settings.getInstance().getString(strings[299]));
		}

		pagesField.addListener(this);
		pagesAlias = pagesField;
		if (this.lookup3 == null) {
			this.lookup3 = new DatabaseLookup(strings[267], 32, Settings.getInstance().getString(strings[22]));
			this.lookup3.setSearchable(false);
			this.lookup3.setEditable(false);
		}

		this.lookup3.addListener(this);
		this.lookupRef3 = this.lookup3;
		if (this.lookup4 == null) {
			this.lookup4 = new DatabaseLookup(strings[239], 32, Settings.getInstance().getString(strings[194]));
		}

		this.lookup4.addListener(this);
		this.lookupRef4 = this.lookup4;
		if (this.lookup5 == null) {
			this.lookup5 = new DatabaseLookup(strings[326], 128, Settings.getInstance().getString(strings[305]));
		}

		this.lookup5.addListener(this);
		this.lookupRef5 = this.lookup5;
		if (this.lookup6 == null) {
			this.lookup6 = new DatabaseLookup(strings[79], 32, Settings.getInstance().getString(strings[115]));
		}

		this.lookup6.addListener(this);
		this.lookupRef6 = this.lookup6;
		if (this.lookup7 == null) {
			this.lookup7 = new DatabaseLookup(strings[137], 128, Settings.getInstance().getString(strings[212]));
		}

		this.lookup7.addListener(this);
		this.lookupRef7 = this.lookup7;
		if (this.lookup8 == null) {
			this.lookup8 = new DatabaseLookup(strings[100], 128, Settings.getInstance().getString(strings[236]));
		}

		this.lookup8.addListener(this);
		this.lookupRef8 = this.lookup8;
		if (this.lookup9 == null) {
			this.lookup9 = new DatabaseLookup(strings[344], 128, Settings.getInstance().getString(strings[7]));
		}

		this.lookup9.addListener(this);
		this.lookupRef9 = this.lookup9;
		if (this.lookup10 == null) {
			this.lookup10 = new DatabaseLookup(strings[160], 128, Settings.getInstance().getString(strings[118]));
		}

		this.lookup10.addListener(this);
		this.lookupRef10 = this.lookup10;
		if (this.lookup11 == null) {
			this.lookup11 = new DatabaseLookup(strings[196], 128, Settings.getInstance().getString(strings[191]));
		}

		this.lookup11.addListener(this);
		this.lookupRef11 = this.lookup11;
		if (this.lookup12 == null) {
			this.lookup12 = new DatabaseLookup(strings[244], 128, Settings.getInstance().getString(strings[369]));
		}

		this.lookup12.addListener(this);
		this.lookupRef12 = this.lookup12;
		if (this.lookup13 == null) {
			this.lookup13 = new DatabaseLookup(strings[207], 32, Settings.getInstance().getString(strings[87]));
		}

		this.lookup13.addListener(this);
		this.lookupRef13 = this.lookup13;
		if (this.nameTable == null) {
			this.nameTable = new NameTable();
		}
		this.nameTable.load(this);
	}

	@Override
	public DatabaseLookup getLookup(int index) {
		switch (index) {
		case 1: {
			DatabaseLookup dbfield1 = titleField;
			return dbfield1;
		}
		case 2: {
			DatabaseLookup dbfield2 = altTitleField;
			return dbfield2;
		}
		case 3: {
			DatabaseLookup dbfield3 = isbnField;
			return dbfield3;
		}
		case 4: {
			DatabaseLookup dbfield4 = pagesField;
			return dbfield4;
		}
		}
		DatabaseLookup dbfield = this.getBaseLookup(index);
		return dbfield;
	}

	@Override
	public DatabaseLookup getEditLookup(int index) {
		switch (index) {
		case 1: {
			DatabaseLookup dbfield1 = titleField;
			return dbfield1;
		}
		case 2: {
			DatabaseLookup dbfield2 = altTitleField;
			return dbfield2;
		}
		case 3: {
			DatabaseLookup dbfield3 = isbnField;
			return dbfield3;
		}
		case 4: {
			DatabaseLookup dbfield4 = pagesField;
			return dbfield4;
		}
		}
		DatabaseLookup dbfield = this.getBaseEditLookup(index);
		return dbfield;
	}

	@Override
	public void reloadLists() {
		if (this.recordStore != null) {
			this.recordStore.notifyListeners();
		}

		if (this.lookup1 != null) {
			this.lookup1.notifyListeners();
		}

		if (titleField != null) {
			titleField.notifyListeners();
		}

		if (altTitleField != null) {
			altTitleField.notifyListeners();
		}

		if (this.lookup2 != null) {
			this.lookup2.notifyListeners();
		}

		if (isbnField != null) {
			isbnField.notifyListeners();
		}

		if (pagesField != null) {
			pagesField.notifyListeners();
		}

		if (this.lookup4 != null) {
			this.lookup4.notifyListeners();
		}

		if (this.lookup5 != null) {
			this.lookup5.notifyListeners();
		}

		if (this.lookup6 != null) {
			this.lookup6.notifyListeners();
		}

		if (this.lookup7 != null) {
			this.lookup7.notifyListeners();
		}

		if (this.lookup8 != null) {
			this.lookup8.notifyListeners();
		}

		if (this.lookup9 != null) {
			this.lookup9.notifyListeners();
		}

		if (this.lookup10 != null) {
			this.lookup10.notifyListeners();
		}

		if (this.lookup11 != null) {
			this.lookup11.notifyListeners();
		}

		if (this.lookup12 != null) {
			this.lookup12.notifyListeners();
		}
	}

	@Override
	public int getFileType() {
		return 1;
	}

	@Override
	public int getBackupType() {
		return 18;
	}

	public Vector queryByColumns(Vector criteria) {
		boolean flag2 = BookDatabase.isNotDebug();
		int altSelect = 0;
		int fixedSelect = 0;
		int hasStatus = 0;
		int selectColumns = 0;
		boolean sortAsc = Settings.getInstance().getBoolean(strings[356], false);
		Enumeration crits = criteria.elements();
		while (crits.hasMoreElements()) {
			String crit = (String) crits.nextElement();
			if (crit.indexOf(strings[153]) != -1 || crit.indexOf(strings[70]) != -1) {
				altSelect = 1;
			}
			if (crit.indexOf(strings[302]) != -1) {
				fixedSelect = 1;
			}
			if (crit.indexOf(strings[203]) != -1) {
				hasStatus = 1;
			}
			if (crit.indexOf(strings[84]) != -1) {
				selectColumns = 1;
			}
			if (!flag2) {
				break;
			}
		}
		String sql;
		if (selectColumns == 1) {
			String[] cols = this.getColumnNames(false, false);
			String selectList = "";
			String columnSql = strings[57];
			int index3 = 0;
			while (index3 < cols.length) {
				String name = cols[index3];
				boolean inc = Settings.getInstance().getBoolean(strings[251] + name, false);
				if (inc) {
					if (!DateUtil.isBlank(selectList)) {
						selectList = selectList + strings[112];
					}
					selectList = selectList + name;
					columnSql = columnSql.replace("" + name + "", strings[3] + name + "");
				}
				index3++;
				if (!flag2) {
					break;
				}
			}
			// blank column SQL leaves nothing to cut
			if (!columnSql.isEmpty())
				columnSql = columnSql.substring(1);
			sql = strings[202] + columnSql + strings[180] + selectList + strings[235] + selectList + strings[285];
		} else if (fixedSelect != 0) {
			sql = strings[17];
			sortAsc = false;
		} else {
			String select = altSelect != 0 ? strings[220] : strings[287];
			sql = select + strings[190];
			if (altSelect == 1) {
				sql = sql + strings[40];
			}
			if (!Settings.getInstance().getBoolean(strings[330], true) && hasStatus == 0) {
				sql = sql + strings[230] + 2 + strings[90] + 3 + strings[66];
			}
		}
		crits = criteria.elements();
		while (crits.hasMoreElements()) {
			String crit = (String) crits.nextElement();
			sql = sql + crit;
			if (!flag2) {
				break;
			}
		}
		Vector books = null;
		try {
			Statement stmt = this.createStatement();
			ResultSet rset = this.executeQuery(stmt, sql);
			if (rset != null) {
				books = this.readResults(rset, sortAsc);
			}

			stmt.close();
		} catch (SQLException e) {
			LogConfig.debugLogger.debug(e, e);
		}
		return books;
	}

	public Vector searchByValue(String column, String value, String operator) {
		boolean flag = BookDatabase.hasDebugFlag();
		value = escape(value);
		String sql = strings[168];
		sql = sql + column;
		int index;
		while (!"".isEmpty() && (index = value.indexOf("")) != -1) {
			value = value.substring(0, index) + "" + value.substring(index + 1);
			if (flag) {
				break;
			}
		}
		buildSql: {
			if (value.indexOf("") != -1) {
				sql = sql + strings[23];
				sql = sql + value;
				sql = sql + "";
				if (!flag) {
					break buildSql;
				}
			}
			if (column.equals(strings[113])) {
				sql = sql + " " + operator + " ";
				sql = sql + value;
				if (!flag) {
					break buildSql;
				}
			}
			sql = sql + " " + operator + strings[169];
			sql = sql + value;
			sql = sql + "";
		}
		sql = sql + "";
		Vector books = null;
		try {
			Statement stmt = this.createStatement();
			ResultSet rset = this.executeQuery(stmt, sql);
			if (rset != null) {
				books = this.readResults(rset, Settings.getInstance().getBoolean(strings[303], false));
			}

			stmt.close();
		} catch (SQLException e) {
			LogConfig.debugLogger.debug(e, e);
		}
		return books;
	}

	public Vector queryByField(String column, String value) {
		return this.searchByValue(column, value, "");
	}

	@Override
	public Vector findByValue(String column, String value) {
		return this.queryByField(column, value);
	}

	@Override
	public Vector findByColumns(Vector columns) {
		return this.queryByColumns(columns);
	}

	@Override
	public String loadByUPC(String isbn) {
		isbn = IsbnUtils.stripHyphens(isbn);
		String column = strings[374];
		Vector books = this.queryByField(column, isbn);
		if (books == null) {
			books = this.queryByField(strings[13], isbn);
		}

		if (books == null) {
			books = this.queryByField(strings[9], isbn);
		}

		if (books == null) {
			return null;
		}

		BookObject book = (BookObject) books.elementAt(0);
		return book.getTitle();
	}

	@Override
	public String getTitle(long rowKey) {
		String value = this.getColumnValue(rowKey, strings[136]);
		return value;
	}

	@Override
	public String getArtistColumn() {
		return strings[217];
	}

	@Override
	public String[] getKeysByUPC(String value) {
		String column = strings[374];
		value = IsbnUtils.stripHyphens(value);
		boolean row = BookDatabase.isNotDebug();
		Vector books = this.queryByField(column, value);
		if (books == null) {
			return null;
		}
		int numRows = books.size();
		String[] keys = new String[numRows];
		int i = 0;
		while (i < numRows) {
			BookObject book = (BookObject) books.elementAt(i);
			keys[i] = book.getRowKeyStr();
			++i;
			if (!row)
				break;
		}
		return keys;
	}

	@Override
	public int getCount() {
		String sql = strings[44];
		try {
			Statement stmt = this.createStatement();
			this.executeQuery(stmt, sql);
			ResultSet rset = stmt.getResultSet();
			rset.next();
			int count = rset.getInt(1);
			rset.close();
			stmt.close();
			return count;
		} catch (SQLException e) {
			LogConfig.debugLogger.debug(e, e);
			return 0;
		}
	}

	public boolean hasIsbn(String isbn) {
		if (DateUtil.isBlank(isbn)) {
			return false;
		}
		isbn = IsbnUtils.stripHyphens(isbn);
		String column = strings[171];
		String sql = column + isbn + strings[21];
		try {
			Statement stmt = this.createStatement();
			this.executeQuery(stmt, sql);
			ResultSet rset = stmt.getResultSet();
			if (rset.next()) {
				rset.close();
				stmt.close();
				return true;
			}
			rset.close();
			stmt.close();
		} catch (SQLException e) {
			LogConfig.debugLogger.debug(e, e);
		}
		return false;
	}


	public boolean existsByKey(String key) {
		if (key == null) {
			return false;
		}
		String sql = strings[293] + key + strings[138];
		try {
			Statement stmt = this.createStatement();
			this.executeQuery(stmt, sql);
			ResultSet rset = stmt.getResultSet();
			if (rset.next()) {
				rset.close();
				stmt.close();
				return true;
			}
			rset.close();
			stmt.close();
		} catch (SQLException e) {
			LogConfig.debugLogger.debug(e, e);
		}
		return false;
	}

	public boolean existsByColumn(String column, String key) {
		if (column == null) {
			return false;
		}
		String sql = strings[101] + column + strings[205] + key + "";
		try {
			Statement stmt = this.createStatement();
			this.executeQuery(stmt, sql);
			ResultSet rset = stmt.getResultSet();
			if (rset.next()) {
				rset.close();
				stmt.close();
				return true;
			}
			rset.close();
			stmt.close();
		} catch (SQLException e) {
			LogConfig.debugLogger.debug(e, e);
		}
		return false;
	}

	@Override
	public Vector readResults(ResultSet rset, boolean sortAsc) {
		boolean flag = BookDatabase.isNotDebug();
		LogConfig.debugLogger.debug(strings[275]);
		Vector books = new Vector();
		try {
			while (rset.next()) {
				BookObject book = new BookObject();
				book.setRowKey(rset.getLong(strings[113]));
				book.setTitle(rset.getString(strings[181]));
				book.setAltTitle(rset.getString(strings[120]));
				book.setSubtitle(rset.getString(strings[226]));
				book.setAuthor(rset.getLong(strings[217]));
				book.setAuthor2(rset.getLong(strings[329]));
				book.setAuthor3(rset.getLong(strings[259]));
				book.setAuthor4(rset.getLong(strings[347]));
				book.setAuthor5(rset.getLong(strings[105]));
				book.setAuthor6(rset.getLong(strings[362]));
				book.setIllustrator(rset.getLong(strings[144]));
				book.setTranslator(rset.getLong(strings[24]));
				book.setEditor(rset.getLong(strings[320]));
				book.setPublisher(rset.getLong(strings[145]));
				book.setPublicationPlace(rset.getLong(strings[42]));
				book.setReleaseDate(rset.getDate(strings[358]));
				book.setCopyrightDate(rset.getDate(strings[159]));
				book.setPages(rset.getInt(strings[35]));
				book.setEdition(rset.getLong(strings[102]));
				book.setLanguage(rset.getLong(strings[192]));
				book.setSigned(rset.getLong(strings[240]));
				book.setDimensions(rset.getString(strings[325]));
				book.setReadingLevel(rset.getLong(strings[332]));
				book.setLexileLevel(rset.getString(strings[243]));
				book.setCopies(rset.getInt(strings[154]));
				book.setBarcode(rset.getString(strings[175]));
				book.setISBN(rset.getString(strings[374]));
				book.setISSN(rset.getString(strings[167]));
				book.setLCCN(rset.getString(strings[13]));
				book.setDewey(rset.getString(strings[18]));
				book.setCallNumber(rset.getString(strings[296]));
				book.setUserNumber(rset.getString(strings[179]));
				book.setType(rset.getLong(strings[29]));
				book.setFormat(rset.getLong(strings[60]));
				book.setSeries(rset.getLong(strings[246]));
				book.setSeriesNumber(rset.getDouble(strings[375]));
				book.setMyRating(rset.getLong(strings[346]));
				book.setCondition(rset.getLong(strings[334]));
				book.setCoverCondition(rset.getLong(strings[284]));
				book.setCategory1(rset.getLong(strings[50]));
				book.setCategory2(rset.getLong(strings[80]));
				book.setCategory3(rset.getLong(strings[122]));
				book.setLocation(rset.getLong(strings[268]));
				book.setKeywords(rset.getString(strings[227]));
				book.setReadCount(rset.getInt(strings[117]));
				book.setLastReadDate(rset.getDate(strings[342]));
				book.setShortProductInfo(rset.getString(strings[260]));
				book.setMyComments(rset.getString(strings[99]));
				book.setDateEntered(rset.getDate(strings[338]));
				book.setDateUpdated(rset.getDate(strings[48]));
				book.setSource(rset.getLong(strings[71]));
				book.setPurchasePrice(rset.getDouble(strings[140]));
				book.setPurchaseDate(rset.getDate(strings[337]));
				book.setPurchasePlace(rset.getLong(strings[277]));
				book.setListPrice(rset.getDouble(strings[156]));
				book.setItemValue(rset.getDouble(strings[377]));
				book.setValuationDate(rset.getDate(strings[19]));
				book.setCurrencySymbol(rset.getString(strings[64]));
				book.setFavorite(rset.getBoolean(strings[31]));
				book.setOutOfPrint(rset.getBoolean(strings[262]));
				book.setMediaURL(rset.getString(strings[111]));
				book.setOwner(rset.getLong(strings[63]));
				book.setStatus(rset.getLong(strings[203]));
				book.setExternalID(rset.getString(strings[265]));
				book.setInventory(rset.getInt(strings[176]));
				book.setInLastBatch(rset.getBoolean(strings[245]));
				book.setASIN(rset.getString(strings[9]));
				book.setSalePrice(rset.getDouble(strings[6]));
				book.setSaleDate(rset.getDate(strings[269]));
				book.setNewPrice(rset.getDouble(strings[238]));
				book.setNewCount(rset.getInt(strings[151]));
				book.setUsedPrice(rset.getDouble(strings[218]));
				book.setUsedCount(rset.getInt(strings[14]));
				book.setCollectiblePrice(rset.getDouble(strings[81]));
				book.setCollectibleCount(rset.getInt(strings[110]));
				book.setBuyerWaiting(rset.getBoolean(strings[261]));
				book.setWeight(rset.getString(strings[224]));
				book.setSalesRank(rset.getInt(strings[114]));
				book.setLoanCount(rset.getString(strings[228]));
				book.setLoanDate(rset.getString(strings[129]));
				book.setThumbImageCount(rset.getInt(strings[193]));
				book.setFullImageCount(rset.getInt(strings[354]));
				book.setUser1(rset.getString(strings[206]));
				book.setUser2(rset.getString(strings[365]));
				book.setUser3(rset.getString(strings[210]));
				book.setUser4(rset.getString(strings[182]));
				book.setUser5(rset.getString(strings[1]));
				book.setUser6(rset.getString(strings[51]));
				book.setUser7(rset.getString(strings[15]));
				book.setUser8(rset.getString(strings[313]));
				book.setUser9(rset.getString(strings[229]));
				book.setUser10(rset.getString(strings[75]));
				if (sortAsc) {
					Vector loans = this.getLoans(book.getRowKey());
					if (loans.size() >= 1) {
						LoanRecord lr = (LoanRecord) loans.elementAt(0);
						Contributor borrower = Contributor.loadById(AppContext.getActiveDatabase(), lr.getBorrower());
						if (borrower == null && this.loanState() != 1) {
							this.nameTable.load(this);
							borrower = Contributor.loadById(AppContext.getActiveDatabase(), lr.getBorrower());
						}
						book.setLoanKey(lr.getKey());
						book.setLoanBorrower(lr.getBorrower());
						book.setLoanOutDate(lr.getOutDate());
						book.setLoanDueDate(lr.getDueDate());
						if (borrower != null) {
							book.setLoanBorrowerEMail(borrower.getTitle());
							book.setLoanBorrowerPhone(borrower.getSuffix());
							book.setLoanBorrowerID(borrower.getMiddleName());
						}
						if (borrower == null || !flag) {
							LogConfig.debugLogger
									.debug(strings[146] + book.getRowKey() + strings[366] + lr.getBorrower());
						}
						LogConfig.debugLogger.debug(strings[162] + book.getRowKey() + strings[318] + book.getLoanBorrower());
					}
				}
				if (!sortAsc || !flag) {
					this.readExtraColumns(rset, book);
				}
				books.addElement(book);
				if (!flag)
					break;
			}
			rset.close();
		} catch (SQLException e) {
			ErrorDialog.showErrorDialog(strings[371], e);
		} catch (Exception e) {
			ErrorDialog.showErrorDialog(strings[328], e);
		}
		LogConfig.debugLogger.debug(strings[95] + books.size());
		if (books.size() == 0) {
			return null;
		}
		return books;
	}

	public long insertBook(BookObject book) throws SQLException {
		boolean hasIsbn;
		long key = -1;
		Logger logger = LogConfig.mainLogger;
		logger.debug(strings[26] + book.getTitle() + strings[52] + book.getAuthor() + strings[209] + book.getISBN());
		if (!Settings.getInstance().getBoolean(strings[82])) {
			hasIsbn = this.hasIsbn(book.getISBN());
			if (hasIsbn) {
				LogConfig.mainLogger.debug(strings[12]
						+ book.getTitle()
						+ strings[209]
						+ book.getAuthor()
						+ strings[209]
						+ book.getISBN());
				return -1;
			}
			hasIsbn = this.existsByKey(book.getASIN());
			if (hasIsbn) {
				LogConfig.mainLogger
						.debug(strings[248]
								+ book.getTitle()
								+ strings[209]
								+ book.getAuthor()
								+ strings[209]
								+ book.getISBN());
				return -1;
			}
		}
		book.setThumbImageCount(0);
		book.setFullImageCount(0);
		PreparedStatement pstmt = book.createInsertStmt();
		pstmt.executeUpdate();
		key = this.lastInsertId(pstmt);
		try {
			pstmt.close();
		} catch (SQLException e) {
			LogConfig.debugLogger.debug(e, e);
		}
		logger = LogConfig.mainLogger;
		logger.debug(strings[141] + book.getTitle() + strings[209] + book.getAuthor() + strings[209] + book.getISBN());
		book.setRowKey(key);
		this.afterInsert((MediaObject) book);
		return key;
	}

	public boolean updateBook(BookObject book) throws SQLException {
		return this.updateBookRecord(book, true);
	}

	public boolean updateBookRecord(BookObject book, boolean key2) throws SQLException {
		if (key2 && !Settings.getInstance().getBoolean(strings[233]) && this.existsByColumn(book.getISBN(), book.getRowKeyStr())) {
			LogConfig.debugLogger.debug(strings[316] + book.getRowKeyStr() + strings[98] + book.getISBN() + strings[36]);
			return false;
		}
		book.setThumbImageCount(0);
		book.setFullImageCount(0);
		PreparedStatement pstmt = book.createUpdateStmt();
		pstmt.executeUpdate();
		pstmt.close();
		this.afterUpdate((MediaObject) book);
		return true;
	}

	@Override
	public boolean deleteRows(String column) {
		this.deleteBookRows(column);
		return super.deleteRows(column);
	}

	public long insertVolume(long bookId, int sortOrder, ChapterSet set) throws SQLException {
		boolean flag = BookDatabase.hasDebugFlag();
		if (set == null) {
			return -1;
		}
		long volId = -1;
		try {
			set.setBookId(bookId);
			set.setSortOrder(sortOrder);
			PreparedStatement pstmt = set.prepareInsert();
			pstmt.executeUpdate();
			volId = this.lastInsertId(pstmt);
			pstmt.close();
		} catch (SQLException e) {
			LogConfig.debugLogger.debug(e, e);
			throw e;
		}
		LogConfig.debugLogger.debug(strings[295] + volId + strings[370] + sortOrder + strings[103] + bookId);
		set.trimEmptyChapters();
		int count = set.chapterCount();
		if (count != 0) {
			int i = 0;
			while (i < count) {
				ChapterObject chap = set.getChapter(i);
				try {
					chap.setVolumeID(volId);
					PreparedStatement pstmt = chap.createInsertStmt();
					pstmt.executeUpdate();
					pstmt.close();
				} catch (SQLException e) {
					LogConfig.debugLogger.debug(e, e);
					return -1;
				}
				i++;
				if (flag)
					break;
			}
			if (!flag) {
				return volId;
			}
		}
		int i = 0;
		while (i < 3) {
			ChapterObject chap = new ChapterObject();
			try {
				chap.setVolumeID(volId);
				chap.setChapterNumber(i + 1);
				PreparedStatement pstmt = chap.createInsertStmt();
				pstmt.executeUpdate();
				pstmt.close();
			} catch (SQLException e) {
				LogConfig.debugLogger.debug(e, e);
				return -1;
			}
			i++;
			if (flag)
				break;
		}
		return volId;
	}

	public boolean insertVolumes(long bookId, ChapterSet[] volumeSets) throws SQLException {
		boolean flag = BookDatabase.isNotDebug();
		if (volumeSets == null || volumeSets.length == 0) {
			return false;
		}
		this.deleteBookRows("" + bookId);
		int i = 0;
		while (i < volumeSets.length) {
			this.insertVolume(bookId, i + 1, volumeSets[i]);
			i++;
			if (!flag)
				break;
		}
		return true;
	}

	public boolean deleteBookRows(String keyValue) {
		boolean flag = BookDatabase.hasDebugFlag();
		Statement stmt;
		Statement chapStmt;
		try {
			String sql = strings[208] + keyValue + "";
			stmt = this.createStatement();
			chapStmt = this.createStatement();
			ResultSet rset = this.executeQuery(stmt, sql);
			while (rset.next()) {
				long volId = rset.getLong(1);
				this.executeUpdate(chapStmt, strings[187] + volId + "");
				if (flag)
					break;
			}
			rset.close();
		} catch (SQLException e) {
			LogConfig.debugLogger.debug(e, e);
			return false;
		}
		String sql = strings[255] + keyValue + "";
		try {
			this.executeUpdate(stmt, sql);
		} catch (SQLException e) {
			LogConfig.debugLogger.debug(e, e);
			return false;
		}
		try {
			stmt.close();
			chapStmt.close();
		} catch (SQLException e) {
			LogConfig.debugLogger.debug(e, e);
		}
		return true;
	}

	public int countRowsFor(long bookId) {
		String sql = strings[74] + bookId + "";
		try {
			Statement stmt = this.createStatement();
			ResultSet rset = this.executeQuery(stmt, sql);
			rset.next();
			int count = rset.getInt(1);
			rset.close();
			stmt.close();
			return count;
		} catch (SQLException e) {
			LogConfig.debugLogger.debug(e, e);
			return -1;
		}
	}

	@Override
	public boolean incrementCopies(String isbn) {
		Vector books = this.queryByField(strings[374], IsbnUtils.stripHyphens(isbn));
		if (books == null) {
			LogConfig.mainLogger.debug(strings[20] + isbn);
			return false;
		}
		BookObject book = (BookObject) books.elementAt(0);
		int copies = book.getCopies() + 1;
		LogConfig.mainLogger
				.debug(strings[359] + isbn + "" + copies);
		book.setCopies(copies);
		try {
			if (this.updateBook(book)) {
				LogConfig.mainLogger.debug(strings[324] + copies);
				return true;
			}
		} catch (SQLException e) {
			ErrorDialog.showErrorDialog(strings[288], e);
		}
		LogConfig.mainLogger.debug(strings[65] + copies);
		return false;
	}

	@Override
	public boolean incrementLoanCount(long bookId) {
		if (!Settings.getInstance().getBoolean(strings[234], false)) {
			return false;
		}
		String column = strings[113];
		String value = "" + bookId;
		Vector books = this.queryByField(column, value);
		if (books == null) {
			LogConfig.mainLogger.debug(strings[55] + bookId);
			return false;
		}
		MediaObject book = (MediaObject) books.elementAt(0);
		int loans = book.getLoanCount() + 1;
		LogConfig.mainLogger
				.debug(strings[43] + bookId + "" + loans);
		book.setLoanCount(loans);
		book.setLoanDate(new Date());
		try {
			if (this.updateBookRecord((BookObject) book, false)) {
				LogConfig.mainLogger.debug(strings[92] + loans);
				return true;
			}
		} catch (SQLException e) {
			ErrorDialog.showErrorDialog(strings[288], e);
		}
		LogConfig.mainLogger.debug(strings[37] + loans);
		return false;
	}

	@Override
	public Hashtable getRelatedColumns(String name) {
		Hashtable table = null;
		if (name.equals(strings[274])) {
			table = addField(table, strings[283], strings[93]);
			table = addField(table, strings[283], strings[166]);
			table = addField(table, strings[283], strings[237]);
			return table;
		}
		if (name.equals(strings[254])) {
			table = addField(table, strings[283], strings[132]);
			table = addField(table, strings[283], strings[298]);
			return table;
		}
		if (name.equals(strings[147])) {
			table = addField(table, strings[283], strings[339]);
			return table;
		}
		if (name.equals(strings[124])) {
			table = addField(table, strings[283], strings[148]);
			return table;
		}
		if (name.equals(strings[307])) {
			table = addField(table, strings[283], strings[8]);
			return table;
		}
		if (name.equals(strings[345])) {
			table = addField(table, strings[283], strings[198]);
			return table;
		}
		if (name.equals(strings[68])) {
			table = addField(table, strings[283], strings[204]);
			return table;
		}
		if (name.equals(strings[221])) {
			table = addField(table, strings[283], strings[108]);
			return table;
		}
		if (name.equals(strings[39])) {
			table = addField(table, strings[283], strings[76]);
			return table;
		}
		if (name.equals(strings[61])) {
			table = addField(table, strings[283], strings[368]);
			table = addField(table, strings[300], strings[109]);
			return table;
		}
		if (name.equals(strings[256])) {
			table = addField(table, strings[283], strings[163]);
			return table;
		}
		if (name.equals(strings[11])) {
			table = addField(table, strings[283], strings[127]);
			return table;
		}
		if (name.equals(strings[373])) {
			table = addField(table, strings[283], strings[215]);
			return table;
		}
		if (name.equals(strings[78])) {
			table = addField(table, strings[283], strings[360]);
			return table;
		}
		if (name.equals(strings[319])) {
			table = addField(table, strings[283], strings[45]);
			return table;
		}
		if (name.equals(strings[142])) {
			table = addField(table, strings[283], strings[353]);
			return table;
		}
		return null;
	}

	@Override
	public Hashtable getContributorColumns() {
		Hashtable table = null;
		table = addField(table, strings[283], strings[217]);
		table = addField(table, strings[283], strings[329]);
		table = addField(table, strings[283], strings[259]);
		table = addField(table, strings[283], strings[347]);
		table = addField(table, strings[283], strings[105]);
		table = addField(table, strings[283], strings[362]);
		table = addField(table, strings[283], strings[144]);
		table = addField(table, strings[283], strings[24]);
		table = addField(table, strings[283], strings[320]);
		table = addField(table, strings[300], strings[130]);
		table = addField(table, strings[300], strings[94]);
		table = addField(table, strings[300], strings[121]);
		table = addField(table, strings[300], strings[241]);
		return table;
	}

	@Override
	public void replaceReferences(String table, long key1, long key2) {
		boolean flag = isNotDebug();

		if (table.equals(strings[274])) {
			this.replaceKey(strings[283], strings[50], key1, key2);
			this.replaceKey(strings[283], strings[80], key1, key2);
			this.replaceKey(strings[283], strings[122], key1, key2);
			if (flag) return;
		}
		if (table.equals(strings[254])) {
			this.replaceKey(strings[283], strings[334], key1, key2);
			this.replaceKey(strings[283], strings[284], key1, key2);
			if (flag) return;
		}
		if (table.equals(strings[147])) {
			this.replaceKey(strings[283], strings[145], key1, key2);
			if (flag) return;
		}
		if (table.equals(strings[124])) {
			this.replaceKey(strings[283], strings[42], key1, key2);
			if (flag) return;
		}
		if (table.equals(strings[307])) {
			this.replaceKey(strings[283], strings[102], key1, key2);
			if (flag) return;
		}
		if (table.equals(strings[345])) {
			this.replaceKey(strings[283], strings[240], key1, key2);
			if (flag) return;
		}
		if (table.equals(strings[68])) {
			this.replaceKey(strings[283], strings[332], key1, key2);
			if (flag) return;
		}
		if (table.equals(strings[221])) {
			this.replaceKey(strings[283], strings[60], key1, key2);
			if (flag) return;
		}
		if (table.equals(strings[39])) {
			this.replaceKey(strings[283], strings[268], key1, key2);
			if (flag) return;
		}
		if (table.equals(strings[61])) {
			this.replaceKey(strings[283], strings[346], key1, key2);
			this.replaceKey(strings[300], strings[279], key1, key2);
			if (flag) return;
		}
		if (table.equals(strings[256])) {
			this.replaceKey(strings[283], strings[246], key1, key2);
			if (flag) return;
		}
		if (table.equals(strings[11])) {
			this.replaceKey(strings[283], strings[192], key1, key2);
			if (flag) return;
		}
		if (table.equals(strings[373])) {
			this.replaceKey(strings[283], strings[71], key1, key2);
			if (flag) return;
		}
		if (table.equals(strings[78])) {
			this.replaceKey(strings[283], strings[277], key1, key2);
			if (flag) return;
		}
		if (table.equals(strings[319])) {
			this.replaceKey(strings[283], strings[63], key1, key2);
		}
	}

	@Override
	public void replaceContributor(long oldKey, long newKey) {
		this.replaceKey(strings[283], strings[56], oldKey, newKey);
		this.replaceKey(strings[283], strings[96], oldKey, newKey);
		this.replaceKey(strings[283], strings[197], oldKey, newKey);
		this.replaceKey(strings[283], strings[292], oldKey, newKey);
		this.replaceKey(strings[283], strings[172], oldKey, newKey);
		this.replaceKey(strings[283], strings[41], oldKey, newKey);
		this.replaceKey(strings[283], strings[185], oldKey, newKey);
		this.replaceKey(strings[283], strings[216], oldKey, newKey);
		this.replaceKey(strings[283], strings[250], oldKey, newKey);
		this.replaceKey(strings[88], strings[257], oldKey, newKey);
		this.replaceKey(strings[300], strings[351], oldKey, newKey);
		this.replaceKey(strings[300], strings[270], oldKey, newKey);
		this.replaceKey(strings[300], strings[183], oldKey, newKey);
	}

	@Override
	public boolean hasImage(long bookId) {
		String column = strings[113];
		String value = "" + bookId;
		Vector books = this.queryByField(column, value);
		if (books == null) {
			return false;
		}
		BookObject book = (BookObject) books.elementAt(0);
		return book.hasImage();
	}

	@Override
	public int countImages(String isbn) {
		int count = 0;
		Vector books = this.queryByField(strings[374], isbn);
		if (books == null) {
			return 0;
		}
		BookObject book = (BookObject) books.elementAt(0);
		if (book.getImage1Data(false) != null) {
			++count;
		}
		if (book.getImage2Data(false) != null) {
			++count;
		}
		if (book.getLargeImage1Data(false) != null) {
			++count;
		}
		if (book.getLargeImage2Data(false) != null) {
			++count;
		}
		return count;
	}

	@Override
	public String getColumnValue(long bookId, String name) {
		String column = strings[113];
		String value = "" + bookId;
		Vector books = this.queryByField(column, value);
		if (books == null) {
			return null;
		}
		BookObject book = (BookObject) books.elementAt(0);
		String set = (String) book.getColumnValue(name);
		return set;
	}

	@Override
	public int setColumnValue(long bookId, String name, String value) {
		Vector books = this.queryByField(strings[291], "" + bookId);
		if (books == null) {
			LogConfig.mainLogger.debug(strings[249] + bookId);
			return -1;
		}
		BookObject book = (BookObject) books.elementAt(0);
		LogConfig.mainLogger.debug(strings[247] + name
				+ strings[343] + book.getRowKeyStr() + strings[199]
				+ value);
		String set = (String) book.getColumnValue(name);
		if (value.equals(set)) {
			return 0;
		}
		book.setColumnValue(name, value);
		if (book.getColumnValue(name).equals(set)) {
			return 0;
		}
		try {
			boolean flag = name.equals(strings[272]);
			if (this.updateBookRecord(book, flag)) {
				LogConfig.mainLogger
						.debug(strings[219]);
				return 1;
			}
		} catch (SQLException e) {
			ErrorDialog.showErrorDialog(strings[0], e);
		}
		LogConfig.mainLogger.debug(strings[33]);
		return -1;
	}

	@Override
	public int clearColumnValue(long bookId, String name) {
		String column = strings[113];
		String value = "" + bookId;
		Vector books = this.queryByField(column, value);
		if (books == null) {
			LogConfig.mainLogger.debug(strings[55] + bookId);
			return -1;
		}
		BookObject book = (BookObject) books.elementAt(0);
		LogConfig.mainLogger.debug(strings[188] + name
				+ strings[297] + book.getRowKeyStr());
		Object set = book.getColumnValue(name);
		if (set == null) {
			return 0;
		}
		book.setColumnValue(name, null);
		try {
			boolean flag = name.equals(strings[374]);
			if (this.updateBookRecord(book, flag)) {
				LogConfig.mainLogger
						.debug(strings[253]);
				return 1;
			}
		} catch (SQLException e) {
			ErrorDialog.showErrorDialog(strings[288], e);
		}
		LogConfig.mainLogger.debug(strings[258]);
		return -1;
	}

	@Override
	public int setColumnValue(long bookId, String name, int value) {
		String column = strings[113];
		String sValue = "" + bookId;
		Vector books = this.queryByField(column, sValue);
		if (books == null) {
			LogConfig.mainLogger.debug(strings[55] + bookId);
			return -1;
		}
		BookObject book = (BookObject) books.elementAt(0);
		int rc = this.setIntValue(book, name, value);
		if (rc != 1) {
			return rc;
		}
		try {
			if (this.updateBookRecord(book, false)) {
				LogConfig.mainLogger
						.debug(strings[253]);
				return 1;
			}
		} catch (SQLException e) {
			ErrorDialog.showErrorDialog(strings[288], e);
		}
		LogConfig.mainLogger.debug(strings[357]);
		return -1;
	}

	@Override
	public ColumnHandler getColumnHandler(String name) {
		ColumnHandler fldHandler;
		if (name.equalsIgnoreCase(strings[217])
				|| name.equalsIgnoreCase(strings[329])
				|| name.equalsIgnoreCase(strings[259])
				|| name.equalsIgnoreCase(strings[347])
				|| name.equalsIgnoreCase(strings[105])
				|| name.equalsIgnoreCase(strings[362])
				|| name.equalsIgnoreCase(strings[144])
				|| name.equalsIgnoreCase(strings[24])
				|| name.equalsIgnoreCase(strings[320])) {
			fldHandler = new ComboBoxOption(AppContext.getDatabase().getRecordStore());
		} else {
		 if (name.equalsIgnoreCase(strings[42])) {
			fldHandler = new ComboBoxOption(titleField);
		} else if (name.equalsIgnoreCase(strings[35])) {
			fldHandler = new SpinnerOption();
		} else if (name.equalsIgnoreCase(strings[102])) {
			fldHandler = new ComboBoxOption(altTitleField);
		} else if (name.equalsIgnoreCase(strings[240])) {
			fldHandler = new ComboBoxOption(isbnField);
		} else if (name.equalsIgnoreCase(strings[332])) {
			fldHandler = new ComboBoxOption(pagesField);
		} else if (name.equalsIgnoreCase(strings[181])) {
			TextOptionPanel2 topt = new TextOptionPanel2();
			fldHandler = topt;
		} else if (name.equalsIgnoreCase(strings[120])) {
			TextOptionPanel2 topt = new TextOptionPanel2();
			fldHandler = topt;
		} else if (name.equalsIgnoreCase(strings[375])) {
			fldHandler = new SpinnerOption();
		} else if (name.equalsIgnoreCase(strings[117])) {
			CountColumnHandler fh = new CountColumnHandler();
			fldHandler = fh;
		} else if (name.equalsIgnoreCase(strings[342])) {
			TextOptionPanel topt = new TextOptionPanel();
			fldHandler = topt;
		} else {
			fldHandler = this.getCustomHandler(name);
			if (fldHandler == null) {
				int len = BookObject.getColumnLength(name);
				fldHandler = new TextFieldOption(len);
			}
		}
		}
		return fldHandler;
	}

	@Override
	public String[] getColumnNames(boolean bookList, boolean isTitleTable) {
		Vector cols;
		boolean debug;
		debug = BookDatabase.hasDebugFlag();
		String name = null;
		ResultSet rs = this.getColumns(strings[283]);
		cols = new Vector();
		try {
			while (rs.next()) {
				name = rs.getString(4);
				Properties props = this.properties;
				if (props.getProperty(strings[107], strings[152]).equals(strings[16])) {
					name = name.toUpperCase();
				}
				if (name.startsWith(strings[361])) continue;
				if (name.startsWith(strings[150]) && !debug) continue;
				if (name.equals(strings[10]) || name.equals(strings[126]))
					continue;
				if (name.startsWith(strings[294]) && !debug) continue;
				cols.addElement(name);
				if (debug) break;
			}
			rs.close();
		} catch (SQLException ignore) {}
		if (bookList) {
			cols.addElement(strings[331]);
			cols.addElement(strings[119]);
			cols.addElement(strings[276]);
			cols.addElement(strings[282]);
			cols.addElement(strings[278]);
			cols.addElement(strings[290]);
			cols.addElement(strings[47]);
			cols.addElement(strings[149]);
			cols.addElement(strings[91]);
			cols.addElement(strings[143]);
		}

		if (isTitleTable) {
			cols.addElement(strings[367]);
			cols.addElement(strings[355]);
			cols.addElement(strings[104]);
			cols.addElement(strings[89]);
			cols.addElement(strings[310]);
			cols.addElement(strings[86]);
			cols.addElement(strings[223]);
			cols.addElement(strings[116]);
		}

		String[] names = new String[cols.size()];
		int i = 0;
		do {
			if (i >= names.length)
				break;
			names[i] = (String) cols.elementAt(i);
			++i;
		} while (!debug);
		return names;
	}

	public static String[] getAllColumns() {
		String[] cols = new String[] { strings[181],
				strings[322], strings[170],
				strings[217], strings[329],
				strings[259], strings[347],
				strings[105], strings[362],
				strings[144], strings[24],
				strings[320],
				strings[42], strings[301],
				strings[102], strings[240],
				strings[306], strings[332],
				strings[289], strings[374],
				strings[186], strings[133],
				strings[340], strings[27],
				strings[113], strings[60],
				strings[145], strings[341],
				strings[304], strings[192],
				strings[317], strings[83],
				strings[312], strings[201],
				strings[123], strings[28],
				strings[246], strings[346],
				strings[334], strings[284],
				strings[50], strings[80],
				strings[122], strings[268],
				strings[58], strings[155],
				strings[271], strings[252],
				strings[286], strings[242],
				strings[280], strings[165], strings[63],
				strings[203], strings[349],
				strings[222],
				strings[363], strings[277],
				strings[106], strings[128],
				strings[53],
				strings[5], strings[161],
				strings[184], strings[336],
				strings[69],
				strings[263], strings[97],
				strings[281],
				strings[315], strings[231], strings[59] };
		return cols;
	}

	@Override
	public String[] getColumnHeaders() {
		return BookDatabase.getAllColumns();
	}

	@Override
	public Vector getListingValues() {
		Vector values;
		String sql;
		boolean hasDebugFlag;
		hasDebugFlag = BookDatabase.hasDebugFlag();
		values = new Vector();
		sql = strings[2];
		try {
			Statement statement = this.createStatement();
			ResultSet rset = this.executeQuery(statement, sql);
			while (rset.next()) {
				String value = rset.getString(1);
				if (value == null) {
					value = strings[77];
					if (hasDebugFlag) value = IsbnUtils.hyphenateIsbn(value);
				} else {
					value = IsbnUtils.hyphenateIsbn(value);
				}
				values.addElement(value);
				if (hasDebugFlag)
					break;
			}
			rset.close();
			statement.close();
			return values;
		} catch (SQLException e) {
			LogConfig.debugLogger.debug(e, e);
		}

		return values;
	}

	@Override
	public Vector getLabelValues() {
		boolean hasDebugFlag;
		Vector values;
		hasDebugFlag = BookDatabase.hasDebugFlag();
		values = new Vector();
		String sql = strings[321];
		try {
			Statement statement = this.createStatement();
			ResultSet rset = this.executeQuery(statement, sql);

			while (rset.next()) {
				values.addElement(rset.getString(1));
				if (hasDebugFlag)
					break;
			}
			rset.close();
			statement.close();
			return values;
		} catch (SQLException e) {
			LogConfig.debugLogger.debug(e, e);
		}
		return values;
	}

	@Override
	public String[][] getIndexColumnPairs() {
		return aliasPairs;
	}

	@Override
	public String[][] getRequiredColumnPairs() {
		return defaultPairs;
	}

	@Override
	public int[] getNoIndexes() {
		return indexes;
	}

	@Override
	public boolean isColumnEditable(String column) {
		if (column.equals(strings[348])) {
			return false;
		}
		return true;
	}

	@Override
	public boolean isBooleanColumn(String tableName, String colName) {
		boolean found = false;
		if (tableName.equalsIgnoreCase(strings[283])
				&& (colName.equalsIgnoreCase(strings[31]) || colName.equalsIgnoreCase(strings[262])
						|| colName.equalsIgnoreCase(strings[72]) || colName.equalsIgnoreCase(strings[225]))) {
			found = true;
		}
		if (tableName.equalsIgnoreCase(strings[300]) && colName.equalsIgnoreCase(strings[273])) {
			found = true;
		}
		if (tableName.equalsIgnoreCase(strings[164]) && colName.equalsIgnoreCase(strings[31])) {
			found = true;
		}
		return found;
	}

	@Override
	public boolean isNumericColumn(String tableName, String colName) {
		boolean found = false;
		if (tableName.equalsIgnoreCase(strings[283]) && (colName.equalsIgnoreCase(strings[59])
				|| colName.equalsIgnoreCase(strings[173])
				|| colName.equalsIgnoreCase(strings[314])
				|| colName.equalsIgnoreCase(strings[309])
				|| colName.equalsIgnoreCase(strings[178])
				|| colName.equalsIgnoreCase(strings[189])
				|| colName.equalsIgnoreCase(strings[200])
				|| colName.equalsIgnoreCase(strings[131]))) {
			found = true;
		}
		if (tableName.equalsIgnoreCase(strings[327]) && colName.equalsIgnoreCase(strings[323])) {
			found = true;
		}
		if (tableName.equalsIgnoreCase(strings[308]) && colName.equalsIgnoreCase(strings[372])) {
			found = true;
		}
		if (tableName.equalsIgnoreCase(strings[174]) && colName.equalsIgnoreCase(strings[372])) {
			found = true;
		}
		return found;
	}

	@Override
	public boolean isAlignedColumn(String colName) {
		if (colName.equalsIgnoreCase(strings[217])) {
			return true;
		}
		return false;
	}

	@Override
	public boolean isAutoIncrementKey() {
		return true;
	}

	public static void setDebug(boolean flag) {
		debugMode = flag;
	}

	public static boolean hasDebugFlag() {
		return debugMode;
	}

	public static boolean isNotDebug() {
		if (!BookDatabase.hasDebugFlag()) {
			return true;
		}
		return false;
	}
}
