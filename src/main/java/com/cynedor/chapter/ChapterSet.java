/*
 * Keeps one book record's chapters in a Vector of ChapterObject entries and, on insert, keeps each
 * entry's chapter number equal to its position plus one. It reads and writes the record through
 * SQL built from a string table that the static block unpacks once. A new instance starts with
 * three numbered chapters and an id of -1. load replaces both from the database, and prepareInsert
 * builds an insert statement from the current fields. trimEmptyChapters removes empty chapters
 * from the end of the list.
 */
package com.cynedor.chapter;

import com.cynedor.ui2.Database;
import com.cynedor.combo.DatabaseObject;
import com.cynedor.ui2.AppContext;
import com.cynedor.util.LogConfig;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

public class ChapterSet extends DatabaseObject {
    private long dbId;
    private long bookId;
    private int sortOrder;
    protected String title;
    protected String author;
    protected String isbn;
    private Vector chapters;
    /**
     * Holds SQL fragments, column names and log text filled by the static block below; every use
     * reads it at a fixed index.
     */
    private static final String[] strings;

    // Unpacks the SQL and message table used below.
    static {
        // Cuts pieces from the packed text and XORs each character with key XOR a mask chosen by
        // its index modulo seven; count tracks how many slots have been filled.
        String[] decoded = new String[34];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int partLength = 57;
        int pos = -1;
        int key = 33;
        boolean lastBlock = false;
        while (true) {
            pos++;
            // Once the packed text is used up, any slots still unfilled are set to empty strings,
            // so no index read later returns null.
            if (pos >= packed.length()) { java.util.Arrays.fill(decoded, count, decoded.length, ""); break; }
            char[] chars = packed.substring(pos, pos + partLength).toCharArray();
            int k = 0;
            do {
                int mask;
                switch (k % 7) {
                    case 0:
                        mask = 99;
                        break;
                    case 1:
                        mask = 62;
                        break;
                    case 2:
                        mask = 73;
                        break;
                    case 3:
                        mask = 94;
                        break;
                    case 4:
                        mask = 108;
                        break;
                    case 5:
                        mask = 23;
                        break;
                    default:
                        mask = 8;
                        break;
                }
                chars[k] = (char) (chars[k] ^ (key ^ mask));
                k++;
            } while (k < chars.length);
            decoded[count++] = new String(chars).intern();
            pos += partLength;
            if (pos < packedLength) {
                // The character that follows each piece gives the length of the next piece.
                partLength = packed.charAt(pos);
            } else if (lastBlock) {
                break;
            } else {
                // the second packed block uses its own key
                packed = "";
                packedLength = packed.length();
                partLength = 9;
                pos = -1;
                key = 63;
                lastBlock = true;
            }
        }
        strings = decoded;
    }

    public ChapterSet() {
        initChapters();
        resetDbId();
    }

    private void resetDbId() {
        // -1 marks a record that is not yet stored; load also sets it back to -1 when the record
        // query fails.
        dbId = -1L;
    }

    public void setDbId(long l) {
        dbId = l;
    }

    public long getBookId() {
        return bookId;
    }

    public void setBookId(long l) {
        bookId = l;
    }

    public String getSortOrderText() {
        // Concatenating with the empty string turns the int into decimal text; for example, 7
        // becomes "7".
        return "" + sortOrder;
    }

    public void setSortOrder(int i) {
        sortOrder = i;
    }

    public String getTitle() {
        // Never returns null, so callers can compare or display the title without a check; author
        // and isbn have no such guard.
        return title != null ? title : "";
    }

    public void setTitle(String s) {
        // setValue is inherited, and 255 is the limit argument this setter passes to it.
        title = setValue(s, 255);
    }

    public String getAuthor() {
        return author;
    }

    public String getIsbn() {
        return isbn;
    }

    public boolean isEmpty() {
        boolean continueLoops = BookDatabase.isNotDebug();
        int i = chapterCount();
        if (i == 0) {
            return true;
        }
        for (int j = 0; j < i; j++) {
            if (!getChapter(j).isChapterEmpty()) {
                return false;
            }
            if (!continueLoops) {
                break;
            }
        }

        return true;
    }

