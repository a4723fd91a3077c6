/*
 * Declares a reader view component. Callers query its rows, items and selection by id or by row,
 * and read its names, labels and offsets. They can also manage a layout key and a divider
 * location, and drive it through open, refresh, reset, commit or discard, and close.
 * Implementations report whether they are busy, dirty, read-only and open.
 */
package com.cynedor.ui2;

import java.util.Vector;

import com.cynedor.core.ViewComponent;

public interface ReaderView extends ViewComponent
{
    public void requestFocus();
    public int getRowCount2();
    public long getId();
    public void setItemSelected(long id, boolean selected);
    public int[] getSelectedRows();
    public int getIndex();
    public int getCount();
    public Object getItemAt(int row);
    public Vector getItems();
    public Vector getVisibleItems();
    public Vector collectItems(boolean creatorDraggable, boolean itemDraggable);
    public Vector getChildren();
    public String[] getNames();
    public String[] getLabels();
    public int[] getOffsets();
    public void refresh();
    public void reset();
    public String getLayoutKey();
    public void setLayoutKey(String key);
    public void saveDividerLocation();
    public void restoreDividerLocation();
    public boolean isBusy();
    public void clearSelection();
    public boolean hasChanges();
    public void commit();
    boolean isReadOnly();
    public void close();
    public boolean isOpen();
    public void open();
    public boolean isDirty();
    public void discard();
}
