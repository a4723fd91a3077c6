package com.cynedor.album;

import com.cynedor.ui.Environment;
import com.cynedor.ui2.ReaderView;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The track list window: the discs and tracks of the album selected in the catalog, one tab a disc.
 */
public class TrackDialog extends Environment implements ChangeListener {

	final MainWindow owner;
	final JTabbedPane tabs;
	final TrackTablePanel trackPanel;

	/** The album whose tracks are shown. */
	AlbumObject album;

	public TrackDialog(MainWindow owner) {
		super(owner, false);
		this.owner = owner;
		tabs = new JTabbedPane();
		JPanel firstDisc = new JPanel(new BorderLayout());
		tabs.addTab("", firstDisc);
		trackPanel = new TrackTablePanel(owner, tabs, 0);
		firstDisc.add(trackPanel);
		tabs.addChangeListener(this);
		getContentPane().add(tabs);
		setCenteredSize(640, 420);
	}

	/** The album whose tracks are shown, or null. */
	public AlbumObject getAlbum() {
		return album;
	}

	/** The track table. */
	public TrackTablePanel getTrackPanel() {
		return trackPanel;
	}

	/** Shows the tracks of the album selected in the catalog. */
	public void loadTracks() {
		loadTracks(false);
	}

	/**
	 * Shows the tracks of the album selected in the catalog.
	 * @param reload read the discs again even when the album is the one shown
	 */
	public void loadTracks(boolean reload) {
		AlbumObject selected = null;
		ReaderView view = owner.getCurrentView();
		if (view != null) {
			int row = view.getRowCount2();
			if (row != -1)
				selected = (AlbumObject) view.getItemAt(row);
		}
		if (!reload && selected == album && album != null)
			return;
		album = selected;
		while (tabs.getTabCount() > 1)
			tabs.removeTabAt(tabs.getTabCount() - 1);
		((JPanel) tabs.getComponentAt(0)).add(trackPanel);
		trackPanel.showAlbum(album, 0);
		trackPanel.setEditable(false);
		tabs.setSelectedIndex(0);
	}

	/** A disc tab shows the track table with the tracks of its disc. */
	@Override
	public void stateChanged(ChangeEvent e) {
		int index = tabs.getSelectedIndex();
		if (index < 0)
			return;
		Component tab = tabs.getComponentAt(index);
		if (tab instanceof JPanel && trackPanel.getParent() != tab) {
			((JPanel) tab).add(trackPanel);
			((JPanel) tab).revalidate();
		}
		trackPanel.selectRow(index);
	}

	/** Moves the focus to the track table. */
	public void initFocus() {
		trackPanel.requestFocus();
	}
}
