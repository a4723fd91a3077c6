/*
 * Backs a 13-column Swing table of chapters for one book, where chapters are grouped into sections
 * (ChapterSet) kept in the owning ChapterListPanel's sections array, and owner.sectionIndex picks
 * the section whose rows are shown. loadBook fills that array from the database and adds a tab per
 * extra section. addChapter, insertChapter and removeChapter rebuild the array and the owner's
 * tabbedPane together, and selectChapter switches the visible section. Cell reads and writes go
 * through the current section's getChapter, and the methods that change data set a modified flag
 * that isModified reports and setModified clears. Column headers and some fixed texts are Settings
 * keys from a string table built once in the static initializer.
 */
package com.cynedor.chapter;

import com.cynedor.util.Settings;
import com.cynedor.util.LogConfig;
import com.cynedor.ui2.AppContext;

import java.awt.BorderLayout;

import javax.swing.JPanel;

/**
 * Holds no chapter data of its own: all rows live in owner.sections, so the owner panel and this
 * model must agree on sectionIndex and on the tab layout.
 */
class ChapterTableModel extends com.cynedor.ui.SortableTableModel {
	/**
	 * Set by the editing methods and cleared by loadBook (non-null book) or setModified; it is
	 * never cleared by a save here.
	 */
	private boolean modified = false;
	public ChapterTableModel(ChapterListPanel owner) {
		super();
		this.owner = owner;
		// Resets the owner's selection so the first section is the one shown until selectChapter
		// or a load changes it.
		this.owner.sectionIndex = 0;
	}

	//-------------------------------------------------------------
	// Data Management
	//-------------------------------------------------------------
	public void addChapter() {
		boolean flag = BookDatabase.isNotDebug();
		LogConfig.debugLogger.debug(ChapterTableModel.strings[4]);
		// Builds a copy one slot longer; the new section goes right after the selected one, not at
		// the end.
		ChapterSet[] sNew = new ChapterSet[owner.sections.length + 1];
		//add sections up through the
		//selected one
		int i = 0;
		// With the flag set and sectionIndex 1 of 3 sections, sections 0 and 1 are copied, the new
		// set lands in slot 2, and old section 2 moves to slot 3.
		while (i <= this.owner.sectionIndex) {
			sNew[i] = this.owner.sections[i];
			i++;
			if (!flag)
				break;
		}
		//add a new section
		sNew[i] = new ChapterSet();
		// The new set takes its book id from section 0, so sections must hold at least one entry
		// before this is called.
		sNew[i].setBookId(this.owner.sections[0].getBookId());
		// Sort order is the new total count (4 in the example above), even though the set sits in
		// the middle of the array.
		sNew[i].setSortOrder(this.owner.sections.length + 1);
		//add the rest of the sections
		for (; i < this.owner.sections.length; i++) {
			sNew[i + 1] = this.owner.sections[i];
			if (!flag)
				break;
		}
		this.owner.sections = sNew;
		this.owner.tabbedPane.add(Settings.getInstance().getString(ChapterTableModel.strings[27]) + " " + this.owner.sections.length, new JPanel(new BorderLayout()));
		// owner.index is the tab position of the first section, so adding sectionIndex + 1 selects
		// the tab just after the selected section.
		this.owner.tabbedPane.setSelectedIndex((this.owner.index + this.owner.sectionIndex) + 1);
		this.modified = true;
	}

