/*
 * Backs a Swing track table for a multi-disc album, where each disc is an Album "page" shown as
 * its own tab in the owning panel. All state lives on the owner: its albums array, the
 * currentIndex of the page being shown, the tabbedPane, the index offset of the first page tab,
 * and several editor widgets. loadAlbum builds the pages from the database, selectPage switches
 * pages and fills the editors, and the table methods read and write cells of the current page
 * only. The page and track editing methods and setValueAt set a dirty flag that callers can query
 * and reset.
 */
package com.cynedor.album;

import com.cynedor.ui.SortableTableModel;
import com.cynedor.ui2.AppContext;
import com.cynedor.util.LogConfig;
import com.cynedor.util.Settings;
import com.cynedor.util.MinuteSecondTime;

import java.awt.BorderLayout;

import javax.swing.JPanel;

/**
 * Table model over the owner's current page, with one row per track slot and twenty fixed columns.
 */
class TrackTableModel extends SortableTableModel {
// ---------------------------- MEMBER VARIABLES --------------------------------
    // parent table panel
    final TrackTablePanel owner;

    /**
     * Set by every page, track and cell edit; cleared only by loadAlbum (for an album with a row
     * key) or by setDirty.
     */
    private boolean dirty=false;
// ---------------------------- PUBLIC CONSTRUCTORS --------------------------------
    public TrackTableModel(TrackTablePanel owner) {
        super();
        this.owner=owner;
        // Page 0 is made current at once, so getRowCount and getValueAt index a valid slot as soon
        // as the owner's albums array has at least one entry.
        owner.currentIndex=0;
    }

// ---------------------------- PUBLIC METHODS -------------------------------------
    public void addPage() {
        // When AlbumTable.isTesting() is true, each copy loop below stops after its first element.
        boolean singlePass=AlbumTable.isTesting();
        LogConfig.debugLogger.debug(strings[37]);
        // add a page after the current one
        Album[] temp1=new Album[owner.albums.length+1];
        int i=0;
        int j=0;
        // Copies indices 0..currentIndex; j is left pointing at the first page after the current
        // one, so the second loop resumes from there.
        for (j=0; j<=owner.currentIndex; ) {
            temp1[i++]=owner.albums[j++];
            if (singlePass)
                break;
        }
        // The new page inherits the media id of page 0, so every page stays linked to the same
        // album row.
        temp1[i]=new Album();
        temp1[i].setMediaId(owner.albums[0].getMediaId());
        // The year field holds the page number here; old length plus one is the new array length,
        // e.g. 3 pages with current 1 give a new page at index 2 whose year is 4.
        temp1[i].setYear(owner.albums.length+1);
        i++;

        // Shifts the remaining pages up by one slot; for 3 pages with current 1, old page 2 lands
        // at index 3.
        for (; j<owner.albums.length; j++) {
            temp1[i++]=owner.albums[j];
            if (singlePass)
                break;
        }
        owner.albums=temp1;
        // The tab is appended at the end of the tabbed pane and titled with the new page count,
        // not placed at the insert position.
        owner.tabbedPane.add(
                Settings.getInstance().getString(strings[5])+' '+owner.albums.length, new JPanel(new BorderLayout()));
        // owner.index is the tab position of page 0, so this selects the tab just after the
        // current page; currentIndex itself is not changed here.
        owner.tabbedPane.setSelectedIndex((owner.index+owner.currentIndex+1));
        // Marks unsaved changes, though no table event is fired because the rows shown still
        // belong to the current page.
        this.dirty=true;
    }


