package com.cynedor.ui.video;

import com.cynedor.database.video.EpisodePanel;
import com.cynedor.database.video.VideoDatabase;
import com.cynedor.database.video.VideoObject;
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
 * The editor of a video: its title on the first tab, its discs and their episodes on the disc tabs
 * (an EpisodePanel that moves to the disc tab shown). Saving writes the video and replaces its discs
 * in the collection.
 */
public class VideoEditorPanel extends RecordEditorPanel {

	/** The video shown. */
	protected VideoObject video;

	/** The title of the video. */
	protected ClipboardTextField titleField;

	/** The episodes of the discs, and the index of the first disc tab. */
	protected EpisodePanel episodePanel;
	protected int discTab;

	public VideoEditorPanel(AppContext context) {
		super(context);
		titleField = new ClipboardTextField(ThemeMetrics.rowHeight(), 255);
		titleField.setEditable(editable);
		applyFont(titleField);
		firstTabPanel.add(titleField, BorderLayout.NORTH);
		tabs.addTab("", firstTabPanel);
		discTab = tabs.getTabCount();
		JPanel firstDisc = new JPanel(new BorderLayout());
		tabs.addTab("", firstDisc);
		episodePanel = new EpisodePanel(context, tabs, discTab);
		firstDisc.add(episodePanel);
		add(tabs);
	}

	/** The episode table of the discs. */
	public EpisodePanel getEpisodePanel() {
		return episodePanel;
	}

	/** The title field of the video. */
	public ClipboardTextField getTitleField() {
		return titleField;
	}

	/** The video with the edits of the form. */
	@Override
	public MediaObject currentMedia() {
		if (video == null)
			return null;
		video.setTitle(titleField.getText());
		return video;
	}

	@Override
	public void showMedia(MediaObject displayed) {
		video = displayed == null ? new VideoObject() : (VideoObject) displayed;
		mediaId = video.getRowKey();
		titleField.setText(video.getTitle());
		titleField.saveText(false);
		// the tabs of the discs of the video shown before
		while (tabs.getTabCount() > discTab + 1)
			tabs.removeTabAt(tabs.getTabCount() - 1);
		((JPanel) tabs.getComponentAt(discTab)).add(episodePanel);
		episodePanel.showRecord(video, 0);
		episodePanel.setFieldsEnabled(false);
		tabs.setSelectedIndex(0);
		addButton.setEnabled(editable);
		copyButton.setEnabled(editable && mediaId != -1);
		deleteButton.setEnabled(editable && mediaId != -1);
		revalidate();
		repaint();
	}

	/** Whether the video is new or its title or its discs were edited. */
	public boolean hasChanges() {
		return video != null && (video.getRowKey() == -1 || titleField.isModified() || episodePanel.isEdited());
	}

	/** Writes the video and its discs to the collection. */
	@Override
	public void saveChanges() {
		if (!hasChanges() || !episodePanel.commitEdit())
			return;
		VideoObject item = (VideoObject) currentMedia();
		VideoDatabase store = (VideoDatabase) AppContext.getDatabase();
		try {
			if (item.getRowKey() == -1) {
				if (store.insertRecord(item) == -1)
					return;
				mediaId = item.getRowKey();
			} else if (!store.updateRecord(item)) {
				return;
			}
			store.insertEpisodes(item.getRowKey(), episodePanel.getEpisodes());
			titleField.saveText(false);
			episodePanel.setFieldsEnabled(false);
		} catch (SQLException e) {
			LogConfig.debugLogger.debug(e, e);
			ErrorDialog.showErrorDialog("", e);
		}
	}

	/** Shows the video again. */
	@Override
	public void refresh() {
		if (video != null)
			showMedia(video);
	}

	/** A disc tab shows the episode table with the episodes of its disc. */
	@Override
	public void onSelectionChanged(int viewIndex) {
		if (viewIndex < discTab || episodePanel == null)
			return;
		Component tab = tabs.getComponentAt(viewIndex);
		if (tab instanceof JPanel && episodePanel.getParent() != tab) {
			((JPanel) tab).add(episodePanel);
			((JPanel) tab).revalidate();
		}
		episodePanel.selectRow(viewIndex - discTab);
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
		return video == null ? "" : video.getTitle();
	}

	@Override
	public String getHeading() {
		return video == null ? "" : video.getTitle();
	}

	/** The form can be saved when no cell of the episode table is being edited. */
	@Override
	public boolean canSave() {
		return episodePanel.commitEdit();
	}

	@Override
	public void resetForm() {
		video = null;
		mediaId = -1;
		titleField.setText("");
		titleField.saveText(false);
		episodePanel.clearFields();
		if (tabs.getTabCount() > 0)
			tabs.setSelectedIndex(0);
	}

	/** The buttons of the first tab: save (add or update), copy and delete the video. */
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
			// the copy is written as a new video
			video.setRowKey(-1);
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
