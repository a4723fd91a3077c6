/*
 * Renders each non-null JList value by the name of its PrintService and lets the default list cell
 * renderer handle display, selection and focus. The owning dialog is stored on construction.
 */
package com.cynedor.print;

import com.cynedor.ui.BaseDialog;

import java.awt.Component;

import javax.print.PrintService;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

class PrintServiceListRenderer extends DefaultListCellRenderer {
	
	final BaseDialog owner;
	PrintServiceListRenderer(BaseDialog owner) {
		this.owner = owner;
	}
	@Override
	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
		if (value != null) {
			// Any non-null value that isn't a PrintService makes this cast throw
			// ClassCastException.
			value = ((PrintService)value).getName();
		}
		return super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
	}
}
