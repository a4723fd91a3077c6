package com.cynedor.chapter;

import com.csvreader.CsvWriter;
import com.cynedor.ui2.Database;
import com.cynedor.combo.DatabaseObject;
import com.cynedor.ui2.AppContext;
import com.cynedor.ui2.RecordStore;
import com.cynedor.ui2.SortName;
import com.cynedor.util.BrowserLauncher;
import com.cynedor.util.DateUtil;
import com.cynedor.util.LogConfig;

import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * Collects data from a single chapter of a given book.
 */
public class ChapterObject extends DatabaseObject {

    /**
     * constants
     */
    public static final int TITLE_FIELD_LEN = 255;
    public static final int AUTHOR_FIELD_LEN = 128;
    public static final int ILLUSTRATOR_FIELD_LEN = 128;
    public static final int TRANSLATOR_FIELD_LEN = 128;
    public static final int EDITOR_FIELD_LEN = 128;
    public static final int MY_RATING_FIELD_LEN = 32;
    public static final int FAV_FIELD_LEN = 5;
    public static final int READ_COUNT_FIELD_LEN = 9;
    public static final int MY_COMMENTS_FIELD_LEN = 255;
    public static final int MEDIA_URL_FIELD_LEN = 255;
    public static final int USER_FIELD_LEN = 255;

    public static final String VOLUME_ID_SQL_NAME;
    public static final String CHAPTER_NUMBER_SQL_NAME;
    public static final String TITLE_SQL_NAME;
    public static final String AUTHOR_SQL_NAME;
    public static final String ILLUSTRATOR_SQL_NAME;
    public static final String TRANSLATOR_SQL_NAME;
    public static final String EDITOR_SQL_NAME;
    public static final String MY_RATING_SQL_NAME;
    public static final String FAV_SQL_NAME;
    public static final String READ_COUNT_SQL_NAME;
    public static final String MY_COMMENTS_SQL_NAME;
    public static final String MEDIA_URL_SQL_NAME;
    public static final String USER1_SQL_NAME;
    public static final String USER2_SQL_NAME;

    /**
     * Persistent data
     */
    private boolean _deleted;
    private long _chapterID;
    private long _volumeID;
    private int _chapterNumber;
    protected String _title, _author, _authorSortValue, _illustrator, _illustratorSortValue,
            _translator, _translatorSortValue, _editor, _editorSortValue,
            _myRating, _myComments, _mediaURL, _user1, _user2;
    protected long _authorID, _illustratorID, _translatorID, _myRatingID, _editorID;
    protected boolean _favorite;
    protected int _readCount;

    private static final String[] strings;

    public ChapterObject() {
        commonConstruction();
    }

    public ChapterObject(int in_Chapter) {
        commonConstruction();
        _chapterNumber = in_Chapter;
    }

    /**
     * Constructor for a new Chapter ready for adding
     *
     * @param in_Chapter
     * @param in_Title
     * @param in_Author
     * @param in_Illustrator
     * @param in_Translator
     * @param in_Editor
     * @param in_MyRating
     * @param in_Favorite
     * @param in_ReadCount
     * @param in_MyComments
     * @param in_strMediaURL
     * @param user1
     * @param user2
     */
    public ChapterObject(final int in_Chapter, final String in_Title, final String in_Author,
                         final String in_Illustrator, final String in_Translator, final String in_Editor,
                         final String in_MyRating, final String in_Favorite, final String in_ReadCount,
                         final String in_MyComments, final String in_strMediaURL, final String user1,
                         final String user2) {
        commonConstruction();
        setChapterNumber(in_Chapter);
        setTitle(in_Title);
        setAuthor(in_Author);
        setIllustrator(in_Illustrator);
        setTranslator(in_Translator);
        setEditor(in_Editor);
        setMyRating(in_MyRating);
        setFavorite(in_Favorite);
        setReadCount(in_ReadCount);
        setMyComments(in_MyComments);
        setMediaURL(in_strMediaURL);
        setUser1(user1);
        setUser2(user2);
    }

