package com.cynedor.ui.dialog;

import com.cynedor.ui2.AppContext;
import com.cynedor.ui2.MediaObject;
import com.cynedor.database.video.VideoObject;
import com.cynedor.database.video.BaseTableModel;
import com.cynedor.ui2.ColumnModel;
import com.cynedor.chapter.BookObject;
import com.cynedor.media.chapter.BookTableModel;
import com.cynedor.album.AlbumObject;
import com.cynedor.media.album.AlbumTableModel;
import com.cynedor.util.LogConfig;
import com.cynedor.ui.SortedTableModel;

import java.util.Comparator;
import java.util.Vector;

public class MediaTableModel extends ColumnModel {
    private AlbumTableModel albumModel;
    private BookTableModel bookModel;
    private BaseTableModel videoModel;
    protected int rowCount;
    private static final String[] columnLabels;

    static {
        String[] decoded = new String[43];
        int count = 0;
        String encoded = "";
        int length = "".length();
        char chunkLength = '\u0005';
        int pos = -1;
        outer: while (true) {
            int key = 10;
            pos++;
            if (pos >= encoded.length()) { java.util.Arrays.fill(decoded, count, decoded.length, ""); columnLabels = decoded; break; }
            String chunk = encoded.substring(pos, pos + chunkLength);
            int nextPhase = -1;
            while (true) {
                int phase = nextPhase;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int index = 0;
                int currentKey = key;
                int checkEnd;
                if (charCount <= 1) {
                    checkEnd = 0;
                } else {
                    checkEnd = 1;
                }
                while (true) {
                    if (checkEnd != 0) {
                        if (charCount <= index) {
                            String value = new String(chars).intern();
                            switch (phase) {
                                case 0:
                                    decoded[count++] = value;
                                    if ((pos += chunkLength) < length) {
                                        chunkLength = encoded.charAt(pos);
                                        break;
                                    }
                                    columnLabels = decoded;
                                    break outer;
                                default:
                                    decoded[count++] = value;
                                    if ((pos += chunkLength) < length) {
                                        chunkLength = encoded.charAt(pos);
                                        continue outer;
                                    }
                                    encoded = "";
                                    length = "".length();
                                    chunkLength = '\u0007';
                                    pos = -1;
                                    break;
                            }
                            key = 104;
                            pos++;
                            chunk = encoded.substring(pos, pos + chunkLength);
                            nextPhase = 0;
                            break;
                        }
                        checkEnd = 0;
                        continue;
                    }
                    int mixKey = currentKey;
                    int at = index;
                    while (true) {
                        char ch = chars[at];
                        int salt;
                        switch (index % 7) {
                            case 0:
                                salt = 86;
                                break;
                            case 1:
                                salt = 100;
                                break;
                            case 2:
                                salt = 5;
                                break;
                            case 3:
                                salt = 15;
                                break;
                            case 4:
                                salt = 3;
                                break;
                            case 5:
                                salt = 110;
                                break;
                            default:
                                salt = 59;
                                break;
                        }
                        chars[at] = (char) (ch ^ (mixKey ^ salt));
                        index++;
                        if (currentKey != 0) {
                            checkEnd = 1;
                            break;
                        }
                        mixKey = currentKey;
                        at = currentKey;
                    }
                }
            }
        }
    }

    public MediaTableModel() {
        data = null;
        init();
    }

    public MediaTableModel(Vector data) {
        this.data = data;
        init();
    }

    private void init() {
        albumModel = null;
        bookModel = null;
        videoModel = null;
        rowHeight = 32;
        this.setData(data);
    }

    @Override
    public void setData(Vector data) {
        albumModel = null;
        bookModel = null;
        videoModel = null;
        super.setData(data);
        rowCount = 0;
        if (this.data != null) rowCount = this.data.size();
        setSortColumn(-1);
        fireTableDataChanged();
    }

    @Override
    public int getColumnCount() {
        return 38;
    }

    @Override
    public int getRowCount() {
        if (data == null) return 0;
        return rowCount;
    }