    public void initChapters() {
        chapters = new Vector();
        boolean continueLoops = BookDatabase.isNotDebug();
        // Fills the list with chapters numbered 1 to 3.
        for (int i = 0; i < 3; i++) {
            chapters.addElement(new ChapterObject(i + 1));
            if (!continueLoops) {
                break;
            }
        }

    }

    public PreparedStatement prepareInsert()
            throws SQLException {
        Database dbconnection = AppContext.getDatabase();
        // Builds the statement by concatenation, with the three text fields passed through
        // BookDatabase.quoteValue and the numbers through formatLong and formatInt.
        String s = strings[26] + BookDatabase.formatLong(bookId) + strings[6] + BookDatabase.formatInt(sortOrder) + strings[17] + BookDatabase.quoteValue(title) + strings[17] + BookDatabase.quoteValue(author) + strings[17] + BookDatabase.quoteValue(isbn) + "";
        LogConfig.debugLogger.debug(strings[29] + s);
        return dbconnection.prepareStatement(s);
    }

    public void trimEmptyChapters() {
        int numChapters = chapterCount();
        boolean continueLoops = BookDatabase.isNotDebug();
        int lastSignificantChapter = -1;
        // Scans from the end, so the first non-empty chapter found is the last one with content.
        for (int i = numChapters - 1; i >= 0; i--) {
            if (!getChapter(i).isChapterEmpty()) {
                lastSignificantChapter = i;
                if (continueLoops) {
                    break;
                }
            }
            if (!continueLoops) {
                break;
            }
        }
        // When no chapter has content, a set of three or fewer chapters is kept as it is, and a
        // larger set keeps only its first three; for example, five empty chapters keep indices 0
        // to 2.
        if (lastSignificantChapter == -1) {
            if (numChapters <= 3) {
                return;
            }
            lastSignificantChapter = 2;
        }
        // Everything after the kept index is removed, and no renumbering is needed because only
        // the tail goes.
        lastSignificantChapter++;
        while (lastSignificantChapter < chapterCount()) {
            // Each removal shifts the later chapters down, so the same index is removed repeatedly
            // until the size reaches it.
            removeChapter(lastSignificantChapter, false);
            if (!continueLoops) {
                break;
            }
        }
    }

    public int chapterCount() {
        return chapters.size();
    }

    public ChapterObject getChapter(int i) {
        // An index at or past the end returns null instead of throwing, but a negative index still
        // reaches elementAt and throws.
        if (i >= chapters.size()) {
            return null;
        } else {
            return (ChapterObject) chapters.elementAt(i);
        }
    }

    public void addEmptyChapter(int i) {
        // The new chapter gets its number from insertChapterAt.
        insertChapterAt(new ChapterObject(), i);
    }

    public void insertChapterAt(ChapterObject chapter, int index) {
        boolean breakLoops = BookDatabase.hasDebugFlag();
        int size = chapters.size();
        // An index equal to the size appends the chapter, and any index outside 0 to size is
        // ignored without notice.
        if (index < 0 || index > size) {
            return;
        }
        chapters.insertElementAt(chapter, index);
        size++;
        // Renumbers from the insertion point onward; for example, inserting at index 1 into three
        // chapters gives the numbers 1, 2, 3, 4 in list order.
        for (int k = index; k < size; k++) {
            ((ChapterObject) chapters.elementAt(k)).setChapterNumber(k + 1);
            if (breakLoops) {
                break;
            }
        }

    }

    public void removeChapter(int i, boolean renumber) {
        boolean theEnd = BookDatabase.hasDebugFlag();
        int j = chapters.size();
        // An out-of-range index is ignored, and with renumber false the chapters after i keep
        // their old numbers.
        if (i >= j) {
            return;
        }
        chapters.removeElementAt(i);
        j--;
        if (!renumber) {
            return;
        }
        for (int l = i; l < j; l++) {
            ((ChapterObject) chapters.elementAt(l)).setChapterNumber(l + 1);
            if (theEnd) {
                break;
            }
        }

    }

