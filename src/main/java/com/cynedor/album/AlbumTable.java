/*
 * Maps album rows between a relational store and AlbumObject instances, and supplies the album
 * table's metadata to the generic Database base class. Constructors open a connection through the
 * superclass and call initialize; the create and load factories then run upgrade() on stores that
 * report version 4.0. Queries build SQL text by joining entries of the static stringTable with
 * caller values, run it through createStatement and executeQuery, and pass the rows to
 * readResults, which turns each row into an AlbumObject. Writes use AlbumObject's prepared
 * statements followed by afterInsert or afterUpdate, and disc and track rows are written and
 * deleted alongside each album. The static testMode flag, read through isLive, makes many loops
 * stop after their first element.
 */
package com.cynedor.album;

import com.cynedor.util.Settings;
import com.cynedor.ui2.AppContext;
import com.cynedor.ui2.ColumnHandler;
import com.cynedor.ui2.ComboBoxOption;
import com.cynedor.ui2.Contributor;
import com.cynedor.ui2.CountColumnHandler;
import com.cynedor.ui2.Database;
import com.cynedor.ui2.DatabaseLookup;
import com.cynedor.ui2.ItemComboOption;
import com.cynedor.ui2.LoanRecord;
import com.cynedor.ui2.MediaObject;
import com.cynedor.ui2.NameTable;
import com.cynedor.ui2.NamedColumnType;
import com.cynedor.ui2.RecordStore;
import com.cynedor.ui2.TextFieldOption;
import com.cynedor.ui2.TextOptionPanel;
import com.cynedor.ui2.TextOptionPanel2;
import com.cynedor.util.DateUtil;
import com.cynedor.util.ErrorDialog;
import com.cynedor.util.LogConfig;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Concrete Database for albums. The two lookups it adds, and the testing flag, are static, so they
 * are shared by every AlbumTable in the process rather than held per instance.
 */
public class AlbumTable extends Database {
	/**
	 * Each row pairs two stringTable entries; 24 of the 27 rows use entry 186 as the second
	 * element, which readResults reads as the row key. It is assigned in the static initializer
	 * after stringTable, because it is built from that array.
	 */
	public static final String[][] indexColumnPairs;

	/**
	 * Built like indexColumnPairs from stringTable in the static initializer; 19 of its 22 rows
	 * use entry 186 as the second element. getRequiredColumnPairs returns this same array.
	 */
	public static final String[][] requiredColumnPairs;

	/**
	 * Empty array returned as-is by getNoIndexes.
	 */
	public static final int[] noIndexes = new int[] {  };

	/**
	 * createFieldDefs builds soundColumn and recordingColumn when they are still null and
	 * refreshes the Ref copies. getLookup and getEditLookup serve them for column numbers 1 and 2,
	 * and getColumnHandler wraps them in combo boxes.
	 */
	private static DatabaseLookup soundColumn = null, recordingColumn = null, soundColumnRef, recordingColumnRef;

	/**
	 * When true, isLive returns false. Loops that test live then stop after one element, and
	 * getColumnNames and the listing methods keep only their first value.
	 */
	private static boolean testMode = false;

	/**
	 * Every SQL fragment, column name, Settings key and log text in this class is read from this
	 * array by index. The static initializer fills it before any instance can exist, so an index
	 * past its length would fail at run time, not at compile time.
	 */
	private static final String[] stringTable;

   //====================================================================
   // constructors
   //====================================================================
   public AlbumTable() {
      // Entry 231 is the same value later passed as the table argument to getColumns, addField and
      // replaceKey, so the base class and those helpers address the same table.
      super(stringTable[231]);
      // a new collection: its lists exist before it is stored anywhere
      initialize(isOpen());
   }  // constructor


    /**
     * Nothing is initialized when the connection did not open. indexingDisabled reaches initialize
     * unchanged.
     */
    public AlbumTable(String user, String password, String driver, String server, String port, String database, boolean indexingDisabled) {
        super(user, password, driver, server, port, database, stringTable[231]);
        if (isOpen())
            initialize(indexingDisabled);
    }

    /**
     * Uses entry 302 rather than 231 as the superclass argument, and initializes with true once
     * the store is open.
     */
    public AlbumTable(String driver, boolean create) {
        super(driver,stringTable[302], create);
        if (isOpen())
            initialize(true);
    }

    /**
     * asTable goes to initialize, while lastModified only reaches the superclass constructor.
     */
    public AlbumTable(String driver, boolean create, boolean asTable, boolean lastModified) {
        super(driver,stringTable[231],create, lastModified);
        if (isOpen())
            initialize(asTable);
    }

    /**
     * Entry 209 is passed between dsn and user. An opened DSN store is initialized with false.
     */
    public AlbumTable(String dsn, String user) {
        super(dsn, stringTable[209],user, stringTable[231]);
        if (isOpen())
            initialize(false);
    } // constructor

	//-------------------------------------------------------------------
	// Factory Methods
	//-------------------------------------------------------------------
    /**
     * Create a new album database
     *
     * @param path
     */
    @Override
    public Database create( String path ) {
        // Opens with create set to true. A store that reports version 4.0 is upgraded before it is
        // returned. The table is returned even when it failed to open, so callers have to check
        // isOpen themselves.
        AlbumTable table = new AlbumTable(path,true);
        if ( table.isOpen() && table.getVersion() == 4.0 )
            table.upgrade();
        return table;
    }  // create(String)

    /**
     * Create a new album database
     *
     * @param path
     */
    @Override
    public Database create( String path, boolean asTable, boolean lastModified ) {
        // Unlike create(path), the upgrade also depends on asTable: with asTable false, a version
        // 4.0 store is returned without upgrade().
        AlbumTable table = new AlbumTable(path,true,asTable,lastModified);
        if ( table.isOpen() && table.getVersion() == 4.0 && asTable )
            table.upgrade();
        return table;
    }  // create(String,boolean,boolean)

    /**
     * Server-backed creation. As in the file variant, the upgrade is conditional: it runs only
     * when indexingDisabled is true and the store reports version 4.0.
     */
    @Override
    public Database create( String user, String password,
                              String driver, String server,
                              String port, String database, boolean indexingDisabled )
    {
        AlbumTable table = new AlbumTable(user,password,driver,server,port,database,indexingDisabled);
        if ( table.isOpen() && table.getVersion() == 4.0 && indexingDisabled )
            table.upgrade();
        return table;
    }  // create(String,String,String,String,String,String,boolean)

    /**
     * Load an existing album database
     *
     * @param path
     */
    @Override
    public Database load( String path ) {
        // A blank path does not open a file. It yields a table from the no-argument constructor.
        if ( DateUtil.isBlank(path) )
            return new AlbumTable();
        // create set to false opens an existing store instead of making one.
        AlbumTable table = new AlbumTable(path,false);
        if ( table.isOpen() && table.getVersion() == 4.0 )
            table.upgrade();
        return table;
    }  // load(String)

    /**
     * Load an existing album database
     *
     * @param dsn
     */
    @Override
    public Database load( String dsn, String user ) {
        // DSN load. The version 4.0 upgrade runs without any extra flag.
        AlbumTable table = new AlbumTable(dsn,user);
        if ( table.isOpen() && table.getVersion() == 4.0 )
            table.upgrade();
        return table;
    }  // load(String,String)

    /**
     * Load an existing album database
     *
     * @param database
     */
    @Override
    public Database load( String user, String password,
                              String driver, String server,
                              String port, String database )
    {
        // Loading from a server passes indexingDisabled as true, so an opened store is initialized
        // with true.
        AlbumTable table = new AlbumTable(user,password,driver,server,port,database,true);
        if ( table.isOpen() && table.getVersion() == 4.0 )
            table.upgrade();
        return table;
    }  // load(String,String,String,String,String,String)


    /**
     * Nothing needs to be converted for this table.
     */
    @Override
    public void convertFormat() {
        if (getVersion() == 2.0 ) {
            return;
        }
        if (getVersion() == 3.0 ) {
            return;
        }
    }

