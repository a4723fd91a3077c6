package com.cynedor.ui.album;

import com.cynedor.album.AlbumObject;
import com.cynedor.album.AlbumTable;
import com.cynedor.album.TrackTablePanel;
import com.cynedor.ui.ClipboardTextField;
import com.cynedor.ui2.AppContext;
import com.cynedor.ui2.FilePathField;
import com.cynedor.ui2.MediaObject;
import com.cynedor.ui2.RecordEditorPanel;
import com.cynedor.ui2.ThemeMetrics;
import com.cynedor.util.ErrorDialog;
import com.cynedor.util.LogConfig;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.sql.SQLException;

import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;

/**
 * The editor of an album: its title on the first tab, its discs and their tracks on the disc tabs
 * (a TrackTablePanel that moves to the disc tab shown). Saving writes the album and replaces its
 * discs in the collection.
 */
public class AlbumEditorPanel extends RecordEditorPanel {

	/** The album shown. */
	protected AlbumObject album;

	/** The title of the album. */
	protected ClipboardTextField titleField;

	/** The tracks of the discs, and the index of the first disc tab. */
	protected TrackTablePanel trackPanel;
	protected int discTab;

	public AlbumEditorPanel(AppContext context) {
		super(context);
		titleField = new ClipboardTextField(ThemeMetrics.rowHeight(), 255);
		titleField.setEditable(editable);
		applyFont(titleField);
		// the title and the audio file of the album above the buttons
		JPanel fields = new JPanel(new GridLayout(0, 1));
		fields.add(titleField);
		fields.add(tagArea);
		firstTabPanel.add(fields, BorderLayout.NORTH);
		tabs.addTab("", firstTabPanel);
		discTab = tabs.getTabCount();
		JPanel firstDisc = new JPanel(new BorderLayout());
		tabs.addTab("", firstDisc);
		trackPanel = new TrackTablePanel(context, tabs, discTab);
		firstDisc.add(trackPanel);
		add(tabs);
	}

	/** The track table of the discs. */
	public TrackTablePanel getTrackPanel() {
		return trackPanel;
	}

	/** The audio file field of the album: its open button plays the file. */
	public FilePathField getAudioField() {
		return tagArea;
	}

	/** The title field of the album. */
	public ClipboardTextField getTitleField() {
		return titleField;
	}

	/** The album with the edits of the form. */
	@Override
	public MediaObject currentMedia() {
		if (album == null)
			return null;
		album.setTitle(titleField.getText());
		album.setMediaURL(tagArea.getText());
		return album;
	}

	@Override
	public void showMedia(MediaObject displayed) {
		album = displayed == null ? new AlbumObject() : (AlbumObject) displayed;
		mediaId = album.getRowKey();
		titleField.setText(album.getTitle());
		titleField.saveText(false);
		tagArea.setText(album.getMediaURL());
		// the tabs of the discs of the album shown before
		while (tabs.getTabCount() > discTab + 1)
			tabs.removeTabAt(tabs.getTabCount() - 1);
		((JPanel) tabs.getComponentAt(discTab)).add(trackPanel);
		trackPanel.showAlbum(album, 0);
		trackPanel.setEditable(false);
		tabs.setSelectedIndex(0);
		addButton.setEnabled(editable);
		copyButton.setEnabled(editable && mediaId != -1);
		deleteButton.setEnabled(editable && mediaId != -1);
		revalidate();
		repaint();
	}

	/** Whether the album is new or its title or its discs were edited. */
	public boolean hasChanges() {
		return album != null && (album.getRowKey() == -1 || titleField.isModified() || trackPanel.hasChanges());
	}

	/** Writes the album and its discs to the collection. */
	@Override
	public void saveChanges() {
		if (!hasChanges() || !trackPanel.commitEdits())
			return;
		AlbumObject item = (AlbumObject) currentMedia();
		AlbumTable store = (AlbumTable) AppContext.getDatabase();
		try {
			if (item.getRowKey() == -1) {
				if (store.insertAlbum(item) == -1)
					return;
				mediaId = item.getRowKey();
			} else if (!store.saveAlbum(item)) {
				return;
			}
			store.replaceDiscs(item.getRowKey(), trackPanel.getItems());
			titleField.saveText(false);
			trackPanel.setEditable(false);
		} catch (SQLException e) {
			LogConfig.debugLogger.debug(e, e);
			ErrorDialog.showErrorDialog("", e);
		}
	}

	/** Shows the album again. */
	@Override
	public void refresh() {
		if (album != null)
			showMedia(album);
	}

	/** A disc tab shows the track table with the tracks of its disc. */
	@Override
	public void onSelectionChanged(int viewIndex) {
		if (viewIndex < discTab || trackPanel == null)
			return;
		Component tab = tabs.getComponentAt(viewIndex);
		if (tab instanceof JPanel && trackPanel.getParent() != tab) {
			((JPanel) tab).add(trackPanel);
			((JPanel) tab).revalidate();
		}
		trackPanel.selectRow(viewIndex - discTab);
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
		return album == null ? "" : album.getTitle();
	}

	@Override
	public String getHeading() {
		return album == null ? "" : album.getTitle();
	}

	/** The form can be saved when no cell of the track table is being edited. */
	@Override
	public boolean canSave() {
		return trackPanel.commitEdits();
	}

	@Override
	public void resetForm() {
		album = null;
		mediaId = -1;
		titleField.setText("");
		titleField.saveText(false);
		trackPanel.clearFields();
		if (tabs.getTabCount() > 0)
			tabs.setSelectedIndex(0);
	}

	/** The buttons of the first tab: save (add or update), copy and delete the album. */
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
			// the copy is written as a new album
			album.setRowKey(-1);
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
