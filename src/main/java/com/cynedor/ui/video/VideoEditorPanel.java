package com.cynedor.ui.video;

import com.cynedor.database.video.EpisodePanel;
import com.cynedor.database.video.VideoDatabase;
import com.cynedor.database.video.VideoObject;
import com.cynedor.ui2.AppContext;
import com.cynedor.ui2.MediaObject;
import com.cynedor.ui2.RecordEditorPanel;

import java.awt.BorderLayout;
import java.sql.SQLException;

/**
 * The editor of a video: its title on the first tab, its discs and their episodes on the disc tabs
 * (an EpisodePanel that moves to the disc tab shown). Saving writes the video and replaces its discs
 * in the collection.
 */
public class VideoEditorPanel extends RecordEditorPanel {

	/** The episodes of the discs. */
	protected EpisodePanel episodePanel;

	public VideoEditorPanel(AppContext context) {
		super(context);
		createTitleField();
		firstTabPanel.add(titleField, BorderLayout.NORTH);
		episodePanel = addPartsTab(tab -> new EpisodePanel(context, tabs, tab));
	}

	/** The episode table of the discs. */
	public EpisodePanel getEpisodePanel() {
		return episodePanel;
	}

	@Override
	protected MediaObject newRecord() {
		return new VideoObject();
	}

	@Override
	protected void showParts() {
		episodePanel.showRecord((VideoObject) record, 0);
	}

	@Override
	protected void lockParts() {
		episodePanel.setFieldsEnabled(false);
	}

	@Override
	protected boolean partsChanged() {
		return episodePanel.isEdited();
	}

	@Override
	protected boolean commitParts() {
		return episodePanel.commitEdit();
	}

	@Override
	protected void selectPart(int index) {
		episodePanel.selectRow(index);
	}

	@Override
	protected void clearParts() {
		episodePanel.clearFields();
	}

	@Override
	public boolean writeRecord(MediaObject item) throws SQLException {
		VideoDatabase store = (VideoDatabase) AppContext.getDatabase();
		return item.getRowKey() == -1 ? store.insertRecord((VideoObject) item) != -1 : store.updateRecord((VideoObject) item);
	}

	@Override
	protected void writeParts(long key) throws SQLException {
		((VideoDatabase) AppContext.getDatabase()).insertEpisodes(key, episodePanel.getEpisodes());
	}
}