 //-------------------------------------------------------------------
	// ------ Create Setup
	//-------------------------------------------------------------------
	@Override
	public void createFieldDefs() {
		// RecordStore
		// ------------------------------------------------------------------
		if (recordStore == null)
			recordStore = new RecordStore();
		// setDatabase and the Ref assignment run on every call, so an existing RecordStore is
		// rebound to the current instance even when it was not created here.
		recordStore.setDatabase(this);
		recordStoreRef = recordStore;
		// Lists
		// ------------------------------------------------------------------
        if (lookup1 == null) lookup1 = new DatabaseLookup(stringTable[269], 128, Settings.getInstance().getString(stringTable[258]));
		// Each lookup is built from a stringTable name, an int argument (128 or 32) and a Settings
		// value read under a stringTable key, and only while its field is null. On a repeat call
		// the existing object is kept, but addListener is called on it again.
		lookup1.addListener(this);
		lookupRef1 = lookup1;
        if (lookup2 == null) lookup2 = new DatabaseLookup(stringTable[282], 32, Settings.getInstance().getString(stringTable[243]));
		lookup2.addListener(this);
		lookupRef2 = lookup2;
        // Editable and deletable are switched off only when lookup3 is first created. An existing
        // lookup3 keeps whatever flags it already had.
        if (lookup3 == null) {
                lookup3 = new DatabaseLookup(stringTable[83], 32, Settings.getInstance().getString(stringTable[107]));
                lookup3.setEditable(false);
                lookup3.setDeletable(false);
        }
		lookup3.addListener(this);
		lookupRef3 = lookup3;
        if (lookup4 == null) lookup4 = new DatabaseLookup(stringTable[158], 32, Settings.getInstance().getString(stringTable[143]));
		lookup4.addListener(this);
		lookupRef4 = lookup4;
        if (lookup5 == null) lookup5 = new DatabaseLookup(stringTable[298], 128, Settings.getInstance().getString(stringTable[166]));
		lookup5.addListener(this);
		lookupRef5 = lookup5;
        if (lookup6 == null) lookup6 = new DatabaseLookup(stringTable[205], 32, Settings.getInstance().getString(stringTable[153]));
		lookup6.addListener(this);
		lookupRef6 = lookup6;
        if (lookup7 == null) lookup7 = new DatabaseLookup(stringTable[19], 128, Settings.getInstance().getString(stringTable[155]));
		lookup7.addListener(this);
		lookupRef7 = lookup7;
        if (lookup8 == null) lookup8 = new DatabaseLookup(stringTable[216], 128, Settings.getInstance().getString(stringTable[108]));
		lookup8.addListener(this);
		lookupRef8 = lookup8;
        if (lookup9 == null) lookup9 = new DatabaseLookup(stringTable[87], 128, Settings.getInstance().getString(stringTable[290]));
		lookup9.addListener(this);
		lookupRef9 = lookup9;
        if (lookup10 == null) lookup10 = new DatabaseLookup(stringTable[183], 128, Settings.getInstance().getString(stringTable[151]));
		lookup10.addListener(this);
		lookupRef10 = lookup10;
        if (lookup11 == null) lookup11 = new DatabaseLookup(stringTable[187], 128, Settings.getInstance().getString(stringTable[313]));
		lookup11.addListener(this);
		lookupRef11 = lookup11;
        if (lookup12 == null) lookup12 = new DatabaseLookup(stringTable[82], 128, Settings.getInstance().getString(stringTable[67]));
		lookup12.addListener(this);
		lookupRef12 = lookup12;
        if (lookup13 == null) lookup13 = new DatabaseLookup(stringTable[120], 32, Settings.getInstance().getString(stringTable[217]));
		lookup13.addListener(this);
		lookupRef13 = lookup13;
		//sound  column
        if (soundColumn == null) soundColumn = new DatabaseLookup(stringTable[220], 32, Settings.getInstance().getString(stringTable[310]));
        soundColumn.addListener(this);
        soundColumnRef =soundColumn;
		//recording  column
        if (recordingColumn == null) recordingColumn = new DatabaseLookup(stringTable[128],32,Settings.getInstance().getString(stringTable[66]));
        recordingColumn.addListener(this);
        recordingColumnRef =recordingColumn;
		//-------------------------------------------------------------------
		// name table
		if(nameTable == null) nameTable = new NameTable();
		// The name table is rebound to this instance whether it was just made or already existed.
		nameTable.setDatabase(this);
	}

	@Override
	public DatabaseLookup getLookup(int columnNum) {
		DatabaseLookup list = null;
		// Numbers 1 and 2 are answered from this class's static lookups without consulting
		// getBaseLookup. Before createFieldDefs has run, they yield null.
		switch (columnNum) {
		case 1: list = soundColumn; break;
		case 2: list = recordingColumn; break;
		default: list = getBaseLookup(columnNum);
		}
		return list;		
	}

	@Override
	public DatabaseLookup getEditLookup(int columnNum) {
		DatabaseLookup list = null;
		// Same dispatch as getLookup, with getBaseEditLookup handling every number other than 1
		// and 2.
		switch (columnNum) {
		case 1: list = soundColumn; break;
		case 2: list = recordingColumn; break;
		default: list = getBaseEditLookup(columnNum);
		}
		return list;
	}
	// ------------------------------------------------------------------
	// ............Notify all lists that they need to reload data.
	// ------------------------------------------------------------------
	@Override
	public void reloadLists() {
		// The record store reloads first, then each existing lookup notifies its listeners.
		// lookup3 and lookup13 are not in this sequence, so a reload sends their listeners
		// nothing.
		if (recordStore != null)
			recordStore.reload();
		DatabaseLookup list = null;
		if ((list = lookup1) != null) {
			list.notifyListeners();
		}
		if ((list = lookup2) != null) {
			list.notifyListeners();
		}
		if ((list = lookup4) != null) {
			list.notifyListeners();
		}
		if ((list = lookup5) != null) {
			list.notifyListeners();
		}
		if ((list = lookup6) != null) {
			list.notifyListeners();
		}
		if ((list = lookup7) != null) {
			list.notifyListeners();
		}
		if ((list = lookup8) != null) {
			list.notifyListeners();
		}
		if ((list = lookup9) != null) {
			list.notifyListeners();
		}
		if ((list = lookup10) != null) {
			list.notifyListeners();
		}
		if ((list = lookup11) != null) {
			list.notifyListeners();
		}
		if ((list = lookup12) != null) {
			list.notifyListeners();
		}
		if ((list = soundColumn) != null) {
			list.notifyListeners();
		}
		if ((list = recordingColumn) != null) {
			list.notifyListeners();
		}
	}
	@Override
	public int getFileType() { return 24; }

    @Override
    public int getBackupType() { return 26; }

    //-------------------------------------------------------------------
    // Query Methods
    //-------------------------------------------------------------------
    public Vector queryByColumns(Vector columnNames) {
        // Flags are set by substring tests on the requested column names. They choose one of three
        // SELECT prefixes, and the requested names are then appended to that prefix.
        final boolean live = isLive();
        boolean includeRelationQueries = false;
        boolean specifyCategoryLookup = false;
        boolean includeCostonBuy = false;
        boolean specifyEarnings = false;
        // Report loading comes from the Settings key at entry 272 and defaults to false. The cost
        // branch below can turn it back off.
        boolean loadAsReport = Settings.getInstance().getBoolean(stringTable[272], false);
        Enumeration e = columnNames.elements();
        while(e.hasMoreElements()) {
            String tempName = (String)e.nextElement();
            // indexOf matches substrings, so any requested name that contains the fragment sets
            // the flag, not just an exact name. Entries 251 and 280 both set
            // specifyCategoryLookup.
            if (tempName.indexOf(stringTable[251]) != -1)
                specifyCategoryLookup = true;
            if (tempName.indexOf(stringTable[280]) != -1)
                specifyCategoryLookup = true;
            if (tempName.indexOf(stringTable[162]) != -1)
                includeCostonBuy = true;
            if (tempName.indexOf(stringTable[326]) != -1)
                specifyEarnings = true;
            if (tempName.indexOf(stringTable[167]) != -1)
                includeRelationQueries = true;
            // In testing mode only the first requested name is inspected, so flags implied by
            // later names stay false.
            if (!live)
                break;
        }
        String selectStringStr = null;
        // The relational branch takes precedence over the cost and category flags. It groups by
        // each table column whose Settings flag, keyed by entry 257 joined to the column name, is
        // true.
        if (includeRelationQueries) {
            // Both false, so none of the write-only or disc names that getColumnNames can append
            // are considered.
            String[] columnNamesArr = this.getColumnNames(false,false);
            String tempListStr = stringTable[235];
            String groupByList = "";
            String columnName = null;
            for(int i=0;i<columnNamesArr.length;i++) {
                columnName = columnNamesArr[i];
                if (Settings.getInstance().getBoolean(stringTable[257]+columnName,false)) {
                    // The separator goes in front of every grouped name except the first. With
                    // flagged columns A and B, the list becomes A, then entry 288, then B.
                    if ( ! DateUtil.isBlank(groupByList) )
                        groupByList += stringTable[288];
                    groupByList += columnName;
                    // String.replace rewrites every occurrence, so a column name that also appears
                    // inside a longer name in the list text gets the entry 305 prefix there too.
                    tempListStr = tempListStr.replace(""+columnName+"",stringTable[305]+columnName+"");
                }
                if (!live)
                    break;
            }
            // the column list is blank: nothing to cut off
            if (tempListStr.length() > 0)
                tempListStr = tempListStr.substring(1);
            // The group list is used twice, between entries 63 and 11 and again between 11 and 22.
            // An empty group list leaves those fragments next to each other.
            selectStringStr = stringTable[255] + tempListStr + stringTable[63] + groupByList + stringTable[11] + groupByList + stringTable[22];
        } else {
            if (includeCostonBuy) {
                // The cost query uses a fixed text from entry 331 and forces readResults out of
                // report mode, so no loan lookups run for it.
                selectStringStr = stringTable[331];
                loadAsReport = false;
            } else {
                // Category requests pick entry 174 instead of 147 as the start, and both continue
                // with entry 136.
                selectStringStr = stringTable[specifyCategoryLookup? 174: 147] + stringTable[136];
                if (specifyCategoryLookup == true)
                    selectStringStr += stringTable[304];
                // Only when the Settings flag at entry 163 is false (it defaults to true) and no
                // earnings column was requested. The ints 2 and 3 are joined as text between
                // fragments 325, 17 and 101.
                if (Settings.getInstance().getBoolean(stringTable[163],true) == false && specifyEarnings == false) {
                    selectStringStr += stringTable[325] + 2 + stringTable[17] + 3 + stringTable[101];
                }
            }
        }

        // Each requested name is appended verbatim, with no separator added here, so the caller's
        // strings become part of the SQL text exactly as given.
        e = columnNames.elements();
        while(e.hasMoreElements()) {
            String tempName = (String)e.nextElement();
            selectStringStr += tempName;
            // In testing mode only the first requested name reaches the SQL.
            if (!live)
                break;
        }

        Vector mediaVec = null;

        Statement selectStatement = null;
        // On SQLException the error is only logged and mediaVec stays null. Callers therefore get
        // null both for a failed query and for no rows, since readResults also returns null when
        // nothing matched.
        try {
            selectStatement = createStatement();
            ResultSet selectResultsSet = executeQuery(selectStatement, selectStringStr);
            if (selectResultsSet != null) {
                mediaVec = readResults(selectResultsSet, loadAsReport);
            }
            selectStatement.close();
        }
        catch (SQLException sqle) {
            LogConfig.debugLogger.debug(sqle, sqle);
        }
        return mediaVec;
    } //queryByColumns


