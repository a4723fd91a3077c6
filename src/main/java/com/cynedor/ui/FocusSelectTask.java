/*
 * Gives a text field keyboard focus and then selects its whole contents, wrapped as a Runnable so
 * the two steps can be run later as one task.
 */
package com.cynedor.ui;

import javax.swing.JTextField;

class FocusSelectTask implements Runnable {

//* Instance Variables --------------------------------------------------------

   final SpinnerFocusTask        owner;
   final JTextField              field;

//* Constructors --------------------------------------------------------------

   FocusSelectTask(final SpinnerFocusTask owner,
                   final JTextField field) {
      this.owner = owner;
      this.field = field;
   }

//* Runnable Methods ----------------------------------------------------------

   @Override
   public void run() {
      field.requestFocus();
      field.selectAll();
   }

}
