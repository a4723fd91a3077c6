/*
 * Loads a sorted, read-only search list from a book store, an album store and a video store,
 * building SortName entries that each carry an id and two strings, ranked 1, 2 or 3 by store.
 * filterNames returns the ids of items whose lowercased names match a filter and whose rank equals
 * the sourceType given through setSourceType, so callers choose a store before they filter. reset
 * does nothing. Column names, query text and log text come from a string table that the static
 * initializer fills once.
 */
package com.cynedor.ui.dialog;

import com.cynedor.album.AlbumTable;
import com.cynedor.chapter.BookDatabase;
import com.cynedor.ui2.Database;
import com.cynedor.combo.Item;
import com.cynedor.database.video.VideoDatabase;
import com.cynedor.ui2.RecordStore;
import com.cynedor.ui2.SortName;
import com.cynedor.util.LogConfig;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collections;
import java.util.Vector;

/**
 * A read-only list used for multi-source searching
 *
 */
public class MultiSourceSearchList extends RecordStore {

    // our internal databases
    protected  BookDatabase primarySource;
    protected  AlbumTable secondarySource;
    protected VideoDatabase tertiarySource;

    // the store being read
    private Database current;

    // the source whose items filterNames returns
    protected int sourceType;


    /**
     * Assigns all three stores before load, which calls isOpen on each with no null check.
     */
    public MultiSourceSearchList(BookDatabase primarySource, AlbumTable secondarySource, VideoDatabase tertiarySource) {
        this.primarySource = primarySource;
        this.secondarySource = secondarySource;
        this.tertiarySource = tertiarySource;
        load(null);
    }

    @Override
    public void load(Database source) {

        Statement stmt = null;
        items = new Vector();

        // Uses tableName from the superclass; the same query text runs on each open store.
        String q = stringTable[3] + tableName;

        //----- books -----

        current = primarySource;

        // An SQLException returns from load at once, so later stores are not read and items stays
        // unsorted and unindexed.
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

        // sort the loaded items

        Collections.sort(items);

        LogConfig.debugLogger.debug(stringTable[2]+items.size());

        itemsById = indexItems(items);

        rebuildIndex();
    }



    @Override
    public void reset() {}

    /**
     * Sets the rank that filterNames keeps: 1, 2 or 3 selects the rows load read from books,
     * albums or videos.
     */
    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    /**
     * Returns the id strings of matching items in filterItems, or null when filterItems is null or
     * nothing matches. Names are lowercased and compared with the lowercased prefix, and every
     * mode also requires the item's rank to equal sourceType. Contains matching is the default,
     * and the flags set below can switch to prefix or suffix matching.
     */
    @Override
    public String[] filterNames(String prefix, Vector filterItems, boolean mustBeFullMatch) {

        String filter1;
        boolean containsMatch = true;
        boolean prefixMatch = false;
        boolean suffixMatch = false;

        // Read once; when it is non-zero, the loop stops after the first item.
        int quit_process = MainFrame.getSessionFlag();

        // shortcut the simple case
        if (filterItems == null) return null;

        // convert the prefix to lowercase for easier comparing

        filter1 = prefix.toLowerCase();

        if (filter1.equals("")) filter1 = "";

        if (filter1.equals("")) filter1 = "";

        if (filter1.startsWith("") && filter1.endsWith(""))
          filter1 = filter1.substring(1, filter1.length()-1);
        if (filter1.startsWith("") && filter1.endsWith(""))
          filter1 = filter1.substring(1, filter1.length()-1);

        // a leading marker is stripped and selects suffix matching,
        // a trailing marker is stripped and selects prefix matching

        if (filter1.startsWith("")) {
            filter1 = filter1.substring(1);
            suffixMatch = true;
            containsMatch = false;
        }
        if (filter1.startsWith("")) {
            filter1 = filter1.substring(1);
            suffixMatch = true;
            containsMatch = false;
        }
        if (filter1.endsWith("")) {
            filter1 = filter1.substring(0, filter1.length() - 1);
            prefixMatch = true;
            containsMatch = false;

        }
        if (filter1.endsWith("")) {
            filter1 = filter1.substring(0, filter1.length() - 1);
            prefixMatch = true;
            containsMatch = false;
        }

        // Ids are collected in the order of filterItems, so the result keeps that order.
        Vector results = new Vector();
        Item item;

        int count = filterItems.size();

        for (int i = 0;  i < count;  i++) {
            item = (Item)filterItems.elementAt(i);

            match: {
                // Any failed test leaves the whole labeled block. So with mustBeFullMatch only
                // exact name matches are returned, and when the prefix and suffix flags are both
                // set, a failed prefix test skips the suffix test. A success with a zero session
                // flag also leaves the block, so each item is added once.
                if (mustBeFullMatch) {
                    if (!item.getName().toLowerCase().equals(filter1) || item.getRank() != sourceType) break match;
                    String id = item.getIdString();

                    results.addElement(id);

                    if (quit_process == 0) break match;
                }
                if (containsMatch) {
                    // Example: with filter "ab", an item named "Cab" whose rank equals sourceType
                    // gives indexOf 1 and its id is added, while "Cd" gives -1 and is skipped.
                    if (item.getName().toLowerCase().indexOf(filter1) == -1 || item.getRank() != sourceType) break match;
                    String id = item.getIdString();

                    results.addElement(id);

                    if (quit_process == 0) break match;
                }
                if (prefixMatch) {
                    if (!item.getName().toLowerCase().startsWith(filter1) || item.getRank() != sourceType) break match;
                    String id = item.getIdString();

                    results.addElement(id);

                    if (quit_process == 0) break match;
                }
                // The last mode needs no break, since nothing follows it in the block.
                if (suffixMatch && item.getName().toLowerCase().endsWith(filter1) && item.getRank() == sourceType) {
                    String id = item.getIdString();

                    results.addElement(id);
                }
            }

            if (quit_process != 0) break;
        }

        int size = results.size();

        // An empty result gives null, not a zero-length array.
        if (size > 0) return (String[]) results.toArray(new String[size]);

        return null;
    }