    @Override
    public String getColumnLabelKey(int columnIndex) {
        switch (columnIndex) {
            case 0:
                return columnLabels[14];
            case 1:
                return columnLabels[13];
            case 2:
                return columnLabels[11];
            case 3:
                return columnLabels[0];
            case 4:
                return columnLabels[33];
            case 5:
                return columnLabels[23];
            case 6:
                return columnLabels[7];
            case 7:
                return columnLabels[39];
            case 8:
                return columnLabels[10];
            case 9:
                return columnLabels[21];
            case 10:
                return columnLabels[19];
            case 11:
                return columnLabels[30];
            case 12:
                return columnLabels[22];
            case 13:
                return columnLabels[24];
            case 14:
                return columnLabels[34];
            case 15:
                return columnLabels[28];
            case 16:
                return columnLabels[32];
            case 17:
                return columnLabels[40];
            case 18:
                return columnLabels[5];
            case 19:
                return columnLabels[27];
            case 20:
                return columnLabels[17];
            case 21:
                return columnLabels[25];
            case 22:
                return columnLabels[16];
            case 23:
                return columnLabels[8];
            case 24:
                return columnLabels[20];
            case 25:
                return columnLabels[9];
            case 26:
                return columnLabels[1];
            case 27:
                return columnLabels[41];
            case 28:
                return columnLabels[42];
            case 29:
                return columnLabels[38];
            case 30:
                return columnLabels[36];
            case 31:
                return columnLabels[15];
            case 32:
                return columnLabels[29];
            case 33:
                return columnLabels[18];
            case 34:
                return columnLabels[3];
            case 35:
                return columnLabels[6];
            case 36:
                return columnLabels[12];
            case 37:
                return columnLabels[35];
        }
        LogConfig.debugLogger.debug(columnLabels[26] + columnIndex);
        return null;
    }

    @Override
    public Object fetchCell(int rowIndex, int columnIndex) {
        if (rowIndex >= rowCount) return null;
        MediaObject item = (MediaObject) data.elementAt(rowIndex);
        if (item instanceof AlbumObject) {
            if (albumModel == null) albumModel = new AlbumTableModel(data);
            return albumModel.fetchCell(rowIndex, toAlbumColumn(columnIndex));
        }
        if (item instanceof BookObject) {
            if (bookModel == null) bookModel = new BookTableModel(data);
            return bookModel.fetchCell(rowIndex, toBookColumn(columnIndex));
        }
        if (item instanceof VideoObject) {
            if (videoModel == null) videoModel = new BaseTableModel(data);
            return videoModel.fetchCell(rowIndex, toVideoColumn(columnIndex));
        }
        return null;
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        if (rowIndex >= rowCount) return null;
        MediaObject item = (MediaObject) data.elementAt(rowIndex);
        if (item instanceof AlbumObject) {
            if (albumModel == null) albumModel = new AlbumTableModel(data);
            return albumModel.getValueAt(rowIndex, toAlbumColumn(columnIndex));
        }
        if (item instanceof BookObject) {
            if (bookModel == null) bookModel = new BookTableModel(data);
            return bookModel.getValueAt(rowIndex, toBookColumn(columnIndex));
        }
        if (item instanceof VideoObject) {
            if (videoModel == null) videoModel = new BaseTableModel(data);
            return videoModel.getValueAt(rowIndex, toVideoColumn(columnIndex));
        }
        return null;
    }

    @Override
    public void setValueAt(Object value, int rowIndex, int columnIndex) {
    }

    @Override
    public String getColumnTooltip(int columnIndex) {
        if (!settings.getBoolean(columnLabels[4], true)) return null;
        return getColumnName(columnIndex);
    }

    @Override
    public String getColumnName(int columnIndex) {
        if (columnIndex == -1) return "";
        return settings.getString(this.getColumnLabelKey(columnIndex));
    }

    @Override
    public String[] getColumnNames() {
        int n = AppContext.getSessionFlag();
        String[] columnNames = new String[38];
        int i = 0;
        while (i < 38) {
            columnNames[i] = getColumnName(i);
            ++i;
            if (n != 0) break;
        }
        return columnNames;
    }

    @Override
    public int indexOfColumn(String columnName) {
        int n = AppContext.getMode();
        String[] names = getColumnNames();
        int i = 0;
        while (i < names.length) {
            if (names[i].equals(columnName)) return i;
            ++i;
            if (n != 0) break;
        }
        return -1;
    }

    @Override
    public int getSortIndex(int column) {
        return -1;
    }

