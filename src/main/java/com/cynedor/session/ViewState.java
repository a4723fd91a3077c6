package com.cynedor.session;

import java.awt.Point;
import java.util.Vector;

/**
 * What a view showed at one step of the history (AppSession): the search entries and their
 * results, the selected row, the scroll position, the current item.
 */
public class ViewState {

   /** The row selected in the view. */
   public int selectedRow;
   /** The scroll position of the view. */
   public Point viewPosition;
   /** The row key of the current item, -1 for none. */
   public long itemId = -1L;
   /** Set when the view is to load its data again when shown. */
   public boolean needsReload;
   /** The search entries (query terms) that led to this view. */
   public Vector entries;
   /** The items found. */
   public Vector results;
   /** The number of items found. */
   public int total;
   /** Data the view keeps with the step. */
   public Object data;

   public void setData(Object data) {
      this.data = data;
   }

   /** A copy that shares no list with this one. */
   public ViewState copy() {
      ViewState copy = new ViewState();
      copy.selectedRow = selectedRow;
      copy.viewPosition = viewPosition == null ? null : new Point(viewPosition);
      copy.itemId = itemId;
      copy.needsReload = needsReload;
      copy.entries = entries == null ? null : new Vector(entries);
      copy.results = results == null ? null : new Vector(results);
      copy.total = total;
      copy.data = data;
      return copy;
   }
}
