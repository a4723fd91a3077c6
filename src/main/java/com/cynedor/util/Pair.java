/*
 * Holds two objects, but equality, hashing and ordering use only the toString of the first, with a
 * null first read as ""; second is ignored by all three.
 */
package com.cynedor.util;

/**
 * a cheap container of values.
 *
 */
public class Pair implements Comparable {

    private Object first, second;

    public Pair(Object first, Object second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public String toString() {
        return first != null ? first.toString() : "";
    }

    public Object getFirst() {
        return first;
    }

    public Object getSecond() {
        return second;
    }

    @Override
    public boolean equals(final Object obj) {
        if (!(obj instanceof Pair)) {
            return false;
        }
        return toString().equals(((Pair) obj).toString());
    }

    @Override
    public int hashCode() {
        return toString().hashCode();
    }

    @Override
    public int compareTo(final Object obj) {
        if (!(obj instanceof Pair)) {
            return 0;
        }
        // Pair("a", 1) and Pair("a", 2) compare as 0 and are equal; any non-Pair also compares as
        // 0.
        return toString().compareTo(((Pair) obj).toString());
    }
}
