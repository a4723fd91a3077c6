/*
 * Provides a Swing panel for creating, editing and deleting contributor records, switching between
 * a record list and a scrollable form of fields. Toolbar selections reach onSelect, which asks
 * confirmDiscard whether pending edits may be dropped and then starts an ItemQueryTask for the
 * selected title. showRecord copies a Contributor into the form, and the button handlers in
 * actionPerformed write the form back through saveNewRecord, saveExistingRecord or deleteRecord.
 * setFieldsEditable resets the per-field baselines that confirmDiscard later polls, and the dirty
 * flag makes the next showList refresh the toolbar. The database access level read at construction
 * decides whether fields and the save, edit and delete buttons can be used, and all visible text
 * comes from a static string table built in the class initializer.
 */
package com.cynedor.ui.dialog;

import com.cynedor.ui.Dialogs;
import com.cynedor.ui.TextLabel;
import com.cynedor.ui.ComboBoxField;
import com.cynedor.ui.ClipboardTextField;
import com.cynedor.ui.LocalizedButton;
import com.cynedor.ui.StatusBar;
import com.cynedor.ui2.ThemeMetrics;
import com.cynedor.ui2.AppContext;
import com.cynedor.ui2.Database;
import com.cynedor.ui2.SelectionListener;
import com.cynedor.ui2.Toolbar;
import com.cynedor.ui2.BookEvent;
import com.cynedor.ui2.Contributor;
import com.cynedor.util.LogConfig;
import com.cynedor.util.DateUtil;
import com.cynedor.util.Settings;
import com.cynedor.util.ErrorDialog;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionListener;

/**
 * Acts as the ActionListener for its own four buttons and as the SelectionListener that buildUi
 * registers on the toolbar, so both button clicks and toolbar selections arrive here.
 */
public class RecordEditPanel extends JPanel implements ActionListener, SelectionListener {

    protected JPanel fieldGrid;
    protected JPanel buttonPanel;
    /**
     * Holds whichever of listPanel or formPanel is currently added; showList and showForm compare
     * against it so a view is swapped only when it differs, and getSelectedRecord uses it to
     * choose between list and form.
     */
    protected JComponent activeView;
    protected JPanel formPanel;

    /**
     * The form fields do not match the Contributor properties they carry: titleField holds the
     * first name, subtitleField the last name, codeField the middle name (also the key for
     * duplicate checks), authorField the title, isbnField the suffix, publisherField the
     * organization, editionField the website, priceField the email, notesField the phone,
     * locationField the address, seriesField the honorific, yearField the company name and
     * pagesField the note.
     */
    private ClipboardTextField titleField;
    private ClipboardTextField subtitleField;
    private ClipboardTextField codeField;
    /**
     * Its selected index is stored directly as the Contributor role, and it is built with three
     * entries, so roles map to indexes 0 to 2.
     */
    private ComboBoxField statusCombo;
    private ClipboardTextField authorField;
    private ClipboardTextField isbnField;
    private ClipboardTextField publisherField;
    private ClipboardTextField editionField;
    private ClipboardTextField priceField;
    private ClipboardTextField notesField;
    private ClipboardTextField locationField;
    private ClipboardTextField seriesField;
    private ClipboardTextField yearField;
    private ClipboardTextField pagesField;

    protected SelectionList listPanel;

    private LocalizedButton saveButton;
    private LocalizedButton editButton;
    private LocalizedButton clearButton;
    private LocalizedButton deleteButton;

    protected MainFrame owner;
    private Toolbar toolbar;
    protected StatusBar statusBar;
    /**
     * Record shown in the form; null stands for a new, unsaved record, which is what makes
     * confirmDiscard pick saveNewRecord over saveExistingRecord.
     */
    protected Contributor contributor;
    /**
     * Set after a successful insert or delete so the next showList refreshes the toolbar;
     * setFieldsEditable clears it, so an update alone does not trigger that refresh.
     */
    private boolean dirty;
    /**
     * True only when the database access level is 0; otherwise every field is read-only and the
     * save, edit and delete buttons are enabled with this value and stay off.
     */
    protected boolean editable;

    /**
     * Static and reassigned by every buildUi, so all instances share one Settings; buildUi sets it
     * first because applyFont, called during layout, reads it.
     */
    protected static Settings settings;

    /**
     * The status bar and toolbar are stored before buildUi runs, because buildUi registers this
     * panel on the toolbar and adds it.
     */
    public RecordEditPanel(MainFrame mainFrame, Toolbar toolbarPanel) {
        this.owner = mainFrame;
        this.statusBar = this.owner.getStatusPanel();
        this.toolbar = toolbarPanel;
        this.buildUi();
    }

