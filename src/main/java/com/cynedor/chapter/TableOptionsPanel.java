/*
 * Options page with a checkbox and a two-column table sorted on its first column. validateInput
 * commits any open cell edit, then checks each non-skipped row: the first column must parse as a
 * long and be six characters long, and each piece of the second column must parse and be 3 to 8
 * characters long. save calls validateInput before writing anything, then stores the checkbox
 * state, removes every key with one prefix and writes one key per row. Debug mode, read on each
 * call, changes which rows are skipped and how the second column is split.
 */
package com.cynedor.chapter;

import com.cynedor.ui.BasePanel;
import com.cynedor.ui.ColumnSpec;
import com.cynedor.ui.Dialogs;
import com.cynedor.ui.EditableTable;
import com.cynedor.ui.ResettableCheckBox;
import com.cynedor.ui.TitledPanel;
import com.cynedor.ui2.ThemeMetrics;
import com.cynedor.util.DateUtil;
import com.cynedor.util.LogConfig;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.CellEditor;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.JTableHeader;

/**
 * Options page with a checkbox and a two-column table whose rows are
 * validated and stored in the settings.
 */
public class TableOptionsPanel extends BasePanel {

    /**
     * Construct page.
     */
    public TableOptionsPanel() {
        // The static initializer has run before any constructor, so the string table is filled
        // here.
        super(strings[8], strings[3]);
    
        // create the top-level panel
        JPanel panel = new JPanel();
        // The page is one column of a grid: the checkbox panel goes in row 0 and the table panel
        // in row 1.
        int gridy = 0, gridx = 0;
        GridBagLayout gridbag = new GridBagLayout();
        GridBagConstraints gbc = new GridBagConstraints();
        panel.setLayout(gridbag);
        
        // create the panel with the checkbox
            TitledPanel tp = new TitledPanel(new FlowLayout(FlowLayout.LEFT), strings[9]);
        
        checkBox = new ResettableCheckBox(strings[10], strings[11]);
        tp.add(checkBox);

            gbc.anchor = GridBagConstraints.NORTHWEST;
            gbc.gridx = gridx;
            gbc.gridy = gridy;
            gbc.gridwidth = 1;
            gbc.gridheight = 1;
            gbc.insets = new Insets(10, 10, 10, 10);
            gbc.fill = GridBagConstraints.HORIZONTAL;
            // weighty stays 0 for this row, so the table row below, with weighty 0.1 and fill
            // BOTH, takes all extra height.
            gbc.weightx = 0.1;
            gbc.weighty = 0.0;
            gridbag.setConstraints(tp, gbc);
        panel.add(tp);

        // create the table
            tp = new TitledPanel(new BorderLayout(), strings[15]);
        
            // The model is given this panel; the table is built on it.
            tm = new OptionsTableModel(this);
            table = new EditableTable(tm);

        table.setSelectionBackground(ThemeMetrics.ACCENT_COLOR);
            final JTableHeader header = table.getTableHeader();
            header.setReorderingAllowed(false);
            table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
            // A tiny preferred viewport lets the layout, not the row count, decide the size of the
            // scroll pane.
            table.setPreferredScrollableViewportSize(new Dimension(10, 10));
        // Existing sort columns are cleared first so column 0 is the only sort key when applySort
        // runs.
        table.clearSortColumns();
        table.addSortColumn(new ColumnSpec(0));
        table.setColumnFlag(0, 64L);
        table.applySort();
            final JScrollPane sp = new JScrollPane(table);
            tp.add(sp);
            
            ++gridy;
            gbc.anchor = GridBagConstraints.NORTHWEST;
            gbc.gridx = gridx;
            gbc.gridy = gridy;
            gbc.gridwidth = 1;
            gbc.gridheight = 1;
            gbc.insets = new Insets(10, 10, 10, 10);
            gbc.fill = GridBagConstraints.BOTH;
            gbc.weightx = 0.1;
            gbc.weighty = 0.1;
            gridbag.setConstraints(tp, gbc);
        panel.add(tp);
        
        // The finished grid is added to this page with entry 1 of the table as the constraint.
        add(panel, strings[1]);
        }

    @Override
    public String getTitle() {
        return strings[13];
        }