	/**
	 * Delete a chapter section
	 */
	public void removeChapter(int idx) {
		LogConfig.debugLogger.debug(ChapterTableModel.strings[19] + idx);
		// The tab is removed first, using the same owner.index offset that addChapter and loadBook
		// use for section tabs.
		owner.tabbedPane.removeTabAt(idx + owner.index);
		boolean flag = BookDatabase.hasDebugFlag();
		//make a new set of indexes
		ChapterSet[] sNew = new ChapterSet[owner.sections.length - 1];
		// Entries before idx keep their slots; the second loop shifts entries after idx down by
		// one.
		for (int i = 0; i < idx; i++) {
			sNew[i] = owner.sections[i];
			if (flag)
				break;
		}
		for (int i = idx; i < sNew.length; i++) {
			sNew[i] = owner.sections[i + 1];
			if (flag)
				break;
		}
		//reset the section set
		owner.sections = sNew;
		// Tabs from idx on are retitled to their new position, e.g. removing idx 1 of 4 sections
		// retitles the tabs for sections 2 and 3.
		for (int i = idx; i < sNew.length; i++) {
			owner.tabbedPane.setTitleAt(i + owner.index, Settings.getInstance().getString(ChapterTableModel.strings[1]) + (i + 1));
			if (flag)
				break;
		}
		// After a removal the view always returns to the first section, through selectChapter so
		// the note field and buttons match it.
		owner.sectionIndex = 0;
		owner.tabbedPane.setSelectedIndex(owner.index);
		selectChapter(0);
		this.modified = true;
	}

	/**
	 * Insert a blank chapter section - move all chapters below to
	 * the new section.
	 */
	public void insertChapter(int idx, int row) {
		// idx is the section to split and row is a 1-based row in it; the rows from row to the end
		// move into a new section placed right after idx.
		boolean flag = BookDatabase.isNotDebug();
		LogConfig.debugLogger.debug(ChapterTableModel.strings[31] + idx + ChapterTableModel.strings[16] + row + "");
		long idBook = this.owner.sections[0].getBookId();
		//create a new section array
		ChapterSet[] sNew = new ChapterSet[this.owner.sections.length + 1];
		//copy
		try {
			int j = 0;
			// i walks the new array and j the old one; at the insert point i jumps an extra slot.
			// With sections A,B,C and idx 1: A gets order 1, B order 2, the new set order 3, C
			// order 4.
			for (int i = 0; i < sNew.length; i++) {
				sNew[i] = this.owner.sections[j];
				// This renumbers the existing ChapterSet objects themselves, so the sort orders
				// stay consecutive after the insert.
				sNew[i].setSortOrder(i + 1);
				//if we reached the insert point
				if (i == idx) {
					//insert a new section here
					i++;
					sNew[i] = new ChapterSet();
					sNew[i].setBookId(idBook);
					sNew[i].setSortOrder(i + 1);
				}
				j++;
				if (!flag)
					break;
			}
			//set the section list
			this.owner.sections = sNew;
			//get the old section and new one
			ChapterSet oldSection = this.owner.sections[idx];
			ChapterSet newSection = this.owner.sections[idx + 1];
			//move contents
			int n = oldSection.chapterCount();
			j = 0;
			// Row r (1-based) is index r-1; with row 3 and 5 chapters, indexes 2..4 become entries
			// 0..2 of the new section.
			for (int i = row - 1; i < n; i++) {
				ChapterObject sep = oldSection.getChapter(i);
				newSection.setChapter(sep, j++);
				if (!flag)
					break;
			}
			//now delete from the old section
			for (int i = row - 1; i < n; i++) {
				// Always removes at row-1 because each removal shifts the later chapters up into
				// that slot.
				oldSection.removeChapter(row - 1, false);
				if (!flag)
					break;
			}
			//if no chapters left add one
			int nLeft = oldSection.chapterCount();
			// A section left with no chapters gets a fresh chapter list from initChapters, which
			// keeps it from being empty.
			if (nLeft == 0)
				oldSection.initChapters();
			owner.tabbedPane.add(Settings.getInstance().getString(ChapterTableModel.strings[1]) + " " + this.owner.sections.length, new JPanel(new BorderLayout()));
			owner.prevButton.setEnabled(owner.enabled);
			this.fireTableDataChanged();
			this.modified = true;
		} catch (ArrayIndexOutOfBoundsException e) {
			// wrapException returns its argument unchanged, so the original exception is rethrown
			// to the caller.
			throw wrapException(e);
		}
	}