    @Override
    protected Comparator getColumnComparator(int columnIndex) {
        switch (columnIndex) {
            case 17:
            case 18:
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
            case 26:
                if (settings.getInt(columnLabels[37] + (columnIndex - 17), 0) == 1)
                    return SortedTableModel.stringComparator;
                if (settings.getBoolean(columnLabels[31]))
                    return SortedTableModel.objectComparator;
                return SortedTableModel.defaultComparator;
            case 3: {
                return SortedTableModel.longComparator;
            }
            case 31:
            case 28:
            case 29: {
                return SortedTableModel.doubleComparator;
            }
            case 0:
            case 16:
            case 30: {
                return SortedTableModel.stringComparator;
            }
            case 36: {
                return SortedTableModel.defaultComparator;
            }
            case 37: {
                return SortedTableModel.floatComparator;
            }
        }
        if (settings.getBoolean(columnLabels[2])) return SortedTableModel.objectComparator;
        return SortedTableModel.defaultComparator;
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        return false;
    }

    protected int toAlbumColumn(int column) {
        switch (column) {
            case 0: {
                return 0;
            }
            case 1:
                return 20;
            case 2:
                return 2;
            case 3:
                return 1;
            case 4:
                return 13;
            case 5:
                return 26;
            case 6:
                return 27;
            case 7:
                return 32;
            case 8:
                return 33;
            case 9:
                return 34;
            case 10:
                return 36;
            case 11:
                return 35;
            case 12:
                return 59;
            case 13:
                return 24;
            case 14:
                return 30;
            case 15:
                return 31;
            case 16:
                return 18;
            case 17:
                return 74;
            case 18:
                return 75;
            case 19:
                return 76;
            case 20:
                return 77;
            case 21:
                return 78;
            case 22:
                return 79;
            case 23:
                return 80;
            case 24:
                return 81;
            case 25:
                return 82;
            case 26:
                return 83;
            case 27:
                return 84;
            case 28:
                return 85;
            case 29:
                return 86;
            case 30:
                return 88;
            case 31:
                return 89;
            case 32:
                return 91;
            case 33:
                return 92;
            case 34:
                return 93;
            case 35:
                return 94;
            case 36:
                return 22;
            case 37:
                return 23;
        }
        return -1;
    }

    protected int toBookColumn(int column) {
        switch (column) {
            case 0: {
                return 0;
            }
            case 1:
                return 24;
            case 2:
                return 3;
            case 3:
                return 1;
            case 4:
                return 12;
            case 5:
                return 31;
            case 6:
                return 32;
            case 7:
                return 37;
            case 8:
                return 38;
            case 9:
                return 39;
            case 10:
                return 41;
            case 11:
                return 40;
            case 12:
                return 58;
            case 13:
                return 29;
            case 14:
                return 35;
            case 15:
                return 36;
            case 16:
                return 22;
            case 17:
                return 76;
            case 18:
                return 77;
            case 19:
                return 78;
            case 20:
                return 79;
            case 21:
                return 80;
            case 22:
                return 81;
            case 23:
                return 82;
            case 24:
                return 83;
            case 25:
                return 84;
            case 26:
                return 85;
            case 27:
                return 86;
            case 28:
                return 87;
            case 29:
                return 88;
            case 30:
                return 90;
            case 31:
                return 91;
            case 32:
                return 93;
            case 33:
                return 94;
            case 34:
                return 95;
            case 35:
                return 96;
            case 36:
                return 27;
            case 37:
                return 28;
        }
        return -1;
    }

    protected int toVideoColumn(int column) {
        switch (column) {
            case 0: {
                return 0;
            }
            case 1:
                return 27;
            case 2:
                return 3;
            case 3:
                return 1;
            case 4:
                return 9;
            case 5:
                return 33;
            case 6:
                return 34;
            case 7:
                return 39;
            case 8:
                return 40;
            case 9:
                return 41;
            case 10:
                return 43;
            case 11:
                return 42;
            case 12:
                return 63;
            case 13:
                return 31;
            case 14:
                return 37;
            case 15:
                return 38;
            case 16:
                return 25;
            case 17:
                return 84;
            case 18:
                return 85;
            case 19:
                return 86;
            case 20:
                return 87;
            case 21:
                return 88;
            case 22:
                return 89;
            case 23:
                return 90;
            case 24:
                return 91;
            case 25:
                return 92;
            case 26:
                return 93;
            case 27:
                return 94;
            case 28:
                return 95;
            case 29:
                return 96;
            case 30:
                return 98;
            case 31:
                return 99;
            case 32:
                return 101;
            case 33:
                return 102;
            case 34:
                return 103;
            case 35:
                return 104;
            case 36:
                return 29;
            case 37:
                return 30;
        }
        return -1;
    }
}
