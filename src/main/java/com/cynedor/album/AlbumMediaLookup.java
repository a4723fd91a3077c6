package com.cynedor.album;

import com.cynedor.ui.PopupListener;
import com.cynedor.ui2.AppContext;
import com.cynedor.ui2.MediaObject;
import com.cynedor.ui2.ReaderTask;

import java.sql.SQLException;

/**
 * The online lookup of album data: the lookup scripts run in Jython and leave the album found in
 * the interpreter; the product search answers by code (its UPC); an album found is written to the collection.
 */
public class AlbumMediaLookup extends ReaderTask {

	public AlbumMediaLookup() {
		super();
	}

	public AlbumMediaLookup(PopupListener listener) {
		super(listener);
	}

	/** A new album for the code. */
	@Override
	protected MediaObject createMedia(String isbn) {
		AlbumObject album = new AlbumObject();
		album.setUPC(isbn);
		return album;
	}

	@Override
	protected MediaObject newMedia() {
		return new AlbumObject();
	}

	@Override
	protected long insertMedia(MediaObject media) throws SQLException {
		return ((AlbumTable) AppContext.getDatabase()).insertAlbum((AlbumObject) media);
	}

	@Override
	protected void updateMedia(MediaObject media, boolean includeDescriptors) throws SQLException {
		((AlbumTable) AppContext.getDatabase()).updateAlbum((AlbumObject) media, includeDescriptors);
	}
}
