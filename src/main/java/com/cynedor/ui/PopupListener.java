package com.cynedor.ui;

import java.awt.Component;
import java.util.EventListener;

//----------------------------------------------------------------------
// Class

public interface PopupListener extends EventListener
{
//---------------------------------------------------------------------
// Interface

public void onItemAdded(PrintProgress progressPanel);

// ---------------------------------------------------------------------
public void onItemRemoved(PrintProgress progressPanel);

// ---------------------------------------------------------------------
public Component getListenerComponent();
}
