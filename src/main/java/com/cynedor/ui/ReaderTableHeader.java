/*
 * Serves as the column header of a ReaderTable, adding per-column tooltips and a popup menu.
 * Tooltips are read from the owner's options map, keyed by model column index, and filled on
 * demand from a SortableTableModel's column titles. A popup trigger records the clicked column on
 * the owner and rebuilds the menu. The menu has a prefix-search field, a remove-column item and a
 * submenu of hidden columns. actionPerformed then passes each command to the owner's
 * selectByPrefix, removeColumn or addColumn, all using that stored column. So the popup must be
 * built before any of its actions fire.
 */
package com.cynedor.ui;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.Collections;
import java.util.Vector;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;

import com.cynedor.util.DateUtil;
import com.cynedor.util.LogConfig;

/**
 * The header component for {@linkplain ReaderTable}.
 *
 */
class ReaderTableHeader extends JTableHeader implements ActionListener {

    /**
     * Both are rebuilt on every popup trigger and are null until the first one; actionPerformed
     * and showPopup read them.
     */
    private JPopupMenu popupMenu;
    private JTextField textField;
    /**
     * Table whose popupTriggered and popupColumn fields this header writes when a popup opens.
     */
    final ReaderTable owner;
    private static final String[] strings;

    static {
        // Fills the 23-slot string table used for log text, settings keys and action commands. Any
        // slots the loop does not produce are filled with empty strings.
        String[] decoded = new String[23];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char segmentLength = '\u0010';
        int key = 54;
        boolean secondPart = false;
        int pos = -1;
        // the strings are stored as length-prefixed, xor-encoded segments of two packed strings
        while (true) {
            pos++;
            if (pos >= packed.length()) { java.util.Arrays.fill(decoded, count, decoded.length, ""); break; }
            char[] chars = packed.substring(pos, pos + segmentLength).toCharArray();
            int j = 0;
            do {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 41;
                        break;
                    case 1:
                        mask = 116;
                        break;
                    case 2:
                        mask = 2;
                        break;
                    case 3:
                        mask = 88;
                        break;
                    case 4:
                        mask = 48;
                        break;
                    case 5:
                        mask = 123;
                        break;
                    default:
                        mask = 18;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (key ^ mask));
                j++;
            } while (j < chars.length);
            decoded[count++] = new String(chars).intern();
            pos += segmentLength;
            if (pos < packedLength) {
                segmentLength = packed.charAt(pos);
                continue;
            }
            if (secondPart) {
                break;
            }
            packed = "";
            packedLength = packed.length();
            segmentLength = '\u0014';
            key = 87;
            secondPart = true;
            pos = -1;
        }
        strings = decoded;
    }

    public ReaderTableHeader(ReaderTable oo, TableColumnModel model) {
        super(model);
        owner = oo;
    }

    /**
     * Show tool tip from this header.
     *
     */
    public String getToolTipText(MouseEvent e) {
        String rc = null;
        java.awt.Point p = e.getPoint();
        int index = columnAtPoint(p);
        // The options map is keyed by model index, so the view index is converted first and
        // tooltips stay with their column after reordering.
        int realIndex = table.convertColumnIndexToModel(index);
        rc = (String) ReaderTable.getOptions(owner).get(realIndex);

        // The fallback runs only when nothing is cached. A null title is not stored, so it is
        // looked up again on the next hover.
        if ((rc == null) && (table.getModel() instanceof SortableTableModel)) {
            rc = ((SortableTableModel) table.getModel()).getColumnTitle(realIndex);
            if (rc != null) {
                ReaderTable.getOptions(owner).put(realIndex, rc);
            }
        }
        return rc;
    }

    protected void processMouseEvent(MouseEvent e) {
        String tag = Environment.getTag();

        // Whether press or release is the popup trigger depends on the platform, so this check
        // covers both events.
        if (e.isPopupTrigger()) {
            LogConfig.debugLogger.debug(strings[13]);
            owner.popupTriggered = true;
            owner.popupColumn = columnAtPoint(e.getPoint());
            String columnName = owner.getColumnName(owner.popupColumn);
            // A blank header opens no menu, and the event is not passed on to the default header
            // handling.
            if (columnName.trim().equals("")) {
                LogConfig.debugLogger.debug(strings[4]);
                return;
            }

            LogConfig.debugLogger.debug(strings[1]);
            popupMenu = new JPopupMenu();
            //
            JMenuItem item;
            // The first item hosts the text field. Pressing Enter in the field fires its action
            // command, which actionPerformed treats as a prefix search.
            item = MainFrame.createIconMenuItem(ReaderTable.settings.getString(strings[10]), strings[5], strings[14], this);
            item.setLayout(new FlowLayout(FlowLayout.RIGHT, 2, 0));
            textField = new JTextField(5);
            textField.setActionCommand(strings[11]);
            textField.addActionListener(this);
            item.add(textField);
            popupMenu.add(item);
            //
            item = MainFrame.createIconMenuItem(ReaderTable.settings.getString(strings[0]) + strings[20] + columnName + "", strings[8], strings[2], this);
            // Removal is disabled when one column is visible, so this menu cannot leave the table
            // with no columns.
            if (owner.getColumnCount() <= 1) {
                item.setEnabled(false);
            }
            popupMenu.add(item);

            // Starts with every model column tagged with its model index. Removing the visible
            // columns below leaves the hidden ones to offer for adding.
            int n = owner.getModel().getColumnCount();
            Vector v = new Vector(n);
            for (int i = 0; i < n; i++) {
                v.addElement(new ListItem(owner.getModel().getColumnName(i), i));
                if (tag == null) {
                    break;
                }
            }
            n = owner.getColumnCount();
            for (int i = 0; i < n; i++) {
                v.removeElement(new ListItem(owner.getColumnName(i)));
                if (tag == null) {
                    break;
                }
            }

            // Sorting relies on ListItem being Comparable, which orders the hidden-column entries.
            Collections.sort(v);
            n = v.size();
            // Columns is ceil(n / 32), with a minimum of 1, which keeps rows at 32 or fewer. For
            // example, 70 hidden columns give 3 columns of 24 rows.
            int columns = n / 32;
            if ((n % 32) != 0) {
                ++columns;
            }
            if (columns == 0) {
                columns = 1;
            }
            JMenu menu = new JMenu(ReaderTable.settings.getString(strings[18]));
            menu.setLayout(new GridLayout(0, 4));
            menu.getPopupMenu().setLayout(new GridLayout(0, columns));
            menu.setIcon(ReaderTable.settings.getIcon(strings[16]));
            popupMenu.add(menu);
            for (int i = 0; i < n; i++) {
                ListItem m = (ListItem) v.elementAt(i);
                String s = (String) m.getValue();
                if (!DateUtil.isBlank(s)
                    && (!s.trim().equals(strings[22])
                        || tag == null)) {
                    // The command is a fixed prefix plus the model index, which actionPerformed
                    // parses back.
                    menu.add(
                            MainFrame.createMenuItemWithCommand(s,
                            strings[7] + m.getKind(), this));
                }
                if (tag == null) {
                    break;
                }
            }

            LogConfig.debugLogger.debug(strings[12]);
            showPopup(e.getPoint());
            // When the settings report platform 3, the trigger is handled here only and does not
            // reach JTableHeader.
            if (ReaderTable.settings.getPlatform() == 3) {
                return;
            }
        }

        // Every other event goes to JTableHeader's normal handling, such as column dragging and
        // resizing.
        super.processMouseEvent(e);
    }

    public void actionPerformed(ActionEvent e) {
        String command = e.getActionCommand();
        if (command.equals(strings[11])) {
            // The popup is hidden before selecting, so it does not stay open over the table.
            popupMenu.setVisible(false);
            String s = textField.getText();
            LogConfig.debugLogger.debug(strings[9] + s + strings[17] + owner.popupColumn);
            owner.selectByPrefix(owner.popupColumn, s);
        }

        if (command.equals(strings[15])) {
            owner.removeColumn(owner.popupColumn);
        }

        if (command.startsWith(strings[19])) {
            // The five characters after index 0 are dropped, and the rest must parse as the model
            // column index, or NumberFormatException is thrown.
            int column = Integer.valueOf(command.substring(5)).intValue();
            owner.addColumn(owner.popupColumn, column);
        }
    }

    private void showPopup(java.awt.Point p) {
        LogConfig.debugLogger.debug(strings[3]);
        requestFocus();
        // Converts a copy, so p stays in header coordinates for show. For example, with screen
        // height 1080, p2.y 1000 and a 200-pixel menu, p.y moves up by 120 + 10 = 130.
        Point p2 = new Point(p);
        SwingUtilities.convertPointToScreen(p2, this);
        Dimension d = popupMenu.getPreferredSize();
        if (p2.y + d.height > ReaderTable.getScreenSize().height) {
            p.y -= p2.y + d.height - ReaderTable.getScreenSize().height + 10;
        }
        if (p2.x + d.width > ReaderTable.getScreenSize().width) {
            p.x -= p2.x + d.width - ReaderTable.getScreenSize().width + 10;
        }
        LogConfig.debugLogger.debug(strings[6] + p);
        popupMenu.show(this, p.x, p.y);
        LogConfig.debugLogger.debug(strings[21]);
        // Focuses the prefix field so the user can type right away.
        textField.requestFocus();
    }
}
