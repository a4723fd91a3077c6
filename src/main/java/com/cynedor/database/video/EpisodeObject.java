/*
 * Holds one episode of a disk in memory: its title, up to ten actors, the other credited roles,
 * and personal fields such as rating, favorite and playlist flags, played count, comments, media
 * location and two user fields. It turns that data into an SQL insert statement or a single quoted
 * CSV record. Every credited role is kept as three fields: a record id, a base name and a sort
 * key. Text setters resolve a name through the shared record store, and long setters load the
 * record by its id. Before the insert is built, getListColumnIDs re-resolves every role id and the
 * rating id from the current text. Column names, SQL separators and the texts returned by the Str
 * getters all come from a string table that is decoded once when the class loads.
 */
package com.cynedor.database.video;

import com.csvreader.CsvWriter;
import com.cynedor.ui2.Database;
import com.cynedor.combo.DatabaseObject;
import com.cynedor.ui2.AppContext;
import com.cynedor.ui2.SortName;
import com.cynedor.ui2.RecordStore;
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
 * Extends DatabaseObject, whose setValue and getName helpers are used by the plain text setters
 * and by every contributor getter.
 */
public class EpisodeObject extends DatabaseObject {

	/**
	 * None of the column names has a literal initializer. The static block assigns each one from a
	 * fixed slot of the decoded table, so the slot indexes there must match how the table is
	 * packed.
	 */
	public static final String EPISODE_ID_SQL_NAME;
	public static final String DISK_ID_SQL_NAME;
	public static final String EPISODE_NUMBER_SQL_NAME;
	public static final String TITLE_SQL_NAME;
	public static final String ACTOR1_SQL_NAME;
	public static final String ACTOR2_SQL_NAME;
	public static final String ACTOR3_SQL_NAME;
	public static final String ACTOR4_SQL_NAME;
	public static final String ACTOR5_SQL_NAME;
	public static final String ACTOR6_SQL_NAME;
	public static final String ACTOR7_SQL_NAME;
	public static final String ACTOR8_SQL_NAME;
	public static final String ACTOR9_SQL_NAME;
	public static final String ACTOR10_SQL_NAME;
	public static final String PRODUCER_SQL_NAME;
	public static final String DIRECTOR_SQL_NAME;
	public static final String WRITER_SQL_NAME;
	public static final String SCREENWRITER_SQL_NAME;
	public static final String PHOTOGRAPHER_SQL_NAME;
	public static final String COMPOSER_SQL_NAME;
	public static final String EDITOR_SQL_NAME;
	public static final String AUTHOR_SQL_NAME;
	public static final String BOOK_SQL_NAME;
	public static final String ARTIST_SQL_NAME;
	public static final String CONDUCTOR_SQL_NAME;
	public static final String ORCHESTRA_SQL_NAME;
	public static final String SOLOIST_SQL_NAME;
	public static final String WORK_SQL_NAME;
	public static final String SONGWRITER_SQL_NAME;
	public static final String RUN_TIME_SQL_NAME;
	public static final String MY_RATING_SQL_NAME;
	public static final String FAV_SQL_NAME;
	public static final String PLAYLIST_SQL_NAME;
	public static final String PLAYED_COUNT_SQL_NAME;
	public static final String MY_COMMENTS_SQL_NAME;
	public static final String MEDIA_URL_SQL_NAME;
	public static final String USER1_SQL_NAME;
	public static final String USER2_SQL_NAME;

    /**
     * Maximum lengths passed along with each value to setValue or getContributor by the matching
     * setter. All ten actors share ACTOR_FIELD_LEN and both user fields share USER_FIELD_LEN.
     */
    public static final int TITLE_FIELD_LEN = 255;
    public static final int ACTOR_FIELD_LEN = 128;
    public static final int PRODUCER_FIELD_LEN = 128;
    public static final int DIRECTOR_FIELD_LEN = 128;
    public static final int WRITER_FIELD_LEN = 128;
    public static final int SCREENWRITER_FIELD_LEN = 128;
    public static final int PHOTOGRAPHER_FIELD_LEN = 128;
    public static final int COMPOSER_FIELD_LEN = 128;
    public static final int EDITOR_FIELD_LEN = 128;
    public static final int AUTHOR_FIELD_LEN = 128;
    public static final int BOOK_FIELD_LEN = 255;
    public static final int ARTIST_FIELD_LEN = 128;
    public static final int CONDUCTOR_FIELD_LEN = 128;
    public static final int ORCHESTRA_FIELD_LEN = 128;
	public static final int SOLOIST_FIELD_LEN = 128;
	public static final int WORK_FIELD_LEN = 255;
	public static final int SONGWRITER_FIELD_LEN = 75;
	public static final int RUN_TIME_FIELD_LEN = 12;
	public static final int MY_RATING_FIELD_LEN = 32;
	public static final int FAV_FIELD_LEN = 5;
	public static final int PLAYLIST_FIELD_LEN = 5;
	public static final int PLAYED_COUNT_FIELD_LEN = 9;
	public static final int MY_COMMENTS_FIELD_LEN = 255;
	public static final int MEDIA_URL_FIELD_LEN = 255;
	public static final int USER_FIELD_LEN = 255;
	
	/**
	 * Changed only by flagAsDeleted and read by isEpisodeDeleted. commonConstruction starts it as
	 * false.
	 */
	private boolean _deleted;
 
    // the ids
    private long _episodeID;
    /**
     * commonConstruction sets both ids to -1. The insert SQL never uses the episode id, and the
     * disk id is its first value.
     */
    private long _diskID;

    // the header items
    private int _episodeNumber;
    /**
     * The title also serves as the emptiness test: isEpisodeEmpty reports true when it is blank.
     */
    protected String _title;

    // actor 1
    protected long _actor1ID;
    /**
     * Each role keeps its id, base name and sort key in step. An id of -1 means no record, and the
     * long setters clear all three fields before any lookup.
     */
    protected String _actor1;
    protected String _actor1SortValue;

    // actor 2
    protected long _actor2ID;
    protected String _actor2;
    protected String _actor2SortValue;

    // actor 3
    protected long _actor3ID;
    protected String _actor3;
    protected String _actor3SortValue;
    
    // actor 4
    protected long _actor4ID;
    protected String _actor4;
    protected String _actor4SortValue;
    
    // actor 5
    protected long _actor5ID;
    protected String _actor5;
    protected String _actor5SortValue;
    
    // actor 6
    protected long _actor6ID;
    protected String _actor6;
    protected String _actor6SortValue;
    
    // actor 7
    protected long _actor7ID;
    protected String _actor7;
    protected String _actor7SortValue;
    
    // actor 8
    protected long _actor8ID;
    protected String _actor8;
    protected String _actor8SortValue;
    
    // actor 9
    protected long _actor9ID;
    protected String _actor9;
    protected String _actor9SortValue;
    
    // actor 10
    protected long _actor10ID;
    protected String _actor10;
    protected String _actor10SortValue;
    
    // the producer
    protected long _producerID;
    /**
     * Producer and every later role use the same three-field layout as the actors, but each passes
     * its own number to findOrInsert.
     */
    protected String _producer;
    protected String _producerSortValue;
 
    // the director
    protected long _directorID;
    protected String _director;
    protected String _directorSortValue;

    // the writer
    protected long _writerID;
    protected String _writer;
    protected String _writerSortValue;
    
    // the screenwriter
    protected long _screenwriterID;
    protected String _screenwriter;
    protected String _screenwriterSortValue;
    
    // the photographer
    protected long _photographerID;
    protected String _photographer;
    protected String _photographerSortValue;
    
    // the composer
    protected long _composerID;
    protected String _composer;
    protected String _composerSortValue;

    // the editor
    protected long _editorID;
    protected String _editor;
    protected String _editorSortValue;
    
    // the author
    protected long _authorID;
    protected String _author;
    protected String _authorSortValue;
    
    // the book
    protected String _book;
    
	// the artist
    protected long _artistID;
    protected String _artist;
    protected String _artistSortValue;
   
    // the conductor
    protected long _conductorID;
    protected String _conductor;
    protected String _conductorSortValue;   
    
    // the orchestra
    protected long _orchestraID;
    protected String _orchestra;
    protected String _orchestraSortValue;
    
    // the soloist
    protected long _soloistID;
    protected String _soloist;
    protected String _soloistSortValue;
    
