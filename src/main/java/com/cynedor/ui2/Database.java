package com.cynedor.ui2;

import com.cynedor.combo.CacheEvent;
import com.cynedor.combo.SelectionListener;
import com.cynedor.event.StateListener;
import com.cynedor.ui.PopupListener;
import com.cynedor.ui.PrintProgress;
import com.cynedor.util.DateUtil;
import com.cynedor.util.LogConfig;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Statement;
import java.text.DateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;
import java.util.logging.Logger;

/**
 * Abstract JDBC collection: the common base of BookDatabase, AlbumTable and VideoDatabase.
 * A collection is an embedded HSQLDB 1.8 file database, a database of an HSQLDB server
 * (RWServer) reached over the network, or any JDBC database whose driver is named.
 * Subclasses give the collection's tables, columns and lists; this class holds the
 * connection, the shared lists and the SQL helpers.
 */
public abstract class Database implements SelectionListener {

	/** connection modes, see {@link #getMode()} */
	public static final int MODE_CLOSED = 0;
	public static final int MODE_FILE = 1;
	public static final int MODE_JDBC = 2;
	public static final int MODE_SERVER = 3;

	/** schema version of the collections this code writes */
	public static final int CURRENT_VERSION = 5;

	/** index of the first shared list in {@link #getBaseLookup(int)}; the name table follows the 13 lists */
	public static final int FIRST_LIST = 11;
	public static final int NAME_TABLE = 24;

	private static final String HSQLDB_DRIVER = "org.hsqldb.jdbcDriver";
	private static final String[] HSQLDB_SUFFIXES = { ".properties", ".script", ".data", ".backup", ".log" };

	private static String serverHost = "localhost";
	private static int serverPort = 9001;
	private static boolean modified;
	/** leftover flag of the string tables, null in a normal run */
	private static String[] flags;

	protected RecordStore recordStore;
	protected static RecordStore recordStoreRef;
	protected DatabaseLookup lookup1, lookup2, lookup3, lookup4, lookup5, lookup6, lookup7, lookup8, lookup9,
			lookup10, lookup11, lookup12, lookup13;
	protected static DatabaseLookup lookupRef1, lookupRef2, lookupRef3, lookupRef4, lookupRef5, lookupRef6,
			lookupRef7, lookupRef8, lookupRef9, lookupRef10, lookupRef11, lookupRef12, lookupRef13;
	protected NameTable nameTable;
	/** properties of the collection (for a file collection: its HSQLDB properties file) */
	protected Properties properties = new Properties();

	protected final String tableName;
	protected Connection connection;
	protected int mode = MODE_CLOSED;
	protected String path;
	protected String url;
	protected String user;
	protected String password;
	protected String driverClass;
	protected String driverJar;
	protected String options;
	protected String databaseName;
	protected boolean readOnly;
	protected boolean disabled;
	protected int version;
	protected String statusText = "";
	private int loanState;
	/** see {@link #setListener(StateListener)} */
	private StateListener listener;

	// ------------------------------------------------------------------
	// constructors
	// ------------------------------------------------------------------

	/** A collection that is not open (no file or server given). */
	protected Database(String tableName) {
		this.tableName = tableName;
	}

	/** Opens the file collection at path; create makes a new one if none is there. */
	protected Database(String path, String tableName, boolean create) {
		this(path, tableName, create, false);
	}

	/** Opens the file collection at path, read-only if asked. */
	protected Database(String path, String tableName, boolean create, boolean readOnly) {
		this.tableName = tableName;
		this.mode = MODE_FILE;
		this.path = stripSuffix(path);
		this.user = "sa";
		this.password = "";
		this.driverClass = HSQLDB_DRIVER;
		this.readOnly = readOnly;
		this.url = "jdbc:hsqldb:file:" + this.path + (create ? "" : ";ifexists=true");
		connect();
		if (isOpen()) {
			this.url = "jdbc:hsqldb:file:" + this.path;
		}
	}

	/** Connects to the database of the collection server as user; a null user leaves it closed. */
	protected Database(String user, String databaseName, String password, String tableName) {
		this.tableName = tableName;
		this.user = user;
		this.password = password == null ? "" : password;
		this.databaseName = databaseName == null ? "" : databaseName;
		if (user == null) {
			return;
		}
		this.mode = MODE_SERVER;
		this.driverClass = HSQLDB_DRIVER;
		this.url = "jdbc:hsqldb:hsql://" + serverHost + ":" + serverPort + "/" + this.databaseName;
		connect();
	}

	/** Connects to any JDBC database: the driver class is loaded from driverJar if given. */
	protected Database(String user, String password, String url, String driverClass, String driverJar,
			String options, String tableName) {
		this.tableName = tableName;
		this.mode = MODE_JDBC;
		this.user = user;
		this.password = password;
		this.url = url;
		this.driverClass = driverClass;
		this.driverJar = driverJar;
		this.options = options;
		connect();
	}

