package com.cynedor.album;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.Vector;

/**
 * The tracks that the track table cuts or copies: as tracks for the track table, and as text (one
 * CSV line a track) for other programs.
 */
class TrackTransferable implements Transferable {

	protected Vector tracks;

	final TrackTablePanel source;

	TrackTransferable(TrackTablePanel source) {
		this.source = source;
		tracks = new Vector();
	}

	public void add(TrackObject track) {
		tracks.addElement(track);
	}

	@Override
	public DataFlavor[] getTransferDataFlavors() {
		return new DataFlavor[] { source.trackFlavor, DataFlavor.stringFlavor };
	}

	@Override
	public boolean isDataFlavorSupported(DataFlavor flavor) {
		return flavor.equals(source.trackFlavor) || flavor.equals(DataFlavor.stringFlavor);
	}

	@Override
	public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException {
		if (flavor.equals(source.trackFlavor))
			return tracks.elements();
		if (flavor.equals(DataFlavor.stringFlavor)) {
			StringBuffer text = new StringBuffer();
			for (int i = 0; i < tracks.size(); i++)
				text.append(tracks.elementAt(i).toString()).append('\n');
			return text.toString();
		}
		throw new UnsupportedFlavorException(flavor);
	}
}
