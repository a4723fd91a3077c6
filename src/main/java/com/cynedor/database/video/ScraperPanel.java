/*
 * Builds a scraper result window around a ComboColumnTable backed by ScraperTableModel. Grid
 * lines, striping and some column flags come from Settings; other flags are fixed per column
 * index, and column 105 gets a combo-box editor. runScript binds a new VideoObject marked as
 * scraper input, plus the file name, into a Python interpreter, and getSelectedItem reads a
 * VideoObject back from it. Table actions look up database records that match a cell's value and
 * show the first one. setItems passes a video list to the model, which resets the panel's per-row
 * editor and combo-box arrays through setCellEditors and setComboBoxes.
 */
package com.cynedor.database.video;

import com.cynedor.util.Settings;
import com.cynedor.ui.PopupListener;
import com.cynedor.event.Action2;
import com.cynedor.event.ActionTarget;
import com.cynedor.ui2.AppContext;
import com.cynedor.ui2.ComboBoxEditor2;
import com.cynedor.ui2.ComboColumnTable;
import com.cynedor.ui2.ItemListWindow;
import com.cynedor.ui2.MediaObject;
import com.cynedor.ui2.ThemeMetrics;

import java.awt.Color;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;

import org.python.util.PythonInterpreter;

public class ScraperPanel extends ItemListWindow implements ActionListener, ActionTarget, PopupListener {
    public ScraperPanel(AppContext context) {
        super(context,strings[17]);
        // Starts at zero; setItems later sets it to the list size.
        itemCount = 0;
        // The model is created before the table because the table constructor takes it. The model
        // holds this panel so it can reach the table later.
        columnModel = new ScraperTableModel(this);

        table = new ComboColumnTable(this,columnModel);
        table.setSelectionBackground(ThemeMetrics.ACCENT_COLOR);
        JTableHeader header = table.getTableHeader();
        header.setReorderingAllowed(true);

        table.addActionTarget(this);
        table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        table.setAutoRegister(true);
        // Horizontal and vertical grid lines and striping follow boolean settings read when the
        // panel is built.
        table.setShowHorizontalLines(Settings.getInstance().getBoolean(strings[18]));
        table.setShowVerticalLines(Settings.getInstance().getBoolean(strings[10]));
        table.setStriped(Settings.getInstance().getBoolean(strings[19]));
		table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

        // A fresh JPanel supplies the look-and-feel's default panel background, which is then used
        // for the table.
        Color titleColor = new JPanel().getBackground();
        table.setBackground(titleColor);
        table.getSelectionModel().addListSelectionListener(this);
        table.setRegisteredName(strings[11]);
        table.loadHeaders();

        // 105 is the last of the model's 106 columns and the only one the model reports as
        // editable.
        keyColumn = 105;

        // A flag is either a long value or an entry from the string table; columns 0 and 27 are
        // also excluded from sorting.
        table.setColumnFlag(0,1L);
        table.markUnsortable(0);
        table.setColumnFlag(11,17L);
        table.setColumnFlag(12,strings[13]);
        table.setColumnFlag(13,strings[5]);
        table.setColumnFlag(17,2L);
        table.setColumnFlag(18,2L);
        table.setColumnFlag(19,2L);
        table.setColumnFlag(25,257L);
        table.markUnsortable(27);
        table.setColumnFlag(44,257L);
        table.setColumnFlag(45,strings[12]);
        table.setColumnFlag(50,strings[15]);
        table.setColumnFlag(51,strings[9]);
        table.setColumnFlag(53,8L);
        table.setColumnFlag(54,strings[6]);
        table.setColumnFlag(56,8L);
        table.setColumnFlag(57,8L);
        table.setColumnFlag(58,strings[16]);
        table.setColumnFlag(59,2L);
        table.setColumnFlag(60,2L);
        table.setColumnFlag(65,257L);
        table.setColumnFlag(73,8L);
        table.setColumnFlag(74,strings[0]);
        table.setColumnFlag(75,8L);
        table.setColumnFlag(76,257L);
        table.setColumnFlag(77,8L);
        table.setColumnFlag(78,257L);
        table.setColumnFlag(79,8L);
        table.setColumnFlag(80,257L);
        table.setColumnFlag(81,2L);
        table.setColumnFlag(83,257L);
        table.setColumnFlag(98,257L);
        table.setColumnFlag(99,32L);

        // Columns 84 to 93 follow ten settings named by a common prefix plus the digits 0 to 9. A
        // value of 1 gives flag 1, 2 gives flag 2, and any other value, including the default 0,
        // sets no flag. For example, fieldNumber 3 with setting value 2 flags column 87 with 2.
        int fieldNumber = 0;
        for (; fieldNumber < 10; fieldNumber++) {
            int mediaTypeID = Settings.getInstance().getInt(strings[7] + fieldNumber, 0);
            if (mediaTypeID == 1) {
                table.setColumnFlag(84+fieldNumber, 1L);
            } else if (mediaTypeID == 2) {
                table.setColumnFlag(84+fieldNumber, 2L);
            }
        }

        int height = table.getRowHeight();
        // Rows are made 4 pixels taller than the default, so a height of 16 becomes 20.
        table.setRowHeight(height+4);
        ComboBoxEditor2 selectColumnEditor = new ComboBoxEditor2(this);
        // A single ComboBoxEditor2 is registered for column 105.
        table.setEditorFor(105,selectColumnEditor);

        // The table goes into the inherited scroll pane only after it is fully configured, and the
        // pane is then revalidated.
        scrollPane.setViewportView(table);
		scrollPane.validate();
	}

