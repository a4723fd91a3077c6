/*
 * A Swing tab panel that edits the tracks of one album in a ReaderTable backed by a
 * TrackTableModel, above a header row with a title field, a time spinner, two integer spinners and
 * two buttons. A popup trigger on the first column records contextRow and shows a menu. Every menu
 * item and button goes through actionPerformed, which first calls commitEdits so an open cell edit
 * is stopped before the model changes. Cut, copy and paste move TrackObject values between table
 * rows and the system clipboard, and paste also accepts comma-separated text. Spinner changes are
 * written into the album at currentIndex by stateChanged, and applyText stores the title field
 * into that same album before a page switch or a read of the items.
 */
package com.cynedor.album;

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

import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Tab panel that edits the tracks of an album in a table, with a popup menu
 * for clipboard and row operations.
 */
public class TrackTablePanel extends TabPanel implements ActionListener, ChangeListener, ClipboardOwner, MouseListener
{
    /** the album objects to edit */
    protected Album[] albums;
    /** the currently displayed album */
    protected int currentIndex;
    /** the screen size */
    private Dimension screenSize;
    /** The reference to the system clipboard */
    private Clipboard clipboard;
    /** The application flavor for transferring a TrackObject */
    DataFlavor trackFlavor;
    /** a table model to separate data from display */
    private TrackTableModel tableModel;
    /** the album title field */
    ClipboardTextField textField;
    /**
     * Holds a MinuteSecondTime value; stateChanged converts it to total seconds and stores it with
     * setRunningTime on the current album.
     */
    SpinnerField ratingField;
    /**
     * Integer spinner whose value stateChanged stores with setPlayCount on the current album.
     */
    SpinnerField startSpinner;
    /**
     * Integer spinner whose value stateChanged stores with setMediaType on the current album.
     */
    SpinnerField endSpinner;
    /**
     * When pressed, removes the model page whose number is the selected tab's index minus this
     * panel's index.
     */
    LocalizedButton moveButton;
    /**
     * When pressed, asks the model to add a page.
     */
    LocalizedButton refreshButton;
    /**
     * Built once in buildLayout and shown by positionMenu; its items send their events to this
     * panel's actionPerformed.
     */
    private JPopupMenu contextMenu;
    private JMenuItem cutItem;
    private JMenuItem copyItem;
    /**
     * Its enabled state is recomputed each time the menu is shown, so deleting is not offered when
     * every row is selected.
     */
    private JMenuItem deleteItem;
    private JMenuItem pasteItem;
    private JMenuItem insertBeforeItem;
    private JMenuItem insertAfterItem;
    /**
     * Its label is chosen in positionMenu by comparing the album's disc number with contextRow.
     */
    private JMenuItem toggleItem;
    private JMenuItem moveItem;
    /** row at which to reference menu item actions (set on right-click) */
    private int contextRow;

    /**
     * Lookup table of 49 strings, filled once by the static initializer, that supplies every
     * settings key, label and log message this class uses by index.
     */
    private static final String[] lines;

    static {
        // The fixed size of 49 covers every index used in the class; slots that decoding does not
        // reach are filled with empty strings, so no entry is left null.
        String[] decoded = new String[49];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        // Holds the length of the next part as a char; in the packed text each part is preceded by
        // one char that gives its length.
        char partLength = '!';
        // Starts at -1 so that the increment at the top of the loop reads the first character at
        // index 0.
        int position = -1;
        outer:
        while (true) {
            int key = 64;
            position++;
            // Once the position passes the end of the packed text, the unused slots are filled and
            // the array is published; this and the labelled break further down are the only ways
            // out of the outer loop.
            if (position >= packed.length()) { java.util.Arrays.fill(decoded, count, decoded.length, ""); lines = decoded; break; }
            String part = packed.substring(position, position + partLength);
            // A stage of -1 sends the first part of each round to the default branch; after it,
            // the key is changed and a second part is decoded with stage 0.
            int stage = -1;
            while (true) {
                char[] chars = part.toCharArray();
                int i = 0;
                // each character is XOR-ed with the key and a seven-entry mask
                do {
                    int mask;
                    switch (i % 7) {
                        case 0:
                            mask = 119;
                            break;
                        case 1:
                            mask = 109;
                            break;
                        case 2:
                            mask = 117;
                            break;
                        case 3:
                            mask = 59;
                            break;
                        case 4:
                            mask = 42;
                            break;
                        case 5:
                            mask = 90;
                            break;
                        default:
                            mask = 2;
                            break;
                    }
                    // Each char is XORed with the key combined with a mask that cycles over seven
                    // values by position, so characters seven places apart use the same mask.
                    chars[i] = (char) (chars[i] ^ (key ^ mask));
                    i++;
                } while (i < chars.length);
                // Interning makes equal decoded strings share one instance.
                String value = new String(chars).intern();
                switch (stage) {
                    case 0:
                        decoded[count++] = value;
                        // Skips past the part just read; if text remains, the char at the new
                        // position gives the length of the next part.
                        if ((position += partLength) < packedLength) {
                            partLength = packed.charAt(position);
                            break;
                        }
                        lines = decoded;
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((position += partLength) < packedLength) {
                            partLength = packed.charAt(position);
                            continue outer;
                        }
                        packed = "";
                        packedLength = "".length();
                        partLength = '\u0012';
                        position = -1;
                        break;
                }
                key = 40;
                position++;
                part = packed.substring(position, position + partLength);
                stage = 0;
            }
        }
    }

