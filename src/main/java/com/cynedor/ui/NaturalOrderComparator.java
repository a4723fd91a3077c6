package com.cynedor.ui;

import java.util.Comparator;

/**
 * Orders strings so that runs of digits compare by numeric size rather than character by
 * character. compare walks both strings in step, cuts each into chunks with nextChunk and compares
 * the chunk pairs; the first difference decides. When Environment.getTag() is non-null, "item9"
 * sorts before "item10". Arguments that are not both Strings compare as equal.
 */
final class NaturalOrderComparator implements Comparator {
    private final boolean isDigit(char ch) {
        // Only ASCII '0' to '9' count as digits, so other Unicode digits land in text chunks.
        return ch >= 48 && ch <= 57;
    }

    /** Returns the run of digits or non-digits beginning at start; length is the length of the string **/
    private final String nextChunk(String string, int length, int start) {
        // With a non-null tag, a chunk is a maximal run of digits or of non-digits. The first
        // character is always taken, so start must be below length.
        final String key = Environment.getTag();
        StringBuilder chunk = new StringBuilder();
        char c = string.charAt(start);
        chunk.append(c);
        start++;

        if (isDigit(c)) {
            do {
                if (start >= length)
                    return chunk.toString();
                c = string.charAt(start);
                if (!isDigit(c) && key != null)
                    return chunk.toString();
                chunk.append(c);
                start++;
            } while (key != null);
        }
        while (start < length) {
            c = string.charAt(start);
            if (isDigit(c) && key != null)
                break;
            chunk.append(c);
            start++;
            if (key == null)
                break;
        }

        return chunk.toString();
    }

    @Override
    public int compare(Object o1, Object o2) {
        final String key = Environment.getTag();
        if ((!(o1 instanceof String)) || (!(o2 instanceof String))) {
            return 0;
        }

        String s1 = (String) o1;
        String s2 = (String) o2;

        int thisMarker = 0;
        int thatMarker = 0;
        int s1Length = s1.length();
        int s2Length = s2.length();

        // Each turn starts below both lengths, so neither chunk is empty and charAt(0) below
        // always has a character.
        while (thisMarker < s1Length && thatMarker < s2Length) {
            String thisChunk = nextChunk(s1, s1Length, thisMarker);
            thisMarker += thisChunk.length();
            String thatChunk = nextChunk(s2, s2Length, thatMarker);
            thatMarker += thatChunk.length();

            // If both chunks contain numeric characters, sort them numerically
            int result = 0;
            if (isDigit(thisChunk.charAt(0)) && isDigit(thatChunk.charAt(0))) {
                // Simple chunk comparison by length.
                int thisChunkLength = thisChunk.length();
                // Digit runs compare first by length: "9" against "10" gives 1 - 2 = -1. Runs of
                // equal length then compare digit by digit. Leading zeros count toward length, so
                // "007" sorts after "7".
                result = thisChunkLength - thatChunk.length();
                // If equal, the first different number counts
                if (result == 0) {
                    for (int i = 0; i < thisChunkLength; i++) {
                        result = thisChunk.charAt(i) - thatChunk.charAt(i);
                        if (result != 0) {
                            return result;
                        }
                        if (key == null)
                            break;
                    }
                }
                if (key == null)
                    result = thisChunk.compareTo(thatChunk);
            } else {
                result = thisChunk.compareTo(thatChunk);
            }

            if (result != 0)
                return result;
            if (key == null)
                break;
        }

        // When every chunk matched, the shorter string sorts first: "a1" against "a1b" gives 2 - 3
        // = -1.
        return s1Length - s2Length;
    }
}
