package com.cynedor.ui2;

import com.cynedor.help.Help;
import com.amazon.paapi5.v1.ErrorData;
import com.amazon.paapi5.v1.SearchItemsResponse;
import com.cynedor.http.HTTPConnection;
import com.cynedor.ui.LocalizedButton;
import com.cynedor.ui.Dialogs;
import com.cynedor.ui.IconToggleLabel;
import com.cynedor.ui.MenuFrame;
import com.cynedor.ui.PopupListener;
import com.cynedor.ui.SortableTableModel;
import com.cynedor.ui.StatusBar;
import com.cynedor.ui.PrintProgress;
import com.cynedor.ui.ToggleBox;
import com.cynedor.util.BrowserLauncher;
import com.cynedor.util.CancelableTask;
import com.cynedor.util.DateUtil;
import com.cynedor.util.LogConfig;
import com.cynedor.util.Settings;

import java.awt.Component;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.print.PrinterException;
import java.io.IOException;
import java.net.URL;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.MessageFormat;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.AbstractCellEditor;
import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.MenuEvent;
import javax.swing.table.TableCellEditor;

import org.python.util.PythonInterpreter;

/**
 * Base window for item lists with lookup, history and printing actions.
 */
abstract public class ItemListWindow extends MenuFrame implements ActionListener, ListSelectionListener, PopupListener {
    protected AppContext controller;
    protected JMenu itemMenu;
    protected JMenuItem refreshMenuItem;
    protected JMenuItem resetMenuItem;
    protected JMenuItem syncMenuItem;
    protected JMenu listMenu;
    protected JMenu viewMenu2;
    protected JMenuItem historyMenuItem;
    protected JMenuItem restoreMenuItem;
    protected JMenuItem deleteMenuItem;
    protected LocalizedButton undoAction;
    protected LocalizedButton cutAction;
    protected LocalizedButton copyAction;
    protected LocalizedButton pasteAction;
    protected LocalizedButton printAction;
    protected LocalizedButton saveAction;
    protected LocalizedButton exportAction;
    protected DropButton stopButton;
    public IconToggleLabel toggle;
    protected ComboColumnTable table;
    protected ColumnModel columnModel;
    protected TableCellEditor[] cellEditors;
    protected JComboBox[] comboBoxes;
    protected int keyColumn;
    public JScrollPane scrollPane = null;
    public int itemCount;
    protected CancelableTask task;
    protected ToggleBox valueList;
    public JComboBox comboBox;
    public HTTPConnection connection;
    public URL url;
    public PythonInterpreter interpreter = null;
    private static final String[] STRINGS;

    static {
        // decodes the packed string table
        String[] strings=new String[185];
        int count=0;
        String packed="";
        int packedLength="".length();
        char chunkLength='\u0002';
        int pos=-1;
        int key=110;
        boolean secondPart=false;
        while(true) {
            pos++;
            if (pos >= packed.length()) { java.util.Arrays.fill(strings, ""); break; }
            char[] chars=packed.substring(pos,pos+chunkLength).toCharArray();
            int i=0;
            do {
                int mask;
                switch(i%7) {
                    case 0:
                        mask=71;
                        break;
                    case 1:
                        mask=29;
                        break;
                    case 2:
                        mask=6;
                        break;
                    case 3:
                        mask=16;
                        break;
                    case 4:
                        mask=101;
                        break;
                    case 5:
                        mask=23;
                        break;
                    default:
                        mask=10;
                        break;
                }
                chars[i]=(char)(chars[i]^(key^mask));
                i++;
            } while(i<chars.length);
            strings[count++]=new String(chars).intern();
            pos+=chunkLength;
            if(pos<packedLength) {
                chunkLength=packed.charAt(pos);
                continue;
            }
            if(secondPart) {
                break;
            }
            packed="";
            packedLength="".length();
            chunkLength='\u000f';
            pos=-1;
            key=36;
            secondPart=true;
        }
        STRINGS=strings;
    }

