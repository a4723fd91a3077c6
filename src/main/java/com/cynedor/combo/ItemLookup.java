/*
 * Base class for lookup sources that back combo boxes. Subclasses load, search and edit the items;
 * this class supplies the shared pieces. readItems turns a ResultSet into a vector of Items,
 * optionally sorted and headed by an empty entry with id -1. indexItems maps ids to positions in
 * that vector, and lookupById, findInItems and filterNames search it by id, by name or by pattern.
 * An index is only valid for the vector it was built from, in the order it had then.
 */
package com.cynedor.combo;

import com.cynedor.ui2.Database;
import com.cynedor.util.DateUtil;
import com.cynedor.util.LogConfig;
import com.cynedor.util.Settings;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;

public abstract class ItemLookup {
    /**
     * This field is static, so each construction stores the Settings singleton into one field
     * shared by all lookups.
     */
    protected static Settings settings;
    /**
     * This field is static and not assigned in this class; getHelper returns whatever value it
     * currently holds.
     */
    protected static Database helper;
    /**
     * When true, readItems puts an empty entry with id -1 at position 0.
     */
    protected boolean includeEmpty;
    /**
     * When true, readItems sorts the items by name with Item.compareTo.
     */
    protected boolean sorted;
    /**
     * When true, findInItems falls back to a substring search after the whole-name match fails.
     */
    protected boolean partialMatch;
    /**
     * Read by index: [0] is returned by getTableName, [1] is the name column and [2] is the id
     * column used in readItems.
     */
    private static final String columnNames[] = unpack("", 8, 3);
 
    public ItemLookup() {
        settings = Settings.getInstance();
        includeEmpty = true;
        sorted = true;
        partialMatch = false;
    }
 
    public void setIncludeEmpty(boolean flag) {
        includeEmpty = flag;
    }
 
    public void setSorted(boolean flag) {
        sorted = flag;
    }
 
    public void setPartialMatch(boolean flag) {
        partialMatch = flag;
    }
 
    public abstract void load();
 
    public abstract String[] suggestNames(String s);
 
    public abstract String[] findNames(String s, boolean flag);
 
    /**
     * Returns the id strings of items whose names match the pattern, or null when items is null or
     * nothing matches. name must not be null, because it is lower-cased first.
     */
    public String[] filterNames(String name, Vector items, boolean exact) {
        String[] stringTable = Database.getStringTable();
        if(items == null)
            return null;
 
        // Lower-casing the pattern here and each item name in the loop makes every comparison
        // case-insensitive.
        name = name.toLowerCase();
        // Substring matching is the default; stripping a leading or trailing marker below clears
        // contains and turns on the prefix or suffix test instead.
        boolean contains = true;
        boolean ends = false;
        boolean starts = false;
        if(name.equals(""))
            name = "";
 
        if(name.equals(""))
            name = "";
 
        // Surrounding marker pairs are trimmed off first, so they cannot also trigger the
        // single-marker checks that follow.
        if(name.startsWith("") && name.endsWith(""))
            name = name.substring(1, name.length() - 1);
 
        if(name.startsWith("") && name.endsWith(""))
            name = name.substring(1, name.length() - 1);
 
        if(name.startsWith("")) {
            name = name.substring(1);
            starts = true;
            contains = false;
        }
 
        if(name.startsWith("")) {
            name = name.substring(1);
            starts = true;
            contains = false;
        }
 
        if(name.endsWith("")) {
            name = name.substring(0, name.length() - 1);
            ends = true;
            contains = false;
        }
 
        if(name.endsWith("")) {
            name = name.substring(0, name.length() - 1);
            ends = true;
            contains = false;
        }
 
        Vector results = new Vector();
        int x = items.size();
        for(int counter = 0; counter < x; counter++) {
            Item item = (Item)items.elementAt(counter);
            // The labelled block lets each test leave early; with exact set, a name that is not
            // equal skips all the other tests for that item.
            check: {
                if(exact) {
                    if(!item.getName().toLowerCase().equals(name))
                        break check;
                    results.addElement(item.getIdString());
                    if(stringTable == null)
                        break check;
                }
                if(contains) {
                    if(item.getName().toLowerCase().indexOf(name) == -1)
                        break check;
                    results.addElement(item.getIdString());
                    if(stringTable == null)
                        break check;
                }
                // a trailing marker matches names starting with the text
                if(ends) {
                    if(!item.getName().toLowerCase().startsWith(name))
                        break check;
                    results.addElement(item.getIdString());
                    if(stringTable == null)
                        break check;
                }
                // a leading marker matches names ending with the text
                if(starts && item.getName().toLowerCase().endsWith(name))
                    results.addElement(item.getIdString());
            }
            if(stringTable != null)
                break;
        }
 
        // Callers get null rather than an empty array when nothing matched.
        int y = results.size();
        if(y > 0)
            return (String[])results.toArray(new String[y]);
        else
            return null;
    }
 
    /**
     * Resolves an id through an index built by indexItems over the same vector. Returns null for a
     * null vector, the placeholder id -1, or an id missing from the index. A null index with a
     * non-null vector throws NullPointerException.
     */
    public static Item lookupById(long id, Hashtable index, Vector items) {
        if(items == null)
            return null;
 
        if(id == -1L)
            return null;
 
        // The id is boxed to Long, matching the Long keys that indexItems stores.
        Integer idx = (Integer)index.get(id);
        if(idx == null)
            return null;
        else
            return (Item)items.elementAt(idx);
    }
 
