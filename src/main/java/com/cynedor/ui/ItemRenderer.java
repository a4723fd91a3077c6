/*
 * Draws each list cell as an opaque label showing the value's text and an icon picked from the
 * owning VectorList. The item's kind is the index into the list's icon vector, and, when present,
 * into a second vector that supplies the disabled icon. Plain and selected colours are read once,
 * at construction, from a default JList.
 */
package com.cynedor.ui;

import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

class ItemRenderer extends JLabel implements ListCellRenderer {

    private Color foreground;
    private Color background;
    private Color selectionForeground;
    private Color selectionBackground;
    final VectorList vectorList;

    public ItemRenderer(VectorList l) {
        super();
        vectorList = l;
        // A throwaway JList is created only to read the look-and-feel's default list colours, so
        // cells match a normal list.
        JList list = new JList();
        foreground = list.getForeground();
        background = list.getBackground();
        selectionForeground = list.getSelectionForeground();
        selectionBackground = list.getSelectionBackground();

        setOpaque(true);
        setBorder(BorderFactory.createEmptyBorder(1, 5, 1, 30));
    }

    public Component getListCellRendererComponent(JList list, Object value,
            int index, boolean isSelected, boolean cellHasFocus) {
        String tag = Environment.getTag();
        if (value == null) {
            setText(null);
            setIcon(null);
            return this;
        }
        setText(value.toString());

        if (isSelected) {
            setForeground(selectionForeground);
            setBackground(selectionBackground);
        }
        if (!isSelected || tag == null) {
            setForeground(foreground);
            setBackground(background);
        }

        setEnabled(list.isEnabled());
        setFont(list.getFont());

        // An item kind outside the icon vector's range makes elementAt throw
        // ArrayIndexOutOfBoundsException, and the cell is then shown with no icon instead of
        // failing.
        try {
            int kind = ((ListItem) value).getKind();
            setIcon((ImageIcon) ((ListItem) VectorList.getItems(vectorList).elementAt(kind)).getValue());
            if (VectorList.getExtras(vectorList) != null) {
                setDisabledIcon((ImageIcon) ((ListItem) VectorList.getExtras(vectorList).elementAt(kind)).getValue());
            }
        } catch (ArrayIndexOutOfBoundsException ex) {
            setIcon(null);
        }

        return this;
    }
}
