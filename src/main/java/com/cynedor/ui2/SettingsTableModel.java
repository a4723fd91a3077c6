/*
 * Presents numbered Settings entries as a two-column table of key and value, with only the value
 * column editable. The constructor reads the rows into memory, the table edits change only those
 * in-memory rows, and store writes them back under the same numbered keys.
 */
package com.cynedor.ui2;

import com.cynedor.util.Settings;
import com.cynedor.chapter.NamedValue;
import com.cynedor.ui.SortableTableModel;
import java.util.Vector;

class SettingsTableModel extends SortableTableModel {
  final SettingsModel owner;
  /**
   * The keys array holds three prefixes. Index 2 names row keys, index 0 names row values and
   * index 1 names column titles; a number is appended to each prefix.
   */
  private static final String keys[];

  // Decodes the packed resource key table.
  static  {
    String values[] = new String[3];
    int count = 0;
    String packed = "";
    int packedLength = "".length();
    char partLength = '\f';
    int offset = -1;
    do
    {
      offset++;
      if (offset >= packed.length()) { java.util.Arrays.fill(values, ""); break; }
      char chars[] = packed.substring(offset, offset + partLength).toCharArray();
      int pos = 0;
      do
      {
        int shift;
        switch(pos % 7)
        {
        case 0:
          shift = 74;
          break;

        case 1:
          shift = 95;
          break;

        case 2:
          shift = 2;
          break;

        case 3:
          shift = 27;
          break;

        case 4:
          shift = 70;
          break;

        case 5:
          shift = 15;
          break;

        default:
          shift = 41;
          break;
        }
        chars[pos] = (char)(chars[pos] ^ (32 ^ shift));
        pos++;
      } while(pos < chars.length);
      values[count++] = (new String(chars)).intern();
      offset += partLength;
      if(offset >= packedLength)
        break;
      partLength = packed.charAt(offset);
    } while(true);
    keys = values;
  }

  /**
   * If the mode flag is zero, rows are read from index 0 until a key lookup returns null.
   * Otherwise exactly one row is read, even when its key is null. Row j pairs key prefix+j with
   * value prefix+(j+1), so row 0 reads key 0 with value 1.
   */
  public SettingsTableModel(SettingsModel settingsModel) {
    rows = new Vector();
    int i = AppContext.getModeFlag();
    owner = settingsModel;
    int j = 0;
    do
    {
      String s = Settings.getInstance().getString((new StringBuilder()).append(keys[2]).append(j).toString());
      if(s == null && i == 0)
        break;
      String s1 = Settings.getInstance().getString((new StringBuilder()).append(keys[0]).append(j + 1).toString());
      NamedValue settingRow = new NamedValue(settingsModel, s, s1);
      rows.addElement(settingRow);
      j++;
    } while(i == 0);
  }

  @Override
  public int getColumnCount() {
    return 2;
  }

  @Override
  public String getColumnName(int i) {
    // Column i's title is Settings entry keys[1]+i, or an empty string when that entry is absent.
    return Settings.getInstance().getString((new StringBuilder()).append(keys[1]).append(i).toString(), "");
  }

  @Override
  public String getColumnTitle(int i) {
    return getColumnName(i);
  }

  @Override
  public int getColumnType(int i) {
    return -1;
  }

  @Override
  public int getRowCount() {
    return rows.size();
  }

  @Override
  public Object getValueAt(int i, int j) {
    // Any column other than 0 or 1 yields null.
    NamedValue settingRow = (NamedValue)rows.elementAt(i);
    String s = null;
    switch(j)
    {
    case 0:
      s = settingRow.getKey();
      break;

    case 1:
      s = settingRow.getValue();
      break;
    }
    return s;
  }

  @Override
  public boolean isCellEditable(int i, int j) {
    return j == 1;
  }

  @Override
  public void setValueAt(Object obj, int i, int j) {
    // When the mode flag is nonzero, setting column 0 also falls through to case 1, so the same
    // object becomes both the key and the value.
    int k = AppContext.getModeFlag();
    NamedValue settingRow = (NamedValue)rows.elementAt(i);
    switch(j)
    {
    case 0:
      settingRow.setKey((String)obj);
      if(k == 0)
        break;

    case 1:
      settingRow.setValue((String)obj);
      break;
    }
  }

  /** Stores the rows back under the keys they were read from. */
  void store() {
    for (int j = 0; j < rows.size(); j++) {
      NamedValue row = (NamedValue)rows.elementAt(j);
      // This uses the same offset indexing as the constructor, j for keys and j+1 for values, so a
      // later constructor reads these rows back.
      Settings.getInstance().setString((new StringBuilder()).append(keys[2]).append(j).toString(), row.getKey());
      Settings.getInstance().setString((new StringBuilder()).append(keys[0]).append(j + 1).toString(), row.getValue());
    }
  }

  private Vector rows;

}
