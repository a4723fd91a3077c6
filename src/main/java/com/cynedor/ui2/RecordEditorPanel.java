package com.cynedor.ui2;

import com.cynedor.event.ActionState;
import com.cynedor.combo.CachedComboBox;
import com.cynedor.combo.EntryComboBox;
import com.cynedor.combo.Item;
import com.cynedor.ui.BorderedPanel;
import com.cynedor.ui.ClipboardTextField;
import com.cynedor.ui.DecimalSpinnerModel;
import com.cynedor.ui.Dialogs;
import com.cynedor.ui.EditTextArea;
import com.cynedor.ui.ImageLabel;
import com.cynedor.ui.LocalizedButton;
import com.cynedor.ui.ObservableScrollPane;
import com.cynedor.ui.PersistentSplitPane;
import com.cynedor.ui.ResettableCheckBox;
import com.cynedor.ui.SpinnerField;
import com.cynedor.ui.StatusBar;
import com.cynedor.ui.TextLabel;
import com.cynedor.ui.DateField;
import com.cynedor.util.BrowserLauncher;
import com.cynedor.util.DateUtil;
import com.cynedor.util.ErrorDialog;
import com.cynedor.util.LogConfig;
import com.cynedor.util.Settings;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.sql.SQLException;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.function.IntFunction;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * This class is intended to be the super class of any record editors.
 */
