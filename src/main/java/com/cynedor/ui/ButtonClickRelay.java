/*
 * Turns any action event into a programmatic click on the owner dialog's close button, so whatever
 * component this listener is attached to acts as though close were pressed.
 */
package com.cynedor.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ButtonClickRelay
         implements ActionListener {

//* Instance Variables --------------------------------------------------------

   final PageNavigatorDialog     owner;

//* Constructor ---------------------------------------------------------------

   ButtonClickRelay(final PageNavigatorDialog owner) {
      this.owner = owner;
   }

//* ActionListener Methods ----------------------------------------------------

   @Override
   public void actionPerformed(ActionEvent e) {
      owner.closeButton.doClick();
   }

}