    @Override
    public boolean validateInput() {
        boolean debugMode = BookDatabase.hasDebugFlag();
        
        // check for edit in progress
        if (table.isEditing()) {
                // An open edit is committed first so the model holds the typed value; if the
                // editor refuses, validation fails without a dialog.
                final CellEditor editor = table.getCellEditor();
            if (!editor.stopCellEditing())
                return false;
            }

        // check for invalid values in table

        // the first column must be digits only
        for (int ii = 0, rc = tm.getRowCount(); ii < rc; ++ii) {
                final String part = (String)tm.getValueAt(ii, 0);
                // A row is checked only if the first column is not blank and, in debug mode only,
                // the second column is not blank either.
                final String pages = (String)tm.getValueAt(ii, 1);
            
            // skip rows with blank values
            if (!DateUtil.isBlank(part) && !(DateUtil.isBlank(pages) && debugMode)) {
            
            // error if part isn't just digits
            try {
                // parseLong accepts leading zeros, so "012345" passes both this check and the
                // length check below, while "12a456" fails here.
                Long.parseLong(part);
                } catch (NumberFormatException e) {
                LogConfig.debugLogger.debug(e, e);
                Dialogs.showError(null, null, settings.getString(strings[12]), settings.getString(strings[14]));
                // Rows are indexed in model order, but the table is sorted, so the index is turned
                // into a view row before the bad row is selected.
                final int row = table.toViewRow(ii);
                table.setRowSelectionInterval(row, row);
                return false;
                }
                
            // error if part isn't exactly six characters long
            if (part.length() != 6) {
                Dialogs.showError(null, null, settings.getString(strings[16]), settings.getString(strings[0]));
                final int row = table.toViewRow(ii);
                table.setRowSelectionInterval(row, row);
                return false;
                }

            // split the second column into its numbers
            final Vector<String> nums = new Vector<>();
            // pageRange is consumed from the front as pieces are cut off; pages itself stays
            // unchanged.
            String pageRange = pages;
            if (pageRange.indexOf("") != -1) {
                int ix;
                while ((ix = pageRange.indexOf("")) != -1) {
                        final String num = pageRange.substring(0, ix);
                        pageRange = pageRange.substring(ix + 1);
                        if (!DateUtil.isBlank(num))
                        nums.addElement(num);
                    if (!debugMode)
                        break;
                    }
                    if (!DateUtil.isBlank(pageRange))
                    nums.addElement(pageRange);
                if (!debugMode)
                    nums.addElement(pageRange);
                }
            else {
                nums.addElement(pageRange);
                }
                
            // numbers must be digits only
                for (int jj = 0; jj < nums.size(); ++jj) {
                    final String num = nums.elementAt(jj);
                try {
                    // Every piece must parse as a long and have 3 to 8 characters: "1234" passes,
                    // while "12" and "123456789" fail the length check below.
                    Long.parseLong(num);
                    } catch (NumberFormatException e) {
                    Dialogs.showError(null, null, settings.getString(strings[4]), settings.getString(strings[0]));
                    final int row = table.toViewRow(ii);
                    table.setRowSelectionInterval(row, row);
                    return false;
                    }
                    
                // error if number length is greater than 8 or less than 3
                if (num.length() < 3 || num.length() > 8) {
                    // The first bad piece ends validation, so later rows are not checked and only
                    // this row is left selected.
                    Dialogs.showError(null, null, settings.getString(strings[17]), settings.getString(strings[0]));
                    final int row = table.toViewRow(ii);
                    table.setRowSelectionInterval(row, row);
                    return false;
                    }
                }
            }
            }
            
        // Reached only when every checked row passed all checks.
        return true;
        }

    @Override
    public boolean save() {
        // validateInput runs before anything is written, so invalid input leaves the stored
        // settings unchanged; the debug flag read here applies the same row skip rule as
        // validation.
        boolean debugMode = BookDatabase.hasDebugFlag();
        
        // validate the table before saving
        if (!validateInput())
            return false;
            
        // store the checkbox state
        settings.setBoolean(strings[2], checkBox.isSelected());
        
        // remove previously stored rows from the settings
            final Enumeration<String> keys = settings.keysWithPrefix(strings[5]);
            // Every key starting with entry 5 is removed before rows are written, so rows deleted
            // from the table do not remain in the settings.
            while (keys.hasMoreElements()) {
            final String key = keys.nextElement();
            settings.remove(key);
            }

        // store each row
        for (int ii = 0, rc = tm.getRowCount(); ii < rc; ++ii) {
            
            // extract values in row
                final String part = (String)tm.getValueAt(ii, 0);
                // Each kept row is stored under entry 7 followed by the first column, with the
                // second column as its value; two rows with the same first column build the same
                // key.
                final String pages = (String)tm.getValueAt(ii, 1);

            // skip if blanks, otherwise store the row under a key built from the first column
            if (!DateUtil.isBlank(part) && !(DateUtil.isBlank(pages) && debugMode))
                settings.setString(strings[7] + part, pages);
            }
            
        // Returning true tells the caller the checkbox and rows were stored.
        return true;
        }

    /**
     * The checkbox, table and model are created once in the constructor and read by validateInput
     * and save.
     */
    private ResettableCheckBox checkBox;
    private EditableTable table;
    private OptionsTableModel tm;


    /**
     * Package-private so other classes in this package can use the same table.
     */
    static final String[] strings;

    // decode the string table; the second block uses another key
    static {
        // Fills 18 entries in two blocks: the first starts with a 17-character chunk and rotor 29,
        // the second with an 18-character chunk and rotor 22, and in both m is chosen by character
        // position modulo 7.
        final String[] strArr = new String[18];
        int count = 0;
        String encoded = "";
        int contextLen = encoded.length();
        int buffPos = 17;
        int rotor = 29;
        int ctr = -1;
        boolean secondBlock = false;

        while (true) {
            ctr++;
            // When the cursor passes the end of the current encoded text, the remaining entries
            // are set to "" and the loop stops, even in the first block.
            if (ctr >= encoded.length()) { java.util.Arrays.fill(strArr, count, strArr.length, ""); break; }
            final char[] charr = encoded.substring(ctr, ctr + buffPos).toCharArray();
            int i = 0;
            do {
                int m;
                switch (i % 7) {
                    case 0:
                        m = 118;
                        break;
                    case 1:
                        m = 119;
                        break;
                    case 2:
                        m = 109;
                        break;
                    case 3:
                        m = 20;
                        break;
                    case 4:
                        m = 84;
                        break;
                    case 5:
                        m = 60;
                        break;
                    default:
                        m = 3;
                        break;
                }
                charr[i] = (char) (charr[i] ^ (rotor ^ m));
                i++;
            } while (i < charr.length);
            strArr[count++] = new String(charr).intern();

            ctr += buffPos;
            // Inside a block, the character after a chunk is the length of the next chunk.
            if (ctr < contextLen) {
                buffPos = encoded.charAt(ctr);
                continue;
            }
            // Running off the end of the second block stops the loop; running off the first
            // switches to the second.
            if (secondBlock)
                break;
            secondBlock = true;
            encoded = "";
            contextLen = encoded.length();
            // The cursor restarts at -1 because the loop increments it before reading.
            buffPos = 18;
            rotor = 22;
            ctr = -1;
        }
        strings = strArr;
    }
    
    }
