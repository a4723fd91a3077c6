/*
 * Shows a modal, read-only dialog with two tabs that reports on the book, album and video
 * databases and on the JVM heap. The constructor picks one open database as the source and then
 * calls buildLayout once, which builds both GridBag panels, fills their fields from the three
 * databases, the source and Runtime, and adds the tabs to the content pane. Label texts, settings
 * keys and log separators are read from the strings table, which the static initializer fills at
 * class load, so it is ready before any constructor runs. actionPerformed disposes the dialog on
 * OK or Cancel and opens help on Help.
 */
package com.cynedor.ui.dialog;

import com.cynedor.help.Help;
import com.cynedor.ui.Dialogs;
import com.cynedor.ui2.AppContext;
import com.cynedor.ui2.Database;
import com.cynedor.album.AlbumTable;
import com.cynedor.chapter.BookDatabase;
import com.cynedor.database.video.VideoDatabase;
import com.cynedor.ui.BaseDialog;
import com.cynedor.ui.ClipboardTextField;
import com.cynedor.ui.DateField;
import com.cynedor.ui.MainFrame;
import com.cynedor.ui.TextLabel;
import com.cynedor.util.LogConfig;
import com.cynedor.util.Settings;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.NumberFormat;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The dialog listens to its own buttons and to its own tab pane. The three database references are
 * only read, while buildLayout fills the fields; nothing here writes to them.
 */
public class MemoryStatsDialog extends BaseDialog implements ActionListener, ChangeListener {
    // components
    private AlbumTable albumDatabase;
    /**
     * Supplies the first group of fields (remoteTitleField, remoteSubtitleField, remoteFlagBox,
     * remoteCountField) and is the first database the constructor checks when choosing the source.
     */
    private BookDatabase bookDatabase;
    /**
     * Supplies the third group of fields (the third* fields and thirdCountField) and is the last
     * database the constructor checks.
     */
    private VideoDatabase videoDatabase;
    /**
     * The database chosen by the constructor. It stays null when none of the three is open; the
     * type switch then shows its default text and the app info and source fields are left unset.
     */
    private Database source;
    // database pane
    private JTabbedPane tabs;
    /**
     * All text fields are made non-editable and only receive text in buildLayout, so the dialog
     * shows a snapshot taken when it is built.
     */
    private ClipboardTextField typeField;
    private ClipboardTextField remoteTitleField;
    private ClipboardTextField remoteSubtitleField;
    /**
     * Starts disabled and is enabled only if the book database is open and reports isFlagged true.
     */
    private DateField remoteFlagBox;
    private ClipboardTextField localTitleField;
    private ClipboardTextField localSubtitleField;
    private DateField localFlagBox;
    private ClipboardTextField thirdTitleField;
    private ClipboardTextField thirdSubtitleField;
    private DateField thirdFlagBox;
    /**
     * Filled from settings under a key built from strings[40] plus the source's key suffix, so it
     * stays empty when there is no source.
     */
    private ClipboardTextField appInfoField;
    private ClipboardTextField sourceField;
    private ClipboardTextField sourceDetailField;
    // counts pane
    private ClipboardTextField remoteCountField;
    /**
     * Starts with the placeholder strings[37] and is overwritten with the album count only when
     * that database is open.
     */
    private ClipboardTextField localCountField;
    private ClipboardTextField thirdCountField;
    /**
     * The three memory fields hold JVM heap figures in bytes, read once from Runtime at build
     * time.
     */
    private ClipboardTextField usedMemoryField;
    private ClipboardTextField totalMemoryField;
    private ClipboardTextField freeMemoryField;

    /**
     * Source selection depends on the mode. When mode is not 0, the first open database in the
     * order book, album, video wins and buildLayout runs at once. When mode is 0, every check runs
     * and a later open database replaces an earlier one. For example, with book and video open,
     * mode 0 selects video and any other mode selects book. Each path calls buildLayout exactly
     * once.
     */
    public MemoryStatsDialog(final MainFrame frame, final AlbumTable albumDb, final BookDatabase bookDb, final VideoDatabase videoDb) {
        // The title is looked up through Settings.getInstance() because an instance field cannot
        // be read inside the argument list of a super call.
        super(frame, Settings.getInstance().getString(strings[2]), true);
        // Read once here; it decides whether the first open database ends the search.
        int mode = AppContext.getMode();

        this.albumDatabase = albumDb;
        this.bookDatabase = bookDb;
        this.videoDatabase = videoDb;
        // pick the source database from the open ones
        if (this.bookDatabase.isOpen()) {
            this.source = this.bookDatabase;
            // Returning right after buildLayout keeps the final call below from building the
            // layout a second time.
            if (mode != 0) {
                buildLayout();
                return;
            }
        }
        if (this.albumDatabase.isOpen()) {
            this.source = this.albumDatabase;
            if (mode != 0) {
                buildLayout();
                return;
            }
        }
        if (this.videoDatabase.isOpen()) {
            this.source = this.videoDatabase;
        }
        // Reached when mode is 0 or when neither the book nor the album database is open; source
        // may still be null here.
        buildLayout();
    }