	// ------------------------------------------------------------------
	// factories and set-up, one per subclass
	// ------------------------------------------------------------------

	/** Makes a new file collection at path. */
	public abstract Database create(String path);

	/** Makes a new file collection at path; load is passed to initialize, readOnly to the connection. */
	public abstract Database create(String path, boolean load, boolean readOnly);

	/** Connects to a JDBC database (see the 7-argument constructor); load is passed to initialize. */
	public abstract Database create(String user, String password, String url, String driverClass,
			String driverJar, String options, boolean load);

	/** Opens the file collection at path (a closed one if path is blank). */
	public abstract Database load(String path);

	/** Opens the collection of the server as user. */
	public abstract Database load(String user, String password);

	/** Connects to a JDBC database (see the 7-argument constructor). */
	public abstract Database load(String user, String password, String url, String driverClass,
			String driverJar, String options);

	/** Converts the tables of an older version. */
	public abstract void convertFormat();

	/** Creates the lists of the collection and registers them. */
	public abstract void createFieldDefs();

	/** The list of the given index: the subclass's own lists, else {@link #getBaseLookup(int)}. */
	public abstract DatabaseLookup getLookup(int index);

	/** The list of the given index for editing, else {@link #getBaseEditLookup(int)}. */
	public abstract DatabaseLookup getEditLookup(int index);

	/** Tells the listeners of every list to reload. */
	public abstract void reloadLists();

	/** The file type of the collection (see ReaderFileChooser). */
	public abstract int getFileType();

	/** The file type of the collection's backups. */
	public abstract int getBackupType();

	public abstract Vector findByColumns(Vector criteria);

	public abstract Vector findByValue(String column, String value);

	/** Title of the first item with the code, or null. */
	public abstract String loadByUPC(String code);

	public abstract String getTitle(long rowKey);

	public abstract String getArtistColumn();

	/** Row keys of the items with the code, or null. */
	public abstract String[] getKeysByUPC(String code);

	/** Number of items. */
	public abstract int getCount();

	/** The items of a result set, with their loans if loans is set; null if none. */
	public abstract Vector readResults(ResultSet rs, boolean loans);

	public abstract String getColumnValue(long rowKey, String column);

	/** Sets a column of an item: 1 saved, 0 unchanged, -1 failed. */
	public abstract int setColumnValue(long rowKey, String column, String value);

	public abstract int clearColumnValue(long rowKey, String column);

	public abstract int setColumnValue(long rowKey, String column, int value);

	public abstract boolean incrementCopies(String code);

	public abstract boolean incrementLoanCount(long rowKey);

	/** Tables and columns that refer to the list table (see {@link #addField}). */
	public abstract Hashtable getRelatedColumns(String table);

	/** Tables and columns that refer to the record store. */
	public abstract Hashtable getContributorColumns();

	/** Points the references to item oldId of the list table at newId. */
	public abstract void replaceReferences(String table, long oldId, long newId);

	/** Points the references to contributor oldId at newId. */
	public abstract void replaceContributor(long oldId, long newId);

	public abstract boolean hasImage(long rowKey);

	public abstract int countImages(String code);

	public abstract ColumnHandler getColumnHandler(String column);

	public abstract String[] getColumnNames(boolean withLoans, boolean withTracks);

	public abstract String[] getColumnHeaders();

	public abstract Vector getListingValues();

	public abstract Vector getLabelValues();

	public abstract String[][] getIndexColumnPairs();

	public abstract String[][] getRequiredColumnPairs();

	public abstract int[] getNoIndexes();

	public abstract boolean isColumnEditable(String column);

	public abstract boolean isBooleanColumn(String table, String column);

	public abstract boolean isNumericColumn(String table, String column);

	public abstract boolean isAlignedColumn(String column);

	public abstract boolean isAutoIncrementKey();

	/** Deletes the item rows with the key. */
	public boolean deleteRows(String rowKey) {
		String key = primaryKeyOf(tableName);
		if (key == null) {
			return false;
		}
		try (PreparedStatement ps = prepareStatement("DELETE FROM " + tableName + " WHERE " + key + " = ?")) {
			ps.setLong(1, Long.parseLong(rowKey.trim()));
			return runUpdate(ps) > 0;
		} catch (SQLException | NumberFormatException e) {
			LogConfig.debugLogger.debug(e, e);
		}
		return false;
	}

	// ------------------------------------------------------------------
	// connection
	// ------------------------------------------------------------------