    /**
     * Builds the form grid, the button row and the list view, then makes the list the visible
     * view; the grid is a ten-row GridBagLayout reusing one constraints object that is fully reset
     * before each component.
     */
    private void buildUi() {
        settings = Settings.getInstance();
        editable = true;
        // Any access level other than 0 turns the panel read-only.
        if(0 != AppContext.getDatabase().getAccessLevel()) {
            editable = false;
        }
        setLayout(new BorderLayout());

        formPanel = new JPanel();
        formPanel.setLayout(new BorderLayout());

        fieldGrid = new JPanel();
        fieldGrid.setBorder(BorderFactory.createEmptyBorder(5, 0, 10, 5));
        GridBagLayout gbl = new GridBagLayout();
        GridBagConstraints gbc = new GridBagConstraints();
        fieldGrid.setLayout(gbl);

        // Label cells in column 0 fill only vertically and have no horizontal weight, so extra
        // width goes to the field columns, which use weightx 0.1.
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.fill = GridBagConstraints.VERTICAL;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.insets = new Insets(2, 5, 10, 5);

        TextLabel typeLabel = new TextLabel(strings[30]);
        applyFont(typeLabel);
        gbl.setConstraints(typeLabel, gbc);
        fieldGrid.add(typeLabel);

        // The order of these three entries defines role values 0, 1 and 2, which showRecord and
        // the save methods pass straight through setSelectedIndex and getSelectedIndex.
        Vector statusStrings = new Vector();
        statusStrings.addElement(settings.getString(strings[45]));
        statusStrings.addElement(settings.getString(strings[1]));
        statusStrings.addElement(settings.getString(strings[28]));
        statusCombo = new ComboBoxField(statusStrings);
        statusCombo.setEditable(false);
        statusCombo.setEnabled(editable);

        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.gridx = 1;
        gbc.gridy = 0;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.gridheight = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.weightx = 0.1;
        gbc.weighty = 0.0;
        gbc.insets = new Insets(2, 5, 10, 5);
        gbl.setConstraints(statusCombo, gbc);
        fieldGrid.add(statusCombo);

        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.fill = GridBagConstraints.VERTICAL;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.insets = new Insets(2, 5, 0, 5);

        TextLabel titleLabel = new TextLabel(strings[25]);
        applyFont(titleLabel);
        gbl.setConstraints(titleLabel, gbc);
        fieldGrid.add(titleLabel);

        // Row 1 places two fields side by side: first name in column 1 and last name in column 2,
        // the latter taking the rest of the row.
        titleField = new ClipboardTextField(20, 100);
        titleField.setEditable(editable);
        applyFont(titleField);

        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.gridx = 1;
        gbc.gridy = 1;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.weightx = 0.1;
        gbc.weighty = 0.0;
        gbc.insets = new Insets(2, 5, 0, 5);
        gbl.setConstraints(titleField, gbc);
        fieldGrid.add(titleField);

        subtitleField = new ClipboardTextField(20, 100);
        subtitleField.setEditable(editable);
        applyFont(subtitleField);

        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.gridx = 2;
        gbc.gridy = 1;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.gridheight = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.weightx = 0.1;
        gbc.weighty = 0.0;
        gbc.insets = new Insets(2, 5, 0, 5);
        gbl.setConstraints(subtitleField, gbc);
        fieldGrid.add(subtitleField);

        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.gridx = 0;
        gbc.gridy = 2;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.fill = GridBagConstraints.VERTICAL;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.insets = new Insets(2, 5, 0, 5);

        TextLabel sortNameLabel = new TextLabel(strings[3]);
        applyFont(sortNameLabel);
        gbl.setConstraints(sortNameLabel, gbc);
        fieldGrid.add(sortNameLabel);

        codeField = new ClipboardTextField(ThemeMetrics.rowHeight(), 32);
        codeField.setEditable(editable);
        applyFont(codeField);

        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.gridx = 1;
        gbc.gridy = 2;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.gridheight = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.weightx = 0.1;
        gbc.weighty = 0.0;
        gbc.insets = new Insets(2, 5, 0, 5);
        gbl.setConstraints(codeField, gbc);
        fieldGrid.add(codeField);

        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.gridx = 0;
        gbc.gridy = 3;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.fill = GridBagConstraints.VERTICAL;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.insets = new Insets(7, 5, 0, 5);

        TextLabel priceLabel = new TextLabel(strings[9]);
        applyFont(priceLabel);
        gbl.setConstraints(priceLabel, gbc);
        fieldGrid.add(priceLabel);

        priceField = new ClipboardTextField(ThemeMetrics.rowHeight(), 100);
        priceField.setEditable(editable);
        applyFont(priceField);

        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.gridx = 1;
        gbc.gridy = 3;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.gridheight = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.weightx = 0.1;
        gbc.weighty = 0.0;
        gbc.insets = new Insets(7, 5, 0, 5);
        gbl.setConstraints(priceField, gbc);
        fieldGrid.add(priceField);

        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.gridx = 0;
        gbc.gridy = 4;
        gbc.gridwidth = 1;
        // This label spans rows 4 to 6, so it sits beside the phone, address and honorific fields
        // stacked in column 1.
        gbc.gridheight = 3;
        gbc.fill = GridBagConstraints.VERTICAL;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.insets = new Insets(7, 5, 0, 5);

        TextLabel notesLabel = new TextLabel(strings[8]);
        applyFont(notesLabel);
        gbl.setConstraints(notesLabel, gbc);
        fieldGrid.add(notesLabel);

        notesField = new ClipboardTextField(ThemeMetrics.rowHeight(), 100);
        notesField.setEditable(editable);
        applyFont(notesField);

        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.gridx = 1;
        gbc.gridy = 4;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.gridheight = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.weightx = 0.1;
        gbc.weighty = 0.0;
        gbc.insets = new Insets(7, 5, 0, 5);
        gbl.setConstraints(notesField, gbc);
        fieldGrid.add(notesField);

        locationField = new ClipboardTextField(ThemeMetrics.rowHeight(), 100);
        locationField.setEditable(editable);
        applyFont(locationField);

        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.gridx = 1;
        gbc.gridy = 5;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.gridheight = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.weightx = 0.1;
        gbc.weighty = 0.0;
        gbc.insets = new Insets(2, 5, 0, 5);
        gbl.setConstraints(locationField, gbc);
        fieldGrid.add(locationField);

        seriesField = new ClipboardTextField(ThemeMetrics.rowHeight(), 100);
        seriesField.setEditable(editable);
        applyFont(seriesField);

        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.gridx = 1;
        gbc.gridy = 6;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.weightx = 0.1;
        gbc.weighty = 0.0;
        gbc.insets = new Insets(2, 5, 0, 5);
        gbl.setConstraints(seriesField, gbc);
        fieldGrid.add(seriesField);

        // Company name and note in columns 2 and 3 of row 6 use fill NONE and no weight, so they
        // keep their preferred width while the honorific field in column 1 stretches.
        yearField = new ClipboardTextField(3, 32);
        yearField.setEditable(editable);
        applyFont(yearField);

        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.gridx = 2;
        gbc.gridy = 6;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.fill = GridBagConstraints.NONE;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.insets = new Insets(2, 5, 0, 5);
        gbl.setConstraints(yearField, gbc);
        fieldGrid.add(yearField);

        pagesField = new ClipboardTextField(10, 32);
        pagesField.setEditable(editable);
        applyFont(pagesField);

        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.gridx = 3;
        gbc.gridy = 6;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.fill = GridBagConstraints.NONE;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.insets = new Insets(2, 5, 0, 5);
        gbl.setConstraints(pagesField, gbc);
        fieldGrid.add(pagesField);

        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.gridx = 0;
        gbc.gridy = 7;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.fill = GridBagConstraints.VERTICAL;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.insets = new Insets(7, 5, 0, 5);

        TextLabel isbnLabel = new TextLabel(strings[47]);
        applyFont(isbnLabel);
        gbl.setConstraints(isbnLabel, gbc);
        fieldGrid.add(isbnLabel);

        isbnField = new ClipboardTextField(ThemeMetrics.rowHeight(), 32);
        isbnField.setEditable(editable);
        applyFont(isbnField);

        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.gridx = 1;
        gbc.gridy = 7;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.weightx = 0.1;
        gbc.weighty = 0.0;
        gbc.insets = new Insets(7, 5, 0, 5);
        gbl.setConstraints(isbnField, gbc);
        fieldGrid.add(isbnField);

        publisherField = new ClipboardTextField(ThemeMetrics.rowHeight(), 32);
        publisherField.setEditable(editable);
        applyFont(publisherField);

        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.gridx = 2;
        gbc.gridy = 7;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.gridheight = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.weightx = 0.1;
        gbc.weighty = 0.0;
        gbc.insets = new Insets(7, 5, 0, 5);
        gbl.setConstraints(publisherField, gbc);
        fieldGrid.add(publisherField);

        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.gridx = 0;
        gbc.gridy = 8;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.fill = GridBagConstraints.VERTICAL;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.insets = new Insets(2, 5, 0, 5);

        TextLabel artistLabel = new TextLabel(strings[27]);
        applyFont(artistLabel);
        gbl.setConstraints(artistLabel, gbc);
        fieldGrid.add(artistLabel);

        authorField = new ClipboardTextField(ThemeMetrics.rowHeight(), 100);
        authorField.setEditable(editable);
        applyFont(authorField);

        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.gridx = 1;
        gbc.gridy = 8;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.weightx = 0.1;
        gbc.weighty = 0.0;
        gbc.insets = new Insets(2, 5, 0, 5);
        gbl.setConstraints(authorField, gbc);
        fieldGrid.add(authorField);

        editionField = new ClipboardTextField(ThemeMetrics.rowHeight(), 32);
        editionField.setEditable(editable);
        applyFont(editionField);

        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.gridx = 2;
        gbc.gridy = 8;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.gridheight = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.weightx = 0.1;
        gbc.weighty = 0.0;
        gbc.insets = new Insets(2, 5, 0, 5);
        gbl.setConstraints(editionField, gbc);
        fieldGrid.add(editionField);

        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.gridx = 0;
        gbc.gridy = 9;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.gridheight = 1;
        gbc.fill = GridBagConstraints.VERTICAL;
        gbc.weightx = 0.0;
        // The empty filler in row 9 is the only component with vertical weight, so it absorbs
        // spare height and keeps rows 0 to 8 packed at the top.
        gbc.weighty = 0.1;
        gbc.insets = new Insets(0, 0, 0, 0);

        TextLabel filler = new TextLabel();
        gbl.setConstraints(filler, gbc);
        fieldGrid.add(filler);

        JScrollPane scrollPane = new JScrollPane(fieldGrid);
        // Unit increment of 10 pixels per scroll-arrow click in both directions.
        scrollPane.getHorizontalScrollBar().setUnitIncrement(10);
        scrollPane.getVerticalScrollBar().setUnitIncrement(10);
        formPanel.add(scrollPane);

        buttonPanel = new JPanel();

        saveButton = new LocalizedButton(settings.getString(strings[33]));
        // Marked default-capable so a root pane can make it the Enter-key button; mnemonics give
        // Alt-key access to each button.
        saveButton.setDefaultCapable(true);
        saveButton.addActionListener(this);
        saveButton.setMnemonic('A');
        saveButton.setTooltip(strings[40], strings[26]);
        buttonPanel.add(saveButton);

        editButton = new LocalizedButton(settings.getString(strings[42]));
        editButton.setDefaultCapable(true);
        editButton.addActionListener(this);
        // Edit and delete start disabled because no record is loaded yet; showRecord and a
        // successful save turn them on.
        editButton.setEnabled(false);
        editButton.setMnemonic('U');
        editButton.setTooltip(strings[13], strings[7]);
        buttonPanel.add(editButton);

        deleteButton = new LocalizedButton(settings.getString(strings[20]));
        deleteButton.addActionListener(this);
        deleteButton.setEnabled(false);
        deleteButton.setMnemonic('D');
        deleteButton.setTooltip(strings[48], strings[7]);
        buttonPanel.add(deleteButton);

        clearButton = new LocalizedButton(settings.getString(strings[46]));
        clearButton.addActionListener(this);
        clearButton.setMnemonic('C');
        clearButton.setTooltip(strings[39], strings[7]);
        buttonPanel.add(clearButton);

        formPanel.add(buttonPanel);

        // Registering here is what routes toolbar selections to onSelect.
        toolbar.addListener(this);
        add(toolbar);
        toolbar.selectFirst();

        listPanel = new SelectionList(owner, this);
        add(listPanel);
        activeView = listPanel;

        // Called last so the empty initial form is the unmodified baseline and confirmDiscard
        // reports no pending change at start.
        setFieldsEditable();
    }