    /**
     * The superclass constructor runs first because buildLayout reads the inherited settings and
     * enabled fields.
     */
    public TrackTablePanel(AppContext appContext, JTabbedPane tabbedPane, int pageIndex)
    {
    	super(appContext, tabbedPane, pageIndex);
    	buildLayout();
    }
    /**
     * createTable must run before the JScrollPane is built, because the scroller wraps whatever
     * this.table holds at that moment.
     */
    private void buildLayout()
    {
    	this.screenSize = ScreenSize.getCombinedScreenSize();
        this.clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
        // pasteTracks checks the clipboard for this flavor, which is built from the TrackObject
        // class, to tell copied track data from plain text.
        this.trackFlavor = new DataFlavor(new TrackObject().getClass(), lines[48]);
        createTable(lines[5]); // table name
        this.scroller = new JScrollPane(this.table);
        this.scroller.getHorizontalScrollBar().setUnitIncrement(10);
        this.scroller.getVerticalScrollBar().setUnitIncrement(10);
        this.add(scroller);
        this.contextMenu = new JPopupMenu();
        // Each item is created with this panel as its listener; actionPerformed tells the items
        // apart by comparing the event source with these fields.
        this.cutItem = MenuFrame.createIconMenuItem(lines[19], lines[26],null, this);
        this.contextMenu.add(this.cutItem);
        this.copyItem = MenuFrame.createIconMenuItem(lines[28], lines[23],null, this);
        this.contextMenu.add(this.copyItem);
        this.pasteItem = MenuFrame.createIconMenuItem(lines[21], lines[2],null, this);
        this.contextMenu.add(this.pasteItem);
        this.deleteItem = MenuFrame.createIconMenuItem(lines[39], lines[32],null, this);
        this.contextMenu.add(this.deleteItem);
        this.contextMenu.addSeparator();
        this.insertBeforeItem = MenuFrame.createMenuItem(lines[13],this);
        this.contextMenu.add(this.insertBeforeItem);
        this.insertAfterItem = MenuFrame.createMenuItem(lines[17],this);
        this.contextMenu.add(this.insertAfterItem);
        this.toggleItem = MenuFrame.createMenuItem(lines[46],this);
        this.contextMenu.add(this.toggleItem);
        this.moveItem = MenuFrame.createMenuItem(lines[30],this);
        this.contextMenu.add(this.moveItem);
        JPanel left = new JPanel();
        TextLabel labelLeft = new TextLabel(this.settings.getString(lines[6]));
        left.add(labelLeft);
        this.textField = new ClipboardTextField(ThemeMetrics.rowHeight(),255);
        this.textField.setEditable(this.enabled);
        left.add(this.textField);
        TextLabel labelCenter = new TextLabel(this.settings.getString(lines[35]));
        left.add(labelCenter);
        this.ratingField = new SpinnerField(new NumericSpinnerModel());
        // setEnabled(false) is the last enabled-state call on the time spinner, so it ends up
        // disabled whatever the enabled flag says.
        this.ratingField.setEnabledAndEditable(this.enabled);
        this.ratingField.setEnabled(false);
        // The listener is added after the spinner is set up; from then on each change is written
        // into the current album by stateChanged.
        this.ratingField.addChangeListener(this);
        left.add(ratingField);
        JPanel right = new JPanel();
        JLabel labelRight = new JLabel(this.settings.getString(lines[38]));
        right.add(labelRight);
        this.startSpinner = new SpinnerField();
        ((JSpinner.NumberEditor)this.startSpinner.getEditor()).getTextField().setColumns(3);
        this.startSpinner.setEnabled(this.enabled);
        this.startSpinner.addChangeListener(this);
        right.add(this.startSpinner);
        JLabel labelEnd = new JLabel(this.settings.getString(lines[3]));
        right.add(labelEnd);
        this.endSpinner = new SpinnerField();
        ((JSpinner.NumberEditor)this.endSpinner.getEditor()).getTextField().setColumns(3);
        this.endSpinner.setEnabled(this.enabled);
        this.endSpinner.addChangeListener(this);
        right.add(this.endSpinner);
        // The header font is optional; if the setting returns null, every header component keeps
        // its default font.
        Font font = this.settings.getFont(lines[25]);
        if (font != null)
        {
            labelLeft.setFont(font);
            this.textField.setFont(font);
            labelCenter.setFont(font);
            this.ratingField.setFont(font);
            labelRight.setFont(font);
            this.startSpinner.setFont(font);
            labelEnd.setFont(font);
            this.endSpinner.setFont(font);
        }
        JPanel bottomPanel = new JPanel();
        this.moveButton = new LocalizedButton(this.settings.getString(lines[20]));
        this.moveButton.addActionListener(this);
        this.moveButton.setEnabled(this.enabled);
        bottomPanel.add(this.moveButton);
        this.refreshButton = new LocalizedButton(this.settings.getString(lines[14]));
        this.refreshButton.addActionListener(this);
        this.refreshButton.setEnabled(this.enabled);
        bottomPanel.add(this.refreshButton);
        // add sub-panels to Track panel
        JPanel top = new JPanel(new BorderLayout());
        top.add(left);
        top.add(right);
        top.add(bottomPanel);
        this.add(top);
    }
    /**
     * Set up the panel with new data.
     * @param album the album whose tracks are shown
     * @param index the index appended to the table name
     */
    public void showAlbum(AlbumObject album, int index)
    {
    	// The name is the lines[11] prefix followed by the index, so showing the same index again
    	// reuses the existing table and a different index builds a new one.
    	String tableName = new StringBuffer().append(lines[11]).append(index).toString();
    	if (!tableName.equals(this.table.getRegisteredName()))
    	{
    		// create and fill a new table
    		createTable(tableName);
    		// createTable replaces this.table, so the new table has to be put into the scroller's
    		// viewport or the old one stays visible.
    		this.scroller.setViewportView(this.table);
    	}
    	// The header fields are reset before the album is loaded, so values from the previous
    	// album do not carry over.
    	clearFields();
    	if (this.tableModel != null)
    	{
    		this.tableModel.loadAlbum(album);
    		// selectRow(0) stores the title through applyText when currentIndex is not 0, then
    		// switches the model to page 0.
    		selectRow(0);
    	}
    	if (this.table.getRowCount() > 0)
    	{
    		this.table.setRowSelectionInterval(0,0);
    	}
    }
    /**
     * Return the contents of the panel.
     * Captures the edited title first.
     * @return the Album objects
     */
    public Album[] getItems()
    {
    	// Stores the text in the title field into the current album first, so a title that was
    	// typed but not yet applied is included in the result.
    	applyText();
    	return this.albums;
    }
    /**
     * Return the sum of all running times.
     * @return the total running time
     */
    public int countTracks()
    {
        // Adds calculateRunningTime over the albums in order; for example, albums returning 1200
        // and 1500 give 2700, and an empty array gives 0.
        boolean trace = AlbumTable.isTesting();
        int count = 0;
        int p = 0;
        while (p < this.albums.length)
        {
	        count += this.albums[p++].calculateRunningTime();
	        if (trace) break;
        }
        return count;
    }
    public void selectRow(int pageIndex)
    {
    	// The title is written only when the page changes; it goes into the album at currentIndex,
    	// which this method does not update.
    	if (pageIndex != this.currentIndex)
    	{
    		applyText();
    	}
    	// transfer data to ui components
    	this.tableModel.selectPage(pageIndex);
    	// After the page switch the first row is selected if there is one, so the table never
    	// shows a stale selection.
    	if (this.table.getRowCount() > 0)
    	{
    		this.table.setRowSelectionInterval(0,0);
    	}
    }
    /**
     * Stop editing any table cell.
     * 
     * @return true if no cell is still being edited
     */
    public boolean commitEdits()
    {
        // An editing row of -1 means no cell editor is active, so there is nothing to stop.
        if (this.table.getEditingRow() != -1)
        {
        	// The cast assumes every cell editor in this table is a CellEditorBase.
        	CellEditorBase editor = (CellEditorBase)this.table.getCellEditor(
            		this.table.getEditingRow(), this.table.getEditingColumn());
        	editor.stopCellEditing();
        }
        // stopCellEditing can refuse to stop, for example on a value it will not accept, so the
        // editing row is checked again; callers in actionPerformed give up when this returns
        // false.
        if (this.table.getEditingRow() == -1) return true;
        return false;
    }
    /**
     * Reload the table.
     */
    public void refresh()
    {
        // Reloads only the column headers through the table; the row data in the model is not
        // touched.
        this.table.loadHeaders();
    }
    public void clearFields()
    {
    	// Each of the four header fields is reset (empty title, a new MinuteSecondTime, and zero
    	// for both integer spinners), and saveText(false) is called on it right after.
    	this.textField.setText("");
    	this.textField.saveText(false);
    	this.ratingField.setValue(new MinuteSecondTime());
    	this.ratingField.saveText(false);
    	this.startSpinner.setValue(0);
    	this.startSpinner.saveText(false);
    	this.endSpinner.setValue(0);
    	this.endSpinner.saveText(false);
    }
    public boolean hasChanges()
    {
    	// True as soon as any one of these holds: the model is dirty, the title was modified, or
    	// either integer spinner's text changed.
    	if (this.tableModel.isDirty() || 
    		this.textField.isModified() ||
    		this.startSpinner.isTextChanged() || 
    		this.endSpinner.isTextChanged()) return true;
    	return false;
    }
    public void setEditable(boolean editable)
    {
    	// The same flag goes to the model's setDirty and to saveText on all four header fields.
    	this.tableModel.setDirty(editable);
    	this.textField.saveText(editable);
    	this.ratingField.saveText(editable);
    	this.startSpinner.saveText(editable);
    	this.endSpinner.saveText(editable);
    }
    /**
     * Store the text field in the current album.
     */
    private void applyText()
    {
    	// Requires albums to be set and currentIndex to be a valid index into it; otherwise this
    	// line throws.
    	this.albums[this.currentIndex].setTitle(this.textField.getText());
    }
    /**
     * Create the track table with the given name.
     */
    public void createTable(String tableName)
	{
    	// Every call builds a new model bound to this panel, so the old table and its model are no
    	// longer reachable from the panel afterwards.
    	this.tableModel = new TrackTableModel(this);
    	this.table = new ReaderTable(this.tableModel);
    	this.table.setSelectionBackground(ThemeMetrics.ACCENT_COLOR);
    	this.table.getTableHeader().setReorderingAllowed(true);
    	// With auto-resize off, columns keep their own widths and the scroller provides horizontal
    	// scrolling.
    	this.table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    	// The registered name must be set before loadHeaders, and showAlbum later compares against
    	// it to decide whether to rebuild the table.
    	this.table.setRegisteredName(tableName);
    	this.table.setAutoRegister(true);
    	this.table.loadHeaders();
        // The mouse listener is what opens the context menu on popup triggers.
        this.table.addMouseListener(this);
        // Gives the table the default background of a plain JPanel instead of the usual table
        // background.
        this.table.setBackground(new JPanel().getBackground());
        // Striping is read from a key made of lines[47] plus the settings key suffix, and defaults
        // to true when the key is missing.
        this.table.setStriped(this.settings.getBoolean(new StringBuffer().append(lines[47]).append(this.settings.getKeySuffix()).toString(),true));
        Font font = this.settings.getFont(lines[29]);
        if (font != null)
        {
	        this.table.setCellFont(font);
        }
        // Rows shorter than 22 pixels are raised to 22; taller rows are left as they are.
        if (this.table.getRowHeight() < 22)
        {
	        this.table.setRowHeight(22);
        }
        this.table.setColumnFlag(0, 128L);
        addPanel(2,AppContext.getDatabase().getRecordStore(),5);
        addPanel(3,AppContext.getDatabase().getRecordStore(),6);
        addPanel(4,AppContext.getDatabase().getRecordStore(),7);
        addPanel(5,AppContext.getDatabase().getRecordStore(),8);
        addPanel(6,AppContext.getDatabase().getRecordStore(),9);
        addSimplePanel(10, AppContext.getDatabase().getLookup(16));
        this.table.setColumnFlag( 11, 2L);
        this.table.setColumnFlag( 12, 2L);
        this.table.setColumnFlag( 13, 2L);
        this.table.setColumnFlag( 14, 257L);
        this.table.setColumnFlag( 15, 257L);
        this.table.setColumnFlag( 9, 16L);
        // Column 17 gets two separate FilePathField instances, an editor that can edit when the
        // panel is enabled and a renderer that never edits, so drawing cells never disturbs the
        // live editor.
        FilePathField fileField = new FilePathField();
        fileField.setHandlerEnabled(false);  // disable double-click handler
        fileField.removeBorder(true);
        fileField.setEditing(this.enabled);
        PanelCellEditor filePath = new PanelCellEditor(fileField);
        this.table.setEditorFor(17,filePath);
        FilePathField pathField = new FilePathField();
        pathField.setHandlerEnabled(false);  // disable double-click handler
        pathField.removeBorder(true);
        pathField.setEditing(false);
        StripedTableCellRenderer cellRenderer = new StripedTableCellRenderer(pathField);
        this.table.setRendererFor(17, cellRenderer);
    }
    /**
     * Copy the selected tracks to the clipboard.
     */
    public void copyTracks()
    {
    	LogConfig.debugLogger.debug(lines[9]);
    	boolean trace = AlbumTable.isTesting();
        // With no rows selected the clipboard is left unchanged.
        int[] rows = this.table.getSelectedRows();
        if (rows.length == 0) return;
        // The transferable is bound to this panel and collects one TrackObject for each selected
        // row.
        TrackTransferable trackTransferable = new TrackTransferable(this);
        int p = 0;
        while (p < rows.length)
        {
        	// create value object and copy the data from the table model
	        trackTransferable.add( new TrackObject(-1,
					(String)this.tableModel.getValueAt(rows[p],1),
					(String)this.tableModel.getValueAt(rows[p],2),
					(String)this.tableModel.getValueAt(rows[p],3),
					(String)this.tableModel.getValueAt(rows[p],4),
					(String)this.tableModel.getValueAt(rows[p],5),
					(String)this.tableModel.getValueAt(rows[p],6),
					(String)this.tableModel.getValueAt(rows[p],7),
					(String)this.tableModel.getValueAt(rows[p],8),
					(String)this.tableModel.getValueAt(rows[p],9),
					(String)this.tableModel.getValueAt(rows[p],10),
					(String)this.tableModel.getValueAt(rows[p],11),
					(String)this.tableModel.getValueAt(rows[p],12),
					(String)this.tableModel.getValueAt(rows[p],13),
					(String)this.tableModel.getValueAt(rows[p],14),
					(String)this.tableModel.getValueAt(rows[p],15),
					(String)this.tableModel.getValueAt(rows[p],16),
					(String)this.tableModel.getValueAt(rows[p],17),
					(String)this.tableModel.getValueAt(rows[p],18),
					(String)this.tableModel.getValueAt(rows[p],19)
					));
	        if (trace) break;
	        p++;
        }
        // This panel is registered as the clipboard owner, so lostOwnership is called when another
        // application replaces the contents.
        this.clipboard.setContents(trackTransferable,this);
    }
    /**
     * Move the selected rows to the clipboard, and clear them in the table.
     */
    public void cutTracks()
    {
    	// Reads the rows exactly as copyTracks does, then empties them.
    	boolean trace = AlbumTable.isTesting();
    	LogConfig.debugLogger.debug(lines[36]);
        int[] rows = this.table.getSelectedRows();
        if (rows.length == 0) return;
        TrackTransferable trackTransferable = new TrackTransferable(this);
        int p = 0;
        while (p < rows.length)
        {
        	// create value object and copy the data from the table model
	        trackTransferable.add( new TrackObject(-1,
					(String)this.tableModel.getValueAt(rows[p],1),
					(String)this.tableModel.getValueAt(rows[p],2),
					(String)this.tableModel.getValueAt(rows[p],3),
					(String)this.tableModel.getValueAt(rows[p],4),
					(String)this.tableModel.getValueAt(rows[p],5),
					(String)this.tableModel.getValueAt(rows[p],6),
					(String)this.tableModel.getValueAt(rows[p],7),
					(String)this.tableModel.getValueAt(rows[p],8),
					(String)this.tableModel.getValueAt(rows[p],9),
					(String)this.tableModel.getValueAt(rows[p],10),
					(String)this.tableModel.getValueAt(rows[p],11),
					(String)this.tableModel.getValueAt(rows[p],12),
					(String)this.tableModel.getValueAt(rows[p],13),
					(String)this.tableModel.getValueAt(rows[p],14),
					(String)this.tableModel.getValueAt(rows[p],15),
					(String)this.tableModel.getValueAt(rows[p],16),
					(String)this.tableModel.getValueAt(rows[p],17),
					(String)this.tableModel.getValueAt(rows[p],18),
					(String)this.tableModel.getValueAt(rows[p],19)
					));
	        if (trace) break;
	        p++;
	    }
        // The clipboard is set before any row is emptied, so the copied values are read while they
        // are still in the model.
        this.clipboard.setContents(trackTransferable,this);
        // remove the row data
        p = 0;
        while (p < rows.length)
        {
        	// fillRow is given null for each selected row; the rows stay in place and only their
        	// contents go.
        	this.tableModel.fillRow(null, rows[p]);
        	if (trace) break;
	        p++;
        } 
        // One change event is fired after all rows are emptied, instead of one per row.
        this.tableModel.fireTableDataChanged();
    }
    /**
     * Paste the clipboard tracks into the table starting at the selected rows.
     * Track data is used when offered, otherwise the text is read as CSV
     * with 19 columns per track.
     */
    public void pasteTracks()
    {
        boolean live = AlbumTable.isLive();
        LogConfig.debugLogger.debug(lines[10]);
        // A null result means there is nothing to paste, and the method only logs and returns.
        Transferable t = this.clipboard.getContents(this);
        if (t == null)
        {
        	LogConfig.debugLogger.debug(lines[40]);
        	return;
        }
        int[] rows = this.table.getSelectedRows();  
        // Pasting needs at least one selected row as the starting point.
        if (rows.length == 0) return;
        // Track data is tried before plain text, so copies made inside the application keep every
        // field.
        if (t.isDataFlavorSupported(this.trackFlavor))
        {
        	LogConfig.debugLogger.debug(lines[7]);
        	try
        	{
        		int row = 0;
        		// Retrieve the transfer data
        		Enumeration trackEnum = (Enumeration)t.getTransferData(this.trackFlavor);
        		if (trackEnum == null) return;
        		// paste the contents into the table starting at the selected rows
        		int p = 0;
        		do
        		{
        			if (!trackEnum.hasMoreElements()) break;
        			TrackObject track = (TrackObject)trackEnum.nextElement();
        			try
        			{
        				// Tracks fill the selected rows in order; once there are more tracks than
        				// selected rows, rows[p] throws and the catch places the track after the
        				// last used row. For example, with rows {4,5} and three tracks, the third
        				// track goes to row 6.
        				row = rows[p];
        				this.tableModel.fillRow(track,row);
        			}
        			catch (Exception e)
        			{
        				// past the selected rows: continue after the last pasted row
        				row++;
        				this.tableModel.removeTrack(row);
        				this.tableModel.fillRow(track,row);
        			}
        			p++;
        		}
        		while (live);
        	}
        	catch (Exception e)
        	{
        		// A failure is only logged; the change event below still fires, so tracks already
        		// pasted are shown.
        		LogConfig.debugLogger.debug(e,e);
        	}
        	this.tableModel.fireTableDataChanged();
        	return;
        }
        if (t.isDataFlavorSupported(DataFlavor.stringFlavor))
        {
        	LogConfig.debugLogger.debug(lines[37]);
        	try
        	{
        		// Retrieve the transfer data
        		String text = (String)t.getTransferData(DataFlavor.stringFlavor);
        		LogConfig.debugLogger.debug(new StringBuffer().append(lines[33]).append(text).toString());
        		Vector vector = new Vector();
        		// Empty lines in the text are skipped, so blank lines between records do not count
        		// as malformed.
        		CsvReader csvFile = CsvReader.parse(text);
        		csvFile.setSkipEmptyRecords(true);
        		while (csvFile.readRecord())
        		{
        			// copy the record into a track object and add to vector
        			String[] field = new String[19];
        			int nColumns = csvFile.getColumnCount();
        			// A record needs exactly 19 columns, and its columns 0 to 18 fill the same
        			// fields that copying reads from model columns 1 to 19.
        			if (nColumns == field.length)
        			{
        				LogConfig.debugLogger.debug(new StringBuffer().append(lines[41]).append(nColumns).append(lines[1]).toString());
        				for (int i = 0; i < nColumns; i++)
        				{
        					field[i] = csvFile.get(i);
        					if (!live) break;
        				}
        				// add a track to the queue
        				vector.addElement(new TrackObject(-1, 
        						field[0],field[1],field[2],field[3],field[4],field[5],field[6],
        						field[7],field[8],field[9],field[10],field[11],field[12],field[13],
        						field[14],field[15],field[16],field[17],field[18]));
        				if (live) continue;
        			}
        			// Any record with another column count, for example 18, logs the expected and
        			// actual counts and returns without pasting anything, including records read
        			// before it; the reader is not closed and no change event fires.
        			LogConfig.debugLogger.debug(new StringBuffer().append(lines[45]).append(field.length).append(lines[31])
        					.append(nColumns).append(lines[44]).toString());
        			return;
        		}
        		// The reader is closed only after every record parsed, before any row is changed.
        		csvFile.close();

        		// paste the contents into the table starting at the selected rows
        		int row = 0;
        		Enumeration trackEnum = vector.elements();
        		if (trackEnum == null) return;
        		int p = 0;
        		do
        		{
        			if (!trackEnum.hasMoreElements()) break;
        			TrackObject track = (TrackObject)trackEnum.nextElement();
        			try
        			{
        				// Uses the same rule as the track-flavor branch: fill the selected rows
        				// first, then continue after the last row used.
        				row = rows[p];
        				this.tableModel.fillRow(track,row);
        			}
        			catch (Exception e)
        			{
        				// past the selected rows: continue after the last pasted row
        				row++;
        				this.tableModel.removeTrack(row);
        				this.tableModel.fillRow(track,row);
        			}
        			p++;
        		}
        		while (live);
        	}
        	catch (Exception e)
        	{
        		LogConfig.debugLogger.debug(e,e);
        	}
        	this.tableModel.fireTableDataChanged();
        	return;
        }
        LogConfig.debugLogger.debug(lines[0]);
    }
    /**
     * Delete the selected rows.
     * Flags the selected tracks as deleted and removes the flagged rows;
     * nothing happens when no row or every row is selected.
     */
    public void deleteTracks()
    {
    	LogConfig.debugLogger.debug(lines[16]);
    	boolean trace = AlbumTable.isTesting();
        int[] rows = this.table.getSelectedRows();
        // Nothing happens with an empty selection.
        if (rows.length == 0) return;
        // Selecting every row deletes nothing, so the table always keeps at least one row.
        if (rows.length == this.table.getRowCount()) return;
        for (int i = 0; i < (rows.length); i++)
        {
        	// All selected tracks are flagged before any row is removed, so removing rows cannot
        	// shift the selected indexes while they are still being read.
        	this.tableModel.getTrack(rows[i]).flagAsDeleted();
         	if (trace) break;
        }
        
        // getRowCount is read again on every pass because it shrinks as flagged rows are removed.
        for (int i = 0; i < this.tableModel.getRowCount(); i++)
        {
        	if (this.tableModel.getTrack(i).isTrackDeleted())
        	{
        		// For example, if rows 1 and 2 are flagged, row 1 is removed at i=1, i drops back
        		// to 0, and the next pass at i=1 finds the former row 2 and removes it.
        		this.tableModel.setTrackSelected(i);
        		i--; // the following rows moved up by one
        	}
        	if (trace) break;
        }
        this.tableModel.fireTableDataChanged();
    }
    /*
     *  Invoked when a menu item or button is selected.
     */
    @Override
    public void actionPerformed (ActionEvent e)
    {
        boolean trace = AlbumTable.isTesting();
    	// The source is matched by identity against the buttons and menu items; each branch calls
    	// commitEdits first and stops if a cell is still being edited.
    	Component menuItem = (Component)e.getSource();
        if (menuItem == this.refreshButton)
        {
            if (! commitEdits()) return;
            this.tableModel.addPage();
            if (!trace) return;
        }
        if (menuItem == this.moveButton)
        {
            if (! commitEdits()) return;
            // The page number is relative to this panel; for example, with tab 4 selected and this
            // panel at index 2, page 2 is removed.
            this.tableModel.removePage(this.tabbedPane.getSelectedIndex()- this.index);
            if (!trace) return;
        }
        if (menuItem == this.cutItem)
        {
            if (! commitEdits()) return;
        	cutTracks();
            if (!trace) return;
        }
        if (menuItem == this.copyItem)
        {
            if (! commitEdits()) return;
	        copyTracks();
            if (!trace) return;
        }
        if (menuItem == this.pasteItem)
        {
            if (! commitEdits()) return;
	        pasteTracks();
            if (!trace) return;
        }
        if (menuItem == this.deleteItem)
        {
            if (! commitEdits()) return;
	        deleteTracks();
            if (!trace) return;
        }
        if (menuItem == this.insertBeforeItem)
        {
            if (! commitEdits()) return;
	        // contextRow was set by the last showContextMenu; the insert-before item passes that
	        // row and the insert-after item passes the row after it.
	        this.tableModel.removeTrack(this.contextRow);
            if (!trace) return;
        }
        if (menuItem == this.insertAfterItem)
        {
            if (! commitEdits()) return;
	        this.tableModel.removeTrack(this.contextRow + 1);
            if (!trace) return;
        }
        if (menuItem == this.moveItem)
        {
            if (! commitEdits()) return;
	        // Uses the same relative page number as the move button, with the row after the
	        // clicked row.
	        this.tableModel.insertPage(this.tabbedPane.getSelectedIndex()- this.index,this.contextRow + 1);
            if (!trace) return;
        }
        if (menuItem == this.toggleItem)
        {
            if (! commitEdits()) return;
	        this.tableModel.toggleTrackMark(this.contextRow);
        }
    }
    /*
     *  Spinner state has changed
     */
    @Override
    public void stateChanged(ChangeEvent e)
    {
    	boolean trace = AlbumTable.isTesting();
    	// Spinner changes can fire before any album is loaded, for example when clearFields sets
    	// the values, and they are ignored until albums is set.
    	if (this.albums == null) return;
    	Album album = this.albums[this.currentIndex];
    	if (e.getSource() == this.ratingField)
    	{
    		// The cast assumes the time spinner's value is a MinuteSecondTime; it is stored as
    		// total seconds.
    		album.setRunningTime(((MinuteSecondTime)this.ratingField.getValue()).toTotalSeconds());
    		if (!trace) return;
    	}
    	if (e.getSource() == this.startSpinner)
    	{
    		album.setPlayCount(((Integer)this.startSpinner.getValue()).intValue());
    		if (!trace) return;
    	}
    	if (e.getSource() == this.endSpinner)
    	{
    		album.setMediaType(((Integer)this.endSpinner.getValue()).intValue());
    	}
    }
    // MouseListener interface methods

