/*
 * Keeps the rows of one database table as an in-memory list of items, plus an id index built from
 * it, and answers name and id lookups from that list. Adding, removing or renaming a name is
 * written to the table through the helper, and each change then runs a full load that re-reads the
 * list, rebuilds the index and notifies the registered listeners. load(Database) must run before
 * any other database call, because it sets the helper those calls use. Usage counts are a separate
 * map: reset fills it from the helper, and load() clears it.
 */
package com.cynedor.ui2;

import com.cynedor.combo.CacheEvent;
import com.cynedor.ui2.Database;
import com.cynedor.combo.Item;
import com.cynedor.combo.ItemLookup;
import com.cynedor.combo.SelectionListener;
import com.cynedor.util.DateUtil;
import com.cynedor.util.LogConfig;

import java.lang.ref.WeakReference;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;

public class DatabaseLookup extends ItemLookup {

    /**
     * Items from the last successful load; null until the first one, in which case createModel
     * returns an empty model.
     */
    protected Vector items;

    /**
     * Index built from items by indexItems after each successful load, or on demand by
     * rebuildIndex.
     */
    protected Hashtable itemsById;

    protected String tableName;

    /**
     * Longest name idForName will insert; longer input is cut to this length first. size() also
     * returns it.
     */
    protected int maxLength;

    protected String category;

    /**
     * Holds WeakReference entries, not the listeners themselves.
     */
    protected Vector listeners;

    /**
     * Map from id to Integer usage count. It is null at construction and after load(), and
     * indexOfId then answers 0.
     */
    protected Hashtable usageCounts;

    /** the items may be renamed, deleted, searched and sorted by; each name may be used once */
    protected boolean editable = true;
    protected boolean deletable = true;
    protected boolean searchable = true;
    protected boolean sortable = true;
    protected boolean unique;

    /**
     * Filled once by the static block below; entries are joined with the table name and quoted
     * values to build SQL and log text.
     */
    private static final String[] strings;

    static {
        // Each packed part starts with a segment of the length given in firstLengths. Every char
        // of a segment is XOR-ed with the part's key and with the mask entry at its position
        // modulo 7. The char after a segment gives the next segment's length.
        String[] decoded = new String[14];
        int count = 0;
        // Two packed tables of length-prefixed segments, each XOR-ed with its own key.
        String[] packed = {"", ""};
        int[] firstLengths = {'\u0010', '\u0011'};
        int[] keys = {58, 28};
        int[] mask = {103, 60, 94, 58, 64, 85, 14};
        for (int part = 0; part < packed.length; part++) {
            String string = packed[part];
            int length = firstLengths[part];
            int pos = 0;
            while (true) {
                // Once a part runs out of chars, the slots from count onward are set to "", so no
                // entry is left null.
                if (pos >= string.length()) { java.util.Arrays.fill(decoded, count, decoded.length, ""); break; }
                char[] chars = string.substring(pos, pos + length).toCharArray();
                for (int k = 0; k < chars.length; k++) {
                    chars[k] ^= keys[part] ^ mask[k % 7];
                }
                decoded[count++] = new String(chars).intern();
                pos += length;
                if (pos >= string.length()) break;
                length = string.charAt(pos);
                pos++;
            }
        }
        strings = decoded;
    }


    public DatabaseLookup(String tableName, int maxLength, String category) {
        listeners = new Vector();
        (this ).tableName = tableName;
        (this ).maxLength = maxLength;
        (this ).category = category;
        usageCounts = null;
    }

    public void load(Database cacheDB) {
        this.helper = cacheDB;
        String sql = strings[11] + tableName;
        try {
            // The two ints match JDBC's ResultSet.TYPE_SCROLL_INSENSITIVE and CONCUR_READ_ONLY
            // values.
            Statement st = helper.createStatement(1004, 1007);
            items = readItems(helper.executeQuery(st, sql));
            st.close();
        } catch (SQLException sqle) {
            // A failed read returns before indexing and notifying, so the old items, index and
            // listeners stay as they were, while helper already points at the new database.
            LogConfig.debugLogger.debug(sqle, sqle);
            return;
        }
        itemsById = indexItems(items);
        notifyListeners();
    }

    @Override
    public void reload() {
        load(helper);
    }

    /**
     * For callers that changed items in place and need the id index to match without re-reading
     * the table.
     */
    public void rebuildIndex() {
        itemsById = indexItems(items);
    }

    @Override
    public String[] suggestNames(String s) {
        return filterNames(s, items, false);
    }

    @Override
    public String[] findNames(String s, boolean flag) {
        return filterNames(s, items, flag);
    }

    @Override
    public Item findById(long l) {
        return lookupById(l, itemsById, items);
    }

    @Override
    public Item findByName(String s) {
        if (DateUtil.isBlank(s)) return null;
        return findInItems(s, items);
    }

    /**
     * An unknown non-blank name falls through to idForName, so it is inserted and gets its new id.
     * findId below returns -1 instead.
     */
    @Override
    public long findIdByName(String s) {
        if (DateUtil.isBlank(s)) return -1L;
        Item item = findInItems(s, items);
        if (item != null) return item.getId();
        else return idForName(s);
    }

    public long findId(String s) {
        if (DateUtil.isBlank(s)) return -1L;
        Item item = findInItems(s, items);
        if (item == null) return -1L;
        else return item.getId();
    }

