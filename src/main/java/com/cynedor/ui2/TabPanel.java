package com.cynedor.ui2;

import com.cynedor.combo.EntryComboBox;
import com.cynedor.combo.ItemLookup;
import com.cynedor.combo.ListCellEditor;
import com.cynedor.ui.ReaderTable;
import com.cynedor.util.Settings;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;

/**
 * Base class for tabbed panels that hold a ReaderTable
 */
public class TabPanel extends JPanel {
    // Instance data
    protected static Settings settings;

    public boolean enabled;

    protected AppContext owner;

    public JTabbedPane tabbedPane;
    public int index;

    protected JScrollPane scroller;
    protected ReaderTable table;

    /**
     * Constructor
     * @param owner the AppContext that owns me
     * @param tabbedPane the tabbed pane I belong to
     * @param index my order position in the tabbedPane
     */
    public TabPanel(AppContext owner, JTabbedPane tabbedPane, int index) {
        super();
        this.owner = owner;
        this.tabbedPane = tabbedPane;
        this.index = index;
        init();
    }

    private void init() {
        settings = Settings.getInstance();
        enabled = true;
        if(AppContext.getDatabase().getAccessLevel() != 0) enabled = false;
        setLayout(new BorderLayout());
    }

    public void addSimplePanel(int col, ItemLookup data) {
        EntryComboBox entryCombo = new EntryComboBox(data);
        ListCellEditor cellEditor = new ListCellEditor(entryCombo);
        table.setEditorFor(col, cellEditor);
    }

    public void addPanel(int col, ItemLookup data, int tabNum) {
        EditableComboBox multiLine = new EditableComboBox(owner, data, tabNum);
        ComboCellEditor cellEditor = new ComboCellEditor(multiLine);
        table.setEditorFor(col, cellEditor);
    }

    @Override
    public void requestFocus() {
        super.requestFocus();
        table.requestFocus();
    }
}