    public ChapterObject(final int in_chapterNum, final String in_title, final long in_authorID,
                         final long in_illustratorID, final long in_translatorID, final long in_editorID,
                         final long in_myratingID, final boolean in_favoriteBool, final int in_readCount,
                         final String in_mycomments, final String in_mediaURL, final String in_user1,
                         final String in_user2) {
        commonConstruction();
        setChapterNumber(in_chapterNum);
        setTitle(in_title);
        setAuthor(in_authorID);
        setIllustrator(in_illustratorID);
        setTranslator(in_translatorID);
        setEditor(in_editorID);
        setMyRating(in_myratingID);
        setFavorite(in_favoriteBool);
        setReadCount(in_readCount);
        setMyComments(in_mycomments);
        setMediaURL(in_mediaURL);
        setUser1(in_user1);
        setUser2(in_user2);
    }

    /**
     * common initialization code for all constructors
     */
    private void commonConstruction() {
        _deleted = false;

        // Initialize the default values of each member field.
        _chapterNumber = -1;
        _title = "";
        _author = "";
        _illustrator = "";
        _translator = "";
        _editor = "";
        _myRating = "";
        _favorite = false;
        _readCount = 0;
        _myComments = "";
        _mediaURL = "";
        _user1 = "";
        _user2 = "";
    }

    public long getVolumeID() {
        return this._volumeID;
    }

    public String getVolumeIDStr() {
        return "" + this._volumeID;
    }

    public void setVolumeID(final long in_volumeID) {
        this._volumeID = in_volumeID;
    }

    public int getChapterNumber() {
        return _chapterNumber;
    }

    public String getChapterNumberStr() {
        return "" + _chapterNumber;
    }

    public void setChapterNumber(final int in_chapterNumber) {
        _chapterNumber = in_chapterNumber;
    }

    public String getTitle() {
        return _title;
    }

    public void setTitle(final String in_Title) {
        _title = setValue(in_Title, TITLE_FIELD_LEN);
    }

    public String getAuthor() {
        return getName(_author, _authorSortValue);
    }

    /**
     * Sets the author by name.
     */
    public void setAuthor(final String in_Author) {
        SortName contributor = getContributor(in_Author, ChapterObject.AUTHOR_FIELD_LEN);
        this._authorID = contributor.getId();
        this._author = contributor.getName();
        this._authorSortValue = contributor.getSortKey();
    }

    /**
     * Sets the author from its record store id.
     *
     * @param in_id
     */
    public void setAuthor(final long in_id) {
        this._author = "";
        this._authorID = -1;
        this._authorSortValue = "";

        if (in_id == -1) {
            return;
        }

        SortName contributor = (SortName) AppContext.getDatabase().getRecordStore().findById(in_id);

        if (contributor != null) {
            this._author = contributor.getName();
            this._authorID = contributor.getId();
            this._authorSortValue = contributor.getSortKey();
        }
    }

    public String getIllustrator() {
        return getName(_illustrator, _illustratorSortValue);
    }

    /**
     * Sets the illustrator by name.
     */
    public void setIllustrator(final String in_illustrator) {
        SortName contributor = getContributor(in_illustrator, ChapterObject.ILLUSTRATOR_FIELD_LEN);
        this._illustratorID = contributor.getId();
        this._illustrator = contributor.getName();
        this._illustratorSortValue = contributor.getSortKey();
    }

    /**
     * Sets the illustrator from its record store id.
     *
     * @param in_id
     */
    public void setIllustrator(final long in_id) {
        this._illustrator = "";
        this._illustratorID = -1;
        this._illustratorSortValue = "";

        if (in_id == -1) {
            return;
        }

        SortName contributor = (SortName) AppContext.getDatabase().getRecordStore().findById(in_id);

        if (contributor != null) {
            this._illustrator = contributor.getName();
            this._illustratorID = contributor.getId();
            this._illustratorSortValue = contributor.getSortKey();
        }
    }

