/*
 * A label that shows one of two icons, depending on a selected flag, and filters image-update
 * callbacks so that an animated selected icon keeps repainting. The plain icon is redrawn for a
 * single frame after each selection change, and after that it asks for no more updates.
 */
package com.cynedor.ui;

import java.awt.Image;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;

import com.cynedor.util.Settings;

//---------------------------------------------------------------------
// Class IconToggleLabel

public class IconToggleLabel extends JLabel
{
//----------------------------------------------------------------------
// Class Data

private static Settings store = Settings.getInstance();

//---------------------------------------------------------------------
// Data Members

protected ImageIcon plainIcon;
protected ImageIcon selectedIcon;
protected boolean selected;
private boolean painted;

//----------------------------------------------------------------------
// Public Class Methods - Constructor

public IconToggleLabel()
{
   init();
}

//----------------------------------------------------------------------
public IconToggleLabel(ImageIcon selectedIcon, ImageIcon plainIcon)
{
   super(plainIcon);
   this.selectedIcon = selectedIcon;
   this.plainIcon = plainIcon;
   // Making this label the observer of the selected icon's image routes its frame updates into
   // imageUpdate below.
   this.selectedIcon.setImageObserver(this);
   init();
}

//---------------------------------------------------------------------
private void init()
{
   selected = false;
   painted = false;
   this.setBorder(BorderFactory.createEmptyBorder(2, 4, 2, 4));
}

//---------------------------------------------------------------------
public void setSelected(boolean state)
{
   this.selected = state;
   // Clearing painted lets the next frame update repaint once. With the no-arg constructor
   // plainIcon is null, so the shown icon is left untouched.
   this.painted = false;
   if(plainIcon!=null) {
      if(selected)
         setIcon(selectedIcon);
      else
         setIcon(plainIcon);
   }
}

//---------------------------------------------------------------------
public boolean imageUpdate(Image image, int infoflags, int x, int y, int width, int height)
{
   if(selected) {
      if((infoflags & FRAMEBITS) != 0) {
         return super.imageUpdate(image, infoflags, x, y, width, height);
      }
      // Returning true keeps frame updates coming until the image reports ABORT or ALLBITS.
      return ((infoflags & (ABORT|ALLBITS)) == 0);
   } else {
      if(!painted && ((infoflags & FRAMEBITS) != 0)) {
         super.imageUpdate(image, infoflags, x, y, width, height);
         painted = true;
      }
      if(plainIcon==null) {
         return ((infoflags & (ABORT|ALLBITS)) == 0);
      }
      // Returning false tells the image producer that this label needs no further updates.
      return false;
   }
}
}