    /**
     * Builds the two tabs in a fixed order and then fills them. The fill steps at the end assume
     * every field was already created above, so they must stay after the panel code.
     */
    private void buildLayout() {
        // size the dialog
        setCenteredSize(525, 650);
        // set ok button
        this.okButton.setActionCommand(strings[1]);
        // All three buttons report to actionPerformed, which tells them apart by comparing the
        // event source with each button.
        this.okButton.addActionListener(this);
        // set close button
        cancelButton.setActionCommand(strings[7]);
        cancelButton.addActionListener(this);
        // set help button
        this.helpButton.setActionCommand(strings[10]);
        this.helpButton.addActionListener(this);

        // create the tabbed pane
        this.tabs = new JTabbedPane();
        // Wrapping keeps both tab titles visible on extra rows instead of scrolling when the
        // dialog is narrow.
        tabs.setTabLayoutPolicy(JTabbedPane.WRAP_TAB_LAYOUT);
        // Tab changes are sent to stateChanged.
        tabs.addChangeListener(this);

        // layout for the first tab
        GridBagLayout gridbag1 = new GridBagLayout();
        // One constraints object is reused for every component. GridBagLayout.setConstraints
        // stores a copy, so each block resets all properties before its own call, and a property
        // left unset would carry over from the previous component.
        GridBagConstraints c1 = new GridBagConstraints();
        // create the first tab's panel
        final JPanel memoryPanel = new JPanel(gridbag1);
        // Each row is a label in column 0 and a field in column 1. col++ hands out 0 and then 1,
        // and row is raised and col reset to 0 before each new row.
        int row = 0;
        int col = 0;
        final TextLabel staticLabel13 = new TextLabel(strings[23]);
        c1.anchor = GridBagConstraints.NORTHWEST;
        c1.gridx = col++;
        c1.gridy = row;
        c1.gridwidth = 1;
        c1.gridheight = 1;
        c1.fill = GridBagConstraints.VERTICAL;
        c1.insets = new Insets(10, 10, 3, 3);
        c1.weightx = 0.0;
        c1.weighty = 0.0;
        gridbag1.setConstraints(staticLabel13, c1);
        memoryPanel.add(staticLabel13);
        this.typeField = new ClipboardTextField();
        this.typeField.setEditable(false);
        c1.anchor = GridBagConstraints.NORTHWEST;
        c1.gridx = col++;
        c1.gridy = row;
        // REMAINDER makes the field the last cell in its row, so it takes the rest of the width
        // after the label.
        c1.gridwidth = GridBagConstraints.REMAINDER;
        c1.gridheight = 1;
        c1.fill = GridBagConstraints.HORIZONTAL;
        c1.insets = new Insets(10, 0, 3, 10);
        // Only the field column has horizontal weight, so extra width goes to the fields while the
        // labels keep their preferred width.
        c1.weightx = 0.1;
        c1.weighty = 0.0;
        gridbag1.setConstraints(this.typeField, c1);
        memoryPanel.add(this.typeField);

        // Read here but only used later, by the type switch, where a nonzero value lets each case
        // fall through to the next.
        int imageSource = AppContext.getSessionFlag();
        row++;
        col = 0;
        final TextLabel staticLabel2 = new TextLabel(strings[36]);
        c1.anchor = GridBagConstraints.NORTHWEST;
        c1.gridx = col++;
        c1.gridy = row;
        c1.gridwidth = 1;
        c1.gridheight = 1;
        c1.fill = GridBagConstraints.VERTICAL;
        // The larger top inset of 20 sets the first database group apart from the type row above
        // it.
        c1.insets = new Insets(20, 10, 3, 3);
        c1.weightx = 0.0;
        c1.weighty = 0.0;
        gridbag1.setConstraints(staticLabel2, c1);
        memoryPanel.add(staticLabel2);
        this.remoteTitleField = new ClipboardTextField();
        this.remoteTitleField.setEditable(false);
        c1.anchor = GridBagConstraints.NORTHWEST;
        c1.gridx = col++;
        c1.gridy = row;
        c1.gridwidth = GridBagConstraints.REMAINDER;
        c1.gridheight = 1;
        c1.fill = GridBagConstraints.HORIZONTAL;
        c1.insets = new Insets(20, 0, 3, 10);
        c1.weightx = 0.1;
        c1.weighty = 0.0;
        gridbag1.setConstraints(this.remoteTitleField, c1);
        memoryPanel.add(this.remoteTitleField);

        row++;
        col = 0;
        final TextLabel staticLabel3 = new TextLabel(strings[32]);
        c1.anchor = GridBagConstraints.NORTHWEST;
        c1.gridx = col++;
        c1.gridy = row;
        c1.gridwidth = 1;
        c1.gridheight = 1;
        c1.fill = GridBagConstraints.VERTICAL;
        c1.insets = new Insets(10, 10, 3, 3);
        c1.weightx = 0.0;
        c1.weighty = 0.0;
        gridbag1.setConstraints(staticLabel3, c1);
        memoryPanel.add(staticLabel3);
        this.remoteSubtitleField = new ClipboardTextField();
        this.remoteSubtitleField.setEditable(false);
        c1.anchor = GridBagConstraints.NORTHWEST;
        c1.gridx = col++;
        c1.gridy = row;
        c1.gridwidth = GridBagConstraints.REMAINDER;
        c1.gridheight = 1;
        c1.fill = GridBagConstraints.HORIZONTAL;
        c1.insets = new Insets(10, 0, 3, 10);
        c1.weightx = 0.1;
        c1.weighty = 0.0;
        gridbag1.setConstraints(this.remoteSubtitleField, c1);
        memoryPanel.add(this.remoteSubtitleField);

        row++;
        col = 0;
        final TextLabel staticLabel4 = new TextLabel(strings[24]);
        c1.anchor = GridBagConstraints.NORTHWEST;
        c1.gridx = col++;
        c1.gridy = row;
        c1.gridwidth = 1;
        c1.gridheight = 1;
        c1.fill = GridBagConstraints.VERTICAL;
        c1.insets = new Insets(10, 10, 3, 3);
        c1.weightx = 0.0;
        c1.weighty = 0.0;
        gridbag1.setConstraints(staticLabel4, c1);
        memoryPanel.add(staticLabel4);
        // Created disabled and not editable; the fill step below enables it only for an open,
        // flagged database.
        this.remoteFlagBox = new DateField(false);
        this.remoteFlagBox.setEnabledAndEditable(false);
        c1.anchor = GridBagConstraints.NORTHWEST;
        c1.gridx = col++;
        c1.gridy = row;
        c1.gridwidth = GridBagConstraints.REMAINDER;
        c1.gridheight = 1;
        c1.fill = GridBagConstraints.HORIZONTAL;
        c1.insets = new Insets(10, 0, 3, 10);
        c1.weightx = 0.1;
        c1.weighty = 0.0;
        gridbag1.setConstraints(this.remoteFlagBox, c1);
        memoryPanel.add(this.remoteFlagBox);

        row++;
        col = 0;
        // An empty label with a 2-pixel light gray border acts as a horizontal rule between
        // database groups. It spans both columns, and the 30-pixel left and right insets keep it
        // short of the panel edges.
        final TextLabel lineH = new TextLabel();
        lineH.setBorder(BorderFactory.createLineBorder(Color.lightGray, 2));
        c1.anchor = GridBagConstraints.NORTHWEST;
        c1.gridx = col++;
        c1.gridy = row;
        c1.gridwidth = GridBagConstraints.REMAINDER;
        c1.gridheight = 1;
        c1.fill = GridBagConstraints.HORIZONTAL;
        c1.insets = new Insets(5, 30, 0, 30);
        c1.weightx = 0.0;
        c1.weighty = 0.0;
        gridbag1.setConstraints(lineH, c1);
        memoryPanel.add(lineH);

        row++;
        col = 0;
        final TextLabel staticLabel22 = new TextLabel(strings[33]);
        c1.anchor = GridBagConstraints.NORTHWEST;
        c1.gridx = col++;
        c1.gridy = row;
        c1.gridwidth = 1;
        c1.gridheight = 1;
        c1.fill = GridBagConstraints.VERTICAL;
        c1.insets = new Insets(10, 10, 3, 3);
        c1.weightx = 0.0;
        c1.weighty = 0.0;
        gridbag1.setConstraints(staticLabel22, c1);
        memoryPanel.add(staticLabel22);
        // The second group shows the album database.
        this.localTitleField = new ClipboardTextField();
        this.localTitleField.setEditable(false);
        c1.anchor = GridBagConstraints.NORTHWEST;
        c1.gridx = col++;
        c1.gridy = row;
        c1.gridwidth = GridBagConstraints.REMAINDER;
        c1.gridheight = 1;
        c1.fill = GridBagConstraints.HORIZONTAL;
        c1.insets = new Insets(10, 0, 3, 10);
        c1.weightx = 0.1;
        c1.weighty = 0.0;
        gridbag1.setConstraints(this.localTitleField, c1);
        memoryPanel.add(this.localTitleField);

        row++;
        col = 0;
        final TextLabel staticLabel23 = new TextLabel(strings[8]);
        c1.anchor = GridBagConstraints.NORTHWEST;
        c1.gridx = col++;
        c1.gridy = row;
        c1.gridwidth = 1;
        c1.gridheight = 1;
        c1.fill = GridBagConstraints.VERTICAL;
        c1.insets = new Insets(10, 10, 3, 3);
        c1.weightx = 0.0;
        c1.weighty = 0.0;
        gridbag1.setConstraints(staticLabel23, c1);
        memoryPanel.add(staticLabel23);
        this.localSubtitleField = new ClipboardTextField();
        this.localSubtitleField.setEditable(false);
        c1.anchor = GridBagConstraints.NORTHWEST;
        c1.gridx = col++;
        c1.gridy = row;
        c1.gridwidth = GridBagConstraints.REMAINDER;
        c1.gridheight = 1;
        c1.fill = GridBagConstraints.HORIZONTAL;
        c1.insets = new Insets(10, 0, 3, 10);
        c1.weightx = 0.1;
        c1.weighty = 0.0;
        gridbag1.setConstraints(this.localSubtitleField, c1);
        memoryPanel.add(this.localSubtitleField);

        row++;
        col = 0;
        final TextLabel staticLabel24 = new TextLabel(strings[11]);
        c1.anchor = GridBagConstraints.NORTHWEST;
        c1.gridx = col++;
        c1.gridy = row;
        c1.gridwidth = 1;
        c1.gridheight = 1;
        c1.fill = GridBagConstraints.VERTICAL;
        c1.insets = new Insets(10, 10, 3, 3);
        c1.weightx = 0.0;
        c1.weighty = 0.0;
        gridbag1.setConstraints(staticLabel24, c1);
        memoryPanel.add(staticLabel24);
        this.localFlagBox = new DateField(false);
        this.localFlagBox.setEnabledAndEditable(false);
        c1.anchor = GridBagConstraints.NORTHWEST;
        c1.gridx = col++;
        c1.gridy = row;
        c1.gridwidth = GridBagConstraints.REMAINDER;
        c1.gridheight = 1;
        c1.fill = GridBagConstraints.HORIZONTAL;
        c1.insets = new Insets(10, 0, 3, 10);
        c1.weightx = 0.1;
        c1.weighty = 0.0;
        gridbag1.setConstraints(this.localFlagBox, c1);
        memoryPanel.add(this.localFlagBox);

        row++;
        col = 0;
        final TextLabel lineMW = new TextLabel();
        lineMW.setBorder(BorderFactory.createLineBorder(Color.lightGray, 2));
        c1.anchor = GridBagConstraints.NORTHWEST;
        c1.gridx = col++;
        c1.gridy = row;
        c1.gridwidth = GridBagConstraints.REMAINDER;
        c1.gridheight = 1;
        c1.fill = GridBagConstraints.HORIZONTAL;
        c1.insets = new Insets(5, 30, 0, 30);
        c1.weightx = 0.0;
        c1.weighty = 0.0;
        gridbag1.setConstraints(lineMW, c1);
        memoryPanel.add(lineMW);

        row++;
        col = 0;
        final TextLabel staticLabel6 = new TextLabel(strings[16]);
        c1.anchor = GridBagConstraints.NORTHWEST;
        c1.gridx = col++;
        c1.gridy = row;
        c1.gridwidth = 1;
        c1.gridheight = 1;
        c1.fill = GridBagConstraints.VERTICAL;
        c1.insets = new Insets(10, 10, 3, 3);
        c1.weightx = 0.0;
        c1.weighty = 0.0;
        gridbag1.setConstraints(staticLabel6, c1);
        memoryPanel.add(staticLabel6);
        // The third group shows the video database.
        this.thirdTitleField = new ClipboardTextField();
        this.thirdTitleField.setEditable(false);
        c1.anchor = GridBagConstraints.NORTHWEST;
        c1.gridx = col++;
        c1.gridy = row;
        c1.gridwidth = GridBagConstraints.REMAINDER;
        c1.gridheight = 1;
        c1.fill = GridBagConstraints.HORIZONTAL;
        c1.insets = new Insets(10, 0, 3, 10);
        c1.weightx = 0.1;
        c1.weighty = 0.0;
        gridbag1.setConstraints(this.thirdTitleField, c1);
        memoryPanel.add(this.thirdTitleField);

        row++;
        col = 0;
        final TextLabel staticLabel7 = new TextLabel(strings[17]);
        c1.anchor = GridBagConstraints.NORTHWEST;
        c1.gridx = col++;
        c1.gridy = row;
        c1.gridwidth = 1;
        c1.gridheight = 1;
        c1.fill = GridBagConstraints.VERTICAL;
        c1.insets = new Insets(10, 10, 3, 3);
        c1.weightx = 0.0;
        c1.weighty = 0.0;
        gridbag1.setConstraints(staticLabel7, c1);
        memoryPanel.add(staticLabel7);
        this.thirdSubtitleField = new ClipboardTextField();
        this.thirdSubtitleField.setEditable(false);
        c1.anchor = GridBagConstraints.NORTHWEST;
        c1.gridx = col++;
        c1.gridy = row;
        c1.gridwidth = GridBagConstraints.REMAINDER;
        c1.gridheight = 1;
        c1.fill = GridBagConstraints.HORIZONTAL;
        c1.insets = new Insets(10, 0, 3, 10);
        c1.weightx = 0.1;
        c1.weighty = 0.0;
        gridbag1.setConstraints(this.thirdSubtitleField, c1);
        memoryPanel.add(this.thirdSubtitleField);

        row++;
        col = 0;
        final TextLabel staticLabel8 = new TextLabel(strings[25]);
        c1.anchor = GridBagConstraints.NORTHWEST;
        c1.gridx = col++;
        c1.gridy = row;
        c1.gridwidth = 1;
        c1.gridheight = 1;
        c1.fill = GridBagConstraints.VERTICAL;
        c1.insets = new Insets(10, 10, 3, 3);
        c1.weightx = 0.0;
        c1.weighty = 0.0;
        gridbag1.setConstraints(staticLabel8, c1);
        memoryPanel.add(staticLabel8);
        this.thirdFlagBox = new DateField(false);
        this.thirdFlagBox.setEnabledAndEditable(false);
        c1.anchor = GridBagConstraints.NORTHWEST;
        c1.gridx = col++;
        c1.gridy = row;
        c1.gridwidth = GridBagConstraints.REMAINDER;
        c1.gridheight = 1;
        c1.fill = GridBagConstraints.HORIZONTAL;
        c1.insets = new Insets(10, 0, 3, 10);
        c1.weightx = 0.1;
        c1.weighty = 0.0;
        gridbag1.setConstraints(this.thirdFlagBox, c1);
        memoryPanel.add(this.thirdFlagBox);

        row++;
        col = 0;
        final TextLabel lineHL = new TextLabel();
        lineHL.setBorder(BorderFactory.createLineBorder(Color.lightGray, 2));
        c1.anchor = GridBagConstraints.NORTHWEST;
        c1.gridx = col++;
        c1.gridy = row;
        c1.gridwidth = GridBagConstraints.REMAINDER;
        c1.gridheight = 1;
        c1.fill = GridBagConstraints.HORIZONTAL;
        c1.insets = new Insets(5, 30, 0, 30);
        c1.weightx = 0.0;
        c1.weighty = 0.0;
        gridbag1.setConstraints(lineHL, c1);
        memoryPanel.add(lineHL);

        row++;
        col = 0;
        // This row and the two below show details of the chosen source database rather than of a
        // fixed one.
        final TextLabel staticLabel5 = new TextLabel(strings[30]);
        c1.anchor = GridBagConstraints.NORTHWEST;
        c1.gridx = col++;
        c1.gridy = row;
        c1.gridwidth = 1;
        c1.gridheight = 1;
        c1.fill = GridBagConstraints.VERTICAL;
        c1.insets = new Insets(10, 10, 3, 3);
        c1.weightx = 0.0;
        c1.weighty = 0.0;
        gridbag1.setConstraints(staticLabel5, c1);
        memoryPanel.add(staticLabel5);
        this.appInfoField = new ClipboardTextField();
        this.appInfoField.setEditable(false);
        c1.anchor = GridBagConstraints.NORTHWEST;
        c1.gridx = col++;
        c1.gridy = row;
        c1.gridwidth = GridBagConstraints.REMAINDER;
        c1.gridheight = 1;
        c1.fill = GridBagConstraints.HORIZONTAL;
        c1.insets = new Insets(10, 0, 3, 10);
        c1.weightx = 0.1;
        c1.weighty = 0.0;
        gridbag1.setConstraints(this.appInfoField, c1);
        memoryPanel.add(this.appInfoField);

        row++;
        col = 0;
        final TextLabel staticLabel14 = new TextLabel(strings[18]);
        c1.anchor = GridBagConstraints.NORTHWEST;
        c1.gridx = col++;
        c1.gridy = row;
        c1.gridwidth = 1;
        c1.gridheight = 1;
        c1.fill = GridBagConstraints.VERTICAL;
        c1.insets = new Insets(10, 10, 3, 3);
        c1.weightx = 0.0;
        c1.weighty = 0.0;
        gridbag1.setConstraints(staticLabel14, c1);
        memoryPanel.add(staticLabel14);
        this.sourceField = new ClipboardTextField();
        this.sourceField.setEditable(false);
        c1.anchor = GridBagConstraints.NORTHWEST;
        c1.gridx = col++;
        c1.gridy = row;
        c1.gridwidth = GridBagConstraints.REMAINDER;
        c1.gridheight = 1;
        c1.fill = GridBagConstraints.HORIZONTAL;
        c1.insets = new Insets(10, 0, 3, 10);
        c1.weightx = 0.1;
        c1.weighty = 0.0;
        gridbag1.setConstraints(this.sourceField, c1);
        memoryPanel.add(this.sourceField);

        row++;
        col = 0;
        final TextLabel staticLabel12 = new TextLabel(strings[13]);
        c1.anchor = GridBagConstraints.NORTHWEST;
        c1.gridx = col++;
        c1.gridy = row;
        c1.gridwidth = 1;
        c1.gridheight = 1;
        c1.fill = GridBagConstraints.VERTICAL;
        c1.insets = new Insets(10, 10, 3, 3);
        c1.weightx = 0.0;
        c1.weighty = 0.0;
        gridbag1.setConstraints(staticLabel12, c1);
        memoryPanel.add(staticLabel12);
        this.sourceDetailField = new ClipboardTextField();
        this.sourceDetailField.setEditable(false);
        c1.anchor = GridBagConstraints.NORTHWEST;
        c1.gridx = col++;
        c1.gridy = row;
        c1.gridwidth = GridBagConstraints.REMAINDER;
        c1.gridheight = 1;
        c1.fill = GridBagConstraints.HORIZONTAL;
        c1.insets = new Insets(10, 0, 3, 10);
        c1.weightx = 0.1;
        c1.weighty = 0.0;
        gridbag1.setConstraints(this.sourceDetailField, c1);
        memoryPanel.add(this.sourceDetailField);

        row++;
        col = 0;
        final TextLabel staticLabel11 = new TextLabel();   // filler for vertical stretching
        c1.anchor = GridBagConstraints.NORTHWEST;
        c1.gridx = col++;
        c1.gridy = row;
        c1.gridwidth = 1;
        c1.gridheight = 1;
        c1.fill = GridBagConstraints.VERTICAL;
        c1.insets = new Insets(0, 0, 0, 0);
        c1.weightx = 0.0;
        // Only this filler row has vertical weight, so it takes all spare height and keeps the
        // rows above pushed to the top.
        c1.weighty = 0.1;
        gridbag1.setConstraints(staticLabel11, c1);
        memoryPanel.add(staticLabel11);

        // The tab title is a settings lookup keyed by strings[39], unlike the row labels, which
        // use the strings entries directly.
        tabs.addTab(settings.getString(strings[39]), memoryPanel);

        // create the counts panel

        gridbag1 = new GridBagLayout();
        c1 = new GridBagConstraints();
        JPanel countsPanel = new JPanel(gridbag1);

        // Rows restart at 0 because this is a separate grid.
        row = 0;
        col = 0;
        final TextLabel staticLabel16 = new TextLabel(strings[34]);
        c1.anchor = GridBagConstraints.NORTHWEST;
        c1.gridx = col++;
        c1.gridy = row;
        c1.gridwidth = 1;
        c1.gridheight = 1;
        c1.fill = GridBagConstraints.VERTICAL;
        c1.insets = new Insets(10, 10, 3, 3);
        c1.weightx = 0.0;
        c1.weighty = 0.0;
        gridbag1.setConstraints(staticLabel16, c1);
        countsPanel.add(staticLabel16);
        this.remoteCountField = new ClipboardTextField();
        this.remoteCountField.setEditable(false);
        c1.anchor = GridBagConstraints.NORTHWEST;
        c1.gridx = col++;
        c1.gridy = row;
        c1.gridwidth = GridBagConstraints.REMAINDER;
        c1.gridheight = 1;
        c1.fill = GridBagConstraints.HORIZONTAL;
        c1.insets = new Insets(10, 0, 3, 10);
        c1.weightx = 0.1;
        c1.weighty = 0.0;
        gridbag1.setConstraints(this.remoteCountField, c1);
        countsPanel.add(this.remoteCountField);

        row++;
        col = 0;
        final TextLabel staticLabel = new TextLabel(strings[20]);
        c1.anchor = GridBagConstraints.NORTHWEST;
        c1.gridx = col++;
        c1.gridy = row;
        c1.gridwidth = 1;
        c1.gridheight = 1;
        c1.fill = GridBagConstraints.VERTICAL;
        c1.insets = new Insets(10, 10, 3, 3);
        c1.weightx = 0.0;
        c1.weighty = 0.0;
        gridbag1.setConstraints(staticLabel, c1);
        countsPanel.add(staticLabel);
        this.localCountField = new ClipboardTextField();
        this.localCountField.setEditable(false);
        c1.anchor = GridBagConstraints.NORTHWEST;
        c1.gridx = col++;
        c1.gridy = row;
        c1.gridwidth = GridBagConstraints.REMAINDER;
        c1.gridheight = 1;
        c1.fill = GridBagConstraints.HORIZONTAL;
        c1.insets = new Insets(10, 0, 3, 10);
        c1.weightx = 0.1;
        c1.weighty = 0.0;
        gridbag1.setConstraints(this.localCountField, c1);
        countsPanel.add(this.localCountField);

        row++;
        col = 0;
        final TextLabel staticLabel9 = new TextLabel(strings[3]);
        c1.anchor = GridBagConstraints.NORTHWEST;
        c1.gridx = col++;
        c1.gridy = row;
        c1.gridwidth = 1;
        c1.gridheight = 1;
        c1.fill = GridBagConstraints.VERTICAL;
        c1.insets = new Insets(10, 10, 3, 3);
        c1.weightx = 0.0;
        c1.weighty = 0.0;
        gridbag1.setConstraints(staticLabel9, c1);
        countsPanel.add(staticLabel9);
        this.thirdCountField = new ClipboardTextField();
        this.thirdCountField.setEditable(false);
        c1.anchor = GridBagConstraints.NORTHWEST;
        c1.gridx = col++;
        c1.gridy = row;
        c1.gridwidth = GridBagConstraints.REMAINDER;
        c1.gridheight = 1;
        c1.fill = GridBagConstraints.HORIZONTAL;
        c1.insets = new Insets(10, 0, 3, 10);
        c1.weightx = 0.1;
        c1.weighty = 0.0;
        gridbag1.setConstraints(this.thirdCountField, c1);
        countsPanel.add(this.thirdCountField);

        row++;
        col = 0;
        final TextLabel staticLabel17 = new TextLabel(strings[4]);
        c1.anchor = GridBagConstraints.NORTHWEST;
        c1.gridx = col++;
        c1.gridy = row;
        c1.gridwidth = 1;
        c1.gridheight = 1;
        c1.fill = GridBagConstraints.VERTICAL;
        // The 30-pixel top inset separates the heap rows from the three database count rows above.
        c1.insets = new Insets(30, 10, 3, 3);
        c1.weightx = 0.0;
        c1.weighty = 0.0;
        gridbag1.setConstraints(staticLabel17, c1);
        countsPanel.add(staticLabel17);
        this.usedMemoryField = new ClipboardTextField();
        this.usedMemoryField.setEditable(false);
        c1.anchor = GridBagConstraints.NORTHWEST;
        c1.gridx = col++;
        c1.gridy = row;
        c1.gridwidth = GridBagConstraints.REMAINDER;
        c1.gridheight = 1;
        c1.fill = GridBagConstraints.HORIZONTAL;
        c1.insets = new Insets(30, 0, 3, 10);
        c1.weightx = 0.1;
        c1.weighty = 0.0;
        gridbag1.setConstraints(this.usedMemoryField, c1);
        countsPanel.add(this.usedMemoryField);

        row++;
        col = 0;
        final TextLabel staticLabel18 = new TextLabel(strings[31]);
        c1.anchor = GridBagConstraints.NORTHWEST;
        c1.gridx = col++;
        c1.gridy = row;
        c1.gridwidth = 1;
        c1.gridheight = 1;
        c1.fill = GridBagConstraints.VERTICAL;
        c1.insets = new Insets(10, 10, 3, 3);
        c1.weightx = 0.0;
        c1.weighty = 0.0;
        gridbag1.setConstraints(staticLabel18, c1);
        countsPanel.add(staticLabel18);
        this.totalMemoryField = new ClipboardTextField();
        this.totalMemoryField.setEditable(false);
        c1.anchor = GridBagConstraints.NORTHWEST;
        c1.gridx = col++;
        c1.gridy = row;
        c1.gridwidth = GridBagConstraints.REMAINDER;
        c1.gridheight = 1;
        c1.fill = GridBagConstraints.HORIZONTAL;
        c1.insets = new Insets(10, 0, 3, 10);
        c1.weightx = 0.1;
        c1.weighty = 0.0;
        gridbag1.setConstraints(this.totalMemoryField, c1);
        countsPanel.add(this.totalMemoryField);

        row++;
        col = 0;
        final TextLabel staticLabel19 = new TextLabel(strings[15]);
        c1.anchor = GridBagConstraints.NORTHWEST;
        c1.gridx = col++;
        c1.gridy = row;
        c1.gridwidth = 1;
        c1.gridheight = 1;
        c1.fill = GridBagConstraints.VERTICAL;
        c1.insets = new Insets(10, 10, 3, 3);
        c1.weightx = 0.0;
        c1.weighty = 0.0;
        gridbag1.setConstraints(staticLabel19, c1);
        countsPanel.add(staticLabel19);
        this.freeMemoryField = new ClipboardTextField();
        this.freeMemoryField.setEditable(false);
        c1.anchor = GridBagConstraints.NORTHWEST;
        c1.gridx = col++;
        c1.gridy = row;
        c1.gridwidth = GridBagConstraints.REMAINDER;
        c1.gridheight = 1;
        c1.fill = GridBagConstraints.HORIZONTAL;
        c1.insets = new Insets(10, 0, 3, 10);
        c1.weightx = 0.1;
        c1.weighty = 0.0;
        gridbag1.setConstraints(this.freeMemoryField, c1);
        countsPanel.add(this.freeMemoryField);

        row++;
        col = 0;
        final TextLabel staticLabel15 = new TextLabel();   // filler for vertical stretching
        c1.anchor = GridBagConstraints.NORTHWEST;
        c1.gridx = col++;
        c1.gridy = row;
        c1.gridwidth = 1;
        c1.gridheight = 1;
        c1.fill = GridBagConstraints.VERTICAL;
        c1.insets = new Insets(0, 0, 0, 0);
        c1.weightx = 0.0;
        c1.weighty = 0.1;
        gridbag1.setConstraints(staticLabel15, c1);
        countsPanel.add(staticLabel15);

        // The tab order here fixes the tab indexes: the database tab is index 0 and the counts tab
        // is index 1.
        tabs.addTab(settings.getString(strings[14]), countsPanel);

        // Show the type of the source database
        switch (source == null ? 0 : source.getType()) {
            case 1:
                this.typeField.setText(strings[21]);
                if (imageSource == 0)
                    break;
            case 3:
                this.typeField.setText(strings[22]);
                if (imageSource == 0)
                    break;
            case 2:
                this.typeField.setText(strings[29]);
                if (imageSource == 0)
                    break;
            // Also reached for any type other than 1, 2 or 3.
            default:
                this.typeField.setText(strings[26]);
        }
        // Initialize counts
        this.remoteCountField.setText(strings[9]);
        this.localCountField.setText(strings[37]);
        this.thirdCountField.setText(strings[37]);
        // Fill in databases
        if (this.bookDatabase.isOpen()) {
            this.remoteTitleField.setText(this.bookDatabase.getTitle());
            this.remoteSubtitleField.setText(this.bookDatabase.getSubtitle());
            this.remoteFlagBox.setEnabledAndEditable(this.bookDatabase.isFlagged());
            // NumberFormat.getInstance() uses the default locale's grouping, so a count of 1234567
            // appears as 1,234,567 in an English locale.
            this.remoteCountField.setText(NumberFormat.getInstance().format(this.bookDatabase.getCount()));
        }
        if (this.albumDatabase.isOpen()) {
            this.localTitleField.setText(this.albumDatabase.getTitle());
            this.localSubtitleField.setText(this.albumDatabase.getSubtitle());
            this.localFlagBox.setEnabledAndEditable(this.albumDatabase.isFlagged());
            this.localCountField.setText(NumberFormat.getInstance().format(this.albumDatabase.getCount()));
        }
        if (this.videoDatabase.isOpen()) {
            this.thirdTitleField.setText(this.videoDatabase.getTitle());
            this.thirdSubtitleField.setText(this.videoDatabase.getSubtitle());
            this.thirdFlagBox.setEnabledAndEditable(this.videoDatabase.isFlagged());
            this.thirdCountField.setText(NumberFormat.getInstance().format(this.videoDatabase.getCount()));
        }
        // Source database details
        if (this.source != null) {
            // The app info text is a settings lookup, so its value depends on which database type
            // supplied the key suffix.
            this.appInfoField.setText(settings.getString(strings[40] + this.source.getKeySuffix()));
            this.sourceField.setText(this.source.getSource());
            this.sourceDetailField.setText(this.source.getSourceDetail());
        }
        // Get real memory info
        final long total = Runtime.getRuntime().totalMemory();
        final long free = Runtime.getRuntime().freeMemory();
        // Used memory is derived rather than read. For example, total 268,435,456 minus free
        // 67,108,864 gives 201,326,592.
        this.usedMemoryField.setText(NumberFormat.getInstance().format(total - free));
        this.totalMemoryField.setText(NumberFormat.getInstance().format(total));
        this.freeMemoryField.setText(NumberFormat.getInstance().format(free));

        // The debug log line reuses the formatted field texts, so it shows the same grouped
        // figures as the dialog, joined by the separator entries from strings.
        LogConfig.debugLogger.debug(strings[19] + this.usedMemoryField.getText() + strings[6] + this.totalMemoryField.getText() + strings[5] + this.freeMemoryField.getText());
        // add the tabbed pane
        getContentPane().add(this.tabs);
    }