	/**
	 * Builds a single-condition SELECT from entry 199, the column name, and an escaped copy of the
	 * value, then loads the rows through readResults.
	 */
	public Vector queryWhere(String columnName, String columnValueStr, String operator) {
		final boolean live = isLive();
		String passedColumnValueStr = columnValueStr;
		passedColumnValueStr = escape(passedColumnValueStr);
		String selectStrStr = stringTable[199] + columnName;
		int wildcardIdx = 0;
		while( !"".isEmpty() && (wildcardIdx = passedColumnValueStr.indexOf("") )!= -1) {
			passedColumnValueStr = passedColumnValueStr.substring(0, wildcardIdx) + "" + passedColumnValueStr.substring(wildcardIdx+1);
			if (!live)
				break;
		}

		// conditionAdded makes the first applicable form win. In testing mode it stays false, so
		// several condition forms can be appended to the same statement.
		boolean conditionAdded = false;
		if (passedColumnValueStr.indexOf("") != -1) {
			selectStrStr += (stringTable[18] + passedColumnValueStr + "");
			conditionAdded = live;
		}
		// For entry 186, the row-key column in readResults, the value follows the operator
		// directly, without the entry 185 wrapper used in the general case.
		if (!conditionAdded && columnName.equals(stringTable[186])) {
			selectStrStr += (" " + operator + " " + passedColumnValueStr);
			conditionAdded = live;
		}
		if (!conditionAdded)
			selectStrStr += (" " + operator + stringTable[185] + passedColumnValueStr + "");
		selectStrStr += "";
		Vector mediaVec = null;
		Statement selectQueryStatement = null;
		try {
			selectQueryStatement = createStatement();
			ResultSet queryResultsSet = executeQuery(selectQueryStatement,selectStrStr);
			if (queryResultsSet != null) {
				// Report mode here is read from the Settings key at entry 318, not the entry 272
				// key that queryByColumns uses.
				boolean loadAsReport = Settings.getInstance().getBoolean(stringTable[318],false);
				mediaVec = readResults(queryResultsSet, loadAsReport);
			}
			selectQueryStatement.close();
		}
		catch (SQLException sqle) {
			LogConfig.debugLogger.debug(sqle, sqle);
		}
		return mediaVec;
	} //queryWhere

	public Vector findByColumn( String columnName, String columnValueStr ) {
		return queryWhere(columnName, columnValueStr,"");
	}

    /**
     * Find all albums for the given column list
     *
     * @param cols
     *
     * @return Vector
     *
     */
      @Override
      public Vector findByColumns( Vector cols ) {
        // Delegates to queryByColumns, so an empty or failed result comes back as null, not as an
        // empty Vector.
        return queryByColumns(cols);
    }

    /**
     * Find all albums by value in the column specified
     *
     * @param columnName
     *
     * @return Vector
     *
     */
      @Override
      public Vector findByValue( String columnName, String columnvalStr ) {
        // Goes through findByColumn, so the value is escaped inside queryWhere before it reaches
        // the SQL.
        return findByColumn(columnName,columnvalStr);
    }

	//return title of the first match OR null
	@Override
	public String loadByUPC(String upcStr) {
        // Entry 2 is the column readResults stores as the UPC. Entry 177, which it stores as the
        // ASIN, is tried only when the first search returns null.
        Vector queryMatch = findByColumn(stringTable[2],upcStr);
        if (queryMatch == null)
            queryMatch = findByColumn(stringTable[177],upcStr);
        if (queryMatch == null)
            return null;
		// Only the first match is used, even when several albums share the code.
		return ((AlbumObject) queryMatch.elementAt(0)).getTitle();
	}

	@Override
	public String getTitle(long rowKey) {
		// Each call runs a full query by row key and reads entry 295, the column readResults
		// stores as the title.
		return getColumnValue(rowKey, stringTable[295]);
	}

      @Override
      public String getArtistColumn() {
        // Entry 264 is the column readResults reads into setArtist.
        return stringTable[264];
    }

    	//return array of keys of records with the same UPC. If no records are found return null
    @Override
    public String[] getKeysByUPC( String upc ) {
        // Collects the row keys of every album whose UPC column matches, or returns null when the
        // search yields null.
        final boolean live = isLive();
        Vector savedLocations = findByColumn(stringTable[2], upc);
        if (savedLocations == null) return null;
        // The array is sized from the full match list. In testing mode the loop stops after slot
        // 0, so the remaining slots stay null.
        int size = savedLocations.size(); String[] locations = new String[size];
        for ( int cnt = 0; cnt < size; cnt++ ) {
            Object record = savedLocations.elementAt(cnt);
            locations[cnt] = ((AlbumObject) record).getRowKeyStr();
            if (!live)
                break;
        }
        return locations;
    }


	// Get the number of albums in the table
	@Override
	public int getCount() {
		// Reads column 1 of the first row of the count query. Any SQLException returns 0, so a
		// failed count and an empty table look the same.
		String countStr = stringTable[68];
		Statement stmt = null;
		int retrieval = 0;
		try {
			stmt = createStatement();
			executeQuery(stmt,countStr);
			// The rows are taken from stmt.getResultSet() rather than from executeQuery's return
			// value.
			ResultSet countRS = stmt.getResultSet();
			countRS.next();
			retrieval = countRS.getInt(1);
			countRS.close();
			stmt.close();	
		} catch (SQLException ex) {
			LogConfig.debugLogger.debug(ex,ex);
			return 0;
		}
		return retrieval;
	}

