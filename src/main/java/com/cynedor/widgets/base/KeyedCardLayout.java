package com.cynedor.widgets.base;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Container;
import java.util.Hashtable;
import java.util.Vector;

/**
 * A CardLayout that can tell the names of its cards: by position and by name.
 */
public class KeyedCardLayout extends CardLayout {

   private final Vector names = new Vector();
   private final Hashtable components = new Hashtable();

   @Override
   public void addLayoutComponent(Component comp, Object constraints) {
      Component replaced = (Component) components.get(constraints);
      super.addLayoutComponent(comp, constraints);
      // a card added under a name in use takes that name's place on the screen too
      if (replaced != null && replaced != comp && replaced.isVisible()) {
         replaced.setVisible(false);
         comp.setVisible(true);
      }
      String name = (String) constraints;
      names.remove(name);
      names.addElement(name);
      components.put(name, comp);
   }

   @Override
   public void removeLayoutComponent(Component comp) {
      super.removeLayoutComponent(comp);
      for (int i = names.size() - 1; i >= 0; i--) {
         if (components.get(names.elementAt(i)) == comp) {
            components.remove(names.elementAt(i));
            names.removeElementAt(i);
         }
      }
   }

   /**
    * The name of the card at a position, in the order the cards were added; null if there is
    * none.
    */
   public String getNameAt(Container parent, int index) {
      if (index < 0 || index >= names.size())
         return null;
      return (String) names.elementAt(index);
   }

   /** The card added under a name, or null. */
   public Component getNamedComponent(String name) {
      return name == null ? null : (Component) components.get(name);
   }
}
