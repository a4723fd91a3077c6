/*
 * Builds a pick list by running one table query against a book store, an album store and a video
 * store in turn, and gives each row a rank of 1, 2 or 3 for its store. The constructor stores the
 * three sources and then calls load, which is the only reader of them. load passes each open
 * store's result set to readRows, then sorts, optionally puts a blank entry first, logs the count
 * and rebuilds the id map and index. Query text, column names and log text come from a string
 * table that the static initializer fills once.
 */
package com.cynedor.ui.dialog;

import com.cynedor.album.AlbumTable;
import com.cynedor.chapter.BookDatabase;
import com.cynedor.ui2.Database;
import com.cynedor.combo.Item;
import com.cynedor.database.video.VideoDatabase;
import com.cynedor.ui2.DatabaseLookup;
import com.cynedor.util.LogConfig;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collections;
import java.util.Vector;

/**
 * A lookup list that loads its entries from three sources.
 */
public class MultiSourcePickList extends DatabaseLookup {

	/**
	 * Read by load in this order; each must be non-null when load runs, because its isOpen is
	 * called with no check.
	 */
	protected  BookDatabase primarySource;
    protected  AlbumTable secondarySource;
    protected VideoDatabase tertiarySource;

    // the store being read
    private Database current;


    /**
     * Create a multi-source pick list
     */
	public MultiSourcePickList(String tableName, int mode, String set, BookDatabase primarySource, AlbumTable secondarySource, VideoDatabase tertiarySource) {
		super(tableName, mode, set);
        this.primarySource = primarySource;
        this.secondarySource = secondarySource;
        this.tertiarySource = tertiarySource;
        // Runs only after all three sources are assigned; the argument is ignored because load
        // reads the fields.
        load(null);

	}

	@Override
	public void load(Database source)  {

        /*---------------------------------------------
        			    	Load the list
        ---------------------------------------------*/


        Statement stmt = null;
        items = new Vector();

        // A table entry followed by the table name, so the same query text runs against every
        // store.
        String q = stringTable[3] + tableName;

        //----- books -----

        current = primarySource;

        // A closed store is skipped and the next one is read. An SQLException ends load at once,
        // leaving items with the rows already added and skipping the sort, the blank entry and
        // reindexing.
        if (current.isOpen()) try {
            stmt = current.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            ResultSet rs = current.executeQuery(stmt, q);
            items = readRows(items, rs, 1);
            stmt.close();
        } catch (SQLException e) {
            LogConfig.debugLogger.debug(e,e);
            return;
        }

        //----- albums -----

        current = secondarySource;

        if (current.isOpen()) try {
            stmt = current.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            ResultSet rs = current.executeQuery(stmt, q);
            items = readRows(items, rs, 2);
            stmt.close();
        } catch (SQLException e) {
            LogConfig.debugLogger.debug(e,e);
            return;
        }

        //----- videos -----

        current = tertiarySource;

        if (current.isOpen()) try {
            stmt = current.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            ResultSet rs = current.executeQuery(stmt, q);
            items = readRows(items, rs, 3);
            stmt.close();
        } catch (SQLException e) {
            LogConfig.debugLogger.debug(e,e);
            return;
        }

        //--------------------------------------------------
        // sort the loaded items unless not wanted
        //--------------------------------------------------

        if (sorted)
            Collections.sort(items);

        //----------------------------------------------------
        // optionally add a blank entry to the top of the list
        //----------------------------------------------------

        if (includeEmpty) {
            // Inserted after sorting so it stays at index 0.
            Item item = new Item(-1L, "");
            items.insertElementAt(item, 0);
        }


        LogConfig.debugLogger.debug(tableName+stringTable[0]+items.size());


        // Both index steps run last, so they cover the blank entry as well as every loaded row.
        itemsById = indexItems(items);

        rebuildIndex();
    }

    /**
     * Appends one Item per row to targetVector, ranked by sourceType, and returns the same vector.
     * The first next moves onto row one, and each pass adds the current row and then advances
     * until isAfterLast: for three rows, three items are added and the fourth pass returns. A
     * non-zero session flag makes the do loop run once, so only the first row is read. Exceptions
     * are logged and the rows added so far are kept.
     */
    public Vector readRows(Vector targetVector, ResultSet rs, int sourceType) {

        int quit_process = MainFrame.getSessionFlag();
        // fill in the actual objects in the list

        try {

            if (!rs.next()) return targetVector;

            do {
                if (rs.isAfterLast()) return targetVector;

                Item item = new Item(rs.getLong(stringTable[1]), rs.getString(stringTable[2]));

                item.setRank(sourceType);  // set the source as the rank for the item

                targetVector.addElement(item);

                rs.next();
            } while (quit_process == 0);

        } catch (SQLException se) {
            LogConfig.debugLogger.debug(se,se);
        } catch (Exception e) {
            LogConfig.debugLogger.debug(e,e);
        }

        return targetVector;

    }

    /**
     * Read by index: entry 3 starts the query, entries 1 and 2 name the id and name columns, and
     * entry 0 comes before the logged count.
     */
    private static final String[] stringTable;

    static {
        String[] table = new String[4];
        int count = 0;
        String[] encoded = { "", "" };
        int[] keys = { 25, 83 };
        int[] firstLengths = { 13, 8 };

        // each encoded string holds chunks, every chunk after the first preceded by its length;
        // a chunk's chars are xor-ed with the part's key and a rotating mask
        for (int part = 0; part < encoded.length; part++) {
            String bytes = encoded[part];
            int length = bytes.length();
            int chunkLength = firstLengths[part];
            int pos = 0;
            while (true) {
                // When a part has no text left at the start of a chunk, every unfilled slot is set
                // to the empty string and that part ends.
                if (pos >= bytes.length()) { java.util.Arrays.fill(table, count, table.length, ""); break; }
                char[] c = bytes.substring(pos, pos + chunkLength).toCharArray();
                int ndx = 0;
                do {
                    int mask;
                    switch (ndx % 7) {
                    case 0: mask = 105; break;
                    case 1: mask = 39; break;
                    case 2: mask = 80; break;
                    case 3: mask = 22; break;
                    case 4: mask = 102; break;
                    case 5: mask = 73; break;
                    default: mask = 97; break;
                    }
                    // The mask cycle restarts at index 0 for every chunk.
                    c[ndx] = (char) (c[ndx] ^ (keys[part] ^ mask));
                    ndx++;
                } while (ndx < c.length);

                table[count++] = new String(c).intern();

                pos += chunkLength;
                if (pos >= length) break;
                // The char after a chunk is read as the length of the next chunk and is then
                // skipped.
                chunkLength = bytes.charAt(pos);
                pos++;
            }
        }

        stringTable = table;
    }

}