    // ===========================================================
    // Interface ActionListener
    // ===========================================================

    @Override
    public void actionPerformed(final ActionEvent event) {
        // Read on every click; when it is 0, a button branch that disposes the dialog does not
        // return and the later source checks still run.
        int mode = AppContext.getMode();

        // the commands are blank: each button is told by itself
        if (event.getSource() == cancelButton) {
            // Marks the dialog as not accepted before it closes, so a caller checking the result
            // sees a cancel. The size is logged before dispose releases the window.
            setAccepted(false);
            // close the dialog
            LogConfig.debugLogger.debug(strings[0] + getSize());
            this.dispose();
            if (mode != 0)
                return;
        }
        // OK only disposes; it does not call setAccepted, and nothing in this dialog can be
        // edited.
        if (event.getSource() == okButton) {
            // close the dialog, do nothing
            this.dispose();
            if (mode != 0)
                return;
        }
        if (event.getSource() == helpButton) {
            // Opens help with strings[28] as the topic; the dialog stays open.
            Help.showHelp(this, strings[28]);
        }
    }

    // ===========================================================
    // Interface ChangeListener
    // ===========================================================

    // tab switcher
    @Override
    public void stateChanged(final ChangeEvent event) {
        this.tabs.getSelectedIndex();
    }

    /**
     * Filled once by the static block below with exactly 41 entries, which every method reads by
     * index.
     */
    private static final String[] strings;
    static {
        // Entries are written in order through resultIndex, and any slots the data does not reach
        // are filled with empty strings.
        String[] result = new String[41];
        int resultIndex = 0;

        // first block: fixed-length first segment, then length-prefixed segments
        String data = "";
        int dataLength = "".length();
        int segLength = 13;
        int segIndex = -1;
        int seed = 28;
        boolean lastBlock = false;
        for (;;) {
            // Stops once the next segment would start at or past the end of the current data. All
            // remaining entries are then set to "", so each index up to 40 holds a non-null
            // string.
            if (segIndex + 1 >= data.length()) { java.util.Arrays.fill(result, resultIndex, result.length, ""); break; }
            // The pre-increment runs before the end index is computed. With segIndex at -1 and
            // segLength 13, this takes characters 0 to 12. Later, segIndex already points at a
            // length character, so the increment skips it and the segment starts just after it.
            char[] valueChars = data.substring(++segIndex, segIndex + segLength).toCharArray();
            int index = 0;
            do {
                int key;
                // The key repeats every seven characters, so character 7 of a segment uses the
                // same key as character 0.
                switch (index % 7) {
                    case 0:
                        key = 5;
                        break;
                    case 1:
                        key = 52;
                        break;
                    case 2:
                        key = 97;
                        break;
                    case 3:
                        key = 66;
                        break;
                    case 4:
                        key = 88;
                        break;
                    case 5:
                        key = 17;
                        break;
                    default:
                        key = 110;
                        break;
                }
                // Each character is XORed with the block seed combined with the position key. The
                // same mask is rebuilt for each segment, starting again at index 0.
                valueChars[index] = (char) (valueChars[index] ^ (seed ^ key));
                index++;
            } while (index < valueChars.length);
            // Interned, so equal entries share one String instance.
            result[resultIndex++] = new String(valueChars).intern();

            // segIndex now points at the character just after the segment. If that is still inside
            // the data, that character's value is the length of the next segment.
            segIndex += segLength;
            if (segIndex < dataLength) {
                segLength = data.charAt(segIndex);
                continue;
            }
            // After the second block has been read there is nothing left to read, so the loop
            // ends.
            if (lastBlock)
                break;
            // second block, decoded with another seed
            data = "";
            dataLength = "".length();
            segLength = 12;
            segIndex = -1;
            seed = 5;
            lastBlock = true;
        }
        // Published only after both blocks are done, so no method can see a partly filled table.
        strings = result;
    }
}