    public SelectionList getListPanel() {
        return listPanel;
    }

    /**
     * Refreshes the toolbar first when an insert or delete happened since the last refresh, then
     * swaps the list in only if it is not already shown.
     */
    public void showList() {
        if(dirty) {
            toolbar.refresh();
            dirty = false;
        }
        if(activeView != listPanel) {
            remove(activeView);
            add(listPanel);
            activeView = listPanel;
            owner.validate();
            // Validating and repainting the whole owner frame is needed because the child of this
            // panel was replaced after layout.
            owner.repaint(0, 0, owner.getSize().width, owner.getSize().height);
        }
    }

    public void showForm() {
        if(activeView != formPanel) {
            remove(activeView);
            add(formPanel);
            activeView = formPanel;
            owner.validate();
            owner.repaint(0, 0, owner.getSize().width, owner.getSize().height);
        }
    }

    /**
     * In list view the record comes from the list: index 0 or a row lookup of -1 both yield null;
     * in form view it is the record loaded into the form, which is null for a new entry.
     */
    public Contributor getSelectedRecord() {
        if(activeView == listPanel) {
            if(listPanel.getIndex() == 0) {
                return null;
            }
            int i = listPanel.getRowCount2();
            if(i == -1) {
                return null;
            } else {
                return listPanel.getItemAt(i);
            }
        } else {
            return contributor;
        }
    }

