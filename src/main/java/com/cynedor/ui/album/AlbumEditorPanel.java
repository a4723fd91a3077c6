package com.cynedor.ui.album;

import com.cynedor.album.AlbumObject;
import com.cynedor.album.AlbumTable;
import com.cynedor.album.TrackTablePanel;
import com.cynedor.ui2.AppContext;
import com.cynedor.ui2.FilePathField;
import com.cynedor.ui2.MediaObject;
import com.cynedor.ui2.RecordEditorPanel;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.sql.SQLException;

import javax.swing.JPanel;

/**
 * The editor of an album: its title on the first tab, its discs and their tracks on the disc tabs
 * (a TrackTablePanel that moves to the disc tab shown). Saving writes the album and replaces its
 * discs in the collection.
 */
public class AlbumEditorPanel extends RecordEditorPanel {

	/** The tracks of the discs. */
	protected TrackTablePanel trackPanel;

	public AlbumEditorPanel(AppContext context) {
		super(context);
		createTitleField();
		// the title and the audio file of the album above the buttons
		JPanel fields = new JPanel(new GridLayout(0, 1));
		fields.add(titleField);
		fields.add(tagArea);
		firstTabPanel.add(fields, BorderLayout.NORTH);
		trackPanel = addPartsTab(tab -> new TrackTablePanel(context, tabs, tab));
	}

	/** The track table of the discs. */
	public TrackTablePanel getTrackPanel() {
		return trackPanel;
	}

	/** The audio file field of the album: its open button plays the file. */
	public FilePathField getAudioField() {
		return tagArea;
	}

	/** The album with the edits of the form. */
	@Override
	public MediaObject currentMedia() {
		MediaObject album = super.currentMedia();
		if (album != null)
			album.setMediaURL(tagArea.getText());
		return album;
	}

	@Override
	protected MediaObject newRecord() {
		return new AlbumObject();
	}

	@Override
	protected void showParts() {
		tagArea.setText(record.getMediaURL());
		trackPanel.showAlbum((AlbumObject) record, 0);
	}

	@Override
	protected void lockParts() {
		trackPanel.setEditable(false);
	}

	@Override
	protected boolean partsChanged() {
		return trackPanel.hasChanges();
	}

	@Override
	protected boolean commitParts() {
		return trackPanel.commitEdits();
	}

	@Override
	protected void selectPart(int index) {
		trackPanel.selectRow(index);
	}

	@Override
	protected void clearParts() {
		trackPanel.clearFields();
	}

	@Override
	public boolean writeRecord(MediaObject item) throws SQLException {
		AlbumTable store = (AlbumTable) AppContext.getDatabase();
		return item.getRowKey() == -1 ? store.insertAlbum((AlbumObject) item) != -1 : store.saveAlbum((AlbumObject) item);
	}

	@Override
	protected void writeParts(long key) throws SQLException {
		((AlbumTable) AppContext.getDatabase()).replaceDiscs(key, trackPanel.getItems());
	}
}