	/** (Re)opens the connection; a failure is logged and kept in the status text. */
	public boolean connect() {
		if (isOpen()) {
			return true;
		}
		if (mode == MODE_CLOSED || url == null) {
			return false;
		}
		try {
			if (mode == MODE_JDBC) {
				registerDriver(driverClass, driverJar);
			} else {
				Class.forName(driverClass);
			}
			Properties info = new Properties();
			info.setProperty("user", user == null ? "" : user);
			info.setProperty("password", password == null ? "" : password);
			connection = DriverManager.getConnection(url, info);
			if (readOnly) {
				connection.setReadOnly(true);
			}
			version = CURRENT_VERSION;
			statusText = "";
			loadProperties();
			createLoanTable();
			LogConfig.debugLogger.debug(url);
			return true;
		} catch (ClassNotFoundException | SQLException e) {
			connection = null;
			statusText = DateUtil.messageOf(e);
			LogConfig.debugLogger.debug(e, e);
		}
		return false;
	}

	/** Closes the connection (a file collection is shut down, so its files can be copied). */
	public void close() {
		if (connection == null) {
			return;
		}
		try {
			if (mode == MODE_FILE) {
				try (Statement s = connection.createStatement()) {
					s.execute("SHUTDOWN");
				} catch (SQLException e) {
					LogConfig.debugLogger.debug(e, e);
				}
			}
			connection.close();
		} catch (SQLException e) {
			LogConfig.debugLogger.debug(e, e);
		}
		connection = null;
	}

	/** The same collection opened again (at path, if given). */
	public Database duplicate(String newPath) {
		if (mode == MODE_FILE) {
			return load(newPath == null ? path : newPath);
		}
		if (mode == MODE_SERVER) {
			return load(user, password);
		}
		return load(user, password, url, driverClass, driverJar, options);
	}

	public boolean isOpen() {
		try {
			return connection != null && !connection.isClosed();
		} catch (SQLException e) {
			return false;
		}
	}

	/** Open and not disabled (the loan client disables the collections the user may not see). */
	public boolean isEnabled() {
		return !disabled && isOpen();
	}

	public void setDisabled(boolean disabled) {
		this.disabled = disabled;
	}

	/** 0 if the items may be changed. */
	public int getAccessLevel() {
		return readOnly || disabled ? 1 : 0;
	}

	public boolean isFlagged() {
		return readOnly;
	}

	/** Creates the lists; with load set, reads them. */
	public void initialize(boolean load) {
		createFieldDefs();
		if (load) {
			loadLists();
		}
	}

	/** Brings an older collection to the current version. */
	public Database upgrade() {
		convertFormat();
		version = CURRENT_VERSION;
		reloadLists();
		return this;
	}

	public int getVersion() {
		return version;
	}

	public String getBuild() {
		return metaText(DatabaseMetaData::getDriverVersion);
	}

	/** Reads a text of the metadata of the connection. */
	private interface MetaText {
		String read(DatabaseMetaData meta) throws SQLException;
	}

	/** The text of the open connection's metadata; blank when the collection is closed or the text can't be read. */
	private String metaText(MetaText text) {
		try {
			return isOpen() ? text.read(connection.getMetaData()) : "";
		} catch (SQLException e) {
			return "";
		}
	}

	/** 1 book, 2 album, 3 video, from the file type. */
	public int getType() {
		int type = getFileType();
		if (type >= 24) {
			return 2;
		}
		if (type >= 21) {
			return 3;
		}
		return 1;
	}

	public String getKeySuffix() {
		return "" + getType();
	}

	public int getMode() {
		return mode;
	}

	public String getUser() {
		return user;
	}

	public String getPassword() {
		return password;
	}

	public String getUrl() {
		return url;
	}

	public String getDriverClass() {
		return driverClass;
	}

	public String getDriverJar() {
		return driverJar;
	}

	public String getOptions() {
		return options;
	}

	public String getTableName() {
		return tableName;
	}

	/** The file path of a file collection, else the URL. */
	public String getPath() {
		return mode == MODE_FILE ? path : url;
	}

	/** The folder of a file collection. */
	public String getLocation() {
		if (mode != MODE_FILE) {
			return url;
		}
		String parent = new File(path).getAbsoluteFile().getParent();
		return parent == null ? "" : parent;
	}

	public String getFileName() {
		return mode == MODE_FILE ? new File(path).getName() : databaseName;
	}

	public String getTitle() {
		return mode == MODE_SERVER ? databaseName : getFileName();
	}

	public String getSubtitle() {
		return getLocation();
	}

	public String getSource() {
		return metaText(DatabaseMetaData::getDatabaseProductName);
	}

	public String getSourceDetail() {
		return metaText(DatabaseMetaData::getDatabaseProductVersion);
	}