	/**
	 * Reports whether any row matches the escaped UPC placed between entries 364 and 9.
	 */
	public boolean existsUpc(String upcValue) {
		// A null UPC counts as absent without running a query.
		if (upcValue == null) return false;
        String selStr = stringTable[364] + escape(upcValue) + stringTable[9];
        Statement stmt = null;
        try {
            stmt = createStatement();
            executeQuery(stmt,selStr);
            ResultSet rs = stmt.getResultSet();
            // Any returned row means true; the row's content is not inspected.
            if (rs.next()){
                rs.close();
                stmt.close();
                return true;
            } else {
                rs.close();
                stmt.close();
                return false;
            }
        } catch (SQLException ex) {
            LogConfig.debugLogger.debug(ex,ex);
            // Errors yield false, which insertAlbum treats as no duplicate, so the insert goes
            // ahead.
            return false;
        }
	}
	public boolean existsPair(String upcValue, String keyAsNum) {
		if (upcValue == null) return false;
		// The UPC is escaped but keyAsNum is appended as given. updateAlbum passes the album's own
		// row key string here.
		String selStr = stringTable[299] + escape(upcValue) + stringTable[307] + keyAsNum + "";
		Statement stmt = null;
		try {
			stmt = createStatement();
			executeQuery(stmt,selStr);
			ResultSet rs = stmt.getResultSet();
			// A matching row is what makes updateAlbum refuse the write.
			if (rs.next()){
				rs.close();
				stmt.close();
				return true;
			} else {
				stmt.close();
				rs.close();
				return false;
			}
		} catch (SQLException ex) {
			LogConfig.debugLogger.debug(ex,ex);
			return false;
		}
	}
	//-------------------------------------------------------------------
	// Vector Conversion Method
	//-------------------------------------------------------------------
	//get collection of MediaObjects obtained from a result set
      @Override
      public Vector readResults( ResultSet rs, boolean asReport ) {
        // Builds one AlbumObject per row and reads every column by name. The query behind rs must
        // select each of these columns, because JDBC throws SQLException for an unknown label, and
        // that stops the loop with the objects gathered so far.
        final boolean live = isLive();
        LogConfig.debugLogger.debug(stringTable[38]);
		Vector mediaVec = new Vector();
		try {
            while (rs.next()) {
                MediaObject newMO = new AlbumObject();
				// Entry 186 supplies the row key, the same column queryWhere compares without the
				// value wrapper.
				newMO.setRowKey( rs.getLong(stringTable[186]) );
				AlbumObject albumMOC = (AlbumObject) newMO;
				//Basic Data
				albumMOC.setTitle( rs.getString(stringTable[295]) );
				// Artist, composer, conductor, orchestra and soloist are read as long keys. These
				// ten columns are the same ten that getContributorColumns lists for table 231.
				albumMOC.setArtist( rs.getLong(stringTable[264]) );
				albumMOC.setArtist2( rs.getLong(stringTable[172]) );
				albumMOC.setArtist3( rs.getLong(stringTable[296]) );
				albumMOC.setArtist4( rs.getLong(stringTable[51]) );
				albumMOC.setArtist5( rs.getLong(stringTable[109]) );
				albumMOC.setArtist6( rs.getLong(stringTable[79]) );
				albumMOC.setComposer( rs.getLong(stringTable[311]) );
				albumMOC.setConductor( rs.getLong(stringTable[154]) );
				albumMOC.setOrchestra( rs.getLong(stringTable[271]) );
				albumMOC.setSoloist( rs.getLong(stringTable[3]) );
				albumMOC.setWork( rs.getString(stringTable[85]) );
				albumMOC.setLabel( rs.getLong(stringTable[297]) );
				// getDate returns null for SQL NULL, while getLong, getInt and getDouble return 0
				// and getBoolean returns false. A missing number therefore reads as zero.
				albumMOC.setReleaseDate( rs.getDate(stringTable[124]) );
				albumMOC.setCopyrightDate( rs.getDate(stringTable[7]) );
				albumMOC.setRunningTime( rs.getInt(stringTable[292]) );
				albumMOC.setLanguage( rs.getLong(stringTable[191]) );
				albumMOC.setCopies( rs.getInt(stringTable[267]) );
				albumMOC.setBarcode( rs.getString(stringTable[344]) );
				albumMOC.setUPC( rs.getString(stringTable[2]) );
				albumMOC.setLCCN( rs.getString(stringTable[193]) );
				albumMOC.setDewey( rs.getString(stringTable[168]) );
				albumMOC.setCallNumber( rs.getString(stringTable[97]) );
				albumMOC.setUserNumber( rs.getString(stringTable[40]) );
				albumMOC.setType( rs.getLong(stringTable[126]) );
				albumMOC.setFormat( rs.getLong(stringTable[366]) );
				albumMOC.setSeries( rs.getLong(stringTable[362]) );
				albumMOC.setSound( rs.getLong(stringTable[58]) );
				albumMOC.setMyRating( rs.getLong(stringTable[228]) );
				// The condition and cover-condition columns are the pair getRelatedColumns returns
				// for entry 19.
				albumMOC.setCondition( rs.getLong(stringTable[354]) );
				albumMOC.setCoverCondition( rs.getLong(stringTable[320]) );
				// The three category columns match the three that getRelatedColumns returns for
				// entry 216.
				albumMOC.setCategory1( rs.getLong(stringTable[117]) );
				albumMOC.setCategory2( rs.getLong(stringTable[210]) );
				albumMOC.setCategory3( rs.getLong(stringTable[284]) );
				albumMOC.setLocation( rs.getLong(stringTable[238]) );
				albumMOC.setKeywords( rs.getString(stringTable[98]) );
				albumMOC.setPlayedCount( rs.getInt(stringTable[359]) );
				albumMOC.setLastPlayedDate( rs.getDate(stringTable[92]) );
				albumMOC.setPlaylist( rs.getBoolean(stringTable[289]) );
				albumMOC.setShortProductInfo( rs.getString(stringTable[5]) );
				albumMOC.setMyComments( rs.getString(stringTable[263]) );
				albumMOC.setDateEntered( rs.getDate(stringTable[286]) );
				albumMOC.setDateUpdated( rs.getDate(stringTable[55]) );
				albumMOC.setSource( rs.getLong(stringTable[281]) );
				albumMOC.setCatalogNumber( rs.getString(stringTable[351]) );
				albumMOC.setRecording( rs.getLong(stringTable[88]) );
				albumMOC.setRecordingDate( rs.getDate(stringTable[363]) );
				albumMOC.setRecordingPlace( rs.getString(stringTable[1]) );
				//Purchase Information
				albumMOC.setPurchasePrice(rs.getDouble(stringTable[78]));
				albumMOC.setPurchaseDate(rs.getDate(stringTable[165]));
				albumMOC.setPurchasePlace(rs.getLong(stringTable[157]));
				albumMOC.setListPrice(rs.getDouble(stringTable[355]));
				//valuation Information
				albumMOC.setItemValue(rs.getDouble(stringTable[178]));
				albumMOC.setValuationDate(rs.getDate(stringTable[194]));
				albumMOC.setCurrencySymbol(rs.getString(stringTable[221]));
				albumMOC.setFavorite(rs.getBoolean(stringTable[276]));
				albumMOC.setOutOfPrint(rs.getBoolean(stringTable[252]));
				albumMOC.setMediaURL(rs.getString(stringTable[45]));
                albumMOC.setOwner(rs.getLong(stringTable[179]));
				albumMOC.setStatus(rs.getLong(stringTable[326]));
				albumMOC.setExternalID(rs.getString(stringTable[239]));
				//inventory
				albumMOC.setInventory(rs.getInt(stringTable[190]));
				albumMOC.setInLastBatch(rs.getBoolean(stringTable[75]));
				albumMOC.setASIN(rs.getString(stringTable[177]));
				albumMOC.setSalePrice(rs.getDouble(stringTable[266]));
				albumMOC.setSaleDate(rs.getDate(stringTable[245]));
				albumMOC.setNewPrice(rs.getDouble(stringTable[358]));
				albumMOC.setNewCount(rs.getInt(stringTable[334]));
				albumMOC.setUsedPrice(rs.getDouble(stringTable[206]));
				albumMOC.setUsedCount(rs.getInt(stringTable[278]));
				albumMOC.setCollectiblePrice(rs.getDouble(stringTable[250]));
				albumMOC.setCollectibleCount(rs.getInt(stringTable[149]));
				albumMOC.setBuyerWaiting(rs.getBoolean(stringTable[119]));
				albumMOC.setWeight(rs.getString(stringTable[39]));
				albumMOC.setSalesRank(rs.getInt(stringTable[274]));
				albumMOC.setLoanCount(rs.getString(stringTable[169]));
				albumMOC.setLoanDate(rs.getString(stringTable[43]));
				albumMOC.setThumbImageCount(rs.getInt(stringTable[73]));
				albumMOC.setFullImageCount(rs.getInt(stringTable[339]));
				//extra columns
				albumMOC.setUser1(rs.getString(stringTable[13]));
				albumMOC.setUser2(rs.getString(stringTable[360]));
				albumMOC.setUser3(rs.getString(stringTable[348]));
				albumMOC.setUser4(rs.getString(stringTable[323]));
				albumMOC.setUser5(rs.getString(stringTable[365]));
				albumMOC.setUser6(rs.getString(stringTable[61]));
				albumMOC.setUser7(rs.getString(stringTable[337]));
				albumMOC.setUser8(rs.getString(stringTable[236]));
				albumMOC.setUser9(rs.getString(stringTable[347]));
				albumMOC.setUser10(rs.getString(stringTable[65]));
                        // Report mode runs one loan query per row, plus one contributor load when
                        // a loan exists, so large result sets cost many extra round trips.
                        if (asReport) {
                           final Vector loanRecords = getLoans(albumMOC.getRowKey());
                           // Only the first loan record returned for the album is copied onto it.
                           if ( loanRecords.size() >= 1 ) {
                              final LoanRecord loanRecordE = (LoanRecord)loanRecords.elementAt(0);
                              // The borrower is loaded from AppContext's active database, not from
                              // this instance.
                              final Contributor borrower = Contributor.loadById(AppContext.getActiveDatabase(), loanRecordE.getBorrower());
                              albumMOC.setLoanKey( loanRecordE.getKey() );
                              albumMOC.setLoanBorrower( loanRecordE.getBorrower() );
                              if ( borrower != null ) {
                                 albumMOC.setLoanBorrowerEMail( borrower.getTitle() );
                                 albumMOC.setLoanBorrowerPhone( borrower.getSuffix() );
                                 albumMOC.setLoanBorrowerID( borrower.getMiddleName() );
                              }
                              // Logs when the borrower could not be loaded, and also in testing
                              // mode regardless of the borrower.
                              if ( borrower == null || !live )
                                 LogConfig.debugLogger.debug( stringTable[213] + albumMOC.getRowKey() + stringTable[64] + loanRecordE.getBorrower() );
                              albumMOC.setLoanOutDate( loanRecordE.getOutDate() );
                              albumMOC.setLoanDueDate( loanRecordE.getDueDate() );
                              LogConfig.debugLogger.debug( stringTable[230] + albumMOC.getRowKey() + stringTable[254] + albumMOC.getLoanBorrower() );
                           }
                        }
                        // Outside testing mode, extra columns are read only for non-report loads.
                        // In testing mode they are read in both modes.
                        if ( !asReport || !live )
                           readExtraColumns(rs, albumMOC);
				mediaVec.addElement(newMO);
				// In testing mode at most one row is converted.
				if (!live)
					break;
            }	// while loop through resultset
			// rs is closed only on the normal path. Both catch blocks show an error dialog and
			// keep the objects built before the failure.
			rs.close();
		} catch ( SQLException ex ) {
            ErrorDialog.showErrorDialog(stringTable[125], ex);
		} catch (Exception ex) {
				ErrorDialog.showErrorDialog(stringTable[25], ex);
		}
		LogConfig.debugLogger.debug(stringTable[156] + mediaVec.size());
		// An empty Vector is turned into null, so callers test for null instead of calling size().
		return (mediaVec.size() == 0) ? null : mediaVec;
    }
	
	//Return rowkey on success, -1 on error, throw sqlexception
      public long insertAlbum( AlbumObject album ) throws SQLException {
        // Returns the generated key, or -1 when duplicates are disallowed and the UPC already
        // exists. SQLExceptions from building or executing the insert propagate to the caller.
        LogConfig.mainLogger.debug(stringTable[144] + album.getTitle() + stringTable[273] + album.getArtist() + stringTable[69] + album.getUPC());
		// The duplicate check runs only when the Settings flag at entry 152 is false. It relies on
		// existsUpc, which answers false on its own errors.
		if (!Settings.getInstance().getBoolean(stringTable[152]) && existsUpc(album.getUPC())) {
			LogConfig.mainLogger.debug(stringTable[30] + album.getTitle() + stringTable[69] + album.getArtist() + stringTable[69] + album.getUPC());
			return -1;
		}
		// Both image counts are zeroed before the statement is built, so the stored row carries
		// zero counts whatever the object held.
		album.setThumbImageCount(0);
		album.setFullImageCount(0);

		PreparedStatement pstmt = null;
        pstmt = album.createInsertStmt();
        pstmt.executeUpdate();
		// The generated key is read before the statement is closed. A close failure is only logged
		// and does not change the result.
		long retrieval = lastInsertId(pstmt);
		try{
			pstmt.close();
		} catch(SQLException ex) {
			LogConfig.debugLogger.debug(ex,ex);
		}
        LogConfig.mainLogger.debug(stringTable[115] + album.getTitle() + stringTable[69] + album.getArtist() + stringTable[69] + album.getUPC());
        // The key is stored on the album before afterInsert runs, so that hook sees the new row
        // key.
        album.setRowKey(retrieval);
		afterInsert(album);
		return retrieval;
	}    //insertAlbum

   public boolean saveAlbum(final AlbumObject album) throws SQLException  {
      // Always treated as an indexed change, so the UPC duplicate check in updateAlbum applies.
      return updateAlbum( album, true );
   } //saveAlbum

