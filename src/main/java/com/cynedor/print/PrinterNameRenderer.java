/*
 * List cell renderer that displays each PrintService by its name, passing null entries to the
 * standard rendering unchanged; the owner dialog is stored but never read here.
 */
package com.cynedor.print;

import com.cynedor.ui.BaseDialog;

import java.awt.Component;

import javax.print.PrintService;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Renders a print service by its name.
 */
class PrinterNameRenderer extends DefaultListCellRenderer {
     final BaseDialog owner;
     /** 
     * Constructor.
     */
     PrinterNameRenderer(final BaseDialog owner) {
          super();
          this.owner = owner;
     }
     
     /**
     * Called to return customized list cell component.
     */
     @Override
     public  Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
          if(value != null) {
               // Any non-null item must be a PrintService, or the cast throws ClassCastException.
               value = ((PrintService)value).getName();
          }
          return super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
     }
}