    /**
     * Returns -1 for a blank name or on SQLException. Example: with maxLength 5, "Robert Smith" is
     * cut to "Rober", a log line is written, and that shorter name is inserted.
     */
    @Override
    public long idForName(String s) {
        if (DateUtil.isBlank(s)) return -1L;
        try {
            if (s.length() > maxLength) {
                s = s.substring(0, maxLength).trim();
                LogConfig.debugLogger.debug(strings[0] + tableName + strings[8] + maxLength);
            }
            String sql;
            sql = strings[1] + tableName + strings[3] + Database.quoteValue(s) + strings[6];
            Statement st = helper.createStatement();
            helper.executeUpdate(st, sql);
            // The id is read from the insert's own statement before load runs its query.
            long l = helper.lastInsertId(st);
            load(helper);
            return l;
        } catch (SQLException sqle) {
            LogConfig.debugLogger.debug(sqle, sqle);
        }
        return -1L;
    }

    /**
     * Deletes by the item's id and reloads. It returns true whenever no SQLException occurs, even
     * if no row matched.
     */
    @Override
    public boolean remove(Item item) {
        if (item == null) return false;
        try {
            String sql = strings[2] + tableName + strings[4] + Database.formatLong(item.getId()) + "";
            Statement st = helper.createStatement();
            helper.executeUpdate(st, sql);
            load(helper);
            return true;
        } catch (SQLException sqle) {
            LogConfig.debugLogger.debug(sqle, sqle);
        }
        return false;
    }

    /**
     * A first query is built from the new name and the id; if it returns any row, the rename is
     * refused. The update then reuses the same statement, and an update count of 0 also gives
     * false.
     */
    @Override
    public boolean updateItem(long id, String name) {
        if (id == -1L) return false;
        if (DateUtil.isBlank(name)) return false;
        try {
            Statement st = helper.createStatement();
            String sql = strings[9] + tableName + strings[13] + Database.quoteValue(name) + strings[10] + Database.formatLong(id) + "";
            ResultSet rs = helper.executeQuery(st, sql);
            if (rs.next()) return false;
            sql = strings[7] + tableName + strings[5] + Database.quoteValue(name) + strings[12] + Database.formatLong(id) + "";
            if (helper.executeUpdate(st, sql) == 0) return false;
            load(helper);
            return true;
        } catch (SQLException sqle) {
            LogConfig.debugLogger.debug(sqle, sqle);
        }
        return false;
    }

    @Override
    public void reset() {
        usageCounts = helper.loadUsageCounts(tableName);
    }

    @Override
    public void moveItem(long sourceId, long targetId) {
        helper.replaceReferences(tableName, sourceId, targetId);
    }

    /**
     * The long id is boxed to Long, so a hit needs usageCounts to be keyed by Long values.
     */
    @Override
    public int indexOfId(long id) {
        if (usageCounts == null) return 0;
        Integer usageCount = (Integer) usageCounts.get(id);
        if (usageCount == null) return 0;
        else return usageCount.intValue();
    }

    /**
     * Only drops usage counts; it does not re-read the table the way load(Database) does.
     */
    @Override
    public void load() {
        usageCounts = null;
    }

    @Override
    public DefaultComboBoxModel createModel() {
        if (items == null) return new DefaultComboBoxModel();
        return new DefaultComboBoxModel(items);
    }

    /**
     * Returns the name length limit, not the number of items.
     */
    @Override
    public int size() {
        return maxLength;
    }

    @Override
    public String getTypeName() {
        return tableName;
    }

    @Override
    public String getKey() {
        return category;
    }

    /**
     * Only a weak reference is kept, so a listener held nowhere else can be collected and then
     * stops getting events. Its cleared entry stays in the vector.
     */
    @Override
    public void addListener(SelectionListener listener) {
        WeakReference weak = new WeakReference(listener);
        listeners.addElement(weak);
    }

    /** Registers the database as listener and reads the items from it. */
    public void setDatabase(Database database) {
        // The listener is added before loading, so it receives the event that load sends.
        addListener(database);
        load(database);
    }

    public boolean isEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public void setDeletable(boolean deletable) {
        this.deletable = deletable;
    }

    public void setSearchable(boolean searchable) {
        this.searchable = searchable;
    }

    public void setSortable(boolean sortable) {
        this.sortable = sortable;
    }

    public void setUnique(boolean unique) {
        this.unique = unique;
    }

    /** True if the item may be changed: the list is editable and the item is one of its own. */
    @Override
    public boolean isAllowed(Item item) {
        return editable && item != null && item.getId() != -1L;
    }

    /**
     * Returns without any event while AppContext reports notifications suspended. One CacheEvent
     * is shared by all listeners, and cleared weak references are skipped.
     */
    public void notifyListeners() {
        boolean flowFlag = com.cynedor.ui2.AppContext.getControlFlag()!=0;
        if (AppContext.isNotificationSuspended()) return;
        CacheEvent ce = new CacheEvent(this );
        for (
                int i = 0 ,
                                j = listeners.size();
                i < j; ) {
            SelectionListener listener = (SelectionListener) ((WeakReference) listeners.elementAt(i)).get();
            if (listener != null) listener.selectionChanged(ce);
            i++;
            if (flowFlag) break;
        }
    }

}