public abstract class RecordEditorPanel extends JPanel implements ActionListener,
        ChangeListener, HyperlinkListener, PopupMenuListener {

    public static final Insets labelInsets;
    public static final Insets wideInsets;
    public static final Insets fieldInsets;
    public static final Insets tightInsets;
    public static final Insets pairInsets;
    public static final Insets groupInsets;

    /**
     * Shared settings.
     */
    protected static Settings settings;

    /**
     * Global application context.
     */
    protected AppContext appContext;

    /**
     * If false, the form's fields and the add and copy buttons are disabled.
     */
    protected boolean editable;

    /**
     * Page mode, read from the settings when none is given.
     */
    protected int pageMode;

    /**
     * The status panel of the application context.
     */
    protected StatusBar repository;

    /**
     * The object that runs searches on a column.
     */
    protected BaseEditorPanel navigator;

    /**
     * Panel with tabs.
     */
    protected JTabbedPane tabs;

    /**
     * Panel holding the button panel.
     */
    protected JPanel firstTabPanel;

    /**
     * Scrollpane showing the notes.
     */
    protected ObservableScrollPane notesScroll;

    /**
     * Panel showing the notes.
     */
    protected JPanel notesTab;

    /**
     * Pane showing the notes.
     */
    protected JEditorPane notesPane;

    /**
     * Collection display area, containing top and bottom components.
     */
    protected PersistentSplitPane splitter;

    /**
     * Scrollpane showing the images.
     */
    protected JScrollPane topScroll;

    /**
     * Panel showing images.
     */
    protected JPanel topPanel;

    /**
     * Panel placed beside the images in the splitter.
     */
    protected JPanel bottomPanel;

    /**
     * Scrollpane showing the fields.
     */
    protected JScrollPane bottomScroll;

    /**
     * Panel showing the fields.
     */
    protected JPanel fieldsPanel;

    /**
     * Layout manager for the fields panel.
     */
    protected GridBagLayout fieldsLayout;

    /**
     * Constraints for the fields panel.
     */
    protected GridBagConstraints fieldsConstraints;

    /**
     * Scrollpane for images.
     */
    protected ObservableScrollPane imageScroll;

    /**
     * Strip of the record's images.
     */
    protected MediaImagePanel imageStrip;

    /**
     * Scrollpane for the custom fields.
     */
    protected JScrollPane detailsScroll;

    /**
     * Panel showing the custom fields.
     */
    protected JPanel detailsPanel;

    /**
     * Layout manager for the details panel.
     */
    protected GridBagLayout detailsLayout;

    /**
     * Constraints for the details panel.
     */
    protected GridBagConstraints detailsConstraints;

    /**
     * Panel with add edit buttons.
     */
    protected JPanel buttonPanel;

    /**
     * Action buttons.
     */
    protected LocalizedButton addButton, prevButton, nextButton, lastButton, deleteButton, copyButton, lockButton;

    /**
     * Splitter layout read from the settings.
     */
    protected int layoutChoice;

    /**
     * Image display mode read from the settings.
     */
    protected int displayMode;

    /**
     * If false, the divider is moved to hide the image area.
     */
    protected boolean showDetails;

    /**
     * Front image.
     */
    protected ImageLabel frontImage;

    /**
     * Back image.
     */
    protected ImageLabel backImage;

    protected int frontIndex;

    /**
     * Tab selected when a field fails validation.
     */
    protected int errorTab;

    protected int backIndex;

    protected int imageIndex;

    protected int selectedRow;

    /**
     * True if any custom field is shown.
     */
    protected boolean hasExtraFields;

    protected long mediaId;

    /** The item shown, its title field, and the table of its parts (discs, volumes) on the tabs from partsTab on. */
    protected MediaObject record;
    protected ClipboardTextField titleField;
    protected TabPanel partsPanel;
    protected int partsTab;

    protected DateField titleEntry;
    protected TextLabel titleLabel;
    protected DateField subtitleEntry;
    protected TextLabel subtitleLabel;
    protected EntryComboBox kindChooser;
    protected TextLabel kindLabel;
    protected JMenuItem kindMenuItem;
    protected SpinnerField pagesSpinner;
    protected TextLabel pagesLabel;
    protected ClipboardTextField priceField;
    protected CachedComboBox publisherChooser;
    protected TextLabel publisherLabel;
    protected EntryComboBox formatChooser;
    protected TextLabel formatLabel;
    protected JMenuItem formatMenuItem;
    protected EntryComboBox languageChooser;
    protected TextLabel languageLabel;
    protected JMenuItem languageMenuItem;
    protected EntryComboBox seriesChooser;
    protected TextLabel seriesLabel;
    protected JMenuItem seriesMenuItem;
    protected EntryComboBox yearChooser;
    protected TextLabel yearLabel;
    protected EntryComboBox isbnChooser;
    protected TextLabel isbnLabel;
    protected EntryComboBox genreChooser;
    protected TextLabel genreLabel;
    protected JMenuItem genreMenuItem;
    protected EntryComboBox ratingChooser;
    protected TextLabel ratingLabel;
    protected JMenuItem ratingMenuItem;
    protected EntryComboBox conditionChooser;
    protected TextLabel conditionLabel;
    protected JMenuItem conditionMenuItem;
    protected EntryComboBox locationChooser;
    protected TextLabel locationLabel;
    protected JMenuItem locationMenuItem;
    protected ClipboardTextField notesField;
    protected TextLabel notesLabel;
    protected JMenuItem notesMenuItem;
    protected JScrollPane descriptionScroll;
    protected EditTextArea descriptionArea;
    protected TextLabel descriptionLabel;
    protected JScrollPane contentsScroll;
    protected EditTextArea contentsArea;
    protected TextLabel contentsLabel;
    protected DateField readOnlyCheck;
    protected TextLabel extraLabel;
    protected DateField flagCheck;
    protected TextLabel readOnlyLabel;
    protected EntryComboBox flagChooser;
    protected TextLabel flagLabel;
    protected JMenuItem flagMenuItem;
    protected TwoColumnPanel lowerRow;
    protected TextLabel spineLabel;
    protected SpinnerField lowerSpinner;
    protected DateField lowerCheck;
    protected EntryComboBox lowerChooser;
    protected TextLabel sourceLabel;
    protected SpinnerField copiesSpinner;
    protected TextLabel copiesLabel;
    protected TwoColumnPanel upperRow;
    protected JPanel upperPanel;
    protected ClipboardTextField upperField;
    protected SpinnerField upperSpinner;
    protected DateField upperCheck;
    protected ResettableCheckBox optionBox;
    protected ResettableCheckBox optionBox2;
    protected FilePathField tagArea;
    protected TextLabel tagLabel;
    protected EntryComboBox tagChooser;
    protected TextLabel tagLabel2;
    protected JMenuItem tagMenuItem;
    protected EntryComboBox tagRowChooser;
    protected TextLabel tagRowLabel;
    protected JMenuItem tagRowMenuItem;
    protected ClipboardTextField widthField;
    protected TextLabel widthLabel;
    protected SpinnerField widthSpinner;
    protected TextLabel heightLabel;
    protected SpinnerField heightSpinner;
    protected DateField heightCheck;
    protected TwoColumnPanel weightRow;
    protected SpinnerField costSpinner;
    protected SpinnerField costExtraSpinner;
    protected TwoColumnPanel sizeRow;
    protected TextLabel weightLabel;
    protected SpinnerField weightSpinner;
    protected SpinnerField weightExtraSpinner;
    protected TwoColumnPanel dimRow;
    protected TextLabel sizeLabel;
    protected SpinnerField dimSpinner;
    protected SpinnerField dimExtraSpinner;
    protected ResettableCheckBox flagBox;
    protected ClipboardTextField sourceField;
    protected TextLabel ownerLabel;
    protected SpinnerField quantitySpinner;
    protected TextLabel quantityLabel;
    protected TwoColumnPanel costRow;
    protected TextLabel costLabel;
    protected javax.swing.border.Border sectionBorder;
    protected JComponent[] rowControls;
    protected JMenuItem[] rowMenuItems;

    private static final String[] strings;

    static {
        // Decodes the packed string table.
        String[] decoded = new String[125];
        int count = 0;
        String data = "";
        int length = data.length();
        char chunkLength = '\u0003';
        int seed = 99;
        boolean secondBlock = false;
        int pos = -1;
        while (true) {
            pos++;
            if (pos >= data.length()) { java.util.Arrays.fill(decoded, ""); break; }
            char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
            int i = 0;
            do {
                int key;
                switch (i % 7) {
                    case 0:
                        key = 86;
                        break;
                    case 1:
                        key = 93;
                        break;
                    case 2:
                        key = 104;
                        break;
                    case 3:
                        key = 49;
                        break;
                    case 4:
                        key = 84;
                        break;
                    case 5:
                        key = 118;
                        break;
                    default:
                        key = 70;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (seed ^ key));
                i++;
            } while (i < chars.length);
            decoded[count++] = new String(chars).intern();
            pos += chunkLength;
            if (pos < length) {
                chunkLength = data.charAt(pos);
                continue;
            }
            if (secondBlock) {
                break;
            }
            data = "";
            length = data.length();
            chunkLength = '\u0017';
            seed = 19;
            secondBlock = true;
            pos = -1;
        }
        strings = decoded;
        labelInsets = new Insets(0, 5, 2, 0);
        wideInsets = new Insets(0, 10, 2, 0);
        fieldInsets = new Insets(0, 5, 2, 0);
        tightInsets = new Insets(0, 0, 2, 0);
        pairInsets = new Insets(0, 5, 2, 5);
        groupInsets = new Insets(0, 5, 4, 0);
    }

    /**
     * Initialize the UI.
     */
    public RecordEditorPanel(AppContext appContext) {
        LogConfig.debugLogger.debug(strings[75]);
        this.appContext = appContext;
        buildUi();
    }

    private void buildUi() {
        settings = Settings.getInstance();
        Database database = AppContext.getDatabase();
        editable = (database.getAccessLevel() == 0);
        repository = appContext.getStatusPanel();
        navigator = appContext.getNavigator();
        setLayout(new BorderLayout());
        mediaId = -1;

        tabs = new JTabbedPane();
        applyFont(tabs);
        tabs.addChangeListener(this);

        // tab with add/edit, navigation, delete buttons
        firstTabPanel = new JPanel(new BorderLayout());

        buttonPanel = new JPanel();

        buttonPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 10, 5));

        addButton = new LocalizedButton(settings.getString(strings[65]));
        addButton.setDefaultCapable(true);
        addButton.addActionListener(this);
        addButton.setEnabled(editable);
        addButton.setMnemonic('A');
        addButton.setTooltip(strings[24], strings[9]);

        buttonPanel.add(addButton);

        JPanel navigatorPanel = new JPanel();
        navigatorPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 1, 5));

        prevButton = new LocalizedButton(settings.getString(strings[88]));
        prevButton.setDefaultCapable(true);
        prevButton.addActionListener(this);
        prevButton.setEnabled(false);
        prevButton.setMnemonic(',');
        prevButton.setTooltip(strings[53], strings[23]);

        navigatorPanel.add(prevButton);

        nextButton = new LocalizedButton(settings.getString(strings[27]));
        nextButton.setDefaultCapable(true);
        nextButton.addActionListener(this);
        nextButton.setEnabled(false);
        nextButton.setMnemonic('U');
        nextButton.setTooltip(strings[1], strings[23]);

        navigatorPanel.add(nextButton);

        lastButton = new LocalizedButton(settings.getString(strings[74]));
        lastButton.setDefaultCapable(true);
        lastButton.addActionListener(this);
        lastButton.setEnabled(false);
        lastButton.setMnemonic('.');
        lastButton.setTooltip(strings[103], strings[23]);

        navigatorPanel.add(lastButton);

        buttonPanel.add(navigatorPanel);

        deleteButton = new LocalizedButton(settings.getString(strings[96]));
        deleteButton.addActionListener(this);
        deleteButton.setEnabled(false);
        deleteButton.setMnemonic('D');
        deleteButton.setTooltip(strings[45], strings[23]);

        buttonPanel.add(deleteButton);

        copyButton = new LocalizedButton(settings.getString(strings[102]));
        copyButton.addActionListener(this);
        copyButton.setEnabled(false);
        copyButton.setMnemonic('C');
        copyButton.setTooltip(strings[78], strings[23]);

        buttonPanel.add(copyButton);

        lockButton = new LocalizedButton(settings.getString(strings[120]));
        lockButton.addActionListener(this);
        lockButton.setEnabled(false);
        lockButton.setMnemonic('L');
        lockButton.setTooltip(strings[64], strings[23]);
        if (!appContext.isLockDisabled()) {
            buttonPanel.add(lockButton);
        }
        firstTabPanel.add(buttonPanel);

        // notes tab
        notesTab = new JPanel(new BorderLayout());
        notesPane = new JEditorPane();
        notesPane.setContentType(strings[62]);
        notesPane.setEditable(false);
        notesPane.addHyperlinkListener(this);
        notesScroll = new ObservableScrollPane(notesPane);
        notesTab.add(notesScroll);

        bottomPanel = new JPanel(new BorderLayout());

        layoutChoice = settings.getInt(strings[34], 0);

        displayMode = settings.getInt(strings[31], 0);

        GridBagLayout topLayout = new GridBagLayout();
        GridBagConstraints topConstraints = new GridBagConstraints();

        topPanel = new JPanel(topLayout);
        topPanel.setBackground(Color.white);

        frontImage = new ImageLabel();
        frontImage.setImage2(MediaObject.getSmallDefaultImage().getImage());
        frontImage.setDropEnabled(editable);
        frontImage.setPopupDisabled(true);
        frontImage.setScale(65536);
        frontImage.setTitle(settings.getString(strings[19]));
        frontImage.setSmoothScaling(settings.getBoolean(strings[116]));
        frontImage.updateTooltip(strings[84], strings[92]);
        frontImage.addChangeListener(this);

        backImage = new ImageLabel();
        backImage.setImage2(MediaObject.getSmallDefaultImage().getImage());
        backImage.setDropEnabled(editable);
        backImage.setPopupDisabled(true);
        backImage.setScale(65536);
        backImage.setTitle(settings.getString(strings[93]));
        backImage.setSmoothScaling(settings.getBoolean(strings[20]));
        backImage.updateTooltip(strings[35], strings[79]);
        backImage.addChangeListener(this);

        switch (layoutChoice) {
            case 0:
                switch (displayMode) {
                    case 0:
                    case 2:
                        topConstraints.anchor = GridBagConstraints.CENTER;
                        topConstraints.gridx = 0;
                        topConstraints.gridy = 0;
                        topConstraints.gridwidth = 1;
                        topConstraints.gridheight = 1;
                        topConstraints.fill = GridBagConstraints.BOTH;
                        topConstraints.weightx = 0;
                        topConstraints.weighty = 0;
                        topConstraints.insets = new Insets(1, 1, 1, 1);
                        topLayout.setConstraints(frontImage, topConstraints);
                        topPanel.add(frontImage);
                        break;

                    case 1:
                        topConstraints.anchor = GridBagConstraints.NORTHEAST;
                        topConstraints.gridx = 0;
                        topConstraints.gridy = 0;
                        topConstraints.gridwidth = 1;
                        topConstraints.gridheight = 1;
                        topConstraints.fill = GridBagConstraints.BOTH;
                        topConstraints.weightx = 0;
                        topConstraints.weighty = 0;
                        topConstraints.insets = new Insets(1, 1, 1, 5);
                        frontImage.setHorizontalAlignment(SwingConstants.RIGHT);
                        topLayout.setConstraints(frontImage, topConstraints);
                        topPanel.add(frontImage);

                        topConstraints.anchor = GridBagConstraints.NORTHWEST;
                        topConstraints.gridx = 1;
                        topConstraints.gridy = 0;
                        topConstraints.gridwidth = 1;
                        topConstraints.gridheight = 1;
                        topConstraints.fill = GridBagConstraints.BOTH;
                        topConstraints.weightx = 0;
                        topConstraints.weighty = 0;
                        topConstraints.insets = new Insets(1, 5, 1, 1);
                        backImage.setHorizontalAlignment(SwingConstants.LEFT);
                        topLayout.setConstraints(backImage, topConstraints);
                        topPanel.add(backImage);
                        break;
                }
                break;

            case 1:
                switch (displayMode) {
                    case 0:
                    case 2:
                        topConstraints.anchor = GridBagConstraints.CENTER;
                        topConstraints.gridx = 0;
                        topConstraints.gridy = 0;
                        topConstraints.gridwidth = 1;
                        topConstraints.gridheight = 1;
                        topConstraints.fill = GridBagConstraints.BOTH;
                        topConstraints.weightx = 0;
                        topConstraints.weighty = 0;
                        topConstraints.insets = new Insets(1, 1, 5, 1);
                        topLayout.setConstraints(frontImage, topConstraints);
                        topPanel.add(frontImage);
                        break;

                    case 1:
                        topConstraints.anchor = GridBagConstraints.SOUTH;
                        topConstraints.gridx = 0;
                        topConstraints.gridy = 0;
                        topConstraints.gridwidth = 1;
                        topConstraints.gridheight = 1;
                        topConstraints.fill = GridBagConstraints.BOTH;
                        topConstraints.weightx = 0;
                        topConstraints.weighty = 0;
                        topConstraints.insets = new Insets(1, 1, 5, 1);
                        frontImage.setVerticalAlignment(SwingConstants.BOTTOM);
                        topLayout.setConstraints(frontImage, topConstraints);
                        topPanel.add(frontImage);

                        topConstraints.anchor = GridBagConstraints.NORTH;
                        topConstraints.gridx = 0;
                        topConstraints.gridy = 1;
                        topConstraints.gridwidth = 1;
                        topConstraints.gridheight = 1;
                        topConstraints.fill = GridBagConstraints.BOTH;
                        topConstraints.weightx = 0;
                        topConstraints.weighty = 0;
                        topConstraints.insets = new Insets(5, 1, 1, 1);
                        backImage.setVerticalAlignment(SwingConstants.TOP);
                        topLayout.setConstraints(backImage, topConstraints);
                        topPanel.add(backImage);
                        break;
                }
                break;

            case 2:
                switch (displayMode) {
                    case 0:
                    case 2:
                        topConstraints.anchor = GridBagConstraints.CENTER;
                        topConstraints.gridx = 0;
                        topConstraints.gridy = 0;
                        topConstraints.gridwidth = 1;
                        topConstraints.gridheight = 1;
                        topConstraints.fill = GridBagConstraints.BOTH;
                        topConstraints.weightx = 0;
                        topConstraints.weighty = 0;
                        topConstraints.insets = new Insets(1, 1, 1, 5);
                        topLayout.setConstraints(frontImage, topConstraints);
                        topPanel.add(frontImage);
                        break;

                    case 1:
                        topConstraints.anchor = GridBagConstraints.NORTHEAST;
                        topConstraints.gridx = 0;
                        topConstraints.gridy = 0;
                        topConstraints.gridwidth = 1;
                        topConstraints.gridheight = 1;
                        topConstraints.fill = GridBagConstraints.BOTH;
                        topConstraints.weightx = 0;
                        topConstraints.weighty = 0;
                        topConstraints.insets = new Insets(1, 1, 1, 5);
                        frontImage.setHorizontalAlignment(SwingConstants.RIGHT);
                        topLayout.setConstraints(frontImage, topConstraints);
                        topPanel.add(frontImage);

                        topConstraints.anchor = GridBagConstraints.NORTHWEST;
                        topConstraints.gridx = 1;
                        topConstraints.gridy = 0;
                        topConstraints.gridwidth = 1;
                        topConstraints.gridheight = 1;
                        topConstraints.fill = GridBagConstraints.BOTH;
                        topConstraints.weightx = 0;
                        topConstraints.weighty = 0;
                        topConstraints.insets = new Insets(1, 5, 1, 1);
                        backImage.setHorizontalAlignment(SwingConstants.LEFT);
                        topLayout.setConstraints(backImage, topConstraints);
                        topPanel.add(backImage);
                        break;
                }
                break;

            case 3:
                switch (displayMode) {
                    case 0:
                    case 2:
                        topConstraints.anchor = GridBagConstraints.CENTER;
                        topConstraints.gridx = 0;
                        topConstraints.gridy = 0;
                        topConstraints.gridwidth = 1;
                        topConstraints.gridheight = 1;
                        topConstraints.fill = GridBagConstraints.BOTH;
                        topConstraints.weightx = 0;
                        topConstraints.weighty = 0;
                        topConstraints.insets = new Insets(1, 1, 1, 5);
                        topLayout.setConstraints(frontImage, topConstraints);
                        topPanel.add(frontImage);
                        break;

                    case 1:
                        topConstraints.anchor = GridBagConstraints.SOUTH;
                        topConstraints.gridx = 0;
                        topConstraints.gridy = 0;
                        topConstraints.gridwidth = 1;
                        topConstraints.gridheight = 1;
                        topConstraints.fill = GridBagConstraints.BOTH;
                        topConstraints.weightx = 0;
                        topConstraints.weighty = 0;
                        topConstraints.insets = new Insets(1, 1, 1, 5);
                        frontImage.setVerticalAlignment(SwingConstants.BOTTOM);
                        topLayout.setConstraints(frontImage, topConstraints);
                        topPanel.add(frontImage);

                        topConstraints.anchor = GridBagConstraints.NORTH;
                        topConstraints.gridx = 0;
                        topConstraints.gridy = 1;
                        topConstraints.gridwidth = 1;
                        topConstraints.gridheight = 1;
                        topConstraints.fill = GridBagConstraints.BOTH;
                        topConstraints.weightx = 0;
                        topConstraints.weighty = 0;
                        topConstraints.insets = new Insets(1, 1, 1, 1);
                        backImage.setVerticalAlignment(SwingConstants.TOP);
                        topLayout.setConstraints(backImage, topConstraints);
                        topPanel.add(backImage);
                        break;
                }
                break;
        }

        topScroll = new JScrollPane(topPanel);
        topScroll.setMinimumSize(new Dimension(0, 0));

        switch (layoutChoice) {
            default:
                splitter = new PersistentSplitPane(JSplitPane.VERTICAL_SPLIT);
                splitter.setTopComponent(topScroll);
                splitter.setDividerLocation(settings.getInt(strings[73], 200));
                break;

            case 1:
                splitter = new PersistentSplitPane(JSplitPane.HORIZONTAL_SPLIT);
                splitter.setLeftComponent(topScroll);
                splitter.setDividerLocation(settings.getInt(strings[87], 200));
                break;

            case 2:
                splitter = new PersistentSplitPane(JSplitPane.VERTICAL_SPLIT);
                splitter.setBottomComponent(topScroll);
                splitter.setDividerLocation(settings.getInt(strings[30], -1));
                break;

            case 3:
                splitter = new PersistentSplitPane(JSplitPane.HORIZONTAL_SPLIT);
                splitter.setRightComponent(topScroll);
                splitter.setDividerLocation(settings.getInt(strings[80], -1));
                break;
        }

        splitter.setOneTouchExpandable(true);

        if (settings.getPlatform() == 3) {
            splitter.setDividerSize(6);
        } else {
            splitter.setDividerSize(8);
        }

        showDetails = settings.getBoolean(strings[115]);

        if (displayMode == 3) {
            showDetails = false;
        }

        if (!showDetails) {
            topPanel.setVisible(true);
            splitter.setDividerLocation(0);
        }

        fieldsPanel = new JPanel();
        fieldsPanel.setBorder(BorderFactory.createEmptyBorder(5, 0, 0, 0));
        fieldsLayout = new GridBagLayout();
        fieldsConstraints = new GridBagConstraints();
        fieldsPanel.setLayout(fieldsLayout);
        bottomScroll = new JScrollPane(fieldsPanel);

        bottomScroll.getHorizontalScrollBar().setUnitIncrement(10);
        bottomScroll.getVerticalScrollBar().setUnitIncrement(10);

        switch (layoutChoice) {
            case 0:
                splitter.setBottomComponent(bottomPanel);
                break;

            case 1:
                splitter.setRightComponent(bottomPanel);
                break;

            case 2:
                splitter.setTopComponent(bottomPanel);
                break;

            case 3:
                splitter.setLeftComponent(bottomPanel);
                break;
        }

        titleLabel = new TextLabel(settings.getString(strings[94]));

        applyFont(titleLabel);

        titleEntry = new DateField(true);
        titleEntry.setEnabledAndEditable(editable);
        int m = settings.getInt(strings[100], 1);
        if (m == 2) {
            titleEntry.useShortFormats();
        }
        if (m == 3) {
            titleEntry.useDefaultFormat();
        }

        applyFont(titleEntry);

        subtitleLabel = new TextLabel(settings.getString(strings[37]));

        applyFont(subtitleLabel);

        subtitleEntry = new DateField(true);
        subtitleEntry.setEnabledAndEditable(editable);
        m = settings.getInt(strings[8], 1);
        if (m == 2) {
            subtitleEntry.useShortFormats();
        }
        if (m == 3) {
            subtitleEntry.useDefaultFormat();
        }

        applyFont(subtitleEntry);

        kindLabel = new TextLabel(settings.getString(strings[55]));

        applyFont(kindLabel);

        if (database.getLookup(12) != null) {
            kindChooser = new EntryComboBox(database.getLookup(12));
            if (kindChooser.getItemCount() > 0) kindChooser.setSelectedIndex(0);
            kindChooser.setEnabledAndEditable(editable);
            kindChooser.setEditable(editable);
            kindChooser.setRowHeight(ThemeMetrics.rowHeight());
            kindChooser.createPopupMenu();
            kindMenuItem = kindChooser.addMenuItem(strings[81], strings[66], this);
            kindChooser.getTextField().getPopupMenu().addPopupMenuListener(this);
            applyFont((Component) kindChooser);
        }
        pagesLabel = new TextLabel(settings.getString(strings[82]));

        applyFont(pagesLabel);

        pagesSpinner = new SpinnerField(new SpinnerNumberModel(0, 0, 99999, 1));
        pagesSpinner.setEditorColumns(ThemeMetrics.padding());
        pagesSpinner.setEnabledAndEditable(editable);

        applyFont(pagesSpinner);

        priceField = new ClipboardTextField(ThemeMetrics.rowHeight(), 75);
        priceField.setFireActionOnEnter(true);
        priceField.addActionListener(this);
        priceField.setEditable(editable);

        applyFont(priceField);

        publisherLabel = new TextLabel(settings.getString(strings[86]));

        applyFont(publisherLabel);

        if (database.getLookup(13) != null) {
            publisherChooser = new CachedComboBox(database.getLookup(13));
            publisherChooser.selectById(1L);

            applyFont(publisherChooser);
            int minimumStringLength = settings.getInt(strings[83], 3);
            Item item = (Item) publisherChooser.getItemAt(0);
            if (item != null && item.getName().indexOf("") == -1) {
                item.setName(item.getName() + " " + settings.getString(strings[104] + minimumStringLength));
                publisherChooser.removeItemAt(0);
                publisherChooser.insertItemAt(item, 0);
            }
        }

        formatLabel = new TextLabel(settings.getString(strings[97]));

        applyFont(formatLabel);

        if (database.getLookup(14) != null) {
            formatChooser = new EntryComboBox(database.getLookup(14));
            if (formatChooser.getItemCount() > 0) formatChooser.setSelectedIndex(0);
            formatChooser.setEnabledAndEditable(editable);
            formatChooser.setEditable(editable);
            formatChooser.setRowHeight(ThemeMetrics.rowHeight());
            formatChooser.createPopupMenu();
            formatMenuItem = formatChooser.addMenuItem(strings[109], strings[105], this);
            formatChooser.getTextField().getPopupMenu().addPopupMenuListener(this);
            applyFont((Component) formatChooser);
        }
        languageLabel = new TextLabel(settings.getString(strings[3]));

        applyFont(languageLabel);

        if (database.getLookup(15) != null) {
            languageChooser = new EntryComboBox(database.getLookup(15));
            if (languageChooser.getItemCount() > 0) languageChooser.setSelectedIndex(0);
            languageChooser.setEnabledAndEditable(editable);
            languageChooser.setEditable(editable);
            languageChooser.setRowHeight(ThemeMetrics.rowHeight());
            languageChooser.createPopupMenu();
            languageMenuItem = languageChooser.addMenuItem(strings[109], strings[105], this);
            languageChooser.getTextField().getPopupMenu().addPopupMenuListener(this);
            applyFont((Component) languageChooser);
        }
        seriesLabel = new TextLabel(settings.getString(strings[22]));

        applyFont(seriesLabel);

        if (database.getLookup(16) != null) {
            seriesChooser = new EntryComboBox(database.getLookup(16));
            if (seriesChooser.getItemCount() > 0) seriesChooser.setSelectedIndex(0);
            seriesChooser.setEnabledAndEditable(editable);
            seriesChooser.setEditable(editable);
            seriesChooser.setRowHeight(ThemeMetrics.rowHeight());
            seriesChooser.createPopupMenu();
            seriesMenuItem = seriesChooser.addMenuItem(strings[109], strings[105], this);
            seriesChooser.getTextField().getPopupMenu().addPopupMenuListener(this);
            applyFont((Component) seriesChooser);
        }
        yearLabel = new TextLabel(settings.getString(strings[122]));

        applyFont(yearLabel);

        if (database.getLookup(17) != null) {
            yearChooser = new EntryComboBox(database.getLookup(17));
            if (yearChooser.getItemCount() > 0) yearChooser.setSelectedIndex(0);
            yearChooser.setEnabledAndEditable(editable);
            yearChooser.setEditable(editable);
            yearChooser.setRowHeight(ThemeMetrics.rowHeight());
            applyFont((Component) yearChooser);
        }
        isbnLabel = new TextLabel(settings.getString(strings[13]));

        applyFont(isbnLabel);

        if (database.getLookup(17) != null) {
            isbnChooser = new EntryComboBox(database.getLookup(17));
            if (isbnChooser.getItemCount() > 0) isbnChooser.setSelectedIndex(0);
            isbnChooser.setEnabledAndEditable(editable);
            isbnChooser.setEditable(editable);
            isbnChooser.setRowHeight(ThemeMetrics.rowHeight());
            applyFont((Component) isbnChooser);
        }
        genreLabel = new TextLabel(settings.getString(strings[17]));

        applyFont(genreLabel);

        if (database.getLookup(18) != null) {
            genreChooser = new EntryComboBox(database.getLookup(18));
            if (genreChooser.getItemCount() > 0) genreChooser.setSelectedIndex(0);
            genreChooser.setEnabledAndEditable(editable);
            genreChooser.setEditable(editable);
            genreChooser.setRowHeight(ThemeMetrics.rowHeight());
            genreChooser.createPopupMenu();
            genreMenuItem = genreChooser.addMenuItem(strings[109], strings[105], this);
            genreChooser.getTextField().getPopupMenu().addPopupMenuListener(this);
            applyFont((Component) genreChooser);
        }
        ratingLabel = new TextLabel(settings.getString(strings[61]));

        applyFont(ratingLabel);

        if (database.getLookup(18) != null) {
            ratingChooser = new EntryComboBox(database.getLookup(18));
            if (ratingChooser.getItemCount() > 0) ratingChooser.setSelectedIndex(0);
            ratingChooser.setEnabledAndEditable(editable);
            ratingChooser.setEditable(editable);
            ratingChooser.setRowHeight(ThemeMetrics.rowHeight());
            ratingChooser.createPopupMenu();
            ratingMenuItem = ratingChooser.addMenuItem(strings[109], strings[105], this);
            ratingChooser.getTextField().getPopupMenu().addPopupMenuListener(this);
            applyFont((Component) ratingChooser);
        }
        conditionLabel = new TextLabel(settings.getString(strings[67]));

        applyFont(conditionLabel);

        if (database.getLookup(18) != null) {
            conditionChooser = new EntryComboBox(database.getLookup(18));
            if (conditionChooser.getItemCount() > 0) conditionChooser.setSelectedIndex(0);
            conditionChooser.setEnabledAndEditable(editable);
            conditionChooser.setEditable(editable);
            conditionChooser.setRowHeight(ThemeMetrics.rowHeight());
            conditionChooser.createPopupMenu();
            conditionMenuItem = conditionChooser.addMenuItem(strings[109], strings[105], this);
            conditionChooser.getTextField().getPopupMenu().addPopupMenuListener(this);
            applyFont((Component) conditionChooser);
        }
        locationLabel = new TextLabel(settings.getString(strings[10]));

        applyFont(locationLabel);

        if (database.getLookup(19) != null) {
            locationChooser = new EntryComboBox(database.getLookup(19));
            if (locationChooser.getItemCount() > 0) locationChooser.setSelectedIndex(0);
            locationChooser.setEnabledAndEditable(editable);
            locationChooser.setEditable(editable);
            locationChooser.setRowHeight(ThemeMetrics.rowHeight());
            locationChooser.createPopupMenu();
            locationMenuItem = locationChooser.addMenuItem(strings[109], strings[105], this);
            locationChooser.getTextField().getPopupMenu().addPopupMenuListener(this);
            applyFont((Component) locationChooser);
        }
        notesLabel = new TextLabel(settings.getString(strings[15]));

        applyFont(notesLabel);

        notesField = new ClipboardTextField(ThemeMetrics.rowHeight(), 255);
        notesField.setEditable(editable);
        notesField.addMenuSeparator();
        notesMenuItem = notesField.addNamedMenuItem(strings[109], strings[105], this);
        notesField.getPopupMenu().addPopupMenuListener(this);

        applyFont(notesField);

        descriptionLabel = new TextLabel(settings.getString(strings[106]));

        applyFont(descriptionLabel);

        descriptionArea = new EditTextArea(4, ThemeMetrics.rowHeight());
        descriptionArea.setBorder(BorderFactory.createLoweredBevelBorder());
        descriptionArea.setLineWrap(true);
        descriptionArea.setWrapStyleWord(true);
        descriptionArea.setMaxLength(65536);
        descriptionArea.setEditable(editable);

        applyFont(descriptionArea);

        descriptionScroll = new JScrollPane(descriptionArea);

        descriptionScroll.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 5));

        contentsLabel = new TextLabel(settings.getString(strings[101]));

        applyFont(contentsLabel);

        contentsArea = new EditTextArea(2, ThemeMetrics.rowHeight());
        contentsArea.setBorder(BorderFactory.createLoweredBevelBorder());
        contentsArea.setLineWrap(true);
        contentsArea.setWrapStyleWord(true);
        contentsArea.setMaxLength(65536);
        contentsArea.setEditable(editable);

        applyFont(contentsArea);

        contentsScroll = new JScrollPane(contentsArea);
        contentsScroll.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 5));

        extraLabel = new TextLabel(settings.getString(strings[117]));

        applyFont(extraLabel);

        readOnlyCheck = new DateField(false);
        readOnlyCheck.setEditable(false);
        readOnlyCheck.setEnabled(false);
        m = settings.getInt(strings[71], 1);
        if (m == 2) {
            readOnlyCheck.useShortFormats();
        }
        if (m == 3) {
            readOnlyCheck.useDefaultFormat();
        }

        applyFont(readOnlyCheck);

        readOnlyLabel = new TextLabel(settings.getString(strings[49]));

        applyFont(readOnlyLabel);

        flagCheck = new DateField(false);
        flagCheck.setEditable(false);
        flagCheck.setEnabled(false);
        m = settings.getInt(strings[111], 1);
        if (m == 2) {
            flagCheck.useShortFormats();
        }
        if (m == 3) {
            flagCheck.useDefaultFormat();
        }

        applyFont(flagCheck);

        flagLabel = new TextLabel(settings.getString(strings[7]));

        applyFont(flagLabel);

        if (database.getLookup(20) != null) {
            flagChooser = new EntryComboBox(database.getLookup(20));
            if (flagChooser.getItemCount() > 0) flagChooser.setSelectedIndex(0);
            flagChooser.setEnabledAndEditable(editable);
            flagChooser.setEditable(editable);
            flagChooser.setRowHeight(ThemeMetrics.rowHeight());
            flagChooser.createPopupMenu();
            flagMenuItem = flagChooser.addMenuItem(strings[109], strings[105], this);
            flagChooser.getTextField().getPopupMenu().addPopupMenuListener(this);
            applyFont((Component) flagChooser);
        }
        TextLabel label = new TextLabel(settings.getString(strings[56]));

        applyFont(label);

        upperField = new ClipboardTextField(1, 5);

        applyFont(upperField);

        upperPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 0));
        upperPanel.add(label);
        upperPanel.add(upperField);

        upperSpinner = new SpinnerField(new DecimalSpinnerModel());
        upperSpinner.setEditorColumns(3);
        upperSpinner.setEnabledAndEditable(editable);

        applyFont(upperSpinner);

        upperCheck = new DateField(true);
        upperCheck.setEnabledAndEditable(editable);
        m = settings.getInt(strings[68], 1);
        if (m == 2) {
            upperCheck.useShortFormats();
        }
        if (m == 3) {
            upperCheck.useDefaultFormat();
        }

        applyFont(upperCheck);

        upperRow = new TwoColumnPanel(this);
        upperRow.setColumns(2);
        upperRow.addPair(upperSpinner, upperCheck);

        spineLabel = new TextLabel(settings.getString(strings[107]));

        applyFont(spineLabel);

        lowerSpinner = new SpinnerField(new DecimalSpinnerModel());
        lowerSpinner.setEditorColumns(3);
        lowerSpinner.setEnabledAndEditable(editable);

        applyFont(lowerSpinner);

        lowerCheck = new DateField(true);
        lowerCheck.setEnabledAndEditable(editable);
        m = settings.getInt(strings[46], 1);
        if (m == 2) {
            lowerCheck.useShortFormats();
        }
        if (m == 3) {
            lowerCheck.useDefaultFormat();
        }

        applyFont(lowerCheck);

        lowerRow = new TwoColumnPanel(this);
        lowerRow.setColumns(2);
        lowerRow.addPair(lowerSpinner, lowerCheck);

        sourceLabel = new TextLabel(settings.getString(strings[40]));

        applyFont(sourceLabel);

        if (database.getLookup(21) != null) {
            lowerChooser = new EntryComboBox(database.getLookup(21));
            if (lowerChooser.getItemCount() > 0) lowerChooser.setSelectedIndex(0);
            lowerChooser.setEnabledAndEditable(editable);
            lowerChooser.setEditable(editable);
            lowerChooser.setRowHeight(ThemeMetrics.rowHeight());
            applyFont((Component) lowerChooser);
        }
        copiesLabel = new TextLabel(settings.getString(strings[108]));

        applyFont(copiesLabel);

        copiesSpinner = new SpinnerField(new DecimalSpinnerModel());
        copiesSpinner.setEnabledAndEditable(editable);

        applyFont(copiesSpinner);

        optionBox = new ResettableCheckBox(settings.getString(strings[2]), false);
        optionBox.setEnabled(editable);

        applyFont(optionBox);

        optionBox2 = new ResettableCheckBox(settings.getString(strings[6]), false);
        optionBox2.setBorder(null);
        optionBox2.setEnabled(editable);

        applyFont(optionBox2);

        tagLabel = new TextLabel(settings.getString(strings[112]));

        applyFont(tagLabel);

        tagArea = new FilePathField(ThemeMetrics.rowHeight(), 255);

        tagArea.setEditing(editable);
        tagArea.setBrowseEnabled(false);

        applyFont(tagArea);

        tagLabel2 = new TextLabel(settings.getString(strings[113]));

        applyFont(tagLabel2);

        if (database.getLookup(22) != null) {
            tagChooser = new EntryComboBox(database.getLookup(22));
            if (tagChooser.getItemCount() > 0) tagChooser.setSelectedIndex(0);
            tagChooser.setEnabledAndEditable(editable);
            tagChooser.setEditable(editable);
            tagChooser.setRowHeight(ThemeMetrics.rowHeight());
            tagChooser.createPopupMenu();
            tagMenuItem = tagChooser.addMenuItem(strings[109], strings[105], this);
            tagChooser.getTextField().getPopupMenu().addPopupMenuListener(this);
            applyFont((Component) tagChooser);
        }
        tagRowLabel = new TextLabel(settings.getString(strings[36]));

        applyFont(tagRowLabel);

        if (database.getLookup(23) != null) {
            tagRowChooser = new EntryComboBox(database.getLookup(23));
            tagRowChooser.setMaximumRowCount(8);
            tagRowChooser.setEnabledAndEditable(editable);
            tagRowChooser.setEditable(editable);
            tagRowChooser.setRowHeight(ThemeMetrics.rowHeight());
            tagRowChooser.createPopupMenu();
            tagRowMenuItem = tagRowChooser.addMenuItem(strings[109], strings[105], this);
            tagRowChooser.getTextField().getPopupMenu().addPopupMenuListener(this);
            applyFont((Component) tagRowChooser);
            if (tagRowChooser.getItemCount() > 0) {
                if (tagRowChooser.getItemCount() > 0) tagRowChooser.setSelectedIndex(0);
            }
        }
        widthLabel = new TextLabel(settings.getString(strings[38]));

        applyFont(widthLabel);

        widthField = new ClipboardTextField(ThemeMetrics.rowHeight(), 32);
        widthField.setEditable(editable);

        applyFont(widthField);

        widthSpinner = new SpinnerField(new SpinnerNumberModel(0, 0, 99999, 1));
        widthSpinner.setEnabledAndEditable(editable);

        applyFont(widthSpinner);

        heightLabel = new TextLabel(settings.getString(strings[4]));

        applyFont(heightLabel);

        heightSpinner = new SpinnerField(new DecimalSpinnerModel());
        heightSpinner.setEditorColumns(3);
        heightSpinner.setEnabledAndEditable(editable);

        applyFont(heightSpinner);

        heightCheck = new DateField(true);
        heightCheck.setEnabledAndEditable(editable);
        m = settings.getInt(strings[123], 1);
        if (m == 2) {
            heightCheck.useShortFormats();
        }
        if (m == 3) {
            heightCheck.useDefaultFormat();
        }

        applyFont(heightCheck);

        weightRow = new TwoColumnPanel(this);
        weightRow.setColumns(2);
        weightRow.addPair(heightSpinner, heightCheck);

        costLabel = new TextLabel(settings.getString(strings[47]));

        applyFont(costLabel);

        costSpinner = new SpinnerField(new SpinnerNumberModel(0, 0, 99999, 1));
        costSpinner.setEditorColumns(ThemeMetrics.padding());
        costSpinner.setEnabledAndEditable(editable);

        applyFont(costSpinner);

        costExtraSpinner = new SpinnerField(new DecimalSpinnerModel());
        costExtraSpinner.setEditorColumns(3);
        costExtraSpinner.setEnabledAndEditable(editable);

        applyFont(costExtraSpinner);

        costRow = new TwoColumnPanel(this);
        costRow.setColumns(4);
        costRow.addPair(costSpinner, costExtraSpinner);

        weightLabel = new TextLabel(settings.getString(strings[57]));

        applyFont(weightLabel);

        weightSpinner = new SpinnerField(new SpinnerNumberModel(0, 0, 99999, 1));
        weightSpinner.setEditorColumns(ThemeMetrics.padding());
        weightSpinner.setEnabledAndEditable(editable);

        applyFont(weightSpinner);

        weightExtraSpinner = new SpinnerField(new DecimalSpinnerModel());
        weightExtraSpinner.setEditorColumns(3);
        weightExtraSpinner.setEnabledAndEditable(editable);

        applyFont(weightExtraSpinner);

        sizeRow = new TwoColumnPanel(this);
        sizeRow.setColumns(4);
        sizeRow.addPair(weightSpinner, weightExtraSpinner);

        sizeLabel = new TextLabel(settings.getString(strings[26]));

        applyFont(sizeLabel);

        dimSpinner = new SpinnerField(new SpinnerNumberModel(0, 0, 99999, 1));
        dimSpinner.setEditorColumns(ThemeMetrics.padding());
        dimSpinner.setEnabledAndEditable(editable);

        applyFont(dimSpinner);

        dimExtraSpinner = new SpinnerField(new DecimalSpinnerModel());
        dimExtraSpinner.setEditorColumns(3);
        dimExtraSpinner.setEnabledAndEditable(editable);

        applyFont(dimExtraSpinner);

        dimRow = new TwoColumnPanel(this);
        dimRow.setColumns(4);
        dimRow.addPair(dimSpinner, dimExtraSpinner);

        flagBox = new ResettableCheckBox(settings.getString(strings[14]), false);

        ownerLabel = new TextLabel(settings.getString(strings[89]));

        applyFont(ownerLabel);

        sourceField = new ClipboardTextField(ThemeMetrics.rowHeight(), 32);
        sourceField.setEditable(editable);

        applyFont(sourceField);

        quantityLabel = new TextLabel(settings.getString(strings[48]));

        applyFont(quantityLabel);

        quantitySpinner = new SpinnerField(new SpinnerNumberModel(0, 0, 99999999, 1));
        quantitySpinner.setEditorColumns(ThemeMetrics.padding());
        quantitySpinner.setEnabledAndEditable(editable);

        applyFont(quantitySpinner);

        imageStrip = new MediaImagePanel(appContext, settings.getBoolean(strings[114], false));
        imageStrip.addChangeListener(this);

        imageScroll = new ObservableScrollPane(imageStrip);
        imageScroll.getHorizontalScrollBar().setUnitIncrement(10);
        imageScroll.getVerticalScrollBar().setUnitIncrement(10);

        detailsPanel = new JPanel();
        detailsPanel.setBorder(BorderFactory.createEmptyBorder(5, 0, 0, 0));
        detailsLayout = new GridBagLayout();
        detailsConstraints = new GridBagConstraints();
        detailsPanel.setLayout(detailsLayout);
        detailsScroll = new JScrollPane(detailsPanel);

        detailsScroll.getHorizontalScrollBar().setUnitIncrement(10);
        detailsScroll.getVerticalScrollBar().setUnitIncrement(10);

        int extraTop = 0;
        hasExtraFields = false;

        rowControls = new JComponent[10];
        rowMenuItems = new JMenuItem[10];
        TextLabel[] rowLabels = new TextLabel[10];

        for (int i = 0; i < 10; i++) {
            rowControls[i] = new ClipboardTextField(ThemeMetrics.rowHeight(), 255);
            ((ClipboardTextField) rowControls[i]).setEditable(editable);
            ((ClipboardTextField) rowControls[i]).addMenuSeparator();

            ((ClipboardTextField) rowControls[i]).getPopupMenu().addPopupMenuListener(this);

            applyFont(rowControls[i]);

            rowMenuItems[i] = ((ClipboardTextField) rowControls[i]).addNamedMenuItem(strings[109], strings[105], this);

            int option = settings.getInt(strings[28] + i, 0);

            if (option == 1) {
                ((ClipboardTextField) rowControls[i]).setInputMode(1);
            }

            // option 2 turns the field into a check box without a menu item
            if (option == 2) {
                rowControls[i] = new ResettableCheckBox(strings[41] + i, false);
                rowControls[i].setEnabled(editable);

                applyFont(rowControls[i]);

                rowMenuItems[i] = null;
            }

            if (settings.getBoolean(strings[50] + i, false)) {
                rowLabels[i] = new TextLabel(strings[63] + i);

                applyFont(rowLabels[i]);

                if (option != 2) {
                    detailsConstraints.anchor = GridBagConstraints.NORTHWEST;
                    detailsConstraints.gridx = 0;
                    detailsConstraints.gridy = extraTop;
                    detailsConstraints.gridwidth = 1;
                    detailsConstraints.gridheight = 1;
                    detailsConstraints.fill = GridBagConstraints.VERTICAL;
                    detailsConstraints.weightx = 0;
                    detailsConstraints.weighty = 0;
                    detailsConstraints.insets = new Insets(0, 5, 2, 10);
                    detailsLayout.setConstraints(rowLabels[i], detailsConstraints);
                    detailsPanel.add(rowLabels[i]);
                }

                detailsConstraints.anchor = GridBagConstraints.NORTHWEST;
                detailsConstraints.gridx = 1;
                detailsConstraints.gridy = extraTop;
                detailsConstraints.gridwidth = GridBagConstraints.REMAINDER;
                detailsConstraints.gridheight = 1;
                detailsConstraints.fill = GridBagConstraints.HORIZONTAL;
                detailsConstraints.weightx = 0.1;
                detailsConstraints.weighty = 0;
                detailsConstraints.insets = new Insets(0, 5, 2, 10);
                detailsLayout.setConstraints(rowControls[i], detailsConstraints);
                detailsPanel.add(rowControls[i]);
                extraTop++;
                hasExtraFields = true;
            }
        }
        // filler below the custom fields
        TextLabel rightExtend = new TextLabel();
        detailsConstraints.anchor = GridBagConstraints.NORTHWEST;
        detailsConstraints.gridx = 0;
        detailsConstraints.gridy = extraTop;
        detailsConstraints.gridwidth = 1;
        detailsConstraints.gridheight = 1;
        detailsConstraints.fill = GridBagConstraints.VERTICAL;
        detailsConstraints.weightx = 0;
        detailsConstraints.weighty = .5;
        detailsConstraints.insets = new Insets(0, 0, 0, 0);
        detailsLayout.setConstraints(rightExtend, detailsConstraints);
        detailsPanel.add(rightExtend);

        selectedRow = -1;

        /*
         * Set the page mode per settings
         */
        setPageMode(1);
    }

    /**
     * Default font of a text field.
     */
    public static Font defaultFont() {
        ClipboardTextField textField = new ClipboardTextField();
        return textField.getFont();
    }

    /**
     * Font from the settings, or the default font.
     */
    public static Font titleFont() {
        Font font = Settings.getInstance().getFont(strings[12]);
        if (font != null) {
            return font;
        } else {
            return defaultFont();
        }
    }

    /**
     * Applies the field font from the settings.
     *
     * @param component
     */
    public void applyFont(Component component) {
        Font font = settings.getFont(strings[5]);
        if (font != null) {
            component.setFont(font);
        } else {
            if (component instanceof DateField) {
                component.setFont(UIManager.getFont(strings[32]));
            }
            if (component instanceof BorderedPanel) {
                component.setFont(UIManager.getFont(strings[90]));
            }
            if (component instanceof CachedComboBox) {
                component.setFont(UIManager.getFont(strings[90]));
            }
        }
    }

    /**
     * @param panel Panel whose inner component gets the section border.
     *              Nothing is done when there is no section border.
     */
    public void applyBorder(BorderedPanel panel) {
        if (sectionBorder == null) {
            return;
        }
        Border prev = panel.getBorder();
        if (prev == null) {
            prev = sectionBorder;
        } else {
            prev = BorderFactory.createCompoundBorder(sectionBorder, prev);
        }
        panel.setBorder(prev);
    }

    /**
     * Perform textual validation of fields.
     *
     * @return True if OK to save, false if a field is invalid
     */
    protected boolean validateInputs() {
        if (!titleEntry.commitIfValid(true)) {
            tabs.setSelectedIndex(errorTab);
            titleEntry.commitIfValid(false);
            return false;
        }

        if (!subtitleEntry.commitIfValid(true)) {
            tabs.setSelectedIndex(errorTab);
            subtitleEntry.commitIfValid(false);
            return false;
        }

        if (!lowerCheck.commitIfValid(true)) {
            tabs.setSelectedIndex(errorTab);
            lowerCheck.commitIfValid(false);
            return false;
        }

        if (!upperCheck.commitIfValid(true)) {
            tabs.setSelectedIndex(errorTab);
            upperCheck.commitIfValid(false);
            return false;
        }

        if (!isNumeric((String) upperSpinner.getValue())) {
            tabs.setSelectedIndex(errorTab);
            String oops = settings.getString(strings[91]);
            String msg = settings.getString(strings[54]);
            Dialogs.showError(appContext, repository, oops, msg);
            upperSpinner.requestFocus();
            return false;
        }

        if (!isNumeric((String) copiesSpinner.getValue())) {
            tabs.setSelectedIndex(errorTab);
            String oops = settings.getString(strings[59]);
            String msg = settings.getString(strings[58]);
            Dialogs.showError(appContext, repository, oops, msg);
            copiesSpinner.requestFocus();
            return false;
        }

        if (!isNumeric((String) lowerSpinner.getValue())) {
            tabs.setSelectedIndex(errorTab);
            String oops = settings.getString(strings[95]);
            String msg = settings.getString(strings[58]);
            Dialogs.showError(appContext, repository, oops, msg);
            lowerSpinner.requestFocus();
            return false;
        }

        if (!isNumeric((String) heightSpinner.getValue())) {
            tabs.setSelectedIndex(errorTab);
            String oops = settings.getString(strings[99]);
            String msg = settings.getString(strings[58]);
            Dialogs.showError(appContext, repository, oops, msg);
            heightSpinner.requestFocus();
            return false;
        }

        if (!isNumeric((String) costExtraSpinner.getValue())) {
            tabs.setSelectedIndex(errorTab);
            String oops = settings.getString(strings[39]);
            String msg = settings.getString(strings[58]);
            Dialogs.showError(appContext, repository, oops, msg);
            costExtraSpinner.requestFocus();
            return false;
        }

        if (!isNumeric((String) weightExtraSpinner.getValue())) {
            tabs.setSelectedIndex(errorTab);
            String oops = settings.getString(strings[72]);
            String msg = settings.getString(strings[58]);
            Dialogs.showError(appContext, repository, oops, msg);
            weightExtraSpinner.requestFocus();
            return false;
        }

        if (!isNumeric((String) dimExtraSpinner.getValue())) {
            tabs.setSelectedIndex(errorTab);
            String oops = settings.getString(strings[76]);
            String msg = settings.getString(strings[58]);
            Dialogs.showError(appContext, repository, oops, msg);
            dimExtraSpinner.requestFocus();
            return false;
        }

        return true;
    }

    /** Makes the title field of the item. */
    protected void createTitleField() {
        titleField = new ClipboardTextField(ThemeMetrics.rowHeight(), 255);
        titleField.setEditable(editable);
        applyFont(titleField);
    }

    /** Adds the first tab, and the tab of the first part with the part table that the factory makes for its index. */
    protected <T extends TabPanel> T addPartsTab(IntFunction<T> factory) {
        tabs.addTab("", firstTabPanel);
        partsTab = tabs.getTabCount();
        JPanel firstPart = new JPanel(new BorderLayout());
        tabs.addTab("", firstPart);
        T parts = factory.apply(partsTab);
        partsPanel = parts;
        firstPart.add(parts);
        add(tabs);
        return parts;
    }

    /** The title field of the item. */
    public ClipboardTextField getTitleField() {
        return titleField;
    }

    /** A new item of the program, shown in place of none. */
    protected abstract MediaObject newRecord();

    /** Shows the parts of the item shown in the part table. */
    protected abstract void showParts();

    /** Sets the part table to its editing state after a show or a save. */
    protected abstract void lockParts();

    /** Whether the parts were edited. */
    protected abstract boolean partsChanged();

    /** Ends the edit of a cell of the part table; false when it can't end. */
    protected abstract boolean commitParts();

    /** Selects the part (the row of the part table). */
    protected abstract void selectPart(int index);

    /** Clears the part table. */
    protected void clearParts() {
    }

    /** Writes the item to the collection: adds it when new, else updates it; false when it fails. */
    public abstract boolean writeRecord(MediaObject item) throws SQLException;

    /** Replaces the parts of the item in the collection with those of the part table. */
    protected abstract void writeParts(long key) throws SQLException;

    /** The item with the edits of the form. */
    public MediaObject currentMedia() {
        if (record == null)
            return null;
        record.setTitle(titleField.getText());
        return record;
    }

    public void showMedia(MediaObject displayed) {
        record = displayed == null ? newRecord() : displayed;
        mediaId = record.getRowKey();
        titleField.setText(record.getTitle());
        titleField.saveText(false);
        // the tabs of the parts of the item shown before
        while (tabs.getTabCount() > partsTab + 1)
            tabs.removeTabAt(tabs.getTabCount() - 1);
        ((JPanel) tabs.getComponentAt(partsTab)).add(partsPanel);
        showParts();
        lockParts();
        tabs.setSelectedIndex(0);
        addButton.setEnabled(editable);
        copyButton.setEnabled(editable && mediaId != -1);
        deleteButton.setEnabled(editable && mediaId != -1);
        revalidate();
        repaint();
    }

    /** Whether the item is new or its title or its parts were edited. */
    public boolean hasChanges() {
        return record != null && (record.getRowKey() == -1 || titleField.isModified() || partsChanged());
    }

    /** Writes the item and its parts to the collection. */
    public void saveChanges() {
        if (!hasChanges() || !commitParts())
            return;
        MediaObject item = currentMedia();
        try {
            boolean added = item.getRowKey() == -1;
            if (!writeRecord(item))
                return;
            if (added)
                mediaId = item.getRowKey();
            writeParts(item.getRowKey());
            titleField.saveText(false);
            lockParts();
        } catch (SQLException e) {
            LogConfig.debugLogger.debug(e, e);
            ErrorDialog.showErrorDialog("", e);
        }
    }

    /** Shows the item again. */
    public void refresh() {
        if (record != null)
            showMedia(record);
    }

    /** A part tab shows the part table with its part. */
    public void onSelectionChanged(int viewIndex) {
        if (viewIndex < partsTab || partsPanel == null)
            return;
        Component tab = tabs.getComponentAt(viewIndex);
        if (tab instanceof JPanel && partsPanel.getParent() != tab) {
            ((JPanel) tab).add(partsPanel);
            ((JPanel) tab).revalidate();
        }
        selectPart(viewIndex - partsTab);
    }

    public String describe() {
        return record == null ? "" : record.getTitle();
    }

    /**
     * Get the identifier of the object being edited.
     */
    public long getMediaId() {
        return mediaId;
    }

    public String getHeading() {
        return record == null ? "" : record.getTitle();
    }

    /**
     * Delete the object being edited.
     */
    public void deleteMedia() {
        if (mediaId == -1) {
            return; // nothing to delete
        }

        appContext.setBusy(true);

        // check with user
        String mediaTitle = AppContext.getDatabase().getTitle(mediaId);
        String err = settings.format(strings[121], new Object[]{mediaTitle});
        if (AppContext.getDatabase().countEntries(mediaId) > 0) {
            // this title has child records
            err = settings.format(strings[98], new Object[]{mediaTitle});
        }

        if (Dialogs.confirm(appContext, err, settings.getString(strings[18]))) {
            // delete the object in the database
            if (!AppContext.getDatabase().deleteRows(String.valueOf(mediaId))) {
                // deletion failed
                Dialogs.showError(appContext, repository, settings.getString(strings[52]),
                        settings.getString(strings[70]));
            } else {

                // the deleted item leaves the form, so that no edit of it is written back
                resetForm();
                saveChanges();

                ActionState cleanupState = new ActionState(deleteButton);
                cleanupState.setCommand(strings[42]);
                cleanupState.setSynchronous(true);

                if (!appContext.runAction(cleanupState)) {

                    refresh();

                    // disable change actions
                    addButton.setEnabled(false);
                    prevButton.setEnabled(false);
                    nextButton.setEnabled(false);
                    lastButton.setEnabled(false);
                    deleteButton.setEnabled(false);
                    lockButton.setEnabled(false);
                }
            }
        }
        appContext.setBusy(false);
    }

    /**
     * Update the object being edited.
     */
    public void updateMedia() {
        LogConfig.debugLogger.debug(strings[51]);
        appContext.setBusy(true);

        ActionState upState = new ActionState(this);
        upState.setCommand(strings[110]);
        upState.setSynchronous(true);

        upState.setMediaId(mediaId);
        if (!appContext.runAction(upState)) {
            showMedia(currentMedia());
            appContext.setBusy(false);
            // keep focus on relevant panel
            requestFocus();
        }
    }

    /**
     * Create a new object using the data entered in this form.
     */
    public void addMedia() {
        LogConfig.debugLogger.debug(strings[33]);
        appContext.setBusy(true);

        ActionState upState = new ActionState(this);
        upState.setCommand(strings[69]);
        upState.setSynchronous(true);
        upState.setMediaId(mediaId);
        if (!appContext.runAction(upState)) {
            showMedia(currentMedia());
            appContext.setBusy(false);
            // keep focus on relevant panel
            requestFocus();
        }
    }

    /**
     * Duplicate the object being edited.
     */
    public void duplicateMedia() {
        LogConfig.debugLogger.debug(strings[124]);
        appContext.setBusy(true);

        ActionState upState = new ActionState(this);
        upState.setCommand(strings[118]);
        upState.setSynchronous(true);
        upState.setMediaId(mediaId);
        if (!appContext.runAction(upState)) {
            showMedia(currentMedia());
            appContext.setBusy(false);
            // keep focus on relevant panel
            requestFocus();
        }
    }

    /** The form can be saved when no cell of the part table is being edited. */
    public boolean canSave() {
        return commitParts();
    }

    public void resetForm() {
        record = null;
        mediaId = -1;
        titleField.setText("");
        titleField.saveText(false);
        clearParts();
        if (tabs.getTabCount() > 0)
            tabs.setSelectedIndex(0);
    }

    /** The buttons of the first tab: save (add or update), copy and delete the item; false for any other source. */
    protected boolean onFormButton(Object source) {
        if (source == addButton) {
            if (mediaId == -1)
                addMedia();
            else
                updateMedia();
            return true;
        }
        if (source == copyButton) {
            // the copy is written as a new item
            record.setRowKey(-1);
            mediaId = -1;
            duplicateMedia();
            return true;
        }
        if (source == deleteButton) {
            deleteMedia();
            return true;
        }
        return false;
    }

    /**
     * Set the page mode, reading it from the settings when mode is 1 or less,
     * and return true if it changed.
     */
    protected boolean setPageMode(int mode) {
        int oldPageMode = pageMode;
        if (mode <= 1) {
            mode = settings.getInt(strings[16], 3);
        }

        pageMode = mode;
        LogConfig.debugLogger.debug(strings[29] + pageMode);
        return (oldPageMode != pageMode);
    }

    /**
     * Returns true if aStr is blank or parses as a number no greater than 9.99999999999E9
     */
    protected boolean isNumeric(String aStr) {
        if (DateUtil.isBlank(aStr)) {// no entry exists
            return true;
        }
        NumberFormat nf = NumberFormat.getNumberInstance();
        try {
            Number number = nf.parse(aStr);
            if (number.doubleValue() <= 9.99999999999E09) {
                return true;
            }
            return false;
        } catch (NumberFormatException e) {
            LogConfig.debugLogger.debug(e, e);
            return false;
        } catch (ParseException e) {
            LogConfig.debugLogger.debug(e, e);
            return false;
        }
    }

    /**
     * Open up the edit dialog.
     */
    public void openEditDialog(long id) {
        LogConfig.debugLogger.debug(strings[44] + id);

        EditDialog d = new EditDialog(appContext, id, -1);
        d.setVisible(true);
        if (d.wasSaved()) {
            updateMedia();
        }
    }

    /**
     * Handle ActionEvents for the menu items.
     *
     * @param evt the ActionEvent.
     */
    @Override
    public void actionPerformed(ActionEvent evt) {
        if (onFormButton(evt.getSource()))
            return;

        {
            Component comp = ((Component) evt.getSource());
            evt.getActionCommand();
            if (comp == formatMenuItem) {
                int selidx = formatChooser.getSelectedIndex();
                if (selidx != -1) {
                    navigator.setSearchColumn(7);
                    navigator.setSearchIndex(selidx);
                    navigator.runSearch();
                }
                return;
            }
            if (comp == locationMenuItem) {
                int selidx = locationChooser.getSelectedIndex();
                if (selidx != -1) {
                    navigator.setSearchColumn(13);
                    navigator.setSearchIndex(selidx);
                    navigator.runSearch();
                }
                return;
            }
            if (comp == genreMenuItem) {
                int selidx = genreChooser.getSelectedIndex();
                if (selidx != -1) {
                    navigator.setSearchColumn(12);
                    navigator.setSearchIndex(selidx);
                    navigator.runSearch();
                }
                return;
            }
            if (comp == ratingMenuItem) {
                int selidx = ratingChooser.getSelectedIndex();
                if (selidx != -1) {
                    navigator.setSearchColumn(12);
                    navigator.setSearchIndex(selidx);
                    navigator.runSearch();
                }
                return;
            }
            if (comp == conditionMenuItem) {
                int selidx = conditionChooser.getSelectedIndex();
                if (selidx != -1) {
                    navigator.setSearchColumn(12);
                    navigator.setSearchIndex(selidx);
                    navigator.runSearch();
                }
                return;
            }
            if (comp == seriesMenuItem) {
                int selidx = seriesChooser.getSelectedIndex();
                if (selidx != -1) {
                    navigator.setSearchColumn(9);
                    navigator.setSearchIndex(selidx);
                    navigator.runSearch();
                }
                return;
            }
            if (comp == notesMenuItem) {
                String text = notesField.getText();
                if (!DateUtil.isBlank(text)) {
                    navigator.setSearchColumn(14);
                    navigator.setSearchText(text);
                    navigator.runSearch();
                }
                return;
            }
            if (comp == languageMenuItem) {
                int selidx = languageChooser.getSelectedIndex();
                if (selidx != -1) {
                    navigator.setSearchColumn(8);
                    navigator.setSearchIndex(selidx);
                    navigator.runSearch();
                }
                return;
            }
            if (comp == kindMenuItem) {
                int selidx = kindChooser.getSelectedIndex();
                if (selidx != -1) {
                    navigator.setSearchColumn(2);
                    navigator.setSearchIndex(selidx);
                    navigator.runSearch();
                }
                return;
            }
            if (comp == tagMenuItem) {
                int selidx = tagChooser.getSelectedIndex();
                if (selidx != -1) {
                    navigator.setSearchColumn(23);
                    navigator.setSearchIndex(selidx);
                    navigator.runSearch();
                }
                return;
            }
            if (comp == flagMenuItem) {
                int selidx = flagChooser.getSelectedIndex();
                if (selidx != -1) {
                    navigator.setSearchColumn(19);
                    navigator.setSearchIndex(selidx);
                    navigator.runSearch();
                }
                return;
            }
            if (comp == tagRowMenuItem) {
                int selidx = tagRowChooser.getSelectedIndex();
                if (selidx != -1) {
                    navigator.setSearchColumn(24);
                    navigator.setSearchIndex(selidx);
                    navigator.runSearch();
                }
                return;
            }
            for (int i = 0; i < 10; ++i) {
                if (comp == rowMenuItems[i]) {
                    String text = ((ClipboardTextField) rowControls[i]).getText();
                    if (!DateUtil.isBlank(text)) {
                        navigator.setSearchColumn(27 + i);
                        navigator.setSearchText(((ClipboardTextField) rowControls[i]).getText());
                        navigator.runSearch();
                    }
                    break;
                }
            }
        }

    }

    /**
     * Keeps the front and back images in step with the image strip.
     */
    @Override
    public void stateChanged(ChangeEvent evt) {
        if (evt.getSource() == tabs) {
            // a part tab shows its part
            onSelectionChanged(tabs.getSelectedIndex());
            return;
        }
        LogConfig.debugLogger.debug(strings[85]);

        if (evt.getSource() == frontImage) {
            // user edit from the top image panel
            ImageIcon icon = (ImageIcon) frontImage.getIcon();
            imageStrip.setImage(0, icon);
            imageStrip.setChanged(0, true);
            return;
        }
        if (evt.getSource() == backImage) {
            // user edit from the top image panel
            ImageIcon icon = (ImageIcon) backImage.getIcon();
            imageStrip.setImage(2, icon);
            imageStrip.setChanged(2, true);
            return;
        }

        // else it must be a change in the image strip
        ImageLabel image = (ImageLabel) evt.getSource();
        int idx = imageStrip.indexOfSlot(image);
        ImageIcon icon = (ImageIcon) image.getIcon();
        if (idx == 0) {
            frontImage.setIcon(icon);
        }
        if (idx == 2) {
            backImage.setIcon(icon);
        }
    }

    /**
     * Implementation of the HyperlinkListener interface,
     * opens activated links.
     */
    @Override
    public void hyperlinkUpdate(HyperlinkEvent e) {
        if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
            URL url = e.getURL();
            if (url != null) {
                url.getProtocol();
                String host = url.getHost();
                String filePath = url.getPath();
                if (host.equals(strings[0])) {
                    // the path holds the media id
                    openEditDialog(Long.valueOf(filePath.substring(1)));
                    return;
                }
            }

            if (url == null) {
                try {
                    url = new URL(e.getDescription());
                } catch (MalformedURLException ex) {
                    ex.printStackTrace();
                    try {
                        url = new URL(strings[21] + e.getDescription());
                    } catch (MalformedURLException ex2) {
                    }
                }
            }
            LogConfig.debugLogger.debug(strings[60] + url);

            if (url == null) {
                return;
            }

            String protocol = url.getProtocol();
            if (!protocol.toUpperCase().startsWith(strings[25])) {
                try {
                    BrowserLauncher.openLocalUrl(url);
                } catch (Exception ex) {
                    ErrorDialog.showErrorDialog(strings[77], ex);
                }
            } else {
                try {
                    BrowserLauncher.openUrl(url);
                } catch (IOException e1) {
                    String oops = settings.getString(strings[119]);
                    String msg = settings.getString(strings[58]);
                    Dialogs.showError(appContext, null, oops, msg);
                }
            }
        }
    }

    @Override
    public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
    }

    @Override
    public void popupMenuCanceled(PopupMenuEvent e) {
    }

    @Override
    public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
        locationMenuItem.setEnabled(navigator.canSearch(13));
        if (DateUtil.isBlank((String) locationChooser.getEditor().getItem())) {
            locationMenuItem.setEnabled(false);
        }

        genreMenuItem.setEnabled(navigator.canSearch(12));
        if (DateUtil.isBlank((String) genreChooser.getEditor().getItem())) {
            genreMenuItem.setEnabled(false);
        }
        ratingMenuItem.setEnabled(navigator.canSearch(12));
        if (DateUtil.isBlank((String) ratingChooser.getEditor().getItem())) {
            ratingMenuItem.setEnabled(false);
        }
        conditionMenuItem.setEnabled(navigator.canSearch(12));
        if (DateUtil.isBlank((String) conditionChooser.getEditor().getItem())) {
            conditionMenuItem.setEnabled(false);
        }
        seriesMenuItem.setEnabled(navigator.canSearch(12));
        if (DateUtil.isBlank((String) seriesChooser.getEditor().getItem())) {
            seriesMenuItem.setEnabled(false);
        }
        notesMenuItem.setEnabled(navigator.canSearch(14));
        if (DateUtil.isBlank(notesField.getText())) {
            notesMenuItem.setEnabled(false);
        }

        formatMenuItem.setEnabled(navigator.canSearch(7));
        if (DateUtil.isBlank((String) formatChooser.getEditor().getItem())) {
            formatMenuItem.setEnabled(false);
        }
        languageMenuItem.setEnabled(navigator.canSearch(8));
        if (DateUtil.isBlank((String) languageChooser.getEditor().getItem())) {
            languageMenuItem.setEnabled(false);
        }
        tagMenuItem.setEnabled(navigator.canSearch(23));
        if (DateUtil.isBlank((String) tagChooser.getEditor().getItem())) {
            tagMenuItem.setEnabled(false);
        }
        flagMenuItem.setEnabled(navigator.canSearch(19));
        if (DateUtil.isBlank((String) flagChooser.getEditor().getItem())) {
            flagMenuItem.setEnabled(false);
        }
        kindMenuItem.setEnabled(navigator.canSearch(2));
        if (DateUtil.isBlank((String) kindChooser.getEditor().getItem())) {
            kindMenuItem.setEnabled(false);
        }

        // menu items of the custom fields
        for (int i = 0; i < 10; ++i) {
            if (rowMenuItems[i] == null) {
                continue;
            }
            rowMenuItems[i].setEnabled(navigator.canSearch(27 + i));
            String text = ((ClipboardTextField) rowControls[i]).getText();
            if (DateUtil.isBlank(text)) {
                rowMenuItems[i].setEnabled(false);
            }
        }
    }
}