    public String getTranslator() {
        return getName(_translator, _translatorSortValue);
    }

    /**
     * Sets the translator by name.
     */
    public void setTranslator(final String in_Translator) {
        SortName contributor = getContributor(in_Translator, ChapterObject.TRANSLATOR_FIELD_LEN);
        this._translatorID = contributor.getId();
        this._translator = contributor.getName();
        this._translatorSortValue = contributor.getSortKey();
    }

    /**
     * Sets the translator from its record store id.
     *
     * @param in_id
     */
    public void setTranslator(final long in_id) {
        this._translator = "";
        this._translatorID = -1;
        this._translatorSortValue = "";

        if (in_id == -1) {
            return;
        }

        SortName contributor = (SortName) AppContext.getDatabase().getRecordStore().findById(in_id);

        if (contributor != null) {
            this._translator = contributor.getName();
            this._translatorID = contributor.getId();
            this._translatorSortValue = contributor.getSortKey();
        }
    }

    public String getEditor() {
        return getName(_editor, _editorSortValue);
    }

    /**
     * Sets the editor by name.
     */
    public void setEditor(final String in_Editor) {
        SortName contributor = getContributor(in_Editor, ChapterObject.EDITOR_FIELD_LEN);
        this._editorID = contributor.getId();
        this._editor = contributor.getName();
        this._editorSortValue = contributor.getSortKey();
    }

    /**
     * Sets the editor from its record store id.
     *
     * @param in_id
     */
    public void setEditor(final long in_id) {
        this._editor = "";
        this._editorID = -1;
        this._editorSortValue = "";

        if (in_id == -1) {
            return;
        }

        SortName contributor = (SortName) AppContext.getDatabase().getRecordStore().findById(in_id);

        if (contributor != null) {
            this._editor = contributor.getName();
            this._editorID = contributor.getId();
            this._editorSortValue = contributor.getSortKey();
        }
    }

    public String getMyRating() {
        return _myRating;
    }

    /**
     * Sets my rating by its text.
     */
    public void setMyRating(final String in_MyRating) {
        _myRating = setValue(in_MyRating, MY_RATING_FIELD_LEN);
    }

    /**
     * Sets my rating from its list id.
     *
     * @param in_myrating
     */
    public void setMyRating(final long in_myrating) {
        _myRating = setValue(in_myrating, AppContext.getDatabase().getLookup(16));
    }

    public boolean getFavorite() {
        return _favorite;
    }

    public String getFavoriteStr() {
        if (_favorite) {
            return strings[11];
        } else {
            return strings[21];
        }
    }

    /**
     * Outer classes should call this to set _favorite
     */
    public void setFavorite(final boolean fav) {
        _favorite = fav;
    }

    /**
     * Outer classes should call this to set _favorite value
     */
    public void setFavorite(final String in_Favorite) {
        _favorite = in_Favorite.equalsIgnoreCase(strings[5]);
    }

    public int getReadCount() {
        return _readCount;
    }

    public String getReadCountStr() {
        return "" + _readCount;
    }

    /**
     * Outer classes should call this to set readcount
     */
    public void setReadCount(final int in_ReadCount) {
        _readCount = in_ReadCount;
    }

    public void setReadCount(final String in_ReadCount) {
        try {
            _readCount = Integer.parseInt(in_ReadCount);
        } catch (NumberFormatException nfe) {
            LogConfig.debugLogger.debug(nfe, nfe);
            _readCount = 0;
        }
    }

    public String getMyComments() {
        return _myComments;
    }

    public void setMyComments(final String in_MyComments) {
        _myComments = setValue(in_MyComments, ChapterObject.MY_COMMENTS_FIELD_LEN);
    }