	@Override
	protected PythonInterpreter runScript(PythonInterpreter interpreter, String filename, String objectID) {
		// A null interpreter is replaced by a new one; in both cases the same instance is returned
		// after binding.
		if (interpreter == null) {
			interpreter = new PythonInterpreter();
        }
        // Each call binds a new VideoObject whose source is objectID and which is marked as
        // scraper input, so each run starts from a new object under that name.
        VideoObject initialObject = new VideoObject();

        initialObject.setSource(objectID);
        initialObject.setScraperInput(true);
		interpreter.set(strings[1], initialObject);
		interpreter.set(strings[8], filename);
		return interpreter;
	}

	@Override
	protected MediaObject getSelectedItem() {
		// Reads from the inherited interpreter field rather than a parameter, so the result
		// reflects whatever script last ran there, typed as VideoObject.
		return interpreter.get(strings[2], VideoObject.class);
	}

	@Override
	public void onAction(Action2 action) {
		// Nothing happens when the controller refuses modification.
		if (controller.canModify(true) == false) {
            return;
        }
		// The clicked column's field name and that cell's value form the database query; when the
		// result is non-null, its first element is shown.
		String columnName = ((BaseTableModel) columnModel).getFieldName(action.getColumn());
        String input = (String) table.getModel().getValueAt(action.getRow(), action.getColumn());
        Vector items = ((VideoDatabase) AppContext.getDatabase()).findByValue(columnName,input);
        if (items != null) {
            MediaObject item = (MediaObject) items.elementAt(0);
            controller.showItem(item);
        }
	}
    /**
     * Strings used by index for the window title, settings keys, column flags, the registered
     * table name and script variable names; filled by the static block below.
     */
    final static private String[] strings;
	// Decodes the encrypted string table
	static {
		String[] decoded = new String[20];
		int count = 0;
		String encoded = "";
		int encodedLength = encoded.length();
		// The block runs two passes: the first uses segment length 23 and mask 50, the second 18
		// and 63. After each segment, the character that follows gives the next segment's length.
		// When a pass runs out, the second pass begins or the loop ends.
		int segmentLength = 23;
		int position = -1;
		int mask = 50;
		boolean secondPart = false;
		while (true) {
			position++;
			// Slots not yet filled when the input runs out are set to empty strings, so every
			// entry is non-null.
			if (position >= encoded.length()) { java.util.Arrays.fill(decoded, count, decoded.length, ""); break; }
			char[] chars = encoded.substring(position, position + segmentLength).toCharArray();
			int index = 0;
			do {
				int key;
				switch (index % 7) {
					case 0:
						key = 108;
						break;
					case 1:
						key = 77;
						break;
					case 2:
						key = 57;
						break;
					case 3:
						key = 74;
						break;
					case 4:
						key = 111;
						break;
					case 5:
						key = 98;
						break;
					default:
						key = 14;
						break;
				}
				// Each character is XORed with the pass mask combined with one of seven keys,
				// chosen by index modulo 7.
				chars[index] = (char) (chars[index] ^ (mask ^ key));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((position += segmentLength) < encodedLength) {
				segmentLength = encoded.charAt(position);
			} else if (!secondPart) {
				encoded = "";
				encodedLength = encoded.length();
				segmentLength = 18;
				position = -1;
				mask = 63;
				secondPart = true;
			} else {
				break;
			}
		}
		strings = decoded;
	}
		
	@Override
	public void closeWindow(){
		// Cell editing is stopped before the inherited close runs.
		stopEditing(false);
		super.closeWindow();
	}

	/** Shows the videos in the window. */
	void setItems(Vector videos) {
		((ScraperTableModel) columnModel).setVideoList(videos);
		// A null list counts as zero items; editors are reset only after the model holds the new
		// list.
		itemCount = videos == null ? 0 : videos.size();
		table.resetEditors();
		showItemCount();
		updateEnabledState(false);
	}

	/**
	 * ScraperTableModel uses this to convert column indexes, fetch cell editors, remove the active
	 * editor and fire cell updates.
	 */
	ComboColumnTable getTable() {
		return table;
	}

	/**
	 * ScraperTableModel.setVideoList calls this with null, then with an array sized to a non-null
	 * list.
	 */
	void setCellEditors(TableCellEditor[] editors) {
		cellEditors = editors;
	}

	void setComboBoxes(JComboBox[] boxes) {
		comboBoxes = boxes;
	}
}