	/** The files of a file collection; none for a collection on a server. */
	private File[] getFiles() {
		File[] files = new File[mode == MODE_FILE ? HSQLDB_SUFFIXES.length : 0];
		for (int i = 0; i < files.length; i++) {
			files[i] = new File(path + HSQLDB_SUFFIXES[i]);
		}
		return files;
	}

	/** Date of the last change of a file collection's files. */
	public String getLastModified() {
		long time = 0;
		for (File file : getFiles()) {
			time = Math.max(time, file.lastModified());
		}
		return time == 0 ? "" : DateFormat.getDateTimeInstance().format(new Date(time));
	}

	/** Date of the oldest file of a file collection (the collection has been in use since), or null. */
	public Date getRegistrationDate() {
		long time = 0;
		for (File file : getFiles()) {
			long modified = file.lastModified();
			if (modified != 0 && (time == 0 || modified < time)) {
				time = modified;
			}
		}
		return time == 0 ? null : new Date(time);
	}

	/** Size of a file collection's files. */
	public long getFileSize() {
		long size = 0;
		for (File file : getFiles()) {
			size += file.length();
		}
		return size;
	}

	public String getNotes() {
		return options;
	}

	public void setNotes(String notes) {
		this.options = notes;
	}

	public static String getStatusText(Database database) {
		return database == null ? "" : database.statusText;
	}

	// ------------------------------------------------------------------
	// JDBC helpers
	// ------------------------------------------------------------------

	public Statement createStatement() throws SQLException {
		return openConnection().createStatement();
	}

	public Statement createStatement(int type, int concurrency) throws SQLException {
		return openConnection().createStatement(type, concurrency);
	}

	public PreparedStatement prepareStatement(String sql) throws SQLException {
		return openConnection().prepareStatement(checked(sql));
	}

	/** Runs a query on the statement; its result set is also the statement's. */
	public ResultSet executeQuery(Statement statement, String sql) throws SQLException {
		LogConfig.debugLogger.debug(sql);
		return statement.executeQuery(checked(sql));
	}

	/** Runs an update on the statement and returns the number of rows changed. */
	public int executeUpdate(Statement statement, String sql) throws SQLException {
		LogConfig.debugLogger.debug(sql);
		return statement.executeUpdate(checked(sql));
	}

	/** Blank SQL (SQL text of the first commit is blank) is refused like SQL the database can't parse. */
	private static String checked(String sql) throws SQLException {
		if (DateUtil.isBlank(sql)) {
			throw new SQLException(sql);
		}
		return sql;
	}

	/** The key generated by the last insert on the statement, or -1. */
	public long lastInsertId(Statement statement) throws SQLException {
		try {
			ResultSet keys = statement.getGeneratedKeys();
			if (keys != null && keys.next()) {
				long key = keys.getLong(1);
				keys.close();
				return key;
			}
		} catch (SQLException | UnsupportedOperationException e) {
			// the driver has no generated keys: ask for the last identity
		}
		Statement s = statement.getConnection().createStatement();
		ResultSet rs = s.executeQuery("CALL IDENTITY()");
		long key = rs.next() ? rs.getLong(1) : -1;
		rs.close();
		s.close();
		return key;
	}

	/** The columns of the table (DatabaseMetaData.getColumns: the name is column 4), or null. */
	public ResultSet getColumns(String table) {
		try {
			return openConnection().getMetaData().getColumns(null, null, table, null);
		} catch (SQLException e) {
			LogConfig.debugLogger.debug(e, e);
		}
		return null;
	}

	/** Runs the statement of a change, closes it and marks the collection changed; the number of rows changed. */
	private int runUpdate(PreparedStatement ps) throws SQLException {
		int n = ps.executeUpdate();
		ps.close();
		setModified(true);
		return n;
	}

	/** Sets column := newId where column = oldId. */
	public void replaceKey(String table, String column, long oldId, long newId) {
		try (PreparedStatement ps = prepareStatement("UPDATE " + table + " SET " + column + " = ? WHERE " + column + " = ?")) {
			ps.setLong(1, newId);
			ps.setLong(2, oldId);
			runUpdate(ps);
		} catch (SQLException e) {
			LogConfig.debugLogger.debug(e, e);
		}
	}

	/** Adds column to the columns of table in the map (made if null) and returns the map. */
	public static Hashtable addField(Hashtable map, String table, String column) {
		if (map == null) {
			map = new Hashtable();
		}
		Vector columns = (Vector) map.get(table);
		if (columns == null) {
			columns = new Vector();
			map.put(table, columns);
		}
		columns.addElement(column);
		return map;
	}

	/** How often each item of the list table is referred to: id → Integer. */
	public Hashtable loadUsageCounts(String table) {
		return countReferences(getRelatedColumns(table));
	}