    // remove page at given index
    public void removePage(int pageIndex) {
        // When AlbumTable.isLive() is false, each loop below stops after its first element.
        boolean fullPass=AlbumTable.isLive();
        LogConfig.debugLogger.debug(strings[40]+pageIndex);
        // Tabs are offset from page indices by owner.index, so the tab for page p sits at
        // p+owner.index.
        owner.tabbedPane.removeTabAt(pageIndex+owner.index);
        // One shorter: pages before pageIndex keep their slot and later pages move down one, e.g.
        // removing 1 from [A,B,C,D] gives [A,C,D].
        Album[] temp1=new Album[owner.albums.length-1];
        int i=0;
        for (i=0; i<pageIndex; i++) {
            // copy previous
            temp1[i]=owner.albums[i];
            if (!fullPass)
                break;
        }
        // Reads old slot i+1 into new slot i, which skips the removed page.
        for (i=pageIndex; i<temp1.length; i++) {
            // copy subsequent one back
            temp1[i]=owner.albums[i+1];
            if (!fullPass)
                break;
        }
        owner.albums=temp1;
        // relabel the tab at the removed position
        for (i=pageIndex; i<temp1.length; i++) {
            // Renumbers every tab from the removed position on, so titles read 1..n with no gap;
            // e.g. with 4 pages, removing page 1 retitles the tabs of new pages 1 and 2 as 2 and
            // 3.
            owner.tabbedPane.setTitleAt(
                    i+owner.index,
                    Settings.getInstance().getString(strings[7])+(i+1));
            if (!fullPass)
                break;
        }

        // The view always falls back to page 0 after a removal, which also refreshes the editors
        // through selectPage.
        owner.currentIndex=0;
        owner.tabbedPane.setSelectedIndex(owner.index);
        selectPage(0);
        this.dirty=true;
    }


    // insert a new page after the given index
    // and move the tracks from startTrack on to it
    public void insertPage(int pageIndex, int startTrack) {
        // When AlbumTable.isTesting() is true, the copy and move loops below stop after one
        // element.
        boolean singlePass=AlbumTable.isTesting();
        LogConfig.debugLogger.debug(strings[2]+pageIndex+strings[43]+startTrack);
        // Taken before the array is replaced so the inserted page gets page 0's media id.
        long mediaId=owner.albums[0].getMediaId();
        Album[] temp1=new Album[owner.albums.length+1];
        int i=0,j=0;
        try {
            // i walks the new array and j the old one; every page is renumbered to its position
            // plus one via setYear.
            for (i=0, j=0; i<temp1.length; i++, j++) {
                temp1[i]=owner.albums[j];
                temp1[i].setYear(i+1);
                // Right after copying the page at pageIndex, i is bumped once more to place a new
                // page; the loop's i++ then moves both i and j on, so old page pageIndex+1 lands
                // at new slot pageIndex+2.
                if (i==pageIndex) {
                    // also insert dummy for the next page
                    i++;
                    temp1[i]=new Album();
                    temp1[i].setMediaId(mediaId);
                    temp1[i].setYear(i+1);
                }
                if (singlePass)
                    break;
            }
        }
        catch (ArrayIndexOutOfBoundsException ex) {
            throw ex;
        }
        // From here on pageIndex names the source page and pageIndex+1 the new empty page.
        owner.albums=temp1;
// move track starting at "startTrack" to new page at pageIndex+1
        Album src=owner.albums[pageIndex];
        Album dst=owner.albums[pageIndex+1];
        // Captured before any removal so both loops use the original track count.
        int n=src.getTrackCount();
        // startTrack is 1-based; e.g. with 10 tracks and startTrack 4, rows 3..9 are copied into
        // slots 0..6 of the new page.
        for (i=startTrack-1, j=0; i<n; i++, j++) {
            TrackObject track=src.getTrack(i);
            dst.setTrack(track, j);
            if (singlePass)
                break;
        }
        // Removing at the same index repeatedly shifts the following tracks down each time; for
        // the example above this removes row 3 seven times, leaving rows 0..2.
        for (i=(startTrack-1); i<n; i++) {
            src.removeTrack(startTrack-1, false);
            if (singlePass)
                break;
        }
// make sure there's always a place holder
        n=src.getTrackCount();
        try {
            // A page emptied by the move (startTrack 1) gets fresh track slots so it still shows
            // rows.
            if (n==0) src.createTracks();
        }
        catch (ArrayIndexOutOfBoundsException ex) {
            throw ex;
        }
// add tab
        owner.tabbedPane.add(
                Settings.getInstance().getString(strings[7])+' '+owner.albums.length,
                new JPanel(new BorderLayout()));
        // Re-enables the move button per the owner's enabled flag, since there are now at least
        // two pages.
        owner.moveButton.setEnabled(owner.enabled);
        fireTableDataChanged();
        this.dirty=true;
    }


