package com.cynedor.chapter;

import com.cynedor.media.chapter.BookTableModel;
import com.cynedor.ui.book.BookEditorPanel;
import com.cynedor.ui2.ImageExportPanel;

/**
 * The catalog view of the book program: the books that the search bar finds, in a list, and the
 * book editor for the selected book or a new one (the common work is the base's).
 */
public class BookCatalogPanel extends ImageExportPanel {

	public BookCatalogPanel(MainFrame owner, FieldEditorPanel searchBar) {
		super(owner, searchBar, new BookTableModel(), new BookEditorPanel(owner));
	}

	/** The editor of the books. */
	public BookEditorPanel getEditor() {
		return (BookEditorPanel) editor;
	}
}