	/** How often each contributor of the record store is referred to: id → Integer. */
	public Hashtable getUsageCounts() {
		return countReferences(getContributorColumns());
	}

	private Hashtable countReferences(Hashtable columns) {
		Hashtable counts = new Hashtable();
		if (columns == null) {
			return counts;
		}
		for (Enumeration tables = columns.keys(); tables.hasMoreElements();) {
			String table = (String) tables.nextElement();
			Vector names = (Vector) columns.get(table);
			for (int i = 0; i < names.size(); i++) {
				String column = (String) names.elementAt(i);
				try (Statement s = createStatement()) {
					ResultSet rs = executeQuery(s, "SELECT " + column + ", COUNT(*) FROM " + table + " GROUP BY " + column);
					while (rs.next()) {
						Long id = Long.valueOf(rs.getLong(1));
						Integer count = (Integer) counts.get(id);
						counts.put(id, Integer.valueOf(rs.getInt(2) + (count == null ? 0 : count.intValue())));
					}
					rs.close();
				} catch (SQLException e) {
					LogConfig.debugLogger.debug(e, e);
				}
			}
		}
		return counts;
	}

	/** The key column of the main table. */
	public String getKeyColumn() {
		String key = primaryKeyOf(tableName);
		return key == null ? "" : key;
	}

	private String primaryKeyOf(String table) {
		try {
			ResultSet rs = openConnection().getMetaData().getPrimaryKeys(null, null, table);
			String key = rs.next() ? rs.getString(4) : null;
			rs.close();
			return key;
		} catch (SQLException e) {
			LogConfig.debugLogger.debug(e, e);
		}
		return null;
	}

	private Connection openConnection() throws SQLException {
		if (!isOpen()) {
			throw new SQLException(statusText);
		}
		return connection;
	}

	private void loadProperties() {
		properties = new Properties();
		if (mode != MODE_FILE) {
			return;
		}
		File file = new File(path + HSQLDB_SUFFIXES[0]);
		if (!file.exists()) {
			return;
		}
		try (InputStream in = new FileInputStream(file)) {
			properties.load(in);
		} catch (IOException e) {
			LogConfig.debugLogger.debug(e, e);
		}
	}

	// ------------------------------------------------------------------
	// lists
	// ------------------------------------------------------------------

	public RecordStore getRecordStore() {
		return recordStore;
	}

	/** The shared lists: FIRST_LIST..FIRST_LIST+12 the 13 lists, NAME_TABLE the name table. */
	public DatabaseLookup getBaseLookup(int index) {
		switch (index - FIRST_LIST) {
		case 0: return lookup1;
		case 1: return lookup2;
		case 2: return lookup3;
		case 3: return lookup4;
		case 4: return lookup5;
		case 5: return lookup6;
		case 6: return lookup7;
		case 7: return lookup8;
		case 8: return lookup9;
		case 9: return lookup10;
		case 10: return lookup11;
		case 11: return lookup12;
		case 12: return lookup13;
		}
		if (index == NAME_TABLE) {
			return nameTable;
		}
		return null;
	}

	/** The shared list of the index if its items may be edited. */
	public DatabaseLookup getBaseEditLookup(int index) {
		DatabaseLookup lookup = getBaseLookup(index);
		return lookup != null && lookup.isEditable() ? lookup : null;
	}

	/** A combo editor for a column that refers to one of the shared lists, else null. */
	public ColumnHandler getCustomHandler(String column) {
		for (int i = FIRST_LIST; i < NAME_TABLE; i++) {
			DatabaseLookup lookup = getBaseLookup(i);
			if (lookup == null) {
				continue;
			}
			Hashtable related = getRelatedColumns(lookup.getTypeName());
			Vector columns = related == null ? null : (Vector) related.get(tableName);
			for (int j = 0; columns != null && j < columns.size(); j++) {
				if (column.equalsIgnoreCase((String) columns.elementAt(j))) {
					return new ComboBoxOption(lookup);
				}
			}
		}
		return null;
	}

	/** Reads every list of the collection from the database. */
	private void loadLists() {
		Vector done = new Vector();
		if (recordStore != null) {
			recordStore.load(this);
			done.addElement(recordStore);
		}
		for (int i = 0; i <= NAME_TABLE; i++) {
			DatabaseLookup lookup = getLookup(i);
			if (lookup != null && !done.contains(lookup)) {
				lookup.load(this);
				done.addElement(lookup);
			}
		}
	}

	/** 1 while the name table is known to be current. */
	protected int loanState() {
		return loanState;
	}

	/** A list changed: names read from the name table before may be out of date. */
	@Override
	public void selectionChanged(CacheEvent event) {
		loanState = event.getSource() == nameTable ? 1 : 0;
	}

