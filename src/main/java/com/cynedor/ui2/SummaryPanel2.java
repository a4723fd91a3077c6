/*
 * Shows a wizard summary page of five caption/value rows whose values are refreshed from the
 * wizard store each time the page appears. The constructor lays the rows out in a GridBagLayout
 * with an empty filler row at the bottom, registers an AncestorTitleListener on the title label
 * and marks the page finishable. onShow sets the title and a value looked up through Settings,
 * ellipsizing both for their labels, and maps three Boolean store entries to one of two decoded
 * texts each. Strings come from a static table decoded once at class load, and getTitleLabel
 * exposes the private title label to code in the same package.
 */
package com.cynedor.ui2;

import com.cynedor.ui.SwingHelper;
import com.cynedor.ui.TextLabel;
import com.cynedor.widgets.base.WizardPage;
import com.cynedor.util.Settings;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

class SummaryPanel2
        extends WizardPage
{
    private TextLabel titleLabel;
    private TextLabel valueLabel;
    private TextLabel statusLabel;
    private TextLabel flagOneLabel;
    private TextLabel flagTwoLabel;
    final AppSettings owner;
    /**
     * Twenty-one slots, filled in decode order by the static block; every index used below refers
     * to a position in that order.
     */
    private static final String[] texts = new String[21];

    static
    {
        // Each part is a run of entries: a length char followed by that many
        // characters, XORed with the part's key and a position-dependent mask.
        int count = 0;
        String data = "";
        int length = data.length();
        // The first entry's length is given here; each later length is read from the char after
        // the previous entry.
        char entryLength = '\002';
        int index = -1;
        int key = 8;
        boolean lastPart = false;
        while(true)
        {
            index++;
            // When the current part has no char at index, the whole table is filled with empty
            // strings and decoding stops.
            if (index >= data.length()) { java.util.Arrays.fill(texts, ""); break; }
            char[] chars = data.substring(index, index + entryLength).toCharArray();
            int j = 0;
            do
            {
                int mask;
                // The mask repeats every seven positions and depends only on the char's place
                // within the entry.
                switch(j % 7)
                {
                case 0:
                    mask = 61;
                    break;
                case 1:
                    mask = 91;
                    break;
                case 2:
                    mask = 110;
                    break;
                case 3:
                    mask = 41;
                    break;
                case 4:
                    mask = 85;
                    break;
                case 5:
                    mask = 4;
                    break;
                default:
                    mask = 2;
                    break;
                }
                // With key 8, position 0 uses 8 ^ 61 = 53 and position 5 uses 8 ^ 4 = 12; applying
                // the same XOR again restores the input.
                chars[j] = (char)(chars[j] ^ (key ^ mask));
                j++;
            } while(j < chars.length);
            // count advances only here, so both parts fill consecutive slots; a twenty-second
            // entry would overflow the array.
            texts[count++] = new String(chars).intern();
            index += entryLength;
            if(index < length)
            {
                entryLength = data.charAt(index);
                continue;
            }
            // The second time a part runs out, decoding is finished.
            if(lastPart)
                break;
            // Switches to the second part with its own data, a first-entry length of 14 and key
            // 110; index goes to -1 because the loop pre-increments it.
            lastPart = true;
            data = "";
            length = data.length();
            entryLength = '\016';
            index = -1;
            key = 110;
        }
    }

    /**
     * Each row resets column j to 0 and post-increments it, so captions go in column 0 and values
     * in column 1; the constraints are fully reset for every component because setConstraints
     * keeps a copy.
     */
    public SummaryPanel2(AppSettings appsettings)
    {
        super(Settings.getInstance().getString(texts[1]), Settings.getInstance().getString(texts[15]));
        owner = appsettings;
        GridBagLayout gridbaglayout = new GridBagLayout();
        GridBagConstraints gridbagconstraints = new GridBagConstraints();
        JPanel jpanel = new JPanel(gridbaglayout);
        jpanel.setBorder(BorderFactory.createEmptyBorder(25, 10, 10, 5));
        int i = 0;
        int j = 0;
        TextLabel textlabel = new TextLabel(texts[20]);
        gridbagconstraints.anchor = 18;
        gridbagconstraints.gridx = j++;
        gridbagconstraints.gridy = i;
        gridbagconstraints.gridwidth = 1;
        gridbagconstraints.gridheight = 1;
        // fill 3 is VERTICAL and anchor 18 is NORTHWEST, so captions stretch to the row height and
        // sit on the left.
        gridbagconstraints.fill = 3;
        gridbagconstraints.insets = new Insets(0, 0, 3, 20);
        gridbagconstraints.weightx = 0.0D;
        gridbagconstraints.weighty = 0.0D;
        gridbaglayout.setConstraints(textlabel, gridbagconstraints);
        jpanel.add(textlabel);
        titleLabel = new TextLabel();
        titleLabel.setFont(SwingHelper.boldFont(titleLabel.getFont()));
        gridbagconstraints.anchor = 18;
        gridbagconstraints.gridx = j;
        gridbagconstraints.gridy = i;
        // gridwidth 0 is REMAINDER, which ends the row; fill 2 (HORIZONTAL) with weightx 0.1 gives
        // the value the spare width.
        gridbagconstraints.gridwidth = 0;
        gridbagconstraints.gridheight = 1;
        gridbagconstraints.fill = 2;
        gridbagconstraints.insets = new Insets(0, 0, 3, 0);
        gridbagconstraints.weightx = 0.10000000000000001D;
        gridbagconstraints.weighty = 0.0D;
        gridbaglayout.setConstraints(titleLabel, gridbagconstraints);
        jpanel.add(titleLabel);
        i++;
        j = 0;
        textlabel = new TextLabel(texts[16]);
        gridbagconstraints.anchor = 18;
        gridbagconstraints.gridx = j++;
        gridbagconstraints.gridy = i;
        gridbagconstraints.gridwidth = 1;
        gridbagconstraints.gridheight = 1;
        gridbagconstraints.fill = 3;
        gridbagconstraints.insets = new Insets(0, 0, 3, 20);
        gridbagconstraints.weightx = 0.0D;
        gridbagconstraints.weighty = 0.0D;
        gridbaglayout.setConstraints(textlabel, gridbagconstraints);
        jpanel.add(textlabel);
        // Unlike the other value labels, this one keeps its default font.
        valueLabel = new TextLabel();
        gridbagconstraints.anchor = 18;
        gridbagconstraints.gridx = j;
        gridbagconstraints.gridy = i;
        gridbagconstraints.gridwidth = 0;
        gridbagconstraints.gridheight = 1;
        gridbagconstraints.fill = 2;
        gridbagconstraints.insets = new Insets(0, 0, 3, 0);
        gridbagconstraints.weightx = 0.10000000000000001D;
        gridbagconstraints.weighty = 0.0D;
        gridbaglayout.setConstraints(valueLabel, gridbagconstraints);
        jpanel.add(valueLabel);
        i++;
        j = 0;
        textlabel = new TextLabel(texts[13]);
        gridbagconstraints.anchor = 18;
        gridbagconstraints.gridx = j++;
        gridbagconstraints.gridy = i;
        gridbagconstraints.gridwidth = 1;
        gridbagconstraints.gridheight = 1;
        gridbagconstraints.fill = 3;
        gridbagconstraints.insets = new Insets(0, 0, 3, 20);
        gridbagconstraints.weightx = 0.0D;
        gridbagconstraints.weighty = 0.0D;
        gridbaglayout.setConstraints(textlabel, gridbagconstraints);
        jpanel.add(textlabel);
        statusLabel = new TextLabel();
        statusLabel.setFont(SwingHelper.boldFont(statusLabel.getFont()));
        gridbagconstraints.anchor = 18;
        gridbagconstraints.gridx = j;
        gridbagconstraints.gridy = i;
        gridbagconstraints.gridwidth = 0;
        gridbagconstraints.gridheight = 1;
        gridbagconstraints.fill = 2;
        gridbagconstraints.insets = new Insets(0, 0, 3, 0);
        gridbagconstraints.weightx = 0.10000000000000001D;
        gridbagconstraints.weighty = 0.0D;
        gridbaglayout.setConstraints(statusLabel, gridbagconstraints);
        jpanel.add(statusLabel);
        i++;
        j = 0;
        textlabel = new TextLabel(texts[3]);
        gridbagconstraints.anchor = 18;
        gridbagconstraints.gridx = j++;
        gridbagconstraints.gridy = i;
        gridbagconstraints.gridwidth = 1;
        gridbagconstraints.gridheight = 1;
        gridbagconstraints.fill = 3;
        gridbagconstraints.insets = new Insets(0, 0, 3, 20);
        gridbagconstraints.weightx = 0.0D;
        gridbagconstraints.weighty = 0.0D;
        gridbaglayout.setConstraints(textlabel, gridbagconstraints);
        jpanel.add(textlabel);
        flagOneLabel = new TextLabel();
        // Both flag labels take their bold font from statusLabel's font rather than from their
        // own.
        flagOneLabel.setFont(SwingHelper.boldFont(statusLabel.getFont()));
        gridbagconstraints.anchor = 18;
        gridbagconstraints.gridx = j;
        gridbagconstraints.gridy = i;
        gridbagconstraints.gridwidth = 0;
        gridbagconstraints.gridheight = 1;
        gridbagconstraints.fill = 2;
        gridbagconstraints.insets = new Insets(0, 0, 3, 0);
        gridbagconstraints.weightx = 0.10000000000000001D;
        gridbagconstraints.weighty = 0.0D;
        gridbaglayout.setConstraints(flagOneLabel, gridbagconstraints);
        jpanel.add(flagOneLabel);
        i++;
        j = 0;
        textlabel = new TextLabel(texts[18]);
        gridbagconstraints.anchor = 18;
        gridbagconstraints.gridx = j++;
        gridbagconstraints.gridy = i;
        gridbagconstraints.gridwidth = 1;
        gridbagconstraints.gridheight = 1;
        gridbagconstraints.fill = 3;
        gridbagconstraints.insets = new Insets(0, 0, 3, 20);
        gridbagconstraints.weightx = 0.0D;
        gridbagconstraints.weighty = 0.0D;
        gridbaglayout.setConstraints(textlabel, gridbagconstraints);
        jpanel.add(textlabel);
        flagTwoLabel = new TextLabel();
        flagTwoLabel.setFont(SwingHelper.boldFont(statusLabel.getFont()));
        gridbagconstraints.anchor = 18;
        gridbagconstraints.gridx = j;
        gridbagconstraints.gridy = i;
        gridbagconstraints.gridwidth = 0;
        gridbagconstraints.gridheight = 1;
        gridbagconstraints.fill = 2;
        gridbagconstraints.insets = new Insets(0, 0, 3, 0);
        gridbagconstraints.weightx = 0.10000000000000001D;
        gridbagconstraints.weighty = 0.0D;
        gridbaglayout.setConstraints(flagTwoLabel, gridbagconstraints);
        jpanel.add(flagTwoLabel);
        i++;
        j = 0;
        // An empty label in the last row with weighty 0.1 takes all the spare height, since no
        // other row has vertical weight, which keeps the filled rows packed at the top.
        textlabel = new TextLabel();
        gridbagconstraints.anchor = 18;
        gridbagconstraints.gridx = j++;
        gridbagconstraints.gridy = i;
        gridbagconstraints.gridwidth = 1;
        gridbagconstraints.gridheight = 1;
        gridbagconstraints.fill = 3;
        gridbagconstraints.insets = new Insets(0, 0, 0, 0);
        gridbagconstraints.weightx = 0.0D;
        gridbagconstraints.weighty = 0.10000000000000001D;
        gridbaglayout.setConstraints(textlabel, gridbagconstraints);
        jpanel.add(textlabel);
        add(jpanel);
        // The listener is notified when an ancestor of the title label is moved or resized, and it
        // receives this page and the settings object.
        titleLabel.addHierarchyBoundsListener(new AncestorTitleListener(this, appsettings));
        finishAllowed = true;
        // Writes a decoded value under a decoded key into the controls store of the settings'
        // content, once at construction.
        AppSettings.contentOf(appsettings).getControls().putValue(texts[10], texts[5]);
    }

    @Override
    public void onShow()
    {
        // The stored title is cast to String and passed through SwingHelper.ellipsize together
        // with the label that will show it.
        titleLabel.setText(SwingHelper.ellipsize(titleLabel, (String)getStore().lookup(texts[14])));
        // The Settings key is the decoded prefix joined to the stored value: prefix p and value 3
        // look up "p3", and a missing value becomes "null" inside the key through string
        // concatenation.
        valueLabel.setText(SwingHelper.ellipsize(valueLabel, Settings.getInstance().getString(texts[19] + getStore().lookup(texts[2]))));
        // Each flag is cast to Boolean and compared with TRUE; a missing entry throws
        // NullPointerException when equals is called, and FALSE selects the second text.
        statusLabel.setText(((Boolean)getStore().lookup(texts[17])).equals(Boolean.valueOf(true)) ? texts[6] : texts[0]);
        flagOneLabel.setText(((Boolean)getStore().lookup(texts[9])).equals(Boolean.valueOf(true)) ? texts[8] : texts[7]);
        // Both flag rows use the same pair of texts; only the store key differs.
        flagTwoLabel.setText(((Boolean)getStore().lookup(texts[4])).equals(Boolean.valueOf(true)) ? texts[8] : texts[7]);
    }

    @Override
    public String helpTopic()
    {
        return texts[12];
    }

    @Override
    public boolean canCancel()
    {
        // Cancel is always offered on this page, whatever the settings' state.
        return true;
    }

    /**
     * Gives same-package code the private title label; the field is only set once the constructor
     * has run.
     */
    static TextLabel getTitleLabel(SummaryPanel2 summarypanel2)
    {
        return summarypanel2.titleLabel;
    }
}
