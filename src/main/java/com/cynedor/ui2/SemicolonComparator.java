/*
 * Orders strings lexicographically by the text before their first semicolon, so entries that
 * differ only after it compare as equal.
 */
package com.cynedor.ui2;

import java.util.Comparator;

/**
 * Compares strings by the part before the first semicolon.
 */
class SemicolonComparator implements Comparator {
    final ProgressDialog owner;

    SemicolonComparator(ProgressDialog owner) {
        this.owner = owner;
    }

    /**
     * Returns the text before the first semicolon, so "x;y;z" gives "x"; a string without a
     * semicolon is returned whole.
     */
    private String stripSuffix(String item) {
        String key = item;
        int semicolon = key.indexOf(";");
        if (semicolon != -1) {
            key = key.substring(0, semicolon);
        }
        return key;
    }

    @Override
    public int compare(Object o1, Object o2) {
        String s1 = stripSuffix((String) o1);
        String s2 = stripSuffix((String) o2);
        return s1.compareTo(s2);
    }

}