	// ------------------------------------------------------------------
	// items
	// ------------------------------------------------------------------

	/** Sets an int column of the item: 1 changed, 0 unchanged. */
	public int setIntValue(MediaObject item, String column, int value) {
		String text = "" + value;
		if (text.equals(item.getColumnValue(column))) {
			return 0;
		}
		item.setColumnValue(column, text);
		return 1;
	}

	/** After an item was inserted. */
	public void afterInsert(MediaObject item) {
		setModified(true);
	}

	/** After an item was saved. */
	public void afterUpdate(MediaObject item) {
		setModified(true);
	}

	/** Reads the columns of the row that have no setter of their own (the images) into the item. */
	public void readExtraColumns(ResultSet rs, MediaObject item) throws SQLException {
		item.readImages(rs);
	}

	/** Sets the listener of the data that the collection receives while a device dialog listens (null: none). */
	public void setListener(StateListener listener) {
		this.listener = listener;
	}

	// ------------------------------------------------------------------
	// export file
	// ------------------------------------------------------------------

	/**
	 * Writes the head of an export file: the schema version, the file type and the names of the columns whose
	 * values {@link #export} writes for each item.
	 */
	public void writeHeader(OutputStream out) throws IOException {
		DataOutputStream data = new DataOutputStream(out);
		String[] columns = getColumnNames(false, false);
		data.writeInt(CURRENT_VERSION);
		data.writeInt(getFileType());
		data.writeInt(columns.length);
		for (int i = 0; i < columns.length; i++) {
			writeText(data, columns[i]);
		}
		data.flush();
	}

	/**
	 * Writes the items of the collection after the head: the export format, the number of items, then for each
	 * item its row key and its values of the head's columns. Each item is reported to the progress listener (if any).
	 *
	 * @return the number of items written
	 */
	public int export(OutputStream out, int format, PopupListener progressListener) throws IOException {
		Vector items = null;
		try (Statement s = createStatement()) {
			ResultSet rs = executeQuery(s, "SELECT * FROM " + tableName);
			items = readResults(rs, false);
			rs.close();
		} catch (SQLException e) {
			LogConfig.debugLogger.debug(e, e);
			throw new IOException(e);
		}
		if (items == null) {
			items = new Vector();
		}
		String[] columns = getColumnNames(false, false);
		DataOutputStream data = new DataOutputStream(out);
		data.writeInt(format);
		data.writeInt(items.size());
		for (int i = 0; i < items.size(); i++) {
			MediaObject item = (MediaObject) items.elementAt(i);
			data.writeLong(item.getRowKey());
			for (int j = 0; j < columns.length; j++) {
				Object value = item.getColumnValue(columns[j]);
				writeText(data, value == null ? "" : value.toString());
			}
			if (progressListener != null) {
				PrintProgress progress = new PrintProgress(this);
				progress.setValue(i + 1);
				progress.setMaximum(items.size());
				progressListener.onItemAdded(progress);
			}
		}
		data.flush();
		return items.size();
	}

	/** Writes the text as its length in bytes and its UTF-8 bytes (null as ""). */
	private static void writeText(DataOutputStream data, String text) throws IOException {
		byte[] bytes = (text == null ? "" : text).getBytes(StandardCharsets.UTF_8);
		data.writeInt(bytes.length);
		data.write(bytes);
	}

	// ------------------------------------------------------------------
	// loans
	// ------------------------------------------------------------------

	/** names of the loan table and its id, item, borrower, out date, due date and note columns: the table
	 * is this class's own, made by {@link #createLoanTable()} when a collection opens */
	private static final String[] LOAN = { "ITEM_LOAN", "LOAN_ID", "ITEM_ID", "BORROWER_ID", "OUT_DATE", "DUE_DATE",
			"NOTE" };

	/** Makes the loan table if the collection has none yet (not in a read-only collection). */
	private void createLoanTable() {
		if (readOnly) {
			return;
		}
		try {
			ResultSet rs = connection.getMetaData().getTables(null, null, LOAN[0], null);
			boolean exists = rs.next();
			rs.close();
			if (exists) {
				return;
			}
			Statement s = connection.createStatement();
			s.executeUpdate("CREATE TABLE " + LOAN[0] + " (" + LOAN[1]
					+ " BIGINT GENERATED BY DEFAULT AS IDENTITY (START WITH 1) PRIMARY KEY, " + LOAN[2] + " BIGINT NOT NULL, "
					+ LOAN[3] + " BIGINT, " + LOAN[4] + " DATE, " + LOAN[5] + " DATE, " + LOAN[6] + " VARCHAR(1024))");
			s.close();
		} catch (SQLException e) {
			LogConfig.debugLogger.debug(e, e);
		}
	}