    /**
     * Loads a record into the form, or with null prepares an empty form for a new record: save is
     * then enabled per access level while edit and delete are disabled.
     */
    public void showRecord(Contributor contributor) {
        owner.ensureStoresLoaded();
        // clearFields also nulls the held contributor and resets baselines, so the null branch
        // below leaves a clean new-record state.
        clearFields();
        if(contributor == null) {
            saveButton.setEnabled(editable);
            editButton.setEnabled(false);
            deleteButton.setEnabled(false);
            return;
        }
        this.contributor = contributor;
        LogConfig.debugLogger.debug(strings[19] + this.contributor.getLastName() + strings[32] + this.contributor.getFirstName());

        titleField.setText(this.contributor.getFirstName());
        subtitleField.setText(this.contributor.getLastName());
        codeField.setText(this.contributor.getMiddleName());
        statusCombo.setSelectedIndex(this.contributor.getRole());

        authorField.setText(this.contributor.getTitle());
        isbnField.setText(this.contributor.getSuffix());
        publisherField.setText(this.contributor.getOrganization());
        editionField.setText(this.contributor.getWebsite());
        priceField.setText(this.contributor.getEmail());
        notesField.setText(this.contributor.getPhone());
        locationField.setText(this.contributor.getAddress());
        seriesField.setText(this.contributor.getHonorific());
        yearField.setText(this.contributor.getCompanyName());
        pagesField.setText(this.contributor.getNote());

        // Resetting baselines after filling makes the loaded values count as unchanged, so
        // confirmDiscard only reacts to user edits.
        setFieldsEditable();
        saveButton.setEnabled(editable);
        editButton.setEnabled(editable);
        deleteButton.setEnabled(editable);
    }