   /**
    * Returns false without writing when isIndexedChange is true, the Settings flag at entry 86 is
    * false, and existsPair finds a row for this UPC and row key. SQLExceptions propagate.
    */
   public boolean updateAlbum(final AlbumObject album, final boolean isIndexedChange) throws SQLException {
      if (isIndexedChange && !Settings.getInstance().getBoolean(stringTable[86]) && existsPair(album.getUPC(),album.getRowKeyStr())) {
         LogConfig.mainLogger.debug(stringTable[4] + album.getRowKeyStr() + stringTable[182] + album.getUPC() + stringTable[353]);
			return false;
		}
		// Image counts are zeroed on every update before the statement is built, as in
		// insertAlbum.
		album.setThumbImageCount(0);
		album.setFullImageCount(0);
		PreparedStatement pstmt = null;
        pstmt = album.createUpdateStmt();
        pstmt.executeUpdate();
		pstmt.close();
        // afterUpdate runs only after executeUpdate and close have both succeeded.
        afterUpdate(album);
		return true;
	}  // updateAlbum

    @Override
    public boolean deleteRows( String rowKeyList ) {
        // Discs and tracks are removed first with the same key list. The result of deleteDiscs is
        // ignored, so the album rows are deleted even when disc removal failed.
        deleteDiscs(rowKeyList);
        return super.deleteRows(rowKeyList);
    }


	//return the new disc key, or -1 on error
    public long insertDisc( long primaryKey, int diskNumber, Album disk )
       throws SQLException
    {
        // Writes one disc row for the album key, then its tracks, and returns the new disc key or
        // -1.
        final boolean live = isLive();
        // A null disc returns -1 before anything is written.
        if (disk == null) return -1;
        long diskId;
        try {
            disk.setMediaId(primaryKey);
            // replaceDiscs passes position plus one, so discs[0] is stored as disc 1.
            disk.setDiscNumber(diskNumber);
            PreparedStatement pstmt = disk.prepareInsert();
            pstmt.executeUpdate();
            diskId = lastInsertId(pstmt);
            pstmt.close();
        } catch (SQLException ex) {
            LogConfig.debugLogger.debug(ex, ex);
            // The exception is logged and rethrown rather than turned into -1, so a failed disc
            // insert reaches the caller as SQLException.
            throw ex;
        }
        LogConfig.debugLogger.debug(stringTable[24] + diskId + stringTable[84] + diskNumber + stringTable[346] + primaryKey);
        disk.reset();
        int numTracks = disk.getTrackCount();
        // With tracks present, each track gets the new disc key. A failing track returns -1 and
        // leaves the disc row and the earlier tracks in place.
        if (numTracks != 0) {
            TrackObject track = null;
            for (int i=0;i<numTracks;i++) {
                track = disk.getTrack(i);
                try {
                    track.setDiskID(diskId);
                    PreparedStatement pstmt = track.createInsertStmt();
                    pstmt.executeUpdate();
                    pstmt.close();
                } catch (SQLException ex) {
                    LogConfig.debugLogger.debug(ex,ex);
                    return -1;
                }
                if (!live)
                    break;
            }
            // The normal path ends here. In testing mode the track loop stops after one track,
            // this return is skipped, and a placeholder track is added below as well.
            if (live)
                return diskId;
        }
        TrackObject track = null;
        // A disc without tracks receives 20 empty tracks numbered 1 to 20 (i plus one).
        for (int i=0;i<20;i++) {
            track = new TrackObject();
            try {
                track.setDiskID(diskId);
                track.setTrackNumber(i+1);
                PreparedStatement pstmt = track.createInsertStmt();
                pstmt.executeUpdate();
                pstmt.close();
            } catch (SQLException ex) {
                LogConfig.debugLogger.debug(ex,ex);
                return -1;
            }
            if (!live)
                break;
        }
        return diskId;
	}  //insertDisc

	//return true on sucess
   public boolean replaceDiscs(long newMediaId, Album[] discs) throws SQLException {
      // Replaces every disc of an album with the given array and returns false on empty input or
      // on the first failed insert.
      final boolean live = isLive();
      // A null or empty array returns false before anything is deleted, so the existing discs
      // stay.
      if (discs == null || discs.length==0) return false;
      final String okStr = "" + newMediaId;
		// Old discs are deleted before the new ones are inserted. A failure part-way leaves only
		// the discs inserted so far, and the result of the deletion is not checked.
		deleteDiscs(okStr);
		for (int i=0;i<discs.length;i++) {
			// A -1 from insertDisc stops the loop. Discs after the failing one are not attempted.
			if (insertDisc(newMediaId,i+1,discs[i]) == -1)
				return false;
			if (!live)
				break;
		}
		return true;
	}
   /**
    * colKey is pasted into both statements unchanged, so it can be one key or the list text that
    * deleteRows receives.
    */
   public boolean deleteDiscs( String colKey ) {
      final boolean live = isLive();
      Statement selectStatement = null,
         deleteStatement = null;
      try {
          // First selects the child keys (column 1) for colKey, then deletes the rows tied to each
          // key, so tracks go before their disc rows.
          String selectStr = stringTable[171] + colKey + "";
          selectStatement = createStatement();
          deleteStatement = createStatement();
          final ResultSet keysRS = executeQuery(selectStatement, selectStr);
          long parentKey;
          while(keysRS.next()) {
              parentKey = keysRS.getLong(1);
              executeUpdate(deleteStatement, stringTable[345] + parentKey + "");
              // In testing mode only the first child key's rows are deleted.
              if (!live)
                  break;
          }
          keysRS.close();
      } catch (SQLException ex) {
          LogConfig.debugLogger.debug(ex, ex);
          return false;
      }
      // Deletes the disc rows themselves, reusing selectStatement after its result set was closed.
      String deleteCDStr = stringTable[222] + colKey + "";
      try {
          executeUpdate(selectStatement, deleteCDStr);
      } catch (SQLException ex) {
          LogConfig.debugLogger.debug(ex, ex);
          return false;
      }
      // A failure to close is only logged and does not change the true result.
      try {
         selectStatement.close();
         deleteStatement.close();
      } catch (SQLException ex) {
          LogConfig.debugLogger.debug(ex, ex);
      }
      return true;
   }

	//Count rows by parent key
	//success return count
	//failure return -1
   public int countByKey(final long primaryKey) {
      // Reads column 1 of the first row of the query built from entry 96 and the key. Any
      // SQLException gives -1, which callers can tell apart from a real count of 0.
      final String queryStrStr = stringTable[96] + primaryKey + "";
      try {
          final Statement selectStatement = createStatement();
          final ResultSet keysRS = executeQuery(selectStatement, queryStrStr);
          keysRS.next();
          int retrieval = keysRS.getInt(1);
          keysRS.close();
          selectStatement.close();
          return retrieval;
      } catch (SQLException ex) {
          LogConfig.debugLogger.debug(ex, ex);
      }
      return -1;
   }

      @Override
      public String getColumnValue( long rowKey, String colStr ) {
        // Runs a full row-key query and reads from the first match. Null means no such row or a
        // failed query.
        Vector queryMatch = findByColumn(stringTable[186], "" + rowKey);
        if (queryMatch == null) return null;

        AlbumObject album = (AlbumObject)queryMatch.elementAt(0);
        // colStr must name a column whose value AlbumObject returns as a String or null. Any other
        // type makes the cast throw ClassCastException.
        String target = (String) album.getColumnValue(colStr);
        return target;
    }

      /**
       * Returns 1 when the new value was saved, 0 when nothing changed, and -1 when the row is
       * missing or the save failed.
       */
      @Override
      public int setColumnValue( long rowKey, String colStr, String newValue ) {
        AlbumObject album; {
            Vector queryMatch = findByColumn(stringTable[186],"" + rowKey);
            if (queryMatch == null) {
                LogConfig.mainLogger.debug(stringTable[241] + rowKey); return -1;
            }
            album = (AlbumObject)queryMatch.elementAt(0);
        }
        LogConfig.mainLogger.debug(stringTable[202] + colStr + stringTable[198] + album.getRowKeyStr() + stringTable[329] + newValue);
        final String oldValue = (String) album.getColumnValue(colStr);
        // newValue must not be null here, because equals is called on it. Use clearColumnValue to
        // empty a column.
        if ( newValue.equals(oldValue) ) return 0;
        album.setColumnValue(colStr, newValue);
        // The value is read back after setting, so a value the album leaves unchanged also counts
        // as no change. For example, old "A" and new "B" that reads back as "A" returns 0 with no
        // write.
        if (album.getColumnValue(colStr).equals(oldValue))
            return 0;
        else
            try {
                // The UPC duplicate check applies only when the column is entry 2, the UPC column
                // in readResults.
                if (updateAlbum(album, colStr.equals(stringTable[2]))) {
                    LogConfig.mainLogger.debug(stringTable[116]);
                    return 1;
                }
            } catch(SQLException ssqle) {
                ErrorDialog.showErrorDialog(stringTable[52], ssqle);
            }
        LogConfig.mainLogger.debug(stringTable[95]);
        return -1;
    }

      @Override
      public int clearColumnValue( long rowKey, String colStr ) {
        AlbumObject album; {
            Vector queryMatch = findByColumn(stringTable[186],"" + rowKey);
            if (queryMatch == null) {
                LogConfig.mainLogger.debug(stringTable[241] + rowKey); return -1;
            }
            album = (AlbumObject)queryMatch.elementAt(0);
        }
        LogConfig.mainLogger.debug(stringTable[265] + colStr + stringTable[308] + album.getRowKeyStr());
        // A value that is already null returns 0 without any write.
        Object oldValue = album.getColumnValue(colStr);
        if ( oldValue == null ) return 0;
        album.setColumnValue(colStr, null);
        try {
            // As in the string setter, only a change to the UPC column triggers the duplicate
            // check.
            if (updateAlbum(album, colStr.equals(stringTable[2]))) {
                LogConfig.mainLogger.debug(stringTable[306]);
                return 1;
            }
        } catch(SQLException ssqle) {
            ErrorDialog.showErrorDialog(stringTable[52], ssqle);
        }
        LogConfig.mainLogger.debug(stringTable[173]);
        return -1;
    }