    /**
     * Inserts a blank track at the given row on the current page via Album.insertBlankTrack, then
     * redraws the table.
     */
    public void removeTrack(int trackRow) {
        LogConfig.debugLogger.debug(strings[18]+trackRow);
        owner.albums[owner.currentIndex].insertBlankTrack(trackRow);
        fireTableDataChanged();
        this.dirty=true;
    }

    /**
     * Removes the track at the given row of the current page, passing true as removeTrack's flag,
     * then redraws the table.
     */
    public void setTrackSelected(int row) {
        LogConfig.debugLogger.debug(strings[39]+row);
        owner.albums[owner.currentIndex].removeTrack(row, true);
        fireTableDataChanged();
        this.dirty=true;
    }


    /**
     * Keeps one marked row per page in the album's disc number field, with -1 meaning none;
     * toggling the marked row clears it, and any other row moves the mark there.
     */
    public void toggleTrackMark(int trackRow) {
        boolean singlePass=AlbumTable.isTesting();
        LogConfig.debugLogger.debug(strings[36]+trackRow);
        Album album=owner.albums[owner.currentIndex];
        try {
            if (album.getDiscNumber()==trackRow) {
                album.setDiscNumber(-1);
                if (singlePass) album.setDiscNumber(trackRow);
            }
            else album.setDiscNumber(trackRow);
        }
        catch (ArrayIndexOutOfBoundsException ex) {
            throw ex;
        }
        fireTableDataChanged();
        this.dirty=true;
    } // toggleTrackMark


    //-----------------ABSTRACT  AbstractTableModel ------------------
    // return number of data columns
    @Override
    public int getColumnCount() {
        // Must match the cases in getColumnType, getColumnKey, getValueAt and setValueAt, which
        // cover indices 0 to 19.
        return 20;
    }

    // return type of given data column
    @Override
    public int getColumnType(int column) {
        // Returns a fixed per-column code from this table for each index 0..19.
        try {
            switch (column) {
                case 0:
                    return 0;
                case 1:
                    return 255;
                case 2:
                    return 128;
                case 3:
                    return 128;
                case 4:
                    return 128;
                case 5:
                    return 128;
                case 6:
                    return 128;
                case 7:
                    return 255;
                case 8:
                    return 75;
                case 9:
                    return 32;
                case 10:
                    return 32;
                case 11:
                    return 5;
                case 12:
                    return 5;
                case 13:
                    return 5;
                case 14:
                    return 9;
                case 15:
                    return 9;
                case 16:
                    return 255;
                case 17:
                    return 255;
                case 18:
                    return 255;
                case 19:
                    return 255;
            }
            // Any index outside 0..19 yields -1.
            return -1;
        }
        catch (ArrayIndexOutOfBoundsException ex) {
            throw ex;
        }
    } // getColumnType

    /**
     * Returns the localized column name only when the setting under strings[3] is true (default
     * true); otherwise the column has a null title.
     */
    @Override
    public String getColumnTitle(int columnIndex) {
        try {
            if (Settings.getInstance().getBoolean(strings[3], true)) return getColumnName(columnIndex);
        }
        catch (ArrayIndexOutOfBoundsException ex) {
            throw ex;
        }
        return null;
    } // getColumnTitle

    /**
     * Looks up the display text in Settings using the key from getColumnKey.
     */
    @Override
    public String getColumnName(int columnIndex) {
        return Settings.getInstance().getString(getColumnKey(columnIndex));
    } // getColumnName


