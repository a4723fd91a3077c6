package com.cynedor.album;

import com.cynedor.media.album.AlbumTableModel;
import com.cynedor.session.ViewState;
import com.cynedor.ui.album.AlbumEditorPanel;
import com.cynedor.ui2.ImageExportPanel;

/**
 * The catalog view of the album program: the albums that the search bar finds, in a list, and the
 * album editor for the selected album or a new one (the common work is the base's).
 */
public class AlbumCatalogPanel extends ImageExportPanel {

	public AlbumCatalogPanel(MainWindow owner, RecordEditPanel searchBar) {
		super(owner, searchBar, new AlbumTableModel(), new AlbumEditorPanel(owner));
		// the menus follow the selection of the list
		listPanel.addSelectionListener(e -> {
			if (!e.getValueIsAdjusting())
				owner.onViewChanged();
		});
	}

	/** The list may close when its edits are saved; the selected album becomes the current item of the history. */
	@Override
	public boolean confirmClose() {
		if (!super.confirmClose())
			return false;
		ViewState state = (ViewState) owner.getDocumentModel().getCurrent();
		if (state != null)
			state.itemId = listPanel.getId();
		return true;
	}

	/** The editor of the albums. */
	public AlbumEditorPanel getEditor() {
		return (AlbumEditorPanel) editor;
	}
}
