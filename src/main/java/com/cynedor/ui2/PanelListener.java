/*
 * Callbacks a panel gets when shown, hidden or reset, plus checks for leaving, saving and
 * validity.
 */
package com.cynedor.ui2;

import java.util.EventListener;

/**
 * Defines a panel listener.
 */
public interface PanelListener extends EventListener {

   public void onShow();
   
   public void onHide();
   
   public void onReset();
   
   public boolean canLeave();

   public boolean canSave();

   public boolean isPanelValid();

}