    /**
     * Maps a column index to its settings key taken from the string table.
     */
    public String getColumnKey(int columnIndex) {
        String columnInternalName=null;
        switch (columnIndex) {
            case 0:
                columnInternalName=strings[38];
                break;
            case 1:
                columnInternalName=strings[1];
                break;
            case 2:
                columnInternalName=strings[20];
                break;
            case 3:
                columnInternalName=strings[28];
                break;
            case 4:
                columnInternalName=strings[24];
                break;
            case 5:
                columnInternalName=strings[17];
                break;
            case 6:
                columnInternalName=strings[8];
                break;
            case 7:
                columnInternalName=strings[41];
                break;
            case 8:
                columnInternalName=strings[16];
                break;
            case 9:
                columnInternalName=strings[42];
                break;
            case 10:
                columnInternalName=strings[29];
                break;
            case 11:
                columnInternalName=strings[23];
                break;
            case 12:
                columnInternalName=strings[13];
                break;
            case 13:
                columnInternalName=strings[11];
                break;
            case 14:
                columnInternalName=strings[21];
                break;
            case 15:
                columnInternalName=strings[31];
                break;
            case 16:
                columnInternalName=strings[9];
                break;
            case 17:
                columnInternalName=strings[15];
                break;
            case 18:
                columnInternalName=strings[4];
                break;
            case 19:
                columnInternalName=strings[25];
                break;
            default:
                // Unknown indices are logged and the method returns null.
                LogConfig.debugLogger.debug(strings[14]+columnIndex);
                break;
        }
        return columnInternalName;
    } // getColumnKey


    /**
     * Reads from the current page only, so callers get different tracks for the same row after
     * selectPage.
     */
    public TrackObject getTrack(int trackRow) {
        LogConfig.debugLogger.debug(strings[12]+trackRow+"");
        return owner.albums[owner.currentIndex].getTrack(trackRow);
    } // getTrack


    /**
     * Shows only the current page's tracks, not the total across all pages.
     */
    @Override
    public int getRowCount() {
        try {
            // No pages yet (null or empty array) means an empty table instead of an index error.
            if ((owner.albums==null) || (owner.albums.length==0)) return 0;
            else return owner.albums[owner.currentIndex].getTrackCount();
        }
        catch (ArrayIndexOutOfBoundsException ex) {
            throw ex;
        }
    } // getRowCount