    public URL getMediaURL() {
        if (DateUtil.isBlank(_mediaURL)) {
            return null;
        }

        // is this a URL or a file
        if (_mediaURL.toUpperCase().startsWith(strings[2])) {
            try {
                return new URL(_mediaURL);
            } catch (MalformedURLException mue) {
                return null;
            }
        } else {
            return BrowserLauncher.toUrl((new File(_mediaURL)));
        }

    }

    public String getMediaURLStr() {
        return _mediaURL;
    }

    public void setMediaURL(final String in_strMedialURL) {
        _mediaURL = setValue(in_strMedialURL, MEDIA_URL_FIELD_LEN);
    }

    public String getUser1() {
        return _user1;
    }

    public void setUser1(final String in_user1) {
        _user1 = setValue(in_user1, USER_FIELD_LEN);
    }

    public String getUser2() {
        return _user2;
    }

    public void setUser2(final String in_user2) {
        _user2 = setValue(in_user2, USER_FIELD_LEN);
    }

    /**
     * sets the deleted flag
     */
    public void flagAsDeleted() {
        this._deleted = true;
    }

    public boolean isChapterDeleted() {
        return this._deleted;
    }

    /**
     * Returns true if the title is blank
     */
    public boolean isChapterEmpty() {
        if (DateUtil.isBlank(_title)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * -----> IN THE ChaperObject of book, THIS SHOULD SIMPLY WRITE OVER THE information, not add to list.
     */
    public void fillAll() {

        // If authorID != -1, get author
        RecordStore store = AppContext.getDatabase().getRecordStore();
        SortName record = null;

        // get author name and sort value
        if (this._authorID != -1) {
            record = (SortName) store.findById(_authorID);
            _author = record.getName();
            _authorSortValue = record.getSortKey();

        }


        // If translatorID != -1, get translator
        if (this._translatorID != -1) {
            record = (SortName) store.findById(_translatorID);
            _translator = record.getName();
            _translatorSortValue = record.getSortKey();

        }

        // If illustratorID != -1, get illustrator
        if (this._illustratorID != -1) {
            record = (SortName) store.findById(_illustratorID);
            _illustrator = record.getName();
            _illustratorSortValue = record.getSortKey();

        }


        // If editorID != -1, get editor
        if (this._editorID != -1) {
            record = (SortName) store.findById(_editorID);
            _editor = record.getName();
            _editorSortValue = record.getSortKey();

        }

    }

    /**
     * Looks up a contributor by name, creating an unsaved one if none exists.
     */
    public SortName getContributor(final String in_name, final int in_recordStoreNumber) {
        String validName = setValue(in_name, in_recordStoreNumber);
        SortName contributor = (SortName) AppContext.getDatabase().getRecordStore().findByName(validName);
        if (contributor == null) {
            contributor = new SortName(validName); // never committed to the record store
        }
        return contributor;
    }

    /**
     * Builds the insert statement for this chapter.
     */
    public PreparedStatement createInsertStmt() throws SQLException {
        // get the columnIDs from column names
        getListColumnIDs();

        // get the database
        Database appContext = AppContext.getDatabase();
        String id_sql = strings[4] + BookDatabase.formatLong(_volumeID);
        id_sql += strings[12] + BookDatabase.formatInt(_chapterNumber);
        id_sql += strings[14] + BookDatabase.quoteValue(_title);
        id_sql += strings[14] + BookDatabase.formatLong(_authorID);
        id_sql += strings[14] + BookDatabase.formatLong(_illustratorID);
        id_sql += strings[14] + BookDatabase.formatLong(_translatorID);
        id_sql += strings[14] + BookDatabase.formatLong(_editorID);
        id_sql += strings[14] + BookDatabase.formatLong(_myRatingID);
        id_sql += strings[14] + BookDatabase.formatBoolean(_favorite);
        id_sql += strings[14] + BookDatabase.formatInt(_readCount);
        id_sql += strings[14] + BookDatabase.quoteValue(_myComments);
        id_sql += strings[14] + BookDatabase.quoteValue(_mediaURL);
        id_sql += strings[14] + BookDatabase.quoteValue(_user1);
        id_sql += strings[14] + BookDatabase.quoteValue(_user2);
        id_sql += "";

        LogConfig.debugLogger.debug(strings[9] + id_sql);
        return appContext.prepareStatement(id_sql);
    }

    /**
     * Called on insert to look up the list ids of the contributors and the rating.
     */
    private void getListColumnIDs() {
        Database appContext = AppContext.getDatabase();
        RecordStore recdstore = appContext.getRecordStore();
        _authorID = recdstore.findOrInsert(_author, _authorSortValue, 1);
        _illustratorID = recdstore.findOrInsert(_illustrator, _illustratorSortValue, 3);
        _translatorID = recdstore.findOrInsert(_translator, _translatorSortValue, 4);
        _editorID = recdstore.findOrInsert(_editor, _editorSortValue, 2);
        _myRatingID = appContext.getLookup(16).findId(_myRating);
    }

    @Override
    public String toString() {
        StringWriter sw = new StringWriter();
        try {
            CsvWriter csv = new CsvWriter(sw, ',');
            csv.setForceQualifier(true);
            csv.write(_title);
            csv.write(_author);
            csv.write(_illustrator);
            csv.write(_translator);
            csv.write(_editor);
            csv.write(_myRating);
            csv.write(getFavoriteStr());
            csv.write(getReadCountStr());
            csv.write(_myComments);
            csv.write(_mediaURL);
            csv.write(_user1);
            csv.write(_user2);
            csv.close();
        } catch (IOException e) {
            LogConfig.debugLogger.debug(e, e);
        }
        return (sw.toString());
    }

    static {
        String[] decoded = new String[22];
        int count = decodeBlock("", '\t', 58, decoded, 0);
        decodeBlock("", '\u000f', 31, decoded, count);
        strings = decoded;
        VOLUME_ID_SQL_NAME = strings[10];
        CHAPTER_NUMBER_SQL_NAME = strings[18];
        TITLE_SQL_NAME = strings[0];
        AUTHOR_SQL_NAME = strings[19];
        ILLUSTRATOR_SQL_NAME = strings[20];
        TRANSLATOR_SQL_NAME = strings[13];
        EDITOR_SQL_NAME = strings[16];
        MY_RATING_SQL_NAME = strings[15];
        FAV_SQL_NAME = strings[17];
        READ_COUNT_SQL_NAME = strings[8];
        MY_COMMENTS_SQL_NAME = strings[3];
        MEDIA_URL_SQL_NAME = strings[7];
        USER1_SQL_NAME = strings[6];
        USER2_SQL_NAME = strings[1];
    }

    /**
     * Splits a block into segments, each after the first prefixed by its length,
     * and stores the decoded segments from position count on.
     */
    private static int decodeBlock(String block, int firstLength, int key, String[] target, int count) {
        int length = block.length();
        int segmentLength = firstLength;
        int index = 0;
        while (true) {
            if (index >= block.length()) { java.util.Arrays.fill(target, count, target.length, ""); return count; }
            target[count++] = decode(block.substring(index, index + segmentLength), key);
            index += segmentLength;
            if (index >= length) {
                return count;
            }
            segmentLength = block.charAt(index);
            index++;
        }
    }

    private static String decode(String segment, int key) {
        char[] chars = segment.toCharArray();
        int i = 0;
        // the first character is always processed
        do {
            chars[i] = (char) (chars[i] ^ (key ^ keyAt(i)));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }

    private static int keyAt(int position) {
        switch (position % 7) {
            case 0:
                return 119;
            case 1:
                return 121;
            case 2:
                return 39;
            case 3:
                return 107;
            case 4:
                return 37;
            case 5:
                return 39;
            default:
                return 55;
        }
    }
}
