package com.cynedor.database.video;

import com.cynedor.ui2.AppContext;
import com.cynedor.ui.SortableTableModel;
import com.cynedor.util.LogConfig;
import com.cynedor.util.MinuteSecondTime;
import com.cynedor.util.Settings;

import java.awt.BorderLayout;

import javax.swing.JPanel;

/**
 * A TableModel for Seasons
 */
class EpisodeTableModel extends SortableTableModel {

    private boolean modified = false;

    final EpisodePanel owner;

    private static final String[] STRINGS;

    static {
        String[] decoded = new String[60];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\t';
        int position = -1;
        int key = 34;
        boolean secondPart = false;
        while (true) {
            position++;
            if (position >= encoded.length()) { java.util.Arrays.fill(decoded, count, decoded.length, ""); break; }
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 69;
                        break;
                    case 1:
                        mask = 81;
                        break;
                    case 2:
                        mask = 127;
                        break;
                    case 3:
                        mask = 51;
                        break;
                    case 4:
                        mask = 115;
                        break;
                    case 5:
                        mask = 12;
                        break;
                    default:
                        mask = 89;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < encodedLength) {
                chunkLength = encoded.charAt(position);
                continue;
            }
            if (secondPart) {
                break;
            }
            // the second block is decoded with another key
            encoded = "";
            encodedLength = "".length();
            chunkLength = '\u000b';
            position = -1;
            key = 92;
            secondPart = true;
        }
        STRINGS = decoded;
    }

    public EpisodeTableModel(EpisodePanel owner) {
        this.owner = owner;
        owner.currentIndex = 0;
    }