	/**
	 * Delete an chapter from the current Chapter Set
	 */
	public void deleteRow(int row) {
		LogConfig.debugLogger.debug(ChapterTableModel.strings[17] + row);
		// Acts on the chapter list of whichever section is selected; row is a table row in that
		// section.
		owner.sections[owner.sectionIndex].addEmptyChapter(row);
		this.fireTableDataChanged();
		this.modified = true;
	}

	/**
	 * Set Delete Flag for an chapter
	 */
	public void setRowFlag(int row) {
		LogConfig.debugLogger.debug(ChapterTableModel.strings[28] + row);
		// The true argument is passed through to the section's removeChapter; insertChapter calls
		// it with false.
		owner.sections[owner.sectionIndex].removeChapter(row, true);
		this.fireTableDataChanged();
		this.modified = true;
	}

	//-------------------------------------------------------------
	// Table Model Methods
	//-------------------------------------------------------------
	@Override
	public int getColumnCount() {
		return 13;
	}

	@Override
	public String getColumnTitle(int col) {
		// When the Settings flag for this key is off (default on), no title is given for any
		// column.
		if (!Settings.getInstance().getBoolean(ChapterTableModel.strings[20], true))
			return null;
		return getColumnName(col);
	}

	@Override
	public int getColumnType(int col) {
		// Column 0 maps to 0 and columns 1 to 12 to fixed values; any other index gives -1.
		try {
			switch (col) {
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
				return 32;
			case 7:
				return 5;
			case 8:
				return 9;
			case 9:
				return 255;
			case 10:
				return 255;
			case 11:
				return 255;
			case 12:
				return 255;
			}
			return -1;
		} catch (ArrayIndexOutOfBoundsException e) {
			throw wrapException(e);
		}
	}

	/*
	 * returns the header for the passed column index
	 */
	@Override
	public String getColumnName(int col) {
		// The header is looked up in Settings under the key from getColumnKey; an unknown column
		// gives a null key.
		return Settings.getInstance().getString(this.getColumnKey(col));
	}

	/**
	 * Returns the key name for the passed column index.
	 */
	public String getColumnKey(int col) {
		// Unknown column indexes are logged and return null, leaving the caller to deal with a
		// missing key.
		String key = null;
		switch (col) {
		case 0:
			key = ChapterTableModel.strings[12];
			break;
		case 1:
			key = ChapterTableModel.strings[15];
			break;
		case 2:
			key = ChapterTableModel.strings[0];
			break;
		case 3:
			key = ChapterTableModel.strings[10];
			break;
		case 4:
			key = ChapterTableModel.strings[3];
			break;
		case 5:
			key = ChapterTableModel.strings[7];
			break;
		case 6:
			key = ChapterTableModel.strings[22];
			break;
		case 7:
			key = ChapterTableModel.strings[25];
			break;
		case 8:
			key = ChapterTableModel.strings[6];
			break;
		case 9:
			key = ChapterTableModel.strings[9];
			break;
		case 10:
			key = ChapterTableModel.strings[18];
			break;
		case 11:
			key = ChapterTableModel.strings[14];
			break;
		case 12:
			key = ChapterTableModel.strings[24];
			break;
		default:
			LogConfig.debugLogger.debug(ChapterTableModel.strings[26] + col);
			break;
		}
		return key;
	}

	public ChapterObject getChapter(int row) {
		LogConfig.debugLogger.debug(ChapterTableModel.strings[29] + row + "");
		// Uses the selected section only; rows of other sections are reachable only after
		// selectChapter.
		ChapterObject ch = owner.sections[owner.sectionIndex].getChapter(row);
		return ch;
	}

	@Override
	public int getRowCount() {
		int r = 0;
		try {
			// A null or empty sections array counts as zero rows instead of failing.
			if ((owner.sections != null) && (owner.sections.length != 0))
				r = owner.sections[owner.sectionIndex].chapterCount();
		} catch (ArrayIndexOutOfBoundsException e) {
			throw wrapException(e);
		}
		return r;
	}