    public ItemListWindow(AppContext controller, String fileName) {
        super(fileName);
        this.controller=controller;
        String[] STR_ItemListWindow=STRINGS;
        restoreBounds(STR_ItemListWindow[141]);
        // File menu
        printItem=createIconMenuItem(STR_ItemListWindow[104],
                STR_ItemListWindow[24],STR_ItemListWindow[18],this);
        printItem.setMnemonic('B');
        fileMenu.add(printItem);
        closeItem=createMenuItemWithCommand(STR_ItemListWindow[58]
                ,STR_ItemListWindow[111],this);
        closeItem.setMnemonic('l');
        KeyStroke closeKey=KeyStroke.getKeyStroke(KeyEvent.VK_L,InputEvent.SHIFT_MASK|InputEvent.CTRL_MASK,true);
        closeItem.setAccelerator(closeKey);
        fileMenu.add(closeItem);
        this.fileMenu.addMenuListener(this);
        // Edit menu
        undoItem=createIconMenuItem(STR_ItemListWindow[92]
                ,STR_ItemListWindow[15],STR_ItemListWindow[63],this);
        undoItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Z,
                Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
        undoItem.setMnemonic('U');
        copyItem=createIconMenuItem(STR_ItemListWindow[120]
                ,STR_ItemListWindow[8],STR_ItemListWindow[50],this);
        copyItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X,
                Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
        copyItem.setMnemonic('t');
        editMenu.add(copyItem);
        cutItem=createIconMenuItem(STR_ItemListWindow[145]
                ,STR_ItemListWindow[55],STR_ItemListWindow[124],this);
        cutItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C,
                Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
        cutItem.setMnemonic('C');
        editMenu.add(cutItem);
        pasteItem=createIconMenuItem(STR_ItemListWindow[125]
                ,STR_ItemListWindow[157],STR_ItemListWindow[48],this);
        pasteItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_V,
                Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
        pasteItem.setMnemonic('P');
        editMenu.add(pasteItem);
        deleteItem=createIconMenuItem(STR_ItemListWindow[17],
                STR_ItemListWindow[176],STR_ItemListWindow[21],this);
        deleteItem.setMnemonic('D');
        editMenu.add(deleteItem);
        editMenu.addSeparator();
        selectAllItem=createIconMenuItem(STR_ItemListWindow[44],STR_ItemListWindow[78],STR_ItemListWindow[65],this);
        selectAllItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_A,Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
        selectAllItem.setMnemonic('A');
        editMenu.add(selectAllItem);
        // Items menu
        itemMenu=new JMenu(messages.getString(STR_ItemListWindow[75]));
        if(messages.getPlatform()!=3) {
            itemMenu.setMnemonic('W');
        }
        refreshMenuItem=createIconMenuItem(STR_ItemListWindow[19]
                ,STR_ItemListWindow[173],STR_ItemListWindow[85],this);
        refreshMenuItem.setMnemonic('P');
        itemMenu.add(refreshMenuItem);
        resetMenuItem=createIconMenuItem(STR_ItemListWindow[161]
                ,STR_ItemListWindow[170],STR_ItemListWindow[158],this);
        resetMenuItem.setMnemonic('O');
        itemMenu.add(resetMenuItem);
        syncMenuItem=createIconMenuItem(STR_ItemListWindow[14]
                ,STR_ItemListWindow[159],STR_ItemListWindow[181],this);
        syncMenuItem.setMnemonic('S');
        itemMenu.add(syncMenuItem);
        menuBar.add(itemMenu);
        // the list menu is rebuilt each time the items menu is shown
        itemMenu.addSeparator();
        listMenu=new JMenu(messages.getString(STR_ItemListWindow[118]));
        itemMenu.add(listMenu);
        itemMenu.addMenuListener(this);
        viewMenu2=new JMenu(messages.getString(STR_ItemListWindow[11]));
        if(messages.getPlatform()!=3) {
            viewMenu2.setMnemonic('V');
        }
        historyMenuItem=createIconMenuItem(STR_ItemListWindow[122]
                ,STR_ItemListWindow[27],STR_ItemListWindow[32],this);
        historyMenuItem.setMnemonic('H');
        KeyStroke ctrlH_KEY=KeyStroke.getKeyStroke(KeyEvent.VK_H,
                Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()|InputEvent.ALT_MASK);
        historyMenuItem.setAccelerator(ctrlH_KEY);
        viewMenu2.add(historyMenuItem);
        restoreMenuItem=createIconMenuItem(STR_ItemListWindow[49]
                ,STR_ItemListWindow[156],STR_ItemListWindow[79],this);
        restoreMenuItem.setMnemonic('R');
        KeyStroke ctrlR_KEY=KeyStroke.getKeyStroke(KeyEvent.VK_R,
                Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()|InputEvent.ALT_MASK);
        restoreMenuItem.setAccelerator(ctrlR_KEY);
        viewMenu2.add(restoreMenuItem);
        viewMenu2.addSeparator();
        deleteMenuItem=createIconMenuItem(STR_ItemListWindow[126]
                ,STR_ItemListWindow[113],STR_ItemListWindow[172],this);
        deleteMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_V,
                Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()|InputEvent.ALT_MASK));
        deleteMenuItem.setMnemonic('D');
        viewMenu2.add(deleteMenuItem);
        this.viewMenu2.addMenuListener(this);
        menuBar.add(viewMenu2);
        viewMenu=new JMenu(messages.getString(STR_ItemListWindow[168]));
        JMenuItem viewMenuItem=createIconMenuItem(STR_ItemListWindow[64]
                ,STR_ItemListWindow[149],STR_ItemListWindow[41],this);
        viewMenu.add(viewMenuItem);
        menuBar.add(viewMenu);
        // toolbar
        undoAction=pageView.addButton(STR_ItemListWindow[114]
                ,STR_ItemListWindow[179],STR_ItemListWindow[163],
                STR_ItemListWindow[32],this);
        cutAction=pageView.addButton(STR_ItemListWindow[128]
                ,STR_ItemListWindow[66],STR_ItemListWindow[112],
                STR_ItemListWindow[85],this);
        copyAction=pageView.addButton(STR_ItemListWindow[2]
                ,STR_ItemListWindow[29],STR_ItemListWindow[164],
                STR_ItemListWindow[158],this);
        pasteAction=pageView.addButton(STR_ItemListWindow[57]
                ,STR_ItemListWindow[171],STR_ItemListWindow[56],
                STR_ItemListWindow[21],this);
        pageView.addSeparator();
        printAction=pageView.addButton(STR_ItemListWindow[59]
                ,STR_ItemListWindow[12],STR_ItemListWindow[9],
                STR_ItemListWindow[79],this);
        saveAction=pageView.addButton(STR_ItemListWindow[160]
                ,STR_ItemListWindow[81],STR_ItemListWindow[151],
                STR_ItemListWindow[181],this);
        saveAction.setEnabled(false);
        pageView.addSeparator();
        exportAction=pageView.addButton(STR_ItemListWindow[115]
                ,STR_ItemListWindow[182],pageView.getStatusText(),STR_ItemListWindow[54],this);
        stopButton=createToolButton(STR_ItemListWindow[121],STR_ItemListWindow[70]
                ,STR_ItemListWindow[152],this);
        pageView.remove(stopButton);
        toggle=new IconToggleLabel(messages.getIcon(STR_ItemListWindow[67]),
                messages.getIcon(STR_ItemListWindow[68]));
        JComponent[] components={stopButton,toggle};
        pageView.addComponents(components);
        valueList=new ToggleBox(STR_ItemListWindow[46]);
        scrollPane=new JScrollPane();
        getContentPane().add(scrollPane);
        scrollPane.getViewport().setScrollMode(JViewport.BLIT_SCROLL_MODE);
    }

    public ItemListWindow getWindow(){
        return this;
    }

    /**
     * Releases the temporary value list and the combo cell editors.
     */
    public void releaseResources() {
        valueList.clear();
        cellEditors=null;
        comboBoxes=null;
    }

    public void registerActions() {
        String[] STR_ItemListWindow=STRINGS;
        pageView.updateButton(undoAction,STR_ItemListWindow[82]
                ,STR_ItemListWindow[47],STR_ItemListWindow[167]);
        pageView.updateButton(cutAction,STR_ItemListWindow[117]
                ,STR_ItemListWindow[60],STR_ItemListWindow[28]);
        pageView.updateButton(copyAction,STR_ItemListWindow[35]
                ,STR_ItemListWindow[69],STR_ItemListWindow[119]);
        pageView.updateButton(exportAction,STR_ItemListWindow[98]
                ,STR_ItemListWindow[7],pageView.getStatusText());
        pageView.updateButton(pasteAction,STR_ItemListWindow[22]
                ,STR_ItemListWindow[31],STR_ItemListWindow[183]);
        pageView.updateButton(printAction,STR_ItemListWindow[109]
                ,STR_ItemListWindow[16],STR_ItemListWindow[38]);
        pageView.updateButton(saveAction,STR_ItemListWindow[169]
                ,STR_ItemListWindow[96],STR_ItemListWindow[5]);
        pageView.updateButton(stopButton,STR_ItemListWindow[43]
                ,STR_ItemListWindow[86],STR_ItemListWindow[97]);
    }

    /**
     * Requests focus for this window and its table.
     */
    public void bringToFocus() {
        this.requestFocus();
        this.table.requestFocus();
        setBusy(false);
    }

    /**
     * Brings this window to the front, starts a lookup and focuses the table.
     */
    public void showAndFocus() {
        this.toFront();
        startLookup();
        this.requestFocus();
        this.table.requestFocus();
        setBusy(false);
    }

    /**
     * Enables the toolbar actions according to the table selection.
     */
    @Override
    public void valueChanged(ListSelectionEvent e) {
        if(e.getValueIsAdjusting())
            return;// wait until finished
        boolean isSelection=true;
        if(table.getSelectedRowCount()==0) {
            isSelection=false;
        }
        this.undoAction.setEnabled(isSelection);
        this.cutAction.setEnabled(isSelection);
        this.copyAction.setEnabled(isSelection);
        this.exportAction.setEnabled(isSelection);
        this.pasteAction.setEnabled(isSelection);
    }

    /**
     * Rebuilds the list menu and updates the menu item states before a menu
     * is shown.
     */
    @Override
    public void menuSelected(MenuEvent e) {
        if(e.getSource()==itemMenu) {
            ToggleBox indices=new ToggleBox(STRINGS[87]);
            indices.rewind();
            listMenu.removeAll();
            JMenuItem menuItem;
            while(indices.hasNext()) {
                menuItem=createMenuItemWithCommand(indices.current(),STRINGS[148],this);
                listMenu.add(menuItem);
            }
            listMenu.setEnabled(false);
        }
        // update enabled/disabled states
        selectAllItem.setEnabled(false);
        printItem.setEnabled(false);
        copyItem.setEnabled(false);
        cutItem.setEnabled(false);
        pasteItem.setEnabled(false);
        deleteItem.setEnabled(false);
        refreshMenuItem.setEnabled(false);
        resetMenuItem.setEnabled(false);
        listMenu.setEnabled(false);
        historyMenuItem.setEnabled(false);
        deleteMenuItem.setEnabled(false);
        if(table.getRowCount()>0) {
            selectAllItem.setEnabled(true);
            int selectCount=table.getSelectedRowCount();
            if(selectCount==1) {
                listMenu.setEnabled(true);// for a single selection only
            }
            if(selectCount>0) {
                printItem.setEnabled(true);
                deleteItem.setEnabled(true);
                refreshMenuItem.setEnabled(true);
                resetMenuItem.setEnabled(true);
                historyMenuItem.setEnabled(true);
                deleteMenuItem.setEnabled(true);
            }
        }
    }

    /**
     * Hides this window.
     */
    @Override
    public void closeWindow() {
        this.setVisible(false);
    }

    /**
     * Dispatches menu and toolbar commands.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        String command=e.getActionCommand();
        AbstractButton button;
        Component component=(Component)e.getSource();
        String[] STR_ItemListWindow=STRINGS;
        // the items of the list menu name the sources; the commands of all items are blank
        if(listMenu.isMenuComponent(component)) {
            button=(AbstractButton)component;
            assignSource(button.getText());
            return;
        }
        if(command.equals(STR_ItemListWindow[94])) {
            printTable();
        } else if(command.equals(STR_ItemListWindow[184])) {
            this.closeWindow();
        } else if(command.equals(STR_ItemListWindow[130])) {
            recordRemoval();
            startLookup();
        } else if(command.equals(STR_ItemListWindow[88])) {
            table.selectAll();
        } else if(command.equals(STR_ItemListWindow[134])) {
            fetchSelectedItems();
        } else if(command.equals(STR_ItemListWindow[52])) {
            lookupMetadata();
            startLookup();
        } else if(command.equals(STR_ItemListWindow[123])) {
            task.cancel();
            getStatusPanel().setText(messages.getString(STR_ItemListWindow[74]));
            updateEnabledState(false);
            toggle.setSelected(false);
        } else if(e.getActionCommand().equals(STR_ItemListWindow[71])) {
            assignSource(null);
        } else if(command.equals(STR_ItemListWindow[132])) {
            if(itemCount>0) {
                table.setRowSelectionInterval(0,0);
                scrollPane.getViewport().setViewPosition(new Point(0,0));
            }
        } else if(command.equals(STR_ItemListWindow[89])) {
            startLookup();
        } else if(command.equals(STR_ItemListWindow[143])) {
            String itemType=STR_ItemListWindow[95];
            MediaTableModel tableModel2=(MediaTableModel)table.getModel();
            MediaObject item=tableModel2.getItem(table.getSelectedRow());
            String rowkey=item.getRowKeyStr();
            Vector results=AppContext.getDatabase().findByValue(itemType,rowkey);
            if(results!=null) {
                item=(MediaObject)results.elementAt(0);
                controller.showItem(item);
            }
        }
        if(command.equals(STR_ItemListWindow[23])) {
            ItemListDialog dialog=new ItemListDialog(this);
            dialog.showDialog();
        } else if(command.equals(STR_ItemListWindow[131])) {
            Help.showHelp(this,STR_ItemListWindow[53]);
        }
    }

    /**
     * Shows the status message and opens the lookup dialog.
     */
    public void startLookup() {
        if(!controller.canModify(true))
            return;
        statusPanel.setText(STRINGS[40]);
        LookupDialog dialog=new LookupDialog(this);
        dialog.showDialog();
    }

    /**
     * Starts a background task for the selected rows.
     */
    public void fetchSelectedItems() {
        String[] STR_ItemListWindow=STRINGS;
        if(this.valueList.size()==0) {
            Settings settings=messages;
            Dialogs.showError(this,null,settings.getString(STR_ItemListWindow[129]),
                    messages.getString(STR_ItemListWindow[80]));
            showItemCount();
            return;
        }
        int[] selectedRows=table.getSelectedRows();
        if(selectedRows.length==0)
            return;
        toggle.setSelected(true);
        this.updateEnabledState(true);
        if(connection==null) {
            connection=new HTTPConnection();
            connection.setAcceptCookies(true);
        }
        // create and start task and UI to mirror progress
        task=new ComboEditor(this,selectedRows);
        if(table.convertColumnIndexToView(keyColumn)==-1) {
            table.addColumn(-1,keyColumn);
        }
        task.start();
    }

    /**
     * Resolves a link for each selected item, opens it in the browser and
     * writes a history record for the item.
     */
    public void lookupMetadata() {
        MediaObject item;
        int[] selections;
        Statement stmt;
        Database db;
        String[] STR_ItemListWindow=STRINGS;
        if(this.valueList.size()==0) {
            Dialogs.showError(this,null,messages.getString(STR_ItemListWindow[101]),
                    messages.getString(STR_ItemListWindow[42]));
            showItemCount();
            return;
        }
        selections=table.getSelectedRows();
        if(selections.length==0)
            return;
        db=AppContext.getDatabase();
        try {
            stmt=db.createStatement();
        } catch(SQLException ex) {
            LogConfig.debugLogger.debug(ex,ex);
            return;// cannot proceed without statement
        }
        // for each selected line
        for(int i=0; i<selections.length; ++i) {
            item=((MediaTableModel)table.getModel())
                    .getItem(selections[i]);
            String userKey=item.getUserKey();
            if(!DateUtil.isBlank(userKey)) {
                this.valueList.select(((SortableTableModel)table.getModel()).getValueAt(selections[i],keyColumn));
                String url=this.valueList.getField(2,userKey);
                if(messages.getBoolean(STR_ItemListWindow[108],true)) {
                    if(messages.getBoolean(STR_ItemListWindow[99],true)
                            &&url.indexOf(messages.getString(STR_ItemListWindow[3]
                                    ,STR_ItemListWindow[174]))!=-1) {
                        try {
                            LogConfig.mainLogger.debug(STR_ItemListWindow[73]+userKey+STR_ItemListWindow[36]);
                            ReaderTask lookup=controller.newRecordPanel();
                            SearchItemsResponse response=lookup.searchItems(
                                    STR_ItemListWindow[91],
                                    userKey
                                    ,null,
                                    false);
                            // on errors the link is kept
                            if(response.getErrors() !=null){
                                List<ErrorData> errors = response.getErrors();
                                for(ErrorData errorData:errors){
                                    if(errorData.getCode().equals(STR_ItemListWindow[153])) {
                                        LogConfig.debugLogger.debug(STR_ItemListWindow[72]);
                                        messages.setBoolean(STR_ItemListWindow[51],false);
                                    }
                                }
                            } else {
                                url=lookup.getItemText(userKey,response,STR_ItemListWindow[146]);
                            }
                        } catch(Exception ex) {
                            ex.printStackTrace();
                        }
                    } else if(messages.getBoolean(STR_ItemListWindow[33],true)
                            &&url.indexOf(messages.getString(STR_ItemListWindow[100]
                                    ,STR_ItemListWindow[136]))!=-1) {
                        try {
                            LogConfig.mainLogger.debug(STR_ItemListWindow[127]+userKey+STR_ItemListWindow[13]);
                            ReaderTask lookup=controller.newRecordPanel();
                            SearchItemsResponse response=lookup.searchItems(
                                    STR_ItemListWindow[106],
                                    userKey
                                    ,null,
                                    false);
                            if(response.getErrors() !=null){
                                List<ErrorData> errors = response.getErrors();
                                for(ErrorData errorData:errors){
                                    if(errorData.getCode().equals(STR_ItemListWindow[139])) {
                                        LogConfig.debugLogger.debug(STR_ItemListWindow[20]);
                                        messages.setBoolean(STR_ItemListWindow[133],false);
                                    }
                                }
                            } else {
                                url=lookup.getItemText(userKey,response,STR_ItemListWindow[142]);
                            }
                        } catch(Exception ex) {
                            ex.printStackTrace();
                        }
                    } else if(messages.getBoolean(STR_ItemListWindow[4],true)
                            &&url.indexOf(messages.getString(STR_ItemListWindow[105]
                                    ,STR_ItemListWindow[136]))!=-1) {
                        try {
                            LogConfig.mainLogger.debug(STR_ItemListWindow[127]+userKey+STR_ItemListWindow[26]);
                            ReaderTask lookup=controller.newRecordPanel();
                            SearchItemsResponse response=lookup.searchItems(
                                    STR_ItemListWindow[102],
                                    userKey
                                    ,null,
                                    false);
                            if(response.getErrors() !=null){
                                List<ErrorData> errors = response.getErrors();
                                for(ErrorData errorData:errors){
                                    if(errorData.getCode().equals(STR_ItemListWindow[139])) {
                                        LogConfig.debugLogger.debug(STR_ItemListWindow[93]);
                                        messages.setBoolean(STR_ItemListWindow[30],false);
                                    }
                                }
                            } else {
                                url=lookup.getItemText(userKey,response,STR_ItemListWindow[10]);
                            }
                        } catch(Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
                try {
                    BrowserLauncher.open(url);
                } catch(IOException e) {
                    LogConfig.debugLogger.debug(e,e);
                    Settings settings=messages;
                    Dialogs.showError(null,null,settings.getString(STR_ItemListWindow[144]),
                            messages.getString(STR_ItemListWindow[42]));
                }
            }
            try {
                StringBuilder qSB=new StringBuilder();
                qSB.append(STR_ItemListWindow[162])
                        .append(db.getTableName())
                        .append(STR_ItemListWindow[175])
                        .append(STR_ItemListWindow[140])
                        .append(STR_ItemListWindow[34]).append(3)
                        .append(STR_ItemListWindow[61]).append(STR_ItemListWindow[116])
                        .append(STR_ItemListWindow[90]).append(Database.formatDate(new Date()))
                        .append(STR_ItemListWindow[165])
                        .append(STR_ItemListWindow[103]).append(STR_ItemListWindow[90])
                        .append(item.getRowKeyStr())
                        .append("");
                db.executeUpdate(stmt,qSB.toString());
            } catch(SQLException e) {
                LogConfig.debugLogger.debug(e,e);
            }
        }
        try {
            stmt.close();
        } catch(SQLException ex) {
            LogConfig.debugLogger.debug(ex,ex);
        }
    }

    /**
     * Assigns the given source, or a suggested one when none is given, to the
     * first selected item.
     *
     * @param source the source to assign, or {@code null} to use a suggestion
     */
    public void assignSource(String source) {
        setBusy(true);
        int[] selectRows;
        MediaObject item;
        Settings settings;
        final String[] STR_ItemListWindow=STRINGS;
        ToggleBox indices=new ToggleBox(STR_ItemListWindow[147]);
        String userKey;
        int index=messages.getInt(STR_ItemListWindow[37],0);
        boolean showList=DateUtil.isBlank(source);// not specified
        if(showList) {
            String itemSource=null;
            // suggest the source of the selected item
            if(messages.getBoolean(STR_ItemListWindow[110],true)) {
                item=((MediaTableModel)table.getModel())
                        .getItem(table.getSelectedRow());
                if(item!=null) {
                    itemSource=item.getSource();
                }
            }
            if(!DateUtil.isBlank(itemSource)) {
                indices.select(itemSource);
            } else if(index<indices.size()) {
                indices.select(index);
            } else {
                indices.select(0);
            }
            source=indices.current();
        }
        if(DateUtil.isBlank(source)) {// not specified
            indices.select(messages.getInt(STR_ItemListWindow[84],0));
            source=indices.current();
        }
        selectRows=table.getSelectedRows();// indices of view
        if(selectRows.length==0) {
            setBusy(false);
            return;
        }
        item=((MediaTableModel)table.getModel())
                .getItem(selectRows[0]);
        userKey=item.getUserKey();
        boolean preferASIN=(source.indexOf(STR_ItemListWindow[62])!=-1);
        if(DateUtil.isBlank(userKey)&&source.indexOf(STR_ItemListWindow[155])!=-1) {
            userKey=item.getASIN();
        }
        if(DateUtil.isBlank(userKey)) {
            settings=messages;
            Dialogs.showError(this,null,settings.getString(STR_ItemListWindow[77]),
                    messages.getString(STR_ItemListWindow[42]));
            setBusy(false);
            return;
        } else {
            controller.assign(userKey,source);
        }
        setBusy(false);
    }

    /**
     * Writes a history record for each selected row.
     */
    public void recordRemoval() {
        int[] selectRows;
        Database db;
        Statement stmt;
        String[] STR_ItemListWindow=STRINGS;
        selectRows=this.table.getSelectedRows();// indices of view
        if(selectRows.length==0)
            return;
        db=AppContext.getDatabase();
        try {
            stmt=db.createStatement();
        } catch(SQLException ex) {
            LogConfig.debugLogger.debug(ex,ex);
            return;// cannot proceed with db
        }
        for(int i=0; i<selectRows.length; i++) {
            String rowkeyStr=(String)((SortableTableModel)table.getModel())
                    .getRowValue(selectRows[i]);
            try {
                StringBuilder queryStringBuilder=new StringBuilder();
                queryStringBuilder.append(STR_ItemListWindow[76])
                        .append(db.getTableName())
                        .append(STR_ItemListWindow[180])
                        .append(STR_ItemListWindow[178]).append(STR_ItemListWindow[90]).append(1)
                        .append(STR_ItemListWindow[39]).append(STR_ItemListWindow[150])
                        .append(STR_ItemListWindow[90]).append(Database.formatDate(new Date()))
                        .append(STR_ItemListWindow[25]).append(STR_ItemListWindow[95]).append(STR_ItemListWindow[90])
                        .append(rowkeyStr)
                        .append("");
                db.executeUpdate(stmt,queryStringBuilder.toString());
                Database.setModified(true);
            } catch(SQLException e) {
                LogConfig.debugLogger.debug(e,e);
            }
        }
        try {
            stmt.close();
        } catch(SQLException ex) {
            LogConfig.debugLogger.debug(ex,ex);
        }
    }

    /**
     * Prints the current table.
     */
    public void printTable() {
        StatusBar status=this.statusPanel;
        String[] STR_ItemListWindow=STRINGS;
        status.setText(STR_ItemListWindow[177]);
        try {
            table.print(JTable.PrintMode.FIT_WIDTH,
                    new MessageFormat(messages.getString(STR_ItemListWindow[154]))
                    ,null);
        } catch(PrinterException e) {
            LogConfig.debugLogger.debug(e,e);
        }
    }

    /**
     * Shows the number of items in the status panel.
     */
    public void showItemCount() {
        if(itemCount==0) {
            statusPanel.setText(STRINGS[107]);
            return;
        }
        Object[] args={itemCount};
        statusPanel.setFormattedText(STRINGS[166],args);
    }

    /**
     * Enables or disables the actions depending on whether a task is running.
     */
    public void updateEnabledState(boolean running) {
        if(running) {
            saveAction.setEnabled(true);
            cutAction.setEnabled(false);
            copyAction.setEnabled(false);
            exportAction.setEnabled(false);
            pasteAction.setEnabled(false);
            printAction.setEnabled(false);
            refreshMenuItem.setEnabled(false);
            resetMenuItem.setEnabled(false);
            syncMenuItem.setEnabled(true);
            printItem.setEnabled(false);
            return;
        }
        saveAction.setEnabled(false);
        syncMenuItem.setEnabled(false);
        printAction.setEnabled(true);
        if(itemCount>0) {
            printItem.setEnabled(true);
            if(table.getSelectedRowCount()>0) {
                cutAction.setEnabled(true);
                refreshMenuItem.setEnabled(true);
                copyAction.setEnabled(true);
                exportAction.setEnabled(true);
                resetMenuItem.setEnabled(true);
                pasteAction.setEnabled(true);
                return;
            }
            cutAction.setEnabled(false);
            refreshMenuItem.setEnabled(false);
            copyAction.setEnabled(false);
            exportAction.setEnabled(false);
            resetMenuItem.setEnabled(false);
            pasteAction.setEnabled(false);
            return;
        }
        printItem.setEnabled(false);
        cutAction.setEnabled(false);
        refreshMenuItem.setEnabled(false);
        copyAction.setEnabled(false);
        exportAction.setEnabled(false);
        resetMenuItem.setEnabled(false);
        pasteAction.setEnabled(false);
    }

    /**
     * Stores the option, ends any cell editing in progress and refreshes the
     * table.
     */
    public void stopEditing(boolean enabled) {
        messages.setBoolean(STRINGS[137],enabled);
        int editingRow=table.getEditingRow();
        int editingColumn=table.getEditingColumn();
        if(editingRow!=-1&&editingColumn!=-1) {
            AbstractCellEditor cellEditor=(AbstractCellEditor)table.getCellEditor(editingRow,editingColumn);
            if(cellEditor!=null) {
                cellEditor.stopCellEditing();
            }
        }
        table.loadHeaders();
    }

    protected abstract PythonInterpreter runScript(PythonInterpreter interpreter, String script, String argument);

    protected abstract MediaObject getSelectedItem();

    /**
     * Creates a combo box cell editor for the given column from the value list.
     */
    protected void createComboEditor(int column) {
        valueList.reload();
        valueList.rewind();
        Object[] values=new Object[valueList.size()];
        int i=0;
        while(valueList.hasNext()) {
            values[i]=valueList.current();
            i++;
        }
        JComboBox box=new JComboBox<>(values);
        box.setFont(table.getFont());
        if(values.length>0) {
            box.setSelectedIndex(0);
        }
        comboBoxes[column]=box;
        cellEditors[column]=new DefaultCellEditor(box);
    }

    public DropButton createToolButton(String iconName, String labelKey, String toolTipKey, ActionListener listener) {
        Settings settings=messages;
        String[] STR_ItemListWindow=STRINGS;
        String suffix=settings.getString(STR_ItemListWindow[135],"");
        DropButton button=new DropButton(controller,true,messages.getIcon(iconName+suffix),
                messages.getIcon(iconName+STR_ItemListWindow[83]+suffix));
        button.setFocusPainted(false);
        button.setVerticalAlignment(SwingConstants.BOTTOM);
        button.setVerticalTextPosition(SwingConstants.BOTTOM);
        button.setHorizontalAlignment(SwingConstants.CENTER);
        button.setHorizontalTextPosition(SwingConstants.CENTER);
        button.setDisabledIcon(messages.getIcon(iconName+STR_ItemListWindow[0]+suffix));
        if(messages.getBoolean(STR_ItemListWindow[138],true)) {
            button.setText(messages.getString(labelKey));
        }
        button.setTooltip(toolTipKey,STRINGS[6]);
        pageView.applyFont((Component)button);
        button.addActionListener(listener);
        pageView.add(button);
        return button;
    }

    @Override
    public void onItemAdded(PrintProgress event) {
        getStatusPanel().setText(event.getMessage());
    }

    @Override
    public void onItemRemoved(PrintProgress event) {
        Dialogs.showError(controller,null,event.getMessage(),messages.getString(STRINGS[42]));
    }

    @Override
    public Component getListenerComponent() {
        return this;
    }
}