    /**
     * Empties every field, sets role index 0, drops the held record and resets baselines; callers
     * adjust button state themselves.
     */
    public void clearFields() {
        titleField.setText(null);
        subtitleField.setText(null);
        codeField.setText(null);
        statusCombo.setSelectedIndex(0);

        authorField.setText(null);
        isbnField.setText(null);
        publisherField.setText(null);
        editionField.setText(null);
        priceField.setText(null);
        notesField.setText(null);
        locationField.setText(null);
        seriesField.setText(null);
        yearField.setText(null);
        pagesField.setText(null);

        contributor = null;
        setFieldsEditable();
    }


    /**
     * Calls saveText(false) or setModified(false) on every field, the same set confirmDiscard
     * polls with isModified and isChanged, and clears dirty; save methods and clearFields call it
     * after changing the form.
     */
    public void setFieldsEditable() {
        titleField.saveText(false);
        subtitleField.saveText(false);
        codeField.saveText(false);
        statusCombo.setModified(false);
        authorField.saveText(false);
        isbnField.saveText(false);
        publisherField.saveText(false);
        editionField.saveText(false);
        priceField.saveText(false);
        notesField.saveText(false);
        locationField.saveText(false);
        seriesField.saveText(false);
        yearField.saveText(false);
        pagesField.saveText(false);
        dirty = false;
    }

    /**
     * Overrides Component.setName to fill name fields from the given text; blank input returns
     * without touching any field.
     */
    @Override
    public void setName(String encodedName) {
        if(DateUtil.isBlank(encodedName)) {
            return;
        }
        int idx = encodedName.lastIndexOf("");
        if(idx == -1) {
            titleField.setText(encodedName.trim());
        } else {
            subtitleField.setText(encodedName.substring(0, idx).trim());
            titleField.setText(encodedName.substring(idx + 1).trim());
        }
    }

