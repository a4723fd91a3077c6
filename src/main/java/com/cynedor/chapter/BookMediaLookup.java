package com.cynedor.chapter;

import com.cynedor.ui.PopupListener;
import com.cynedor.ui2.AppContext;
import com.cynedor.ui2.MediaObject;
import com.cynedor.ui2.ReaderTask;
import com.cynedor.util.DateUtil;
import com.cynedor.util.IsbnUtils;

import java.sql.SQLException;

/**
 * The online lookup of book data: the lookup scripts run in Jython and leave the book found in the
 * interpreter; the product search answers by ISBN; a book found is written to the collection, and a
 * book whose ISBN the collection holds already adds a copy to it.
 */
public class BookMediaLookup extends ReaderTask {

	public BookMediaLookup() {
		super();
	}

	public BookMediaLookup(PopupListener listener) {
		super(listener);
	}

	/** A new book for the ISBN. */
	@Override
	protected MediaObject createMedia(String isbn) {
		BookObject book = new BookObject();
		book.setISBN(isbn);
		return book;
	}

	@Override
	protected MediaObject newMedia() {
		return new BookObject();
	}

	/** A book whose ISBN the collection holds adds a copy to that book, a new one is written. */
	@Override
	protected long insertMedia(MediaObject media) throws SQLException {
		BookDatabase store = (BookDatabase) AppContext.getDatabase();
		String isbn = IsbnUtils.stripHyphens(((BookObject) media).getISBN());
		String[] found = DateUtil.isBlank(isbn) ? null : store.getKeysByUPC(isbn);
		if (found != null && found.length > 0) {
			store.incrementCopies(isbn);
			return Long.parseLong(found[0]);
		}
		return store.insertBook((BookObject) media);
	}

	@Override
	protected void updateMedia(MediaObject media, boolean includeDescriptors) throws SQLException {
		((BookDatabase) AppContext.getDatabase()).updateBookRecord((BookObject) media, includeDescriptors);
	}

	/** Whether the book found has the ISBN searched. */
	@Override
	protected boolean matchesCode(String code, MediaObject media) {
		String isbn = IsbnUtils.stripHyphens(((BookObject) media).getISBN());
		return IsbnUtils.stripHyphens(code).equals(isbn);
	}
}
