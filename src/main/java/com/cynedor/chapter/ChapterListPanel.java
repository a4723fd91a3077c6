/*
 * Shows the records of one book in a sortable-header table, with a note field and two buttons
 * below it and a right-click menu on column 0. showBook rebuilds the table and its model through
 * createTable whenever the book id changes, then loads the book. The menu and buttons go through
 * actionPerformed, which first ends any open cell edit through stopEditing and then changes
 * tableModel. Copy and cut put the selected rows on the system clipboard as ChapterObject values;
 * paste accepts them or 12-field CSV text. clickedRow is set when the menu opens and read by the
 * insert and duplicate actions.
 */
package com.cynedor.chapter;

import com.csvreader.CsvReader;
import com.cynedor.ui2.AppContext;
import com.cynedor.ui2.FilePathField;
import com.cynedor.ui2.PanelCellEditor;
import com.cynedor.ui2.StripedTableCellRenderer;
import com.cynedor.ui2.TabPanel;
import com.cynedor.ui2.ThemeMetrics;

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

import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import com.cynedor.ui.LocalizedButton;
import com.cynedor.ui.ReaderTable;
import com.cynedor.ui.TextLabel;
import com.cynedor.ui.ClipboardTextField;
import com.cynedor.ui.MenuFrame;
import com.cynedor.ui.CellEditorBase;
import com.cynedor.util.LogConfig;
import com.cynedor.util.ScreenSize;

/**
 * Acts as its own listener for buttons and menu items, for mouse events on the table and for
 * clipboard ownership, so every handler shares the fields below.
 */