    /**
     * Inserts the form as a new record and returns false only when validation fails; the
     * sessionFlag is read up front and decides below whether the timed status message follows the
     * notice dialog.
     */
    public boolean saveNewRecord() {
        int sessionFlag = MainFrame.getSessionFlag();
        // The two name fields are checked as one concatenated string, so either being non-blank
        // passes: first name empty and last name "Smith" gives "Smith", which is accepted.
        if(DateUtil.isBlank(titleField.getText() + subtitleField.getText())) {
            Dialogs.showError(owner, null, settings.getString(strings[14]), settings.getString(strings[24]));
            titleField.requestFocus();
            return false;
        }

        Database db = AppContext.getActiveDatabase();
        Contributor existing;
        // Rejects the save when any existing record matches the middle-name field; the message is
        // formatted with the entered text and that record's sort name, and focus returns to the
        // field.
        if(null != (existing = Contributor.loadByName(db, codeField.getText()))) {
            Object args[] = new Object[2];
            args[0] = codeField.getText();
            args[1] = existing.getSortName();
            Dialogs.showError(owner, null, settings.format(strings[18], args), settings.getString(strings[24]));
            codeField.requestFocus();
            return false;
        }

        // A fresh Contributor replaces any held one, so the form's current content becomes a new
        // row rather than updating a loaded record.
        contributor = new Contributor();
        contributor.setFirstName(titleField.getText());
        contributor.setLastName(subtitleField.getText());
        contributor.setMiddleName(codeField.getText());
        contributor.setRole(statusCombo.getSelectedIndex());

        contributor.setTitle(authorField.getText());
        contributor.setSuffix(isbnField.getText());
        contributor.setOrganization(publisherField.getText());
        contributor.setWebsite(editionField.getText());
        contributor.setEmail(priceField.getText());
        contributor.setPhone(notesField.getText());
        contributor.setAddress(locationField.getText());
        contributor.setHonorific(seriesField.getText());
        contributor.setCompanyName(yearField.getText());
        contributor.setNote(pagesField.getText());

        PreparedStatement statement = null;
        try {
            statement = contributor.prepareSave();
            statement.executeUpdate();
            // The generated key is read back from the same statement so the in-memory record gets
            // its database id, which saveExistingRecord and deleteRecord later rely on.
            contributor.setId(db.lastInsertId(statement));
            AppContext.getDatabase().getLookup(24).reload();
            setFieldsEditable();
            // Set after the baseline reset, which itself clears dirty, so the next showList
            // refreshes the toolbar.
            dirty = true;
        } catch(SQLException e) {
            ErrorDialog.showErrorDialog(strings[2], e);
        }

        // When this setting is on, a notice dialog is shown and the status text set; with
        // sessionFlag 0 the method returns there and skips the timed message, otherwise it falls
        // through to it.
        if(settings.getBoolean(strings[4])) {
            com.cynedor.ui.Dialogs.showTextDialog(owner, statusBar, strings[5], settings.getString(strings[37]), settings.getString(strings[15]));
            statusBar.setText(strings[11]);
            if(0 != sessionFlag) {
                ;
            } else {
                return true;
            }
        }

        // Shows a status message for 5000 ms, that is five seconds.
        statusBar.showTimed(strings[23], 5000L, true);
        return true;
    }

    /**
     * Writes the form back into the held record; it requires a non-null contributor, which
     * confirmDiscard ensures and which the edit button's enabling follows.
     */
    public boolean saveExistingRecord() {
        int mode = MainFrame.getMode();
        if(DateUtil.isBlank(titleField.getText() + subtitleField.getText())) {
            com.cynedor.ui.Dialogs.showError(owner, null, settings.getString(strings[0]), settings.getString(strings[38]));
            titleField.requestFocus();
            return false;
        }

        Database db = AppContext.getActiveDatabase();
        Contributor existing;
        // The duplicate check passes the record's own id so that keeping an unchanged middle name
        // does not match the record itself.
        if(null != (existing = Contributor.loadByNameAndId(db, codeField.getText(), contributor.getId()))) {
            Object args[] = new Object[2];
            args[0] = codeField.getText();
            args[1] = existing.getSortName();
            Dialogs.showError(owner, null, settings.format(strings[22], args), settings.getString(strings[24]));
            codeField.requestFocus();
            return false;
        }

        contributor.setFirstName(titleField.getText());
        contributor.setLastName(subtitleField.getText());
        contributor.setMiddleName(codeField.getText());
        contributor.setRole(statusCombo.getSelectedIndex());

        contributor.setTitle(authorField.getText());
        contributor.setSuffix(isbnField.getText());
        contributor.setOrganization(publisherField.getText());
        contributor.setWebsite(editionField.getText());
        contributor.setEmail(priceField.getText());
        contributor.setPhone(notesField.getText());
        contributor.setAddress(locationField.getText());
        contributor.setHonorific(seriesField.getText());
        contributor.setCompanyName(yearField.getText());
        contributor.setNote(pagesField.getText());

        PreparedStatement statement = null;
        try {
            // After the statement runs, the lookup and, when an owner exists, its record store are
            // reloaded so other views see the changed data.
            statement = contributor.prepareFind();
            try {
                statement.executeUpdate();
                db.getLookup(24).reload();
                if(null != owner) {
                    owner.getRecordStore().reload();
                }
            } catch(SQLException sqle) {
                throw sqle;
            }
        } catch(SQLException e) {
            e.printStackTrace();
        }

        // The baseline is reset whether or not the statement threw, so a failed update is not
        // reported as pending by confirmDiscard.
        setFieldsEditable();
        // The branching is the reverse of saveNewRecord: here a non-zero mode returns right after
        // the notice dialog, and mode 0 goes on to the timed message.
        if(settings.getBoolean(strings[34])) {
            com.cynedor.ui.Dialogs.showTextDialog(owner, statusBar, strings[16], settings.getString(strings[6]), settings.getString(strings[41]));
            statusBar.setText(strings[29]);
            if(0 != mode)
                return true;
        }
        statusBar.showTimed(strings[10], 5000L, true);
        return true;
    }

