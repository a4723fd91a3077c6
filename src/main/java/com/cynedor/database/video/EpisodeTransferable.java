/*
 * Collects episodes one by one through addEpisode and offers them in two flavors: the source
 * panel's episode flavor, which yields an enumeration of the episodes, and plain text with one
 * line per episode.
 */
package com.cynedor.database.video;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.Vector;

/**
 * The episodes that EpisodePanel copies or cuts to the clipboard: as episodes, and as
 * comma-separated text (one episode a line).
 */
class EpisodeTransferable implements Transferable {
	/**
	 * Kept in the order addEpisode was called; the data is built from it only when getTransferData
	 * asks.
	 */
	protected Vector episodes;
	final EpisodePanel source;

	public EpisodeTransferable(EpisodePanel source) {
		this.source = source;
		episodes = new Vector();
	}

	public void addEpisode(EpisodeObject episode) {
		episodes.addElement(episode);
	}

	@Override
	public DataFlavor[] getTransferDataFlavors() {
		return new DataFlavor[] { source.episodeFlavor, DataFlavor.stringFlavor };
	}

	@Override
	public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException {
		// Gives an Enumeration over the vector itself, so the receiver walks the episodes in
		// insertion order.
		if (flavor.equals(source.episodeFlavor))
			return episodes.elements();
		if (flavor.equals(DataFlavor.stringFlavor)) {
			StringBuffer text = new StringBuffer();
			// Two episodes A and B give "A\nB\n"; the last line also ends with a newline.
			for (int i = 0; i < episodes.size(); i++)
				text.append(episodes.elementAt(i).toString()).append('\n');
			return text.toString();
		}
		throw new UnsupportedFlavorException(flavor);
	}

	@Override
	public boolean isDataFlavorSupported(DataFlavor flavor) {
		return flavor.equals(source.episodeFlavor) || flavor.equals(DataFlavor.stringFlavor);
	}
}