    @Override
    public void mouseClicked(MouseEvent e)
    {
    }
    @Override
    public void mouseEntered(MouseEvent e)
    {
    }
    @Override
    public void mouseExited(MouseEvent e)
    {
    }
    @Override
    public void mousePressed(MouseEvent e)
    {
        // Which mouse event is the popup trigger differs between platforms, so both press and
        // release are checked.
        if (e.isPopupTrigger())
        {
        	showContextMenu(e);
        }
    }
    @Override
    public void mouseReleased(MouseEvent e)
    {
        if (e.isPopupTrigger())
        {
        	showContextMenu(e);
        }
    }
    /**
     * Display the row menu for a popup trigger on the first column.
     * @param e the mouse event on the table
     */ 
    private void showContextMenu(MouseEvent e)
    {
       	LogConfig.debugLogger.debug(lines[34]);
        // The menu opens only when the database access level is 0.
        if (AppContext.getDatabase().getAccessLevel() != 0) return;
        // only the first column opens the menu
        int column = this.table.convertColumnIndexToModel(this.table.columnAtPoint(e.getPoint()));
        if (column != 0) return;
        // parse the event for the selected item
        this.contextRow = this.table.rowAtPoint(e.getPoint());
        if (this.contextRow < 0 || this.contextRow > this.tableModel.getRowCount())
        {
        	this.contextRow = -1;
        	return;
        }
       	LogConfig.debugLogger.debug(new StringBuffer().append(lines[15]).append(contextRow).toString());
        // Right-clicking a row that is already selected keeps a multi-row selection, so cut, copy
        // and delete act on all of it; otherwise only the clicked row becomes selected.
        if (! this.table.isRowSelected(this.contextRow))
        {
        	this.table.setRowSelectionInterval(this.contextRow,this.contextRow);
        }
        // position the menu on the screen
		positionMenu(e.getPoint());
    }
    /**
     * Position the context menu within the visible display.
     *  
     * @param point the menu location
     */
    private void positionMenu(Point point)
    {
        boolean live = AlbumTable.isLive();
    	// The point is copied so the original stays in table coordinates while the copy is
    	// converted to screen coordinates to test against the screen size.
    	Point local = new Point(point);
 	   	// convert to screen coordinates
    	SwingUtilities.convertPointToScreen(local,this);
        Dimension dimension = this.contextMenu.getPreferredSize(); 
	   	// move the menu if it extends beyond the bottom of the screen
        if (local.y + dimension.height > this.screenSize.height)
        {
        	// For example, with the point at screen y 1000, a menu 200 high and a screen 1080
        	// high, the menu overhangs by 120 and is moved up by 130, which keeps a 10-pixel
        	// margin.
        	point.y = point.y - ((local.y + dimension.height) - this.screenSize.height + 10);
        }
	   	// move the menu if it extends beyond the right of the screen
        if (local.x + dimension.width > this.screenSize.width)
        {
        	// The same shift as above is applied horizontally when the menu would pass the right
        	// edge of the screen.
        	point.x = point.x - ((local.x + dimension.width) - this.screenSize.width + 10);
        }
       	// The toggle label is lines[4] when the clicked row equals the album's disc number;
       	// otherwise it is lines[22].
       	if (this.albums[this.currentIndex].getDiscNumber() == this.contextRow)
       	{
       		this.toggleItem.setText(this.settings.getString(lines[4]));
       		if (!live)
            {
                this.toggleItem.setText(this.settings.getString(lines[22]));
            }
       	}
       	else
       	{
       		this.toggleItem.setText(this.settings.getString(lines[22]));
       	}
       	// enable/disable deletions
       	if (this.table.getRowCount() == this.table.getSelectedRowCount())
       	{
       		// When every row is selected, the delete item is disabled, in line with deleteTracks,
       		// which refuses to remove every row.
       		this.deleteItem.setEnabled(false);
       		if (!live)
	        {
                this.deleteItem.setEnabled(true);
	        }
       	}
       	else
       	{
       		this.deleteItem.setEnabled(true);
       	}
       	// Refreshes the menu's look and feel before showing it, so its appearance matches the
       	// current UI settings.
       	SwingUtilities.updateComponentTreeUI(this.contextMenu);
       	// The menu is shown relative to the table, at the point adjusted above.
       	this.contextMenu.show(this.table, point.x, point.y);
    }
    // ClipBoardOwner interface
    @Override
    public void lostOwnership(Clipboard clipboard, Transferable contents)
    {
    	// Losing clipboard ownership is only logged; the panel keeps no state that depends on it.
    	LogConfig.debugLogger.debug(lines[42]);
    }
}
