package com.cynedor.database.video;

import com.cynedor.util.Settings;
import com.cynedor.ui2.MediaObject;
import com.cynedor.ui2.DatabaseLookup;
import com.cynedor.ui2.NameTable;
import com.cynedor.ui2.RecordStore;
import com.cynedor.ui2.AppContext;
import com.cynedor.ui2.Database;
import com.cynedor.ui2.LoanRecord;
import com.cynedor.ui2.Contributor;
import com.cynedor.ui2.ColumnHandler;
import com.cynedor.ui2.ComboBoxOption;
import com.cynedor.ui2.ItemComboOption;
import com.cynedor.ui2.NamedColumnType;
import com.cynedor.ui2.CountColumnHandler;
import com.cynedor.ui2.TextOptionPanel;
import com.cynedor.ui2.TextAreaOption;
import com.cynedor.ui2.TextOptionPanel2;
import com.cynedor.ui2.RangeOptionPanel;
import com.cynedor.ui2.TextFieldOption;
import com.cynedor.util.LogConfig;
import com.cynedor.util.DateUtil;
import com.cynedor.util.ErrorDialog;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class VideoDatabase extends Database {

	private static String[] stringPool;

	private static final String[] stringTable;

	// decodes the string table: two encoded blocks of length-prefixed chunks
	static {
		String[] strings = new String[450];
		int count = 0;
		String encoded = "";
		int encodedLength = "".length();
		char chunkLength = '\u0006';
		int blockKey = 44;
		boolean lastBlock = false;
		setStringPool(null);
		int pos = -1;
		while (true) {
			pos++;
			if (pos >= encoded.length()) { java.util.Arrays.fill(strings, count, strings.length, ""); break; }
			char[] c = encoded.substring(pos, pos + chunkLength).toCharArray();
			int j = 0;
			do {
				int key;
				switch (j % 7) {
				case 0: key = 16;
					break;
				case 1: key = 108;
					break;
				case 2: key = 34;
					break;
				case 3: key = 75;
					break;
				case 4: key = 46;
					break;
				case 5: key = 35;
					break;
				default: key = 82;
					break;
				}
				c[j] = (char) (c[j] ^ (blockKey ^ key));
				j++;
			} while (j < c.length);
			strings[count++] = new String(c).intern();
			if ((pos += chunkLength) < encodedLength) {
				chunkLength = encoded.charAt(pos);
				continue;
			}
			if (lastBlock) {
				break;
			}
			encoded = "";
			encodedLength = "".length();
			chunkLength = '\u0016';
			blockKey = 26;
			pos = -1;
			lastBlock = true;
		}
		stringTable = strings;
	}

	public VideoDatabase() {
		super(stringTable[446]);
		if (isOpen()) {
			initialize(true);
		}
	}

	public VideoDatabase(String url, String host, String port, String user, String password, String schema, boolean append) {
		super(url, host, port, user, password, schema, stringTable[446]);
		if (isOpen()) {
			initialize(append);
		}
	}

	public VideoDatabase(String jdbcUrl, boolean append) {
		super(jdbcUrl, stringTable[446], append);
		if (isOpen()) {
			initialize(true);
		}
	}
	public VideoDatabase(String jdbcUrl, boolean active, boolean readOnly, boolean verify) {
		super(jdbcUrl, stringTable[446], active, verify);
		if (isOpen()) {
			initialize(readOnly);
		}
	}

	public VideoDatabase(String name, String path) {
		super(name, stringTable[260], path, stringTable[446]);
		if(isOpen()) {
			initialize(false);
		}
	}
	/** connect to the database represented by the path */
	@Override
	public Database create(String path) {
	    VideoDatabase database = new VideoDatabase(path, true);
		if(database.isOpen()) {
			if(database.getVersion() == 4.0) {
				database.upgrade();
			}
		}
		return database;
	}
	/** connect to the database represented by the path */
	@Override
	public Database create(String path, boolean readOnly, boolean verify) {
		VideoDatabase database = new VideoDatabase(path, true, readOnly, verify);
		if(database.isOpen()) {
			if(database.getVersion() == 4.0 && readOnly) {
				database.upgrade();
			}
		}
		return database;
	}
	
	/** connect to the database represented by the arguments */
	@Override
	public Database create(String jdbcUrl, String host, String port, String user, String password, String schema, boolean show) {
		VideoDatabase database = new VideoDatabase(jdbcUrl, host, port, user, password, schema, show);
		if(database.isOpen()) {
			if(database.getVersion() == 4.0) {
				if(show) database.upgrade();
			}
		}
		return database;
	}
	@Override
	public Database load(String name) {
		if(DateUtil.isBlank(name)) {
			return new VideoDatabase();
		} else {
			VideoDatabase database = new VideoDatabase(name, false);
			if(database.isOpen()) {
				if(database.getVersion() == 4.0) {
					database.upgrade();
				}
			}
			return database;
		}
	}
	@Override
	public Database load(String path, String name) {
	    VideoDatabase database = new VideoDatabase(path, name);
		if(database.isOpen()) {
			if(database.getVersion() == 4.0) {
				database.upgrade();
			}
		}
		return database;
	}
	@Override
	public Database load(String url, String driver, String sub, String user, String password, String schema) {
		VideoDatabase database = new VideoDatabase(url, driver, sub, user, password, schema, true);
		if(database.isOpen()) {
			if(database.getVersion() == 4.0) {
				database.upgrade();
			}
		}
		return database;
	}
	/** check the schema version */
	@Override
	public void convertFormat() {
		if(getVersion() == 2.0) {
			return; // none
		} else if(getVersion() == 3.0) {
			return; // none
		}
    }
	public static final String[][] columnPairs = new String[][] {
		 {stringTable[67],stringTable[125]}
		,{stringTable[444],stringTable[328]}
		,{stringTable[197],""}
		,{stringTable[213],stringTable[328]}
		,{stringTable[49],stringTable[328]}
		,{stringTable[339],stringTable[328]}
		,{stringTable[43],stringTable[328]}
		,{stringTable[394],stringTable[328]}
		,{stringTable[277],stringTable[328]}
		,{stringTable[35],stringTable[328]}
		,{stringTable[426],stringTable[328]}
		,{stringTable[248],stringTable[328]}
		,{stringTable[188],stringTable[328]}
		,{stringTable[179],stringTable[328]}
		,{stringTable[37],stringTable[328]}
		,{stringTable[44],stringTable[328]}
		,{stringTable[285],stringTable[328]}
		,{stringTable[150],stringTable[328]}
		,{stringTable[148],stringTable[328]}
		,{stringTable[332],stringTable[328]}
		,{stringTable[149],stringTable[328]}
		,{stringTable[247],stringTable[328]}
		,{stringTable[68],stringTable[328]}
		,{stringTable[86],stringTable[328]}
		,{stringTable[75],stringTable[328]}
		,{stringTable[384],stringTable[328]}
		,{stringTable[320],stringTable[328]}
		,{stringTable[135],stringTable[328]}
		,{stringTable[72],stringTable[328]}
		,{stringTable[375],stringTable[236]}
		,{stringTable[313],stringTable[22]}
		,{stringTable[78],stringTable[328]}
		,{stringTable[345],""}
	};
	public static final String[][] columnDefaults = new String[][] {
		 {stringTable[203],""}
		,{stringTable[446],stringTable[328]}
		,{stringTable[194],""}
		,{stringTable[257],stringTable[328]}
		,{stringTable[309],stringTable[328]}
		,{stringTable[386],stringTable[328]}
		,{stringTable[85],stringTable[328]}
		,{stringTable[370],stringTable[328]}
		,{stringTable[397],stringTable[328]}
		,{stringTable[364],stringTable[328]}
		,{stringTable[448],stringTable[328]}
		,{stringTable[398],stringTable[328]}
		,{stringTable[36],stringTable[328]}
		,{stringTable[286],stringTable[328]}
		,{stringTable[59],stringTable[328]}
		,{stringTable[265],stringTable[328]}
		,{stringTable[141],stringTable[328]}
		,{stringTable[129],stringTable[328]}
		,{stringTable[215],stringTable[328]}
		,{stringTable[224],stringTable[328]}
		,{stringTable[106],stringTable[328]}
		,{stringTable[100],stringTable[328]}
		,{stringTable[161],stringTable[328]}
		,{stringTable[409],stringTable[328]}
		,{stringTable[362],stringTable[328]}
		,{stringTable[71],stringTable[328]}
		,{stringTable[198],stringTable[28]}
		,{stringTable[25],stringTable[358]}
	};
	public static final int[] sortableColumns = new int[] {1,2,3,4,5,6,7,10,11,12,14,15,16,17,18,19,21,22,23};

	@Override
	public void createFieldDefs() {
		// initialize the shared record store
		if(recordStore == null) {
		    recordStore = new RecordStore();
		}
		recordStore.setDatabase(this);
		recordStoreRef = recordStore;
		if(lookup1 == null) {
			lookup1 = new DatabaseLookup(stringTable[364], 128, Settings.getInstance().getString(stringTable[3]));
		}
		lookup1.setDatabase(this);
		lookupRef1 = lookup1;				
		if(mediaTypeColumn == null) {
			mediaTypeColumn = new DatabaseLookup(stringTable[448], 128, Settings.getInstance().getString(stringTable[342]));
		}
		mediaTypeColumn.setDatabase(this);
		mediaTypeAlias = mediaTypeColumn;
		
		if(upcColumn == null) {
			upcColumn = new DatabaseLookup(stringTable[59], 75, Settings.getInstance().getString(stringTable[230]));
			upcColumn.setUnique(true);
		}
		upcColumn.setDatabase(this);
		upcAlias = upcColumn;
		
		if(titleColumn == null) {
			titleColumn = new DatabaseLookup( stringTable[141], 32, Settings.getInstance().getString(stringTable[209]));
		}
		titleColumn.setDatabase(this);
		titleAlias = titleColumn;
		
		if(authorColumn == null) {
			authorColumn = new DatabaseLookup(stringTable[129], 32, Settings.getInstance().getString(stringTable[302]));
		}
		authorColumn.setDatabase(this);
		authorAlias = authorColumn;
		
		if(lookup2 == null) {
			lookup2 = new DatabaseLookup(stringTable[398], 32, Settings.getInstance().getString(stringTable[47]));
		}
		lookup2.setDatabase(this);
		lookupRef2 = lookup2;
		
		if(languageColumn == null) {
			languageColumn = new DatabaseLookup(stringTable[100], 32, Settings.getInstance().getString(stringTable[380]));
		}
		languageColumn.setDatabase(this);
		languageAlias = languageColumn;
		
		if(dateColumn == null) {
			dateColumn = new DatabaseLookup(stringTable[370], 32, Settings.getInstance().getString(stringTable[242]));
		}
		dateColumn.setDatabase(this);
		dateAlias = dateColumn;

		if(lookup3 == null) {
			lookup3 = new DatabaseLookup(stringTable[36], 32, Settings.getInstance().getString(stringTable[340]));
			lookup3.setSortable(false);
			lookup3.setSearchable(false);
		}
		lookup3.setDatabase(this);
		lookupRef3 = lookup3;

		if(lookup4 == null) {
			lookup4 = new DatabaseLookup(stringTable[286], 32, Settings.getInstance().getString(stringTable[276]));
		}
		lookup4.setDatabase(this);
		lookupRef4 = lookup4;

		if(lookup5 == null) {
			lookup5 = new DatabaseLookup(stringTable[106], 128, Settings.getInstance().getString(stringTable[356]));
		}
		lookup5.setDatabase(this);
		lookupRef5 = lookup5;

		if(lookup6 == null) {
			lookup6 = new DatabaseLookup(stringTable[215], 32, Settings.getInstance().getString(stringTable[401]));
		}
		lookup6.setDatabase(this);
		lookupRef6 = lookup6;

		if(itemsColumn == null) {
			itemsColumn = new DatabaseLookup(stringTable[224], 32, Settings.getInstance().getString(stringTable[134]));
		}
		itemsColumn.setDatabase(this);
		itemsAlias = itemsColumn;

		if(lookup7 == null) {
			lookup7 = new DatabaseLookup(stringTable[397], 128, Settings.getInstance().getString(stringTable[334]));
		}
		lookup7.setDatabase(this);
		lookupRef7 = lookup7;

		if(lookup8 == null) {
			lookup8 = new DatabaseLookup(stringTable[85], 128, Settings.getInstance().getString(stringTable[174]));
		}
		lookup8.setDatabase(this);
		lookupRef8 = lookup8;

		if(lookup9 == null) {
			lookup9 = new DatabaseLookup(stringTable[265], 128, Settings.getInstance().getString(stringTable[366]));
		}
		lookup9.setDatabase(this);
		lookupRef9 = lookup9;

		if(lookup10 == null) {
			lookup10 = new DatabaseLookup(stringTable[161], 128, Settings.getInstance().getString(stringTable[310]));
		}
		lookup10.setDatabase(this);
		lookupRef10 = lookup10;

		if(lookup11 == null) {
			lookup11 = new DatabaseLookup(stringTable[409], 128, Settings.getInstance().getString(stringTable[422]));
		}
		lookup11.setDatabase(this);
		lookupRef11 = lookup11;

		if(lookup12 == null) {
			lookup12 = new DatabaseLookup(stringTable[362], 128, Settings.getInstance().getString(stringTable[38]));
		}
		lookup12.setDatabase(this);
		lookupRef12 = lookup12;

		if(lookup13 == null) {
			lookup13 = new DatabaseLookup(stringTable[71], 32, Settings.getInstance().getString(stringTable[122]));
		}
		lookup13.setDatabase(this);
		lookupRef13 = lookup13;
		// the name table
		if(nameTable == null) {
			nameTable = new NameTable();
		}
    	nameTable.setDatabase(this);
	}
	// maintain an array of columns for most common searches
	private static DatabaseLookup mediaTypeColumn;
	private static DatabaseLookup	upcColumn;
	private static DatabaseLookup	titleColumn;
	private static DatabaseLookup	authorColumn;
	private static DatabaseLookup languageColumn;
	private static DatabaseLookup	dateColumn;
	private static DatabaseLookup itemsColumn;
	// alias
	private static DatabaseLookup mediaTypeAlias;
	private static DatabaseLookup	upcAlias;
	private static DatabaseLookup	titleAlias;
	private static DatabaseLookup	authorAlias;
	private static DatabaseLookup languageAlias;
	private static DatabaseLookup	dateAlias;
	private static DatabaseLookup itemsAlias;
	
	@Override
	public DatabaseLookup getLookup(int i) {
		switch(i) {
			case 1: return mediaTypeColumn;
			case 2: return upcColumn;
			case 3: return titleColumn;
			case 4: return authorColumn;
			case 5: return languageColumn;
			case 6: return dateColumn;
			case 7: return itemsColumn;
		}
		return getBaseLookup(i);
    }
	@Override
	public DatabaseLookup getEditLookup(int i) { 
		switch(i) {
			case 1: return mediaTypeColumn;
			case 2: return upcColumn;
			case 3: return titleColumn;
			case 4: return authorColumn;
			case 5: return languageColumn;
			case 6: return dateColumn;
			case 7: return itemsColumn;
		}
		return getBaseEditLookup(i);
    }
	@Override
	public void reloadLists() {
		if(recordStore != null) recordStore.notifyListeners();
		if(lookup1 != null) lookup1.notifyListeners();
		if(mediaTypeColumn != null) mediaTypeColumn.notifyListeners();
		if(upcColumn != null) upcColumn.notifyListeners();
		if(titleColumn != null) titleColumn.notifyListeners();
		if(authorColumn != null) authorColumn.notifyListeners();
		if(lookup2 != null) lookup2.notifyListeners();
		if(languageColumn != null) languageColumn.notifyListeners();
		if(dateColumn != null) dateColumn.notifyListeners();
		if(lookup4 != null) lookup4.notifyListeners();
		if(lookup5 != null) lookup5.notifyListeners();
		if(lookup6 != null) lookup6.notifyListeners();
		if(itemsColumn != null) itemsColumn.notifyListeners();
		if(lookup7 != null) lookup7.notifyListeners();
		if(lookup8 != null) lookup8.notifyListeners();
		if(lookup9 != null) lookup9.notifyListeners();
		if(lookup10 != null) lookup10.notifyListeners();
		if(lookup11 != null) lookup11.notifyListeners();
		if(lookup12 != null) lookup12.notifyListeners();

    }
	@Override
	public int getFileType() {
		return 21;
	}
	@Override
	public int getBackupType() {
		return 23;
	}
	// locate records matching the specified criteria
	public Vector runSearch(Vector criteria) {
		boolean sound = false;
		boolean release = false;
		boolean rating = false;
		boolean sale = false;
		boolean loans = false;
		boolean showLoans = Settings.getInstance().getBoolean(stringTable[393],false);
		for(Enumeration e = criteria.elements(); e.hasMoreElements();) {
			String criterion = (String) e.nextElement();
			if(criterion.indexOf(stringTable[297])!= -1 || criterion.indexOf(stringTable[231])!= -1) {
				sound = true;
			}
			if(criterion.indexOf(stringTable[347])!= -1) {
				release = true;
			}
			if(criterion.indexOf(stringTable[447])!= -1) {
				rating = true;
			}
			if(criterion.indexOf(stringTable[146])!= -1) {
				sale = true;
			}
			if(criterion.indexOf(stringTable[115])!= -1) {
				loans = true;
			}
		}
		String sql = stringTable[116];
		if(loans == true) {
			// wrap the selected columns
			String[] columnNames = getColumnNames(false,false);
			String firstColumn = "";
			String userColumns = stringTable[222];
			for(int i = 0; i < columnNames.length;i++) {
				String column = columnNames[i];
				boolean include = Settings.getInstance().getBoolean(stringTable[123]+column,false);
				if(include) {
					if(!DateUtil.isBlank(firstColumn)) { 
						firstColumn = firstColumn + stringTable[271];
					}
					firstColumn = firstColumn + column;
					String newColumn = stringTable[126] + column +"";
					userColumns = userColumns.replace(""+column+"",newColumn);
				}
			}
			if (!userColumns.isEmpty()) userColumns = userColumns.substring(1);StringBuilder sb = new StringBuilder();
			sb.append((stringTable[202])).append((userColumns)).append((stringTable[132])).append((firstColumn)).append((stringTable[287])).append(
			    (firstColumn)).append((stringTable[391]));
			sql = sb.toString();
		}
		else if(rating == true) {
			showLoans = false;
		}
		else {
			StringBuilder selectString = new StringBuilder();;
			if(release == true || sound == true) {
				selectString.append(stringTable[200]);
			}
			else {
				selectString.append(stringTable[407]);
			}
			if(sound == true) {
				selectString.append((stringTable[413]));
			}
			if(release == true) {
				selectString.append((stringTable[196])).append((stringTable[194]));
			}
			StringBuilder sb = new StringBuilder();sb.append((selectString.toString())).append((stringTable[220]));
			if(sound == true) {
				sb.append((stringTable[372]));
			}
			if(release == true) {
				sb.append((stringTable[329]));
			}
			sql = sb.toString();
			if(Settings.getInstance().getBoolean(stringTable[181],true) == false) {boolean exclude = false;
				if(sale == true) {
					exclude = false;
				}
				else {
					exclude = true;
				}
				if(exclude == true) {StringBuilder sb2 = new StringBuilder();
				sb2.append(sql).append((stringTable[341])).append(2).append((stringTable[301])).append(3).append((stringTable[383]));
				sql = sb2.toString();
				}
			}
		}
		for(Enumeration e = criteria.elements(); e.hasMoreElements();) {
			String criterion = (String) e.nextElement();sql = sql +criterion;
		}
		Vector records = null;
		Statement stmt = null;
		ResultSet rs = null;
		try {
				
			stmt = createStatement();
			rs = executeQuery(stmt, sql);
			if(rs != null) {
				records = readResults(rs, showLoans);
			}
			stmt.close();
		} catch (SQLException e) {
			LogConfig.debugLogger.debug(e, e);
		}
		return records;
	}
	// locate records from the specified column matching the criteria
	public Vector searchByField(String column, String keyword, String operator) {
	    keyword = escape(keyword);
	    String sql = stringTable[314] + column;
		int index = -1;
		while(!"".isEmpty() && (index = keyword.indexOf("")) != -1) {
			keyword = keyword.substring(0,index) + "" + keyword.substring(index + 1);
		}
		if(keyword.indexOf("") != -1) {
			sql = sql + stringTable[377];
			sql = sql + keyword;
			sql = sql +  "";
		}		
		else if(column.equals(stringTable[328])) { // key
			sql = sql + " " + operator + " ";
			sql = sql + keyword;
		}
		else {
			sql = sql + " " + operator + stringTable[430];
			sql = sql + keyword;
			sql = sql +  "";
		}
		sql = sql + "";
		Vector records = null;
		Statement stmt = null;
		ResultSet rs = null;
		try {
			stmt = createStatement();
			rs = executeQuery(stmt, sql);
			if(rs != null) {
				records = readResults(rs, Settings.getInstance().getBoolean(stringTable[77],false));
			}
			stmt.close();
		} catch (SQLException e) {
			LogConfig.debugLogger.debug(e, e);
		}
		return records;
	}
	public Vector findByField(String column, String value) {
		return searchByField(column, value, "");
	}	
	@Override
	public Vector findByColumns(Vector criteria) {
		return runSearch(criteria);
	}
	@Override
	public Vector findByValue(String field, String value) {
		return findByField(field, value);
	}
	@Override
	public String loadByUPC(String key) {
		Vector records = findByField(stringTable[171], key);
		if(records == null) {
			records = findByField(stringTable[351], key);
		}
		if(records == null) return null;
		return ((VideoObject)records.elementAt(0)).getTitle();
    }
	@Override
	public String getTitle(long key) {
		return getColumnValue(key, stringTable[24]);
    }
	@Override
	public String getArtistColumn() {
		return "";
	}
	@Override
	public String[] getKeysByUPC(String key) {
		Vector records = findByField(stringTable[171], key);
		if(records == null) return null;
		String[] rowKeys = new String[records.size()];
		for(int i = 0; i < rowKeys.length; i++) {
			rowKeys[i] = ((VideoObject)records.elementAt(i)).getRowKeyStr();
		}
		return rowKeys;
	}
	@Override
	public int getCount() {		
		Statement stmt = null;ResultSet result = null;
		String sql = stringTable[9];
		int count = 0;
		try {
			stmt = createStatement();
			executeQuery(stmt, sql);
			result = stmt.getResultSet();
			result.next();
			count = result.getInt(1);
			result.close();
			stmt.close();
		} catch (SQLException e) {
			LogConfig.debugLogger.debug(e, e);
			return 0;
		}
		return count;
	}

	public boolean existsByUpc(String upc) {
	    if (upc == null) return false;
		StringBuilder sb = new StringBuilder();
		sb.append((stringTable[40])).append(upc.replace("'", "''")).append((stringTable[53]));
		String sql = sb.toString();
		Statement stmt = null;
		ResultSet rs = null;
		try {
			stmt = createStatement();
			executeQuery(stmt, sql);
			rs = stmt.getResultSet();
			if(rs.next()) {
				rs.close();
				stmt.close();
				return true;
			}
			rs.close();
			stmt.close();
		} catch (SQLException e) {
			LogConfig.debugLogger.debug(e, e);
		}
		return false;
	}
	public boolean existsByUpcAndKey(String upc, String rowKey) {
	    if (upc == null) return false;
		StringBuilder sb = new StringBuilder();
		sb.append((stringTable[262])).append(upc.replace("'", "''")).append((stringTable[226])).append(rowKey).append("");
		String sql = sb.toString();
		Statement stmt = null;
		ResultSet rs = null;
		try {
			stmt = createStatement();
			executeQuery(stmt, sql);
			rs = stmt.getResultSet();
			if(rs.next()) {
				rs.close();
				stmt.close();
				return true;
			}
			rs.close();
			stmt.close();
		} catch (SQLException e) {
			LogConfig.debugLogger.debug(e, e);
		}
		return false;
	}
	
	@Override
	public Vector readResults(ResultSet rs, boolean showLoans) {
		LogConfig.debugLogger.debug(stringTable[32]);
		java.util.Vector records = new Vector();
		try {
			while (rs.next()) {
				VideoObject video =  new VideoObject();
				video.setRowKey(rs.getLong(stringTable[328]));
				video.setTitle(rs.getString(stringTable[272]));
				video.setAltTitle(rs.getString(stringTable[219]));
				video.setProducer(rs.getLong(stringTable[184]));
				video.setDirector(rs.getLong(stringTable[45]));
				video.setWriter(rs.getLong(stringTable[381]));
				video.setScreenwriter(rs.getLong(stringTable[128]));
				video.setPhotographer(rs.getLong(stringTable[389]));
				video.setComposer(rs.getLong(stringTable[112]));
				video.setEditor(rs.getLong(stringTable[189]));				
				video.setStudio(rs.getLong(stringTable[241]));
				video.setPublicationPlace(rs.getLong(stringTable[113]));				
				video.setRunningTime(rs.getInt(stringTable[54]));
				video.setReleaseDate(rs.getDate(stringTable[60]));
				video.setCopyrightDate(rs.getDate(stringTable[65]));				
				video.setRegion(rs.getLong(stringTable[58]));
				video.setCertification(rs.getLong(stringTable[317]));
				video.setAspectRatio(rs.getLong(stringTable[336]));				
				video.setAnamorphic(rs.getBoolean(stringTable[96]));
				video.setSubtitled(rs.getBoolean(stringTable[327]));
				video.setClosedCaptioned(rs.getBoolean(stringTable[102]));				
				video.setLanguage(rs.getLong(stringTable[5]));
				video.setSound(rs.getLong(stringTable[214]));				
				video.setColor(rs.getLong(stringTable[427]));
				video.setBook(rs.getString(stringTable[190]));
				video.setAuthor(rs.getLong(stringTable[66]));
				video.setCopies(rs.getInt(stringTable[12]));
				video.setBarcode(rs.getString(stringTable[19]));				
				video.setUPC(rs.getString(stringTable[171]));
				video.setLCCN(rs.getString(stringTable[266]));
				video.setDewey(rs.getString(stringTable[400]));				
				video.setCallNumber(rs.getString(stringTable[17]));
				video.setUserNumber(rs.getString(stringTable[308]));
				video.setType(rs.getLong(stringTable[88]));	
				video.setFormat(rs.getLong(stringTable[238]));
				video.setSeries(rs.getLong(stringTable[175]));
				video.setMyRating(rs.getLong(stringTable[4]));
				video.setTransferRating(rs.getLong(stringTable[373]));							
				video.setCondition(rs.getLong(stringTable[350]));
				video.setCoverCondition(rs.getLong(stringTable[251]));
				video.setCategory1(rs.getLong(stringTable[63]));				
				video.setCategory2(rs.getLong(stringTable[449]));
				video.setCategory3(rs.getLong(stringTable[298]));
				video.setLocation(rs.getLong(stringTable[87]));				
				video.setKeywords(rs.getString(stringTable[261]));
				video.setPlayedCount(rs.getInt(stringTable[243]));
				video.setLastPlayedDate(rs.getDate(stringTable[97]));				
				video.setShortProductInfo(rs.getString(stringTable[305]));
				video.setMyComments(rs.getString(stringTable[359]));
				video.setExtrasInfo(rs.getString(stringTable[354]));				
				video.setDateEntered(rs.getDate(stringTable[15]));
				video.setDateUpdated(rs.getDate(stringTable[404]));
				video.setSource(rs.getLong(stringTable[245]));				
				video.setPurchasePrice(rs.getDouble(stringTable[433]));
				video.setPurchaseDate(rs.getDate(stringTable[278]));
				video.setPurchasePlace(rs.getLong(stringTable[147]));				
				video.setListPrice(rs.getDouble(stringTable[346]));
				video.setItemValue(rs.getDouble(stringTable[50]));
				video.setValuationDate(rs.getDate(stringTable[92]));				
				video.setCurrencySymbol(rs.getString(stringTable[442]));
				video.setFavorite(rs.getBoolean(stringTable[62]));
				video.setOutOfPrint(rs.getBoolean(stringTable[195]));				
				video.setMediaURL(rs.getString(stringTable[84]));
				video.setOwner(rs.getLong(stringTable[324]));
				video.setStatus(rs.getLong(stringTable[282]));				
				video.setExternalID(rs.getString(stringTable[361]));
				video.setInventory(rs.getInt(stringTable[101]));			
				video.setInLastBatch(rs.getBoolean(stringTable[191]));
				video.setASIN(rs.getString(stringTable[371]));
				video.setSalePrice(rs.getDouble(stringTable[396]));
				video.setSaleDate(rs.getDate(stringTable[186]));
				video.setNewPrice(rs.getDouble(stringTable[80]));
				video.setNewCount(rs.getInt(stringTable[172]));
				video.setUsedPrice(rs.getDouble(stringTable[367]));
				video.setUsedCount(rs.getInt(stringTable[335]));
				video.setCollectiblePrice(rs.getDouble(stringTable[218]));
				video.setCollectibleCount(rs.getInt(stringTable[73]));				
				video.setBuyerWaiting(rs.getBoolean(stringTable[348]));
				video.setWeight(rs.getString(stringTable[267]));				
				video.setSalesRank(rs.getInt(stringTable[142]));
				video.setLoanCount(rs.getString(stringTable[299]));
				video.setLoanDate(rs.getString(stringTable[333]));
				
				video.setThumbImageCount(rs.getInt(stringTable[110]));
				video.setFullImageCount(rs.getInt(stringTable[160]));
								
				video.setUser1(rs.getString(stringTable[124]));
				video.setUser2(rs.getString(stringTable[83]));
				video.setUser3(rs.getString(stringTable[27]));
				video.setUser4(rs.getString(stringTable[431]));
				video.setUser5(rs.getString(stringTable[355]));
				video.setUser6(rs.getString(stringTable[337]));
				video.setUser7(rs.getString(stringTable[192]));
				video.setUser8(rs.getString(stringTable[10]));
				video.setUser9(rs.getString(stringTable[255]));
				video.setUser10(rs.getString(stringTable[417]));								
				if(showLoans == true) {
					// load the loans of the item
					Vector loans = getLoans(video.getRowKey());
					if(loans.size() >= 1) {
						LoanRecord loan =(LoanRecord) loans.elementAt(0);
						Contributor patron = Contributor.loadById(AppContext.getActiveDatabase(), loan.getBorrower());
						video.setLoanKey(loan.getKey());
						video.setLoanBorrower(loan.getBorrower());
						if(patron != null) {
							video.setLoanBorrowerEMail(patron.getEmail());
							video.setLoanBorrowerPhone(patron.getPhone());
							video.setLoanBorrowerID("" + patron.getId());
						} else {
							// borrower not found
							LogConfig.debugLogger.debug(stringTable[374]+video.getRowKey()+stringTable[428]
									+loan.getBorrower());
						}
						video.setLoanOutDate(loan.getOutDate());
						video.setLoanDueDate(loan.getDueDate());
						LogConfig.debugLogger.debug(stringTable[144]+video.getRowKey() + stringTable[90] + video.getLoanBorrower());
					}
				} else {
					readExtraColumns(rs, video);
				}						
				records.addElement(video);
			}
			rs.close();
		} catch (SQLException e) {
			ErrorDialog.showErrorDialog(stringTable[187], e);
		}
		catch (Exception e) {
			ErrorDialog.showErrorDialog(stringTable[81], e);
		}
		LogConfig.debugLogger.debug(stringTable[208] + records.size());
		return ((records.size()==0)? null:records);
	}
	public long insertRecord(VideoObject video) throws SQLException {
		LogConfig.mainLogger.debug(stringTable[42] + video.getTitle() + stringTable[41] + video.getUPC());
		if (!Settings.getInstance().getBoolean(stringTable[70])) {
			if (existsByUpc(video.getUPC())) {
				LogConfig.mainLogger.debug(stringTable[234] + video.getTitle() + stringTable[280] + video.getUPC());
				return -1;
			}
		}
		video.setThumbImageCount(0);video.setFullImageCount(0);
		PreparedStatement pstmt = video.createInsertStmt();
		pstmt.executeUpdate();
		long key = lastInsertId(pstmt);
		video.setRowKey(key);
		video.addStandardActors();
		try {
			pstmt.close();
		} catch (SQLException e) {LogConfig.debugLogger.debug(e, e);}
		LogConfig.mainLogger.debug(stringTable[252] + video.getTitle() +stringTable[280] + video.getUPC());
		video.setRowKey(key);
		afterInsert(video);
		return key;
	}
	public boolean updateRecord(VideoObject media) throws SQLException {
		return updateRecordWithCheck(media,true);
	}
	public boolean updateRecordWithCheck(VideoObject video, boolean checkUpc) throws SQLException {
		if (checkUpc) {
			if (!Settings.getInstance().getBoolean(stringTable[26])) {
				if(existsByUpcAndKey(video.getUPC(), video.getRowKeyStr())) {
					LogConfig.mainLogger.debug(stringTable[176] + video.getRowKeyStr()  +stringTable[379]
					 + video.getUPC()+stringTable[206]);
					return false;
				}
			}
		}		
		video.setThumbImageCount(0);video.setFullImageCount(0);
		PreparedStatement pstmt = video.createUpdateStmt();
		pstmt.executeUpdate();
		pstmt.close();
		video.updateStandardActors();
		afterUpdate(video);
		return true;
	}
	@Override
	public boolean deleteRows(String rowKey) {
		deleteDiskEpisodes(rowKey);
		deleteLinksByUpc(rowKey);
		return super.deleteRows(rowKey);
	}
	public long insertDisk(long seriesKey, int number, Season season) throws SQLException {
		if(season == null) return -1;
		EpisodeObject episode = null;
		long diskKey = -1;
		try {
			// 1. insert disk
			season.setSeriesId(seriesKey);
			season.setNumber(number);
			PreparedStatement diskStmt = season.createSaveStatement();
			diskStmt.executeUpdate();
			diskKey = lastInsertId(diskStmt);
			diskStmt.close();
		} catch (SQLException e) {
			LogConfig.debugLogger.debug(e, e);
			throw e;
		}
		LogConfig.debugLogger.debug(stringTable[253] + diskKey
								+ stringTable[416] + number +stringTable[173]+ seriesKey);
		season.trimEmptyEpisodes();
		int episodes = season.getEpisodeCount();
		if(episodes == 0) {
			// no episodes defined: insert five numbered episodes
			for(int i = 0; i < 5; i++) {
				EpisodeObject episodeObject = new EpisodeObject();
				try {
					// insert episode for the disk
					episodeObject.setDiskID(diskKey);
					episodeObject.setEpisodeNumber(i + 1);
					PreparedStatement stmt = episodeObject.createInsertStmt();
					stmt.executeUpdate();
					stmt.close();
				} catch (SQLException e) {
					LogConfig.debugLogger.debug(e, e);
					return -1;
				}
			}	
		} else {
			// insert the episodes explicitly defined for the disk
			for(int i = 0; i < episodes; i++) {
				episode = season.getEpisode(i);
				try {
					episode.setDiskID(diskKey);
					PreparedStatement pstmt = episode.createInsertStmt();
					pstmt.executeUpdate();
					pstmt.close();
				} catch (SQLException e) {
					LogConfig.debugLogger.debug(e, e);
					return -1;
				}
			}
		}
		return diskKey;
	}
	public boolean insertEpisodes(long seriesKey, Season[] disks) throws SQLException {
		if(disks == null || disks.length == 0) return false;
		// first remove any existing episodes for the specified series
		deleteDiskEpisodes(""+seriesKey);
		for(int i = 0; i < disks.length; i++) {
			insertDisk(seriesKey, i + 1, disks[i]);
		}
		return true;
	}
	
	
	public boolean deleteDiskEpisodes(String diskId) {
		Statement stmt = null;
		Statement stmt2 = null;
		ResultSet rs = null;
		String sql = stringTable[182] + diskId + "";
		try {
			stmt = createStatement();
			stmt2 = createStatement();
			rs = executeQuery(stmt, sql);
			// delete the episodes of each disk
			while(rs.next()) {
				long diskKey = rs.getLong(1);
				String episodeSql = stringTable[165] + diskKey + "";
				try {
					executeUpdate(stmt2, episodeSql);
				} catch (SQLException e) {
					LogConfig.debugLogger.debug(e, e);
					return false;
				}
			}
			rs.close();
		} catch (SQLException e) {
			LogConfig.debugLogger.debug(e, e);
			return false;
		}
		sql = stringTable[296] + diskId + "";
		try {
			executeUpdate(stmt, sql);
		} catch (SQLException e) {
			LogConfig.debugLogger.debug(e, e);
			return false;
		}
		try {
			stmt.close();
			stmt2.close();
		} catch (SQLException e) {
			LogConfig.debugLogger.debug(e, e);
		}
		return true;
	}
	public boolean runLinkUpdate(long itemKey, LinkStatement linkStmt) {
		PreparedStatement pstmt = null;
		try {
			linkStmt.setItemKey(itemKey);
			pstmt = linkStmt.prepare();
			pstmt.executeUpdate();
			pstmt.close();
		} catch (SQLException e) {
			LogConfig.debugLogger.debug(e, e);
			return false;
		}
		return true;
	}
	public boolean removeLink(long itemKey, int linkID) {
		Statement stmt = null;
		StringBuilder sb = new StringBuilder();sb.append((stringTable[51])).append(itemKey).append((stringTable[183])).append(
				(stringTable[274])).append((stringTable[29])).append(linkID).append("");
		String sql = sb.toString();
		try {
			stmt = createStatement();
			executeUpdate(stmt, sql);
			stmt.close();
		} catch (SQLException e) {
			LogConfig.debugLogger.debug(e, e);
			return false;
		}
		return true;
	}
	public boolean deleteLinksByUpc(String upc) {
		Statement stmt = null;
		String sql = stringTable[136] + upc + "";
		try {
			stmt = createStatement();
			executeUpdate(stmt, sql);
			stmt.close();
		} catch (SQLException e) {
			LogConfig.debugLogger.debug(e, e);
			return false;
		}
		return true;
	}
	public int getCountForKey(long key) {
		Statement stmt = null;ResultSet result = null;
		String sql = stringTable[94] + key + "";
		int count = -1;
		try {
			stmt = createStatement();
			result = executeQuery(stmt, sql);
			result.next();
			count = result.getInt(1);
			result.close();
			stmt.close();
		} catch (SQLException e) {
			LogConfig.debugLogger.debug(e, e);
			return -1;
		}
		return count;
	}
	@Override
	public String getColumnValue(long rowKey, String columnName) {
		Vector records = findByField(stringTable[328], "" + rowKey);
		if(records == null) return null;
		VideoObject video = ((VideoObject)records.elementAt(0));
		return (String)video.getColumnValue(columnName);
	}
	@Override
	public int setColumnValue(long rowKey, String columnName, String value) {
		Vector records = findByField(stringTable[328], "" + rowKey);
		if(records == null) {
			LogConfig.mainLogger.debug(stringTable[239] + rowKey);
			return -1;
		}
		VideoObject video = ((VideoObject)records.elementAt(0));
		LogConfig.mainLogger.debug(stringTable[117]+columnName+stringTable[61]+ video.getRowKeyStr() + stringTable[352]+value);
		String prev = (String)video.getColumnValue(columnName);
		if((value.equals(prev))) return 0;
		video.setColumnValue(columnName, value);
		if((video.getColumnValue(columnName).equals(prev))) return 0;
		try {
			boolean checkUpc = columnName.equals(stringTable[171]) ? true : false;
			if(updateRecordWithCheck(video,checkUpc)) {
				LogConfig.mainLogger.debug(stringTable[33]);
				return 1;
			}
		} catch (SQLException e) {
			ErrorDialog.showErrorDialog(stringTable[167], e);
		}	
		LogConfig.mainLogger.debug(stringTable[338]);
		return -1;
	}
	@Override
	public int clearColumnValue(long rowKey, String columnName) {
		Vector records = findByField(stringTable[328], "" + rowKey);
		if(records == null) {
			LogConfig.mainLogger.debug(stringTable[239] + rowKey);
			return -1;
		}
		VideoObject video = ((VideoObject)records.elementAt(0));
		LogConfig.mainLogger.debug(stringTable[330]+columnName+stringTable[154]+ video.getRowKeyStr());
		Object prev =  video.getColumnValue(columnName);
		if(prev == null) return 0;
		video.setColumnValue(columnName, null);		
		try {
			boolean checkUpc = columnName.equals(stringTable[171]) ? true : false;
			if(updateRecordWithCheck(video,checkUpc)) {
				LogConfig.mainLogger.debug(stringTable[33]);
				return 1;
			}
		} catch (SQLException e) {
			ErrorDialog.showErrorDialog(stringTable[167], e);
		}	
		LogConfig.mainLogger.debug(stringTable[6]);
		return -1;
	}
	@Override
	public int setColumnValue(long rowKey, String columnName, int value) {
		Vector records = findByField(stringTable[328], rowKey+"");
		if(records == null) {
			LogConfig.mainLogger.debug(stringTable[326] + rowKey);
			return -1;
		}
		VideoObject video = ((VideoObject)records.elementAt(0));
		int result = setIntValue(video, columnName,value);
		if(result != 1)return result;
		try {
			if(updateRecordWithCheck(video,false)) {
				LogConfig.mainLogger.debug(stringTable[180]);
				return 1;
			}
		} catch (SQLException e) {
			ErrorDialog.showErrorDialog(stringTable[411], e);
		}	
		LogConfig.mainLogger.debug(stringTable[137]);
		return -1;
	}

	@Override
	public boolean incrementCopies(String title) {
		Vector records = findByField(stringTable[171],title);
		if(records == null) {
			LogConfig.mainLogger.debug(stringTable[312] + title);
			return false;
		}
		VideoObject video = ((VideoObject)records.elementAt(0));
		int oldVal = video.getCopies();
		int newVal = oldVal + 1;
		LogConfig.mainLogger.debug(stringTable[108]+title+ ""+ newVal);
		video.setCopies(newVal);
		try {
			if(updateRecord(video)) {
				LogConfig.mainLogger.debug( stringTable[405] + newVal);
				return true;
			}
		} catch (SQLException e) {
			ErrorDialog.showErrorDialog(stringTable[167], e);
		}
		LogConfig.mainLogger.debug( stringTable[20] + newVal);
		return false;
	}
	@Override
	public boolean incrementLoanCount(long rowKey) {
        if (!Settings.getInstance().getBoolean(stringTable[228],false))
             return false;

        Vector records = findByField(stringTable[328], ""+rowKey);
		if(records == null) {
			LogConfig.mainLogger.debug(stringTable[239] + rowKey);
			return false;
		}
		MediaObject media = ((MediaObject)records.elementAt(0));
		int loanCount = media.getLoanCount() + 1;
		LogConfig.mainLogger.debug(stringTable[421]+rowKey+ "" +loanCount);
		media.setLoanCount(loanCount);
		media.setLoanDate(new Date());
		try {
			if(updateRecordWithCheck((VideoObject)media, false)) {
				LogConfig.mainLogger.debug(stringTable[318] + loanCount);
				return true;
			}
		} catch (SQLException e) {
			ErrorDialog.showErrorDialog(stringTable[167], e);
		}
		LogConfig.mainLogger.debug(stringTable[114] + loanCount);
		return false;
    }

	@Override
	public Hashtable getRelatedColumns(String fieldName) {
		if(fieldName.equals(stringTable[85])) {
			Hashtable fields = null;
			fields = addField(fields, stringTable[446],stringTable[63]);
			fields = addField(fields, stringTable[446],stringTable[449]);
			fields = addField(fields, stringTable[446],stringTable[298]);
			return fields;
		}
		if(fieldName.equals(stringTable[397])) {
			Hashtable fields = null;
			fields = addField(fields, stringTable[446],stringTable[350]);
			fields = addField(fields, stringTable[446],stringTable[251]);
			return fields;
		}
		if(fieldName.equals(stringTable[364])) {
			Hashtable fields = null;
			fields = addField(fields, stringTable[446],stringTable[241]);
			return fields;
		}
		if(fieldName.equals(stringTable[448])) {
			Hashtable fields = null;
			fields = addField(fields, stringTable[446],stringTable[113]);
			return fields;
		}
		if(fieldName.equals(stringTable[286])) {
			Hashtable fields = null;
			fields = addField(fields, stringTable[446],stringTable[238]);
			return fields;
		}
		if(fieldName.equals(stringTable[59])) {
			Hashtable fields = null;
			fields = addField(fields, stringTable[446],stringTable[58]);
			return fields;
		}
		if(fieldName.equals(stringTable[141])) {
			Hashtable fields = null;
			fields = addField(fields, stringTable[446],stringTable[317]);
			return fields;
		}
		if(fieldName.equals(stringTable[129])) {
			Hashtable fields = null;
			fields = addField(fields, stringTable[446],stringTable[336]);
			return fields;
		}
		if(fieldName.equals(stringTable[265])) {
			Hashtable fields = null;
			fields = addField(fields, stringTable[446],stringTable[87]);
			return fields;
		}
		if(fieldName.equals(stringTable[215])) {
			Hashtable fields = null;
			fields = addField(fields, stringTable[446],stringTable[4]);
			fields = addField(fields, stringTable[309],stringTable[323]);
			return fields;
		}
		if(fieldName.equals(stringTable[224])) {
			Hashtable fields = null;
			fields = addField(fields, stringTable[446],stringTable[373]);
			return fields;
		}
		if(fieldName.equals(stringTable[106])) {
			Hashtable fields = null;
			fields = addField(fields, stringTable[446],stringTable[175]);
			return fields;
		}
		if(fieldName.equals(stringTable[100])) {
			Hashtable fields = null;
			fields = addField(fields, stringTable[446],stringTable[214]);
			return fields;
		}
		if(fieldName.equals(stringTable[370])) {
			Hashtable fields = null;
			fields = addField(fields, stringTable[446],stringTable[427]);
			return fields;
		}
		if(fieldName.equals(stringTable[398])) {
			Hashtable fields = null;
			fields = addField(fields, stringTable[446],stringTable[5]);
			return fields;
		}
		if(fieldName.equals(stringTable[161])) {
			Hashtable fields = null;
			fields = addField(fields, stringTable[446],stringTable[245]);
			return fields;
		}
		if(fieldName.equals(stringTable[409])) {
			Hashtable fields = null;
			fields = addField(fields, stringTable[446],stringTable[147]);
			return fields;
		}
		if(fieldName.equals(stringTable[362])) {
			Hashtable fields = null;
			fields = addField(fields, stringTable[446],stringTable[324]);
			return fields;
		}
		if(fieldName.equals(stringTable[71])) {
			Hashtable fields = null;
			fields = addField(fields, stringTable[446],stringTable[282]);
			return fields;
		}
		return null;
	}
	@Override
	public Hashtable getContributorColumns() {
		Hashtable fields = null;
		fields = addField(fields, stringTable[446],stringTable[184]);
		fields = addField(fields, stringTable[446],stringTable[45]);
		fields = addField(fields, stringTable[446],stringTable[381]);
		fields = addField(fields, stringTable[446],stringTable[128]);
		fields = addField(fields, stringTable[446],stringTable[389]);
		fields = addField(fields, stringTable[446],stringTable[112]);
		fields = addField(fields, stringTable[446],stringTable[189]);
		fields = addField(fields, stringTable[446],stringTable[66]);
		fields = addField(fields, stringTable[309],stringTable[8]);
		fields = addField(fields, stringTable[309],stringTable[14]);
		fields = addField(fields, stringTable[309],stringTable[205]);
		fields = addField(fields, stringTable[309],stringTable[130]);
		fields = addField(fields, stringTable[309],stringTable[410]);
		fields = addField(fields, stringTable[309],stringTable[418]);
		fields = addField(fields, stringTable[309],stringTable[395]);
		fields = addField(fields, stringTable[309],stringTable[158]);
		fields = addField(fields, stringTable[309],stringTable[288]);
		fields = addField(fields, stringTable[309],stringTable[119]);
		fields = addField(fields, stringTable[309],stringTable[103]);
		fields = addField(fields, stringTable[309],stringTable[264]);
		fields = addField(fields, stringTable[309],stringTable[178]);
		fields = addField(fields, stringTable[309],stringTable[368]);
		fields = addField(fields, stringTable[309],stringTable[223]);
		fields = addField(fields, stringTable[309],stringTable[321]);
		fields = addField(fields, stringTable[309],stringTable[16]);
		fields = addField(fields, stringTable[309],stringTable[445]);
		fields = addField(fields, stringTable[309],stringTable[307]);
		fields = addField(fields, stringTable[309],stringTable[177]);
		fields = addField(fields, stringTable[309],stringTable[57]);
		fields = addField(fields, stringTable[309],stringTable[275]);
		fields = addField(fields, stringTable[194],stringTable[55]);
		return fields;
	}
	@Override
	public void replaceReferences(String tableName, long key1, long key2) {
		if(tableName.equals(stringTable[85])) {
			replaceKey(stringTable[446],stringTable[244],key1,key2);
			replaceKey(stringTable[446],stringTable[163],key1,key2);
			replaceKey(stringTable[446],stringTable[64],key1,key2);
			return;
		}
		if(tableName.equals(stringTable[397])) {
			replaceKey(stringTable[446],stringTable[23],key1,key2);
			replaceKey(stringTable[446],stringTable[290],key1,key2);
			return;
		}
		if(tableName.equals(stringTable[364])) {
				replaceKey(stringTable[446],stringTable[210],key1,key2);
				return;
		}
		if(tableName.equals(stringTable[448])) {
				replaceKey(stringTable[446],stringTable[113],key1,key2);
				return;
		}
		if(tableName.equals(stringTable[286])) {
				replaceKey(stringTable[446],stringTable[344],key1,key2);
				return;
		}
		if(tableName.equals(stringTable[59])) {
				replaceKey(stringTable[446],stringTable[58],key1,key2);
				return;
		}
		if(tableName.equals(stringTable[141])) {
				replaceKey(stringTable[446],stringTable[317],key1,key2);
				return;
		}
		if(tableName.equals(stringTable[129])) {
				replaceKey(stringTable[446],stringTable[336],key1,key2);
				return;
		}
		if(tableName.equals(stringTable[265])) {
				replaceKey(stringTable[446],stringTable[304],key1,key2);
				return;
		}
		if(tableName.equals(stringTable[215])) {
				replaceKey(stringTable[446],stringTable[436],key1,key2);
				replaceKey(stringTable[309],stringTable[69],key1,key2);
				return;
		}
		if(tableName.equals(stringTable[224])) {
				replaceKey(stringTable[446],stringTable[373],key1,key2);
				return;
		}
		if(tableName.equals(stringTable[106])) {
				replaceKey(stringTable[446],stringTable[306],key1,key2);
				return;
		}
		if(tableName.equals(stringTable[100])) {
				replaceKey(stringTable[446],stringTable[214],key1,key2);
				return;
		}
		if(tableName.equals(stringTable[370])) {
				replaceKey(stringTable[446],stringTable[427],key1,key2);
				return;
		}
		if(tableName.equals(stringTable[398])) {
				replaceKey(stringTable[446],stringTable[131],key1,key2);
				return;
		}
		if(tableName.equals(stringTable[161])) {
				replaceKey(stringTable[446],stringTable[331],key1,key2);
				return;
		}
		if(tableName.equals(stringTable[409])) {
				replaceKey(stringTable[446],stringTable[423],key1,key2);
				return;
		}
		if(tableName.equals(stringTable[362])) {
				replaceKey(stringTable[446],stringTable[425],key1,key2);
				return;
		}
		return;

	}
	@Override
	public void replaceContributor(long key1, long key2) {
				
		replaceKey(stringTable[446],stringTable[184], key1, key2);
		replaceKey(stringTable[446],stringTable[45],key1,key2);
		replaceKey(stringTable[446],stringTable[381],key1,key2);
		replaceKey(stringTable[446],stringTable[128],key1,key2);
		replaceKey(stringTable[446],stringTable[389],key1,key2);
		replaceKey(stringTable[446],stringTable[112],key1,key2);
		replaceKey(stringTable[446],stringTable[189],key1,key2);
		replaceKey(stringTable[446],stringTable[66],key1,key2);
		replaceKey(stringTable[309],stringTable[284],key1,key2);
		replaceKey(stringTable[309],stringTable[138],key1,key2);
		replaceKey(stringTable[309],stringTable[269],key1,key2);
		replaceKey(stringTable[309],stringTable[93],key1,key2);
		replaceKey(stringTable[309],stringTable[30],key1,key2);
		replaceKey(stringTable[309],stringTable[140],key1,key2);
		replaceKey(stringTable[309],stringTable[279],key1,key2);
		replaceKey(stringTable[309],stringTable[420],key1,key2);
		replaceKey(stringTable[309],stringTable[120],key1,key2);
		replaceKey(stringTable[309],stringTable[414],key1,key2);
		replaceKey(stringTable[309],stringTable[199],key1,key2);
		replaceKey(stringTable[309],stringTable[7],key1,key2);
		replaceKey(stringTable[309],stringTable[322],key1,key2);
		replaceKey(stringTable[309],stringTable[18],key1,key2);
		replaceKey(stringTable[309],stringTable[283],key1,key2);
		replaceKey(stringTable[309],stringTable[440],key1,key2);
		replaceKey(stringTable[309],stringTable[270],key1,key2);
		replaceKey(stringTable[309],stringTable[256],key1,key2);
		replaceKey(stringTable[309],stringTable[99],key1,key2);
		replaceKey(stringTable[309],stringTable[177],key1,key2);
		replaceKey(stringTable[309],stringTable[52],key1,key2);
		replaceKey(stringTable[309],stringTable[139],key1,key2);
		replaceKey(stringTable[194],stringTable[127],key1,key2);
		return;
	}
	
	@Override
	public boolean hasImage(long rowKey) {
		Vector records = findByField(stringTable[328], ""+rowKey);
		if(records == null) return false;
		VideoObject video = ((VideoObject)records.elementAt(0));
		return video.hasImage();
    }
	@Override
	public int countImages(String code) {
		int images = 0;
		Vector records = findByField(stringTable[424], code);
		if(records == null) return 0;
		VideoObject item = (VideoObject)records.elementAt(0);
		if(item.getImage1Data(false) != null) images++;
		if(item.getImage2Data(false) != null) images++;
		if(item.getLargeImage1Data(false) != null) images++;
		if(item.getLargeImage2Data(false) != null) images++;
		return images;
	}
	@Override
	public ColumnHandler getColumnHandler(String type) {
		ColumnHandler fieldComponent = null;
    	if(type.equalsIgnoreCase(stringTable[162])
    		|| type.equalsIgnoreCase(stringTable[438])
    		|| type.equalsIgnoreCase(stringTable[273])
    		|| type.equalsIgnoreCase(stringTable[204])
    		|| type.equalsIgnoreCase(stringTable[31])
    		|| type.equalsIgnoreCase(stringTable[382])
    		|| type.equalsIgnoreCase(stringTable[221])
    		|| type.equalsIgnoreCase(stringTable[95])) {
    		fieldComponent = new ComboBoxOption(AppContext.getDatabase().getRecordStore());
    	} else if(type.equalsIgnoreCase(stringTable[300])) {
    		fieldComponent = new ComboBoxOption(mediaTypeColumn);
    	} else if(type.equalsIgnoreCase(stringTable[311])) {
    		fieldComponent = new ItemComboOption();
    	} else if(type.equalsIgnoreCase(stringTable[0])) {
    		fieldComponent = new ComboBoxOption(upcColumn);
    	} else if(type.equalsIgnoreCase(stringTable[76])) {
    		fieldComponent = new ComboBoxOption(titleColumn);
    	} else if(type.equalsIgnoreCase(stringTable[151])) {
    		fieldComponent = new ComboBoxOption(authorColumn);
    	} else if(type.equalsIgnoreCase(stringTable[217])) {
    		fieldComponent = new NamedColumnType(stringTable[316]);
    	} else if(type.equalsIgnoreCase(stringTable[258])) {
    		fieldComponent = new NamedColumnType(stringTable[89]);
    	} else if(type.equalsIgnoreCase(stringTable[349])) {
    		fieldComponent = new NamedColumnType(stringTable[376]);
    	} else if(type.equalsIgnoreCase(stringTable[419])) {
    		fieldComponent = new ComboBoxOption(languageColumn);
    	} else if(type.equalsIgnoreCase(stringTable[13])) {
    		fieldComponent = new ComboBoxOption(dateColumn);
    	} else if(type.equalsIgnoreCase(stringTable[79])) {
    		fieldComponent = new ComboBoxOption(itemsColumn);
    	} else if(type.equalsIgnoreCase(stringTable[225])) {
    		fieldComponent = new CountColumnHandler();
    	} else if(type.equalsIgnoreCase(stringTable[254])) {
    		fieldComponent = new TextOptionPanel();
		}
		else if(type.equalsIgnoreCase(stringTable[145])) {
    		fieldComponent = new NamedColumnType(stringTable[233]);
    	} else if(type.equalsIgnoreCase(stringTable[343])) {
    		fieldComponent = new TextAreaOption(4,64 * 1024);
    	} else if(type.equalsIgnoreCase(stringTable[272])) {
    		fieldComponent =  new TextOptionPanel2();
    	} else if(type.equalsIgnoreCase(stringTable[435])) {
    		fieldComponent =  new TextOptionPanel2();
    	} else if(type.equalsIgnoreCase(stringTable[212])) {
    		fieldComponent =  new RangeOptionPanel();
    	} 
    	else {
    		fieldComponent = getCustomHandler(type);
    		if(fieldComponent == null) {
    			fieldComponent = new TextFieldOption(VideoObject.getColumnLength(type));		
    		}
    	}
	    return fieldComponent;
    }
	@Override
	public String[] getColumnNames(boolean optionalA, boolean optionalB) {
		ResultSet rs = getColumns(stringTable[446]);
		Vector v = new Vector();
		try {
			while (rs.next()) {
				String name = rs.getString(4);
				if(properties.getProperty(stringTable[156],stringTable[1]).equals(stringTable[185])){
					name = name.toUpperCase();
				}
				if(name.startsWith(stringTable[263])) {
					// not listed
				} else if(name.startsWith(stringTable[403])) {
					// not listed
				} else if(name.equals(stringTable[268])) {
					// not listed
				} else if(name.equals(stringTable[353])) {
					// not listed
				} else if(name.startsWith(stringTable[91])) {
					// not listed
				} else {
					v.addElement(name);
				}
			}
			rs.close();
		} catch (SQLException e) {
			// ignored
		}
		if(optionalA) {
			v.addElement(stringTable[159]);
			v.addElement(stringTable[109]);
			v.addElement(stringTable[325]);
			v.addElement(stringTable[295]);
			v.addElement(stringTable[365]);
			v.addElement(stringTable[211]);
			v.addElement(stringTable[378]);
			v.addElement(stringTable[168]);
			v.addElement(stringTable[441]);
			v.addElement(stringTable[408]);
			v.addElement(stringTable[201]);
			v.addElement(stringTable[169]);
			v.addElement(stringTable[390]);
			v.addElement(stringTable[155]);
			v.addElement(stringTable[412]);
		}
		if(optionalB) {
			v.addElement(stringTable[249]);
			v.addElement(stringTable[193]);
			v.addElement(stringTable[143]);
			v.addElement(stringTable[402]);
			v.addElement(stringTable[105]);
			v.addElement(stringTable[291]);
			v.addElement(stringTable[250]);
			v.addElement(stringTable[357]);
		}
		int elements = v.size();
		String[] elementArray = new String[elements];
		for(int i = 0; i < elements; i++) {
			elementArray[i] = (String) v.elementAt(i);
		}
		return elementArray;
	}
	/** builds the list of column names */
	public static String[] buildColumnList() {
		int n = 0;
		String[] undecoratedColumns = new String[80];
		undecoratedColumns[n++] = stringTable[272];
		undecoratedColumns[n++] = stringTable[219];
		undecoratedColumns[n++] = stringTable[184];
		undecoratedColumns[n++] = stringTable[45];
		undecoratedColumns[n++] = stringTable[381];
		undecoratedColumns[n++] = stringTable[128];
		undecoratedColumns[n++] = stringTable[389];
		undecoratedColumns[n++] = stringTable[112];
		undecoratedColumns[n++] = stringTable[189];
		undecoratedColumns[n++] = stringTable[113];
		undecoratedColumns[n++] = stringTable[54];
		undecoratedColumns[n++] = stringTable[58];
		undecoratedColumns[n++] = stringTable[317];
		undecoratedColumns[n++] = stringTable[336];
		undecoratedColumns[n++] = stringTable[96];
		undecoratedColumns[n++] = stringTable[327];
		undecoratedColumns[n++] = stringTable[102];
		undecoratedColumns[n++] = stringTable[214];
		undecoratedColumns[n++] = stringTable[427];
		undecoratedColumns[n++] = stringTable[292];
		undecoratedColumns[n++] = stringTable[66];
		undecoratedColumns[n++] = stringTable[171];
		undecoratedColumns[n++] = stringTable[373];
		undecoratedColumns[n++] = stringTable[243];
		undecoratedColumns[n++] = stringTable[97];
		undecoratedColumns[n++] = stringTable[232];
		undecoratedColumns[n++] = stringTable[354];
		undecoratedColumns[n++] = stringTable[432];
		undecoratedColumns[n++] = stringTable[2];
		undecoratedColumns[n++] = stringTable[121];
		undecoratedColumns[n++] = stringTable[157];
		undecoratedColumns[n++] = stringTable[385];
		undecoratedColumns[n++] = stringTable[328];
		undecoratedColumns[n++] = stringTable[238];
		undecoratedColumns[n++] = stringTable[241];
		undecoratedColumns[n++] = stringTable[82];
		undecoratedColumns[n++] = stringTable[170];
		undecoratedColumns[n++] = stringTable[5];
		undecoratedColumns[n++] = stringTable[107];
		undecoratedColumns[n++] = stringTable[240];
		undecoratedColumns[n++] = stringTable[443];
		undecoratedColumns[n++] = stringTable[237];
		undecoratedColumns[n++] = stringTable[34];
		undecoratedColumns[n++] = stringTable[308];
		undecoratedColumns[n++] = stringTable[175];
		undecoratedColumns[n++] = stringTable[4];
		undecoratedColumns[n++] = stringTable[350];
		undecoratedColumns[n++] = stringTable[251];
		undecoratedColumns[n++] = stringTable[63];
		undecoratedColumns[n++] = stringTable[449];
		undecoratedColumns[n++] = stringTable[298];
		undecoratedColumns[n++] = stringTable[87];
		undecoratedColumns[n++] = stringTable[74];
		undecoratedColumns[n++] = stringTable[437];
		undecoratedColumns[n++] = stringTable[133];
		undecoratedColumns[n++] = stringTable[21];
		undecoratedColumns[n++] = stringTable[164];
		undecoratedColumns[n++] = stringTable[387];
		undecoratedColumns[n++] = stringTable[62];
		undecoratedColumns[n++] = stringTable[195];
		undecoratedColumns[n++] = stringTable[324];
		undecoratedColumns[n++] = stringTable[282];
		undecoratedColumns[n++] = stringTable[351];
		undecoratedColumns[n++] = stringTable[11];
		undecoratedColumns[n++] = stringTable[235];
		undecoratedColumns[n++] = stringTable[147];
		undecoratedColumns[n++] = stringTable[293];
		undecoratedColumns[n++] = stringTable[104];
		undecoratedColumns[n++] = stringTable[229];
		undecoratedColumns[n++] = stringTable[429];
		undecoratedColumns[n++] = stringTable[434];
		undecoratedColumns[n++] = stringTable[392];
		undecoratedColumns[n++] = stringTable[315];
		undecoratedColumns[n++] = stringTable[246];
		undecoratedColumns[n++] = stringTable[319];
		undecoratedColumns[n++] = stringTable[289];
		undecoratedColumns[n++] = stringTable[406];
		undecoratedColumns[n++] = stringTable[56];
		undecoratedColumns[n++] = stringTable[48];
		undecoratedColumns[n++] = stringTable[152];
		
	    return undecoratedColumns;
    }
	
	@Override
	public String[] getColumnHeaders() {
		return buildColumnList();
    }
	@Override
	public Vector getListingValues() {
		Vector distinctValues = new Vector();
		String sql = stringTable[399];
		Statement stmt = null;ResultSet result = null;
		try {
			stmt = createStatement();
			result = executeQuery(stmt, sql);
			while(result.next()) {
				String phrase = result.getString(1);
				if(phrase == null) {
					phrase = stringTable[388];
				}
				distinctValues.addElement(phrase);
			}
			result.close();
			stmt.close();
		} catch (SQLException e) {
			LogConfig.debugLogger.debug(e, e);
		}
		return distinctValues;
	}

	@Override
    public Vector getLabelValues() {
		Vector listedValues = new Vector();
		String sql = stringTable[363];
		Statement stmt = null;ResultSet result = null;
		try {
			stmt = createStatement();
			result = executeQuery(stmt, sql);
			while(result.next()) {
				listedValues.addElement(result.getString(1));
			}
			result.close();
			stmt.close();
		} catch (SQLException e) {
			LogConfig.debugLogger.debug(e, e);
		}
		return listedValues;
    }
	@Override
	public String[][] getIndexColumnPairs() {
		return columnPairs;
    }
	@Override
	public String[][] getRequiredColumnPairs() {
		return columnDefaults;
    }
	@Override
	public int[] getNoIndexes() {
		return sortableColumns;
    }
	@Override
	public boolean isColumnEditable(String columnName) {
		if(columnName.equalsIgnoreCase(stringTable[194])) {
			return false;
		}
		else if(columnName.equals(stringTable[281])) {
			return false;
		}
	    return true;
    }
	@Override
	public boolean isBooleanColumn(String tableName, String columnName) {
		boolean r = false;
		if(tableName.equalsIgnoreCase(stringTable[446])) {
			if(columnName.equalsIgnoreCase(stringTable[96])
			|| columnName.equalsIgnoreCase(stringTable[327])
			|| columnName.equalsIgnoreCase(stringTable[102])
			|| columnName.equalsIgnoreCase(stringTable[232])
			|| columnName.equalsIgnoreCase(stringTable[118])
			|| columnName.equalsIgnoreCase(stringTable[46])
			|| columnName.equalsIgnoreCase(stringTable[39])
			|| columnName.equalsIgnoreCase(stringTable[207])) {
				r = true;
			}
		} 		if(tableName.equalsIgnoreCase(stringTable[309])) {
			if(columnName.equalsIgnoreCase(stringTable[227])
			|| columnName.equalsIgnoreCase(stringTable[303])) {
				r = true;
			}
		} 		if(tableName.equalsIgnoreCase(stringTable[386])) {
			if(columnName.equalsIgnoreCase(stringTable[62])) {
				r = true;
			}
		} 
		return r;
    }

	@Override
	public boolean isNumericColumn(String tableName, String columnName) {
		boolean r = false;
		if(tableName.equalsIgnoreCase(stringTable[446])) {
			if(columnName.equalsIgnoreCase(stringTable[152])
			|| columnName.equalsIgnoreCase(stringTable[166])
			|| columnName.equalsIgnoreCase(stringTable[294])
			|| columnName.equalsIgnoreCase(stringTable[98])
			|| columnName.equalsIgnoreCase(stringTable[153])
			|| columnName.equalsIgnoreCase(stringTable[415])
			|| columnName.equalsIgnoreCase(stringTable[259])
			|| columnName.equalsIgnoreCase(stringTable[360])) {
				r = true;
			}
		}
		if(tableName.equalsIgnoreCase(stringTable[386])) {
			if(columnName.equalsIgnoreCase(stringTable[439])) {
				r = true;
			}
		}
		if(tableName.equalsIgnoreCase(stringTable[216])) {
			if(columnName.equalsIgnoreCase(stringTable[111])) {
				r = true;
			}
		}
		if(tableName.equalsIgnoreCase(stringTable[369])) {
			if(columnName.equalsIgnoreCase(stringTable[111])) {
				r = true;
			}
		}
		return r;
    }
	
	@Override
	public boolean isAlignedColumn(String tableName) {
		return false;
    }
	@Override
    public boolean isAutoIncrementKey() {
    	return true;
    }

	public static void setStringPool(String[] stringPool) {
		VideoDatabase.stringPool = stringPool;
	}

	public static String[] getStringPool() {
		return stringPool;
	}

}
