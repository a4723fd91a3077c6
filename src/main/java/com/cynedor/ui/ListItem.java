/*
 * Pairs a list entry's value with an integer kind, where -1 marks an item built without one.
 * Equality, hashing and ordering all compare only the value's toString text, so kind never affects
 * them and a null value acts as the empty string.
 */
package com.cynedor.ui;

public class ListItem implements Comparable {

//* Instance Variables --------------------------------------------------------

   private Object value;
   private int    kind;

//* Constructors --------------------------------------------------------------

   public ListItem(Object value) {
      super();
      this.value = value;
      this.kind = -1;
   }

   public ListItem(Object value, int kind) {
      super();
      this.value = value;
      this.kind = kind;
   }

//* Instance Methods ----------------------------------------------------------

   @Override
   public String toString() {

      // A null value yields the empty string, which keeps equals, hashCode and compareTo free of
      // null checks.
      if(value != null)
         return value.toString();
      else
         return "";

   }

   public Object getValue() {
      return value;
   }

   public void setValue(Object v) {
      value = v;
   }

   public int getKind() {
      return kind;
   }

   public void setKind(int k) {
      kind = k;
   }

//* Overrides Object Methods --------------------------------------------------

   @Override
   public boolean equals(Object o) {

      String thisString;
      String otherString;
      ListItem other;
      if(!(o instanceof ListItem))
         return false;
      other = (ListItem)o;
      thisString = this.toString();
      otherString = other.toString();
      // Example: items with value "a" and kinds 1 and 2 are equal.
      return thisString.equals(otherString);
   }

   @Override
   public int hashCode() {
      return this.toString().hashCode();
   }

//* Comparable Methods ---------------------------------------------------------

   @Override
   public int compareTo(Object object) {

      String otherString;
      ListItem other;
      if(!(object instanceof ListItem))
         return 0;
      other = (ListItem)object;
      otherString = other.toString();
      return this.toString().compareTo(otherString);

   }

}