      @Override
      public int setColumnValue( long rowKey, String colStr, int newValue ) {
        AlbumObject album; {
           Vector queryMatch = findByColumn(stringTable[186],""+ rowKey);
            if (queryMatch == null) {
                LogConfig.mainLogger.debug(stringTable[241] + rowKey); return -1;
            }
            album = (AlbumObject)queryMatch.elementAt(0);
        }
        // setIntValue decides the outcome. Any result other than 1 is returned as-is without
        // saving.
        int result = setIntValue(album,colStr,newValue);
        if (result != 1)
            return result;
        try {
            // Int updates pass false, so they never run the UPC duplicate check.
            if (updateAlbum(album, false)) {
                LogConfig.mainLogger.debug(stringTable[116]);
                return 1;
            }
        } catch(SQLException ssqle) {
            ErrorDialog.showErrorDialog(stringTable[52], ssqle);
        }
        LogConfig.mainLogger.debug(stringTable[94]);
        return -1;
    }

	@Override
	public boolean incrementCopies(final String upcStr) {
        AlbumObject album; {
		   // Searches the column at entry 99 with the given text and uses only the first match.
		   Vector queryMatch = findByColumn(stringTable[99], upcStr);
         if (queryMatch == null) {
            LogConfig.mainLogger.debug(stringTable[314] + upcStr);
            return false;
         }
         album = (AlbumObject)queryMatch.elementAt(0);
		}
		// For example, copies 2 becomes 3, and that value is saved with saveAlbum.
		int newCopies = album.getCopies() + 1;
		LogConfig.mainLogger.debug(stringTable[10] + upcStr + "" + newCopies);
		album.setCopies(newCopies);
		try {
			// saveAlbum runs the duplicate check, so a clash found by existsPair makes this return
			// false after logging.
			if (saveAlbum(album)) {
				LogConfig.mainLogger.debug(stringTable[35] + newCopies);
				return true;
			}
      } catch (SQLException ex) {
         ErrorDialog.showErrorDialog(stringTable[138], ex);
		}
		LogConfig.mainLogger.debug(stringTable[170] + newCopies);
		return false;
	}

    @Override
    public boolean incrementLoanCount( long rowKey ) {
        // Disabled unless the Settings flag at entry 240 is set; it defaults to false, so by
        // default this returns false without touching the row.
        if ( !Settings.getInstance().getBoolean(stringTable[240],false) ) return false;
        MediaObject album; {
            Vector queryMatch = findByColumn(stringTable[186],"" + rowKey);
            if (queryMatch == null) {
                LogConfig.mainLogger.debug(stringTable[277] + rowKey); return false;
            }
            album = (MediaObject)queryMatch.elementAt(0);
        }
        // For example, a loan count of 4 becomes 5, and the loan date is set to the current time.
        int newLoanCount = album.getLoanCount() + 1;
        LogConfig.mainLogger.debug(stringTable[16] + rowKey + "" + newLoanCount);
        album.setLoanCount(newLoanCount);
        album.setLoanDate(new Date());
        try {
            // The cast requires the first match to be an AlbumObject, which readResults produces.
            // false skips the duplicate check.
            if (updateAlbum((AlbumObject) album, false)) {
                LogConfig.mainLogger.debug(stringTable[77] + newLoanCount);
                return true;
            }
        } catch(SQLException ssqle) {
            ErrorDialog.showErrorDialog(stringTable[52], ssqle);
        }
        LogConfig.mainLogger.debug(stringTable[60] + newLoanCount);
        return false;
    }

	@Override
	public Hashtable getRelatedColumns(String tableName)
	{
		// Maps the name of a lookup list to the columns that hold its keys. Each branch chains
		// addField, starting from null and carrying its result forward, and unknown names return
		// null.
		if(tableName.equals(stringTable[216]))
		{
			// Entry 216, the name of lookup8, is referenced by the three category columns.
			Hashtable ht = null;
			ht = addField(ht, stringTable[231], stringTable[117]);
			ht = addField(ht, stringTable[231], stringTable[210]);
			ht = addField(ht, stringTable[231], stringTable[284]);
			return ht;
		}
		else if(tableName.equals(stringTable[19]))
		{
			Hashtable ht = null;
			ht = addField(ht, stringTable[231], stringTable[354]);
			ht = addField(ht, stringTable[231], stringTable[320]);
			return ht;
		}
		else if(tableName.equals(stringTable[269]))
			return addField(null, stringTable[231], stringTable[297]);
		else if(tableName.equals(stringTable[158]))
			return addField(null, stringTable[231], stringTable[366]);
		else if(tableName.equals(stringTable[87]))
			return addField(null, stringTable[231], stringTable[238]);
		else if(tableName.equals(stringTable[205]))
		{
			// This list is referenced from two tables: entry 228 in table 231 and entry 312 in
			// table 127.
			Hashtable ht = null;
			ht = addField(ht, stringTable[231], stringTable[228]);
			ht = addField(ht, stringTable[127], stringTable[312]);
			return ht;
		}
        else if(tableName.equals(stringTable[298]))
            return addField(null, stringTable[231], stringTable[362]);
        else if(tableName.equals(stringTable[220]))
            return addField(null, stringTable[231], stringTable[58]);
        else if(tableName.equals(stringTable[282]))
            return addField(null, stringTable[231], stringTable[191]);
        else if(tableName.equals(stringTable[183]))
            return addField(null, stringTable[231], stringTable[281]);
        else if(tableName.equals(stringTable[187]))
            return addField(null, stringTable[231], stringTable[157]);
        else if(tableName.equals(stringTable[82]))
            return addField(null, stringTable[231], stringTable[179]);
        else if(tableName.equals(stringTable[128]))
            return addField(null, stringTable[231], stringTable[88]);
        else if(tableName.equals(stringTable[120]))
            return addField(null, stringTable[231], stringTable[326]);
		else
			return null;
	}
	
	@Override
	public Hashtable getContributorColumns()
	{	
		// The ten table-231 columns match the contributor keys that readResults reads; five more
		// come from table 127. Uses the same addField chaining as getRelatedColumns.
		Hashtable ht = null;
		ht = addField(ht, stringTable[231], stringTable[264]);
		ht = addField(ht, stringTable[231], stringTable[172]);
		ht = addField(ht, stringTable[231], stringTable[296]);
		ht = addField(ht, stringTable[231], stringTable[51]);
		ht = addField(ht, stringTable[231], stringTable[109]);
		ht = addField(ht, stringTable[231], stringTable[79]);
		ht = addField(ht, stringTable[231], stringTable[311]);
		ht = addField(ht, stringTable[231], stringTable[154]);
		ht = addField(ht, stringTable[231], stringTable[3]);
		ht = addField(ht, stringTable[231], stringTable[271]);
		
		ht = addField(ht, stringTable[127], stringTable[316]);
		ht = addField(ht, stringTable[127], stringTable[105]);
		ht = addField(ht, stringTable[127], stringTable[36]);
		ht = addField(ht, stringTable[127], stringTable[218]);
		ht = addField(ht, stringTable[127], stringTable[145]);
		return ht;
	}
	
	@Override
	public void replaceReferences(String tableNameStr, long oldId, long newId)
	{
		// In live mode the method returns after the first matching table name. In testing mode it
		// keeps checking the remaining names.
		boolean live = isLive();
		if (tableNameStr.equals(stringTable[160]))
		{
			// Each replaceKey call names a table, a column, and the old and new id to swap in that
			// column.
			replaceKey(stringTable[231], stringTable[148], oldId, newId);
			replaceKey(stringTable[231], stringTable[56], oldId, newId);
			replaceKey(stringTable[231], stringTable[91], oldId, newId);
			if (live) return;
		}
		if (tableNameStr.equals(stringTable[103]))
		{
			replaceKey(stringTable[231], stringTable[321], oldId, newId);
			replaceKey(stringTable[231], stringTable[184], oldId, newId);
			if (live) return;
		}
		if (tableNameStr.equals(stringTable[225]))
		{
			replaceKey(stringTable[231], stringTable[328], oldId, newId);
			if (live) return;
		}
		if (tableNameStr.equals(stringTable[260]))
		{
			replaceKey(stringTable[231], stringTable[188], oldId, newId);
			if (live) return;
		}
		if (tableNameStr.equals(stringTable[70]))
		{
			replaceKey(stringTable[231], stringTable[122], oldId, newId);
			if (live) return;
		}
		if (tableNameStr.equals(stringTable[219]))
		{
			replaceKey(stringTable[231], stringTable[232], oldId, newId);
			replaceKey(stringTable[127], stringTable[322], oldId, newId);
			if (live) return;
		}
		if (tableNameStr.equals(stringTable[53]))
		{
			replaceKey(stringTable[231], stringTable[176], oldId, newId);
			if (live) return;
		}
		if (tableNameStr.equals(stringTable[62]))
		{
			replaceKey(stringTable[231], stringTable[58], oldId, newId);
			if (live) return;
		}
		if (tableNameStr.equals(stringTable[175]))
		{
			replaceKey(stringTable[231], stringTable[200], oldId, newId);
			if (live) return;
		}
		if (tableNameStr.equals(stringTable[50]))
		{
			replaceKey(stringTable[231], stringTable[229], oldId, newId);
			if (live) return;
		}
		if (tableNameStr.equals(stringTable[256]))
		{
			replaceKey(stringTable[231], stringTable[279], oldId, newId);
			if (live) return;
		}
		if (tableNameStr.equals(stringTable[93]))
		{
			replaceKey(stringTable[231], stringTable[21], oldId, newId);
			if (live) return;
		}
        // The last block has no return because nothing follows it.
        if (tableNameStr.equals(stringTable[23]))
        {
            replaceKey(stringTable[231], stringTable[88], oldId, newId);
        }
	}

