package com.cynedor.ui.book;

import com.cynedor.chapter.BookDatabase;
import com.cynedor.chapter.BookObject;
import com.cynedor.chapter.ChapterListPanel;
import com.cynedor.ui2.AppContext;
import com.cynedor.ui2.MediaObject;
import com.cynedor.ui2.RecordEditorPanel;

import java.awt.BorderLayout;
import java.sql.SQLException;

/**
 * The editor of a book: its title on the first tab, its volumes and their chapters on the volume
 * tabs (a ChapterListPanel that moves to the volume tab shown). Saving writes the book and replaces
 * its volumes in the collection.
 */
public class BookEditorPanel extends RecordEditorPanel {

	/** The chapters of the volumes. */
	protected ChapterListPanel chapterPanel;

	public BookEditorPanel(AppContext context) {
		super(context);
		createTitleField();
		firstTabPanel.add(titleField, BorderLayout.NORTH);
		chapterPanel = addPartsTab(tab -> new ChapterListPanel(context, tabs, tab));
	}

	/** The chapter table of the volumes. */
	public ChapterListPanel getChapterPanel() {
		return chapterPanel;
	}

	@Override
	protected MediaObject newRecord() {
		return new BookObject();
	}

	@Override
	protected void showParts() {
		chapterPanel.showBook((BookObject) record, (int) mediaId);
	}

	@Override
	protected void lockParts() {
		chapterPanel.setEditing(editable);
	}

	@Override
	protected boolean partsChanged() {
		return chapterPanel.isModified();
	}

	@Override
	protected boolean commitParts() {
		return chapterPanel.stopEditing();
	}

	@Override
	protected void selectPart(int index) {
		chapterPanel.selectRow(index);
	}

	@Override
	public boolean writeRecord(MediaObject item) throws SQLException {
		BookDatabase store = (BookDatabase) AppContext.getDatabase();
		return item.getRowKey() == -1 ? store.insertBook((BookObject) item) != -1 : store.updateBook((BookObject) item);
	}

	@Override
	protected void writeParts(long key) throws SQLException {
		((BookDatabase) AppContext.getDatabase()).insertVolumes(key, chapterPanel.getSections());
	}
}