    /**
     * Deletes the held record after a confirmation dialog naming it; a null record or a declined
     * confirmation leaves everything unchanged.
     */
    public void deleteRecord() {
        if(contributor == null) {
            return;
        }
        Object args[] = new Object[1];
        args[0] = contributor.getFullName();
        if(!Dialogs.confirm(owner, settings.format(strings[44], args), settings.getString(strings[12]))) {
            return;
        }

        Statement stmt=null;
        try {
            Database db = AppContext.getDatabase();
            stmt = db.createStatement();
            // The statement text is the stored prefix with the numeric id appended.
            db.executeUpdate(stmt, strings[35] + this.contributor.getId() + "");
            // The held record is dropped only when the delete succeeded, which actionPerformed
            // checks to decide whether edit and delete stay enabled.
            contributor = null;
            AppContext.getDatabase().getLookup(24).reload();
            dirty = true;

        } catch(SQLException e) {
            e.printStackTrace();
        }
        // The statement is closed after both success and failure, with a close error only logged.
        try
        {
            stmt.close();
        }
        catch(SQLException e1)
        {
            LogConfig.debugLogger.debug(e1, e1);
        }
        // The database is flagged as modified after every confirmed delete attempt, whether or not
        // the statement succeeded.
        Database.setModified(true);

    }

    /**
     * Returns true when the caller must stop because unsaved edits were kept, and false when it
     * may continue; with no changed field it returns false without asking.
     */
    public boolean confirmDiscard() {
        boolean docChanged = titleField.isModified() ||
                subtitleField.isModified() ||
                codeField.isModified() ||
                statusCombo.isChanged() ||
                authorField.isModified() ||
                isbnField.isModified() ||
                publisherField.isModified() ||
                editionField.isModified() ||
                priceField.isModified() ||
                notesField.isModified() ||
                locationField.isModified() ||
                seriesField.isModified() ||
                yearField.isModified() ||
                pagesField.isModified();
        if(docChanged) {
            // Option 1 discards edits by resetting the baselines; option 0 saves, as a new record
            // when none is held and as an update otherwise.
            int option = Dialogs.chooseOption(owner);
            if(option == 1) {
                setFieldsEditable();
                return false;
            } else if(option == 0) {
                if(contributor == null) {
                    if(saveNewRecord()) {
                        return false;
                    }
                } else {
                    if(saveExistingRecord()) {
                        return false;
                    }
                }
            }
            // Reached on any other choice or on a failed save, so the edits stay in the form and
            // the caller aborts.
            return true;
        }
        return false;
    }

    /**
     * Focus requests on this panel are sent to the toolbar instead.
     */
    @Override
    public void requestFocus() {
        toolbar.requestFocus();
    }

    /**
     * Returns 0 when the list does not exist, instead of the list's count.
     */
    public int getListCount() {
        if(listPanel != null) {
            return listPanel.getCount();
        } else {
            return 0;
        }
    }

    /**
     * A list index above 0 is what counts as having items; getSelectedRecord treats index 0 the
     * same way, as nothing to return.
     */
    public boolean hasListItems() {
        return listPanel != null && listPanel.getIndex() > 0;
    }

    public void removeListSelection() {
        if(listPanel != null && listPanel.getIndex() > 0) {
            listPanel.commit();
        }
    }

    public boolean hasListSelection() {
        // Requires both an index above 0 and a non-zero count.
        return listPanel != null && listPanel.getIndex() > 0 && listPanel.getCount() > 0;
    }

    /**
     * Relies on listPanel, which buildUi always creates, so this must not run before construction
     * finishes.
     */
    public void addSelectionListener(ListSelectionListener listselectionlistener) {
        listPanel.addSelectionListener(listselectionlistener);
    }

    public void refreshList() {
        if(listPanel != null) {
            listPanel.saveDividerLocation();
        }
    }

    /**
     * Applies the configured font when one is set; a null font leaves the component's default.
     */
    protected void applyFont(Component component) {
        Font font = settings.getFont(strings[21]);
        if(font != null) {
            component.setFont(font);
        }
    }

    /**
     * Dispatches on the event source; each branch compares the same source, so when mode is 0 the
     * remaining checks simply run and fail, and the mode returns change nothing else.
     */
    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        int mode = MainFrame.getMode();
        Component obj = (Component) actionEvent.getSource();