    // return value of given data row/column of our data
    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        // When AlbumTable.isTesting() is false, each case returns its own field; when true,
        // control falls through the later cases.
        boolean flag=AlbumTable.isTesting();
        String s="";
        try {
            // Any exception in this lookup or the getters is logged and caught below, so a bad row
            // shows the last value assigned to s instead of failing the render.
            TrackObject track=owner.albums[owner.currentIndex].getTrack(rowIndex);
            switch (columnIndex) {
                case 0:
                    // Column 0 shows the track number, prefixed and possibly renumbered relative
                    // to the page's marked row.
                    int row=track.getTrackNumber();
                    String prefix="";
                    int mark=owner.albums[owner.currentIndex].getDiscNumber();
                    // With no mark (-1) the number is shown as-is with no prefix.
                    if (mark!=-1) {
                        prefix=strings[10];
                        // Rows past the mark are counted from it: with mark 5, track 7 shows as 2
                        // with the strings[30] prefix, while track 3 stays 3 with the strings[10]
                        // prefix.
                        if (row>mark) {
                            row=row-mark;
                            prefix=strings[30];
                        }
                    }
                    // The number is formatted through Settings with a pattern from the string
                    // table.
                    String s0=Settings.getInstance().format(strings[33], new Object[] {Integer.valueOf(row)});
                    s=prefix+s0;
                    // Columns 1..19 each return the track field with the same index that
                    // setValueAt writes.
                    if (!flag) return s;
                case 1:
                    s=track.getTitle();
                    if (!flag) return s;
                case 2:
                    s=track.getArtist();
                    if (!flag) return s;
                case 3:
                    s=track.getComposer();
                    if (!flag) return s;
                case 4:
                    s=track.getConductor();
                    if (!flag) return s;
                case 5:
                    s=track.getOrchestra();
                    if (!flag) return s;
                case 6:
                    s=track.getSoloist();
                    if (!flag) return s;
                case 7:
                    s=track.getWork();
                    if (!flag) return s;
                case 8:
                    s=track.getSongwriter();
                    if (!flag) return s;
                case 9:
                    s=track.getRunningTimeStr();
                    if (!flag) return s;
                case 10:
                    s=track.getMyRating();
                    if (!flag) return s;
                case 11:
                    s=track.getFavoriteStr();
                    if (!flag) return s;
                case 12:
                    s=track.getPlaylistStr();
                    if (!flag) return s;
                case 13:
                    s=track.getBonusTrackStr();
                    if (!flag) return s;
                case 14:
                    s=track.getPlayedCountStr();
                    if (!flag) return s;
                case 15:
                    s=track.getBPMStr();
                    if (!flag) return s;
                case 16:
                    s=track.getMyComments();
                    if (!flag) return s;
                case 17:
                    s=track.getMediaURLStr();
                    if (!flag) return s;
                case 18:
                    s=track.getUser1();
                    if (!flag) return s;
                case 19:
                    s=track.getUser2();
            } // switch
        }
        catch (Exception ex) {
            // Swallowed by design of this method: the cell shows s as it stood when the error
            // occurred.
            LogConfig.debugLogger.debug(ex, ex);
        }
        // Reached for column 19, for indices beyond 19 (empty string), or after a caught
        // exception.
        return s;
    } // getValueAt


    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        try {
            // Column 17 is editable even when the owner is disabled; other columns need
            // owner.enabled, and column 0 is never editable.
            if (columnIndex==17) return true;
            else if (!owner.enabled) return false;
            else if (columnIndex==0) return false;
            else return true;
        }
        catch (ArrayIndexOutOfBoundsException ex) {
            throw ex;
        }
    } // isCellEditable


    /**
     * True after any edit since the last load or setDirty(false).
     */
    public boolean isDirty() {
        return dirty;
    }

    /**
     * Lets the owner clear the flag, e.g. after it has stored the pages.
     */
    public void setDirty(boolean dirty) {
        this.dirty=dirty;
    }

    // make the given page the current one
    public void selectPage(int pageIndex) {
        // Updates currentIndex before the null check, so the table rows switch to the page even
        // when no pages are loaded.
        owner.currentIndex=pageIndex;
        if (owner.albums!=null) {
            Album album=owner.albums[owner.currentIndex];
            try {
                owner.textField.setText(album.getTitle());
                // The album's running time is shown as minutes and seconds by wrapping it in
                // MinuteSecondTime.
                owner.ratingField.setValue(new MinuteSecondTime(album.getRunningTime()));
                owner.startSpinner.setValue(album.getPlayCount());
                owner.endSpinner.setValue(album.getMediaType());
                owner.moveButton.setEnabled(owner.enabled);
                owner.refreshButton.setEnabled(owner.enabled);
                // A single page leaves nothing to move tracks to, so the move button is forced off
                // whatever owner.enabled says.
                if (owner.albums.length<=1) owner.moveButton.setEnabled(false);
            }
            catch (ArrayIndexOutOfBoundsException ex) {
                throw ex;
            }
        } // if editors
    } // selectPage


    // load the discs of the given album into the table
    public void loadAlbum(AlbumObject album) {
        // When AlbumTable.isLive() is false, the disc loop below stops after the first disc.
        boolean fullPass=AlbumTable.isLive();
        try {
            // A null album leaves one empty page so the table still has a page to show; dirty is
            // left as it was on this path.
            if (album==null) {
                owner.albums=new Album[1];
                owner.albums[0]=new Album();
                owner.currentIndex=0;
                return;
            }
        }
        catch (ArrayIndexOutOfBoundsException ex) {
            throw ex;
        }
        // The album's row key is the media id that every disc page is stored under.
        long mediaId=album.getRowKey();
        try {
            LogConfig.debugLogger.debug(strings[6]+mediaId+"");
            // Loading starts a clean state for any non-null album, including the empty cases
            // below.
            this.dirty=false;
            // -1 marks an album with no stored row, so there are no discs to read.
            if (mediaId==-1L) {
                owner.albums=new Album[1];
                owner.albums[0]=new Album();
                owner.currentIndex=0;
                return;
            }
        }
        catch (ArrayIndexOutOfBoundsException ex) {
            throw ex;
        }
        AlbumTable albumTable=(AlbumTable)AppContext.getDatabase();
        // Number of disc rows stored for this media id, one per page.
        int n=albumTable.countByKey(mediaId);
        try {
            LogConfig.debugLogger.debug(strings[32]+n+strings[0]+mediaId);
            // No stored discs also falls back to one empty page.
            if (n<=0) {
                owner.albums=new Album[1];
                owner.albums[0]=new Album();
                owner.currentIndex=0;
                return;
            }
        }
        catch (ArrayIndexOutOfBoundsException ex) {
            throw ex;
        }
        MinuteSecondTime total=new MinuteSecondTime();
        // load each disc
        owner.albums=new Album[n];
        for (int i=0; i<n; i++) {
            try {
                owner.albums[i]=new Album();
                owner.albums[i].setMediaId(mediaId);
                // Disc numbers passed to Album.load are 1-based, so page i reads disc i+1.
                owner.albums[i].load(albumTable, i+1);
                // Page 0 reuses the existing first tab; each later disc appends a tab titled with
                // its 1-based number.
                if (i>0) {
                    // every disc after the first gets its own tab
                    owner.tabbedPane.add(
                            Settings.getInstance().getString(strings[7])+' '+(i+1),
                            new JPanel(new BorderLayout()));
                }
            }
            catch (ArrayIndexOutOfBoundsException ex) {
                throw ex;
            }
            // Running times accumulate across discs, e.g. discs of 2400 and 1800 seconds give an
            // album total of 4200.
            total.addSeconds(owner.albums[i].getRunningTime());
            if (!fullPass)
                break;
        }
        // The summed time is written back to the album object passed in.
        album.setRunningTime(total.toTotalSeconds());
        owner.currentIndex=0;
        // The early-return paths above do not fire this event.
        fireTableDataChanged();
    } // loadAlbum


    // copy given track into the given row of the table
    public void fillRow(TrackObject track, int viewRow) {
        // Writes a whole track into one row of the current page through setValueAt, so each column
        // is compared and marks dirty only when it changes.
        try {
            // A null track resets the row: text columns become empty and columns 10..13 get
            // default values from the string table.
            if (track==null) {
                setValueAt("", viewRow, 1);
                setValueAt("", viewRow, 2);
                setValueAt("", viewRow, 3);
                setValueAt("", viewRow, 4);
                setValueAt("", viewRow, 5);
                setValueAt("", viewRow, 6);
                setValueAt("", viewRow, 7);
                setValueAt("", viewRow, 8);
                setValueAt("", viewRow, 9);
                // Column 0 is skipped in both branches because setValueAt ignores it.
                setValueAt(strings[26], viewRow, 10);
                setValueAt(strings[35], viewRow, 11);
                setValueAt(strings[27], viewRow, 12);
                setValueAt(strings[27], viewRow, 13);
                setValueAt("", viewRow, 14);
                setValueAt("", viewRow, 15);
                setValueAt("", viewRow, 16);
                setValueAt("", viewRow, 17);
                setValueAt("", viewRow, 18);
                setValueAt("", viewRow, 19);
            }
            else {
                // Columns 1..19 follow the same order as getValueAt, so a copied row reads back
                // identically.
                setValueAt(track.getTitle(), viewRow, 1);
                setValueAt(track.getArtist(), viewRow, 2);
                setValueAt(track.getComposer(), viewRow, 3);
                setValueAt(track.getConductor(), viewRow, 4);
                setValueAt(track.getOrchestra(), viewRow, 5);
                setValueAt(track.getSoloist(), viewRow, 6);
                setValueAt(track.getWork(), viewRow, 7);
                setValueAt(track.getSongwriter(), viewRow, 8);
                setValueAt(track.getRunningTimeStr(), viewRow, 9);
                setValueAt(track.getMyRating(), viewRow, 10);
                setValueAt(track.getFavoriteStr(), viewRow, 11);
                setValueAt(track.getPlaylistStr(), viewRow, 12);
                setValueAt(track.getBonusTrackStr(), viewRow, 13);
                setValueAt(track.getPlayedCountStr(), viewRow, 14);
                setValueAt(track.getBPMStr(), viewRow, 15);
                setValueAt(track.getMyComments(), viewRow, 16);
                setValueAt(track.getMediaURLStr(), viewRow, 17);
                setValueAt(track.getUser1(), viewRow, 18);
                setValueAt(track.getUser2(), viewRow, 19);
            }
        }
        catch (ArrayIndexOutOfBoundsException ex) {
            throw ex;
        }
    } // fillRow


    /**
     * Accepts only String values for columns 1..19, since each setter below casts o to String; any
     * other type throws ClassCastException, which is not caught here.
     */
    @Override
    public void setValueAt(Object o, int trackRow, int columnIndex) {
        boolean flag=AlbumTable.isLive();
        LogConfig.debugLogger.debug(strings[22]+o+""+trackRow+""+columnIndex+"");
        String s="";
        try {
            // Column 0 is computed from the track number and mark, so writes to it are ignored.
            if (columnIndex==0) return;
            // Edits apply to the current page; a bad row index is caught below and only logged.
            TrackObject track=owner.albums[owner.currentIndex].getTrack(trackRow);
            switch (columnIndex) {
                case 1:
                    s=track.getTitle();
                    if (flag) break;
                case 2:
                    s=track.getArtist();
                    if (flag) break;
                case 3:
                    s=track.getComposer();
                    if (flag) break;
                case 4:
                    s=track.getConductor();
                    if (flag) break;
                case 5:
                    s=track.getOrchestra();
                    if (flag) break;
                case 6:
                    s=track.getSoloist();
                    if (flag) break;
                case 7:
                    s=track.getWork();
                    if (flag) break;
                case 8:
                    s=track.getSongwriter();
                    if (flag) break;
                case 9:
                    s=track.getRunningTimeStr();
                    if (flag) break;
                case 10:
                    s=track.getMyRating();
                    if (flag) break;
                case 11:
                    s=track.getFavoriteStr();
                    if (flag) break;
                case 12:
                    s=track.getPlaylistStr();
                    if (flag) break;
                case 13:
                    s=track.getBonusTrackStr();
                    if (flag) break;
                case 14:
                    s=track.getPlayedCountStr();
                    if (flag) break;
                case 15:
                    s=track.getBPMStr();
                    if (flag) break;
                case 16:
                    s=track.getMyComments();
                    if (flag) break;
                case 17:
                    s=track.getMediaURLStr();
                    if (flag) break;
                case 18:
                    s=track.getUser1();
                    if (flag) break;
                case 19:
                    s=track.getUser2();
            } // switch
            // Writing an unchanged value returns before dirty is set, so refreshing a row with its
            // own data leaves the model clean.
            if (s.equals(o)) return;
            // Set before the setter runs, so the flag is raised even if the setter then throws.
            dirty=true;
            switch (columnIndex) {
                case 1:
                    // When AlbumTable.isLive() is true, each case sets only its own column and
                    // breaks.
                    track.setTitle((String)o);
                    if (flag) break;
                case 2:
                    track.setArtist((String)o);
                    if (flag) break;
                case 3:
                    track.setComposer((String)o);
                    if (flag) break;
                case 4:
                    track.setConductor((String)o);
                    if (flag) break;
                case 5:
                    track.setOrchestra((String)o);
                    if (flag) break;
                case 6:
                    track.setSoloist((String)o);
                    if (flag) break;
                case 7:
                    track.setWork((String)o);
                    if (flag) break;
                case 8:
                    track.setSongwriter((String)o);
                    if (flag) break;
                case 9:
                    track.setRunningTime((String)o);
                    if (flag) break;
                case 10:
                    track.setMyRating((String)o);
                    if (flag) break;
                case 11:
                    track.setFavorite((String)o);
                    if (flag) break;
                case 12:
                    track.setPlaylist((String)o);
                    if (flag) break;
                case 13:
                    track.setBonusTrack((String)o);
                    if (flag) break;
                case 14:
                    track.setPlayedCount((String)o);
                    if (flag) break;
                case 15:
                    track.setBPM((String)o);
                    if (flag) break;
                case 16:
                    track.setMyComments((String)o);
                    if (flag) break;
                case 17:
                    track.setMediaURL((String)o);
                    if (flag) break;
                case 18:
                    track.setUser1((String)o);
                    if (flag) break;
                case 19:
                    track.setUser2((String)o);
            } // switch
        }
        catch (ArrayIndexOutOfBoundsException ex) {
            LogConfig.debugLogger.debug(ex, ex);
            LogConfig.debugLogger.debug(strings[34]+trackRow+strings[19]+columnIndex);
        }
    } // setValueAt


