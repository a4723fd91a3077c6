package com.cynedor.ui2;

import java.util.Hashtable;

import javax.swing.ImageIcon;
import javax.swing.table.AbstractTableModel;

/**
 * The grid of the thumbnails of a results panel: its items row by row, as many in a row as the
 * panel has columns.
 */
class PanelTableModel extends AbstractTableModel {

	final ResultsPanel owner;

	/** The scaled thumbnails by item index. */
	private final Hashtable<Integer, ImageIcon> cache = new Hashtable<Integer, ImageIcon>();

	PanelTableModel(ResultsPanel owner) {
		this.owner = owner;
	}

	@Override
	public int getColumnCount() {
		return Math.max(owner.columnCount, 1);
	}

	@Override
	public int getRowCount() {
		int columns = getColumnCount();
		return (owner.getIndex() + columns - 1) / columns;
	}

	@Override
	public Class getColumnClass(int column) {
		return ImageIcon.class;
	}

	/** The thumbnail of the item in the cell, or null for the cells after the last item. */
	@Override
	public Object getValueAt(int row, int column) {
		int index = row * getColumnCount() + column;
		if (index >= owner.getIndex())
			return null;
		ImageIcon icon = cache.get(Integer.valueOf(index));
		if (icon == null) {
			MediaObject item = owner.getItemAt(index);
			if (item == null)
				return null;
			ImageIcon image = item.getImage1();
			if (image == null)
				image = MediaObject.getSmallDefaultImage();
			icon = owner.scaleIcon(new ImageIcon(image.getImage()));
			icon.setDescription(item.getTitle());
			cache.put(Integer.valueOf(index), icon);
		}
		return icon;
	}

	/** Forgets the thumbnails, after the items or the size of the thumbnails changed. */
	public void clearCache() {
		cache.clear();
		fireTableStructureChanged();
	}
}