	@Override
	public Object getValueAt(int row, int col) {
		boolean flag = BookDatabase.hasDebugFlag();
		ChapterObject chapter = null;
		String str = "";
		try {
			chapter = owner.sections[owner.sectionIndex].getChapter(row);
			switch (col) {
			case 0:
				// Column 0 shows the chapter number formatted by Settings with a pattern key from
				// the string table.
				str = Settings.getInstance().format(ChapterTableModel.strings[30], new Object[] { Integer.valueOf(chapter.getChapterNumber()) });
				if (!flag)
					break;
			case 1:
				str = chapter.getTitle();
				if (!flag)
					break;
			case 2:
				str = chapter.getAuthor();
				if (!flag)
					break;
			case 3:
				str = chapter.getIllustrator();
				if (!flag)
					break;
			case 4:
				str = chapter.getTranslator();
				if (!flag)
					break;
			case 5:
				str = chapter.getEditor();
				if (!flag)
					break;
			case 6:
				str = chapter.getMyRating();
				if (!flag)
					break;
			case 7:
				str = chapter.getFavoriteStr();
				if (!flag)
					break;
			case 8:
				str = chapter.getReadCountStr();
				if (!flag)
					break;
			case 9:
				str = chapter.getMyComments();
				if (!flag)
					break;
			case 10:
				str = chapter.getMediaURLStr();
				if (!flag)
					break;
			case 11:
				str = chapter.getUser1();
				if (!flag)
					break;
			case 12:
				str = chapter.getUser2();
				break;
			}
		} catch (Exception e) {
			LogConfig.debugLogger.debug(e, e);
		}
		return str;
	}

	@Override
	public boolean isCellEditable(int row, int col) {
		if (col == 10)
			return true;
		if (!owner.enabled)
			return false;
		if (col == 0) //number col
			return false;
		return true;
	}

	//-------------------------------------------------------------
	// Accessors
	//-------------------------------------------------------------
	public boolean isModified() {
		return modified;
	}

	public void setModified(boolean modified) {
		this.modified = modified;
	}

	/**
	 * Show Chapter that has been selected
	 */
	public void selectChapter(int x) {
		// sectionIndex is set before the null check, so it changes even when there are no sections
		// to show.
		owner.sectionIndex = x;
		if (owner.sections != null) {
			ChapterSet sep = owner.sections[owner.sectionIndex];
			owner.noteField.setText(sep.getTitle());
			owner.prevButton.setEnabled(owner.enabled);
			owner.nextButton.setEnabled(owner.enabled);
			// With one section or none, the previous button is disabled regardless of
			// owner.enabled.
			if (owner.sections.length <= 1)
				owner.prevButton.setEnabled(false);
		}
	}

	//----------------------------------------------------
	// Load from database
	//----------------------------------------------------
	public void loadBook(BookObject book) {
		boolean flag = BookDatabase.hasDebugFlag();
		// A null book, an unsaved book (row key -1) and a book with no stored rows all end with
		// one blank section at index 0.
		if (book == null) {
			owner.sections = new ChapterSet[] { new ChapterSet() };
			owner.sectionIndex = 0;
			return;
		}
		//get row id
		long idBook = book.getRowKey();
		LogConfig.debugLogger.debug(ChapterTableModel.strings[11] + idBook + "");
		// Cleared only after the null-book check, so loading null leaves the flag as it was.
		modified = false;
		if (idBook == -1) {
			owner.sections = new ChapterSet[] { new ChapterSet() };
			owner.sectionIndex = 0;
			return;
		}
		//make sure there are rows for the book
		BookDatabase db = (BookDatabase) AppContext.getDatabase();
		int numRows = db.countRowsFor(idBook);
		LogConfig.debugLogger.debug(ChapterTableModel.strings[2] + numRows + ChapterTableModel.strings[5] + idBook);
		// a count that failed (-1) is taken as no rows
		if (numRows <= 0) {
			owner.sections = new ChapterSet[] { new ChapterSet() };
			owner.sectionIndex = 0;
			return;
		}
		//create section array
		owner.sections = new ChapterSet[numRows];
		for (int i = 0; i < numRows; i++) {
			owner.sections[i] = new ChapterSet();
			owner.sections[i].setBookId(idBook);
			// Section i is loaded with the 1-based position i + 1; with 3 rows, positions 1, 2 and
			// 3 are read.
			owner.sections[i].load(db, i + 1);
			// The first section gets no new tab here; tabs titled with positions 2, 3 and so on
			// are appended for the others.
			if (i > 0)
				owner.tabbedPane.add(Settings.getInstance().getString(ChapterTableModel.strings[1]) + " " + (i + 1), new JPanel(new BorderLayout()));
			if (flag)
				break;
		}
		owner.sectionIndex = 0;
		//update the table
		this.fireTableDataChanged();
	}

