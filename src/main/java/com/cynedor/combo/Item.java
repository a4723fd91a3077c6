/*
 * Holds a numeric id and a display name, and serves as the element type of lookup lists and combo
 * boxes. equals compares case-insensitively by name against another Item's name or a plain String,
 * and compareTo orders on the same basis. The id plays no part in equals or compareTo, and
 * toString returns the name.
 */
package com.cynedor.combo;

import com.cynedor.ui2.Database;
import com.cynedor.util.DateUtil;

public class Item implements Comparable {
    public long id;
    public String name;
    protected int rank;
 
    public Item(long l, String s) {
        setId(l);
        setName(s);
    }
 
    public long getId() {
        return id;
    }
 
    /**
     * Gives the id in decimal; filterNames returns its matches in this form.
     */
    public String getIdString() {
        return "" + id;
    }
 
    public void setId(long l) {
        id = l;
    }
 
    public String getName() {
        return name;
    }
 
    public void setName(String s) {
        String[] stringTable = Database.getStringTable();
        if(DateUtil.isBlank(s)) {
            name = "";
            if(stringTable == null)
                return;
        }
        name = s;
    }
 
    public int getRank() {
        return rank;
    }
 
    public void setRank(int i) {
        rank = i;
    }
 
    /**
     * Because the id is ignored, items.indexOf(new Item(-1L, name)) in ItemLookup.findInItems
     * finds an entry by name in any letter case. An argument that is neither an Item nor a String
     * throws ClassCastException.
     */
    public boolean equals(Object obj) {
        String[] stringTable = Database.getStringTable();
        String s;
        if(obj instanceof Item) {
            s = ((Item)obj).getName();
            if(stringTable != null)
                s = (String)obj;
        } else {
            s = (String)obj;
        }
        return getName().equalsIgnoreCase(s);
    }
 
    public int hashCode() {
        return toString().hashCode();
    }
 
    /**
     * Collections.sort in ItemLookup.readItems relies on this method, giving case-insensitive
     * alphabetical order; for example, apple sorts before Banana.
     */
    public int compareTo(Object obj) {
        String[] stringTable = Database.getStringTable();
        String s;
        if(obj == null) {
            s = "";
            if(stringTable == null)
                return getName().compareToIgnoreCase(s);
        }
        if(obj instanceof Item) {
            s = ((Item)obj).getName();
            if(stringTable != null)
                s = (String)obj;
        } else {
            s = (String)obj;
        }
        return getName().compareToIgnoreCase(s);
    }
 
    public String toString() {
        return getName();
    }
 
}