    public void setChapter(ChapterObject chapter, int index) {
        int size = chapters.size();
        if (index < 0) {
            return;
        }
        // Passes an index past the end to insertChapterAt, which ignores anything beyond the size,
        // so only an index equal to the size appends.
        if (index >= size) {
            insertChapterAt(chapter, index);
            return;
        } else {
            chapter.setChapterNumber(index + 1);
            chapters.setElementAt(chapter, index);
            return;
        }
    }

    public void load(BookDatabase dbconnection, int i) {
        boolean breakLoops = BookDatabase.hasDebugFlag();
        Statement dbstatement = null;
        ResultSet resultset = null;
        // The first query selects the record by bookId and by the position i.
        String s = strings[31] + bookId + strings[27] + strings[11] + strings[3] + i + "";
        try {
            dbstatement = dbconnection.createStatement();
            resultset = dbconnection.executeQuery(dbstatement, s);
            resultset.next();
            dbId = resultset.getLong(strings[19]);
            sortOrder = resultset.getInt(strings[9]);
            title = resultset.getString(strings[2]);
            author = resultset.getString(strings[14]);
            isbn = resultset.getString(strings[16]);
            resultset.close();
        } catch (SQLException sqlexception) {
            LogConfig.debugLogger.debug(sqlexception, sqlexception);
            // On failure the fields are reset to defaults, and the queries that follow then run
            // with the -1 id.
            dbId = -1L;
            sortOrder = -1;
            title = "";
            author = "";
            isbn = "";
        }
        int k = -1;
        // The second query returns the chapter count in its first column; if it fails, the method
        // returns and leaves the existing chapters in place.
        s = strings[0] + dbId + "";
        try {
            ResultSet resultset2 = dbconnection.executeQuery(dbstatement, s);
            resultset2.next();
            k = resultset2.getInt(1);
            resultset2.close();
        } catch (SQLException sqlexception1) {
            LogConfig.debugLogger.debug(sqlexception1, sqlexception1);
            return;
        }
        // Sizes the Vector to the count, then fetches chapter l+1 with one query each; a missing
        // row is skipped, so the list can end up shorter than k.
        chapters = new Vector(k);
        for (int l = 0; l < k; l++) {
            s = strings[33] + dbId + strings[10] + strings[12] + strings[21] + (l + 1) + "";
            try {
                resultset = dbconnection.executeQuery(dbstatement, s);
                if (resultset.next()) {
                    // Builds each row into a ChapterObject numbered l+1 from the named columns.
                    ChapterObject dbchapter = new ChapterObject(l + 1, resultset.getString(strings[5]), resultset.getLong(strings[1]), resultset.getLong(strings[30]), resultset.getLong(strings[28]), resultset.getLong(strings[24]), resultset.getLong(strings[13]), resultset.getBoolean(strings[18]), resultset.getInt(strings[22]), resultset.getString(strings[23]), resultset.getString(strings[15]), resultset.getString(strings[32]), resultset.getString(strings[7]));
                    chapters.addElement(dbchapter);
                    resultset.close();
                }
            } catch (SQLException sqlexception2) {
                LogConfig.debugLogger.debug(sqlexception2, sqlexception2);
                // A failed query ends the load and keeps the chapters read so far.
                return;
            }
            if (breakLoops) {
                break;
            }
        }

        try {
            // The single Statement created above is shared by every query and is closed here.
            dbstatement.close();
        } catch (SQLException sqlexception3) {
            LogConfig.debugLogger.debug(sqlexception3, sqlexception3);
        }
    }

    public void fillAllChapters() {
        boolean continueLoops = BookDatabase.isNotDebug();
        int i = chapterCount();
        for (int j = 0; j < i; j++) {
            // Asks each chapter to fill itself through fillAll.
            getChapter(j).fillAll();
            if (!continueLoops) {
                break;
            }
        }

    }

    @Override
    public String toString() {
        // Returns summary text with the id, book id, sort order and chapter count.
        return strings[4] + dbId + strings[25] + bookId + strings[20] + sortOrder + strings[8] + chapters.size();
    }
}