//---- SEASON TABLE MANAGEMENT

    public void addEpisode() {

        LogConfig.debugLogger.debug(STRINGS[14]);
        // the loops below stop after one pass when the flags are set
        String[] flags = VideoDatabase.getFlags();
        Season[] newEps = new Season[owner.items.length + 1];
        int newEpsIndex = 0;
        int j = 0;
        while (j <= owner.currentIndex) {
            newEps[newEpsIndex++] = owner.items[j++];
            if (flags != null) {
                break;
            }
        }

        newEps[newEpsIndex] = new Season();
        newEps[newEpsIndex].setSeriesId(owner.items[0].getSeriesId());
        newEps[newEpsIndex].setNumber(owner.items.length + 1);
        newEpsIndex++;
        while (j < owner.items.length) {
            newEps[newEpsIndex++] = owner.items[j++];
            if (flags != null) {
                break;
            }
        }

        owner.items = newEps;

        owner.tabbedPane.add(Settings.getInstance().getString(STRINGS[11]) + " " + owner.items.length,
                new JPanel(new BorderLayout()));
        owner.tabbedPane.setSelectedIndex(owner.index
                + owner.currentIndex + 1);
        modified = true;
    }

    public void removeEpisode(int episodeNumber) {
        String[] flags = VideoDatabase.getFlags();
        LogConfig.debugLogger.debug(STRINGS[56] + episodeNumber);
        owner.tabbedPane.removeTabAt(episodeNumber + owner.index);

        Season[] newSeasons = new Season[owner.items.length - 1];
        int i = 0;
        while (i < episodeNumber) {
            newSeasons[i] = owner.items[i++];
            if (flags != null) {
                break;
            }
        }
        int j = episodeNumber;
        while (j < newSeasons.length) {
            newSeasons[j] = owner.items[j + 1];
            j++;
            if (flags != null) {
                break;
            }
        }

        owner.items = newSeasons;

        int k = episodeNumber;
        while (k < newSeasons.length) {
            owner.tabbedPane.setTitleAt(k + owner.index,
                    Settings.getInstance().getString(STRINGS[11]) + (k + 1));
            k++;
            if (flags != null) {
                break;
            }
        }

        owner.currentIndex = 0;
        owner.tabbedPane.setSelectedIndex(owner.index);
        selectEpisode(0);

        modified = true;

    }

    public void insertEpisode(int episodeNumber, int positionNumber) {
        LogConfig.debugLogger.debug(STRINGS[33] + episodeNumber + STRINGS[19]
                + positionNumber);
        String[] flags = VideoDatabase.getFlags();

        long seriesId = owner.items[0].getSeriesId();

        Season[] newSeasons = null;
        newSeasons = new Season[owner.items.length + 1];
        try {
            for (int i = 0, j = 0; i < newSeasons.length; i++, j++) {
                newSeasons[i] = owner.items[j];
                newSeasons[i].setNumber(i + 1);
                if (i == episodeNumber) {
                    newSeasons[++i] = new Season();
                    newSeasons[i].setSeriesId(seriesId);
                    newSeasons[i].setNumber(i + 1);
                }
                if (flags != null) {
                    break;
                }
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            throw e;
        }
        owner.items = newSeasons;

        Season episode = owner.items[episodeNumber];
        Season newEpisode = owner.items[episodeNumber + 1];
        int movedEps = episode.getEpisodeCount();
        for (int i = positionNumber - 1, j = 0; i < movedEps; i++, j++) {
            newEpisode.replaceEpisode(episode.getEpisode(i), j);
            if (flags != null) {
                break;
            }
        }

        for (int i = positionNumber - 1; i < movedEps; i++) {
            episode.removeEpisode(positionNumber - 1, false);
            if (flags != null) {
                break;
            }
        }

        int epCount;
        try {
            epCount = episode.getEpisodeCount();
            if (epCount == 0) {
                episode.initEpisodes();
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            throw e;
        }

        owner.tabbedPane.add(Settings.getInstance().getString(STRINGS[41]) + " "
                + owner.items.length, new JPanel(new BorderLayout()));
        owner.moveButton.setEnabled(owner.enabled);
        fireTableDataChanged();

        modified = true;


    }

    /**
     * pass the given value to the current season and refresh the table
     *
     * @param discNumber
     */
    public void setEpisodeNumber(int discNumber) {
        LogConfig.debugLogger.debug(STRINGS[36] + discNumber);
        owner.items[owner.currentIndex].insertEmptyEpisode(discNumber);
        fireTableDataChanged();
        modified = true;
    }

    /**
     * remove the given episode from the current season and refresh the table
     *
     * @param value
     */
    public void setEpisodeState(int value) {
        LogConfig.debugLogger.debug(STRINGS[16] + value);
        owner.items[owner.currentIndex].removeEpisode(value, true);
        fireTableDataChanged();
        modified = true;
    }

    /**
     * toggle the disc number: cleared when it already equals the given value, else set to it
     *
     * @param discNumber the disc number to toggle
     */
    public void toggleEpisodeFlag(int discNumber) {
        String[] flags = VideoDatabase.getFlags();
        LogConfig.debugLogger.debug(STRINGS[31] + discNumber);
        Season episode = owner.items[owner.currentIndex];
        int episodeDiscNumber;
        try {
            episodeDiscNumber = episode.getDiscNumber();
            if (episodeDiscNumber == discNumber) {
                //turn off disc numbers
                episode.setDiscNumber(-1);
                if (flags != null) {
                    episode.setDiscNumber(discNumber);
                }
            } else {
                //set disc number
                episode.setDiscNumber(discNumber);
            }
            fireTableDataChanged();
            modified = true;
        } catch (ArrayIndexOutOfBoundsException e) {
            throw e;
        }
    }

//---- TABLEMODEL METHODS

    @Override
    public int getColumnCount() {
        return 36;
    }

    /**
     * return the label for the given column
     *
     * @param column the column to quuery
     */
    @Override
    public String getColumnTitle(int column) {
        try {
            if (!Settings.getInstance().getBoolean(STRINGS[54], true)) {
                return null;
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            throw e;
        }
        return getColumnName(column);
    }

    /**
     * return the numeric setting for the given column, or -1 for an unknown column
     *
     * @param column the column to query
     */
    @Override
    public int getColumnType(int column) {
        try {
            switch(column) {
                case 0:
                    return 0;
                case 1:
                    return 255;
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                case 8:
                case 9:
                case 10:
                case 11:
                case 12:
                    return 128;
                case 13:
                    return 128;
                case 14:
                    return 128;
                case 15:
                    return 128;
                case 16:
                    return 128;
                case 17:
                    return 128;
                case 18:
                    return 128;
                case 19:
                    return 128;
                case 20:
                    return 255;
                case 21:
                case 22:
                    return 128;
                case 23:
                    return 128;
                case 24:
                    return 128;
                case 25:
                    return 255;
                case 26:
                    return 75;
                case 27:
                    return 12;
                case 28:
                    return 32;
                case 29:
                    return 5;
                case 30:
                    return 5;
                case 31:
                    return 9;
                case 32:
                    return 255;
                case 33:
                case 34:
                    return 255;
                case 35:
                    return 255;
            }
            return -1;
        } catch (ArrayIndexOutOfBoundsException e) {
            throw e;
        }
    }

    /**
     * return the label for the given column
     *
     * @param column the column to query
     */
    @Override
    public String getColumnName(int column) {
        return Settings.getInstance().getString(getFieldName(column));
    }

    /**
     * return the field name for the given column
     *
     * @param column the column to query
     */
    public String getFieldName(int column) {
        String fieldName = null;
        switch(column) {
            case 0:
                fieldName = STRINGS[47];
                break;
            case 1:
                fieldName = STRINGS[28];
                break;
            case 2:
                fieldName = STRINGS[27];
                break;
            case 3:
                fieldName = STRINGS[50];
                break;
            case 4:
                fieldName = STRINGS[22];
                break;
            case 5:
                fieldName = STRINGS[0];
                break;
            case 6:
                fieldName = STRINGS[30];
                break;
            case 7:
                fieldName = STRINGS[12];
                break;
            case 8:
                fieldName = STRINGS[5];
                break;
            case 9:
                fieldName = STRINGS[37];
                break;
            case 10:
                fieldName = STRINGS[55];
                break;
            case 11:
                fieldName = STRINGS[13];
                break;
            case 12:
                fieldName = STRINGS[40];
                break;
            case 13:
                fieldName = STRINGS[6];
                break;
            case 14:
                fieldName = STRINGS[17];
                break;
            case 15:
                fieldName = STRINGS[24];
                break;
            case 16:
                fieldName = STRINGS[44];
                break;
            case 17:
                fieldName = STRINGS[38];
                break;
            case 18:
                fieldName = STRINGS[8];
                break;
            case 19:
                fieldName = STRINGS[42];
                break;
            case 20:
                fieldName = STRINGS[26];
                break;
            case 21:
                fieldName = STRINGS[43];
                break;
            case 22:
                fieldName = STRINGS[57];
                break;
            case 23:
                fieldName = STRINGS[21];
                break;
            case 24:
                fieldName = STRINGS[39];
                break;
            case 25:
                fieldName = STRINGS[25];
                break;
            case 26:
                fieldName = STRINGS[3];
                break;
            case 27:
                fieldName = STRINGS[45];
                break;
            case 28:
                fieldName = STRINGS[46];
                break;
            case 29:
                fieldName = STRINGS[48];
                break;
            case 30:
                fieldName = STRINGS[9];
                break;
            case 31:
                fieldName = STRINGS[4];
                break;
            case 32:
                fieldName = STRINGS[1];
                break;
            case 33:
                fieldName = STRINGS[20];
                break;
            case 34:
                fieldName = STRINGS[32];
                break;
            case 35:
                fieldName = STRINGS[49];
                break;
            default:
                LogConfig.debugLogger.debug(STRINGS[10] + column);
                break;
        }
        return fieldName;
    }

    /**
     * get an episode, given its number
     *
     * @param episodeNumber the number of the episode to load
     */
    public EpisodeObject getEpisodeObject(int episodeNumber) {
        LogConfig.debugLogger.debug(STRINGS[34] + episodeNumber
                + "");
        Season episode;
        episode = owner.items[owner.currentIndex];
        return episode.getEpisode(episodeNumber);
    }

    @Override
    public int getRowCount() {
        try {
            if (owner.items == null || owner.items.length == 0) {
                return 0;
            }

            Season currentEpisode = owner.items[owner.currentIndex];
            return currentEpisode.getEpisodeCount();
        } catch (ArrayIndexOutOfBoundsException e) {
            throw e;
        }
    }

    @Override
    public Object getValueAt(int episodeNumber, int column) {
        String[] flags = VideoDatabase.getFlags();
        Object fieldObject = "";
        try {
            EpisodeObject episode;

            episode = owner.items[owner.currentIndex].getEpisode(episodeNumber);

            // when the flags are set, each case falls through to the next one
            switch(column) {
                case 0:
                    fieldObject = "";
                    int i = episode.getEpisodeNumber();
                    int discNum = owner.items[owner.currentIndex].getDiscNumber();
                    if (discNum != -1) {
                        fieldObject = STRINGS[59];
                        if (i > discNum) {
                            i -= discNum;
                            fieldObject = STRINGS[2];
                        }
                    }
                    fieldObject = fieldObject + Settings.getInstance().format(STRINGS[15], new Object[]{
                            Integer.valueOf(i)});
                    if (flags == null) {
                        return fieldObject;
                    }
                case 1:
                    fieldObject = episode.getTitle();
                    if (flags == null) {
                        return fieldObject;
                    }
                case 2:
                    fieldObject =  episode.getActor1();
                    if (flags == null) {
                        return fieldObject;
                    }
                case 3:
                    fieldObject =  episode.getActor2();
                    if (flags == null) {
                        return fieldObject;
                    }
                case 4:
                    fieldObject =  episode.getActor3();
                    if (flags == null) {
                        return fieldObject;
                    }
                case 5:
                    fieldObject =  episode.getActor4();
                    if (flags == null) {
                        return fieldObject;
                    }
                case 6:
                    fieldObject =  episode.getActor5();
                    if (flags == null) {
                        return fieldObject;
                    }
                case 7:
                    fieldObject =  episode.getActor6();
                    if (flags == null) {
                        return fieldObject;
                    }
                case 8:
                    fieldObject =  episode.getActor7();
                    if (flags == null) {
                        return fieldObject;
                    }
                case 9:
                    fieldObject =  episode.getActor8();
                    if (flags == null) {
                        return fieldObject;
                    }
                case 10:
                    fieldObject =  episode.getActor9();
                    if (flags == null) {
                        return fieldObject;
                    }
                case 11:
                    fieldObject =  episode.getActor10();
                    if (flags == null) {
                        return fieldObject;
                    }
                case 12:
                    fieldObject = episode.getProducer();
                    if (flags == null) {
                        return fieldObject;
                    }
                case 13:
                    fieldObject = episode.getDirector();
                    if (flags == null) {
                        return fieldObject;
                    }
                case 14:
                    fieldObject = episode.getWriter();
                    if (flags == null) {
                        return fieldObject;
                    }
                case 15:
                    fieldObject = episode.getScreenwriter();
                    if (flags == null) {
                        return fieldObject;
                    }
                case 16:
                    fieldObject = episode.getPhotographer();
                    if (flags == null) {
                        return fieldObject;
                    }
                case 17:
                    fieldObject = episode.getComposer();
                    if (flags == null) {
                        return fieldObject;
                    }
                case 18:
                    fieldObject = episode.getEditor();
                    if (flags == null) {
                        return fieldObject;
                    }
                case 19:
                    fieldObject = episode.getAuthor();
                    if (flags == null) {
                        return fieldObject;
                    }
                case 20:
                    fieldObject = episode.getBook();
                    if (flags == null) {
                        return fieldObject;
                    }
                case 21:
                    fieldObject =  episode.getArtist();
                    if (flags == null) {
                        return fieldObject;
                    }
                case 22:
                    fieldObject =  episode.getConductor();
                    if (flags == null) {
                        return fieldObject;
                    }
                case 23:
                    fieldObject =  episode.getOrchestra();
                    if (flags == null) {
                        return fieldObject;
                    }
                case 24:
                    fieldObject =  episode.getSoloist();
                    if (flags == null) {
                        return fieldObject;
                    }
                case 25:
                    fieldObject =  episode.getWork();
                    if (flags == null) {
                        return fieldObject;
                    }
                case 26:
                    fieldObject =  episode.getSongwriter();
                    if (flags == null) {
                        return fieldObject;
                    }
                case 27:
                    fieldObject = episode.getRunningTimeStr();
                    if (flags == null) {
                        return fieldObject;
                    }
                case 28:
                    fieldObject = episode.getMyRating();
                    if (flags == null) {
                        return fieldObject;
                    }
                case 29:
                    fieldObject =  episode.getFavoriteStr();
                    if (flags == null) {
                        return fieldObject;
                    }
                case 30:
                    fieldObject =  episode.getPlaylistStr();
                    if (flags == null) {
                        return fieldObject;
                    }
                case 31:
                    fieldObject =  episode.getPlayedCountStr();
                    if (flags == null) {
                        return fieldObject;
                    }
                case 32:
                    fieldObject = episode.getMyComments();
                    if (flags == null) {
                        return fieldObject;
                    }
                case 33:
                    fieldObject =  episode.getMediaURLStr();
                    if (flags == null) {
                        return fieldObject;
                    }
                case 34:
                    fieldObject =  episode.getUser1();
                    if (flags == null) {
                        return fieldObject;
                    }
                case 35:
                    fieldObject =  episode.getUser2();
                    return fieldObject;
            }
        } catch (Exception e) {
            LogConfig.debugLogger.debug(e, e);
        }
        return fieldObject;
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        try {
            if (column == 33) {
                return true;
            }
            if (!owner.enabled) {
                return false;
            }
            if (column == 0) {
                return false;
            } else {
                return true;
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            throw e;
        }
    }

    public boolean isModified() {
        return modified;
    }

    public void setModified(boolean modified) {
        this.modified = modified;
    }

    /**
     * set the episode editor displays to the settings from the given episode
     *
     * @param episodeNumber the episode number to view(0-based)
     */
    public void selectEpisode(int episodeNumber) {

        owner.currentIndex = episodeNumber;

        if (owner.items != null) {

            Season episode = owner.items[owner.currentIndex];

            try {
                owner.notesField.setText(episode.getTitle());
                owner.ratingField.setValue(new MinuteSecondTime(
                        episode.getRunningTime()));
                owner.pageSpinner.setValue(episode.getVolume());
                owner.positionSpinner.setValue(episode.getTrackCount());

                owner.moveButton.setEnabled(owner.enabled);
                owner.clearButton.setEnabled(owner.enabled);

                if (owner.items.length <= 1) {
                    //disable move button if there is only one episode
                    owner.moveButton.setEnabled(false);
                }
            } catch (ArrayIndexOutOfBoundsException e) {
                throw e;
            }
        }

    }

    public void loadVideo(VideoObject video) {
        String[] flags = VideoDatabase.getFlags();
        if (video == null) {
            owner.items = new Season[1];
            owner.items[0] = new Season();
            owner.currentIndex = 0;
            return;
        }
        long seriesId = video.getRowKey();
        LogConfig.debugLogger.debug(STRINGS[51] + seriesId + "");
        modified = false;
        if (seriesId == -1) {
            owner.items = new Season[1];
            owner.items[0] = new Season();
            owner.currentIndex = 0;
            return;
        }
        VideoDatabase videoDatabase = (VideoDatabase) AppContext.getDatabase();
        int count = videoDatabase.getCountForKey(seriesId);
        LogConfig.debugLogger.debug(STRINGS[52] + count + STRINGS[35] + seriesId);

        if (count <= 0) {
            owner.items = new Season[1];
            owner.items[0] = new Season();
            owner.currentIndex = 0;
            return;
        }
        MinuteSecondTime totalRunningTime = new MinuteSecondTime();

        owner.items = new Season[count];
        int i = 0;
        while (i < count) {
            owner.items[i] = new Season();
            owner.items[i].setSeriesId(seriesId);
            owner.items[i].loadFromDatabase(videoDatabase, i + 1);
            if (i > 0) {
                owner.tabbedPane.add(Settings.getInstance().
                        getString(STRINGS[11]) + " " + (i + 1),
                        new JPanel(new BorderLayout()));
            }
            totalRunningTime.addSeconds(owner.items[i].getRunningTime());
            i++;
            if (flags != null) {
                break;
            }
        }

        int totalSeconds = totalRunningTime.toTotalSeconds();
        if (totalSeconds != 0) {
            video.setRunningTime(totalSeconds);
        }
        owner.currentIndex = 0;
        fireTableDataChanged();
    }

    /**
     * set the given row's values from the given episode
     *
     * @param episode the episode to set
     * @param row     the row to set (0 based)
     */
    public void setRowValues(EpisodeObject episode, int row) {
        if (episode == null) {
            setValueAt("", row, 1);
            setValueAt("", row, 2);
            setValueAt("", row, 3);
            setValueAt("", row, 4);
            setValueAt("", row, 5);
            setValueAt("", row, 6);
            setValueAt("", row, 7);
            setValueAt("", row, 8);
            setValueAt("", row, 9);
            setValueAt("", row, 10);
            setValueAt("", row, 11);
            setValueAt("", row, 12);
            setValueAt("", row, 13);
            setValueAt("", row, 14);
            setValueAt("", row, 15);
            setValueAt("", row, 16);
            setValueAt("", row, 17);
            setValueAt("", row, 18);
            setValueAt("", row, 19);
            setValueAt("", row, 20);
            setValueAt("", row, 21);
            setValueAt("", row, 22);
            setValueAt("", row, 23);
            setValueAt("", row, 24);
            setValueAt("", row, 25);
            setValueAt("", row, 26);
            setValueAt("", row, 27);
            setValueAt(STRINGS[29], row, 28);
            setValueAt(STRINGS[7], row, 29);
            setValueAt(STRINGS[18], row, 30);
            setValueAt("", row, 31);
            setValueAt("", row, 32);
            setValueAt("", row, 33);
            setValueAt("", row, 34);
            setValueAt("", row, 35);
            return;
        }
        setValueAt(episode.getTitle(), row, 1);
        setValueAt(episode.getActor1(), row, 2);
        setValueAt(episode.getActor2(), row, 3);
        setValueAt(episode.getActor3(), row, 4);
        setValueAt(episode.getActor4(), row, 5);
        setValueAt(episode.getActor5(), row, 6);
        setValueAt(episode.getActor6(), row, 7);
        setValueAt(episode.getActor7(), row, 8);
        setValueAt(episode.getActor8(), row, 9);
        setValueAt(episode.getActor9(), row, 10);
        setValueAt(episode.getActor10(), row, 11);
        setValueAt(episode.getProducer(), row, 12);
        setValueAt(episode.getDirector(), row, 13);
        setValueAt(episode.getWriter(), row, 14);
        setValueAt(episode.getScreenwriter(), row, 15);
        setValueAt(episode.getPhotographer(), row, 16);
        setValueAt(episode.getComposer(), row, 17);
        setValueAt(episode.getEditor(), row, 18);
        setValueAt(episode.getAuthor(), row, 19);
        setValueAt(episode.getBook(), row, 20);
        setValueAt(episode.getArtist(), row, 21);
        setValueAt(episode.getConductor(), row, 22);
        setValueAt(episode.getOrchestra(), row, 23);
        setValueAt(episode.getSoloist(), row, 24);
        setValueAt(episode.getWork(), row, 25);
        setValueAt(episode.getSongwriter(), row, 26);
        setValueAt(episode.getRunningTimeStr(), row, 27);
        setValueAt(episode.getMyRating(), row, 28);
        setValueAt(episode.getFavoriteStr(), row, 29);
        setValueAt(episode.getPlaylistStr(), row, 30);
        setValueAt(episode.getPlayedCountStr(), row, 31);
        setValueAt(episode.getMyComments(), row, 32);
        setValueAt(episode.getMediaURLStr(), row, 33);
        setValueAt(episode.getUser1(), row, 34);
        setValueAt(episode.getUser2(), row, 35);
    }

    @Override
    public void setValueAt(Object aValue, int episodeNumber, int column) {
        String[] flags = VideoDatabase.getFlags();
        LogConfig.debugLogger.debug(STRINGS[58] + aValue + ""
                + episodeNumber + "" + column + "");
        if (column == 0) {
            return;//NUMBER IS NOT REALLY EDITABLE
        }
        EpisodeObject ep;
        Season episode;
        Object oldValue;

        oldValue = "";
        try{
            episode = owner.items[owner.currentIndex];
            ep = episode.getEpisode(episodeNumber);
            // when the flags are set, each case falls through to the next one
            switch(column) {
                case 1:
                    oldValue = ep.getTitle();
                    if (flags == null) {
                        break;
                    }
                case 2:
                    oldValue = ep.getActor1();
                    if (flags == null) {
                        break;
                    }
                case 3:
                    oldValue = ep.getActor2();
                    if (flags == null) {
                        break;
                    }
                case 4:
                    oldValue = ep.getActor3();
                    if (flags == null) {
                        break;
                    }
                case 5:
                    oldValue = ep.getActor4();
                    if (flags == null) {
                        break;
                    }
                case 6:
                    oldValue = ep.getActor5();
                    if (flags == null) {
                        break;
                    }
                case 7:
                    oldValue = ep.getActor6();
                    if (flags == null) {
                        break;
                    }
                case 8:
                    oldValue = ep.getActor7();
                    if (flags == null) {
                        break;
                    }
                case 9:
                    oldValue = ep.getActor8();
                    if (flags == null) {
                        break;
                    }
                case 10:
                    oldValue = ep.getActor9();
                    if (flags == null) {
                        break;
                    }
                case 11:
                    oldValue = ep.getActor10();
                    if (flags == null) {
                        break;
                    }
                case 12:
                    oldValue = ep.getProducer();
                    if (flags == null) {
                        break;
                    }
                case 13:
                    oldValue = ep.getDirector();
                    if (flags == null) {
                        break;
                    }
                case 14:
                    oldValue = ep.getWriter();
                    if (flags == null) {
                        break;
                    }
                case 15:
                    oldValue = ep.getScreenwriter();
                    if (flags == null) {
                        break;
                    }
                case 16:
                    oldValue = ep.getPhotographer();
                    if (flags == null) {
                        break;
                    }
                case 17:
                    oldValue = ep.getComposer();
                    if (flags == null) {
                        break;
                    }
                case 18:
                    oldValue = ep.getEditor();
                    if (flags == null) {
                        break;
                    }
                case 19:
                    oldValue = ep.getAuthor();
                    if (flags == null) {
                        break;
                    }
                case 20:
                    oldValue = ep.getBook();
                    if (flags == null) {
                        break;
                    }
                case 21:
                    oldValue = ep.getArtist();
                    if (flags == null) {
                        break;
                    }
                case 22:
                    oldValue = ep.getConductor();
                    if (flags == null) {
                        break;
                    }
                case 23:
                    oldValue = ep.getOrchestra();
                    if (flags == null) {
                        break;
                    }
                case 24:
                    oldValue = ep.getSoloist();
                    if (flags == null) {
                        break;
                    }
                case 25:
                    oldValue = ep.getWork();
                    if (flags == null) {
                        break;
                    }
                case 26:
                    oldValue = ep.getSongwriter();
                    if (flags == null) {
                        break;
                    }
                case 27:
                    oldValue = ep.getRunningTimeStr();
                    if (flags == null) {
                        break;
                    }
                case 28:
                    oldValue = ep.getMyRating();
                    if (flags == null) {
                        break;
                    }
                case 29:
                    oldValue = ep.getFavoriteStr();
                    if (flags == null) {
                        break;
                    }
                case 30:
                    oldValue = ep.getPlaylistStr();
                    if (flags == null) {
                        break;
                    }
                case 31:
                    oldValue = ep.getPlayedCountStr();
                    if (flags == null) {
                        break;
                    }
                case 32:
                    oldValue = ep.getMyComments();
                    if (flags == null) {
                        break;
                    }
                case 33:
                    oldValue = ep.getMediaURLStr();
                    if (flags == null) {
                        break;
                    }
                case 34:
                    oldValue = ep.getUser1();
                    if (flags == null) {
                        break;
                    }
                case 35:
                    oldValue = ep.getUser2();
                    break;
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            LogConfig.debugLogger.debug(e, e);
            LogConfig.debugLogger.debug(STRINGS[53] + episodeNumber + STRINGS[23] + column);
            return;
        }

        if (oldValue.equals(aValue)) {
            return; //not changed
        }

        modified = true;

        try {
            // when the flags are set, each case falls through to the next one
            switch(column) {
                case 1:
                    ep.setTitle((String)aValue);
                    if (flags == null) {
                        return;
                    }
                case 2:
                    ep.setActor1((String)aValue);
                    if (flags == null) {
                        return;
                    }
                case 3:
                    ep.setActor2((String)aValue);
                    if (flags == null) {
                        return;
                    }
                case 4:
                    ep.setActor3((String)aValue);
                    if (flags == null) {
                        return;
                    }
                case 5:
                    ep.setActor4((String)aValue);
                    if (flags == null) {
                        return;
                    }
                case 6:
                    ep.setActor5((String)aValue);
                    if (flags == null) {
                        return;
                    }
                case 7:
                    ep.setActor6((String)aValue);
                    if (flags == null) {
                        return;
                    }
                case 8:
                    ep.setActor7((String)aValue);
                    if (flags == null) {
                        return;
                    }
                case 9:
                    ep.setActor8((String)aValue);
                    if (flags == null) {
                        return;
                    }
                case 10:
                    ep.setActor9((String)aValue);
                    if (flags == null) {
                        return;
                    }
                case 11:
                    ep.setActor10((String)aValue);
                    if (flags == null) {
                        return;
                    }
                case 12:
                    ep.setProducer((String)aValue);
                    if (flags == null) {
                        return;
                    }
                case 13:
                    ep.setDirector((String)aValue);
                    if (flags == null) {
                        return;
                    }
                case 14:
                    ep.setWriter((String)aValue);
                    if (flags == null) {
                        return;
                    }
                case 15:
                    ep.setScreenwriter((String)aValue);
                    if (flags == null) {
                        return;
                    }
                case 16:
                    ep.setPhotographer((String)aValue);
                    if (flags == null) {
                        return;
                    }
                case 17:
                    ep.setComposer((String)aValue);
                    if (flags == null) {
                        return;
                    }
                case 18:
                    ep.setEditor((String)aValue);
                    if (flags == null) {
                        return;
                    }
                case 19:
                    ep.setAuthor((String)aValue);
                    if (flags == null) {
                        return;
                    }
                case 20:
                    ep.setBook((String)aValue);
                    if (flags == null) {
                        return;
                    }
                case 21:
                    ep.setArtist((String)aValue);
                    if (flags == null) {
                        return;
                    }
                case 22:
                    ep.setConductor((String)aValue);
                    if (flags == null) {
                        return;
                    }
                case 23:
                    ep.setOrchestra((String)aValue);
                    if (flags == null) {
                        return;
                    }
                case 24:
                    ep.setSoloist((String)aValue);
                    if (flags == null) {
                        return;
                    }
                case 25:
                    ep.setWork((String)aValue);
                    if (flags == null) {
                        return;
                    }
                case 26:
                    ep.setSongwriter((String)aValue);
                    if (flags == null) {
                        return;
                    }
                case 27:
                    ep.setRunningTime((String)aValue);
                    if (flags == null) {
                        return;
                    }
                case 28:
                    ep.setMyRating((String)aValue);
                    if (flags == null) {
                        return;
                    }
                case 29:
                    ep.setFavorite((String)aValue);
                    if (flags == null) {
                        return;
                    }
                case 30:
                    ep.setPlaylist((String)aValue);
                    if (flags == null) {
                        return;
                    }
                case 31:
                    ep.setPlayedCount((String)aValue);
                    if (flags == null) {
                        return;
                    }
                case 32:
                    ep.setMyComments((String)aValue);
                    if (flags == null) {
                        return;
                    }
                case 33:
                    ep.setMediaURL((String)aValue);
                    if (flags == null) {
                        return;
                    }
                case 34:
                    ep.setUser1((String)aValue);
                    if (flags == null) {
                        return;
                    }
                case 35:
                    ep.setUser2((String)aValue);
                    return;
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            LogConfig.debugLogger.debug(e, e);
            LogConfig.debugLogger.debug(STRINGS[53] + episodeNumber + STRINGS[23] + column);
            return;
        }
    }

}