	@Override
	public void replaceContributor(long oldId, long newId)
	{
		// Rewrites oldId to newId in ten columns of table 231 and five columns of table 127, one
		// replaceKey call each.
		replaceKey(stringTable[231], stringTable[47], oldId, newId);
		replaceKey(stringTable[231], stringTable[315], oldId, newId);
		replaceKey(stringTable[231], stringTable[27], oldId, newId);
		replaceKey(stringTable[231], stringTable[195], oldId, newId);
		replaceKey(stringTable[231], stringTable[294], oldId, newId);
		replaceKey(stringTable[231], stringTable[204], oldId, newId);
		replaceKey(stringTable[231], stringTable[41], oldId, newId);
		replaceKey(stringTable[231], stringTable[361], oldId, newId);
		replaceKey(stringTable[231], stringTable[246], oldId, newId);
		replaceKey(stringTable[231], stringTable[181], oldId, newId);
		replaceKey(stringTable[127], stringTable[197], oldId, newId);
		replaceKey(stringTable[127], stringTable[215], oldId, newId);
		replaceKey(stringTable[127], stringTable[140], oldId, newId);
		replaceKey(stringTable[127], stringTable[12], oldId, newId);
		replaceKey(stringTable[127], stringTable[249], oldId, newId);
	}

	@Override
	public boolean hasImage(long rowKey) {
	// Looks up by the column at entry 37 and asks the first match only.
	Vector queryMatch = findByColumn(stringTable[37],""+rowKey);
	if (queryMatch == null)
		return false;
	else
		return ((AlbumObject)queryMatch.elementAt(0)).hasImage();
	}
	//return the number of images stored for the first match
	@Override
	public int countImages(String upcStr) {
		// Counts which of the four image slots of the first match hold data, giving 0 to 4. For
		// example, two small images and no large ones give 2.
		int pictureCt = 0;
		final Vector queryMatch = findByColumn(stringTable[2], upcStr);
		// No match, or a failed query, yields 0 images.
		if ( queryMatch == null ) return 0;
		final AlbumObject album = (AlbumObject)queryMatch.elementAt(0);
		if (album.getImage1Data(false) != null)
		pictureCt += 1;
		if (album.getImage2Data(false) != null)
		pictureCt += 1;
		if (album.getLargeImage1Data(false) != null)
		pictureCt += 1;
		if (album.getLargeImage2Data(false) != null)
		pictureCt += 1;
		return pictureCt;
	}
	
	@Override
	public ColumnHandler getColumnHandler( String colStr ) {
		ColumnHandler oField = null;
		
		// Names are compared case-insensitively. The ten contributor columns get a combo box over
		// the record store of AppContext's database, not this instance's.
		if (colStr.equalsIgnoreCase(stringTable[264]) || colStr.equalsIgnoreCase(stringTable[172]) || colStr.equalsIgnoreCase(stringTable[296]) || colStr.equalsIgnoreCase(stringTable[51]) || colStr.equalsIgnoreCase(stringTable[109]) || colStr.equalsIgnoreCase(stringTable[79]) || colStr.equalsIgnoreCase(stringTable[311]) || colStr.equalsIgnoreCase(stringTable[154]) || colStr.equalsIgnoreCase(stringTable[3]) || colStr.equalsIgnoreCase(stringTable[271]))
			oField = new ComboBoxOption(AppContext.getDatabase().getRecordStore());
        else if (colStr.equalsIgnoreCase(stringTable[233]))
            oField = new ItemComboOption();
		else if (colStr.equalsIgnoreCase(stringTable[57]))
            oField = new ComboBoxOption( soundColumn );
		else if (colStr.equalsIgnoreCase(stringTable[164]))
			oField = new CountColumnHandler();
		else if (colStr.equalsIgnoreCase(stringTable[110]))
			oField = new TextOptionPanel();
        else if (colStr.equalsIgnoreCase(stringTable[289]))
            oField = new NamedColumnType(stringTable[32]);
        else if (colStr.equalsIgnoreCase( stringTable[29] ) )
            oField = new ComboBoxOption ( recordingColumn );
        else if (colStr.equalsIgnoreCase( stringTable[338] ) )
            oField = new TextOptionPanel();
        else if (colStr.equalsIgnoreCase( stringTable[287] ) )
            oField = new TextOptionPanel2();
		else {
            // Anything not matched above goes first to getCustomHandler. Only when that returns
            // null is a plain text field built, sized from AlbumObject.getColumnLength.
            oField = getCustomHandler(colStr);
            if ( oField == null )
                oField = new TextFieldOption(AlbumObject.getColumnLength(colStr));
		}
		
		return oField;
	}

	@Override
	public String[] getColumnNames(final boolean filterForWrite, final boolean cdORdvd) {
		// Lists table 231's columns from getColumns, taking field 4 of each row as the name, then
		// appends fixed names on request.
		final ResultSet artistRS = getColumns(stringTable[231]);
		Vector nameVec = new Vector();
		boolean inJUnit = isTesting();
		String tempStr = null;
		try {
			while(artistRS.next()) {
				tempStr = artistRS.getString(4);
                // The property is re-read for every row. When it equals entry 223, names are
                // upper-cased before the filters below are applied.
                String order = properties.getProperty(stringTable[237], stringTable[42]);
				if (order.equals(stringTable[223])) {
					tempStr = tempStr.toUpperCase();
				}
				// Prefix 113 is always dropped. Prefixes 340 and 293 are dropped only outside
				// testing mode, and the exact names 224 and 201 are always dropped.
				if (tempStr.startsWith(stringTable[113]) || (tempStr.startsWith(stringTable[340]) && !inJUnit)) {
					continue;
				} else if (tempStr.equals(stringTable[224]) || tempStr.equals(stringTable[201]) || (tempStr.startsWith(stringTable[293]) && !inJUnit)) {
					continue;
                }
                nameVec.addElement(tempStr);
				// In testing mode only the first column that passes the filters is kept.
				if (inJUnit) {
					break;
				}
			}
			artistRS.close();
		}
		catch (SQLException sqle2) {
		}
        // filterForWrite appends ten fixed names and cdORdvd appends eight, always after the
        // table's own columns.
        if (filterForWrite) {
			nameVec.addElement(stringTable[332]);
			nameVec.addElement(stringTable[150]);
			nameVec.addElement(stringTable[72]);
			nameVec.addElement(stringTable[80]);
			nameVec.addElement(stringTable[0]);
			nameVec.addElement(stringTable[81]);
			nameVec.addElement(stringTable[161]);
			nameVec.addElement(stringTable[112]);
			nameVec.addElement(stringTable[114]);
			nameVec.addElement(stringTable[54]);
		}
        if (cdORdvd) {
			nameVec.addElement(stringTable[130]);
			nameVec.addElement(stringTable[341]);
			nameVec.addElement(stringTable[139]);
			nameVec.addElement(stringTable[357]);
			nameVec.addElement(stringTable[242]);
			nameVec.addElement(stringTable[134]);
			nameVec.addElement(stringTable[131]);
			nameVec.addElement(stringTable[90]);
		}
		
        final String[] nameArr = new String[nameVec.size()];
		
		for (int i=0;i<nameArr.length;i++) {
            nameArr[i] = (String) nameVec.elementAt(i);
			// In testing mode only slot 0 is copied. For example, with filterForWrite true there
			// are 11 slots and 10 of them stay null.
			if (inJUnit) {
				break;
			}
		}
		
		return nameArr;
	}	//getColumnNames
	// static methods
	/** Array of the column names used for table headers */
	public static String[] columnNames() {
		// Returns a new array of 70 header names on every call, so callers may change it without
		// affecting later calls.
		return new String[] {
			stringTable[295], stringTable[264], stringTable[172],
			stringTable[296], stringTable[51], stringTable[109],
			stringTable[79], stringTable[311], stringTable[154],
			stringTable[271], stringTable[3], stringTable[33],
			stringTable[292], stringTable[2], stringTable[58],
			stringTable[359], stringTable[92], stringTable[289],
			stringTable[59], stringTable[88], stringTable[363],
			stringTable[121], stringTable[186], stringTable[366],
			stringTable[297], stringTable[26], stringTable[317],
			stringTable[191], stringTable[31], stringTable[196],
			stringTable[343], stringTable[261], stringTable[129],
			stringTable[262], stringTable[362], stringTable[228],
			stringTable[354], stringTable[320], stringTable[117],
			stringTable[210], stringTable[284], stringTable[238],
			stringTable[247], stringTable[244], stringTable[135],
			stringTable[192], stringTable[44], stringTable[285],
			stringTable[276], stringTable[252], stringTable[179],
			stringTable[335], stringTable[111], stringTable[208],
			stringTable[100], stringTable[157], stringTable[28],
			stringTable[301], stringTable[14], stringTable[74],
			stringTable[106], stringTable[34], stringTable[234],
			stringTable[102], stringTable[141], stringTable[15],
			stringTable[303], stringTable[342], stringTable[253],
			stringTable[333] };
	}
    @Override
    public String[] getColumnHeaders() { return columnNames(); }
	@Override
	public Vector getListingValues() {
		final boolean inJUnit = isTesting();
        final Vector mediaVec = new Vector();
		// Returns column 1 of each row of the entry 159 query. Errors are logged and leave an
		// empty Vector, never null, unlike readResults.
		final String listingSelectStr = stringTable[159];
		Statement selectLabelsStatement;
		boolean foundLCCNs_Needing_Media;
		String lccnStr;
		try {
			selectLabelsStatement = createStatement();
			ResultSet listingKeysRS = executeQuery(selectLabelsStatement,listingSelectStr);
			do {
                foundLCCNs_Needing_Media = listingKeysRS.next();
				if (foundLCCNs_Needing_Media) {
					lccnStr = listingKeysRS.getString(1);
					// A null value is replaced by entry 137, so the list holds no nulls.
					if (lccnStr == null)
                        lccnStr = stringTable[137];
                    mediaVec.addElement(lccnStr);
					// In testing mode only the first value is collected.
					if (inJUnit) break;
				} else
					break;
			} while (true);
			listingKeysRS.close();
			selectLabelsStatement.close();
		} catch (SQLException sqle) {
			LogConfig.debugLogger.debug(sqle,sqle);
		}
		return mediaVec;
	}
	@Override
	public Vector getLabelValues() {
		final boolean inJUnit = isTesting();
		final Vector mediaVec = new Vector();
		boolean foundLabels_Needing_Media;
        // Same loop as getListingValues over the entry 248 query, but null values are kept as they
        // are.
        final String listingSelectStr = stringTable[248];
		Statement selectLabelsStatement;
		
		try {
			selectLabelsStatement = createStatement();
			ResultSet listingKeysRS = executeQuery(selectLabelsStatement,listingSelectStr);
			do {
                foundLabels_Needing_Media = listingKeysRS.next();
				if (foundLabels_Needing_Media) {
                    mediaVec.addElement(listingKeysRS.getString(1));
					if (inJUnit) break;
				} else
					break;
			} while (true);
			listingKeysRS.close();
			selectLabelsStatement.close();
		} catch (SQLException sqle) {
			LogConfig.debugLogger.debug(sqle,sqle);
		}
		return mediaVec;
	}