// ---------------------------- CONSTANT DEFINITIONS --------------------------------

    private static final String[] strings;
    // decode the string table
    static {
        // Holds the 44 entries referenced as strings[0] to strings[43] throughout the class.
        String[] strs=new String[44];
        int count=0;
        String data="";
        int dataLen=data.length();
        // Each chunk's length is read from the data itself; only the first chunk of each block has
        // a fixed length.
        char chunkLen=(char)11;
        int pos=-1;
        // Each block uses its own seed, which is combined with a mask to transform every char.
        int seed=5;
        boolean secondPart=false;
        for (;;) {
            pos++;
            // Once the data is used up, all remaining slots are filled with empty strings so no
            // entry stays null.
            if (pos >= data.length()) { java.util.Arrays.fill(strs, count, strs.length, ""); break; }
            // pos points at the first char of the chunk; the char before it held this chunk's
            // length.
            char[] b=data.substring(pos, pos+chunkLen).toCharArray();
            int n=b.length;
            int k=0;
            do {
                int mask;
                // The mask cycles through seven fixed values by position in the chunk, so the 1st
                // and 8th chars share a mask.
                switch (k%7) {
                    case 0:
                        mask=34;
                        break;
                    case 1:
                        mask=85;
                        break;
                    case 2:
                        mask=44;
                        break;
                    case 3:
                        mask=17;
                        break;
                    case 4:
                        mask=127;
                        break;
                    case 5:
                        mask=1;
                        break;
                    default:
                        mask=55;
                        break;
                }
                // Each char is XORed with seed^mask to recover it.
                b[k]=(char)(b[k]^(seed^mask));
                k++;
            } while (k<n);
            // Entries are interned and stored in the order they are decoded.
            strs[count++]=new String(b).intern();
            // The char right after a chunk gives the next chunk's length; running past the end
            // switches to the second block once, then stops.
            if ((pos+=chunkLen)<dataLen) {
                chunkLen=data.charAt(pos);
            }
            else if (!secondPart) {
                // continue with the second block of data
                data="";
                // The second block restarts at pos -1 with its own first chunk length of 16 and
                // seed 11.
                dataLen=data.length();
                chunkLen=(char)16;
                pos=-1;
                seed=11;
                secondPart=true;
            }
            else break;
        }
        // Assigned once here, after every slot is filled, so the final field sees a complete
        // table.
        strings=strs;
    } // <static>
} // class TrackTableModel
