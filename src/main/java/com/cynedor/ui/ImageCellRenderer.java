package com.cynedor.ui;

import java.awt.Color;
import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

import com.cynedor.util.Settings;

/**
 * A cell renderer which shows the icon centered in the default background.
 */
public class ImageCellRenderer extends DefaultTableCellRenderer {
	private static Settings settings = Settings.getInstance();

	/**
	 * Creates a new instance.
	 */
	public ImageCellRenderer(boolean showText) {
		this.showText = showText;
		label = new JLabel();
		label.setHorizontalAlignment(JLabel.CENTER);
		label.setVerticalAlignment(JLabel.CENTER);
		label.setToolTipText(null);
		label.setOpaque(true);
		colorRows = true;
		defaultBackground = label.getBackground();
		stripeBackground = null;
		selectedBackground = defaultBackground;
		icon = null;
	}

	/**
	 * Returns the default table cell renderer.
	 *
	 * @param table      the JTable that is asking the renderer to draw; can be null
	 * @param value      the value of the cell to be rendered. It is up to the specific renderer to interpret and draw
	 *                   the value. eg. if value is the string "true", it could be rendered as a string or it could be
	 *                   rendered as a check box that is checked. null is a valid value
	 * @param isSelected true is the cell is to be rendered with the selection highlighted; otherwise false
	 * @param hasFocus   if true, render cell appropriately. eg. put a special border on the cell, if the cell can be
	 *                   edited, render in the color used to indicate editing
	 * @param row        the row index of the cell being drawn. When drawing the header, the value of row is -1
	 * @param column     the column index of the cell being drawn
	 */
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
												   int row, int column) {
		// update icon if required
		if (icon != (ImageIcon) value) {
			icon = (ImageIcon) value;
			label.setIcon(icon);
			if (showText) {
				label.setVerticalTextPosition(JLabel.BOTTOM);
				label.setHorizontalTextPosition(JLabel.CENTER);
				label.setVerticalAlignment(JLabel.BOTTOM);
			}
		}
		if (showText) {
			// update description
			if (icon != null) {
				label.setText(icon.getDescription());
			} else {
				label.setText("");
			}
		}
		// if this row is selected, show background in selection background
		if (isSelected) {
			label.setBackground(selectedBackground);
			return label;
		}
		// otherwise show with appropriate default background
		if (colorRows) {
			label.setBackground(defaultBackground);
		} else {
			label.setBackground(Color.white);
		}
		// stripe rows if a stripe color is set
		if (stripeBackground != null) {
			// first row
			if (row == 0) {
				label.setBackground(stripeBackground);
			}
			// if even row
			if ((row % 2) == 0) {
				label.setBackground(stripeBackground);
			}
		}
		return label;
	}

	/**
	 * Set whether to color the rows with the default background.
	 *
	 * @param colorRows true or false
	 */
	public void setColorRows(boolean colorRows) {
		this.colorRows = colorRows;
	}

	/**
	 * Set the color for normal rows.
	 *
	 * @param defaultBackground a color
	 */
	public void setDefaultBackground(Color defaultBackground) {
		this.defaultBackground = defaultBackground;
	}

	/**
	 * Set the color for striping rows.
	 *
	 * @param stripeBackground a color
	 */
	public void setStripeBackground(Color stripeBackground) {
		this.stripeBackground = stripeBackground;
	}

	/**
	 * Set the color for selected rows.
	 *
	 * @param selectedBackground a color
	 */
	public void setSelectedBackground(Color selectedBackground) {
		this.selectedBackground = selectedBackground;
	}

    // label to render icons
    protected JLabel label;
    // the icon
    protected ImageIcon icon;
    // true to show the icon text
    protected boolean showText;
    // true to color rows with the default background
    protected boolean colorRows;
    // color for normal rows
    protected Color defaultBackground;
    // color for striped rows
    protected Color stripeBackground;
    // color for selected rows
    protected Color selectedBackground;
    
}