    @Override
    public String[][] getIndexColumnPairs() { return indexColumnPairs; }

    @Override
    public String[][] getRequiredColumnPairs() { return requiredColumnPairs; }

    @Override
    public int[] getNoIndexes() { return noIndexes; }

    // Columns that will be Editable.
    @Override
    public boolean isColumnEditable(final String headerName) {
		// Only the header at entry 180 is read-only. The comparison is case-sensitive, unlike the
		// column checks below.
		if (headerName.equals(stringTable[180])) {
			return false;
		}
		return true;
    }

	@Override
	public boolean isBooleanColumn(final String tblName, final String colName) {
		boolean isAutoPlay = false;
        // Matches are case-insensitive on both names. Five columns of table 231, three of table
        // 270 and one of table 207 count as boolean.
        if (tblName.equalsIgnoreCase(stringTable[231])
            && (colName.equalsIgnoreCase(stringTable[20])
                || colName.equalsIgnoreCase(stringTable[283])
                || colName.equalsIgnoreCase(stringTable[214])
                || colName.equalsIgnoreCase(stringTable[356])
                || colName.equalsIgnoreCase(stringTable[324])))
			isAutoPlay = true;
        if (tblName.equalsIgnoreCase(stringTable[270])
            && (colName.equalsIgnoreCase(stringTable[227])
                || colName.equalsIgnoreCase(stringTable[291])
                || colName.equalsIgnoreCase(stringTable[76])))
			isAutoPlay = true;
        if (tblName.equalsIgnoreCase(stringTable[207])
            && colName.equalsIgnoreCase(stringTable[276]))
			isAutoPlay = true;
		return isAutoPlay;
	}
	@Override
	public boolean isNumericColumn(final String tblName, final String colName) {
		boolean isSerialize = false;
        // Eight columns of table 231 count as numeric. Column 268 counts in both tables 349 and
        // 327, and column 8 counts in table 336.
        if (tblName.equalsIgnoreCase(stringTable[231])
            && (colName.equalsIgnoreCase(stringTable[333])
                || colName.equalsIgnoreCase(stringTable[89])
                || colName.equalsIgnoreCase(stringTable[352])
                || colName.equalsIgnoreCase(stringTable[300])
                || colName.equalsIgnoreCase(stringTable[118])
                || colName.equalsIgnoreCase(stringTable[259])
                || colName.equalsIgnoreCase(stringTable[71])
                || colName.equalsIgnoreCase(stringTable[48])))
			isSerialize = true;
        if (tblName.equalsIgnoreCase(stringTable[336])
            && colName.equalsIgnoreCase(stringTable[8]))
			isSerialize = true;
        if (tblName.equalsIgnoreCase(stringTable[349])
            && colName.equalsIgnoreCase(stringTable[268]))
			isSerialize = true;
        if (tblName.equalsIgnoreCase(stringTable[327])
            && colName.equalsIgnoreCase(stringTable[268]))
			isSerialize = true;
		return isSerialize;
	}
	
	@Override
	public boolean isAlignedColumn(final String headerName) {
        final boolean aligned;
        // Only the artist column (entry 264, case-insensitive) is aligned.
        if (headerName.equalsIgnoreCase(stringTable[264]))
			aligned = true;
		else
			aligned = false;
		return aligned;
	}
	
	// Primary Key can be auto-increment or not
	@Override
	public boolean isAutoIncrementKey() { return true; }
	
//----------------------------------------------------------------------
// Testing mode support
//----------------------------------------------------------------------
	public static void setTesting(boolean test) { testMode = test; }
	/**
	 *@return true if testing mode is enabled
	 */
	public static boolean isTesting() { return testMode; }
	/**
	 *@return true if testing mode is disabled
	 */
	public static boolean isLive() { return ! isTesting(); }

	static {
		// 367 slots cover indices 0 to 366, the highest index used in this class.
		final String[] decoded = new String[367];
		int count = 0;

		// Runs before any instance exists, so loops start in live mode unless setTesting is called
		// later.
		setTesting(false);

		// Each block holds runs of XOR-encoded characters; the character after a run gives the next run's length.
		String encoded = "";
		int length = encoded.length();
		int segmentLength = 13;
		int pos = -1;
		int key = 80;
		boolean secondBlock = false;
		while (true) {
			pos++;
			// When a run would pass the end of the text, every remaining slot is filled with an
			// empty string, so later indices never hold null, and the whole loop ends without
			// starting the second block.
			if (pos + segmentLength > encoded.length()) { java.util.Arrays.fill(decoded, count, decoded.length, ""); break; }
			char[] source = encoded.substring(pos, pos + segmentLength).toCharArray();
			for (int i = 0; i < source.length; i++) {
				int mask;
				// The mask depends on the character's position in the run modulo 7, and each
				// character is XORed with the key combined with that mask.
				switch (i % 7) {
				case 0:
					mask = 43;
					break;
				case 1:
					mask = 58;
					break;
				case 2:
					mask = 58;
					break;
				case 3:
					mask = 98;
					break;
				case 4:
					mask = 35;
					break;
				case 5:
					mask = 71;
					break;
				default:
					mask = 94;
					break;
				}
				source[i] = (char) (source[i] ^ (key ^ mask));
			}
			// Interned, so equal entries share one String instance.
			decoded[count++] = new String(source).intern();
			pos += segmentLength;
			// While text remains, the character right after the run sets the next run's length,
			// and the loop's pos++ steps past it.
			if (pos < length) {
				segmentLength = encoded.charAt(pos);
				continue;
			}
			// The loop ends after the second block is consumed. Entries decoded from it follow the
			// first block's entries in the same array.
			if (secondBlock)
				break;
			secondBlock = true;
			// The second block restarts with its own key and initial run length, and pos is reset
			// to -1 so the first increment lands on index 0.
			encoded = "";
			length = encoded.length();
			segmentLength = 5;
			pos = -1;
			key = 57;
		}

		// Assigned before the pair tables below, which read from stringTable while they are built.
		stringTable = decoded;

		// Most rows pair a table entry with entry 186. The exceptions are the pairs 104 with 189,
		// 319 with 49, and 211 with an empty second element.
		indexColumnPairs = new String[][] {
			{ stringTable[226], stringTable[186] },
			{ stringTable[231], stringTable[186] },
			{ stringTable[132], stringTable[186] },
			{ stringTable[127], stringTable[186] },
			{ stringTable[203], stringTable[186] },
			{ stringTable[146], stringTable[186] },
			{ stringTable[336], stringTable[186] },
			{ stringTable[216], stringTable[186] },
			{ stringTable[19], stringTable[186] },
			{ stringTable[269], stringTable[186] },
			{ stringTable[275], stringTable[186] },
			{ stringTable[158], stringTable[186] },
			{ stringTable[87], stringTable[186] },
			{ stringTable[205], stringTable[186] },
			{ stringTable[298], stringTable[186] },
			{ stringTable[220], stringTable[186] },
			{ stringTable[282], stringTable[186] },
			{ stringTable[183], stringTable[186] },
			{ stringTable[187], stringTable[186] },
			{ stringTable[82], stringTable[186] },
			{ stringTable[212], stringTable[186] },
			{ stringTable[128], stringTable[186] },
			{ stringTable[350], stringTable[186] },
			{ stringTable[104], stringTable[189] },
			{ stringTable[319], stringTable[49] },
			{ stringTable[309], stringTable[186] },
			{ stringTable[211], "" } };

		// Lists the table entries for getRequiredColumnPairs. The rows for entries 142, 123 and 6
		// do not use entry 186 as their second element.
		requiredColumnPairs = new String[][] {
			{ stringTable[142], "" },
			{ stringTable[231], stringTable[186] },
			{ stringTable[133], stringTable[186] },
			{ stringTable[127], stringTable[186] },
			{ stringTable[336], stringTable[186] },
			{ stringTable[216], stringTable[186] },
			{ stringTable[19], stringTable[186] },
			{ stringTable[269], stringTable[186] },
			{ stringTable[83], stringTable[186] },
			{ stringTable[158], stringTable[186] },
			{ stringTable[87], stringTable[186] },
			{ stringTable[205], stringTable[186] },
			{ stringTable[298], stringTable[186] },
			{ stringTable[220], stringTable[186] },
			{ stringTable[282], stringTable[186] },
			{ stringTable[183], stringTable[186] },
			{ stringTable[187], stringTable[186] },
			{ stringTable[82], stringTable[186] },
			{ stringTable[120], stringTable[186] },
			{ stringTable[128], stringTable[186] },
			{ stringTable[123], stringTable[330] },
			{ stringTable[6], stringTable[46] } };
	}
}  // end AlbumTable class