        if(obj == saveButton) {
            // A failed validation leaves the buttons untouched; a successful insert enables edit
            // and delete for the new record.
            boolean b = saveNewRecord();
            if(!b) {
                return;
            }
            editButton.setEnabled(true);
            deleteButton.setEnabled(true);
            if(mode != 0) {
                return;
            }
        }
        if(obj == editButton) {
            saveExistingRecord();
            if(mode != 0) {
                return;
            }
        }
        if(obj == clearButton) {
            clearFields();
            saveButton.setEnabled(editable);
            editButton.setEnabled(false);
            deleteButton.setEnabled(false);
            if(mode != 0) {
                return;
            }
        }
        // After a delete, edit and delete stay enabled only while a record is still held, which
        // happens when the user declined or the statement failed; otherwise both are disabled.
        if(obj == deleteButton) {
            deleteRecord();
            saveButton.setEnabled(editable);
            if(contributor != null) {
                editButton.setEnabled(editable);
                deleteButton.setEnabled(editable);
                if(mode != 0) {
                    return;
                }
            }
            editButton.setEnabled(false);
            deleteButton.setEnabled(false);
        }
    }

    /**
     * Handles a toolbar selection by checking for unsaved edits, making sure the stores are
     * loaded, then querying records for the selected title.
     */
    @Override
    public void onSelect(BookEvent bookEvent) {
        // A true result means the user kept unsaved edits, so the selection is ignored.
        if(confirmDiscard()) {
            return;
        }
        if(!owner.ensureStoresLoaded()) {
            return;
        }
        // Makes the active database the current one before the query so the task works against it.
        AppContext.setDatabase(AppContext.getActiveDatabase());
        String searchText = bookEvent.getTitle();
        // A blank title starts no query and leaves the busy state unchanged.
        if(DateUtil.isBlank(searchText)) {
            return;
        }
        // The owner is marked busy and a status text is shown before the query task starts with
        // this panel and the search text.
        owner.setBusy(true);
        owner.getStatusPanel().setText(strings[49]);
        ItemQueryTask recordqueryrunnable = new ItemQueryTask(this, searchText);
        recordqueryrunnable.start();
    }


    /**
     * Lets classes in the same package reach the private toolbar of a given panel.
     */
    static Toolbar getToolbarOf(RecordEditPanel cleditpanel) {
        return cleditpanel.toolbar;
    }

    /**
     * Every label, settings key, message and statement prefix in the class is looked up here by
     * index, so the indexes used above must stay in step with the decoded order.
     */
    private static final String strings[];

    // Decodes the string table from two blobs of length-prefixed chunks, each XOR-masked
    // with a per-blob key combined with a position-dependent value.
    static {
        // The table has a fixed 50 slots, so at most 50 chunks in total can be decoded without an
        // index error.
        String[] decoded = new String[50];
        int count = 0;
        String blob = "";
        int blobLength = blob.length();
        int chunkLength = 12;
        // Starting at -1 lets the increment at the loop top land on 0; later the same increment
        // steps past each length character.
        int offset = -1;
        int key = 33;
        boolean secondBlob = false;
        while(true) {
            offset++;
            // When the offset passes the end of the blob, all remaining slots are filled with
            // empty strings and decoding stops, so no slot is left null.
            if (offset >= blob.length()) { java.util.Arrays.fill(decoded, count, decoded.length, ""); break; }
            // The first chunk of each blob uses the preset length (12 for the first, 13 for the
            // second); later lengths are read from the blob itself.
            String chunk = blob.substring(offset, offset + chunkLength);
            char[] chars = chunk.toCharArray();
            int pos = 0;
            do {
                int mask;
                switch(pos % 7) {
                    case 0:
                        mask = 98;
                        break;
                    case 1:
                        mask = 63;
                        break;
                    case 2:
                        mask = 25;
                        break;
                    case 3:
                        mask = 120;
                        break;
                    case 4:
                        mask = 121;
                        break;
                    case 5:
                        mask = 99;
                        break;
                    default:
                        mask = 5;
                        break;
                }
                // Each character is XORed with the blob key combined with one of seven values
                // chosen by position modulo 7, so positions 0 and 7 use the same value.
                chars[pos] = (char) (chars[pos] ^ (key ^ mask));
                pos++;
            } while(pos < chars.length);
            // Interning lets equal decoded strings share one instance.
            decoded[count++] = new String(chars).intern();
            // After a chunk at offset o of length L the offset becomes o + L and the character
            // there gives the next length; the loop top then advances to o + L + 1, where that
            // next chunk starts.
            if((offset += chunkLength) < blobLength) {
                chunkLength = blob.charAt(offset);
                continue;
            }
            // After the second blob is consumed the loop ends; after the first, the blob, key and
            // initial length are switched and the offset reset to -1.
            if(secondBlob) {
                break;
            }
            blob = "";
            blobLength = blob.length();
            chunkLength = 13;
            offset = -1;
            key = 126;
            secondBlob = true;
        }
        strings = decoded;
    }
}
