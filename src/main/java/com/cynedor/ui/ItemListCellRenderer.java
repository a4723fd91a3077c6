/*
 * Draws each list entry as an opaque label showing the value's text in the list's colors and font,
 * with an icon looked up through the owner VectorList by the entry's kind.
 */
package com.cynedor.ui;

import java.awt.Color;
import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

class ItemListCellRenderer extends JLabel implements ListCellRenderer {

    /**
     * Colors are read once from a throwaway JList, so cells use the list colors in effect at
     * construction. setOpaque(true) is needed because a JLabel paints no background otherwise.
     */
    public ItemListCellRenderer(VectorList owner) {
        this.owner = owner;
        JList list = new JList();
        defaultForeground = list.getForeground();
        defaultBackground = list.getBackground();
        selectedForeground = list.getSelectionForeground();
        selectedBackground = list.getSelectionBackground();
        setOpaque(true);
    }

    public Component getListCellRendererComponent(JList list, Object value, int index,
                                                  boolean isSelected, boolean cellHasFocus) {
        String state = Environment.getTag();
        if (value != null) {
            setText(value.toString());
            if (isSelected) {
                setForeground(selectedForeground);
                setBackground(selectedBackground);
                if (state == null) {
                    setForeground(defaultForeground);
                    setBackground(defaultBackground);
                }
            } else {
                setForeground(defaultForeground);
                setBackground(defaultBackground);
            }
            setEnabled(list.isEnabled());
            setFont(list.getFont());
            try {
                // The value must be a ListItem. Its kind is an index into the owner's item vector,
                // and the element there holds the icon as its value; for example, kind 2 shows the
                // icon of the third item.
                ListItem li = (ListItem) value;
                int k = li.getKind();
                ImageIcon icon = (ImageIcon) ((ListItem) VectorList.getItems(owner).elementAt(k)).getValue();
                setIcon(icon);
            } catch (ArrayIndexOutOfBoundsException aix) {
                setIcon(null);
            }
        } else {
            setText(null);
            setIcon(null);
        }
        // The same label is returned for every cell and is reconfigured on each call.
        return this;
    }

    final VectorList owner;
    private Color defaultForeground;
    private Color defaultBackground;
    private Color selectedForeground;
    private Color selectedBackground;
}