    // the work
    private String _work;
    // the songwriter
    protected String _songwriter;
    // the run time in minutes
    protected int _runningTime;
    // the myRating
    protected long _myRatingID;
    /**
     * Only the rating text is set by the setters. _myRatingID is filled in getListColumnIDs, so it
     * is current only after createInsertStmt has run.
     */
    protected String _myRating;
    // the favorite
    protected boolean _favorite;
    // the playlist 
    protected boolean _playlist;
    // the played count
    protected int _playedCount;
    // my comments
    protected String _myComments;
    // the media url
    protected String _mediaURL;
    // user1
    protected String _user1;
    // user2
    protected String _user2;
    // the decoded string table
    private static final String[] labels;

    // decodes the packed string table chunk by chunk
    static {
        // The table has a fixed size of 48 slots. The assignments below read indexes up to 47, so
        // a smaller table would throw ArrayIndexOutOfBoundsException at class load.
        String[] table = new String[48];
        int count = 0;
        // Packed input is a run of chunks. The first chunk's length comes from chunkLength, and
        // each later length is the character that follows the previous chunk. packedLength must be
        // kept equal to packed's length, because both are compared against pos.
        String packed = "";
        int packedLength = "".length();
        char chunkLength = 4;
        // pos starts at -1 because every pass pre-increments it before the bounds check.
        int pos = -1;
        decode:
        while (true) {
            // Each outer pass resets the key, so every chunk of the first packed string is decoded
            // with the same key.
            int key = 102;
            pos++;
            // When the input runs out, every slot not yet written is filled with an empty string,
            // so no label is ever null.
            if (pos >= packed.length()) { java.util.Arrays.fill(table, count, table.length, ""); break; }
            String chunk = packed.substring(pos, pos + chunkLength);
            // A stage of -1 marks the first packed string. After the switch below, stage 0 handles
            // the second one inside the inner loop.
            int stage = -1;
            while (true) {
                // toCharArray gives a fresh array, so decoding in place never changes chunk or
                // packed.
                char[] chars = chunk.toCharArray();
                int i = 0;
                // xor each character with the key and a rotating mask
                do {
                    int mask;
                    // The mask cycles through seven constants by character index, so character i
                    // is xored with key ^ mask(i % 7). The cycle restarts at index 0 for every
                    // chunk.
                    switch (i % 7) {
                        case 0:
                            mask = 35;
                            break;
                        case 1:
                            mask = 49;
                            break;
                        case 2:
                            mask = 13;
                            break;
                        case 3:
                            mask = 97;
                            break;
                        case 4:
                            mask = 79;
                            break;
                        case 5:
                            mask = 22;
                            break;
                        default:
                            mask = 90;
                            break;
                    }
                    chars[i] = (char) (chars[i] ^ (key ^ mask));
                    i++;
                } while (i < chars.length);
                // Interning makes equal decoded labels share one String instance.
                String decoded = new String(chars).intern();
                switch (stage) {
                    // Second pass: after storing the string, more input sets the next chunk length
                    // and goes round the inner loop again. The end of the input leaves the whole
                    // decode loop, skipping the padding in the outer loop.
                    case 0:
                        table[count++] = decoded;
                        if ((pos += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(pos);
                            break;
                        }
                        break decode;
                    // First pass: more input restarts the outer loop, which resets the key. At the
                    // end of the input, pos, the length and the input are reset for the second
                    // packed string, and control falls through to the key change below.
                    default:
                        table[count++] = decoded;
                        if ((pos += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(pos);
                            continue decode;
                        }
                        packed = "";
                        packedLength = "".length();
                        chunkLength = 11;
                        pos = -1;
                        break;
                }
                // The second pass reads its first chunk directly here rather than through the
                // outer loop's bounds check, so this substring needs the input to be long enough.
                key = 2;
                pos++;
                chunk = packed.substring(pos, pos + chunkLength);
                stage = 0;
            }
        }
        // The field is assigned only once decoding has finished. The constants below copy single
        // slots from it.
        labels = table;

        // Slot order is not column order, and each constant picks its own index. Slots 0, 10, 13,
        // 17, 18, 22, 23, 36, 44 and 45 are read only by the methods below.
        EPISODE_ID_SQL_NAME = labels[4];
        DISK_ID_SQL_NAME = labels[41];
        EPISODE_NUMBER_SQL_NAME = labels[27];
        TITLE_SQL_NAME = labels[15];
        ACTOR1_SQL_NAME = labels[11];
        ACTOR2_SQL_NAME = labels[7];
        ACTOR3_SQL_NAME = labels[37];
        ACTOR4_SQL_NAME = labels[39];
        ACTOR5_SQL_NAME = labels[24];
        ACTOR6_SQL_NAME = labels[8];
        ACTOR7_SQL_NAME = labels[28];
        ACTOR8_SQL_NAME = labels[14];
        ACTOR9_SQL_NAME = labels[32];
        ACTOR10_SQL_NAME = labels[40];
        PRODUCER_SQL_NAME = labels[19];
        DIRECTOR_SQL_NAME = labels[31];
        WRITER_SQL_NAME = labels[26];
        SCREENWRITER_SQL_NAME = labels[38];
        PHOTOGRAPHER_SQL_NAME = labels[42];
        COMPOSER_SQL_NAME = labels[47];
        EDITOR_SQL_NAME = labels[16];
        AUTHOR_SQL_NAME = labels[1];
        BOOK_SQL_NAME = labels[33];
        ARTIST_SQL_NAME = labels[35];
        CONDUCTOR_SQL_NAME = labels[2];
        ORCHESTRA_SQL_NAME = labels[30];
        SOLOIST_SQL_NAME = labels[34];
        WORK_SQL_NAME = labels[9];
        SONGWRITER_SQL_NAME = labels[12];
        RUN_TIME_SQL_NAME = labels[43];
        MY_RATING_SQL_NAME = labels[29];
        FAV_SQL_NAME = labels[46];
        PLAYLIST_SQL_NAME = labels[20];
        PLAYED_COUNT_SQL_NAME = labels[3];
        MY_COMMENTS_SQL_NAME = labels[5];
        MEDIA_URL_SQL_NAME = labels[6];
        USER1_SQL_NAME = labels[25];
        USER2_SQL_NAME = labels[21];
    } 
    
    /**
     * Produces a blank episode through commonConstruction alone.
     */
    public EpisodeObject() {
        commonConstruction();
    }
    
    /**
     * The number is set after commonConstruction so that it replaces the default of -1.
     */
    public EpisodeObject(int episodeNumber) {
    	commonConstruction();
        _episodeNumber =  episodeNumber;
    }
    
    /**
     * Builds an episode from text values such as an imported row. Each contributor name goes
     * through getContributor; run time, favorite, playlist and played count are parsed from
     * strings. The favorite and playlist arguments must not be null, since their setters call
     * equalsIgnoreCase on them.
     */
    public EpisodeObject( int episodeNumber    , String title,
	    		  	String actor1               , String actor2,
                    String actor3               , String actor4,
                    String actor5               , String actor6,
                    String actor7               , String actor8,
                    String actor9               , String actor10,
	    		  	String producer             , String director,
                    String writer               , String screenwriter,
                    String photographer         , String composer,
                    String editor               , String author,
                    String book                 , String artist,
                    String conductor            , String orchestra,
                    String soloist              , String work,
    				String songwriter           , String runningTime,
    				String myRating             , String favorite, 
                    String playlist             , String playedCount,  
                    String myComments           , String mediaURL, 
                    String user1                , String user2) {

    	
    	// Must come first: episode id, disk id and _deleted are set by no setter in this
    	// constructor, so their defaults come only from here.
    	commonConstruction();
    	
         setEpisodeNumber(episodeNumber);
	         
         setTitle(title);
         
         setActor1(actor1);
         setActor2(actor2);
         setActor3(actor3);
         setActor4(actor4);
         setActor5(actor5);
         setActor6(actor6);
         setActor7(actor7);
         setActor8(actor8);
         setActor9(actor9);
         setActor10(actor10);
         
         setProducer(producer);
         setDirector(director);
         setWriter(writer);
         setScreenwriter(screenwriter);
         setPhotographer(photographer);
         setComposer(composer);
         setEditor(editor);
         setAuthor(author);
         setBook(book);
         setArtist(artist);
         
         setConductor(conductor);
         setOrchestra(orchestra);
         setSoloist(soloist);
         setWork(work);
         setSongwriter(songwriter);
         // A blank or unparsable run time leaves the value at 0 rather than throwing.
         setRunningTime(runningTime);
         setMyRating(myRating);
         // Favorite and playlist become true only when the text matches their fixed label,
         // ignoring case. Any other text gives false.
         setFavorite(favorite);
         setPlaylist(playlist);
         
         // A played count that does not parse as a whole number is logged and stored as 0.
         setPlayedCount(playedCount);
         setMyComments(myComments);
         setMediaURL(mediaURL);
         setUser1(user1);
         setUser2(user2);
    }
    
    /**
     * Builds an episode from stored ids, as read from a table row. Each long setter fetches the
     * contributor's name and sort key from the record store, so a role whose record is missing is
     * left blank with id -1. The rating id is turned into its text through the rating lookup.
     */
    public EpisodeObject(long			episodeID,
    		long 		diskID,          
            int         episodeNumber,    String title,
            long    	actor1ID,	   	  long actor2ID,          
            long	    actor3ID,	      long actor4ID,	  
            long	    actor5ID,         long actor6ID,
            long	    actor7ID,	      long actor8ID,          
            long	    actor9ID,	   	  long actor10ID,          
            long		producerID,		  long directorID,          	
            long	    writerID,         long screenwriterID,
            long	    photographerID,	  long composerID,    	  
            long		editorID,		  long authorID,          
            String      book,       	  long artistID,	  
            long 		conductorID,	  long orchestraID,          
            long 		soloistID,  	  String work,
            String      songwriter,       int myRunningTime,           
            long        myRatingID,       boolean favorite, 
            boolean     playlist,         int playedCount,
            String      myComments,       String mediaURL,
            String      user1,            String user2){
    	
    	commonConstruction();

    	// These are the only places besides the public setters where the episode id and disk id
    	// are assigned.
    	setEpisodeID(episodeID);
    	setDiskID(diskID);
    	 
    	setEpisodeNumber(episodeNumber);
        setTitle(title);

        setActor1(actor1ID);   
        setActor2(actor2ID);          
        setActor3(actor3ID);
        setActor4(actor4ID);
        setActor5(actor5ID);   
        setActor6(actor6ID);       
        setActor7(actor7ID);
        setActor8(actor8ID);
        setActor9(actor9ID);   
        setActor10(actor10ID);
        setProducer(producerID);   
        
        setDirector(directorID);   
        setWriter(writerID);
        setScreenwriter(screenwriterID);   
        setPhotographer(photographerID);   
        setComposer(composerID);
        setEditor(editorID);   
        setAuthor(authorID);
        
        // Book, work and songwriter have no record ids and are stored as plain text.
        setBook(book);
       
        setArtist(artistID);
        setConductor(conductorID);        
        setOrchestra(orchestraID);   
        setSoloist(soloistID);
        
        
        setWork(work);     
        setSongwriter(songwriter);        
        setRunningTime(myRunningTime);   
        // Only the rating text is derived here. _myRatingID stays unset until getListColumnIDs
        // looks it up again from that text.
        setMyRating(myRatingID);
        setFavorite(favorite);   
        setPlaylist(playlist);
        setPlayedCount(playedCount);
        setMyComments(myComments);
        setMediaURL(mediaURL);
        setUser1(user1);
        setUser2(user2);         
        
    }  
    
	/**
	 * Shared start of every constructor: it sets every text field to an empty string, the ids and
	 * episode number to -1, the counts to 0 and the flags to false. Contributor ids, sort keys and
	 * the rating id are not assigned here, so the first two constructors leave them at 0 and null.
	 */
	private void commonConstruction() {
		_deleted = false; 
		
        // initialize the ids
        _episodeID = -1;
        _diskID =-1;

        // -1 stands for an episode number that has not been given.
        _episodeNumber = -1;
        
        // the header items
        _title = "";
        
        // actor 1
        _actor1 = "";
       
        // actor 2
        _actor2 = "";
        
        // actor 3
        _actor3 = "";
        
        // actor 4
        _actor4 = "";
        
        // actor 5
        _actor5 = "";
        
        // actor 6
        _actor6 = "";
        
        // actor 7
        _actor7 = "";
        
        // actor 8
        _actor8 = "";
        
        // actor 9
        _actor9 = "";
        
        // actor 10
        _actor10 = "";
        
        // the producer
        _producer= "";
        
        // the director
        _director =  "";
        
        // the writer
        _writer = "";
        
        // the screenwriter
        _screenwriter = "";
        
        // the photographer
        _photographer = "";
        
        // the composer
        _composer = "";
        	
        // the editor
        _editor = "";
        
        // the author
        _author = "";
        
        // the book
        _book = "";
        
        // the artist 
        _artist = "";
        
        // the conductor
        _conductor = "";
        
        // the orchestra
        _orchestra = "";
        
        // the soloist
        _soloist = "";
       
        // the work
        _work = "";
        
        // the songwriter
        _songwriter = "";
                
        // the running time
        _runningTime = 0;
        
        // my rating
        _myRating = "";
        
        // favorite
        _favorite = false;
        
        // playlist
        _playlist = false;
        
        // played count
        _playedCount = 0;
        
        // my comments
        _myComments = "";
        
        // media url
        _mediaURL = "";
        
        // user1
        _user1 = "";
        
        // user2
        _user2 = "";
    }   

    // the getters
    
    // the episode id
    public long getEpisodeID() {
        return _episodeID;
    } 
    
    public String getEpisodeIDStr() {
        // Builds the text by string concatenation, so an unset id of -1 gives "-1".
        return "" + _episodeID;
    }
    
    public void setEpisodeID(long id) {
        _episodeID = id;
    }     
    
    public long getDiskID() {
        return _diskID;
    }
    
    public String getDiskIDStr() {
        return "" + _diskID;
    }
    
    public void setDiskID(long id) {
    	_diskID = id;
    }
    
    // the episode number
    public int getEpisodeNumber() {
        return _episodeNumber;
    }
    
    public String getEpisodeNumberStr() {
        // Uses the same concatenation, so an episode number of -1 comes out as "-1".
        return "" + _episodeNumber;
    }
    
    public void setEpisodeNumber(int number) {
    	  _episodeNumber = number;
    }
    
    // the title
    public String getTitle() {
        return _title;
    }
    
    public void setTitle(final String title) {
        // Passes the title through setValue with the 255 limit. The other plain text fields do the
        // same with their own limits.
        _title = setValue(title, TITLE_FIELD_LEN);
    }    
    
    // actor 1    
    public String getActor1() {
    	// Returns the display form built by getName from the base name and sort key, not the raw
    	// field.
    	return getName(_actor1, _actor1SortValue);
    }
    
    /**
     * Resolves the text through getContributor and copies id, base name and sort key from the
     * SortName it returns. That object is either a record found by name or a new SortName built
     * from the text.
     */
    public void setActor1(final String actor1) {
    	SortName pe = getContributor(actor1, ACTOR_FIELD_LEN);
    	_actor1ID= pe.getId();
        _actor1= pe.getBaseName();
        _actor1SortValue = pe.getSortKey(); 
    }
    
    /**
     * Clears all three fields first, so an id of -1 or an unknown id both leave the slot empty.
     * This overload takes the name from getName(), while the text setter and fillAll use
     * getBaseName().
     */
    public void setActor1(long id) {
    	_actor1= "";
   	 	_actor1ID= -1;
   	 	_actor1SortValue= "";	
   	 	
        if(id == -1) return;
      
   	 	// findById returns a general record, and the cast throws ClassCastException if the id
   	 	// belongs to something other than a SortName.
   	 	SortName pe =
   	 	  (SortName) AppContext.getDatabase().getRecordStore().findById(id);
   	 	
   	 	// A null result means no record has that id. The slot then keeps the cleared values and
   	 	// reads as empty with id -1.
   	 	if(pe != null) {
   	 	  	_actor1= pe.getName();
   	         _actor1ID= pe.getId();
   	         _actor1SortValue = pe.getSortKey();	
   	 	}	
    }
 
    
    // actor 2
    public String getActor2() {
    	// Like every contributor getter, formats through getName, so the displayed text may differ
    	// from the stored base name.
    	return getName(_actor2, _actor2SortValue);
    }
    
    /**
     * All ten actor setters share ACTOR_FIELD_LEN, so a name is limited the same way in any slot.
     */
    public void setActor2(final String actor2) {
    	SortName pe = getContributor(actor2, ACTOR_FIELD_LEN);
    	_actor2ID = pe.getId();
        _actor2 = pe.getBaseName();
        _actor2SortValue = pe.getSortKey();
    }
    
    /**
     * Follows setActor1(long) step for step. Keep the actor slots alike, because fillAll,
     * getListColumnIDs and the insert SQL treat them all the same.
     */
    public void setActor2(long id) {
    	_actor2 = "";
   	 	_actor2ID = -1;
   	 	_actor2SortValue = "";	
   	 	
        if(id == -1) 
            return;
      
   	 	SortName pe =
   	 	  (SortName) AppContext.getDatabase().getRecordStore().findById(id);
   	 	
   	 	if(pe != null) {
   	 	  	_actor2 = pe.getName();
   	         _actor2ID = pe.getId();
   	         _actor2SortValue = pe.getSortKey();	
   	 	}
    }

    
    // actor 3
    public String getActor3() {
    	return getName(_actor3, _actor3SortValue);
    }
    
    public void setActor3(final String actor3) {
    	SortName pe = getContributor(actor3, ACTOR_FIELD_LEN);
    	_actor3ID = pe.getId();
        _actor3 = pe.getBaseName();
        _actor3SortValue = pe.getSortKey();
    }
    
    /**
     * The early return for -1 skips the record store entirely, so clearing a slot needs no
     * database.
     */
    public void setActor3(long id) {
    	_actor3= "";
   	 	_actor3ID = -1;
   	 	_actor3SortValue = "";	
   	 	
        if(id == -1) 
            return;
      
   	 	SortName pe =
   	 	  (SortName) AppContext.getDatabase().getRecordStore().findById(id);
   	 	
   	 	if(pe != null) {
   	 	  	_actor3= pe.getName();
   	         _actor3ID = pe.getId();
   	         _actor3SortValue = pe.getSortKey();	
   	 	}
    }
    
    
    // actor 4
    public String getActor4() {
    	return getName(_actor4, _actor4SortValue);
    }
    
    public void setActor4(final String actor4) {
    	SortName pe = getContributor(actor4, ACTOR_FIELD_LEN);
    	_actor4ID = pe.getId();
        _actor4 = pe.getBaseName();
        _actor4SortValue = pe.getSortKey();
    }
    
    /**
     * Called from the row constructor with the stored id. A miss leaves actor 4 blank rather than
     * failing.
     */
    public void setActor4(long id) {
    	_actor4= "";
   	 	_actor4ID = -1;
   	 	_actor4SortValue = "";	
   	 	
        if(id == -1) 
            return;
      
   	 	SortName pe =
   	 	  (SortName) AppContext.getDatabase().getRecordStore().findById(id);
   	 	
   	 	if(pe != null) {
   	 	  	_actor4= pe.getName();
   	         _actor4ID = pe.getId();
   	         _actor4SortValue = pe.getSortKey();	
   	 	}
    }
    
    
    // actor 5
    public String getActor5() {
    	return getName(_actor5, _actor5SortValue);
    }
    
    public void setActor5(final String actor5) {
    	SortName pe = getContributor(actor5, ACTOR_FIELD_LEN);
    	_actor5ID = pe.getId();
        _actor5 = pe.getBaseName();
        _actor5SortValue = pe.getSortKey();
    }
    
    /**
     * The name is taken from getName() here, while setActor5(String) and fillAll store
     * getBaseName().
     */
    public void setActor5(long id) {
    	_actor5= "";
   	 	_actor5ID = -1;
   	 	_actor5SortValue = "";	
   	 	
        if(id == -1) 
            return;
      
   	 	SortName pe =
   	 	  (SortName) AppContext.getDatabase().getRecordStore().findById(id);
   	 	
   	 	if(pe != null) {
   	 	  	_actor5= pe.getName();
   	         _actor5ID = pe.getId();
   	         _actor5SortValue = pe.getSortKey();	
   	 	}
    }
    
    
    // actor 6
    public String getActor6() {
    	return getName(_actor6, _actor6SortValue);
    }
    
    public void setActor6(final String actor6) {
    	SortName pe = getContributor(actor6, ACTOR_FIELD_LEN);
    	_actor6ID = pe.getId();
        _actor6 = pe.getBaseName();
        _actor6SortValue = pe.getSortKey();
    }
    
    /**
     * Resets then looks up, so calling it twice with the same id gives the same result.
     */
    public void setActor6(long id) {
    	_actor6= "";
   	 	_actor6ID = -1;
   	 	_actor6SortValue = "";	
   	 	
        if(id == -1) 
            return;
      
   	 	SortName pe =
   	 	  (SortName) AppContext.getDatabase().getRecordStore().findById(id);
   	 	
   	 	if(pe != null) {
   	 	  	_actor6 = pe.getName();
   	         _actor6ID = pe.getId();
   	         _actor6SortValue = pe.getSortKey();	
   	 	}
    }
    
    // actor 7
    public String getActor7() {
    	return getName(_actor7, _actor7SortValue);
    }
    
    public void setActor7(final String actor7) {
    	SortName pe = getContributor(actor7, ACTOR_FIELD_LEN);
    	_actor7ID = pe.getId();
        _actor7 = pe.getBaseName();
        _actor7SortValue = pe.getSortKey();
    }
    
    /**
     * Has the same -1 and null handling as the other actor slots.
     */
    public void setActor7(long id) {
    	_actor7= "";
   	 	_actor7ID = -1;
   	 	_actor7SortValue = "";	
   	 	
        if(id == -1) 
            return;
      
   	 	SortName pe =
   	 	  (SortName) AppContext.getDatabase().getRecordStore().findById(id);
   	 	
   	 	if(pe != null) {
   	 	  	_actor7= pe.getName();
   	         _actor7ID = pe.getId();
   	         _actor7SortValue = pe.getSortKey();	
   	 	}
    }
   
    // actor 8
    public String getActor8() {
    	return getName(_actor8, _actor8SortValue);
    }
    
    public void setActor8(final String actor8) {
    	SortName pe = getContributor(actor8, ACTOR_FIELD_LEN);
    	_actor8ID = pe.getId();
        _actor8 = pe.getBaseName();
        _actor8SortValue = pe.getSortKey();
    }
    
    /**
     * An unknown id leaves actor 8 empty, and the later insert then re-resolves it from that empty
     * name.
     */
    public void setActor8(long id) {
    	_actor8= "";
   	 	_actor8ID = -1;
   	 	_actor8SortValue = "";	
   	 	
        if(id == -1) 
            return;
      
   	 	SortName pe =
   	 	  (SortName) AppContext.getDatabase().getRecordStore().findById(id);
   	 	
   	 	if(pe != null) {
   	 	  	_actor8 = pe.getName();
   	         _actor8ID = pe.getId();
   	         _actor8SortValue = pe.getSortKey();	
   	 	}
    }
    
    // actor 9
    public String getActor9() {
    	return getName(_actor9, _actor9SortValue);
    }
    
    public void setActor9(final String actor9) {
    	SortName pe = getContributor(actor9, ACTOR_FIELD_LEN);
    	_actor9ID = pe.getId();
        _actor9 = pe.getBaseName();
        _actor9SortValue = pe.getSortKey();
    }
    
    /**
     * Clears the slot before looking up the id, so a failed lookup never keeps the previous actor
     * 9.
     */
    public void setActor9(long id) {
    	_actor9= "";
   	 	_actor9ID = -1;
   	 	_actor9SortValue = "";	
   	 	
        if(id == -1) 
            return;
      
   	 	SortName pe =
   	 	  (SortName) AppContext.getDatabase().getRecordStore().findById(id);
   	 	
   	 	if(pe != null) {
   	 	  	_actor9 = pe.getName();
   	         _actor9ID = pe.getId();
   	         _actor9SortValue = pe.getSortKey();	
   	 	}
    }
    
    // actor 10
    public String getActor10() {
    	return getName(_actor10, _actor10SortValue);
    }
    
    public void setActor10(final String actor10) {
    	SortName pe = getContributor(actor10, ACTOR_FIELD_LEN);
    	_actor10ID = pe.getId();
        _actor10 = pe.getBaseName();
        _actor10SortValue = pe.getSortKey();
    }
    
    /**
     * Last actor slot. An eleventh would need a column name, the three fields, both setters, a
     * getter, a fillAll branch, a getListColumnIDs line, an SQL value and a CSV field.
     */
    public void setActor10(long id) {
    	_actor10= "";
   	 	_actor10ID = -1;
   	 	_actor10SortValue = "";	
   	 	
        if(id == -1) 
            return;
      
   	 	SortName pe =
   	 	  (SortName) AppContext.getDatabase().getRecordStore().findById(id);
   	 	
   	 	if(pe != null) {
   	 	  	_actor10 = pe.getName();
   	         _actor10ID = pe.getId();
   	         _actor10SortValue = pe.getSortKey();	
   	 	}
    }
    
    // the producer 
    public String getProducer() {
    	return getName(_producer, _producerSortValue);
    }
    
    /**
     * Uses PRODUCER_FIELD_LEN. In getListColumnIDs the producer passes 13 to findOrInsert, while
     * the actors share 10.
     */
    public void setProducer(final String producer) {
    	SortName pe = getContributor(producer, PRODUCER_FIELD_LEN);
    	_producerID = pe.getId();
        _producer = pe.getBaseName();
        _producerSortValue = pe.getSortKey(); 
    }
  
    /**
     * Clears the producer first, so a missing record leaves it blank with id -1.
     */
    public void setProducer(long id) {
    	_producer = "";
   	 	_producerID = -1;
   	 	_producerSortValue = "";	
   	 	
        if(id == -1) 
            return;
      
   	 	SortName pe =
   	 	  (SortName) AppContext.getDatabase().getRecordStore().findById(id);
   	 	
   	 	if(pe != null) {
   	 	  	_producer = pe.getName();
   	         _producerID = pe.getId();
   	         _producerSortValue = pe.getSortKey();	
   	 	}
    }

  
    // the director
    public String getDirector() {
        return getName(_director, _directorSortValue);
    }

    /**
     * Uses DIRECTOR_FIELD_LEN. getListColumnIDs resolves the director with number 11.
     */
    public void setDirector(final String director) {
        SortName pe = getContributor(director, DIRECTOR_FIELD_LEN);
        _directorID = pe.getId();
        _director = pe.getBaseName();
        _directorSortValue = pe.getSortKey();
    }

    /**
     * Same reset-then-lookup sequence as the actor slots, applied to the director fields.
     */
    public void setDirector(long id) {
    	_director= "";
   	 	_directorID = -1;
   	 	_directorSortValue = "";	
   	 	
        if(id == -1) 
            return;
      
   	 	SortName pe =
   	 	  (SortName) AppContext.getDatabase().getRecordStore().findById(id);
   	 	
   	 	if(pe != null) {
   	 	  	_director = pe.getName();
   	         _directorID = pe.getId();
   	         _directorSortValue = pe.getSortKey();	
   	 	}
    }

    // the writer
    public String getWriter() {
        return getName(_writer, _writerSortValue);
    }

    /**
     * Uses WRITER_FIELD_LEN. getListColumnIDs resolves the writer with number 15.
     */
    public void setWriter(final String writer) {
        SortName pe = getContributor(writer, WRITER_FIELD_LEN);
        _writerID = pe.getId();
        _writer= pe.getBaseName();
        _writerSortValue = pe.getSortKey();
    }

    public void setWriter(long id) {
    	_writer= "";
   	 	_writerID = -1;
   	 	_writerSortValue = "";	
   	 	
        if(id == -1) 
            return;
      
   	 	SortName pe =
   	 	  (SortName) AppContext.getDatabase().getRecordStore().findById(id);
   	 	
   	 	if(pe != null) {
   	 	  	_writer= pe.getName();
   	         _writerID = pe.getId();
   	         _writerSortValue = pe.getSortKey();	
   	 	}
    }
    
    // the screenwriter
   public String getScreenwriter() {
        return getName(_screenwriter, _screenwriterSortValue);
    }

    /**
     * Uses SCREENWRITER_FIELD_LEN. getListColumnIDs resolves the screenwriter with number 14.
     */
    public void setScreenwriter(final String screenwriter) {
        SortName pe = getContributor(screenwriter, SCREENWRITER_FIELD_LEN);
        _screenwriterID = pe.getId();
        _screenwriter = pe.getBaseName();
        _screenwriterSortValue = pe.getSortKey();
    }

    public void setScreenwriter(long id) {
    	_screenwriter= "";
   	 	_screenwriterID = -1;
   	 	_screenwriterSortValue = "";	
   	 	
        if(id == -1) 
            return;
      
   	 	SortName pe =
   	 	  (SortName) AppContext.getDatabase().getRecordStore().findById(id);
   	 	
   	 	if(pe != null) {
   	 	  	_screenwriter = pe.getName();
   	         _screenwriterID = pe.getId();
   	         _screenwriterSortValue = pe.getSortKey();	
   	 	}
    }
    
    // the photographer 
    public String getPhotographer() {
        return getName(_photographer, _photographerSortValue);
    }

    /**
     * Uses PHOTOGRAPHER_FIELD_LEN. getListColumnIDs resolves the photographer with number 12.
     */
    public void setPhotographer(final String photographer) {
        SortName pe = getContributor(photographer, PHOTOGRAPHER_FIELD_LEN);
        _photographerID = pe.getId();
        _photographer= pe.getBaseName();
        _photographerSortValue = pe.getSortKey();
    }

    public void setPhotographer(long id) {
    	_photographer= "";
   	 	_photographerID = -1;
   	 	_photographerSortValue = "";	
   	 	
        if(id == -1) 
            return;
      
   	 	SortName pe =
   	 	  (SortName) AppContext.getDatabase().getRecordStore().findById(id);
   	 	
   	 	if(pe != null) {
   	 	  	_photographer= pe.getName();
   	         _photographerID = pe.getId();
   	         _photographerSortValue = pe.getSortKey();	
   	 	}
    }
    
    // the composer
    public String getComposer() {
        return getName(_composer, _composerSortValue);
    }

    /**
     * Uses COMPOSER_FIELD_LEN. getListColumnIDs resolves the composer with number 6.
     */
    public void setComposer(final String composer) {
        SortName pe = getContributor(composer, COMPOSER_FIELD_LEN);
        _composerID = pe.getId();
        _composer= pe.getBaseName();
        _composerSortValue = pe.getSortKey();
    }

    public void setComposer(long id) {
    	_composer= "";
   	 	_composerID = -1;
   	 	_composerSortValue = "";	
   	 	
        if(id == -1) 
            return;
      
   	 	SortName pe =
   	 	  (SortName) AppContext.getDatabase().getRecordStore().findById(id);
   	 	
   	 	if(pe != null) {
   	 	  	_composer = pe.getName();
   	         _composerID = pe.getId();
   	         _composerSortValue = pe.getSortKey();	
   	 	}
    }
    
    // the editor
    public String getEditor() {
        return getName(_editor, _editorSortValue);
    }

    /**
     * Uses EDITOR_FIELD_LEN. getListColumnIDs resolves the editor with number 2.
     */
    public void setEditor(final String editor) {
        SortName pe = getContributor(editor, EDITOR_FIELD_LEN);
        _editorID = pe.getId();
        _editor= pe.getBaseName();
        _editorSortValue = pe.getSortKey();
    }

    public void setEditor(long id) {
    	_editor= "";
   	 	_editorID = -1;
   	 	_editorSortValue = "";	
   	 	
        if(id == -1) 
            return;
      
   	 	SortName pe =
   	 	  (SortName) AppContext.getDatabase().getRecordStore().findById(id);
   	 	
   	 	if(pe != null) {
   	 	  	_editor= pe.getName();
   	         _editorID = pe.getId();
   	         _editorSortValue = pe.getSortKey();	
   	 	}
    }
    
    // the author
    public String getAuthor() {
        return getName(_author, _authorSortValue);
    }

    /**
     * Uses AUTHOR_FIELD_LEN. getListColumnIDs resolves the author with number 1.
     */
    public void setAuthor(final String author) {
        SortName pe = getContributor(author, AUTHOR_FIELD_LEN);
        _authorID = pe.getId();
        _author = pe.getBaseName();
        _authorSortValue = pe.getSortKey();
    }

    public void setAuthor(long id) {
    	_author= "";
   	 	_authorID = -1;
   	 	_authorSortValue = "";	
   	 	
        if(id == -1) 
            return;
      
   	 	SortName pe =
   	 	  (SortName) AppContext.getDatabase().getRecordStore().findById(id);
   	 	
   	 	if(pe != null) {
   	 	  	_author = pe.getName();
   	         _authorID = pe.getId();
   	         _authorSortValue = pe.getSortKey();	
   	 	}
    }
    
    // book
    public String getBook() {
        // Returned as stored, with no getName formatting, since book has no sort key.
        return _book;
    }
    
    public void setBook(final String book) {
        // Book has no record id, so it goes into the insert SQL directly as a quoted value.
        _book = setValue(book, BOOK_FIELD_LEN);
    }

    // the artist 
    public String getArtist() {
        return getName(_artist, _artistSortValue);
    }

    /**
     * Uses ARTIST_FIELD_LEN. getListColumnIDs resolves the artist with number 5.
     */
    public void setArtist(final String artist) {
        SortName pe = getContributor(artist, ARTIST_FIELD_LEN);
        _artistID = pe.getId();
        _artist = pe.getBaseName();
        _artistSortValue = pe.getSortKey();
    }
 
    public void setArtist(long id) {
    	_artist = "";
   	 	_artistID = -1;
   	 	_artistSortValue = "";	
   	 	
        if(id == -1) 
            return;
      
   	 	SortName pe =
   	 	  (SortName) AppContext.getDatabase().getRecordStore().findById(id);
   	 	
   	 	if(pe != null) {
   	 	  	_artist = pe.getName();
   	         _artistID = pe.getId();
   	         _artistSortValue = pe.getSortKey();	
   	 	}
    }
    
    // the conductor
    public String getConductor() {
        return getName(_conductor, _conductorSortValue);
    }

    /**
     * Uses CONDUCTOR_FIELD_LEN. getListColumnIDs resolves the conductor with number 7.
     */
    public void setConductor(final String conductor) {
        SortName pe = getContributor(conductor, CONDUCTOR_FIELD_LEN);
        _conductorID = pe.getId();
        _conductor = pe.getBaseName();
        _conductorSortValue = pe.getSortKey();
    }

    public void setConductor(long id) {
    	_conductor = "";
   	 	_conductorID = -1;
   	 	_conductorSortValue = "";	
   	 	
        if(id == -1) 
            return;
      
   	 	SortName pe =
   	 	  (SortName) AppContext.getDatabase().getRecordStore().findById(id);
   	 	
   	 	if(pe != null) {
   	 	  	_conductor = pe.getName();
   	         _conductorID = pe.getId();
   	         _conductorSortValue = pe.getSortKey();	
   	 	}
    } 
    
    // the orchestra
    public String getOrchestra() {
        return getName(_orchestra, _orchestraSortValue);
    }

    /**
     * Uses ORCHESTRA_FIELD_LEN. getListColumnIDs resolves the orchestra with number 8.
     */
    public void setOrchestra(final String orchestra) {
        SortName pe = getContributor(orchestra, ORCHESTRA_FIELD_LEN);
        _orchestraID= pe.getId();
        _orchestra = pe.getBaseName();
        _orchestraSortValue = pe.getSortKey();
    }

    public void setOrchestra(long id) {
    	_orchestra = "";
   	 	_orchestraID = -1;
   	 	_orchestraSortValue = "";	
   	 	
        if(id == -1) 
            return;
      
   	 	SortName pe =
   	 	  (SortName) AppContext.getDatabase().getRecordStore().findById(id);
   	 	
   	 	if(pe != null) {
   	 	  	_orchestra = pe.getName();
   	         _orchestraID = pe.getId();
   	         _orchestraSortValue = pe.getSortKey();	
   	 	}
    } 
    
    // the soloist
    public String getSoloist() {
        return getName(_soloist, _soloistSortValue);
    }

    /**
     * Uses SOLOIST_FIELD_LEN. getListColumnIDs resolves the soloist with number 9.
     */
    public void setSoloist(final String soloist) {
        SortName pe = getContributor(soloist, SOLOIST_FIELD_LEN);
        _soloistID = pe.getId();
        _soloist = pe.getBaseName();
        _soloistSortValue = pe.getSortKey();
    }

    public void setSoloist(long id) {
    	_soloist = "";
   	 	_soloistID = -1;
   	 	_soloistSortValue = "";	
   	 	
        if(id == -1) 
            return;
      
   	 	SortName pe =
   	 	  (SortName) AppContext.getDatabase().getRecordStore().findById(id);
   	 	
   	 	if(pe != null) {
   	 	  	_soloist = pe.getName();
   	         _soloistID = pe.getId();
   	         _soloistSortValue = pe.getSortKey();	
   	 	}
    } 
    
    // work
   public String getWork() {
        return _work;
    }
    
    public void setWork(final String work) {
        // Work is plain quoted text in the SQL, limited to WORK_FIELD_LEN.
        _work = setValue(work, WORK_FIELD_LEN);
    }

    // song writer
    public String getSongwriter() {
        return _songwriter;
    }
    
    public void setSongwriter(final String songwriter) {
        // Songwriter is plain text, not a resolved contributor, and has the shortest text limit of
        // 75.
        _songwriter = setValue(songwriter, SONGWRITER_FIELD_LEN);
    }   
    
    // running time
    public int getRunningTime() {
        return _runningTime;
    }
    
    public String getRunningTimeStr() {
        String timeStr = "";
        
        // Zero is the unset value and returns the fixed labels[13] instead of a computed time.
        if(_runningTime == 0)
            timeStr = labels[13];
        else {
	        // Integer division and remainder split the minutes. For example, 135 gives hours "2"
	        // and minutes "15", which are then concatenated in that order with the literals
	        // between them.
	        String hours = "" + _runningTime / 60;
	        String minutes = "" + _runningTime % 60;
	        
	        if(minutes.length() == 1)
	            minutes = "" + minutes;
	        
	        timeStr = "" + hours + "" + minutes;
        }
        
        return timeStr;
    }
    
    public void setRunningTime(int time) {
        _runningTime = time;
    }

    public void setRunningTime(final String runningTime) {
        // Starts from 0, so a blank or malformed value never keeps the previous time.
        _runningTime = 0;
        int pos;
        
        if(DateUtil.isBlank(runningTime))
            return;
        
        try {
            // without a separator the value is a plain number of minutes
            if((pos = runningTime.indexOf("")) == -1)
            	_runningTime = Integer.parseInt(runningTime);
            else {
                // Hours come from before pos and minutes from after it, each trimmed and combined
                // as hours*60+minutes. For example, hours "1" and minutes "30" give 90.
                String hours = runningTime.substring(0, pos).trim();
                String minutes = runningTime.substring(pos+1).trim();
                _runningTime = Integer.parseInt(hours) * 60
                                    + Integer.parseInt(minutes);
	        }
        } catch(NumberFormatException e) {
            // The parse error is logged at debug level only and not rethrown.
            LogConfig.debugLogger.debug(e, e);
            // just leave the time at zero
            _runningTime = 0;
        }
    }
    
    // myRating
   
    public String getMyRating() {
    	return _myRating;
    }
    
    public void setMyRating(final String myRating) {
    	// Rating text is limited to MY_RATING_FIELD_LEN. Its id is found from this text only when
    	// the insert is built.
    	_myRating = setValue(myRating, MY_RATING_FIELD_LEN);
    }
            
    public void setMyRating(final long idRating) {    	
    	// Turns a rating id into its text through setValue and lookup 16. The id itself is not
    	// kept.
    	_myRating = setValue(idRating, 
    		AppContext.getDatabase().getLookup(16));
    }
        
    // the favorite
    public boolean getFavorite() {
        return _favorite;
    }
    
    
    public String getFavoriteStr() {
        // Returns labels[45] when set and labels[17] otherwise. setFavorite(String) treats the
        // same labels[45] as true.
        String favoriteStr = labels[17];
        
        if(_favorite)
            favoriteStr = labels[45];
        
        return favoriteStr;
    }
    
    public void setFavorite(boolean favorite) {
        _favorite = favorite;
    }
   
    public void setFavorite(final String favorite) {
        // Matching ignores case. A null argument throws NullPointerException.
        _favorite = favorite.equalsIgnoreCase(labels[45]);
    }      
    
    // the playlist
    public boolean getPlaylist() {
        return _playlist;
    } 
    
    public String getPlaylistStr() {
        // Returns labels[45] when set and labels[44] otherwise.
        String playlistStr = labels[44];
        
        if(_playlist)
        	playlistStr = labels[45];
        
        return playlistStr;
    }     
    
    public void setPlaylist(boolean playlist) {
        _playlist = playlist;
    }
    
    public void setPlaylist(final String playlist) {
        // True only when the text equals labels[0], ignoring case. A null argument throws
        // NullPointerException.
        _playlist= playlist.equalsIgnoreCase(labels[0]);
    }       
           
    // played count
    public int getPlayedCount() {
        return _playedCount;
    }
    
    public String getPlayedCountStr() {
        return "" + _playedCount;
    }
  
    public void setPlayedCount(int playedCount) {
        _playedCount = playedCount; 
    }
  
    public void setPlayedCount(final String playedCount) {
        try {
        	// Integer.parseInt throws NumberFormatException for null, blank, spaced or
        	// out-of-range text, and each of these gives 0.
        	_playedCount = Integer.parseInt(playedCount);
        } catch(NumberFormatException e) {
            LogConfig.debugLogger.debug(e, e);
            _playedCount = 0;
        }
    } 
      
    // my comments
    public String getMyComments() {
        return _myComments;
    }
    
    public void setMyComments(final String myComments) {
        _myComments = setValue(myComments, MY_COMMENTS_FIELD_LEN);
    }  
    
    // the media url
    public URL getMediaURL() { 
        // Blank text gives null. Text whose upper-cased form starts with labels[23] is parsed as a
        // URL, giving null if it is malformed. Any other text is treated as a file path and
        // converted by BrowserLauncher.toUrl.
        URL url;
        
        if(DateUtil.isBlank(_mediaURL)) {
            url = null;
        } else if(_mediaURL.toUpperCase().startsWith(labels[23])) {
            try {
                url = new URL(_mediaURL);
            } catch(MalformedURLException e) {
                url = null;
            }
        } else {
            url = BrowserLauncher.toUrl(new File(_mediaURL));
        }
        
        return url;
    }
     
    public String getMediaURLStr() {
        // Returns the raw stored text, which is what the insert SQL and the CSV record use.
        return _mediaURL;
    }
    
    public void setMediaURL(final String url) {
        _mediaURL = setValue(url, MEDIA_URL_FIELD_LEN);
    }
    
    // user1
    public String getUser1() {
    	return _user1;
    }
        
    public void setUser1(final String user1) {
    	_user1 = setValue(user1, USER_FIELD_LEN);
    }   
    
    // user2
    public String getUser2() {
    	return _user2;
    }
        
    public void setUser2(final String user2) {
    	_user2 = setValue(user2, USER_FIELD_LEN);
    }  
    
    public void flagAsDeleted() {
        // Only changes the in-memory flag; nothing here touches the database.
        _deleted = true;
    }
    
    public boolean isEpisodeDeleted() {
        return(_deleted);
    }
    
    // empty episode
    public boolean isEpisodeEmpty() {
        // A blank title makes the episode count as empty whatever the other fields hold.
        return(DateUtil.isBlank(_title));
    } 
    
    /**
     * Builds the insert as one SQL string. labels[22] opens it, the disk id and episode number
     * follow, then every column value in declaration order. Text goes through Database.quoteValue,
     * and ids, numbers and flags go through the format helpers.
     */
    public PreparedStatement createInsertStmt() throws SQLException {

        // Must run first: it overwrites every contributor id and the rating id from the current
        // names. Ids set through the long setters are therefore re-resolved, and findOrInsert is
        // called for each name before the SQL refers to it.
        getListColumnIDs();

        Database db = AppContext.getDatabase();
        
        // labels[10] separates the disk id from the episode number and labels[18] separates every
        // later value. The episode id is never part of the statement.
        String sql = labels[22] +
                     Database.formatLong(_diskID) + labels[10] +
                     Database.formatInt(_episodeNumber) + labels[18] +
            

                     // the header items
                     Database.quoteValue(_title) + labels[18] +

                     // actor 1
                     Database.formatLong(_actor1ID) + labels[18] +
                     
                     // actor 2
                     Database.formatLong(_actor2ID) + labels[18] +
                     
                     // actor 3
                     Database.formatLong(_actor3ID) + labels[18] +
                     
                     // actor 4
                     Database.formatLong(_actor4ID) + labels[18] +
                     
                     // actor 5
                     Database.formatLong(_actor5ID) + labels[18] +
                     
                     // actor 6
                     Database.formatLong(_actor6ID) + labels[18] +
                     
                     // actor 7
                     Database.formatLong(_actor7ID) + labels[18] +
                     
                     // actor 8
                     Database.formatLong(_actor8ID) + labels[18] +
                     
                     // actor 9
                     Database.formatLong(_actor9ID) + labels[18] +
                     
                     // actor 10
                     Database.formatLong(_actor10ID) + labels[18] +
                     
                     // producer
                     Database.formatLong(_producerID) + labels[18] +
                     
                     // the director
                     Database.formatLong(_directorID) + labels[18] +
                     
                     // the writer
                     Database.formatLong(_writerID) + labels[18] +
                     
                     // the screenwriter
                     Database.formatLong(_screenwriterID) + labels[18] +
                     
                     // the photographer
                     Database.formatLong(_photographerID) + labels[18] +
                     
                     // the composer
                     Database.formatLong(_composerID) + labels[18] +
                     
                     // the editor
                     Database.formatLong(_editorID) + labels[18] +
                     
                     // the author
                     Database.formatLong(_authorID) + labels[18] +
                   
                     // book
                     Database.quoteValue(_book) + labels[18] +
                     
                     // the artist
                     Database.formatLong(_artistID) + labels[18] +
                     
                     // the conductor
                     Database.formatLong(_conductorID) + labels[18] +
                     
                     // the orchestra
                     Database.formatLong(_orchestraID) + labels[18] +
                     
                     // the soloist
                     Database.formatLong(_soloistID) + labels[18] +
                      
                     // the work 
                     Database.quoteValue(_work) + labels[18] +
        
                     // the songwriter
                     Database.quoteValue(_songwriter) + labels[18] +
                 
                     // the running time
                     Database.formatInt(_runningTime) + labels[18] +
                                   
                     // myRating
                     Database.formatLong(_myRatingID) + labels[18] +
                  
                     // the favorite
                     Database.formatBoolean(_favorite) + labels[18] +
                                  
                     // the playlist
                     Database.formatBoolean(_playlist) + labels[18] +
            
                     // the played count
                     Database.formatInt(_playedCount) + labels[18] +
                     
                     // my comments
                     Database.quoteValue(_myComments) + labels[18] +    
                     
                     // the media URL
                     Database.quoteValue(_mediaURL) + labels[18] +   
                     
                     // the user1                    
                     Database.quoteValue(_user1) + labels[18] + 
                     
                     // the user2
                     Database.quoteValue(_user2) + "";

        // The complete SQL is logged at debug level with labels[36] in front.
        LogConfig.debugLogger.debug(labels[36] + sql);

        // The statement is only prepared; nothing in this method executes it.
        return (db.prepareStatement(sql));
    }
    
    /**
     * Refreshes the base name and sort key from the record store for each role whose id is not -1.
     * Text-only fields, the rating and the ids themselves stay as they are.
     */
    public void fillAll() {
    	
        RecordStore rs = AppContext.getDatabase().getRecordStore();
        SortName pe = null;
        
        if(_actor1ID != -1) {
            // The result is used without a null check, so every id other than -1 must name an
            // existing SortName record.
            pe = (SortName) rs.findById(_actor1ID);
            _actor1= pe.getBaseName();
            _actor1SortValue = pe.getSortKey();
        }        
	        
        if(_actor2ID != -1) {
            pe = (SortName) rs.findById(_actor2ID);
            _actor2 = pe.getBaseName();
            _actor2SortValue = pe.getSortKey();
        }
        
        if(_actor3ID != -1) {
            pe = (SortName) rs.findById(_actor3ID);
            _actor3 = pe.getBaseName();
            _actor3SortValue = pe.getSortKey();
        }
        
        if(_actor4ID != -1) {
            pe = (SortName) rs.findById(_actor4ID);
            _actor4 = pe.getBaseName();
            _actor4SortValue = pe.getSortKey();
        }
        
        if(_actor5ID != -1) {
            pe = (SortName) rs.findById(_actor5ID);
            _actor5 = pe.getBaseName();
            _actor5SortValue = pe.getSortKey();
        }
        
        if(_actor6ID != -1) {
            pe = (SortName) rs.findById(_actor6ID);
            _actor6 = pe.getBaseName();
            _actor6SortValue = pe.getSortKey();
        }
        
        if(_actor7ID != -1) {
            pe = (SortName) rs.findById(_actor7ID);
            _actor7 = pe.getBaseName();
            _actor7SortValue = pe.getSortKey();
        }
        
        if(_actor8ID != -1) {
            pe = (SortName) rs.findById(_actor8ID);
            _actor8 = pe.getBaseName();
            _actor8SortValue = pe.getSortKey();
        }
        
        if(_actor9ID != -1) {
            pe = (SortName) rs.findById(_actor9ID);
            _actor9 = pe.getBaseName();
            _actor9SortValue = pe.getSortKey();
        }
        
        if(_actor10ID != -1) {
            pe = (SortName) rs.findById(_actor10ID);
            _actor10 = pe.getBaseName();
            _actor10SortValue = pe.getSortKey();
        }
        
        // producer
        if(_producerID != -1) {
            // Producer and the roles below follow the actor pattern, and each reads its own id
            // field.
            pe = (SortName) rs.findById(_producerID);
            _producer = pe.getBaseName();
            _producerSortValue = pe.getSortKey();
        }
        
        // the director
        if(_directorID != -1) {
            pe = (SortName) rs.findById(_directorID);
            _director = pe.getBaseName();
            _directorSortValue = pe.getSortKey();
        }
        
        // the writer
        if(_writerID != -1) {
            pe = (SortName) rs.findById(_writerID);
            _writer = pe.getBaseName();
            _writerSortValue = pe.getSortKey();
        }
        
        // the screenwriter
        if(_screenwriterID != -1) {
            pe = (SortName) rs.findById(_screenwriterID);
            _screenwriter = pe.getBaseName();
            _screenwriterSortValue = pe.getSortKey();
        }

        // the photographer
        if(_photographerID != -1) {
            pe = (SortName) rs.findById(_photographerID);
            _photographer = pe.getBaseName();
            _photographerSortValue = pe.getSortKey();
        }
        
        // the composer
        if(_composerID != -1) {
            pe = (SortName) rs.findById(_composerID);
            _composer = pe.getBaseName();
            _composerSortValue = pe.getSortKey();
        }
        
        // the editor  
        if(_editorID != -1) {
            pe = (SortName) rs.findById(_editorID);
            _editor = pe.getBaseName();
            _editorSortValue = pe.getSortKey();
        }
        
        // the author
        if(_authorID != -1) {
            pe = (SortName) rs.findById(_authorID);
            _author= pe.getBaseName();
            _authorSortValue = pe.getSortKey();
        }
        
        // the artist
        if(_artistID != -1) {
            pe = (SortName) rs.findById(_artistID);
            _artist= pe.getBaseName();
            _artistSortValue = pe.getSortKey();
        }
        
        // the conductor
        if(_conductorID != -1) {
            pe = (SortName) rs.findById(_conductorID);
            _conductor = pe.getBaseName();
            _conductorSortValue = pe.getSortKey();
        }
        
        // orchestra
        if(_orchestraID != -1) {
            pe = (SortName) rs.findById(_orchestraID);
            _orchestra = pe.getBaseName();
            _orchestraSortValue = pe.getSortKey();
        }
        
        // the soloist 
    	if(_soloistID != -1) { 
    	 // Soloist is the last role refreshed. The roles handled here match the id-bearing roles
    	 // of getListColumnIDs one for one.
    	 pe = (SortName) rs.findById(_soloistID);		
    		_soloist= pe.getBaseName();
    		_soloistSortValue = pe.getSortKey();
    	}
        
    }
    
    /**
     * Limits the text with setValue, then looks up the limited text by name. A match is returned
     * as found, including its id; otherwise a new SortName built from the limited text is
     * returned.
     */
    public SortName getContributor(String name, int maxLen) {
    	
    	String value = setValue(name, maxLen);
    	SortName page =  
    		(SortName) AppContext.getDatabase().getRecordStore().findByName(value);
    	
		// A new SortName is not written anywhere here. Its name and sort key reach findOrInsert
		// only when getListColumnIDs runs.
		if(page == null)         
			page = new SortName(value);
		
		return page;   		    	
    }
    
    /**
     * Each role passes its base name, sort key and a number to findOrInsert, and the returned id
     * replaces the stored one. All ten actors pass 10, and every other role passes a number of its
     * own.
     */
    private void getListColumnIDs() { 
        Database db = AppContext.getDatabase();
      
        // One record store resolves every role. The final line takes the rating id from lookup 16
        // of the same database by matching the rating text.
        RecordStore rs = db.getRecordStore();
        
        // actor1
        _actor1ID = rs.findOrInsert(_actor1, _actor1SortValue, 10);
        
        // actor2
        _actor2ID = rs.findOrInsert(_actor2, _actor2SortValue, 10);
        
        // actor3
        _actor3ID = rs.findOrInsert(_actor3, _actor3SortValue, 10);
        
        // actor4
        _actor4ID = rs.findOrInsert(_actor4, _actor4SortValue, 10);
        
        // actor5
        _actor5ID = rs.findOrInsert(_actor5, _actor5SortValue, 10);
        
        // actor6
        _actor6ID = rs.findOrInsert(_actor6, _actor6SortValue, 10);
        
        // actor7
        _actor7ID = rs.findOrInsert(_actor7, _actor7SortValue, 10);
        
        // actor8
        _actor8ID = rs.findOrInsert(_actor8, _actor8SortValue, 10);
        
        // actor9         
        _actor9ID = rs.findOrInsert(_actor9, _actor9SortValue, 10);
        
        // actor10
        _actor10ID = rs.findOrInsert(_actor10, _actor10SortValue, 10);
        
        // producer
    	_producerID = rs.findOrInsert(_producer, _producerSortValue, 13);
        
    	// director
        _directorID = rs.findOrInsert(_director, _directorSortValue, 11);
        
        // writer
        _writerID = rs.findOrInsert(_writer, _writerSortValue, 15);
        
        // screenwriter
        _screenwriterID =
            rs.findOrInsert(_screenwriter, _screenwriterSortValue, 14);

        // photographer
        _photographerID = rs.findOrInsert(_photographer, _photographerSortValue, 12);
        
        // composer
        _composerID = rs.findOrInsert(_composer, _composerSortValue, 6);
        
        // editor
        _editorID = rs.findOrInsert(_editor, _editorSortValue, 2);
        
        // author
        _authorID = rs.findOrInsert(_author, _authorSortValue, 1);
       
        // artist
        _artistID = rs.findOrInsert(_artist, _artistSortValue, 5);
        
        // conductor
    	_conductorID = rs.findOrInsert(_conductor, _conductorSortValue, 7);
        
    	// orchestra
    	_orchestraID = rs.findOrInsert(_orchestra, _orchestraSortValue, 8);
    	
    	// soloist
    	_soloistID = rs.findOrInsert(_soloist, _soloistSortValue, 9);
    	
    	// my rating
    	_myRatingID = db.getLookup(16).findId(_myRating);
    	
    } 
    
    /**
     * Writes the display fields as one CSV record, each field quoted because of setForceQualifier,
     * in the same order as the text constructor's parameters after the episode number. Ids and the
     * episode number are left out, and contributors are written as stored base names rather than
     * through getName.
     */
    @Override
    public String toString() {

        StringWriter out = new StringWriter();

        try {
            // The writer targets the StringWriter, so the output builds up in memory.
            CsvWriter writer = new CsvWriter(out, ',');
            writer.setForceQualifier(true);
            
            writer.write(_title);
            writer.write(_actor1);
            writer.write(_actor2);
            writer.write(_actor3);
            writer.write(_actor4);
            writer.write(_actor5);
            writer.write(_actor6);
            writer.write(_actor7);
            writer.write(_actor8);
            writer.write(_actor9);
            writer.write(_actor10);
            
            writer.write(_producer);  

           writer.write(_director);
            writer.write(_writer);
           writer.write(_screenwriter);
           writer.write(_photographer);            
           writer.write(_composer);
           writer.write(_editor);
            writer.write(_author);
           writer.write(_book);
            writer.write(_artist);  
            writer.write(_conductor);   
            writer.write(_orchestra);      
            writer.write(_soloist);
            writer.write(_work);           
            writer.write(_songwriter);
            // Run time, favorite, playlist and played count go through their Str getters, so they
            // are written as text rather than numbers or flags.
            writer.write(getRunningTimeStr());
            writer.write(_myRating);
            writer.write(getFavoriteStr());
            writer.write(getPlaylistStr());
            writer.write(getPlayedCountStr());
            writer.write(_myComments);
            writer.write(_mediaURL);
            writer.write(_user1);
            writer.write(_user2);
                     
           // Closing finishes the writer before out is read. An IOException is only logged, and
           // whatever was already written is still returned.
           writer.close();
            
        } catch(IOException e) {
            LogConfig.debugLogger.debug(e, e);
        }
        return out.toString();
    }
   }