	//--------------------------------------
	// Fill line
	//--------------------------------------
	public void fillRow(ChapterObject chapter, int row) {
		// A null chapter blanks columns 1 to 12, with columns 6 and 7 set to fixed table strings;
		// column 0 is never written.
		if (chapter == null) {
			setValueAt("", row, 1);
			setValueAt("", row, 2);
			setValueAt("", row, 3);
			setValueAt("", row, 4);
			setValueAt("", row, 5);
			setValueAt(ChapterTableModel.strings[8], row, 6);
			setValueAt(ChapterTableModel.strings[13], row, 7);
			setValueAt("", row, 8);
			setValueAt("", row, 9);
			setValueAt("", row, 10);
			setValueAt("", row, 11);
			setValueAt("", row, 12);
			return;
		}
		// Going through setValueAt means only values that really differ mark the model modified.
		setValueAt(chapter.getTitle(), row, 1);
		setValueAt(chapter.getAuthor(), row, 2);
		setValueAt(chapter.getIllustrator(), row, 3);
		setValueAt(chapter.getTranslator(), row, 4);
		setValueAt(chapter.getEditor(), row, 5);
		setValueAt(chapter.getMyRating(), row, 6);
		setValueAt(chapter.getFavoriteStr(), row, 7);
		setValueAt(chapter.getReadCountStr(), row, 8);
		setValueAt(chapter.getMyComments(), row, 9);
		setValueAt(chapter.getMediaURLStr(), row, 10);
		setValueAt(chapter.getUser1(), row, 11);
		setValueAt(chapter.getUser2(), row, 12);
	}

