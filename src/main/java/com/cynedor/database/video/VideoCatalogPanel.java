package com.cynedor.database.video;

import com.cynedor.ui.video.VideoEditorPanel;
import com.cynedor.ui2.ImageExportPanel;

import java.util.Vector;

/**
 * The catalog view of the video program: the videos that the search bar finds, in a list, and the
 * video editor for the selected video or a new one (the common work is the base's).
 */
public class VideoCatalogPanel extends ImageExportPanel {

	public VideoCatalogPanel(MainFrame owner, ActionButton searchBar) {
		super(owner, searchBar, new BaseTableModel(new Vector()), new VideoEditorPanel(owner));
	}

	/** The editor of the videos. */
	public VideoEditorPanel getEditor() {
		return (VideoEditorPanel) editor;
	}
}