	/** The items lent to the borrower (a contributor of the record store), with their loans. */
	public Vector getEntries(long borrowerId) {
		Vector items = null;
		try (PreparedStatement ps = prepareStatement("SELECT * FROM " + tableName + " WHERE " + getKeyColumn() + " IN (SELECT "
					+ LOAN[2] + " FROM " + LOAN[0] + " WHERE " + LOAN[3] + " = ?)")) {
			ps.setLong(1, borrowerId);
			ResultSet rs = ps.executeQuery();
			items = readResults(rs, true);
			rs.close();
		} catch (SQLException e) {
			LogConfig.debugLogger.debug(e, e);
		}
		return items == null ? new Vector() : items;
	}

	/** The loans of the item, newest first. */
	public Vector getLoans(long itemId) {
		Vector loans = new Vector();
		try (PreparedStatement ps = prepareStatement("SELECT " + LOAN[1] + ", " + LOAN[3] + ", " + LOAN[4] + ", " + LOAN[5] + ", "
					+ LOAN[6] + " FROM " + LOAN[0] + " WHERE " + LOAN[2] + " = ? ORDER BY " + LOAN[4] + " DESC")) {
			ps.setLong(1, itemId);
			ResultSet rs = ps.executeQuery();
			while (rs.next()) {
				LoanRecord loan = new LoanRecord();
				loan.setKey(rs.getLong(1));
				loan.setLoanId(itemId);
				loan.setBorrower(rs.getLong(2));
				loan.setOutDate(rs.getDate(3));
				loan.setDueDate(rs.getDate(4));
				loan.setNote(rs.getString(5));
				loans.addElement(loan);
			}
			rs.close();
		} catch (SQLException e) {
			LogConfig.debugLogger.debug(e, e);
		}
		return loans;
	}

	public int countEntries(long itemId) {
		return getLoans(itemId).size();
	}

	public boolean insertEntry(LoanRecord loan, boolean countLoan) {
		try (PreparedStatement ps = prepareStatement("INSERT INTO " + LOAN[0] + " (" + LOAN[2] + ", " + LOAN[3] + ", "
					+ LOAN[4] + ", " + LOAN[5] + ", " + LOAN[6] + ") VALUES (?, ?, ?, ?, ?)")) {
			setLoan(ps, loan);
			ps.executeUpdate();
			loan.setKey(lastInsertId(ps));
			if (countLoan) {
				incrementLoanCount(loan.getLoanId());
			}
			setModified(true);
			return true;
		} catch (SQLException e) {
			LogConfig.debugLogger.debug(e, e);
		}
		return false;
	}

	public boolean updateEntry(LoanRecord loan) {
		try (PreparedStatement ps = prepareStatement("UPDATE " + LOAN[0] + " SET " + LOAN[2] + " = ?, " + LOAN[3] + " = ?, "
					+ LOAN[4] + " = ?, " + LOAN[5] + " = ?, " + LOAN[6] + " = ? WHERE " + LOAN[1] + " = ?")) {
			setLoan(ps, loan);
			ps.setLong(6, loan.getKey());
			return runUpdate(ps) > 0;
		} catch (SQLException e) {
			LogConfig.debugLogger.debug(e, e);
		}
		return false;
	}

	public boolean deleteEntry(LoanRecord loan) {
		try (PreparedStatement ps = prepareStatement("DELETE FROM " + LOAN[0] + " WHERE " + LOAN[1] + " = ?")) {
			ps.setLong(1, loan.getKey());
			return runUpdate(ps) > 0;
		} catch (SQLException e) {
			LogConfig.debugLogger.debug(e, e);
		}
		return false;
	}

	private static void setLoan(PreparedStatement ps, LoanRecord loan) throws SQLException {
		ps.setLong(1, loan.getLoanId());
		ps.setLong(2, loan.getBorrower());
		ps.setDate(3, toSqlDate(loan.getOutDate()));
		ps.setDate(4, toSqlDate(loan.getDueDate()));
		ps.setString(5, loan.getNote());
	}

	private static java.sql.Date toSqlDate(Date date) {
		return date == null ? null : new java.sql.Date(date.getTime());
	}

	// ------------------------------------------------------------------
	// static helpers
	// ------------------------------------------------------------------

	/** Sets the host and port of the collection server (RWServer). */
	public static void setServer(String host, int port) {
		serverHost = host;
		serverPort = port;
	}

	public static String getServerHost() {
		return serverHost;
	}

	public static int getServerPort() {
		return serverPort;
	}

	/** The text as an SQL string literal, or NULL. */
	public static String quoteValue(String value) {
		if (value == null) {
			return "NULL";
		}
		return "'" + value.replace("'", "''") + "'";
	}

