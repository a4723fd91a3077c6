/*
 * An item with a base name and a separate sort key, which can be compared either by its displayed
 * name or by its sort key. Each constructor reads the ignoreArticles setting through loadConfig.
 * The one-argument constructor builds both values from a single string, using toSortForm or
 * invertName.
 */
package com.cynedor.ui2;

import com.cynedor.combo.Item;
import com.cynedor.util.DateUtil;
import com.cynedor.util.LogConfig;
import com.cynedor.util.Settings;

public class SortName extends Item {

    /**
     * Alternate form of the name, used by getName when ignoreArticles is off and by compareTo when
     * explicitSort is on.
     */
    protected String sortKey;

    protected boolean ignoreArticles;

    protected boolean explicitSort;

    /**
     * Filled by the static block below with the settings key and log texts used here.
     */
    private static final String[] strings;

    static {
        // Same scheme: segments are sized by a leading length char and XOR-ed with the part key
        // and a mask entry chosen by position modulo 7.
        String[] decoded = new String[4];
        int count = 0;
        // Two packed tables of length-prefixed segments, each XOR-ed with its own key.
        String[] packed = {"", ""};
        int[] firstLengths = {'\u0011', '\f'};
        int[] keys = {123, 66};
        int[] mask = {66, 70, 125, 56, 37, 11, 6};
        for (int part = 0; part < packed.length; part++) {
            String string = packed[part];
            int length = firstLengths[part];
            int pos = 0;
            while (true) {
                if (pos >= string.length()) { java.util.Arrays.fill(decoded, ""); break; }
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


    public SortName(long id, String name, String sortKey) {
        super(id, name);
        this.sortKey = sortKey;
        loadConfig();
    }

    /**
     * explicitSort is assigned after loadConfig, because loadConfig resets it to false.
     */
    public SortName(long id, String name, String sortKey, boolean explicitSort) {
        super(id, name);
        this.sortKey = sortKey;
        loadConfig();
        this.explicitSort = explicitSort;
    }

    /**
     * An id of -1 marks a name not yet stored. If the separator is missing, the name is kept and
     * the sort key is derived from it; otherwise the name is inverted and the input itself becomes
     * the sort key.
     */
    public SortName(String _name) {
        super(-1L, _name);
        boolean flowFlag = com.cynedor.ui2.AppContext.getControlFlag()!=0;
    
        loadConfig();
        
        if (DateUtil.isBlank(_name)) return;

        int i = _name.indexOf("");
        if (i == -1) {
            this.name = _name;
            this.sortKey = (this ) .toSortForm(_name);
            if (!flowFlag) return;
        }
        this.name = (this ) .invertName(_name);
        this.sortKey = _name;
    }

    private void loadConfig() {
        this.ignoreArticles = Settings.getInstance().getBoolean(strings[0], true);
        this.explicitSort = false;
    }

    @Override
    public String getName() {
        // With ignoreArticles on, this is always the base name. With it off, the sort key is shown
        // unless blank.
        return ignoreArticles ? name : (DateUtil.isBlank(sortKey) ? name : sortKey);
    }

    public String getBaseName() {
        return name;
    }

    public void setBaseName(String name) {
        this.name = name;
    }

    public String getSortKey() {
        return sortKey;
    }

    public void setSortKey(String sortKey) {
        this.sortKey = sortKey;
    }

    /** True if the name was given with its own sort key. */
    public boolean hasCodeInName() {
        return explicitSort;
    }

    public boolean isIgnoreArticles() {
        return ignoreArticles;
    }

    /**
     * Comparison ignores case. Without explicitSort, the other item's displayed name is compared
     * with this one's. With it, sort keys are compared, and a missing key falls back to the name.
     * A plain String argument is compared directly; any other type fails the cast.
     */
    @Override
    public int compareTo(Object o) {
        boolean flowFlag = com.cynedor.ui2.AppContext.getControlFlag()!=0;
        String s;
        if (o instanceof SortName) {
            if (!explicitSort && !flowFlag) {
                s = ((SortName ) o).getName();
            } else {
                s = ((SortName ) o).getSortKey();
                if (s == null) {
                    s = ((SortName ) o).getName();
                    if (flowFlag) s = (String ) o;
                }
            }
        } else {
            s = (String ) o;
        }
        if (!explicitSort) return getName().compareToIgnoreCase(s);
        String s1 = getSortKey();
        if (s1 == null) {
            LogConfig.debugLogger.debug(strings[2] + getName() + strings[1]);
            s1 = getName();
        }
        return s1.compareToIgnoreCase(s);
    }

    /**
     * Swaps the text around the separator only if the separator occurs exactly once; otherwise the
     * input is returned unchanged.
     */
    public String invertName(String s) {
        if (DateUtil.isBlank(s)) return "";
        int i = s.indexOf("");
        if (i == -1) return s;
        if (i != s.lastIndexOf("")) return s;
        return s.substring(i + 1).trim() + " " + s.substring(0, i).trim();
    }

    /**
     * Moves the last word to the front, followed by strings[3]. Example: "Ada King" gives "King" +
     * strings[3] + "Ada". A single word comes back trimmed.
     */
    public String toSortForm(String s) {
        if (s == null) return "";
        s = s.trim();
        if (DateUtil.isBlank(s)) return "";
        int i = s.lastIndexOf(" ");
        if (i == -1) return s;
        return s.substring(i).trim() + strings[3] + s.substring(0, i).trim();
    }


}
