/*
 * Tests MediaTableModel sorting over a two-column ColumnModel defined here. The cells come from
 * AlbumObject items set as the model's data. Sort columns are given as a Vector of ColumnSpec
 * entries: the first entry decides the order and the second breaks ties.
 */
package com.cynedor.ui2;

import com.cynedor.Screen;
import static org.junit.Assert.assertEquals;

import java.util.Comparator;
import java.util.Vector;

import org.junit.Rule;
import org.junit.Test;

import com.cynedor.album.AlbumObject;
import com.cynedor.ui.ColumnSpec;

/**
 * The list views show the items of a field set in the order of its sort columns: by the first
 * column, ties by the next one, each column ascending or descending.
 */
public class MediaTableModelTest {

   @Rule
   public Screen.Home temp = new Screen.Home(2);

   /** A field set of two columns: the title and the number of copies. */
   static class TitleCopies extends ColumnModel {
      @Override
      public int getColumnCount() {
         return 2;
      }

      @Override
      public String getColumnLabelKey(int column) {
         return "";
      }

      @Override
      public Object fetchCell(int row, int column) {
         // The row indexes the data vector given to setData. Column 0 yields the title, and any
         // other column yields the copy count boxed as an Integer to suit the natural-order
         // comparator below.
         MediaObject item = (MediaObject) data.elementAt(row);
         return column == 0 ? (Object) item.getTitle() : (Object) Integer.valueOf(item.getCopies());
      }

      @Override
      public Object getValueAt(int row, int column) {
         return fetchCell(row, column);
      }

      @Override
      protected Comparator getColumnComparator(int column) {
         // Titles compare ignoring case, so "Alpha" and "alpha" tie and fall through to the copies
         // column.
         return column == 0 ? (Comparator) String.CASE_INSENSITIVE_ORDER : (Comparator) Comparator.naturalOrder();
      }
   }

   private static MediaObject item(String title, int copies) {
      MediaObject item = new AlbumObject();
      item.setTitle(title);
      item.setCopies(copies);
      return item;
   }

   @Test
   public void itemsSortByTheSortColumnsInTurn() {
      TitleCopies columns = new TitleCopies();
      Vector items = new Vector();
      items.add(item("beta", 1));
      items.add(item("Alpha", 3));
      items.add(item("beta", 4));
      items.add(item("alpha", 2));
      columns.setData(items);
      MediaTableModel model = new MediaTableModel(columns);

      Vector sort = new Vector();
      // The expected order shows titles ascending and copies descending. The alpha pair (3, 2)
      // comes before the beta pair (4, 1), and each pair runs from more copies to fewer.
      sort.add(new ColumnSpec(0, 1));
      sort.add(new ColumnSpec(1, 2));
      model.sortRows(sort, false, false, true, false);

      assertEquals(4, model.getRowCount());
      assertEquals(3, model.getItem(0).getCopies());
      assertEquals(2, model.getItem(1).getCopies());
      assertEquals(4, model.getItem(2).getCopies());
      assertEquals(1, model.getItem(3).getCopies());
      // Cell values are read in sorted order, and each title keeps its own case.
      assertEquals("beta", model.getValueAt(3, 0));
   }
}