public class ChapterListPanel extends TabPanel implements ActionListener, ClipboardOwner,
		MouseListener {
	/**
	 * Not assigned in this class; saveEditedText writes the note text into the entry at
	 * sectionIndex.
	 */
	protected ChapterSet[] sections;
	protected int sectionIndex;
	private Dimension screenSize;
	private Clipboard clipboard;
	/**
	 * Built in buildUi from the ChapterObject class, so pasteRows can tell rows copied by this
	 * panel from plain text.
	 */
	DataFlavor chapterFlavor;
	/**
	 * Replaced together with table by each createTable call, so anything that holds the old model
	 * or table goes stale.
	 */
	private ChapterTableModel tableModel;
	ClipboardTextField noteField;
	LocalizedButton prevButton, nextButton;
	private JPopupMenu popupMenu;
	private JMenuItem cutItem, copyItem, deleteItem, pasteItem, insertAboveItem, insertBelowItem, duplicateItem;
	/**
	 * Row under the mouse when the popup last opened, or -1 if it was outside the rows; the insert
	 * and duplicate menu actions read it.
	 */
	private int clickedRow;
	public ChapterListPanel(AppContext app,  JTabbedPane tabbedPane, int index) {
		super(app,tabbedPane, index);
		buildUi();
	}

	// Private methods
	private void buildUi() {
		// The combined size of all screens, used by showPopupAt to keep the menu on screen.
		screenSize = ScreenSize.getCombinedScreenSize();
		clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
		chapterFlavor = new DataFlavor(new ChapterObject().getClass(), strings[27]);

	    createTable( strings[9]);
		// Wraps whatever table createTable just made; showBook swaps in later tables with
		// setViewportView.
		scroller = new JScrollPane(table);
		scroller.getHorizontalScrollBar().setUnitIncrement(10);
		scroller.getVerticalScrollBar().setUnitIncrement(10);
		add(scroller); 

		popupMenu = new JPopupMenu();
		cutItem = MenuFrame.createIconMenuItem(strings[0], strings[6], null,this);
		popupMenu.add(cutItem);
		copyItem = MenuFrame.createIconMenuItem(strings[15], strings[2], null, this);
		popupMenu.add(copyItem);
		pasteItem = MenuFrame.createIconMenuItem(strings[31], strings[40], null, this);
		popupMenu.add(pasteItem);
		deleteItem = MenuFrame.createIconMenuItem(strings[22], strings[1], null, this);
		popupMenu.add(deleteItem);
		popupMenu.addSeparator();

		insertAboveItem = MenuFrame.createMenuItem( strings[41], this);
		popupMenu.add(insertAboveItem);
		insertBelowItem = MenuFrame.createMenuItem( strings[33], this);
		popupMenu.add(insertBelowItem);
		duplicateItem = MenuFrame.createMenuItem( strings[30], this);
		popupMenu.add(duplicateItem);

		JPanel organizePanel = new JPanel();
		TextLabel noteLabel = new TextLabel(settings.getString( strings[13] ));
		organizePanel.add(noteLabel);
		// The row height from the theme sets the field size, and 255 is the text limit passed to
		// ClipboardTextField.
		noteField = new ClipboardTextField(ThemeMetrics.rowHeight(), 255);
		// Editing is allowed only when the panel's enabled flag is set, the same as for the
		// buttons below.
		noteField.setEditable(enabled);
		organizePanel.add(noteField);
		Font organizeFont = settings.getFont( strings[28]);
		if (organizeFont != null) {
			noteLabel.setFont(organizeFont);
			noteField.setFont(organizeFont);
		}

		JPanel buttonPanel = new JPanel();
		prevButton = new LocalizedButton(settings.getString( strings[34]));
		prevButton.addActionListener(this);
		prevButton.setEnabled(enabled);
		buttonPanel.add(prevButton);
		nextButton = new LocalizedButton(settings.getString( strings[24]));
		nextButton.addActionListener(this);
		nextButton.setEnabled(enabled);
		buttonPanel.add(nextButton);

		JPanel bottomPanel = new JPanel(new BorderLayout());
		bottomPanel.add(organizePanel);
		bottomPanel.add(buttonPanel);
		add(bottomPanel);

	}

	public void showBook(BookObject book, int bookId) {
		// The table name combines a prefix with the book id, so each book id gets its own
		// registered column layout.
		String oldName =  strings[11] + bookId;
		// The table is rebuilt only when the name differs, so showing the same book again keeps
		// its column order and widths.
		if (!oldName.equals(table.getRegisteredName())) {
			createTable(oldName);
			// createTable makes a new JTable that is not yet in the scroller, so the viewport must
			// be pointed at it.
			scroller.setViewportView(table);
		}
		if (tableModel != null) {
			tableModel.loadBook(book);
			// assume section 0 when showing a book
			selectRow(0);
		}
		if (table.getRowCount() > 0) {
			// select the first row
			table.setRowSelectionInterval(0, 0);
		}
	}

	public ChapterSet[] getSections() {
		// make sure current section notes are saved
		saveEditedText();
		return sections;
	}

	public void selectRow(int nextRow) {
		// The note is saved only when the section changes, so reselecting the current one does not
		// write it again.
		if (nextRow != sectionIndex) {
			saveEditedText();
		}
		tableModel.selectChapter(nextRow);
		if (table.getRowCount() > 0) {
			// select the first row
			table.setRowSelectionInterval(0, 0);
		}
	}
	
	public boolean stopEditing() {
		// getCellEditor is cast to CellEditorBase, so every column's editor must extend it or this
		// throws ClassCastException.
		if (table.getEditingRow() != -1)
			((CellEditorBase) table.getCellEditor(
					table.getEditingRow(), table.getEditingColumn())).stopCellEditing();
		// An editor can refuse to stop, for example while its value is rejected; in that case the
		// caller gets false and must not change the model.
		if (table.getEditingRow() != -1) 
			return false;
		return true;
	}

	public void refresh() {
		table.loadHeaders();
	}

	/**
	 * Reports a change if either the table rows or the note text was edited.
	 */
	public boolean isModified() {
		if (tableModel.isModified())
			return true;
		if (noteField.isModified())
			return true;
		return false;
	}

	public void setEditing(boolean b) {
		// Clears the table's modified flag and passes the flag on to the note field.
		tableModel.setModified(false);
		noteField.saveText(b);
	}

	// Private methods
	private void saveEditedText() {
		sections[sectionIndex].setTitle( noteField.getText());
	}

	public void createTable(String tableName) {
		tableModel = new ChapterTableModel(this);
		// A fresh model and table are created every time; the model gets this panel so it can call
		// back.
		table = new ReaderTable(tableModel);
		table.setSelectionBackground(ThemeMetrics.ACCENT_COLOR);
		table.getTableHeader().setReorderingAllowed(true);
		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		// With a registered name and auto-register on, loadHeaders can restore the saved layout
		// for that name.
		table.setRegisteredName(tableName);
		table.setAutoRegister(true);
		table.loadHeaders();
		table.addMouseListener(this);
		table.setBackground(new JPanel().getBackground());

		// The settings key combines a fixed part with getKeySuffix, and striping defaults to on
		// when the key is missing.
		table.setStriped(settings.getBoolean( strings[8]+settings.getKeySuffix(), true));
		Font tableFont = settings.getFont( strings[29]);
		if (tableFont != null)
			table.setCellFont(tableFont);
		
		table.setColumnFlag(0, 128L);

		// Columns 2 to 5 are attached to the database record store through addPanel, each with a
		// different last argument.
		addPanel(2, AppContext.getDatabase().getRecordStore(), 1);
		addPanel(3, AppContext.getDatabase().getRecordStore(), 3);
		addPanel(4, AppContext.getDatabase().getRecordStore(), 4);
		addPanel(5, AppContext.getDatabase().getRecordStore(), 2);
		addSimplePanel(6, AppContext.getDatabase().getLookup(16));
		table.setColumnFlag(7, 2L);
		table.setColumnFlag(8, 257L);
		// editable large-text editor for column 10
	    FilePathField textEditor=new FilePathField();
		textEditor.removeBorder(true);
		textEditor.setWrapped(true);
		textEditor.setEditing(enabled);
		PanelCellEditor largeTextEditor=new PanelCellEditor(textEditor);
		table.setEditorFor(10,largeTextEditor);

		// make it non editable
		textEditor=new FilePathField();
		textEditor.removeBorder(true);
		textEditor.setWrapped(true);
		textEditor.setEditing(false);
		StripedTableCellRenderer largeTextRenderer=new StripedTableCellRenderer(textEditor);
		table.setRendererFor(10,largeTextRenderer);
	}

	public void copySelected() {
		LogConfig.debugLogger.debug( strings[38]);
		int[] selectedRows = table.getSelectedRows();
		if (selectedRows.length == 0)
			return;
		ChapterTransferable sel = new ChapterTransferable(this);
		// Model columns 1 to 12 become the twelve text fields of a new ChapterObject with id -1;
		// column 0 is not copied.
		for (int i = 0; i < selectedRows.length; i++) {
			sel.addChapter(new ChapterObject(-1, (String) tableModel.getValueAt(
					selectedRows[i], 1), (String) tableModel.getValueAt(
					selectedRows[i], 2), (String) tableModel.getValueAt(
					selectedRows[i], 3), (String) tableModel.getValueAt(
					selectedRows[i], 4), (String) tableModel.getValueAt(
					selectedRows[i], 5), (String) tableModel.getValueAt(
					selectedRows[i], 6), (String) tableModel.getValueAt(
					selectedRows[i], 7), (String) tableModel.getValueAt(
					selectedRows[i], 8), (String) tableModel.getValueAt(
					selectedRows[i], 9), (String) tableModel.getValueAt(
					selectedRows[i], 10), (String) tableModel.getValueAt(
					selectedRows[i], 11), (String) tableModel.getValueAt(
					selectedRows[i], 12)));
		}
		// Passing this as owner means lostOwnership is called when another program later takes the
		// clipboard.
		clipboard.setContents(sel, this);
	}

	public void cutSelected() {
		LogConfig.debugLogger.debug( strings[20]);
		int[] selectedRows = table.getSelectedRows();
		if (selectedRows.length == 0)
			return;
		ChapterTransferable sel = new ChapterTransferable(this);
		for (int i = 0; i < selectedRows.length; i++) {
			sel.addChapter(new ChapterObject(-1, (String) tableModel.getValueAt(
					selectedRows[i], 1), (String) tableModel.getValueAt(
					selectedRows[i], 2), (String) tableModel.getValueAt(
					selectedRows[i], 3), (String) tableModel.getValueAt(
					selectedRows[i], 4), (String) tableModel.getValueAt(
					selectedRows[i], 5), (String) tableModel.getValueAt(
					selectedRows[i], 6), (String) tableModel.getValueAt(
					selectedRows[i], 7), (String) tableModel.getValueAt(
					selectedRows[i], 8), (String) tableModel.getValueAt(
					selectedRows[i], 9), (String) tableModel.getValueAt(
					selectedRows[i], 10), (String) tableModel.getValueAt(
					selectedRows[i], 11), (String) tableModel.getValueAt(
					selectedRows[i], 12)));
		}
		// The clipboard is filled before the rows are touched, so it holds the values as they were
		// before fillRow is called with null.
		clipboard.setContents(sel, this);
		for (int i = 0; i < selectedRows.length; i++) {
			tableModel.fillRow((ChapterObject) null, selectedRows[i]);
		}
		// A single full-table change event after the loop redraws every row at once.
		tableModel.fireTableDataChanged();
	}

	public void pasteRows() {
		LogConfig.debugLogger.debug( strings[37]);
		
		Transferable trans=clipboard.getContents(this);
		if (trans==null) {
			LogConfig.debugLogger.debug( strings[4]); 
			return;
		}
		int[] selectedRows = table.getSelectedRows();
		// Paste needs a selected row, because the first selected row is where the pasted rows
		// start.
		if (selectedRows.length == 0)
			return;
	    ChapterObject chapter;
		int idx;
		int index;
		
	    // Rows copied from this panel are tried first; plain text is parsed as CSV only if that
	    // flavor is missing.
	    if (trans.isDataFlavorSupported(chapterFlavor)) {
	    	// paste from the internal transferrable
			LogConfig.debugLogger.debug( strings[17]);
			try {
				// insert into the list starting from the first selected row
				idx=0;
				index=0;
				Enumeration e = (Enumeration) trans.getTransferData(chapterFlavor);
				if (e == null)
					return;
				for (; e.hasMoreElements(); idx++) {
					chapter=(ChapterObject) e.nextElement();
					// Pasted chapters overwrite the selected rows in order. Once they run past the
					// selection, selectedRows[idx] throws and index stays at the last row used.
					// For example, with rows 3 and 4 selected and three chapters, the first two go
					// into 3 and 4, then index becomes 5 and deleteRow and fillRow are called at
					// 5.
					try {
						// overwrite existing rows first
						index=selectedRows[idx];
						tableModel.fillRow(chapter,index);
					} catch (Exception ex2) {
						// insert a new row for overflow
						index++;
						tableModel.deleteRow(index);
						tableModel.fillRow(chapter,index);						
					}
				}
			} catch (Exception ex) {
				LogConfig.debugLogger.debug(ex, ex);
			}		
			tableModel.fireTableDataChanged();
			return;
	    }

		if (trans.isDataFlavorSupported(DataFlavor.stringFlavor)) {
	    	// paste from the operating system
			LogConfig.debugLogger.debug( strings[19]);
			String csvString=null;
			try {
				csvString=(String) trans.getTransferData(DataFlavor.stringFlavor);
				LogConfig.debugLogger.debug( strings[10]+csvString);
				Vector vector=new Vector();
			    CsvReader csvReader = CsvReader.parse(csvString);
			    // Blank lines in the pasted text produce no records.
			    csvReader.setSkipEmptyRecords(true);
			    String columns[];
			    int numberOfColumns;
			    while (csvReader.readRecord()) {
			    	columns=new String[12];
			        numberOfColumns=csvReader.getColumnCount();
			        // Only records with exactly 12 fields are used, one for each text field of
			        // ChapterObject; a line with 11 or 13 fields is logged and skipped.
			        if (numberOfColumns!=columns.length) {
					    LogConfig.debugLogger.debug( strings[3]+columns.length+ strings[35]+numberOfColumns+ strings[7]);
			        } else {

				        LogConfig.debugLogger.debug( strings[25]+numberOfColumns+ strings[26]);
				        for (int i=0; i<numberOfColumns; i++) 
				        	columns[i]=csvReader.get( i);

				        vector.addElement(new ChapterObject(-1, columns[0], columns[1],
								columns[2], columns[3], columns[4], columns[5], columns[6],
								columns[7], columns[8], columns[9], columns[10], columns[11]));
			        }
			    }
				csvReader.close();
			    // insert into the list starting from the first selected row
				idx=0;
				index=0;
				// Uses the same overwrite-then-overflow placement as the internal paste above.
				for (Enumeration e = vector.elements();
				    e != null && e.hasMoreElements(); idx++) {
					chapter=(ChapterObject) e.nextElement();
					try {
						// overwrite existing rows first
						index=selectedRows[idx];
						tableModel.fillRow(chapter,index);
					} catch (Exception ex2) {
						// insert a new row for overflow
						index++;
						tableModel.deleteRow(index);
						tableModel.fillRow(chapter,index);						
					}
				}
			} catch (Exception ex) {
				LogConfig.debugLogger.debug(ex, ex);
			}		
			tableModel.fireTableDataChanged();
			return;
	    } 
		
		LogConfig.debugLogger.debug( strings[12]);
	}

	public void deleteSelected() {
		LogConfig.debugLogger.debug( strings[39]);
		int[] selectedRows = table.getSelectedRows();
		// Nothing is done when all rows are selected, so the table never loses every row;
		// showPopupAt disables the delete item in the same case.
		if (selectedRows.length == 0
				|| selectedRows.length == table.getRowCount()) {
			return;
		}
		// All selected rows are flagged first, because the second loop changes row positions and
		// the selected indexes would then point elsewhere.
		for (int i = 0; i < selectedRows.length; i++) {
			(tableModel.getChapter(selectedRows[i])).flagAsDeleted();
		}
		
		for (int i = 0; i < tableModel.getRowCount(); i++) {
			if ((tableModel.getChapter(i)).isChapterDeleted()) {
				tableModel.setRowFlag(i);
				// The decrement makes the loop look at the same index again, so it ends only if
				// setRowFlag changes the row count or what getChapter(i) returns at that index.
				i--;
			}
		}		

		tableModel.fireTableDataChanged();
	}

	// ActionListener methods
	@Override
	public void actionPerformed(ActionEvent ae) {
		Component target = (Component) ae.getSource();

		// Every branch calls stopEditing first, so an open cell edit is saved into the model
		// before rows change; if the edit cannot stop, the action is dropped.
		if (target == nextButton) {
			if (!stopEditing())
				return;
		    tableModel.addChapter();			
			return;
		}
		
		if (target == prevButton) {
			if (!stopEditing())
				return;
		    // The tab offset is this panel's selected tab index minus the index given to the
		    // constructor.
		    tableModel.removeChapter(tabbedPane.getSelectedIndex() - index);			
			return;
		}
		
		if (target == cutItem) {
			if (!stopEditing())
				return;
			cutSelected();
			return;
		}
		
		if (target == copyItem) {
			if (!stopEditing())
				return;
			copySelected();
			return;
		}
		
		if (target == pasteItem) {
			if (!stopEditing())
				return;
			pasteRows();
			return;
		}
		
		if (target == deleteItem) {
			if (!stopEditing())
				return;
			deleteSelected();
			return;
		}		
	
		if (target == insertAboveItem) {
			if (!stopEditing())
				return;
			tableModel.deleteRow(clickedRow);
			return;
		}
		if (target == insertBelowItem) {
			if (!stopEditing())
				return;
			tableModel.deleteRow(clickedRow + 1);
			return;
		}		
		if (target == duplicateItem) {
			if (!stopEditing())
				return;
			// Uses the row saved when the popup opened, not the current selection, so the new row
			// goes right after the clicked row.
			tableModel.insertChapter(tabbedPane.getSelectedIndex() - index, clickedRow + 1);
			return;
		}
	}

	// MouseListener methods
	@Override
	public void mouseClicked(MouseEvent me) {
	}

	@Override
	public void mouseEntered(MouseEvent me) {
	}

	@Override
	public void mouseExited(MouseEvent me) {
	}

	/**
	 * Both press and release are checked because platforms differ on which event is the popup
	 * trigger.
	 */
	@Override
	public void mousePressed(MouseEvent me) {
		if (me.isPopupTrigger()) {
			showPopupForEvent(me);
		}
	}

	@Override
	public void mouseReleased(MouseEvent me) {
		if (me.isPopupTrigger()) {
			showPopupForEvent(me);
		}
	}

	// popup helper method
	private void showPopupForEvent(MouseEvent me) {
		LogConfig.debugLogger.debug( strings[16]);
		// The menu opens only in mode 0 and only over model column 0; the column is converted
		// because headers can be reordered.
		if (AppContext.getMode() != 0)
			return;
		int column = table.convertColumnIndexToModel(
	                    table.columnAtPoint(me.getPoint()));
		if (column != 0)
			return;
		clickedRow = table.rowAtPoint(me.getPoint());
		// rowAtPoint returns -1 below the last row; that case sets clickedRow to -1 and shows no
		// menu.
		if (clickedRow < 0 || clickedRow > tableModel.getRowCount()) {
			clickedRow = -1;
			return;
		}
		LogConfig.debugLogger.debug( strings[18] + clickedRow);
		// A click inside an existing multi-row selection keeps it; a click elsewhere selects only
		// the clicked row.
		if (!table.isRowSelected(clickedRow)) {
			table.setRowSelectionInterval(
					clickedRow, clickedRow);
		}
		showPopupAt(me.getPoint());
	}

	// popup helper method
	private void showPopupAt(Point p) {
    	Point screenPopupPoint = new Point(p);
    	SwingUtilities.convertPointToScreen(screenPopupPoint, this);
    	Dimension size = popupMenu.getPreferredSize();
    	
    	// if the popup would run off the bottom of the screen,
    	// shift it upwards a little
    	if (screenPopupPoint.y + size.height > screenSize.height) {
        	// The menu is moved up by its overflow plus 10 pixels. For example, with a screen
        	// height of 1080, a point at y 1000 and a menu 150 tall, the overflow is 70, so p.y
        	// moves up 80.
        	p.y -= ((screenPopupPoint.y + size.height) - screenSize.height) + 10;
    	}
    	
    	// if the popup would run off the right of the screen,
    	// shift it to the left a little
    	if (screenPopupPoint.x + size.width > screenSize.width) {
        	p.x -= ((screenPopupPoint.x + size.width) - screenSize.width) + 10;
    	}
        	
		// Delete is disabled when every row is selected, matching the check in deleteSelected.
		if (table.getRowCount() == table.getSelectedRowCount()) {
			deleteItem.setEnabled(false);
		} else {
			deleteItem.setEnabled(true);
		}
    	
		// The menu is not in the window's component tree while hidden, so it is updated here to
		// pick up the current look and feel.
		SwingUtilities.updateComponentTreeUI(popupMenu);
    	popupMenu.show(table, p.x, p.y);
	}

	// ClipboardOwner method
	@Override
	public void lostOwnership(Clipboard clip, Transferable trans) {
		LogConfig.debugLogger.debug( strings[36]);
	}

/**
 * Every visible text and log message in the class is taken from this array by index; 42 entries
 * are built.
 */
private static final String[] strings;
static {
/* decode the string constants: two blocks of length-prefixed pieces, each character
   XORed with the block key and a repeating seven-value key */
	String[] asStrings0=new String[42];
	int offset=0;
	String triplet="";
	int length="".length();
	char tripletLength='\f';
	int tripletStart=-1;
	int multXorKey=58;
	int[] cycleKeys={14, 60, 51, 93, 22, 5, 79};
	for (;;) {
		tripletStart++;
		// Once the read position passes the end of the block text, the remaining entries from
		// offset onward are set to empty strings and decoding stops.
		if (tripletStart >= triplet.length()) { java.util.Arrays.fill(asStrings0, offset, asStrings0.length, ""); break; }
		char[] charArray=triplet.substring(tripletStart, tripletStart + tripletLength).toCharArray();
		int j=0;
		do {
			// Each character is XORed with the block key and with cycleKeys at its position modulo
			// 7, so the cycle restarts for every piece.
			charArray[j]^=multXorKey^cycleKeys[j % 7];
			j++;
		} while (j<charArray.length);
		asStrings0[offset++]=new String(charArray).intern();
		// The character just after a piece gives the length of the next piece; the first piece's
		// length is fixed at 12.
		if ((tripletStart += tripletLength) < length) {
			tripletLength = triplet.charAt(tripletStart);
			continue;
		}
		// The second block uses key 67, so reaching the end of a block with that key ends the loop
		// instead of starting a third block.
		if (multXorKey == 67)
			break;
		// continue with the second block
		triplet="";
		length="".length();
		tripletLength='\f';
		tripletStart=-1;
		multXorKey=67;
	}
	strings=asStrings0;
}
}