	/** The trimmed text with its quotes doubled, to be put inside an SQL string literal. */
	public static String escape(String value) {
		if (value == null) {
			return "";
		}
		return value.trim().replace("'", "''");
	}

	/** True if the text holds an SQL LIKE wildcard. */
	public static boolean isPattern(String value) {
		return value != null && (value.indexOf('%') != -1 || value.indexOf('_') != -1);
	}

	public static String formatLong(long value) {
		return Long.toString(value);
	}

	public static String formatInt(int value) {
		return Integer.toString(value);
	}

	/** The date as an SQL date literal, or NULL. */
	public static String formatDate(Date date) {
		if (date == null) {
			return "NULL";
		}
		return "'" + new java.sql.Date(date.getTime()) + "'";
	}

	public static String formatBoolean(boolean value) {
		return value ? "TRUE" : "FALSE";
	}

	/** Trims the text and turns every run of white space into one space. */
	public static String normalizeWhitespace(String value) {
		if (value == null) {
			return "";
		}
		return value.trim().replaceAll("\\s+", " ");
	}

	/** The id at the start of the text ("12" of "12 Name"), or "". */
	public static String extractId(String value) {
		if (value == null) {
			return "";
		}
		String text = value.trim();
		int end = DateUtil.indexOfFirstNonDigit(text);
		return end == -1 ? text : text.substring(0, end);
	}

	public static boolean isValidId(String id) {
		if (DateUtil.isBlank(id)) {
			return false;
		}
		try {
			return Long.parseLong(id.trim()) >= 0;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	public static String formatId(Long id) {
		return id == null ? "" : id.toString();
	}

	/** True if a collection of the file type is stored at path. */
	public static boolean existsWithSuffix(String path, int fileType) {
		if (DateUtil.isBlank(path)) {
			return false;
		}
		String base = stripSuffix(path);
		return new File(base + HSQLDB_SUFFIXES[0]).exists() || new File(base + HSQLDB_SUFFIXES[1]).exists();
	}

	/** Registers a JDBC driver, loaded from the jar if given; false if it was there already. */
	public static boolean registerDriver(String driverClass, String jarPath) throws ClassNotFoundException {
		if (DateUtil.isBlank(jarPath)) {
			Class.forName(driverClass);
			return true;
		}
		try {
			for (Enumeration e = DriverManager.getDrivers(); e.hasMoreElements();) {
				Driver d = (Driver) e.nextElement();
				if (d instanceof DriverShim && ((DriverShim) d).driver.getClass().getName().equals(driverClass)) {
					return false;
				}
			}
			URLClassLoader loader = new URLClassLoader(new URL[] { new File(jarPath).toURI().toURL() },
					Database.class.getClassLoader());
			Driver driver = (Driver) Class.forName(driverClass, true, loader).getDeclaredConstructor().newInstance();
			DriverManager.registerDriver(new DriverShim(driver));
			return true;
		} catch (ClassNotFoundException e) {
			throw e;
		} catch (Exception e) {
			throw new ClassNotFoundException(driverClass, e);
		}
	}

	public static void setModified(boolean changed) {
		modified = changed;
	}

	public static boolean isModified() {
		return modified;
	}

	/** Leftover flag of the string tables, null in a normal run. */
	public static String[] getStringTable() {
		return flags;
	}

	/** Leftover flag of the list loops, null in a normal run. */
	public static String[] getFlags() {
		return flags;
	}

	private static String stripSuffix(String path) {
		if (path == null) {
			return null;
		}
		for (int i = 0; i < HSQLDB_SUFFIXES.length; i++) {
			if (path.toLowerCase().endsWith(HSQLDB_SUFFIXES[i])) {
				return path.substring(0, path.length() - HSQLDB_SUFFIXES[i].length());
			}
		}
		return path;
	}

	/** DriverManager only hands out drivers of its own class loader: this wraps one of another. */
	private static class DriverShim implements Driver {
		final Driver driver;

		DriverShim(Driver driver) {
			this.driver = driver;
		}

		public Connection connect(String u, Properties p) throws SQLException {
			return driver.connect(u, p);
		}

		public boolean acceptsURL(String u) throws SQLException {
			return driver.acceptsURL(u);
		}

		public DriverPropertyInfo[] getPropertyInfo(String u, Properties p) throws SQLException {
			return driver.getPropertyInfo(u, p);
		}

		public int getMajorVersion() {
			return driver.getMajorVersion();
		}

		public int getMinorVersion() {
			return driver.getMinorVersion();
		}

		public boolean jdbcCompliant() {
			return driver.jdbcCompliant();
		}

		public Logger getParentLogger() throws SQLFeatureNotSupportedException {
			return driver.getParentLogger();
		}
	}
}
