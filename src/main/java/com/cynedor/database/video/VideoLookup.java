package com.cynedor.database.video;

import com.cynedor.ui.PopupListener;
import com.cynedor.ui2.AppContext;
import com.cynedor.ui2.MediaObject;
import com.cynedor.ui2.ReaderTask;

import java.sql.SQLException;

/**
 * The online lookup of video data: the lookup scripts run in Jython and leave the video found in
 * the interpreter; the product search answers by code (its UPC); a video found is written to the collection.
 */
public class VideoLookup extends ReaderTask {

	public VideoLookup() {
		super();
	}

	public VideoLookup(PopupListener listener) {
		super(listener);
	}

	/** A new video for the code. */
	@Override
	protected MediaObject createMedia(String isbn) {
		VideoObject video = new VideoObject();
		video.setUPC(isbn);
		return video;
	}

	@Override
	protected MediaObject newMedia() {
		return new VideoObject();
	}

	@Override
	protected long insertMedia(MediaObject media) throws SQLException {
		return ((VideoDatabase) AppContext.getDatabase()).insertRecord((VideoObject) media);
	}

	@Override
	protected void updateMedia(MediaObject media, boolean includeDescriptors) throws SQLException {
		((VideoDatabase) AppContext.getDatabase()).updateRecord((VideoObject) media);
	}
}
