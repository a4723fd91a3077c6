package com.cynedor.tree.sort;

import com.cynedor.tree.model.NodeOrder;

import java.util.Vector;

/**
 * Sorts the nodes of a tree in place.
 */
public class NodeSorter {

   // sorts the elements first..last (inclusive) of nodes in the given order (quicksort)
   public static void sort(Vector nodes, int first, int last, NodeOrder order) {
      if (first >= last) {
         return;
      }
      Object pivot = nodes.elementAt((first + last) >>> 1);
      int i = first;
      int j = last;
      while (i <= j) {
         while (order.compare(nodes.elementAt(i), pivot) < 0) {
            i++;
         }
         while (order.compare(nodes.elementAt(j), pivot) > 0) {
            j--;
         }
         if (i <= j) {
            Object swap = nodes.elementAt(i);
            nodes.setElementAt(nodes.elementAt(j), i);
            nodes.setElementAt(swap, j);
            i++;
            j--;
         }
      }
      sort(nodes, first, j, order);
      sort(nodes, i, last, order);
   }
}