    /**
     * Appends one SortName per row, with the id from the column in entry 1 and strings from the
     * columns in entries 4 and 0, sets its rank to sourceType, and returns the same vector.
     * isAfterLast stops the loop after the last row. A non-zero session flag reads only the first
     * row, and exceptions are logged with the rows added so far kept.
     */
    protected Vector readRows(Vector targetVector, ResultSet rs, int sourceType) {

        int readFlag = MainFrame.getSessionFlag();
        // fill in the actual objects in the list

        try {

            if (!rs.next()) return targetVector;

            do {
                if (rs.isAfterLast()) return targetVector;

                SortName item = new SortName(rs.getLong(stringTable[1]), rs.getString(stringTable[4]), rs.getString(stringTable[0]));

                item.setRank(sourceType);

                targetVector.addElement(item);

                rs.next();
            } while (readFlag == 0);

        } catch (SQLException se) {
            LogConfig.debugLogger.debug(se,se);
        } catch (Exception e) {
            LogConfig.debugLogger.debug(e,e);
        }

        return targetVector;
    }

    /**
     * Five entries, read by index: entry 3 starts the query, entry 2 comes before the logged
     * count, and entries 1, 4 and 0 name the columns read by readRows.
     */
    private static final String[] stringTable;

    static {
        String[] table = new String[5];
        int count = 0;
        String[] encoded = { "", "" };
        int[] keys = { 90, 60 };
        int[] firstLengths = { 9, 34 };

        // each encoded string holds chunks, every chunk after the first preceded by its length;
        // a chunk's chars are xor-ed with the part's key and a rotating mask
        for (int part = 0; part < encoded.length; part++) {
            String bytes = encoded[part];
            int length = bytes.length();
            int chunkLength = firstLengths[part];
            int pos = 0;
            while (true) {
                // If a part runs out at the start of a chunk, every unfilled slot becomes the
                // empty string.
                if (pos >= bytes.length()) { java.util.Arrays.fill(table, count, table.length, ""); break; }
                char[] c = bytes.substring(pos, pos + chunkLength).toCharArray();
                int ndx = 0;
                do {
                    int mask;
                    switch (ndx % 7) {
                    case 0: mask = 110; break;
                    case 1: mask = 101; break;
                    case 2: mask = 61; break;
                    case 3: mask = 55; break;
                    case 4: mask = 116; break;
                    case 5: mask = 94; break;
                    default: mask = 79; break;
                    }
                    c[ndx] = (char) (c[ndx] ^ (keys[part] ^ mask));
                    ndx++;
                } while (ndx < c.length);

                table[count++] = new String(c).intern();

                pos += chunkLength;
                if (pos >= length) break;
                // The char after each chunk gives the length of the next chunk, and the mask cycle
                // restarts at index 0 for every chunk.
                chunkLength = bytes.charAt(pos);
                pos++;
            }
        }

        stringTable = table;
    }
}