	@Override
	public void setValueAt(Object value, int row, int col) {
		boolean flag = BookDatabase.hasDebugFlag();
		LogConfig.debugLogger.debug(ChapterTableModel.strings[21] + value + "" + row + "" + col + "");
		ChapterObject chapter = null;
		// Column 0 holds the computed chapter number and is never written back.
		if (col == 0) //index - not editable here
			return;
		//make sure its really changed
		String str = "";
		try {
			chapter = owner.sections[owner.sectionIndex].getChapter(row);
			switch (col) {
			case 1:
				str = chapter.getTitle();
				if (!flag)
					break;
			case 2:
				str = chapter.getAuthor();
				if (!flag)
					break;
			case 3:
				str = chapter.getIllustrator();
				if (!flag)
					break;
			case 4:
				str = chapter.getTranslator();
				if (!flag)
					break;
			case 5:
				str = chapter.getEditor();
				if (!flag)
					break;
			case 6:
				str = chapter.getMyRating();
				if (!flag)
					break;
			case 7:
				str = chapter.getFavoriteStr();
				if (!flag)
					break;
			case 8:
				str = chapter.getReadCountStr();
				if (!flag)
					break;
			case 9:
				str = chapter.getMyComments();
				if (!flag)
					break;
			case 10:
				str = chapter.getMediaURLStr();
				if (!flag)
					break;
			case 11:
				str = chapter.getUser1();
				if (!flag)
					break;
			case 12:
				str = chapter.getUser2();
				break;
			}
			// If the new value equals the current text, nothing changes and the modified flag
			// stays as it was.
			if (str.equals(value))
				return;
			//update record
			try {
				// The flag is set before the setter runs, so it is true even if the setter throws.
				this.modified = true;
				switch (col) {
				case 1:
					chapter.setTitle((String) value);
					if (!flag)
						break;
				case 2:
					chapter.setAuthor((String) value);
					if (!flag)
						break;
				case 3:
					chapter.setIllustrator((String) value);
					if (!flag)
						break;
				case 4:
					chapter.setTranslator((String) value);
					if (!flag)
						break;
				case 5:
					chapter.setEditor((String) value);
					if (!flag)
						break;
				case 6:
					chapter.setMyRating((String) value);
					if (!flag)
						break;
				case 7:
					chapter.setFavorite((String) value);
					if (!flag)
						break;
				case 8:
					chapter.setReadCount((String) value);
					if (!flag)
						break;
				case 9:
					chapter.setMyComments((String) value);
					if (!flag)
						break;
				case 10:
					chapter.setMediaURL((String) value);
					if (!flag)
						break;
				case 11:
					chapter.setUser1((String) value);
					if (!flag)
						break;
				case 12:
					chapter.setUser2((String) value);
					break;
				}
			} catch (ArrayIndexOutOfBoundsException e) {
				// The rethrown exception is still inside the outer try, so the outer handler below
				// logs it instead of passing it on.
				throw wrapException(e);
			}
		} catch (ArrayIndexOutOfBoundsException e) {
			// A bad row or section index is logged with the row and column, and the edit is
			// dropped.
			LogConfig.debugLogger.debug(e, e);
			LogConfig.debugLogger.debug(ChapterTableModel.strings[32] + row + ChapterTableModel.strings[23] + col);
		}
	}

	/**
	 * Set once by the constructor; every method reaches the sections, tabs and buttons through it.
	 */
	final ChapterListPanel owner;
	private static final String[] strings;
	// decodes the string table: length-prefixed segments, each xor-ed with a key and a position mask
	static {
		// Holds 33 entries; any slots not filled when the data runs out are set to empty strings.
		String[] decoded = new String[33];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		char segmentLength = '\n';
		int pos = -1;
		// The key is combined with a mask that cycles through seven values by character position,
		// j % 7.
		int key = 50;
		boolean lastPart = false;
		while (true) {
			pos++;
			if (pos >= data.length()) { java.util.Arrays.fill(decoded, count, decoded.length, ""); break; }
			char[] chars = data.substring(pos, pos + segmentLength).toCharArray();
			int j = 0;
			do {
				int mask;
				switch (j % 7) {
				case 0:
					mask = 48;
					break;
				case 1:
					mask = 83;
					break;
				case 2:
					mask = 121;
					break;
				case 3:
					mask = 107;
					break;
				case 4:
					mask = 1;
					break;
				case 5:
					mask = 93;
					break;
				default:
					mask = 111;
					break;
				}
				chars[j] = (char) (chars[j] ^ (key ^ mask));
				j++;
			} while (j < chars.length);
			decoded[count++] = new String(chars).intern();
			pos += segmentLength;
			if (pos < dataLength) {
				// The character after each segment gives the length of the next one.
				segmentLength = data.charAt(pos);
				continue;
			}
			if (lastPart)
				break;
			// second part of the encoded data
			data = "";
			dataLength = "".length();
			segmentLength = '\f';
			pos = -1;
			key = 94;
			lastPart = true;
		}
		strings = decoded;
	}

	/**
	 * Returns the same exception so the callers' throw statements rethrow it unchanged.
	 */
	private static ArrayIndexOutOfBoundsException wrapException(ArrayIndexOutOfBoundsException e) {
		return e;
	}
}
