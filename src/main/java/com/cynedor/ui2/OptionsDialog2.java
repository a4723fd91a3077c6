package com.cynedor.ui2;

import com.cynedor.ui.EscapeDialog;
import com.cynedor.ui.MainFrame;
import com.cynedor.widgets.base.ViewerPanel;
import com.cynedor.util.Settings;

import java.awt.BorderLayout;
import java.awt.Dimension;

public class OptionsDialog2 extends EscapeDialog {
    private static final String[] strings;


    protected ZipImportPage fileTab;

    protected OptionsPanel viewTab;


    protected OutputPathPanel exportTab;


    protected DisplayPreferencesPanel advancedTab;


    protected ChoiceBox colorTab;


    protected HierarchyBoundsListener2 fontTab;

    protected String options;

    protected String sourcePath;
    protected boolean modified;
    protected String outputPath;
    protected boolean complete;
    protected boolean active;
    protected boolean enabled;
    protected boolean visible;
    protected int pageIndex;
    protected int encoding;
    protected String language;
    protected String style;
    protected String locale;
    protected String format;
    protected String theme;
    protected Database selection = null;
    protected int selectedTab;

    // decode the string table
    static {
        String[] decoded = new String[10];
        int count = 0;
        String encoded = "";
        int length = "".length();
        char partLength = '\u000f';
        int pos = -1;
        int key = 6;
        boolean lastBlock = false;
        while (true) {
            pos++;
            if (pos >= encoded.length()) { java.util.Arrays.fill(decoded, ""); break; }
            char[] chars = encoded.substring(pos, pos + partLength).toCharArray();
            int n = 0;
            do {
                int mask;
                switch (n % 7) {
                    case 0:
                        mask = 15;
                        break;
                    case 1:
                        mask = 77;
                        break;
                    case 2:
                        mask = 62;
                        break;
                    case 3:
                        mask = 117;
                        break;
                    case 4:
                        mask = 74;
                        break;
                    case 5:
                        mask = 44;
                        break;
                    default:
                        mask = 99;
                        break;
                }
                chars[n] = (char) (chars[n] ^ (key ^ mask));
                n++;
            } while (n < chars.length);
            decoded[count++] = new String(chars).intern();
            pos += partLength;
            if (pos < length) {
                partLength = encoded.charAt(pos);
            } else if (!lastBlock) {
                encoded = "";
                length = "".length();
                partLength = '\b';
                pos = -1;
                key = 60;
                lastBlock = true;
            } else {
                break;
            }
        }
        strings = decoded;
    }

    /**
     * The constructor for the class.
     *
     * @param dialog The Frame from which this dialog was opened.
     */
    public OptionsDialog2(MainFrame dialog) {
        super(dialog, Settings.getInstance().getString(strings[0]), true);
        this.setCenteredSize(settings.getDimension(strings[4], new Dimension(550, 450)));

        this.content = new ViewerPanel(this, strings[6]);

        this.fileTab = new ZipImportPage(this);
        this.content.showComponent(strings[9], this.fileTab);

        this.viewTab = new OptionsPanel(this);
        this.content.showComponent(strings[3], this.viewTab);

        this.exportTab = new OutputPathPanel(this);
        this.content.showComponent(strings[8], this.exportTab);

        this.advancedTab = new DisplayPreferencesPanel(this);
        this.content.showComponent(strings[1], this.advancedTab);

        this.colorTab = new ChoiceBox(this);
        this.content.showComponent(strings[7], this.colorTab);

        this.fontTab = new HierarchyBoundsListener2(this);
        this.content.showComponent(strings[5], this.fontTab);

        this.content.refresh();

        this.getContentPane().setLayout(new BorderLayout());
        this.getContentPane().add(this.content);
    }

    static ViewerPanel contentOf(OptionsDialog2 dialog) {
        return dialog.content;
    }

    private OptionsDialog2 self() {
        return this;
    }

    /**
     * Returns the result selected in the dialog.
     *
     * @return The Database selected in the dialog, or null if none is set.
     */
    public Database getResult() {
        return this.selection;
    }

    /**
     * Returns whether the dialog was confirmed and the complete flag is set.
     */
    public boolean isComplete() {
        if (!this.content.getButtonBar().isFinished()) {
            return false;
        }
        return complete;
    }


}
