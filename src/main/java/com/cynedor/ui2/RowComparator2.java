/*
 * Wraps a row index of a SortableListModel so rows can be ordered by their MediaObject values.
 * compareTo compares on table.sortKey first, then on table.sortOrder, then on table.searchText,
 * using the model's comparator for each key. A later key is used only when the earlier comparison
 * ties and that key is non-null.
 */
package com.cynedor.ui2;

import java.util.Comparator;

  public class RowComparator2 implements Comparable
  {
    private int row;
    final SortableListModel table;
    public RowComparator2(SortableListModel table, int row)
    {
      this.table = table;
      this.row=row;
    }
    public int getRow()
    {
      return this.row;
    }
    @Override
    public int compareTo(Object o)
    {
      int row1=this.getRow();
      int row2=((RowComparator2)o).getRow();
      // Both rows are looked up through the shared table at comparison time, so row indices must
      // still be valid in items when sorting runs.
      Object o1=((MediaObject)this.table.items.elementAt(row1)).getColumnSortValue(this.table.sortKey);
      Object o2=((MediaObject)this.table.items.elementAt(row2)).getColumnSortValue(this.table.sortKey);
      Comparator c=this.table.comparatorFor(this.table.sortKey);
      int result=c.compare(o1, o2);
      if (result!=0) return result;

      // A null second key ends the comparison with a tie, so rows equal on sortKey keep an order
      // of 0.
      if (this.table.sortOrder==null) return 0;

      o1=((MediaObject)this.table.items.elementAt(row1)).getColumnSortValue(this.table.sortOrder);
      o2=((MediaObject)this.table.items.elementAt(row2)).getColumnSortValue(this.table.sortOrder);
      c=this.table.comparatorFor(this.table.sortOrder);
      result=c.compare(o1, o2);
      if (result!=0) return result;

      // For example, two rows with equal sortKey and sortOrder values reach this check and are
      // ordered by searchText, or tie if it is null.
      if (this.table.searchText==null) return 0;

      o1=((MediaObject)this.table.items.elementAt(row1)).getColumnSortValue(this.table.searchText);
      o2=((MediaObject)this.table.items.elementAt(row2)).getColumnSortValue(this.table.searchText);
      c=this.table.comparatorFor(this.table.searchText);
      result=c.compare(o1, o2);
      return result;
    }

  }
