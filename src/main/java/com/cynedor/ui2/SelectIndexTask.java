/*
 * Runnable that, when run, resets the owning panel's choice box to the panel's previous index,
 * reaching both through static accessors on PasswordOptionsPanel.
 */
package com.cynedor.ui2;

class SelectIndexTask implements Runnable
   {//enclosing_type
      /** the owning panel */
      final PasswordOptionsPanel owner;

      SelectIndexTask(PasswordOptionsPanel panel)
      {
         this.owner = panel;
      }

      /** {@inheritDoc} */
      @Override
      public void run()
      {//run
         PasswordOptionsPanel.getChoiceBox(owner).setSelectedIndex(PasswordOptionsPanel.getPreviousIndex(owner));
      }//run
   }//enclosing_type
