/*
 * Table model for the scraper panel with 106 columns, of which only column 105 is editable. Column
 * 105 shows the item selected in that row's combo-box editor, and its title comes from a setting;
 * all other values and names come from the base model. setVideoList clears the panel's per-row
 * editor and combo-box arrays, re-sizes them and removes any active editor before passing the list
 * on. Setting a changed value in column 63 updates the item and writes it to the database.
 */
package com.cynedor.database.video;

import com.cynedor.ui.SortableTableModel;
import com.cynedor.ui2.AppContext;
import com.cynedor.util.ErrorDialog;
import com.cynedor.util.Settings;

import java.sql.SQLException;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.table.TableCellEditor;

public class ScraperTableModel extends BaseTableModel {
    /**
     * The panel whose table this model backs; used to reach the view table from inside the model.
     */
    final ScraperPanel owner;

    public ScraperTableModel(ScraperPanel owner) {
        super();
        this.owner = owner;
    }
                                            
	@Override
	public int getColumnCount() {
		return 106;
	}

	@Override
	public Object getValueAt(int row, int column) {
        // With no list set, every cell reads as an empty string.
        if (videoList == null) {
            return "";
        }
		if (column == 105) {
			// getCellEditor takes view coordinates, and this table's header allows column
			// reordering, so the model index is converted first.
			column = owner.getTable().convertColumnIndexToView(column);
			TableCellEditor editor = owner.getTable().getCellEditor(row,column);
			if (editor != null) {
				// The editor is cast to a DefaultCellEditor wrapping a JComboBox, and the cell
				// value is the combo's current selection. A row with no editor reads as an empty
				// string.
				JComboBox comboBox =((JComboBox) ((DefaultCellEditor) editor).getComponent());
				Object value = comboBox.getSelectedItem();
				return value;
			}
			return "";
        }
        return super.getValueAt(row, column);
    }

	@Override
	public String getColumnTitle(int column) {
		// When this setting is false (it defaults to true), titles are hidden by returning null;
		// otherwise the column name is used.
		if (Settings.getInstance().getBoolean(strings[2],true) == false) {
			return null;
        }
		return getColumnName(column);
    }

	@Override
	public String getColumnName(int column) {
		if (column == 105) {
			// Column 105's header comes from a setting rather than from the base model.
			return Settings.getInstance().getString(strings[1]);
        }
        return super.getColumnName(column);
    }

	@Override
	public int defaultEditorIndex(int column) {
		// Returns -1 for every column.
		return -1;
    }

	@Override
	public boolean isCellEditable(int row, int column) {
        if (column == 105) {
		    return true;
        }
        return false;
    }
		
	@Override
	public void setValueAt(Object value, int row, int column) {
        // Nothing is stored for column 105, because its value lives in the combo box; the update
        // event only notifies the table's listeners.
        if (column == 105) {
            SortableTableModel model = (SortableTableModel) owner.getTable().getModel();
            model.fireTableCellUpdated(row,column);
        }
        else if (column == 63) {
            VideoObject item = (VideoObject) videoList.elementAt(row);
            // The database is written only when the new value differs from the current status. A
            // failed update shows an error dialog, and the cell update event still fires for
            // column 63.
            if (value.equals(item.getStatus()) == false) {
                super.setValueAt(value, row, column);
                try {
                    VideoDatabase video = (VideoDatabase) AppContext.getDatabase();
                    video.updateRecord(item);
                }
                catch (SQLException sqlX) { ErrorDialog.showErrorDialog(strings[0],sqlX);}
            }
            SortableTableModel model = (SortableTableModel) owner.getTable().getModel();
            model.fireTableCellUpdated(row,column);
        }
	}
		
	@Override
	public void setVideoList(Vector items) {
		// The arrays are cleared first, so a null list leaves none. A non-null list gets one slot
		// per row, so 12 items give arrays of length 12.
		owner.setCellEditors(null);
		owner.setComboBoxes(null);
		if (items != null) {
			owner.setCellEditors(new TableCellEditor[items.size()]);
			owner.setComboBoxes(new JComboBox[items.size()]);
        }
		// The table may not exist yet, so the active editor is removed only when it does.
		if (owner.getTable() != null) {
			owner.getTable().removeEditor();
        }
		// The base model receives the list only after the editor state has been reset.
		super.setVideoList(items);
    }

    /**
     * Error dialog title and settings keys, filled by the static block below; unfilled slots
     * become empty strings.
     */
    private final static String[] strings;
    // Decodes the encrypted string table
    static {
        String[] decoded = new String[3];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        // The first segment is 30 characters, and each later length is read from the character
        // after the previous segment. Each character is XORed with 26 combined with one of seven
        // masks, chosen by index modulo 7.
        int segmentLength = 30;
        int position = -1;
        while (true) {
            position++;
            if (position >= encoded.length()) { java.util.Arrays.fill(decoded, count, decoded.length, ""); break; }
            char[] chars = encoded.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 46;
                        break;
                    case 1:
                        mask = 123;
                        break;
                    case 2:
                        mask = 114;
                        break;
                    case 3:
                        mask = 40;
                        break;
                    case 4:
                        mask = 119;
                        break;
                    case 5:
                        mask = 117;
                        break;
                    default:
                        mask = 112;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (26 ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += segmentLength) < encodedLength) {
                segmentLength = encoded.charAt(position);
            } else {
                break;
            }
        }
        strings = decoded;
    }

}
