/*
 * Provides a modal dialog for editing the groups stored for one owner type: a group list beside a
 * name field and a column of action buttons. Adding, renaming, deleting and stripping marked
 * entries change only the in-memory groups vector. Each such edit sets the modified flag and
 * enables the extra button, which saves. Saving writes that vector back through SQL built from the
 * owner's type name and label, then reloads the repository and restarts the background refresh
 * task. The selection from before the save is chosen again afterwards. List selection and text
 * edits decide which buttons are enabled, and printing runs a page renderer that reports progress
 * back through the listener callbacks.
 */
package com.cynedor.combo;

import com.cynedor.help.Help;
import com.cynedor.ui2.Database;
import com.cynedor.ui.Dialogs;
import com.cynedor.ui.Environment;
import com.cynedor.ui.BaseDialog;
import com.cynedor.ui.PrintProgress;
import com.cynedor.ui.TextLabel;
import com.cynedor.ui.FormDialog;
import com.cynedor.ui.ClipboardTextField;
import com.cynedor.ui.DeletableList;
import com.cynedor.ui.LocalizedButton;
import com.cynedor.ui.PopupListener;
import com.cynedor.ui.MainFrame;
import com.cynedor.util.Settings;
import com.cynedor.util.LogConfig;
import com.cynedor.util.DateUtil;
import com.cynedor.util.CancelableTask;
import com.cynedor.print.AbstractPrintJob;
import com.cynedor.print.PageRenderer;
import com.cynedor.print.PrintSetupDialog;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.print.PrinterJob;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collections;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class GroupEditorDialog extends BaseDialog implements ActionListener, DocumentListener, ListSelectionListener,
        PopupListener
{
    /**
     * Supplies the owner type name, key label, list model and the id and name lookups that every
     * save, move and reselect step relies on.
     */
    protected ItemLookup repository;
    protected String ownerName;
    /**
     * Name to select once the refresh finishes; saveAll and moveToGroup clear it and then set it
     * again from a repository lookup by id.
     */
    protected String selectedName;
    protected String ownerLabel;
    /**
     * Snapshot of the stored groups; the first pass of saveAll issues one statement per entry in
     * it, so it must be refreshed after every save.
     */
    protected DefaultComboBoxModel listModel;
    protected ClipboardTextField nameField;
    protected DeletableList groupList;
    protected JPanel mainPanel;
    /**
     * Working copy of the Item entries shown in the list; every edit changes this vector, and
     * saveAll persists it.
     */
    protected Vector groups;
    protected LocalizedButton addButton;
    protected LocalizedButton renameButton;
    protected LocalizedButton applyButton;
    protected LocalizedButton deleteButton;
    protected LocalizedButton removeMatchingButton;
    protected LocalizedButton printButton;
    protected AbstractPrintJob printTask;
    protected FormDialog progressDialog;
    /**
     * True while in-memory edits are unsaved; OK saves only when it is set, and Cancel asks for
     * confirmation only when it is set.
     */
    protected boolean modified;
    protected Database database;
    /**
     * Text table filled once by the static initializer and read by fixed index for titles,
     * messages, SQL fragments and settings keys.
     */
    private static final String[] STRINGS;

    static
    {
        // decode the packed string table
        String[] strings = new String[54];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int partLength = 13;
        int position = -1;
        int key = 52;
        boolean lastBlock = false;
        // Each pass takes one chunk of partLength characters after position and XORs every char
        // with key combined with a mask chosen by the char's index modulo 7. It interns the result
        // into the next slot and then reads the char after the chunk as the next chunk's length.
        while(true)
        {
            position++;
            // When the source is used up, the unused slots are filled so that no entry in the
            // table stays null.
            if (position >= packed.length()) { java.util.Arrays.fill(strings, count, strings.length, ""); break; }
            char[] chars = packed.substring(position, position + partLength).toCharArray();
            int i = 0;
            do
            {
                int mask;
                switch(i % 7)
                {
                case 0:
                    mask = 61;
                    break;
                case 1:
                    mask = 118;
                    break;
                case 2:
                    mask = 86;
                    break;
                case 3:
                    mask = 120;
                    break;
                case 4:
                    mask = 69;
                    break;
                case 5:
                    mask = 22;
                    break;
                default:
                    mask = 1;
                    break;
                }
                chars[i] = (char)(chars[i] ^ (key ^ mask));
                i++;
            }
            while(i < chars.length);
            strings[count++] = new String(chars).intern();
            position += partLength;
            if(position < packedLength)
            {
                partLength = packed.charAt(position);
                continue;
            }
            // Once the first source is used up, one more source is read with a different key;
            // lastBlock ends the loop after that second pass.
            if(lastBlock)
                break;
            packed = "";
            packedLength = packed.length();
            partLength = 13;
            position = -1;
            key = 2;
            lastBlock = true;
        }
        STRINGS = strings;
    }

    // ================================================================================================================
    public GroupEditorDialog(final MainFrame owner,ItemLookup repository, String selectedName)
    {
        // Both constructors differ only in the parent type and in the title and log keys. They
        // must set repository and listModel before buildLayout, because the header and reload read
        // them.
        super(owner, Settings.getInstance().getString(STRINGS[7]), true);

        // data
        this.repository = repository;
        // The database handle comes from a static helper on ItemLookup, not from the repository
        // instance passed in.
        this.database = ItemLookup.getHelper();
        this.selectedName = selectedName;
        this.ownerName = repository.getTypeName();
        this.ownerLabel = repository.getKey();
        this.listModel = repository.createModel();
        LogConfig.debugLogger.debug(STRINGS[20] + ownerName);

        // state
        buildLayout();
    }

    /**
     * Instantiates a new GroupEditorDialog.
     * @param environment The parent of the newly created <tt>GroupEditorDialog</tt>.
     */
    public GroupEditorDialog(final Environment environment,ItemLookup repository, String selectedName)
    {
        super(environment, Settings.getInstance().getString(STRINGS[17]), true);

        // data
        this.repository = repository;
        this.database = ItemLookup.getHelper();
        this.selectedName = selectedName;
        this.ownerName = repository.getTypeName();
        this.ownerLabel = repository.getKey();
        this.listModel = repository.createModel();
        LogConfig.debugLogger.debug(STRINGS[53] + ownerName);

        // state
        buildLayout();
    }

    /**
     * Builds the layout.
     */
    private void buildLayout()
    {
        // prepare frame
        setCenteredSize(400, 250);
        GridBagLayout layout = new GridBagLayout();
        GridBagConstraints gBC = new GridBagConstraints();
        mainPanel = new JPanel(layout);
        int x = 0;

        // build header
        int y = 0;
        // The header shows the repository key in bold and spans every column of row 0.
        TextLabel header = new TextLabel(repository.getKey(), SwingConstants.CENTER);
        header.setFont(header.getFont().deriveFont(Font.BOLD));
        header.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLoweredBevelBorder(), BorderFactory.createEmptyBorder(2, 0, 2, 0)));
        gBC.anchor = GridBagConstraints.NORTHWEST;
        gBC.gridx = x;
        gBC.gridy = y;
        gBC.gridwidth = GridBagConstraints.REMAINDER;
        gBC.gridheight = 1;
        gBC.fill = GridBagConstraints.HORIZONTAL;
        gBC.weightx = .1;
        gBC.weighty = 0.0;
        gBC.insets = new Insets(5, 10, 5, 10);
        layout.setConstraints(header, gBC);
        mainPanel.add(header);
        y++;

        // combo list
        x = 0;
        // The list fills column 0 from row 1 to the bottom and takes all the vertical stretch, so
        // resizing grows only the list.
        groupList = new DeletableList();
        groupList.addListSelectionListener(this);
        gBC.anchor = GridBagConstraints.NORTHWEST;
        gBC.gridx = x;
        gBC.gridy = y;
        gBC.gridwidth = 1;
        gBC.gridheight = GridBagConstraints.REMAINDER;
        gBC.fill = GridBagConstraints.BOTH;
        gBC.weightx = .1;
        gBC.weighty = .1;
        gBC.insets = new Insets(2, 10, 2, 0);
        JScrollPane listScroll = new JScrollPane(groupList);
        layout.setConstraints(listScroll, gBC);
        mainPanel.add(listScroll);
        x++;

        // Every text change reaches updateButtons through the document listener, so the buttons
        // follow the field's content.
        nameField = new ClipboardTextField();
        nameField.getDocument().addDocumentListener(this);
        gBC.anchor = GridBagConstraints.NORTHWEST;
        gBC.gridx = x;
        gBC.gridy = y;
        gBC.gridwidth = GridBagConstraints.REMAINDER;
        gBC.gridheight = 1;
        gBC.fill = GridBagConstraints.HORIZONTAL;
        gBC.weightx = .1;
        gBC.weighty = 0.0;
        gBC.insets = new Insets(2, 10, 2, 10);
        layout.setConstraints(nameField, gBC);
        mainPanel.add(nameField);
        y++;

        x = 1;
        // Six-row grid holding one button per action; every button except print starts disabled
        // until a selection or typed text enables it.
        JPanel buttonPanel = new JPanel(new GridLayout(6, 1));
        addButton = new LocalizedButton(STRINGS[41]);
        addButton.setEnabled(false);
        addButton.addActionListener(this);
        buttonPanel.add(addButton);
        renameButton = new LocalizedButton(STRINGS[52]);
        renameButton.setEnabled(false);
        renameButton.addActionListener(this);
        buttonPanel.add(renameButton);
        applyButton = new LocalizedButton(STRINGS[1]);
        applyButton.setEnabled(false);
        applyButton.addActionListener(this);
        buttonPanel.add(applyButton);
        deleteButton = new LocalizedButton(STRINGS[15]);
        deleteButton.setEnabled(false);
        deleteButton.addActionListener(this);
        buttonPanel.add(deleteButton);
        removeMatchingButton = new LocalizedButton(STRINGS[30]);
        removeMatchingButton.setEnabled(false);
        removeMatchingButton.addActionListener(this);
        buttonPanel.add(removeMatchingButton);
        printButton = new LocalizedButton(STRINGS[5]);
        printButton.addActionListener(this);
        buttonPanel.add(printButton);
        gBC.anchor = GridBagConstraints.NORTHWEST;
        gBC.gridx = x;
        gBC.gridy = y;
        gBC.gridwidth = 1;
        gBC.gridheight = 1;
        gBC.fill = GridBagConstraints.NONE;
        gBC.weightx = 0.0;
        gBC.weighty = 0.0;
        gBC.insets = new Insets(2, 10, 2, 10);
        layout.setConstraints(buttonPanel, gBC);
        mainPanel.add(buttonPanel);

        // attach to frame
        Container c = getContentPane();
        c.add(mainPanel);

        // bind
        okButton.addActionListener(this);
        cancelButton.addActionListener(this);
        helpButton.addActionListener(this);

        layoutButtons();

        extraButton.addActionListener(this);
        extraButton.setEnabled(false);
        // modified is reset after reload so that loading the list is not counted as an unsaved
        // edit.
        reload();
        modified = false;
        // Restores the stored dialog size, falling back to 500 by 400 when none is stored; this
        // replaces the 400 by 250 set at the start.
        setCenteredSize(settings.getDimension(STRINGS[36], new Dimension(500, 400)));
    }

    /**
     * Reloads the list. Called on construction and after saving.
     */
    public void reload(){
        // The refresh runs as a cancelable task with the wait cursor shown, so the list is filled
        // asynchronously.
        CancelableTask t = new ComboRefreshTask(this);
    	LogConfig.debugLogger.debug(STRINGS[43] + listModel.getSize() + STRINGS[0]);
        setWaitCursor(true);
        t.start();
    }

    public void save()
    {
        saveAll(true);
    }
    public void saveAll(boolean reload)
    {
        // preserve selection
        Object selection = groupList.getSelectedValue();
        long selectionId = -1L;
        if(selection instanceof Item)
        {
            Item group = repository.findById(((Item)selection).getId());
            if(group != null)
                selectionId = group.getId();
        }

        // remove all group entries for this owner
        Statement statement = null;
        int i;
        int childCount;
        // First pass: one SQL update per entry in the stored model, each keyed by owner type name,
        // group id, owner label and escaped name.
        childCount = listModel.getSize();
        try
        { statement = database.createStatement(); }
        catch(SQLException e)
        { LogConfig.debugLogger.debug(e,e); }
        for(i = 0; i < childCount; ++i)
        {
            Item group = (Item)listModel.getElementAt(i);
            String sql = STRINGS[3] +
                         ownerName +
                         STRINGS[4] +
                         group.getId() +
                         STRINGS[50] +
                         ownerLabel +
                         STRINGS[34] +
                         Database.escape(group.getName()) +
                         STRINGS[2];
            // Each statement has its own catch, so a failing row is only logged and the remaining
            // rows are still processed.
            try
            { database.executeUpdate(statement, sql); }
            catch(SQLException e)
            { LogConfig.debugLogger.debug(e,e); }
        }

        childCount = groups.size();
        for(i = 0; i < childCount; ++i)
        {
            Item item = (Item)groups.elementAt(i);
            // Strips the display suffix from the marker onward before the name is stored; this
            // changes the Item itself, not a copy of its name.
            int index = item.getName().lastIndexOf(STRINGS[32]);
            if(index != -1)
                item.setName(item.getName().substring(0, index).trim());

            // build entry sql
            try
            {
                // The name is escaped with Database.escape because it is concatenated directly
                // into the SQL text.
                String groupValue = Database.escape(item.getName());
                String sql = STRINGS[24] +
                             ownerName +
                             STRINGS[44] +
                             ownerLabel +
                             STRINGS[39] +
                             groupValue +
                             STRINGS[19];
                // The name is looked up under the owner label first; an update (known id) or an
                // insert (id -1) is issued only when no row matches.
                ResultSet resultSet = database.executeQuery(statement, sql);
                if(!resultSet.next())
                {
                    if(item.getId() != -1L) // existing
                    {
                        sql = STRINGS[23] +
                              ownerName +
                              STRINGS[9] +
                              ownerLabel +
                              STRINGS[26] +
                              item.getId() +
                              STRINGS[31] +
                              groupValue +
                              STRINGS[19];
                        database.executeUpdate(statement, sql);
                    }
                    else
                    // new
                    {
                        sql = STRINGS[48] +
                              ownerName +
                              STRINGS[32] +
                              ownerLabel +
                              STRINGS[38] +
                              groupValue +
                              STRINGS[19];
                        database.executeUpdate(statement, sql);
                        // A new row takes the generated id, so a later save treats the item as
                        // existing and updates it instead of inserting again.
                        item.setId(database.lastInsertId(statement));
                    }
                } else if(resultSet.next())
                    item.setId(resultSet.getLong(STRINGS[25]));
            }
            catch(SQLException e)
            { LogConfig.debugLogger.debug(e,e); }
        }
        try
        {
            statement.close();
        }
        catch(SQLException e)
        {
            LogConfig.debugLogger.debug(e,e);
        }
        // When reload is true the repository and model are refreshed, and the earlier selection is
        // resolved by id into selectedName before the list reloads.
        if(reload)
        {
            repository.reload();
            listModel = repository.createModel();

            // reselect
            selectedName = null;
            if(selectionId != -1L)
            {
                Item group = repository.findById(selectionId);
                if(group != null)
                    selectedName = group.getName();
            }
            reload();
        }
        // The global modified flag is raised even when reload is false, while this dialog's own
        // flag is cleared.
        Database.setModified(true);
        modified = false;
        extraButton.setEnabled(false);
    }

    private void addGroup()
    {
        // validate group name
        String name = nameField.getText();
        if(DateUtil.isBlank(name))
        {
            Dialogs.showError(this, null, settings.getString(STRINGS[42]), settings.getString(STRINGS[35]));
            nameField.requestFocus();
            return;
        }

        // add if does not exist
        name = name.trim();
        Object args[] = new Object[]{name};
        // Passing -2 excludes no entry, because no stored or new item uses that id; so a name
        // matching any existing entry, unsaved ones included, is refused.
        if(isDuplicate(-2L, name))
        {
            Dialogs.showError(this, null, settings.format(STRINGS[51], args), settings.getString(STRINGS[35]));
            nameField.requestFocus();
            return;
        }
        // Id -1 marks the entry for insertion on the next save; a suffix is appended to the
        // displayed name.
        Item item = new Item(-1L, name + STRINGS[40]);
        groups.addElement(item);
        // The vector is sorted with the natural ordering of Item before the list is reset, and the
        // new entry is then selected and scrolled into view.
        Collections.sort(groups);
        groupList.setListData(groups);
        groupList.setSelectedValue(item, true);
        modified = true;
        extraButton.setEnabled(true);
    }

    /**
     * Renames the selected group.
     */
    private void renameGroup()
    {
        // validate selection
        Object selections[] = groupList.getSelectedItems();
        int selectedIndex = groupList.getSelectedIndex();
        // Rename works only with exactly one selection; any other count returns without a message.
        if(selections.length != 1)
            return;

        // validate name
        Item selectedGroup = (Item)selections[0];
        String name = nameField.getText();
        if(DateUtil.isBlank(name))
        {
            Dialogs.showError(this, null, settings.getString(STRINGS[14]), settings.getString(STRINGS[35]));
            nameField.requestFocus();
            return;
        }

        // ensure group does not exist
        name = name.trim();
        Object args[] = new Object[]{name};
        // Passing the selected id skips entries with the same id, so the group can change only the
        // case of its own name. Other unsaved entries share id -1, so they are skipped as well.
        if(isDuplicate(selectedGroup.getId(), name))
        {
            Dialogs.showError(this, null, settings.format(STRINGS[10], args), settings.getString(STRINGS[35]));
            nameField.requestFocus();
            return;
        }

        // update the in-memory list
        String oldName = selectedGroup.getName();
        // Any existing suffix, from the marker onward, is kept and put back after a space; without
        // a marker a default suffix is used instead.
        int index = oldName.lastIndexOf(STRINGS[32]);
        String suffix = STRINGS[33];
        if(index != -1)
            suffix = selectedGroup.getName().substring(index).trim();
        selectedGroup.setName(name + " " + suffix);
        groups.setElementAt(selectedGroup, selectedIndex);
        Collections.sort(groups);
        groupList.setListData(groups);
        groupList.setSelectedValue(selectedGroup, true);
        modified = true;
        extraButton.setEnabled(true);
    }

    private void moveToGroup()
    {
        // get the name to which we are moving
        String name = nameField.getText();
        if(DateUtil.isBlank(name))
            return;
        Object selections[] = groupList.getSelectedItems();
        name = name.trim();

        // ensure the user wants to proceed
        Object args[] = new Object[]{name};
        // Nothing is moved unless the user confirms the target name.
        if(!Dialogs.confirmOkCancel(this, settings.format(STRINGS[11], args), settings.getString(STRINGS[12])))
            return;

        // everything is valid, ensure we get things saved if
        // we are modified
        if(modified)
            save();

        // now move them
        long groupId = repository.findIdByName(name);
        for(int i = 0; i < selections.length; i++)
        {
            long itemId = ((Item)selections[i]).getId();
            if(itemId != groupId)
                repository.moveItem(itemId, groupId);
        }

        // refresh and reselect the target group
        repository.reload();
        listModel = repository.createModel();
        selectedName = null;
        Item newSelection = repository.findById(groupId);
        if(newSelection != null)
            selectedName = newSelection.getName();
        reload();
        Database.setModified(true);
        modified = false;
        extraButton.setEnabled(false);
    }

    /**
     * Deletes selected group.
     */
    private void deleteSelected()
    {
        Object tempValues[] = groupList.getSelectedItems();
        int selectedIndex = groupList.getSelectedIndex();
        if(tempValues.length == 0)
            return;
        // Removal stops at the first entry not found in groups; earlier removals stay in the
        // vector, but the list is not reset.
        for(int i = 0; i < tempValues.length; i++)
            if(!groups.remove(tempValues[i]))
            {
                Object args[] = new Object[]{((Item)tempValues[i]).getName()};
                Dialogs.showError(this, null, settings.format(STRINGS[49], args), settings.getString(STRINGS[16]));
                return;
            }

        groupList.setListData(groups);
        // The same index stays selected if it still exists, otherwise the last row is selected;
        // for example, deleting row 4 of 5 leaves 4 rows and selects row 3.
        int i = groupList.getModel().getSize();
        if(selectedIndex < i)
        {
            groupList.setSelectedIndex(selectedIndex);
            {
                modified = true;
                extraButton.setEnabled(true);
                return;
            }
        }
        if(i > 0)
            groupList.setSelectedIndex(i - 1);
        modified = true;
        extraButton.setEnabled(true);
    }

    /**
     * Removes all items in the list whose name ends with the marker suffix.
     */
    private void removeMatching()
    {
        int removed = 0;
        // i is decremented after each removal so that the element shifted into slot i is checked
        // too.
        for(int i = 0; i < groups.size(); ++i)
        {
            Item item = (Item)groups.elementAt(i);
            if(item.getName().endsWith(STRINGS[37]))
            {
                groups.removeElementAt(i);
                removed++;
                i--;
            }
        }

        groupList.setListData(groups);
        int i = groupList.getModel().getSize();
        // The first row is selected if any rows remain; otherwise the name field is cleared,
        // because no selection event will clear it.
        if(i > 0)
        {
            groupList.setSelectedIndex(0);
        } else
        {
            nameField.setText("");
        }
        // A count is always reported, even zero, but only a removal marks the dialog as modified.
        if(removed > 0)
        {
            modified = true;
            extraButton.setEnabled(true);
        }
        Object args[] = new Object[]{Integer.valueOf(removed)};
        Dialogs.showInfo(this, null, settings.format(STRINGS[28], args), settings.getString(STRINGS[13]));
    }

    /**
     * Prints the groups.
     */
    private void printGroups()
    {
        PrinterJob printerJob = PrinterJob.getPrinterJob();
        PrintSetupDialog dialog = new PrintSetupDialog(this, printerJob, STRINGS[45]);
        dialog.setVisible(true);
        // Printing stops if the user does not confirm the print setup.
        if(!dialog.isConfirmed())
            return;
        // Unless the settings mode is 3, a progress dialog is shown, and its OK button becomes
        // cancelButton, so pressing it goes through the cancel branch of actionPerformed.
        if(settings.getMode() != 3)
        {
            setWaitCursor(true);
            progressDialog = new FormDialog(this);
            progressDialog.recenter();
            progressDialog.setMessage(STRINGS[47]);
            progressDialog.setCloseOnAction(false);
            cancelButton = progressDialog.getOkButton();
            cancelButton.addActionListener(this);
            progressDialog.setVisible(true);
        }
        // The renderer receives the printer job and the working groups vector, with the owner type
        // name as header. It reports back to this dialog only when a progress dialog exists.
        printTask = new PageRenderer(printerJob, groups);
        ((PageRenderer)printTask).setHeader(repository.getTypeName());
        if(settings.getMode() != 3)
            printTask.setListener(this);
        printTask.start();
    }

    /**
     * Compares names case-insensitively after cutting each stored name at the marker, and skips
     * entries whose id equals groupId. For example, with groupId 7, an entry with id 7 is ignored,
     * while one with id 3 whose name differs only in case returns true.
     */
    private boolean isDuplicate(long groupId, String name)
    {
        int size = groups.size();
        for(int i = 0; i < size; ++i)
        {
            Item item = (Item)groups.elementAt(i);
            String groupName = item.getName();
            int index = groupName.lastIndexOf(STRINGS[46]);
            if(index != -1)
                groupName = groupName.substring(0, index).trim();
            if(groupId != item.getId() && groupName.equalsIgnoreCase(name))
                return true;
        }

        return false;
    }

    // ---------------------------------------------------------------------------------------------------------------
    // EVENT HANDLERS
    // ---------------------------------------------------------------------------------------------------------------
    /**
     * <tt>ActionListener</tt> implementation.
     * @param event The event.
     */
    @Override
    public void actionPerformed(ActionEvent event)
    {
        Component source = (Component)event.getSource();

        // Plain ifs, not else-ifs; each event has one source, so exactly one branch matches.
        if(source == addButton)
            addGroup();
        if(source == renameButton)
            renameGroup();
        if(source == deleteButton)
            deleteSelected();
        if(source == applyButton)
            moveToGroup();
        if(source == removeMatchingButton)
            removeMatching();
        if(source == printButton)
            printGroups();
        // OK saves only if there are unsaved edits, stores the current size under a settings key,
        // then closes.
        if(source == okButton)
        {
            confirmed = true;
            if(modified)
                save();
            settings.putDimension(STRINGS[8], getSize());
            dispose();
        }
        if(source == extraButton)
            save();
        if(source == cancelButton)
        {
            // Closing with unsaved edits asks for confirmation, naming the repository key;
            // declining keeps the dialog open.
            if(modified)
            {
                Object args[] = new Object[]{repository.getKey()};
                if(!Dialogs.confirm(this, settings.format(STRINGS[29], args), settings.getString(STRINGS[6])))
                    return;
            }
            dispose();
        }
        if(source == helpButton)
            Help.showHelp(this, STRINGS[21]);
    }

    /**
     * <tt>ListSelectionListener</tt> implementation.
     * @param event The event.
     */
    @Override
    public void valueChanged(ListSelectionEvent event)
    {
        // Events raised while a selection is still being adjusted are ignored; only the final
        // selection is handled.
        if(event.getValueIsAdjusting())
            return;

        // if no items, empty form, show add button if there is a name to add
        if(groupList.getModel().getSize() == 0)
        {
            if(DateUtil.isBlank(nameField.getText()))
                addButton.setEnabled(false);
            else
                addButton.setEnabled(true);
            renameButton.setEnabled(false);
            applyButton.setEnabled(false);
            deleteButton.setEnabled(false);
            removeMatchingButton.setEnabled(false);
            return;
        }
        Object selections[] = groupList.getSelectedItems();
        switch(selections.length)
        {
        // Clearing the field here also fires the document listener, which disables add and move.
        case 0: // no selection
            nameField.setText("");
            nameField.setEnabled(true);
            deleteButton.setEnabled(false);
            applyButton.setEnabled(false);
            removeMatchingButton.setEnabled(true);
            break;

        // setText fires updateButtons through the document listener, so apply is set to disabled
        // after that call in order to override it for a single selection.
        case 1: // item selected
            Item group = (Item)selections[0];
            if(group != null && nameField != null)
            {
                String groupName = group.getName();
                int index = groupName.lastIndexOf("");
                if(index != -1)
                    groupName = groupName.substring(0, index).trim();
                nameField.setText(groupName);
            }
            nameField.setEnabled(true);
            deleteButton.setEnabled(true);
            applyButton.setEnabled(false);
            removeMatchingButton.setEnabled(true);
            nameField.requestFocus();
            break;

        // With several rows selected, add and rename are disabled, and move into a group is
        // enabled only when the field names a target.
        default: // multiple
            addButton.setEnabled(false);
            renameButton.setEnabled(false);
            deleteButton.setEnabled(true);
            applyButton.setEnabled(false);
            removeMatchingButton.setEnabled(true);
            if(!DateUtil.isBlank(nameField.getText()))
                applyButton.setEnabled(true);
            break;
        }
    }

    // DocumentListener implementation
    // Attributes were changed
    @Override
    public void changedUpdate(DocumentEvent event)
    {
        updateButtons();
    }

    // Text was inserted
    @Override
    public void insertUpdate(DocumentEvent event)
    {
        updateButtons();
    }

    // Text was removed
    @Override
    public void removeUpdate(DocumentEvent event)
    {
        updateButtons();
    }

    /**
     * Add and move need non-blank text; rename additionally needs a selected row.
     */
    private void updateButtons()
    {
        boolean enable = true;
        if(DateUtil.isBlank(nameField.getText()))
            enable = false;
        addButton.setEnabled(enable);
        applyButton.setEnabled(enable); // enable move button
        if(groupList.getSelectedIndex() == -1)
            enable = false;
        renameButton.setEnabled(enable); // enable rename button
    }

    // ProgressListener implementation

    @Override
    public void onItemAdded(PrintProgress event)
    {
        // Events are ignored when no progress dialog is open, which is the case in mode 3 or after
        // the dialog has closed.
        if(progressDialog == null)
            return;
        Object args[] = new Object[]{event.getValue()};
        if(event.isCancelled())
        {
            progressDialog.setMessage(STRINGS[18]);
        }
        else
        {
            progressDialog.setMessageArgs(STRINGS[27], args);
        }
        // The progress dialog is closed and the wait cursor reset once the reported value reaches
        // the maximum.
        if(event.getValue() == event.getMaximum())
        {
            progressDialog.setVisible(false);
            progressDialog.dispose();
            progressDialog = null;
            setWaitCursor(false);
        }
    }

    @Override
    public void onItemRemoved(PrintProgress event)
    {
        // Errors reported by the print task are shown as an error message, using the same title as
        // validation errors.
        Dialogs.showError(this, null, event.getMessage(), settings.getString(STRINGS[35]));
    }

    /**
     * This dialog serves as the parent component for progress and error messages.
     */
    @Override
    public Component getListenerComponent()
    {
        return this;
    }
}
