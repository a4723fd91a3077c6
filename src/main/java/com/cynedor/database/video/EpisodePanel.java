/*
 * Swing tab panel that shows the episodes of a video record in a table and lets the user edit,
 * reorder and exchange them through a context menu and the system clipboard. showRecord rebuilds
 * the table only when the per-index header name changes, then loads the video into an
 * EpisodeTableModel. Copy and cut turn the selected rows into EpisodeObject values carried by an
 * EpisodeTransferable, and paste accepts either that flavor or 35-field CSV text and writes it
 * back over the selection. Spinner changes go straight into the Season at currentIndex of items,
 * while the notes text is stored only by saveCurrent.
 */
package com.cynedor.database.video;

import com.csvreader.CsvReader;
import com.cynedor.ui.CellEditorBase;
import com.cynedor.ui.ClipboardTextField;
import com.cynedor.ui.LocalizedButton;
import com.cynedor.ui.MenuFrame;
import com.cynedor.ui.NumericSpinnerModel;
import com.cynedor.ui.ReaderTable;
import com.cynedor.ui.SpinnerField;
import com.cynedor.ui.TextLabel;
import com.cynedor.ui2.AppContext;
import com.cynedor.ui2.FilePathField;
import com.cynedor.ui2.PanelCellEditor;
import com.cynedor.ui2.RecordStore;
import com.cynedor.ui2.StripedTableCellRenderer;
import com.cynedor.ui2.TabPanel;
import com.cynedor.ui2.ThemeMetrics;
import com.cynedor.util.LogConfig;
import com.cynedor.util.MinuteSecondTime;
import com.cynedor.util.ScreenSize;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class EpisodePanel extends TabPanel implements ActionListener, ChangeListener, ClipboardOwner, MouseListener {

	/**
	 * Seasons edited by this panel; stateChanged returns early while this is null, but
	 * getEpisodes, countRecords, saveCurrent and positionPopup read it without a check.
	 */
	protected Season [] items;
	/**
	 * Index into items of the Season that receives notes, running time, volume and track count
	 * edits.
	 */
	protected int currentIndex;

	// screen size...

	private Dimension screenSize;

	// clipboard...

	private Clipboard clipboard;
	/**
	 * Flavor built on the EpisodeObject class; pasteRows tries it before plain text, so rows
	 * copied inside the application skip CSV parsing.
	 */
	DataFlavor episodeFlavor;

	// table model...

	private EpisodeTableModel tableModel;

	// edit widgets...

	ClipboardTextField notesField;
	/**
	 * Holds a MinuteSecondTime value, which stateChanged converts to total seconds.
	 */
	SpinnerField ratingField;
	SpinnerField pageSpinner, positionSpinner;

	LocalizedButton moveButton, clearButton;

	// popup menu...

	private JPopupMenu popupMenu;
	private JMenuItem cutItem, copyItem, deleteItem, pasteItem;
	private JMenuItem insertAboveItem, insertBelowItem, markItem, moveItem;
	/**
	 * Row under the pointer when the context menu opened, or -1 when out of range; insert, move
	 * and mark act on this row, not on the selection.
	 */
	private int popupRow;

	

	/**
	 * All widgets are built here, so the inherited settings and enabled flag must already be set
	 * by the superclass constructor.
	 */
	public EpisodePanel(AppContext appContext, JTabbedPane pane, int i) {
		super(appContext, pane, i);
		buildLayout();
	}

	// build record panel...

	private void buildLayout() {

		// define environment...

		screenSize = ScreenSize.getCombinedScreenSize();

		// The system clipboard is shared with other applications, so pasteRows checks which
		// flavors the contents support before reading them.
		clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();

		episodeFlavor = new DataFlavor(new EpisodeObject().getClass(), strings[3]);


		// build table...

		buildTable(strings[29]);
		
		// Scroll bars move 10 pixels per unit step in both directions.
		scroller = new JScrollPane(table);
		scroller.getHorizontalScrollBar().setUnitIncrement(10);
		scroller.getVerticalScrollBar().setUnitIncrement(10);
		
		add(scroller);

		// build pop menu...

		popupMenu = new JPopupMenu();

		cutItem = MenuFrame.createIconMenuItem(strings[36], strings[40], null, this);
		popupMenu.add(cutItem);

		copyItem = MenuFrame.createIconMenuItem(strings[32], strings[4], null, this);
		popupMenu.add(copyItem);

		pasteItem = MenuFrame.createIconMenuItem(strings[11], strings[47], null, this);
		popupMenu.add(pasteItem);

		deleteItem = MenuFrame.createIconMenuItem(strings[15], strings[31], null, this);
		popupMenu.add(deleteItem);
		popupMenu.addSeparator();
		
		insertAboveItem = MenuFrame.createMenuItem(strings[33], this);
		popupMenu.add(insertAboveItem);

		insertBelowItem = MenuFrame.createMenuItem(strings[41], this);
		popupMenu.add(insertBelowItem);

		markItem = MenuFrame.createMenuItem(strings[9], this);
		popupMenu.add(markItem);
		
		moveItem = MenuFrame.createMenuItem(strings[34], this);
		popupMenu.add(moveItem);
		
		// build entry panel...

		JPanel notesPanel = new JPanel();

		TextLabel notesLabel = new TextLabel(settings.getString(strings[17]));
		notesPanel.add(notesLabel);

		notesField = new ClipboardTextField(ThemeMetrics.rowHeight(), 255);
		notesField.setEditable(enabled);
		notesPanel.add(notesField);

		TextLabel ratingLabel = new TextLabel(settings.getString(strings[18]));
		notesPanel.add(ratingLabel);

		ratingField = new SpinnerField(new NumericSpinnerModel());
		// The enabled flag is applied first, but the setEnabled(false) that follows leaves the
		// field disabled whatever that flag is.
		ratingField.setEnabledAndEditable(enabled);
		ratingField.setEnabled(false);
		ratingField.addChangeListener(this);
		notesPanel.add(ratingField);

		JPanel pagePanel = new JPanel();

		JLabel pageLabel = new JLabel(settings.getString(strings[5]));
		pagePanel.add(pageLabel);

		pageSpinner = new SpinnerField();
		// The cast holds only while SpinnerField's editor is a JSpinner.NumberEditor; three
		// columns keep the spinner narrow.
		JFormattedTextField textField = ((JSpinner.NumberEditor)pageSpinner.getEditor()).getTextField();
		textField.setColumns(3);
		pageSpinner.setEnabled(enabled);
		pageSpinner.addChangeListener(this);
		pagePanel.add(pageSpinner);

		JLabel positionLabel = new JLabel(settings.getString(strings[45]));
		pagePanel.add(positionLabel);

		positionSpinner = new SpinnerField();
		textField = ((JSpinner.NumberEditor)positionSpinner.getEditor()).getTextField();
		textField.setColumns(3);
		positionSpinner.setEnabled(enabled);
		positionSpinner.addChangeListener(this);
		pagePanel.add(positionSpinner);

		Font f = settings.getFont(strings[2]);

		// A custom font is applied only when the settings define one; otherwise the look-and-feel
		// defaults stay.
		if (f != null) {
			notesLabel.setFont(f);
			notesField.setFont(f);
			ratingLabel.setFont(f);
			ratingField.setFont(f);
			pageLabel.setFont(f);
			pageSpinner.setFont(f);
			positionLabel.setFont(f);
			positionSpinner.setFont(f);
		}


		// build button panel...

		JPanel buttonPanel = new JPanel();

		moveButton = new LocalizedButton(settings.getString(strings[21]));
		moveButton.addActionListener(this);
		moveButton.setEnabled(enabled);
		buttonPanel.add(moveButton);

		clearButton = new LocalizedButton(settings.getString(strings[6]));
		clearButton.addActionListener(this);
		clearButton.setEnabled(enabled);
		buttonPanel.add(clearButton);

		// combine editing panels...

		JPanel editPanel = new JPanel(new BorderLayout());
		editPanel.add(notesPanel);
		editPanel.add(pagePanel);
		editPanel.add(buttonPanel);

		add(editPanel);

	}

	// show record in table...

	public void showRecord(VideoObject videoObj, int index) {

		// rebuild table...

		String language = strings[28] + index;

		// Headers are registered under strings[28] plus the index, so the table and model are
		// rebuilt, and the scroller rewired, only when the index changes; showing index 2 again
		// after index 2 reuses the current table.
		if (!language.equals(table.getRegisteredName()))  {
			buildTable(language);
			scroller.setViewportView(table);
		}

		// Clearing first resets every field's saved baseline through saveText(false) before the
		// new video loads.
		clearFields();

		if (tableModel != null) {
			tableModel.loadVideo(videoObj);
			selectRow(0);
		}

		if(table.getRowCount() > 0)
			table.setRowSelectionInterval(0, 0);

	}

	/**
	 * Saving first copies the notes text into the current season's title, so callers get the
	 * latest edit.
	 */
	public Season [] getEpisodes() {
		saveCurrent();
		return items;
	}

	/**
	 * Adds computeRunningTime of every season; seasons of 1200 and 900 give 2100.
	 */
	public int countRecords() {
		int count = 0;
		for (int i = 0; i < items.length; i++)
			count += items[i].computeRunningTime();
		return count;
	}

	public void selectRow(int index) {
		// The notes are saved only when a different index is requested.
		if (index != currentIndex) saveCurrent();
		tableModel.selectEpisode(index);
		if (table.getRowCount() > 0) table.setRowSelectionInterval(0, 0);
	}

	public boolean commitEdit() {
		// Stops any active cell editor; the cast expects every editor in this table to be a
		// CellEditorBase.
		if (table.getEditingRow() != -1) {
			((CellEditorBase)table.getCellEditor(table.getEditingRow(), table.getEditingColumn())).stopCellEditing();
		}

		// An editor that rejects its value stays active, and the false result makes every action
		// in actionPerformed abort.
		if (table.getEditingRow() != -1) return false;
		return true;
	}

	public void resetTable() {
		table.loadHeaders();
	}

	/**
	 * Each field is reset and then given saveText(false), so the empty values become the
	 * unmodified baseline.
	 */
	public void clearFields() {

		notesField.setText("");
		notesField.saveText(false);

		ratingField.setValue(new MinuteSecondTime());				
		ratingField.saveText(false);

		pageSpinner.setValue(0);
		pageSpinner.saveText(false);

		positionSpinner.setValue(0);
		positionSpinner.saveText(false);
	}

	public boolean isEdited() {
		if (tableModel.isModified()) {
			return true;
		}

		// The rating field is not checked here; its changes go to the season at once through
		// stateChanged.
		if (notesField.isModified() || pageSpinner.isTextChanged() || positionSpinner.isTextChanged()) return true;

		return false;
	}

	public void setFieldsEnabled(boolean b) {

		// The same flag is passed to the model's modified state and to each field's saveText.
		tableModel.setModified(b);

		notesField.saveText(b);
		ratingField.saveText(b);
		pageSpinner.saveText(b);
		positionSpinner.saveText(b);

	}

	// maintenance...

	private void saveCurrent() {
		// Only the notes text is copied here; the spinners write to the season as they change.
		items[currentIndex].setTitle(notesField.getText());
	}

	// adjust table format...

	public void buildTable(String language) {

		// Each call makes a new model and table, so showRecord must put the new table into the
		// scroller.
		tableModel = new EpisodeTableModel(this);
		table = new ReaderTable(tableModel);

		table.setSelectionBackground(ThemeMetrics.ACCENT_COLOR);
		table.getTableHeader().setReorderingAllowed(true);
		table.setAutoResizeMode(javax.swing.JTable.AUTO_RESIZE_OFF);
		table.setRegisteredName(language);
		table.setAutoRegister(true);
		table.loadHeaders();

		table.addMouseListener(this);
		table.setBackground((new JPanel()).getBackground());
		// The striping setting key carries the settings' key suffix and defaults to true.
		table.setStriped(settings.getBoolean(strings[26] + settings.getKeySuffix(), true));
		Font f = settings.getFont(strings[20]);
		if (f != null)
			table.setCellFont(f);

		// Rows are kept at least 22 pixels high.
		if (table.getRowHeight() < 22)
			table.setRowHeight(22);


		// adjust column formats...

		table.setColumnFlag(0, 128L);

		RecordStore db = AppContext.getDatabase().getRecordStore();

		// Model columns 2 to 24, except 20, get a panel from the record store; the third argument
		// differs by column and is not in column order.
		addPanel(2, db, 10);
		addPanel(3, db, 10);
		addPanel(4, db, 10);
		addPanel(5, db, 10);
		addPanel(6, db, 10);
		addPanel(7, db, 10);
		addPanel(8, db, 10);
		addPanel(9, db, 10);
		addPanel(10, db, 10);
		addPanel(11, db, 10);
		addPanel(12, db, 13);
		addPanel(13, db, 11);
		addPanel(14, db, 15);
		addPanel(15, db, 14);
		addPanel(16, db, 12);
		addPanel(17, db, 6);
		addPanel(18, db, 2);
		addPanel(19, db, 1);
		addPanel(21, db, 5);
		addPanel(22, db, 7);
		addPanel(23, db, 8);
		addPanel(24, db, 9);
		addSimplePanel(28, AppContext.getDatabase().getLookup(16));

		table.setColumnFlag(29, 2L);
		table.setColumnFlag(30, 2L);
		table.setColumnFlag(31, 257L);
		table.setColumnFlag(27, 16L);

		// install edit field...

		FilePathField pathField;
		PanelCellEditor fileCellEditor;	

		// Editor and renderer use separate FilePathField instances because Swing reuses a renderer
		// component to paint every cell; only the editor follows the enabled flag, and browsing is
		// off in both.
		pathField = new FilePathField();
		pathField.setBrowseEnabled(false);
		pathField.removeBorder(true);
		pathField.setEditing(enabled);
		fileCellEditor = new PanelCellEditor(pathField);

		table.setEditorFor(33, fileCellEditor);

		StripedTableCellRenderer fileCellRenderer;	

		pathField = new FilePathField();
		pathField.setBrowseEnabled(false);
		pathField.removeBorder(true);
		pathField.setEditing(false);
		fileCellRenderer = new StripedTableCellRenderer(pathField);

		table.setRendererFor(33, fileCellRenderer);
	}

	// copy selected rows...

	public void copySelected() {
		LogConfig.debugLogger.debug(strings[42]);

		// With no selected rows nothing is copied and the clipboard keeps its contents.
		int [] rows = table.getSelectedRows();
		if (rows.length == 0) return;

		EpisodeTransferable transferable  = new EpisodeTransferable(this);

		for(int i = 0; i < rows.length; i++) {
			// Model columns 1 to 35 become the fields in order, column 0 is skipped, and -1 is
			// passed instead of any stored row id.
			EpisodeObject episodeObj =
				new EpisodeObject(		  	-1,
						(String)tableModel.getValueAt(rows[i], 1),
						(String)tableModel.getValueAt(rows[i], 2),
						(String)tableModel.getValueAt(rows[i], 3),
						(String)tableModel.getValueAt(rows[i], 4),
						(String)tableModel.getValueAt(rows[i], 5),
						(String)tableModel.getValueAt(rows[i], 6),
						(String)tableModel.getValueAt(rows[i], 7),
						(String)tableModel.getValueAt(rows[i], 8),
						(String)tableModel.getValueAt(rows[i], 9),
						(String)tableModel.getValueAt(rows[i], 10),
						(String)tableModel.getValueAt(rows[i], 11),
						(String)tableModel.getValueAt(rows[i], 12),
						(String)tableModel.getValueAt(rows[i], 13),
						(String)tableModel.getValueAt(rows[i], 14),
						(String)tableModel.getValueAt(rows[i], 15),
						(String)tableModel.getValueAt(rows[i], 16),
						(String)tableModel.getValueAt(rows[i], 17),
						(String)tableModel.getValueAt(rows[i], 18),
						(String)tableModel.getValueAt(rows[i], 19),
						(String)tableModel.getValueAt(rows[i], 20),
						(String)tableModel.getValueAt(rows[i], 21),
						(String)tableModel.getValueAt(rows[i], 22),
						(String)tableModel.getValueAt(rows[i], 23),
						(String)tableModel.getValueAt(rows[i], 24),
						(String)tableModel.getValueAt(rows[i], 25),
						(String)tableModel.getValueAt(rows[i], 26),
						(String)tableModel.getValueAt(rows[i], 27),
						(String)tableModel.getValueAt(rows[i], 28),
						(String)tableModel.getValueAt(rows[i], 29),
						(String)tableModel.getValueAt(rows[i], 30),
						(String)tableModel.getValueAt(rows[i], 31),
						(String)tableModel.getValueAt(rows[i], 32),
						(String)tableModel.getValueAt(rows[i], 33),
						(String)tableModel.getValueAt(rows[i], 34),
						(String)tableModel.getValueAt(rows[i], 35));

			transferable.addEpisode(episodeObj);

		}

		// Registering this panel as owner lets lostOwnership run when another copy replaces these
		// contents.
		clipboard.setContents(transferable, this);

	}

	// cut selected rows...

	public void cutSelected() {
		LogConfig.debugLogger.debug(strings[7]);

		int [] rows = table.getSelectedRows();
		if (rows.length == 0) return;

		EpisodeTransferable transferable  = new EpisodeTransferable(this);

		for(int i = 0; i < rows.length; i++) {
			// Rows are built exactly as in copySelected, so cut and copy put the same data on the
			// clipboard.
			EpisodeObject episodeObj =
				new EpisodeObject(		  	-1,
						(String)tableModel.getValueAt(rows[i], 1),
						(String)tableModel.getValueAt(rows[i], 2),
						(String)tableModel.getValueAt(rows[i], 3),
						(String)tableModel.getValueAt(rows[i], 4),
						(String)tableModel.getValueAt(rows[i], 5),
						(String)tableModel.getValueAt(rows[i], 6),
						(String)tableModel.getValueAt(rows[i], 7),
						(String)tableModel.getValueAt(rows[i], 8),
						(String)tableModel.getValueAt(rows[i], 9),
						(String)tableModel.getValueAt(rows[i], 10),
						(String)tableModel.getValueAt(rows[i], 11),
						(String)tableModel.getValueAt(rows[i], 12),
						(String)tableModel.getValueAt(rows[i], 13),
						(String)tableModel.getValueAt(rows[i], 14),
						(String)tableModel.getValueAt(rows[i], 15),
						(String)tableModel.getValueAt(rows[i], 16),
						(String)tableModel.getValueAt(rows[i], 17),
						(String)tableModel.getValueAt(rows[i], 18),
						(String)tableModel.getValueAt(rows[i], 19),
						(String)tableModel.getValueAt(rows[i], 20),
						(String)tableModel.getValueAt(rows[i], 21),
						(String)tableModel.getValueAt(rows[i], 22),
						(String)tableModel.getValueAt(rows[i], 23),
						(String)tableModel.getValueAt(rows[i], 24),
						(String)tableModel.getValueAt(rows[i], 25),
						(String)tableModel.getValueAt(rows[i], 26),
						(String)tableModel.getValueAt(rows[i], 27),
						(String)tableModel.getValueAt(rows[i], 28),
						(String)tableModel.getValueAt(rows[i], 29),
						(String)tableModel.getValueAt(rows[i], 30),
						(String)tableModel.getValueAt(rows[i], 31),
						(String)tableModel.getValueAt(rows[i], 32),
						(String)tableModel.getValueAt(rows[i], 33),
						(String)tableModel.getValueAt(rows[i], 34),
						(String)tableModel.getValueAt(rows[i], 35));

			transferable.addEpisode(episodeObj);
		}

		clipboard.setContents(transferable, this);

		// Each cut row is given null values rather than being removed, and one
		// fireTableDataChanged then repaints the table.
		for (int i = 0; i < rows.length; i++)
			tableModel.setRowValues(null, rows[i]);


		tableModel.fireTableDataChanged();
	}

	// paste selection...

	public void pasteRows() {
		LogConfig.debugLogger.debug(strings[46]);

		// The labeled block lets each check or finished branch leave with break inner and skip the
		// rest.
		inner: {

			// check clipboard validity...

			Transferable transferable = clipboard.getContents(this);

			if (transferable == null) {
				LogConfig.debugLogger.debug(strings[13]);
				break inner;
			}

			// check selection...

			int [] rows = table.getSelectedRows();
			// Paste needs a selection because pasted items are written over the selected rows.
			if (rows.length == 0) break inner;


			// try episode flavor...

			if (transferable.isDataFlavorSupported(episodeFlavor)) {
				LogConfig.debugLogger.debug(strings[44]);
				
				int row = 0;

				try {

					// get episode data from clipboard...

					Enumeration enumeration = (Enumeration)transferable.getTransferData(episodeFlavor);
					if (enumeration == null) break inner;

					// replace selected rows, appending rows where the selection runs out...

					for (int i = 0; enumeration.hasMoreElements(); i++) {
						EpisodeObject episodeObj = (EpisodeObject)enumeration.nextElement();
						try {
							row = rows[i];
							tableModel.setRowValues(episodeObj, row);
						} catch (Exception x) {
							tableModel.setEpisodeNumber(++row);
							tableModel.setRowValues(episodeObj, row);
						}

					}

				} catch (Exception x) {
						// Any failure is logged and the table is still refreshed, so rows already
						// written stay visible.
						LogConfig.debugLogger.debug(x,x);
				}

				tableModel.fireTableDataChanged();
				break inner;					// done here
			}

			// try string flavor... 

			if (transferable.isDataFlavorSupported(DataFlavor.stringFlavor)) {
				LogConfig.debugLogger.debug(strings[16]);

				try {

					int row = 0;

					// get comma-delimited string...

					String stringToken = (String)transferable.getTransferData(DataFlavor.stringFlavor);

					LogConfig.debugLogger.debug(strings[37] + stringToken);

					CsvReader csvReader;

					// parse csv records into episodes...

					Vector v = new Vector();

					csvReader = CsvReader.parse(stringToken);

					// Blank lines in the pasted text are skipped rather than rejected as records.
					csvReader.setSkipEmptyRecords(true); 	// ignore empty records

					while (csvReader.readRecord()) {

						// validate data...

						String [] s  = new String [35];

						int in = csvReader.getColumnCount();

						// Every record must have exactly 35 fields, the count copySelected
						// produces; one bad record leaves the block before any row is written, so
						// the paste is all or nothing.
						if (in != s.length) {	// incorrect number of items in record
							LogConfig.debugLogger.debug(strings[24] + s.length + strings[19] + in + strings[8]);
							break inner;
						}

						// fill data record...

						LogConfig.debugLogger.debug(strings[35] + in + strings[22]);

						for(int k=0 ; k<in; k++) {
							s[k] = csvReader.get(k);
						}

						// s[0] maps to model column 1, matching the column order used by
						// copySelected.
						EpisodeObject episodeObj =
							new EpisodeObject(		  	-1,
									s[0],
									s[1],	
									s[2],
									s[3],
									s[4],
									s[5],
									s[6],
									s[7],
									s[8],
									s[9],
									s[10],
									s[11],
									s[12],
									s[13],
									s[14],
									s[15],
									s[16],
									s[17],
									s[18],
									s[19],
									s[20],
									s[21],
									s[22],
									s[23],
									s[24],
									s[25],
									s[26],
									s[27],
									s[28],
									s[29],
									s[30],
									s[31],
									s[32],
									s[33],
									s[34]);

						v.addElement(episodeObj);
						
					}

					csvReader.close();

					// get parsed episodes...

					Enumeration enumeration = v.elements();
					if (enumeration == null) break inner;

					// replace selected rows, appending rows where the selection runs out...

					for (int i = 0; enumeration.hasMoreElements(); i++) {
						EpisodeObject episodeObj = (EpisodeObject)enumeration.nextElement();
						try {
							row = rows[i];
							tableModel.setRowValues(episodeObj, row);
						} catch (Exception x) {
							tableModel.setEpisodeNumber(++row);
							tableModel.setRowValues(episodeObj, row);
						}

					}

				} catch (Exception x)	{
					LogConfig.debugLogger.debug(x,x);
				}

				tableModel.fireTableDataChanged();
				break inner;					// done here
			}

			// won't take it....

			LogConfig.debugLogger.debug(strings[30]);
		}


	}

	// delete selected rows...

	public void deleteSelected() {
		LogConfig.debugLogger.debug(strings[23]);

		// check selection...

		int [] rows = table.getSelectedRows();
		// Nothing is deleted when no row or every row is selected, so delete never empties the
		// table; positionPopup disables the menu item in the same case.
		if (rows.length  == 0 || rows.length == table.getRowCount()) return;

		// remove selected rows...

		for (int i = 0; i < rows.length ; i++) {
			// All selected rows are flagged before any change, so the selected indices stay valid
			// while flagging.
			tableModel.getEpisodeObject(rows[i]).flagAsDeleted();			
		}

		// getRowCount is read again on each pass, and i-- makes the loop check the same index
		// again after each setEpisodeState.
		for (int i = 0; i < tableModel.getRowCount(); i++) {
			if (tableModel.getEpisodeObject(i).isEpisodeDeleted()) {
				tableModel.setEpisodeState(i);
				i--;
			}
		}

		tableModel.fireTableDataChanged();
	}

	// action listener...

	@Override
	public void actionPerformed(ActionEvent e) {

		// get action...

		Component o = (Component)e.getSource();

		// clear button

		if (o == clearButton) {
			// Every action first commits any pending cell edit, and it is dropped if the editor
			// refuses to stop.
			if (!commitEdit()) return;
			tableModel.addEpisode();
		}

		// move button

		if (o == moveButton) {
			if (!commitEdit()) return;
			// The argument is the selected tab's index minus this panel's index; with this panel
			// at 3 and tab 5 selected it is 2.
			tableModel.removeEpisode(tabbedPane.getSelectedIndex() - index);
		}

		// menu cut

		if (o == cutItem) {
			if (!commitEdit()) return;
			cutSelected();
		}

		// menu copy

		if (o == copyItem) {
			if (!commitEdit()) return;
			copySelected();
		}

		// menu paste

		if (o == pasteItem) {
			if (!commitEdit()) return;
			pasteRows();
		}

		// menu delete

		if (o == deleteItem) {
			if (!commitEdit()) return;
			deleteSelected();
		}

		// menu insert above

		if(o == insertAboveItem) {
			if (!commitEdit()) return;
			// Above uses popupRow and below uses popupRow + 1, so a right-click on row 4 gives 4
			// or 5.
			tableModel.setEpisodeNumber(popupRow);
		}

		// menu insert below

		if(o == insertBelowItem) {
			if (!commitEdit()) return;
			tableModel.setEpisodeNumber(popupRow + 1);
		}

		// menu move

		if(o == moveItem) {
			if (!commitEdit()) return;
			// Uses the same tab offset as the move button, with the popup row plus one as the
			// position.
			tableModel.insertEpisode(tabbedPane.getSelectedIndex() - index,popupRow + 1);
		}

		// menu mark

		if(o == markItem) {
			if (!commitEdit()) return;
			tableModel.toggleEpisodeFlag(popupRow);
		}
		
	}

	// 	change listener...

	@Override
	public void stateChanged(ChangeEvent e) {
		// Spinner events can arrive before any seasons are set, for example while clearFields
		// resets values.
		if (items == null) return;

		Season season = this.items[currentIndex];

		if (e.getSource() == ratingField) {
			// Running time is stored in seconds, so 3 minutes 20 seconds becomes 200.
			season.setRunningTime(((MinuteSecondTime)ratingField.getValue()).toTotalSeconds());
		}

		if (e.getSource() == pageSpinner) {
			season.setVolume(((Integer)pageSpinner.getValue()).intValue());
		}

		if (e.getSource() == positionSpinner) {
			season.setTrackCount(((Integer)positionSpinner.getValue()).intValue());
		}
	}

	// mouse listener...

	@Override
	public void mouseClicked(MouseEvent e) {}
	@Override
	public void mouseEntered(MouseEvent e) {}
	@Override
	public void mouseExited(MouseEvent e) {}

	/**
	 * Both press and release are checked because platforms differ in which event is the popup
	 * trigger.
	 */
	@Override
	public void mousePressed(MouseEvent e) {
		if (e.isPopupTrigger()) showPopupMenu(e);
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		if (e.isPopupTrigger()) showPopupMenu(e);
	}

	// support processes...

	private void showPopupMenu(MouseEvent e) {

		LogConfig.debugLogger.debug(strings[38]);

		// The menu opens only when the application mode is 0.
		if (AppContext.getMode() != 0)
			return;

		// popup only in the first model column...

		int columnAt = table.columnAtPoint(e.getPoint());
		// Headers can be reordered, so the view column is converted and the menu opens only over
		// model column 0, wherever it is shown.
		int c = table.convertColumnIndexToModel(columnAt);
		if (c != 0) return;

		// check selection...

		popupRow = table.rowAtPoint(e.getPoint());

		// rowAtPoint returns -1 below the last row; that and other out-of-range rows leave
		// popupRow at -1 and show no menu.
		if (popupRow < 0 || popupRow > tableModel.getRowCount()) {
			popupRow = -1;
			return;
		} 

		LogConfig.debugLogger.debug(strings[0] + popupRow);

		// Right-clicking an unselected row selects only that row, while a click inside a multi-row
		// selection keeps it for copy, cut or delete.
		if(!table.isRowSelected(popupRow))
			table.setRowSelectionInterval(popupRow,popupRow);

		positionPopup(e.getPoint());
	}

	private void positionPopup(Point p) {

		// get screen sizes...

		Point pop = new Point(p);

		// Only the copy is converted to screen coordinates; p stays relative for popupMenu.show
		// and is shifted when the menu would leave the screen.
		SwingUtilities.convertPointToScreen(pop, this);

		Dimension popupSize = popupMenu.getPreferredSize();

		// With a screen height of 1080, pop.y 1000 and a 150-pixel menu, diff is 80, so the menu
		// moves up 80 and leaves a 10-pixel margin.
		if (pop.y + popupSize.height > screenSize.height) {
			int diff = ((pop.y + popupSize.height) - screenSize.height) + 10;
			p.y -= diff;
		}

		if (pop.x + popupSize.width > screenSize.width) {
			int diff = ((pop.x + popupSize.width) - screenSize.width) + 10;
			p.x -= diff;
		}

		// reset mark menu item...
		
		Season season = items[currentIndex];

		// The mark item's label depends on whether the clicked row equals the current season's
		// disc number.
		if (season.getDiscNumber() == popupRow) {
			markItem.setText(settings.getString(strings[10]));
		} else {
			markItem.setText(settings.getString(strings[39]));
		}

		// disable delete when every row is selected...

		if (table.getRowCount() == table.getSelectedRowCount()) {
			deleteItem.setEnabled(false);
		} else {
			deleteItem.setEnabled(true);
		}


		// activate popup menu...

		SwingUtilities.updateComponentTreeUI(popupMenu);	// use changed look and feel
		popupMenu.show(table, p.x, p.y);
	}

	// clipboard owner...

	@Override
	public void lostOwnership(Clipboard clipboard, Transferable transferable) {
		// Losing ownership only logs; the panel keeps no clipboard state to release.
		LogConfig.debugLogger.debug(strings[1]);
	}

	
	
	/**
	 * Filled once by the static initializer; the indices used across the class select setting
	 * keys, labels and log messages.
	 */
	private static final String [] strings;
	
	static {
		final String [] values = new String [49];

		// define strings...

		int count = 0;

		// length-prefixed chunks, first table xored with key 25, second with key 55

		String encoded = "";
		int length = encoded.length();
		// Each chunk's length is read from the character just before it, and this value gives the
		// length of the first chunk.
		int chunkLength = '3';
		int position = -1;
		int key = 25;
		boolean second = false;

		for (;;) {
			position++;
			// When the text runs out, every slot not yet filled is set to an empty string and
			// decoding stops.
			if (position >= encoded.length()) { java.util.Arrays.fill(values, count, values.length, ""); break; }
			char[] c = encoded.substring(position, position + chunkLength).toCharArray();
			int m = 0;
			do {
				int n;
				switch(m % 7) {
				case 0:
					n = 18;
					break;
				case 1:
					n = 75;
					break;
				case 2:
					n = 51;
					break;
				case 3:
					n = 54;
					break;
				case 4:
					n = 89;
					break;
				case 5:
					n = 46;
					break;
				default:
					n = 55;
				}
				// Each character is XORed with the current key combined with a value that repeats
				// every seven positions.
				c[m] = (char) (c[m] ^ (key ^ n));
				m++;
			} while (m < c.length);

			// Interning makes equal entries share one String instance.
			values[count++] = new String(c).intern();

			position += chunkLength;
			if (position < length) {
				chunkLength = encoded.charAt(position);
				continue;
			}

			// After the second text is finished decoding stops; after the first, the loop restarts
			// on the second text with key 55.
			if (second) break;

			encoded = "";
			length = encoded.length();
			chunkLength = '\f';
			position = -1;
			key = 55;
			second = true;
		}
		// The array is assigned once, after it is filled, to the final static field.
		strings = values;
	}
}
