package com.cynedor.ui.book;

import com.cynedor.chapter.BookDatabase;
import com.cynedor.chapter.BookObject;
import com.cynedor.chapter.ChapterListPanel;
import com.cynedor.ui.ClipboardTextField;
import com.cynedor.ui2.AppContext;
import com.cynedor.ui2.MediaObject;
import com.cynedor.ui2.RecordEditorPanel;
import com.cynedor.ui2.ThemeMetrics;
import com.cynedor.util.ErrorDialog;
import com.cynedor.util.LogConfig;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.sql.SQLException;

import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;

/**
 * The editor of a book: its title on the first tab, its volumes and their chapters on the volume
 * tabs (a ChapterListPanel that moves to the volume tab shown). Saving writes the book and replaces
 * its volumes in the collection.
 */
public class BookEditorPanel extends RecordEditorPanel {

	/** The book shown. */
	protected BookObject book;

	/** The title of the book. */
	protected ClipboardTextField titleField;

	/** The chapters of the volumes, and the index of the first volume tab. */
	protected ChapterListPanel chapterPanel;
	protected int volumeTab;

	public BookEditorPanel(AppContext context) {
		super(context);
		titleField = new ClipboardTextField(ThemeMetrics.rowHeight(), 255);
		titleField.setEditable(editable);
		applyFont(titleField);
		firstTabPanel.add(titleField, BorderLayout.NORTH);
		tabs.addTab("", firstTabPanel);
		volumeTab = tabs.getTabCount();
		JPanel firstVolume = new JPanel(new BorderLayout());
		tabs.addTab("", firstVolume);
		chapterPanel = new ChapterListPanel(context, tabs, volumeTab);
		firstVolume.add(chapterPanel);
		add(tabs);
	}

	/** The chapter table of the volumes. */
	public ChapterListPanel getChapterPanel() {
		return chapterPanel;
	}

	/** The title field of the book. */
	public ClipboardTextField getTitleField() {
		return titleField;
	}

	/** The book with the edits of the form. */
	@Override
	public MediaObject currentMedia() {
		if (book == null)
			return null;
		book.setTitle(titleField.getText());
		return book;
	}

	@Override
	public void showMedia(MediaObject displayed) {
		book = displayed == null ? new BookObject() : (BookObject) displayed;
		mediaId = book.getRowKey();
		titleField.setText(book.getTitle());
		titleField.saveText(false);
		// the tabs of the volumes of the book shown before
		while (tabs.getTabCount() > volumeTab + 1)
			tabs.removeTabAt(tabs.getTabCount() - 1);
		((JPanel) tabs.getComponentAt(volumeTab)).add(chapterPanel);
		chapterPanel.showBook(book, (int) mediaId);
		chapterPanel.setEditing(editable);
		tabs.setSelectedIndex(0);
		addButton.setEnabled(editable);
		copyButton.setEnabled(editable && mediaId != -1);
		deleteButton.setEnabled(editable && mediaId != -1);
		revalidate();
		repaint();
	}

	/** Whether the book is new or its title or its volumes were edited. */
	public boolean hasChanges() {
		return book != null && (book.getRowKey() == -1 || titleField.isModified() || chapterPanel.isModified());
	}

	/** Writes the book and its volumes to the collection. */
	@Override
	public void saveChanges() {
		if (!hasChanges() || !chapterPanel.stopEditing())
			return;
		BookObject item = (BookObject) currentMedia();
		BookDatabase store = (BookDatabase) AppContext.getDatabase();
		try {
			if (item.getRowKey() == -1) {
				if (store.insertBook(item) == -1)
					return;
				mediaId = item.getRowKey();
			} else if (!store.updateBook(item)) {
				return;
			}
			store.insertVolumes(item.getRowKey(), chapterPanel.getSections());
			titleField.saveText(false);
			chapterPanel.setEditing(editable);
		} catch (SQLException e) {
			LogConfig.debugLogger.debug(e, e);
			ErrorDialog.showErrorDialog("", e);
		}
	}

	/** Shows the book again. */
	@Override
	public void refresh() {
		if (book != null)
			showMedia(book);
	}

	/** A volume tab shows the chapter table with the chapters of its volume. */
	@Override
	public void onSelectionChanged(int viewIndex) {
		if (viewIndex < volumeTab || chapterPanel == null)
			return;
		Component tab = tabs.getComponentAt(viewIndex);
		if (tab instanceof JPanel && chapterPanel.getParent() != tab) {
			((JPanel) tab).add(chapterPanel);
			((JPanel) tab).revalidate();
		}
		chapterPanel.selectRow(viewIndex - volumeTab);
	}

	@Override
	public void stateChanged(ChangeEvent evt) {
		if (evt.getSource() == tabs) {
			onSelectionChanged(tabs.getSelectedIndex());
			return;
		}
		super.stateChanged(evt);
	}

	@Override
	public String describe() {
		return book == null ? "" : book.getTitle();
	}

	@Override
	public String getHeading() {
		return book == null ? "" : book.getTitle();
	}

	/** The form can be saved when no cell of the chapter table is being edited. */
	@Override
	public boolean canSave() {
		return chapterPanel.stopEditing();
	}

	@Override
	public void resetForm() {
		book = null;
		mediaId = -1;
		titleField.setText("");
		titleField.saveText(false);
		if (tabs.getTabCount() > 0)
			tabs.setSelectedIndex(0);
	}

	/** The buttons of the first tab: save (add or update), copy and delete the book. */
	@Override
	public void actionPerformed(ActionEvent evt) {
		Object source = evt.getSource();
		if (source == addButton) {
			if (mediaId == -1)
				addMedia();
			else
				updateMedia();
			return;
		}
		if (source == copyButton) {
			// the copy is written as a new book
			book.setRowKey(-1);
			mediaId = -1;
			duplicateMedia();
			return;
		}
		if (source == deleteButton) {
			deleteMedia();
			return;
		}
		super.actionPerformed(evt);
	}
}