    public abstract Item findByName(String s);
 
    public abstract Item findById(long l);
 
    /**
     * First tries a case-insensitive whole-name match. Only if that fails and partialMatch is on
     * does it return the first item, in vector order, whose name contains the text. For example,
     * with Alpha and Alphabet and the text alph, there is no exact match and Alpha is returned.
     */
    public Item findInItems(String name, Vector items) {
        String[] stringTable = Database.getStringTable();
        if(items == null)
            return null;
 
        // A name that DateUtil.isMissing rejects gives null before any search.
        if(DateUtil.isMissing(name))
            return null;
 
        // The probe's id does not matter, since Item.equals compares names only.
        int x = items.indexOf(new Item(-1L, name));
        if(x != -1)
            return (Item)items.elementAt(x);
        if(!partialMatch)
            return null;
        int y = items.size();
        for(int counter = 0; counter < y; counter++) {
            Item item = (Item)items.elementAt(counter);
            if(item.getName().toLowerCase().indexOf(name.toLowerCase()) != -1)
                return item;
            if(stringTable != null)
                break;
        }
 
        return null;
    }
 
    public abstract long idForName(String s);
 
    public abstract long findIdByName(String s);
 
    public abstract boolean remove(Item item);
 
    public abstract boolean updateItem(long l, String s);
 
    public abstract int size();
 
    public abstract void reset();
 
    public abstract void moveItem(long l, long l1);
 
    public abstract int indexOfId(long l);
 
    public abstract void reload();

    public abstract boolean isAllowed(Item item);
 
    public abstract DefaultComboBoxModel createModel();
 
    /**
     * Builds one Item per row from the id and name columns, then sorts and adds the empty entry as
     * configured.
     */
    public Vector readItems(ResultSet rs) {
        Vector items = null;
        String[] stringTable = Database.getStringTable();
        try {
            items = new Vector();
            // The first next() both moves to row one and detects an empty result. In that case
            // null is returned, so an empty result never gets the placeholder entry.
            boolean flag = rs.next();
            if(!flag)
                return null;
            // The loop ends once next() has moved past the final row.
            while(!rs.isAfterLast()) {
                items.addElement(new Item(rs.getLong(columnNames[2]), rs.getString(columnNames[1])));
                rs.next();
                if(stringTable != null)
                    break;
            }
            if(sorted)
                Collections.sort(items);
            if(includeEmpty)
                items.insertElementAt(new Item(-1L, ""), 0);
        }
        catch(SQLException e) {
            LogConfig.debugLogger.debug(e, e);
        }
        catch(Exception e) {
            LogConfig.debugLogger.debug(e, e);
        }
        // An empty vector is turned into null, so callers test one value for "nothing read".
        if(items.size() == 0)
            items = null;
        return items;
    }
 
    /**
     * Maps each item's id, boxed to Long, to its position in the vector. For example, [empty(-1),
     * A(5), B(9)] gives {-1→0, 5→1, 9→2}. A repeated id keeps the later position because put
     * overwrites. Rebuild the index after the vector is reordered or resized, or positions go
     * stale.
     */
    public Hashtable indexItems(Vector items) {
        String[] stringTable = Database.getStringTable();
        if(items == null)
            return null;
        Hashtable index = new Hashtable(items.size());
        Enumeration e = items.elements();
        for(int idx = 0; e.hasMoreElements(); idx++) {
            Item item = (Item)e.nextElement();
            index.put(item.getId(), idx);
            if(stringTable != null)
                break;
        }
 
        return index;
    }
 
    public static Database getHelper() {
        return helper;
    }
 
    public String getTableName() {
        return columnNames[0];
    }
 
    public abstract String getTypeName();
 
    public abstract void addListener(SelectionListener selectionlistener);
 
    public abstract String getKey();

    // Splits the packed constant into its segments; each later segment is preceded by its length.
    private static String[] unpack(String packed, int firstLength, int count) {
        // The first segment is firstLength chars long. The char after each segment is read as the
        // next segment's length by its code value; for example, firstLength 8 takes chars 0–7, and
        // char 8 sets the next length.
        String[] strings = new String[count];
        int n = 0;
        int length = firstLength;
        int index = 0;
        while(true) {
            if (index >= packed.length()) { java.util.Arrays.fill(strings, n, strings.length, ""); return strings; }
            strings[n++] = decrypt(packed.substring(index, index + length));
            index += length;
            if(index >= packed.length())
                return strings;
            length = packed.charAt(index);
            index++;
        }
    }

    // Decodes a string constant stored in obfuscated form.
    private static String decrypt(String s) {
        // Each char is XORed with a key chosen by its position modulo 7, so applying the routine
        // twice restores the input.
        char chars[] = s.toCharArray();
        int i = 0;
        do {
            int mask;
            switch(i % 7) {
            case 0:
                mask = 2;
                break;
            case 1:
                mask = 84;
                break;
            case 2:
                mask = 122;
                break;
            case 3:
                mask = 10;
                break;
            case 4:
                mask = 67;
                break;
            case 5:
                mask = 114;
                break;
            default:
                mask = 97;
                break;
            }
            chars[i] = (char)(chars[i] ^ (48 ^ mask));
            i++;
        } while(i < chars.length);
        return (new String(chars)).intern();
    }
 
}
