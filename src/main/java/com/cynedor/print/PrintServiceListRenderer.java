package com.cynedor.print;

import java.awt.Component;

import javax.print.PrintService;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

class PrintServiceListRenderer extends DefaultListCellRenderer {
	
	final PrinterChooserList owner;
	PrintServiceListRenderer(PrinterChooserList owner) {
		this.owner = owner;
	}
	@Override
	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
		if (value != null) {
			value = ((PrintService)value).getName();
		}
		return super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
	}
}
