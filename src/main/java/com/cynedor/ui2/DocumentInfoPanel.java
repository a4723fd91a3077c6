/*
 * Shows one wizard page summarising a document: a four-row grid of captions beside three bold
 * value labels and a read-only, word-wrapped notes area in a scroll pane. Every caption, store key
 * and message comes from a static string table decoded once when the class loads. Each time the
 * page is shown, onShow reads an integer kind from the wizard store, writes a count taken from the
 * owning ProgressDialog back into the store, then fills the labels from the store and builds the
 * notes text from the owner's item list. Whether the page may be cancelled is left to the owner.
 */
package com.cynedor.ui2;

import com.cynedor.ui.EditTextArea;
import com.cynedor.ui.SwingHelper;
import com.cynedor.ui.TextLabel;
import com.cynedor.widgets.base.WizardPage;
import com.cynedor.util.Settings;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Keeps references to the value widgets so onShow can refill them on every display; the captions
 * are built once in the constructor and never touched again.
 */
class DocumentInfoPanel
        extends WizardPage
{
    private TextLabel titleField;
    private TextLabel authorField;
    private TextLabel dateField;
    private EditTextArea notesArea;
    /**
     * onShow reads this dialog's listCount, listener model, listIndex, totalCount and items, and
     * canCancel asks it, so it has to be set before the page is shown.
     */
    final ProgressDialog owner;
    /**
     * Shared by all instances and filled in decode order by the static block; every index used
     * below refers to a position in that order, so entries can't be reordered without updating
     * each use.
     */
    private static final String[] texts = new String[20];

    static
    {
        // Each part is a run of entries: a length char followed by that many
        // characters, XORed with the part's key and a position-dependent mask.
        int count = 0;
        String data = "";
        int length = data.length();
        // The first entry's length comes from here rather than from the data; after each entry,
        // the next length is read from the char that follows it.
        char entryLength = '\021';
        int index = -1;
        int key = 54;
        boolean lastPart = false;
        while(true)
        {
            index++;
            // Reached when the current part has no char at index; the whole table is then filled
            // with empty strings and decoding stops, replacing anything decoded so far.
            if (index >= data.length()) { java.util.Arrays.fill(texts, ""); break; }
            // A length char that claims more characters than remain makes substring throw
            // StringIndexOutOfBoundsException.
            char[] chars = data.substring(index, index + entryLength).toCharArray();
            int j = 0;
            do
            {
                int mask;
                // The mask depends only on the position within the entry and repeats every seven
                // chars, so char 7 gets the same mask as char 0.
                switch(j % 7)
                {
                case 0:
                    mask = 3;
                    break;
                case 1:
                    mask = 37;
                    break;
                case 2:
                    mask = 105;
                    break;
                case 3:
                    mask = 43;
                    break;
                case 4:
                    mask = 113;
                    break;
                case 5:
                    mask = 60;
                    break;
                default:
                    mask = 44;
                    break;
                }
                // Each char is XORed with key ^ mask; in the first part at position 0 that is 54 ^
                // 3 = 53, and applying the same XOR again gives back the input.
                chars[j] = (char)(chars[j] ^ (key ^ mask));
                j++;
            } while(j < chars.length);
            // count advances only here, so entries from both parts land in consecutive slots; a
            // twenty-first entry would overflow the array.
            texts[count++] = new String(chars).intern();
            index += entryLength;
            // index now points at the next entry's length char, if any data remains in this part.
            if(index < length)
            {
                entryLength = data.charAt(index);
                continue;
            }
            // The second time a part runs out, decoding is finished.
            if(lastPart)
                break;
            // Moves to the second part, which has its own data, a first-entry length of 2 and key
            // 18; index goes back to -1 because the loop pre-increments it.
            lastPart = true;
            data = "";
            length = data.length();
            entryLength = '\002';
            index = -1;
            key = 18;
        }
    }

    /**
     * Builds the grid top to bottom, advancing row i after each caption/value pair; the shared
     * constraints object is fully reset for every component because setConstraints stores a copy
     * of it.
     */
    public DocumentInfoPanel(ProgressDialog mainframe)
    {
        // The page title and description are resolved through Settings, using decoded keys.
        super(Settings.getInstance().getString(texts[17]), Settings.getInstance().getString(texts[13]));
        owner = mainframe;
        GridBagLayout gridbaglayout = new GridBagLayout();
        GridBagConstraints gridbagconstraints = new GridBagConstraints();
        JPanel jpanel = new JPanel(gridbaglayout);
        jpanel.setBorder(BorderFactory.createEmptyBorder(25, 10, 10, 5));
        int i = 0;
        TextLabel textlabel = new TextLabel(texts[9]);
        // anchor 18 is NORTHWEST and fill 0 is NONE, so captions keep their natural size at the
        // top left of the cell; the 20-pixel right inset keeps them apart from the values.
        gridbagconstraints.anchor = 18;
        gridbagconstraints.gridx = 0;
        gridbagconstraints.gridy = i;
        gridbagconstraints.gridwidth = 1;
        gridbagconstraints.gridheight = 1;
        gridbagconstraints.fill = 0;
        gridbagconstraints.insets = new Insets(0, 0, 3, 20);
        gridbagconstraints.weightx = 0.0D;
        gridbagconstraints.weighty = 0.0D;
        gridbaglayout.setConstraints(textlabel, gridbagconstraints);
        jpanel.add(textlabel);
        titleField = new TextLabel();
        titleField.setFont(SwingHelper.boldFont(titleField.getFont()));
        gridbagconstraints.anchor = 18;
        gridbagconstraints.gridx = 1;
        gridbagconstraints.gridy = i;
        // gridwidth 0 is REMAINDER, which makes the value the last cell of its row; fill 2
        // (HORIZONTAL) with weightx 0.1 lets it take the spare width.
        gridbagconstraints.gridwidth = 0;
        gridbagconstraints.gridheight = 1;
        gridbagconstraints.fill = 2;
        gridbagconstraints.insets = new Insets(0, 0, 5, 0);
        gridbagconstraints.weightx = 0.10000000000000001D;
        gridbagconstraints.weighty = 0.0D;
        gridbaglayout.setConstraints(titleField, gridbagconstraints);
        jpanel.add(titleField);
        i++;
        textlabel = new TextLabel(texts[14]);
        gridbagconstraints.anchor = 18;
        gridbagconstraints.gridx = 0;
        gridbagconstraints.gridy = i;
        gridbagconstraints.gridwidth = 1;
        gridbagconstraints.gridheight = 1;
        gridbagconstraints.fill = 0;
        gridbagconstraints.insets = new Insets(0, 0, 3, 20);
        gridbagconstraints.weightx = 0.0D;
        gridbagconstraints.weighty = 0.0D;
        gridbaglayout.setConstraints(textlabel, gridbagconstraints);
        jpanel.add(textlabel);
        authorField = new TextLabel();
        authorField.setFont(SwingHelper.boldFont(authorField.getFont()));
        gridbagconstraints.anchor = 18;
        gridbagconstraints.gridx = 1;
        gridbagconstraints.gridy = i;
        gridbagconstraints.gridwidth = 0;
        gridbagconstraints.gridheight = 1;
        gridbagconstraints.fill = 2;
        gridbagconstraints.insets = new Insets(0, 0, 3, 0);
        gridbagconstraints.weightx = 0.10000000000000001D;
        gridbagconstraints.weighty = 0.0D;
        gridbaglayout.setConstraints(authorField, gridbagconstraints);
        jpanel.add(authorField);
        i++;
        textlabel = new TextLabel(texts[6]);
        gridbagconstraints.anchor = 18;
        gridbagconstraints.gridx = 0;
        gridbagconstraints.gridy = i;
        gridbagconstraints.gridwidth = 1;
        gridbagconstraints.gridheight = 1;
        gridbagconstraints.fill = 0;
        gridbagconstraints.insets = new Insets(0, 0, 3, 20);
        gridbagconstraints.weightx = 0.0D;
        gridbagconstraints.weighty = 0.0D;
        gridbaglayout.setConstraints(textlabel, gridbagconstraints);
        jpanel.add(textlabel);
        dateField = new TextLabel();
        dateField.setFont(SwingHelper.boldFont(dateField.getFont()));
        gridbagconstraints.anchor = 18;
        gridbagconstraints.gridx = 1;
        gridbagconstraints.gridy = i;
        gridbagconstraints.gridwidth = 0;
        gridbagconstraints.gridheight = 1;
        gridbagconstraints.fill = 2;
        gridbagconstraints.insets = new Insets(0, 0, 3, 0);
        gridbagconstraints.weightx = 0.10000000000000001D;
        gridbagconstraints.weighty = 0.0D;
        gridbaglayout.setConstraints(dateField, gridbagconstraints);
        jpanel.add(dateField);
        i++;
        textlabel = new TextLabel(texts[19]);
        gridbagconstraints.anchor = 18;
        gridbagconstraints.gridx = 0;
        gridbagconstraints.gridy = i;
        gridbagconstraints.gridwidth = 1;
        gridbagconstraints.gridheight = 1;
        // fill 3 is VERTICAL, and weighty 0.1 here and on the scroll pane means this last row gets
        // the extra height while the rows above stay compact.
        gridbagconstraints.fill = 3;
        gridbagconstraints.insets = new Insets(0, 0, 3, 20);
        gridbagconstraints.weightx = 0.0D;
        gridbagconstraints.weighty = 0.10000000000000001D;
        gridbaglayout.setConstraints(textlabel, gridbagconstraints);
        jpanel.add(textlabel);
        notesArea = new EditTextArea();
        // Not editable and painted with the page background, and it wraps at word boundaries
        // within the scroll pane's width.
        notesArea.setEditable(false);
        notesArea.setLineWrap(true);
        notesArea.setWrapStyleWord(true);
        notesArea.setBackground(getBackground());
        JScrollPane jscrollpane = new JScrollPane(notesArea);
        gridbagconstraints.anchor = 18;
        gridbagconstraints.gridx = 1;
        gridbagconstraints.gridy = i;
        gridbagconstraints.gridwidth = 0;
        gridbagconstraints.gridheight = 1;
        // fill 1 (BOTH) with both weights set lets the scroll pane grow in both directions.
        gridbagconstraints.fill = 1;
        gridbagconstraints.insets = new Insets(0, 0, 3, 0);
        gridbagconstraints.weightx = 0.10000000000000001D;
        gridbagconstraints.weighty = 0.10000000000000001D;
        gridbaglayout.setConstraints(jscrollpane, gridbagconstraints);
        jpanel.add(jscrollpane);
        add(jpanel);
        // Allows the wizard to finish from this page.
        finishAllowed = true;
        // Writes a decoded value under a decoded key into the controls store of the owner's
        // content; this happens once at construction, not on each show.
        ProgressDialog.contentOf(mainframe).getControls().putValue(texts[1], texts[10]);
    }

    @Override
    public void onShow()
    {
        // The kind is unboxed from the store, so a missing entry throws NullPointerException; any
        // value outside 1 to 4 leaves both the store and the title message unchanged.
        int type = (Integer)getStore().lookup(texts[8]);
        switch(type)
        {
        case 3:
            // Counts are stored as strings, e.g. a listCount of 7 becomes "7"; in cases 2 to 4
            // this key is the same one dateField reads below.
            getStore().putValue(texts[11], "" + owner.listCount);
            titleField.setMessage(texts[16]);
            break;

        case 4:
            getStore().putValue(texts[11], "" + owner.listener.getModel().getSize());
            titleField.setMessage(texts[15]);
            break;

        case 2:
            getStore().putValue(texts[11], "" + owner.listIndex);
            titleField.setMessage(texts[0]);
            break;

        case 1:
            // This kind stores its count under texts[4] rather than texts[11].
            getStore().putValue(texts[4], "" + owner.totalCount);
            titleField.setMessage(texts[5]);
            break;
        }
        // Store values are cast to String, so a value of another type throws ClassCastException.
        authorField.setText((String)getStore().lookup(texts[12]));
        dateField.setText((String)getStore().lookup(texts[11]));
        Vector vector = owner.items;
        StringBuilder result = new StringBuilder("");
        int matches = 0;
        // Joins the leading part of every item that ends with the decoded suffix, using a decoded
        // separator. For example, items [a+suffix, b, c+suffix] give two matches with one
        // separator between them; an empty list or no matches leaves the notes empty.
        for(int i = 0; i < vector.size(); i++)
        {
            String note = (String)vector.elementAt(i);
            if(!note.endsWith(texts[3]))
                continue;
            int index = note.indexOf("");
            // The separator goes in front of every match except the first, so none trails at the
            // end.
            if(matches != 0)
                result.append(texts[18]);
            result.append(note.substring(0, index));
            matches++;
        }

        notesArea.setText(result.toString());
    }

    @Override
    public String helpTopic()
    {
        return texts[7];
    }

    @Override
    public boolean canCancel()
    {
        // Cancel availability follows the owning dialog's state.
        return owner.isCancelAllowed();
    }

}
